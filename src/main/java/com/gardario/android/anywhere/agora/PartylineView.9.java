package com.gardario.android.anywhere.agora;
import android.content.Context;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.vcamera.internal.StatusListener;
import com.android.vcamera.internal.PartyLineRequest;
import com.android.vcamera.internal.PartylineControlListener;
import com.android.vcamera.internal.ErrorListener;
import com.android.vcamera.internal.AgoraWaitingDialog;
import com.android.vcamera.internal.RtmChatDialog;
import com.android.vcamera.internal.CameraStatusListener;
import com.android.vcamera.internal.LoadingHelper;
import com.android.vcamera.internal.LocalChatStore;
import com.android.vcamera.internal.PreferenceStore;
import com.android.vcamera.internal.RtmEventHandler;
import com.android.vcamera.internal.PartylineManager;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.SearchResultListener;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.agora.commentator.HttpRequestApi;
import com.gardario.android.anywhere.agora.commentator.PartylineTalkbackStatus;
import com.gardario.android.anywhere.agora.controlbar.AGBottomControlBarView;
import com.gardario.android.anywhere.agora.controlbar.AGLeftControlBarView;
import com.gardario.android.anywhere.agora.controlbar.AGRightControlBarView;
import com.gardario.android.anywhere.AppSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PartylineView extends ConstraintLayout
        implements View.OnClickListener, View.OnTouchListener, RtmEventHandler.Listener, ErrorListener,
        CameraStatusListener, SearchResultListener, AGDynamicLayout.LayoutListener,
        AGVideoViewItem.OnShowCenterNickNameListener, StatusListener, PartylineControlListener {

    private static final int BASE_ITEM_SIZE = 3;

    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleGestureDetector;
    private GestureDetector mixAudioGestureDetector;

    private ConstraintLayout contentLayout;
    private GridLayout gridLayout;

    private AGVideoViewItem mainItem;
    private AGVideoViewItem pipVideoItem;
    private AGVideoViewItem pgmItem;
    private AGVideoViewItem backItem;

    private AGVideoViewItem videoView2;
    private AGVideoViewItem videoView5;
    private AGVideoViewItem videoView6;
    private AGVideoViewItem backupVideoItem;
    private AGVideoViewItem focusedItem;
    private AGVideoViewItem questionSpeakerItem;
    private List<AGVideoViewItem> videoItems = new ArrayList<>();

    /**
     * Insertion order is kept, and showViewItems pages and orders participants by it.
     */
    private final Map<Integer, VideoViewItemBean> participantsByUid = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<Integer, AGVideoViewItem> itemsByUid = Collections.synchronizedMap(new LinkedHashMap<>());

    private long lastClickTime = 0L;
    private long lastFullScreenClickTime = 0L;
    private boolean isAutoLayoutEnabled = false;

    private int pendingSwitchMode;
    private int itemWidth;
    private int itemHeight;
    private int currentPage = 1;
    private int totalPages = 1;
    private int localUid = -1;
    private int localUidBackup = -1;
    private int firstSwitchUid = -1;
    private int hostUid = -1;
    private int defaultLayoutMode = 0;
    private int managerRtilCode = -1;
    private int questionSpeakerUid = -1;
    private int shareScreenUid = -1;
    private int channelMode = 0;
    private boolean externalMainShown = false;
    private boolean hostMicMuted = false;
    private boolean longPressTriggered = false;
    private boolean zoomInTriggered = false;
    private boolean zoomOutTriggered = false;
    private boolean crewPriorityEnabled = false;
    private boolean privateConversationMode = false;
    private boolean audioEnabled = false;
    private boolean fullScreen = false;
    private boolean freeTalkEnabled = false;
    private AGPublicTalkingStatus publicTalkingStatus = AGPublicTalkingStatus.PUBLIC_TALKING_STATUS_INITIAL;
    private PartylineTalkbackStatus talkbackStatus = PartylineTalkbackStatus.PARTYLINE_TALKBACK_STATUS_ALL;

    private Integer commonMainWindowId = -1;

    private Context context;
    private RtmChatDialog chatDialog;
    private AGDirectionPrompt directionPrompt;

    private final LoadingHelper agoraController;
    private AgoraWaitingDialog animationHelper;
    private PartylineCallback listener;
    private PartylineGestureListener gestureListener;
    private AGLeftControlBarView leftControlBar;
    private AGRightControlBarView rightControlBar;
    private AGBottomControlBarView bottomControlBar;
    private boolean inGlobalCtlMute;
    private String nickName;
    private String participantRole;
    private String galleryRole;
    private String channelId;
    private String pgmLabel;
    private String outputSourceType;
    private String pendingOutputId;
    private TextView hintText2;
    private boolean galleryMode;
    private boolean hasGLMainWindow;
    private boolean privateChatLocked;
    private boolean publicChatLocked;
    private boolean audioMuted;
    private boolean layoutReady;
    private boolean fullScreenLock;

    private final List<VideoViewItemBean> pendingParticipants = new ArrayList<>();
    private boolean controlBarsShown = false;

    private boolean dynamicLayoutAttached = false;

    public interface PartylineCallback {
        void onLeaveChannel();

        void onPageChanged(int page);

        void onCloseMenu();

        void onEnterFullScreen();

        void onExitFullScreen();

        void onPartyEnded();

        void onShowMessage(String message, boolean show);

        void onSettingClick();
    }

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
        gestureDetector.onTouchEvent(event);
        scaleGestureDetector.onTouchEvent(event);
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
            } else if(id == com.gardario.android.anywhere.R.id.agora_video_view_1_layout) {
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

            } else if(id == com.gardario.android.anywhere.R.id.agora_video_view_2_layout) {
                Logger4.debug("partyline", "click agora_video_view_2_layout");
                if (itemsByUid.containsValue(videoView2)) {
                    updatePipModeUi(videoView2);
                } else {
                    return false;
                }

            } else if(id == com.gardario.android.anywhere.R.id.agora_video_view_3_layout) {
                Logger4.debug("partyline", "click agora_video_view_3_layout");
                if (itemsByUid.containsValue(backupVideoItem)) {
                    updatePipModeUi(backupVideoItem);
                } else {
                    return false;
                }

            } else if(id == com.gardario.android.anywhere.R.id.agora_video_view_4_layout) {
                Logger4.debug("partyline", "click agora_video_view_4_layout");
                if (itemsByUid.containsValue(pgmItem)) {
                    updatePipModeUi(pgmItem);
                } else {
                    return false;
                }

            } else if(id == com.gardario.android.anywhere.R.id.agora_video_view_5_layout) {
                Logger4.debug("partyline", "click agora_video_view_5_layout");
                if (itemsByUid.containsValue(videoView5)) {
                    updatePipModeUi(videoView5);
                } else {
                    return false;
                }

            } else if(id == com.gardario.android.anywhere.R.id.agora_video_view_6_layout) {
                Logger4.debug("partyline", "click agora_video_view_6_layout");
                if (itemsByUid.containsValue(videoView6)) {
                    updatePipModeUi(videoView6);
                } else {
                    return false;
                }

            } else if(id == com.gardario.android.anywhere.R.id.agora_video_view_7_layout) {
                Logger4.debug("partyline", "click agora_video_view_7_layout");
                if (!isPublicMode() || !externalMainShown) {
                    return false;
                }
                if (backItem.getVisibility() == VISIBLE) {
                    updatePbpModeUi(mainItem, backItem);
                } else {
                    updatePipModeUi(mainItem);
                }

            } else if(id == com.gardario.android.anywhere.R.id.agora_video_view_pip_layout) {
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
            updatePushStreamNickName(pendingOutputId);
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
            } else if (crewPriorityEnabled && uid == hostUid) {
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

    public void setPrivateConversationRtilCode(int i, int i2) {
        this.firstSwitchUid = i;
        this.hostUid = i2;
        Logger4.debug("partyline", "setPrivateConversationRtilCode: rtilCode = " + i + ", crewRtilCode = " + i2);
    }

    public void toSwitchModeWithMessage(int i) {
        // The requested mode is stored before the checks, so it is kept even when the switch is
        // skipped. Without any main window nothing switches. Mode 0 is held back while the host
        // mic is muted and focus is away from main.
        this.pendingSwitchMode = i;
        if (!this.hasGLMainWindow && !this.externalMainShown) {
            Logger4.error("partyline", "toSwitchModeWithMessage: has no main window, so return!");
        } else if (i == 0 && this.hostMicMuted && this.focusedItem != this.mainItem) {

        } else {
            switchMode(this.pendingSwitchMode);
            Logger4.debug("partyline", "toSwitchModeWithMessage:" + i);
        }
    }

    @Override
    public void onLoginSuccess() {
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
            this.toggleMute();
        } else {
            Toast.makeText(this.context, this.context.getString(R.string.str_party_global_ctl), Toast.LENGTH_SHORT).show();
        }
    }

    public void setPartyStreamMuted(String source, int uid, boolean muted) {
        // Has an effect only while crew priority is on.
        if (crewPriorityEnabled) {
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
        mixAudioGestureDetector.onTouchEvent(event);
        // The unmasked action is compared, so only a plain UP or CANCEL matches. The flag is
        // cleared at the end, so this cleanup runs once per triggered press.
        if ((actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL) && isAutoLayoutEnabled) {
            restoreTalkbackState();
            updateMicControl();
            HttpRequestApi.getInstance().sendUnMuteMixAudio();
            HttpRequestApi.getInstance().setList(talkbackStatus, false, audioEnabled, null);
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
            PreferenceStore.getInstance("PARTYLINE_PREF", 0).putBoolean("PARTYLINE_AUDIO_STATUS", true);
        } else {
            setSharingNameView(null, 0, false);
        }
        // The layout is refreshed last, so it reflects the mode, raise-hand and sharing state set
        // above.
        refreshLayout();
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

    public void setEnableFreeTalk(final boolean b) {
        this.freeTalkEnabled = b;
    }

    public void setEndPartyByRemoteCmd(final boolean controlBarsShown) {
        this.controlBarsShown = controlBarsShown;
    }

    public void setFreeTalkInGalleyMode(boolean b) {
        setEnableFreeTalk(b);
        setSharingScreenNameVisibility(b, b ? context.getString(R.string.agora_public_speaker_message) : null);
        // The local user is skipped. Every remote participant is unmuted when free talk is on and
        // muted when it is off.
        for (final int uid : this.participantsByUid.keySet()) {
            if (uid != AgoraManager.getInstance().getLocalUid()) {
                AgoraManager.getInstance().setRemoteAudioMuted(uid, !b);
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
            if (gallery && audioEnabled) {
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

    public void setLockName(boolean b) {
        AgoraManager.getInstance().setPlaybackMuted(b);
        if (b) {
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
                    updateRaiseHandState();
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
        updateRaiseHandState();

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


}
