/*
 * Shows one subtitle as a text bar whose start and end are trimmed by dragging its left and right
 * edge views, and reports changes through SubTitleListener. The bar's start comes from its left
 * padding and its length from the text view's width. A left trim shifts the padding and shortens
 * the text; a right trim widens both the text and this view inside its LinearLayout parent.
 * Tapping the text toggles the four edge views, and onViewTouched turns handle drags into trims,
 * adding fixed 10-pixel steps near the screen sides. The listener must be set before any toggle or
 * trim, since it is called without a null check.
 */
package com.gardario.android.anywhere.videoeditor.ui.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.android.vcamera.internal.EditorUtils;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.ViewStateController;
import com.gardario.android.anywhere.R;

public class SubTitleContainer extends RelativeLayout implements ViewStateController {
    /**
     * True while the edge handles are visible; it gates handle hit-testing and editing.
     */
    private boolean handlesVisible = false;
    /**
     * Left and right text edges in this view, captured when a handle is released and passed to
     * onTrimFinished.
     */
    private int dragStartLeft = 0;
    private int dragStartRight = 0;
    /**
     * maxWidth bounds left padding plus text width; minWidth is 50dp, and the text must stay
     * strictly wider than it.
     */
    private int maxWidth;
    private int minWidth;
    private int initialWidth = EditorUtils.dpToPx(100.0F);
    private int overflow;

    /**
     * Raw screen position of the previous handle event, used for per-event deltas.
     */
    private float lastRawX;
    private float lastRawY;

    /**
     * Set on a handle DOWN and cleared on UP or CANCEL.
     */
    private boolean dragging = false;

    private SubTitleListener listener;

    private Context context;

    @BindView(R.id.main_sutitle_container)
    RelativeLayout mMainView;
    @BindView(R.id.tv_text)
    TextView textView;
    @BindView(R.id.v_left)
    View mLeftView;
    @BindView(R.id.v_right)
    View mRightView;
    @BindView(R.id.v_top)
    View mTopView;
    @BindView(R.id.v_bottom)
    View mBottomView;

    /**
     * Delegating first inflates and binds the layout, which setTextWidth needs; maxWidth is stored
     * afterwards, so it does not limit this initial width.
     */
    public SubTitleContainer(Context context, int initialWidth, int maxWidth) {
        this(context, null);
        this.initialWidth = initialWidth;
        setTextWidth(initialWidth);
        this.maxWidth = maxWidth;
        Logger4.debug("setNormalWidth", maxWidth + "");
    }

    public SubTitleContainer(Context context, int maxWidth) {
        this(context, null);
        this.maxWidth = maxWidth;
        Logger4.debug("setNormalWidth", maxWidth + "");
    }

