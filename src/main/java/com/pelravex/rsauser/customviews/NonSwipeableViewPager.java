/*
 * Pager that never reacts to touch, so only code such as setCurrentItem moves between its pages.
 */
package com.pelravex.rsauser.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that ignores swipes, so its pages change only through setCurrentItem (the
 * CheckoutPage and ReferRewardActivity steps). Touches still reach the views on the page.
 */
public class NonSwipeableViewPager extends ViewPager {

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting leaves every gesture with the child views.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false here too means a touch the children leave unused does not drag the pager
        // either.
        return false;
    }
}
