/*
 * Wraps a VideoTrackView with left and right trim panels plus top and bottom lines, and turns
 * drags on the panels into new trim start and end times on the attached MediaMeta's OperationBean.
 * A click on the track runs show(), which switches between reset() (handles visible, raised) and
 * hide(), then notifies the track click listener. Each ACTION_MOVE on a panel passes the pixel
 * delta since the previous event to adjustTrim. adjustTrim converts that delta to milliseconds
 * with the track view's pxPerMs, clamps it, writes it back and asks the track view to resize.
 * setMetadata has to come before drags change anything, and the click and padding listeners have
 * to be set before clicks and left-panel drags.
 */
package com.gardario.android.anywhere.videoeditor.ui.custom;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.android.vcamera.internal.ViewStateController;
import com.android.vcamera.internal.VideoEditListener;
import com.android.vcamera.internal.Logger4;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.videoeditor.model.MediaMeta;
import com.gardario.android.anywhere.videoeditor.model.OperationBean;

public class TrackContainer extends RelativeLayout implements ViewStateController {

    private static final String TAG = "TrackContainer";
    /**
     * Filled in when the constructor binds the layout, and set back to null by the binding's
     * unbind.
     */
    @BindView(R.id.iv_top_line) AppCompatImageView mIvTopLine;
    @BindView(R.id.iv_left_panel) AppCompatImageView mIvLeftPanel;
    @BindView(R.id.videoTrackView) VideoTrackView mVideoTrackView;
    @BindView(R.id.iv_right_panel) AppCompatImageView mIvRightPanel;
    @BindView(R.id.iv_bottom_line) AppCompatImageView mIvBottomLine;
    @BindView(R.id.track_container) ViewGroup mContainer;

    // Hide the handlers by default
    private boolean handlesVisible = false;

    // True while one of the trim panels is being dragged
    private boolean dragging = false;
    /**
     * Screen position of the previous panel event, set on ACTION_DOWN and moved forward on each
     * ACTION_MOVE so that adjustTrim gets per-event deltas rather than totals from the press.
     */
    private float lastRawX, lastRawY;

    private ViewStateController.OnViewClickListener trackClickListener;
    private boolean panelPressed;
    /**
     * Media whose trim range is edited in place. While it is null, adjustTrim returns at once and
     * the release handler skips reporting.
     */
    private MediaMeta mediaMeta;
    /**
     * Receives left-padding updates during left-panel drags and, on release, this container's tag.
     */
    private CustomHorizontalScrollView.PaddingChangeListener paddingChangeListener;
    private VideoEditListener videoTrimListener;

    public TrackContainer(Context context) {
        // Chains to the three-argument constructor, which inflates and binds the child views.
        this(context,null);
    }

