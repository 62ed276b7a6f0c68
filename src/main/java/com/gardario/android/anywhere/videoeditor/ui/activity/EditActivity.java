package com.gardario.android.anywhere.videoeditor.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.vcamera.internal.AnalyticsEventMapper;
import com.android.vcamera.internal.ApplicationProvider;
import com.android.vcamera.internal.DependencyModule;
import com.android.vcamera.internal.EditActivityInjector;
import com.android.vcamera.internal.EditPresenter;
import com.android.vcamera.internal.EditorUtils;
import com.android.vcamera.internal.EventBusHelper;
import com.android.vcamera.internal.Logger3;
import com.android.vcamera.internal.MediaExportContract;
import com.android.vcamera.internal.TextDefaults;
import com.android.vcamera.internal.TextSticker;
import com.android.vcamera.internal.TextStyleHolder;
import com.android.vcamera.internal.TextStyler;
import com.android.vcamera.internal.VideoEditListener;
import com.android.vcamera.internal.VideoEditorEvent;
import com.android.vcamera.internal.TimeFormatUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoSize;
import com.luck.picture.lib.entity.LocalMedia;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.videoeditor.db.subtitle.SubTitle;
import com.gardario.android.anywhere.videoeditor.model.MediaMeta;
import com.gardario.android.anywhere.videoeditor.model.OperationBean;
import com.gardario.android.anywhere.videoeditor.model.TextStyleBean;
import com.gardario.android.anywhere.videoeditor.ui.component.EditBottomBar;
import com.gardario.android.anywhere.videoeditor.ui.component.EditSubTitleView;
import com.gardario.android.anywhere.videoeditor.ui.component.ResSettingDialog;
import com.gardario.android.anywhere.videoeditor.ui.component.StickerView.StickerItem;
import com.gardario.android.anywhere.videoeditor.ui.component.StickerView;
import com.gardario.android.anywhere.videoeditor.ui.custom.CustomHorizontalScrollView;
import com.gardario.android.anywhere.videoeditor.ui.custom.SubTitleContainer;
import com.gardario.android.engine.TVUEngine;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 剪辑界面
 */
public class EditActivity extends BaseOpenGalleryActivity<EditPresenter> implements MediaExportContract.ExportView {

    private static final String TAG = "EditActivity";
    /**
     * Intent extra key that onMediaSelected sets to true on the intent it hands to
     * presenter.handleIntent, marking clips picked from the gallery after the screen opened.
     */
    public static String EXTRA_ADD_NEW_FILE = "is_add_new_file";

    private static final int REQUEST_CODE = 100;

    //region UI components
    @BindView(R.id.edit_close)
    AppCompatImageView mEditClose;

    @BindView(R.id.edit_export)
    AppCompatTextView mEditExport;

    @BindView(R.id.edit_video_view_bg)
    View mVideoBackGroundView;

    @BindView(R.id.container)
    ConstraintLayout mContainer;

    /**
     * Shows the player's video; its post and postDelayed queue the media-list load and the
     * repeating progress refresh.
     */
    @BindView(R.id.edit_play_view)
    PlayerView mPlayerView;

    /**
     * Bottom tool bar whose subtitle and delete buttons are handled by mBottomBarListener.
     */
    @BindView(R.id.edit_bottom_navigation)
    EditBottomBar mEditBottomNavigation;

    @BindView(R.id.edit_play)
    AppCompatImageView mEditPlay;

    /**
     * Play button inside the fullscreen controls; kept in the same play or pause state as
     * mEditPlay.
     */
    @BindView(R.id.iv_controller_play)
    AppCompatImageView mControllerPlay;

    @BindView(R.id.edit_fullscreen)
    AppCompatImageView mEditFullscreen;

    @BindView(R.id.iv_zoom_out)
    AppCompatImageView mZoomOut;

    /**
     * Timeline of clip thumbnails and subtitle tracks; its horizontal scroll offset in pixels maps
     * to timeline time through mPxPerMs.
     */
    @BindView(R.id.horizontal_scroll)
    CustomHorizontalScrollView mHorizontalScroll;

    /**
     * Progress scale from 0 to mSeekMax spread over the whole timeline duration, not over one
     * clip.
     */
    @BindView(R.id.seek_bar)
    SeekBar mSeekBar;

    /**
     * Subtitle text and style editor; shown while a sticker is added or edited, and its hide
     * callback commits the typed text.
     */
    @BindView(R.id.edit_subtitle_view)
    EditSubTitleView mEditSubTitleView;

    /**
     * Draws the text stickers over the video and shows each only within its own pixel range on the
     * timeline.
     */
    @BindView(R.id.sv_subTitle_view)
    StickerView mStickerView;

    /**
     * Frame around the player; resized to the video's aspect ratio on the first size report and
     * scaled by the fullscreen animations.
     */
    @BindView(R.id.fl_PlayView)
    FrameLayout PlayFrameLayout;

    /**
     * Label for the chosen export resolution; tapping it opens the resolution dialog.
     */
    @BindView(R.id.tv_export_res)
    TextView mExportRes;

    /**
     * Controls strip that is only visible in fullscreen; while it is not visible the progress
     * refresh runs every 10 ms.
     */
    @BindView(R.id.control_layout)
    RelativeLayout mControlLayout;

    @BindView(R.id.edit_add_source)
    AppCompatImageView mEditAddSource;

    @BindView(R.id.edit_action_next)
    AppCompatImageView mEditActionNext;

    @BindView(R.id.edit_action_previous)
    AppCompatImageView mEditActionPrevious;

    @BindView(R.id.indicator)
    View mIndicator;

    /**
     * Mirrors mTimeText; both show the same played time.
     */
    @BindView(R.id.tv_has_played)
    TextView mHasPlayed;

    /**
     * Mirrors mTotalTime; both are refreshed from presenter.getTotalDuration after each load, trim
     * or removal.
     */
    @BindView(R.id.tv_duration)
    TextView mDuration;
    @BindView(R.id.edit_skip_previous)
    AppCompatImageView mEditSkipPrevious;
    @BindView(R.id.edit_skip_next)
    AppCompatImageView mEditSkipNext;

    @BindView(R.id.scrollContainer)
    ViewGroup mLayoutContainer;

    @BindView(R.id.tv_time_view)
    TextView mTimeText;

    @BindView(R.id.tv_time_total_view)
    TextView mTotalTime;
    //endregion

    //region local fields
    private AlertDialog.Builder mAlertBuilder;

    //记录当前选中的内容
    private TextSticker mEditingSticker;
    /**
     * Draft index read from the launch intent (default -1); it is returned under
     * draftDeleteIndexKey when the user picks the delete-draft button in onExportFailed.
     */
    private int mDraftIndex;

    /**
     * Clips shown on the timeline, in the same order as the child sources of mConcatSource.
     */
    private List<MediaMeta> mMediaList;
    /**
     * Saved subtitles delivered by onExportReady; buildSubTitleStickers turns each one into a
     * sticker and a track.
     */
    private List<SubTitle> mSubTitleList;

    /**
     * Both animators are built together and only once by prepareFullscreenAnimation, from the
     * frame sizes measured at the first fullscreen click.
     */
    private AnimatorSet mFullscreenAnimator;
    private AnimatorSet mZoomOutAnimator;
    /**
     * Length of both fullscreen animations, taken from the platform's medium animation time in
     * init.
     */
    private int mAnimDuration;

    /**
     * Created in initMediaList and set to null in onDestroy; methods that can run outside those
     * bounds check for null first.
     */
    private SimpleExoPlayer mPlayer;
    /**
     * One child source per clip; the code treats child (window) index i as matching
     * presenter.getOperationBean2(i) and adds or removes children in step with the presenter's
     * list.
     */
    private ConcatenatingMediaSource mConcatSource;
    /**
     * Start of the current window on the edited timeline, as computed by updateTimeline;
     * updateProgressBar adds it to the clip-relative position.
     */
    private long mCurrentWindowStartMs;

    /**
     * Pixels of timeline per millisecond, set as mDefaultWidth / mSeekMax; if dpToPx(50f) returned
     * 150, this is 0.15, so 10 s of video spans 1500 px of scroll.
     */
    private float mPxPerMs;

    private int mDefaultWidth;
    private ProgressDialog mLoadingDialog;
    private ProgressDialog mExportProgressDialog;
    /**
     * Bound to updateProgressBar in init; every post goes through updateProgressBar after it
     * removes pending copies, so at most one refresh is queued at a time.
     */
    private Runnable mProgressRunnable;

