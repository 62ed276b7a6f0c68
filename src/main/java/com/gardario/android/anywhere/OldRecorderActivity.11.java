package com.gardario.android.anywhere;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.android.vcamera.internal.ActivityCallback;
import com.android.vcamera.internal.GalleryEvent;
import com.android.vcamera.internal.CameraController2;
import com.android.vcamera.internal.PbpModeManager;
import com.android.vcamera.internal.EventBusHelper;
import com.android.vcamera.internal.UvcCameraManager;
import com.android.vcamera.internal.LoginCache;
import com.android.vcamera.internal.PictureInPictureManager;
import com.android.vcamera.internal.DensityUtils;
import com.android.vcamera.internal.RvfPreviewView;
import com.android.vcamera.internal.ResolutionPreferences;
import com.android.vcamera.internal.PartyLineJoinDialog;
import com.android.vcamera.internal.MediaMindStoryContract;
import com.android.vcamera.internal.OsmoManager;
import com.android.vcamera.internal.ChatSettingView;
import com.android.vcamera.internal.CameraControlPanel;
import com.android.vcamera.internal.ViewCallback2;
import com.android.vcamera.internal.AdjustEvent;
import com.android.vcamera.internal.IfbAudioPlayer;
import com.android.vcamera.internal.CameraSettingsDialog;
import com.android.vcamera.internal.DeviceInfo2;
import com.android.vcamera.internal.ConnectionState;
import com.android.vcamera.internal.AnalyticsEventMapper;
import com.android.vcamera.internal.DjiStatusManager;
import com.android.vcamera.internal.MethodAnnotation3;
import com.android.vcamera.internal.Logger4;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow;
import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.camera.CameraEvent;
import com.gardario.android.anywhere.component.CameraMenuList;
import com.gardario.android.anywhere.component.CameraScale;
import com.gardario.android.anywhere.component.DrawScaleLine;
import com.gardario.android.anywhere.component.NtpHelper;
import com.gardario.android.anywhere.localparse.LocalParseEventMsg;