    public TrackContainer(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    @Override
    public boolean isShowing() {
        return handlesVisible;
    }

    /**
     * Works as a toggle: visible handles are hidden, and hidden ones are shown through reset().
     * The click listener is notified in both cases, so it has to be set before the first click.
     */
    @Override
    public void show() {
        if (!handlesVisible) {
            reset();
        }else {
            hide();
        }
        trackClickListener.onClick(this);
    }

    /**
     * Clears the selected flag and hides all four handle images. Elevation 0 undoes the lift that
     * reset() applies.
     */
    @Override
    public void hide() {
        handlesVisible = false;
        mIvLeftPanel.setVisibility(INVISIBLE);
        mIvRightPanel.setVisibility(INVISIBLE);
        mIvTopLine.setVisibility(INVISIBLE);
        mIvBottomLine.setVisibility(INVISIBLE);
        setElevation(0f);

    }

    /**
     * Marks the track as selected. Elevation 1 draws it above siblings that sit at elevation 0.
     */
    @Override
    public void reset() {
        handlesVisible = true;
        mIvLeftPanel.setVisibility(VISIBLE);
        mIvRightPanel.setVisibility(VISIBLE);
        mIvTopLine.setVisibility(VISIBLE);
        mIvBottomLine.setVisibility(VISIBLE);
        setElevation(1f);

    }

    public TrackContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflates the layout with this view as its root, then binds the fields and touch and
        // click handlers. Before this line every bound view field is null.
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.video_editor_video_track_container, this));
    }

    /*
     * Return true if the event is an ACTION_DOWN within the boundaries
     * of the left or right panel, otherwise return false.
     */
    public boolean isPanelTouched(MotionEvent event) {
        if (!handlesVisible) {
            // Hidden panels never respond to touches.
            return false;
        }
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        // Global visible rects are in screen coordinates, so they can be compared with getRawX and
        // getRawY rather than the view-local getX and getY.
        Rect lp = new Rect();
        mIvLeftPanel.getGlobalVisibleRect(lp);
        Rect rp = new Rect();
        mIvRightPanel.getGlobalVisibleRect(rp);

        if (event.getAction() == MotionEvent.ACTION_DOWN
                && (lp.contains((int) rawX, (int) rawY)
                || rp.contains((int) rawX, (int) rawY))) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Reports a drag only while the handles are visible, so a drag flag still set when hide() ran
     * is not reported.
     */
    public boolean isDragging() {
        return handlesVisible && dragging;
    }



    public void adjustTrim(View view, float rawX, float rawY, float lastRawX, float lastRawY) {
        if (mediaMeta == null) {
            return;
        }

        long duration = mediaMeta.getMediaInformation().getDuration();
        mVideoTrackView.getMeasuredWidth();
        OperationBean operationBean = mediaMeta.getOperationBean();
        float pxPerMs = mVideoTrackView.getPxPerMs();
        // Pixel delta since the previous event; a positive value means the finger moved right.
        float paddingChange = rawX - lastRawX;
        // With a 150 px cell per 1000 ms, pxPerMs is 0.15, so a 30 px move becomes 200 ms.
        float moveOffset = paddingChange / pxPerMs;
        long start = operationBean.getTrimBean().getStartMs();
        // With no trim active, the end is the full duration, so the first drag starts from the
        // untrimmed range.
        long end = operationBean.isNeedTrim() ? operationBean.getTrimBean().getEndMs() : mediaMeta.getMediaInformation().getDuration();
        // Minimum length kept between start and end: a tenth of a thumbnail interval, which is 100
        // ms at the 1000 ms interval.
        long gap = mVideoTrackView.getThumbIntervalMs() / 10;

        // The right panel keeps end within [start + gap, duration]. The lower clamp runs last, so
        // it wins if both bounds apply.
        if (view.getId() == R.id.iv_right_panel) {
            end = end + (long) moveOffset;
            end = end > duration ? duration : end;
            end = end < start + gap ? start + gap : end;
        } else if (view.getId() == R.id.iv_left_panel) {
            start = start + (long) moveOffset;
            start = start < 0 ? 0 : start;
            start = start > end - gap ? end - gap : start;
            paddingChangeListener.onPaddingLeftChanged((int) (getPaddingLeft() + paddingChange));
        }
        // The trim flag is set once the range differs from the full clip. It is not cleared here,
        // so dragging back to the full range leaves it set.
        if(start!=0||end!=mediaMeta.getMediaInformation().getDuration()){
            operationBean.setNeedTrim(true);
        }

        operationBean.getTrimBean().setStartMs(start);
        operationBean.getTrimBean().setEndMs(end);
        // Resizes the track view's width to the new trimmed duration.
        mVideoTrackView.applyTrimRange(start, end, (int) paddingChange);
        if(videoTrimListener!=null){
            videoTrimListener.onEditProgress(mediaMeta,start,end);
        }
    }


    public VideoTrackView getmVideoTrackView() {
        return mVideoTrackView;
    }



    @OnClick(R.id.videoTrackView)
    public void onViewClick(View view) {
        show();
    }

    /**
     * Handles both trim panels. Returning true for every action keeps the rest of the gesture
     * coming to the pressed panel.
     */
    @OnTouch({R.id.iv_left_panel, R.id.iv_right_panel})
    public boolean onViewTouched(View view, MotionEvent event) {

        float rawX = event.getRawX();
        float rawY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Rect rect = new Rect();
                mVideoTrackView.getGlobalVisibleRect(rect);
                lastRawX = rawX;
                lastRawY = rawY;
                Logger4.debug(TAG, "onViewTouched: start drag " + rawX + " x " + rawY+", "+rect.toShortString());
                dragging = true;
                if(videoTrimListener!=null){
                    videoTrimListener.onEditStart();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Logger4.debug(TAG, "onViewTouched: dragging " + rawX + " x " + rawY);
                // Saves the previous position before overwriting it, so adjustTrim receives this
                // event's delta instead of zero.
                float x = lastRawX;
                float y = lastRawY;
                lastRawX = rawX;
                lastRawY = rawY;


                adjustTrim(view, rawX, rawY, x, y);


                break;
            case MotionEvent.ACTION_UP:
                Logger4.debug(TAG, "onViewTouched: stop drag " + rawX + " x " + rawY);
                dragging = false;
                OperationBean operationBean;
                if(mediaMeta != null){
                    operationBean = mediaMeta.getOperationBean();
                    if(videoTrimListener!=null){
                        // Reports the final range, 0 for the left panel or 1 for the right, and
                        // the container's tag, which has to be a non-null Integer for this
                        // unboxing.
                        videoTrimListener.onEditSegment(mediaMeta,operationBean.getTrimBean().getStartMs(),operationBean.getTrimBean().getEndMs(),view.getId()==R.id.iv_left_panel?0:1, (Integer) this.getTag());
                        Logger4.debug(TAG, "onViewTouched: stop drag " + operationBean.getTrimBean().getStartMs()+","+operationBean.getTrimBean().getEndMs());
                    }
                }

                // After a left-panel drag, the padding built up during the moves is cleared and
                // the listener gets the tag through onPaddingRightChanged.
                if(view.getId() == R.id.iv_left_panel){
                    setPadding(0,0,0,0);
                    paddingChangeListener.onPaddingRightChanged((Integer) this.getTag());
                }
                break;
            // Cancel ends with onEditFinish instead of onEditSegment, so no final range is
            // reported and the padding stays as it is.
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                Logger4.debug(TAG, "onViewTouched: cancel drag " + rawX + " x " + rawY);
                if(videoTrimListener!=null){
                    videoTrimListener.onEditFinish();
                }
                break;
        }
        return true;
    }

    /**
     * The track view sizes itself from this media and starts loading its thumbnails.
     */
    public void setMetadata(MediaMeta mediaMeta) {
        this.mediaMeta = mediaMeta;
        mVideoTrackView.setSourceFileMeta(mediaMeta);
    }

    public void setOnTrackClickListener(OnViewClickListener onTrackClickListener) {
        trackClickListener = onTrackClickListener;
    }

    public void setPaddingChangeListener(CustomHorizontalScrollView.PaddingChangeListener paddingChangeListener) {
        this.paddingChangeListener = paddingChangeListener;
    }


    public void setVideoTrimListener(VideoEditListener videoTrimListener) {
        this.videoTrimListener = videoTrimListener;
    }
}