    /**
     * Set by a long press on a subtitle track; while it is above zero, timeline scrolling seeks to
     * the subtitle width instead of to the scroll offset.
     */
    private int mSubtitleOffset;
    /**
     * Fallback refresh delay used when the playback speed is not positive.
     */
    private long mUpdateDelayMs = 500;
    private String mFilePath;

    //字幕是否加载完成
    private boolean mDataLoaded;
    /**
     * Reused by updateTimeline for each window lookup instead of allocating a new Window per call.
     */
    private final Timeline.Window mTimelineWindow = new Timeline.Window();
    /**
     * Makes the first READY state after prepare jump to the trim start of the current clip;
     * cleared on that first READY.
     */
    private boolean mNeedSeekToTrim = true;
    /**
     * Used as the seek bar maximum and as the divisor in mPxPerMs, so changing it rescales both
     * the bar and the timeline.
     */
    private int mSeekMax = 1000;
    /**
     * Texts of the stickers that have tracks; passed whole to setSubTitles, and the last entry is
     * dropped again when a new subtitle is rejected.
     */
    private List<String> mSubTitleNames = new ArrayList<>();
    /**
     * Created while the activity is constructed on the main thread, so the handler delivers on the
     * main looper; background and export callbacks post to it to touch views.
     */
    private MessageHandler mHandler = new MessageHandler(this);
    /**
     * Export resolution choice: 0 is labelled 1080P and 1 is labelled 720P; passed to
     * presenter.exportVideo.
     */
    private int mResolutionIndex = 0;
    /**
     * True while the user drags the seek bar, so updateProgressBar does not overwrite the dragged
     * position.
     */
    private boolean mIsSeeking = false;
    /**
     * True between onStickerEdit and the next applySubTitleText, telling that method to update an
     * existing sticker rather than add a new one.
     */
    private boolean mIsEditingSubTitle;
    /**
     * Text of the sticker opened for editing, restored into the editor when it is shown.
     */
    private String mSubTitleText;

    /**
     * Carries work from other threads onto the main thread for this activity, holding it through a
     * weak reference so a queued message does not keep a closed screen in memory; what 0 ends
     * subtitle loading and what 1 carries export progress in arg1.
     */
    static class MessageHandler extends Handler {
        WeakReference<EditActivity> activityRef;

