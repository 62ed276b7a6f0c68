package com.gardario.android.anywhere.agora;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.vcamera.internal.StatusListener;
import com.android.vcamera.internal.PartylineStatusCallback;
import com.android.vcamera.internal.ErrorListener;
import com.android.vcamera.internal.AgoraWaitingDialog;
import com.android.vcamera.internal.RtmChatDialog;
import com.android.vcamera.internal.CameraStatusListener;
import com.android.vcamera.internal.LoadingHelper;
import com.android.vcamera.internal.RtmEventHandler;
import com.android.vcamera.internal.MuteInfoApi;
import com.android.vcamera.internal.PartylineManager;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.SearchResultListener;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.agora.commentator.HttpRequestApi;
import com.gardario.android.anywhere.agora.commentator.PartylineTalkbackStatus;
import com.gardario.android.anywhere.agora.controlbar.AGBottomControlBarView;
import com.gardario.android.anywhere.agora.controlbar.AGLeftControlBarView;
import com.gardario.android.anywhere.agora.controlbar.AGRightControlBarView;
import com.gardario.android.anywhere.agora.intercomtalk.PLIntercomTalkView;
import com.gardario.android.anywhere.agora.remotecontrol.RemoteControlLockPrompt;
import com.gardario.android.anywhere.component.HorizontalSafetyGuideLine;
import com.gardario.android.anywhere.component.SafetyZoneView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PartylineView extends ConstraintLayout implements View.OnClickListener, View.OnTouchListener, RtmEventHandler.Listener, ErrorListener, CameraStatusListener, SearchResultListener, AGDynamicLayout.LayoutListener, AGVideoViewItem.OnShowCenterNickNameListener, StatusListener, PartylineStatusCallback {

    private static final String LOG_TAG = "partyline";
    private static final long ONE_SECOND_MS = 1000L;
    private static final long HALF_SECOND_MS = 500L;
    private static final int MAX_VISIBLE_ROWS = 5;
    private static final int BASE_ITEM_SIZE = 3;
    private static final int REFRESH_DELAY_MS = 100;

    private final LoadingHelper agoraController;
    private ConstraintLayout mainLayout;
    private ConstraintLayout bottomLayout;
    private ConstraintLayout bottomControlLayout;
    private ConstraintLayout videoContainerLayout;
    private ConstraintLayout pgmVolumeLayout;
    private ImageView switchButton;
    private ImageView fullScreenButton;
    private ImageView fullScreenIcon;
    private TextView countView;
    private TextView statusText;
    private TextView hintText;
    private TextView hintText2;
    private TextView titleText;

    private GestureDetector gestureDetector;
    private GestureDetector gestureDetector2;
    private GestureDetector pipGestureDetector;
    private ScaleGestureDetector scaleDetector;
    private PartylineGestureListener gestureListener;
    private String intercomChannel;
    private String participantRole;
    private PLIntercomTalkView intercomTalkView;
    private RtmChatDialog chatDialog;
    private PartylineEndDialog rotationListener;
    private AgoraWaitingDialog waitingDialog;
    private MuteInfoApi muteInfoApi;
    private int firstSwitchUid = -1;

    private String nickName;
    private String channelId;
    private int hostUid = -1;
    private String outputSourceType;
    private String layoutSourceType;
    private PartylineCallback listener;

    public interface PartylineCallback {
        void onCloseRequested();

        void onPageSelected(int page);

        void onCloseMenu();

        void onClose();

        void onPbpChanged();

        void onAudioMuteToggled();

        void onResult(String key, boolean value);

        void onRefresh();
    }

    private boolean crewPriorityEnabled = false;
    private String galleryRole;
    private ConstraintLayout contentLayout;
    private RemoteControlLockPrompt remoteLockPrompt;
    private GridLayout gridLayout;
    private AGDynamicLayout contentResizer;
    private int layoutMode;
    private int itemHeight;
    private int itemWidth;
    private int screenWidth;
    private int screenHeight;

    private AGDirectionPrompt directionPrompt;
    private AGLazyAudioPrompt lazyAudioPrompt;
    private boolean freeTalkEnabled;
    private AGIntercomPrivateChatPrompt intercomPrivateChatPrompt;

    private final List<AGVideoViewItem> allItems = new ArrayList<>();
    private List<AGVideoViewItem> videoItems = new ArrayList<>();

    private List<AGJoinPartyResult.PbpSource> pbpSources;
    private int cancelOutputRtilCode;
    private String pgmLabel;
    private boolean roleCountChanged;
    private final Map<Integer, VideoViewItemBean> participantsByUid =
            Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<Integer, AGVideoViewItem> itemsByUid =
            Collections.synchronizedMap(new LinkedHashMap<>());

    private AGVideoViewItem mainItem;
    private AGVideoViewItem backItem;
    private AGVideoViewItem pipVideoItem;
    private AGVideoViewItem questionSpeakerItem;
    private AGVideoViewItem defaultVideoItem;
    private AGVideoViewItem videoView2;
    private AGVideoViewItem speakerItem;
    private AGVideoViewItem fifthVideoItem;
    private AGVideoViewItem galleryItem;
    private AGVideoViewItem secondaryItem;
    private AGVideoViewItem previewItem;
    private RtmEventHandler rtmChatCallback;
    private long lastClickTime = 0L;
    private long lastDoubleClickTime = 0L;
    private long lastCameraToggleTime = 0L;
    private long lastFlingTime = 0L;
    private long lastMicClickTime = 0L;
    private long lastVideoClickTime = 0L;
    private long lastVolumeClickTime = 0L;
    private long lastTalkbackClickTime = 0L;
    private long lastRaiseHandClickTime = 0L;
    private AlertDialog permissionDialog;
    private AGLeftControlBarView leftControlBar;
    // right control bar
    private AGRightControlBarView rightControlBar;
    // bottom control bar
    private AGBottomControlBarView bottomControlBar;
    private SeekBar pgmVolumeSeekBar;
    private SafetyZoneView safetyZoneView;
    private HorizontalSafetyGuideLine safetyGuideLine;
    private Runnable delayedRunnable;
    private boolean isScaling = false;
    private int currentPage = 1;
    private int totalPages = 1;
    private AGVideoViewItem pipVideoItem2;
    private Context context;
    private Activity activity;
    private boolean fullScreenLock = false;
    private long lastScrollTime = 0L;
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Re-enters PIP with the current PIP item, then reapplies the gallery role for every
            // PGM uid.
            callEnterPipMode(PartylineView.this, getPipItem(PartylineView.this));
            for (Integer uid : getCurrentPgmUids()) {
                setRoleInGalleryMode(uid);
            }
        }
    };
    private final Runnable showVolumeLayoutRunnable = new Runnable() {
        @Override
        public void run() {
            int baseSize = getBaseLayoutSize(PartylineView.this);
            ViewGroup.MarginLayoutParams layoutParams =
                    (ConstraintLayout.LayoutParams) getPgmVolumeLayout(PartylineView.this).getLayoutParams();
            if (isPgmMode() && !hasPgmAudio(PartylineView.this)) {
                // Example: a baseSize of 50 gives a height of 80 without PGM audio, with the
                // volume icon hidden, and 90 with it. The seek bar width is 60. Integer division
                // truncates.
                layoutParams.height = baseSize * 8 / 5;
                getVolumeIcon(PartylineView.this).setVisibility(View.GONE);
            } else {
                layoutParams.height = baseSize * 9 / 5;
                getVolumeIcon(PartylineView.this).setVisibility(View.VISIBLE);
            }
            getPgmVolumeLayout(PartylineView.this).setLayoutParams(layoutParams);
            ViewGroup.LayoutParams seekBarParams = getPgmVolumeSeekBar(PartylineView.this).getLayoutParams();
            seekBarParams.width = baseSize * 6 / 5;
            getPgmVolumeSeekBar(PartylineView.this).setLayoutParams(seekBarParams);
            getPgmVolumeLayout(PartylineView.this).setVisibility(View.VISIBLE);
            Logger4.debug(LOG_TAG, "showAdjustPgmVolumeLayout: layout height = " + baseSize);
            int volumeUid = getVolumeTargetUid(PartylineView.this);
            callUpdatePgmVolumeView(PartylineView.this, volumeUid,
                    callGetUserVolume(PartylineView.this, getVolumeTargetUid(PartylineView.this)));
        }
    };
    private int defaultLayoutMode = 0;
    private int managerRtilCode = -1;
    private int speakerUid = -1;
    private int questionSpeakerUid = -1;
    private int commonPgmUid = -1;
    private int pgmCount = 0;
    private boolean audioEnabled = false;
    private boolean fullScreen = false;
    private boolean externalMainShown = false;
    private boolean defaultItemEnabled = false;
    private boolean isPortrait = false;
    private boolean hostMicMuted = false;
    private String activeUserName;
    private boolean isAutoLayoutEnabled = false;
    private boolean audioMuted = false;
    private boolean hasGLMainWindow = false;
    private boolean isSharing = false;
    private boolean showNickName = true;
    private boolean isHost = false;
    private boolean isTalking = false;
    private boolean isIntercomOn = false;
    private boolean isPrivateChat = false;
    private boolean isRemoteControlLocked = false;
    private boolean isJoined;
    private boolean isPublisher;
    private boolean isMicGranted;
    private boolean isCameraGranted;
    private boolean isFirstFrameRendered;
    private boolean isRoleChanged;
    private boolean isPgmShown;
    private boolean isVolumeLayoutShown;
    private boolean isAnimating;
    private boolean isDestroyed;
    private TextView outputSourceText;
    private final List<Integer> pgmUidList = new ArrayList<>();
    private int localUid = -1;
    private int localUidBackup = -1;
    private boolean isNickNameVisible = false;
    private boolean defaultVisible = true;
    private boolean inFocus = false;
    private boolean isLocalVideoMuted = false;
    private Animation enterAnimation;
    private Animation exitAnimation;

    private AGVideoViewItem focusedItem;
    private AGPublicTalkingStatus publicTalkingStatus = AGPublicTalkingStatus.PUBLIC_TALKING_STATUS_INITIAL;
    private PartylineTalkbackStatus talkbackStatus = PartylineTalkbackStatus.PARTYLINE_TALKBACK_STATUS_ALL;
    private Integer commonMainWindowId = -1;
    private final List<VideoViewItemBean> pendingParticipants = new ArrayList<>();
    private boolean controlBarsShown = false;
    private boolean dynamicLayoutAttached = false;
    private final Map<Integer, Integer> uidVolumeMap = new HashMap<>();

    public PartylineView(Activity activity) {
        super(activity);
        // initView runs before this.activity and agoraController are set, so it has to use the
        // activity argument rather than those fields.
        initView(activity);
        this.activity = activity;
        agoraController = new LoadingHelper(activity);
    }

    private void addDynamicLayout() {
        // This guard makes sure the resizer is attached only once. Adding a view that already has
        // a parent throws.
        if (!dynamicLayoutAttached) {
            // The resizer shares the grid's layout params so that both cover the same area.
            ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) gridLayout.getLayoutParams();
            setDynamicLayoutSize(layoutParams.width, layoutParams.height);
            int indexOfChild = mainLayout.indexOfChild(gridLayout);
            // Put the dynamic layout directly above the video grid
            mainLayout.addView(contentResizer, indexOfChild + 1, layoutParams);
            dynamicLayoutAttached = true;
            Logger4.debug(LOG_TAG, "addDynamicLayout: index of video layout = " + indexOfChild);
        }
    }

    private void exitPipMode() {
        // This does nothing unless hostMicMuted is set. The flag is cleared below, so a second
        // call has no effect.
        if (!hostMicMuted) {
            return;
        }
        exitHideAllUiMode();
        fullScreenButton.setVisibility(View.GONE);
        if (pipVideoItem.getVisibility() == View.VISIBLE) {
            setPipVideoViewItemVisibility(pipVideoItem, false);
            pipVideoItem.getPrivateChannelView().setChannelViewVisible(false);
        }
        if (questionSpeakerItem.getVisibility() == View.VISIBLE) {
            setPipVideoViewItemVisibility(questionSpeakerItem, false);
            questionSpeakerItem.getPrivateChannelView().setChannelViewVisible(false);
        }
        if (speakerItem.getVisibility() == View.VISIBLE) {
            setPipVideoViewItemVisibility(speakerItem, false);
        }

        // Focus and PIP-related uids are reset before the main views are rebuilt.
        hostMicMuted = false;
        localUid = -1;
        localUidBackup = -1;
        focusedItem = null;
        fifthVideoItem = null;
        hideSafetyZone();
        cleanupUnusedItems();
        if (externalMainShown) {
            // In the "Pbp" role both the main and back items are made visible again, since
            // getMainViewItemByUid may place a PGM uid in either one.
            if ("Pbp".equals(galleryRole)) {
                mainItem.setVisibility(View.VISIBLE);
                backItem.setVisibility(View.VISIBLE);
            }
            for (Integer uid : getCurrentPgmUids()) {
                // In question mode each PGM uid is shown through the external source. Otherwise
                // the regular main view is used.
                if (isQuestionMode()) {
                    showExternalMainView(outputSourceType, uid);
                } else {
                    showMainView(uid);
                }
            }

        }
        String logMsg = "exitPipMode: ";
        Logger4.debug(LOG_TAG, logMsg);
    }

    private void restoreTalkbackState() {
        // This sets defaultVisible back, so updateMicControl re-enables the mic button.
        defaultVisible = true;
        switch (talkbackStatus) {
            case PARTYLINE_TALKBACK_STATUS_ALL:
                getIvMixAudio().setEnabled(true);
                getIvMixAudio().setSelected(false);
                break;
            case PARTYLINE_TALKBACK_STATUS_COORD:
                getIvTalkbackCoord().setEnabled(true);
                getIvTalkbackCoord().setSelected(false);
                break;
            case PARTYLINE_TALKBACK_STATUS_GROUP:
                getIvTalkbackGroup().setEnabled(true);
                getIvTalkbackGroup().setSelected(false);
                break;
            default:
                break;
        }
    }

    // Halves or doubles the volume of the current PGM
    private void adjustCurrentPgmVolume(boolean isDown) {
        Logger4.debug(LOG_TAG, "adjustCurrentPgmVolume: ");
        int originVolume = getUserVolume(-1);
        // No bounds apply here: 100 becomes 50 or 200, and 1 halved becomes 0.
        int finalVolume = isDown ? originVolume >> 1 : originVolume << 1;
        // With no PGM uid the value goes to uid -1, which adjustUserVolume stores as the default
        // volume.
        if (getCurrentPgmUids().isEmpty()) {
            setUserVolume(-1, finalVolume);
        } else {
            setUserVolume(getCurrentPgmUids().get(0), finalVolume);
        }
    }

    // Looks in [startIndex, endIndex) for a uid with the wanted video state and swaps it with uid
    private boolean findNeedSwapUid(List<Integer> uidList, Integer uid, boolean checkSpeakingOrMuted, int startIndex, int endIndex) {
        // Returns false without swapping when uid is not in the list or the range is empty, e.g.
        // startIndex 4 and endIndex 4.
        if (!uidList.contains(uid) || startIndex >= endIndex) {
            return false;
        }
        int uidIndex = uidList.indexOf(uid);
        int targetUid = -1;
        int searchIndex = startIndex;
        while (searchIndex < endIndex) {
            Integer currentUid = uidList.get(searchIndex);
            // The local user is never picked as a swap target.
            if (currentUid.intValue() == AgoraManager.getInstance().getLocalUid()) {
                Logger4.error(LOG_TAG, "findNeedSwapUid: find local uid, so ignore!");
            } else if (crewPriorityEnabled && (uid.intValue() == hostUid || currentUid.intValue() == hostUid)) {
                Logger4.error(LOG_TAG, "findNeedSwapUid: find crew uid, so ignore!");
            } else {
                VideoViewItemBean targetBean = participantsByUid.get(currentUid);
                // With checkSpeakingOrMuted true, the first uid whose video is not muted is
                // picked. With it false, the first uid with muted video is picked. Uids with no
                // bean never match.
                boolean match = checkSpeakingOrMuted ? targetBean != null && !targetBean.isVideoMuted() : targetBean != null && targetBean.isVideoMuted();
                if (match) {
                    targetUid = currentUid;
                    break;
                }
            }
            searchIndex++;
        }

        // If nothing matched, targetUid stays -1, so targetIndex is -1 too unless -1 itself is in
        // the list, and the guard below returns false.
        int targetIndex = uidList.indexOf(targetUid);
        Logger4.debug(LOG_TAG, "findNeedSwapUid: uid = " + uid + ", uidIndex = " + uidIndex + ", swapUid = " + targetUid + ", swapUidIndex = " + targetIndex);
        if (targetUid != -1 && uidIndex != -1 && targetIndex != -1) {
            Collections.swap(uidList, uidIndex, targetIndex);
            // Only one slot is rebuilt. In true mode the item of uid is dropped and the target is
            // shown. In false mode the target's item is dropped and uid is shown. True is returned
            // after the swap even when no bean is found and no view is rebuilt.
            VideoViewItemBean memberBean = checkSpeakingOrMuted ? participantsByUid.get(targetUid) : participantsByUid.get(uid);
            if (memberBean != null) {
                AGVideoViewItem removedItem = itemsByUid.remove(checkSpeakingOrMuted ? uid : targetUid);
                resetViewItem(removedItem);
                showViewItem(memberBean.getChannelId(), memberBean.getUid(), memberBean);
            }
            return true;
        } else {
            return false;
        }
    }

    private void updateMicControl() {
        // defaultVisible is false while mix audio is muted (see muteMixAudio). In that case the
        // mic button is disabled and the engine is forced to unmuted.
        if (defaultVisible) {
            getIvMicControl().setEnabled(true);
            // The button is shown selected when audioEnabled is false. The hint label then spans
            // two item widths (itemWidth << 1).
            getIvMicControl().setSelected(!audioEnabled);
            AgoraManager.getInstance().setAudioMuted(audioEnabled);
            if (audioEnabled) {
                setSharingNameView(null, 0, false);
            } else {
                setSharingNameView(context.getString(R.string.str_party_start_audio_mix), itemWidth << 1, true);
            }
        } else {
            getIvMicControl().setEnabled(false);
            AgoraManager.getInstance().setAudioMuted(false);
        }
    }

    private void updateCameraControl(boolean isCameraOn) {
        if (isCameraOn) {
            updateLocalVideoState(true);
            showPartylineToast(context.getString(R.string.agora_host_turn_off_camera), R.drawable.ic_agora_disable_video_svg, 130);

        } else {
            // Returns early when the permission dialog is already on screen, so repeated taps do
            // not stack dialogs.
            Dialog dialog = permissionDialog;
            if (dialog != null && dialog.isShowing()) {
                return;
            }

            permissionDialog = AGDialogManager.getInstance().showConfirmDialog(
                    context,
                    context.getString(R.string.agora_host_open_camera_permission_title),
                    context.getString(R.string.agora_host_open_camera_permission_message),
                    362,
                    190,
                    new AGDialogManager.DialogCallback() {
                        @Override
                        public void onCancel() {
                            PartylineRenameManager.getInstance().onRenameSave();
                            invokeHideAllUi(PartylineView.this);
                        }

                        @Override
                        public void onConfirm() {
                            invokeHideAllUi(PartylineView.this);
                            applyUiHiddenFlag(PartylineView.this, false);
                            invokeShowToast(PartylineView.this, getLayoutContext(PartylineView.this).getString(R.string.agora_host_turn_on_camera), R.drawable.ic_agora_enable_video_svg, 130);
                        }
                    });
        }
    }

    private void applyMuteToAll(boolean mute) {
        for (Integer uid : participantsByUid.keySet()) {
            setUserMutedVolume(uid, mute);
        }
    }

    private int getUidByItem(AGVideoViewItem item) {
        int resultUid = -1;
        if (item == null) {
            return resultUid;
        }
        for (Map.Entry<Integer, AGVideoViewItem> itemEntry : itemsByUid.entrySet()) {
            Integer currentUid = itemEntry.getKey();
            // Items are compared by identity. The result is -1 when item is null or not in
            // itemsByUid.
            if (item == itemEntry.getValue()) {
                resultUid = currentUid;
                break;
            }
        }
        return resultUid;
    }

    private void adjustUserVolume(int uid, int volume) {
        String logMsg = "adjustUserVolume: uid = " + uid + ", volume = " + volume;
        Logger4.debug(LOG_TAG, logMsg);
        // A uid of -1, or any PGM uid, also updates defaultLayoutMode. getUserVolume returns that
        // value for uids without a bean.
        if (uid == -1 || getCurrentPgmUids().contains(uid)) {
            Logger4.debug(LOG_TAG, "adjustUserVolume: find in getCurrentPgmUids");
            defaultLayoutMode = volume;
        }
        VideoViewItemBean memberBean = participantsByUid.get(uid);
        if (memberBean != null) {
            Logger4.debug(LOG_TAG, "adjustUserVolume: find in mUidsList");
            memberBean.setVolume(volume);
        }
        // Only positive uids with a non-negative volume reach the audio engine. A uid of -1 only
        // updates the stored values.
        if (uid > 0 && volume >= 0) {
            if (memberBean != null) {
                String channelName = memberBean.getChannelId();
                // Users of another channel are adjusted through that channel
                if (!Objects.equals(AgoraManager.getInstance().getChannelName(), channelName)) {
                    PartylineManager.getInstance().adjustRemoteVolume(channelName, uid, volume);
                    return;
                }
                // For the local uid on the current channel the volume is only stored on its bean.
                // No engine call is made for it.
                if (AgoraManager.getInstance().getLocalUid() != uid) {
                    AgoraManager.getInstance().adjustUserVolume(uid, volume);
                    return;
                }
            } else {
                // For a uid without a bean, isNickNameVisible routes the change through the
                // channel named by outputSourceType instead of the local engine.
                if (isNickNameVisible) {
                    PartylineManager.getInstance().adjustRemoteVolume(outputSourceType, uid, volume);
                    return;
                }
                AgoraManager.getInstance().adjustUserVolume(uid, volume);
            }
        }
    }

    private void setUserMutedVolume(int uid, boolean mute) {
        // The local user, firstSwitchUid and the host keep their volume. Everyone else goes to 50
        // when muted and back to 100 otherwise.
        if (uid != AgoraManager.getInstance().getLocalUid() && uid != firstSwitchUid && uid != hostUid) {
            setUserVolume(uid, mute ? 50 : 100);
        }
    }

    private boolean isUserTalking(int uid) {
        VideoViewItemBean memberBean = participantsByUid.get(uid);
        if (memberBean != null) {
            return memberBean.isAudioMuted();
        }
        return false;
    }

    private boolean isUserTalkingOf(VideoViewItemBean seat) {
        if ((seat != null) && seat.isAudioMuted()) {
            return true;
        }
        return false;
    }

    private void muteMixAudio() {
        // This pairs with restoreTalkbackState. Only the button for the current talkback status is
        // changed, and defaultVisible is cleared so that updateMicControl disables the mic.
        defaultVisible = false;
        String nameString = null;
        switch (talkbackStatus) {
            case PARTYLINE_TALKBACK_STATUS_ALL:
                getIvMixAudio().setEnabled(true);
                getIvMixAudio().setSelected(true);
                nameString = context.getString(R.string.str_party_no_audio_mix);
                break;
            case PARTYLINE_TALKBACK_STATUS_COORD:
                getIvTalkbackCoord().setEnabled(true);
                getIvTalkbackCoord().setSelected(true);
                nameString = (context.getString(R.string.str_party_talkback_coord));
                break;
            case PARTYLINE_TALKBACK_STATUS_GROUP:
                getIvTalkbackGroup().setEnabled(true);
                getIvTalkbackGroup().setSelected(true);
                nameString = (context.getString(R.string.str_party_talkback_group));
                break;
        }
        setSharingNameView(nameString, itemWidth << 1, true);

        HttpRequestApi.getInstance().sendMuteMixAudio();

    }

    private AGVideoViewItem getMainViewItemByUid(int uid) {
        int pos = 1;
        if (pbpSources != null && !pbpSources.isEmpty()) {
            // Without a matching source the default position 1 applies. If several sources match,
            // the last one wins.
            for (AGJoinPartyResult.PbpSource pbpSource : pbpSources) {
                if (pbpSource.getRtilCode() != null && pbpSource.getRtilCode() == uid) {
                    pos = pbpSource.getPosition();
                }
            }
        }
        String logMsg = "getMainViewItemByUid: uid = " + uid + ", position = " + pos;
        Logger4.debug(LOG_TAG, logMsg);

        // Position 1 maps to mainItem, and every other position maps to backItem.
        if (pos == 1) {
            return mainItem;
        } else {
            return backItem;
        }
    }

    private String getUserDisplayName(int uid) {
        // Unknown uids show "N/A". The local user's name is wrapped in the agora_local_name
        // format.
        String nickName = "N/A";
        VideoViewItemBean memberBean = participantsByUid.get(uid);
        if (memberBean == null) {
            return nickName;
        }
        nickName = memberBean.getNickName();
        if (uid == AgoraManager.getInstance().getLocalUid()) {
            nickName = String.format(this.context.getString(R.string.agora_local_name), nickName);
        }
        return nickName;
    }

    private int getUserVolume(int uid) {
        String logMsg = "getUserVolume: uid = " + uid;
        Logger4.debug(LOG_TAG, logMsg);
        // A uid of -1 means the current PGM. It resolves to the first PGM uid, and with no PGM it
        // falls back to defaultLayoutMode.
        if (uid == -1 && !getCurrentPgmUids().isEmpty()) {
            uid = getCurrentPgmUids().get(0);
        }
        VideoViewItemBean memberBean = participantsByUid.get(uid);
        int value = 0;
        if (memberBean != null) {
            Logger4.debug(LOG_TAG, "getUserVolume: find in mUidsList");
            value = memberBean.getVolume();
        } else {
            Logger4.debug(LOG_TAG, "getUserVolume: not find in mUidsList");
            value = defaultLayoutMode;
        }
        return value;
    }

    private void refreshPipView() {
        if (defaultItemEnabled && defaultVideoItem != null) {
            scheduleMainViewUpdate();
        } else {
            hideSafetyZone();
        }
    }

    private boolean isUserMicOn(int uid) {
        VideoViewItemBean memberBean = participantsByUid.get(uid);
        if (memberBean != null) {
            return memberBean.isVideoMuted();
        }
        return false;
    }

    private void showOutputSourceTextView(boolean isVisible) {
        String logMsg = "showOutputSourceTextView: isVisible = " + isVisible + ", sourceType = " + galleryRole;
        Logger4.debug(LOG_TAG, logMsg);
        if (isVisible) {
            if ("Gallery".equals(galleryRole)) {
                outputSourceText.setText("PGM");
                outputSourceText.setVisibility(View.VISIBLE);
                outputSourceText.setBackgroundColor(getResources().getColor(R.color.red));
                outputSourceText.bringToFront();
            } else if ("Participant".equals(galleryRole)) {
                // In the "Participant" role the label is shown only in crew mode. Otherwise its
                // visibility is left as it was.
                if (isCrewMode()) {
                    outputSourceText.setText(context.getString(R.string.agora_broadcaster_name));
                    outputSourceText.setVisibility(View.VISIBLE);
                    outputSourceText.setBackgroundColor(getResources().getColor(R.color.agora_video_view_bg_color));
                    outputSourceText.bringToFront();
                }
            } else {
                outputSourceText.setVisibility(View.GONE);
            }

        } else {
            outputSourceText.setVisibility(View.GONE);
        }
    }

    private boolean isCrewUser(VideoViewItemBean memberBean) {
        if (memberBean != null) {
            return (memberBean.isVideoMuted());
        }
        return false;
    }

    private void raiseHand() {
        Logger4.debug(LOG_TAG, "raiseHand: ");
        publicTalkingStatus = AGPublicTalkingStatus.PUBLIC_TALKING_STATUS_RAISING;
        PartylineRenameManager.getInstance().hideRenameDialog();
        updateRaiseHandState();
    }

    // 取消举手
    private void cancelRaiseHand() {
        Logger4.debug(LOG_TAG, "cancelRaiseHand: ");
        publicTalkingStatus = AGPublicTalkingStatus.PUBLIC_TALKING_STATUS_INITIAL;
        PartylineRenameManager.getInstance().onRenameStop();
        updateRaiseHandState();
    }

    // Reorders the participants by the given uids, keeping the rest after them
    private void reorderUids(List<Integer> orderedUids) {
        if (orderedUids == null) {
            return;
        }
        // A copy of the keys is iterated, so orderedUids can grow during the loop. The caller's
        // list is appended to and ends up holding every participant uid.
        List<Integer> currentUids = new ArrayList<>(participantsByUid.keySet());
        for (Integer uid : currentUids) {
            if (!orderedUids.contains(uid)) {
                orderedUids.add(uid);
            }
        }
        Map<Integer, VideoViewItemBean> map = new LinkedHashMap<>();
        for (Integer uid : orderedUids) {
            VideoViewItemBean seat = participantsByUid.get(uid);
            map.put(uid, seat);
        }
        // The map is rebuilt because LinkedHashMap order only follows insertion. Its iteration
        // order is the order later loops over participants see.
        participantsByUid.clear();
        participantsByUid.putAll(map);
    }

    static SeekBar getPgmVolumeSeekBar(PartylineView view) {
        return view.pgmVolumeSeekBar;
    }

}
