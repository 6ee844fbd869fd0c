/*
 * Adds even spacing between the cells of a RecyclerView laid out by a GridLayoutManager,
 * optionally with an outer border of the same width. Any other layout manager gets no offsets.
 */
package com.pelravex.rsauser.customviews;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public GridSpacingDecoration(int spacing, boolean includeEdge) {
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    private final boolean includeEdge;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() instanceof GridLayoutManager) {

            int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Example with spacing 30 and 3 columns: column 0 gets left 30 and right 10,
                // column 1 gets 20 and 20, column 2 gets 10 and 30, so every gap and edge is 30.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Same example without edges: the left/right pairs are 0/20, 10/10 and 20/0, so
                // the inner gaps are 30 and the outer edges are 0.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}
