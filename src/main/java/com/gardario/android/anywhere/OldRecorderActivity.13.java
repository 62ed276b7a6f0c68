package com.gardario.android.anywhere;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.android.vcamera.internal.ActivityCallback;
import com.android.vcamera.internal.AnalyticsEventMapper;
import com.android.vcamera.internal.AudioControlHelper;
import com.android.vcamera.internal.CameraController2;
import com.android.vcamera.internal.ChatEngine;
import com.android.vcamera.internal.ChatSettingView;
import com.android.vcamera.internal.DeviceFlags;
import com.android.vcamera.internal.DeviceInfo2;
import com.android.vcamera.internal.DjiStatusManager;
import com.android.vcamera.internal.EffectManager;
import com.android.vcamera.internal.EventBusHelper;
import com.android.vcamera.internal.FocusManager;
import com.android.vcamera.internal.FocusRectView;
import com.android.vcamera.internal.GlobalControlHelper;
import com.android.vcamera.internal.IfbAudioPlayer;
import com.android.vcamera.internal.IntercomTalkApi;
import com.android.vcamera.internal.IpStreamState;
import com.android.vcamera.internal.LoadingHelper;
import com.android.vcamera.internal.LocalParseManager;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.MediaMindManager;
import com.android.vcamera.internal.MediaMindStoryContract;
import com.android.vcamera.internal.PbpModeManager;
import com.android.vcamera.internal.PartyLineRequest;
import com.android.vcamera.internal.PictureInPictureManager;
import com.android.vcamera.internal.RvfPreviewView;
import com.android.vcamera.internal.ViewCallback2;
import com.gardario.android.anywhere.agora.AGJoinPartyInfo;
import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.agora.PartylineView;
import com.gardario.android.anywhere.component.CameraMenuList;
import com.gardario.android.anywhere.component.DrawScaleLine;
import com.gardario.android.anywhere.localparse.LocalParseEventMsg;
import com.gardario.android.anywhere.mediaMind.MediaMindEventBusMsgType;
import com.gardario.android.anywhere.model.MediaMindStoryListBean;
import com.gardario.android.anywhere.model.SourceItem;
import com.gardario.android.anywhere.screenRecord.TVUScreenRecorderService;
import com.gardario.android.anywhere.webrtc.VoiceCallManager;
import com.gardario.android.engine.TVUEngine;
import java.util.Timer;
import java.util.TimerTask;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Recorder screen that reacts to bus events on the main thread (story lists, MediaMind status,
 * party join and leave, local parse and source changes), plus back, volume and swipe input.
 */
