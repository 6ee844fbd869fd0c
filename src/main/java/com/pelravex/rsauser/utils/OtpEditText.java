/*
 * Edit text that draws a row of underlined slots with one character centered over each, in place
 * of the usual background. onDraw derives slot width from the padded width, a spacing and the slot
 * count, and a negative spacing makes gaps as wide as slots. The internal click handler always
 * moves the cursor to the end before calling any listener set through setOnClickListener.
 * Installing a custom selection action mode is refused.
 */
package com.pelravex.rsauser.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.pelravex.rsauser.R;

public class OtpEditText extends AppCompatEditText {

    /**
     * Spacing, stroke width and bottom margin start in dp and are multiplied by screen density in
     * init.
     */
    private float charSpacing = 24f;
    /**
     * Kept as a float so the slot-width division in onDraw stays in floating point; init resets it
     * to defaultItemCount.
     */
    private float itemCount = 4f;
    private float strokeWidth = 2f;
    private int defaultItemCount = 4;
    private float textBottomMargin = 8f;
    private Paint linePaint;
    private OnClickListener clickListener;

    public OtpEditText(Context context) {
        super(context);
        init(context, null);
    }

    public OtpEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public OtpEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        final float density = context.getResources().getDisplayMetrics().density;
        strokeWidth = strokeWidth * density;

        // The line paint copies the text paint's settings, then overrides the stroke width and
        // color.
        linePaint = new Paint(getPaint());
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setColor(getResources().getColor(R.color.colorPrimaryDark));

        // Removing the background drops the standard edit-text underline, so only the drawn slot
        // lines show.
        setBackgroundResource(0);

        charSpacing = charSpacing * density;
        textBottomMargin = textBottomMargin * density;

        itemCount = defaultItemCount;

        // This calls super because this class's own setOnClickListener only stores the listener.
        // The internal handler therefore stays installed and forwards to the stored listener.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelection(getText().length());
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int availableWidth = getWidth() - getPaddingRight() - getPaddingLeft();
        float rectWidth;

        // Example: 300 px of width at density 2 gives a spacing of 48, so each slot is (300 -
        // 48*3)/4 = 39 px. A negative spacing would give 300/7, about 42.9 px, with gaps of the
        // same width.
        if (charSpacing < 0) {
            rectWidth = (availableWidth / (itemCount * 2 - 1));
        } else {
            rectWidth = (availableWidth - charSpacing * (itemCount - 1)) / itemCount;
        }

        int startX = getPaddingLeft();
        int bottom = getHeight() - getPaddingBottom();

        Editable text = getText();
        int textLength = text.length();
        float[] textWidths = new float[textLength];
        getPaint().getTextWidths(getText(), 0, textLength, textWidths);

        // Draws exactly itemCount slots whatever the text length, so characters beyond the slot
        // count are never drawn.
        for (int i = 0; i < itemCount; i++) {
            canvas.drawLine(startX, bottom, startX + rectWidth, bottom, linePaint);

            if (getText().length() > i) {
                // Each character sits textBottomMargin above its slot's line, centered on the
                // slot's midpoint.
                canvas.drawText(text, i, i + 1, startX + rectWidth / 2 - textWidths[0] / 2, bottom - textBottomMargin, getPaint());
            }

            if (charSpacing < 0) {
                startX += rectWidth * 2;
            } else {
                startX += rectWidth + charSpacing;
            }
        }
    }

    @Override
    public void setCustomSelectionActionModeCallback(ActionMode.Callback actionModeCallback) {
        // Any attempt to install a selection action mode callback fails at once with a
        // RuntimeException.
        throw new RuntimeException("setCustomSelectionActionModeCallback() not supported.");
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }
}
