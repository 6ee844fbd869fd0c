/*
 * Text view that displays an int counter, set through setValue.
 */
package com.pelravex.rsauser.customviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view of the home screen that shows the live enquiry count.
 */
public class TickerLiveEquiries extends AppCompatTextView {

    public TickerLiveEquiries(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValue(int value) {
        // Converts the number with String.valueOf so that setText does not treat the int as a
        // string resource id.
        setText(String.valueOf(value));
    }
}
