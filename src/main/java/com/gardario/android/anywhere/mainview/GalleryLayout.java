/*
 * Keeps a chosen list item centred, either in the whole view or in a middle band whose height is
 * set through setVerticalOffset. The band comes from adding equal extra top and bottom padding. A
 * jump scroll records its target and lets the superclass bring the item on screen. After the next
 * real layout pass, the list is shifted so the item's centre meets the band's centre. Smooth
 * scrolls aim for the same centre.
 */
package com.gardario.android.anywhere.mainview;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class GalleryLayout extends LinearLayoutManager {

    private static final float SPEED_PER_DPI = 100;

    /**
     * -1 means there is no pending centring request.
     */
    private int pendingScrollPosition = -1;
    private int verticalOffset;

    public GalleryLayout(Context context) {
        super(context);
    }

    /**
     * Gives the offset from A's centre to B's centre. For example, A at 100..200 (centre 150) and
     * B at 0..400 (centre 200) give 50.
     */
    private static int computeCenterDelta(int startA, int endA, int startB, int endB) {
        int centerA = startA + (endA - startA) / 2;
        int centerB = startB + (endB - startB) / 2;
        return centerB - centerA;
    }

    static int calculateCenterDelta(int startA, int endA, int startB, int endB) {
        return computeCenterDelta(startA, endA, startB, endB);
    }

    private int getPaddingOffset() {
        if (verticalOffset <= 0) {
            return 0;
        } else {
            // Splits the space outside the band evenly. A height of 1000 with an offset of 200
            // gives 400 on each side, and an offset of at least the height gives 0.
            return Math.max(0, (getHeight() - verticalOffset) / 2);
        }
    }

    public void setVerticalOffset(int offset) {
        if (this.verticalOffset == offset) {
            return;
        }
        this.verticalOffset = offset;
        requestLayout();
    }

    @Override
    public int getPaddingBottom() {
        return super.getPaddingBottom() + getPaddingOffset();
    }

    @Override
    public int getPaddingTop() {
        return super.getPaddingTop() + getPaddingOffset();
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        // Drops a pending request so it is not applied after the view is attached again.
        pendingScrollPosition = -1;
        super.onDetachedFromWindow(view, recycler);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        if (!state.isPreLayout() && pendingScrollPosition != -1) {
            View view = findViewByPosition(pendingScrollPosition);
            // Cleared before the null check, so a request is applied at most once, even when the
            // item was not laid out.
            pendingScrollPosition = -1;
            if (view != null) {
                // Negating the delta moves the item's centre onto the padded area's centre. With
                // the example above, the list moves down by 50 pixels.
                scrollVerticallyBy(-computeCenterDelta(view.getTop(), view.getBottom(), getPaddingTop(), getHeight() - getPaddingBottom()), recycler, state);
            }
        }
    }

    @Override
    public void scrollToPosition(int position) {
        pendingScrollPosition = position;
        super.scrollToPosition(position);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller linearSmoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }

    private static class CenterSmoothScroller extends LinearSmoothScroller {

        public CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int startA, int endA, int startB, int endB, int snapPreference) {
            return calculateCenterDelta(startA, endA, startB, endB);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Milliseconds per pixel. At 400 dpi this is 0.25, so a 1000-pixel scroll takes about
            // 250 ms.
            return SPEED_PER_DPI / displayMetrics.densityDpi;
        }
    }
}
