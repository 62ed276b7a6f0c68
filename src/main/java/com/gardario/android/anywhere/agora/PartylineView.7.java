package com.gardario.android.anywhere.agora;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.vcamera.internal.AgoraWaitingDialog;
import com.android.vcamera.internal.Callback;
import com.android.vcamera.internal.CameraStatusListener;
import com.android.vcamera.internal.ErrorListener;
import com.android.vcamera.internal.FocusManager;
import com.android.vcamera.internal.IntercomTalkApi;
import com.android.vcamera.internal.LoadingHelper;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.LocalChatStore;
import com.android.vcamera.internal.PartylineManager;
import com.android.vcamera.internal.PLIntercomTalkUserInfo;
import com.android.vcamera.internal.PreferenceHelper;
import com.android.vcamera.internal.RtmChatDialog;
import com.android.vcamera.internal.RtmEventHandler;
import com.android.vcamera.internal.SearchResultListener;
import com.android.vcamera.internal.StatusListener;
import com.android.vcamera.internal.AnalyticsEventMapper;
import com.android.vcamera.internal.TokenRequester2;
import com.android.vcamera.internal.UnreadChecker;
import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.agora.commentator.HttpRequestApi;
import com.gardario.android.anywhere.agora.commentator.PartylineTalkbackStatus;
import com.gardario.android.anywhere.agora.controlbar.AGBottomControlBarView;
import com.gardario.android.anywhere.agora.controlbar.AGLeftControlBarView;
import com.gardario.android.anywhere.agora.controlbar.AGRightControlBarView;
import com.gardario.android.anywhere.agora.intercomtalk.PLIntercomTalkStatus;
import com.gardario.android.anywhere.agora.intercomtalk.PLIntercomTalkView;
import com.gardario.android.anywhere.component.HorizontalSafetyGuideLine;
import com.gardario.android.anywhere.component.SafetyZoneView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Partyline screen. It keeps the participant state per uid and the views currently shown, and it
 * lays out the video grid, the picture-in-picture items and the control bars. It also reacts to
 * RTM, camera, search, layout and status callbacks.
 */
