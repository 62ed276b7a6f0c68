/*
 * Builds a video editor timeline inside a horizontal scroller. setInputFileList turns each
 * MediaMeta into a TrackContainer, chains them left to right in one MultiTrackContainer, and then
 * stacks a CustomSubtitleScrollView beneath it sized to the summed track widths. Subtitle strips
 * are added through addSubTitle or setSubTitles, and later found again by their view tag for text
 * updates, removal and deletion events. Touch interception decides for each gesture whether a drag
 * goes to a track, goes to a subtitle handle, or scrolls the timeline. setInputFileList must run
 * before the subtitle and deletion methods, because they dereference the subTitleScrollView and
 * mediaList it sets up.
 */
package com.gardario.android.anywhere.videoeditor.ui.custom;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.vcamera.internal.EventBusHelper;
import com.android.vcamera.internal.DensityUtils;
import com.android.vcamera.internal.VideoEditorEvent;
import com.android.vcamera.internal.EditorUtils;
import com.android.vcamera.internal.SelectableContainer;
import com.android.vcamera.internal.VideoEditListener;
import com.android.vcamera.internal.Logger3;
import com.android.vcamera.internal.TextSticker;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.videoeditor.db.subtitle.SubTitle;
import com.gardario.android.anywhere.videoeditor.eventbus.VideoEditorMsgType;
import com.gardario.android.anywhere.videoeditor.model.MediaMeta;
import com.gardario.android.anywhere.videoeditor.ui.component.StickerView.StickerItem;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Acts as its own platform scroll listener and as the selection listener of the
 * MultiTrackContainer, so it can filter scroll callbacks and hide subtitle handles when a track is
 * picked.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class CustomHorizontalScrollView extends HorizontalScrollView implements View.OnScrollChangeListener, SelectableContainer.OnChildSelectedListener {
    /**
     * Values of touchMode: the gesture began either over the video track row or over the subtitle
     * area.
     */
    private static final int TYPE_TRACK = 0;
    private static final int TYPE_SUBTITLE = 1;
    /**
     * Holds one TrackContainer per MediaMeta in list order; deleteSelected relies on a child's
     * index matching its position in mediaList.
     */
    MultiTrackContainer trackContainer;
    /**
     * Left padding of mMainContainer, starting at half the screen width minus 20dp; the track
     * padding callbacks shift it.
     */
    private int paddingStart;
    private int paddingEnd;
    private Context context;
    /**
     * Shared with the caller: deleteSelected removes items from it, and appendTracks expects the
     * new items to be appended at its end already.
     */
    private List<MediaMeta> mediaList;
    private VideoEditListener trimListener;
    private OnScrollChangeListener scrollChangeListener;
    @BindView(R.id.main_container)
    CustomRulerLinearLayout mMainContainer;

    /**
     * Created by setInputFileList; most subtitle methods and the subtitle branch of touch handling
     * dereference it.
     */
    private CustomSubtitleScrollView subTitleScrollView;
    List<String> subTitleTags = new ArrayList<>();
    /**
     * Last scroll offset reported by the platform, recorded even when the callback is swallowed;
     * setSubTitles measures free space from it.
     */
    private int scrollX;
    /**
     * 40dp added to the subtitle container width beyond the summed track widths.
     */
    private int startOffset;
    /**
     * Sum of the video bar widths of all tracks; resetTracks and updateSubTitleWidths rebuild it
     * and addTracks grows it.
     */
    int subTitleWidth = 0;
    /**
     * Set when a text sticker selection resets a subtitle; resetSubTitleSelection only does work
     * while it is true.
     */
    public boolean subTitlesDirty;
    /**
     * Swallows the scroll callback raised by scrollToPosition's own scrollTo, so a programmatic
     * scroll is not echoed to scrollChangeListener.
     */
    private boolean ignoreNextScroll = false;

    // which kind of track received the current touch gesture
    private int touchMode = TYPE_TRACK;
    /**
     * True when ACTION_DOWN landed on a track child that consumed it or on a subtitle handle; only
     * then are moves offered to the child before scrolling.
     */
    private boolean touchingTrack = false;

    /**
     * 30dp top padding of mMainContainer, kept by every padding update.
     */
    private int topInset;

    public CustomHorizontalScrollView(Context context) {
        this(context, null);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomHorizontalScrollView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates into this view itself, so ButterKnife binds mMainContainer from it.
        View rootView = LayoutInflater.from(context).inflate(R.layout.video_editor_track_view_container, this);
        ButterKnife.bind(this, rootView);
        trackContainer = new MultiTrackContainer(context);
        // Registers through super because the override below stores listeners in
        // scrollChangeListener instead; this keeps the platform slot pointing at this view, which
        // filters each callback and then forwards it.
        super.setOnScrollChangeListener(this);
        this.context = context;
        startOffset = DensityUtils.dp2px(context, 40);
        topInset = DensityUtils.dp2px(this.context, 30);
    }

    /**
     * Creates tracks for indices start up to end (exclusive) and adds their widths to
     * subTitleWidth. Each index above 0 needs trackContainer to already hold a child at index - 1,
     * so a range must continue the existing children without gaps.
     */
    private void addTracks(final List<MediaMeta> mediaList, final int start, final int end) {
        for (int ix = start; ix < end; ix++) {
            final int index = ix;
            TrackContainer item = new TrackContainer(getContext());
            item.setId(View.generateViewId());
            item.setMetadata(mediaList.get(index));
            item.setVideoTrimListener(trimListener);
            item.setPaddingChangeListener(new PaddingChangeListener() {

                @Override
                public void onPaddingLeftChanged(int paddingChange) {

                    // Shifts the content by the change while keeping total padding constant: with
                    // paddingStart 480 and a change of 20, left becomes 500, right becomes 460,
                    // and paddingStart then stores 500.
                    mMainContainer.setPadding(paddingStart + paddingChange, topInset, paddingStart - paddingChange, 0);
                    paddingStart += paddingChange;
                }

                @Override
                public void onPaddingRightChanged(int paddingChange) {
                    // Ignores the change and restores the symmetric padding computed on attach.
                    paddingStart = paddingEnd;
                    mMainContainer.setPadding(paddingStart, topInset, paddingStart, 0);
                }
            });
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // The first track has no anchor. Every later one is END_OF the previous sibling,
            // which is why each track gets a generated id above.
            if (index != 0) {
                params.addRule(RelativeLayout.END_OF, trackContainer.getChildAt(index - 1).getId());
            }
            item.setLayoutParams(params);
            item.setTag(index);
            trackContainer.addView(item,index);
            // subTitleWidth is not cleared here; resetTracks zeroes it before a full rebuild,
            // while appendTracks adds on top of it.
            subTitleWidth += item.getmVideoTrackView().getVideoBarWidth();
        }

    }

    /**
     * Hides every SubTitleContainer in the subtitle list except target; passing null hides them
     * all.
     */
    private void hideOtherSubTitles(View target) {
        LinearLayout linearLayout = subTitleScrollView.getLinearLayout();
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            if (linearLayout.getChildAt(i) instanceof SubTitleContainer) {
                if (target != linearLayout.getChildAt(i)) {
                    ((SubTitleContainer) linearLayout.getChildAt(i)).hide();
                }
            }
        }
    }

    private void hideAllSubTitles() {
        hideOtherSubTitles(null);
    }

    /**
     * Called when a track is selected, so a subtitle and a track never show handles at the same
     * time.
     */
    @Override
    public void onSelected(View view) {
        hideAllSubTitles();
    }

    public int getSubTitleWidth() {
        return subTitleWidth;
    }

    /**
     * Only subtitle containers, the track container and scroll views are added; any other view is
     * ignored. The track container also gets this view as its selection listener.
     */
    public void addChildView(View child) {
        if (child instanceof SubTitleContainer) {
            mMainContainer.addView(child);
        } else if (child instanceof MultiTrackContainer) {
            ((MultiTrackContainer) child).setOnMultiTrackClickListener(this);
            mMainContainer.addView(child);
        } else if(child instanceof ScrollView) {
            mMainContainer.addView(child);
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // Half the screen width minus 20dp, applied to both sides. On a 1080-pixel screen where
        // 20dp is 60px, this gives 540 - 60 = 480.
        paddingStart = (metrics.widthPixels >> 1) - EditorUtils.dpToPxWithContext(getContext(), 20);
        paddingEnd = (metrics.widthPixels >> 1) - EditorUtils.dpToPxWithContext(getContext(), 20);
        mMainContainer.setPadding(paddingStart, topInset, paddingStart, 0);

    }

    /**
     * On ACTION_DOWN, chooses which area owns the gesture; on moves, lets that area's child handle
     * a drag. The scroller intercepts only when the child declines; otherwise the default
     * HorizontalScrollView rule applies.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchingTrack = false;
                // Inside the track row, touchingTrack records whether a track child took the down
                // event.
                if (trackContainer.isTouchInside(ev)) {
                    touchMode = TYPE_TRACK;
                    touchingTrack = trackContainer.dispatchChildTouch(ev);
                } else if (subTitleScrollView.isTouchInside(ev)) {
                    touchMode = TYPE_SUBTITLE;
                    LinearLayout linearLayout = subTitleScrollView.getLinearLayout();
                    for (int i = 0; i < linearLayout.getChildCount(); i++) {
                        if (linearLayout.getChildAt(i) instanceof SubTitleContainer) {
                            if (((SubTitleContainer) linearLayout.getChildAt(i)).isTouchInside(ev)) {
                                touchMode = TYPE_SUBTITLE;
                                touchingTrack = ((SubTitleContainer) linearLayout.getChildAt(i)).isTouchOnHandle(ev);
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // The up event is passed to the track children again so they can finish their own
                // gesture.
                if (touchMode == TYPE_TRACK) {
                    touchingTrack = trackContainer.dispatchChildTouch(ev);
                } else if (touchMode == TYPE_SUBTITLE) {
                    LinearLayout linearLayout = subTitleScrollView.getLinearLayout();
                    for (int i = 0; i < linearLayout.getChildCount(); i++) {
                        if (linearLayout.getChildAt(i) instanceof SubTitleContainer) {
                            if (((SubTitleContainer) linearLayout.getChildAt(i)).isTouchInside(ev)) {
                                touchMode = TYPE_SUBTITLE;
                                touchingTrack = ((SubTitleContainer) linearLayout.getChildAt(i)).isTouchOnHandle(ev);
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Returning false keeps the move with the child that is dragging; returning true
                // takes the move for scrolling.
                if (touchMode == TYPE_TRACK && touchingTrack) {
                    return !trackContainer.dispatchChildTouch(ev);
                } else if (touchMode == TYPE_SUBTITLE && touchingTrack) {
                    return !subTitleScrollView.dispatchChildTouch(ev);
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Recorded before any filtering, so setSubTitles sees the true position.
        this.scrollX = scrollX;
        if (ignoreNextScroll) {
            ignoreNextScroll = false;
            return;
        }
        // Negative offsets from overscroll are not forwarded.
        if (scrollX < 0) {
            return;
        }
        if (scrollChangeListener != null) {
            scrollChangeListener.onScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY);
        }
    }

    @OnClick({R.id.main_container})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // A tap on empty timeline space clears the track selection and hides the subtitle
            // containers placed directly in mMainContainer.
            case R.id.main_container:
                trackContainer.deselectOthers(null);
                for(int i = 0; i < mMainContainer.getChildCount(); i++) {
                    if (mMainContainer.getChildAt(i) instanceof SubTitleContainer) {
                        ((SubTitleContainer)mMainContainer.getChildAt(i)).hide();
                    }
                }
                break;
        }
    }

    /**
     * Deletes the selected track when there is one; otherwise requests deletion of the first
     * subtitle whose handles are showing.
     */
    public void deleteSelected() {
        if (trackContainer.hasSelection()) {
            // The last remaining video cannot be removed; an error event is posted instead.
            if(mediaList.size() == 1) {
                EventBusHelper.getInstance().getBus().post(new VideoEditorEvent(VideoEditorMsgType.ED_MSG_DELETE_TRACK_ERR, context.getString(R.string.video_editor_keep_one_video)));
                return;
            }
            View selected = trackContainer.getSelectedChild();
            // The child index doubles as the mediaList index and is sent in the delete event, so
            // both lists must stay in the same order.
            int id = trackContainer.indexOfChild(selected);
            mediaList.remove(id);
            trackContainer.removeView(selected);
            EventBusHelper.getInstance().getBus().post(new VideoEditorEvent(VideoEditorMsgType.ED_MSG_DELETE_VIDEO_TRACK, id));
            // Recomputes the subtitle limits from the remaining tracks.
            updateSubTitleWidths();
        } else {
            LinearLayout linearLayout = subTitleScrollView.getLinearLayout();
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                if (linearLayout.getChildAt(i) instanceof SubTitleContainer) {
                    if (((SubTitleContainer) linearLayout.getChildAt(i)).isShowing()) {
                        // Subtitle removal is only requested, by an event carrying the container's
                        // tag. The view stays until removeSubTitle is called, and this path
                        // returns before the refresh.
                        EventBusHelper.getInstance().getBus().post(new VideoEditorEvent(VideoEditorMsgType.ED_MSG_DELETE_SUBTITLE_TRACK, ((SubTitleContainer) linearLayout.getChildAt(i)).getTag()));
                        return;
                    }
                }
            }
            // Nothing was selected, so the user is told, and only the ruler is refreshed.
            Toast.makeText(context, context.getString(R.string.video_editor_all_no_click),Toast.LENGTH_SHORT).show();
        }
        mMainContainer.refresh();
    }

    public void scrollToPosition(int scrollX, int scrollY) {
        if (scrollX < 0 || scrollY < 0) {
            return;
        }
        // When the position changes, scrollTo reports it synchronously through onScrollChange,
        // which clears the flag and skips forwarding. The reset afterwards covers the case where
        // nothing moved. Negative coordinates are dropped before this point.
        ignoreNextScroll = true;
        scrollTo(scrollX, scrollY);
        ignoreNextScroll = false;
    }

    /**
     * Tracks must be built first, because the subtitle area is sized from the subTitleWidth they
     * produce.
     */
    public void setInputFileList(List<MediaMeta> inputFileList) {
        mediaList = inputFileList;
        resetTracks();
        addSubTitleScroll();

    }

    private void clearTrackSelection() {
        trackContainer.deselectOthers(null);
    }

    private void addSubTitleScroll() {
        subTitleScrollView = new CustomSubtitleScrollView(context);
        // Width is the total track width plus startOffset; height is what remains of
        // mMainContainer after the 54dp track row and the top inset.
        subTitleScrollView.setContainerSize(subTitleWidth + startOffset, mMainContainer.getHeight() - EditorUtils.dpToPxWithContext(getContext(), 54) - topInset);
        addChildView(subTitleScrollView);
    }

    private void resetTracks() {
        subTitleWidth = 0;
        // The track row is 54dp tall, matching the height subtracted when the subtitle area is
        // sized.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, EditorUtils.dpToPxWithContext(getContext(), 54));
        params.gravity = Gravity.START;
        trackContainer.setLayoutParams(params);
        addTracks(mediaList, 0, mediaList.size());
        addChildView(trackContainer);
    }

    /**
     * Called by a TrackContainer when its trimming needs the timeline padding to move.
     */
    public interface PaddingChangeListener {
        void onPaddingLeftChanged(int change);
        void onPaddingRightChanged(int change);
    }

    /**
     * Callbacks that tell callers about subtitle edits; addSubTitle and setSubTitles map each
     * SubTitleContainer event onto one of these.
     */
    public interface SubTitleListener {
        void onSubTitleClicked(int position);

        void onSubTitleSelected(View sub);

        void onSubTitleResized(String refId, int newWidth);

        void onSubTitleAdded(String refId);

        void onSubTitleMoved(String refId, int start, int end, int width);

        void onNoSpaceForSubTitle();

        void onSubTitleDeleted(View subTitleContainer);

        void onSubTitleLongPressed(int position);
    }

    /**
     * Rebuilds a strip for a stored SubTitle and tags it with subTitle.tag, so later lookups by
     * tag find it; a null subtitle is ignored. The paddingStart parameter hides the field and sets
     * the strip's left padding, while mLeft - paddingStart goes to the SubTitleContainer
     * constructor together with subTitleWidth.
     */
    public void addSubTitle(SubTitle subTitle, final SubTitleListener listener,int paddingStart, int mLeft) {

        if (subTitle!=null){

            subTitleTags.add(subTitle.getText());
            final SubTitleContainer subTitleContainer = new SubTitleContainer(getContext(),mLeft-paddingStart, subTitleWidth);
            subTitleContainer.setmOnClickSubTitleBar(new SubTitleContainer.SubTitleListener() {
                @Override
                public void onTrimStep(int trimX) {
                    if (listener != null) {
                        listener.onSubTitleClicked(trimX);
                    }
                }

                @Override
                public void onHandlesHidden(View subTitle) {
                    if (listener != null) {
                        listener.onSubTitleDeleted(subTitleContainer);
                    }
                }

                @Override
                public void onOverflow(int newLeft) {
                  if(listener!= null){
                      listener.onSubTitleLongPressed(newLeft);
                  }

                }

                @Override
                public void onHandlesShown(View sub) {
                    hideOtherSubTitles(sub);
                    clearTrackSelection();
                    if (listener != null) {
                        listener.onSubTitleSelected(subTitleContainer);
                    }
                }

                @Override
                public void onTrimFinished(String refId, int newLeft, int newRight, int newWidth) {
                    if (listener != null) {
                        listener.onSubTitleMoved(refId, newLeft, newRight, newWidth);
                    }
                }

            });
            subTitleContainer.setString(subTitle.getText());
            subTitleContainer.setTag(subTitle.tag);
            // Layout width is mLeft plus 40dp and height is 30dp; the left padding below shifts
            // the visible strip inside that width.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mLeft+ EditorUtils.dpToPx(40), EditorUtils.dpToPx(30));
            subTitleContainer.setPadding(paddingStart,0,0,0);
            subTitleContainer.setLayoutParams(params);
            subTitleScrollView.addSubTitle(subTitleContainer);
        }

    }

    /**
     * Re-sums the widths of the TrackContainers in mMainContainer's first child, which resetTracks
     * adds before the subtitle area. With tracks of 300 and 450 pixels, trackWidth is 750, the
     * subtitle area becomes 750 + startOffset wide, and each strip receives the list width and 750
     * as its limits.
     */
    public void updateSubTitleWidths() {
        ViewGroup mMainContainerlayout = (ViewGroup)mMainContainer.getChildAt(0);
        int trackWidth = 0;
        for(int i = 0; i < mMainContainerlayout.getChildCount(); i++) {
            if (mMainContainerlayout.getChildAt(i) instanceof TrackContainer) {
                trackWidth += ((TrackContainer)mMainContainerlayout.getChildAt(i)).getmVideoTrackView().getVideoBarWidth();
            }
        }
        subTitleScrollView.setContainerSize(trackWidth + startOffset, 0);
        LinearLayout linearLayout = subTitleScrollView.getLinearLayout();
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View child = linearLayout.getChildAt(i);
            if (child instanceof SubTitleContainer) {
                ((SubTitleContainer) child).setMaxWidth(linearLayout.getWidth(), trackWidth);
            }
        }
        subTitleWidth = trackWidth;
        Logger3.debugTagged("checkSubtitleLen", subTitleWidth + startOffset + "");
    }


    /**
     * Hides every subtitle's handles once after a sticker selection has marked the list dirty;
     * further calls do nothing until the next mark.
     */
    public void resetSubTitleSelection() {
        if (!subTitlesDirty) {
            return;
        }
        LinearLayout linearLayout = subTitleScrollView.getLinearLayout();
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            if (linearLayout.getChildAt(i) instanceof SubTitleContainer) {
                ((SubTitleContainer) linearLayout.getChildAt(i)).hide();
            }
        }
        subTitlesDirty = false;
    }


    @Override
    public void setOnScrollChangeListener(OnScrollChangeListener l) {
        scrollChangeListener = l;
    }

    public void setVideoTrimListener(VideoEditListener listener) {
        trimListener = listener;
    }

    /**
     * Builds tracks for the last newMedia.size() entries of mediaList: with 5 items of which 2 are
     * new, indices 3 and 4 are added. Null or empty input is ignored.
     */
    public void appendTracks(List<MediaMeta> newMedia) {
        if(newMedia == null || newMedia.isEmpty()) return;
        int curLen = mediaList.size();
        int startIndex = curLen - newMedia.size();
        int endIndex = curLen;
        addTracks(mediaList,startIndex, endIndex);
        invalidate();
    }

    public void removeSubTitle(String tag) {
        LinearLayout linearLayout = subTitleScrollView.getLinearLayout();
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            if (linearLayout.getChildAt(i) instanceof SubTitleContainer) {
                // Matching is by view tag, the same tag used by deleteSelected's delete event.
                if (linearLayout.getChildAt(i).getTag().equals(tag)) {
                    linearLayout.removeView(linearLayout.getChildAt(i));
                    subTitleTags.remove(tag);
                    invalidate();
                }
            }
        }
    }

    /**
     * A text sticker's font name is matched against subtitle tags. Matching strips are reset, and
     * the list is marked dirty so that resetSubTitleSelection hides the handles later.
     */
    public void onStickerSelected(StickerItem item) {
        if (item instanceof TextSticker) {
            String mediaTag = ((TextSticker) item).getFontName();
            LinearLayout linearLayout = subTitleScrollView.getLinearLayout();
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                if (linearLayout.getChildAt(i) instanceof SubTitleContainer) {
                    if (((SubTitleContainer) linearLayout.getChildAt(i)).getTag().equals(mediaTag)) {
                        ((SubTitleContainer) linearLayout.getChildAt(i)).reset();
                    }
                }
            }
            subTitlesDirty = true;
        }
    }

    /**
     * Replaces subTitleTags with the given list and, for a non-empty list, turns only its last
     * entry into a new strip at the current scroll position. After calling onNoSpaceForSubTitle,
     * it returns 0 when less than 40dp of track remains right of scrollX; otherwise it returns 1,
     * including for a null list.
     */
    public int setSubTitles(List<String> subTitleTags, final SubTitleListener listener) {
        this.subTitleTags = subTitleTags;
        if (subTitleTags != null) {
            for (int i = subTitleTags.size() - 1; i < this.subTitleTags.size(); i++) {
                final SubTitleContainer subTitleView;
                // Free space is subTitleWidth - scrollX. Below 140dp the strip is limited to that
                // space, and below 40dp nothing is added. For example, if 40dp is 120px and 140dp
                // is 420px, a width of 1000 at scroll 700 leaves 300, which gets a limited strip.
                if (subTitleWidth - scrollX < EditorUtils.dpToPx(140)) {
                    if (subTitleWidth - scrollX < EditorUtils.dpToPx(40)) {
                        if(listener!= null){
                            listener.onNoSpaceForSubTitle();
                        }
                        return 0;
                    } else {
                        subTitleView = new SubTitleContainer(getContext(), subTitleWidth - scrollX, subTitleWidth);
                    }
                } else {
                    subTitleView = new SubTitleContainer(getContext(), subTitleWidth);
                }
                subTitleView.setmOnClickSubTitleBar(new SubTitleContainer.SubTitleListener() {
                    @Override
                    public void onTrimStep(int trimX) {
                        if (listener != null) {
                            listener.onSubTitleClicked(trimX);
                        }
                    }

                    @Override
                    public void onHandlesHidden(View subTitle) {
                        if (listener != null) {
                            listener.onSubTitleDeleted(subTitleView);
                        }
                    }

                    @Override
                    public void onOverflow(int newLeft) {
                        if(listener!= null){
                            listener.onSubTitleLongPressed(newLeft);
                        }

                    }

                    @Override
                    public void onHandlesShown(View sub) {
                        clearTrackSelection();
                        hideOtherSubTitles(sub);
                        if (listener != null) {
                            listener.onSubTitleSelected(subTitleView);
                        }
                    }

                    @Override
                    public void onTrimFinished(String refId, int newLeft, int newRight, int newWidth) {
                        if (listener != null) {
                            listener.onSubTitleMoved(refId, newLeft, newRight, newWidth);
                        }
                    }

                });
                subTitleView.setString(this.subTitleTags.get(i));
                // Each new strip gets a random UUID tag, reported through onSubTitleAdded before
                // layout; later text updates and removals look the strip up by this tag.
                String refId = UUID.randomUUID().toString();
                subTitleView.setTag(refId);
                if (listener != null) {
                    listener.onSubTitleAdded(refId);
                }
                RelativeLayout.LayoutParams params;
                // With free space strictly between 40dp and 140dp, the listener is told of the
                // resized width and the layout spans the whole track width plus 40dp. Otherwise
                // the layout spans scrollX plus 140dp, which with the scrollX left padding leaves
                // 140dp for the strip. At exactly 40dp or 140dp the else branch applies.
                if (subTitleWidth - scrollX > EditorUtils.dpToPx(40) && subTitleWidth - scrollX < EditorUtils.dpToPx(140)) {
                    if (listener != null) {
                        listener.onSubTitleResized(refId, subTitleWidth);
                    }
                    params = new RelativeLayout.LayoutParams(subTitleWidth + EditorUtils.dpToPx(40), EditorUtils.dpToPx(30));
                } else {
                    params = new RelativeLayout.LayoutParams(scrollX + EditorUtils.dpToPx(40) + EditorUtils.dpToPx(100), EditorUtils.dpToPx(30));
                }
                subTitleView.setPadding(scrollX,0,0,0);
                subTitleView.setLayoutParams(params);
                subTitleScrollView.addSubTitle(subTitleView);
                subTitleScrollView.scrollToBottom();
            }
        }
        return 1;
    }

    /**
     * Empty tag or text is ignored; every strip whose tag equals tag gets the new text and is
     * redrawn.
     */
    public void updateSubTitleText(String tag, String text) {
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(text)) {
            return;
        }
        LinearLayout linearLayout = subTitleScrollView.getLinearLayout();
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View child = linearLayout.getChildAt(i);
            if (child instanceof SubTitleContainer) {
                if (tag.equals(child.getTag())) {
                    ((SubTitleContainer)child).setString(text);
                    child.invalidate();
                }
            }
        }
    }

}
