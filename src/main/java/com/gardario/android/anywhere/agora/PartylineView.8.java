package com.gardario.android.anywhere.agora;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.vcamera.internal.ApiResponse2;
import com.android.vcamera.internal.AgoraWaitingDialog;
import com.android.vcamera.internal.AnalyticsEventMapper;
import com.android.vcamera.internal.CameraStatusListener;
import com.android.vcamera.internal.ControlBarListener;
import com.android.vcamera.internal.DisplayConfig;
import com.android.vcamera.internal.ErrorListener;
import com.android.vcamera.internal.EventBusHelper;
import com.android.vcamera.internal.IntercomTalkApi;
import com.android.vcamera.internal.LoadingHelper;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.LocalChatStore;
import com.android.vcamera.internal.MuteInfoApi;
import com.android.vcamera.internal.PartyLineRequest;
import com.android.vcamera.internal.PartylineManager;
import com.android.vcamera.internal.PreferenceHelper;
import com.android.vcamera.internal.QueryFlipVideoBean;
import com.android.vcamera.internal.RtmChatDialog;
import com.android.vcamera.internal.RtmEventHandler;
import com.android.vcamera.internal.SearchResultListener;
import com.android.vcamera.internal.StatusListener;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.agora.commentator.HttpRequestApi;
import com.gardario.android.anywhere.agora.commentator.PartylineTalkbackStatus;
import com.gardario.android.anywhere.agora.controlbar.AGBottomControlBarView;
import com.gardario.android.anywhere.agora.controlbar.AGLeftControlBarView;
import com.gardario.android.anywhere.agora.controlbar.AGRightControlBarView;
import com.gardario.android.anywhere.agora.intercomtalk.PLIntercomTalkView;
import com.gardario.android.anywhere.agora.remotecontrol.RemoteControlLockPrompt;
import com.gardario.android.anywhere.component.PopMessageView;
import com.gardario.android.anywhere.AppSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.webrtc.audio.WebRtcAudioTrack;

