/*
 * Lays out track bars side by side in one row and routes selection and drag touches among them.
 * Each track overlaps the previous one by twice that previous track's left-panel width. onLayout
 * registers this view as the click listener of every TrackContainer, so a tap on a track reaches
 * onClick, which hides the other tracks and then tells the OnChildSelectedListener. Outside code
 * calls dispatchChildTouch to find which track's panel is under a touch; the index it stores in
 * selectedIndex is read by isChildSelected on later calls. hasSelection caches the showing child
 * that getSelectedChild returns.
 */
package com.gardario.android.anywhere.videoeditor.ui.custom;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.vcamera.internal.EditorUtils;
import com.android.vcamera.internal.SelectableContainer;
import com.android.vcamera.internal.ViewStateController;
import com.gardario.android.anywhere.R;

public class MultiTrackContainer extends RelativeLayout implements SelectableContainer, ViewStateController.OnViewClickListener {
    /**
     * Told about this container whenever a track is clicked; it may be null, in which case clicks
     * only hide the other tracks.
     */
    private OnChildSelectedListener listener;

    /**
     * Index of the track whose panel dispatchChildTouch last hit; -1 means none yet.
     */
    private int selectedIndex = -1;

    /**
     * Showing child found by the last hasSelection call; getSelectedChild only returns this cache,
     * so hasSelection has to run first.
     */
    private View selectedChild = null;

    public MultiTrackContainer(Context context) {
        super(context);
    }

    public MultiTrackContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiTrackContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean isChildSelected() {
        // getChildAt returns null for -1 or an index past the end, which reports no drag;
        // otherwise the child must be a TrackContainer.
        View containerChild = getChildAt(selectedIndex);
        if (containerChild == null) {
            return false;
        } else {
            return ((TrackContainer) containerChild).isDragging();
        }
    }

    @Override
    public boolean hasSelection() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // The first child that is a ViewStateController and is currently showing wins and is
            // cached; if none is found, the cache is cleared.
            if (child != null && child instanceof ViewStateController
                    && ((ViewStateController) child).isShowing()) {
                selectedChild = child;
                return true;
            }
        }
        selectedChild = null;
        return false;
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
    }

    @Override
    public void onClick(View view) {
        // deselectOthers runs before the listener is told, so the listener sees the other tracks
        // already hidden.
        deselectOthers(view);
        if (listener != null) listener.onSelected(this);
    }

    public boolean dispatchChildTouch(MotionEvent event) {
        if (isChildSelected()) {
            //如果轨道条处于拖动状态，阻止父控件滚动
            return true;
        } else {
            final float x = event.getRawX();
            final float y = event.getRawY();

            Rect rect = new Rect();
            this.getGlobalVisibleRect(rect);
            if (!rect.contains((int) x, (int) y))
                return false;

            boolean isChildDragged = false;
            int childCount = getChildCount();

            for (int i = 0; i < childCount; i++) {
                View trackContainerView = getChildAt(i);
                if (trackContainerView != null) {
                    trackContainerView.getGlobalVisibleRect(rect);
                    if (rect.contains((int) x, (int) y)) {

                        // Tracks overlap, so a point can lie in two rects. If the first hit
                        // track's panel is not touched, the track to its right is tried, e.g. a
                        // touch on track 1's left panel inside track 0's rect selects index 1.
                        isChildDragged = ((TrackContainer) trackContainerView).isPanelTouched(event);
                        if (!isChildDragged) {
                            trackContainerView = getChildAt(i + 1);
                            if (trackContainerView != null) {
                                trackContainerView.getGlobalVisibleRect(rect);
                                if (rect.contains((int) x, (int) y)) {

                                    isChildDragged = ((TrackContainer) trackContainerView).isPanelTouched(event);
                                    if (isChildDragged) {
                                        i++;
                                    }
                                }
                            }
                        }

                        if (isChildDragged) {
                            selectedIndex = i;
                        }

                        // Only the first track that holds the point and its right neighbour are
                        // considered; the method returns at the first hit.
                        return isChildDragged;
                    }
                }
            }
            return isChildDragged;
        }
    }

    public boolean isTouchInside(MotionEvent ev) {
        final float x = ev.getRawX();
        final float y = ev.getRawY();

        Rect rect = new Rect();
        getGlobalVisibleRect(rect);

        boolean isXTVEventInside = rect.contains((int) x, (int) y);
        return ev.getAction() == MotionEvent.ACTION_DOWN && isXTVEventInside;
    }

    public void deselectOthers(View exception) {
        // Children are matched by id, not by identity: every child whose id differs from the given
        // view's is hidden. A null view stands for id -1 (View.NO_ID), so children without an id
        // are then spared. Every child must implement ViewStateController for the cast.
        int id = (exception == null) ? -1 : exception.getId();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child != null && child.getId() != id) {
                ((ViewStateController) child).hide();
            }
        }
    }

    @Override
    public View getSelectedChild() {
        return selectedChild;
    }

    //测量子view的大小
    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    //布置子view的位置
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Tracks are placed left to right from x 0, and GONE children take no space.
        int childCount = getChildCount();

        if (childCount > 0) {
            int currentWidth = 0;
            int maxLayoutHeight = 0;
            for (int i = 0; i < childCount; i++) {
                View containerChild = getChildAt(i);
                if (containerChild != null && containerChild.getVisibility() != GONE) {
                    int childHeight = containerChild.getMeasuredHeight();
                    int childWidth = containerChild.getMeasuredWidth();

                    // The bottom edge is the tallest height seen so far, not this child's own
                    // height, so a short track placed after a taller one gets the taller height.
                    maxLayoutHeight = Math.max(maxLayoutHeight, childHeight);

                    containerChild.layout(currentWidth, 0, currentWidth + childWidth, maxLayoutHeight);
                    // The next track starts this track's width minus twice its left-panel width
                    // further on; e.g. from x 0 with width 300 and a 40-pixel panel, the next
                    // starts at 220. Every child must contain R.id.iv_left_panel.
                    currentWidth = currentWidth - (containerChild.findViewById(R.id.iv_left_panel).getMeasuredWidth() << 1) + childWidth;

                    // The click listener is set again on each layout pass, so a track added later
                    // is wired only once it has been laid out.
                    if (containerChild instanceof TrackContainer)
                        ((TrackContainer) containerChild).setOnTrackClickListener(this);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = 0;

        //计算wrap_content 时的长宽
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            width += childView.getMeasuredWidth();
        }
        // Each overlap is taken as two 20dp widths, e.g. three 300-pixel tracks with 20dp at 60
        // pixels give 900 - 4*60 = 660. With no children the term turns negative and adds 2*20dp
        // instead.
        width -= ((getChildCount() - 1) << 1) * EditorUtils.dpToPx(20.0F);


        int measuredWidth = widthMode == MeasureSpec.EXACTLY ? widthSize : width;
        // Outside EXACTLY mode the height is 0 and the width is the overlapped sum, with no
        // clamping to widthSize under AT_MOST.
        int measuredHeight = heightMode == MeasureSpec.EXACTLY ? heightSize : 0;

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setOnMultiTrackClickListener(OnChildSelectedListener listener) {
        this.listener = listener;
    }
}
