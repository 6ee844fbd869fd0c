package com.tomer.fadingtextview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

// Stands in for the FadingTextView library (no registry serves it): a TextView that fades from one of its
// texts to the next every 15 seconds.
public class FadingTextView extends TextView {
    private static final long TIMEOUT = 15000;
    private String[] texts = new String[0];
    private int position;
    private final Runnable next = () -> {
        position = (position + 1) % texts.length;
        show();
    };

    public FadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTexts(String[] texts) {
        this.texts = texts;
    }

    public void restart() {
        removeCallbacks(next);
        position = 0;
        show();
    }

    private void show() {
        if (texts.length == 0) return;
        setText(texts[position]);
        startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
        postDelayed(next, TIMEOUT);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
