package com.gardario.android.anywhere.agora;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.vcamera.internal.AgoraWaitingDialog;
import com.android.vcamera.internal.CameraStatusListener;
import com.android.vcamera.internal.DisplayConfig;
import com.android.vcamera.internal.ErrorListener;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.MuteInfoApi;
import com.android.vcamera.internal.PreferenceHelper;
import com.android.vcamera.internal.RtmEventHandler;
import com.android.vcamera.internal.SearchResultListener;
import com.android.vcamera.internal.StatusListener;
import com.android.vcamera.internal.VideoContainerListener;
import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.agora.controlbar.AGBottomControlBarView;
import com.gardario.android.anywhere.agora.controlbar.AGLeftControlBarView;
import com.gardario.android.anywhere.agora.controlbar.AGRightControlBarView;
import com.gardario.android.anywhere.agora.intercomtalk.PLIntercomTalkView;
import com.gardario.android.anywhere.agora.remotecontrol.RemoteControlLockPrompt;
import com.gardario.android.anywhere.component.HorizontalSafetyGuideLine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PartylineView
        extends ConstraintLayout
        implements View.OnClickListener, View.OnTouchListener, RtmEventHandler.Listener, ErrorListener,
        CameraStatusListener, SearchResultListener,
        AGDynamicLayout.LayoutListener, AGVideoViewItem.OnShowCenterNickNameListener, StatusListener,
        VideoContainerListener {

    private static final String LOG_TAG = "partyline";
    /**
     * Delay before the mute state of a newly seen remote user's video is applied.
     */
    private static final long REMOTE_VIDEO_MUTE_DELAY_MS = 500L;

    // items
    private Context context;
    private MuteInfoApi audioController;

    private AgoraWaitingDialog animationHelper;
    private AGDynamicLayout contentResizer; // layout manager

    // dynamic layout
    private GridLayout gridLayout;
    private AGVideoViewItem mainItem;
    private AGVideoViewItem videoView2;
    private AGVideoViewItem backupVideoItem;
    private AGVideoViewItem pgmItem;
    private AGVideoViewItem videoView5;
    private AGVideoViewItem videoView6;
    private AGVideoViewItem backItem;
    private AGVideoViewItem pipVideoItem;

    // layout list
    private List<AGVideoViewItem> videoItems = new ArrayList<>(); // render video view
    private final List<AGVideoViewItem> allItems = new ArrayList<>(); // manage all video view

    private ConstraintLayout contentLayout;
    private ConstraintLayout dynamicContainer;
    private ConstraintLayout adjustVolumeLayout;
    private ConstraintLayout bottomLayout;
    private AGLeftControlBarView leftControlBar;
    private AGRightControlBarView rightControlBar;
    private AGBottomControlBarView bottomControlBar;

    private TextView statusText;
    private TextView hintText;   // agora live
    private TextView speakerNameText;
    private TextView hintText2; // sharing screen name
    private TextView outputSourceText;
    private TextView countView;

    private ImageView muteIcon;
    private ImageView fullScreenButton;
    private ImageView fullScreenIcon;
    private AGVideoViewItem speakerItem;
    private AGVideoViewItem questionSpeakerItem;
    private AGDirectionPrompt directionPrompt;
    private AGLazyAudioPrompt lazyAudioPrompt;
    private AGIntercomPrivateChatPrompt intercomPrivateChatPrompt;
    private RemoteControlLockPrompt remoteLockPrompt;

    private ConstraintLayout leftContainer;
    private ConstraintLayout mainLayout;
    private SeekBar volumeSeekBar;
    private PLIntercomTalkView intercomTalkView;
    private AGVideoViewItem defaultVideoItem;
    private HorizontalSafetyGuideLine safetyGuideLine;


    /**
     * In layouts other than host-only view, a page holds this value plus 2 items.
     */
    private static final int BASE_ITEM_SIZE = 3;

    private String channelId;
    private int rotation;
    private String intercomChannel;
    private String participantRole;

    // animation
    private Animation enterAnimation;
    private Animation exitAnimation;

    private List<AGJoinPartyResult.PbpSource> pbpSources;

    private long lastActionTime = 0L;
    private boolean isAutoLayoutEnabled = false;
    /**
     * The current page number is 1-based.
     */
    private int currentPage = 1; //当前页码
    private int hostUid = -1;
    private int defaultLayoutMode = 0;
    private int managerRtilCode = -1;

    // user flag
    private boolean pgmTalking = false;
    private boolean pgmAudioMuted = false;
    private boolean pgmAudioMutePinned = false;
    private boolean privateTalkEnabled = false;

    private boolean isVideoEnabled = false;
    private boolean audioEnabled = false;
    private boolean fullScreen = false;
    private boolean inFocus = false; // in focus
    private boolean freeTalkEnabled = false; // Free talking
    private boolean hideAllUiMode = false;

    private AGPublicTalkingStatus publicTalkingStatus = AGPublicTalkingStatus.PUBLIC_TALKING_STATUS_INITIAL;
    private boolean controlBarsShown = false;

    private GestureDetector tapDetector;
    private GestureDetector gestureDetector2;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private PartylineGestureListener gestureListener;
    private Runnable delayedRunnable;


    // all users, include host
    private final Map<Integer, VideoViewItemBean> participantsByUid = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<Integer, AGVideoViewItem> itemsByUid = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<Integer, Integer> shareScreenNickNames = new HashMap<>();

    private void updateLocalVideoState(boolean isMuted) {
        // The field takes the parameter as given, while the preference below stores the inverse.
        isVideoEnabled = isMuted;
        AgoraManager.getInstance().setVideoMuted(isMuted);

        int iconResId = isMuted ? R.drawable.ic_agora_disable_video_svg : R.drawable.ic_agora_enable_video_svg;
        if (AppSettings.useBottomControlBar()) {
            bottomControlBar.setLocalVideoIcon(iconResId);
        } else {
            leftControlBar.setLocalVideoIcon(iconResId);
        }

        // The local user's state is updated only if the local uid has already been registered.
        VideoViewItemBean userState = participantsByUid.get(AgoraManager.getInstance().getLocalUid());
        if (userState != null) {
            userState.setVideoMuted(isMuted);
        }

        if (defaultVideoItem != null) {
            defaultVideoItem.setVideoActive(AgoraManager.getInstance().getLocalUid(), isMuted);
            defaultVideoItem.setVideoViewBackgroundRes(isMuted ? R.drawable.agora_video_item_bg : R.drawable.agora_video_item_bg_default);
            setLocalPreview(!isMuted);
        }

        notifyMediaState(2);

        // The value is saved under the partyline preference file so a later session can read it.
        PreferenceHelper.getInstance("PARTYLINE_PREF", 0).putBoolean3("PARTYLINE_VIDEO_STATUS", !isMuted);

        // The PiP item shows only when local video is on, the view is not in full screen, and the
        // client role is not 2.
        boolean shouldShowPip = !isMuted && !fullScreen &&
                AgoraManager.getInstance().getClientRole() != 2;
        setPipVideoViewItemVisibility(pipVideoItem, shouldShowPip);
    }

    private boolean isOnlyLocalUserShown() {
        return isHostOnlyView()
                && participantsByUid.size() == 1
                && participantsByUid.containsKey(AgoraManager.getInstance().getLocalUid());
    }

    private void applyItemRotation(AGVideoViewItem view, VideoViewItemBean userState) {
        if (view != null) {
            if (userState != null) {
                view.setCurVideoRotation(userState.getDegree());
            }
            // The display mode is reset even when there is no user state, and rotation is applied
            // only when there is one.
            view.setDisplayMode(DisplayConfig.DEFAULT_DISPLAY_MODE);
        }
    }

    static void setAutoLayoutEnabled(PartylineView partylineView, boolean enabled) {
        partylineView.isAutoLayoutEnabled = enabled;
    }

    private int getTotalPages() {
        int specialUserCount = 0;
        for (VideoViewItemBean viewItemBean : participantsByUid.values()) {
            if (viewItemBean.isMainViewItem()) {
                specialUserCount++;
            }
        }
        // Main-view users and one further entry are not counted as normal users. With 8
        // participants, 1 of them main, and 5 per page: 8 - 1 - 1 = 6, and 6 / 5 + 1 = 2 pages. An
        // empty map gives -1, and Java integer division truncates that to 0, so the result is
        // still 1 page.
        int normalUserCount = participantsByUid.size() - specialUserCount - 1;
        return normalUserCount / getVideoItemsPerPage() + 1;
    }

    private View getIntercomTalkLayout() {
        if (AppSettings.useBottomControlBar()) {
            return bottomControlBar.getIntercomTalkLayout();
        } else {
            return rightControlBar.getIntercomTalkLayout();
        }
    }

    private ImageView getIvMicControl() {
        if (AppSettings.useBottomControlBar()) {
            return bottomControlBar.getIvMicControl();
        } else {
            return rightControlBar.getIvMicControl();
        }
    }

    private View getMarkLayout() {
        if (AppSettings.useBottomControlBar()) {
            return bottomControlBar.getMarkLayout();
        } else {
            return rightControlBar.getMarkLayout();
        }
    }

    private View getPushStreamLayout() {
        if (AppSettings.useBottomControlBar()) {
            return bottomControlBar.getPushSteamLayout();
        } else {
            return rightControlBar.getPushSteamLayout();
        }
    }

    private View getRaiseHandLayout() {
        if (AppSettings.useBottomControlBar()) {
            return bottomControlBar.getRaiseHandLayout();
        } else {
            return rightControlBar.getRaiseHandLayout();
        }
    }

    private int getVideoItemsPerPage() {
        // Host-only view takes its page size from the layout manager. Other layouts always use
        // BASE_ITEM_SIZE + 2, which is 5.
        if (isHostOnlyView()) {
            return contentResizer.getViewItemCount();
        } else {
            return BASE_ITEM_SIZE + 2;
        }
    }

    static void setPgmTalking(PartylineView partylineView, boolean talking) {
        partylineView.pgmTalking = talking;
    }

    private void startRotateAnimation(AGVideoViewItem videoViewItem, Animation animation) {
        // An item or surface may not exist yet. Skipping here avoids a crash on startAnimation.
        if (videoViewItem == null || videoViewItem.getSurfaceView() == null) {
            Logger4.error(LOG_TAG, "startRotateAnimation: view is null, do nothing!");
            return;
        }
        videoViewItem.getSurfaceView().startAnimation(animation);
        Logger4.debug(LOG_TAG, "startRotateAnimation: ");
    }

    static void setPgmAudioMuted(PartylineView partylineView, boolean muted) {
        partylineView.pgmAudioMuted = muted;
    }

    private void swapCurrentUidWhenMuteStatusChanged(Integer muteUid, boolean isMute) {
        Logger4.debug(LOG_TAG, "swapCurrentUidWhenMuteStatusChanged: uid = " + muteUid + ", muted = " + isMute);
        if (!participantsByUid.containsKey(muteUid)) {
            return;
        }
        // Only non-main-view uids are paged, kept in the join order of the LinkedHashMap, so page
        // positions follow join order.
        List<Integer> uids = new ArrayList<>();
        for (Map.Entry<Integer, VideoViewItemBean> entry : participantsByUid.entrySet()) {
            Integer uid1 = entry.getKey();
            VideoViewItemBean userState = entry.getValue();
            if (!userState.isMainViewItem()) {
                uids.add(uid1);
            }
        }
        boolean swapUid = false;
        int userListIndex = uids.indexOf(muteUid);
        int itemsPerPage = getVideoItemsPerPage();
        // Page numbers are 1-based: index 7 with 5 items per page gives 7 / 5 + 1 = 2. A uid that
        // is a main-view item is not in uids, so its index is -1, and -1 / itemsPerPage + 1 also
        // yields page 1.
        boolean isCurrentPage = userListIndex / itemsPerPage + 1 == currentPage;
        boolean isOtherPage = userListIndex / itemsPerPage + 1 > currentPage;
        // Fullness is judged by the number of rendered items in itemsByUid, not by how many uids
        // fall on this page.
        boolean isFullInCurrentPage = itemsByUid.size() >= itemsPerPage;
        Logger4.debug(LOG_TAG, "swapCurrentUidWhenMuteStatusChanged: uidIndex = " + userListIndex + ", videoItemsPerPage = " + itemsPerPage
                + ", isInCurrentPage = " + isCurrentPage + ", isBehindCurrentPage = " + isOtherPage + ", isFullInCurrentPage = " + isFullInCurrentPage);

        if (isMute) {
            if (isCurrentPage && isFullInCurrentPage) {
                // A newly muted user on a full current page is matched against users on the
                // following pages, from currentPage * itemsPerPage to the end of the list.
                swapUid = findNeedSwapUid(uids, muteUid, true, currentPage * itemsPerPage, uids.size());
            }
        } else {
            if (isOtherPage && isFullInCurrentPage) {
                // A newly unmuted user on a later page is matched against the current page only.
                // For page 2 with 5 per page, that is indexes 5 up to min(10, size).
                swapUid = findNeedSwapUid(uids, muteUid, false, (currentPage - 1) * itemsPerPage, Math.min(currentPage * itemsPerPage, uids.size()));
            }
        }
        Logger4.debug(LOG_TAG, "swapCurrentUidWhenMuteStatusChanged: hasSwap = " + swapUid);
        if (swapUid) {
            // The list is reordered only when findNeedSwapUid reports a swap; otherwise page order
            // stays unchanged.
            reorderUids(uids);
        }
    }

    private void initView(Context context) {
        audioController = new MuteInfoApi();
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.agora_video_call, this);
        // control bar
        leftControlBar = view.findViewById(R.id.ag_left_control_bar_view);
        rightControlBar = view.findViewById(R.id.ag_right_control_bar_view);
        bottomControlBar = view.findViewById(R.id.ag_bottom_control_bar_view);

        hintText = view.findViewById(R.id.tv_agora_live_status);
        statusText = view.findViewById(R.id.tv_agora_voip_status);
        speakerNameText = view.findViewById(R.id.tv_agora_speaker_name);
        hintText2 = view.findViewById(R.id.tv_sharing_screen_name);
        outputSourceText = view.findViewById(R.id.tv_output_source);
        countView = view.findViewById(R.id.tv_agora_onair_status);

        muteIcon = view.findViewById(R.id.iv_mute_pgm_audio);
        fullScreenIcon = view.findViewById(R.id.iv_full_screen);
        fullScreenButton = view.findViewById(R.id.iv_full_screen_pip_mode);

        leftContainer = view.findViewById(R.id.agora_sharing_screen_name_layout);

        mainItem = view.findViewById(R.id.agora_video_view_1_layout);
        videoView2 = view.findViewById(R.id.agora_video_view_2_layout);
        backupVideoItem = view.findViewById(R.id.agora_video_view_3_layout);
        pgmItem = view.findViewById(R.id.agora_video_view_4_layout);
        videoView5 = view.findViewById(R.id.agora_video_view_5_layout);
        videoView6 = view.findViewById(R.id.agora_video_view_6_layout);
        backItem = view.findViewById(R.id.agora_video_view_7_layout);
        pipVideoItem = view.findViewById(R.id.agora_video_view_pip_layout);
        questionSpeakerItem = view.findViewById(R.id.agora_video_view_questionspeaker_layout);
        speakerItem = view.findViewById(R.id.agora_video_view_speaker_layout);

        // layout
        gridLayout = view.findViewById(R.id.agora_video_layout);
        dynamicContainer = view.findViewById(R.id.agora_video_container);
        mainLayout = view.findViewById(R.id.agora_main_window_layout);

        volumeSeekBar = view.findViewById(R.id.adjust_pgm_volume_seekbar);
        adjustVolumeLayout = view.findViewById(R.id.adjust_pgm_volume_layout);

        directionPrompt = view.findViewById(R.id.agora_direction_prompt_view);
        lazyAudioPrompt = view.findViewById(R.id.agora_lazy_audio_prompt_view);
        intercomPrivateChatPrompt = view.findViewById(R.id.agora_intercom_private_prompt_view);
        remoteLockPrompt = view.findViewById(R.id.agora_lock_prompt);

        contentLayout = view.findViewById(R.id.agora_video_call_child_group_layout);
        bottomLayout = view.findViewById(R.id.agora_video_call_prompt_group_layout);

        intercomTalkView = view.findViewById(R.id.agora_intercom_talk_view);
        // The intercom view receives this view's own maps rather than a snapshot taken here.
        intercomTalkView.setTalkData(participantsByUid, shareScreenNickNames);

        // dynamic group list
        allItems.add(mainItem);
        allItems.add(videoView2);
        allItems.add(backupVideoItem);
        allItems.add(pgmItem);
        allItems.add(videoView5);
        allItems.add(videoView6);
        allItems.add(backItem);
        // Both fields now point to the same list object, so changes made through videoItems also
        // change allItems until videoItems is reassigned. The PiP, speaker and question-speaker
        // items are not in this list.
        videoItems = allItems;
        // listener
        muteIcon.setOnClickListener(this);
        fullScreenIcon.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);


        videoView2.setOnClickChangeNickName(()->refreshSingleLayout());
        pipVideoItem.setOnClickChangeNickName(()->refreshLayout());

        leftControlBar.setAGVideoViewContainerListener(this);
        rightControlBar.setAGVideoViewContainerListener(this);
        bottomControlBar.setAGVideoViewContainerListener(this);

        mainItem.setOnShowCenterNickNameListener(this);
        videoView2.setOnShowCenterNickNameListener(this);
        backupVideoItem.setOnShowCenterNickNameListener(this);
        pgmItem.setOnShowCenterNickNameListener(this);
        videoView5.setOnShowCenterNickNameListener(this);
        videoView6.setOnShowCenterNickNameListener(this);
        backItem.setOnShowCenterNickNameListener(this);
        pipVideoItem.setOnShowCenterNickNameListener(this);
        speakerItem.setOnShowCenterNickNameListener(this);
        questionSpeakerItem.setOnShowCenterNickNameListener(this);
        mainItem.setOnTouchListener(this);
        videoView2.setOnTouchListener(this);
        backupVideoItem.setOnTouchListener(this);
        pgmItem.setOnTouchListener(this);
        videoView5.setOnTouchListener(this);
        videoView6.setOnTouchListener(this);
        backItem.setOnTouchListener(this);
        gridLayout.setOnTouchListener(this);
        pipVideoItem.setOnTouchListener(this);
        // The volume layout routes touches through handleTouchEvent instead of this view's
        // onTouch.
        adjustVolumeLayout.setOnTouchListener((v, event) -> handleTouchEvent(v, event));

        gestureListener = new PartylineGestureListener();
        tapDetector = new GestureDetector(context, new FlingScrollListener());
        gestureDetector = new GestureDetector(context, new ProgressScrollListener());
        gestureDetector2 = new GestureDetector(context, gestureListener);
        scaleDetector = new ScaleGestureDetector(context, new PartylineScaleListener());

        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Talkback becomes visible exactly when the volume reaches 0.
                PartylineView.setTalkbackVisible(PartylineView.this, progress == 0);
                // If a main uid is set and it is not a PGM uid, only that uid's volume changes.
                // Otherwise every current PGM uid gets the new value.
                if (PartylineView.getMainUid(PartylineView.this) != -1
                        && !getCurrentPgmUids().contains(PartylineView.getMainUid(PartylineView.this))) {
                    PartylineView.applySlotVolume(PartylineView.this, PartylineView.getMainUid(PartylineView.this), progress);
                } else {
                    for (Integer pgmUid : getCurrentPgmUids()) {
                        PartylineView.applySlotVolume(PartylineView.this, pgmUid, progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While the thumb is being dragged the speaker is marked active, and it is cleared
                // again when tracking stops.
                PartylineView.setSpeakerActive(PartylineView.this, true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                PartylineView.setSpeakerActive(PartylineView.this, false);
            }
        });
        animationHelper = new AgoraWaitingDialog();

        enterAnimation = AnimationUtils.loadAnimation(this.context, R.anim.anim_clockwise_rotate_180);
        exitAnimation = AnimationUtils.loadAnimation(this.context, R.anim.anim_anti_clockwise_rotate_180);
    }

    static void setPgmAudioMutePinned(PartylineView partylineView, boolean pinned) {
        partylineView.pgmAudioMutePinned = pinned;
    }

    private VideoViewItemBean obtainUserState(String nickName, Integer uid) {
        VideoViewItemBean userState = participantsByUid.get(uid);
        // Mute and visibility setup runs only when a uid has no state yet. An existing state is
        // returned without redoing it.
        if (userState == null) {
            if (uid == AgoraManager.getInstance().getLocalUid()) { // local user
                userState = new VideoViewItemBean(uid, isVideoEnabled, audioEnabled, channelId, nickName);
                if (freeTalkEnabled) {
                    setSharingScreenNameVisibility(true, context.getString(R.string.agora_public_speaker_message));
                }
            } else {
                // Remote users start with video and audio flagged on and no channel id. The local
                // user instead takes the view's own flags and channelId.
                userState = new VideoViewItemBean(uid, true, true, null, nickName);
                userState.setNeedShow(!isFullScreenMode());
                // The flag is computed now and captured by the delayed task. A later change of
                // mode or item count does not alter what that task applies.
                boolean isUsingPlayer = isFullScreenMode() || !isPublicMode() || itemsByUid.size() >= getVideoItemsPerPage();
                // Remote video muting is posted with a delay instead of being applied at once.
                postDelayed(() -> AgoraManager.getInstance().setRemoteVideoMuted(uid, isUsingPlayer), REMOTE_VIDEO_MUTE_DELAY_MS);

                // Under private talk, free talk, the manager code and the host uid are always left
                // audible. All other cases fall through to the mode-based rules below.
                if (privateTalkEnabled && (freeTalkEnabled || uid == managerRtilCode
                        || uid == hostUid)) {
                    AgoraManager.getInstance().setRemoteAudioMuted(uid, false);
                } else if (isPublicMode()) {
                    AgoraManager.getInstance().setRemoteAudioMuted(uid, isFullScreenMode());
                    // In focus, talkback uids are muted even if the public-mode rule just unmuted
                    // them. The second call overrides the first.
                    if (inFocus) {
                        List<Integer> uids = AgoraManager.getInstance().getTalkBackUids();
                        if (uids != null && uids.contains(uid)) {
                            AgoraManager.getInstance().setRemoteAudioMuted(uid, true);
                        }
                    }
                } else {
                    AgoraManager.getInstance().setRemoteAudioMuted(uid, !isPublicMode());
                }
            }
        }
        // This block runs for new and existing states alike, so PGM marking is re-applied on every
        // lookup. A main-view item set here is excluded from paging.
        if (getCurrentPgmUids().contains(uid) || 1000 == uid) {
            userState.setVolume(defaultLayoutMode);
            if (isPublicMode()) {
                userState.setMainViewItem(true);
            }
        }
        return userState;
    }

    private boolean isHostOnlyView() {
        if (AgoraManager.getInstance().isPartyTypeSpecial()) {
            // For the special party type, host-only view also holds when extra uids exist but PGM
            // preview is off.
            return isPublicMode() && (AgoraManager.getInstance().getExtraUids().isEmpty()
                    || !AgoraManager.getInstance().isPgmPreview());
        } else {
            return isPublicMode() && AgoraManager.getInstance().getExtraUids().isEmpty();
        }
    }

    /**
     * 具体view回调事件。
     *
     */
    public interface PartylineCallback {
        void onClose();

        void onPageSelected(int position);

        void onCloseMenu();

        void onCloseRequested();

        void onPbpChanged();

        void onAudioMuteToggled();

        void onResult(String channelId, boolean isResult);

        void onRefresh();
    }


    // Scrolling vertically adjusts the seek bar volume
    private class ProgressScrollListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Logger4.debug(LOG_TAG, "onScroll: ");
            // In PGM mode the scroll is not consumed, which returns false and leaves the event to
            // other handlers.
            if (PartylineView.isPgmMode(PartylineView.this)) {
                return false;
            }
            // Dragging up gives a positive distanceY and raises the volume, at 0.1 step per pixel.
            // For example, progress 40 with distanceY 25 gives 42.5, which is then truncated to
            // 42.
            float progress = (float) (PartylineView.getMicSeekBar(PartylineView.this).getProgress() + distanceY * 0.1);
            // Clamps the value to the seek bar range of 0 to 100 before it is cast.
            progress = progress >= 100.0f ? 100.0f : progress <= 0.0f ? 0.0f : progress;
            PartylineView.invokeSetUserVolume(PartylineView.this, PartylineView.getMainUid(PartylineView.this), (int) progress);
            return true;
        }
    }
}