public class PartylineView extends ConstraintLayout implements
        View.OnClickListener,
        View.OnTouchListener,
        RtmEventHandler.Listener,
        ErrorListener,
        CameraStatusListener,
        SearchResultListener,
        AGDynamicLayout.LayoutListener,
        AGVideoViewItem.OnShowCenterNickNameListener,
        StatusListener,
        ControlBarListener {

    // Callbacks from the partyline view to its host.
    public interface PartylineCallback {
        void onCloseRequested();

        void onStateChanged(int state);

        void onSettingsRequested();

        void onMenuRequested();

        void onPbpChanged();

        void onMinimizeRequested();

        void onNotify(String message, boolean show);

        void onRefresh();
    }

    public boolean isAudioMuted() {
        return AgoraManager.getInstance().isAudioMuted();
    }


    private final static int BASE_ITEM_SIZE = 3;
    private final static int MAX_FAILURE_COUNT = 5;
    private final static int SHORT_DELAY_MS = 100;
    private final static long DEBOUNCE_MS = 1000;

    private PartylineEndDialog endDialog;

    private Context context;

    private final LoadingHelper agoraController;

    private GestureDetector gestureDetector2;
    private PartylineGestureListener gestureListener;

    private ConstraintLayout leftContainer;

    private AGLeftControlBarView leftControlBar;
    private AGRightControlBarView rightControlBar;
    private ConstraintLayout contentLayout;
    private AGBottomControlBarView bottomControlBar;
    private AgoraWaitingDialog animationHelper;
    private MuteInfoApi audioController;
    private boolean inGlobalCtlMute;
    private boolean galleryMode;
    private String galleryRole;
    private String activeUserName;
    private int cancelOutputRtilCode;
    private boolean pipModeAllowed;
    private int globalFullScreen;
    private boolean viewsInitialized;


    private AGVideoViewItem mainItem;
    private TextView statusText;

    private AGVideoViewItem backItem;
    private TextView hintText2;

    private AGVideoViewItem previewItem;
    private AGVideoViewItem localItem;
    private AGVideoViewItem shareItem;
    private AGVideoViewItem questionSpeakerItem;
    private AGVideoViewItem speakerItem;

    private List<AGJoinPartyResult.PbpSource> pbpSources;

    private AGVideoViewItem pipVideoItem;

    private List<AGVideoViewItem> videoItems = new ArrayList<>();

    /**
     * LinkedHashMap keeps uids in insertion order; the wrapper synchronizes single calls only.
     */
    private final Map<Integer, VideoViewItemBean> participantsByUid =
            Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<Integer, AGVideoViewItem> itemsByUid =
            Collections.synchronizedMap(new LinkedHashMap<>());

    /**
     * Each timestamp debounces a different handler despite its name: lastScrollTime for toggleMic,
     * lastLockTime for onSpeakerToggled, lastFlingTime for onRefreshTriggered, lastFrameTime for
     * onLazyAudioToggled.
     */
    private long lastScrollTime = 0;
    private long lastLockTime = 0;
    private long lastFlingTime = 0;
    private long lastFrameTime = 0;
    private boolean isAutoLayoutEnabled = false;
    private AGDirectionPrompt directionPrompt;
    private AGIntercomPrivateChatPrompt intercomPrivateChatPrompt;
    private RemoteControlLockPrompt remoteLockPrompt;



    private final List<Integer> pgmUidList = new ArrayList<>();

    /**
     * -1 means no uid is assigned for these fields.
     */
    private int focusedUid = -1;
    private int firstSwitchUid = -1;
    private int hostUid = -1;
    private int currentPage = 0;
    private int managerRtilCode = -1;
    private int speakerUid = -1;
    private int questionSpeakerUid = -1;
    private int screenShareUid = -1;
    private boolean externalMainShown = false;
    private boolean isPrivateChatPending = false;
    private boolean pipModeActive = false;
    private boolean talkbackLocked = false;
    private boolean selfInPrivateConversation = false;
    private boolean privateAudioMode = false;
    private boolean isPgmTransitioning = false;
    private boolean isNickNameVisible = false;
    private boolean localTalkbackOn = false;
    private boolean screenSharing = false;



    private Integer commonMainWindowId = -1;


    private boolean isLocalVideoMuted = false;
    private boolean audioEnabled = false;
    private boolean raiseHandEnabled = true;
    private boolean audioMuted;
    private String pgmLabel;

    private String outputSourceType;
    private String nickName;
    private String intercomChannel;
    private String remoteNickName;

    private PartylineCallback listener;



    private AGPublicTalkingStatus publicTalkingStatus = AGPublicTalkingStatus.PUBLIC_TALKING_STATUS_INITIAL;

    //talkback status
    private PartylineTalkbackStatus talkbackStatus = PartylineTalkbackStatus.PARTYLINE_TALKBACK_STATUS_ALL;

    private TextView countView;

    private final List<VideoViewItemBean> pendingParticipants = new ArrayList<>();
    private boolean partyJoined = false;
    private boolean rtmLoggedIn = false;

    private final Map<Integer, Integer> shareScreenNickNames = new HashMap<>();
    private PLIntercomTalkView intercomTalkView;
    private RtmEventHandler rtmChatCallback;
    private RtmChatDialog chatDialog;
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

    public void applyAudioOnly(boolean b) {
        Logger4.debug("partyline", "startAudioOnly: isStarted = " + b);
        for (Map.Entry<Integer, AGVideoViewItem> entry : itemsByUid.entrySet()) {
            Integer rtilCode = entry.getKey();
            AGVideoViewItem item = entry.getValue();

            // The local uid is skipped because audio-only mode only concerns remote video.
            if (rtilCode == AgoraManager.getInstance().getLocalUid()) {
                continue;
            }

            item.setAudioOnlyPreviewVisible(b);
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
                getMainViewItemByUid(rtilCode).setAudioOnlyPreviewVisible(b);
            }
        }

        if (speakerItem.getVisibility() == VISIBLE) {
            speakerItem.setAudioOnlyPreviewVisible(b);
        }

        if (questionSpeakerItem.getVisibility() == VISIBLE) {
            questionSpeakerItem.setAudioOnlyPreviewVisible(b);
        }
        // The engine mutes or unmutes all remote video only after every view has been updated.
        AgoraManager.getInstance().setAllRemoteVideoMuted(b);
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

                if (privateAudioMode) {
                    updateRaiseHandState();

                    PartylineManager.getInstance().muteRemoteAudioWithUid(hostUid, false);
                    for (int uid2 : getCurrentPgmUids()) {
                        PartylineManager.getInstance().muteRemoteAudioExceptUid(uid2, true);
                    }
                } else if (isPrivateMode()) {
                    // Only local video mode 2 is switched to mode 1, with the local preview
                    // rendered in the PiP item.
                    if (AgoraManager.getInstance().getLocalVideoMode() == 2) {
                        AgoraManager.getInstance().setLocalVideoMode(1);
                        setPipVideoViewItemVisibility(pipVideoItem, true);
                        pipVideoItem.setupVideo(uid, AgoraManager.getInstance().createLocalSurfaceView(context));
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
                setPrivateChannelVisible(firstSwitchUid, true);
            }

            if (hostUid != -1) {
                setPrivateChannelVisible(hostUid, true);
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
        return globalFullScreen;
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
    public void onError(String s) {
        chatDialog.setLoggedIn(false);
        Logger4.error("partyline", "onLoginFailed: " + s);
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
            PartylineRenameManager.getInstance().onRenamePause();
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
        gestureDetector2.onTouchEvent(event);

        // Cleanup runs only on release or cancel of a press that enabled auto layout. Clearing the
        // flag keeps it to once per press.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && isAutoLayoutEnabled) {
            restoreTalkbackState();//Restore unmuted state
            updateMicControl();//Handle the microphone
            HttpRequestApi.getInstance().sendUnMuteMixAudio();

            HttpRequestApi.getInstance().setList(talkbackStatus, false, audioEnabled, null);//Go back to normal tap voice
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
                Integer rtilCode2 = source.getRtilCode();
                if (rtilCode2 == null) {
                    continue;
                }
                AgoraManager.getInstance().addExtraUid(rtilCode2);
                Logger4.debug("partyline", "setOutput: source = " + galleryRole + ",channelId = " + outputSourceType + ", uid = " + rtilCode2 + ", external = " + isNickNameVisible);
                // External rendering needs both the external flag (cleared for private chat roles)
                // and a non-empty channel id. Otherwise each source falls back to the local PGM
                // render view.
                if (isNickNameVisible && !TextUtils.isEmpty(outputSourceType)) {
                    showExternalPgmRenderView(outputSourceType, rtilCode2);
                    applyOutputSourceMutes();
                    muteExternalBackupStreams();
                } else {
                    showPgmRenderView(rtilCode2);
                }
            }

        }
        switchDynamicLayout();

        if (audioEnabled && galleryMode) {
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
        int roleType = Integer.parseInt(AgoraManager.getInstance().getRoleType());
        if (PartyLineRequest.debugEnabled && roleType == 16 && AgoraManager.getInstance().isHost()) {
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
        updateRaiseHandState();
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
            if (!pipModeActive) {
                if (backItem.getVisibility() == VISIBLE) {
                    updatePbpModeUi(mainItem, backItem);
                    return;
                }
                updatePipModeUi(mainItem);
                return;
            }
        } else if (mode == 0 && pipModeActive) {
            exitPipMode();
        }
    }

    @Override
    public void onMenuClicked() {
        if (listener != null) {
            listener.onMenuRequested();
        }
    }

    public void destroyRtmChatDialog() {
        Logger4.debug("partyline", "destroyRtmChatDialog: ");
        // Fields are nulled after release so a second call skips them. The chat store is cleared
        // on every call.
        if (rtmChatCallback != null) {
            rtmChatCallback.release();
            rtmChatCallback = null;
        }
        if (chatDialog != null) {
            chatDialog.destroy();
            chatDialog = null;
        }
        LocalChatStore.getInstance().clear();
    }

    public void setPartylineLocalParams(String nickName, boolean videoEnabled, boolean audioOn, boolean speakerOn) {
        Logger4.debug("partyline", "setPartylineLocalParams: nickName = " + nickName + ", videoEnabled = " + videoEnabled + ", audioEnabled = " + audioOn + ", sSpeakerOn = " + speakerOn);
        this.nickName = nickName;
        isLocalVideoMuted = !videoEnabled;
        // In gallery mode audioEnabled keeps its value and local audio is not touched here.
        // Otherwise it stores the inverse of audioOn.
        if (!galleryMode) {
            audioEnabled = !audioOn;
        }
        raiseHandEnabled = speakerOn;
        updateNickName(nickName, AgoraManager.getInstance().getLocalUid());
        updateLocalVideoState(isLocalVideoMuted);
        if (!galleryMode) {
            controlLocalAudioStatus(audioEnabled);
        }
        setSpeakerState(raiseHandEnabled);
        // inGlobalCtlMute is only ever set here, never cleared.
        if (audioEnabled && galleryMode) {
            inGlobalCtlMute = true;
        }
    }

    public void requestPipMode(int mode) {
        // pipModeAllowed only gates entering PiP; leaving is always passed through.
        if (!pipModeAllowed && mode == 1) {
            return;
        }
        switchPipMode(mode);
    }

    @Override
    public void onSettingsClicked() {
        if (listener != null) {
            listener.onSettingsRequested();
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
}