    public SubTitleContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubTitleContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        minWidth = EditorUtils.dpToPx(50.0F);
        this.context = context;
        inflateLayout(context);
    }

    private void trimLeft(int diffX) {
        ViewGroup.LayoutParams textLP = textView.getLayoutParams();

        // The bar cannot move left of padding 0. A step that would make the padding negative is
        // dropped whole, not clamped, e.g. padding 40 with diff -50 changes nothing.
        if (getPaddingLeft() == 0 && diffX < 0) {
            return;
        }

        if (getPaddingLeft() + diffX < 0) {
            return;
        }

        // Padding and width move by the same diff, so the right edge stays fixed, e.g. padding 40,
        // width 200, diff 15 gives padding 55 and width 185. setPadding also zeroes the other
        // three paddings.
        if (textLP.width - diffX > minWidth) {
            textLP.width = textLP.width - diffX;

            textView.setLayoutParams(textLP);

            setPadding(getPaddingLeft() + diffX, 0, 0, 0);
            Logger4.debug("onTrim", "v_leftdiffX  " + diffX);
        } else
            return;
    }


    private void trimRight(int diffX) {
        ViewGroup.LayoutParams textLP = textView.getLayoutParams();

        // A step is accepted only if the text stays wider than minWidth and padding plus text
        // stays within maxWidth. For example, with padding 40, width 200 and max 300, diff 30
        // gives 230, while diff 70 is dropped whole.
        if (textLP.width + diffX > minWidth && textLP.width + getPaddingLeft() + diffX <= maxWidth) {
            // This view's own params must be LinearLayout params, as they are inside
            // CustomSubtitleScrollView's container.
            LinearLayout.LayoutParams trackParent = (LinearLayout.LayoutParams) getLayoutParams();
            trackParent.width += diffX;
            setLayoutParams(trackParent);

            textLP.width += diffX;

            textView.setLayoutParams(textLP);

            if (textLP.width + getPaddingLeft() > maxWidth) {
                overflow = textLP.width + getPaddingLeft() - maxWidth;
                listener.onOverflow(overflow);
            } else
                listener.onOverflow(0);
            Logger4.debug("onTrim", "v_rightdiffX  " + diffX);
        } else {
            return;
        }
    }

    private void inflateLayout(Context context) {
        // inflate with this as root returns this view, so the cast holds; the binding then
        // replaces mMainView with the view found by id.
        mMainView = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.video_editor_layout_subtitle, this);
        ButterKnife.bind(this, mMainView);
    }

    private void onDragMove(View v, float curX, float curY, float lastX, float lastY) {
        // The raw delta is truncated to whole pixels, so a move of 0.8 pixels counts as 0; the
        // handle's id picks which trim runs.
        int diffX = (int) (curX - lastX);
        if (v.getId() == R.id.v_left) {
            trimLeft(diffX);
            invalidate();
        } else if (v.getId() == R.id.v_right) {
            trimRight(diffX);
            invalidate();
        }
    }

    private void setTextWidth(int width) {
        // The text view's params must be RelativeLayout params.
        RelativeLayout.LayoutParams params = (LayoutParams) textView.getLayoutParams();
        params.width = width;
        textView.setLayoutParams(params);
        invalidate();
    }

    @Override
    public boolean isShowing() {
        return handlesVisible;
    }

    // 切换手柄的显示状态
    @Override
    public void show() {
        // Acts as a toggle: hidden handles are shown through reset, and visible ones are hidden.
        if (!handlesVisible)
            reset();
        else
            hide();
    }

    @Override
    public void hide() {
        setBackgroundColor(Color.TRANSPARENT);

        mLeftView.setVisibility(INVISIBLE);
        mRightView.setVisibility(INVISIBLE);
        mTopView.setVisibility(INVISIBLE);
        mBottomView.setVisibility(INVISIBLE);

        handlesVisible = false;

        // Both hide and reset clear the background and pass this bar to the listener.
        listener.onHandlesHidden(this);
    }

    @Override
    public void reset() {
        setBackgroundColor(Color.TRANSPARENT);

        mLeftView.setVisibility(VISIBLE);
        mRightView.setVisibility(VISIBLE);
        mTopView.setVisibility(VISIBLE);
        mBottomView.setVisibility(VISIBLE);

        handlesVisible = true;

        listener.onHandlesShown(this);
    }

    public String getText() {
        return textView.getText().toString();
    }

    public boolean isTouchOnHandle(MotionEvent event) {
        if (!handlesVisible)
            return false;

        final float x = event.getRawX();
        final float y = event.getRawY();

        Rect mLeftRect = new Rect();
        mLeftView.getGlobalVisibleRect(mLeftRect);

        Rect mRightRect = new Rect();
        mRightView.getGlobalVisibleRect(mRightRect);

        boolean isTouchedLeftHandle = false;
        boolean isTouchedRightHandle = false;

        // With handles visible, DOWN hits when the point is in either handle's visible rect, every
        // MOVE counts as a hit, and UP or any other action does not.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isTouchedLeftHandle = mLeftRect.contains((int) x, (int) y);
                isTouchedRightHandle = mRightRect.contains((int) x, (int) y);
                break;
            case MotionEvent.ACTION_UP:
                isTouchedLeftHandle = false;
                isTouchedRightHandle = false;
                break;
            case MotionEvent.ACTION_MOVE:
                isTouchedLeftHandle = true;
                isTouchedRightHandle = true;
                break;
        }

        return isTouchedLeftHandle || isTouchedRightHandle;
    }

    public boolean isEditing() {
        // True only while handles show and a handle is pressed; CustomSubtitleScrollView uses this
        // to keep the gesture from scrolling.
        return handlesVisible && dragging;
    }

    public boolean isTouchInside(MotionEvent ev) {
        final float x = ev.getRawX();
        final float y = ev.getRawY();

        Rect rect = new Rect();
        getGlobalVisibleRect(rect);

        boolean isXTVEventInside = rect.contains((int) x, (int) y);
        return ev.getAction() == MotionEvent.ACTION_DOWN && isXTVEventInside;
    }

    public int getScreenThird(MotionEvent event) {
        final float x = event.getRawX();
        final float y = event.getRawY();

        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        int width = outMetrics.widthPixels;
        // Zones are chosen by x alone: right of four fifths of the width gives 1, left of one
        // quarter gives 2, and anything else gives 3. For example, at 1080 pixels, x above 864 is
        // 1 and x below 270 is 2.
        if (x > (width / 5 << 2)) {
            return 1;
        } else if (x < (width >> 2)) {
            return 2;
        } else
            return 3;
    }

    public void setMaxWidth(int startTime, int maxWidth) {
        this.maxWidth = maxWidth;
        ViewGroup.LayoutParams textLP = textView.getLayoutParams();
        // startTime is only logged. When the current right edge exceeds the new limit, the text is
        // clamped to maxWidth minus padding and the bar is set 40dp wider than maxWidth, e.g. max
        // 300, padding 40 and width 280 give width 260.
        if (textLP.width + getPaddingLeft() > maxWidth) {
            textLP.width = maxWidth - getPaddingLeft();
            textView.setLayoutParams(textLP);

            LinearLayout.LayoutParams trackParent = (LinearLayout.LayoutParams) getLayoutParams();
            trackParent.width = maxWidth + EditorUtils.dpToPx(40.0F);
            setLayoutParams(trackParent);

            invalidate();
        }

        Logger4.debug("setNormalWidth", this.maxWidth + " " + startTime);
    }

    @OnClick(R.id.tv_text)
    public void onViewClick(View view) {
        show();
    }

    @OnTouch({R.id.v_left, R.id.v_right})
    public boolean onViewTouched(View view, MotionEvent event) {
        final float x = event.getRawX();
        final float y = event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = x;
                lastRawY = y;
                dragging = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // The previous position is kept before advancing, so the delta spans only this
                // event.
                float lastX = lastRawX;
                float lastY = lastRawY;

                lastRawX = x;
                lastRawY = y;

                onDragMove(view, x, y, lastX, lastY);

                Logger4.debug("onViewTouched", "ACTION_MOVE");

                // Near the screen sides an extra 10-pixel step is added to the finger's delta,
                // rightward in zone 1 and leftward in zone 2. The listener hears of the step
                // before the trim, whether or not the trim's bounds accept it.
                if (view.getId() == R.id.v_right) {
                    if (getScreenThird(event) == 1) {
                        listener.onTrimStep(10);
                        trimRight(10);
                    } else if (getScreenThird(event) == 2) {
                        listener.onTrimStep(-10);
                        trimRight(-10);
                    }
                } else if (view.getId() == R.id.v_left) {
                    if (getScreenThird(event) == 1) {
                        listener.onTrimStep(10);
                        trimLeft(10);
                    } else if (getScreenThird(event) == 2) {
                        listener.onTrimStep(-10);
                        trimLeft(-10);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                // Edges come from the padding and the text view's current laid-out width. The tag
                // must be a String or null for the cast; type 0 means the left handle and 1 the
                // right.
                dragStartLeft = getPaddingLeft();
                dragStartRight = getPaddingLeft() + textView.getWidth();
                if (view.getId() == R.id.v_left)
                    listener.onTrimFinished((String) getTag(), dragStartLeft, dragStartRight, 0);
                else if (view.getId() == R.id.v_right)
                    listener.onTrimFinished((String) getTag(), dragStartLeft, dragStartRight, 1);
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Returning true for every action keeps the whole gesture on the handle.
        return true;
    }

    public void setString(String text) {
        textView.setText(text);
    }

    public void setmOnClickSubTitleBar(SubTitleListener listener) {
        this.listener = listener;
    }

    /**
     * onTrimStep receives each 10-pixel edge step, onTrimFinished the final edges and the handle
     * type, and onOverflow a pixel count or 0.
     */
    public interface SubTitleListener {
        void onTrimStep(int diffX);

        void onTrimFinished(String text, int diffLeft, int diffRight, int type);

        void onHandlesHidden(View view);

        void onHandlesShown(View view);

        void onOverflow(int overflow);
    }
}
