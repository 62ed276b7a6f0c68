package com.gardario.android.anywhere;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.android.vcamera.internal.ActivityCallback;
import com.android.vcamera.internal.CameraController2;
import com.android.vcamera.internal.PbpModeManager;
import com.android.vcamera.internal.LocalParseManager;
import com.android.vcamera.internal.EventBusHelper;
import com.android.vcamera.internal.TokenRequester;
import com.android.vcamera.internal.PictureInPictureManager;
import com.android.vcamera.internal.DeviceFlags;
import com.android.vcamera.internal.PartyLineRequest;
import com.android.vcamera.internal.RvfPreviewView;
import com.android.vcamera.internal.ActivityHelper;
import com.android.vcamera.internal.ChatEngine;
import com.android.vcamera.internal.EffectManager;
import com.android.vcamera.internal.MediaMindStoryContract;
import com.android.vcamera.internal.LocalSourceManager;
import com.android.vcamera.internal.MediaMindManager;
import com.android.vcamera.internal.ChatSettingView;
import com.android.vcamera.internal.IntercomTalkApi;
import com.android.vcamera.internal.LoadingHelper;
import com.android.vcamera.internal.ViewCallback2;
import com.android.vcamera.internal.IfbAudioPlayer;
import com.android.vcamera.internal.FocusManager;
import com.android.vcamera.internal.DeviceInfo2;
import com.android.vcamera.internal.DjiStatusManager;
import com.android.vcamera.internal.Logger4;
import com.gardario.android.anywhere.agora.AGJoinPartyInfo;
import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.component.DrawScaleLine;
import com.gardario.android.anywhere.component.ImagePopup;
import com.gardario.android.anywhere.component.SafetyZoneView;
import com.gardario.android.anywhere.extSource.ExternalSourceView;
import com.gardario.android.anywhere.localparse.LocalParseEventMsg;
import com.gardario.android.anywhere.mediaMind.MediaMindEventBusMsgType;
import com.gardario.android.anywhere.model.SourceItem;
import com.gardario.android.anywhere.screenRecord.TVUScreenRecorderService;
import com.gardario.android.anywhere.webrtc.VoiceCallManager;
import com.gardario.android.engine.TVUEngine;
import java.util.Timer;
import java.util.TimerTask;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecorderActivity extends BaseRecorderActivity implements
        GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener,
        View.OnClickListener, MediaMindStoryContract.Presenter, ViewCallback2,
        RvfPreviewView.VfbContainerChangeListener, ActivityCallback {

    public static int cameraIndexState = 0;

    public View bottomBar;
    private ImageView backIcon;
    private ImageView cameraButton;
    private ImageView djiStatusIcon;

    private ImageView cpuTemperatureIcon;

    private TextView zoomText;

    private boolean isPreviewReady = false;
    
    private ImagePopup imagePopup;

    private ExternalSourceView externalSourceView;
    private PopupWindow popupWindow3;

    private ImageView djiWarningView;


    private SafetyZoneView safetyZoneView;

    private ChatEngine panelController;

    private ActivityHelper cameraController2;

    private LoadingHelper loadingDialog;

    private DrawScaleLine scaleLine;

    private ShakeDetector gestureHelper;

    private static String naText = "N/A";

    private static final int DEFAULT_TIMEOUT_SECONDS = 5;

    private static final long CHECK_INTERVAL_MS = 20L;

    private IfbAudioPlayer audioMixerHelper = null;

    private int retryCount = 0;

    private static int maxRetryCount = 3;

    private Timer refreshTimer = null;

    int currentPosition;

    private int clickCount = 0;

    private int scrollCount = 0;

    private int flingCount = 0;

    private CameraMessageHandler uiHandler = null;

    private boolean isMenuShown = false;

    boolean isLongPressing = false;

    private int switchCount = 0;

    /**
     * Each run posts message 1 with arg1 holding how many ticks came before it, starting at 0. The
     * count belongs to the task, so a new task starts again at 0.
     */
    public class TickTask extends TimerTask {

        private int tickCount = 0;

        @Override
        public void run() {
            Message msg = Message.obtain();
            msg.what = 1;
            msg.arg1 = tickCount;
            tickCount++;
            // run executes on the Timer thread; the handler moves the tick onto its own looper.
            RecorderActivity.this.handler.sendMessage(msg);
        }

    }

    /**
     * Runs on the main thread, so the views below are touched directly. Only the three party ids
     * handled here have an effect; any other id is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJoinMeeting(AGJoinPartyInfo info) {
        switch (info.getPartyId()) {
            case "refuseMultipleHosts" :
                popMessageView.showMessage(R.string.str_party_refuse_multiple_hosts);
                break;
            case "joinMeeting" : {
                // A video codec value of 18 is refused: the saved party keys are cleared and the
                // method returns before any join, timeout or party state is set.
                if (String.valueOf(18).equals(info.getVideoCodec())) {
                    popMessageView.showMessage(R.string.str_party_not_support_mode);
                    // 清除原有的房间信息
                    agoraPrefs.edit().putString("AGORA_PARTY_URL", null)
                            .putString("AGORA_PARTY_CODE", null)
                            .putString("AGORA_PARTY_NAME", null)
                            .putString("AGORA_PARTY_ENV", null)
                            .putString("AGORA_SLOT_NUM", null)
                            .apply();
                    return;
                }
                String channel = info.getPartyCode();
                final String agoraPartyLable = info.getLogoUrl();
                final Object slotNo = info.getRoomId();
                // Channel, label and slot must all be non-empty; otherwise nothing is joined and
                // only the parameter error is shown.
                if (!TextUtils.isEmpty(channel) && !TextUtils.isEmpty(agoraPartyLable) && !TextUtils.isEmpty((String) slotNo)) {
                    setJoinLoading(false);

                    // 加入party loader提示
                    String joinText = String.format(getString(R.string.agora_join_channel), channel);
                    // The joining text appears only when there is a party view that is not already
                    // in a channel.
                    if (null != partylineView && !partylineView.isInChannel()) {
                        loadingDialog.showText(joinText);
                    }

                    // party本地设置
                    if (null != info.getMode() && null != partylineView) {
                        if (1 == info.getMode()) {
                            partylineView.setOpenAudioMatrix(true);
                        } else {
                            partylineView.setOpenAudioMatrix(false);
                        }
                    }
                    if (null != info.getPriority()) {
                        if (1 == info.getPriority()) {
                            IntercomTalkApi.getInstance().setInterviewing(true);
                        } else {
                            IntercomTalkApi.getInstance().setInterviewing(false);
                        }
                    }
                    if (null != info.getMaxUsers()) {
                        if (1 == info.getMaxUsers()) {
                            FocusManager.getInstance().setEnabled(true);
                        } else {
                            FocusManager.getInstance().setEnabled(false);
                        }
                    }
                    // Each of these non-empty strings is fed to Integer.parseInt, so it must hold
                    // a decimal integer or a NumberFormatException escapes this handler.
                    if (!TextUtils.isEmpty(info.getStreamUrl())) {
                        AgoraManager.getInstance().setChannelProfile(Integer.parseInt(info.getStreamUrl()));
                    }
                    if (!TextUtils.isEmpty(info.getAudioCodec())) {
                        AgoraManager.getInstance().setEncoderResolution(info.getAudioCodec());
                    }
                    if (!TextUtils.isEmpty(info.getVideoCodec())) {
                        if (null != partylineView) {
                            partylineView.setChannelMode(Integer.parseInt(info.getVideoCodec()));
                        }
                    }
                    // Party types 1 and 2 skip engine setup and join by channel name; every other
                    // type sets up the engine first and joins by client version.
                    if (info.getPartyType() != 1 && info.getPartyType() != 2) {
                        // Runs before the audio profile, encoder and join calls below.
                        AgoraManager.getInstance().initRtcEngine(this, info.getAppId());
                        if (!TextUtils.isEmpty(info.getAudioProfile())) {
                            AgoraManager.getInstance().setAudioProfile(Integer.parseInt(info.getAudioProfile()));
                        }
                        // The encoder is configured only when all four values are present; any one
                        // being empty leaves the encoder as it was.
                        if (!TextUtils.isEmpty(info.getShareUrl()) && !TextUtils.isEmpty(info.getShareCode()) &&
                                !TextUtils.isEmpty(info.getLiveUrl()) && !TextUtils.isEmpty(info.getReplayUrl())) {
                            AgoraManager.getInstance().setEncoderConfiguration(Integer.parseInt(info.getShareUrl()),
                                    Integer.parseInt(info.getShareCode()), Integer.parseInt(info.getLiveUrl()), Integer.parseInt(info.getReplayUrl()));
                        }
                        // On this path the slot must parse as an int; the other branch also
                        // accepts a slot that is not all digits.
                        AgoraManager.getInstance().joinChannel(info.getClientVersion(), agoraPartyLable, Integer.parseInt((String) slotNo));
                        if (null != info.getJoinState() && null != info.getJoinState().getGlobalControl()) {
                            final AGJoinPartyInfo.PartyJoinState joinState = info.getJoinState();
                            // The message is posted to the UI thread because onError may arrive on
                            // another thread and views can only be changed on the main thread.
                            tokenRequester.setCallback(new TokenRequester.ErrorCallback() {
                                @Override
                                public void onError(String message) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            popMessageView.showMessage(message);
                                        }
                                    });
                                }
                            });
                            // A true result takes the output from the global control fields; false
                            // takes it from the session and layout fields instead.
                            if (tokenRequester.handleJoinResult(joinState, (String) slotNo)) {
                                if (null != partylineView) {
                                    boolean isViewer = "1".equals(info.getPartyName());
                                    applyPartyState(partylineView, isViewer);
                                    // Always true here, while the other branch sets it only when a
                                    // platform value is given.
                                    partylineView.setHasGLMainWindow(true);
                                    // An empty platform maps to -1.
                                    partylineView.setCommonMainWinId(!TextUtils.isEmpty(info.getPlatform()) ? Integer.parseInt(info.getPlatform()) : -1);
                                    partylineView.setRoleCount(joinState.getGlobalControl().getFullScreen());
                                    // Full screen is locked only when the global control value
                                    // equals 1; the same value is also passed as the role count.
                                    partylineView.setFullScreenLock(1 == joinState.getGlobalControl().getFullScreen());
                                    partylineView.setPartyOutput(joinState.getGlobalControl().getOutputType(),
                                            String.valueOf(joinState.getGlobalControl().getPartyCode()),
                                            joinState.getGlobalControl().getOutput(), false, null);
                                    partylineView.setInGlobal(true);
                                }
                            } else {
                                if (null != partylineView) {
                                    boolean isViewer = "1".equals(info.getPartyName());
                                    applyPartyState(partylineView, isViewer);
                                    partylineView.setHasGLMainWindow(!TextUtils.isEmpty(info.getPlatform()));
                                    partylineView.setCommonMainWinId(!TextUtils.isEmpty(info.getPlatform()) ? Integer.parseInt(info.getPlatform()) : -1);
                                    partylineView.setRoleCount(joinState.getGlobalControl().getFullScreen());
                                    partylineView.setFullScreenLock(1 == joinState.getGlobalControl().getFullScreen());
                                    partylineView.setPartyOutput(info.getSessionId(), info.getLayoutId(),
                                            !TextUtils.isEmpty(info.getPlatform()) ? Integer.parseInt(info.getPlatform()) : -1,
                                            Boolean.parseBoolean(info.getLayoutName()), info.getPbpSources());
                                    partylineView.setInGlobal(true);
                                }
                            }
                        } else {
                            if (null != partylineView) {
                                partylineView.setPartyOutput(info.getSessionId(), info.getLayoutId(),
                                        !TextUtils.isEmpty(info.getPlatform()) ? Integer.parseInt(info.getPlatform()) : -1,
                                        Boolean.parseBoolean(info.getLayoutName()), info.getPbpSources());
                            }
                        }

                        if (!TextUtils.isEmpty(info.getRegion()) && !TextUtils.isEmpty(info.getDeviceId())) {
                            if (null != partylineView) {
                                partylineView.setPrivateConversationRtilCode(Integer.parseInt(info.getRegion()),
                                        Integer.parseInt(info.getDeviceId()));
                            }
                        }
                        if (null != partylineView && !TextUtils.isEmpty(info.getDisplayName())) {
                            partylineView.setManagerRtilCode(Integer.parseInt(info.getDisplayName()));
                        }
                        if (null != partylineView && !TextUtils.isEmpty(info.getPullUrl())) {
                            partylineView.setShareScreen(Integer.parseInt(info.getPullUrl()));
                        }
                        if (null != partylineView && !TextUtils.isEmpty(info.getApiKey())) {
                            partylineView.setSpeaker(Integer.parseInt(info.getApiKey()));
                        }
                        if (null != partylineView && !TextUtils.isEmpty(info.getSignature())) {
                            partylineView.setQuestionSpeaker(Integer.parseInt(info.getSignature()));
                        }
                        if (partylineView != null) {
                            // Boolean.parseBoolean is true only for "true" in any letter case;
                            // null or any other text gives false.
                            partylineView.onEnableTalkBackFeature(Boolean.parseBoolean(info.getLayoutMode()));
                            partylineView.onControlLocalTalkBackStatus(Boolean.parseBoolean(info.getUserToken()));
                            partylineView.setEnableFreeTalk(Boolean.parseBoolean(info.getChannelName()));
                            // The null check means a missing value leaves public chat unlocked;
                            // without it, parseBoolean(null) would be false and lock it.
                            partylineView.setLockPublicTextChat(null != info.getMediaServer() && !Boolean.parseBoolean(info.getMediaServer()));
                            // Same rule for private chat: locked only when a value is present and
                            // is not "true".
                            partylineView.setLockPrivateTextChat(null != info.getRecordingUrl() && !Boolean.parseBoolean(info.getRecordingUrl()));
                            partylineView.setEndPartyByRemoteCmd(false);
                        }
                    } else {
                        if (!TextUtils.isEmpty(info.getShareUrl()) && !TextUtils.isEmpty(info.getShareCode()) &&
                                !TextUtils.isEmpty(info.getLiveUrl()) && !TextUtils.isEmpty(info.getReplayUrl())) {
                            AgoraManager.getInstance().setEncoderConfiguration(Integer.parseInt(info.getShareUrl()),
                                    Integer.parseInt(info.getShareCode()), Integer.parseInt(info.getLiveUrl()), Integer.parseInt(info.getReplayUrl()));
                        }
                        // A slot made only of digits is passed as an int; any other slot object is
                        // passed unchanged.
                        AgoraManager.getInstance().joinChannel(channel,
                                agoraPartyLable, TextUtils.isDigitsOnly((String) slotNo) ? Integer.parseInt((String) slotNo) : slotNo);
                    }
                    // 检测是否加入party超时
                    startJoinTimeout();
                    partyUserName = info.getUserName();

                    partyChannel = channel;
                    if (PartyLineRequest.debugEnabled) {
                        showPartyLine(channel);
                    }

                    // This comes after the encoder configuration above, so during screen capture
                    // 720p is the setting that remains.
                    if (TVUScreenRecorderService.isCapturing()) {
                        AgoraManager.getInstance().setEncoderTo720p();
                    }
                    applyChannelState(info.getChannelKey(), AgoraManager.getInstance().getPartyCode());
                } else {
                    popMessageView.showMessage(R.string.agora_param_error);
                }
            }
            break;
            // Moving and leaving both bring the party control bars back.
            case "moveMeeting":
            case "leaveMeeting" : {
                if (null != partylineView) {
                    partylineView.showControlBars();
                }
            }
            break;
            default:break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent paramKeyEvent) {
        // Only the first Back event goes to the home screen instead of leaving the activity;
        // repeated events fall through to the checks below.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (paramKeyEvent.getRepeatCount() == 0)) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            } catch (Exception e) {
                Logger4.error(
                        "TVURecorderActivity",
                        "onKeyDown: excepton occur, error = " + e.getMessage());
            }
            // Back is consumed even when starting the home screen throws; the error is only
            // logged.
            return true;
        }

        if (isFeatureEnabled()) {
            // A held focus key is consumed on every repeat but triggers focus only once.
            if (keyCode == KeyEvent.KEYCODE_FOCUS) {
                if (paramKeyEvent.getRepeatCount() == 0) {
                    handleBluetoothFocusKey();
                }
                return true;
            }
        }

        if (isFeatureEnabled() && isHeadsetKey(keyCode)) {
            restartPreviewState(keyCode == KeyEvent.KEYCODE_ZOOM_OUT);
            return true;
        }

        // Volume keys are always consumed, so they never reach the default volume handling.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // When the feature claims the key, the press does nothing here; the matching key-up
            // toggles live instead.
            if (isFeatureEnabled() && isVolumeKey(keyCode)) {
                return true;
            }
            if (audioRecorder != null) {
                audioRecorder.adjustVolume(VoiceCallManager.callConnected,
                        keyCode == KeyEvent.KEYCODE_VOLUME_UP);
            }
            return true;
        }

        return super.onKeyDown(keyCode, paramKeyEvent);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // With the feature off, every key-up goes to the default handling.
        if (!isFeatureEnabled()) {
            return super.onKeyUp(keyCode, event);
        }

        if (isHeadsetKey(keyCode)) {
            resetPendingRefresh();
            return true;
        }

        if (isVolumeKey(keyCode)) {
            toggleLive();
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Sticky, so the last event is delivered even if it was posted before this subscriber
     * registered.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLocalParseMsg(LocalParseEventMsg event) {
        switch (event) {
            case LOCAL_PARSE_IP_STREAM_START : {
                appSettings.sourceSwitching = false;
                if (PictureInPictureManager.getInstance().isPipEnabled()) {
                    LocalSourceManager.getInstance().setEnabled(true);
                    touchPanController.setPanMode(32);
                    applyDisplayMode(1);
                } else if (PbpModeManager.getInstance().isPbpEnabled()) {
                    LocalSourceManager.getInstance().setEnabled(true);
                    touchPanController.setPanMode(32);
                    applyDisplayMode(32);
                } else {
                    resetLocalSource();
                    LocalSourceManager.getInstance().setEnabled(true);
                    touchPanController.resetPan();
                    applyDisplayMode();
                }
                getExternalSourceView().refreshSelectionStates();
                getExternalSourceView().restoreSelection();
            }
            break;
            case LOCAl_PARSE_START : {
                if (LocalSourceManager.getInstance().isEnabled()) {
                    LocalSourceManager.getInstance().setEnabled(false);
                }
                showLastFramePrompt(false);
                Logger4.error("TVURecorderActivity", "onLocalParseMsg: LOCAl_PARSE_START");
                getExternalSourceView().selectItem(getExternalSourceView().getPlayingItem());
                appSettings.sourceSwitching = false;
                touchPanController.disablePan();
                LocalParseManager.getInstance().toggleGroup();
                // The display is reapplied only when an effect is active, or when device info is
                // not ready and the device flags are unavailable.
                boolean needRefresh = false;
                if (EffectManager.getInstance().isAnyEnabled()) {
                    // Only an active blur makes all effects reset; other effects stay on but still
                    // force the refresh.
                    if (EffectManager.getInstance().isModuleEnabled("blur")) {
                        EffectManager.getInstance().resetAll();
                    }
                    needRefresh = true;
                }
                if (!DeviceInfo2.getInstance().isReady()) {
                    if (!DeviceFlags.getInstance().isAvailable()) {
                        needRefresh = true;
                    }
                } else {
                    DeviceInfo2.getInstance().release();
                }
                getExternalSourceView().getPbp16Text().setText(getString(R.string.str_pbp_view_name));
                getExternalSourceView().getPbp8Text().setText(getString(R.string.str_pbp_view_name));
                getExternalSourceView().setPipButtonsState(true);
                getExternalSourceView().setFacePipButtonsState(true);
                getExternalSourceView().setBlurButtonsState(true);
                getExternalSourceView().setPbpEnabled(true);
                hideBottomBar();
                djiStatusIcon.setVisibility(View.GONE);
                hideHintIcon();
                cameraController2.updateExternalCameraState(true);
                getExternalSourceView().setSourceClickable(true);
                hideExposureControls();

                if (needRefresh) {
                    applyDisplayMode(0);
                }
            }
            break;
            case LOCAL_PARSE_STOP : {
                // A stop while a file is changing is ignored and returns before the sticky event
                // is removed below.
                if (DeviceInfo2.getInstance().isChangingFile()) {
                    Logger4.error("TVURecorderActivity", "onLocalParseMsg: is changing file");
                    return;
                }
                Logger4.error("TVURecorderActivity", "onLocalParseMsg: LOCAl_PARSE_STOP");
                TVUEngine.getInstance().native_send_formatInput(BaseRecorderActivity.inputFormat,
                        BaseRecorderActivity.inputWidth, BaseRecorderActivity.inputHeight);
                if (((GlobalConstant.LocalParseConfig) null).exitPreviewOnStop) {
                    exitLocalPreview();
                    return;
                } else {
                    getExternalSourceView().restoreSelection();
                    showLastFramePrompt(false);
                    getExternalSourceView().setPipButtonsState(CameraController2.initialized);
                    getExternalSourceView().setFacePipButtonsState(false);
                    getExternalSourceView().setBlurButtonsState(true);
                    // playState 1, set in onPause, and any value of 5 or more skip source
                    // reconfiguration.
                    if (appSettings.playState < 5 && appSettings.playState != 1) {
                        if (PbpModeManager.getInstance().getMode() == null && !PictureInPictureManager.getInstance().isPipEnabled()) {
                            if (!EffectManager.getInstance().isAnyEnabled()) {
                                appSettings.sourceSwitching = true;
                                resetLocalSource();
                                touchPanController.resetPan();
                            } else if (EffectManager.getInstance().isModuleEnabled("replace")) {
                                if (CameraController2.initialized) {
                                    applyDisplayMode(256);
                                } else {
                                    applyDisplayMode();
                                }
                                return;
                            }
                            touchPanController.setPanTarget("replace");
                            applyDisplayMode();
                        } else if (!LocalSourceManager.getInstance().isEnabled()) {
                            SourceItem item = getExternalSourceView().getPlayingItem();
                            // A playing item with id 1 leaves the source as it is.
                            if (item != null && item.getId() != 1) {
                                appSettings.sourceSwitching = true;
                                resetLocalSource();
                                touchPanController.resetPan();
                                applyDisplayMode();
                            }
                        }
                        getExternalSourceView().restoreSelection();
                        getExternalSourceView().refreshSelectionStates();
                    } else {
                        Logger4.error("TVURecorderActivity", "LOCAL_PARSE_STOP: no need to invoke configure_change()");
                    }
                    if (DjiStatusManager.getInstance().isConnected()
                            && "OSMO MOBILE 2".equals(DjiStatusManager.getInstance().getModelName())) {
                        djiWarningView.setVisibility(View.VISIBLE);
                    }
                }
            }
            break;
            case LOCAl_PARSE_DISABLE_SOURCE_BUTTON :
                cameraController2.updateExternalCameraState(false);
                break;
            case LOCAL_FILE_CHANGE_PICTURE :
                showLastFramePrompt(false);
                getExternalSourceView().selectItem(getExternalSourceView().getPlayingItem());
                cameraController2.updateExternalCameraState(true);
                getExternalSourceView().setSourceClickable(true);
                break;
            case LOCAL_PARSE_EVENT_ERROR_MSG :
                cameraController2.updateExternalCameraState(true);
                touchPanController.disablePan();
                getExternalSourceView().setSourceClickable(true);
                getExternalSourceView().restoreSelection();
                popMessageView.showMessage(event.getMessage());
                break;
            case EXTERNAl_THUMBNAIL_CREATED : {
                getExternalSourceView().notifyListChanged();
            }
            break;
            case EXTERNAL_NO_UVC_DATA : {
                // The same playState rule as the stop case; this return also skips the sticky
                // removal below.
                if (appSettings.playState >= 5 || appSettings.playState == 1) {
                    return;
                }
                touchPanController.disablePan();
                // This break leaves the switch, so unlike the return above the sticky event is
                // still removed.
                if ("0".equals(ChatSettingView.deviceIdCache)) {
                    showLastFramePrompt(true);
                    break;
                }
                appSettings.setSourceType(appSettings.defaultSource);
                popMessageView.showMessage(R.string.str_uvc_no_signal);
                getExternalSourceView().clearListSelection();
                if (!EffectManager.getInstance().isModuleEnabled("replace")) {
                    touchPanController.clearPan();
                }
                exitLocalPreview();
            }
            break;
            case LOCAL_PARSE_EVENT_BG_NATIVE_CAMERA : {
                getExternalSourceView().applyModeState();
            }
            break;
            case LOCAL_PARSE_EVENT_CLOSE_PIP : {
                if (PictureInPictureManager.getInstance().isPipEnabled()) {
                    getExternalSourceView().stopPipMode();
                } else if (EffectManager.getInstance().isModuleEnabled("replace")) {
                    getExternalSourceView().stopFacePipMode();
                } else if (EffectManager.getInstance().isModuleEnabled("blur")) {
                    getExternalSourceView().stopBlurMode();
                }
            }
            break;
            case LOCAL_START_COPY_PICTURE_RAW_DATA : {
                // The replace effect is switched off 500 ms later on the UI handler rather than at
                // once.
                uiHandler.postDelayed(() -> EffectManager.getInstance().setEnabled("replace", false), 500L);
            }
            break;
            default:break;
        }
        // Removing the sticky event keeps it from being delivered again when a subscriber
        // registers; only paths that reach the end of the switch get here.
        EventBusHelper.getInstance().getBus().removeStickyEvent(event);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // Set on every long press; focus is triggered only when the feature is enabled.
        isLongPressing = true;
        if (isFeatureEnabled()) {
            handleBluetoothFocusKey();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMediaMindStatusChange(MediaMindEventBusMsgType event) {
        switch (event) {
            case MEDIA_MIND_MSG_TYPE_NOT_USEFUL_RECEIVER :
                popMessageView.showMessage(R.string.media_mind_not_useful_receiver);
                // The loading dialog shown for the ready status is dismissed both here and when a
                // usable receiver is found.
                dismissDialog(16);
                break;
            case MEDIA_MIND_MSG_TYPE_CHECK_R_LIVE_STATUS_READY :
                Logger4.error("TVURecorderActivity", "handleMessage: show loading view");
                showDialog(16);
                break;
            case MEDIA_MIND_MSG_TYPE_NOT_FIND_SPECIFIC_CODEC_TIP :
                popMessageView.showMessage(R.string.media_mind_not_find_specific_codec);
                MediaMindManager.getInstance().dismissVoiceDialog();
                break;
            case MEDIA_MIND_MSG_TYPE_CHECK_R_LIVE_STATUS_FIND_USEFUL_R :
                Logger4.error("TVURecorderActivity", "handleMessage: hide loading view");
                MediaMindManager.getInstance().dismissStoryDialog();
                MediaMindManager.getInstance().saveStoryPair();
                dismissDialog(16);
                break;
            case MEDIA_MIND_MSG_TYPE_BIND_STORY_ID_SUCCESS :
                popMessageView.showMessage(R.string.media_mind_story_bind_tip);
                break;
            case MEDIA_MIND_MSG_TYPE_NET_ERROR :
                popMessageView.showMessage(R.string.net_error_tip);
                break;
            case MEDIA_MIND_MSG_TYPE_UPLOAD_AUDIO_FILE_SUCCESS :
                popMessageView.showMessage(R.string.media_mind_post_audio_success);
                break;
            case MEDIA_MIND_MSG_TYPE_UPLOAD_AUDIO_FILE_FAIL :
                popMessageView.showMessage(R.string.media_mind_post_audio_fail);
                break;
            case MEDIA_MIND_MSG_TYPE_GET_NULL_STORY_LIST :
                popMessageView.showMessage(R.string.media_mind_response_data_is_null);
                break;
            case MEDIA_MIND_MSG_TYPE_REQUEST_I_FRAME :
                requestIFrame();
                break;
            default:break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one rather than the
        // one that started the activity.
        setIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        stopPreviewAndRefresh();

        if (popupWindow3.isShowing()) {
            popupWindow3.dismiss();
        }

        cameraController2.setMenuExpanded(false);
        Logger4.debug("TVURecorderActivity", "onPause");
        // Marks the paused state that the local-parse handlers check before reconfiguring the
        // source.
        appSettings.playState = 1;
        // Recording is toggled off only in recording mode 1 and only when screen capture is not
        // running.
        if (appSettings.recordingMode == 1
                && !TVUScreenRecorderService.isCapturing()) {
            toggleRecording();
        }
        stopBackgroundTasks();
        if (imagePopup != null) {
            imagePopup.dismissPopup();
        }

        // PiP pauses the pan and reapplies the display; PBP stops the pan. Both flag a source
        // switch, and the pan is reset in every case afterwards.
        if (PictureInPictureManager.getInstance().isPipEnabled()) {
            touchPanController.pausePan();
            appSettings.sourceSwitching = true;
            applyDisplayMode();
        }
        if (PbpModeManager.getInstance().getMode() != null) {
            touchPanController.stopPan();
            appSettings.sourceSwitching = true;
        }
        touchPanController.resetPan();
        if (DeviceInfo2.getInstance().isChangingFile()) {
            DeviceInfo2.getInstance().stop();
        }
        gestureHelper.stop();
    }
}
