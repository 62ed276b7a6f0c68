package com.gardario.android.anywhere;

import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.android.vcamera.internal.ActivityCallback;
import com.android.vcamera.internal.CameraController2;
import com.android.vcamera.internal.DisplayConfig;
import com.android.vcamera.internal.EventBusHelper;
import com.android.vcamera.internal.PpVerticalHelper;
import com.android.vcamera.internal.RvfPreviewView;
import com.android.vcamera.internal.ActivityHelper;
import com.android.vcamera.internal.MediaMindStoryContract;
import com.android.vcamera.internal.MediaMindManager;
import com.android.vcamera.internal.ChatSettingView;
import com.android.vcamera.internal.IntercomTalkApi;
import com.android.vcamera.internal.RemoteActionHandler;
import com.android.vcamera.internal.ViewCallback2;
import com.android.vcamera.internal.IfbAudioPlayer;
import com.android.vcamera.internal.FocusManager;
import com.android.vcamera.internal.MediaHubManager;
import com.android.vcamera.internal.SettingsHelper;
import com.android.vcamera.internal.AnalyticsEventMapper;
import com.android.vcamera.internal.Logger4;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.gardario.android.anywhere.agora.AGJoinPartyInfo;
import com.gardario.android.anywhere.agora.AGJoinPartyResult;
import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.agora.AgoraPartyJoiner;
import com.gardario.android.anywhere.agora.commentator.HttpRequestApi;
import com.gardario.android.anywhere.agora.commentator.PartylineTalkbackStatus;
import com.gardario.android.anywhere.agora.PartylineRenameManager;
import com.gardario.android.anywhere.model.BehaviorBean;
import com.gardario.android.anywhere.model.PgmChangeInfoBean;
import com.gardario.android.anywhere.model.TVUCCRemoteInfo;
import com.gardario.android.anywhere.overlay.OverlaySourceDialog;
import com.gardario.android.anywhere.rtilCenter.TVURtilCenterApi;
import com.gardario.android.anywhere.rtilVFB.TVURtilVFBApi;
import com.gardario.android.anywhere.rtilVFB.bean.RtilVFBMessageBean901;
import com.gardario.android.anywhere.rtilVoip.TVURtilVoipApi;
import com.gardario.android.engine.TVUEngine;
import java.util.List;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;

/**
 * Recorder screen. It receives gestures, clicks and view callbacks, and execCommandFromRemote
 * dispatches remote controller commands by data type.
 */
