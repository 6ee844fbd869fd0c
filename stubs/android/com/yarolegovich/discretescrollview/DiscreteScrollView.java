package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

// Stands in for the DiscreteScrollView library (no registry serves it): a horizontal RecyclerView that snaps
// to one item and tells its listeners when a scroll starts, moves and ends on an item.
public class DiscreteScrollView extends RecyclerView {
    private final List<ScrollStateChangeListener<ViewHolder>> listeners = new ArrayList<>();
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private ViewHolder scrollStartHolder;

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        snapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                ViewHolder current = currentHolder();
                if (current == null) return;
                if (newState == SCROLL_STATE_IDLE) {
                    // Not centred yet: the snap helper scrolls on, and the scroll ends after that.
                    int dx = snapHelper.calculateDistanceToFinalSnap(getLayoutManager(), current.itemView)[0];
                    if (dx != 0 && canScrollHorizontally(dx)) return;
                    scrollStartHolder = null;
                    for (ScrollStateChangeListener<ViewHolder> l : listeners) l.onScrollEnd(current, current.getAdapterPosition());
                } else if (scrollStartHolder == null) {
                    scrollStartHolder = current;
                    for (ScrollStateChangeListener<ViewHolder> l : listeners) l.onScrollStart(current, current.getAdapterPosition());
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                ViewHolder next = currentHolder();
                if (scrollStartHolder == null || next == null) return;
                View v = next.itemView;
                // The offset is measured on whichever item is now nearest the centre, in that
                // item's widths, so it flips sign when a new item takes that place; a zero width
                // counts as one.
                float offset = (getWidth() / 2f - (v.getLeft() + v.getRight()) / 2f) / Math.max(1, v.getWidth());
                for (ScrollStateChangeListener<ViewHolder> l : listeners)
                    l.onScroll(offset, scrollStartHolder.getAdapterPosition(), next.getAdapterPosition(), scrollStartHolder, next);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void addScrollStateChangeListener(ScrollStateChangeListener<?> scrollStateChangeListener) {
        // Listeners of any holder type are cast unchecked, and all of them receive the plain
        // ViewHolder.
        listeners.add((ScrollStateChangeListener<ViewHolder>) scrollStateChangeListener);
    }

    private ViewHolder currentHolder() {
        View v = snapHelper.findSnapView(getLayoutManager());
        return v == null ? null : getChildViewHolder(v);
    }

    public interface ScrollStateChangeListener<T extends ViewHolder> {
        void onScrollStart(T currentItemHolder, int adapterPosition);

        void onScrollEnd(T currentItemHolder, int adapterPosition);

        void onScroll(float scrollPosition, int currentPosition, int newPosition, T currentHolder, T newCurrent);
    }
}
