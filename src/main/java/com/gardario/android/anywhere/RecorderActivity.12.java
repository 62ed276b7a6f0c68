package com.gardario.android.anywhere;

import android.graphics.Color;
import android.os.Build;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.RequiresApi;
import com.android.vcamera.internal.ActivityCallback;
import com.android.vcamera.internal.ActivityHelper;
import com.android.vcamera.internal.AgoraBusMessage;
import com.android.vcamera.internal.AgoraRemoteControlApi;
import com.android.vcamera.internal.AppConfig;
import com.android.vcamera.internal.AudioSink;
import com.android.vcamera.internal.CameraController2;
import com.android.vcamera.internal.CameraState;
import com.android.vcamera.internal.CaptureManager;
import com.android.vcamera.internal.ChatResultHandler;
import com.android.vcamera.internal.DeviceFlags;
import com.android.vcamera.internal.EventBusHelper;
import com.android.vcamera.internal.FeatureConflictMessages;
import com.android.vcamera.internal.FeatureSwitch;
import com.android.vcamera.internal.FlipVideoController;
import com.android.vcamera.internal.FocusManager;
import com.android.vcamera.internal.IfbAudioPlayer;
import com.android.vcamera.internal.IntPairState;
import com.android.vcamera.internal.LinkSpeedCard;
import com.android.vcamera.internal.LoadingHelper;
import com.android.vcamera.internal.LoginCache;
import com.android.vcamera.internal.LoginMessageEvent;
import com.android.vcamera.internal.MediaMindStoryContract;
import com.android.vcamera.internal.OpenGLFrameReader;
import com.android.vcamera.internal.PbpModeManager;
import com.android.vcamera.internal.PictureDataHelper;
import com.android.vcamera.internal.ReverseGeocodeThread;
import com.android.vcamera.internal.RvfPreviewView;
import com.android.vcamera.internal.ScanToolbarController;
import com.android.vcamera.internal.SettingsHelper;
import com.android.vcamera.internal.StreamModeManager;
import com.android.vcamera.internal.VfbPopup;
import com.android.vcamera.internal.VideoPreProcessor;
import com.android.vcamera.internal.ViewCallback2;
import com.android.vcamera.internal.VoipChannelManager;
import com.gardario.android.anywhere.Utils.TVUPermissionUtil;
import com.gardario.android.anywhere.agora.AGEventBusMsgType;
import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.agora.PartylineRenameManager;
import com.gardario.android.anywhere.agora.ResultInfoHelper;
import com.gardario.android.anywhere.agora.commentator.HttpRequestApi;
import com.gardario.android.anywhere.component.CameraScale;
import com.gardario.android.anywhere.component.HorizontalSafetyGuideLine;
import com.gardario.android.anywhere.component.SelectRView;
import com.gardario.android.anywhere.login.LoginApi;
import com.gardario.android.anywhere.mainview.MainViewControlPanel;
import com.gardario.android.anywhere.overlay.OverlayCaptureHelper;
import com.gardario.android.anywhere.overlay.OverlayFrameLayout;
import com.gardario.android.anywhere.overlay.OverlaySourceDialog;
import com.gardario.android.anywhere.rtilCenter.TVURtilCenterApi;
import com.gardario.android.anywhere.rvf.RvfMessageType;
import com.gardario.android.anywhere.rvf.RvfSoundView;
import com.gardario.android.anywhere.webrtc.VoiceCallManager;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecorderActivity extends BaseRecorderActivity
        implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, View.OnClickListener,
        MediaMindStoryContract.Presenter, ViewCallback2, RvfPreviewView.VfbContainerChangeListener,
        ActivityCallback {
    private static final int MSG_HIDE_PANEL = 28;
    private static final int LAYOUT_MODE_DEFAULT = 8;
    private static final int FLAG_NO_VIDEO = 32;
    private static final int LAYOUT_MODE_35 = 35;
    private static final int LAYOUT_MODE_34 = 34;
    public static final long DEFAULT_DELAY_MS = 0L;
    private static final int MSG_LIVE_STOP = 12;
    private static final long CHECK_INTERVAL_MS = 20L;
    private static final int MSG_CODE_20 = 20;
    private static final int MSG_CODE_2 = 2;
    private static final int MSG_CODE_3 = 3;

    private static final int MSG_LIVE_RESULT = 21;
    public static final int MSG_ORIENTATION = 23;

    private static final int DEBUG_MESSAGE_CODE = 33;
    private TextView statusText3;
    private LoadingHelper loadingDialog;
    private Timer recordTimer = null;
    private MainViewControlPanel mainViewController;
    private HorizontalSafetyGuideLine safetyGuideLine;
    private IfbAudioPlayer audioMixerHelper = null;
    private VfbPopup encoderController;
    private RvfPreviewView engineController;
    private AudioSink audioSink = null;
    private boolean autoPanEnabled = false;
    private String lastMessage = null;
    private boolean focusLocked = false;
    private SettingsHelper audioRouteHelper = null;
    private View bottomRibbonView;
    private RelativeLayout hintLayout;
    private View debugInfoView;
    private PictureDataHelper hostController;
    private ScanToolbarController networkStateReceiver;
    private ActivityHelper cameraController2;
    private RecorderActivity activityInstance;
    private ReverseGeocodeThread cameraSettingsHelper;
    private SelectRView selectRView;
    private OverlayFrameLayout overlayLayout;
    private RvfSoundView soundView;
    private LinkSpeedCard linkSpeedPanel;
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshStatus();
        }
    };
    private boolean isMuted2 = false;
    private boolean isLiveInProgress = false;
    private boolean isMuted = false;
    public int currentCameraIndex;
    private int cameraState;
    private OverlaySourceDialog overlaySourceDialog;
    private ImageView leftTallyImage;
    private ImageView iconImageView;
    private ImageView indicatorImageView;
    private GestureDetector gestureDetector;
    private CameraScale cameraScale;
    int viewMode;
    long lastActionTime = 0L;
    private int rotationAngle = 180;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPermissionDeniedMsg(GlobalConstant.PermissionDeniedMsg msg) {
        // Other PermissionDeniedMsg values show nothing.
        switch (msg) {
            case MSG_TYPE_DENY_CAMERA_PERMISSION:
                popMessageView.showMessage(R.string.str_deny_camera_permission);
                break;
            case MSG_TYPE_DENY_RECORD_AUDIO_PERMISSION:
                popMessageView.showMessage(R.string.str_deny_record_audio_permission);
                break;
            case MSG_TYPE_DENY_STORAGE_PERMISSION:
                popMessageView.showMessage(R.string.str_deny_storage_permission);
                break;
        }
    }

    @Override
    public void onPopResultInfo(final String resultInfo) {
        // Result info can arrive off the main thread, so the UI update is posted to it. Controls
        // are updated before the result is shown.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateControls(true);
                ResultInfoHelper.getInstance().showResult(getOwnerActivity(RecorderActivity.this), resultInfo);
            }
        });
    }

    /**
     * Because the subscription is sticky, the last posted RVF state is delivered on registration
     * even if it was posted before.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRVFMessage(RvfMessageType type) {
        switch (type) {
            case RVF_MSG_START_SUCCESS:
                onRvfStarted();
                engineController.setRtil(false);
                soundView.setRtilMode(false);
                break;
            case RVF_MSG_START_FAIL:
                loadingDialog.dismiss();
                popMessageView.showMessage(R.string.tvu_rvf_request_fail_tip);
                break;
            case RVF_MSG_STOP_FAIL:
                loadingDialog.dismiss();
                popMessageView.showMessage(R.string.tvu_rvf_request_fail_tip);
                break;
            case RVF_MSG_STOP_ACTION:
                onRvfStopped();
                break;
            case RVF_MSG_STOP_SUCCESS:
                onRvfStopped();
                break;
            case RVF_MSG_DECODE_FIRST_FRAME:
                // The first decoded frame ends loading and swaps the tip for the sound view.
                // Lost-frame events only recolor the tip.
                loadingDialog.dismiss();
                engineController.setRvfSurfaceViewTipVisibility(false);
                soundView.setVisibility(View.VISIBLE);
                showRvfErrorTip(false);
                break;
            case RVF_MSG_NOT_RECEIVE_DATA:
                loadingDialog.dismiss();
                popMessageView.showMessage(R.string.tvu_rvf_request_fail_tip);
                showRvfErrorTip(true);
                break;
            case RVF_MSG_LOST_FRAME:
                soundView.setVfbTipColor(Color.RED);
                break;
            case RVF_MSG_NO_LOST_FRAME:
                soundView.setVfbTipColor(Color.WHITE);
                break;
        }

        // Sticky events stay on the bus after delivery. Removing the event here stops the same RVF
        // state from being delivered again when this subscriber registers later. Keep this after
        // the switch so the current event is still handled once.
        EventBusHelper.getInstance().getBus().removeStickyEvent(type);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onReceiveAgoraMessage(AgoraBusMessage vca) {
        int uid = vca.getUid();
        AGEventBusMsgType agType = vca.getType();
        // Case labels are the ordinals of AGEventBusMsgType.
        switch (agType.ordinal()) {
            case 0: {
                partyline.addUser((String) vca.getData(), uid);
                FlipVideoController controller = flipVideoController;
                if (controller != null) {
                    controller.queryFlipVideo(uid);
                }
                HttpRequestApi.getInstance().getList(uid);
                break;
            }

            case 1: {
                partyline.updateUserJoined(uid, true);
                mainViewController.setStreamLevel(uid);
                break;
            }

            case 2: {
                // A missing permission is requested, but the join continues without waiting for
                // the result.
                if (!TVUPermissionUtil.hasPermission(6)) {
                    TVUPermissionUtil.requestPermission(this, 6);
                }
                onJoinFinished();
                loadingDialog.dismiss();
                // In RTIL mode the join is only reported. All of the commentator and partyline
                // setup below is skipped.
                if (TVURtilCenterApi.getInstance().isRtilMode()) {
                    TVURtilCenterApi.getInstance().onJoinSuccess();
                    break;
                }
                AgoraManager.getInstance().setCommentatorMode(true);
                globalPreferences.edit().putString("AGORA_PARTY_CODE", AgoraManager.getInstance().getPartyCode()).apply();
                boolean switchCamera = false;
                // The partyline view is set up and added only on its first join. Later joins, such
                // as a party switch, reuse it and skip the camera switch logic.
                if (!partyline.isAttached()) {
                    switchCamera = GlobalConstant.DEFAULT_RESTART_CAMERA;
                    partyline.setup(AppSettings.partylineMode, AppSettings.partylineLimit);
                    // Inserting at debugInfoView's index places the partyline before it in child
                    // order, so the debug view stays drawn on top.
                    rootLayout.addView(partyline, rootLayout.indexOfChild(debugInfoView));
                    partyline.setVisibility(View.VISIBLE);
                    getCameraPreview().setVisibility(View.INVISIBLE);
                    boolean isSpeaking = AgoraManager.getInstance().isRecordingEnabled() || AgoraRemoteControlApi.getInstance().isActive();
                    // This branch runs only when neither recording nor remote control is active
                    // and camera index 0 is current. It then stores camera id 1 and forces a
                    // restart, whatever DEFAULT_RESTART_CAMERA holds.
                    if (!isSpeaking && AppConfig.getCurrent_camera_index() == 0) {
                        AgoraManager.getInstance().setReconnecting(true);
                        // The flag is cleared at most once, and TVU_ENABLE_CAMERA2 is persisted as
                        // false before the restart below reads the preferences.
                        if (AppConfig.exploreThemeShown) {
                            AppConfig.exploreThemeShown = false;
                            globalPreferences.edit().putBoolean("TVU_ENABLE_CAMERA2", false).apply();
                        }
                        cameraPreferences.edit().putInt("cameraid", 1).apply();
                        switchCamera = true;
                    }
                    if (switchCamera) {
                        restartCamera();
                    }
                    mainViewController.onPartyJoined();
                    cameraController2.hidePanels();
                }
                partyline.setSwitchingParty(false);
                partyline.addUser((String) vca.getData(), uid);
                partyline.setMode(1);
                partyline.refreshLayout();
                PartylineRenameManager.getInstance().onJoined();
                AgoraManager.getInstance().refreshPartyInfo();
                applyTallyStatus(tallyManager.getTallyStatus());
                if (VoiceCallManager.isCalling || VoipChannelManager.getInstance().isJoined()) {
                    partyline.setVoiceCallActive(true);
                } else {
                    partyline.setVoiceCallActive(false);
                }
                partyline.onJoined();
                // The controller is created on first join and reused afterwards. Other cases only
                // query it when it already exists.
                if (flipVideoController == null) {
                    flipVideoController = new FlipVideoController();
                }
                // The local rotation and front-camera state are sent after the partyline is ready.
                // This lets remote views orient this stream.
                flipVideoController.sendFlipVideo(AgoraManager.getInstance().getPartyCode(),
                        AgoraManager.getInstance().getLocalUid(),
                        CameraState.deviceRotation,
                        CameraState.displayRotation, VideoPreProcessor.isFrontCameraActive());
                HttpRequestApi.getInstance().getEventState();
                HttpRequestApi.getInstance().getList(uid);
                HttpRequestApi.getInstance().getGroupTalkMark();
                HttpRequestApi.getInstance().queryIntercomPrivateChat();
                HttpRequestApi.getInstance().queryAudioMixerConfig();
                FocusManager.getInstance().refresh();
                TVURtilCenterApi.getInstance().syncState();
                AgoraRemoteControlApi.getInstance().applySetting(AgoraManager.getInstance().getAnywhereSetting());
                refreshPartyUi();
                break;
            }

            case 3: {
                if (partyline != null) {
                    partyline.onLeave();
                }
                break;
            }

            case 4: {
                updateControls(true);
                onJoinFinished();
                loadingDialog.dismiss();
                if (TVURtilCenterApi.getInstance().isRtilMode()) {
                    TVURtilCenterApi.getInstance().reportJoinResult(false, "Fail to join party");
                    AgoraManager.getInstance().leaveChannel();
                    break;
                }
                popMessageView.showText(String.format(getString(R.string.agora_join_party_failure), vca.getData()));
                // On a join failure, the session tag is set from the failure data before the party
                // info is refreshed and the channel is left.
                AgoraManager.getInstance().setSessionTag("internal:" + vca.getData());
                AgoraManager.getInstance().refreshPartyInfo();
                AgoraManager.getInstance().leaveChannel();
                break;
            }

            case 19: {
                // Remote control is turned off in the partyline only while recording is enabled.
                if (AgoraManager.getInstance().isRecordingEnabled()) {
                    partyline.setRemoteControlActive(false);
                }
                break;
            }

            case 5: {
                partyline.setVideoState(uid, (Boolean) vca.getData());
                break;
            }

            case 6: {
                partyline.setVideoState(uid, false);
                break;
            }

            case 7: {
                Boolean isSpeaking = (Boolean) vca.getData();
                // The same flag sets both audio arguments. Case 8 clears both.
                partyline.setAudioState(uid, isSpeaking, isSpeaking);
                break;
            }

            case 8: {
                partyline.setAudioState(uid, false, false);
                break;
            }

            case 9: {
                int networkStatus = (int) vca.getData();
                // A network status of 20 or more counts as good. Anything lower marks the user's
                // network as poor.
                partyline.setNetworkGood(networkStatus >= 20);
                break;
            }

            case 10: {
                partyline.updateVolumes((HashMap) vca.getData());
                break;
            }

            case 11: {
                Object object = vca.getData();
                if (object instanceof HashMap) {
                    HashMap<String, Object> aRenameBroadcastMap = (HashMap<String, Object>) object;
                    partyline.updateUserInfo((String) aRenameBroadcastMap.get("PARTYLINE_NICKNAME"),
                            (Boolean) aRenameBroadcastMap.get("PARTYLINE_VIDEO_STATUS"),
                            (Boolean) aRenameBroadcastMap.get("PARTYLINE_AUDIO_STATUS"),
                            (Boolean) aRenameBroadcastMap.get("PARTYLINE_SPEAKER_STATUS"));
                }
                break;
            }

            case 12: {
                int timeLeft = (int) vca.getData();
                // A timeLeft of zero or less gives the full partylineLimit. Otherwise the elapsed
                // part is passed on. For example, with a limit of 60 and timeLeft of 15, the
                // duration is 45.
                int duration = timeLeft <= 0 ? AppSettings.partylineLimit : AppSettings.partylineLimit - timeLeft;
                PartylineRenameManager.getInstance().updateDuration(duration);
                break;
            }

            case 13: {
                Object object = vca.getData();
                if (object instanceof Map) {
                    Map map = (Map) object;
                    partyline.updateTally(map);
                }
                break;
            }

            case 14: {
                // The tally status arrives in the uid field and the stream id in the data. Data
                // that is not numeric makes parseInt throw.
                int tallyStatus = (int) vca.getUid();
                int streamId = Integer.parseInt(String.valueOf(vca.getData()));
                partyline.updateTallyLight(tallyStatus, streamId);
                break;
            }

            case 15: {
                partyline.updateVideoSize(vca.getUid());
                break;
            }

            case 16: {
                Object object = vca.getData();
                if (object instanceof Map) {
                    Map map = (Map) object;
                    partyline.updateViewSize(map);
                }
                break;
            }

            case 17: {
                if (partyline != null) {
                    partyline.updateProgram((String) vca.getData());
                }
                break;
            }

            case 18: {
                // Data equal to 1 means the leave succeeded. Any other value resets the partyline
                // through onLeave().
                boolean isLeaveSuccess = (int) vca.getData() == 1;
                if (!isLeaveSuccess) {
                    partyline.onLeave();
                    return;
                }
                break;
            }

            case 23: {
                if (partyline != null) {
                    if (partyline.isListenerMode()) {
                        // In listener mode the local user is not added to its own view. Remote
                        // users are added directly.
                        if (uid != AgoraManager.getInstance().getLocalUid()) {
                            partyline.addUser((String) vca.getData(), uid);
                        }
                    } else {
                        // Users already shown as program are updated in place. All others get a
                        // new remote view, and then program views, state and tally are refreshed.
                        if (partyline.getCurrentPgmUids().contains(uid)) {
                            partyline.updatePgmUser((String) vca.getData(), uid);
                        } else {
                            partyline.addRemoteView((String) vca.getData(), uid, true);
                        }
                        partyline.refreshPgmViews();
                        partyline.updateUserState(uid);
                        partyline.updateUserTally(uid);
                    }
                }
                FlipVideoController controller = flipVideoController;
                if (controller != null) {
                    controller.queryFlipVideo(uid);
                }
                HttpRequestApi.getInstance().getList(uid);
                break;
            }

            case 24: {
                if (partyline != null) {
                    partyline.updateUserJoined(uid, true);
                }
                break;
            }

            case 25: {
                if (partyline != null && partyline.getCurrentPgmUids().contains(uid)) {
                    partyline.removePgmUser(uid);
                }
                break;
            }

            case 26: {
                int type = (int) vca.getData();
                // Only type 2 while in listener mode changes the channel role. Other types are
                // ignored.
                if (type == 2) {
                    if (partyline != null && partyline.isListenerMode()) {
                        AgoraManager.getInstance().updateChannelRole(1);
                    }
                }
                break;
            }

            case 27: {
                if (partyline != null) {
                    partyline.setAudioState(uid, (Boolean) vca.getData(), (Boolean) vca.getData());
                }
                break;
            }

            case 28: {
                if (partyline != null) {
                    partyline.setVideoState(uid, (Boolean) vca.getData());
                }
                break;
            }

            case 20: {
                if (partyline != null) {
                    partyline.updateUserRole(vca.getUid(), (Integer) vca.getData());
                }
                break;
            }

            case 21: {
                Boolean isSucceeded = (Boolean) vca.getData();
                if (isSucceeded) {
                    popMessageView.showText(getString(R.string.agora_network_resume));
                } else {
                    popMessageView.showText(getString(R.string.agora_network_poor));
                }
                break;
            }

            case 22: {
                if (partyline != null) {
                    // The button passed on depends on commentator mode. This keeps the switch tied
                    // to whichever camera control is in use.
                    View ivSwitchCamera = AgoraManager.getInstance().isCommentatorMode() ? partyline.getIvSwitchCamera() : mainViewController.getCameraButton();
                    mainViewController.switchCamera(ivSwitchCamera);
                }
                RecorderActivity activity = this;
                // The audio channel stop is delayed 1500 ms after the camera switch. It runs even
                // when partyline is null.
                handler.postDelayed(() -> activity.stopAudioChannel(), 1500L);
                break;
            }

            case 30: {
                Object object = vca.getData();
                if (object instanceof Map) {
                    Map map = (Map) object;
                    partyline.applySettings(map);
                }
                break;
            }

            case 31: {
                partyline.updateList((List) vca.getData());
                break;
            }

            case 32: {
                partyline.setSilent((Boolean) vca.getData());
                break;
            }

            case 33: {
                Object object = vca.getData();
                if (object instanceof List) {
                    ChatResultHandler.getInstance().handleChatResults((List) object);
                }
                break;
            }

            case 34: {
                // Mode 256 is used only when Camera2 is initialized and PBP is enabled. Every
                // other state uses the default restart.
                if (CameraController2.initialized && PbpModeManager.getInstance().isEnabled()) {
                    restartCamera(256);
                } else {
                    restartCamera();
                }
                break;
            }

            case 38:
                applyCrop((Boolean) vca.getData());
                break;
            case 37:
                if (Objects.equals(vca.getData(), true)) {
                    // A true value while minimized only turns commentator mode back on and
                    // returns. When not minimized, the go-back button is clicked. A false value
                    // re-applies the current partyline visibility.
                    if (partyline.isMinimized()) {
                        AgoraManager.getInstance().setCommentatorMode(true);
                        return;
                    }

                    partyline.getIvGoBack().performClick();
                } else {
                    switchToPartyline(partylineVisible);
                }
                break;
            case 35:
            // The outer if has no braces, so its body is the inner if/else. The break below runs
            // either way. When the feature check fails, nothing is shown.
            case 36:
                if (FeatureConflictMessages.checkFeatureAvailable(activityInstance, popMessageView, "External Source"))
                    if (previewHeight == 2160 && previewWidth == 3840) {
                        popMessageView.showText(getString(R.string.local_file_parse_str_4k_resolution));
                        break;
                    } else {
                        getExternalSourceView().show();
                        getExternalSourceView().dismiss();

                        // Only the PBP 16:9 remote-control type presses the PBP button. Case 35 or
                        // 36 otherwise falls through to the media button.
                        if (agType == AGEventBusMsgType.AG_MSG_TYPE_REMOTE_CONTROL_PBP_16_9) {
                            getExternalSourceView().getPbpButton().performClick();
                        } else
                            getExternalSourceView().getMediaButton().performClick();
                    }
                    break;

            case 43:
                if (DeviceFlags.getInstance().isAvailable())
                    TouchPanController.reset();
                getExternalSourceView().stopSource();
                break;

            case 44: {
                partyline.showPrivateChat();
                break;
            }

            case 45: {
                IntPairState intPairState = (IntPairState) vca.getData();
                partyline.updatePrivateMessage(intPairState);
                break;
            }

            case 46: {
                if (vca.getData() instanceof List) {
                    partyline.updatePrivateChatList((List) vca.getData());
                }
                break;
            }

            case 39: {
                partyline.setIntercomEnabled((Boolean) vca.getData());
                break;
            }

            case 40: {
                // Any value other than the two channel names, including null, routes audio to the
                // speaker.
                if ("channel_bluetooth".equals(vca.getData())) {
                    if (audioRouter != null) {
                        audioRouter.useBluetooth();
                    }
                } else if ("channel_headset".equals(vca.getData())) {
                    if (audioRouter != null) {
                        audioRouter.useHeadset();
                    }
                } else {
                    if (audioRouter != null) {
                        audioRouter.useSpeaker();
                    }
                }
                if (mainViewController != null) {
                    mainViewController.refreshAudioRoute();
                }
                break;
            }

            case 41: {
                // The remote trigger clicks the action button only while it is enabled, so it
                // never bypasses the button's disabled state.
                if (mainViewController != null && mainViewController.getActionButton() != null
                        && mainViewController.getActionButton().isEnabled()) {
                    mainViewController.getActionButton().performClick();
                }
                break;
            }

            case 42: {
                // The restart modes are tried in a fixed priority: stream mode, then PBP with
                // Camera2, then a PBP source, then the "replace" feature, then the default.
                // Changing the order changes which mode wins when several apply.
                if (StreamModeManager.getInstance().isEnabled()) {
                    restartCamera(1);
                } else if (CameraController2.initialized && PbpModeManager.getInstance().isEnabled()) {
                    restartCamera(256);
                } else if (PbpModeManager.getInstance().getSource() != null) {
                    restartCamera(32);
                } else if (FeatureSwitch.getInstance().isEnabled("replace")) {
                    if (CameraController2.initialized) {
                        restartCamera(256);
                    } else {
                        restartCamera();
                    }
                } else {
                    restartCamera();
                }
                break;
            }

            case 47: {
                if (partyline != null) {
                    int speakerUid = vca.getUid();
                    partyline.updateSpeakerStatus(speakerUid, (Boolean) vca.getData());
                }
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveLoginMessage(LoginMessageEvent lmE) {
        String content = lmE.getContent();
        switch (lmE.getType()) {
            case LoginSuccess:
                // show sign out UI
                cameraController2.showSignOutIconAsync();
                userPanel.onSignedIn();
                // The session refresh timer starts only on login success and stops on logout or
                // account deletion.
                LoginApi.getInstance().startRefreshSessionTimer();
                writeLog("AutoLoginSuccess: " + content);
                break;
            case LoginFailure:
                // show loginUI
                cameraController2.showSignInIconAsync();
                writeLog("AutoLoginFailure: " + content);
                break;
            case LogOutSuccess:
            // Deleting an account takes the same path as sign-out. The login cache, cookies and
            // session refresh timer are all cleared.
            case DeleteAccountSuccess:
                // show loginUI
                userPanel.onSignedOut();
                cameraController2.showSignInIconAsync();
                LoginCache.logout();
                LoginApi.getInstance().clearCookieAndCache(this);
                LoginApi.getInstance().stopRefreshSessionTimer();
                writeLog("LogOutSuccess: " + content);
                break;
            case LogOutFailure:
                // show sign out UI
                cameraController2.showSignOutIconAsync();
                writeLog("LogOutFailure: " + content);
                break;
            case RefreshSessionSuccess:
                writeLog("RefreshSessionSuccess: " + content);
                break;
            case RefreshSessionFailure:
                writeLog("RefreshSessionFailure: " + content);
                break;
            case DeleteAccountFailure:
                writeLog("DeleteAccountFailure: " + content);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveOverlayEventMessage(OverlayCaptureHelper.OverlayEvent event) {
        if (event == OverlayCaptureHelper.OverlayEvent.OverlayRunningStart) {
            // A pending preview size change is applied once and its flag cleared before the
            // capture restart.
            if (AppSettings.previewSizeChanged) {
                AppSettings.previewSizeChanged = false;
                applyPreviewSize(previewWidth, previewHeight);
            }
            // Overlay start and stop touch the camera and frame reader only while CaptureManager
            // is not started. Beauty does the same only while the overlay is not running. On start
            // the camera restarts before the reader starts, and on stop the reader stops first.
            if (!CaptureManager.getInstance().isStarted()) {
                restartCamera(LAYOUT_MODE_DEFAULT);
                OpenGLFrameReader.getInstance().start3();
            }
        } else if (event == OverlayCaptureHelper.OverlayEvent.OverlayRunningStop) {
            if (!CaptureManager.getInstance().isStarted()) {
                OpenGLFrameReader.getInstance().stop();
                restartCamera(LAYOUT_MODE_DEFAULT);
            }
        } else if (event == OverlayCaptureHelper.OverlayEvent.BeautyRunningStart) {
            if (!OverlayCaptureHelper.getInstance().isRunning()) {
                restartCamera(LAYOUT_MODE_DEFAULT);
                OpenGLFrameReader.getInstance().start3();
            }
        } else if (event == OverlayCaptureHelper.OverlayEvent.BeautyRunningStop) {
            if (!OverlayCaptureHelper.getInstance().isRunning()) {
                OpenGLFrameReader.getInstance().stop();
                restartCamera(LAYOUT_MODE_DEFAULT);
            }
        }

        if (cameraController2 != null) {
            // The external camera state is enabled only when neither capture nor overlay is
            // running. It is re-evaluated after every overlay event.
            cameraController2.updateExternalCameraState(!CaptureManager.getInstance().isStarted() && !OverlayCaptureHelper.getInstance().isRunning());
        }
    }

    /**
     * Each tick posts what=1 with the tick count in arg1, from 0 upward, to the activity handler.
     * The count belongs to each task instance, so a new task starts again at 0.
     */
    public class TickTask extends TimerTask {
        private int tickCount = 0;

        @Override
        public void run() {
            // This runs on the Timer thread. The handler delivers the message on its own looper.
            Message message = Message.obtain();
            message.what = 1;
            message.arg1 = tickCount;
            tickCount++;
            RecorderActivity.this.handler.sendMessage(message);
        }
    }


}