        MessageHandler(EditActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message that arrives after the activity has been collected is dropped.
            EditActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 0:
                        // Set before buildSubTitleStickers and onHideProgress because
                        // onHideProgress only hides the loading dialog once this flag is true.
                        activity.mDataLoaded = true;
                        activity.buildSubTitleStickers();
                        activity.onHideProgress();
                        break;
                    case 1:
                        // Progress is ignored unless showMessage has created the dialog and it is
                        // still showing.
                        if (activity.mExportProgressDialog != null && activity.mExportProgressDialog.isShowing()) {
                            activity.mExportProgressDialog.setProgress(msg.arg1);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Trim callbacks from the timeline; only onEditSegment acts, the others are empty or only log.
     */
    private VideoEditListener mVideoEditListener = new VideoEditListener() {
        @Override
        public void onEditStart() {

        }

        @Override
        public void onEditProgress(MediaMeta mediaMeta, long startMs, long endMs) {
            Logger3.debugTagged(TAG, "onTrimUpdated: " + mediaMeta.getMediaInformation().getPath() + " start " + startMs + ", end = " + endMs);
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onEditSegment(MediaMeta mediaMeta, long startMs, long endMs, int thumbsTotalCount, int startIndex) {
            Logger3.debugTagged(TAG, "onTrimEnd: start " + startMs + ", end = " + endMs);
            // Applies the trimmed range to the current clip and refreshes durations, then the
            // subtitle track widths are updated for the changed timeline.
            applyTrim(startMs, endMs, thumbsTotalCount, startIndex);
            mHorizontalScroll.updateSubTitleWidths();
        }

        @Override
        public void onEditFinish() {

        }
    };

    private boolean mSeekToStart = false;
    private boolean mWasAtEnd = false;

    /**
     * Fits PlayFrameLayout and the background view to the video's aspect ratio inside the frame's
     * measured size, and passes both the video and the displayed size to the presenter.
     */
    private final Player.Listener mVideoListener = new Player.Listener() {
        @Override
        public void onVideoSizeChanged(VideoSize videoSize) {
            int width = videoSize.width;
            int height = videoSize.height;
            presenter.videoWidth = width;
            presenter.videoHeight = height;
            int preWidth = PlayFrameLayout.getMeasuredWidth();
            int preHeight = PlayFrameLayout.getMeasuredHeight();

            // Landscape video keeps the frame width and derives the height, otherwise the width is
            // derived; for a 1080x1920 frame and a 1920x1080 video, height = 1080*1080/1920 = 607
            // (integer division), and for a 1080x800 frame and a 1080x1920 video, width =
            // 1080*800/1920 = 450.
            if (width > height) {
                preHeight = height * preWidth / width;
            } else {
                preWidth = width * preHeight / height;
            }

            final Size size = new Size(preWidth, preHeight);

            // Layout params are changed in a posted task so they are applied outside the current
            // callback; the background view is given the same size as the frame.
            PlayFrameLayout.post(() -> {
                ConstraintLayout.LayoutParams paramsFrameLayout = (ConstraintLayout.LayoutParams) PlayFrameLayout.getLayoutParams();
                paramsFrameLayout.width = size.getWidth();
                paramsFrameLayout.height = size.getHeight();
                PlayFrameLayout.setLayoutParams(paramsFrameLayout);

                ConstraintLayout.LayoutParams paramsBackground = (ConstraintLayout.LayoutParams) mVideoBackGroundView.getLayoutParams();
                paramsBackground.width = paramsFrameLayout.width;
                paramsBackground.height = paramsFrameLayout.height;
                mVideoBackGroundView.setLayoutParams(paramsBackground);

                presenter.viewWidth = size.getWidth();
                presenter.viewHeight = size.getHeight();
            });

            // The listener removes itself after the first size report, so later size changes leave
            // the layout as it is.
            mPlayer.removeListener(this);
        }
    };

    private final Player.Listener mPlayerEventListener = new Player.Listener() {

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            // Any timeline change, such as a clip added or removed, recomputes where the current
            // window starts.
            updateTimeline();
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            updateProgressBar();
            // At the end of the last clip, pausePlayback clears playWhenReady and swaps the icons
            // back to play; togglePlayback then sees STATE_ENDED and restarts from the first clip.
            if (playbackState == Player.STATE_ENDED) {
                pausePlayback();
            }
            if (playbackState == Player.STATE_READY) {
                if (mNeedSeekToTrim) {
                    // Cleared before seeking so the READY state that follows the seek does not
                    // seek again.
                    mNeedSeekToTrim = false;
                    OperationBean bean = presenter.getOperationBean2(mPlayer.getCurrentWindowIndex());
                    if (bean != null && bean.isNeedTrim()) {
                        mPlayer.seekTo(bean.getTrimBean().getStartMs());
                    }
                }

                // Set by togglePlayback when restarting from the end; playback resumes only once
                // the seek back to the first clip's trim start has reached READY.
                if (mSeekToStart) {
                    startPlayback();
                    mSeekToStart = false;
                }
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            updateProgressBar();
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onPositionDiscontinuity(int reason) {
            updateTimeline();
            // When the player moves into the next clip by itself, it is sent to that clip's trim
            // start so trimmed-off heads are skipped; updateTimeline runs first so the window
            // start offset is current.
            if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION) {
                OperationBean bean = presenter.getOperationBean2(mPlayer.getCurrentWindowIndex());
                if (bean != null && bean.isNeedTrim()) {
                    mPlayer.seekTo(bean.getTrimBean().getStartMs());
                }
            }
        }
    };

    /**
     * Analytics listener with no active callbacks; seek start events are ignored.
     */
    private final AnalyticsListener mAnalyticsListener = new AnalyticsListener() {
        @Override
        public void onSeekStarted(EventTime eventTime) {
            //ignore
        }
    };

    private final SeekBar.OnSeekBarChangeListener mSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
        // Remembers whether playback was running when a drag began so it can be resumed when the
        // drag ends.
        private boolean wasPlaying = false;

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            //ignore when progress caused by system
            if (!fromUser) {
                return;
            }

            // Maps progress to timeline time with the multiplication done first in long; total
            // 60000 ms at progress 250 of 1000 gives 15000 ms.
            long timeMs = presenter.getTotalDuration() * progress / seekBar.getMax();

            mHasPlayed.setText(TimeFormatUtils.formatMinutesSeconds(timeMs));
            mTimeText.setText(TimeFormatUtils.formatMinutesSeconds(timeMs));

            // The position passed to the presenter is on the whole edited timeline, not inside one
            // clip.
            presenter.seekToPosition(mPlayer, timeMs);

            // Keeps the timeline under the playhead; 15000 ms at 0.15 px/ms scrolls to 2250 px.
            mHorizontalScroll.scrollToPosition((int) (mPxPerMs * timeMs), 0);
            // During a drag this returns at once because mIsSeeking is set, so the seek bar keeps
            // the dragged value.
            updateProgressBar();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mIsSeeking = true;
            if (mPlayer.isPlaying()) {
                pausePlayback();
                wasPlaying = true;
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mIsSeeking = false;
            if (wasPlaying) {
                wasPlaying = false;
                startPlayback();
            }
        }
    };

    /**
     * Bottom bar actions; clip and audio buttons do nothing here.
     */
    private EditBottomBar.OnEditBarListener mBottomBarListener = new EditBottomBar.OnEditBarListener() {

        @Override
        public void onClipClick() {
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onDeleteClick() {
            mHorizontalScroll.deleteSelected();
        }

        @Override
        public void onAudioClick() {

        }

        @Override
        public void onSubtitleClick() {
            // Editing a subtitle always starts from a paused player.
            if (mPlayer.isPlaying()) {
                pausePlayback();
            }
            // The sticker count is capped at five; a sixth subtitle only shows a toast.
            if (mStickerView.getStickerCount() == 5) {
                Toast.makeText(EditActivity.this, getString(R.string.video_editor_subtitle_more_than), Toast.LENGTH_SHORT).show();
                return;
            }

            // New subtitles can be added only after saved subtitles have loaded and while the
            // editor is closed; otherwise the click does nothing.
            if (mDataLoaded && mEditSubTitleView.getVisibility() == View.GONE) {
                mEditSubTitleView.setVisibility(View.VISIBLE);
                TextStyleBean textStyleBean = new TextStyleBean();
                GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_video_editor_sticker_transparent);

                //字幕默认属性
                drawable.setColor(EditorUtils.getStyleColor(textStyleBean, 1));
                int defaultX;
                // Scroll offsets under 3 px snap to 0 so a subtitle added at the very start begins
                // at time zero; the same snap is used when saved subtitles are rebuilt.
                if(mHorizontalScroll.getScrollX()<3){
                    defaultX = 0;
                }else {
                    defaultX = mHorizontalScroll.getScrollX();
                }
                // The new sticker starts at the current scroll pixel with the default text and
                // default style colors; its end pixel is not set here.
                TextSticker textOverlayView = new TextSticker.Builder(EditActivity.this, textStyleBean, drawable)
                        .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                        .setText(TextDefaults.DEFAULT_SUBTITLE_TEXT)
                        .setColor(EditorUtils.getStyleColor(textStyleBean, 0))
                        .setMinValue(defaultX)
                        .build().fitTextToBounds();

                // The sticker is only shown and loaded into the editor here; it becomes a track
                // and a presenter record when the editor hides and applySubTitleText runs.
                mStickerView.addSticker(textOverlayView);
                mStickerView.setStickerListener(mStickerListener);
                mEditSubTitleView.setValueBySticker(textOverlayView);
                // Sticker dragging is turned off while the editor is open and turned back on when
                // it hides or a move ends.
                mStickerView.setEditable(false);
            }
        }
    };

    private EditSubTitleView.EnterListener mSubTitleEnterListener = new EditSubTitleView.EnterListener() {
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onEnter(String text) {
            // The entered text is not used here; only the editor is hidden.
            mEditSubTitleView.setVisibility(View.GONE);
        }
    };

    private StickerView.StickerListener mStickerListener = new StickerView.StickerListener() {
        @Override
        public void onStickerSelected(@NonNull StickerItem sticker) {
            // Keeps the editor text in step with the sticker just selected on the video.
            mEditSubTitleView.setText(((TextSticker) sticker).getText());
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onStickerRemoved(@NonNull StickerItem sticker) {
            // Removing a sticker on the video also removes its track and its presenter record.
            removeStickerWithRecord(sticker);
        }
    };

    private CustomHorizontalScrollView.SubTitleListener mScrollListener = new CustomHorizontalScrollView.SubTitleListener() {
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onSubTitleClicked(int index) {
            // The index is added to the current scroll offset, so it is treated as a pixel
            // distance along the timeline.
            mHorizontalScroll.scrollToPosition(mHorizontalScroll.getScrollX() + index, 0);
        }

        @Override
        public void onSubTitleAdded(String name) {
            // The track name is written as the font name of the last sticker in the list; that
            // font name is the key removeStickerWithRecord and applySubTitleText use to reach the
            // matching track.
            List<StickerItem> list = mStickerView.getStickers();
            TextSticker view = (TextSticker) list.get(list.size() - 1);
            view.setFontName(name);
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onSubTitleDeleted(View view) {
            // After a track is deleted, the flag set in onSubTitleSelected is cleared and stickers
            // can be dragged again.
            mHorizontalScroll.subTitlesDirty = false;
            mStickerView.setEditable(true);
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onSubTitleSelected(View view) {
            if (mPlayer.isPlaying()) {
                pausePlayback();
            }
            mStickerView.setEditable(false);
            // Selecting a track pauses playback, locks sticker dragging and sets subTitlesDirty,
            // which onSubTitleDeleted clears again.
            mHorizontalScroll.subTitlesDirty = true;
            if (view instanceof SubTitleContainer) {
                // Only SubTitleContainer views carry the sticker name in their tag, so other views
                // leave the current selection unchanged.
                mStickerView.selectSticker((String) view.getTag());
            }
            // Remembered for applySubTitleText, which rebinds this sticker when an edit of its
            // text is committed.
            mEditingSticker = (TextSticker) mStickerView.getCurrentSticker();
        }

        @Override
        public void onSubTitleResized(String name, int resizePx) {
            List<StickerItem> list = mStickerView.getStickers();
            // Applies to the sticker whose track name matches the resized subtitle.
            TextSticker textOverlayView = (TextSticker) list.get(mStickerView.findStickerIndex(name));
            // The resized track's new size in pixels becomes the sticker's end pixel on the
            // timeline.
            textOverlayView.setMaxValue(resizePx);
        }

        @Override
        public void onSubTitleLongPressed(int offset) {
            // A long press stores the offset that switches timeline scrolling to seek by subtitle
            // width.
            mSubtitleOffset = offset;
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onSubTitleMoved(String name, int startPX, int endPX, int moveEdge) {
            // The sticker's range and the presenter's record move together, and playback is paused
            // while a track is dragged.
            mStickerView.moveSticker(name, startPX, endPX);
            presenter.updateSubTitlePosition(name, startPX, endPX);
            if (mPlayer.isPlaying()) {
                pausePlayback();
            }
            // moveEdge 0 follows the start edge and 1 the end edge, scrolling and seeking to that
            // edge; other values move the range without seeking. A start edge at 3000 px with 0.15
            // px/ms seeks to 20000 ms.
            if (moveEdge == 0) {
                mHorizontalScroll.scrollToPosition(startPX, 0);
                long timeMs = (long) (startPX / mPxPerMs);
                presenter.seekToPosition(mPlayer, timeMs);
                mStickerView.updateStickerPosition(startPX, mFilePath);
            } else if (moveEdge == 1) {
                mHorizontalScroll.scrollToPosition(endPX, 0);
                long timeMs = (long) (endPX / mPxPerMs);
                presenter.seekToPosition(mPlayer, timeMs);
                mStickerView.updateStickerPosition(endPX, mFilePath);
            }
        }

        @Override
        public void onNoSpaceForSubTitle() {
            // When the timeline is too short for the subtitle, an error toast is shown and the
            // sticker move is undone.
            onError(getString(R.string.video_editor_duration_less));
            mStickerView.cancelMove();
        }
    };

    private EditSubTitleView.TextStyleListener mTextRefreshListener = new EditSubTitleView.TextStyleListener() {
        @Override
        public void onTextStyleChanged(TextStyleBean bean, TextStyler textStyler, String text) {
            // Style changes apply to the view's current sticker and are skipped when there are no
            // stickers.
            if (mStickerView.getStickerCount() != 0) {
                TextSticker textOverlayView = (TextSticker) mStickerView.currentSticker;

                TextStyleHolder holder = new TextStyleHolder();
                holder.setStyleApplier(textStyler);
                holder.applyStyle(bean, textOverlayView, EditActivity.this, text);
                mStickerView.invalidate();
            }
        }
    };

    private StickerView.StickerMoveListener mStickerMoveListener = new StickerView.StickerMoveListener() {
        @Override
        public void onStickerMoved(StickerItem sticker) {
            // Moving or scaling a sticker on the video rebinds it in the presenter so the stored
            // subtitle follows its new geometry.
            presenter.bindSubTitle(sticker);
        }

        @Override
        public void onStickerScaled(StickerItem sticker) {
            presenter.bindSubTitle(sticker);
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onStickerSelected(StickerItem sticker) {
            // Selecting a sticker on the video selects its track on the timeline.
            mHorizontalScroll.onStickerSelected(sticker);
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onStickerMoveEnd() {
            // At the end of a move the selected sticker becomes current, the editor is closed, the
            // track selection is cleared, and the border is hidden before redrawing.
            TextSticker textOverlayView = mStickerView.getSelectedSticker();
            mStickerView.currentSticker = textOverlayView;
            if (mEditSubTitleView.getVisibility() == View.VISIBLE) {
                mEditSubTitleView.setVisibility(View.GONE);
            }
            mHorizontalScroll.resetSubTitleSelection();
            mStickerView.showBorder = false;
            mStickerView.setEditable(true);
            mStickerView.invalidate();
        }
    };

    private EditSubTitleView.KeyboardListener mKeyboardListener = new EditSubTitleView.KeyboardListener() {
        @Override
        public void onKeyboardOpen(EditText et) {
            // Hides the soft keyboard from the given EditText's window; a missing input manager is
            // skipped.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
            }
        }

        @Override
        public void onKeyboardClose(EditText et) {

        }
    };

    private EditSubTitleView.EditViewStatusListener mEditViewStatusListener = new EditSubTitleView.EditViewStatusListener() {

        @Override
        public void onEditViewShown() {
            // Showing the editor draws the sticker border and restores the text cached by
            // onStickerEdit.
            mStickerView.showBorder = true;
            mStickerView.invalidate();
            mEditSubTitleView.setText(mSubTitleText);
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onEditViewHidden(String text) {
            // Hiding the editor commits its text first, then clears the track selection, hides the
            // border and re-enables dragging.
            applySubTitleText(text);
            mHorizontalScroll.resetSubTitleSelection();
            mStickerView.showBorder = false;
            mStickerView.setEditable(true);
            mStickerView.invalidate();
        }
    };

    private StickerView.StickerEditListener mStickerEditListener = new StickerView.StickerEditListener() {
        @Override
        public void onStickerEdit(StickerItem sticker) {
            // A null sticker is ignored; otherwise the editor opens in edit mode with the
            // sticker's text and style.
            if (sticker != null) {
                mIsEditingSubTitle = true;
                mSubTitleText = ((TextSticker) sticker).getText();
                mEditSubTitleView.setVisibility(View.VISIBLE);
                mEditSubTitleView.setText(mSubTitleText);
                mEditSubTitleView.setValueBySticker(sticker);
            }
        }

        @Override
        public void onStickerCopy(StickerItem sticker) {
            //ignore
        }
    };

    /**
     * Rebuilds one TextSticker and one timeline track per saved subtitle, restoring text, colors,
     * stroke, pixel range, position, scale, rotation and center, then installs all stickers at
     * once. It reads the sticker view's current width and height for the center point, so the
     * result depends on that view having been laid out; it runs from handler message 0 after the
     * one-second wait in loadSubTitlesDelayed.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void buildSubTitleStickers() {
        List<StickerItem> stickers = new ArrayList<>();
        for (int i = 0; i < mSubTitleList.size(); i++) {
            SubTitle x = mSubTitleList.get(i);
            TextStyleBean textStyleBean = new TextStyleBean();
            GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_video_editor_sticker_transparent);
            drawable.setColor(x.getBgColor());
            TextSticker textOverlayView;
            int startX;
            if(x.getStartPX()<3){
                startX = 0;
            }else {
                startX = x.getStartPX();
            }
            textOverlayView = new TextSticker.Builder(EditActivity.this, textStyleBean, drawable)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .setText(x.getText())
                    .setColor(x.getTextColor())
                    .setMinValue(startX)
                    .setMaxValue(x.getEndPX())
                    .setStrokeWidth(x.getStroke())
                    .setFontName(x.tag)
                    .build().fitTextToBounds();

            textOverlayView.setMaxLines(x.getBgColor());
            textOverlayView.setPosition(x.getInitX(), x.getInitY());
            textOverlayView.setScale(x.getScale());
            textOverlayView.setRotation(x.getAngle());
            // The saved mid point is paired with the center of the sticker view as it is now.
            textOverlayView.setCenterPoints(new PointF(x.getMidX(), x.getMidY()), new PointF(mStickerView.getWidth() / 2, mStickerView.getHeight() / 2));
            textOverlayView.setStrokeColor(x.getStrokeColor());
            stickers.add(textOverlayView);

            mStickerView.setStickerListener(mStickerListener);
            // Saved texts are added to mSubTitleNames so later setSubTitles calls include the
            // subtitles already on the timeline.
            mSubTitleNames.add(x.getText());

            // The track is added with the pixel range the sticker ended up with after the snap
            // applied above.
            mHorizontalScroll.addSubTitle(mSubTitleList.get(i), mScrollListener, textOverlayView.getMinValue(), textOverlayView.getMaxValue());
        }
        // The whole list replaces the sticker view's content in a single call after the loop.
        mStickerView.setStickers(stickers);
    }

    /**
     * Reads the close button's top margin from the layout once, so each insets pass adds the inset
     * to that base instead of to the previous result.
     */
    private void initListeners() {
        final ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) mEditClose.getLayoutParams();
        final int topMargin = margins.topMargin;
        ViewCompat.setOnApplyWindowInsetsListener(mContainer, (view, windowInsets) -> applyWindowInsets(topMargin, view, windowInsets));
    }

    /**
     * Builds one progressive source per clip from its content URI, in list order, so array index
     * matches the clip's window index; a null list yields null.
     */
    private MediaSource[] createMediaSources(List<MediaMeta> list) {
        if (list == null) {
            return null;
        }
        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(this, Util.getUserAgent(this, "video-editor"));
        MediaSource[] mediaSourceArray = new MediaSource[list.size()];
        for (int i = 0; i < list.size(); i++) {
            Uri contentUri = list.get(i).getContentUri();
            mediaSourceArray[i] = new ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(MediaItem.fromUri(contentUri));
        }
        return mediaSourceArray;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void removeStickerWithRecord(StickerItem sticker) {
        // Only text stickers are linked to tracks; the font name keys both the timeline track and
        // the presenter record.
        if (sticker instanceof TextSticker) {
            String removed = ((TextSticker) sticker).getFontName();
            mHorizontalScroll.removeSubTitle(removed);
            presenter.removeSubTitle(removed);
            if (mEditSubTitleView.getVisibility() == View.VISIBLE) {
                mEditSubTitleView.setVisibilityAndClear(View.GONE, true);
            }
        }
    }

    /**
     * Removes the track and the presenter record for a name; null or empty names are skipped.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void removeSubTitle(String name) {
        if (!TextUtils.isEmpty(name)) {
            mHorizontalScroll.removeSubTitle(name);
            presenter.removeSubTitle(name);
            if (mEditSubTitleView.getVisibility() == View.VISIBLE) {
                mEditSubTitleView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Measures the player frame and the usable container area in container coordinates and builds
     * both fullscreen animators from them; returns at once when they already exist. A 540x304
     * frame in a 1080x1920 area gives scale 2.0, scaled height 608, top (1920-608)>>1 = 656 and
     * bottom 1264.
     */
    private void prepareFullscreenAnimation() {
        if (mFullscreenAnimator != null) {
            return;
        }
        final Rect startFrame = new Rect();
        final Rect finalFrame = new Rect();
        final Rect usableFrame = new Rect();
        final Point containerOffset = new Point();
        PlayFrameLayout.getGlobalVisibleRect(startFrame);
        findViewById(R.id.container).getGlobalVisibleRect(usableFrame, containerOffset);
        startFrame.offset(-containerOffset.x, -containerOffset.y);
        usableFrame.offset(-containerOffset.x, -containerOffset.y);
        finalFrame.offset(-containerOffset.x, -containerOffset.y);
        float scale = usableFrame.width() * 1.0f / startFrame.width();
        float height = startFrame.height() * scale;
        finalFrame.left = 0;
        finalFrame.top = ((usableFrame.height() - (int) height) >> 1);
        finalFrame.right = usableFrame.width();
        finalFrame.bottom = (int) (height + finalFrame.top);
        // Pivots at the top-left corner, so scaling grows right and down from the X and Y
        // positions the animators move.
        PlayFrameLayout.setPivotX(0f);
        PlayFrameLayout.setPivotY(0f);
        mVideoBackGroundView.setPivotX(0f);
        mVideoBackGroundView.setPivotY(0f);

        createEnterFullscreenAnimator(startFrame, finalFrame, usableFrame, scale);
        createExitFullscreenAnimator(startFrame, finalFrame, usableFrame, scale);

    }

    /**
     * Sets the seek bar range to mSeekMax and attaches the drag listener.
     */
    private void setupSeekBar() {
        mSeekBar.setMax(mSeekMax);
        mSeekBar.setOnSeekBarChangeListener(mSeekBarListener);
    }

    /**
     * Waits one second on a background thread, then posts message 0 so subtitles are built on the
     * main thread; mDataLoaded stays false in the meantime.
     */
    private void loadSubTitlesDelayed() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mDataLoaded = false;
                    Thread.sleep(1000);
                    mHandler.sendEmptyMessage(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Stops playback through playWhenReady and shows the play icon on both play buttons.
     */
    private void pausePlayback() {
        mPlayer.setPlayWhenReady(false);
        mEditPlay.setImageResource(R.drawable.ic_video_editor_play_arrow);
        mControllerPlay.setImageResource(R.drawable.ic_video_editor_play_arrow);
    }

    /**
     * Updates seek bar, time labels, timeline scroll and sticker visibility from the player
     * position, enforces each clip's trim end, and re-posts itself while playing. The refresh
     * delay is the seek bar width in dp divided by playback speed, so a wider bar refreshes less
     * often.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void updateProgressBar() {
        if (mIsSeeking || mPlayerView == null) {
            return;
        }
        mPlayerView.removeCallbacks(mProgressRunnable);
        // 刷新间隔按进度条宽度和播放速度计算
        long mediaTimeUpdatePeriodMs = (long) (mSeekBar.getWidth() / getResources().getDisplayMetrics().density);
        float playbackSpeed = mPlayer.getPlaybackParameters().speed;
        long mediaTimeDelayMs;
        if (playbackSpeed > 0) {
            mediaTimeDelayMs = (long) (mediaTimeUpdatePeriodMs / playbackSpeed);
        } else {
            mediaTimeDelayMs = mUpdateDelayMs;
        }
        if (mControlLayout.getVisibility() != View.VISIBLE) {
            mediaTimeDelayMs = 10;
        }
        long position = mPlayer.getCurrentPosition();
        OperationBean bean = presenter.getOperationBean2(mPlayer.getCurrentWindowIndex());
        // Cleared on every pass, so it stays true only after the pass that paused at the last trim
        // end.
        mWasAtEnd = false;
        boolean reachedEnd = false;

        if (bean != null && bean.isNeedTrim()) {
            // Within one refresh delay of the trim end, playback jumps to the next window at its
            // trim start (or 0 if it has no trim) and skips this round's UI update; with no next
            // window the end is flagged instead.
            if (Math.abs(bean.getTrimBean().getEndMs() - position) < mediaTimeDelayMs) {
                int nextWindowIndex = mPlayer.getNextWindowIndex();
                if(nextWindowIndex!=C.INDEX_UNSET){
                    OperationBean nextBean = presenter.getOperationBean2(nextWindowIndex);
                    long seekTo = nextBean!=null && nextBean.isNeedTrim()? nextBean.getTrimBean().getStartMs() : 0;
                    mPlayer.seekTo(nextWindowIndex, seekTo);
                    mPlayerView.postDelayed(mProgressRunnable, mediaTimeDelayMs);
                    return;
                }
                reachedEnd = true;
            }
            // Makes the position relative to the trim start; a clip trimmed to 2000–8000 ms
            // playing at 5000 ms is 3000 ms in.
            position -= bean.getTrimBean().getStartMs();
        }

        // Adds the clip's start on the timeline; 3000 ms in a clip that starts at 10000 ms gives
        // 13000 ms.
        position += mCurrentWindowStartMs;
        // Views are drawn one delay ahead of the player, so with a 200 ms delay they show 13200
        // ms.
        mSeekBar.setProgress(progressFromTime(position + mediaTimeDelayMs));
        mHasPlayed.setText(TimeFormatUtils.formatMinutesSeconds(position + mediaTimeDelayMs));
        mTimeText.setText(TimeFormatUtils.formatMinutesSeconds(position + mediaTimeDelayMs));
        int scrollerPos = (int) (mPxPerMs * (position + mediaTimeDelayMs));
        Log.d("updateProgressBar", "pxPerMs:" + mPxPerMs + " position:" + position + " delayMs:" + mediaTimeDelayMs);
        mHorizontalScroll.scrollToPosition(scrollerPos, 0);
        // Sticker visibility uses the same scroll pixel as the timeline.
        mStickerView.updateStickerPosition(scrollerPos, mFilePath);
        // The loop only continues while playing; state and playing-changed callbacks start it
        // again.
        if (mPlayer.isPlaying()) {
            mPlayerView.postDelayed(mProgressRunnable, mediaTimeDelayMs);
        }
        // The pause comes after the UI update so the last position is still shown, and mWasAtEnd
        // makes togglePlayback restart from the beginning.
        if (reachedEnd) {
            mWasAtEnd = true;
            pausePlayback();
        }
    }

    /**
     * Sums the edited durations of all windows before the current one into mCurrentWindowStartMs,
     * then refreshes progress. The start stays 0 if a window has no presenter entry or an unknown
     * duration before the current window is reached.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void updateTimeline() {
        if (mPlayer == null) {
            return;
        }

        long windowStartUs = 0L;
        mCurrentWindowStartMs = 0L;
        Timeline timeline = mPlayer.getCurrentTimeline();
        if (!timeline.isEmpty()) {
            int currentWindowIndex = mPlayer.getCurrentWindowIndex();
            final int lastWindowIndex = timeline.getWindowCount() - 1;
            for (int i = 0; i <= lastWindowIndex; i++) {
                OperationBean bean = presenter.getOperationBean2(i);
                if (bean == null) {
                    break;
                }
                if (i == currentWindowIndex) {
                    mCurrentWindowStartMs = C.usToMs(windowStartUs);
                    break;
                }
                timeline.getWindow(i, mTimelineWindow);
                if (mTimelineWindow.durationUs == C.TIME_UNSET) {
                    break;
                }
                // Trimmed clips count their trim length (multiplied by 1000 to join the
                // microsecond sum), untrimmed ones their full window length; a 4000 ms trim
                // followed by a 6 s clip puts window 2 at 10000 ms.
                long duration = bean.isNeedTrim() ? bean.getTrimBean().getTrimDuration() * 1000 : mTimelineWindow.durationUs;
                windowStartUs += duration;
            }
        }

        updateProgressBar();
    }

    private void loadMediaList(List<MediaMeta> list) {
        initMediaList(list);
    }

    /**
     * Removes the player child at the given index, then recomputes start offsets and both duration
     * labels.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onTaskCount(int index) {
        mConcatSource.removeMediaSource(index);
        updateTimeline();

        mDuration.setText(TimeFormatUtils.formatMinutesSeconds(presenter.getTotalDuration()));
        mTotalTime.setText(TimeFormatUtils.formatMinutesSeconds(presenter.getTotalDuration()));
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onExportReady(List<MediaMeta> mediaList, List<SubTitle> sList, boolean exist4K) {
        // A warning toast only; loading continues.
        if (exist4K) {
            onError(getString(R.string.video_editor_portrait_video_warning));
        }

        if (mediaList == null || mediaList.size() == 0) {
            finish();
        }

        // Posted to the player view so initMediaList runs on the main thread after the views are
        // attached.
        mPlayerView.post(() -> loadMediaList(mediaList));

        // With no saved subtitles, loading is marked done at once; otherwise subtitles are rebuilt
        // after the delay.
        if (sList == null || sList.size() == 0) {
            mDataLoaded = true;
            onHideProgress();
            return;
        }
        mSubTitleList = sList;
        loadSubTitlesDelayed();
    }

    /**
     * Appends newly added clips to the existing player source and the timeline and refreshes
     * durations; needs mConcatSource to exist from initMediaList, and an empty list changes
     * nothing.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onMediaMetasLoaded(List<MediaMeta> mediaList) {
        if (mediaList == null || mediaList.isEmpty()) {
            return;
        }
        mConcatSource.addMediaSources(Arrays.asList(createMediaSources(mediaList)));
        mHorizontalScroll.appendTracks(mediaList);
        updateTimeline();
        mDuration.setText(TimeFormatUtils.formatMinutesSeconds(presenter.getTotalDuration()));
        mTotalTime.setText(TimeFormatUtils.formatMinutesSeconds(presenter.getTotalDuration()));
        mHorizontalScroll.updateSubTitleWidths();
        onHideProgress();
    }

    /**
     * Forces the progress bar to 100 through the handler, then on the main thread refreshes the
     * gallery for the output file on success, dismisses the progress dialog and shows the success
     * dialog or the failure toast; it stops before any dialog when the activity is finishing or
     * destroyed.
     */
    @Override
    public void setLoading(final boolean isSuccess) {
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = 100;
        mHandler.sendMessage(msg);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isSuccess) {
                    TVUEngine.refresh_google_gallary(TextDefaults.outputPath);
                    Logger3.debugTagged(TAG, "hideLoadingDialog:export file -->" + TextDefaults.outputPath);
                } else {
                    Logger3.debugTagged(TAG, "hideLoadingDialog:export failed -->" + TextDefaults.outputPath);
                }
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (mExportProgressDialog != null && mExportProgressDialog.isShowing()) {
                    mExportProgressDialog.dismiss();
                }
                if (isSuccess) {
                    showExportSuccessDialogInternal();
                } else {
                    onExportStart();
                }
            }
        });
    }

    /**
     * Shows the export-failed toast; setLoading calls it when the export did not succeed.
     */
    @Override
    public void onExportStart() {
        Toast.makeText(this, getString(R.string.video_editor_export_failed), Toast.LENGTH_LONG).show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_editor_edit_activity;
    }

    @Override
    protected void injectComponent(ApplicationProvider applicationProvider) {
        // Fills in the injected fields, including the presenter, before it is used.
        EditActivityInjector.builder()
                .applicationProvider(applicationProvider)
                .dependencyModule(new DependencyModule(this))
                .build()
                .inject(this);
    }

    /**
     * Wraps the picked items in an intent under "data", flags it with EXTRA_ADD_NEW_FILE and hands
     * it to the presenter; a null result does nothing.
     */
    @Override
    protected void onMediaSelected(List<LocalMedia> resultList) {
        if (resultList != null) {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) resultList);
            intent.putExtra(EXTRA_ADD_NEW_FILE, true);
            presenter.handleIntent(intent);
        }
    }

    @Override
    public void onExportSuccess(String fileName) {
        // The gallery refresh runs on the calling thread; only the dialog work is moved to the
        // main thread.
        TVUEngine.refresh_google_gallary(fileName);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onHideProgress();
                showExportSuccessDialogInternal();
            }
        });
    }

