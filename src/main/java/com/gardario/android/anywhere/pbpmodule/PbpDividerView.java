/*
 * Layer for the side-by-side panel divider: three dashed vertical guide lines sit at a quarter,
 * half and three quarters of the panel width, and a draggable PbpIndicator sits vertically centred
 * on top. The lines show only between the indicator's onMoveStart and onMoveEnd callbacks. A panel
 * size change moves the lines and carries the indicator to the same relative position, while
 * updateDividerPosition moves the lines but only updates the indicator's bounds.
 */
package com.gardario.android.anywhere.pbpmodule;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.vcamera.internal.DensityUtils;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.component.PanelSizeListenerRegistry;

public class PbpDividerView extends RelativeLayout implements PanelSizeListenerRegistry.PanelSizeListener, PbpIndicator.PbpMoveListener {
    private static final String LOG_TAG = "PbpDividerView";
    private View leftLine;
    private View midLine;
    private View rightLine;
    private final float dividerWidthDp = 2f;
    private int width;
    private PbpIndicator midIndicator;

    /**
     * Left edge of the panel in this view's pixels; every guide line is shifted by it, so the
     * lines follow a panel that does not start at zero.
     */
    private float offset;

    /**
     * Centres each line on its mark by subtracting half the line width. At width 1080, offset 0
     * and a 6 px line (2 dp at density 3) the lines start at 267, 537 and 807. The lines have no
     * layout rules, so they sit at left 0, where setTranslationX and setX give the same result.
     */
    private void updateLinePositions() {
        float lineWidth = DensityUtils.dp2px(this.getContext(), dividerWidthDp);

        leftLine.setTranslationX((width * 1.0f / 4) + offset - lineWidth / 2);
        midLine.setX((width * 1.0f / 2) + offset - lineWidth / 2);
        rightLine.setX((width * 3f / 4) + offset - lineWidth / 2);
    }

    private void setLinesVisible(boolean visible) {
        int lineVisibility = visible ? VISIBLE : INVISIBLE;
        leftLine.setVisibility(lineVisibility);
        midLine.setVisibility(lineVisibility);
        rightLine.setVisibility(lineVisibility);
    }

    @Override
    public void onMoveStart() {
        setLinesVisible(true);
    }

    @Override
    public void onPanelSizeChanged(int parentWidth, int parentHeight, int originX, int originY) {
        width = parentWidth;
        this.offset = originX;
        updateLinePositions();
        midIndicator.repositionTo(parentWidth, parentHeight, originX, originY);
    }

    @Override
    public void onMoveEnd() {
        setLinesVisible(false);
    }

    public void updateDividerPosition(int parentWidth, int parentHeight, int originX, int originY) {
        width = parentWidth;
        this.offset = originX;
        updateLinePositions();
        midIndicator.updateBounds(parentWidth, parentHeight, originX, originY);
    }

    public PbpIndicator getMidIndicator() {
        return midIndicator;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public PbpDividerView(@NonNull Context context) {
        this(context, null);
    }

    public PbpDividerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Display width until the first size callback replaces it, with offset 0.
        width = this.getResources().getDisplayMetrics().widthPixels;
        midIndicator = new PbpIndicator(context);
        midIndicator.setPbpIndicatorMoveListener(this);
        // 线宽 linewidth dp

        LayoutParams lineLP = new LayoutParams(DensityUtils.dp2px(context, dividerWidthDp), ViewGroup.LayoutParams.MATCH_PARENT);

        leftLine = new View(context);
        leftLine.setBackgroundResource(R.drawable.pbp_divider_dashed_line);

        midLine = new View(context);
        midLine.setBackgroundResource(R.drawable.pbp_divider_dashed_line);

        rightLine = new View(context);
        rightLine.setBackgroundResource(R.drawable.pbp_divider_dashed_line);

        addView(leftLine, lineLP);
        addView(midLine, lineLP);
        addView(rightLine, lineLP);
        setLinesVisible(false);

        LayoutParams indicatorLP = new LayoutParams(DensityUtils.dp2px(context, 50f), DensityUtils.dp2px(context, 60f));
        indicatorLP.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(midIndicator, indicatorLP);
    }
}