public class PartylineView extends ConstraintLayout implements View.OnClickListener,
        View.OnTouchListener, RtmEventHandler.Listener,
        ErrorListener, CameraStatusListener,
        SearchResultListener, AGDynamicLayout.LayoutListener, AGVideoViewItem.OnShowCenterNickNameListener,
        StatusListener, Callback {
    private static final String LOG_TAG = "partyline";
    /**
     * Cells per side of the grid. Each item is a third of the grid's width and a third of its
     * height.
     */
    private static final int BASE_ITEM_SIZE = 3;
    private AGDirectionPrompt directionPrompt;
    private AGIntercomPrivateChatPrompt intercomPrivateChatPrompt;
    private PLIntercomTalkView intercomTalkView;
    private boolean isPortrait;
    private boolean galleryMode;
    private String activeUserName;
    private boolean intercomTalkShown;
    private boolean notifyOnPrivateChatClosed;
    private Context context;
    private PartylineCallback listener;
    private int controlLayoutWidth;
    private int itemWidth;
    private int itemHeight;
    private AGLeftControlBarView leftControlBar;
    private int bottomControlLayoutHeight;
    private AGRightControlBarView rightControlBar;
    private AGBottomControlBarView bottomControlBar;
    private boolean controlBarsShown;
    private TextView statusText;
    private TextView hintText;
    private boolean videoEnabled;
    private TextView countView;
    private boolean inGlobalCtlMute;
    private TextView outputSourceText;
    private String outputSourceType;
    private String participantRole;
    private String intercomChannel;
    private ConstraintLayout contentLayout;
    private String channelIdSave;
    private AGVideoViewItem mainItem;
    private String pgmLabel;
    private SafetyZoneView safetyZoneView;
    private String pgmLabelActive;
    private AGVideoViewItem pgmItem;
    private HorizontalSafetyGuideLine safetyGuideLine;
    private Runnable delayedRunnable;
    private AgoraWaitingDialog animationHelper;
    private AGVideoViewItem backItem;
    private PartylineGestureListener gestureListener;
    private AGVideoViewItem defaultVideoItem;
    private AGVideoViewItem pipVideoItem;
    private RtmEventHandler rtmChatCallback;
    private AGVideoViewItem questionSpeakerItem;
    private RtmChatDialog chatDialog;
    private AGVideoViewItem speakerItem;
    private AGVideoViewItem shareScreenItem;
    private GridLayout gridLayout;
    private AGDynamicLayout contentResizer;
    private List<AGJoinPartyResult.PbpSource> pbpSources;
    // key: uid
    private final Map<Integer, VideoViewItemBean> participantsByUid =
            Collections.synchronizedMap(new LinkedHashMap<>());
    // 记录当前显示的视图
    private final Map<Integer, AGVideoViewItem> itemsByUid =
            Collections.synchronizedMap(new LinkedHashMap<>());
    /**
     * Time of the last accepted camera toggle, used to drop repeated taps within one second.
     */
    private long lastCameraToggleTime = 0L;
    private long lastClickTime = 0L;
    private int currentPage = 1;
    private int totalPages = 1;
    /**
     * The uid fields below use -1 for no user.
     */
    private int pipUid = -1;
    private int firstSwitchUid = -1;
    private int hostUid = -1;
    private int selectedIndex = 0;
    private int speakerUid = -1;
    private int questionSpeakerUid = -1;
    private int shareScreenUid = -1;
    /**
     * 0, 12, 13 and 19 count as public modes, 2 is private, 12 is question mode, 13 is
     * private-chat-role mode and 19 is full-screen mode.
     */
    private int channelMode = 0;
    private boolean dynamicLayoutAttached = false;
    private boolean privateChatRequested = false;
    private boolean isPbpTransition = false;
    private boolean shareScreenShown = false;
    private boolean isPrivateChatPending = false;
    private boolean crewMode = false;
    private boolean localVideoMuted = false;
    private boolean localAudioMuted = false;
    private boolean localPreviewShown = false;
    private boolean showExternalSource = false;
    private boolean controlBarsVisible = true;
    private boolean speakerShown = false;
    private boolean freeTalkEnabled = false;
    private boolean hideAllUiMode = false;
    private AGPublicTalkingStatus publicTalkingStatus = AGPublicTalkingStatus.PUBLIC_TALKING_STATUS_INITIAL;
    /**
     * This is an Integer, so it is compared with Objects.equals rather than ==.
     */
    private Integer commonMainWindowId = -1;
    private final List<VideoViewItemBean> pendingParticipants = new ArrayList<>();
    private boolean pgmSwitching = false;
    private boolean layoutInitialized = false;
    /**
     * Re-enters PiP with the current PiP item, then reapplies the gallery-mode role for every
     * current PGM uid.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            PartylineView view = PartylineView.this;
            callEnterPipMode(view, getPipVideoItem(view));
            List<Integer> currentPgmUids = PartylineView.this.getCurrentPgmUids();
            for (Integer currentPgmUid : currentPgmUids) {
                PartylineView.this.setRoleInGalleryMode(currentPgmUid);
            }
        }
    };
    private final Map<Integer, Integer> remoteVolumes = new HashMap<>();
    private final LoadingHelper agoraController;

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
        showRemoteTalkbackStatusMuted(uid, muted, isMainWindow);
    }

    public boolean isIntercomTalkShown() {
        return intercomTalkShown;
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
            if (isPublicMode() && uid == pipUid) {
                exitPipMode();
                return;
            }
        }

        // The else branch runs only for the PiP user during a public-mode PBP transition.
        if (!isPublicMode() || !isPbpTransition || uid != pipUid) {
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
            updateItemBackground(
                    questionSpeakerItem, uid, isMuted);
        } else if (uid == speakerUid && shareScreenUid != -1) {
            updateItemBackground(
                    speakerItem, uid, isMuted);
        } else if (getCurrentPgmUids().contains(uid)) {
            updateItemBackground(
                    getMainViewItemByUid(uid), uid, isMuted);
        } else {
            updateItemVisibility(uid, isMuted);
        }
    }

    public boolean isCrewMode() {
        return crewMode;
    }

    public void resetMainView(Integer uid) {
        Logger4.debug(LOG_TAG, "resetMainView: uid = " + uid);
        // Taken from the PGM list as it stands before this uid's view is reset.
        dynamicLayoutAttached = !getCurrentPgmUids().isEmpty();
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
            if (showExternalSource && !TextUtils.isEmpty(outputSourceType)) {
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
        refreshLayout();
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
                setPrivilegeDisplay(uid, true);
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
            requestNicknameChange();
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
                    setItemHighlight(itemsByUid.get(uid), false);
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
        if (isPrivateChatVisible2()) {
            initDynamicLayout(newWidth, newHeight);
            if (contentResizer != null && contentResizer.getLayoutParams() != null) {
                contentResizer.getLayoutParams().width = newWidth;
                contentResizer.getLayoutParams().height = newHeight;
                contentResizer.resizeLayout(newWidth, newHeight);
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
                setItemHighlight(item, false);
            }
        }
        FocusManager.getInstance().clearFocus();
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
                    AgoraManager.getInstance().setRemoteAudioMuted(hostUid, !crewMode);
                }
                if (crewMode) {
                    clearIntercomChannel();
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
            setPrivateChannelVisible(firstSwitchUid, isPrivateMode()
                    && (AgoraManager.getInstance().getClientRole() == 3
                    || AgoraManager.getInstance().getClientRole() == 5));
            setPrivateChannelVisible(hostUid, false);
            // isPrivateChatPending is false by now, so PGM volume is adjusted for the closed
            // state.
            adjustCurrentPgmVolume(isPrivateChatPending);
        } else if (!isPrivateMode()) {
            if (firstSwitchUid != -1) {
                setUserMutedVolume(firstSwitchUid, crewMode);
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
        if (notifyOnPrivateChatClosed) {
            // listener must be set whenever notifyOnPrivateChatClosed is true.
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
        instance.putBoolean3("PARTYLINE_AUDIO_STATUS", !localAudioMuted);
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
}
