/*
 * Holds a scrollable vertical list of subtitle bars, so that scrolling, resizing and tapping each
 * get their own gestures. A layout is inflated into the view itself, and its LinearLayout receives
 * each SubTitleContainer through addSubTitle. Outside code calls dispatchChildTouch to learn
 * whether a touch belongs to a bar's handle. onInterceptTouchEvent takes mostly vertical moves for
 * scrolling. draggedIndex carries state between dispatchChildTouch calls: once a handle is hit,
 * later calls report true while that bar stays in a drag.
 */
package com.gardario.android.anywhere.videoeditor.ui.custom;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.gardario.android.anywhere.R;

public class CustomSubtitleScrollView extends ScrollView {

    private LinearLayout container;
    /**
     * Local coordinates of the previous intercepted event, and the offset from them; moveX and
     * moveY are reset on every move, so they never accumulate.
     */
    private float lastX, lastY, moveX, moveY;
    private Context context;
    private int layoutWidth = 0;
    private int layoutHeight = 0;
    /**
     * Index in container of the bar whose handle was last hit; it is -1 until then, and getChildAt
     * yields null for -1.
     */
    private int draggedIndex = -1;

    public CustomSubtitleScrollView(Context context) {
        this(context, null);
    }

    public CustomSubtitleScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSubtitleScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        bindViews(context);
    }

    private void bindViews(Context context) {
        // Inflating with this as root attaches the layout's views to this view and returns this
        // view, so the cast holds and container is found inside it.
        ScrollView scrollView = (ScrollView) LayoutInflater.from(context).inflate(
                R.layout.video_editor_subtitle_scrollview, this);
        container = scrollView.findViewById(R.id.ll_subtitle_container);
    }

    private boolean isChildEditing() {
        // If draggedIndex is still -1 or past the last child, getChildAt returns null and no
        // editing is reported; otherwise the child must be a SubTitleContainer for the cast.
        View subTitleContainerView = container.getChildAt(draggedIndex);
        if (subTitleContainerView == null) {
            return false;
        }

        return ((SubTitleContainer) subTitleContainerView).isEditing();
    }

    public void addSubTitle(SubTitleContainer subtitleContainer) {
        container.addView(subtitleContainer);
    }

    public boolean dispatchChildTouch(MotionEvent event) {
        if (isChildEditing()) {
            //如果字幕条处于编辑状态，拖动字幕条时,阻止父控件滚动
            return true;
        } else {
            // Raw screen coordinates are used because they compare directly with the global
            // visible rects below.
            final float x = event.getRawX();
            final float y = event.getRawY();

            Rect rect = new Rect();
            // A touch outside this view's visible area never belongs to a bar.
            this.getGlobalVisibleRect(rect);
            if (!rect.contains((int) x, (int) y))
                return false;

            boolean isChildDragged = false;
            int childCount = container.getChildCount();

            // The first bar whose visible rect holds the point decides the answer and later bars
            // are not checked; the same Rect is reused for each bar.
            for (int i = 0; i < childCount; i++) {
                View subTitleContainerView = container.getChildAt(i);
                if (subTitleContainerView != null) {
                    subTitleContainerView.getGlobalVisibleRect(rect);
                    if (rect.contains((int) x, (int) y)) {
                        // isTouchOnHandle is true on a DOWN over a visible handle and on any MOVE
                        // while handles show, so the stored index lets later calls take the
                        // editing branch during that bar's drag.
                        isChildDragged = ((SubTitleContainer) subTitleContainerView).isTouchOnHandle(event);
                        if (isChildDragged) {
                            draggedIndex = i;
                        }

                        Log.d("isChildDragged", "" + isChildDragged);
                        return isChildDragged;
                    }
                }
            }
            return isChildDragged;
        }
    }

    /**
     * Only the initial DOWN of a gesture inside the visible area gives true; moves and ups always
     * give false.
     */
    public boolean isTouchInside(MotionEvent ev) {
        final float x = ev.getRawX();
        final float y = ev.getRawY();

        Rect rect = new Rect();
        getGlobalVisibleRect(rect);

        boolean isXTVEventInside = rect.contains((int) x, (int) y);
        return ev.getAction() == MotionEvent.ACTION_DOWN && isXTVEventInside;
    }

    public void scrollToBottom() {
        // Posting defers fullScroll to a later turn of the UI message queue, which can let a bar
        // just added through addSubTitle be laid out before the scroll range is taken.
        post(new Runnable() {
            @Override
            public void run() {
                CustomSubtitleScrollView.this.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    public void setContainerSize(int width, int height) {
        layoutWidth = width;
        // A zero height keeps the stored height, e.g. setContainerSize(800, 300) then
        // setContainerSize(800, 0) leaves 800x300; when no params exist yet, the raw arguments are
        // used, zero included.
        if (height != 0)
            layoutHeight = height;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(width, height);
        } else {
            layoutParams.width = layoutWidth;
            layoutParams.height = layoutHeight;
        }
        setLayoutParams(layoutParams);

        // The inner container is given the same size as the scroll view itself.
        ViewGroup.LayoutParams LinearLayoutParams =
                container.getLayoutParams();
        if (LinearLayoutParams == null) {
            LinearLayoutParams = new ViewGroup.LayoutParams(width, height);
        } else {
            LinearLayoutParams.width = layoutWidth;
            LinearLayoutParams.height = layoutHeight;
        }
        container.setLayoutParams(LinearLayoutParams);

        invalidate();
    }

    public LinearLayout getLinearLayout() {
        return container;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean isSelfDragged = false;
        int action = event.getAction();
        switch (action) {
            // For DOWN the start point is stored and ScrollView's own intercept decision is kept.
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                //父控件默认不拦截事件
                isSelfDragged = super.onInterceptTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                float curX = event.getX();
                float curY = event.getY();
                // Offsets are measured from the previous MOVE, not from DOWN, because lastX and
                // lastY advance on every event.
                moveX = moveY = 0;
                moveX += Math.abs(curX - lastX);
                moveY += Math.abs(curY - lastY);
                lastX = curX;
                lastY = curY;
                //判断是否拖动控件
                Log.d("onInterceptTouchEvent", moveX + "," + moveY);
                // Below 3 pixels on both axes the move counts as a tap; otherwise a mostly
                // vertical move is intercepted for scrolling. For example, dx 2, dy 5 gives true,
                // while dx 6, dy 4 leaves false so the child keeps the gesture; UP and other
                // actions also return false.
                if (moveX < 3.0 && moveY < 3.0)//两个方向的偏移都很小时  判定 是点击 而不是拖动
                    isSelfDragged = false;
                else if (moveY > moveX)
                    isSelfDragged = true;
                break;
        }

        Log.d("onInterceptTouchEvent", "-->" + isSelfDragged);

        return isSelfDragged;
    }
}