import java.util.Arrays;
import java.util.Formatter;
import java.util.Timer;
import java.util.TimerTask;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OldRecorderActivity extends BaseRecorderActivity implements GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener, View.OnClickListener, MediaMindStoryContract.Presenter, ViewCallback2,
        RvfPreviewView.VfbContainerChangeListener, ActivityCallback {
    private static final int MAX_RETRY_COUNT2 = 5;

    private static final int ACTION_SIGN_IN = 33;

    private TextView statusText;
    private TextView zoomText;
    private ImageView aesIndicatorView;

    private ImageView leftImage;
    private ImageView cameraIcon;

    private float previewScale;
    private float pinchScale;
    private float scaleBaseDistance;

    private GestureDetector gestureDetector;
    private CameraScale cameraScale;
    private DrawScaleLine scaleLine;

    private View cameraControlPanel;
    private View anchorView;

    private CameraControlPanel adjustController;
    Formatter formatter;

    public View bottomBar;

    private PartyLineJoinDialog audioProgressController;

    private View bottomBarView;

    private ChatSettingView cameraSettings2;

    private CameraMenuList cameraMenuList;
    private TextView hintText;

    private TextView statusText2;

    private RelativePopupWindow popupWindow2;

    private TextView accountText;

    private TextView bottomInfoText2;

    private Timer timer = null;
    private int elapsedSeconds = 0;

    private IfbAudioPlayer audioConfig = null;
    private CameraSettingsDialog cameraSettings = null;

    private int currentHeight = 0;
    private int currentFps = 0;
    private int focusProgress = 0;

    private LooperHandler encoderHandler = null;

    private boolean isLiveActive = false;

    public class ElapsedTimerTask extends TimerTask {
        private int elapsedSeconds = 0;

        @Override
        public void run() {
            // This counter shadows the activity's elapsedSeconds. It is incremented before
            // sending, so the first message carries 1. This runs on the Timer thread and only
            // posts to handler.
            elapsedSeconds++;
            Message msg = Message.obtain();
            msg.what = 7;
            msg.arg1 = elapsedSeconds;
            handler.sendMessage(msg);
        }
    }

    public class TickTask extends TimerTask {
        private int tickCount = 0;

        @Override
        public void run() {
            Message msg = Message.obtain();
            msg.what = 1;
            // Sent before incrementing, so the first tick carries 0, unlike ElapsedTimerTask. Each
            // task instance counts from its own zero.
            msg.arg1 = tickCount;
            tickCount++;
            handler.sendMessage(msg);
        }
    }

    class LooperThread extends Thread {
        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            // Looper.prepare must come before the handler is built, because Looper.myLooper()
            // returns null on a thread without a prepared looper.
            Looper.prepare();
            Thread.currentThread().setName("Thread-LocalThread");
            // A handler is installed only if none exists. A second thread would still loop but
            // would not be bound. loop() blocks until the looper quits.
            if (getLocalHandler(OldRecorderActivity.this) == null) {
                setLocalHandler(OldRecorderActivity.this, new LooperHandler(Looper.myLooper()));
            }
            Looper.loop();
        }
    }

    @Override
    protected void startScreenRecord() {
        if (!isLiveActive) {
            // While live nothing here changes. A configure change is sent on start only when
            // screen capture is the source, and on stop only when it is not and the encoder is
            // ready. Agora is notified in either state.
            if (GlobalConstant.screenCaptureSource) {
                sendConfigureChange();
            }
            MessageToaster
                    .showToast(R.string.str_screen_record_start);
            cameraMenuList.getScreenRecordImageview().setImageResource(R.drawable.ic_screen_record_green);
            if (partylineView != null) {
                partylineView.getIvScreenShareControl().setImageResource(R.drawable.ic_screen_record_green);
            }
        }

        if (AgoraManager.getInstance().isInChannel()) {
            AgoraManager.getInstance().onScreenRecordStarted();
        }
    }

    public void showFocusItemLostToast() {
        MessageToaster
                .showToast(R.string.focus_item_lost);
    }

    @Override
    protected void stopScreenRecord() {
        if (!isLiveActive) {
            if (!GlobalConstant.screenCaptureSource) {
                // Flags 0 are checked here, the same value restartEncoder receives when called
                // without extra flags.
                if (isEncoderReady(0)) {
                    sendConfigureChange();
                }
            }
            MessageToaster
                    .showToast(R.string.str_screen_record_stop);
            cameraMenuList.getScreenRecordImageview().setImageResource(R.drawable.ic_screen_record);
            if (partylineView != null) {
                partylineView.getIvScreenShareControl().setImageResource(R.drawable.ic_screen_record);
            }
        }

        if (AgoraManager.getInstance().isInChannel()) {
            AgoraManager.getInstance().onScreenRecordStopped();
        }
    }

    @Override
    protected void onLoginChanged() {
        super.onLoginChanged();
        // Losing the login reopens sign-in, and regaining it replaces the push fragment.
        if (!LoginCache.isLoggedIn()) {
            openSignIn();
        } else {
            replacePushStreamFragment();
        }
    }

    public boolean isFrontCameraActive() {
        // Index 1 counts as front only while the camera source is active.
        return AppSettings.cameraSourceActive && ChatSettingView.getCurrent_camera_index() == 1;
    }

    public boolean isCameraSourceActive() {
        return AppSettings.cameraSourceActive;
    }

    @Override
    public void onError(String msg) {
        MessageToaster.showMessage(msg);
    }

    public void positionPopupInLandscape() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The 3 dp are converted to pixels and applied as a negative offset. Nothing is shown
            // in portrait.
            int xOffset = DensityUtils.dipToPx(this, 3.0f);
            popupWindow2.showOnAnchor(anchorView, 1, 0, 0, -xOffset, true);
        }
    }

    @Override
    public void onRefresh() {
        refreshPreviewState();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While the panel is visible, any touch outside its on-screen bounds dismisses it and is
        // consumed, so views underneath never see that event. Raw coordinates are used because the
        // rect comes from getLocationOnScreen.
        if (adjustController.isPanelVisible()) {
            int[] location = new int[2];
            cameraControlPanel.getLocationOnScreen(location);
            Rect panelRect = new Rect(location[0], location[1], location[0] + cameraControlPanel.getWidth(),
                    location[1] + cameraControlPanel.getHeight());
            int touchX = (int) event.getRawX();
            int touchY = (int) event.getRawY();
            Logger4.debug("TVURecorderActivity", "dispatchTouchEvent: " + panelRect.toShortString() + " , " + touchX + " x " + touchY);
            if (!panelRect.contains(touchX, touchY)) {
                adjustController.dismissPanel();
                return true;
            }
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public void restoreBrightness() {
        sendViewMessage(getPreviewView(), PREVIEW_WIDTH, PREVIEW_HEIGHT);
        AppSettings.setScreenBrightness(this, -255.0f);
    }

    @Override
    public void onConnectionState(ConnectionState state) {
        super.onConnectionState(state);
        // A null state is ignored. State 1 is logged as connected.
        if (state != null) {
            appendLogLine("HandheldEvent: onDeviceConnectionStateUpdate: connect = "
                    + (state.getState() == 1));
        }
    }

    @MethodAnnotation3
    public void getMessage(GalleryEvent message) {
        // matches() requires the whole action to equal this literal. The spelling must stay as is
        // to match senders.
        if (message.getAction().matches("add_gallary")) {
            AppSettings.addGalleryFile(message.getPayload());
        }
    }

    @Override
    protected void updateLiveStatus(int tallyStatus) {
        Logger4.debug("TVURecorderActivity", "changeLiveStatus: tallyStatus = " + tallyStatus);
        int statusText = 0;
        int backgroundResource = 0;
        int textColor = R.color.white;

        switch (tallyStatus) {
            case 1:
                backgroundResource = R.drawable.tally_preview_bg;
                statusText = R.string.str_top_panel_pvm;
                break;
            case 2:
                statusText = R.string.str_top_panel_pgm;
                backgroundResource = R.drawable.live_status_bg;
                break;
            default:
                backgroundResource = R.drawable.live_status_bg;
                // The default branch reads the global AppSettings.tallyStatus, not the argument.
                // Only a global value of 1 shows live with white text. Otherwise standby shows
                // once an NTP offset exists, and NTP syncing shows before that.
                if (AppSettings.tallyStatus != 1) {
                    backgroundResource = R.drawable.live_info_bg_standby;
                }
                if (AppSettings.tallyStatus == 1) {
                    statusText = R.string.live_status_live;
                } else if (NtpHelper.hasNtpOffset()) {
                    statusText = R.string.live_status_standby;
                } else {
                    statusText = R.string.live_status_ntp_syncing;
                }
                if (AppSettings.tallyStatus != 1) {
                    textColor = R.color.light_grey_2;
                }
                break;
        }

        statusText2.setBackgroundResource(backgroundResource);
        statusText2.setText(statusText);
        statusText2.setTextColor(getResources().getColor(textColor));

        if (partylineView != null) {
            // The party line view mirrors the same background and text so both indicators agree.
            partylineView.setLiveStatus(backgroundResource, statusText, true);
        }
    }

    @Override
    public void restartEncoder(int flags) {
        Logger4.debug("TVURecorderActivity", "Restart encoder");
        // The flag is cleared in finally, so an exception from release, start or record calls
        // cannot leave it stuck at true.
        AppSettings.encoderRestarting = true;

        try {
            // The old encoder is released before deciding to start or stop. Recording is then
            // stopped and restarted on the same currentMediaId with the same flags.
            releaseEncoder();

            if (isEncoderReady(flags)) {
                startEncoder();
            } else {
                stopEncoder();
            }

            stopMediaRecord(true, flags);
            startMediaRecord(currentMediaId, true, flags);
        } finally {
            AppSettings.encoderRestarting = false;
        }
    }

    @Override
    public void switchToNextSource() {
        refreshCameraIcons();
        if (!AppSettings.cameraSourceActive && !((GlobalConstant.ModeLock) null).switching) {
            if (DeviceInfo2.getInstance().isRunning()) {
                DeviceInfo2.getInstance().stop();
            } else {
                sendConfigureChange();
            }
            AppSettings.cameraSourceActive = true;
            AppSettings.sourceSwitched = true;
            getExternalSourceView().setCameraEnabled(CameraController2.initialized);
            getExternalSourceView().setSourceVisible(CameraController2.initialized);
            getExternalSourceView().setLiveEnabled(false);
            getExternalSourceView().setPreviewReady(true);
            if (DjiStatusManager.getInstance().isConnected()) {
                showPartyControls();
                cameraIcon.setVisibility(View.GONE);
                if (bottomBarView != null) {
                    bottomBarView.setVisibility(View.GONE);
                }
            } else if (UvcCameraManager.getInstance().isConnected()) {
                AppSettings.uvcSourceActive = false;
                touchController.reset();
            }
            touchController.setSource(0);
            MessageToaster
                    .showToast(R.string.str_switch_to_camera);
        } else {
            // Source 4 stays in effect unless a DJI device is present, which sets 2. With DJI
            // connected but no current device, only the Osmo toggle runs.
            int source = 4;
            if (DjiStatusManager.getInstance().isConnected()) {
                if (DjiStatusManager.getInstance().getCurrentDevice() == null) {
                    toggleOsmoCamera();
                } else {
                    AppSettings.cameraSourceActive = false;
                    AppSettings.osmoSourceActive = true;
                    AppSettings.sourceChanging = true;
                    sendConfigureChange();
                    MessageToaster
                            .showToast(R.string.str_switch_to_osmo);
                    source = 2;
                }
                AnalyticsEventMapper.getInstance().onButtonClick("ExtSourceSwitchToDJI");
            } else if (UvcCameraManager.getInstance().isConnected()) {
                if (UvcCameraManager.getInstance().getFrameListener() == null) {
                    switchCameraSource();
                } else {
                    AppSettings.cameraSourceActive = false;
                    AppSettings.uvcSourceActive = true;
                    AppSettings.sourceChanging = true;
                    sendConfigureChange();
                    // After 2 s the last-frame prompt appears if the touch controller is still
                    // disabled, meaning the UVC source has not taken over.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!touchController.enabled) {
                                showLastFramePrompt(true);
                            }
                        }
                    }, 2000L);
                }
                AnalyticsEventMapper.getInstance().onButtonClick("ExtSourceSwitchToUVC");
            }

            ((GlobalConstant.ModeLock) null).switching = false;
            getExternalSourceView().setSourceVisible(true);
            getExternalSourceView().setCameraEnabled(true);
            getExternalSourceView().setLiveEnabled(false);
            getExternalSourceView().setPreviewReady(true);

            touchController.setSource(source);

            // Flag 1 is sent for picture-in-picture, and 32 only when PiP is off and a PbP mode is
            // set, so the extra layout is rebuilt for the new source.
            if (PictureInPictureManager.getInstance().isPipEnabled()) {
                sendConfigureChange(1);
            } else if (PbpModeManager.getInstance().getMode() != null) {
                sendConfigureChange(32);
            }
        }

        getExternalSourceView().refreshState();
    }

    @Override
    public void stopCurrentSource() {
        // Checked in this order: a running device, then DJI, then UVC. Only the first match is
        // stopped, but the Osmo flag below is cleared in every case.
        if (DeviceInfo2.getInstance().isRunning()) {
            DeviceInfo2.getInstance().stop();
            getExternalSourceView().refreshState();
        } else if (DjiStatusManager.getInstance().isConnected()) {
            showPartyControls();
            cameraIcon.setVisibility(View.GONE);
            if (bottomBarView != null) {
                bottomBarView.setVisibility(View.GONE);
            }
            getExternalSourceView().refreshState();
        } else if (UvcCameraManager.getInstance().isConnected()) {
            AppSettings.uvcSourceActive = false;
            touchController.reset();
            getExternalSourceView().refreshState();
        } else {
            getExternalSourceView().refreshState();
        }

        if (OsmoManager.getInstance().isActive()) {
            OsmoManager.getInstance().setActive(false);
        }
    }

    @Override
    protected void refreshUi() {
        super.refreshUi();

        if (LoginCache.isLoggedIn()) {
            accountText.setText(R.string.sign_out);
        } else {
            accountText.setText(R.string.sign_in);
        }
        restoreLayout();
        updateDebugViews();

        // The indicator follows the stored preference, defaulting to hidden when it is unset.
        if (preferences.getBoolean(getString(R.string.str_key_aes_encryption_pref), false)) {
            aesIndicatorView.setVisibility(View.VISIBLE);
        } else {
            aesIndicatorView.setVisibility(View.GONE);
        }

        cameraSettings2.updateTvuccVisibility();
    }

    @Override
    public void sendConfigureChange(Integer... flags) {
        Logger4.info("TVURecorderActivity", "configure_change: flags = " + Arrays.toString(flags), true);

        Message msg = Message.obtain();

        int addedFlags = 0;
        // Flags are ORed together, so duplicates are harmless and (1, 32) gives 33. No arguments
        // gives 0. A null element throws NullPointerException when it is unboxed.
        for (Integer flag : flags) {
            addedFlags |= flag;
        }

        msg.what = 9;
        msg.arg1 = addedFlags;
        // Reconfiguration goes to encoderHandler, not the UI handler. Every caller depends on it
        // being set before the first call.
        encoderHandler.sendMessage(msg);
    }

    @Override
    public void sendViewMessage(View view, int width, int height) {
        Message msg = Message.obtain();
        msg.what = 19;
        msg.obj = view;
        msg.arg1 = width;
        msg.arg2 = height;
        // This goes to the UI handler as message 19, carrying the view in obj and the size in arg1
        // and arg2.
        handler.sendMessage(msg);
    }

    @Override
    protected void onLiveStateChanged(boolean isLive) {
        // Agora is switched before super runs, so its audio mode follows the live state first.
        AgoraManager.getInstance().setLocalAudioOnly(isLive);
        super.onLiveStateChanged(isLive);
        if (isLive) {
            adjustController.dismissPanel();
            getExternalSourceView().dismiss();
            resetCameraPanels();
            updateScreenLayout();
            // smallScreen is taken from the preview's width at this moment, after
            // updateScreenLayout has been requested.
            AppSettings.smallScreen = getPreviewView().getWidth() < AppSettings.screenWidthThreshold;
            applyPreviewLayout(BaseRecorderActivity.PREVIEW_WIDTH, BaseRecorderActivity.PREVIEW_HEIGHT);
        } else {
            restoreLayout();
            restoreControls();
        }

        if (partylineView != null) {
            partylineView.setLiveMode(isLive);
        }
    }

    @Override
    protected void sendStreamEvent(boolean isLive, int flags) {
        Message msg = Message.obtain();
        // Live state travels boxed in obj, and flags in arg1, on message 41 to the encoder thread.
        msg.obj = isLive;
        msg.arg1 = flags;
        msg.what = 41;
        encoderHandler.sendMessage(msg);
    }

    @Override
    protected void setSnapshotAvailable(boolean isAvailable) {
        cameraMenuList.setSnapShotEnabled(isAvailable);
    }

    @Override
    protected void sendRecordEvent(boolean isRecording, int flags) {
        Message msg = Message.obtain();
        // Same layout as the stream event, but on message 30.
        msg.obj = isRecording;
        msg.arg1 = flags;
        msg.what = 30;
        encoderHandler.sendMessage(msg);
    }

    @Override
    public void onEmpty() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdjustProgressMessage(AdjustEvent adjustMessage) {
        // Switching on a null enum throws NullPointerException, so untyped events are dropped
        // here.
        if (adjustMessage.getType() == null) {
            return;
        }
        switch (adjustMessage.getType()) {
            case MESSAGE_TYPE_ADJUST_ZOOM: {
                adjustController.setZoomListener(adjustMessage);
                break;
            }
            case MESSAGE_TYPE_ADJUST_EXPOSURE: {
                adjustController.addZoomListener(adjustMessage);
                break;
            }
            case MESSAGE_TYPE_CONTROL_AUTO_MODE: {
                adjustController.onPaused();
                break;
            }
            case MESSAGE_TYPE_ADJUST_MIC: {
                if (partylineView != null) {
                    // A value of 0 is passed as true.
                    partylineView.controlLocalAudioStatus(adjustMessage.getValue() == 0);
                }
                break;
            }
            case MESSAGE_TYPE_ADJUST_FOCUS: {
                adjustController.removeZoomListener(adjustMessage);
                break;
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ScreenStateHelper.refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraMsg(CameraEvent event) {
        if (event == CameraEvent.OPEN_CAMERA_FAILED) {
            MessageToaster.showMessage("Open Camera Failed!");
            if (PictureInPictureManager.getInstance().isPipEnabled()) {
                if (EventBusHelper.getInstance().getBus() != null) {
                    EventBusHelper.getInstance().getBus().post(LocalParseEventMsg.LOCAL_PARSE_EVENT_CLOSE_PIP);
                }
            }

        } else if (event == CameraEvent.PREPARE_CAMERA_FAILED) {
            Logger4.error("TVURecorderActivity", "camera: PREPARE_CAMERA_FAILED");
            if (PictureInPictureManager.getInstance().isPipEnabled()) {
                if (EventBusHelper.getInstance().getBus() != null) {
                    EventBusHelper.getInstance().getBus().post(LocalParseEventMsg.LOCAL_PARSE_EVENT_CLOSE_PIP);
                }
            } else if (!HdmiDeviceHelper.getInstance().isDeviceSupported()) {
                try {
                    // The first field of the event content is a bit mask of the resolutions the camera supports
                    String[] resolutions = event.getContent().split(",");
                    // split always yields at least one element, so empty content makes parseInt
                    // throw NumberFormatException, which is caught below and changes nothing.
                    int resolutions1 = Integer.parseInt(resolutions[0]);
                    String resolution = "";
                    String fourthResolution = getResources().getString(R.string.sixth_resolution);
                    String thirdResolution = getResources().getString(R.string.fourth_resolution);
                    String secondResolution = getResources().getString(R.string.thrid_resolution);
                    String firstResolution = getResources().getString(R.string.fifth_resolution);

                    // Bit 8 lets the fourth level drop to the third, bit 4 lets the third drop to
                    // the second, and bit 16 lets the second drop to the first. When a bit is
                    // clear the search falls to the next check down. With mask 16 and the fourth
                    // level current, bits 8 and 4 are clear, so the choice lands on the first
                    // level.
                    boolean fourthResolutionSupport = ((resolutions1 & 8) != 0);
                    boolean thirdResolutionSupport = ((resolutions1 & 4) != 0);
                    boolean secondResolutionSupport = ((resolutions1 & 16) != 0);
                    String currentResolution = ResolutionPreferences.getInstance().getResolution();
                    // Step down from the current resolution to the next lower one that is supported
                    if (resolutions1 != 0 && !firstResolution.equals(currentResolution)) {
                        if (secondResolution.equals(currentResolution)) {
                            resolution = secondResolutionSupport ? firstResolution : "";
                        } else if (thirdResolution.equals(currentResolution)) {
                            if (thirdResolutionSupport) {
                                resolution = secondResolution;
                            } else {
                                resolution = secondResolutionSupport ? firstResolution : "";
                            }
                        } else if (fourthResolution.equals(currentResolution)) {
                            if (fourthResolutionSupport) {
                                resolution = thirdResolution;
                            } else {
                                if (thirdResolutionSupport) {
                                    resolution = secondResolution;
                                } else {
                                    resolution = secondResolutionSupport ? firstResolution : "";
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(resolution)) {
                            ResolutionPreferences.getInstance().setResolution(resolution);
                            Logger4.error("TVURecorderActivity", "camera: final resolution: " + resolution);
                            // The new preference only takes effect through this reconfigure
                            // message. Without it the camera stays on the failing resolution.
                            sendConfigureChange();
                        } else {
                            MessageToaster.showMessage("no support resolution found");
                        }
                    } else {
                        MessageToaster.showMessage("no support resolution found");
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } else if (event == CameraEvent.RESOLUTION_CHANGED) {
            Logger4.debug("TVURecorderActivity", "camera: RESOLUTION_CHANGED " + event.getContent());
            // PiP takes precedence over PbP. Neither active sends flag 0, which is the same as a
            // plain reconfigure.
            int flag = PictureInPictureManager.getInstance().isPipEnabled() ? 1
                    : (PbpModeManager.getInstance().getMode() != null ? 32 : 0);
            sendConfigureChange(flag);
        } else if (event == CameraEvent.SONY_CAMERA_AVAILABLE) {
            Logger4.debug("TVURecorderActivity", "camera: SONY_CAMERA_AVAILABLE " + event.getContent());
            int flag = PictureInPictureManager.getInstance().isPipEnabled() ? 1
                    : (PbpModeManager.getInstance().getMode() != null ? 32 : 0);
            sendConfigureChange(flag);

        }
    }
}