public class OldRecorderActivity extends BaseRecorderActivity implements GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener, View.OnClickListener, MediaMindStoryContract.Presenter,
        ViewCallback2, RvfPreviewView.VfbContainerChangeListener, ActivityCallback {

    private static final int MAX_RETRY_COUNT2 = 5;
    private static final int DEFAULT_TIMEOUT = 30;
    public static final int DEFAULT_DELAY_MS = 1000;

    private boolean isPreviewing = false;
    private boolean isMenuVisible = false;
    private boolean hasPendingSwitch = false;

    private ImageView externalCameraImage;
    private ImageView cameraImageView;
    private ImageView djiSwitchIcon;
    private ImageView cameraIcon;
    private DrawScaleLine scaleLine;

    private TextView statusText;

    private View controlsView;
    private View bottomBarView;

    private ChatEngine audioController;
    private AudioControlHelper audioController2;
    private LoadingHelper loadingDialog;
    private CameraMenuList cameraMenuList;

    public View liveInfoView;
    public View bottomBar;
    private TextView hintText;

    private Timer timer = null;
    private int elapsedSeconds = 0;

    private IfbAudioPlayer audioConfig = null;
    private OldRecorderActivity recorderActivity;

    private int currentWidth = 0;
    private int currentHeight = 0;
    private int currentFps = 0;

    private ChatSettingView cameraSettings2;

    private FocusRectView audioHelper = null;

    private LooperHandler encoderHandler = null;

    long joinTimestamp = 0L;

    /**
     * Runs on the Timer thread, so it only posts to uiHandler and never touches views. Each check
     * matches one exact count. If the count starts at 0, the fourth run sends 47 and the seventh
     * sends 8, and neither is sent again unless the count is set back.
     */
    public class ElapsedTimerTask2 extends TimerTask {
        @Override
        public void run() {
            if (getFocusFlashCount(OldRecorderActivity.this) == 3) {
                uiHandler.sendEmptyMessage(47);
            }
            if (getFocusFlashCount(OldRecorderActivity.this) == 6) {
                uiHandler.sendEmptyMessage(8);
            }
            // Incremented after both checks, so each run tests the value from before its own step.
            setFocusFlashCount(OldRecorderActivity.this, (getFocusFlashCount(OldRecorderActivity.this) + 1));
        }
    }

    /**
     * MAIN thread mode lets the story dialog and popup be touched whatever thread posted the bean.
     * The popup is dismissed only after the list is handed over.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetStoryList(final MediaMindStoryListBean bean) {
        MediaMindManager.getInstance().showStoryList(bean);
        dismissPopupWindow();
    }


    /**
     * Dialog 16 is shown on READY and dismissed both when a useful receiver is found and when none
     * is. Any other status goes through to default and is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMediaMindStatusChange(final MediaMindEventBusMsgType msgType) {
        switch (msgType) {
            case MEDIA_MIND_MSG_TYPE_NET_ERROR:
                /** Net error */
                popMessageView.showMessage(R.string.net_error_tip);
                break;
            case MEDIA_MIND_MSG_TYPE_BIND_STORY_ID_SUCCESS:
                popMessageView.showMessage(R.string.media_mind_story_bind_tip);
                break;
            case MEDIA_MIND_MSG_TYPE_UPLOAD_AUDIO_FILE_SUCCESS:
                /** Upload audio file success */
                popMessageView.showMessage(R.string.media_mind_post_audio_success);
                break;
            case MEDIA_MIND_MSG_TYPE_UPLOAD_AUDIO_FILE_FAIL:
                /** Upload audio file fail */
                popMessageView.showMessage(R.string.media_mind_post_audio_fail);
                break;
            case MEDIA_MIND_MSG_TYPE_CHECK_R_LIVE_STATUS_READY:
                /** Display loading view */
                Logger4.error("TVURecorderActivity", "handleMessage: show loading view");
                showDialog(16);
                break;
            case MEDIA_MIND_MSG_TYPE_CHECK_R_LIVE_STATUS_FIND_USEFUL_R:
                /** Hide loading view */
                Logger4.error("TVURecorderActivity", "handleMessage: hide loading view");
                MediaMindManager.getInstance().dismissStoryDialog();
                // The story pair is saved before the dialog closes, while the story dialog state
                // is still current.
                MediaMindManager.getInstance().saveStoryPair();
                dismissDialog(16);
                break;
            case MEDIA_MIND_MSG_TYPE_NOT_USEFUL_RECEIVER:
                /** Receiver not valid */
                popMessageView.showMessage(R.string.media_mind_not_useful_receiver);
                dismissDialog(16);
                break;
            case MEDIA_MIND_MSG_TYPE_NOT_FIND_SPECIFIC_CODEC_TIP:
                popMessageView.showMessage(R.string.media_mind_not_find_specific_codec);
                MediaMindManager.getInstance().dismissVoiceDialog();
                break;
            case MEDIA_MIND_MSG_TYPE_GET_NULL_STORY_LIST:
                popMessageView.showMessage(R.string.media_mind_response_data_is_null);
                break;
            case MEDIA_MIND_MSG_TYPE_REQUEST_I_FRAME:
                requestIFrame();
                break;
            default:
                break;
        }
    }

    /**
     * The count belongs to this task instance. The first message carries arg1 = 0, then 1, 2 and
     * so on, and a new TickTask starts again at 0.
     */
    public class TickTask extends TimerTask {
        private int tickCount = 0;

        @Override
        public void run() {
            Message msg = Message.obtain();
            msg.what = 1;
            msg.arg1 = this.tickCount;
            this.tickCount++;
            OldRecorderActivity.this.uiHandler.sendMessage(msg);
        }
    }

    @Override
    public void onHideProgress() {
        // Counterpart to the join-progress dialog shown when joining a party that is not yet
        // active.
        this.loadingDialog.dismiss();
    }

    /**
     * partyId must not be null, because a switch on a null String throws NullPointerException. Ids
     * not listed are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJoinMeeting(AGJoinPartyInfo info) {
        String partyId = info.getPartyId();
        boolean isGlobal;
        boolean hasGLMainWindow;
        int segId = -1;
        boolean inGlobal;
        switch (partyId) {
            case "joinMeeting":
                // A video codec of "18" stops the join before any engine call. The stored party
                // entries are cleared and the handler returns.
                if (String.valueOf(18).equals(info.getVideoCodec())) {
                    popMessageView.showMessage(R.string.str_party_not_support_mode);

                    // SharedPreferences treats a null value as a removal, so these keys are
                    // deleted. apply() writes them asynchronously.
                    preferences.edit().putString("AGORA_PARTY_URL", null)
                            .putString("AGORA_PARTY_CODE", null)
                            .putString("AGORA_PARTY_NAME", null)
                            .putString("AGORA_PARTY_ENV", null)
                            .putString("AGORA_SLOT_NUM", null)
                            .apply();
                    return;
                }

                String partyCode = info.getPartyCode();
                String defaultPic = info.getLogoUrl();
                String partyChannel = info.getRoomId();

                // Code, logo URL and room id are all required. If any is empty, no join step runs
                // and only the parameter error is shown.
                if (!TextUtils.isEmpty(partyCode) && !TextUtils.isEmpty(defaultPic) && !TextUtils.isEmpty(partyChannel)) {
                    updatePartyState(false);

                    PartylineView partylineView = currentPartylineView;
                    // The progress dialog is shown only when the view exists and is not already in
                    // a party.
                    if (partylineView != null && !partylineView.isInParty()) {
                        String leaveTipHint = getString(R.string.agora_join_channel);
                        String finalLeaveTipHint = String.format(leaveTipHint, partyCode);
                        loadingDialog.show(finalLeaveTipHint);
                    }

                    PartylineView partylineView2;
                    // These fields are boxed, so each is null-checked before the == 1 comparison
                    // unboxes it.
                    if (info.getMode() != null) {
                        partylineView2 = currentPartylineView;
                        if (partylineView2 != null) {
                            partylineView2.setOpenAudioMatrix(info.getMode() == 1);
                        }
                    }

                    if (info.getPriority() != null) {
                        IntercomTalkApi.getInstance().setInterviewing(info.getPriority() == 1);
                    }

                    if (info.getMaxUsers() != null) {
                        FocusManager.getInstance().setEnabled(info.getMaxUsers() == 1);
                    }

                    // This and the other numeric fields below are checked only for emptiness.
                    // Non-numeric text throws NumberFormatException out of this handler.
                    if (!TextUtils.isEmpty(info.getStreamUrl())) {
                        AgoraManager.getInstance().setChannelProfile(Integer.parseInt(info.getStreamUrl()));
                    }

                    if (!TextUtils.isEmpty(info.getAudioCodec())) {
                        AgoraManager.getInstance().setEncoderResolution(info.getAudioCodec());
                    }

                    // The assignment inside the condition reads currentPartylineView again,
                    // because partylineView2 may not have been set above.
                    if (!TextUtils.isEmpty(info.getVideoCodec()) && (partylineView2 = currentPartylineView) != null) {
                        partylineView2.setChannelMode(Integer.parseInt(info.getVideoCodec()));
                    }

                    PartylineView partylineView3;
                    // Types 1 and 2 join on the existing engine with the party code. A room id of
                    // digits only is sent as an int, any other id as a String. A digits-only id
                    // beyond int range still throws.
                    if (info.getPartyType() == 1 || info.getPartyType() == 2) {
                        if (!TextUtils.isEmpty(info.getShareUrl()) && !TextUtils.isEmpty(info.getShareCode()) && !TextUtils.isEmpty(info.getLiveUrl()) && !TextUtils.isEmpty(info.getReplayUrl())) {
                            // The encoder configuration is applied only when all four values are
                            // present, and always before joinChannel.
                            AgoraManager.getInstance().setEncoderConfiguration(Integer.parseInt(info.getShareUrl()), Integer.parseInt(info.getShareCode()), Integer.parseInt(info.getLiveUrl()), Integer.parseInt(info.getReplayUrl()));
                        }

                        AgoraManager.getInstance().joinChannel(partyCode, defaultPic, TextUtils.isDigitsOnly(partyChannel) ? Integer.parseInt(partyChannel) : partyChannel);
                    } else {
                        // The engine is recreated first. Role, encoder settings and the join all
                        // follow, so they go to the recreated engine.
                        AgoraManager.getInstance().recreateRtcEngine(this, info.getSdkVersion());
                        if (!TextUtils.isEmpty(info.getPushUrl())) {
                            AgoraManager.getInstance().setClientRole(Integer.parseInt(info.getPushUrl()));
                        }

                        if (!TextUtils.isEmpty(info.getShareUrl()) && !TextUtils.isEmpty(info.getShareCode()) && !TextUtils.isEmpty(info.getLiveUrl()) && !TextUtils.isEmpty(info.getReplayUrl())) {
                            AgoraManager.getInstance().setEncoderConfiguration(Integer.parseInt(info.getShareUrl()), Integer.parseInt(info.getShareCode()), Integer.parseInt(info.getLiveUrl()), Integer.parseInt(info.getReplayUrl()));
                        }

                        // On this path the room id is always parsed as an int, so a non-numeric id
                        // throws here.
                        AgoraManager.getInstance().joinChannel(info.getClientVersion(), defaultPic, Integer.parseInt(partyChannel));
                        // Global-control layout applies only when the join state carries a
                        // globalControl block. Otherwise the layout comes from the info fields.
                        if (info.getJoinState() != null && info.getJoinState().getGlobalControl() != null) {
                            AGJoinPartyInfo.PartyJoinState joinState = info.getJoinState();
                            GlobalControlHelper.ErrorCallback callback = new GlobalControlHelper.ErrorCallback() {
                                @Override
                                public void onError(final String message) {
                                    OldRecorderActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            OldRecorderActivity.this.popMessageView.showText(message);
                                        }
                                    });
                                }
                            };
                            globalControlHelper.setErrorCallback(callback);
                            if (globalControlHelper.hasGlobalControl(joinState, partyChannel)) {
                                PartylineView partylineView4 = currentPartylineView;
                                if (partylineView4 != null) {
                                    // The flag is true only when the party name is exactly "1".
                                    isGlobal = "1".equals(info.getPartyName());
                                    applyGlobalState(partylineView4, isGlobal);
                                    currentPartylineView.setHasGLMainWindow(true);
                                    hasGLMainWindow = !TextUtils.isEmpty(info.getPlatform());
                                    // Falls back to -1 when platform is empty. segId is -1 as
                                    // well, so every branch uses the same default.
                                    int winId = hasGLMainWindow ? Integer.parseInt(info.getPlatform()) : -1;
                                    currentPartylineView.setCommonMainWinId(winId);
                                    currentPartylineView.setFullScreen(joinState.getGlobalControl().getFullScreen());
                                    // The lock is set only for fullScreen == 1. Any other value is
                                    // still passed to setFullScreen.
                                    currentPartylineView.setFullScreenLock(joinState.getGlobalControl().getFullScreen() == 1);
                                    partylineView4 = currentPartylineView;
                                    String sessionId = joinState.getGlobalControl().getOutputType();
                                    String layoutId = String.valueOf(joinState.getGlobalControl().getPartyCode());
                                    int fullScreenWinId = joinState.getGlobalControl().getOutput();
                                    // The global-control layout always passes false and null for
                                    // the last two arguments. The other branches use the parsed
                                    // layout name and PBP sources.
                                    partylineView4.applyLayout(sessionId, layoutId, fullScreenWinId, false, null);
                                    currentPartylineView.setInGlobal(true);
                                }
                            } else {
                                PartylineView partylineView5 = currentPartylineView;
                                if (partylineView5 != null) {
                                    inGlobal = "1".equals(info.getPartyName());
                                    applyGlobalState(partylineView5, inGlobal);
                                    currentPartylineView.setHasGLMainWindow(!TextUtils.isEmpty(info.getPlatform()));
                                    currentPartylineView.setCommonMainWinId(!TextUtils.isEmpty(info.getPlatform()) ? Integer.parseInt(info.getPlatform()) : -1);
                                    currentPartylineView.setFullScreen(joinState.getGlobalControl().getFullScreen());
                                    currentPartylineView.setFullScreenLock(joinState.getGlobalControl().getFullScreen() == 1);
                                    // Boolean.parseBoolean is true only for "true", ignoring case.
                                    // null or any other text gives false.
                                    currentPartylineView.applyLayout(info.getSessionId(), info.getLayoutId(), !TextUtils.isEmpty(info.getPlatform()) ? Integer.parseInt(info.getPlatform()) : segId, Boolean.parseBoolean(info.getLayoutName()), info.getPbpSources());
                                    currentPartylineView.setInGlobal(true);
                                }
                            }
                        } else {
                            PartylineView partylineView6 = currentPartylineView;
                            if (partylineView6 != null) {
                                partylineView6.applyLayout(info.getSessionId(), info.getLayoutId(), !TextUtils.isEmpty(info.getPlatform()) ? Integer.parseInt(info.getPlatform()) : segId, Boolean.parseBoolean(info.getLayoutName()), info.getPbpSources());
                            }
                        }

                        if (!TextUtils.isEmpty(info.getRegion()) && !TextUtils.isEmpty(info.getDeviceId()) && (partylineView2 = currentPartylineView) != null) {
                            partylineView2.setRegionAndDevice(Integer.parseInt(info.getRegion()), Integer.parseInt(info.getDeviceId()));
                        }

                        if (currentPartylineView != null && !TextUtils.isEmpty(info.getDisplayName())) {
                            currentPartylineView.setManagerRtilCode(Integer.parseInt(info.getDisplayName()));
                        }

                        if (currentPartylineView != null && !TextUtils.isEmpty(info.getPullUrl())) {
                            currentPartylineView.setShareScreen(Integer.parseInt(info.getPullUrl()));
                        }

                        if (currentPartylineView != null && !TextUtils.isEmpty(info.getApiKey())) {
                            currentPartylineView.setSpeaker(Integer.parseInt(info.getApiKey()));
                        }

                        if (currentPartylineView != null && !TextUtils.isEmpty(info.getSignature())) {
                            currentPartylineView.setQuestionSpeaker(Integer.parseInt(info.getSignature()));
                        }

                        partylineView3 = currentPartylineView;
                        if (partylineView3 != null) {
                            // Each of these three features is enabled only when its field reads
                            // "true". Empty or missing leaves it off.
                            hasGLMainWindow = !TextUtils.isEmpty(info.getLayoutMode()) && Boolean.parseBoolean(info.getLayoutMode());
                            partylineView3.setLayoutModeEnabled(hasGLMainWindow);
                            partylineView3 = currentPartylineView;
                            hasGLMainWindow = !TextUtils.isEmpty(info.getUserToken()) && Boolean.parseBoolean(info.getUserToken());
                            partylineView3.setUserTokenEnabled(hasGLMainWindow);
                            partylineView3 = currentPartylineView;
                            hasGLMainWindow = !TextUtils.isEmpty(info.getChannelName()) && Boolean.parseBoolean(info.getChannelName());
                            partylineView3.setEnableFreeTalk(hasGLMainWindow);
                            partylineView3 = currentPartylineView;
                            // The chat locks are inverted. A present value other than "true" locks
                            // the chat, and "true" or null leaves it unlocked. For example,
                            // "false" locks and null does not.
                            hasGLMainWindow = info.getMediaServer() != null && !Boolean.parseBoolean(info.getMediaServer());
                            partylineView3.setLockPublicTextChat(hasGLMainWindow);
                            partylineView3 = currentPartylineView;
                            hasGLMainWindow = info.getRecordingUrl() != null && !Boolean.parseBoolean(info.getRecordingUrl());

                            partylineView3.setLockPrivateTextChat(hasGLMainWindow);
                            // Cleared on every join in this branch, so a flag left from an earlier
                            // party does not carry over.
                            currentPartylineView.setEndPartyByRemoteCmd(false);
                        }
                    }

                    // The timeout starts only after every join call in either branch has been
                    // issued.
                    startJoinTimeout();
                    currentPartyUserName = info.getUserName();
                    currentPartyCode = partyCode;
                    if (PartyLineRequest.dialogEnabled) {
                        showPartyLineDialog(partyCode);
                    }

                    // While screen capture runs, the encoder is forced to 720p after the join
                    // settings, overriding any resolution set above.
                    if (TVUScreenRecorderService.isCapturing()) {
                        AgoraManager.getInstance().setEncoderTo720p();
                    }

                    // Saves the party code as AgoraManager reports it, not the local partyCode.
                    saveJoinedPartyInfo(info.getChannelKey(), AgoraManager.getInstance().getPartyCode());
                } else {
                    popMessageView.showMessage(R.string.agora_param_error);
                }
                break;
            // Move and leave are handled the same way. Nothing happens if there is no party view.
            case "moveMeeting":
            case "leaveMeeting":
                // 退出房间
                if (currentPartylineView != null) {
                    currentPartylineView.leaveParty();
                }
                break;
            case "refuseMultipleHosts":
                popMessageView.showMessage(R.string.str_party_refuse_multiple_hosts);
                break;
        }
    }

    /**
     * Back sends the app to the home screen instead of finishing this activity. A repeat count of
     * 0 means a held key fires once.
     */
    @Override // android.app.Activity, android.view.KeyEvent.Callback
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            } catch (Exception e) {
                Logger4.error("TVURecorderActivity", "onKeyDown: excepton occur, error = " + e.getMessage());
            }
            // The key is consumed even when starting home fails, so back never reaches super.
            return true;
        }

        // Volume keys are always consumed, even when audioRecorder is null.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (audioRecorder != null) {
                audioRecorder.adjustVolume(VoiceCallManager.audioStreamType, keyCode == KeyEvent.KEYCODE_VOLUME_UP);
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sticky events are removed at the end of the handler. The early returns skip that removal, so
     * those events stay sticky and are delivered again to the next registration.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onLocalParseMsg(LocalParseEventMsg msg) {
        switch (msg) {
            case LOCAL_PARSE_IP_STREAM_START:
                settings.cameraSourceActive = false;
                touchPanController.setCaptureMode(32);
                // Restart paths are checked in order: PiP, then PBP, then a plain restart. Only
                // the plain path stops the camera first. The IP stream flag is set before each
                // restart call.
                if (PictureInPictureManager.getInstance().isPipEnabled()) {
                    IpStreamState.getInstance().setActive(true);
                    restartCamera(1);
                } else if (PbpModeManager.getInstance().isActive()) {
                    IpStreamState.getInstance().setActive(true);
                    restartCamera(32);
                } else {
                    stopCamera();
                    IpStreamState.getInstance().setActive(true);
                    touchPanController.prepareRestart();
                    restartCamera();
                }
                getExternalSourceView().enableNetworkButton();
                getExternalSourceView().resetPlayButton();
                break;
            case LOCAL_PARSE_EVENT_CLOSE_PIP:
                if (PictureInPictureManager.getInstance().isPipEnabled()) {
                    getExternalSourceView().closePip();
                } else if (EffectManager.getInstance().isModuleEnabled("replace")) {
                    getExternalSourceView().closeReplace();
                } else if (EffectManager.getInstance().isModuleEnabled("blur")) {
                    getExternalSourceView().closeBlur();
                }
                break;
            case LOCAL_PARSE_STOP:
                // While a file change is in progress, the stop is ignored entirely.
                if (DeviceInfo2.getInstance().isChangingFile()) {
                    Logger4.error("TVURecorderActivity", "onLocalParseMsg: is changing file");
                    return;
                }
                Logger4.error("TVURecorderActivity", "onLocalParseMsg: LOCAl_PARSE_STOP");

                // The base format is sent back to the engine before any other step, including the
                // early return for an active coder.
                TVUEngine.getInstance().native_send_formatInput(BaseRecorderActivity.formatWidth,
                        BaseRecorderActivity.formatHeight, BaseRecorderActivity.formatFps);

                if (GlobalConstant.Coder.active) {
                    restoreCameraSource();
                    return;
                }

                getExternalSourceView().resetPlayButton();
                showLastFramePrompt(false);
                getExternalSourceView().setSourceSwitchEnabled(CameraController2.initialized);
                getExternalSourceView().setLocalPlayEnabled(CameraController2.initialized);
                getExternalSourceView().setPlaying(false);
                getExternalSourceView().setControlsVisible(true);

                // Continues only when liveState is below 5 and not 1, for example 0, 2, 3 or 4.
                // For 1 or anything 5 and above, it logs and skips the camera rework.
                if (!(settings.liveState < 5 && settings.liveState != 1)) {
                    Logger4.error("TVURecorderActivity", "LOCAL_PARSE_STOP: no need to invoke configure_change()");
                } else {
                    if (PbpModeManager.getInstance().getMode() != null
                            || PictureInPictureManager.getInstance().isPipEnabled()) {
                        // In PBP or PiP mode the camera restarts only when no IP stream is active
                        // and a source other than id 1 is selected.
                        if (!IpStreamState.getInstance().isActive()) {
                            SourceItem item = getExternalSourceView().getSelectedSource();
                            if (item != null && item.getId() != 1) {
                                settings.cameraSourceActive = true;
                                stopCamera();
                                touchPanController.prepareRestart();
                                restartCamera();
                            }
                        }
                    } else {
                        // With no effect enabled, the camera is stopped here and then falls
                        // through to applyEffect("replace") and the restart below. That also
                        // happens when some effect other than replace is enabled.
                        if (!EffectManager.getInstance().isAnyEnabled()) {
                            settings.cameraSourceActive = true;
                            stopCamera();
                            touchPanController.prepareRestart();
                        } else if (EffectManager.getInstance().isModuleEnabled("replace")) {
                            // With replace enabled, the handler returns right after the restart.
                            // The button reset, the DJI icon and the sticky removal are skipped.
                            if (CameraController2.initialized) {
                                restartCamera(256);
                                return;
                            }
                            restartCamera();
                            return;
                        }
                        touchPanController.applyEffect("replace");
                        restartCamera();
                    }
                    getExternalSourceView().resetPlayButton();
                    getExternalSourceView().enableNetworkButton();
                }
                // The switch icon is shown only for a connected device whose name matches exactly.
                if (djiSwitchIcon != null && DjiStatusManager.getInstance().isConnected()
                        && "OSMO MOBILE 2".equals(DjiStatusManager.getInstance().getDeviceName())) {
                    djiSwitchIcon.setVisibility(View.VISIBLE);
                }
                break;
            // A local parse start clears any active IP stream flag first.
            case LOCAl_PARSE_START:
                if (IpStreamState.getInstance().isActive()) {
                    IpStreamState.getInstance().setActive(false);
                }

                showLastFramePrompt(false);

                Logger4.error("TVURecorderActivity", "onLocalParseMsg: LOCAl_PARSE_START");
                getExternalSourceView().showSource(getExternalSourceView().getSelectedSource());
                settings.cameraSourceActive = false;
                touchPanController.stop();
                LocalParseManager.getInstance().toggleGroup();
                int restart_camera = 0;
                // Any enabled effect forces a camera restart. Blur effects are also reset before
                // it.
                if (EffectManager.getInstance().isAnyEnabled()) {
                    if (EffectManager.getInstance().isModuleEnabled("blur")) {
                        EffectManager.getInstance().resetAll();
                    }
                    restart_camera = 1;
                }
                // A pending device change is consumed once and skips the availability check.
                // Without one, an unavailable device forces the restart.
                if (!DeviceInfo2.getInstance().hasPendingChange()) {
                    if (!DeviceFlags.getInstance().isAvailable()) {
                        restart_camera = 1;
                    }
                } else {
                    DeviceInfo2.getInstance().clearPendingChange();
                }

                getExternalSourceView().getMainNameView().setText(getString(R.string.str_pbp_view_name));
                getExternalSourceView().getSubNameView().setText(getString(R.string.str_pbp_view_name));

                getExternalSourceView().setSourceSwitchEnabled(true);
                getExternalSourceView().setPlaying(true);
                getExternalSourceView().setControlsVisible(true);
                getExternalSourceView().setLocalPlayEnabled(true);
                hideMenuPanel();
                cameraIcon.setVisibility(View.GONE);
                if (bottomBarView != null) {
                    bottomBarView.setVisibility(View.GONE);
                }
                cameraMenuList.setExternalCameraEnable(true);
                getExternalSourceView().setExternalSourceEnabled(true);

                hideDebugViews();
                // The restart comes last, after the views and buttons are updated.
                if (restart_camera != 0) {
                    restartCamera(0);
                }
                break;
            case LOCAL_FILE_CHANGE_PICTURE: {
                showLastFramePrompt(false);
                getExternalSourceView().showSource(getExternalSourceView().getSelectedSource());
                cameraMenuList.setExternalCameraEnable(true);
                getExternalSourceView().setExternalSourceEnabled(true);
                break;
            }
            case LOCAL_PARSE_EVENT_ERROR_MSG:
                cameraMenuList.setExternalCameraEnable(true);
                touchPanController.stop();
                getExternalSourceView().setExternalSourceEnabled(true);
                getExternalSourceView().resetPlayButton();
                popMessageView.showText(msg.getMessage());
                break;
            case LOCAl_PARSE_DISABLE_SOURCE_BUTTON:
                cameraMenuList.setExternalCameraEnable(false);
                break;
            case EXTERNAl_THUMBNAIL_CREATED:
                getExternalSourceView().refreshThumbnails();
                break;
            case EXTERNAL_NO_UVC_DATA:
                // Same liveState rule as the stop case. Outside it the event is left sticky and
                // nothing changes.
                if (!(settings.liveState < 5 && settings.liveState != 1)) {
                    return;
                }
                touchPanController.stop();
                // A cached device id of "0" only shows the last-frame prompt. Any other id falls
                // back to the camera source.
                if ("0".equals(ChatSettingView.deviceIdCache)) {
                    showLastFramePrompt(true);
                } else {
                    settings.setSource(settings.cameraSource);
                    popMessageView.showMessage(R.string.str_uvc_no_signal);
                    getExternalSourceView().clearThumbnail();
                    // The pan controller stays paused while the replace effect is on.
                    if (!EffectManager.getInstance().isModuleEnabled("replace")) {
                        touchPanController.resume();
                    }
                    restoreCameraSource();
                }
                break;
            case LOCAL_PARSE_EVENT_BG_NATIVE_CAMERA:
                getExternalSourceView().onNativeCameraBackground();
                break;
            case LOCAL_START_COPY_PICTURE_RAW_DATA:
                // The replace effect is turned off 500 ms later on the encoder handler's thread,
                // not immediately.
                encoderHandler.postDelayed(()-> {
                    EffectManager.getInstance().setEnabled("replace", false);
                }, 500);
                break;
        }
        // Removes the handled event so later registrations do not receive it again.
        EventBusHelper.getInstance().getBus().removeStickyEvent(msg);
    }

    boolean hasPendingSwitch2 = false;

    /**
     * Only records the flag. The coordinates are logged for tracing.
     */
    @Override
    public void onLongPress(MotionEvent e) {
        Logger4.debug("TVURecorderActivity", "onLongPress: (x * y) = " + e.getX() + " * " + e.getY());
        hasPendingSwitch2 = true;
    }

    /**
     * Acts only when the focus rectangle is absent or detached and both events are non-null. The
     * framework can pass a null first event.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if ((audioHelper == null || rootLayout.indexOfChild(audioHelper) == -1)
                && e1 != null
                && e2 != null) {
            // Returns false in local-audio-only mode, so the fling is not consumed.
            if (AgoraManager.getInstance().isLocalAudioOnly()) {
                return false;
            }

            isPreviewing = true;
            // Only a downward drag of more than 100 px hides the dock. For example, y from 200 to
            // 350 (150) hides it, while 200 to 250 (50) or any upward drag shows it.
            if (e2.getY() - e1.getY() > 100.0f) {
                hideStatusView();
                hideDock();
                AnalyticsEventMapper.getInstance().onButtonClick("SwipeDownHideDock");
            } else {
                // The camera menu reopens when its saved state is nonzero or the menu flag is set.
                if (settings.cameraMenuState != 0 || isMenuVisible) {
                    showCameraMenu();
                }
                if (cameraIcon.getVisibility() == View.VISIBLE) {
                    showMenuPanel();
                }
                showPartyControls();
                AnalyticsEventMapper.getInstance().onButtonClick("SwipeUpShowDock");
            }
            return true;
        }
        return false;
    }

    /**
     * Dedicated looper thread. The handler is created only after Looper.prepare(), and only if
     * none exists yet. loop() blocks until the looper quits.
     */
    class LooperThread extends Thread {
        @Override
        public void run() {
            // -19 is close to the highest priority on the -20 to 19 scale, since lower values run
            // more urgently.
            android.os.Process.setThreadPriority(-19);
            Looper.prepare();
            Thread.currentThread().setName("Thread-LocalThread");
            if (getLocalHandler(OldRecorderActivity.this) == null) {
                setLocalHandler(OldRecorderActivity.this, new LooperHandler(Looper.myLooper()));
            }
            Looper.loop();
        }
    }
}
