package com.gardario.android.anywhere.agora;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.vcamera.internal.AgoraWaitingDialog;
import com.android.vcamera.internal.ApiResponse2;
import com.android.vcamera.internal.CameraStatusListener;
import com.android.vcamera.internal.DisplayConfig;
import com.android.vcamera.internal.ErrorListener;
import com.android.vcamera.internal.FocusManager;
import com.android.vcamera.internal.IntercomTalkApi;
import com.android.vcamera.internal.IntPairState;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.LoadingHelper;
import com.android.vcamera.internal.PLIntercomTalkUserInfo;
import com.android.vcamera.internal.PartylineManager;
import com.android.vcamera.internal.RtmEventHandler;
import com.android.vcamera.internal.SearchResultListener;
import com.android.vcamera.internal.StatusListener;
import com.android.vcamera.internal.UiActionListener;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.agora.commentator.PartylineTalkbackStatus;
import com.gardario.android.anywhere.agora.commentator.QueryGroupTalkMarkResult;
import com.gardario.android.anywhere.agora.commentator.TalkbackTypeBean;
import com.gardario.android.anywhere.agora.controlbar.AGBottomControlBarView;
import com.gardario.android.anywhere.agora.controlbar.AGLeftControlBarView;
import com.gardario.android.anywhere.agora.controlbar.AGRightControlBarView;
import com.gardario.android.anywhere.agora.intercomtalk.PLIntercomTalkStatus;
import com.gardario.android.anywhere.component.HorizontalSafetyGuideLine;
import com.gardario.android.anywhere.component.SafetyZoneView;
import com.gardario.android.anywhere.model.BehaviorBean;
import com.gardario.android.anywhere.AppSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PartylineView extends ConstraintLayout implements View.OnClickListener, View.OnTouchListener,
        RtmEventHandler.Listener, ErrorListener, CameraStatusListener, SearchResultListener,
        AGDynamicLayout.LayoutListener, AGVideoViewItem.OnShowCenterNickNameListener,
        StatusListener, UiActionListener {

    private static final int DEFAULT_SPAN_COUNT = 3;

    private final LoadingHelper agoraController;
    private Context context;
    private AGLeftControlBarView leftControlBar;
    private AGRightControlBarView rightControlBar;
    private AGBottomControlBarView bottomControlBar;
    private AGIntercomPrivateChatPrompt intercomPrivateChatPrompt;
    private TextView hintText2;
    private TextView countView;
    private SafetyZoneView safetyZoneView;
    private HorizontalSafetyGuideLine safetyGuideLine;
    private ConstraintLayout contentLayout;
    private AgoraWaitingDialog animationHelper;

    private String channelId;
    private String participantRole;
    private String nickName;
    private String pgmLabel;
    private String activeUserName;
    private int cancelOutputRtilCode;

    /**
     * 存储视频画面信息
     **/
    private final Map<Integer, VideoViewItemBean> participantsByUid = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<Integer, AGVideoViewItem> itemsByUid = Collections.synchronizedMap(new LinkedHashMap<>());

    private int layoutMode;
    private int totalPages = 1;
    private int itemWidth, itemHeight;
    private int firstSwitchUid = -1, hostUid = -1,
            speakerUid = -1, questionSpeakerUid = -1,
            shareScreenUid = -1;

    private boolean roleCountChanged, fullScreenLock;
    private boolean layoutInitialized = false, externalMainShown = false, galleryModeEnabled = false,
            pipDragging = false, isPrivateChatPending = false, questionQueued = false,
            shareScreenActive = false, safetyZoneShown = false, crewPriorityEnabled = false,
            talkbackLocked = false, audioEnabled = false, defaultVisible = true,
            pgmPreviewShown = false, audioMuted, freeTalkEnabled2;

    private AGPublicTalkingStatus publicTalkingStatus = AGPublicTalkingStatus.PUBLIC_TALKING_STATUS_INITIAL;
    private PartylineTalkbackStatus talkbackStatus = PartylineTalkbackStatus.PARTYLINE_TALKBACK_STATUS_ALL;

    private AGVideoViewItem backItem, pipVideoItem, pgmItem,
            speakerItem, questionSpeakerItem, defaultVideoItem;

    private boolean controlBarsShown = false;
    private List<AGJoinPartyResult.PbpSource> pbpSources;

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
            bottomControlBar.show();
        } else {
            leftControlBar.show();
            rightControlBar.show();
        }
    }

    public void setQuestionPromptVisible(boolean isVisible) {
        boolean b = isVisible && !audioEnabled && defaultVisible;
        if (b) {
            countView.setVisibility(VISIBLE);
        } else {
            countView.setVisibility(GONE);
        }
    }

    public void handleTalkMessage(String talkMode, String type, String cmd, Integer rtilCode) {
        if (!Objects.equals(cmd, DisplayConfig.TALK_TYPE)) return;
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
                String targetNickName = participantsByUid.get(targetUid).getNickName();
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
                String targetNickName = participantsByUid.get(sourceUid).getNickName();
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
                        setItemHighlight(itemsByUid.get(sourceUid), false);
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
            updateRaiseHandState();

            if (crewPriorityEnabled) {
                AgoraManager.getInstance().setClientRole(1);
                showPrivateChannelView(AgoraManager.getInstance().getLocalUid(), true);
            } else {
                AgoraManager.getInstance().setClientRole(2);
                setPipVideoViewItemVisibility(pipVideoItem, false);
            }
        } else {
            AgoraManager.getInstance().setRemoteAudioMuted(currentSpeakerUid, !crewPriorityEnabled || currentSpeakerUid != hostUid);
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
        updateRaiseHandState();

        if (crewPriorityEnabled) {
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

        clearRoleState(roleInGalleryMode);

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
                    setItemHighlight(itemsByUid.get(sourceUid), false);
                }
            }
        }

        if (idleSessions != null && !idleSessions.isEmpty()) {
            for (Map.Entry<Integer, PLIntercomTalkUserInfo> entry : idleSessions.entrySet()) {
                Integer sourceUid = entry.getKey();
                AgoraManager.getInstance().setRemoteAudioMuted(sourceUid, true);

                if (itemsByUid.containsKey(sourceUid)) {
                    setItemHighlight(itemsByUid.get(sourceUid), true);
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
            } else if (crewPriorityEnabled && (uid == firstSwitchUid || uid == hostUid)) {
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
                !crewPriorityEnabled || currentSpeakerUid != hostUid);
        AgoraManager.getInstance().setRemoteVideoMuted(currentSpeakerUid, true);
    }

    public void refreshGroupTalk() {
        Map<Integer, List<Integer>> focusedUidGroups = FocusManager.getInstance().getFocusedUidGroups();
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
            safetyZoneView = null;
            safetyGuideLine = null;
        }
    }

    public void refreshGroupTalkStatus(List<Integer> focusedUids) {
        if (focusedUids != null && !focusedUids.isEmpty()) {
            for (Integer focusedUid : focusedUids) {
                if (itemsByUid.containsKey(focusedUid)) {
                    boolean isFocused = FocusManager.getInstance().isFocused(focusedUid);
                    setItemHighlight(itemsByUid.get(focusedUid), isFocused);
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
}
