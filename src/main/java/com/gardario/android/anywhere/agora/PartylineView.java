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
import com.android.vcamera.internal.AGVideoViewContainerListener;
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
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.Constraints;
import com.android.vcamera.internal.AnalyticsEventMapper;
import com.android.vcamera.internal.ApiResponse2;
import com.android.vcamera.internal.AppConfig;
import com.android.vcamera.internal.AppRateHelper;
import com.android.vcamera.internal.CameraController2;
import com.android.vcamera.internal.ChatSettingView;
import com.android.vcamera.internal.DialogInitializer;
import com.android.vcamera.internal.DisplayConfig;
import com.android.vcamera.internal.EventBusHelper;
import com.android.vcamera.internal.FocusManager;
import com.android.vcamera.internal.IntPairState;
import com.android.vcamera.internal.IntercomTalkApi;
import com.android.vcamera.internal.LocalChatStore;
import com.android.vcamera.internal.PLIntercomTalkUserInfo;
import com.android.vcamera.internal.PartyLineRequest;
import com.android.vcamera.internal.PgmPreviewStreamController;
import com.android.vcamera.internal.PreferenceHelper;
import com.android.vcamera.internal.QueryFlipVideoBean;
import com.android.vcamera.internal.TokenRequester2;
import com.android.vcamera.internal.UnreadChecker;
import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.agora.chat.models.MemberBean;
import com.gardario.android.anywhere.agora.commentator.QueryGroupTalkMarkResult;
import com.gardario.android.anywhere.agora.commentator.TalkbackTypeBean;
import com.gardario.android.anywhere.agora.intercomtalk.PLIntercomTalkStatus;
import com.gardario.android.anywhere.component.PopMessageView;
import com.gardario.android.anywhere.model.BehaviorBean;
import com.gardario.android.anywhere.rtilCenter.TVURtilCenterApi;
import java.util.Arrays;
import java.util.Iterator;
import org.webrtc.audio.WebRtcAudioTrack;

public class PartylineView extends ConstraintLayout implements View.OnClickListener, View.OnTouchListener, RtmEventHandler.Listener, ErrorListener, CameraStatusListener, SearchResultListener, AGDynamicLayout.LayoutListener, AGVideoViewItem.OnShowCenterNickNameListener, StatusListener, AGVideoViewContainerListener {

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
    private TextView sharingScreenNameText;
    private TextView titleText;

    private GestureDetector gestureDetector;
    private GestureDetector partylineGestureDetector;
    private GestureDetector pipGestureDetector;
    private ScaleGestureDetector scaleDetector;
    private PartylineGestureListener gestureListener;
    private String intercomChannel;
    private String participantRole;
    private PLIntercomTalkView intercomTalkView;
    private RtmChatDialog chatDialog;
    private PartylineEndDialog rotationListener;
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

