package in.myinnos.androidscratchcard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

// Stands in for the android-scratch-card library (no registry serves it): a grey cover over the views below
// it; dragging a finger scratches it away, and the listener hears the share scratched so far (0 to 1).
public class ScratchCard extends View {
    /**
     * Progress is kept on a 20 by 20 grid, so the reported share moves in steps of 1/400, and a
     * cell clears only when its centre lies within half the scratch width of the stroke.
     */
    private static final int CELLS = 20;
    private final boolean[] scratched = new boolean[CELLS * CELLS];
    private final Paint cover = new Paint();
    private int scratchedCount;
    private float scratchWidth, lastX, lastY;
    private OnScratchListener listener;

    public ScratchCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        cover.setColor(Color.LTGRAY);
        scratchWidth = 30 * getResources().getDisplayMetrics().density;
    }

    public void setScratchWidth(float scratchWidth) {
        this.scratchWidth = scratchWidth;
    }

    public void setOnScratchListener(OnScratchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = x;
            lastY = y;
        } else if (event.getAction() != MotionEvent.ACTION_MOVE) {
            return true;
        }
        // Scratch along the stroke from the last point, a quarter of the scratch width at a time.
        int steps = (int) Math.ceil(Math.hypot(x - lastX, y - lastY) / (scratchWidth / 4)) + 1;
        for (int s = 0; s < steps; s++)
            scratchAt(lastX + (x - lastX) * s / steps, lastY + (y - lastY) * s / steps);
        scratchAt(x, y);
        lastX = x;
        lastY = y;
        invalidate();
        if (listener != null) listener.onScratch(this, scratchedCount / (float) (CELLS * CELLS));
        return true;
    }

    private void scratchAt(float x, float y) {
        float w = getWidth() / (float) CELLS, h = getHeight() / (float) CELLS;
        for (int i = 0; i < CELLS * CELLS; i++)
            if (!scratched[i] && Math.hypot((i % CELLS + 0.5f) * w - x, (i / CELLS + 0.5f) * h - y) <= scratchWidth / 2) {
                scratched[i] = true;
                scratchedCount++;
            }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / (float) CELLS, h = getHeight() / (float) CELLS;
        for (int i = 0; i < CELLS * CELLS; i++)
            if (!scratched[i])
                canvas.drawRect(i % CELLS * w, i / CELLS * h, (i % CELLS + 1) * w, (i / CELLS + 1) * h, cover);
    }

    public interface OnScratchListener {
        void onScratch(ScratchCard scratchCard, float visiblePercent);
    }
}
