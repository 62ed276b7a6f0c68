package com.gardario.android.anywhere;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.RequiresApi;
import com.android.vcamera.internal.ActiveSpeakerInfo;
import com.android.vcamera.internal.ActivityCallback;
import com.android.vcamera.internal.AGMessageBean;
import com.android.vcamera.internal.AgoraRemoteControlApi;
import com.android.vcamera.internal.CameraConfig;
import com.android.vcamera.internal.CameraController2;
import com.android.vcamera.internal.CameraControlPanel;
import com.android.vcamera.internal.ChatSettingView;
import com.android.vcamera.internal.DeviceFlags;
import com.android.vcamera.internal.DeviceInfo2;
import com.android.vcamera.internal.EffectManager;
import com.android.vcamera.internal.EventBusHelper;
import com.android.vcamera.internal.FeatureConflictMessages;
import com.android.vcamera.internal.FlipVideoController;
import com.android.vcamera.internal.FocusManager;
import com.android.vcamera.internal.IfbAudioPlayer;
import com.android.vcamera.internal.IntercomTalkApi;
import com.android.vcamera.internal.LoadingHelper;
import com.android.vcamera.internal.LocalParseManager;
import com.android.vcamera.internal.LoginCache;
import com.android.vcamera.internal.LoginMessageEvent;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.MediaMindStoryContract;
import com.android.vcamera.internal.OrientationHelper;
import com.android.vcamera.internal.PartyLineJoinDialog;
import com.android.vcamera.internal.PbpModeManager;
import com.android.vcamera.internal.PictureInPictureManager;
import com.android.vcamera.internal.RvfPreviewView;
import com.android.vcamera.internal.SettingsHelper;
import com.android.vcamera.internal.VideoDecoderView;
import com.android.vcamera.internal.VideoPreProcessor;
import com.android.vcamera.internal.ViewCallback2;
import com.android.vcamera.internal.VoipChannelManager;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow;
import com.gardario.android.anywhere.Utils.TVUPermissionUtil;
import com.gardario.android.anywhere.agora.AGEventBusMsgType;
import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.agora.PartylineRenameManager;
import com.gardario.android.anywhere.agora.PartylineView;
import com.gardario.android.anywhere.agora.commentator.HttpRequestApi;
import com.gardario.android.anywhere.component.AudioProgressBar;
import com.gardario.android.anywhere.component.CameraMenuList;
import com.gardario.android.anywhere.component.CameraScale;
import com.gardario.android.anywhere.component.ImagePopup;
import com.gardario.android.anywhere.login.LoginApi;
import com.gardario.android.anywhere.oldviewholder.TopViewViewHolder;
import com.gardario.android.anywhere.rtilCenter.TVURtilCenterApi;
import com.gardario.android.anywhere.rvf.RvfMessageType;
import com.gardario.android.anywhere.rvf.RvfSoundView;
import com.gardario.android.anywhere.screenRecord.TVUScreenRecorderService;
import com.gardario.android.anywhere.webrtc.VoiceCallManager;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Recorder screen. It handles camera preview, the remote viewfinder (RVF) and party-line events
 * delivered through EventBus on the main thread, and sign-in state changes.
 */
