/*
 * Flexbox layout manager whose generateLayoutParams turns any incoming params into flexbox
 * LayoutParams. The branches go from the most specific type to the most general, so each
 * conversion keeps as many fields as the source carries.
 */
package com.pelravex.rsauser.customviews;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;

/**
 * FlexboxLayoutManager that accepts item views coming from a RecycledViewPool shared with lists
 * of other layout managers: their layout params are converted instead of failing the cast to
 * FlexboxLayoutManager.LayoutParams.
 */
public class SafeFlexboxLayoutManager extends FlexboxLayoutManager {

    public SafeFlexboxLayoutManager(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        // RecyclerView.LayoutParams is a MarginLayoutParams, so it must be tested first or it
        // would take the margin branch.
        if (lp instanceof RecyclerView.LayoutParams) {
            return new LayoutParams((RecyclerView.LayoutParams) lp);
        } else if (lp instanceof ViewGroup.MarginLayoutParams) {
            return new LayoutParams((ViewGroup.MarginLayoutParams) lp);
        } else {
            return new LayoutParams(lp);
        }
    }
}
