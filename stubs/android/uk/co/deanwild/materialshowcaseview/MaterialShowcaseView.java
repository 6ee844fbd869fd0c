package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

// Stands in for the MaterialShowcaseView library (no registry serves it): a hint laid over the screen with
// its text just below the target view, shown once per show() after a delay; a touch can dismiss it.
public class MaterialShowcaseView extends FrameLayout {
    private final TextView contentView;
    private View target;
    private int delay;
    private boolean dismissOnTouch, targetTouchable;

    private MaterialShowcaseView(Activity activity) {
        super(activity);
        // A flat dim layer; the library cuts a highlighted shape out around the target.
        setBackgroundColor(0xB0000000);
        contentView = new TextView(activity);
        contentView.setTextColor(Color.WHITE);
        contentView.setPadding(48, 24, 48, 24);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public boolean show(final Activity activity) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (target != null) {
                Rect r = new Rect();
                target.getGlobalVisibleRect(r);
                contentView.setY(r.bottom);
            }
            ((ViewGroup) activity.getWindow().getDecorView()).addView(this);
        }, delay);
        // Always true here; the library returns false when a single-use showcase has already been
        // shown.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Rect r = new Rect();
        if (targetTouchable && target != null && target.getGlobalVisibleRect(r) && r.contains((int) event.getRawX(), (int) event.getRawY()))
            return false;
        if (dismissOnTouch && event.getAction() == MotionEvent.ACTION_UP && getParent() != null)
            ((ViewGroup) getParent()).removeView(this);
        return true;
    }

    public static class Builder {
        private final MaterialShowcaseView showcaseView;

        public Builder(Activity activity) {
            showcaseView = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            showcaseView.target = target;
            return this;
        }

        public Builder setContentText(CharSequence text) {
            showcaseView.contentView.setText(text);
            return this;
        }

        public Builder setDelay(int delayInMillis) {
            showcaseView.delay = delayInMillis;
            return this;
        }

        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            showcaseView.dismissOnTouch = dismissOnTouch;
            return this;
        }

        public Builder setTargetTouchable(boolean targetTouchable) {
            showcaseView.targetTouchable = targetTouchable;
            return this;
        }

        public MaterialShowcaseView build() {
            return showcaseView;
        }
    }
}