    private String galleryRole;
    private ConstraintLayout contentLayout;
    private RemoteControlLockPrompt remoteLockPrompt;
    private GridLayout gridLayout;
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
    private AGLeftControlBarView leftControlBar;
    // right control bar
    private AGRightControlBarView rightControlBar;
    // bottom control bar
    private AGBottomControlBarView bottomControlBar;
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
            callEnterPipMode(PartylineView.this, getMainItem(PartylineView.this));
            for (Integer uid : getCurrentPgmUids()) {
                setRoleInGalleryMode(uid);
            }
        }
    };
    private final Runnable showVolumeLayoutRunnable = new Runnable() {
        @Override
        public void run() {
            int baseSize = getItemHeight(PartylineView.this);
            ViewGroup.MarginLayoutParams layoutParams =
                    (ConstraintLayout.LayoutParams) getAdjustVolumeLayout(PartylineView.this).getLayoutParams();
            if (isPrivateMode() && !hasPgmAudio(PartylineView.this)) {
                // Example: a baseSize of 50 gives a height of 80 without PGM audio, with the
                // volume icon hidden, and 90 with it. The seek bar width is 60. Integer division
                // truncates.
                layoutParams.height = baseSize * 8 / 5;
                getMuteIcon(PartylineView.this).setVisibility(View.GONE);
            } else {
                layoutParams.height = baseSize * 9 / 5;
                getMuteIcon(PartylineView.this).setVisibility(View.VISIBLE);
            }
            getAdjustVolumeLayout(PartylineView.this).setLayoutParams(layoutParams);
            ViewGroup.LayoutParams seekBarParams = getPgmVolumeSeekBar(PartylineView.this).getLayoutParams();
            seekBarParams.width = baseSize * 6 / 5;
            getPgmVolumeSeekBar(PartylineView.this).setLayoutParams(seekBarParams);
            getAdjustVolumeLayout(PartylineView.this).setVisibility(View.VISIBLE);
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
    private boolean localAudioMuted = false;
    private boolean fullScreen = false;
    private boolean externalMainShown = false;
    private boolean defaultItemEnabled = false;
    private boolean isPortrait = false;
    private boolean inPipMode = false;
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
            initDynamicLayout(layoutParams.width, layoutParams.height);
            int indexOfChild = mainLayout.indexOfChild(gridLayout);
            // Put the dynamic layout directly above the video grid
            mainLayout.addView(dynamicLayout, indexOfChild + 1, layoutParams);
            dynamicLayoutAttached = true;
            Logger4.debug(LOG_TAG, "addDynamicLayout: index of video layout = " + indexOfChild);
        }
    }

    private void exitPipMode() {
        // This does nothing unless inPipMode is set. The flag is cleared below, so a second
        // call has no effect.
        if (!inPipMode) {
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
        inPipMode = false;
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
        Logger4.debug(LOG_TAG, "exitPipMode: ");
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
            } else if (privateConversationMode && (uid.intValue() == hostUid || currentUid.intValue() == hostUid)) {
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
            // The button is shown selected when localAudioMuted is false. The hint label then spans
            // two item widths (itemWidth << 1).
            getIvMicControl().setSelected(!localAudioMuted);
            AgoraManager.getInstance().setAudioMuted(localAudioMuted);
            if (localAudioMuted) {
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
            Dialog dialog = alertDialog;
            if (dialog != null && dialog.isShowing()) {
                return;
            }

            alertDialog = AGDialogManager.getInstance().showPermissionDialog(
                    context,
                    context.getString(R.string.agora_host_open_camera_permission_title),
                    context.getString(R.string.agora_host_open_camera_permission_message),
                    362,
                    190,
                    new AGDialogManager.DialogCallback() {
                        @Override
                        public void onCancel() {
                            PartylineRenameManager.getInstance().onRenameSave();
                            dismissDialog();
                        }

                        @Override
                        public void onConfirm() {
                            dismissDialog();
                            callUpdateLocalVideoState(PartylineView.this, false);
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
        Logger4.debug(LOG_TAG, "adjustUserVolume: uid = " + uid + ", volume = " + volume);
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
                    PartylineManager.getInstance().adjustUserPlaybackVolume(channelName, uid, volume);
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
                    PartylineManager.getInstance().adjustUserPlaybackVolume(outputSourceType, uid, volume);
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
        Logger4.debug(LOG_TAG, "getMainViewItemByUid: uid = " + uid + ", position = " + pos);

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
        Logger4.debug(LOG_TAG, "getUserVolume: uid = " + uid);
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
        Logger4.debug(LOG_TAG, "showOutputSourceTextView: isVisible = " + isVisible + ", sourceType = " + galleryRole);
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

    public void raiseHand() {
        Logger4.debug(LOG_TAG, "raiseHand: ");
        publicTalkingStatus = AGPublicTalkingStatus.PUBLIC_TALKING_STATUS_RAISING;
        PartylineRenameManager.getInstance().hideRenameDialog();
        updateRaiseHandIcon();
    }

    public boolean isHandRaised() {
        return publicTalkingStatus == AGPublicTalkingStatus.PUBLIC_TALKING_STATUS_RAISING;
    }

    // 取消举手
    private void cancelRaiseHand() {
        Logger4.debug(LOG_TAG, "cancelRaiseHand: ");
        publicTalkingStatus = AGPublicTalkingStatus.PUBLIC_TALKING_STATUS_INITIAL;
        PartylineRenameManager.getInstance().onRenameStop();
        updateRaiseHandIcon();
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
        return view.volumeSeekBar;
    }

    private boolean galleryMode;
    private int selectedIndex;
    private boolean notifyItemShown;
    private boolean layoutLocked;
    private int layoutWidth;
    private int layoutHeight;
    private TextView titleView;
    private ImageView muteIcon;
    private ConstraintLayout pipLayout;
    private String displayName;
    private AlertDialog alertDialog;
    private AGVideoViewItem pgmItem;
    private AGVideoViewItem localItem;
    private AGVideoViewItem extraItem;
    private AGVideoViewItem extraSecondItem;
    private boolean restartPreview;
    private AGDynamicLayout dynamicLayout;
    private long lastActionTime = 0L;
    private long lastDoubleTapTime = 0L;
    private long lastScaleTime = 0L;
    private long lastSwitchTime = 0L;
    private long lastPageTime = 0L;
    private long lastRaiseHandTime = 0L;
    private long lastMuteTime = 0L;
    private long lastLockToastTime = 0L;
    private int pageCount = 1;
    /**
     * The value -1 means no uid for each of these fields.
     */
    private boolean cropEnabled = false;
    private boolean localInPgm = false;
    private boolean pendingLayout = false;
    private boolean scaling = false;
    private boolean scrolling = false;
    private boolean doubleTapped = false;
    private boolean controlsVisible = false;
    private boolean autoHideControls = true;
    private boolean released = false;
    private boolean talkbackStarted = false;

    /**
     * Skipped entirely while the PiP is hidden. The nickname width is three fifths of the item
     * width; for example, 500 gives 300.
     */
    private void showPipVideoItem(AGVideoViewItem item, int uid) {
        if (fullScreen) {
            return;
        }
        VideoViewItemBean bean = participantsByUid.get(uid);
        boolean showPrivateChannel = false;
        boolean audioMuted = bean != null && bean.isAudioMuted();
        boolean videoMuted = bean != null && bean.isVideoMuted();
        int width = itemWidth;
        // The cast assumes the item is a child of a ConstraintLayout.
        ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) item.getLayoutParams();
        layoutParams.width = width;
        item.setLayoutParams(layoutParams);
        // In PGM mode with user role 2, the local PiP item is hidden and no video is bound.
        if (uid == AgoraManager.getInstance().getLocalUid()) {
            if (isPrivateMode() && AgoraManager.getInstance().getClientRole() == 2) {
                setPipVideoViewItemVisibility(item, false);
                return;
            }
            AGPublicTalkingStatus status = this.publicTalkingStatus;
            if (privateConversationMode || status == AGPublicTalkingStatus.PUBLIC_TALKING_STATUS_TALKING
                    || status == AGPublicTalkingStatus.PUBLIC_TALKING_STATUS_IN_QUEUE) {
                showPrivateChannel = true;
            }
            applyItemState(item, uid, showPrivateChannel, this.publicTalkingStatus);
            item.bindSurfaceView(uid, AgoraManager.getInstance().startLocalPreview(context));
        } else {
            item.bindSurfaceView(uid, AgoraManager.getInstance().createRemoteView(context, uid));
            if (uid == questionSpeakerUid) {
                item.getPrivateChannelView()
                        .showChannel(true, getUserDisplayName(uid), width * 3 / 5, AGPublicTalkingStatus.PUBLIC_TALKING_STATUS_TALKING);
            } else {
                item.setNickName(getUserDisplayName(uid), width * 3 / 5);
            }
        }
        applyItemRotation(item, bean);
        item.setAudioStatus(audioMuted, audioMuted);
        item.setVideoActive(uid, videoMuted);
        item.setVideoViewBackgroundRes(videoMuted ? R.drawable.agora_video_item_bg
                : R.drawable.agora_video_item_bg_default);
        setPipVideoViewItemVisibility(item, !videoMuted);
        Logger4.debug("partyline", "showPipVideoViewItem: uid = " + uid + ", nickname = " + getUserDisplayName(uid));
    }

    /**
     * In PiP mode the update goes to the PiP copy of the user. The private-talk and PiP PGM items
     * are forced visible with TALKING status. With crew priority on, a null status is passed.
     */
    private void showPrivateChannelView(int uid, boolean visible) {
        Logger4.debug("partyline", "showPrivateChannelView: uid = " + uid + ", isVisible = " + visible);
        AGVideoViewItem item = itemsByUid.get(uid);
        AGPublicTalkingStatus status = this.publicTalkingStatus;
        if (inPipMode) {
            if (uid == AgoraManager.getInstance().getLocalUid()) {
                item = pipVideoItem;
            } else if (uid == questionSpeakerUid && questionSpeakerItem.getVisibility() == View.VISIBLE) {
                item = questionSpeakerItem;
                status = AGPublicTalkingStatus.PUBLIC_TALKING_STATUS_TALKING;
                visible = true;
            } else if (uid == speakerUid && speakerItem.getVisibility() == View.VISIBLE) {
                item = speakerItem;
                status = AGPublicTalkingStatus.PUBLIC_TALKING_STATUS_TALKING;
                visible = true;
            }
        }
        applyItemState(item, uid, visible, privateConversationMode ? null : status);
    }

    private void releaseAudioHelper() {
        AgoraManager.getInstance().resetState();
    }

    /**
     * The page count comes from the number of mapped items. It is refreshed only for the dynamic
     * layout outside PiP and full screen.
     */
    private void updatePageButtons() {
        if (isHostOnlyView() && !inPipMode && !fullScreen) {
            dynamicLayout.updatePage(itemsByUid.size(), currentPage);
        }
    }

    /**
     * Does nothing when the item is null or the nickname is empty. The highlight uses the visible
     * flag as passed in, before the public-talker rules below change it.
     */
    private void applyItemState(AGVideoViewItem item, int uid, boolean visible, AGPublicTalkingStatus status) {
        String nickname = getUserDisplayName(uid);
        Logger4.debug("partyline",
                new StringBuilder().append("showPrivateChannelView: name = ").append(nickname).append(", isVisible = ")
                .append(visible).append(", uid = ").append(uid).append(", publicTalkingStatus = ")
                .append(status == null ? "" : (Object) status.getStatus()).toString());
        if (item != null && !TextUtils.isEmpty(nickname)) {
            int nicknameWidth = itemWidth * 3 / 5;
            boolean showPrivateView = false;
            setNicknameHighlight(item, visible && (uid == firstSwitchUid || uid == hostUid));
            // For a public talker outside TALKING or IN_QUEUE, the private view is hidden unless
            // the user is in a private channel and the uid is not the local one. Inside those
            // states it is always shown.
            if (isUserTalking(uid)) {
                AGPublicTalkingStatus current = this.publicTalkingStatus;
                if (current != AGPublicTalkingStatus.PUBLIC_TALKING_STATUS_TALKING
                        && current != AGPublicTalkingStatus.PUBLIC_TALKING_STATUS_IN_QUEUE) {
                    if (!AgoraManager.getInstance().isInPrivateChannel() || uid == AgoraManager.getInstance().getLocalUid()) {
                        visible = false;
                    }
                } else {
                    visible = true;
                }
            }
            if (visible) {
                AGPublicTalkingStatus current = this.publicTalkingStatus;
                if (current == AGPublicTalkingStatus.PUBLIC_TALKING_STATUS_TALKING
                        || current == AGPublicTalkingStatus.PUBLIC_TALKING_STATUS_IN_QUEUE) {
                    showPrivateView = true;
                }
            }
            if (showPrivateView) {
                item.hideNickName();
            } else {
                item.setNickName(nickname, nicknameWidth);
            }
            // The dynamic layout draws its own private-channel view outside PiP, so the item's
            // view is left untouched.
            if (isHostOnlyView() && !inPipMode) {
                dynamicLayout.changePrivateChatVisibility(item, showPrivateView, nickname, nicknameWidth);
                return;
            }
            item.getPrivateChannelView().showChannel(showPrivateView, nickname, nicknameWidth, status);
        }
    }

    /**
     * The AgoraManager state is set before the view reads it. The sub-channel manager is updated
     * only in multi-channel mode.
     */
    private void setPrivateChannel(int uid, boolean visible) {
        AgoraManager.getInstance().setPrivateChannelUser(uid, visible);
        showPrivateChannelView(uid, visible);
        if (isCrewMode()) {
            PartylineManager.getInstance().muteRemoteAudioWithUid(uid, visible);
        }
    }

    /**
     * The reference is cleared only when the dialog was showing; a dialog that is not showing
     * stays referenced.
     */
    public void dismissDialog() {
        Dialog dialog = this.alertDialog;
        if (dialog != null && dialog.isShowing()) {
            this.alertDialog.dismiss();
            this.alertDialog = null;
        }
    }

    private void setNicknameHighlight(AGVideoViewItem item, boolean highlighted) {
        if (item != null) {
            item.setNickNameTextColor(highlighted ? context.getResources().getColor(R.color.bg_private_conversation)
                    : context.getResources().getColor(R.color.agora_edit_nickname_hint_color));
        }
    }

    /**
     * Created once; later calls with other dimensions keep the first instance.
     */
    private void initDynamicLayout(int width, int height) {
        if (dynamicLayout == null) {
            (dynamicLayout = new AGDynamicLayout(context, width, height, this)).setListener(this);
            Logger4.debug("partyline", "initDynamicLayout: ");
        }
    }

    /**
     * Lookup order matters, because one uid can sit in several places. The PiP PGM item comes
     * first, but only while shareScreenUid is set. Then the private-talk item, then the PGM item,
     * then the grid item. A uid with no item is ignored.
     */
    private void updateAudioState(int uid, boolean muted, boolean showMuted) {
        if (speakerUid == uid && shareScreenUid != -1) {
            speakerItem.setAudioStatus(muted, showMuted);
            return;
        }
        if (questionSpeakerUid == uid) {
            questionSpeakerItem.setAudioStatus(muted, showMuted);
            return;
        }
        if (getCurrentPgmUids().contains(uid)) {
            getMainViewItemByUid(uid).setAudioStatus(muted, showMuted);
            return;
        }
        AGVideoViewItem item = itemsByUid.get(uid);
        if (item != null) {
            item.setAudioStatus(muted, showMuted);
        }
    }

    private void updateMuteIcon(boolean soundOff) {
        muteIcon.setImageResource(soundOff ? R.drawable.ic_vfb_sound_off
                : R.drawable.ic_vfb_sound_on);
    }

    private void setRaiseHandActive() {
        getIvRaiseHand().setImageResource(R.drawable.ic_agora_raise_hand_svg);
    }

    /**
     * Only detaches the layout; the instance is kept, so initDynamicLayout will not rebuild it.
     * The flag is cleared so it can be added again.
     */
    private void removeDynamicLayout() {
        AGDynamicLayout layout = this.dynamicLayout;
        if (layout != null) {
            dynamicLayoutAttached = false;
            mainLayout.removeView(layout);
            Logger4.debug("partyline", "removeDynamicLayout: ");
        }
    }

    /**
     * IN_QUEUE and TALKING disable the button at 35% alpha. INITIAL restores full alpha and
     * enables it. RAISING changes only the icon and leaves alpha and enabled as they were.
     */
    private void updateRaiseHandIcon() {
        AGPublicTalkingStatus status = this.publicTalkingStatus;
        if (status == AGPublicTalkingStatus.PUBLIC_TALKING_STATUS_INITIAL) {
            setRaiseHandDefault();
            getIvRaiseHand().setAlpha(1.0F);
            getIvRaiseHand().setEnabled(true);
            return;
        }
        if (status == AGPublicTalkingStatus.PUBLIC_TALKING_STATUS_RAISING) {
            setRaiseHandActive();
            return;
        }
        if (status == AGPublicTalkingStatus.PUBLIC_TALKING_STATUS_IN_QUEUE) {
            setRaiseHandActive();
            getIvRaiseHand().setAlpha(0.35F);
            getIvRaiseHand().setEnabled(false);
            return;
        }
        if (status == AGPublicTalkingStatus.PUBLIC_TALKING_STATUS_TALKING) {
            setRaiseHandDefault();
            getIvRaiseHand().setAlpha(0.35F);
            getIvRaiseHand().setEnabled(false);
        }
    }

    private void updateVideoState(int uid, boolean videoMuted) {
        AGVideoViewItem item = itemsByUid.get(uid);
        if (item != null) {
            item.setVideoActive(uid, videoMuted);
            updateVideoBackground(uid, videoMuted);
        }
    }

    private void setRaiseHandDefault() {
        getIvRaiseHand().setImageResource(R.drawable.ic_agora_raise_hand_default_svg);
    }

    /**
     * The local PiP video is hidden and shown again only when the local user is not speaking and
     * the PiP local item is visible.
     */
    private void updateItemVideoState(AGVideoViewItem item, int uid, boolean videoMuted) {
        if (item != null) {
            item.setVideoActive(uid, videoMuted);
            item.setVideoViewBackgroundRes(videoMuted ? R.drawable.agora_video_item_bg
                    : R.drawable.agora_video_item_bg_default);
            if (videoMuted) {
                item.hideSurface();
                return;
            }
            item.showSurface();
            if (!AgoraManager.getInstance().isVideoMuted() && pipVideoItem.getVisibility() == View.VISIBLE) {
                pipVideoItem.hideSurface();
                pipVideoItem.showSurface();
            }
        }
    }

    private void editNickname() {
        if (AgoraManager.getInstance().isPlaybackMuted()) {
            long currentTimeMillis = System.currentTimeMillis();
            // Show the locked-nickname hint at most once every four seconds
            if (currentTimeMillis - lastLockToastTime < 4000L) {
                return;
            }
            lastLockToastTime = currentTimeMillis;
            showToast(context.getString(R.string.agora_lock_nickname));
            return;
        }
        // An empty nickname falls back to the channel name in the edit dialog.
        String name = TextUtils.isEmpty(nickName)
                ? AgoraManager.getInstance().getChannelName() : nickName;
        PartylineRenameManager.getInstance().showRenameEntry(context, name, 1, null);
    }

    /**
     * The PGM indicator is kept only when localInPgm is set but the local uid is no longer among
     * the current PGM uids. Every other case clears it.
     */
    private void resetViewItem(AGVideoViewItem item) {
        Logger4.debug("partyline", "resetViewItem: ");
        if (item == null) {
            return;
        }
        if (!localInPgm || getCurrentPgmUids().contains(AgoraManager.getInstance().getLocalUid())) {
            updatePgmIndicator(false);
        }
        item.setCurVideoRotation(0);
        item.resetZoom();
        item.setNetworkQuality(0);
        item.setAudioStatus(false, false);
        // The uid -1 marks the item as bound to no user.
        item.setVideoActive(-1, false);
        item.clearSurface();
        item.setGroupTalkMarkVisible(false);
        item.setTalkbackStatus(PartylineTalkbackStatus.PARTYLINE_TALKBACK_STATUS_NONE);
        item.setVideoViewBackgroundRes(R.drawable.agora_video_item_bg_with_logo);
        item.hideNickName();
        item.setIntercomTalkStatus(PLIntercomTalkStatus.PL_INTERCOM_TALK_STATUS_NONE);
        item.getPrivateChannelView().showChannel(false, null, 0, null);
        setNicknameHighlight(item, false);
        // The dynamic layout keeps its own per-item state, which is reset here as well.
        if (isHostOnlyView()) {
            AGDynamicLayout layout = this.dynamicLayout;
            if (layout != null) {
                layout.resetViewItemSize(item, inPipMode);
                this.dynamicLayout.changePrivateChatVisibility(item, false, null, 0);
            }
        }
        Logger4.debug("partyline", "resetViewItem: complete");
    }

    private void updateVideoBackground(int uid, boolean videoMuted) {
        AGVideoViewItem item = itemsByUid.get(uid);
        if (item != null) {
            item.setVideoViewBackgroundRes(videoMuted ? R.drawable.agora_video_item_bg
                    : R.drawable.agora_video_item_bg_default);
            if (videoMuted) {
                item.hideSurface();
                return;
            }
            item.showSurface();
            // The same local PiP cycle applies here, but only in PiP mode when the uid is the PiP
            // uid.
            if (inPipMode && localUid == uid && !AgoraManager.getInstance().isVideoMuted()) {
                pipVideoItem.hideSurface();
                pipVideoItem.showSurface();
            }
        }
    }

    /**
     * Every item other than main and PGM is made visible and reset, so it counts as free for
     * showViewItem.
     */
    private void resetViewItems() {
        // The local item is kept when it is the main or PGM item while the local user is in PGM
        if (!localInPgm || (localItem != mainItem && localItem != pgmItem)) {
            resetViewItem(this.localItem);
            if (this.localItem != null) {
                // Clearing localItem lets the next local bind pick a fresh item.
                this.localItem.setVisibility(View.GONE);
                this.localItem = null;
            }
        }
        for (AGVideoViewItem item : videoItems) {
            if (item != mainItem && item != pgmItem) {
                item.setVisibility(View.VISIBLE);
                resetViewItem(item);
            }
        }
    }

    /**
     * Shown at most once, because slideTipShown stays true afterwards. It appears only in public
     * mode when participants outnumber the items on one page.
     */
    private void maybeShowLockedToast(String message) {
        if (isPublicMode() && !slideTipShown) {
            if (participantsByUid.size() > getVideoItemsPerPage()) {
                showToast(message);
                slideTipShown = true;
            }
        }
    }

    /**
     * Sizes of zero or below are ignored and the current layout params are kept.
     */
    private void resizeVideoViewItem(AGVideoViewItem item, int width, int height) {
        Logger4.debug("partyline", "resizeVideoViewItem: width = " + width + ", height = " + height);
        if (item != null && width > 0 && height > 0) {
            ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) item.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            item.setLayoutParams(layoutParams);
        }
    }

    /**
     * Binds at most one free item to the given uid, because the loop breaks after the first
     * binding. A free item is one that is not the main item, not the PGM item and not already
     * mapped in itemsByUid. In gallery mode with layout mode 1, a GL main window and the
     * full-screen lock all set, nothing is bound and refreshRunnable is posted instead.
     */
    private void showViewItem(String channel, Integer uid, VideoViewItemBean bean) {
        int localUid = AgoraManager.getInstance().getLocalUid();
        if (isHostOnlyView()) {
            videoItems = dynamicLayout.getViewItemList(participantsByUid.size());
        } else {
            videoItems = allItems;
        }
        Logger4.debug("partyline", "showViewItem: mViewItemList size = " + videoItems.size());
        if (isPublicMode() && (!galleryMode || layoutMode != 1 || !hasGLMainWindow || !fullScreenLock)) {
            for (AGVideoViewItem item : videoItems) {
                if (mainItem == item || pgmItem == item || itemsByUid.containsValue(item)) {
                    continue;
                }
                // Unboxes the uid, so a null uid throws here.
                int uidValue = uid;
                if (uidValue == localUid) {
                    if (isHostOnlyView()) {
                        resetViewItem(localItem);
                    }
                    localItem = item;
                    item.bindSurfaceView(localUid, AgoraManager.getInstance().startLocalPreview(context));
                    // The local preview restart runs 500 ms later and only when the setting is on
                    // and the camera index is 1.
                    if (restartPreview && AppSettings.autoRestartPreview && ChatSettingView.cameraIndex == 1) {
                        postDelayed(() -> restartLocalPreview(item), 500L);
                    }
                    updateMuteLocalAudioView();
                    directionPrompt.setViewVisibility(AgoraManager.getInstance().isScreenSharing()
                            && isPortrait != AgoraManager.getInstance().isRemoteTalkback());
                    itemsByUid.put(uid, item);
                } else {
                    // A remote participant that has not joined gets no item, so only the page
                    // buttons refresh. Each free item in the loop repeats this check for the same
                    // uid.
                    if (!bean.isJoined()) {
                        updatePageButtons();
                        continue;
                    }
                    // A channel equal to the main channel name goes through AgoraManager; any
                    // other channel is unmuted through SubChannelManager. In both cases the remote
                    // video is unmuted before the render view is bound.
                    if (Objects.equals(AgoraManager.getInstance().getChannelName(), channel)) {
                        AgoraManager.getInstance().setRemoteVideoMuted(uid, false);
                    } else {
                        PartylineManager.getInstance().muteRemoteVideoUid(channel, uid, false);
                    }
                    item.bindSurfaceView(uid, AgoraManager.getInstance().createRemoteViewForChannel(context, channel, uid));
                    itemsByUid.put(uid, item);
                }
                item.setVideoActive(uid, isCrewUser(bean));
                item.setAudioStatus(isUserTalkingOf(bean), isUserTalkingOf(bean));
                item.setGroupTalkMarkVisible(bean.isShowGroupTalkMark());
                item.setTalkbackStatus(bean.getStatus());
                Logger4.debug("partyline", "showViewItem: show uid = " + uid + ", channelId = " + bean.getChannelId());
                updateVideoBackground(uid, isCrewUser(bean));
                showNickName(bean);
                applyItemRotation(item, bean);
                updatePageButtons();
                break;
            }
            if (notifyItemShown) {
                listener.onRefresh();
            }
            // The pip-mode button is hidden once the first item is mapped; it is not shown again here.
            if (itemsByUid.size() == 1) {
                fullScreenButton.setVisibility(View.GONE);
            }
            return;
        }
        // Posted on mainItem so it runs later on the UI thread, not inside this call.
        mainItem.post(refreshRunnable);
        Logger4.debug("partyline", "showViewItem: enter pip isHasGLMainWindow is" + hasGLMainWindow);
    }

    /**
     * Does nothing without a bean for the uid. The video is unmuted and rebound only when the bean
     * reports video on, and always through the main AgoraManager channel.
     */
    private void refreshViewItem(AGVideoViewItem item, int uid) {
        if (item != null) {
            VideoViewItemBean bean = participantsByUid.get(uid);
            if (bean != null) {
                boolean audioMuted = isUserTalkingOf(bean);
                boolean videoMuted = isCrewUser(bean);
                updateAudioState(uid, audioMuted, audioMuted);
                updateVideoState(uid, videoMuted);
                if (!videoMuted) {
                    AgoraManager.getInstance().setRemoteVideoMuted(uid, false);
                    item.bindSurfaceView(uid, AgoraManager.getInstance().createRemoteView(context, uid));
                }
                showNickName(bean);
                applyItemRotation(item, bean);
            }
        }
    }
    /**
     * Delay before the mute state of a newly seen remote user's video is applied.
     */
    private static final long REMOTE_VIDEO_MUTE_DELAY_MS = 500L;
    private MuteInfoApi audioController;

    private AgoraWaitingDialog animationHelper;
    private AGVideoViewItem backupVideoItem;
    private AGVideoViewItem videoView5;
    private AGVideoViewItem videoView6;
    private ConstraintLayout dynamicContainer;
    private ConstraintLayout adjustVolumeLayout;   // agora live
    private TextView speakerNameText;

    private ConstraintLayout leftContainer;
    private SeekBar volumeSeekBar;
    private int rotation;

    // user flag
    private boolean pgmTalking = false;
    private boolean pgmAudioMuted = false;
    private boolean pgmAudioMutePinned = false;

    private boolean localVideoMuted = false;
    private boolean hideAllUiMode = false;

    private GestureDetector tapDetector;
    private final Map<Integer, Integer> shareScreenNickNames = new HashMap<>();

    private void updateLocalVideoState(boolean isMuted) {
        // The field takes the parameter as given, while the preference below stores the inverse.
        localVideoMuted = isMuted;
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
        PreferenceHelper.getInstance("PARTYLINE_PREF", 0).putBoolean("PARTYLINE_VIDEO_STATUS", !isMuted);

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
            view.onStatusChanged(DisplayConfig.rotation);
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
            return dynamicLayout.getViewItemCount();
        } else {
            return BASE_ITEM_SIZE + 2;
        }
    }

    static void setLongPressTriggered(PartylineView partylineView, boolean triggered) {
        partylineView.longPressTriggered = triggered;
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

    static void setZoomInTriggered(PartylineView partylineView, boolean triggered) {
        partylineView.zoomInTriggered = triggered;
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
            Integer uid = entry.getKey();
            VideoViewItemBean userState = entry.getValue();
            if (!userState.isMainViewItem()) {
                uids.add(uid);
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
        sharingScreenNameText = view.findViewById(R.id.tv_sharing_screen_name);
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


        videoView2.setOnClickChangeNickName(()->onFirstPageRefresh());
        pipVideoItem.setOnClickChangeNickName(()->onNicknameRefresh());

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
        partylineGestureDetector = new GestureDetector(context, gestureListener);
        scaleDetector = new ScaleGestureDetector(context, new PartylineScaleListener());

        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Talkback becomes visible exactly when the volume reaches 0.
                PartylineView.callUpdateMuteIcon(PartylineView.this, progress == 0);
                // If a main uid is set and it is not a PGM uid, only that uid's volume changes.
                // Otherwise every current PGM uid gets the new value.
                if (PartylineView.getLocalUid(PartylineView.this) != -1
                        && !getCurrentPgmUids().contains(PartylineView.getLocalUid(PartylineView.this))) {
                    PartylineView.callAdjustUserVolume(PartylineView.this, PartylineView.getLocalUid(PartylineView.this), progress);
                } else {
                    for (Integer pgmUid : getCurrentPgmUids()) {
                        PartylineView.callAdjustUserVolume(PartylineView.this, pgmUid, progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While the thumb is being dragged the speaker is marked active, and it is cleared
                // again when tracking stops.
                PartylineView.setVolumeLayoutShown(PartylineView.this, true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                PartylineView.setVolumeLayoutShown(PartylineView.this, false);
            }
        });
        animationHelper = new AgoraWaitingDialog();

        enterAnimation = AnimationUtils.loadAnimation(this.context, R.anim.anim_clockwise_rotate_180);
        exitAnimation = AnimationUtils.loadAnimation(this.context, R.anim.anim_anti_clockwise_rotate_180);
    }

    static void setZoomOutTriggered(PartylineView partylineView, boolean triggered) {
        partylineView.zoomOutTriggered = triggered;
    }

    private VideoViewItemBean obtainUserState(String nickName, Integer uid) {
        VideoViewItemBean userState = participantsByUid.get(uid);
        // Mute and visibility setup runs only when a uid has no state yet. An existing state is
        // returned without redoing it.
        if (userState == null) {
            if (uid == AgoraManager.getInstance().getLocalUid()) { // local user
                userState = new VideoViewItemBean(uid, localVideoMuted, localAudioMuted, channelId, nickName);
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
                if (isPrivateChatPending && (freeTalkEnabled || uid == managerRtilCode
                        || uid == hostUid)) {
                    AgoraManager.getInstance().setRemoteAudioMuted(uid, false);
                } else if (isPublicMode()) {
                    AgoraManager.getInstance().setRemoteAudioMuted(uid, isFullScreenMode());
                    // In focus, talkback uids are muted even if the public-mode rule just unmuted
                    // them. The second call overrides the first.
                    if (talkbackFeatureEnabled) {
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


    // Scrolling vertically adjusts the seek bar volume
    private class ProgressScrollListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Logger4.debug(LOG_TAG, "onScroll: ");
            // In PGM mode the scroll is not consumed, which returns false and leaves the event to
            // other handlers.
            if (PartylineView.callIsPrivateMode(PartylineView.this)) {
                return false;
            }
            // Dragging up gives a positive distanceY and raises the volume, at 0.1 step per pixel.
            // For example, progress 40 with distanceY 25 gives 42.5, which is then truncated to
            // 42.
            float progress = (float) (PartylineView.getVolumeSeekBar(PartylineView.this).getProgress() + distanceY * 0.1);
            // Clamps the value to the seek bar range of 0 to 100 before it is cast.
            progress = progress >= 100.0f ? 100.0f : progress <= 0.0f ? 0.0f : progress;
            PartylineView.invokeSetUserVolume(PartylineView.this, PartylineView.getLocalUid(PartylineView.this), (int) progress);
            return true;
        }
    }
    /**
     * Delay before the volume layout's hide runnable runs.
     */
    private static final long ADJUST_VOLUME_HIDE_DELAY_MS = 500L;
    private int selectedUid = -1;
    private AGVideoViewItem auxItem;
    private boolean inGlobalCtlMute;
    private boolean isPbpTransition = false;
    private boolean isPgmTransitioning = false;
    private boolean raiseHandEnabled = true;
    private GestureDetector itemGestureDetector;
    private boolean autoPostEnabled;
    private boolean clickHandled = false;
    private boolean extraModeEnabled = false;

    /**
     * Moves targetUid into the second slot of both the view order and the participant order,
     * swapping it with whichever uid held that slot; unknown uids are ignored.
     */
    private void reorderUidSlots(int targetUid) {
        if (!participantsByUid.containsKey(targetUid)) {
            return;
        }
        // 将当前用户uid和第二个界面的uid交换悬浮窗位置
        List<Integer> uidOrder = new ArrayList<>(participantsByUid.keySet());
        List<Integer> viewOrder = new ArrayList<>(itemsByUid.keySet());
        int swapIndex = viewOrder.indexOf(targetUid);
        // Slot 1 is the second position in insertion order, so this throws
        // IndexOutOfBoundsException when fewer than two participants are present.
        Integer tempUid = uidOrder.get(1);
        AGVideoViewItem firstViewItem = itemsByUid.get(tempUid);
        Logger4.debug("partyline", "swapCurrentUidWithSlotTwo: currentUid = " + targetUid + ", uidSlot2 = " + tempUid);
        AGVideoViewItem secondViewItem;
        if (itemsByUid.containsKey(targetUid)) {
            secondViewItem = itemsByUid.get(targetUid);
            if (currentPage == 1) {
                if (swapIndex != 1) {
                    Collections.swap(viewOrder, 1, swapIndex);
                    resetViewItem(firstViewItem);
                    resetViewItem(secondViewItem);
                    bindViewsByUids(viewOrder);
                    refreshViewItem(firstViewItem, targetUid);
                    refreshViewItem(secondViewItem, tempUid);
                }
                showPrivateChannelView(targetUid, true);
            } else {
                // On later pages the target's view slot is given to the uid that sat in slot 1, so
                // targetUid drops out of viewOrder and only its old item is refreshed.
                viewOrder.set(swapIndex, tempUid);
                resetViewItem(secondViewItem);
                bindViewsByUids(viewOrder);
                refreshViewItem(secondViewItem, tempUid);
            }
        } else if (currentPage == 1) {
            // The target has no view item yet; on page 1 it takes over slot 1's item, while on
            // other pages nothing in the view list changes.
            viewOrder.set(1, targetUid);
            resetViewItem(firstViewItem);
            bindViewsByUids(viewOrder);
            refreshViewItem(firstViewItem, targetUid);
        }

        // participantsByUid is a LinkedHashMap, so its iteration order is the slot order; moving
        // targetUid to index 1 means rebuilding the map, because re-putting an existing key keeps
        // its old position.
        int swapIndex1 = uidOrder.indexOf(targetUid);
        if (swapIndex1 != 1) {
            Collections.swap(uidOrder, 1, swapIndex1);
            Map<Integer, VideoViewItemBean> tempParticipants = new LinkedHashMap<>();
            for (Integer item : uidOrder) {
                tempParticipants.put(item, participantsByUid.get(item));
            }
            // clear() and putAll() are two separate synchronized calls, so another thread can
            // briefly see the map empty between them.
            participantsByUid.clear();
            participantsByUid.putAll(tempParticipants);
        }
    }

    private void onFirstPageRefresh() {
        // Nickname changes are requested only on the first page.
        if (currentPage == 1) {
            editNickname();
        }
    }

    private void onNicknameRefresh() {
        editNickname();
    }

    public void switchDynamicLayout() {
        // Only runs while joined to a channel in public mode; afterwards a focused mode is exited,
        // or otherwise unused items are cleaned up.
        if (!AgoraManager.getInstance().isJoinedChannel() || !isPublicMode()) {
            return;
        }
        Logger4.debug("partyline", "switchDynamicLayout: isUseDynamicLayout = " + isHostOnlyView());
        if (isHostOnlyView()) {
            addDynamicLayout();
        } else {
            removeDynamicLayout();
        }
        if (inPipMode) {
            exitPipMode();
        } else {
            cleanupUnusedItems();
        }
    }

    private boolean handleTouchEvent(View view, MotionEvent event) {
        // Always returns true so this view keeps receiving the rest of each touch sequence after
        // ACTION_DOWN.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private void hangupWithState(boolean startVoipCall) {
        hangupPartyline(startVoipCall);
    }

    public void hangupDefault() {
        hangupPartyline(true);
    }

    private void setPipVideoViewItemVisibility(AGVideoViewItem videoViewItem, boolean isVisible) {
        Logger4.debug("partyline", "setPipVideoViewItemVisibility: isVisible = " + isVisible);
        // Acts only in private mode or while a focused mode is active; if the focused uid is the
        // local user the surface and visibility are left untouched.
        if (inPipMode || isPrivateMode()) {
            int localUid = AgoraManager.getInstance().getLocalUid();
            if (localUid != -1 && (this.localUid == localUid || localUidBackup == localUid)) {
                Logger4.error("partyline", "setPipVideoViewItemVisibility: current switch uid is local uid, do nothing!");
                return;
            }
            if (isVisible) {
                videoViewItem.showSurface();
            } else {
                videoViewItem.hideSurface();
            }

            // In private mode the pip item ignores isVisible: it is shown only outside full screen
            // and when the client role is not 2.
            if (!isPublicMode() && pipVideoItem == videoViewItem) {
                videoViewItem.setVisibility(!fullScreen && AgoraManager.getInstance().getClientRole() != 2 ? VISIBLE : INVISIBLE);
            } else {
                videoViewItem.setVisibility(isVisible ? VISIBLE : INVISIBLE);
            }
        }
    }

    private void updatePipModeUi(AGVideoViewItem videoViewItem) {
        // Acts as a toggle: if a focused mode is active it is exited, otherwise w is focused and
        // fullScreenLock is set.
        if (inPipMode) {
            fullScreenLock = false;
            exitPipMode();
        } else {
            fullScreenLock = true;
            enterPipMode(videoViewItem);
            // If the local user is focused, the exit-pip button is shown and the volume layout
            // hidden; otherwise the volume layout is scheduled and the full-screen button stays
            // hidden.
            if (videoViewItem == mainItem && !"Pbp".equals(galleryRole)) {
                if (localUid == AgoraManager.getInstance().getLocalUid() || localUidBackup == AgoraManager.getInstance().getLocalUid()) {
                    fullScreenButton.setImageResource(R.drawable.ic_agora_exit_pip_mode_svg);
                    fullScreenButton.setVisibility(VISIBLE);
                    showAdjustPgmVolumeLayout(false);
                } else {
                    showAdjustPgmVolumeLayout(true);
                }
            } else if (localUid == AgoraManager.getInstance().getLocalUid() || localUidBackup == AgoraManager.getInstance().getLocalUid()) {
                fullScreenButton.setImageResource(R.drawable.ic_agora_exit_pip_mode_svg);
                fullScreenButton.setVisibility(VISIBLE);
                showAdjustPgmVolumeLayout(false);
            } else {
                fullScreenButton.setImageResource(fullScreen ? R.drawable.ic_agora_exit_full_screen_svg : R.drawable.ic_agora_enter_full_screen_svg);
                fullScreenButton.setVisibility(GONE);
                showAdjustPgmVolumeLayout(true);
            }
        }
    }

    private void showSafetyGuides(AGVideoViewItem videoViewItem) {
        // Both overlays are built and measured once from the first item passed in; later calls
        // only make them visible again, so the rects are never recomputed.
        if (safetyZoneView == null || safetyGuideLine == null) {
            safetyZoneView = new SafetyZoneView(getContext());
            safetyGuideLine = new HorizontalSafetyGuideLine(getContext());
            Rect globalRect = new Rect();
            videoViewItem.getGlobalVisibleRect(globalRect);
            int viewWidth = videoViewItem.getMeasuredWidth();
            int viewHeight = videoViewItem.getMeasuredHeight();
            // The safety zone is a 9:16 portrait box centred in the item: a 1280x720 item gives
            // width 720*9/16 = 405 and left offset (1280-405)/2 = 437.
            int centerWidth = (viewHeight * 9) >> 4;
            Rect centerRect = new Rect();
            // Global coordinates are shifted by the container's top padding only; the left offset
            // is used unchanged.
            centerRect.top = globalRect.top - dynamicContainer.getPaddingTop();
            centerRect.left = globalRect.left + ((viewWidth - centerWidth) >> 1);
            centerRect.right = centerRect.left + centerWidth;
            centerRect.bottom = globalRect.bottom - dynamicContainer.getPaddingTop();
            safetyZoneView.setPreviewRect(centerRect);
            Rect guideRect = new Rect();
            // The guide band covers the middle third of the item's height; for 720 px it runs from
            // 240 to 480 below the item's top.
            guideRect.top = globalRect.top + (viewHeight / 3) - dynamicContainer.getPaddingTop();
            guideRect.left = globalRect.left;
            guideRect.right = globalRect.right;
            guideRect.bottom = guideRect.top + (viewHeight / 3);
            safetyGuideLine.setPreviewRect(guideRect);
            dynamicContainer.addView(safetyZoneView);
            dynamicContainer.addView(safetyGuideLine);
        }
        safetyZoneView.setVisibility(VISIBLE);
        safetyGuideLine.setVisibility(VISIBLE);
    }

    private void setViewEnabledWithAlpha(View view, boolean isEnabled) {
        view.setEnabled(isEnabled);
        // Disabled views are dimmed to 30 % opacity.
        view.setAlpha(isEnabled ? 1.0f : 0.3f);
    }

    private void startSlideIn(AGVideoViewItem videoViewItem) {
        startRotateAnimation(videoViewItem, enterAnimation);
    }

    private void updatePbpModeUi(AGVideoViewItem focusedViewItem, AGVideoViewItem fifthViewItem) {
        if (inPipMode) {
            fullScreenLock = false;
            exitPipMode();
        } else {
            fullScreenLock = true;
            enterPbpMode(focusedViewItem, fifthViewItem);
            // Same button and volume rules as updatePipModeUi, but the local-user check covers
            // both focused uids and the "Pbp" role only changes how non-local focus is drawn.
            if (focusedViewItem == mainItem || fifthViewItem == backItem) {
                if (!"Pbp".equals(galleryRole)) {
                    if (localUid != AgoraManager.getInstance().getLocalUid() && localUidBackup != AgoraManager.getInstance().getLocalUid()) {
                        showAdjustPgmVolumeLayout(true);
                    } else {
                        fullScreenButton.setImageResource(R.drawable.ic_agora_exit_pip_mode_svg);
                        fullScreenButton.setVisibility(VISIBLE);
                        showAdjustPgmVolumeLayout(false);
                    }
                } else if (localUid != AgoraManager.getInstance().getLocalUid() && localUidBackup != AgoraManager.getInstance().getLocalUid()) {
                    fullScreenButton.setImageResource(fullScreen ? R.drawable.ic_agora_exit_full_screen_svg : R.drawable.ic_agora_enter_full_screen_svg);
                    fullScreenButton.setVisibility(GONE);
                    showAdjustPgmVolumeLayout(true);
                } else {
                    fullScreenButton.setImageResource(R.drawable.ic_agora_exit_pip_mode_svg);
                    fullScreenButton.setVisibility(VISIBLE);
                    showAdjustPgmVolumeLayout(false);
                }
            } else if (localUid != AgoraManager.getInstance().getLocalUid() && localUidBackup != AgoraManager.getInstance().getLocalUid()) {
                fullScreenButton.setImageResource(fullScreen ? R.drawable.ic_agora_exit_full_screen_svg : R.drawable.ic_agora_enter_full_screen_svg);
                fullScreenButton.setVisibility(GONE);
                showAdjustPgmVolumeLayout(true);
            } else {
                fullScreenButton.setImageResource(R.drawable.ic_agora_exit_pip_mode_svg);
                fullScreenButton.setVisibility(VISIBLE);
                showAdjustPgmVolumeLayout(false);
            }
        }

    }

    private void updateMuteLocalAudioView() {
        // Question mode has its own mic control, so the icon here is skipped.
        if (isQuestionMode()) {
            updateMicControl();
            return;
        }
        int audioRes;
        Logger4.debug("partyline", "enableMuteLocalAudioView : " + AgoraManager.getInstance().isAudioMuted() + " localAudioMuted " + localAudioMuted);
        // A muted state shows the disable-audio icon and an unmuted state shows the enable
        // icon; portrait draws it on the bottom bar, landscape on the left bar.
        if (localAudioMuted) {
            audioRes = R.drawable.ic_agora_disable_audio_svg;
        } else {
            audioRes = R.drawable.ic_agora_enable_audio_svg;
        }
        if (AppSettings.isPortraitMode()) {
            bottomControlBar.setLocalAudioIcon(audioRes);
        } else {
            leftControlBar.setLocalAudioIcon(audioRes);
        }
    }

    private void setSharingScreenNameVisibility(boolean isVisible, String name) {
        Logger4.debug("partyline", "setSharingScreenNameVisibility: isVisible = " + isVisible + ", speakerName = " + name);
        if (isVisible) {
            int width = itemWidth;
            if (speakerItem.getVisibility() == VISIBLE) {
                // The speaker nickname is capped at 3/5 of the item width, for example 300 px of
                // 500.
                speakerItem.setNickName(name, width * 3 / 5);
            }
        }
        // Crew mode shows the raw name with twice the item width; other modes wrap it in the
        // sharing-screen string at one item width.
        int maxWidth = isCrewMode() ? itemWidth << 1 : itemWidth;
        setSharingNameView(isCrewMode() ? name : String.format(context.getString(R.string.agora_sharing_screen_name), name), maxWidth, isVisible);
    }

    private void setRaiseHandVisibility(boolean isVisible) {
        getRaiseHandLayout().setVisibility(isVisible ? VISIBLE : View.GONE);
        getIvRaiseHand().setEnabled(isVisible);
        // Raise-hand uses 35 % opacity when disabled, slightly different from
        // setViewEnabledWithAlpha.
        getIvRaiseHand().setAlpha(isVisible ? 1.0f : 0.35f);
        setRaiseHandDefault();
    }

    private void setSpeakerNameVisibility(boolean isVisible, String name) {
        Logger4.debug("partyline", "setSpeakerNameVisibility: isVisible = " + isVisible + ", speakerName = " + name);
        if (isVisible) {
            // The width cap is applied only when showing, but the text is always replaced.
            speakerNameText.setMaxWidth(itemWidth);
        }
        speakerNameText.setText(String.format(context.getString(R.string.agora_speaker_name), name));
        speakerNameText.setVisibility(isVisible ? VISIBLE : View.GONE);
    }

    private void hangupPartyline(boolean showVictoryScreen) {
        hasGLMainWindow = false;
        galleryMode = false;
        inGlobalCtlMute = false;
        autoPostEnabled = false;
        fullScreen = false;
        isPgmTransitioning = false;
        isPbpTransition = false;
        defaultLayoutMode = 0;
        exitHideAllUiMode();
        HttpRequestApi.getInstance().sendLeavePartyCommand();
        // The preview stop notification carries 1 when the control bars are not shown, which also
        // tags the session and asks for an app review; otherwise 0.
        if (!controlBarsShown) {
            AgoraManager.getInstance().setSessionTag("localClick");
            TVURtilCenterApi.getInstance().sendStopPreviewNotify(1);
            AppRateHelper.getInstance().requestReview(activity);
        } else {
            TVURtilCenterApi.getInstance().sendStopPreviewNotify(0);
        }
        PgmPreviewStreamController.startOrStopPushStream(null, false);
        // parseInt throws NumberFormatException if the party type is not a plain integer, before
        // any of the teardown below runs.
        int partyType = Integer.parseInt(AgoraManager.getInstance().getPartyType());
        String channelId = AgoraManager.getInstance().getUserAccount();
        // onResult is sent only with the debug flag set and party type 16.
        if (PartyLineRequest.debugEnabled) {
            if (partyType == 16 && listener != null) {
                listener.onResult(channelId, showVictoryScreen);
            }
        }
        resetPartylineState();
        exitPipMode();
        resetViewItems();
        if (listener != null) {
            listener.onPageSelected(partyType);
        }
        // dynamicLayout is nulled after the dynamic layout is removed, so host-only paths that
        // use it need a fresh one.
        if (isHostOnlyView()) {
            removeDynamicLayout();
            dynamicLayout = null;
        }
        setViewEnabledWithAlpha(getIvChat(), true);
        showPromptView(0, R.string.live_status_ntp_syncing, false);
        setTitleVisible(false);
        WebRtcAudioTrack.setSpeakerMute(false);
        AnalyticsEventMapper.getInstance().onButtonClick("partyHangup");
    }

    private void setSharingNameView(String name, int maxWidth, boolean isSharingScreen) {
        if (isSharingScreen) {
            // Text is updated only when showing; hiding keeps the previous text.
            sharingScreenNameText.setMaxWidth(maxWidth);
            sharingScreenNameText.setText(name);
        }
        leftContainer.setVisibility(isSharingScreen ? VISIBLE : View.GONE);
    }

    private void setUserVolume(int uid, int volume) {
        Logger4.debug("partyline", "setUserVolume: uid = " + uid + ", volume = " + volume);
        // While the seek bar is visible and drives this uid's volume, the value goes through its
        // progress; otherwise it is applied directly to the uid.
        if (volumeSeekBar.getVisibility() == VISIBLE && (uid == localUid
                || (getCurrentPgmUids().contains(uid) && (localUid == -1 || getCurrentPgmUids().contains(localUid))))) {
            volumeSeekBar.setProgress(volume);
        } else {
            adjustUserVolume(uid, volume);
        }
    }

    private void enterHideAllUiMode() {
        // Idempotent: the flag stops a second call from hiding the views again.
        if (hideAllUiMode) {
            return;
        }
        hideAllUiMode = true;
        // Portrait uses only the bottom bar; landscape uses the left and right bars.
        if (AppSettings.isPortraitMode()) {
            bottomControlBar.setVisibility(INVISIBLE);
        } else {
            leftControlBar.setVisibility(INVISIBLE);
            rightControlBar.setVisibility(INVISIBLE);
        }
        if (isOnlyLocalUserShown()) {
            // Assumes the local uid has an entry in itemsByUid; a missing entry throws
            // NullPointerException.
            itemsByUid.get(AgoraManager.getInstance().getLocalUid()).setChildGroupLayoutVisibility(false);
        }
        if (focusedItem != null) {
            focusedItem.setChildGroupLayoutVisibility(false);
        }
        if (fifthVideoItem != null) {
            fifthVideoItem.setChildGroupLayoutVisibility(false);
        }
        contentLayout.setVisibility(INVISIBLE);
        bottomLayout.setVisibility(INVISIBLE);
        Logger4.debug("partyline", "enterHideAllUIMode: ");
    }

    private void showAdjustPgmVolumeLayout(boolean isVisible) {
        Logger4.debug("partyline", "showAdjustPgmVolumeLayout: isVisible = " + isVisible);
        if (isVisible) {
            // Showing is posted, so the layout is sized and shown 500 ms later. Hiding cancels
            // any pending show and hides at once.
            adjustVolumeLayout.postDelayed(showVolumeLayoutRunnable, ADJUST_VOLUME_HIDE_DELAY_MS);
        } else {
            adjustVolumeLayout.removeCallbacks(showVolumeLayoutRunnable);
            adjustVolumeLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * Shows two items side by side, each half the grid width. It sets the same inPipMode flag as
     * enterPipMode, so a second call is ignored until the mode is left.
     */
    private void enterPbpMode(AGVideoViewItem focused, AGVideoViewItem fifth) {
        if (inPipMode) {
            return;
        }
        inPipMode = true;
        focusedItem = focused;
        focusedItem.setViewSize(gridLayout.getWidth() / 2, gridLayout.getHeight());
        fifthVideoItem = fifth;
        fifthVideoItem.setViewSize(gridLayout.getWidth() / 2, gridLayout.getHeight());
        hideSafetyZone();
        if (isHostOnlyView()) {
            videoItems = dynamicLayout.getViewItemList(participantsByUid.size());
        } else {
            videoItems = allItems;
        }

        for (AGVideoViewItem videoViewItem : videoItems) {
            if (focused == videoViewItem || fifth == videoViewItem) {
                if (isHostOnlyView()) {
                    dynamicLayout.enlargeViewItem(videoViewItem);
                }
            } else {
                videoViewItem.setVisibility(GONE);
                resetViewItem(videoViewItem);
            }
        }

        for (Map.Entry<Integer, AGVideoViewItem> entry : itemsByUid.entrySet()) {
            Integer uid = entry.getKey();
            AGVideoViewItem value = entry.getValue();
            if (focused == value || fifth == value) {
                if (focused == value) {
                    // The field localUid records the uid of the first focused item and
                    // localUidBackup that of the second; later local-user checks compare against
                    // both.
                    localUid = uid;
                } else {
                    localUidBackup = uid;
                }
            } else {
                // Unlike enterPipMode, every uid outside the focused pair has its remote video
                // muted, whatever its mic state.
                AgoraManager.getInstance().setRemoteVideoMuted(uid, true);
            }
        }
        if (externalMainShown) {
            List<Integer> uids = getCurrentPgmUids();
            for (Integer uid : uids) {
                AGVideoViewItem videoViewItem = getMainViewItemByUid(uid);
                if (videoViewItem == focused) {
                    localUid = uid;
                } else if (videoViewItem == fifth) {
                    localUidBackup = uid;
                } else {
                    AgoraManager.getInstance().setRemoteVideoMuted(uid, true);
                }
            }
        }

        int beforeVisibility = focused.getVisibility();
        int fifthVisibility = fifth.getVisibility();
        // mainLayout is hidden only when neither focused item is visible.
        if (beforeVisibility != VISIBLE && fifthVisibility != VISIBLE) {
            mainLayout.setVisibility(GONE);
        }
        // When neither focused uid is the local user, the local preview moves into the pip item so
        // it stays on screen.
        if (localUid != AgoraManager.getInstance().getLocalUid() && localUidBackup != AgoraManager.getInstance().getLocalUid()) {
            if (defaultVideoItem != null) {
                setLocalPreview(false);
                defaultVideoItem.setVisibility(GONE);
                defaultVideoItem.hideNickName();
            }
            defaultVideoItem = pipVideoItem;
            showPipVideoItem(defaultVideoItem, AgoraManager.getInstance().getLocalUid());
        }
        refreshPipView();
        Logger4.debug("partyline", "enterPbpMode: current switch uid = " + localUid + " " + localUidBackup);
    }

    private void muteUnusedUids() {
        List<Integer> uids = AgoraManager.getInstance().getJoinedUids();
        if (uids != null && !uids.isEmpty()) {
            for (Integer uid : uids) {
                // Every remote uid except the current speaker and the question speaker loses
                // audio; the host is also spared while privateConversationMode is set. A null or empty
                // list leaves everything unchanged.
                if (uid != speakerUid && uid != questionSpeakerUid) {
                    if (privateConversationMode && uid == hostUid) {
                        continue;
                    }
                    AgoraManager.getInstance().setRemoteAudioMuted(uid, true);
                }
            }
        }
    }

    private void showPartylineToast(String message, int seconds, int i) {
        AGDialogManager.getInstance().showControlMessage(context, message, seconds, i, i);
    }

    /**
     * Single-item variant of enterPbpMode; it reuses the same flag, so pip and pbp cannot both be
     * entered.
     */
    private void enterPipMode(AGVideoViewItem focused) {
        if (inPipMode) {
            return;
        }
        inPipMode = true;
        focusedItem = focused;
        focusedItem.setViewSize(gridLayout.getWidth(), gridLayout.getHeight());
        hideSafetyZone();
        if (isHostOnlyView()) {
            videoItems = dynamicLayout.getViewItemList(participantsByUid.size());
        } else {
            videoItems = allItems;
        }

        for (AGVideoViewItem videoViewItem : videoItems) {
            if (focused == videoViewItem) {
                if (isHostOnlyView()) {
                    dynamicLayout.enlargeViewItem(videoViewItem);
                }
            } else {
                videoViewItem.setVisibility(GONE);
                resetViewItem(videoViewItem);
            }
        }
        for (Map.Entry<Integer, AGVideoViewItem> entry : itemsByUid.entrySet()) {
            Integer uid = entry.getKey();
            AGVideoViewItem value = entry.getValue();
            if (focused == value) {
                // localUid keeps its previous value if focused matches no uid in either map.
                localUid = uid;
            } else if (!isUserMicOn(uid)) {
                AgoraManager.getInstance().setRemoteVideoMuted(uid, true);
            }
        }
        if (externalMainShown) {
            List<Integer> uids = getCurrentPgmUids();
            for (Integer uid : uids) {
                AGVideoViewItem videoViewItem = getMainViewItemByUid(uid);
                if (videoViewItem == focused) {
                    localUid = uid;
                } else {
                    AgoraManager.getInstance().setRemoteVideoMuted(uid, true);
                }
            }
        }

        if (mainItem.getVisibility() != VISIBLE && backItem.getVisibility() != VISIBLE) {
            mainLayout.setVisibility(GONE);
        }
        if (localUid != AgoraManager.getInstance().getLocalUid()) {
            if (defaultVideoItem != null) {
                setLocalPreview(false);
                defaultVideoItem.setVisibility(GONE);
                defaultVideoItem.hideNickName();
            }
            defaultVideoItem = pipVideoItem;
            showPipVideoItem(defaultVideoItem, AgoraManager.getInstance().getLocalUid());
        }
        refreshPipView();
        Logger4.debug("partyline", "enterPipMode: current switch uid = " + localUid);
    }
    private int controlLayoutWidth;
    private int controlLayoutHeight;
    private TextView speakerTextView;
    private boolean isOnlyIntercomTalking;
    private String outputChannelId;
    private String currentChannelId;
    private String localNickName;
    private PartylineEndDialog endDialog;
    private String selectedChannel;

    private boolean groupTalkbackPressed = false;
    private int moderatorUid = -1;
    private int shareScreenUid = -1;
    private int tempUid = 0;
    private boolean isSwitchingLayout = false;
    private boolean isPrivateTalking = false;
    private boolean isChatOpen = false;
    private boolean inMainMode = false;
    private boolean outputActive = false;
    private boolean talkbackFeatureEnabled = false;
    private boolean localTalkbackOn = false;

    private final Map<Integer, Integer> sourceUidMap = new HashMap<>();

    /**
     * Does nothing unless hide-all mode is on. It restores the bottom bar or the side bars,
     * depending on which layout the settings use.
     */
    private void exitHideAllUiMode() {
        if (!hideAllUiMode) return;

        hideAllUiMode = false;

        if (AppSettings.useBottomControlBar()) {
            bottomControlBar.setVisibility(VISIBLE);
        } else {
            leftControlBar.setVisibility(VISIBLE);
            rightControlBar.setVisibility(VISIBLE);
        }

        // This lookup expects the local uid to have a rendered item whenever only the local user
        // is shown.
        if (isOnlyLocalUserShown()) {
            itemsByUid.get(AgoraManager.getInstance().getLocalUid()).setChildGroupLayoutVisibility(true);
        }
        if (focusedItem != null) {
            focusedItem.setChildGroupLayoutVisibility(true);
        }

        if (fifthVideoItem != null) {
            fifthVideoItem.setChildGroupLayoutVisibility(true);
        }

        contentLayout.setVisibility(VISIBLE);
        bottomLayout.setVisibility(VISIBLE);

        Logger4.debug(LOG_TAG, "exitHideAllUIMode: ");
    }

    /**
     * Reapplies every recorded per-uid remote audio mute to the engine. An empty map changes
     * nothing.
     */
    private void restoreMuteStates() {
        // restore the remote user audio mute state
        Map<Integer, Boolean> remoteAudioMuteMap = AgoraManager.getInstance().getRemoteAudioMuteMap();
        if (!remoteAudioMuteMap.isEmpty()) {
            for (Map.Entry<Integer, Boolean> entry : remoteAudioMuteMap.entrySet()) {
                Integer key = entry.getKey();
                Boolean value = entry.getValue();
                AgoraManager.getInstance().setRemoteAudioMuted(key, value);
            }
        }
    }

    /**
     * A null uid, or one that is already PGM, changes nothing. A uid outside the intercom
     * sub-channel is only recorded as PGM without rendering.
     */
    private void showExternalPgmRenderView(String intercomChannel, Integer newPgmUid) {
        if (newPgmUid == null || getCurrentPgmUids().contains(newPgmUid)) {
            Logger4.debug(LOG_TAG, "showExternalPgmRenderView: the new and old pgm uid same or invalid, muid = " + newPgmUid);
            return;
        }
        if (!PartylineManager.getInstance().isUidInSubChannel(intercomChannel, newPgmUid)) {
            setCurrentPgmUids(newPgmUid);
            Logger4.debug(LOG_TAG, "showExternalPgmRenderView: the new pgm uid not in the uid list, muid = " + newPgmUid);
            return;
        }

        Logger4.debug(LOG_TAG, "showExternalPgmRenderView: new pgm uid = " + newPgmUid);

        showExternalMainView(intercomChannel, newPgmUid);
    }

    /**
     * Pairs uids with videoItems by index, for example uids [7, 9] map 7 to item 0 and 9 to item
     * 1. videoItems must hold at least as many items as uids. A null or empty list keeps the
     * previous mapping instead of clearing it.
     */
    private void bindViewsByUids(List<Integer> uids) {
        if (uids == null || uids.size() == 0) {
            return;
        }
        itemsByUid.clear();
        for (int i = 0; i < uids.size(); i++) {
            Integer uidAtIndex = uids.get(i);
            itemsByUid.put(uidAtIndex, videoItems.get(i));
        }
    }

    /**
     * The chat dialog is marked as joined before fetching online members.
     */
    @Override
    public void onChannelEvent() {
        Logger4.debug(LOG_TAG, "onSubscribeRtmChannelSuccess: ");
        chatDialog.setJoinedChannel(true);
        new DialogInitializer(this).fetchOnlineMembers();
    }

    /**
     * Updates both the stored bean and the rendered item, so the mark survives a later rebind.
     * Either one may be absent.
     */
    public void setParticipantMute(int uid, boolean mute) {
        VideoViewItemBean participant = participantsByUid.get(uid);
        if (participant != null) {
            participant.setShowGroupTalkMark(mute);
        }
        AGVideoViewItem item = itemsByUid.get(uid);
        if (item != null) {
            item.setGroupTalkMarkVisible(mute);
        }
    }

    public void onControlLocalTalkBackStatus(boolean allow) {
        Logger4.debug(LOG_TAG, "onControlLocalTalkBackStatus: turnOn = " + allow);
        localTalkbackOn = allow;
        int drawableRes = allow ? R.drawable.ic_agora_lazy_audio_on_svg : R.drawable.ic_agora_lazy_audio_off_svg;
        if (AppSettings.useBottomControlBar()) {
            bottomControlBar.setTalkbackIcon(drawableRes);
        } else {
            rightControlBar.setTalkbackIcon(drawableRes);
        }
    }

    public void setAllParticipantsMute(boolean isMuted) {
        if (participantsByUid == null || participantsByUid.isEmpty()) {
            return;
        }
        for (Integer key : participantsByUid.keySet()) {
            setParticipantMute(key, isMuted);
        }
    }

    @Override
    public void onStatusChanged(int errorCode, String message) {
        chatDialog.setJoinedChannel(false);
        Logger4.error(LOG_TAG, "onJoinRtmChannelFailure: " + message);
    }

    /**
     * Reapplying the current volume makes the item redraw its volume-dependent layout.
     */
    public void refreshItemLayout(int uid) {
        setUserVolume(uid, getUserVolume(uid));
    }

    /**
     * Returns the source type of the first output source whose code matches. Returns null when the
     * code is null, the list is null or empty, or nothing matches.
     */
    public String getSourceTypeByUid(Integer rtilCode) {
        String sourceType = null;
        List<AGJoinPartyResult.OutputSourceBean> outputSources = AgoraManager.getInstance().getOutputSources();

        if (rtilCode != null && outputSources != null && !outputSources.isEmpty()) {
            for (AGJoinPartyResult.OutputSourceBean outputSource : outputSources) {
                if (rtilCode.equals(outputSource.getRtilCode())) {
                    sourceType = outputSource.getSourceType();
                    break;
                }
            }
        }

        return sourceType;
    }

    @Override
    public void onStatusChanged(int rotation) {
        // Adding 360 keeps the remainder non-negative for negative angles. Examples: 90 gives 450
        // % 180 = 90, so portrait; -90 gives 270 % 180 = 90, also portrait; 0 and 180 give 0, so
        // landscape.
        isPortrait = (rotation + 360) % 180 != 0;
        Logger4.debug(LOG_TAG, "rotateViews: " + rotation + ", isPortrait = " + isPortrait);

        // update the direction prompt location
        LayoutParams params = new Constraints.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Constraint targets of 0 refer to the parent. At 90 degrees the prompt is pinned to the
        // end edge. Any other portrait angle pins it to the start edge, centred vertically.
        // Landscape centres it horizontally at the top.
        if (isPortrait) {
            if (rotation == 90) {
                params.endToEnd = 0;
                params.topToTop = 0;
                params.bottomToBottom = 0;
            } else {
                params.startToStart = 0;
                params.topToTop = 0;
                params.bottomToBottom = 0;
            }
        } else {
            params.startToStart = 0;
            params.endToEnd = 0;
            params.topToTop = 0;
        }
        directionPrompt.setLayoutParams(params);

        // The prompt is shown only while screen sharing is active and the portrait state differs
        // from the remote talkback flag.
        boolean rotatedByScreenSharing = AgoraManager.getInstance().isScreenSharing() && (isPortrait != AgoraManager.getInstance().isRemoteTalkback());
        directionPrompt.setViewVisibility(rotatedByScreenSharing);
        // Rotates to the absolute angle reported, not by a delta, so repeated events with the same
        // rotation leave the prompt unchanged.
        directionPrompt.animate().rotation(rotation);

        if (AppSettings.useBottomControlBar()) {
            this.bottomControlBar.onStatusChanged(rotation);
        } else {
            this.leftControlBar.onStatusChanged(rotation);
            this.rightControlBar.onStatusChanged(rotation);
        }

        if (endDialog != null) {
            endDialog.onStatusChanged(rotation);
        }
        if (animationHelper != null) {
            animationHelper.onStatusChanged(rotation);
        }

        AGDialogManager.getInstance().onStatusChanged(rotation);
        for (AGVideoViewItem viewItem : videoItems) {
            viewItem.onStatusChanged(rotation);
        }

        if (pipVideoItem != null) {
            pipVideoItem.onStatusChanged(rotation);
        }
        if (questionSpeakerItem != null) {
            questionSpeakerItem.onStatusChanged(rotation);
        }
        if (speakerItem != null) {
            speakerItem.onStatusChanged(rotation);
        }
        if (intercomTalkView != null) {
            intercomTalkView.onStatusChanged(rotation);
        }
    }

    /**
     * For the local user, turnOn only switches the icon and prompt. For a remote user it is passed
     * as that user's audio mute state. Either way the uid is added to or removed from the talkback
     * list.
     */
    public void onControlParticipantTalkBack(Integer rtilCode, boolean turnOn) {
        Logger4.debug(LOG_TAG, "onControlParticipantTalkBack: rtilCode = " + rtilCode + ", turnOn = " + turnOn);
        if (rtilCode == AgoraManager.getInstance().getLocalUid()) {
            onControlLocalTalkBackStatus(turnOn);
            showPromptText(turnOn ? context.getString(R.string.agora_lazy_audio_on_prompt) : context.getString(R.string.agora_lazy_audio_off_prompt));
        } else {
            AgoraManager.getInstance().setRemoteAudioMuted(rtilCode, turnOn);
        }

        if (turnOn) {
            AgoraManager.getInstance().addTalkBackUid(rtilCode);
        } else {
            AgoraManager.getInstance().removeTalkBackUid(rtilCode);
        }
    }

    public void showPromptView(int drawableRes, int textRes, boolean visible) {
        hintText.setBackgroundResource(drawableRes);
        hintText.setText(textRes);
        hintText.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void onTouchTalkbackGroup(MotionEvent event) {
        int action = event.getAction();
        Logger4.debug(LOG_TAG, "onTouchTalkbackGroup event = " + action);
        // The group status is set before the event reaches the detector, so gesture callbacks see
        // the group talkback mode.
        gestureListener.setStatus(PartylineTalkbackStatus.PARTYLINE_TALKBACK_STATUS_GROUP);
        partylineGestureDetector.onTouchEvent(event);
        // Release is handled on both UP and CANCEL so an interrupted press still restores
        // talkback. The flag makes the restore run once per press.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (isAutoLayoutEnabled) {
                restoreTalkbackState();
                updateMicControl();
                HttpRequestApi.getInstance().sendUnMuteMixAudio();
                HttpRequestApi.getInstance().setList(talkbackStatus, false, localAudioMuted, null);
                isAutoLayoutEnabled = false;
            }
        }
    }

    /**
     * The parameter is a mute flag: true turns the mic off and shows the "off" toast. The stored
     * flag, the engine state, the views and the local bean are updated in that order so the views
     * read the new state.
     */
    public void setHostMicEnabled(boolean muted) {
        localAudioMuted = muted;
        AgoraManager.getInstance().setAudioMuted(muted);
        updateMuteLocalAudioView();
        updateLocalAudio(muted);

        VideoViewItemBean selfBean = participantsByUid.get(AgoraManager.getInstance().getLocalUid());
        if (selfBean != null) {
            selfBean.setAudioMuted(muted);
        }
        notifyMediaState(2);

        // toast
        showPartylineToast(context.getString(muted ? R.string.agora_host_turn_off_mic : R.string.agora_host_turn_on_mic), muted ? R.drawable.ic_agora_disable_audio_svg : R.drawable.ic_agora_enable_audio_svg, 130);
    }


    /**
     * When the feature is enabled, every talkback user except the local one is muted. When it is
     * disabled, they are unmuted. With no talkback uids only the control bar changes.
     */
    public void onEnableTalkBackFeature(boolean isEnabled) {
        Logger4.debug(LOG_TAG, "onEnableTalkBackFeature: isEnabled = " + isEnabled);

        talkbackFeatureEnabled = isEnabled;
        if (AppSettings.useBottomControlBar()) {
            bottomControlBar.setTalkbackLayoutVisibility(isEnabled);
        } else {
            rightControlBar.setTalkbackLayoutVisibility(isEnabled);
        }

        List<Integer> talkbackUids = AgoraManager.getInstance().getTalkBackUids();
        if (talkbackUids == null || talkbackUids.size() <= 0) {
            return;
        }
        for (Integer uid : talkbackUids) {
            if (uid == AgoraManager.getInstance().getLocalUid()) {
                continue;
            }
            AgoraManager.getInstance().setRemoteAudioMuted(uid, isEnabled);
        }
    }

    /**
     * Passes the engine's current mute state together with the requested one.
     */
    public void updateLocalAudio(boolean isAudioMuted) {
        if (defaultVideoItem != null) {
            defaultVideoItem.setAudioStatus(AgoraManager.getInstance().isAudioMuted(), isAudioMuted);
        }
    }

    /**
     * Reset order matters. Pending refreshes are removed from mainItem before the participant and
     * item maps are cleared. The channel is left only after local PGM, private chat and raise-hand
     * state are torn down. hostUid is not reset, so the private conversation with the last host is
     * the one closed.
     */
    public void resetPartylineState() {
        setControlBarsVisible(false);
        clearIntercomPrivateStatus();
        destroyRtmChatDialog();
        directionPrompt.setViewVisibility(false);
        galleryMode = false;

        pendingParticipants.clear();
        commonMainWindowId = -1;
        outputActive = false;
        outputSourceType = null;
        galleryRole = null;
        pbpSources = null;
        currentChannelId = null;
        participantRole = null;
        questionSpeakerUid = -1;
        speakerUid = -1;
        shareScreenUid = -1;

        // Free talk is turned off only when it was on, which avoids a needless toggle and label
        // update.
        if (freeTalkEnabled) {
            setEnableFreeTalk(false);
            setSharingScreenNameVisibility(false, null);
        }
        mainItem.removeCallbacks(refreshRunnable);
        participantsByUid.clear();
        itemsByUid.clear();
        sourceUidMap.clear();
        isPrivateTalking = false;

        totalPages = 1;
        currentPage = 1;
        clearCurrentPgm();
        closePrivateConversation(hostUid);
        notifyMediaState(3);
        cancelRaiseHand();
        PartylineRenameManager.getInstance().stopQuery();
        AgoraManager.getInstance().leaveChannel();

        hideSafetyZone();
        dismissDialog();
        resetViewItems();
        HttpRequestApi.getInstance().setReceiveTalkbackTypeChangeMsg(false);
    }



    public void setLocalPreview(boolean visible) {
        if (visible) {
            defaultVideoItem.showSurface();
        } else {
            defaultVideoItem.hideSurface();
        }
    }

    public void cancelCurrentOutput() {
        // Only runs when an output channel and at least one extra uid exist. The first extra uid
        // is taken as the output code.
        if (!AgoraManager.getInstance().getExtraUids().isEmpty() && !TextUtils.isEmpty(outputSourceType)) {
            Logger4.debug(LOG_TAG, "cancelOutput:pgm count = " + AgoraManager.getInstance().getExtraUids().size() + ", sourceType = " + galleryRole);
            cancelOutput(galleryRole, outputSourceType, (Integer) AgoraManager.getInstance().getExtraUids().get(0));
        }
    }


    /**
     * When the PGM preview switch is off, only the special party type skips showing the main view.
     * Other party types continue.
     */
    public void showMainView(int uid) {
        Logger4.debug(LOG_TAG, "showMainView: running ");
        // the pgm preview switch is off
        if (!AgoraManager.getInstance().isPgmPreview()) {
            if (AgoraManager.getInstance().isPartyTypeSpecial()) {
                Logger4.error(LOG_TAG, "showMainView: the pgm preview switch is off, so return!");
                return;
            }
        }
        Logger4.debug(LOG_TAG, "showMainView: show uid = " + uid);

        externalMainShown = true;
        setCurrentPgmUids(uid);

        mainLayout.setVisibility(VISIBLE);
        mainLayout.requestLayout();

        VideoViewItemBean participant = participantsByUid.get(uid);
        AGVideoViewItem fullScreenItem = getMainViewItemByUid(uid);
        fullScreenItem.setVisibility(VISIBLE);
        resetViewItem(fullScreenItem);

        // In gallery mode a uid with no bean yet may still sit in pendingParticipants. It is moved
        // into participantsByUid so the rest of this method and later lookups find it.
        if (isPrivateChatRoleMode()) {
            if (participant == null) {
                if (this.galleryMode && !pendingParticipants.isEmpty()) {
                    for (int i = 0; i < pendingParticipants.size(); i++) {
                        if (pendingParticipants.get(i).getUid() == uid) {
                            participant = pendingParticipants.get(i);
                            participantsByUid.put(uid, participant);
                            pendingParticipants.remove(i);
                            break;
                        }
                    }
                }
            }
            if (participant != null) {
                String channelId = participant.getChannelId();
                Logger4.debug(LOG_TAG, "showMainView: show uid = " + uid + ", channelId = " + channelId);
                // Users in the joined channel are unmuted and rendered through AgoraManager
                // directly. Users in any other channel are unmuted per channel through
                // PartylineManager.
                if (Objects.equals(AgoraManager.getInstance().getChannelName(), channelId)) {
                    if (uid == AgoraManager.getInstance().getLocalUid()) {
                        defaultVideoItem = fullScreenItem;
                        fullScreenItem.bindSurfaceView(uid, AgoraManager.getInstance().startLocalPreview(context));
                    } else {
                        AgoraManager.getInstance().setRemoteVideoMuted(uid, false);
                        AgoraManager.getInstance().setRemoteAudioMuted(uid, false);
                        if ("Pbp".equals(galleryRole)) {
                            fullScreenItem.bindSurfaceView(uid, AgoraManager.getInstance().createRemoteViewInternal(context, channelId, uid, 1));
                        } else {
                            fullScreenItem.bindSurfaceView(uid, AgoraManager.getInstance().createRemoteViewForChannel(context, channelId, uid));
                        }
                    }
                } else {
                    PartylineManager.getInstance().muteRemoteAudioUid(channelId, uid, false);
                    PartylineManager.getInstance().muteRemoteVideoUid(channelId, uid, false);
                    if ("Pbp".equals(galleryRole)) {
                        fullScreenItem.bindSurfaceView(uid, AgoraManager.getInstance().createRemoteViewInternal(context, channelId, uid, 1));
                    } else {
                        fullScreenItem.bindSurfaceView(uid, AgoraManager.getInstance().createRemoteViewForChannel(context, channelId, uid));
                    }
                }

                fullScreenItem.setVideoActive(uid, isCrewUser(participant));
                fullScreenItem.setAudioStatus(isUserTalkingOf(participant), isUserTalkingOf(participant));
                // Registering the full-screen item under the uid makes later mute and volume
                // updates reach this view.
                itemsByUid.put(uid, fullScreenItem);

                showNickName(participant);
                applyItemRotation(fullScreenItem, participant);
            }

            // The PGM volume control is offered only for remote users and never for Pbp output.
            if (!"Pbp".equals(galleryRole)) {
                if (uid != AgoraManager.getInstance().getLocalUid()) {
                    showAdjustPgmVolumeLayout(true);
                }
            }
        } else {
            if (uid == AgoraManager.getInstance().getLocalUid()) {
                this.defaultVideoItem = fullScreenItem;
                fullScreenItem.bindSurfaceView(uid, AgoraManager.getInstance().startLocalPreview(context));
            } else {
                showAdjustPgmVolumeLayout(true);

                AgoraManager.getInstance().setRemoteVideoMuted(uid, false);
                // The host's audio stays muted here unless crew priority is enabled. All other
                // remote users are unmuted.
                AgoraManager.getInstance().setRemoteAudioMuted(uid, !privateConversationMode && uid == hostUid);

                fullScreenItem.bindSurfaceView(uid, AgoraManager.getInstance().createRemoteView(context, uid));
                showOutputSourceTextView(true);
            }

            applyItemRotation(fullScreenItem, participant);

            if (uid == speakerUid) {
                setSpeakerNameVisibility(true, getUserDisplayName(speakerUid));
                setSharingScreenNameVisibility(false, null);
                if (speakerItem.getVisibility() == VISIBLE) {
                    setPipVideoViewItemVisibility(speakerItem, false);
                }
            } else if (uid == shareScreenUid) {
                setSharingScreenNameVisibility(true, getUserDisplayName(speakerUid));

                setSpeakerNameVisibility(false, null);
                if (!isFullScreenMode()) {
                    exitFullScreen();
                }
                setUserVolume(speakerUid, getUserVolume(uid));
            }


            // Each visible PiP item is rebound after the main view changes, so it gets a fresh
            // render view for its own uid.
            if (speakerItem.getVisibility() == VISIBLE) {
                speakerItem.bindSurfaceView(speakerUid, AgoraManager.getInstance().createRemoteView(context, speakerUid));
                applyItemRotation(speakerItem, participant);
            }

            if (questionSpeakerItem.getVisibility() == VISIBLE) {
                questionSpeakerItem.bindSurfaceView(questionSpeakerUid, AgoraManager.getInstance().createRemoteView(context, questionSpeakerUid));
                applyItemRotation(questionSpeakerItem, participant);
            }


            if (pipVideoItem.getVisibility() == VISIBLE) {
                resizeVideoViewItem(pipVideoItem, itemWidth, itemHeight);
                pipVideoItem.bindSurfaceView(AgoraManager.getInstance().getLocalUid(), AgoraManager.getInstance().startLocalPreview(context));
                applyItemRotation(pipVideoItem, participant);
            }

            // For uid 1000 the back button is hidden, chat is disabled, and the uid is added to
            // the extra uids before the layout is rebuilt.
            if (uid == 1000) {
                backItem.setVisibility(GONE);
                setViewEnabledWithAlpha(getIvChat(), false);

                AgoraManager.getInstance().addExtraUid(uid);
                switchDynamicLayout();
            }

        }

    }

    /**
     * Pbp output needs a source list, since the loop below only walks pbpSources. Other source
     * types are ignored only when the code is null or -1 and no PGM uid is recorded.
     */
    public void cancelOutput(String sourceType, String channelId, Integer rtilCode) {
        Logger4.debug(LOG_TAG, "cancelOutput: " + "source=" + sourceType + "," + "channelId=" + channelId + "," + "rtilCode=" + rtilCode);

        if ("Pbp".equals(sourceType)) {
            if (pbpSources == null || pbpSources.isEmpty()) {
                Logger4.error(LOG_TAG, "cancelOutput: source info list is empty, so ignore!");
                return;
            }
        } else {
            if ((rtilCode == null || rtilCode == -1) && getCurrentPgmUids().isEmpty()) {
                Logger4.error(LOG_TAG, "cancelOutput: invalid rtilcode, so ignore!");
                return;
            }
        }
        // The PiP item is resized to the control layout size before the output layout is torn
        // down.
        if (pipVideoItem.getVisibility() == VISIBLE) {
            resizeVideoViewItem(pipVideoItem, itemWidth, itemHeight);
        }

        // Only sources whose code is a known participant are touched. For non-Pbp source types
        // this still walks pbpSources, so nothing is removed when that list is null or empty.
        if (pbpSources != null && !pbpSources.isEmpty()) {
            for (AGJoinPartyResult.PbpSource source : pbpSources) {
                Integer sourceRtilCode = source.getRtilCode();
                if (sourceRtilCode != null && participantsByUid.containsKey(sourceRtilCode)) {
                    Logger4.debug(LOG_TAG, "cancelOutput: source= " + sourceType);
                    // Receiver outputs drop their render view. Pbp outputs only clear the
                    // main-view flag, so the participant stays in the layout.
                    if ("Receiver".equals(sourceType) || "Pbp".equals(sourceType)) {
                        if ("Pbp".equals(sourceType)) {
                            VideoViewItemBean participant = participantsByUid.get(sourceRtilCode);
                            if (participant != null) {
                                participant.setMainViewItem(false);
                            }
                        } else {
                            removeRenderView(sourceRtilCode, true);
                        }
                    } else {
                        // In question mode the source is also muted in its own channel before its
                        // view is removed.
                        if (isQuestionMode()) {
                            PartylineManager.getInstance().muteRemoteAudioUid(channelId, sourceRtilCode, true);
                            PartylineManager.getInstance().muteRemoteVideoUid(channelId, sourceRtilCode, true);
                            removeRenderView(sourceRtilCode, true);
                        } else if (isFullScreenMode()) {
                            removeRenderView(sourceRtilCode, true);
                        } else {
                            VideoViewItemBean participant = participantsByUid.get(sourceRtilCode);
                            if (participant != null) {
                                participant.setMainViewItem(false);
                            }
                        }
                    }
                }
            }
        }

        // PGM state is cleared before the relayout so switchDynamicLayout no longer places the
        // output user as main.
        clearCurrentPgm();
        AgoraManager.getInstance().setDelayTimeMs(0L);
        switchDynamicLayout();


        // Output fields are reset last because the branches above read galleryRole through
        // their sourceType argument and the stored pbpSources.
        outputActive = false;
        outputSourceType = null;
        galleryRole = null;
        pbpSources = null;
        cancelOutputRtilCode = -1;
        activeUserName = null;
        hasGLMainWindow = false;
    }

    public void showPromptText(String text) {
        lazyAudioPrompt.showMessage(text);
    }

    /**
     * An empty nickname changes nothing. The local name is stored unformatted in preferences but
     * displayed through the local-name format string.
     */
    public void showNickName(VideoViewItemBean participant) {
        if (participant == null) {
            return;
        }

        int localUid = AgoraManager.getInstance().getLocalUid();
        int activeUid = participant.getUid();
        String displayName = participant.getNickName();
        Logger4.debug(LOG_TAG, "showNickName: " + "name = " + displayName + ", rtilCode = " + activeUid);

        if (TextUtils.isEmpty(displayName)) return;

        if (activeUid == localUid) {
            localNickName = displayName;
            displayName = String.format(context.getString(R.string.agora_local_name), localNickName);
            PreferenceHelper.getInstance("PARTYLINE_PREF", Context.MODE_PRIVATE).putString("PARTYLINE_NICKNAME", localNickName);
        }

        // For the speaker, the name goes to the speaker label when the speaker is PGM. Otherwise
        // it goes to the sharing label when the sharing user is PGM.
        if (activeUid == speakerUid) {
            if (speakerUid != -1 && getCurrentPgmUids().contains(speakerUid)) {
                setSpeakerNameVisibility(true, displayName);
            } else if (shareScreenUid != -1 && getCurrentPgmUids().contains(shareScreenUid)) {
                setSharingScreenNameVisibility(true, displayName);
            }
        } else {
            // Other users get a visible nickname only if they are the first switched user or the
            // host, or while public talking is in the talking or queued state.
            boolean showNickName = activeUid == firstSwitchUid || activeUid == hostUid ||
                    publicTalkingStatus == AGPublicTalkingStatus.PUBLIC_TALKING_STATUS_TALKING ||
                    publicTalkingStatus == AGPublicTalkingStatus.PUBLIC_TALKING_STATUS_IN_QUEUE;
            showPrivateChannelView(activeUid, showNickName);
        }
    }

    private static final int DEFAULT_SPAN_COUNT = 3;
    private boolean layoutInitialized = false, galleryModeEnabled = false,
            pipDragging = false, isPrivateChatPending = false, questionQueued = false,
            shareScreenActive = false, safetyZoneShown = false,
            talkbackLocked = false,
            pgmPreviewShown = false, freeTalkEnabled2;

    public void dispatchTalkStatus(String talkMode, String type, Integer rtilCode) {
        if (TextUtils.isEmpty(talkMode)) {
            talkMode = activeUserName;
        }
        if ("Pbp".equals(talkMode)) {
            if (backItem.getVisibility() != View.GONE) {
                cancelOutput(talkMode, type, rtilCode);
            }
        } else if (rtilCode == null || rtilCode == cancelOutputRtilCode) {
            if (Objects.equals(talkMode, activeUserName) && (cancelOutputRtilCode != -1 || activeUserName != null)) {
                cancelOutput(talkMode, type, rtilCode);
            }
        }
    }

    public void showControlBars() {
        controlBarsShown = true;
        if (AppSettings.isBottomControlMode()) {
            bottomControlBar.endCallIfVisible();
        } else {
            leftControlBar.endCallIfVisible();
            rightControlBar.endCallIfVisible();
        }
    }

    public void setQuestionPromptVisible(boolean isVisible) {
        boolean b = isVisible && !localAudioMuted && defaultVisible;
        if (b) {
            countView.setVisibility(VISIBLE);
        } else {
            countView.setVisibility(GONE);
        }
    }

    public void handleTalkMessage(String talkMode, String type, String cmd, Integer rtilCode) {
        if (!Objects.equals(cmd, DisplayConfig.slotNum)) return;
        dispatchTalkStatus(talkMode, type, rtilCode);
    }

    public void handleIntercomTalkChange(IntPairState pairState) {
        if (pairState != null) {
            Map<Integer, PLIntercomTalkUserInfo> talkingSessions = IntercomTalkApi.getInstance().getTalkingSessions();
            Integer sourceUid = pairState.getFirst();
            Integer targetUid = pairState.getSecond();
            Boolean isTalking = pairState.getEnabled();
            Integer localUid = AgoraManager.getInstance().getLocalUid();
            PLIntercomTalkStatus preTalkStatus = PLIntercomTalkStatus.PL_INTERCOM_TALK_STATUS_NONE;
            if (localUid.equals(sourceUid)) {
                if (talkingSessions.get(targetUid) != null) {
                    preTalkStatus = talkingSessions.get(targetUid).getTalkStatus();
                }
                String targetNickName = getUserDisplayName(targetUid);
                if (isTalking) {
                    if (preTalkStatus == PLIntercomTalkStatus.PL_INTERCOM_TALK_STATUS_TWO_WAY) {
                        intercomPrivateChatPrompt.showMessage(String.format(context.getString(R.string.agora_start_two_way_talk_with_other), targetNickName));
                    } else {
                        intercomPrivateChatPrompt.showMessage(String.format(context.getString(R.string.agora_start_one_way_talk_with_other), targetNickName));
                    }
                } else {
                    if (preTalkStatus != PLIntercomTalkStatus.PL_INTERCOM_TALK_STATUS_NONE) {
                        intercomPrivateChatPrompt.showMessage(String.format(context.getString(R.string.agora_stop_one_way_talk_with_other), targetNickName));
                    } else {
                        if (itemsByUid.containsKey(targetUid) && itemsByUid.get(targetUid) != null) {
                            itemsByUid.get(targetUid).setIntercomTalkStatus(preTalkStatus);
                        }
                        intercomPrivateChatPrompt.showMessage(String.format(context.getString(R.string.agora_stop_two_way_talk_with_other), targetNickName));
                    }
                }
            } else if (localUid.equals(targetUid)) {
                if (talkingSessions.get(sourceUid) != null) {
                    preTalkStatus = talkingSessions.get(sourceUid).getTalkStatus();
                }
                String targetNickName = getUserDisplayName(sourceUid);
                if (isTalking) {
                    if (preTalkStatus == PLIntercomTalkStatus.PL_INTERCOM_TALK_STATUS_TWO_WAY) {
                        intercomPrivateChatPrompt.showMessage(String.format(context.getString(R.string.agora_start_two_way_talk_with_you), targetNickName));
                    } else {
                        intercomPrivateChatPrompt.showMessage(String.format(context.getString(R.string.agora_start_one_way_talk_with_you), targetNickName));
                    }
                } else {
                    if (preTalkStatus != PLIntercomTalkStatus.PL_INTERCOM_TALK_STATUS_NONE) {
                        intercomPrivateChatPrompt.showMessage(String.format(context.getString(R.string.agora_stop_one_way_talk_with_you), targetNickName));
                    } else {
                        if (itemsByUid.containsKey(sourceUid) && itemsByUid.get(sourceUid) != null) {
                            itemsByUid.get(sourceUid).setIntercomTalkStatus(preTalkStatus);
                        }
                        intercomPrivateChatPrompt.showMessage(String.format(context.getString(R.string.agora_stop_two_way_talk_with_you), targetNickName));
                    }
                }
            } else {
                if (!isTalking) {
                    AgoraManager.getInstance().setRemoteAudioMuted(sourceUid, false);
                    if (itemsByUid.containsKey(sourceUid)) {
                        setNicknameHighlight(itemsByUid.get(sourceUid), false);
                    }
                }
            }
        }
    }

    public void cancelQuestionSpeaker() {
        if (!isPrivateMode()) return;

        Logger4.debug("partyline", "cancelQuestionSpeaker: questionSpeakerUid = " + questionSpeakerUid);
        int currentSpeakerUid = questionSpeakerUid;
        questionSpeakerUid = -1;

        if (currentSpeakerUid == AgoraManager.getInstance().getLocalUid()) {
            //回到初始状态
            publicTalkingStatus = AGPublicTalkingStatus.PUBLIC_TALKING_STATUS_INITIAL;
            updateRaiseHandIcon();

            if (privateConversationMode) {
                AgoraManager.getInstance().setClientRole(1);
                showPrivateChannelView(AgoraManager.getInstance().getLocalUid(), true);
            } else {
                AgoraManager.getInstance().setClientRole(2);
                setPipVideoViewItemVisibility(pipVideoItem, false);
            }
        } else {
            AgoraManager.getInstance().setRemoteAudioMuted(currentSpeakerUid, !privateConversationMode || currentSpeakerUid != hostUid);
            AgoraManager.getInstance().setRemoteVideoMuted(currentSpeakerUid, true);
            setPipVideoViewItemVisibility(questionSpeakerItem, false);
        }

        restoreMuteStates();
    }

    public void publishExternalStream() {
        Logger4.debug("partyline", "publishStreamInExternalChannel: ");
        PartylineManager.getInstance().updateSubChannelMediaOptions(channelId, 1);
    }

    public void cancelQuestioner() {
        Logger4.debug("partyline", "cancelQuestioner: ");

        //取消或删除问题序号
        pipVideoItem.getPrivateChannelView().setQueuePosition(-1);

        //回到初始状态
        publicTalkingStatus = AGPublicTalkingStatus.PUBLIC_TALKING_STATUS_INITIAL;
        updateRaiseHandIcon();

        if (privateConversationMode) {
            AgoraManager.getInstance().setClientRole(1);
            showPrivateChannelView(AgoraManager.getInstance().getLocalUid(), true);
        } else {
            AgoraManager.getInstance().setClientRole(2);
            setPipVideoViewItemVisibility(pipVideoItem, false);
        }

        muteUnusedUids();
        restoreMuteStates();
    }

    public void showPgmPreview(boolean isOpen) {
        List<Integer> extraUids = AgoraManager.getInstance().getExtraUids();
        if (extraUids.isEmpty()) {
            Logger4.error("partyline", "showPgmPreview: no pgm, so return!");
            return;
        }

        for (Integer extraUid : extraUids) {
            Logger4.debug("partyline", "showPgmPreview: isVisible = " + isOpen + ", pgmUid = " + extraUid);

            if (isOpen) {
                showMainView(extraUid);
            } else {
                resetMainView(extraUid);
                AgoraManager.getInstance().setRemoteVideoMuted(extraUid, true);
                AgoraManager.getInstance().setRemoteAudioMuted(extraUid, true);
            }
        }

        switchDynamicLayout();
    }

    public void setRoleCount(int roleCount) {
        layoutMode = roleCount;
    }

    public void showPgmRenderView(Integer newPgmUid) {
        if (newPgmUid == null || getCurrentPgmUids().contains(newPgmUid)) {
            Logger4.debug("partyline", "showPGMRenderView: the new and old pgm uid same or invalid, muid" +
                    " = " + newPgmUid);
            return;
        }
        //如果新出现的pgm不在参会人列表里，则放到记录里，返回等待处理
        if (!participantsByUid.containsKey(newPgmUid) &&
                !AgoraManager.getInstance().getJoinedUids().contains(newPgmUid)) {
            setCurrentPgmUids(newPgmUid);
            Logger4.debug("partyline", "showPGMRenderView: the new pgm uid not in the uid list, muid = " + newPgmUid);
            return;
        }
        Integer[] integers = getCurrentPgmUids().toArray(new Integer[0]);

        Logger4.debug("partyline", "showPGMRenderView: new pgm uid = " + newPgmUid +
                ", lastPgmUids = " + Arrays.toString(integers));

        removeRenderView(newPgmUid, false);
        showMainView(newPgmUid);

        //处理之前显示在主界面的pgm
        for (Integer lastPgmUid : integers) {
            //pbp pgm图像不需要显示在壁纸界面
            if (pbpSources != null && !pbpSources.isEmpty()) {
                boolean isPbpPgm = false;
                for (AGJoinPartyResult.PbpSource pbpSource : pbpSources) {
                    if (Objects.equals(pbpSource.getRtilCode(), lastPgmUid)) {
                        isPbpPgm = true;
                        break;
                    }
                }
                if (isPbpPgm) continue;
            }
            VideoViewItemBean viewItemBean = participantsByUid.get(lastPgmUid);
            if (viewItemBean != null) {
                viewItemBean.setMainViewItem(false);
                //将rtc用户图像显示在壁纸列表中
                this.showRenderView(viewItemBean.getChannelId(), lastPgmUid);
            }
        }
    }

    public void cancelSetRoleInGalleryMode(String roleInGalleryMode, Integer rtilCode) {
        Logger4.debug("partyline", "cancelSetRoleInGalleryMode: rtilCode=" + rtilCode);

        removeOutputSourceType(roleInGalleryMode);

        if (rtilCode != null) {
            if ("Participant".equals(roleInGalleryMode)) {
                nickName = null;
            } else if ("PublicSpeaker".equals(roleInGalleryMode)) {
                pgmLabel = null;
            }

            if (rtilCode.intValue() == AgoraManager.getInstance().getLocalUid()) {
                if (participantRole == null) {
                    Logger4.error("partyline", "cancelSetRoleInGalleryMode: ignore repeated message!!!");
                    return;
                }
                unpublishExternalStream();
                resizeVideoViewItem(pipVideoItem, itemWidth, itemHeight);
                participantRole = null;
                channelId = null;
                setSharingScreenNameVisibility(false, null);
            } else {
                if (TextUtils.isEmpty(pgmLabel)) {
                    setSharingScreenNameVisibility(false, null);
                }
            }
        }
    }

    public void handleControlBehavior(BehaviorBean behaviorBean) {
        if (behaviorBean != null) {
            String key = behaviorBean.getKey();
            String value = behaviorBean.getValue();
            int rtilCode = Integer.parseInt(behaviorBean.getMark());
            Logger4.debug("partyline", "handleControlBehaviorCommand : " +
                    "key = " + key + ", value = " + value + ", rtilCode = " + rtilCode);

            if ("mic".equals(key)) {
                muteLocalAudioFromRemote(!Boolean.parseBoolean(value));
            } else if ("camera".equals(key)) {
                muteLocalVideoFromRemote(!Boolean.parseBoolean(value));
            } else if ("nickName".equals(key)) {
                updateNickName(value, rtilCode);
                refreshShareScreenNickName(rtilCode);
            }
        }
    }

    public void refreshTalkStatus() {
        clearTalkStatus();

        Map<Integer, PLIntercomTalkUserInfo> talkingSessions = IntercomTalkApi.getInstance().getTalkingSessions();
        Map<Integer, PLIntercomTalkUserInfo> idleSessions = IntercomTalkApi.getInstance().getIdleSessions();

        if (talkingSessions != null && !talkingSessions.isEmpty()) {
            for (Map.Entry<Integer, PLIntercomTalkUserInfo> entry : talkingSessions.entrySet()) {
                Integer sourceUid = entry.getKey();
                PLIntercomTalkUserInfo userInfo = entry.getValue();
                AgoraManager.getInstance().setRemoteAudioMuted(sourceUid, false);

                if (itemsByUid.containsKey(sourceUid) && itemsByUid.get(sourceUid) != null) {
                    itemsByUid.get(sourceUid).setIntercomTalkStatus(userInfo.getTalkStatus());
                    setNicknameHighlight(itemsByUid.get(sourceUid), false);
                }
            }
        }

        if (idleSessions != null && !idleSessions.isEmpty()) {
            for (Map.Entry<Integer, PLIntercomTalkUserInfo> entry : idleSessions.entrySet()) {
                Integer sourceUid = entry.getKey();
                AgoraManager.getInstance().setRemoteAudioMuted(sourceUid, true);

                if (itemsByUid.containsKey(sourceUid)) {
                    setNicknameHighlight(itemsByUid.get(sourceUid), true);
                }
            }
        }
    }

    public void cancelShareScreen() {
        if (!isPrivateMode()) return;
        Logger4.debug("partyline", "cancelShareScreen: shareScreenUid = " + shareScreenUid);
        int currentShareUid = shareScreenUid;
        shareScreenUid = -1;
        //如果作为pgm显示在大图上，则需要移除
        if (getCurrentPgmUids().contains(currentShareUid)) {
            setCurrentPgmUids(-1);
            resetMainView(currentShareUid);
        }

        if (speakerUid != -1) {
            showMainView(speakerUid);
        }
    }

    public void handleInterview(Integer uid, boolean isInterviewStarted) {
        Logger4.debug("partyline", "handleInterview: talkUid = " + uid + ", start = " + isInterviewStarted);
        if (uid != null) {
            VideoViewItemBean viewItemBean = participantsByUid.get(uid);
            if (viewItemBean != null) {
                viewItemBean.setAudioMuted(!isInterviewStarted);
                viewItemBean.setNeedShow(isInterviewStarted);
                boolean isExcluded = AgoraManager.getInstance().isExcludedUid(uid);
                if (isInterviewStarted) {
                    showViewItem(viewItemBean.getChannelId(), uid, viewItemBean);
                    String promptText = isExcluded ?
                            context.getString(R.string.agora_host_turn_on_intercom)
                            : context.getString(R.string.agora_host_connect_intercommunicate);
                    showPromptText(promptText);
                } else {
                    removeRenderView(uid, false);
                    String promptText = isExcluded ?
                            context.getString(R.string.agora_host_turn_off_intercom)
                            : context.getString(R.string.agora_host_disconnect_intercommunicate);
                    showPromptText(promptText);
                }
                AgoraManager.getInstance().setRemoteAudioMuted(uid, viewItemBean.isAudioMuted());
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public void refreshAudioIcon(ApiResponse2 apiResponse2) {
        apiResponse2.refresh(AgoraManager.getInstance().getLocalUid());
        List<Integer> mICanNotHearOther = apiResponse2.getAllowedCodes();
        List<Integer> mOtherCanNotHearMe = apiResponse2.getMutedCodes();
        List<Integer> mCanNotHearEachOther = apiResponse2.filterAllowedCodes();

        for (Map.Entry<Integer, AGVideoViewItem> entry : itemsByUid.entrySet()) {
            Integer uid = entry.getKey();
            AGVideoViewItem viewItem = entry.getValue();
            if (!audioMuted) {
                viewItem.setIconView(AGVideoViewItem.MUTE_STATUS.NULL);
            } else if (privateConversationMode && (uid == firstSwitchUid || uid == hostUid)) {
                viewItem.setIconView(AGVideoViewItem.MUTE_STATUS.NULL);
            } else if (mCanNotHearEachOther.contains(uid)) {
                viewItem.setIconView(AGVideoViewItem.MUTE_STATUS.CAN_NOT_HEAR_EACH_OTHER);
            } else if (mOtherCanNotHearMe.contains(uid)) {
                viewItem.setIconView(AGVideoViewItem.MUTE_STATUS.OTHER_CAN_NOT_HEAR_ME);
            } else if (mICanNotHearOther.contains(uid)) {
                viewItem.setIconView(AGVideoViewItem.MUTE_STATUS.I_CAN_NOT_HEAR_OTHER);
            } else {
                viewItem.setIconView(AGVideoViewItem.MUTE_STATUS.NULL);
            }
        }

        for (Integer uid : mICanNotHearOther) {
            if (uid != firstSwitchUid && uid != hostUid) {
                AgoraManager.getInstance().setRemoteAudioMuted(uid, audioMuted);
            }
        }

        List<Integer> joinedUids = AgoraManager.getInstance().getJoinedUids();
        Logger4.debug("partyline", "refreshAudioIcon mICanNotHearOther = " + Arrays.toString(mICanNotHearOther.toArray()) +
                " mOtherCanNotHearMe = " + Arrays.toString(mOtherCanNotHearMe.toArray()) +
                ", mCanNotHearEachOther = " + Arrays.toString(mCanNotHearEachOther.toArray()) +
                ", totalUids = " + Arrays.toString(joinedUids.toArray()));

        for (Integer uid : joinedUids) {
            if (!mICanNotHearOther.contains(uid) && uid != firstSwitchUid && uid != hostUid) {
                AgoraManager.getInstance().setRemoteAudioMuted(uid, false);
            }
        }
    }

    public void cancelSpeaker() {
        if (!isPrivateMode()) return;

        Logger4.debug("partyline", "cancelSpeaker: speakerUid = " + speakerUid);
        int currentSpeakerUid = speakerUid;
        speakerUid = -1;

        boolean usedAsPgm = getCurrentPgmUids().contains(currentSpeakerUid);
        if (usedAsPgm) {
            setCurrentPgmUids(-1);
            resetMainView(currentSpeakerUid);
        } else if (speakerItem.getVisibility() == VISIBLE) {
            setPipVideoViewItemVisibility(speakerItem, false);
        }

        AgoraManager.getInstance().setRemoteAudioMuted(currentSpeakerUid,
                !privateConversationMode || currentSpeakerUid != hostUid);
        AgoraManager.getInstance().setRemoteVideoMuted(currentSpeakerUid, true);
    }

    public void refreshGroupTalk() {
        Map<Integer, List<Integer>> focusedUidGroups = FocusManager.getInstance().getTalkGroupMap();
        if (focusedUidGroups != null && !focusedUidGroups.isEmpty()) {
            for (Map.Entry<Integer, List<Integer>> entry : focusedUidGroups.entrySet()) {
                refreshGroupTalkStatus(entry.getValue());
            }
        }
    }

    public void applyGroupMemberSettings(List<QueryGroupTalkMarkResult.GroupSettingsBean.GroupMemberSettingsBean> groupMemberSettingsBeans) {
        if (groupMemberSettingsBeans != null && !groupMemberSettingsBeans.isEmpty()) {
            for (QueryGroupTalkMarkResult.GroupSettingsBean.GroupMemberSettingsBean groupMemberSettingsBean : groupMemberSettingsBeans) {
                if (groupMemberSettingsBean != null && groupMemberSettingsBean.getRtilCode() != null && groupMemberSettingsBean.getTalk() != null) {
                    setParticipantMute(groupMemberSettingsBean.getRtilCode(), groupMemberSettingsBean.getTalk() == 1);
                    if (AgoraManager.getInstance().getLocalUid() == groupMemberSettingsBean.getRtilCode().intValue()) {
                        List<Integer> privilegedUids = AgoraManager.getInstance().getPrivilegedUids();
                        if (privilegedUids != null && !privilegedUids.isEmpty()) {
                            for (Integer privilegedUid : privilegedUids) {
                                AgoraManager.getInstance().setRemoteAudioMuted(privilegedUid,
                                        groupMemberSettingsBean.getTalk() == 0);
                            }
                        }
                    }
                }
            }
        }
    }

    public void updateItemState(int uid, int state) {
        AGVideoViewItem itemView = itemsByUid.get(uid);
        if (itemView != null) {
            itemView.setNetworkQuality(state);
        }

        if (defaultVideoItem != null && defaultVideoItem.getVisibility() == VISIBLE) {
            defaultVideoItem.setNetworkQuality(state);
        }
    }

    public void hideSafetyZone() {
        if (safetyZoneView != null && safetyGuideLine != null) {
            safetyZoneView.setVisibility(GONE);
            safetyGuideLine.setVisibility(GONE);
            dynamicContainer.removeView(safetyZoneView);
            dynamicContainer.removeView(safetyGuideLine);
            safetyZoneView = null;
            safetyGuideLine = null;
        }
    }

    public void refreshGroupTalkStatus(List<Integer> focusedUids) {
        if (focusedUids != null && !focusedUids.isEmpty()) {
            for (Integer focusedUid : focusedUids) {
                if (itemsByUid.containsKey(focusedUid)) {
                    boolean isFocused = FocusManager.getInstance().isRtilTalking(focusedUid);
                    setNicknameHighlight(itemsByUid.get(focusedUid), isFocused);
                }
            }
        }
    }

    public void showQueriedTalkbackStatus(Map<Integer, TalkbackTypeBean> queriedTalkbackMap) {
        Logger4.debug("partyline", "showQueriedTalkbackStatus: map = " + queriedTalkbackMap);
        for (Map.Entry<Integer, TalkbackTypeBean> entry : queriedTalkbackMap.entrySet()) {
            Integer rtilCode = entry.getKey();
            TalkbackTypeBean talkbackTypeBean = entry.getValue();

            PartylineTalkbackStatus talkbackStatus;
            boolean hasPermission = true;

            if (Objects.equals(talkbackTypeBean.getCallAll(), true)) {
                talkbackStatus = PartylineTalkbackStatus.PARTYLINE_TALKBACK_STATUS_ALL;
            } else if (Objects.equals(talkbackTypeBean.getCallHost(), true)) {
                talkbackStatus = PartylineTalkbackStatus.PARTYLINE_TALKBACK_STATUS_COORD;

                if (AgoraManager.getInstance().getLocalUid() != rtilCode.intValue()) {
                    AgoraManager.getInstance().setRemoteAudioMuted(rtilCode, true);

                    List<Integer> privilegedUids = AgoraManager.getInstance().getPrivilegedUids();
                    if (privilegedUids != null && !privilegedUids.isEmpty()) {
                        for (Integer privilegedUid : privilegedUids) {
                            AgoraManager.getInstance().setRemoteAudioMuted(privilegedUid, true);
                        }
                    }
                }
            } else if (Objects.equals(talkbackTypeBean.getCallPip(), true)) {
                talkbackStatus = PartylineTalkbackStatus.PARTYLINE_TALKBACK_STATUS_GROUP;
            } else {
                talkbackStatus = PartylineTalkbackStatus.PARTYLINE_TALKBACK_STATUS_NONE;
                hasPermission = false;
            }

            showRemoteTalkbackStatus(rtilCode, talkbackStatus, hasPermission);
        }
    }

    public void cleanupUnusedItems() {
        if (participantsByUid.isEmpty()) return;
        List<Integer> itemsList = new ArrayList<>(itemsByUid.keySet());
        for (Integer integer : itemsList) {
            if (!participantsByUid.containsKey(integer)) {
                itemsByUid.remove(integer);
            } else if (!participantsByUid.get(integer).isMainViewItem()) {
                if (!isUserMicOn(integer)) {
                    AgoraManager.getInstance().setRemoteVideoMuted(integer, true);
                }
                itemsByUid.remove(integer);
            }
        }

        resetViewItems();
        showViewItems(0);
        refreshPipView();
        refreshTalkStatus();
        refreshGroupTalk();
    }
    private int bottomControlLayoutHeight;
    private boolean videoEnabled;
    private String channelIdSave;
    private String pgmLabelActive;
    private AGVideoViewItem shareScreenItem;
    /**
     * 0, 12, 13 and 19 count as public modes, 2 is private, 12 is question mode, 13 is
     * private-chat-role mode and 19 is full-screen mode.
     */
    private int channelMode = 0;
    private boolean privateChatRequested = false;
    private boolean shareScreenShown = false;
    private boolean localPreviewShown = false;
    private boolean controlBarsVisible = true;
    private boolean speakerShown = false;
    private boolean pgmSwitching = false;
    private final Map<Integer, Integer> remoteVolumes = new HashMap<>();

    public void initRtmChatDialog() {
        Logger4.debug(LOG_TAG, "initRtmChatDialog: ");
        // Crew mode uses the output source type as the chat channel. The same id is then used for
        // the dialog, the chat store connection and the token request, so all three refer to one
        // channel.
        String channelId = isCrewMode() ? this.outputSourceType :
                AgoraManager.getInstance().getChannelName();
        chatDialog = RtmChatDialog.newInstance(channelId);
        chatDialog.setUnreadListener(new RtmChatDialog.OnUnreadStatusListener() {
            @Override
            public void onUnreadChanged(boolean hasUnread) {
                PartylineView.this.updateChatIcon(hasUnread);
            }
        });
        rtmChatCallback = new RtmEventHandler();
        rtmChatCallback.setListener(this);
        LocalChatStore.getInstance().connect(AgoraManager.getInstance().getAppId(),
                channelId, String.valueOf(AgoraManager.getInstance().getLocalUid()),
                rtmChatCallback);
        TokenRequester2 requester = new TokenRequester2(this);
        requester.requestToken(channelId);
        UnreadChecker unreadChecker = new UnreadChecker(this);
        unreadChecker.fetchUnreadStatus();
    }

    public void removeAiAssistantView(Integer uid) {
        Logger4.debug(LOG_TAG, "removeAiAssistantView : uid = " + uid);
        // The null check must come first. removeRenderView compares uid with int fields, and
        // unboxing a null would throw.
        if (uid == null) return;
        removeRenderView(uid, true);
        AgoraManager.getInstance().setFilteredAiUid(uid);
    }

    public void setRemoteMutedState(int uid, boolean muted, boolean isMainWindow) {
        VideoViewItemBean videoViewItemBean = participantsByUid.get(uid);
        if (videoViewItemBean != null) {
            videoViewItemBean.setAudioMuted(muted);
        }
        updateAudioState(uid, muted, isMainWindow);
    }

    public boolean isIntercomTalkShown() {
        return hasGLMainWindow;
    }

    public void showRemoteTalkbackStatus(int uid, PartylineTalkbackStatus status,
                                         boolean isOpen) {
        Logger4.debug(LOG_TAG, "showRemoteTalkbackStatus: uid = " + uid + ", status = " + status + ", isVisible = " + isOpen);
        // A closed talkback always shows as NONE, whatever status was passed in.
        if (!isOpen) status = PartylineTalkbackStatus.PARTYLINE_TALKBACK_STATUS_NONE;
        VideoViewItemBean videoViewItemBean = participantsByUid.get(uid);
        if (videoViewItemBean != null) {
            videoViewItemBean.setStatus(status);
        }
        AGVideoViewItem videoViewItem = itemsByUid.get(uid);
        if (videoViewItem != null) {
            videoViewItem.setTalkbackStatus(status);
        }
    }

    public boolean isQuestionMode() {
        return channelMode == 12;
    }

    /**
     * Removes a participant's view. Offline users are dropped from participantsByUid, and in
     * gallery mode they are also queued in pendingParticipants, flagged as main. A user who is
     * still online is only flagged as main, and not in full-screen mode.
     */
    public void removeRenderView(Integer uid, boolean isOffline) {
        Logger4.debug(LOG_TAG, "removeRenderView: remove uid = " + uid + ", isOffline = " + isOffline);
        VideoViewItemBean videoViewItemBean = participantsByUid.get(uid);
        if (isOffline) {
            if (galleryMode && videoViewItemBean != null) {
                videoViewItemBean.setMainViewItem(true);
                pendingParticipants.add(videoViewItemBean);
            }
            participantsByUid.remove(uid);
        } else if (videoViewItemBean != null && !isFullScreenMode()) {
            videoViewItemBean.setMainViewItem(true);
        }
        // Page count is recomputed after the map may have shrunk.
        totalPages = getTotalPages();
        if (uid == speakerUid) {
            setPipVideoViewItemVisibility(speakerItem, false);
        } else if (uid == questionSpeakerUid) {
            setPipVideoViewItemVisibility(questionSpeakerItem, false);
        }

        // When the current PiP user in a public mode is the PGM source, leaving PiP replaces the
        // grid cleanup below.
        if (getCurrentPgmUids().contains(uid)) {
            resetMainView(uid);
            if (isPublicMode() && uid == localUid) {
                exitPipMode();
                return;
            }
        }

        // The else branch runs only for the PiP user during a public-mode PBP transition.
        if (!isPublicMode() || !isPbpTransition || uid != localUid) {
            if (itemsByUid.containsKey(uid)) {
                // Snapshot of the keys, because itemsByUid is changed inside the loop. The
                // snapshot keeps the map's insertion order.
                List<Integer> keyList = new ArrayList<>(itemsByUid.keySet());
                Logger4.debug(LOG_TAG, "removeRenderView: shown uids = " + Arrays.toString(keyList.toArray()));
                // Every view from the removed uid to the end is taken down, and showViewItems then
                // lays them out again from that index. For shown uids [5, 7, 9] with 7 removed,
                // the views for 7 and 9 are reset.
                int removedUidIndex = keyList.indexOf(uid);
                int index = removedUidIndex;
                while (index < keyList.size()) {
                    Integer remUid = keyList.get(index);
                    AGVideoViewItem gViewItem = itemsByUid.get(remUid);
                    // Outside full-screen mode, the main and back items of users still present are
                    // kept in place.
                    if (!isFullScreenMode() && participantsByUid.containsKey(remUid) && (gViewItem == mainItem || gViewItem == backItem)) {
                        index++;
                        continue;
                    }
                    AGVideoViewItem removedItem = itemsByUid.remove(remUid);
                    resetViewItem(removedItem);
                    index++;
                }
                showViewItems(removedUidIndex);
            }
        } else {
            exitPipMode();
        }
    }

    public boolean isPublicMode() {
        return channelMode == 0 || channelMode == 12 || channelMode == 13
                || channelMode == 19;
    }

    public void notifyMediaState(int mode) {
        PartylineRenameManager.getInstance().updateRenameDialog(!localVideoMuted, !localAudioMuted, mode);
    }

    public void updateVolumeLevels(HashMap<Integer, Integer> volumeMap) {
        for (Map.Entry<Integer, Integer> entry : volumeMap.entrySet()) {
            Integer uid = entry.getKey();
            Integer vol = entry.getValue();
            // Every reported uid is marked unmuted, and the isMainWindow flag is true only when
            // its volume is above 0. A null volume value would throw on unboxing.
            setRemoteMutedState(uid, false, vol > 0);
        }
    }

    public boolean isPrivateMode() {
        return channelMode == 2;
    }

    public void clearCurrentPgm() {
        List<Integer> uids = getCurrentPgmUids();
        for (Integer uid : uids) {
            resetMainView(uid);
        }
        // -1 clears the PGM selection, both here and in the extra uid on the next line.
        setCurrentPgmUids(-1);
        AgoraManager.getInstance().addExtraUid(-1);
        updatePgmIndicator(false);
    }

    public void changeRemoteVideoMutedStatus(int uid, boolean isMuted) {
        VideoViewItemBean videoViewItemBean = participantsByUid.get(uid);
        if (videoViewItemBean != null) {
            Logger4.debug(LOG_TAG, "changeRemoteVideoMutedStatus: isVideoMuted = " + videoViewItemBean.isVideoMuted() + ", muted = " + isMuted);
            // The swap runs only on a real change, so repeated identical events have no effect.
            if (videoViewItemBean.isVideoMuted() != isMuted) {
                videoViewItemBean.setVideoMuted(isMuted);
                swapCurrentUidWhenMuteStatusChanged(uid, isMuted);
            }
        }
        // Order matters. The question speaker wins first, and the speaker item is used only while
        // a screen share is active.
        if (uid == questionSpeakerUid) {
            updateItemVideoState(
                    questionSpeakerItem, uid, isMuted);
        } else if (uid == speakerUid && shareScreenUid != -1) {
            updateItemVideoState(
                    speakerItem, uid, isMuted);
        } else if (getCurrentPgmUids().contains(uid)) {
            updateItemVideoState(
                    getMainViewItemByUid(uid), uid, isMuted);
        } else {
            updateVideoState(uid, isMuted);
        }
    }

    public boolean isCrewMode() {
        return privateConversationMode;
    }

    public void resetMainView(Integer uid) {
        Logger4.debug(LOG_TAG, "resetMainView: uid = " + uid);
        // Taken from the PGM list as it stands before this uid's view is reset.
        externalMainShown = !getCurrentPgmUids().isEmpty();
        AGVideoViewItem videoViewItem = getMainViewItemByUid(uid);
        resetViewItem(videoViewItem);

        setSpeakerNameVisibility(false, null);

        if (!isCrewMode() || (TextUtils.isEmpty(pgmLabel) && !freeTalkEnabled)) {
            setSharingScreenNameVisibility(false, null);
        }
        showOutputSourceTextView(false);
    }

    public void showRenderView(String channelId, Integer uid) {
        Logger4.error(LOG_TAG, "showRenderView: running");
        IntercomTalkApi.getInstance().queryDevice(uid);
        // In gallery mode only one main window is shown. The common main-window uid is skipped
        // unless it is a PGM source.
        if (Objects.equals(commonMainWindowId, uid) && !getCurrentPgmUids().contains(uid) && galleryMode) {
            Logger4.error(LOG_TAG, "showRenderView: only show one main window");
            return;
        }

        // This check comes before the duplicate-join check, so repeated calls for a PGM uid in
        // these modes keep refreshing the main view instead of the grid.
        if (getCurrentPgmUids().contains(uid) && (isFullScreenMode() ||
                (isPrivateMode() && !TextUtils.isEmpty(participantRole)) ||
                (isCrewMode() && !"Participant".equals(participantRole) && !"PublicSpeaker".equals(participantRole)))) {
            if (isNickNameVisible && !TextUtils.isEmpty(outputSourceType)) {
                showExternalMainView(outputSourceType, uid);
            } else {
                showMainView(uid);
            }
            return;
        }

        // A uid that has already joined is ignored, so a duplicate join adds no second view.
        if (participantsByUid.containsKey(uid)) {
            Logger4.error(LOG_TAG, "showRenderView: has joined, uid = " + uid);
            return;
        }
        VideoViewItemBean videoViewItemBean = obtainUserState(channelId, uid);
        participantsByUid.put(uid, videoViewItemBean);
        // Recomputed after the put so paging counts the new user.
        totalPages = getTotalPages();
        if (videoViewItemBean.isMainViewItem() && isPublicMode()) {
            showMainView(uid);
            return;
        }

        showViewItem(channelId, uid, videoViewItemBean);
        String localVideoMutedTips = context.getString(R.string.agora_slide_left);
        maybeShowLockedToast(localVideoMutedTips);
        switchDynamicLayout();
        if (shareScreenUid == uid) {
            setShareScreen(uid);
        } else if (questionSpeakerUid == uid) {
            setQuestionSpeaker(uid);
        } else if (speakerUid == uid) {
            setSpeaker(uid);
        }

        // A local user with client role 3 shows their queue position. This reads pipVideoItem
        // without a null check.
        if (uid == AgoraManager.getInstance().getLocalUid() &&
                AgoraManager.getInstance().getClientRole() == 3) {
            setQuestioner(pipVideoItem.getPrivateChannelView().getQueuePosition());
        }

        if (isPublicMode()) {
            if (isPrivateChatPending) {
                setUserMutedVolume(uid, true);
            }
            // Public modes query names for every participant. Private mode queries only the
            // speaker and the question speaker, either of which may still be -1.
            PartylineRenameManager.getInstance().startQueryTimer(participantsByUid,
                    participantsByUid.keySet().toArray(new Integer[0]));
        } else if (isPrivateMode()) {
            PartylineRenameManager.getInstance().startQueryTimer(participantsByUid,
                    new Integer[]{speakerUid, questionSpeakerUid});
        }
        Logger4.debug(LOG_TAG, "showRenderView: total uids size = " + participantsByUid.size() + ", new join uid = " + uid);
    }

    public void updateChatIcon(final boolean has_new_message) {
        // Posted so the icon change runs on this view's UI thread, whichever thread the unread
        // callback arrives on.
        post(new Runnable() {
            @Override
            public void run() {
                if (!AppSettings.isPhone() && has_new_message) {
                    getRightControlBar(PartylineView.this).scrollToBottom();
                }
                PartylineView.this.getIvChat().setImageResource(has_new_message ? R.drawable.ic_agora_chat_unread_svg :
                        R.drawable.ic_agora_chat_svg);
            }
        });
    }

    public boolean isMainWindowShown() {
        return galleryMode;
    }

    public void scheduleMainViewUpdate() {
        // During a PBP transition the guides follow the PiP item, and otherwise the default item.
        AGVideoViewItem mainViewItem = (isPbpTransition ? pipVideoItem : defaultVideoItem);
        if (mainViewItem == null) return;
        // Drops any pending guide update first, so at most one is queued.
        mainViewItem.removeCallbacks(delayedRunnable);
        mainViewItem.post(delayedRunnable = () -> {
            showSafetyGuides(mainViewItem);
        });
    }

    @Override
    public void onNickNameClick() {
        Logger4.debug(LOG_TAG, "onChangeNickName: ");
        // Nickname changes are only offered from the first page.
        if (currentPage == 1) {
            editNickname();
        }
    }

    public boolean isPrivateChatVisible() {
        return isPortrait;
    }

    @Override
    public void onVideoStatusChanged(int uid, boolean isVisible) {
        Logger4.debug(LOG_TAG, "onShowCenterNickName: uid = " + uid + ", isVisible = " + isVisible);
        final VideoViewItemBean videoViewItemBean = participantsByUid.get(uid);
        showNickName(videoViewItemBean);
    }

    public void clearIntercomPrivateStatus() {
        Logger4.debug(LOG_TAG, "clearIntercomPrivateStatus: ");
        Map<Integer, PLIntercomTalkUserInfo> talkingSessions = IntercomTalkApi.getInstance().getTalkingSessions();
        Map<Integer, PLIntercomTalkUserInfo> idleSessions = IntercomTalkApi.getInstance().getIdleSessions();
        if (talkingSessions != null && !talkingSessions.isEmpty()) {
            for (Map.Entry<Integer, PLIntercomTalkUserInfo> entry : talkingSessions.entrySet()) {
                Integer uid = entry.getKey();
                if (itemsByUid.containsKey(uid) && itemsByUid.get(uid) != null) {
                    itemsByUid.get(uid).setIntercomTalkStatus(PLIntercomTalkStatus.PL_INTERCOM_TALK_STATUS_NONE);
                }
            }
        }
        if (idleSessions != null && !idleSessions.isEmpty()) {
            for (Map.Entry<Integer, PLIntercomTalkUserInfo> entry : idleSessions.entrySet()) {
                Integer uid = entry.getKey();
                // Idle intercom users get their remote audio unmuted, and their highlight is
                // cleared if they are shown.
                AgoraManager.getInstance().setRemoteAudioMuted(uid, false);
                if (itemsByUid.containsKey(uid)) {
                    setNicknameHighlight(itemsByUid.get(uid), false);
                }
            }
        }
        // Both views are used here without a null check, so they must exist.
        intercomPrivateChatPrompt.setVisibility(INVISIBLE);
        intercomTalkView.setViewVisibility(false);
        IntercomTalkApi.getInstance().resetData();
    }

    public boolean isHideAllUiMode() {
        return hideAllUiMode;
    }

    /**
     * True while the call screen is hidden behind the camera view; the party goes on meanwhile.
     */
    public boolean isMinimized() {
        return getVisibility() != VISIBLE;
    }

    /**
     * Fits a 16:9 grid into the surface. On a phone the bottom bar takes height, and otherwise two
     * side bars take width.
     */
    public void resizeVideoLayout(int surface_width, int surface_height) {
        if (AppSettings.isPhone()) {
            bottomControlLayoutHeight = getResources().getDimensionPixelSize(R.dimen.agora_bottom_control_layout_height);
            leftControlBar.setVisibility(View.GONE);
            rightControlBar.setVisibility(View.GONE);
            bottomControlBar.setVisibility(View.VISIBLE);
        } else {
            controlLayoutWidth = getResources().getDimensionPixelSize(R.dimen.agora_control_layout_width);
            leftControlBar.setVisibility(View.VISIBLE);
            rightControlBar.setVisibility(View.VISIBLE);
            bottomControlBar.setVisibility(View.GONE);
        }

        if (intercomTalkView != null) {
            ViewGroup.LayoutParams params = intercomTalkView.getLayoutParams();
            // The intercom talk view is made square, with each side equal to the surface height.
            int intercomTalkViewWidth = surface_height;
            params.height = intercomTalkViewWidth;
            params.width = intercomTalkViewWidth;
        }

        int newWidth;
        int newHeight;
        if (AppSettings.isPhone()) {
            // Phone example: a 1920x1080 surface with a 150 px bottom bar gives 1080, which is
            // over 930. The height becomes 930 and the width 930/9*16 = 103*16 = 1648, because
            // dividing first truncates.
            newHeight = surface_width * 9 / 16;
            if (newHeight > surface_height - bottomControlLayoutHeight) {
                newHeight = surface_height - bottomControlLayoutHeight;
                newWidth = newHeight / 9 * 16;
            } else {
                newWidth = surface_width;
            }
        } else {
            // Tablet example: a 2560x1600 surface with 200 px bars gives 1600/9*16 = 2832, which
            // is over 2160. The width becomes 2160 and the height 2160/16*9 = 1215.
            newWidth = surface_height / 9 * 16;
            if (newWidth > surface_width - controlLayoutWidth * 2) {
                newWidth = surface_width - controlLayoutWidth * 2;
                newHeight = newWidth / 16 * 9;
            } else {
                newHeight = surface_height;
            }
        }

        Logger4.debug(LOG_TAG, "resizeVideoLayout: surface_width = " + surface_width + ", surface_height = " + surface_height + ", newWidth = " + newWidth + ", newHeight = " + newHeight +
                ", agoraControlLayoutWidth = " + controlLayoutWidth + ", agoraBottomControlLayoutHeight = " + bottomControlLayoutHeight);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) gridLayout.getLayoutParams();
        layoutParams.width = newWidth;
        layoutParams.height = newHeight;
        gridLayout.setLayoutParams(layoutParams);

        // With the 2160x1215 example, each cell is 720x405.
        itemWidth = newWidth / BASE_ITEM_SIZE;
        itemHeight = newHeight / BASE_ITEM_SIZE;
        if (isHostOnlyView()) {
            initDynamicLayout(newWidth, newHeight);
            if (dynamicLayout != null && dynamicLayout.getLayoutParams() != null) {
                dynamicLayout.getLayoutParams().width = newWidth;
                dynamicLayout.getLayoutParams().height = newHeight;
                dynamicLayout.resizeLayout(newWidth, newHeight);
            }
        }

        if (AppSettings.isPhone()) {
            bottomControlBar.setControlBarLayoutWidth(surface_width);
        } else {
            leftControlBar.setControlBarLayoutHeight(newHeight);
            rightControlBar.setControlBarLayoutHeight(newHeight);
        }
    }

    public void showToast(String tips) {
        // All toasts are suppressed while hide-all-UI mode is on.
        if (isHideAllUiMode()) {
            Logger4.error(LOG_TAG, "showToast: in hide all ui mode, ignore show toast!");
            return;
        }

        Toast toast = Toast.makeText(context, tips,
                Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void toggleVideo() {
        long now = System.currentTimeMillis();
        // 1秒内忽略重复点击
        if (now - lastCameraToggleTime < 1000) return;
        lastCameraToggleTime = now;
        boolean isVideoMuted = AgoraManager.getInstance().isVideoMuted();
        // The toast and the analytics event below use the state from before the toggle.
        updateLocalVideoState(!isVideoMuted);
        showPartylineToast(
                context.getString(!isVideoMuted ? R.string.agora_turn_off_camera :
                        R.string.agora_turn_on_camera),
                !isVideoMuted ? R.drawable.ic_agora_disable_video_svg :
                        R.drawable.ic_agora_enable_video_svg, 120);

        AnalyticsEventMapper.getInstance().onButtonClick(isVideoMuted ?
                "partyUMuteVideo" : "partyMuteVideo");
    }

    public void disableAllTalking() {
        if (!itemsByUid.isEmpty()) {
            for (AGVideoViewItem item : itemsByUid.values()) {
                setNicknameHighlight(item, false);
            }
        }
        FocusManager.getInstance().clearTalkGroups();
    }

    public boolean isPrivateChatRoleMode() {
        return channelMode == 13;
    }

    @Override
    public void onPublicTalkingClicked() {
        // Any other status leaves the click ignored.
        switch (publicTalkingStatus) {
            case PUBLIC_TALKING_STATUS_INITIAL:
                raiseHand();
                break;
            case PUBLIC_TALKING_STATUS_RAISING:
                cancelRaiseHand();
                break;
        }
    }

    public void closePrivateConversation(Integer uid) {
        Logger4.debug(LOG_TAG, "closePrivateConversation: ");
        if (isPrivateChatPending) {
            // In crew mode only the host, or a null uid, can close the chat. Other uids return
            // before any state is reset.
            if (isCrewMode() && (uid != null && uid != hostUid)) {
                Logger4.error(LOG_TAG, "closePrivateConversation: ignore close private conversation, cancelCrewRtilCode = " + uid);
                return;
            }
            privateChatRequested = false;
            isPrivateChatPending = false;
            if (!isPublicMode()) {
                showToast(context.getString(R.string.agora_close_private_chat_with_dispatcher));
                // In private mode a host who is also the speaker stays audible. Otherwise the host
                // is muted unless in crew mode.
                if (isPrivateMode() && hostUid == speakerUid) {
                    AgoraManager.getInstance().setRemoteAudioMuted(hostUid, false);
                } else {
                    AgoraManager.getInstance().setRemoteAudioMuted(hostUid, !privateConversationMode);
                }
                if (privateConversationMode) {
                    unpublishExternalStream();
                    PartylineManager.getInstance().muteRemoteAudioWithUid(hostUid, false);
                    List<Integer> currentUids = getCurrentPgmUids();
                    for (Integer currentUid : currentUids) {
                        PartylineManager.getInstance().muteRemoteAudioExceptUid(currentUid, false);
                    }
                    applyOutputSourceMutes();
                } else if (isPrivateMode()) {
                    if (AgoraManager.getInstance().getClientRole() == 2
                            || AgoraManager.getInstance().getClientRole() == 1) {
                        // Roles 1 and 2 are both set back to 2, and the PiP surface is cleared and
                        // hidden.
                        AgoraManager.getInstance().setClientRole(2);
                        pipVideoItem.clearSurface();
                        setPipVideoViewItemVisibility(pipVideoItem, false);
                    }
                }
            } else {
                showToast(context.getString(R.string.agora_close_private_chat_with_crew));
                applyMuteToAll(false);
            }
            setPrivateChannel(firstSwitchUid, isPrivateMode()
                    && (AgoraManager.getInstance().getClientRole() == 3
                    || AgoraManager.getInstance().getClientRole() == 5));
            setPrivateChannel(hostUid, false);
            // isPrivateChatPending is false by now, so PGM volume is adjusted for the closed
            // state.
            adjustCurrentPgmVolume(isPrivateChatPending);
        } else if (!isPrivateMode()) {
            if (firstSwitchUid != -1) {
                setUserMutedVolume(firstSwitchUid, privateConversationMode);
            }
            if (hostUid != -1) {
                setUserMutedVolume(hostUid, false);
            }
        } else {
            if (speakerUid != -1 && hostUid == speakerUid) {
                setUserMutedVolume(hostUid, false);
            } else if (questionSpeakerUid != -1 && hostUid == questionSpeakerUid) {
                setUserMutedVolume(hostUid, false);
            }
        }
        // Reached on every path except the crew-mode early return.
        hostUid = -1;
        firstSwitchUid = -1;
        if (audioMuted) {
            // listener must be set whenever audioMuted is true.
            listener.onCloseRequested();
        }
    }

    public boolean isFullScreenMode() {
        return channelMode == 19;
    }

    public void setTitleVisible(boolean isVisible) {
        statusText.setVisibility(isVisible ? VISIBLE : GONE);
    }

    @Override
    public void onErrorMessage(String error) {
        Logger4.error(LOG_TAG, "onGetUnReadFailed: " + error);
    }

    public void controlLocalAudioStatus(boolean isMuted) {
        Logger4.debug(LOG_TAG, "controlLocalAudioStatus: " + isMuted);
        localAudioMuted = isMuted;
        AgoraManager.getInstance().setAudioMuted(localAudioMuted);
        updateMuteLocalAudioView();
        updateLocalAudio(localAudioMuted);
        VideoViewItemBean videoViewItemBean = participantsByUid.get(AgoraManager.getInstance().getLocalUid());
        if (videoViewItemBean != null) {
            videoViewItemBean.setAudioMuted(isMuted);
        }
        notifyMediaState(2);
        PreferenceHelper instance = PreferenceHelper.getInstance("PARTYLINE_PREF", Context.MODE_PRIVATE);
        // The stored value is "audio on", the inverse of the muted flag.
        instance.putBoolean("PARTYLINE_AUDIO_STATUS", !localAudioMuted);
        // In question mode the mic state is also reported over HTTP, both as an enable or disable
        // request and as a status.
        if (isQuestionMode()) {
            if (localAudioMuted) {
                HttpRequestApi.getInstance().sendDisableMicRequest();
            } else {
                HttpRequestApi.getInstance().sendEnableMicRequest();
            }
            HttpRequestApi.getInstance().sendMicStatusRequest(!isMuted);
        }
    }

    public boolean isAudioMuted() {
        return AgoraManager.getInstance().isAudioMuted();
    }
    private final static int MAX_FAILURE_COUNT = 5;
    private final static int SHORT_DELAY_MS = 100;
    private final static long DEBOUNCE_MS = 1000;
    private boolean viewsInitialized;
    private AGVideoViewItem shareItem;
    private long lastLockTime = 0;
    private long lastFrameTime = 0;

    /**
     * -1 means no uid is assigned for these fields.
     */
    private int focusedUid = -1;
    private int screenShareUid = -1;
    private boolean selfInPrivateConversation = false;
    private boolean screenSharing = false;
    private String remoteNickName;
    private boolean partyJoined = false;
    private boolean rtmLoggedIn = false;
    private AlertDialog dialog;
    /**
     * Keys are rtilCodes; entries without a bean or flip value are skipped.
     */
    public void applyFlipVideoStates(Map<Integer, QueryFlipVideoBean> mapQueryFlipVideo) {
        for (Map.Entry<Integer, QueryFlipVideoBean> entry : mapQueryFlipVideo.entrySet()) {
            Integer key = entry.getKey();  // rtilCode
            QueryFlipVideoBean querybean = entry.getValue();
            if (querybean != null && querybean.getFlipVideo() != null) {
                rotateVideoView(key, querybean.getFlipVideo());
            }
        }
    }

    public void setRecordingEnabledWithDialog(boolean isRecord) {
        // The recording flag is set on the manager before the dialog changes.
        AgoraManager.getInstance().setRecordingEnabled(isRecord);
        if (isRecord) {
            animationHelper.showDialog(context);
        } else {
            animationHelper.dismissDialog();
        }
    }

    @Override
    public void onRefreshTriggered() {
        // A call within DEBOUNCE_MS of the last accepted one is dropped, and the timestamp only
        // moves on acceptance. Calls at 0, 600 and 1100 ms run the first and third, since 1100 - 0
        // >= 1000.
        long now = System.currentTimeMillis();
        if (now - lastFlingTime < DEBOUNCE_MS) {
            return;
        }
        lastFlingTime = now;

        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void applyAudioOnly(boolean started) {
        Logger4.debug("partyline", "startAudioOnly: isStarted = " + started);
        for (Map.Entry<Integer, AGVideoViewItem> entry : itemsByUid.entrySet()) {
            Integer rtilCode = entry.getKey();
            AGVideoViewItem item = entry.getValue();

            // The local uid is skipped because audio-only mode only concerns remote video.
            if (rtilCode == AgoraManager.getInstance().getLocalUid()) {
                continue;
            }

            item.setAudioOnlyPreviewVisible(started);
            if (isUserMicOn(rtilCode)) {
                showNickName(participantsByUid.get(rtilCode));
            }
        }

        // PGM uids already handled through the grid are skipped, so each uid's view is updated
        // once.
        if (externalMainShown) {
            for (Integer rtilCode : getCurrentPgmUids()) {
                if (itemsByUid.containsKey(rtilCode)) {
                    continue;
                }
                getMainViewItemByUid(rtilCode).setAudioOnlyPreviewVisible(started);
            }
        }

        if (speakerItem.getVisibility() == VISIBLE) {
            speakerItem.setAudioOnlyPreviewVisible(started);
        }

        if (questionSpeakerItem.getVisibility() == VISIBLE) {
            questionSpeakerItem.setAudioOnlyPreviewVisible(started);
        }
        // The engine mutes or unmutes all remote video only after every view has been updated.
        AgoraManager.getInstance().setAllRemoteVideoMuted(started);
    }

    @Override
    public void onRemoteLockRequested() {//remote control lock
        remoteLockPrompt.updatePrompt(true);
    }

    public void setControlBarsVisible(boolean show) {
        if (show) {
            if (AppSettings.isBottomBarLayout()) {
                bottomControlBar.setIntercomLayoutVisibility(true);
            } else {
                leftControlBar.setIntercomLayoutVisibility(true);
                rightControlBar.setIntercomLayoutVisibility(true);
            }
            remoteLockPrompt.updatePrompt(false);
            // In commentator mode, showing the bars also clicks the go-back button.
            if (AgoraManager.getInstance().isCommentatorMode()) {
                getIvGoBack().performClick();
            }
        } else {
            if (AppSettings.isBottomBarLayout()) {
                bottomControlBar.setIntercomLayoutVisibility(false);
            } else {
                leftControlBar.setIntercomLayoutVisibility(false);
                rightControlBar.setIntercomLayoutVisibility(false);
            }
            remoteLockPrompt.setViewVisible(false);
        }
    }

    /**
     * Local flag flipped by toggleAudioFlag, separate from the engine state returned by
     * isAudioMuted.
     */
    public boolean isAudioMutedFlag() {
        return audioMuted;
    }


    public void rotateVideoView(Integer rtilCode, Integer degree) {
        if (rtilCode == null || degree == null) {
            Logger4.error("partyline", "rotateVideoView: rtilCode is null or degree is null!");
            return;
        }

        if (rtilCode == AgoraManager.getInstance().getLocalUid()) {
            Logger4.error("partyline", "rotateVideoView: no need rotate for local uid!");
            return;
        }

        // Only values of 360 and up are reduced, for example 450 becomes 90. Negative degrees pass
        // through unchanged.
        int curDegree = degree >= 360? degree % 360 : degree;
        VideoViewItemBean bean = participantsByUid.get(rtilCode);
        if (bean != null) {
            int lastDegree = bean.getDegree();
            Logger4.debug("partyline", "rotateVideoView: rtilCode = " + rtilCode + ", curDegree = " + curDegree + ", lastDegree = " + lastDegree);
            bean.setDegree(curDegree);
        }
        // Lookup order is grid item, then PGM main view, then question speaker, then speaker. A
        // uid matching none gives null.
        AGVideoViewItem item = itemsByUid.containsKey(rtilCode)
                ? itemsByUid.get(rtilCode)
                : getCurrentPgmUids().contains(rtilCode)
                ? getMainViewItemByUid(rtilCode)
                : rtilCode == questionSpeakerUid
                ? questionSpeakerItem
                : rtilCode == speakerUid
                ? speakerItem
                : null;
        applyItemRotation(item, bean);
    }


    public void startPrivateConversation() {
        int uid = AgoraManager.getInstance().getLocalUid();
        // The local user counts as in the private conversation only when it is the first switch
        // uid or the host uid.
        selfInPrivateConversation = firstSwitchUid == uid || hostUid == uid;

        Logger4.debug("partyline", "startPrivateConversation: self in private conversation = " + selfInPrivateConversation);
        if (selfInPrivateConversation) {
            // isPrivateChatPending is set at the end of the branch, so a repeated call returns
            // here without redoing the setup. It then also skips the audioMuted check below.
            if (isPrivateChatPending) {
                return;
            }

            showPrivateChannelView(uid, true);
            AgoraManager.getInstance().setRemoteAudioMuted(hostUid, false);
            if (!isPublicMode()) {
                showToast(context.getString(R.string.agora_private_chat_with_dispatcher));

                if (privateConversationMode) {
                    updateRaiseHandIcon();

                    PartylineManager.getInstance().muteRemoteAudioWithUid(hostUid, false);
                    for (int uid2 : getCurrentPgmUids()) {
                        PartylineManager.getInstance().muteRemoteAudioExceptUid(uid2, true);
                    }
                } else if (isPrivateMode()) {
                    // Only local video mode 2 is switched to mode 1, with the local preview
                    // rendered in the PiP item.
                    if (AgoraManager.getInstance().getClientRole() == 2) {
                        AgoraManager.getInstance().setClientRole(1);
                        setPipVideoViewItemVisibility(pipVideoItem, true);
                        pipVideoItem.bindSurfaceView(uid, AgoraManager.getInstance().startLocalPreview(context));
                    }
                    showPrivateChannelView(hostUid, true);
                }
            } else {
                // In public mode the host's slot is reordered and everyone else is muted.
                reorderUidSlots(hostUid);
                showToast(context.getString(R.string.agora_private_chat_with_crew));
                applyMuteToAll(true);
            }

            adjustCurrentPgmVolume(selfInPrivateConversation);
            isPrivateChatPending = true;
        } else {
            if (firstSwitchUid != -1) {
                setPrivateChannel(firstSwitchUid, true);
            }

            if (hostUid != -1) {
                setPrivateChannel(hostUid, true);
            }
        }

        // Apart from the early return above, this runs whether or not the local user is in the
        // private conversation.
        if (audioMuted) {
            listener.onCloseRequested();
        }
    }


    public Integer getCommonMainWinId() {
        return commonMainWindowId;
    }

    public List<Integer> getCurrentPgmUids() {
        return pgmUidList;
    }

    public int getGlobalFullScreen() {
        return pendingSwitchMode;
    }




    /**
     * With the bottom layout every control comes from the bottom bar. Otherwise each getter picks
     * the side bar that holds that control.
     */
    public ImageView getIvChat() {
        if (AppSettings.isBottomBarLayout()) {
            return bottomControlBar.getIvChat();
        } else {
            return rightControlBar.getIvChat();
        }
    }


    public ImageView getIvGoBack() {
        if (AppSettings.isBottomBarLayout()) {
            return bottomControlBar.getIvGoBack();
        } else {
            return rightControlBar.getIvGoBack();
        }
    }

    public ImageView getIvMixAudio() {
        if (AppSettings.isBottomBarLayout()) {
            return bottomControlBar.getIvMixAudio();
        } else {
            return rightControlBar.getIvMixAudio();
        }
    }


    public ImageView getIvRaiseHand() {
        if (AppSettings.isBottomBarLayout()) {
            return bottomControlBar.getIvRaiseHand();
        } else {
            return rightControlBar.getIvRaiseHand();
        }
    }


    public ImageView getIvScreenShareControl() {
        if (AppSettings.isBottomBarLayout()) {
            return bottomControlBar.getIvScreenShareControl();
        } else {
            return leftControlBar.getIvScreenShareControl();
        }
    }

    public ImageView getIvSwitchCamera() {
        if (AppSettings.isBottomBarLayout()) {
            return bottomControlBar.getIvSwitchCamera();
        } else {
            return leftControlBar.getIvSwitchCamera();
        }
    }

    public ImageView getIvTalkbackCoord() {
        if (AppSettings.isBottomBarLayout()) {
            return bottomControlBar.getIvTalkbackCoord();
        } else {
            return rightControlBar.getIvTalkbackCoord();
        }
    }

    public ImageView getIvTalkbackGroup() {
        if (AppSettings.isBottomBarLayout()) {
            return bottomControlBar.getIvTalkbackGroup();
        } else {
            return rightControlBar.getIvTalkbackGroup();
        }
    }

    public int getManagerRtilCode() {
        return managerRtilCode;
    }

    public int getParticipantsCount() {
        return participantsByUid.size();
    }

    @Override
    public void onPbpToggled() {
        if (listener != null) {
            listener.onPbpChanged();
        }
    }

    public void toggleMic() {
        long now = System.currentTimeMillis();
        if (now - lastScrollTime < DEBOUNCE_MS) {
            return;
        }

        // The state is read before flipping, so a muted mic means this call turns it on. The toast
        // and analytics event both use the old state.
        boolean isAudioMuted = AgoraManager.getInstance().isAudioMuted();
        lastScrollTime = now;
        controlLocalAudioStatus(!isAudioMuted);
        showPartylineToast(context.getString(isAudioMuted ? R.string.agora_turn_on_mic : R.string.agora_turn_off_mic), isAudioMuted ? R.drawable.ic_agora_enable_audio_svg : R.drawable.ic_agora_disable_audio_svg, 120);
        AnalyticsEventMapper.getInstance().onButtonClick(isAudioMuted ? "partyUMuteAudio" : "partyMuteAudio");
    }


    public boolean isLayoutReady() {
        return layoutReady;
    }

    public void updateIntercomTalkVisibility() {
        if (IntercomTalkApi.getInstance().hasTwoWayTalk()) {
            getIntercomTalkLayout().setVisibility(VISIBLE);

        } else {
            getIntercomTalkLayout().setVisibility(GONE);
            intercomTalkView.setViewVisibility(false);
        }
    }

    @Override
    public void onError(String message) {
        chatDialog.setLoggedIn(false);
        Logger4.error("partyline", "onLoginFailed: " + message);
    }


    public void setSpeakerState(boolean isSpeakerOn) {
        // The speaker is muted both on the WebRTC audio track and in AgoraManager.
        WebRtcAudioTrack.setSpeakerMute(!isSpeakerOn);
        AgoraManager.getInstance().setSpeakerOn(isSpeakerOn);

        int drawable = isSpeakerOn
                ? R.drawable.ic_agora_turn_speaker_on_svg
                : R.drawable.ic_agora_turn_speaker_off_svg;
        if (AppSettings.isBottomBarLayout()) {
            bottomControlBar.setSpeakerIcon(drawable);
        } else {
            leftControlBar.setSpeakerIcon(drawable);
        }
    }

    public boolean isPgmTransitioning() {
        return isPgmTransitioning;
    }

    public void refreshControlVisibility() {
        if (AppSettings.isBottomBarLayout()) {
            bottomControlBar.updateControlVisibility();
        } else {
            leftControlBar.updateControlVisibility();
            rightControlBar.updateControlVisibility();
        }
        if (isQuestionMode()) {
            restoreTalkbackState();
        }
    }

    @Override
    public void onLazyAudioToggled() {
        long now = System.currentTimeMillis();

        if (now - lastFrameTime < DEBOUNCE_MS) {
            return;
        }
        lastFrameTime = now;

        // The prompt reflects the state being left; the talkback state flips afterwards.
        if (localTalkbackOn) {
            showPromptText(context.getString(R.string.agora_lazy_audio_off_prompt));
            PartylineRenameManager.getInstance().onRenameResume();
        } else {
            showPromptText(context.getString(R.string.agora_lazy_audio_on_prompt));
            PartylineRenameManager.getInstance().sendSetTalkBack();
        }
        onControlLocalTalkBackStatus(!localTalkbackOn);
    }

    public void toggleAudioFlag() {
        audioMuted = !audioMuted;
        listener.onCloseRequested();
        updateIntercomTalkVisibility();
    }


    @Override
    public void onTouchTalkbackCoord(MotionEvent event) {

        int action = event.getAction();
        Logger4.debug("partyline", "onTouchTalkbackCoord event = " + action);
        // The status is set before the event reaches the gesture detector, so the gesture listener
        // sees the coord status.
        gestureListener.setStatus(PartylineTalkbackStatus.PARTYLINE_TALKBACK_STATUS_COORD);
        partylineGestureDetector.onTouchEvent(event);

        // Cleanup runs only on release or cancel of a press that enabled auto layout. Clearing the
        // flag keeps it to once per press.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && isAutoLayoutEnabled) {
            restoreTalkbackState();//Restore unmuted state
            updateMicControl();//Handle the microphone
            HttpRequestApi.getInstance().sendUnMuteMixAudio();

            HttpRequestApi.getInstance().setList(talkbackStatus, false, localAudioMuted, null);//Go back to normal tap voice
            isAutoLayoutEnabled = false;

        }
    }

    public void syncAudioStateDelayed(long delayMs) {
        postDelayed(() -> {
            // Writes back the mute states just read, re-applying current audio and video mutes
            // after the delay.
            if (!AgoraManager.getInstance().isAudioMuted()) {
                AgoraManager.getInstance().setAudioMuted(false);
            } else {
                AgoraManager.getInstance().setAudioMuted(true);
            }

            if (!AgoraManager.getInstance().isVideoMuted()) {
                AgoraManager.getInstance().setVideoMuted(false);
            } else {
                AgoraManager.getInstance().setVideoMuted(true);
            }

        }, delayMs);
    }

    private boolean layoutReady;

    public void toggleLayoutReady() {
        layoutReady = !layoutReady;
    }

    /**
     * The reconnecting flag is set before the camera switch is posted.
     */
    public void markReconnectingAndSwitch() {
        AgoraManager.getInstance().setReconnecting(true);
        AgoraManager.getInstance().postSwitchingCamera();
    }

    @Override
    public void onSpeakerToggled() {
        long now = System.currentTimeMillis();
        if (now - lastLockTime < DEBOUNCE_MS) {
            return;
        }
        lastLockTime = now;

        // raiseHandEnabled holds the new speaker state, which is persisted so it survives
        // restarts.
        raiseHandEnabled = !AgoraManager.getInstance().isSpeakerOn();
        setSpeakerState(raiseHandEnabled);
        PreferenceHelper.getInstance("PARTYLINE_PREF", 0).putBoolean("PARTYLINE_SPEAKER_STATUS", raiseHandEnabled);
    }

    /**
     * Entries are removed in place from the list held by AgoraManager. A null or empty list, or an
     * empty source type, changes nothing.
     */
    public void removeOutputSourceType(String sourceType) {
        List<AGJoinPartyResult.OutputSourceBean> list = AgoraManager.getInstance().getOutputSources();
        if (list == null || list.size() == 0 || TextUtils.isEmpty(sourceType)) {
            return;
        }

        Logger4.debug("partyline", "deleteSourceFromOutputList: sourceType = " + sourceType);
        Iterator<AGJoinPartyResult.OutputSourceBean> iterator = list.iterator();
        while (iterator.hasNext()) {
            AGJoinPartyResult.OutputSourceBean bean = iterator.next();
            if (Objects.equals(bean.getSourceType(), sourceType)) {
                // Removal goes through the iterator so the loop does not hit
                // ConcurrentModificationException.
                iterator.remove();
            }
        }
    }

    /**
     * With "Pbp" output the given sources are kept as they are, may be null, and both main and
     * back views are shown. Any other output builds one source at position 1 from rtilCode and
     * hides the back view.
     */
    public void setOutput(String outputSource, String channelId, Integer rtilCode, boolean external, List<AGJoinPartyResult.PbpSource> sources) {
        Logger4.error("partyline", "setOutput: outputSource = " + outputSource);

        if ("Pbp".equals(outputSource)) {
            this.pbpSources = sources;
            mainItem.setVisibility(VISIBLE);
            backItem.setVisibility(VISIBLE);

        } else {
            // A non-Pbp output needs a real uid, so a null or -1 rtilCode leaves the current
            // output untouched.
            if (rtilCode == null || rtilCode == -1) {
                Logger4.error("partyline", "setOutput: invalid rtilcode, so ignore!");
                return;
            }
            this.pbpSources = new ArrayList<>();
            AGJoinPartyResult.PbpSource bean = new AGJoinPartyResult.PbpSource();
            bean.setRtilCode(rtilCode);
            bean.setPosition(1);
            this.pbpSources.add(bean);

            mainItem.setVisibility(VISIBLE);
            backItem.setVisibility(GONE);
        }

        // In crew mode the role is looked up by rtilCode, which may be null on the Pbp path.
        galleryRole = isCrewMode() ? getSourceTypeByUid(rtilCode) : outputSource;
        isNickNameVisible = external && !isPrivateChatRoleMode();
        this.outputSourceType = channelId;

        if (pbpSources != null && !pbpSources.isEmpty()) {
            for (AGJoinPartyResult.PbpSource source : pbpSources) {
                Integer sourceRtilCode = source.getRtilCode();
                if (sourceRtilCode == null) {
                    continue;
                }
                AgoraManager.getInstance().addExtraUid(sourceRtilCode);
                Logger4.debug("partyline", "setOutput: source = " + galleryRole + ",channelId = " + outputSourceType + ", uid = " + sourceRtilCode + ", external = " + isNickNameVisible);
                // External rendering needs both the external flag (cleared for private chat roles)
                // and a non-empty channel id. Otherwise each source falls back to the local PGM
                // render view.
                if (isNickNameVisible && !TextUtils.isEmpty(outputSourceType)) {
                    showExternalPgmRenderView(outputSourceType, sourceRtilCode);
                    applyOutputSourceMutes();
                    muteExternalBackupStreams();
                } else {
                    showPgmRenderView(sourceRtilCode);
                }
            }

        }
        switchDynamicLayout();

        if (localAudioMuted && galleryMode) {
            inGlobalCtlMute = true;
        }
        activeUserName = outputSource;
        // Only a valid rtilCode replaces cancelOutputRtilCode, so a Pbp output without one keeps
        // the previous value.
        if (rtilCode != null && rtilCode != -1) {
            cancelOutputRtilCode = rtilCode;
        }
    }

    @Override
    public void onHangupClicked() {
        // parseInt throws NumberFormatException if the role type is not numeric.
        int roleType = Integer.parseInt(AgoraManager.getInstance().getPartyType());
        if (PartyLineRequest.debugEnabled && roleType == 16 && AgoraManager.getInstance().isPartyTypeSpecial()) {
            // The end dialog is created once and reused on later hangups.
            if (endDialog == null) {
                endDialog = new PartylineEndDialog(context);
                endDialog.setOnEndListener(auto -> hangupWithState(auto));
            }
            endDialog.show();
            return;
        }
        // The channel is left before the hangup state is applied.
        AgoraManager.getInstance().leaveChannel();
        hangupPartyline(true);
    }

    public void denyRaiseHand() {
        Logger4.debug("partyline", "denyRaiseHand: ");
        publicTalkingStatus = AGPublicTalkingStatus.PUBLIC_TALKING_STATUS_INITIAL;
        updateRaiseHandIcon();
    }

    // Applies the output only when it belongs to the active party.
    public void setOutputForParty(String outputSource, String channelId, String partyCode, Integer rtilCode, boolean external, List<AGJoinPartyResult.PbpSource> sources) {
        // Objects.equals makes this null-safe: a null party code matches only when the active code
        // is also null.
        if (!Objects.equals(partyCode, DisplayConfig.activePartyCode)) {
            return;
        }
        setOutput(outputSource, channelId, rtilCode, external, sources);
    }

    // mode 1 enters picture-in-picture, mode 0 leaves it.
    public void switchPipMode(int mode) {
        // Mode 1 while already in PiP and any mode other than 0 or 1 do nothing. A visible back
        // view means entering uses the PbP layout instead of plain PiP.
        if (mode == 1) {
            if (!inPipMode) {
                if (backItem.getVisibility() == VISIBLE) {
                    updatePbpModeUi(mainItem, backItem);
                    return;
                }
                updatePipModeUi(mainItem);
                return;
            }
        } else if (mode == 0 && inPipMode) {
            exitPipMode();
        }
    }

    @Override
    public void onMenuClicked() {
        if (listener != null) {
            listener.onClose();
        }
    }

    public void destroyRtmChatDialog() {
        Logger4.debug("partyline", "destroyRtmChatDialog: ");
        // Fields are nulled after release so a second call skips them. The chat store is cleared
        // on every call.
        if (rtmChatCallback != null) {
            rtmChatCallback.clearListener();
            rtmChatCallback = null;
        }
        if (chatDialog != null) {
            chatDialog.release();
            chatDialog = null;
        }
        LocalChatStore.getInstance().clear();
    }

    public void setPartylineLocalParams(String nickName, boolean videoEnabled, boolean audioOn, boolean speakerOn) {
        Logger4.debug("partyline", "setPartylineLocalParams: nickName = " + nickName + ", videoEnabled = " + videoEnabled + ", audioEnabled = " + audioOn + ", sSpeakerOn = " + speakerOn);
        this.nickName = nickName;
        isLocalVideoMuted = !videoEnabled;
        // In gallery mode localAudioMuted keeps its value and local audio is not touched here.
        // Otherwise it stores the inverse of audioOn.
        if (!galleryMode) {
            localAudioMuted = !audioOn;
        }
        raiseHandEnabled = speakerOn;
        updateNickName(nickName, AgoraManager.getInstance().getLocalUid());
        updateLocalVideoState(isLocalVideoMuted);
        if (!galleryMode) {
            controlLocalAudioStatus(localAudioMuted);
        }
        setSpeakerState(raiseHandEnabled);
        // inGlobalCtlMute is only ever set here, never cleared.
        if (localAudioMuted && galleryMode) {
            inGlobalCtlMute = true;
        }
    }

    public void requestPipMode(int mode) {
        // hasGLMainWindow only gates entering PiP; leaving is always passed through.
        if (!hasGLMainWindow && mode == 1) {
            return;
        }
        switchPipMode(mode);
    }

    @Override
    public void onSettingsClicked() {
        if (listener != null) {
            listener.onCloseMenu();
        }
    }

    public void setupMuteInfoListener() {
        // The listener is set before the request so the response has a receiver. Both callbacks
        // hop to the UI thread.
        audioController.setListener(new MuteInfoApi.MuteInfoListener() {
            @Override
            public void onError(String message) {
                getActivity(PartylineView.this).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Errors are dropped when no event bus is present.
                        if (EventBusHelper.getInstance().getBus() != null) {
                            PopMessageView.MessageBean2 messageBean = new PopMessageView.MessageBean2();
                            messageBean.setMessage(message);
                            EventBusHelper.getInstance().getBus().post(messageBean);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(final ApiResponse2 response) {
                getActivity(PartylineView.this).runOnUiThread(new Runnable() {
                    @RequiresApi(api = 24)
                    @Override
                    public void run() {
                        refreshAudioIcon(response);
                    }
                });
            }
        });


        audioController.requestMuteInfo(AgoraManager.getInstance().getPartyCode());
    }
    private long lastFullScreenClickTime = 0L;

    private int pendingSwitchMode;
    private boolean longPressTriggered = false;
    private boolean zoomInTriggered = false;
    private boolean zoomOutTriggered = false;
    private boolean privateConversationMode = false;
    private boolean privateChatLocked;
    private boolean publicChatLocked;
    /**
     * Set once the slide-left tip has been shown; it is shown at most once.
     */
    private boolean slideTipShown = false;

    // Touch event handlers

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.iv_mute_pgm_audio) {
            // Any non-zero volume counts as on: 40 becomes 0, and 0 becomes 100.
            final int newVolume = this.getUserVolume(this.localUid) == 0 ? 100 : 0;
            this.setUserVolume(this.localUid, newVolume);
        } else if (id == R.id.iv_full_screen || id == R.id.iv_full_screen_pip_mode) {
            long currentTime = System.currentTimeMillis();
            // Presses less than one second apart are ignored. An ignored press returns before the
            // time is recorded, so it does not extend the window.
            if (currentTime - lastFullScreenClickTime < 1000L) {
                return;
            }
            lastFullScreenClickTime = currentTime;
            // While the local preview fills the grid (either uid field holds the local uid), the
            // button leaves pip mode instead of toggling full screen, and it releases the full
            // screen lock first.
            if (localUid == AgoraManager.getInstance().getLocalUid() || localUidBackup == AgoraManager.getInstance().getLocalUid()) {
                fullScreenLock = false;
                exitPipMode();
            } else if (fullScreen) {
                exitFullScreen();
            } else {
                enterFullScreen();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Both detectors see every event first, so the zoom and long-press flags are already set
        // when ACTION_UP is judged below.
        tapDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            long currentTime = System.currentTimeMillis();
            // An UP that ends a zoom or long press is not a tap. It clears all three flags so the
            // next gesture starts fresh. Taps within one second of the last accepted tap are
            // dropped, and only accepted taps move lastClickTime.
            if (zoomOutTriggered || zoomInTriggered || longPressTriggered || currentTime - lastClickTime < 1000) {
                longPressTriggered = false;
                zoomInTriggered = false;
                zoomOutTriggered = false;
                return false;
            }
            lastClickTime = currentTime;

            int id = v.getId();
            if (isHostOnlyView()) {
                // In host-only view each view id is one more than its slot in videoItems. The tap
                // is ignored when the slot is out of range, holds no participant, or holds the
                // only participant shown.
                int index = id - 1;
                if (index >= 0 && index < videoItems.size() && itemsByUid.containsValue(videoItems.get(index))
                        && itemsByUid.size() != 1) {
                    updatePipModeUi(videoItems.get(index));
                } else {
                    return false;
                }
            } else if(id == R.id.agora_video_view_1_layout) {
                Logger4.debug("partyline", "click agora_video_view_1_layout");
                // The main item can only be switched in public mode while the external main is
                // shown. With the back item visible, main and back are laid out together instead
                // of in pip.
                if (!isPublicMode() || !externalMainShown) {
                    return false;
                }
                if (backItem.getVisibility() == VISIBLE) {
                    updatePbpModeUi(mainItem, backItem);
                } else {
                    updatePipModeUi(mainItem);
                }

            } else if(id == R.id.agora_video_view_2_layout) {
                Logger4.debug("partyline", "click agora_video_view_2_layout");
                if (itemsByUid.containsValue(videoView2)) {
                    updatePipModeUi(videoView2);
                } else {
                    return false;
                }

            } else if(id == R.id.agora_video_view_3_layout) {
                Logger4.debug("partyline", "click agora_video_view_3_layout");
                if (itemsByUid.containsValue(backupVideoItem)) {
                    updatePipModeUi(backupVideoItem);
                } else {
                    return false;
                }

            } else if(id == R.id.agora_video_view_4_layout) {
                Logger4.debug("partyline", "click agora_video_view_4_layout");
                if (itemsByUid.containsValue(pgmItem)) {
                    updatePipModeUi(pgmItem);
                } else {
                    return false;
                }

            } else if(id == R.id.agora_video_view_5_layout) {
                Logger4.debug("partyline", "click agora_video_view_5_layout");
                if (itemsByUid.containsValue(videoView5)) {
                    updatePipModeUi(videoView5);
                } else {
                    return false;
                }

            } else if(id == R.id.agora_video_view_6_layout) {
                Logger4.debug("partyline", "click agora_video_view_6_layout");
                if (itemsByUid.containsValue(videoView6)) {
                    updatePipModeUi(videoView6);
                } else {
                    return false;
                }

            } else if(id == R.id.agora_video_view_7_layout) {
                Logger4.debug("partyline", "click agora_video_view_7_layout");
                if (!isPublicMode() || !externalMainShown) {
                    return false;
                }
                if (backItem.getVisibility() == VISIBLE) {
                    updatePbpModeUi(mainItem, backItem);
                } else {
                    updatePipModeUi(mainItem);
                }

            } else if(id == R.id.agora_video_view_pip_layout) {
                Logger4.debug("partyline", "click agora_video_view_pip_layout");
                if (!isCrewMode()) {
                    return false;
                }
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) pipVideoItem.getLayoutParams();
                // Toggle the local preview between its small size and the size of the grid
                if (pipVideoItem.getWidth() != itemWidth && pipVideoItem.getHeight() != itemHeight) {
                    params.width = itemWidth;
                    params.height = itemHeight;
                    // localUid is -1 while the preview is small and the local uid while it fills
                    // the grid. onClick relies on this to decide whether the full screen button
                    // leaves pip mode.
                    localUid = -1;
                    // Zoom on the enlarged preview is cleared before focus moves back to main.
                    focusedItem.resetZoom();
                    focusedItem = mainItem;
                } else {
                    params.width = gridLayout.getWidth();
                    params.height = gridLayout.getHeight();
                    localUid = AgoraManager.getInstance().getLocalUid();
                    focusedItem = pipVideoItem;
                    // Brought to front so the enlarged preview covers the grid items beneath it.
                    focusedItem.bringToFront();
                }
                pipVideoItem.setLayoutParams(params);
            }
        }
        return true;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        Logger4.debug("partyline", "onVisibilityChanged visibility = " + (visibility == View.VISIBLE));
        // The push stream layout follows the debug flag on every visibility change. Its nickname
        // is refreshed only when it is shown.
        if (!PartyLineRequest.debugEnabled) {
            getPushStreamLayout().setVisibility(View.GONE);
        } else {
            getPushStreamLayout().setVisibility(View.VISIBLE);
            updatePushStreamNickName(mPushStreamNickName);
        }
        getMarkLayout().setVisibility(View.VISIBLE);
        // The same setting picks the bar on both branches, so each attach while visible is paired
        // with a detach on hide.
        if (visibility == View.VISIBLE) {
            if (AppSettings.useBottomControlBar()) {
                bottomControlBar.attachLayoutListener();
            } else {
                leftControlBar.registerLayoutListener();
                rightControlBar.registerLayoutListener();
            }
        } else {
            if (AppSettings.useBottomControlBar()) {
                bottomControlBar.detachLayoutListener();
            } else {
                leftControlBar.unregisterLayoutListener();
                rightControlBar.unregisterLayoutListener();
            }
        }
    }


    @Override
    public void onChatClick() {
        chatDialog.showChatDialog(context, publicChatLocked, privateChatLocked);
    }

    /**
     * Fills the grid slots of the current page, starting `index` slots into it. Only participants
     * that are not the main view and are flagged to show are paged, and the insertion order of
     * participantsByUid decides who lands on which page.
     */
    public void showViewItems(int index) {
        totalPages = getTotalPages();
        currentPage = Math.min(currentPage, totalPages);
        final Map<Integer, VideoViewItemBean> filtered = new LinkedHashMap<>();

        for (Map.Entry<Integer, VideoViewItemBean> entry : participantsByUid.entrySet()) {
            Integer uid = entry.getKey();
            VideoViewItemBean item = entry.getValue();
            if (!item.isMainViewItem() && item.isNeedShow()) {
                filtered.put(uid, item);
            }
        }

        // Example with four slots per page, page 2 and index 1: fromIndex is 5 and toIndex is
        // min(8, count), so with seven shown participants only slots 5 and 6 are filled.
        int fromIndex = (currentPage - 1) * getVideoItemsPerPage() + index;
        int toIndex = Math.min(currentPage * getVideoItemsPerPage(), filtered.size());

        // When index points past the last participant of the page, the slot mapping is dropped and
        // the page is redrawn from its first slot. With four per page, page 2, index 2 and six
        // participants, fromIndex 6 equals toIndex 6 and is reset to 4.
        if (fromIndex > 0 && fromIndex >= toIndex) {
            itemsByUid.clear();
            fromIndex = (currentPage - 1) * getVideoItemsPerPage();
        }

        List<Integer> allUids = new ArrayList<>(filtered.keySet());
        List<Integer> filteredUids = new ArrayList<>();

        // Builds the display order. The local user, the host when crew priority is on, everyone
        // before fromIndex (so slots already drawn keep their place) and everyone with video on
        // keep their relative order. Participants from fromIndex onward with video muted are
        // pushed behind them by the next loop.
        for (int i = 0; i < allUids.size(); i++) {
            Integer uid = allUids.get(i);
            VideoViewItemBean item = filtered.get(uid);
            if (uid == AgoraManager.getInstance().getLocalUid()) {
                filteredUids.add(uid);
            } else if (privateConversationMode && uid == hostUid) {
                filteredUids.add(uid);
            } else if (i < fromIndex) {
                filteredUids.add(uid);
            } else if (item != null && !item.isVideoMuted()) {
                filteredUids.add(uid);
            }
        }

        for (Integer uid : allUids) {
            if (!filteredUids.contains(uid)) {
                filteredUids.add(uid);
            }
        }

        // toIndex never exceeds filtered.size(), and filteredUids holds each uid of filtered
        // exactly once, so get(i) stays in range while fromIndex is not negative.
        for (int i = fromIndex; i < toIndex; i++) {
            Integer uid = filteredUids.get(i);
            VideoViewItemBean item = filtered.get(uid);
            if (item != null) {
                showViewItem(item.getChannelId(), uid, item);
            }
        }

        // The stored order is rewritten only when sorting actually moved someone.
        boolean isSameOrder = allUids.equals(filteredUids);
        if (!isSameOrder) {
            reorderUids(filteredUids);
        }

        Logger4.debug("partyline", "doShowViewItem: firstItemIndex = " + fromIndex +
                ",lastRefreshItemIndex = " + toIndex +
                ",curPage = " + currentPage + ",totalPage = " + totalPages +
                ",mUids = " + Arrays.toString(allUids.toArray()) +
                ",mSortedUids = " + Arrays.toString(filteredUids.toArray()) +
                ",isListEqual = " + isSameOrder);
    }

    public void setPrivateConversationRtilCode(int rtilCode, int crewRtilCode) {
        this.firstSwitchUid = rtilCode;
        this.hostUid = crewRtilCode;
        Logger4.debug("partyline", "setPrivateConversationRtilCode: rtilCode = " + rtilCode + ", crewRtilCode = " + crewRtilCode);
    }

    public void toSwitchModeWithMessage(int mode) {
        // The requested mode is stored before the checks, so it is kept even when the switch is
        // skipped. Without any main window nothing switches. Mode 0 is held back while PIP mode
        // is on and focus is away from main.
        this.pendingSwitchMode = mode;
        if (!this.hasGLMainWindow && !this.externalMainShown) {
            Logger4.error("partyline", "toSwitchModeWithMessage: has no main window, so return!");
        } else if (mode == 0 && this.inPipMode && this.focusedItem != this.mainItem) {

        } else {
            requestPipMode(this.pendingSwitchMode);
            Logger4.debug("partyline", "toSwitchModeWithMessage:" + mode);
        }
    }

    @Override
    public void onComplete() {
        Logger4.debug("partyline", "onLoginSuccess: ");
        chatDialog.setLoggedIn(true);
        LocalChatStore.getInstance().onLogin();
    }

    public void setRoleInfo(String role, String nickname, String channelId, Integer uid) {
        Logger4.debug("partyline", "setRoleInGalleryMode: role= " + role + ",roleName=" + nickname + ",channelId=" + channelId + ",rtilCode=" + uid);
        // Messages without a role, channel or uid are dropped.
        if (TextUtils.isEmpty(role) || TextUtils.isEmpty(channelId) || uid == null) {
            return;
        }
        if (uid.intValue() == AgoraManager.getInstance().getLocalUid()) {
            // A repeated role for the local user returns early, so mute states are not restored a
            // second time.
            if (Objects.equals(role, participantRole)) {
                Logger4.error("partyline", "setRoleInGalleryMode: ignore repeated message!!!");
                return;
            }

            this.participantRole = role;
            this.channelId = channelId;

            AgoraManager.getInstance().updateChannelRole(2);
        }
        // The nickname is stored by the role in the message. The label below depends on the local
        // participant role, so a remote public speaker's nickname only feeds the fallback label.
        if ("Participant".equals(role)) {
            this.nickName = nickname;
        } else if ("PublicSpeaker".equals(role)) {
            this.pgmLabel = nickname;
        }

        if ("Participant".equals(this.participantRole)) {
            setSharingScreenNameVisibility(true, context.getString(R.string.agora_broadcaster_message));
        } else if ("PublicSpeaker".equals(this.participantRole)) {
            setSharingScreenNameVisibility(true, context.getString(R.string.agora_public_speaker_message));
        } else if (!TextUtils.isEmpty(pgmLabel)) {
            setSharingScreenNameVisibility(true, String.format(context.getString(R.string.agora_participant_message), pgmLabel));
        }

        restoreMuteStates();
    }

    @Override
    public void onMuteMicClick() {
        if (!this.inGlobalCtlMute) {
            this.toggleMic();
        } else {
            Toast.makeText(this.context, this.context.getString(R.string.str_party_global_ctl), Toast.LENGTH_SHORT).show();
        }
    }

    public void setPartyStreamMuted(String source, int uid, boolean muted) {
        // Has an effect only while crew priority is on.
        if (privateConversationMode) {
            PartylineManager.getInstance().muteRemoteAudioUid(source, uid, muted);
        }
    }

    public void unpublishExternalStream() {
        Logger4.debug("partyline", "unpublishStreamInExternalChannel: ");
        PartylineManager.getInstance().updateSubChannelMediaOptions(channelId, 2);
    }

    @Override
    public void onTouchMixAudio(MotionEvent event) {
        final int actionMasked = event.getAction();
        Logger4.debug("partyline", "onTouchMixAudio event = " + actionMasked);
        // Status is set to ALL before the event reaches the detector, so its callbacks start from
        // that status.
        gestureListener.setStatus(PartylineTalkbackStatus.PARTYLINE_TALKBACK_STATUS_ALL);
        partylineGestureDetector.onTouchEvent(event);
        // The unmasked action is compared, so only a plain UP or CANCEL matches. The flag is
        // cleared at the end, so this cleanup runs once per triggered press.
        if ((actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL) && isAutoLayoutEnabled) {
            restoreTalkbackState();
            updateMicControl();
            HttpRequestApi.getInstance().sendUnMuteMixAudio();
            HttpRequestApi.getInstance().setList(talkbackStatus, false, localAudioMuted, null);
            isAutoLayoutEnabled = false;
        }
    }

    public void muteExternalBackupStreams() {
        List<Integer> privilegedUids = AgoraManager.getInstance().getPrivilegedUids();
        // A null or empty list mutes nothing. Each uid has both audio and video muted on the
        // current output source.
        if (privilegedUids != null && privilegedUids.size() != 0) {
            for (Integer rtil : privilegedUids) {
                PartylineManager.getInstance().muteRemoteAudioUid(outputSourceType, rtil, true);
                PartylineManager.getInstance().muteRemoteVideoUid(outputSourceType, rtil, true);
                Logger4.debug("partyline", "muteExternalPartyBackupStream when set output: rtilCode = " + rtil);
            }
        }
    }

    public void updateNickName(String nickName, int uid) {
        Logger4.debug("partyline", "updateNickName: name = " + nickName + ", rtilCode = " + uid);
        VideoViewItemBean item = participantsByUid.get(uid);
        // Nickname updates for unknown uids are ignored.
        if (item == null) {
            return;
        }
        item.setNickName(nickName);
        showNickName(item);
    }

    public void setChannelMode(int mode) {
        Logger4.debug("partyline", "setChannelMode: mode = " + mode);
        channelMode = mode;
        // Mode 1 is private conversation. defaultLayoutMode is 100 in private mode and 50
        // otherwise.
        privateConversationMode = mode == 1;

        setRaiseHandVisibility(isCrewMode() || isPrivateMode());
        defaultLayoutMode = isPrivateMode() ? 100 : 50;

        AgoraManager.getInstance().setWorkMode(mode);

        if (isQuestionMode()) {
            PreferenceHelper.getInstance("PARTYLINE_PREF", 0).putBoolean("PARTYLINE_AUDIO_STATUS", true);
        } else {
            setSharingNameView(null, 0, false);
        }
        // The layout is refreshed last, so it reflects the mode, raise-hand and sharing state set
        // above.
        switchDynamicLayout();
    }


    public void setCommonMainWinId(Integer windowId) {
        this.commonMainWindowId = windowId;
    }

    public void setCurrentPgmUids(int uid) {
        Logger4.debug("partyline", "setCurrentPgmUids: currentPgmUid = " + uid);
        // -1 clears all pgm uids and hides the external main. Any other uid is added once, and
        // duplicates are ignored.
        if (uid == -1) {
            externalMainShown = false;
            getCurrentPgmUids().clear();
        } else if (!getCurrentPgmUids().contains(uid)) {
            getCurrentPgmUids().add(uid);
        }
    }

    public void setEnableFreeTalk(final boolean enabled) {
        this.freeTalkEnabled = enabled;
    }

    public void setEndPartyByRemoteCmd(final boolean controlBarsShown) {
        this.controlBarsShown = controlBarsShown;
    }

    public void setFreeTalkInGalleyMode(boolean enabled) {
        setEnableFreeTalk(enabled);
        setSharingScreenNameVisibility(enabled, enabled ? context.getString(R.string.agora_public_speaker_message) : null);
        // The local user is skipped. Every remote participant is unmuted when free talk is on and
        // muted when it is off.
        for (final int uid : this.participantsByUid.keySet()) {
            if (uid != AgoraManager.getInstance().getLocalUid()) {
                AgoraManager.getInstance().setRemoteAudioMuted(uid, !enabled);
            }
        }
    }

    public void setFullScreenLock(boolean fullScreenLock) {
        this.fullScreenLock = fullScreenLock;
    }

    public void setHasGLMainWindow(boolean hasGLMainWindow) {
        this.hasGLMainWindow = hasGLMainWindow;
        Logger4.debug("partyline", "setHasGLMainWindow:" + hasGLMainWindow);
    }

    public void setInGlobal(boolean gallery) {
        galleryMode = gallery;
        // Changes only while joined. Entering gallery with audio off leaves the flag as it was.
        if (AgoraManager.getInstance().isJoinedChannel()) {
            if (gallery && localAudioMuted) {
                inGlobalCtlMute = true;
            } else if(!gallery) {
                inGlobalCtlMute = false;
            }
        }
        Logger4.debug("partyline", "setInGlobal:" + inGlobalCtlMute);
    }

    public void setInGlobalCtlMute(boolean inGlobalCtlMute) {
        this.inGlobalCtlMute = inGlobalCtlMute;
    }

    public void setLockName(boolean locked) {
        AgoraManager.getInstance().setPlaybackMuted(locked);
        if (locked) {
            showToast(context.getString(R.string.agora_lock_nickname));
        } else {
            showToast(context.getString(R.string.agora_unlock_nickname));
        }
    }

    public void setLockPrivateTextChat(boolean lockPrivateChat) {
        Logger4.debug("partyline", "setLockPrivateTextChat: lockPrivateChat = " + lockPrivateChat);
        this.privateChatLocked = lockPrivateChat;
        // The lock is stored even without a dialog. onChatClick passes the stored flags, so a lock
        // set earlier still applies when chat opens.
        if (this.chatDialog != null) {
            this.chatDialog.setPrivateChatLocked(lockPrivateChat);
        }
    }

    public void setLockPublicTextChat(boolean lockPublicChat) {
        Logger4.debug("partyline", "setLockPublicTextChat: lockPublicChat = " + lockPublicChat);
        this.publicChatLocked = lockPublicChat;
        if (this.chatDialog != null) {
            this.chatDialog.setPublicChatLocked(lockPublicChat);
        }
    }

    public void setManagerRtilCode(int managerRtilCode) {
        this.managerRtilCode = managerRtilCode;
    }

    public void setOnClickLeaveChannelListener(PartylineCallback callback) {
        this.listener = callback;
    }

    public void setOpenAudioMatrix(boolean open) {
        this.audioMuted = open;
    }

    public void setOpenCustomizeAudioMatrix(boolean open) {
        this.layoutReady = open;
    }

    public void setQuestionSpeaker(int uid) {
        if (isPrivateMode()) {
            Logger4.debug("partyline", "setQuestionSpeaker: questionSpeakerUid = " + uid);
            // The rename query starts for the uid even when it is not in the participant list yet.
            PartylineRenameManager.getInstance().startQueryTimer(this.participantsByUid, new Integer[]{uid});
            this.questionSpeakerUid = uid;
            if (this.participantsByUid.containsKey(uid)) {
                // The local user becomes the talker with role 5 and its own preview. A remote
                // speaker is unmuted for audio and video and shown in questionSpeakerItem.
                if (uid == AgoraManager.getInstance().getLocalUid()) {
                    this.publicTalkingStatus = AGPublicTalkingStatus.PUBLIC_TALKING_STATUS_TALKING;
                    AgoraManager.getInstance().setClientRole(5);
                    updateRaiseHandIcon();
                    this.showPipVideoItem(this.pipVideoItem, uid);
                } else {
                    AgoraManager.getInstance().setRemoteAudioMuted(uid, false);
                    AgoraManager.getInstance().setRemoteVideoMuted(uid, false);
                    showPipVideoItem(this.questionSpeakerItem, uid);
                }
                restoreMuteStates();
            }
        }
    }

    public void setQuestioner(int position) {
        Logger4.debug("partyline", "setQuestioner: position = " + position);
        // The position is compared before it is stored, so the toast appears only when the
        // position changes and is below 3.
        if (position != pipVideoItem.getPrivateChannelView().getQueuePosition() && position < 3) {
            showToast(String.format(context.getString(R.string.agora_questioner_queue_message), Integer.valueOf(position)));
        }
        pipVideoItem.getPrivateChannelView().setQueuePosition(position);
        publicTalkingStatus = AGPublicTalkingStatus.PUBLIC_TALKING_STATUS_IN_QUEUE;

        AgoraManager.getInstance().setClientRole(3);

        showPipVideoItem(pipVideoItem, AgoraManager.getInstance().getLocalUid());
        updateRaiseHandIcon();

        muteUnusedUids();
        restoreMuteStates();
    }

    public void setRoleInGalleryMode(Integer roleRtilCode) {
        Logger4.debug("partyline", "setRoleInGalleryMode: roleRtilCode = " + roleRtilCode);
        List<AGJoinPartyResult.OutputSourceBean> outputSource = AgoraManager.getInstance().getOutputSources();
        if (outputSource == null || outputSource.size() == 0) {
            return;
        }

        for (AGJoinPartyResult.OutputSourceBean bean : outputSource) {
            String partyCode = bean.getPartyCode();
            String sourceType = bean.getSourceType();
            String roleName = bean.getNickName();
            Integer rtilCode = bean.getRtilCode();
            // Output sources without a party code, source type or rtil code are skipped. The
            // source type is passed on as the role.
            if (TextUtils.isEmpty(partyCode) || TextUtils.isEmpty(sourceType) || rtilCode == null) {
                continue;
            }
            setRoleInfo(sourceType, roleName, partyCode, rtilCode);
        }
    }

    public void setShareScreen(int uid) {
        if (isPrivateMode()) {
            Logger4.debug("partyline", "setShareScreen: shareScreenUid = " + uid);
            this.shareScreenUid = uid;
            // A uid not yet in the participant list is only recorded as a pgm uid and is not
            // shown.
            if (!this.participantsByUid.containsKey(uid)) {
                setCurrentPgmUids(uid);
                Logger4.debug("partyline", "setShareScreen: share screen uid not in the uid list, uid = " + uid);
                return;
            }
            showMainView(uid);
        }
    }

    private static final long AUDIO_MIXING_HIDE_DELAY_MS = 500L;

    private ConstraintLayout mLlVideoContainer;
    private ConstraintLayout mLlPlListContainer;
    private ConstraintLayout mClMainContainer;
    private ConstraintLayout mLlAdjustPgmVolume;
    private ConstraintLayout mLlBottomContainer;

    /**
     * Insertion order is kept, so iteration follows the order in which participants were added.
     * The wrapper locks single calls only, not a whole iteration.
     */
    /**
     * Keyed by uid, in insertion order, like participantsByUid.
     */

    private SafetyZoneView mSafetyZoneView;

    private AGVideoViewItem mMainVideoItem;
    private AGVideoViewItem mVideoItem2;
    private AGVideoViewItem mVideoItem3;
    private AGVideoViewItem mVideoItem4;
    private AGVideoViewItem mVideoItem5;
    private AGVideoViewItem mStreamVideoItem;

    private TextView mTvLoadingStatus;
    private TextView mTvStreamCount;
    private TextView mTvOutputSourceType;
    private TextView mTvNickName;
    private boolean mIsLocalVideoMuted;
    private String mPgmName;

    private int mControlsLength;
    private String mChannelId;
    private String mDisplayName;

    /**
     * Timestamps of the last accepted actions, used to drop repeats that come too soon.
     */
    private long mLastClickTime = 0;
    private long mLastClickTime2 = 0;
    private long mLastPipClickTime = 0;
    private long mLastSwitchCameraTime = 0;
    private long mLastAudioClickTime = 0;
    private long mLastVideoClickTime = 0;
    private long mLastChatClickTime = 0;
    private long mLastLayoutClickTime = 0;
    private long mLastActionTime = 0;

    // the current pages of the layout
    /**
     * Page numbers start at 1.
     */

    private final List<Integer> mPgmUids = new ArrayList<>();



    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleGestureDetector;

    private String mPushStreamNickName;
    /**
     * -1 means no uid is assigned.
     */


    private int mSwitchAudioRemoteUid = -1;
    private int mMainUid = -1;
    private int mDefaultItemState = 0;
    private int mPreviousMainUid = -1;

    private boolean mDefaultVisible = true;

    private boolean mInFocus = false;
    private boolean mFreeTalkMode = false;
    private boolean mForceHideUiMode = false;

    private final List<VideoViewItemBean> mRemoteUids = new ArrayList<>();

    public void setShowingSafetyArea(boolean showingSafetyArea) {
        defaultItemEnabled = showingSafetyArea;
    }

    /**
     * Acts only in private mode. A local backup uid on program puts the speaker in the speaker
     * pip, an unknown uid is only recorded as the program uid, and a known uid becomes the main
     * view.
     */
    public void setSpeaker(int uid) {
        if (!isPrivateMode()) {
            return;
        }
        Logger4.debug("partyline", "setSpeaker: speakerUid = " + uid);
        PartylineRenameManager.getInstance().startQueryTimer(participantsByUid, new Integer[]{uid});
        speakerUid = uid;
        // The speaker's audio and video are unmuted before the pip is shown so the pip has a
        // stream to render.
        if (shareScreenUid != -1 && getCurrentPgmUids().contains(shareScreenUid)) {
            AgoraManager.getInstance().setRemoteAudioMuted(uid, false);
            AgoraManager.getInstance().setRemoteVideoMuted(uid, false);
            showPipVideoItem(speakerItem, uid);
        } else if (!participantsByUid.containsKey(uid)) {
            setCurrentPgmUids(uid);
            Logger4.debug("partyline", "setSpeaker: speaker uid not in the uid list, uid = " + uid);
        } else {
            showMainView(uid);
        }
    }

    public void setSwitchingParty(boolean pgmChanging) {
        isPgmTransitioning = pgmChanging;
    }

    private boolean mIsRotated;

    /**
     * Returns early when the state is unchanged, so a repeated call does not replay the rotation
     * animation.
     */
    public void setVideoViewRotation(boolean isRotated) {
        if (mIsRotated == isRotated) {
            return;
        }
        mIsRotated = isRotated;
        if (AgoraManager.getInstance().isJoinedChannel()) {
            Logger4.debug("partyline", "setVideoViewRotation: isRotated = " + isRotated);
            // Clockwise only when rotated, rotation is enabled and camera index is 1. Every other
            // case, including un-rotating, runs the anticlockwise animation.
            if (isRotated && AppSettings.rotateEnabled && ChatSettingView.cameraIndex == 1) {
                startRotateAnimation(itemsByUid.get(AgoraManager.getInstance().getLocalUid()), enterAnimation);
            } else {
                startRotateAnimation(itemsByUid.get(AgoraManager.getInstance().getLocalUid()), exitAnimation);
            }
        } else {
            Logger4.error("partyline", "setVideoViewRotation: not join partyline yet!");
        }
    }

    @Override
    public void onSearchFailure(String errorInfo) {
        Logger4.error("partyline", "onSearchFailure: " + errorInfo);
    }


    @Override
    public void showIntercomTalkView() {
        intercomTalkView.setViewVisibility(true);
    }

    /**
     * Mutes only uids found in the party member list. A null or empty list mutes nothing.
     */
    public void muteBackupStreamOnJoin(Integer uid) {
        List<Integer> uids = AgoraManager.getInstance().getPrivilegedUids();
        if (uids != null && uids.size() != 0 && uids.contains(uid)){
            PartylineManager.getInstance().muteRemoteAudioUid(outputSourceType, uid, true);
            PartylineManager.getInstance().muteRemoteVideoUid(outputSourceType, uid, true);
            Logger4.debug("partyline", "muteExternalPartyBackupStream when join party: rtilCode = " + uid);
        }
    }

    public void saveCompanyName(String companyName) {
        PreferenceHelper.getInstance("PARTYLINE_PREF", Context.MODE_PRIVATE).putString("PARTYLINE_COMPANY", companyName);
    }

    @Override
    public void onSearchSuccess(List<MemberBean> list) {
        Logger4.error("partyline", "onSearchSuccess: size = " + list.size());
        if (chatDialog != null) {
            chatDialog.setSearchResults(list);
        }
    }

    /**
     * Does nothing while the local uid is the switch or backup uid. Hidden remote pips also get
     * their remote video muted so no stream is received for them. The local pip is only hidden.
     */
    public void enterFullScreen() {
        Logger4.debug("partyline", "enterFullScreen: ");

        if (localUid != AgoraManager.getInstance().getLocalUid() && localUidBackup != AgoraManager.getInstance().getLocalUid()) {
            fullScreen = true;
            fullScreenIcon.setImageResource(R.drawable.ic_agora_exit_full_screen_svg);
            fullScreenButton.setImageResource(R.drawable.ic_agora_exit_full_screen_svg);
            if (speakerUid != -1) {
                if (speakerItem.getVisibility() == View.VISIBLE) {
                    AgoraManager.getInstance().setRemoteVideoMuted(speakerUid, true);
                    setPipVideoViewItemVisibility(speakerItem, false);
                }
            }
            if (questionSpeakerUid != -1 && questionSpeakerItem.getVisibility() == View.VISIBLE) {
                AgoraManager.getInstance().setRemoteVideoMuted(questionSpeakerUid, true);
                setPipVideoViewItemVisibility(questionSpeakerItem, false);
            }
            if (pipVideoItem.getVisibility() == View.VISIBLE) {
                setPipVideoViewItemVisibility(pipVideoItem, false);
            }
        } else {
            Logger4.error("partyline", "enterFullScreen: current switch uid is local uid, do nothing!");
        }

    }

    /**
     * Entries without a party code, source type or uid are skipped, as are uids already on
     * program.
     */
    public void applyOutputSourceMutes() {
        List<AGJoinPartyResult.OutputSourceBean> outputSources =
                AgoraManager.getInstance().getOutputSources();
        if (outputSources == null || outputSources.size() == 0) {
            return;
        }
        for (AGJoinPartyResult.OutputSourceBean outputSource : outputSources) {
            String externalPartyCode = outputSource.getPartyCode();
            String sourceType = outputSource.getSourceType();
            Integer uid = outputSource.getRtilCode();
            if (!TextUtils.isEmpty(externalPartyCode) && !TextUtils.isEmpty(sourceType)
                    && uid != null && !getCurrentPgmUids().contains(uid)) {
                // Participant and Gallery lose audio and video. PublicSpeaker loses only video, so
                // the speaker stays audible. Other types are left untouched.
                switch (sourceType) {
                    case "Participant":
                    case "Gallery":
                        PartylineManager.getInstance().muteRemoteAudioUid(externalPartyCode, uid, true);
                        PartylineManager.getInstance().muteRemoteVideoUid(externalPartyCode, uid, true);
                        break;
                    case "PublicSpeaker":
                        PartylineManager.getInstance().muteRemoteVideoUid(externalPartyCode, uid, true);
                        break;
                }
            }
        }
    }

    /**
     * The name is always stored, but the control bar is updated only while the push stream layout
     * is visible.
     */
    public void setPushStreamNickName(String nickName) {
        mPushStreamNickName = nickName;
        if (getPushStreamLayout().getVisibility() == View.VISIBLE) {
            updatePushStreamNickName(mPushStreamNickName);
        }
    }

    /**
     * When the chat dialog is closed, the message is not delivered and only the chat icon is
     * flagged as unread.
     */
    @Override
    public void onMessage(String account, String msg, boolean isPeerMode) {
        if (chatDialog.isShowing()) {
            if (isPeerMode) {
                chatDialog.onPeerMessageReceived(account, msg);
            } else {
                chatDialog.onGroupMessageReceived(account, msg);
            }
        } else {
            updateChatIcon(true);
        }
    }

    /**
     * When the host join party, the external stream is muted
     *
     * @param uid partyMember uid
     */
    public void muteExternalPartyStream(Integer uid) {
        // Mutes only in question mode, and only for uids that are neither excluded nor on program.
        if (isQuestionMode() && !AgoraManager.getInstance().isExcludedUid(uid) && !getCurrentPgmUids().contains(uid)) {
            PartylineManager.getInstance().muteRemoteAudioUid(outputSourceType, uid, true);
            PartylineManager.getInstance().muteRemoteVideoUid(outputSourceType, uid, true);
            Logger4.debug("partyline", "muteExternalPartyStreamInCommentator when join party: rtilCode = " + uid);
        }
    }

    /**
     * Writes to the bottom or the right control bar, depending on the layout setting.
     */
    public void updatePushStreamNickName(String nickName) {
        if (AppSettings.isBottomBarLayout()) {
            bottomControlBar.setStreamCount(nickName);
        } else {
            rightControlBar.setStreamCount(nickName);
        }
    }

    @Override
    public void onWarningState(boolean isUnRead) {
        Logger4.debug("partyline", "onGetUnReadSuccess: hasUnRead = " + isUnRead);
        updateChatIcon(isUnRead);
    }

    /**
     * Keys must be decimal ints. A non-numeric key throws NumberFormatException, and the entries
     * after it are left unrenamed.
     */
    public void updateShareScreenNickNames(Map<String, String> nickNameMap) {
        // the key is shareScreenUid and the value is nickName
        for (Map.Entry<String, String> entry : nickNameMap.entrySet()) {
            updateNickName(entry.getValue(), Integer.parseInt(entry.getKey()));
        }
    }

    /**
     * Returns early when the requested state is already in effect, so no duplicate toast appears.
     * The toast text and icon are read after controlLocalAudioStatus and reflect the resulting
     * state.
     */
    public void muteLocalAudioFromRemote(boolean isMute) {
        Logger4.debug("partyline", "muteLocalAudioFromRemoteMessage: mute status = " + isMute);
        if (AgoraManager.getInstance().isAudioMuted() == isMute) {
            return;
        }
        controlLocalAudioStatus(isMute);
        int resId = localAudioMuted ? R.string.agora_host_turn_off_mic : R.string.agora_host_turn_on_mic;
        showPartylineToast(context.getString(resId), localAudioMuted ? R.drawable.ic_agora_disable_audio_svg : R.drawable.ic_agora_enable_audio_svg, 130);
    }

    /**
     * The 16 arguments must stay in the order of the placeholders in the agora_debug_info string.
     */
    public String getDebugInfo() {
        List<Integer> itemsKeys = new ArrayList<>(itemsByUid.keySet());
        List<Integer> joinedUids = AgoraManager.getInstance().getJoinedUids();
        return String.format(context.getString(R.string.agora_debug_info),
                participantsByUid.size(),
                Arrays.toString(getCurrentPgmUids().toArray()),
                totalPages,
                currentPage,
                Arrays.toString(itemsKeys.toArray()),
                AgoraManager.getInstance().getChannelName(),
                Arrays.toString(new int[]{mSwitchAudioRemoteUid, mMainUid}),
                AgoraManager.getInstance().getClientRole(),
                questionSpeakerUid,
                PartylineManager.getInstance().dumpState(),
                Arrays.toString(joinedUids.toArray()),
                Arrays.toString(AgoraManager.getInstance().getTalkBackUids().toArray()),
                PreferenceHelper.getInstance("CONFIGURATION", Context.MODE_PRIVATE).getString("AGORA_PARTY_ENV", null),
                AgoraManager.getInstance().getDelayTimeMs(),
                AgoraManager.getInstance().getVframePts(),
                Arrays.toString(AgoraManager.getInstance().getPrivilegedUids().toArray())
        );
    }

    /**
     * Takes the uid that started the share, as stored by updateShareScreenNickName. Nothing
     * happens if that uid never shared.
     */
    public void refreshShareScreenNickName(int uid) {
        if (!shareScreenNickNames.isEmpty() && shareScreenNickNames.containsKey(uid)) {
            Integer shareScreenUid = shareScreenNickNames.get(uid);
            if (shareScreenUid != null) {
                updateShareScreenNickName(shareScreenUid, uid);
            }
        }
    }

    /**
     * Does nothing while the local uid is the switch or backup uid. Video is unmuted before each
     * pip is shown again.
     */
    public void exitFullScreen() {
        Logger4.debug("partyline", "exitFullScreen: ");

        if (localUid != AgoraManager.getInstance().getLocalUid() && localUidBackup != AgoraManager.getInstance().getLocalUid()) {
            fullScreen = false;
            fullScreenIcon.setImageResource(R.drawable.ic_agora_enter_full_screen_svg);
            fullScreenButton.setImageResource(R.drawable.ic_agora_enter_full_screen_svg);
            // The speaker pip comes back only if the speaker is not already on program, which
            // would show it twice.
            if (speakerUid != -1 && !getCurrentPgmUids().contains(speakerUid) && speakerItem.getVisibility() != View.VISIBLE) {
                AgoraManager.getInstance().setRemoteVideoMuted(speakerUid, false);
                showPipVideoItem(speakerItem, speakerUid);
            }
            // A remote pip equal to the local uid is skipped, since the local pip covers it.
            int remotePipUid = questionSpeakerUid;
            if (remotePipUid != -1 && remotePipUid != AgoraManager.getInstance().getLocalUid()
                    && questionSpeakerItem.getVisibility() != View.VISIBLE) {
                AgoraManager.getInstance().setRemoteVideoMuted(questionSpeakerUid, false);
                showPipVideoItem(questionSpeakerItem, questionSpeakerUid);
            }
            // The local pip is not restored for client role 2.
            if (AgoraManager.getInstance().getClientRole() != 2 && pipVideoItem.getVisibility() != View.VISIBLE) {
                showPipVideoItem(pipVideoItem, AgoraManager.getInstance().getLocalUid());
            }
        } else {
            Logger4.error("partyline", "exitFullScreen: current switch uid is local uid, do nothing!");
        }
    }

    /**
     * Returns early when the video is already in the requested state.
     */
    public void muteLocalVideoFromRemote(boolean isMute) {
        Logger4.debug("partyline", "muteLocalVideoFromRemoteMessage: mute status = " + isMute);
        if (AgoraManager.getInstance().isVideoMuted() == isMute) {
            return;
        }
        updateCameraControl(isMute);
    }

    /**
     * Returns without change when a program preview is required but switched off. An unknown uid
     * gets a placeholder bean marked external, using the default video state.
     */
    public void showExternalMainView(String channelId, int uid) {
        if (!AgoraManager.getInstance().isPgmPreview() && AgoraManager.getInstance().isPartyTypeSpecial()) {
            Logger4.error("partyline", "showExternalMainView: the pgm preview switch is off, so return!");
            return;
        }
        Logger4.debug("partyline", "showExternalMainView: show channelId = " + channelId + ", uid = " + uid);
        externalMainShown = true;
        setCurrentPgmUids(uid);
        mainLayout.setVisibility(View.VISIBLE);
        mainLayout.requestLayout();
        VideoViewItemBean bean = participantsByUid.get(uid);
        if (bean == null) {
            bean = new VideoViewItemBean(uid, false, false, null, channelId);
            bean.setVideoState(mDefaultItemState);
            bean.setExternal(true);
            participantsByUid.put(uid, bean);
        }
        AGVideoViewItem item = getMainViewItemByUid(uid);
        item.setVisibility(View.VISIBLE);
        resetViewItem(item);
        showOutputSourceTextView(true);
        // For the local uid, full screen is left first and the local item fills the whole grid.
        // The program volume control is hidden because there is no remote program audio to adjust.
        if (uid == AgoraManager.getInstance().getLocalUid()) {
            if (fullScreen) {
                exitFullScreen();
            }
            resizeVideoViewItem(pipVideoItem, gridLayout.getWidth(), gridLayout.getHeight());
            showAdjustPgmVolumeLayout(false);
        } else {
            // For a remote uid, the local item shrinks to pip size and the remote stream is
            // unmuted before its view is created. The nickname width is three fifths of the pip: a
            // 300 px pip gives 180 px.
            resizeVideoViewItem(pipVideoItem, itemWidth, itemHeight);
            refreshItemLayout(uid);
            showAdjustPgmVolumeLayout(true);
            PartylineManager.getInstance().muteRemoteAudioUid(channelId, uid, false);
            PartylineManager.getInstance().muteRemoteVideoUid(channelId, uid, false);
            item.bindSurfaceView(uid, AgoraManager.getInstance().createRemoteViewForChannel(context, channelId, uid));
            item.setNickName(nickName, itemWidth * 3 / 5);
        }
        // The local view is rebuilt only while the local item is visible.
        if (pipVideoItem.getVisibility() == View.VISIBLE) {
            pipVideoItem.bindSurfaceView(AgoraManager.getInstance().getLocalUid(), AgoraManager.getInstance().startLocalPreview(context));
            applyItemRotation(pipVideoItem, bean);
        }
        applyItemRotation(item, bean);
    }

    /**
     * Stores sharer uid to share uid, so refreshShareScreenNickName can rename the share view once
     * both beans exist. The entry is kept even when a bean is still missing.
     */
    public void updateShareScreenNickName(int shareUid, int startShareUid) {
        shareScreenNickNames.put(startShareUid, shareUid);
        Logger4.debug("partyline", "updateShareScreenNickName: shareUid = " + shareUid + ", startShareUid = " + startShareUid);
        VideoViewItemBean shareBean = participantsByUid.get(shareUid);
        VideoViewItemBean startShareBean = participantsByUid.get(startShareUid);
        if (shareBean != null && startShareBean != null) {
            shareBean.setNickName(String.format(context.getString(R.string.agora_sharing_screen_name), startShareBean.getNickName()));
            showNickName(shareBean);
        }
    }

    /**
     * Ignored while the camera is switching and within 1000 ms of the last accepted switch.
     */
    @Override
    public void onSwitchCamera() {
        if (!AgoraManager.getInstance().isReconnecting()) {
            long currentTimeMillis = System.currentTimeMillis();
            // ignore switches requested less than a second apart
            if (currentTimeMillis - mLastSwitchCameraTime >= 1000L) {
                mLastSwitchCameraTime = currentTimeMillis;
                markReconnectingAndSwitch();
                // While rotated, the animation direction is the reverse of the one
                // setVideoViewRotation picks under the same conditions.
                if (mIsRotated) {
                    if (AppSettings.rotateEnabled && ChatSettingView.cameraIndex == 1) {
                        startRotateAnimation(itemsByUid.get(AgoraManager.getInstance().getLocalUid()), exitAnimation);
                    } else {
                        startRotateAnimation(itemsByUid.get(AgoraManager.getInstance().getLocalUid()), enterAnimation);
                    }
                }
                AnalyticsEventMapper.getInstance().onButtonClick("partySwitchCamera");
            }
        }
    }

    /**
     * Shows the volume of uid on the PGM volume bar; the mute icon follows a volume of 0.
     */
    private void updatePgmVolumeView(int uid, int volume) {
        Logger4.debug(LOG_TAG, "updatePgmVolumeView: uid = " + uid + ", volume = " + volume);
        volumeSeekBar.setProgress(volume);
        updateMuteIcon(volume == 0);
    }

    /**
     * Binds a fresh local render view to the item, so the preview restarts on it.
     */
    private void restartLocalPreview(AGVideoViewItem item) {
        Logger4.debug(LOG_TAG, "restartLocalPreview: ");
        item.bindSurfaceView(AgoraManager.getInstance().getLocalUid(), AgoraManager.getInstance().startLocalPreview(context));
    }

    /**
     * Records whether the local user is on PGM and shows or hides the output source label with it.
     */
    private void updatePgmIndicator(boolean inPgm) {
        localInPgm = inPgm;
        showOutputSourceTextView(inPgm);
    }

    /**
     * Clears the intercom talk mark of every shown item before the sessions are applied again.
     */
    private void clearTalkStatus() {
        for (AGVideoViewItem item : itemsByUid.values()) {
            item.setIntercomTalkStatus(PLIntercomTalkStatus.PL_INTERCOM_TALK_STATUS_NONE);
        }
    }

    static AGVideoViewItem getMainItem(PartylineView view) {
        return view.mainItem;
    }

    static void callEnterPipMode(PartylineView view, AGVideoViewItem item) {
        view.enterPipMode(item);
    }

    static int getItemHeight(PartylineView view) {
        return view.itemHeight;
    }

    static ConstraintLayout getAdjustVolumeLayout(PartylineView view) {
        return view.adjustVolumeLayout;
    }

    static boolean hasPgmAudio(PartylineView view) {
        return !view.getCurrentPgmUids().isEmpty();
    }

    static ImageView getMuteIcon(PartylineView view) {
        return view.muteIcon;
    }

    static int getVolumeTargetUid(PartylineView view) {
        return view.localUid;
    }

    static void callUpdatePgmVolumeView(PartylineView view, int uid, int volume) {
        view.updatePgmVolumeView(uid, volume);
    }

    static int callGetUserVolume(PartylineView view, int uid) {
        return view.getUserVolume(uid);
    }

    static void callUpdateLocalVideoState(PartylineView view, boolean videoMuted) {
        view.updateLocalVideoState(videoMuted);
    }

    static void invokeShowToast(PartylineView view, String message, int drawableId, int size) {
        view.showPartylineToast(message, drawableId, size);
    }

    static Context getLayoutContext(PartylineView view) {
        return view.context;
    }

    static Activity getActivity(PartylineView view) {
        return view.activity;
    }

    static LoadingHelper getAgoraController(PartylineView view) {
        return view.agoraController;
    }

    static AGRightControlBarView getRightControlBar(PartylineView view) {
        return view.rightControlBar;
    }

    static int getLocalUid(PartylineView view) {
        return view.localUid;
    }

    static SeekBar getVolumeSeekBar(PartylineView view) {
        return view.volumeSeekBar;
    }

    static boolean callIsPrivateMode(PartylineView view) {
        return view.isPrivateMode();
    }

    static void invokeSetUserVolume(PartylineView view, int uid, int volume) {
        view.setUserVolume(uid, volume);
    }

    static void callAdjustUserVolume(PartylineView view, Integer uid, int volume) {
        view.adjustUserVolume(uid, volume);
    }

    static void setVolumeLayoutShown(PartylineView view, boolean shown) {
        view.isVolumeLayoutShown = shown;
    }

    static void callUpdateMuteIcon(PartylineView view, boolean soundOff) {
        view.updateMuteIcon(soundOff);
    }

    static long getLastActionTime(PartylineView view) {
        return view.lastActionTime;
    }

    static void setLastActionTime(PartylineView view, long time) {
        view.lastActionTime = time;
    }

    static boolean isInPipMode(PartylineView view) {
        return view.inPipMode;
    }

    static boolean isFullScreen(PartylineView view) {
        return view.fullScreen;
    }

    static int getCurrentPage(PartylineView view) {
        return view.currentPage;
    }

    static void setCurrentPage(PartylineView view, int page) {
        view.currentPage = page;
    }

    static int getTotalPageCount(PartylineView view) {
        return view.totalPages;
    }

    static void invokeHideAllUi(PartylineView view) {
        view.enterHideAllUiMode();
    }

    static void invokeExitHideAllUi(PartylineView view) {
        view.exitHideAllUiMode();
    }

    static AGVideoViewItem getFocusedItem(PartylineView view) {
        return view.focusedItem;
    }

    static AGVideoViewItem getFifthVideoItem(PartylineView view) {
        return view.fifthVideoItem;
    }

    static void setTalkbackStatus(PartylineView view, PartylineTalkbackStatus status) {
        view.talkbackStatus = status;
    }

    static void callMuteMixAudio(PartylineView view) {
        view.muteMixAudio();
    }

    static void callUpdateMicControl(PartylineView view) {
        view.updateMicControl();
    }

    static boolean isLocalAudioMuted(PartylineView view) {
        return view.localAudioMuted;
    }

    /**
     * A fling is ignored within 1000 ms of the last action time. Otherwise the current time is
     * stored as the last action time.
     */
    private class FlingScrollListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            setLongPressTriggered(PartylineView.this, true);
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - getLastActionTime(PartylineView.this) < 1000L) {
                return false;
            }
            setLastActionTime(PartylineView.this, currentTimeMillis);

            float diffX = e2.getX() - e1.getX();
            float diffY = e2.getY() - e1.getY();

            // The larger axis decides the direction, and each axis needs at least 100 px of
            // travel. Horizontal swipes page the grid. In a private channel or during an active
            // switch, they hide the UI (left to right) or refresh the dynamic layout (right to
            // left) instead.
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (diffX >= 100.0F) {
                    if (!isInPipMode(PartylineView.this) && !isFullScreen(PartylineView.this)) {
                        // Pages are 1-based. Going below 1 or above the total clamps the page and
                        // returns false, so cleanupUnusedItems runs only when the page really
                        // changed.
                        setCurrentPage(PartylineView.this, getCurrentPage(PartylineView.this) - 1);
                        if (getCurrentPage(PartylineView.this) < 1) {
                            setCurrentPage(PartylineView.this, 1);
                            return false;
                        }
                        cleanupUnusedItems();
                    } else {
                        invokeHideAllUi(PartylineView.this);
                    }

                    Logger4.debug("partyline", "onFling: swipe from left to right");
                } else if (diffX <= -100.0F) {
                    if (!isInPipMode(PartylineView.this) && !isFullScreen(PartylineView.this)) {
                        setCurrentPage(PartylineView.this, getCurrentPage(PartylineView.this) + 1);
                        if (getCurrentPage(PartylineView.this) > getTotalPageCount(PartylineView.this)) {
                            setCurrentPage(PartylineView.this, getTotalPageCount(PartylineView.this));
                            return false;
                        }
                        cleanupUnusedItems();
                    } else {
                        invokeExitHideAllUi(PartylineView.this);
                    }

                    Logger4.debug("partyline", "onFling: swipe from right to left");
                }
            } else {
                // Vertical swipes act only in a private channel or during an active switch.
                // Downward hides the UI and upward refreshes the layout.
                if (diffY >= 100.0F) {
                    if (isInPipMode(PartylineView.this) || isFullScreen(PartylineView.this)) {
                        invokeHideAllUi(PartylineView.this);
                    }
                    Logger4.debug("partyline", "onFling: swipe from top to bottom");
                } else if (diffY <= -100.0F) {
                    if (isInPipMode(PartylineView.this) || isFullScreen(PartylineView.this)) {
                        invokeExitHideAllUi(PartylineView.this);
                    }
                    Logger4.debug("partyline", "onFling: swipe from bottom to top");
                }
            }
            return true;
        }

        /**
         * Dragging pans the main pip only in a private channel. Elsewhere the scroll is left
         * unconsumed.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // drag pip video view item
            if (isInPipMode(PartylineView.this)) {
                setZoomOutTriggered(PartylineView.this, true);
                if (getFocusedItem(PartylineView.this) != null) {
                    getFocusedItem(PartylineView.this).onPan(distanceX, distanceY);
                }
                return true;
            }
            return false;
        }
    }

    private class PartylineScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private float zoom;
        private String content;
        private Toast toast;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The same scale factor and focus go to the main pip and, if present, the special
            // item, so both zoom together.
            if (isInPipMode(PartylineView.this) && getFocusedItem(PartylineView.this) != null) {
                setZoomInTriggered(PartylineView.this, true);
                getFocusedItem(PartylineView.this).onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                if (getFifthVideoItem(PartylineView.this) != null) {
                    getFifthVideoItem(PartylineView.this).onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                }
                return true;
            } else {
                return false;
            }
        }

        /**
         * Returns false when there is no main pip, so the detector does not scale. The zoom saved
         * here is the baseline that onScaleEnd compares against.
         */
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            if (getFocusedItem(PartylineView.this) == null) {
                return false;
            }

            if (toast != null) {
                toast.cancel();
            }
            zoom = getFocusedItem(PartylineView.this).getZoom();
            Logger4.debug("partyline", "onScaleBegin: zoom = " + zoom);
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            if (getFocusedItem(PartylineView.this) != null) {
                float newZoom = getFocusedItem(PartylineView.this).getZoom();
                Logger4.debug("partyline", "onScaleEnd: newZoom = " + newZoom);
                if (newZoom > zoom) {
                    content = String.format("%.1fx Zoom in", newZoom);
                } else if (newZoom < zoom) {
                    content = String.format("%.1fx Zoom out", newZoom);
                } else if (newZoom == 1) {
                    content = String.format("%.1fx Zoom out", newZoom);
                }
                if (!TextUtils.isEmpty(content)) {
                    toast = Toast.makeText(getLayoutContext(PartylineView.this), content, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        }
    }

    /**
     * A long press starts internal talk and shows the loading view while the request runs. A
     * single tap only shows a hint.
     */
    private class PartylineGestureListener extends GestureDetector.SimpleOnGestureListener {
        private PartylineTalkbackStatus mStatus;

        public void setStatus(PartylineTalkbackStatus status) {
            Logger4.debug("partyline", "setStatus: status = " + status);
            mStatus = status;
            setTalkbackStatus(PartylineView.this, status);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Logger4.debug("partyline", "setOnTouchListener onLongPress, status = " + mStatus);
            setAutoLayoutEnabled(PartylineView.this, true);
            callMuteMixAudio(PartylineView.this);
            callUpdateMicControl(PartylineView.this);
            HttpRequestApi.getInstance().setList(mStatus, true, isLocalAudioMuted(PartylineView.this),
                    new HttpRequestApi.OnHttpRequestListener() {
                        @Override
                        public void onHideLoadingView() {
                            getAgoraController(PartylineView.this).hide();
                        }

                        @Override
                        public void onShowLoadingView() {
                            getAgoraController(PartylineView.this).show();
                        }
                    });
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Logger4.debug("partyline", "setOnTouchListener onSingleTapUp");
            setAutoLayoutEnabled(PartylineView.this, false);
            showToast("Please click and hold to start internal talk.");
            return true;
        }
    }
}
