/*
 * Draggable handle that sets the split between two side-by-side panels. Each drag step moves the
 * view by the finger's raw x change, clamps it to PbpModeManager's ratio limits and pushes the
 * resulting left-to-right width ratio back to the manager. It vibrates once on reaching the centre
 * or a quarter mark, and on release snaps to centre when within 10 dp. Positions are the view's
 * left x, so centre-based values add or subtract half its width.
 */
package com.gardario.android.anywhere.pbpmodule;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.android.vcamera.internal.DensityUtils;
import com.android.vcamera.internal.PbpModeManager;
import com.android.vcamera.internal.TouchFeedback;
import com.gardario.android.anywhere.R;

public class PbpIndicator extends RelativeLayout {
    private AppCompatButton handle;
    private static final String LOG_TAG = "PbpDividerView";

    private PbpMoveListener moveListener;

    private float originX;
    private float lastX;
    private float tolerance = 0.001f;

    /**
     * True after a drag step away from every mark. Reaching a mark while it is true vibrates once
     * and clears it, so resting on a mark does not vibrate on every event.
     */
    private boolean moving = false;

    private int parentWidth = this.getResources().getDisplayMetrics().widthPixels;
    private float downRawX;

    /**
     * centerX is the left position that puts the handle's middle at half the panel width. Within
     * tolerance it animates there over 100 ms and sets the ratio at once, which comes out as
     * exactly 1 because the left width equals half the panel.
     */
    private void snapToCenter(float lastX, float tolerance) {
        float centerX = (parentWidth * 1) / 2f + originX - getWidth() / 2f;
        if (Math.abs(lastX - centerX) < tolerance) {
            animate().setDuration(100).setInterpolator(new OvershootInterpolator()).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    moving = false;
                    TouchFeedback.getInstance().vibrate2(50);

                }
            }).x(centerX).start();
            float leftPanelWidth = centerX - originX + getWidth() / 2f;
            float rightPanelWidth = parentWidth - leftPanelWidth;
            float ratio = leftPanelWidth / rightPanelWidth;
            PbpModeManager.getInstance().setLeftWidth(ratio);
        }
    }

    /**
     * Turns the ratio limits into x limits: a left-to-right ratio r gives a left width of
     * W·r/(r+1). With W 1080, origin 0, a 150 px handle and minimum ratio 0.5, the left width is
     * 360 and min_x is 285.
     */
    private float clampPosition(float x) {
        float minRatio = PbpModeManager.getInstance().getMinRatio();
        float maxRatio = PbpModeManager.getInstance().getMaxRatio();
        float max_x = (parentWidth * maxRatio) / (maxRatio + 1) + originX - getWidth() / 2f;
        float min_x = (parentWidth * minRatio) / (minRatio + 1) + originX - getWidth() / 2f;
        if (x < min_x) {
            return min_x;
        } else {
            return Math.min(x, max_x);
        }
    }

    public void updateBounds(int parentWidth, int parentHeight, int originX, int originY) {
        this.parentWidth = parentWidth;
        this.originX = originX;
    }

    /**
     * Keeps the handle's centre at the same fraction of the panel width. At width 1080 and origin
     * 0, a centre at 360 is one third, so at width 1920 and origin 100 the centre moves to 740.
     * The fraction has to be read before the fields are overwritten.
     */
    public void repositionTo(int parentWidth, int parentHeight, int originX, int originY) {
        float currentX = this.getX();

        var currentPercentage = (currentX - this.originX + getWidth() / 2f) / (this.parentWidth * 1.0f);
        this.parentWidth = parentWidth;
        var newX = (parentWidth * currentPercentage) + originX - getWidth() / 2f;
        this.originX = originX;
        this.setX(newX);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw screen x is used because the view itself moves during the drag, so coordinates
        // relative to it would shift under the finger.
        float rawX = event.getRawX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (moveListener != null) {
                    moveListener.onMoveStart();
                }
                downRawX = rawX;
                lastX = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // downRawX is reset after each step, so move is the change since the last event,
                // not since the press.
                float move = rawX - downRawX;
                float mid_x = getX() + move;
                mid_x = clampPosition(mid_x);
                setX(mid_x);


                float center_x = (parentWidth * 1) / 2f + originX - getWidth() * 1 / 2f;
                float left_x = (parentWidth * 1) / 4f + originX - getWidth() * 1 / 2f;
                float right_x = (parentWidth * 3) / 4f + originX - getWidth() * 1 / 2f;

                if (Math.abs(center_x - mid_x) < 0.5f || Math.abs(left_x - mid_x) < tolerance || Math.abs(right_x - mid_x) < tolerance) {
                    if (moving) {
                        TouchFeedback.getInstance().vibrate2(50);
                        moving = false;
                    }
                }
                else {
                    moving = true;
                }
                // The left panel width is the handle's centre measured from the panel's left edge.
                // With the centre at 540 of 1080, the ratio is 1.
                float leftPanelWidth = mid_x - originX + getWidth() / 2f;
                float rightPanelWidth = parentWidth - leftPanelWidth;
                float ratio = leftPanelWidth / rightPanelWidth;

                PbpModeManager.getInstance().setLeftWidth(ratio);

                downRawX = rawX;
                lastX = mid_x;
                break;
            case MotionEvent.ACTION_UP:
                float value = DensityUtils.dp2px(this.getContext(), 10f);
                snapToCenter(this.lastX, value);
                if (moveListener != null) {
                    moveListener.onMoveEnd(); // 滑动结束
                }
                lastX = 0;
                break;
        }
        // Returning true for every action keeps the whole gesture coming to this view. Other
        // actions, such as cancel, change nothing.
        return true;
    }

    public void setPbpIndicatorMoveListener(PbpMoveListener listener) {
        moveListener = listener;
    }

    interface PbpMoveListener {
        void onMoveStart();

        void onMoveEnd();
    }

    public PbpIndicator(@NonNull Context context) {
        this(context, null);
    }

    public PbpIndicator(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        handle = new AppCompatButton(context);

        LayoutParams handleLP = new LayoutParams(DensityUtils.dp2px(context, 5f), LayoutParams.MATCH_PARENT);
        handleLP.addRule(CENTER_IN_PARENT);
        handle.setLayoutParams(handleLP);
        handle.setBackgroundResource(R.color.white_80_percent);
        addView(handle);


    }
}
