package com.gardario.android.anywhere.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.android.vcamera.internal.FrameCallbackListener;

/**
 * Small replacement for the 47 Degrees SwipeListView library (outside code that no registry
 * serves): a ListView whose rows are swiped sideways to dismiss them. A swipe wider than half the
 * list reports the row to the listener's dismiss call; a tap reports a click on the row.
 */
public class SwipeListView extends ListView {

    private FrameCallbackListener swipeListViewListener;
    private final int touchSlop;
    private float downX;
    private float downY;
    private int downPosition = INVALID_POSITION;
    private boolean swiping;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeListViewListener(FrameCallbackListener swipeListViewListener) {
        this.swipeListViewListener = swipeListViewListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            downPosition = pointToPosition((int) downX, (int) downY);
            swiping = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev)) {
            swiping = true;
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!swiping && isHorizontalSwipe(ev)) {
                    swiping = true;
                }
                if (swiping) {
                    if (swipeListViewListener != null && downPosition != INVALID_POSITION) {
                        swipeListViewListener.setFloatParam(downPosition, ev.getX() - downX);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (swiping) {
                    swiping = false;
                    if (swipeListViewListener != null && downPosition != INVALID_POSITION
                            && Math.abs(ev.getX() - downX) > getWidth() / 2f) {
                        swipeListViewListener.setValues(new int[]{downPosition});
                    }
                    return true;
                }
                if (swipeListViewListener != null && downPosition != INVALID_POSITION
                        && downPosition == pointToPosition((int) ev.getX(), (int) ev.getY())) {
                    swipeListViewListener.setMode(downPosition);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isHorizontalSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        return dx > touchSlop && dx > dy;
    }
}