public class OldRecorderActivity extends BaseRecorderActivity implements GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener, View.OnClickListener, MediaMindStoryContract.Presenter, ViewCallback2,
        RvfPreviewView.VfbContainerChangeListener, ActivityCallback {


    private static final int MAX_RETRY_COUNT2 = 5;
    private static final int MODE_RECORD = 2;
    private static final int MODE_PREVIEW = 3;
    private static final int MAX_ERROR_COUNT = 5;
    private static final int MAX_PARTY_MEMBERS = 10;
    private static final int MSG_CODE_THIRTEEN = 13;
    private static final int MSG_LIVE_STATE = 15;

    public static final int REQUEST_CODE_PICK = 16;

    private static final int ACTION_SIGN_IN = 33;
    private static final int ACTION_SIGN_OUT = 36;
    private static final int ACTION_REFRESH = 38;



    private Timer myTimer = null;
    private IfbAudioPlayer audioConfig = null;
    private CameraConfig cameraSettings = null;
    private AudioProgressBar audioProgress;
    private boolean isPreviewing = false;
    private boolean isRecording = false;
    private SettingsHelper cameraEventHandler = null;
    private int lastSelection = -1;
    private int rotationAngle = 180;
    private int cameraMode = ChatSettingView.defaultCameraMode;
    private OldRecorderActivity recorderActivity;
    private RvfPreviewView rvfContainer;
    private RvfSoundView rvfSoundView;
    private AlertDialog alertDialog;
    private ImageView cameraImageView;
    private ImageView cameraSettingsImage;
    private PartyLineJoinDialog audioProgressController;
    private Button focusButton;
    private Button focusButton2;
    private Button zoomButton;
    private ChatSettingView cameraSettings2;
    private int batteryLevelCache;
    private TextView batteryText;
    private ImageView flashImageView;
    private ImageView cameraIconButton;
    private ImagePopup imagePopup;
    private LocalParseManager mAudioController;
    private GestureDetector gestureDetector;
    private CameraControlPanel adjustController;
    private Button recordButton;
    private VideoDecoderView audioRecordState;
    private AudioProgressBar leftAudioProgressBar;
    private TextView batteryTextView;
    private TextView accountText;
    public View bottomBar;
    private TopViewViewHolder topViewHolder;
    private CameraMenuList cameraMenuList;
    private TextView liveResolutionText;
    private LoadingHelper loadingDialog;
    int cropRight;


    private Runnable pendingRunnable;
    private ShakeDetector cropController;
    private CameraScale cameraScale;
    private View contentView2;
    private RelativePopupWindow popupWindow2;

    @Override
    protected void onNewIntent(Intent paramIntent) {
        super.onNewIntent(paramIntent);
        setIntent(paramIntent);
    }


    @Override
    public void onPause() {
        super.onPause();
        // The popup is dismissed before the rest of the teardown so it does not stay attached to a
        // paused window.
        if (this.popupWindow2.isShowing()) {
            this.popupWindow2.dismiss();
        }

        Logger4.debug("TVURecorderActivity", "onPause");

        AppSettings.pauseState = 1;

        // In screen-record mode 1, if the recorder service is not capturing, recording is toggled
        // before resources are released.
        if (AppSettings.screenRecordMode == 1 && !TVUScreenRecorderService.isCapturing()) {
            toggleRecording();
        }
        releaseResources();
        if (imagePopup != null) {
            imagePopup.dismissPopup();
        }

        // PiP and PBP are both stopped before the general preview stop below. Each sets
        // restartOnResume so the preview is rebuilt on resume; only the PiP path also restarts the
        // preview here.
        if (PictureInPictureManager.getInstance().isPipEnabled()) {
            TouchPanController.stopPip();
            AppSettings.restartOnResume = true;
            restartPreview();
        }
        if (PbpModeManager.getInstance().getMode() != null) {
            TouchPanController.stopPbp();
            AppSettings.restartOnResume = true;
        }

        TouchPanController.stopPreview();


        if (DeviceInfo2.getInstance().isRunning()) {
            DeviceInfo2.getInstance().stop();
        }
        // This runs last, after the preview and DeviceInfo2 have been stopped.
        cropController.stop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPermissionDeniedMsg(GlobalConstant.PermissionDeniedMsg permissionDeniedMsg) {
        // Any other denial type is ignored.
        switch (permissionDeniedMsg) {
            case MSG_TYPE_DENY_CAMERA_PERMISSION -> popMessageView.showMessage(R.string.str_deny_camera_permission);
            case MSG_TYPE_DENY_STORAGE_PERMISSION -> popMessageView.showMessage(R.string.str_deny_storage_permission);
            case MSG_TYPE_DENY_RECORD_AUDIO_PERMISSION ->
                    popMessageView.showMessage(R.string.str_deny_record_audio_permission);
            default -> {
            }
        }
    }

    @Override
    public void onPopResultInfo(String str) {
        // Posting to the UI thread lets callers invoke this from any thread.
        runOnUiThread(() -> joinPartyLine(str));
    }

    /**
     * Because this subscriber is sticky, it also receives the last posted RvfMessageType at
     * registration, including one posted while the activity was not registered.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRVFMessage(RvfMessageType rvfMessageType) {
        switch (rvfMessageType) {
            case RVF_MSG_START_SUCCESS -> {
                onRvfStarted();
                rvfContainer.setRtil(false);
                rvfSoundView.setRtilMode(false);
            }
            // Start and stop failures only dismiss the loading dialog and show a tip. The RVF
            // views are not reset here.
            case RVF_MSG_START_FAIL, RVF_MSG_STOP_FAIL -> {
                loadingDialog.dismiss();
                popMessageView.showMessage(R.string.tvu_rvf_request_fail_tip);
            }
            case RVF_MSG_STOP_ACTION, RVF_MSG_STOP_SUCCESS -> onRvfStopped();
            case RVF_MSG_DECODE_FIRST_FRAME -> {
                loadingDialog.dismiss();
                rvfContainer.setRvfSurfaceViewTipVisibility(false);
                rvfSoundView.setVisibility(View.VISIBLE);
                // Controls stay disabled while remote frames are showing. Only
                // RVF_MSG_NOT_RECEIVE_DATA turns them back on; the start and stop failure cases
                // leave them as they are.
                setControlsEnabled(false);
            }
            case RVF_MSG_LOST_FRAME -> rvfSoundView.setVfbTipColor(Color.RED);
            case RVF_MSG_NO_LOST_FRAME -> rvfSoundView.setVfbTipColor(Color.WHITE);
            case RVF_MSG_NOT_RECEIVE_DATA -> {
                loadingDialog.dismiss();
                popMessageView.showMessage(R.string.tvu_rvf_request_fail_tip);
                setControlsEnabled(true);
            }
            default -> {
            }
        }
        // Sticky events stay in EventBus and are delivered again whenever a subscriber registers.
        // Removing the event once handled stops a re-registered activity from replaying an RVF
        // message that is already stale.
        EventBusHelper.getInstance().getBus().removeStickyEvent(rvfMessageType);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onReceiveAgoraMessage(AGMessageBean msg) {
        int uid = msg.getUid();
        AGEventBusMsgType type = msg.getMsgType();
        // Cases are the ordinals of AGEventBusMsgType.
        switch (type.ordinal()) {
            case 0:
                partylineView.showRenderView((String) msg.getContent(), uid);
                if (flipVideoController != null) {
                    flipVideoController.queryFlipVideo(uid);
                }
                HttpRequestApi.getInstance().getList(uid);
                break;
            case 1:
                partylineView.removeRenderView(uid, true);
                onUserLeft(uid);
                break;
            case 2:
                // The permission is requested without waiting for the result, and the join
                // handling continues either way.
                if (!TVUPermissionUtil.isTypeGranted(6)) {
                    TVUPermissionUtil.request(this, 6);
                }

                // The join timeout is cancelled before anything else so it cannot fire after the
                // join has already succeeded.
                cancelJoinTimeout();
                loadingDialog.dismiss();
                // In RTIL mode a successful join is only reported back. Party-line view setup,
                // saved preferences and the follow-up HTTP queries below are all skipped.
                if (TVURtilCenterApi.getInstance().isRtilMode()) {
                    TVURtilCenterApi.getInstance().sendCommandSuccess();
                    break;
                }
                AgoraManager.getInstance().setCommentatorMode(true);

                prefs.edit().putString("AGORA_PARTY_CODE", AgoraManager.getInstance().getPartyCode()).apply();

                if (!partylineView.isShowing()) {
                    // This local shadows the isRecording field. It starts from
                    // GlobalConstant.needRestartCamera and is forced to true when the camera id is
                    // switched to 1 below.
                    boolean isRecording = GlobalConstant.needRestartCamera;
                    partylineView.setScreenSize(AppSettings.screenWidth, AppSettings.screenHeight);
                    // Inserting at contentView2's index places partylineView before contentView2
                    // in the child order, so contentView2 is drawn on top of it.
                    rootLayout.addView(partylineView, rootLayout.indexOfChild(contentView2));
                    partylineView.setVisibility(View.VISIBLE);
                    getPreviewView().setVisibility(View.INVISIBLE);
                    if (!AgoraManager.getInstance().isRecordingEnabled() && !AgoraRemoteControlApi.getInstance().hasSwitchCameraSetting() && ChatSettingView.getCurrent_camera_index() == 0) {
                        AgoraManager.getInstance().setReconnecting(true);
                        if (ChatSettingView.exploreThemeShown) {
                            ChatSettingView.exploreThemeShown = false;
                            prefs.edit().putBoolean("TVU_ENABLE_CAMERA2", false).apply();
                        }
                        // The camera id is written before restartPreview below runs.
                        cameraPrefs.edit().putInt("cameraid", 1).apply();
                        isRecording = true;
                    }
                    if (isRecording) {
                        restartPreview();
                    }
                    adjustController.onPartylineShown();
                }
                partylineView.setSwitchingParty(false);
                partylineView.showRenderView((String) msg.getContent(), uid);
                partylineView.notifyMediaState(1);
                partylineView.refreshViews();
                PartylineRenameManager.getInstance().resetRenameDialog();
                AgoraManager.getInstance().postHideMoveTip();
                applyTallyStatus(tallyStatusProvider.getTallyStatus());
                partylineView.setTitleVisible(VoiceCallManager.callConnected || VoipChannelManager.getInstance().isJoined());
                partylineView.initRtmChatDialog();
                // Within this handler, flipVideoController is only created on a successful join.
                // The other cases check it for null before use.
                if (flipVideoController == null) {
                    flipVideoController = new FlipVideoController();
                }
                flipVideoController.sendFlipVideo(AgoraManager.getInstance().getPartyCode(), AgoraManager.getInstance().getLocalUid(), OrientationHelper.deviceRotation, OrientationHelper.displayRotation, VideoPreProcessor.isFrontCameraActive());
                HttpRequestApi.getInstance().getEventState();
                HttpRequestApi.getInstance().getList(uid);
                HttpRequestApi.getInstance().getGroupTalkMark();
                HttpRequestApi.getInstance().queryIntercomPrivateChat();
                HttpRequestApi.getInstance().queryAudioMixerConfig();

                FocusManager.getInstance().refresh();

                TVURtilCenterApi.getInstance().queryPreviewingServices();

                AgoraRemoteControlApi.getInstance().parseGlobalSetting(AgoraManager.getInstance().getAnywhereSetting());
                updatePartylineUi();
                break;
            case 4:
                // Both branches end by leaving the channel. Only the non-RTIL path shows the error
                // and tags the session with "internal:" plus the message content.
                resetJoinState(true);
                cancelJoinTimeout();
                loadingDialog.dismiss();
                if (TVURtilCenterApi.getInstance().isRtilMode()) {
                    TVURtilCenterApi.getInstance().sendCommonResponse(false, "Fail to join party");
                    AgoraManager.getInstance().leaveChannel();
                } else {
                    popMessageView.showText(String.format(getString(R.string.agora_join_party_failure), msg.getContent()));
                    AgoraManager.getInstance().setSessionTag("internal:" + msg.getContent());
                    AgoraManager.getInstance().postHideMoveTip();
                    AgoraManager.getInstance().leaveChannel();
                }
                break;
            case 19:
                if (AgoraManager.getInstance().isRecordingEnabled()) {
                    // This only changes the view state, and only when recording is currently
                    // enabled.
                    partylineView.setRecordingEnabled(false);
                }
                break;
            case 5:
                partylineView.updateVideoState(uid, (Boolean) msg.getContent());
                break;
            case 6:
                partylineView.updateVideoState(uid, false);
                break;
            case 7: {
                Boolean isMute = (Boolean) msg.getContent();
                // The same mute value is passed for both audio flags. Case 8 clears both.
                partylineView.updateAudioState(uid, isMute, isMute);
                break;
            }
            case 8:
                partylineView.updateAudioState(uid, false, false);
                break;
            case 9: {
                int audioVolume = (int) msg.getContent();
                // A volume of 20 or more counts as speaking. For example, 19 gives false and 20
                // gives true.
                partylineView.setSpeaking(audioVolume >= 20);
                break;
            }
            case 10:
                partylineView.updateDeviceInfo((HashMap) msg.getContent());
                break;
            case 11: {
                Object content = msg.getContent();
                // Content that is not a HashMap is ignored. The Boolean values are passed on as
                // read from the map, so any of them may be null.
                if (content instanceof HashMap) {
                    HashMap isStatusUpdate = (HashMap) content;
                    partylineView.updateUserStatus((String) isStatusUpdate.get("PARTYLINE_NICKNAME"), (Boolean) isStatusUpdate.get("PARTYLINE_VIDEO_STATUS"), (Boolean) isStatusUpdate.get("PARTYLINE_AUDIO_STATUS"), (Boolean) isStatusUpdate.get("PARTYLINE_SPEAKER_STATUS"));
                }
                break;
            }
            case 12: {
                int onlinePartyLine = (int) msg.getContent();
                // A value of zero or less leaves the dialog at full screen height. Otherwise the
                // value is subtracted; for example, a height of 1920 with a value of 300 gives
                // 1620.
                if (onlinePartyLine <= 0) {
                    PartylineRenameManager.getInstance().setDialogHeight(AppSettings.screenHeight);
                } else {
                    PartylineRenameManager.getInstance().setDialogHeight(AppSettings.screenHeight - onlinePartyLine);
                }
                break;
            }
            case 13: {
                Object content2 = msg.getContent();
                if (content2 instanceof Map) {
                    Map media = (Map) content2;
                    partylineView.updateParticipants(media);
                }
                break;
            }
            case 14: {
                // For this message the uid field carries the local count.
                int localCount = msg.getUid();
                // The content goes through String.valueOf before parsing. A non-numeric value
                // throws NumberFormatException, and null becomes "null", which also throws.
                int remoteCount = Integer.parseInt(String.valueOf(msg.getContent()));
                partylineView.updateStatistics(localCount, remoteCount);
                break;
            }
            case 15:
                partylineView.onPartyChanged(msg.getUid());
                break;
            case 16: {
                Object content2 = msg.getContent();
                if (content2 instanceof Map) {
                    Map primaryMediaMap = (Map) content2;
                    partylineView.updateProgramParticipants(primaryMediaMap);
                }
                break;
            }
            case 17:
                if (partylineView != null) {
                    partylineView.showChangePartyNotice((String) msg.getContent());
                }
                break;
            case 18:
                // Unboxing a null content throws here. Any value other than 1 refreshes the
                // orientation.
                if ((int) msg.getContent() != 1) {
                    partylineView.updateOrientation();
                }
                break;
            case 3:
                if (partylineView != null) {
                    partylineView.updateOrientation();
                }
                break;
            case 23:
                if (partylineView != null) {
                    if (partylineView.isPartyMode()) {
                        // In party mode the local user's own uid is skipped, so no render view is
                        // added for ourselves.
                        if (uid != AgoraManager.getInstance().getLocalUid()) {
                            partylineView.showRenderView((String) msg.getContent(), uid);
                        }
                    } else {
                        // A uid already on program gets its program view updated; any other uid
                        // gets a new render view.
                        if (partylineView.getCurrentPgmUids().contains(uid)) {
                            partylineView.updateProgramView((String) msg.getContent(), uid);
                        } else {
                            partylineView.addRenderView((String) msg.getContent(), uid, true);
                        }
                        partylineView.refreshRenderViews();
                        partylineView.refreshUserAudio(uid);
                        partylineView.refreshUserVideo(uid);
                    }
                }

                if (flipVideoController != null) {
                    flipVideoController.queryFlipVideo(uid);
                }
                HttpRequestApi.getInstance().getList(uid);
                break;
            case 24:
                if (partylineView != null) {
                    partylineView.removeRenderView(uid, true);
                }
                break;
            case 25:
                if (partylineView != null && partylineView.getCurrentPgmUids().contains(uid)) {
                    partylineView.removeProgramView(uid);
                }
                break;
            case 26:
                // The client role changes only for content 2 while the view is in party mode.
                if ((int) msg.getContent() == 2 && partylineView != null && partylineView.isPartyMode()) {
                    AgoraManager.getInstance().setClientRole(1);
                }
                break;
            case 27:
                if (partylineView != null) {
                    partylineView.updateAudioState(uid, (Boolean) msg.getContent(), (Boolean) msg.getContent());
                }
                break;
            case 28:
                if (partylineView != null) {
                    partylineView.updateVideoState(uid, (Boolean) msg.getContent());
                }
                break;
            case 20:
                if (partylineView != null) {
                    partylineView.updateNetworkQuality(msg.getUid(), (Integer) msg.getContent());
                }
                break;
            case 21:
                // Unboxing throws NullPointerException if the content is null.
                if ((Boolean) msg.getContent()) {
                    popMessageView.showText(getString(R.string.agora_network_resume));
                } else {
                    popMessageView.showText(getString(R.string.agora_network_poor));
                }
                break;
            case 22:
                if (partylineView != null) {
                    switchCamera(AgoraManager.getInstance().isInPartyline() ? partylineView.getIvSwitchCamera()
                            : cameraMenuList.getCamera_imgview());
                }
                // This post runs even when partylineView is null, 1500 ms after the switch
                // request.
                handler.postDelayed(() -> afterCameraSwitch(), 1500L);
                break;
            case 30: {
                Object content2 = msg.getContent();
                if (content2 instanceof Map) {
                    Map settings = (Map) content2;
                    partylineView.updateRemoteSettings(settings);
                }
                break;
            }
            case 31:
                partylineView.updateUserList((List) msg.getContent());
                break;
            case 32:
                partylineView.setIfbControlEnabled((Boolean) msg.getContent());
                break;
            case 33:
                if (msg.getContent() instanceof List) {
                    IntercomTalkApi.getInstance().handleChatResults((List) msg.getContent());
                }
                break;
            case 34:
                // 256 is used only when Camera2 is initialized and PBP is enabled; every other
                // state uses the plain restart.
                if (CameraController2.initialized && PbpModeManager.getInstance().isEnabled()) {
                    restartPreview(256);
                } else {
                    restartPreview();
                }
                break;
            case 38:
                applyRemoteSwitch((Boolean) msg.getContent());
                break;
            case 37:
                // Objects.equals sends null content to the else branch instead of throwing.
                if (Objects.equals(msg.getContent(), Boolean.TRUE)) {
                    if (partylineView.isCommentatorView()) {
                        AgoraManager.getInstance().setCommentatorMode(true);
                    } else {
                        partylineView.getIvGoBack().performClick();
                    }
                } else {
                    // Any content other than Boolean.TRUE, including null, switches to
                    // partylineTarget.
                    switchToPartyline(partylineTarget);
                }
                break;
            case 35:
            case 36:
                if (FeatureConflictMessages.checkFeatureAvailable(recorderActivity, popMessageView, "External Source")) {
                    // A 3840x2160 video size blocks the external source and only shows a message.
                    if (BaseRecorderActivity.videoHeight == 2160 && BaseRecorderActivity.videoWidth == 3840) {
                        popMessageView.showText(getString(R.string.local_file_parse_str_4k_resolution));
                    } else {
                        getExternalSourceView().show();
                        getExternalSourceView().dismiss();
                        // Ordinals 35 and 36 share this branch. The enum constant decides which
                        // PBP button is clicked.
                        if (type == AGEventBusMsgType.AG_MSG_TYPE_REMOTE_CONTROL_PBP_16_9) {
                            getExternalSourceView().getPbp169Button().performClick();
                        } else {
                            getExternalSourceView().getPbpAltButton().performClick();
                        }
                    }
                }
                break;
            case 43:
                // The preview is stopped only when the device flags are available. The external
                // source is always stopped.
                if (DeviceFlags.getInstance().isAvailable()) {
                    TouchPanController.stopPreview();
                }
                getExternalSourceView().stopSource();
                break;
            case 44:
                partylineView.refreshExternalSources();
                break;
            case 45:
                partylineView.updateActiveSpeaker((ActiveSpeakerInfo) msg.getContent());
                break;
            case 46:
                if (msg.getContent() instanceof List) {
                    partylineView.updateSqaParticipants((List) msg.getContent());
                }
                break;
            case 39:
                partylineView.setIntercomState((Boolean) msg.getContent());
                break;
            case 40:
                // The constant is compared first, so null content falls through to the earpiece
                // branch.
                if ("channel_bluetooth".equals(msg.getContent())) {
                    if (audioRecorder != null) {
                        audioRecorder.switchToBluetooth();
                    }
                } else if ("channel_headset".equals(msg.getContent())) {
                    if (audioRecorder != null) {
                        audioRecorder.switchToHeadset();
                    }
                } else {
                    // earpiece(build in mic)
                    if (audioRecorder != null) {
                        audioRecorder.switchToEarpiece();
                    }
                }
                if (null != this.adjustController) {
                    adjustController.onAudioRouteChanged();
                }
                break;
            case 41:
                // A disabled record button is not clicked, so this request is ignored while
                // recording cannot be toggled.
                if (recordButton != null && recordButton.isEnabled()) {
                    recordButton.performClick();
                }
                break;
            case 42:
                // The order of these checks matters. PiP wins over PBP, and PBP wins over the
                // "replace" effect. Camera2 selects 256 both for PBP and for the effect.
                if (PictureInPictureManager.getInstance().isPipEnabled()) {
                    restartPreview(1);
                } else if (CameraController2.initialized && PbpModeManager.getInstance().isEnabled()) {
                    restartPreview(256);
                } else if (PbpModeManager.getInstance().getMode() != null) {
                    restartPreview(32);
                } else if (EffectManager.getInstance().isModuleEnabled("replace")) {
                    if (CameraController2.initialized) {
                        restartPreview(256);
                    } else {
                        restartPreview();
                    }
                } else {
                    restartPreview();
                }
                break;
            case 47:
                if (partylineView != null) {
                    partylineView.updateUserTalking(msg.getUid(), (Boolean) msg.getContent());
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveLoginMessage(LoginMessageEvent loginMsg) {
        String message = loginMsg.getMessage();
        switch (loginMsg.getType()) {
            // Sign-in success flips the button to "sign out". A logout failure also leaves it on
            // "sign out" because the session is still active.
            case LoginSuccess:
                accountText.setText(R.string.sign_out);
                loginStateListener.onLoggedIn();
                LoginApi.getInstance().onLogin();
                appendLogLine("AutoLoginSuccess: " + message);
                break;
            case LoginFailure:
                accountText.setText(R.string.sign_in);
                appendLogLine("AutoLoginFailure: " + message);
                break;
            case LogOutSuccess:
            // Account deletion shares the logout path, which clears both the cached and the stored
            // login state.
            case DeleteAccountSuccess:
                loginStateListener.onLoggedOut();
                accountText.setText(R.string.sign_in);
                LoginCache.logout();
                LoginApi.getInstance().clearLoginState(this);
                LoginApi.getInstance().onLogout();
                appendLogLine("LogOutSuccess: " + message);
                break;
            case LogOutFailure:
                accountText.setText(R.string.sign_out);
                appendLogLine("LogOutFailure: " + message);
                break;
            // Session refresh and deletion failures are only logged; the UI is not changed.
            case RefreshSessionSuccess:
                appendLogLine("RefreshSessionSuccess: " + message);
                break;
            case RefreshSessionFailure:
                appendLogLine("RefreshSessionFailure: " + message);
                break;
            case DeleteAccountFailure:
                appendLogLine("DeleteAccountFailure: " + message);
                break;
            default:
                break;
        }
    }

    class LooperThread extends Thread {
        @Override
        public void run() {
            // The thread runs at urgent-audio priority.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            // prepare() must run before Looper.myLooper() is used below, otherwise no looper
            // exists for this thread.
            Looper.prepare();
            Thread.currentThread().setName("Thread-LocalThread");
            // An existing handler is kept, so running this thread again does not replace the
            // handler other code already holds.
            if (getLocalHandler(OldRecorderActivity.this) == null) {
                setLocalHandler(OldRecorderActivity.this, new LooperHandler(Looper.myLooper()));
            }
            // loop() blocks until the looper is quit. Nothing after this call runs while messages
            // are being handled.
            Looper.loop();
        }
    }

    public class TickTask extends TimerTask {
        private int tickCount = 0;

        @Override
        public void run() {
            // The tick count is sent before it is incremented, so the first message has arg1 0.
            // Each new task instance restarts from 0.
            Message msg = Message.obtain();
            msg.what = 1;
            msg.arg1 = tickCount;
            tickCount++;
            handler.sendMessage(msg);
        }
    }

    public class ElapsedTimerTask extends TimerTask {
        private int elapsedSeconds = 0;

        @Override
        public void run() {
            // The count is incremented before it is sent, so the first message has arg1 1, which
            // is one second after scheduling if the timer period is one second.
            elapsedSeconds++;
            Message msg = Message.obtain();
            msg.what = 7;
            msg.arg1 = elapsedSeconds;
            handler.sendMessage(msg);
        }
    }
}
