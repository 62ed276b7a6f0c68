/*
 * Lays out the slider as a linear list with a LinearSnapHelper, attached when the manager joins a
 * window, so flings settle on an item. onAttachedToWindow also stores the RecyclerView, which the
 * idle-scroll handling needs. Each time scrolling stops, the child whose centre is nearest the
 * RecyclerView's vertical centre is found. Its layout position is then passed to the optional
 * listener.
 */
package com.gardario.android.anywhere.mainview;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vcamera.internal.Logger4;

public class SliderLayoutManager extends LinearLayoutManager {
    private RecyclerView recyclerView;
    private OnPositionChangedListener positionChangedListener;
    private final LinearSnapHelper snapHelper = new LinearSnapHelper();

    public SliderLayoutManager(Context context) {
        super(context);
    }

    /**
     * Vertical centre of the RecyclerView, measured in its own coordinates.
     */
    private int getCenterY() {
        // For example, a RecyclerView 600 pixels tall gives 300, in the same frame as the
        // decorated child edges it is compared with.
        return (recyclerView.getBottom() - recyclerView.getTop()) / 2;
    }

    private void updateChildScale() {
        float centerY = getHeight() / 2.0f;
        int count = getChildCount();

        for (int index = 0; index < count; ++index) {
            View child = getChildAt(index);
            float center = (getDecoratedTop(child) + getDecoratedBottom(child)) / 2.0f;
            float factor = (float) (1 - 0.2f * Math.sqrt((Math.abs((centerY - center)) / getHeight())));
            child.setScaleX(factor);
            child.setScaleY(factor);
        }
    }


    public void setOnPositionChangedListener(OnPositionChangedListener positionChangedListener) {
        this.positionChangedListener = positionChangedListener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        Logger4.error("Slider", "onAttachedToWindow");
        this.recyclerView = recyclerView;
        snapHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        Logger4.error("Slider", "onLayoutChildren");
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        Logger4.error("Slider", "onScrollStateChanged");
        // A selection is reported only in the idle state, after dragging and settling have
        // finished.
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            int centerY = getCenterY();
            // Starting at the full height admits any child whose centre is less than one height
            // away. With no children, -1 is reported.
            int min = recyclerView.getHeight();
            int count = recyclerView.getChildCount();
            int matchIndex = -1;
            for (int index = 0; index < count; ++index) {
                View child = recyclerView.getChildAt(index);
                int center = getDecoratedTop(child) + (getDecoratedBottom(child) - getDecoratedTop(child)) / 2;
                int distance = Math.abs(center - centerY);
                // The strict comparison keeps the earlier child on a tie. For example, centres of
                // 250 and 340 against 300 give distances of 50 and 40, so the second child wins.
                if (distance < min) {
                    min = distance;
                    matchIndex = recyclerView.getChildLayoutPosition(child);
                }
            }
            if (positionChangedListener != null) {
                positionChangedListener.onPositionSelected(matchIndex);
            }
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        Logger4.error("Slider", "scrollVerticallyBy");
        // In horizontal orientation the vertical scroll is refused and reports zero pixels
        // consumed.
        return getOrientation() == VERTICAL ? super.scrollVerticallyBy(dy, recycler, state) : 0;
    }

    public interface OnPositionChangedListener {
        void onPositionSelected(int position);
    }

}