public class RecorderActivity extends BaseRecorderActivity implements GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener, View.OnClickListener, MediaMindStoryContract.Presenter, ViewCallback2,
        RvfPreviewView.VfbContainerChangeListener, ActivityCallback {
    public static int globalState;
    private static final int CODE_33 = 33;
    private static final int CODE_42 = 42;
    private static final int CODE_47 = 47;
    private RecorderActivity activityInstance;
    private ShakeDetector shakeDetector;
    private ActivityHelper cameraController2;
    private OverlaySourceDialog overlaySourceDialog;
    private ImageView firstImageView;
    private ImageView secondImageView;
    private ImageView thirdImageView;
    private TextView textView;
    private Timer firstTimer = null;
    private Timer secondTimer = null;
    private int firstCounter = 0;
    private IfbAudioPlayer audioMixerHelper = null;
    private int secondCounter = 0;
    /**
     * Kept only in memory; it is persisted only through the crop preference in the 128 case.
     */
    private boolean autoPanEnabled = false;
    private SettingsHelper audioRouteHelper = null;

    /**
     * Returns true only for a non-null list that has at least count elements, with the first count
     * all non-null; later entries are not checked. For [10.0, null], count 1 is true and count 2
     * is false. This guards the unboxing into double below.
     */
    private static boolean hasValues(List<Double> values, int count) {
        if (values == null || values.size() < count) {
            return false;
        }
        for (int i = 0; i < count; i++) {
            if (values.get(i) == null) {
                return false;
            }
        }
        return true;
    }

    // Runs one command pushed by a remote controller: parses the JSON and applies it according to its data type.
    private void execCommandFromRemote(String jsonStr){
        Logger4.debug("TVURecorderActivity", "execCommandFromRemote: jsonStr = " + jsonStr);

        TVUCCRemoteInfo tvuccRemoteInfo = null;
        // Only JSON syntax errors are caught here; they leave the result null, so the server-error
        // toast below covers both a bad parse and a missing type.
        try {
            tvuccRemoteInfo = TVUCCRemoteInfo.fromJson(jsonStr, new TypeToken<TVUCCRemoteInfo<TVUCCRemoteInfo.Content>>() {}.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        if (tvuccRemoteInfo == null || tvuccRemoteInfo.getDataType() == null) {
            MessageToaster.showToast(R.string.str_server_error);
            return;
        }

        // dataType is known to be non-null here, so the comparisons and the switch below unbox it
        // safely.
        Integer dataType = tvuccRemoteInfo.getDataType();
        Logger4.error("TVURecorderActivity", "execCommandFromRemote: dataType = " + dataType);

        // Story selection is handled before the analytics call and the age check, so it is never
        // counted and never rejected as stale.
        if (dataType == 100) {
            String story_code = tvuccRemoteInfo.getData();
            MediaMindManager.getInstance().selectStory(story_code);

            MessageToaster.showTip(String.format(getString(R.string.tip_new_alert_msg), tvuccRemoteInfo.getData()), 10);
            return;
        }

        // Recorded for every type that reaches here, including commands that are later dropped as
        // stale and types the switch does not handle.
        AnalyticsEventMapper.getInstance().onButtonClick(dataType);

        TVUCCRemoteInfo.Content rcontent = (TVUCCRemoteInfo.Content) tvuccRemoteInfo.getContent();

        // The timestamp is optional; without it the age check is skipped entirely.
        String timestamp = rcontent.getTimestamp();
        if (timestamp != null){
            String action_str = TVUCCRemoteInfo.getTvuccRemoteActionByType(this,dataType);
            long command_time;
            try {
                // An unparsable timestamp drops the command even for types without an action name,
                // which would otherwise skip the age check.
                command_time = Long.parseLong(timestamp);
            } catch (NumberFormatException e) {
                Logger4.error("TVURecorderActivity", "execCommandFromRemote: invalid timestamp = " + timestamp);
                return;
            }
            // Only types with a non-empty action name are aged out. The timestamp is read as epoch
            // milliseconds: for example, now = 1_000_060_000 and timestamp = 1_000_000_000 gives
            // 60000, which is dropped. A timestamp in the future gives a negative age and is
            // accepted.
            if (!TextUtils.isEmpty(action_str) && (System.currentTimeMillis() - command_time) >= 60 * 1000) {
                // ignore a command that is at least one minute old
                appendLog(String.format(getString(R.string.str_tvucc_remote_msg_invalid), action_str));
                return;
            }
        }

        // Both zoom limits are read for every command, though only the zoom case uses them.
        float ctl_min_zoom = CameraController2.getInstance().getMinZoomRatio();
        float ctl_max_zoom = CameraController2.getInstance().getMaxZoomRatio();
        // Nothing follows the switch, so return and break both end the command. Types not listed
        // have no effect.
        switch (dataType) {
                case 130:
                    tallyManager.clearTally();
                    onTallyStatusChanged(tallyManager.getTallyStatus());
                    break;
                case 131:
                    tallyManager.setTally(AppSettings.screenWidth, AppSettings.screenHeight, Color.GREEN, 1);
                    onTallyStatusChanged(tallyManager.getTallyStatus());
                    break;
                case 132:
                    tallyManager.setTally(AppSettings.screenWidth, AppSettings.screenHeight, Color.RED, 2);
                    onTallyStatusChanged(tallyManager.getTallyStatus());
                    break;
                case 120: {
                    // The camera commands 120 to 123 are ignored unless activityStatus is 4; the
                    // log text below treats other values as the activity not being resumed.
                    if (AppSettings.activityStatus != 4) {
                        return;
                    }
                    List<Double> point = rcontent.getPoint();
                    if (!hasValues(point, 2)) {
                        Logger4.error("TVURecorderActivity", "execCommandFromRemote: invalid focus point");
                        break;
                    }
                    // Coordinates are truncated to int and the Rect has zero size at that point,
                    // so (12.7, 40.2) becomes Rect(12, 40, 12, 40).
                    double focus_x_before = point.get(0); // left
                    double focus_y_before = point.get(1); // up
                    updatePreviewCrop(new Rect((int) focus_x_before, (int) focus_y_before, (int) focus_x_before, (int) focus_y_before));
                    Logger4.debug("TVURecorderActivity", "focus before: point[" + focus_x_before + ", " + focus_y_before + "], after [" + focus_x_before + ", " +  focus_y_before + "]");
                    break;
                }
                case 121: {
                    if (AppSettings.activityStatus != 4) {
                        return;
                    }
                    List<Double> levelSlide = rcontent.getLevel();
                    if (!hasValues(levelSlide, 1)) {
                        Logger4.error("TVURecorderActivity", "execCommandFromRemote: invalid zoom level");
                        break;
                    }
                    shakeDetector.start();
                    double slide = levelSlide.get(0);
                    // Slide 0 keeps the minimum zoom and 100 gives exactly the maximum. In between
                    // the factor is (max - min) * slide / 100 + 1; with min 1 and max 8, slide 50
                    // gives 4.5. Values outside 0..100 are not clamped.
                    float mScaleFactor = ctl_min_zoom;
                    if (slide != 0) {
                        if (slide == 100) {
                            mScaleFactor = ctl_max_zoom;
                        } else {
                            mScaleFactor = (float) ((ctl_max_zoom - ctl_min_zoom) * slide / 100 + 1);
                        }
                    }
                    CameraController2.getInstance().adjustZoom(mScaleFactor);
                    Logger4.debug("TVURecorderActivity", "zoom before: level=" + slide + ", after mScaleFactor=" + mScaleFactor);
                    break;
                }
                case 122: {
                    if (AppSettings.activityStatus != 4) {
                        return;
                    }
                    List<Double> exposure = rcontent.getLevel();
                    if (!hasValues(exposure, 1)) {
                        Logger4.error("TVURecorderActivity", "execCommandFromRemote: invalid exposure level");
                        break;
                    }
                    shakeDetector.start();
                    // Inverted exposure is set on every command before the compensation is
                    // applied.
                    CameraController2.getInstance().setExposureInverted(true);
                    int maxExposure = CameraController2.getInstance().getMaxExposure();
                    double exposureValue = exposure.get(0);
                    // The level is scaled by 1/50, so level 50 gives maxExposure and -50 gives
                    // -maxExposure. With maxExposure 12, level 25 gives 6.0.
                    double exposureCompensation = (maxExposure * exposureValue) / 50;
                    CameraController2.getInstance().setExposureCompensation((float)exposureCompensation);
                    Logger4.debug("TVURecorderActivity", "exposure before level=" + exposureValue + ", after " + exposureCompensation);
                    break;
                }
                case 123: {
                    // Remote crop moves only while the alternate camera is enabled, crop mode is
                    // on, and activityStatus is 4.
                    if (!isAltCameraEnabled() || !ChatSettingView.guideShown || AppSettings.activityStatus != 4) {
                        return;
                    }
                    List<Double> point2 = rcontent.getPoint();
                    if (!hasValues(point2, 2)) {
                        Logger4.error("TVURecorderActivity", "execCommandFromRemote: invalid crop point");
                        break;
                    }
                    shakeDetector.start();
                    double crop_x_before = point2.get(0);
                    double crop_y_before = point2.get(1);
                    // The remote point is an offset from the preview centre. For a 1920x1080
                    // preview, (-100, 50) becomes (860, 590).
                    double crop_x_after = (previewSize.getWidth() >> 1) + crop_x_before;
                    double crop_y_after = (previewSize.getHeight() >> 1) + crop_y_before;
                    operateCropAt((float)crop_x_after, (float)crop_y_after);
                    Logger4.debug("TVURecorderActivity", "crop before: point[" + crop_x_before + ", " + crop_y_before + "], after [" + crop_x_after + ", " +  crop_y_after + "]");
                    break;
                }
                case 124: {
                    boolean crop = rcontent.getOpenStatus() != 0;
                    // reset pan mode
                    preferences.edit().putString(getString(R.string.str_key_pan_mode_pref),
                            getString(R.string.pan_mode_manual)).apply();
                    // The manual pan-mode preference is already written before this check, so it
                    // changes even when the command ends here or in the status-5 branch. The
                    // command is a no-op only when the crop state already matches and auto pan is
                    // off. If auto pan was on, a matching crop value still goes through and turns
                    // auto pan off.
                    if (ChatSettingView.guideShown == crop && !autoPanEnabled) {
                        break;
                    }
                    // In status 5 the command only replies with an all-zero resolution; no crop
                    // state changes.
                    if (AppSettings.activityStatus == 5) {
                        TVUCCRemoteInfo.sendResolutionToMsgPipe(0, 0, 0, 0, false);
                        break;
                    }
                    // The recording is replaced before the crop flags change. State and the crop
                    // preference are updated even when activityStatus is not 4; only the toast and
                    // the view refresh are skipped then.
                    replaceRecording();
                    AppSettings.cropModeChanged = true;
                    ChatSettingView.guideShown = crop;
                    autoPanEnabled = false;
                    preferences.edit().putBoolean(getString(R.string.str_key_crop_pref), crop).apply();
                    if (AppSettings.activityStatus != 4) {
                        Logger4.debug("TVURecorderActivity", "execCommandFromRemote: ignore open or close crop because main activity not in onResume status");
                        break;
                    }
                    if (ChatSettingView.guideShown) {
                        MessageToaster.showToast(R.string.str_enable_pan_mode);
                    } else {
                        MessageToaster.showToast(R.string.str_disable_pan_mode);
                    }
                    refreshViews(8);
                    break;
                }
                case 125:
                    if (AppSettings.activityStatus == 4) {
                        resetCameraScale();
                    }
                    break;
                case 126:
                    sendResolutionToPipe();
                    break;

                case 128: {
                    boolean auto_pan = rcontent.getOpenStatus() != 0;
                    // set pan mode
                    preferences.edit().putString(getString(R.string.str_key_pan_mode_pref),
                            getString(R.string.pan_mode_auto)).apply();
                    // guideShown follows auto_pan, so enabling auto pan also turns crop on and
                    // disabling it turns crop off. The crop preference is stored from
                    // autoPanEnabled.
                    if (autoPanEnabled == auto_pan) {
                        break;
                    }
                    if (AppSettings.activityStatus == 5) {
                        TVUCCRemoteInfo.sendResolutionToMsgPipe(0, 0, 0, 0, false);
                        break;
                    }
                    replaceRecording();
                    autoPanEnabled = auto_pan;
                    AppSettings.cropModeChanged = true;
                    ChatSettingView.guideShown = auto_pan;
                    preferences.edit().putBoolean(getString(R.string.str_key_crop_pref), autoPanEnabled).apply();
                    if (AppSettings.activityStatus != 4) {
                        Logger4.debug("TVURecorderActivity", "execCommandFromRemote: ignore open or close crop because main activity not in onResume status");
                        break;
                    }
                    if (autoPanEnabled) {
                        MessageToaster.showToast(R.string.str_enable_auto_pan_mode);
                    } else {
                        MessageToaster.showToast(R.string.str_disable_auto_pan_mode);
                    }
                    refreshViews(8);
                    break;
                }

                case 129: {
                    String deviceName = rcontent.getDeviceName();
                    // The new name goes to the native engine, is persisted, and the helper is
                    // notified when one is present.
                    TVUEngine.getInstance().native_set_token_name(deviceName);
                    preferences.edit().putString(getString(R.string.str_key_devicename_pref), deviceName).apply();
                    appendLog("onReceive: new device name = " + deviceName);
                    if (cameraController2 != null) {
                        cameraController2.onDeviceNameChanged();
                    }
                    break;
                }

            case 136: {
                // A join is accepted only from the initial join status, so a repeated join while
                // one is in progress is ignored.
                if (!AgoraManager.getInstance().isJoinStatusInitial()) {
                    Logger4.error("TVURecorderActivity", "partyline: not in initial status, so ignore join meeting!");
                    return;
                }
                String userAccount = rcontent.getUid();
                // The uid takes precedence; the user account is used only when the uid is empty.
                if (TextUtils.isEmpty(userAccount)) {
                    userAccount = rcontent.getUserAccount();
                }

                // Screen sharing and remote talkback are set even when no bus is available, in
                // which case no join request is posted.
                AgoraManager.getInstance().setScreenSharing(true);
                AgoraManager.getInstance().setRemoteTalkback(rcontent.getIsVertical() == 1);
                EventBus eventBus4 = EventBusHelper.getInstance().getBus();
                if (eventBus4 != null) {
                    // join meeting
                    AGJoinPartyInfo joinPartyInfo = new AGJoinPartyInfo();
                    joinPartyInfo.setRequestApi("joinMeeting");
                    joinPartyInfo.setJoinType(1);
                    joinPartyInfo.setMeetingChannel(rcontent.getMeetingChannel());
                    joinPartyInfo.setMeetingToken(rcontent.getMeetingToken());
                    joinPartyInfo.setUserAccount(userAccount);
                    joinPartyInfo.setChannelProfile(rcontent.getChannelProfile());
                    joinPartyInfo.setGalleryMode(rcontent.getGalleryMode());
                    // Width and height are set only when the normalized resolution splits into
                    // exactly two parts, such as "1280x720" into "1280" and "720"; otherwise they
                    // stay unset.
                    String resolution = DisplayConfig.normalizeResolution(rcontent.getResolution());
                    String[] array = resolution.split("x");
                    if (array.length == 2) {
                        joinPartyInfo.setWidth(String.valueOf(array[0]));
                        joinPartyInfo.setHeight(String.valueOf(array[1]));
                    }
                    Integer fps = rcontent.getFps();
                    // An absent fps defaults to 15, and an empty bitrate is sent as "0".
                    String fpsStr = fps == null ? String.valueOf(15) : String.valueOf(fps);
                    joinPartyInfo.setFps(fpsStr);
                    String bitrate = rcontent.getBitrate();
                    joinPartyInfo.setBitrate(TextUtils.isEmpty(bitrate) ? "0" : bitrate);
                    eventBus4.post(joinPartyInfo);
                }
                break;
            }
            case 137:
            case 145:
            case 148: {
                // Types 137, 145 and 148 all leave the meeting, and only if the channel is among
                // the joined meetings. The session tag records the type, such as "RemoteCmd:145".
                // The dialog is shown even when no leave was posted.
                if (!AgoraManager.getInstance().isUserPresent(rcontent.getMeetingChannel())) {
                    Logger4.error("TVURecorderActivity", "partyline: do nothing if meeting id do not exist in all joined meeting!");
                    return;
                }
                AgoraManager.getInstance().setSessionTag("RemoteCmd:" + dataType);
                EventBus eventBus4 = EventBusHelper.getInstance().getBus();
                if (eventBus4 != null) {
                    eventBus4.post(new AGJoinPartyInfo("leaveMeeting"));
                }

                if (dataType == 145) {
                    PartylineRenameManager.getInstance().showMessageDialog(activityInstance,
                            getString(R.string.agora_leave_party_title), getString(R.string.agora_force_exit));
                } else if (dataType == 148) {
                    PartylineRenameManager.getInstance().showMessageDialog(activityInstance,
                            getString(R.string.agora_leave_party_title), getString(R.string.agora_leave_party_message));
                } else {
                    // Hungup from remote controller
                    PartylineRenameManager.getInstance().showMessageDialog(activityInstance,
                            getString(R.string.agora_leave_party_title), getString(R.string.agora_leave_party_from_producer));
                }
            }
            break;

                case 208: {
                PgmChangeInfoBean pgmInfo = rcontent.getPgmChangeInfo();
                if (pgmInfo != null) {
                    HttpRequestApi.getInstance().checkSendSimplifiedMetadata(pgmInfo.getNewPgmSlot());
                }
                break;
                }

            case 209:
                // Only the muteRtilCodes key is handled, and its value must be a String for the
                // cast. The codes are stored before they are applied.
                if ("muteRtilCodes".equals(rcontent.getKey())) {
                    AgoraManager.getInstance().setMutedRtilCodes((String) rcontent.getValue());
                    AgoraManager.getInstance().applyMutedRtilCodes();
                }
                break;

            case 149:
                // Types 149, 151 and 152 require both the current channel and the local uid. Types
                // 153 to 156 check only the channel.
                if (!AgoraManager.getInstance().isCurrentChannel(rcontent.getMeetingChannel())
                        || !AgoraManager.getInstance().isLocalUid(rcontent.getRtilCodePgm())) {
                    Logger4.error("TVURecorderActivity", "partyline: the channel id and rtilCode is not the same, so ignore deny raise hand!");
                    return;
                }
                if (partylineView != null) {
                    partylineView.denyRaiseHand();
                }
                break;

            case 151:
                if (!AgoraManager.getInstance().isCurrentChannel(rcontent.getMeetingChannel())
                        || !AgoraManager.getInstance().isLocalUid(rcontent.getRtilCodePgm())) {
                    Logger4.error("TVURecorderActivity", "partyline: the channel id and rtilCode is not the same, so ignore set questioner!");
                    return;
                }
                if (partylineView != null) {
                    partylineView.setQuestioner(rcontent.getPosition());
                }
                break;
            case 152:
                if (!AgoraManager.getInstance().isCurrentChannel(rcontent.getMeetingChannel())
                        || !AgoraManager.getInstance().isLocalUid(rcontent.getRtilCodePgm())) {
                    Logger4.error("TVURecorderActivity", "partyline: the channel id and rtilCode is not the same, so ignore cancel questioner!");
                    return;
                }
                if (partylineView != null) {
                    partylineView.cancelQuestioner();
                }
                break;
            case 153:
                if (!AgoraManager.getInstance().isCurrentChannel(rcontent.getMeetingChannel())) {
                    Logger4.error("TVURecorderActivity", "partyline: the channel id is not the same, so ignore set speaker!");
                    return;
                }
                if (partylineView != null) {
                    partylineView.setSpeaker(rcontent.getRtilCodePgm());
                }
                break;
            case 154:
                if (!AgoraManager.getInstance().isCurrentChannel(rcontent.getMeetingChannel())) {
                    Logger4.error("TVURecorderActivity", "partyline: the channel id is not the same, so ignore cancel speaker!");
                    return;
                }
                if (partylineView != null) {
                    partylineView.cancelSpeaker();
                }
                break;
            case 155:
                if (!AgoraManager.getInstance().isCurrentChannel(rcontent.getMeetingChannel())) {
                    Logger4.error("TVURecorderActivity", "partyline: the channel id is not the same, so ignore set questionSpeaker!");
                    return;
                }
                if (partylineView != null) {
                    partylineView.setQuestionSpeaker(rcontent.getRtilCodePgm());
                }
                break;
            case 156:
                if (!AgoraManager.getInstance().isCurrentChannel(rcontent.getMeetingChannel())) {
                    Logger4.error("TVURecorderActivity", "partyline: the channel id is not the same, so ignore cancel questionSpeaker!");
                    return;
                }
                if (partylineView != null) {
                    partylineView.cancelQuestionSpeaker();
                }
                break;

                case 157: {
                List<BehaviorBean> behaviorBeans = rcontent.getBehaviorItemList();
                if (behaviorBeans != null && behaviorBeans.size() > 0) {
                    for (BehaviorBean behavior : behaviorBeans) {
                        // Items are applied in list order. Each known key is handled and then
                        // continues; unknown keys are ignored.
                        if ("noAudio".equals(behavior.getKey())) {
                            if (partylineView != null) {
                                partylineView.setNoAudio(Boolean.parseBoolean(behavior.getValue()));
                            }
                            continue;
                        }
                        if ("noCamera".equals(behavior.getKey())) {
                            if (partylineView != null) {
                                partylineView.setNoCamera(Boolean.parseBoolean(behavior.getValue()));
                            }
                            continue;
                        }
                        if ("nickName".equals(behavior.getKey())) {
                            if (partylineView != null) {
                                partylineView.setNickName(behavior.getValue(), rcontent.getRtilCodePgm());
                                partylineView.refreshNickName(rcontent.getRtilCodePgm());
                            }
                            continue;
                        }
                        if ("organization".equals(behavior.getKey())) {
                            if (partylineView != null) {
                                partylineView.setOrganization(behavior.getValue());
                            }
                            continue;
                        }
                        if ("callAll".equals(behavior.getKey())
                                || "callHost".equals(behavior.getKey())
                                || "callPip".equals(behavior.getKey())) {
                            String callInitiant = behavior.getInitiator();
                            // A talkback item from another channel ends the whole command with
                            // return, so any later items in the list are never applied. An item
                            // with a bad uid below only skips itself.
                            if (!AgoraManager.getInstance().isCurrentChannel(callInitiant)) {
                                Logger4.error("TVURecorderActivity", "partyline: not current channel, so ignore talkback status!");
                                return;
                            }
                            // This flag is set before the uid is parsed, so it stays set even when
                            // the uid turns out to be invalid.
                            HttpRequestApi.getInstance().setReceiveTalkbackTypeChangeMsg(true);
                            int uid;
                            try {
                                uid = Integer.parseInt(behavior.getMark());
                            } catch (NumberFormatException e) {
                                Logger4.error("TVURecorderActivity", "partyline: invalid talkback uid = " + behavior.getMark());
                                continue;
                            }
                            boolean isOpen = Boolean.parseBoolean(behavior.getValue());
                            PartylineTalkbackStatus type = PartylineTalkbackStatus.PARTYLINE_TALKBACK_STATUS_NONE;
                            switch (behavior.getKey()) {
                                case "callHost":
                                    type = PartylineTalkbackStatus.PARTYLINE_TALKBACK_STATUS_COORD;
                                    // besides the caller, also apply the state to every member on the talkback list
                                    if (AgoraManager.getInstance().getLocalUid() != uid) {
                                        AgoraManager.getInstance().setRemoteAudioMuted(uid, isOpen);
                                        List<Integer> talkbackUids = AgoraManager.getInstance().getTalkBackList();
                                        if (talkbackUids != null && !talkbackUids.isEmpty()) {
                                            for (int talkback_uid : talkbackUids) {
                                                AgoraManager.getInstance().setRemoteAudioMuted(talkback_uid, isOpen);
                                            }
                                        }
                                    }
                                    break;
                                case "callAll":
                                    type = PartylineTalkbackStatus.PARTYLINE_TALKBACK_STATUS_ALL;
                                    break;
                                case "callPip":
                                    type = PartylineTalkbackStatus.PARTYLINE_TALKBACK_STATUS_GROUP;
                                    break;
                                default:
                                    break;
                            }
                            partylineView.updateTalkbackStatus(uid, type, isOpen);
                        }
                    }
                }
                break;
                }
            case 158:
                if (!AgoraManager.getInstance().isCurrentChannel(rcontent.getMeetingChannel())) {
                    Logger4.error("TVURecorderActivity", "partyline: the channel id is not the same, so ignore set share screen!");
                    return;
                }
                // The share-screen rtilCode arrives as a string; a non-numeric value is logged and
                // nothing changes.
                if (partylineView != null && rcontent.getShareScreen() != null) {
                    try {
                        partylineView.setShareScreen(Integer.parseInt(rcontent.getShareScreen().getRtilCode()));
                    } catch (NumberFormatException e) {
                        Logger4.error("TVURecorderActivity", "partyline: invalid share screen rtilCode = " + rcontent.getShareScreen().getRtilCode());
                    }
                }
                break;
            case 159:
                if (!AgoraManager.getInstance().isCurrentChannel(rcontent.getMeetingChannel())) {
                    Logger4.error("TVURecorderActivity", "partyline: the channel id is not the same, so ignore cancel share screen!");
                    return;
                }
                if (partylineView != null) {
                    partylineView.cancelShareScreen();
                }
                break;
            case 160:
                if (partylineView != null) {
                    partylineView.setHasGLMainWindow(false);
                    partylineView.handleTalkMessage(rcontent.getOutputType(), rcontent.getMeetingChannel(), rcontent.getSlotNum(), rcontent.getRtilCodePgm());
                }
                break;
            case 204:
            // Type 204 applies only while there is no GL main window and also sets the audio
            // output. Type 203 below updates the output regardless and leaves the audio output
            // alone.
            if (partylineView != null && !partylineView.hasGLMainWindow()) {
                updatePartylineOutput(partylineView, rcontent);
                partylineView.setAudioOutput(rcontent.getOutput());
            }
            break;
            case 203:
                if (partylineView != null) {
                    updatePartylineOutput(partylineView, rcontent);
                }
            break;
            case 205: {
                Integer enable = rcontent.getEnable();
                String talkType = rcontent.getTalkType();
                List<Integer> talkbackUids = AgoraManager.getInstance().getTalkBackList();
                Logger4.debug("TVURecorderActivity", "groupTalk: enable = " + enable + ", talkType = " + talkType);
                // Only enable == 1 turns talk on, and only enable == 0 mutes the talkback uids;
                // any other value turns talk off without muting. Group needs the group's sub-party
                // to be the current channel. Member also needs that, and mutes talkback only when
                // the member is the local uid. Room applies unconditionally.
                switch (talkType) {
                    case "group": {
                        TVUCCRemoteInfo.GroupSetting groupSetting = rcontent.getGroupSetting();
                        if (groupSetting != null
                                && AgoraManager.getInstance().isCurrentChannel(groupSetting.getSubPartyCode())) {
                            partylineView.setRoomTalk(enable == 1);
                            if (talkbackUids != null && !talkbackUids.isEmpty()) {
                                for (int talkback_uid : talkbackUids) {
                                    AgoraManager.getInstance().setRemoteAudioMuted(talkback_uid, enable == 0);
                                }
                            }
                        }
                        break;
                    }
                    case "member": {
                        TVUCCRemoteInfo.MemberSetting memberSetting = rcontent.getMemberSetting();
                        if (memberSetting != null
                                && AgoraManager.getInstance().isCurrentChannel(memberSetting.getSubPartyCode())) {
                            Integer rtilCode = memberSetting.getRtilCode();
                            partylineView.setMemberTalk(rtilCode, enable == 1);
                            if (AgoraManager.getInstance().getLocalUid() == memberSetting.getRtilCode().intValue()
                                    && talkbackUids != null && !talkbackUids.isEmpty()) {
                                for (int talkback_uid : talkbackUids) {
                                    AgoraManager.getInstance().setRemoteAudioMuted(talkback_uid, enable == 0);
                                }
                            }
                        }
                        break;
                    }
                    case "room":
                        partylineView.setRoomTalk(enable == 1);
                        if (talkbackUids != null && !talkbackUids.isEmpty()) {
                            for (int talkback_uid : talkbackUids) {
                                AgoraManager.getInstance().setRemoteAudioMuted(talkback_uid, enable == 0);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
            break;
            case 141: {
                Integer rtilCodePgm = rcontent.getRtilCodePgm();
                Integer crewRtilCode = rcontent.getCrewRtilCode();

                // The external output crew is updated only when both codes are present.
                if (partylineView != null && rtilCodePgm != null && crewRtilCode != null) {
                    partylineView.updateExternalOutputCrew(rtilCodePgm, crewRtilCode);
                    partylineView.refreshExternalOutput();
                }
            }
            break;
            case 142: {
                Integer crewRtilCode = rcontent.getCrewRtilCode();
                if (partylineView != null) {
                    partylineView.replaceCrew(crewRtilCode);
                }
            }
            break;
            case 143:
                if (partylineView != null) {
                    partylineView.setNoAudio(true);
                }
                break;
            case 144:
                if (partylineView != null) {
                    partylineView.setNoAudio(false);
                }
                break;
            case 139:
                showSafetyGuide();
                if (partylineView != null) {
                    partylineView.setShowingSafetyArea(true);
                    partylineView.showSafetyArea();
                }
                break;

            case 138:
                hideSafetyZone();
                if (partylineView != null) {
                    partylineView.setShowingSafetyArea(false);
                    partylineView.hideSafetyArea();
                }
                break;
            case 146: {
                // The same JSON is parsed again with the join-result content type, because this
                // type's content differs from the generic Content. A parse failure or missing
                // content shows the server-error toast.
                TVUCCRemoteInfo tvuccRemoteInfo2 = null;
                try {
                    tvuccRemoteInfo2 = TVUCCRemoteInfo.fromJson(jsonStr, new TypeToken<TVUCCRemoteInfo<AGJoinPartyResult.JoinPartylineResult>>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (tvuccRemoteInfo2 == null || tvuccRemoteInfo2.getContent() == null) {
                    MessageToaster.showToast(R.string.str_server_error);
                    return;
                }
                String finalPartyCode = ((AGJoinPartyResult.JoinPartylineResult) tvuccRemoteInfo2.getContent()).getRealPartyCode();
                if (partylineView != null) {
                    // The view is marked as switching before the join result is posted.
                    partylineView.setSwitchingParty(true);
                    partylineView.prepareSwitchParty();
                }
                AgoraPartyJoiner.postJoinResult((AGJoinPartyResult.JoinPartylineResult) tvuccRemoteInfo2.getContent(), finalPartyCode);
                break;
            }

            case 213:
                AgoraManager.getInstance().setFilteredAiUid(-1);
                break;

            case 214:
                partylineView.muteAiAudio(rcontent.getRtilCodePgm());
                break;

            case 140:
                if (partylineView != null) {
                    partylineView.clearMainWindow();
                    AgoraManager.getInstance().setBackupRtilCodes(rcontent.getBackupRtilCodes());
                    AgoraManager.getInstance().setAllOutputList(rcontent.getAllOutputList());
                    partylineView.setHasGLMainWindow(false);
                    partylineView.showExternalOutput(rcontent.getOutputType(), rcontent.getExternalOutputParty(),
                            rcontent.getSlotNum(), rcontent.getRtilCodePgm(), Boolean.parseBoolean(rcontent.getExternalOutput()),
                            rcontent.getPbpInfo() == null ? null : rcontent.getPbpInfo().getPbpSources());
                }
                break;
            case 195: {
                Integer uid = rcontent.getRtilCodePgm();
                Integer degree = rcontent.getDegree();
                if (partylineView != null) {
                    partylineView.rotateVideo(uid, degree);
                }
            }
            break;

            case 196:
                if (partylineView != null) {
                    // 1 mutes the camera and enters global; 0 enters global and clears the global
                    // control mute; any other value is ignored.
                    int mute = rcontent.getMute();
                    if (mute == 1) {
                        setPartylineCameraMuted(partylineView, true);
                        partylineView.setInGlobal(true);
                    } else if (mute == 0) {
                        partylineView.setInGlobal(true);
                        partylineView.setInGlobalCtlMute(false);
                    }
                }
                break;

            case 197:
                if (partylineView != null) {
                    // Full screen is reset only if it was 1. The GL main window is cleared only
                    // while in global mode.
                    if (partylineView.getGlobalFullScreen() == 1) {
                        partylineView.setGlobalFullScreen(0);
                    }
                    if (partylineView.isInGlobal()) {
                        if (partylineView.hasGLMainWindow()) {
                            partylineView.clearMainWindow();
                            partylineView.setHasGLMainWindow(false);
                        }
                        partylineView.setInGlobal(false);
                    }
                }
                break;
            case 198:
                if (partylineView != null) {
                    int operateType = rcontent.getOperateType();
                    // Only operateType 1 mutes the camera; any other value unmutes it.
                    boolean isSelf = operateType == 1;
                    setPartylineCameraMuted(partylineView, isSelf);
                }
                break;

            case 199: {
                if (partylineView != null) {
                    int operateType = rcontent.getOperateType();
                    partylineView.setGlobalFullScreen(operateType);
                }
            }
            break;

            case 200:
                if (partylineView != null) {
                    partylineView.lockTalk();
                }
                break;
            case 201:
                if (partylineView != null) {
                    partylineView.setHasGLMainWindow(false);
                    partylineView.setOutputTarget(rcontent.getOutputType(), rcontent.getMeetingChannel(), rcontent.getOutput());
                }
                break;
            case 178:
                if (partylineView != null) {
                    partylineView.setLockName(true);
                }
                break;
            case 179:
                if (partylineView != null) {
                    partylineView.setLockName(false);
                }
                break;
            case 180:
                if (partylineView != null) {
                    partylineView.setLockState(true);
                }
                break;
            case 181:
                if (partylineView != null) {
                    partylineView.setLockState(false);
                }
                break;
            case 182:
                if (partylineView != null) {
                    partylineView.showVideoSource(rcontent.getRtilCodePgm(), true);
                }
                break;
            case 183:
                if (partylineView != null) {
                    partylineView.showVideoSource(rcontent.getRtilCodePgm(), false);
                }
                break;
            case 184:
                if (partylineView != null) {
                    partylineView.setFreeTalkInGalleyMode(true);
                }
                break;
            case 185:
                if (partylineView != null) {
                    partylineView.setFreeTalkInGalleyMode(false);
                }
                break;
            case 186:
                if (partylineView != null) {
                    partylineView.setLockPublicTextChat(false);
                }
                break;
            case 187:
                if (partylineView != null) {
                    partylineView.setLockPublicTextChat(true);
                }
                break;
            case 188:
                if (partylineView != null) {
                    partylineView.setLockPrivateTextChat(false);
                }
                break;
            case 189:
                if (partylineView != null) {
                    partylineView.setLockPrivateTextChat(true);
                }
                break;
            case 161: {
                AGJoinPartyResult.JoinQuality joinQuality = rcontent.getJoinQuality();
                String width = null, height = null, bitrate = null, fps = null;
                if (joinQuality != null) {
                    width = joinQuality.getWidth();
                    height = joinQuality.getHeight();
                    bitrate = joinQuality.getBitrate();
                    fps = joinQuality.getFps();
                }

                // The encoder is configured from the join quality only when all four fields are
                // present and numeric, and then the resolution string is skipped. Any missing or
                // non-numeric field falls back to the resolution string, if there is one.
                if (!TextUtils.isEmpty(width) && !TextUtils.isEmpty(height) && !TextUtils.isEmpty(bitrate)
                        && !TextUtils.isEmpty(fps)) {
                    try {
                        AgoraManager.getInstance().setEncoderConfiguration(Integer.parseInt(width), Integer.parseInt(height),
                                Integer.parseInt(bitrate), Integer.parseInt(fps));
                        break;
                    } catch (NumberFormatException e) {
                        Logger4.error("TVURecorderActivity", "partyline: invalid join quality " + width + "x" + height + ", bitrate = " + bitrate + ", fps = " + fps);
                    }
                }
                if (!TextUtils.isEmpty(rcontent.getResolution())) {
                    AgoraManager.getInstance().setEncoderResolution(rcontent.getResolution());
                }
                break;
            }

            case 190:
                // Each controller that is present switches camera; both may run.
                if (chatManager != null) {
                    chatManager.switchCamera();
                }
                if (flipVideoController != null) {
                    flipVideoController.switchCamera();
                }
                break;

            case 177: {
                if (partylineView != null) {
                    partylineView.setRenaming(true);
                }
                String targetCode = rcontent.getTargetCode();
                PartylineRenameManager.getInstance().showRenameEntry(this, targetCode, 0, this);
                break;
            }

            case 191: {
                // With no partylineView nothing runs, including the focus lock for type 15. Type
                // 13 hides from the viewfinder only on operationType 1 and only when not already
                // hidden. Types other than 9, 10, 12, 13 and 15 are ignored.
                int behaviorType = rcontent.getButtonType();
                int operationType = rcontent.getOperationType();
                boolean isOpen = operationType == 1;
                if (partylineView == null) {
                    break;
                }
                if (behaviorType == 9) {
                    partylineView.toggleNoAudio();
                } else if (behaviorType == 10) {
                    partylineView.toggleNoCamera();
                } else if (behaviorType == 12) {
                    IntercomTalkApi.getInstance().setInterviewing(isOpen);
                    if (operationType == 0) {
                        partylineView.stopInterview();
                    }
                    partylineView.refreshInterview();
                } else if (behaviorType == 13) {
                    if (operationType == 1) {
                        if (!AgoraManager.getInstance().isHidden()) {
                            partylineView.hideFromViewfinder();
                        }
                    }
                } else if (behaviorType == 15) {
                    FocusManager.getInstance().setLocked(operationType == 1);
                    if (operationType == 0) {
                        partylineView.unlockFocus();
                    }
                }
            }
            break;

            case 173:
                if (partylineView != null) {
                    partylineView.setGalleryRole(rcontent.getGalleryRole(), rcontent.getRoleName(),
                            rcontent.getExternalOutputParty(), rcontent.getRtilCodePgm());
                }
                break;
            case 174:
                if (partylineView != null) {
                    partylineView.cancelGalleryRole(rcontent.getGalleryRole(), rcontent.getRtilCodePgm());
                }
                break;
            case 171:
                if (partylineView != null) {
                    partylineView.setNoCamera(true);
                }
                break;
            case 172:
                if (partylineView != null) {
                    partylineView.setNoCamera(false);
                }
                break;

            // These types are forwarded unchanged with their data type. The VoIP and center
            // handlers below also receive the metadata.
            case 215:
            case 216:
            case 217:
            case 218:
            case 219:
            case 220:
            case 221:
            case 222:
            case 223:
            case 224:
            case 225:
            case 229:
            case 233:
            case 235:
            case 237:
            case 259:
                RemoteActionHandler.getInstance().handleCommand(rcontent, dataType);
                break;
            case 226:
            case 227:
            case 228:
            case 234:
                if (captureController != null) {
                    captureController.handleMusicCommand(rcontent.getValue(), dataType);
                }
                break;

            case 230:
                FocusManager.getInstance().handleCommand(rcontent, dataType);
                break;

            case 232:
                IntercomTalkApi.getInstance().parseCommand(rcontent, dataType);
                break;

            case 211:
                partylineView.applyBehavior(rcontent.getBehaviorBean());
                break;

            case 500:
                PpVerticalHelper.getInstance().handleCommand(rcontent, dataType);
                break;

            case 401:
            case 402:
            case 403:
            case 404:
                TVURtilVoipApi.getInstance().handleCommand(rcontent, tvuccRemoteInfo.getMetadata(), dataType);
                break;

            case 901:
                // VFB commands 901 to 903 are dropped silently unless the UVC camera is enabled.
                if (ChatSettingView.uvcCameraEnabled) {
                    Logger4.debug("TVURecorderActivity", "RTIL_VFB_MESSAGE" + jsonStr);
                    MessageToaster.showToast(R.string.str_rtil_vfb_message);
                    // The join bean is built from the raw JSON, passed to the hub join, and only
                    // then is the reply sent.
                    RtilVFBMessageBean901 messageBean = TVURtilVFBApi.getInstance().buildJoinJson(jsonStr);
                    MediaHubManager.getInstance().joinVfb(messageBean);
                    TVURtilVFBApi.getInstance().sendVFB901Message(jsonStr, messageBean);
                }
                break;

            case 902:
                if (ChatSettingView.uvcCameraEnabled) {
                    Logger4.debug("TVURecorderActivity", "RTIL_VFB_LEAVE" + jsonStr);
                    TVURtilVFBApi.getInstance().buildLeaveResponseJson(jsonStr);
                    MediaHubManager.getInstance().leaveVfb(true);
                    TVURtilVFBApi.getInstance().sendVFB902Message(jsonStr);
                }
                break;

            case 903:
                if (ChatSettingView.uvcCameraEnabled) {
                    Logger4.debug("TVURecorderActivity", "RTIL_VFB_QUERY" + jsonStr);
                    TVURtilVFBApi.getInstance().sendVFB903Message(jsonStr);
                }
                break;

            case 1101:
            case 1102:
            case 1103:
            case 1104:
            case 1105:
            case 1106:
                TVURtilCenterApi.getInstance().handleCommand(rcontent, tvuccRemoteInfo.getMetadata(), dataType);
                break;

            case 170: {
                // The uid is always added to the excluded list. Its video is muted and it is
                // removed from the joined list only when it is currently joined and the view is
                // joined.
                Integer blockUid = rcontent.getRtilCodePgm();
                AgoraManager.getInstance().addExcludedUid(blockUid);
                if (AgoraManager.getInstance().getJoinedUids().contains(blockUid) && partylineView != null && partylineView.isJoined()) {
                    partylineView.muteRemoteVideo(blockUid, true);
                    // blockUid is an Integer, so this calls remove(Object) and drops that uid from
                    // the list; an int argument would select remove(int index) and drop whatever
                    // sits at that position instead.
                    AgoraManager.getInstance().getJoinedUids().remove(blockUid);
                }
                break;
            }
        }

    }
}
