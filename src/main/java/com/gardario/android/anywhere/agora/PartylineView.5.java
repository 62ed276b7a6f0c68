package com.gardario.android.anywhere.agora;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;

import com.android.vcamera.internal.StatusListener;
import com.android.vcamera.internal.LayoutCallback;
import com.android.vcamera.internal.ErrorListener;
import com.android.vcamera.internal.AgoraWaitingDialog;
import com.android.vcamera.internal.RtmChatDialog;
import com.android.vcamera.internal.CameraStatusListener;
import com.android.vcamera.internal.PreferenceStore;
import com.android.vcamera.internal.RtmEventHandler;
import com.android.vcamera.internal.DialogInitializer;
import com.android.vcamera.internal.MuteInfoApi;
import com.android.vcamera.internal.PartylineManager;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.SearchResultListener;
import com.gardario.android.anywhere.agora.commentator.HttpRequestApi;
import com.gardario.android.anywhere.agora.commentator.PartylineTalkbackStatus;
import com.gardario.android.anywhere.agora.controlbar.AGBottomControlBarView;
import com.gardario.android.anywhere.agora.controlbar.AGLeftControlBarView;
import com.gardario.android.anywhere.agora.controlbar.AGRightControlBarView;
import com.gardario.android.anywhere.agora.intercomtalk.PLIntercomTalkView;
import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PartylineView extends ConstraintLayout implements View.OnClickListener, View.OnTouchListener, RtmEventHandler.Listener, ErrorListener, CameraStatusListener, SearchResultListener, AGDynamicLayout.LayoutListener, AGVideoViewItem.OnShowCenterNickNameListener, StatusListener, LayoutCallback {

    private static final String LOG_TAG = "partyline";
    private static final long ADJUST_VOLUME_HIDE_DELAY_MS = 500L;
    private static final int BASE_ITEM_SIZE = 3;

    private AGDirectionPrompt directionPrompt;
    private AGLazyAudioPrompt lazyAudioPrompt;
    private AGIntercomPrivateChatPrompt intercomPrivateChatPrompt;
    private PLIntercomTalkView intercomTalkView;
    private boolean galleryMode;
    private String activeUserName;
    private int cancelOutputRtilCode;
    private boolean hasGLMainWindow;
    private Context context;
    private boolean isLocalVideoMuted;
    private MuteInfoApi audioController;
    private int controlLayoutWidth;
    private int controlLayoutHeight;
    private AGLeftControlBarView leftControlBar;
    private AGRightControlBarView rightControlBar;
    private AGBottomControlBarView bottomControlBar;
    private TextView hintText;
    private boolean isPortrait;
    private TextView speakerTextView;
    private boolean audioMuted;
    private boolean isOnlyIntercomTalking;
    private String outputChannelId;
    private ConstraintLayout mainLayout;
    private String outputSourceType;
    private String currentChannelId;
    private ConstraintLayout contentLayout;
    private String participantRole;
    private AGVideoViewItem mainItem;
    private ConstraintLayout bottomLayout;
    private String localNickName;
    private AGVideoViewItem pgmItem;
    private Runnable delayedRunnable;
    private AgoraWaitingDialog waitingDialog;
    private AGVideoViewItem backItem;
    private PartylineEndDialog endDialog;
    private GestureDetector talkbackGestureDetector;
    private PartylineGestureListener gestureListener;
    private AGVideoViewItem defaultVideoItem;
    private AGVideoViewItem pipVideoItem;
    private AGVideoViewItem questionSpeakerItem;
    private RtmChatDialog chatDialog;
    private AGVideoViewItem speakerItem;
    private AGVideoViewItem focusedItem;
    private AGVideoViewItem fifthVideoItem;
    private String selectedChannel;
    private List<AGJoinPartyResult.PbpSource> pbpSources;

    // the added views in dynamic layout
    private List<AGVideoViewItem> videoItems = new ArrayList<>();

    // record the participants
    private final Map<Integer, VideoViewItemBean> participantsByUid = Collections.synchronizedMap(new LinkedHashMap<>());
    // the uid map the render items
    private final Map<Integer, AGVideoViewItem> itemsByUid = Collections.synchronizedMap(new LinkedHashMap<>());

    private boolean groupTalkbackPressed = false;
    private int currentPage = 1;
    private int totalPages = 1;
    private int firstSwitchUid = -1;
    private int hostUid = -1;
    private int moderatorUid = -1;
    private int speakerUid = -1;
    private int questionSpeakerUid = -1;
    private int shareScreenUid = -1;
    private int tempUid = 0;
    private boolean isSwitchingLayout = false;
    private boolean externalMainShown = false;
    private boolean isPrivateTalking = false;
    private boolean isChatOpen = false;
    private boolean crewPriorityEnabled = false;
    private boolean localAudioMuted = false;
    private boolean inMainMode = false;
    private boolean outputActive = false;
    private boolean talkbackFeatureEnabled = false;
    private boolean localTalkbackOn = false;
    private boolean freeTalkEnabled = false;
    private boolean hideAllUiMode = false;
    private AGPublicTalkingStatus publicTalkingStatus = AGPublicTalkingStatus.PUBLIC_TALKING_STATUS_INITIAL;
    private PartylineTalkbackStatus talkbackStatus = PartylineTalkbackStatus.PARTYLINE_TALKBACK_STATUS_ALL;
    private Integer commonMainWindowId = -1;
    private final List<VideoViewItemBean> pendingParticipants = new ArrayList<>();

    // refresh the pgm item and restore the gallery roles of the current pgm users
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            PartylineView view = PartylineView.this;
            PartylineView.refreshPgmItem(view, PartylineView.pgmItemOf(view));
            for (Integer uid : PartylineView.this.getCurrentPgmUids()) {
                PartylineView.this.setRoleInGalleryMode(uid);
            }
        }
    };

    private final Map<Integer, Integer> sourceUidMap = new HashMap<>();
    private Activity activity;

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
            bottomControlBar.setLazyAudioIcon(drawableRes);
        } else {
            rightControlBar.setLazyAudioIcon(drawableRes);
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
    public void onJoinRtmChannelFailure(int errorCode, String message) {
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
        if (waitingDialog != null) {
            waitingDialog.onStatusChanged(rotation);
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
        talkbackGestureDetector.onTouchEvent(event);
        // Release is handled on both UP and CANCEL so an interrupted press still restores
        // talkback. The flag makes the restore run once per press.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (groupTalkbackPressed) {
                restoreTalkbackState();
                updateMicControl();
                HttpRequestApi.getInstance().sendUnMuteMixAudio();
                HttpRequestApi.getInstance().setList(talkbackStatus, false, localAudioMuted, null);
                groupTalkbackPressed = false;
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
        setControlViewsVisible(false);
        hideAllPrompts();
        dismissAllPopups();
        directionPrompt.setViewVisibility(false);
        galleryMode = false;

        pendingParticipants.clear();
        commonMainWindowId = -1;
        outputActive = false;
        outputChannelId = null;
        outputSourceType = null;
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

        clearSharedState();
        dismissDialog();
        releaseViews();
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
        if (!AgoraManager.getInstance().getExtraUids().isEmpty() && !TextUtils.isEmpty(outputChannelId)) {
            Logger4.debug(LOG_TAG, "cancelOutput:pgm count = " + AgoraManager.getInstance().getExtraUids().size() + ", sourceType = " + outputSourceType);
            cancelOutput(outputSourceType, outputChannelId, (Integer) AgoraManager.getInstance().getExtraUids().get(0));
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
                        if ("Pbp".equals(outputSourceType)) {
                            fullScreenItem.bindSurfaceView(uid, AgoraManager.getInstance().createRemoteViewInternal(context, channelId, uid, 1));
                        } else {
                            fullScreenItem.bindSurfaceView(uid, AgoraManager.getInstance().createRemoteViewForChannel(context, channelId, uid));
                        }
                    }
                } else {
                    PartylineManager.getInstance().muteRemoteAudioUid(channelId, uid, false);
                    PartylineManager.getInstance().muteRemoteVideoUid(channelId, uid, false);
                    if ("Pbp".equals(outputSourceType)) {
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
            if (!"Pbp".equals(outputSourceType)) {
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
                AgoraManager.getInstance().setRemoteAudioMuted(uid, !crewPriorityEnabled && uid == hostUid);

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
                if (!inMainMode) {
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
                resizeVideoViewItem(pipVideoItem, controlLayoutWidth, controlLayoutHeight);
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
            resizeVideoViewItem(pipVideoItem, controlLayoutWidth, controlLayoutHeight);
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


        // Output fields are reset last because the branches above read outputSourceType through
        // their sourceType argument and the stored pbpSources.
        outputActive = false;
        outputChannelId = null;
        outputSourceType = null;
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
            PreferenceStore.getInstance("PARTYLINE_PREF", Context.MODE_PRIVATE).putString("PARTYLINE_NICKNAME", localNickName);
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

}