    @Override
    public void onHideProgress() {
        // Hides only on the main thread, only when the dialog exists and only after subtitle
        // loading is done; the 500 ms sleep runs before hiding. hide() keeps the dialog object so
        // onShowProgress can show it again.
        if (mLoadingDialog != null && Looper.myLooper() == Looper.getMainLooper() && mDataLoaded) {//判断是否在主线程
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mLoadingDialog.hide();
        }
    }

    @Override
    public void onShowProgress(String message) {

        // Calls from other threads are ignored; the dialog is created lazily once, cannot be
        // cancelled by the user, and only its message changes between calls.
        if (Looper.myLooper() == Looper.getMainLooper()) {//判断是否在主线程

            if (mLoadingDialog == null) {
                mLoadingDialog = new ProgressDialog(this);
                mLoadingDialog.setCanceledOnTouchOutside(false);
                mLoadingDialog.setCancelable(false);
                mLoadingDialog.setTitle(getString(R.string.str_prompt));
                mLoadingDialog.setOnCancelListener(dialogInterface -> {

                });
            }
            mLoadingDialog.setMessage(message);
            mLoadingDialog.show();
        }
    }

    /**
     * Offers two exits that both set RESULT_OK and finish: cancel returns success true with index
     * -1, and the delete-draft button returns success false with mDraftIndex. The dialog cannot be
     * dismissed without choosing.
     */
    @Override
    public void onExportFailed() {
        onHideProgress();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Tip:")
                .setMessage(getString(R.string.video_editor_no_available_video_clip))
                .setNegativeButton(getString(R.string.video_editor_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.putExtra(VideoEditorActivity.isSuccessKey, true);
                        intent.putExtra(VideoEditorActivity.draftDeleteIndexKey, -1);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                })
                .setPositiveButton(getString(R.string.video_editor_delete_draft), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.putExtra(VideoEditorActivity.isSuccessKey, false);
                        intent.putExtra(VideoEditorActivity.draftDeleteIndexKey, mDraftIndex);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Trims the current clip through the presenter, then refreshes the duration labels and the
     * timeline offsets so progress uses the new lengths.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void applyTrim(long startMs, long endMs, int thumbsTotalCount, int leftProgress) {
        presenter.trimCurrentSource(mPlayer, startMs, endMs, thumbsTotalCount, leftProgress);
        mDuration.setText(TimeFormatUtils.formatMinutesSeconds(presenter.getTotalDuration()));
        mTotalTime.setText(TimeFormatUtils.formatMinutesSeconds(presenter.getTotalDuration()));
        updateTimeline();
    }

    @Override
    protected void init() {

        // Engine setup runs before the intent is handed to the presenter.
        TVUEngine.getInstance().initialize(getApplicationContext());

        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to -1 when no draft index was passed.
            mDraftIndex = intent.getIntExtra(VideoEditorActivity.draftDeleteIndexKey, -1);
        }
        presenter.handleIntent(intent);
        // Bound after handleIntent; updateProgressBar removes and posts this runnable, so it has
        // to exist before playback starts.
        mProgressRunnable = this::updateProgressBar;
        // The background view consumes every touch so touches behind the video do not reach other
        // views.
        mVideoBackGroundView.setOnTouchListener((v, event) -> true);
        mAnimDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
        mStickerView.setOnStickerEditOrCopy(mStickerEditListener);
        mExportRes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResolutionDialog();
            }
        });
        mStickerView.setOnStickerMoveOrZoom(mStickerMoveListener);
        initListeners();
    }

    /**
     * Animates the frame from its normal place to the fullscreen frame and stretches the
     * background to fill the whole usable area: its vertical scale is usable height over frame
     * height while its horizontal scale matches the video. The controls strip slides up by the
     * controller height from the bottom edge and is made visible with raised Z when the animation
     * starts.
     */
    private void createEnterFullscreenAnimator(Rect startFrame, Rect finalFrame,
                                               Rect usableFrame, float scale) {
        mFullscreenAnimator = new AnimatorSet();
        mFullscreenAnimator.play(ObjectAnimator.ofFloat(PlayFrameLayout, View.X, startFrame.left, finalFrame.left))
                .with(ObjectAnimator.ofFloat(PlayFrameLayout, View.Y, startFrame.top, finalFrame.top))
                .with(ObjectAnimator.ofFloat(PlayFrameLayout, View.SCALE_X, 1f, scale))
                .with(ObjectAnimator.ofFloat(PlayFrameLayout, View.TRANSLATION_Z, 1f, scale))
                .with(ObjectAnimator.ofFloat(PlayFrameLayout, View.SCALE_Y, 1f, scale))

                .with(ObjectAnimator.ofFloat(mVideoBackGroundView, View.X, startFrame.left, usableFrame.left))
                .with(ObjectAnimator.ofFloat(mVideoBackGroundView, View.Y, startFrame.top, usableFrame.top))
                .with(ObjectAnimator.ofFloat(mVideoBackGroundView, View.SCALE_X, 1f, scale))
                .with(ObjectAnimator.ofFloat(mVideoBackGroundView, View.TRANSLATION_Z, 1f, scale))
                .with(ObjectAnimator.ofFloat(mVideoBackGroundView, View.SCALE_Y, 1f, usableFrame.height() * 1.0f / startFrame.height()))
                .with(ObjectAnimator.ofFloat(mControlLayout, View.TRANSLATION_Z, 1f, scale))
                .with(ObjectAnimator.ofFloat(mControlLayout, View.Y, usableFrame.height(), usableFrame.height() - getResources().getDimension(R.dimen.media_controller_height)));


        mFullscreenAnimator.setDuration(mAnimDuration);
        mFullscreenAnimator.setInterpolator(new DecelerateInterpolator());
        mFullscreenAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mControlLayout.setVisibility(View.VISIBLE);
                PlayFrameLayout.setTranslationZ(1f);
                mVideoBackGroundView.setTranslationZ(1f);
            }
        });
    }

    /**
     * Plays the fullscreen move in reverse; when it ends the controls strip is hidden and both
     * views' Z goes back to 0.
     */
    private void createExitFullscreenAnimator(Rect startFrame, Rect finalFrame,
                                              Rect usableFrame, float scale) {
        mZoomOutAnimator = new AnimatorSet();
        mZoomOutAnimator.play(ObjectAnimator.ofFloat(PlayFrameLayout, View.X, finalFrame.left, startFrame.left))
                .with(ObjectAnimator.ofFloat(PlayFrameLayout, View.Y, finalFrame.top, startFrame.top))
                .with(ObjectAnimator.ofFloat(PlayFrameLayout, View.SCALE_X, scale, 1f))
                .with(ObjectAnimator.ofFloat(PlayFrameLayout, View.SCALE_Y, scale, 1f))

                .with(ObjectAnimator.ofFloat(mVideoBackGroundView, View.X, usableFrame.left, startFrame.left))
                .with(ObjectAnimator.ofFloat(mVideoBackGroundView, View.Y, usableFrame.top, startFrame.top))
                .with(ObjectAnimator.ofFloat(mVideoBackGroundView, View.SCALE_X, scale, 1f))
                .with(ObjectAnimator.ofFloat(mVideoBackGroundView, View.SCALE_Y, usableFrame.height() * 1.0f / startFrame.height(), 1f))

                .with(ObjectAnimator.ofFloat(mControlLayout, View.Y, usableFrame.height() - getResources().getDimension(R.dimen.media_controller_height), usableFrame.height()));

        mZoomOutAnimator.setDuration(mAnimDuration);
        mZoomOutAnimator.setInterpolator(new DecelerateInterpolator());
        mZoomOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mControlLayout.setVisibility(View.INVISIBLE);
                PlayFrameLayout.setTranslationZ(0.0f);
                mVideoBackGroundView.setTranslationZ(0.0f);
            }
        });
    }

    /**
     * Converts timeline time to seek bar progress; 13200 ms of a 60000 ms total with a max of 1000
     * gives 220.
     */
    private int progressFromTime(long timeMs) {
        return (int) (timeMs * mSeekBar.getMax() / presenter.getTotalDuration());
    }

    /**
     * Builds the player, timeline and editor wiring for a clip list; an empty list or a first clip
     * without media information stops early, leaving the player and the editor listeners unset.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initMediaList(List<MediaMeta> mediaList) {
        if (mediaList == null || mediaList.isEmpty()) {
            return;
        }
        mMediaList = mediaList;
        if (mediaList.get(0).getMediaInformation() == null) {
            return;
        }
        mHorizontalScroll.setVideoTrimListener(mVideoEditListener);
        mHorizontalScroll.setInputFileList(mMediaList);

        mDefaultWidth = EditorUtils.dpToPx(50f);

        // The factor is fixed here and is not recalculated when clips are added or trimmed.
        mPxPerMs = mDefaultWidth * 1.0f / mSeekMax;

        mHorizontalScroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Any scroll ends track selection and pauses playback before seeking.
                mStickerView.setEditable(true);
                mHorizontalScroll.resetSubTitleSelection();
                if (mPlayer.isPlaying()) {
                    pausePlayback();
                }

                if (mSubtitleOffset > 0) {
                    long timeMs = (long) ((mHorizontalScroll.getSubTitleWidth()) / mPxPerMs);
                    presenter.seekToPosition(mPlayer, timeMs);
                } else {
                    // The scroll pixel is turned back into time; 1500 px at 0.15 px/ms seeks to
                    // 10000 ms.
                    long timeMs = (long) (scrollX / mPxPerMs);
                    presenter.seekToPosition(mPlayer, timeMs);
                }
                mStickerView.updateStickerPosition(scrollX, mFilePath);
            }
        });

        MediaSource[] mediaSources = createMediaSources(mMediaList);

        mConcatSource = new ConcatenatingMediaSource(mediaSources);

        mPlayer = new SimpleExoPlayer.Builder(this).build();
        // Exact seeking so jumps to trim starts land on the requested time instead of a nearby key
        // frame.
        mPlayer.setSeekParameters(SeekParameters.EXACT);
        mPlayer.addAnalyticsListener(mAnalyticsListener);
        mPlayer.addListener(mPlayerEventListener);
        mPlayer.addListener(mVideoListener);

        mPlayerView.setPlayer(mPlayer);
        // Prepared with the concatenated source, so every clip plays in one timeline of windows.
        mPlayer.prepare(mConcatSource);

        setupSeekBar();

        updateTimeline();

        mDuration.setText(TimeFormatUtils.formatMinutesSeconds(presenter.getTotalDuration()));
        mTotalTime.setText(TimeFormatUtils.formatMinutesSeconds(presenter.getTotalDuration()));

        mEditBottomNavigation.setOnClickEditBottomListener(mBottomBarListener);

        mEditSubTitleView.setOnClickEnterListener(mSubTitleEnterListener);

        mEditSubTitleView.setOnTextViewRefreshListener(mTextRefreshListener);

        mEditSubTitleView.setOnClickOpenKeyBoardListener(mKeyboardListener);

        mEditSubTitleView.setOnEditViewStatus(mEditViewStatusListener);
    }

    @Override
    public void onError(String s) {
        // Empty or null messages show no toast.
        if (!TextUtils.isEmpty(s)) {
            Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showMessage(String message) {
        // The message text is not shown; a new horizontal 0–100 dialog is created and shown on
        // each call, and handler message 1 fills it.
        mExportProgressDialog = new ProgressDialog(this);
        mExportProgressDialog.setTitle(getString(R.string.video_editor_export_file));
        mExportProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mExportProgressDialog.setCanceledOnTouchOutside(false);
        mExportProgressDialog.setCancelable(false);
        mExportProgressDialog.setMax(100);
        mExportProgressDialog.show();
    }

    /**
     * Sent through the handler so the dialog is updated on the main thread whatever thread reports
     * progress.
     */
    @Override
    public void onProgressChanged2(int progress) {
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = progress;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the presenter reloads its data.
        super.onBackPressed();
        presenter.loadData();
    }

    /**
     * Delivered on the main thread by the event bus: a video track event asks the presenter to
     * remove that clip, a subtitle event removes the sticker found by name, and an error event
     * shows its payload as a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteTracker(VideoEditorEvent event) {
        switch (event.getType()) {
            case ED_MSG_DELETE_VIDEO_TRACK: {
                int code = (Integer) event.getPayload();
                presenter.removeMediaSource(code);
                break;
            }
            case ED_MSG_DELETE_SUBTITLE_TRACK: {
                String name = String.valueOf(event.getPayload());
                if (mStickerView != null) {
                    mStickerView.removeStickerAt(mStickerView.findStickerIndex(name));
                }
                break;
            }
            case ED_MSG_DELETE_TRACK_ERR: {
                String errorMsg = String.valueOf(event.getPayload());
                onError(errorMsg);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The sticker view is released before the activity teardown; the player then drops its
        // listeners before stop and release so no callback reaches the closing screen.
        mStickerView.release();
        super.onDestroy();
        if (mPlayer != null) {
            mPlayer.removeListener(mVideoListener);
            mPlayer.removeListener(mPlayerEventListener);
            mPlayer.removeAnalyticsListener(mAnalyticsListener);
            mPlayer.stop();
            mPlayer.release();
            // Nulled so the null checks in togglePlayback and updateTimeline return after
            // teardown.
            mPlayer = null;
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume and unregistered in onStop, so track events are only received
        // while the screen is in the foreground.
        EventBusHelper.getInstance().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBusHelper.getInstance().unregister(this);
    }

    /**
     * Routes clicks of the bound buttons by view id: segment skips, play toggle, fullscreen enter
     * and exit, close, export confirmation and adding clips from the gallery.
     */
    @OnClick({2131362363, 2131362369, 2131362368, 2131362360, 2131362397, 2131362384, 2131362396, 2131362359,
            2131362358, 2131362864, 2131362803})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.edit_skip_next:
                presenter.seekToNextSegment(mPlayer);
                break;
            case R.id.edit_skip_previous:
                presenter.seekToPreviousSegment(mPlayer);
                break;
            case R.id.edit_play:
            case R.id.iv_controller_play:
                // Both play buttons are logged under the same edit_play id.
                AnalyticsEventMapper.getInstance().onButtonClick(R.id.edit_play);
                togglePlayback();
                break;
            case R.id.iv_zoom_out:
                AnalyticsEventMapper.getInstance().onButtonClick(R.id.iv_zoom_out);
                // Builds the animators on first use, measured from the current layout, before
                // starting the exit animation.
                prepareFullscreenAnimation();
                mZoomOutAnimator.start();
                break;
            case R.id.edit_fullscreen:
                AnalyticsEventMapper.getInstance().onButtonClick(R.id.edit_fullscreen);
                prepareFullscreenAnimation();
                mFullscreenAnimator.start();
                // Entering fullscreen closes the subtitle editor and re-enables sticker dragging.
                mStickerView.setEditable(true);
                if (mEditSubTitleView.getVisibility() == View.VISIBLE) {
                    mEditSubTitleView.setVisibility(View.GONE);
                }
                break;
            case R.id.edit_close:
                // The presenter reloads its data before the screen closes.
                presenter.loadData();
                finish();
                AnalyticsEventMapper.getInstance().onButtonClick(R.id.edit_close);
                break;
            case R.id.edit_export:
                AnalyticsEventMapper.getInstance().onButtonClick(R.id.edit_export);
                AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("Tip:")
                        .setMessage(getString(R.string.video_editor_button_export_tip))
                        .setNegativeButton(getString(R.string.video_editor_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setPositiveButton(getString(R.string.video_editor_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if(mEditSubTitleView.getVisibility() == View.VISIBLE){
                                    mEditSubTitleView.setVisibility(View.GONE);
                                }
                                // Exports all current stickers with the chosen resolution and
                                // total duration; the editor is closed first.
                                presenter.exportVideo(mStickerView.getStickers(), mResolutionIndex, presenter.getTotalDuration());
                            }
                        }).create();
                alertDialog.show();
                break;
            case R.id.edit_add_source:
                AnalyticsEventMapper.getInstance().onButtonClick(R.id.edit_add_source);
                openGallery();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the resolution dialog with the current choice; only indexes 0 and 1 change the label,
     * other indexes are stored without changing it.
     */
    private void showResolutionDialog() {
        AnalyticsEventMapper.getInstance().onButtonClick(R.id.tv_export_res);
        ResSettingDialog resSettingDialog = new ResSettingDialog(this, mResolutionIndex);
        resSettingDialog.setOnResolutionSelectedListener(new ResSettingDialog.OnResolutionSelectedListener() {
            @Override
            public void onResolutionSelected(int index) {
                mResolutionIndex = index;
                if (index == 0) {
                    mExportRes.setText("1080P ▼");
                } else if (index == 1) {
                    mExportRes.setText("720P ▼");
                }
            }
        });
        resSettingDialog.show();
    }

    private void showExportSuccessDialogInternal() {
        // OK reloads the presenter's data and closes the screen; the dialog cannot be cancelled or
        // dismissed by touch.
        final AlertDialog.Builder mAlertBuilder = new AlertDialog.Builder(EditActivity.this);
        mAlertBuilder.setTitle("Tip:");
        mAlertBuilder.setMessage(getString(R.string.video_editor_export_success));
        mAlertBuilder.setPositiveButton(getString(R.string.video_editor_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.loadData();
                finish();
            }
        });

        Dialog mAlertDialog = mAlertBuilder.create();
        mAlertDialog.setCancelable(false);
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.show();
    }

    /**
     * Moves the close button below the status bar and any display cutout by adding the top inset
     * to the stored base margin; a 16 px base with a 24 px inset gives 40 px. The insets are
     * returned unchanged so child views still receive them.
     */
    private WindowInsetsCompat applyWindowInsets(int topMargin, View view, WindowInsetsCompat insets) {

        int mask = WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout();
        Insets windowInsets = insets.getInsets(mask);

        ViewGroup.MarginLayoutParams lps = (ViewGroup.MarginLayoutParams) mEditClose.getLayoutParams();
        lps.topMargin = topMargin + windowInsets.top;
        mEditClose.setLayoutParams(lps);

        return insets;
    }

    private void togglePlayback() {
        if (mPlayer == null) {
            return;
        }
        // After the end of playback, play restarts at the first clip's trim start; mSeekToStart
        // makes onPlayerStateChanged start playback once that seek is READY.
        if (mPlayer.getPlaybackState() == Player.STATE_ENDED || mWasAtEnd) {
            mPlayer.seekTo(0,presenter.getOperationBean2(0).getTrimBean().getStartMs());
            mSeekToStart = true;
            mWasAtEnd = false;
        } else {
            if (mPlayer.isPlaying()) {
                pausePlayback();
            } else {
                startPlayback();
            }
        }
    }

    /**
     * Starts playback through playWhenReady and shows the pause icon on both play buttons.
     */
    private void startPlayback() {
        mPlayer.setPlayWhenReady(true);
        mEditPlay.setImageResource(R.drawable.ic_video_editor_pause);
        mControllerPlay.setImageResource(R.drawable.ic_video_editor_pause);
    }


    /**
     * Commits editor text in one of three ways: empty or default text adds nothing and removes a
     * sticker that was being edited; an edit of an existing sticker updates its track text by font
     * name and rebinds it; otherwise the newest sticker is offered to the timeline as a new track.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void applySubTitleText(String text) {
        if (TextDefaults.DEFAULT_SUBTITLE_TEXT.equals(text) || TextUtils.isEmpty(text)) {
            if(mIsEditingSubTitle){
                mIsEditingSubTitle = false;
                removeStickerWithRecord((TextSticker) mStickerView.currentSticker);
            }
            mStickerView.getSelectedSticker();
            return;
        }

        if (mIsEditingSubTitle){
            mIsEditingSubTitle = false;
            String fontName = mEditingSticker.getFontName();
            mHorizontalScroll.updateSubTitleText(fontName,text);
            presenter.bindSubTitle(mEditingSticker);
            return;
        }

        // With no stickers there is nothing to commit.
        int oldSize = mStickerView.getStickerCount();
        if (oldSize == 0) {
            return;
        }
        mStickerView.getSelectedSticker();
        List<StickerItem> stickers = mStickerView.getStickers();
        //校验不通过时需要取消添加
        int newSize = stickers.size();
        // The new subtitle is only added when the sticker count is unchanged after
        // getSelectedSticker.
        if (oldSize == newSize) {

            TextSticker newSticker = (TextSticker) stickers.get(stickers.size() - 1);
            mSubTitleNames.add(newSticker.getText());
            // A result of 1 means the timeline accepted the new track, which is then bound and
            // stored in the presenter; any other result removes the text that was just added to
            // mSubTitleNames.
            int flag = mHorizontalScroll.setSubTitles(mSubTitleNames, mScrollListener);
            if (flag == 1) {
                presenter.bindSubTitle(newSticker);
                presenter.addSubTitle(EditorUtils.toSubTitle(newSticker));
            } else {
                if (mSubTitleNames != null) {
                    mSubTitleNames.remove(mSubTitleNames.size() - 1);
                }
            }
        }
    }

}
