package com.gardario.android.anywhere;

import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.android.vcamera.internal.ActivityCallback;
import com.android.vcamera.internal.AppState2;
import com.android.vcamera.internal.PreviewStats;
import com.android.vcamera.internal.UvcCameraManager;
import com.android.vcamera.internal.PictureInPictureManager;
import com.android.vcamera.internal.CameraParameterHelper;
import com.android.vcamera.internal.OpenGLFrameReader;
import com.android.vcamera.internal.RvfPreviewView;
import com.android.vcamera.internal.ActivityHelper;
import com.android.vcamera.internal.RvfSurfaceView;
import com.android.vcamera.internal.RvfManager;
import com.android.vcamera.internal.PartyLineJoinDialog;
import com.android.vcamera.internal.MediaMindStoryContract;
import com.android.vcamera.internal.AppConfig;
import com.android.vcamera.internal.ViewCallback2;
import com.android.vcamera.internal.IfbAudioPlayer;
import com.android.vcamera.internal.GpsTracker;
import com.android.vcamera.internal.MediaThreadManager;
import com.android.vcamera.internal.PlayerStatus;
import com.android.vcamera.internal.SettingsHelper;
import com.android.vcamera.internal.DjiStatusManager;
import com.android.vcamera.internal.CaptureManager;
import com.android.vcamera.internal.TvuMediaRecorder;
import com.android.vcamera.internal.Logger3;
import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.component.AudioProgressBar;
import com.gardario.android.anywhere.component.CameraScale;
import com.gardario.android.anywhere.mainview.MainViewControlPanel;
import com.gardario.android.anywhere.screenRecord.TVUScreenRecorderService;
import java.util.Formatter;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;

public class RecorderActivity extends BaseRecorderActivity implements
        GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, View.OnClickListener,
        MediaMindStoryContract.Presenter, ViewCallback2, RvfPreviewView.VfbContainerChangeListener, ActivityCallback {

    private static String naText = "N/A";
    private boolean isPreviewReady = false;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ActivityHelper cameraController2;
    private boolean isLiveInProgress = false;
    private int displayMode = 0;

    private static final int MSG_LIVE_STARTED = 7;
    private static final long CHECK_INTERVAL_MS = 20L;
    private CameraParameterHelper cameraParameterHelper;
    private RvfSurfaceView cameraController;
    private RvfPreviewView engineController;
    private static final int DEFAULT_TIMEOUT_SECONDS = 5;
    public View bottomBar;
    private Timer refreshTimer = null;
    private TextView batteryText;
    private int lastWidth = 0;
    private ImageView djiStatusIcon;
    private boolean tvuAudioConnected = false;
    private IfbAudioPlayer audioMixerHelper = null;
    private AudioProgressBar audioProgressBar;
    private AudioProgressBar audioProgressBarRight;
    private GpsTracker audioSink = null;
    private int pendingState = 0;
    private CameraMessageHandler uiHandler = null;
    private View cropView;
    private boolean autoPanEnabled = false;
    private String cameraFpsCache = null;
    private String lastMessage = null;
    private boolean flashOn = false;
    private boolean isDjiConnected = false;
    private boolean focusLocked = false;
    private CameraScale cameraScale;
    private SettingsHelper audioMixer = null;
    private PopupWindow popupWindow3;
    public static final int MSG_RESET = 26;
    public static final int MSG_RESTART = 27;
    private View hideView;
    private static final int FLAG_NO_VIDEO = 32;
    private View cameraParameterView;
    private View bottomControls2;
    private MainViewControlPanel mainViewController;
    private LinearLayout bottomBar2;
    private boolean autoHideEnabled = true;
    StringBuilder timeBuilder;
    Formatter timeFormatter;
    private ImageView djiWarningView;
    private PartyLineJoinDialog linkController;
    private ShakeDetector gestureHelper;
    int displayRotation;
    int displayWidth;
    int displayHeight;

    private ScheduledExecutorService scheduler;

    private static final int MSG_SWITCH_CAMERA2 = 42;
    private static final int MSG_ZOOM_CHANGED = 41;
    private static final int MODE_FORTY_THREE = 43;
    public static final int MODE_FORTY_FIVE = 45;
    public static final int CAMERA_DATA_CODE = 46;

    private AutoPanManager.AutoPanListener tapListener = new AutoPanManager.AutoPanListener() {
        @Override
        public void onTargetMoved(Point point) {
            forwardCropRect(RecorderActivity.this, point.x, point.y);
        }
    };

    /**
     * The counter is per instance, so each new TickTask starts again at 0. Every run posts what=1
     * with the count in arg1.
     */
    public class TickTask extends TimerTask {
        private int i = 0;

        @Override
        public void run() {
            Message message = Message.obtain();
            message.what = 1;
            message.arg1 = i;
            i++;
            handler.sendMessage(message);
        }
    }

    private void stopRecording(boolean keepActivity, int flags) {
        Logger3.debug("TVURecorderActivity", "begin to stop media record");
        // Bits of flags: 1 stops everything, 2 stops the player, 8 stops the encoder, 32 means no
        // video. Bit 16 works the other way: when keepActivity is true and bit 16 is clear,
        // stopAudioMixer is set and the audio, GPS and mixer threads below are left running.
        boolean stopAll = (flags & 1) == 1;
        boolean noVideo = (flags & FLAG_NO_VIDEO) == FLAG_NO_VIDEO;
        boolean stopPlayer = (flags & 2) == 2;
        boolean stopEncoder = (flags & 8) == 8;
        boolean stopAudioMixer = keepActivity && (flags & 16) != 16;

        // The lock is released in the finally block, so it is freed even on the early returns
        // inside the try.
        if (screenStateHelper != null) {
            screenStateHelper.lock();
        }

        try {
            OpenGLFrameReader.getInstance().disable();
            PreviewStats.lowFpsCount = 0;

            // A split is only requested when recording MP4 A/V in record mode 1 with no source
            // switch, screen capture, UVC camera or full stop pending. Any of those ends the file
            // instead of splitting it.
            if (AppSettings.recordMode == 1 && !TVUScreenRecorderService.isCapturing() && !AppSettings.switchedToCamera
                    && !AppSettings.switchedToExternal && getString(R.string.recordtype_options_mp4_av).equalsIgnoreCase(recordType)
                    && !AppSettings.uvcActive && !stopEncoder && !AppSettings.switchingSource && !stopAll && !noVideo) {
                TvuMediaRecorder.getInstance().requestSplit();
            }

            if (cameraScale != null) {
                cameraScale = null;
            }

            if (stopPlayer) {
                PlayerStatus.current.stopRequested = true;
                if (videoResourceManager != null) {
                    videoResourceManager.startPool();
                }
            }

            AppState2.getInstance().closeCamera();

            // shutdownNow interrupts running tasks. The field is nulled so a later stop does not
            // shut it down twice.
            if (scheduler != null) {
                scheduler.shutdownNow();
                scheduler = null;
            }

            Logger3.debug("TVURecorderActivity", "begin to stop VideoRecorder");
            // The encoder is only torn down when stopping it, switching source, or in native
            // capture mode. Otherwise mediaRecorder survives the call.
            if (stopEncoder || AppSettings.switchingSource || GlobalConstant.nativeCaptureMode) {
                if (GlobalConstant.nativeCaptureMode && (stopEncoder || AppSettings.switchingSource)) {
                    AbstractMapProducer.release();
                }
                if (mediaRecorder != null) {
                    CaptureManager.getInstance().release();
                    // Screen capture is paused, and isLiveInProgress set, before the recorder
                    // stops, so capture does not keep feeding a stopped recorder.
                    if (TVUScreenRecorderService.isCapturing()) {
                        isLiveInProgress = true;
                        ScreenRecordController.setPaused(true);
                    }

                    mediaRecorder.stop(stopAudioMixer);
                    mediaRecorder = null;
                    if (videoResourceManager != null) {
                        videoResourceManager.stopRecordingPipeline();
                    }
                }
                // Cleared here because this block is what consumes a pending source switch.
                AppSettings.switchingSource = false;
            }

            // Full stop, picture-in-picture and no-video all return before the audio player, mixer
            // and GPS are released.
            if (stopAll || PictureInPictureManager.getInstance().isPipEnabled() || noVideo) {
                return;
            } else if (stopAudioMixer) {
                Logger3.error("TVURecorderActivity", "no need close some threads if want to switch to other activity quickly!!!");
                return;
            }

            Logger3.debug("TVURecorderActivity", "begin to stop AudioRecorder");
            // The player is detached from AgoraManager before release so no audio is pushed into a
            // released player.
            if (audioPlayer != null) {
                AgoraManager.getInstance().setAudioSink(null);
                audioPlayer.release();
                audioPlayer.setListener(null);
                audioPlayer = null;
            }

            Logger3.debug("TVURecorderActivity", "begin to stop AudioPlayer");
            if (audioMixerHelper != null) {
                audioMixerHelper.stop(false);
                audioMixerHelper = null;
            }

            Logger3.debug("TVURecorderActivity", "begin to stop gps");
            if (audioSink != null) {
                audioSink.stop();
                audioSink = null;
            }

            if (audioMixer != null) {
                audioMixer.stop();
            }
        } finally {
            if (screenStateHelper != null) {
                screenStateHelper.unlock();
            }
        }

        Logger3.debug("TVURecorderActivity", "end to stop media record");
    }

    static CameraMessageHandler getUiHandler(RecorderActivity activity) {
        return activity.uiHandler;
    }

    /**
     * Writes cameraFpsCache, the field getRecordPath reads.
     */
    static void setRecordPath(RecorderActivity activity, String recordPath) {
        activity.cameraFpsCache = recordPath;
    }

    private void replaceRecording() {
        if (AppSettings.rvfActive) {
            RvfManager.getInstance().stopRvf();
        }

        if (AppSettings.objectTracking) {
            cameraController2.toggleObjectTracking();
        }

        videoResourceManager.stopBackgroundProcess("replace");

        if (PictureInPictureManager.getInstance().isPipEnabled()) {
            getExternalSourceView().release();
        }

        if (!AppSettings.usingNativeCamera) {
            stopEncoder();
        }
    }

    /**
     * Both branches pad hours to two digits. For example, 125 gives "00:02:05" and 3725 gives
     * "01:02:05". Hours do not wrap: 90000 gives "25:00:00".
     */
    private String formatElapsedTime(int seconds) {
        int secs = seconds % 60;
        int mins = (seconds / 60) % 60;
        int hours = seconds / 3600;

        if (timeBuilder == null) {
            timeBuilder = new StringBuilder();
            timeFormatter = new Formatter(timeBuilder, Locale.getDefault());
        }

        // The Formatter appends to the shared builder, so it must be emptied before each call.
        timeBuilder.setLength(0);
        if (hours > 0) {
            return timeFormatter.format("%02d:%02d:%02d", hours, mins, secs).toString();
        } else {
            return timeFormatter.format("%02d:%02d:%02d", 0, mins, secs).toString();
        }
    }

    static String getRecordPath(RecorderActivity activity) {
        return activity.cameraFpsCache;
    }

    /**
     * Writes lastMessage, the field getOutputPath reads.
     */
    static void setOutputPath(RecorderActivity activity, String outputPath) {
        activity.lastMessage = outputPath;
    }

    private void toggleSettingsPopup() {
        // The AutoPanManager is created only once, and only after the preview is ready. Its
        // listener forwards each target point to forwardCropRect.
        if (isPreviewReady) {
            if (autoPanManager == null) {
                autoPanManager = new AutoPanManager(this);
                autoPanManager.bindView(cropView);
                autoPanManager.setListener(tapListener);
                autoPanManager.startAutoPan();
            }
        } else {
            hidePopupWindow();
        }
    }

    private void registerStatusReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.TVU_R_STATUS");
        intentFilter.addAction("android.intent.action.BITRATE_UPDATE");
        intentFilter.addAction("android.intent.action.TVU_FRESH_G_GALLARY");
        intentFilter.addAction("android.intent.action.TVU_T_WARNING");
        intentFilter.addAction("android.intent.action.TVU_T_NAME");
        intentFilter.addAction("android.net.wifi.p2p.STATE_CHANGED");
        intentFilter.addAction("android.net.wifi.p2p.PEERS_CHANGED");
        intentFilter.addAction("android.net.wifi.p2p.CONNECTION_STATE_CHANGE");
        intentFilter.addAction("android.net.wifi.p2p.THIS_DEVICE_CHANGED");
        intentFilter.addAction("android.intent.action.TVU_DISCOV_PEERS");
        intentFilter.addAction("TVU_RESET_P2P_SERVICE");
        intentFilter.addAction("r_send_message_action");
        intentFilter.addAction("r_send_message_from_native");
        intentFilter.addAction("key_dji_sdk_connection_change");
        intentFilter.addAction("SHOW_THUMBNAIL_ACTION");
        intentFilter.addAction("unsupported_dji_model");
        intentFilter.addAction("DELAY_RESTART_APP");
        intentFilter.addAction("KEY_UVCCAMERA_CONNECT_CHANGE");
        intentFilter.addAction("WARNING_ENCODER_SLOW");
        intentFilter.addAction("encoder_request_iframe");
        intentFilter.addAction("disconnect_tvu_voice");
        intentFilter.addAction("decline_ifb");
        intentFilter.addAction("android.intent.action.BATTERY_CHANGED");
        intentFilter.addAction("key_dji_info_change");
        intentFilter.addAction("dji_mode_status_changed");
        intentFilter.addAction("key_scale_reach_the_critical");
        intentFilter.addAction("android.intent.action.SCREEN_ON");
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        intentFilter.addAction("android.intent.action.ENTER_LOW_PERFORMANCE");
        intentFilter.addAction("KEY_UVCCAMERA_CHANGE_RESOLUTION");
        intentFilter.addAction("key_dji_video_size_changed");
        intentFilter.addAction("android.intent.action.HDMIIN_PLUGGED");
        intentFilter.addAction("verify_hostname_action");

        // The flags overload is used only from API 26 up. Older versions fall back to the
        // two-argument call.
        if (Build.VERSION.SDK_INT >= 26) {
            // 4 is Context.RECEIVER_NOT_EXPORTED
            registerReceiver(recorderReceiver, intentFilter, 4);
        } else {
            registerReceiver(recorderReceiver, intentFilter);
        }
        // Set after registration so teardown knows an unregister is needed.
        receiverRegistered = true;
    }

    private void updatePreviewCrop(Rect previewRect) {
        // If the lock is not obtained within the 2000 timeout, this metering update is dropped
        // rather than queued.
        if (screenStateHelper.tryLock(2000)) {
            try {
                Rect focusArea = computeFocusArea(previewRect);
                // With Camera2 or native capture the raw preview rect is used. Otherwise the
                // computed focus area is used.
                Rect targetArea = AppState2.getInstance().isCamera2() || GlobalConstant.nativeCaptureMode ? previewRect : focusArea;
                AppState2.getInstance().applyMeteringArea(targetArea, screenStateHelper);
            } finally {
                screenStateHelper.unlock();
            }
        }
    }

    static String getOutputPath(RecorderActivity activity) {
        return activity.lastMessage;
    }

    /**
     * Writes displayMode.
     */
    static void setElapsedSeconds(RecorderActivity activity, int elapsedSeconds) {
        activity.displayMode = elapsedSeconds;
    }

    private void handleStatusAction(final String action) {
        switch (action) {
            case "key_dji_sdk_connection_change":
                // While the guide is shown, external devices are refused and nothing is posted.
                if (AppConfig.guideShown) {
                    MessageToaster.showMessage(R.string.str_not_support_external_device_tip);
                    return;
                }
                if (DjiStatusManager.getInstance().isConnected()) {
                    if (MediaThreadManager.getInstance().isRunning()) {
                        MediaThreadManager.getInstance().stop();
                    }
                } else {
                    hideHintIcon();
                    hideBottomBar();
                }
                break;
            case "KEY_UVCCAMERA_CONNECT_CHANGE":
                if (AppConfig.guideShown) {
                    MessageToaster.showMessage(R.string.str_not_support_external_device_tip);
                    return;
                }
                break;
        }

        // A delay of 0 still defers the work until after the current message on the handler's
        // thread. The connection state is therefore read again inside run().
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if ("key_dji_sdk_connection_change".equals(action)) {
                    Logger3.error("TVURecorderActivity", "run: dji is connect = " + DjiStatusManager.getInstance().isConnected()
                            + "--produce name = " + DjiStatusManager.getInstance().getProductName());
                    if (isObjectTrackingEnabled(RecorderActivity.this)) {
                        resetCameraState(RecorderActivity.this);
                        Logger3.debug("TVURecorderActivity", "DJI connection changed: ");
                    } else {
                        getDjiWarningView(RecorderActivity.this).setVisibility(View.VISIBLE);
                        getDjiWarningView(RecorderActivity.this).setImageResource(R.drawable.ic_bottom_control_object_tracking_bg_normal);
                    }
                } else if ("KEY_UVCCAMERA_CONNECT_CHANGE".equals(action)) {
                    restartCamera(RecorderActivity.this);
                    Logger3.debug("TVURecorderActivity", "UVCCamera device connect changed");
                }
            }
        }, 0L);
    }

    private void updateStatusBarHeight(boolean visible) {
        int height = visible ? getResources().getDimensionPixelSize(R.dimen.top_status_rotation_room) : 0;
        // The height is only set when it changes, which avoids a relayout on every call.
        if (bottomBar2.getMinimumHeight() != height) {
            bottomBar2.setMinimumHeight(height);
        }
    }

    private void toggleExternalSource() {
        AppSettings.switchingSource = true;
        // && binds tighter than ||, so the camera branch runs when DJI is disconnected, or when
        // neither the native camera nor the media thread is active.
        if (!AppSettings.usingNativeCamera && !MediaThreadManager.getInstance().isRunning()
                || !DjiStatusManager.getInstance().isConnected()) {
            GlobalConstant.useCameraSource = true;
            GlobalConstant.useDjiSource = false;
            djiStatusIcon.setVisibility(View.GONE);
            hideExposureControls();
            isDjiConnected = false;
            if (bottomBar != null && bottomBar.getVisibility() == View.VISIBLE) {
                hideBottomBar();
            }

            getExternalSourceView().setCameraButtonEnabled(true);
            getExternalSourceView().setSwitchButtonEnabled(true);

            // If the media thread is running, the switch is abandoned with the flag cleared. The
            // stream start/stop and refreshState below are skipped.
            if (MediaThreadManager.getInstance().isRunning()) {
                AppSettings.switchingSource = false;
                return;
            }

            if (!AppSettings.usingNativeCamera) {
                MessageToaster.showMessage(R.string.str_switch_to_camera);
            }
            stopObjectTracking();
            AppSettings.usingNativeCamera = true;
            AppSettings.switchedToCamera = true;
            djiWarningView.setVisibility(View.GONE);
            applyFlags();
            if (PictureInPictureManager.getInstance().isPipEnabled()) {
                videoResourceManager.onPipSourceChanged();
            }
            getExternalSourceView().setZoomEnabled(AppState2.initialized);
            getExternalSourceView().setZoomBarVisible(AppState2.initialized);
        } else {
            // The media thread is stopped before DJI becomes the source, so the two do not run
            // together.
            if (MediaThreadManager.getInstance().isRunning()) {
                MediaThreadManager.getInstance().stop();
            }
            GlobalConstant.useDjiSource = true;
            GlobalConstant.useCameraSource = false;
            AppSettings.djiActive = true;
            AppSettings.switchedToExternal = true;
            AppSettings.usingNativeCamera = false;
            getExternalSourceView().setZoomEnabled(true);
            getExternalSourceView().setCameraButtonEnabled(false);
            getExternalSourceView().setSwitchButtonEnabled(true);
            MessageToaster.showText(String.format(getString(R.string.str_connected_osmo_platform),
                    DjiStatusManager.getInstance().getProductName()));
            isDjiConnected = DjiStatusManager.getInstance().isConnected();
            if (isDjiConnected) {
                showBottomBar();
                DjiStatusManager.getInstance().syncState();
            }
            djiStatusIcon.setVisibility(View.VISIBLE);
            hideExposureControls();
        }

        // The DJI stream runs only when the native camera is off and no media thread is running.
        // Every other state stops it.
        if (!AppSettings.usingNativeCamera && !MediaThreadManager.getInstance().isRunning()) {
            DjiStatusManager.getInstance().attachResourceManager(videoResourceManager);
            DjiStatusManager.getInstance().startStream();
        } else {
            DjiStatusManager.getInstance().stopStream();
        }
        getExternalSourceView().refreshState();
    }

    static AudioProgressBar getLeftAudioBar(RecorderActivity activity) {
        return activity.audioProgressBar;
    }

    /**
     * Writes focusLocked.
     */
    static void setPausedFlag(RecorderActivity activity, boolean paused) {
        activity.focusLocked = paused;
    }

    private void enlargeGlSurfacePreview() {
        Logger3.debug("TVURecorderActivity", "enlargeGlSurfacePreview: ");
        View view = getPreviewView();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        // -1 is MATCH_PARENT, so the preview fills its parent.
        params.width = -1;
        params.height = -1;
        layoutPreviewView(view, BaseRecorderActivity.previewWidth, BaseRecorderActivity.previewHeight);
        if (view == glSurfaceView) {
            glSurfaceView.setInterceptor(false);
            glSurfaceView.setVisibility(View.VISIBLE);
            // Z order is reset so the enlarged surface no longer draws above other views.
            glSurfaceView.setZOrderOnTop(false);
            glSurfaceView.setZOrderMediaOverlay(false);
        } else if (view == textureView) {
            textureView.setInterceptor(false);
        }
        // Once enlarged, the preview no longer reacts to clicks.
        view.setOnClickListener(null);
    }

    private void setUploadInfoEnabled() {
        // apply() writes asynchronously, so a reader right after this call may still see the old
        // value in storage.
        getSharedPreferences("flashlight_control", MODE_PRIVATE)
                .edit()
                .putInt("upload_info_switch", 1)
                .apply();
    }

    private void switchCameraSource() {
        AppSettings.switchingSource = true;
        // Resetting to 0 means the next switch is not measured against an earlier one.
        GlobalConstant.lastSourceSwitchTime = 0L;

        // A connected UVC camera takes priority. Otherwise the activity falls back to the native
        // camera.
        if (UvcCameraManager.getInstance().isConnected()) {
            if (MediaThreadManager.getInstance().isRunning()) {
                MediaThreadManager.getInstance().stop();
            }
            AppSettings.usingNativeCamera = false;
            AppSettings.uvcActive = true;
            AppSettings.switchedToExternal = true;
            showLastFramePrompt(false);
            getExternalSourceView().setZoomEnabled(true);
            getExternalSourceView().setCameraButtonEnabled(false);
            getExternalSourceView().setSwitchButtonEnabled(true);
            UvcCameraManager.getInstance().attachResourceManager(videoResourceManager);
            applyFlags(16);
        } else {
            getExternalSourceView().setCameraButtonEnabled(true);
            getExternalSourceView().setSwitchButtonEnabled(true);
            // The external source is released before the running-thread check, so it is freed even
            // when the switch is abandoned.
            videoResourceManager.releaseExternalSource();
            if (MediaThreadManager.getInstance().isRunning()) {
                AppSettings.switchingSource = false;
                return;
            }
            AppSettings.usingNativeCamera = true;
            AppSettings.uvcActive = false;
            AppSettings.switchedToCamera = true;
            getExternalSourceView().setZoomEnabled(AppState2.initialized);
            getExternalSourceView().setZoomBarVisible(AppState2.initialized);
            videoResourceManager.restoreCameraSource();
            getExternalSourceView().resetZoom();
            MessageToaster.showMessage(R.string.str_switch_to_camera);
            applyFlags(16);
            Logger3.debug("USBMonitor", "Switching to native camera");
        }
        getExternalSourceView().refreshState();
        if (mainViewController != null) {
            // The mic follows the UVC state: it is muted while the UVC camera is the source.
            mainViewController.setMicMuted(AppSettings.uvcActive);
        }
    }

    static AudioProgressBar getRightAudioBar(RecorderActivity activity) {
        return activity.audioProgressBarRight;
    }

    static void setFlashOn(RecorderActivity activity, boolean flashOn) {
        activity.flashOn = flashOn;
    }

    private void enlargeRvfPreview() {
        Logger3.debug("TVURecorderActivity", "enlargeRvfPreview: ");
        // The layout params belong to engineController, but the sizing uses cameraController with
        // the RVF stream dimensions.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) engineController.getLayoutParams();
        params.width = -1;
        params.height = -1;
        params.gravity = Gravity.CENTER;
        layoutPreviewView(cameraController, RvfManager.getInstance().getWidth(), RvfManager.getInstance().getHeight());
        engineController.setRvfSurfaceViewClickListener(false);
    }

    private void resetCameraScale() {
        AppState2.getInstance().resetScale();
        // The scale after reset is read first, then reapplied once the offset is zeroed. This way
        // the scale takes effect without the old offset before the crop is recentred.
        float currentScale = AppState2.getInstance().getScale();
        gestureHelper.reset();
        AppState2.getInstance().setScaleOffset(0.0f);
        AppState2.getInstance().setScale(currentScale);
        centerCropRect();
    }

    /**
     * Returns cameraParameterHelper.
     */
    static CameraParameterHelper getGpuHelper(RecorderActivity activity) {
        return activity.cameraParameterHelper;
    }

    /**
     * Writes autoHideEnabled.
     */
    static void setPreviewRotated(RecorderActivity activity, boolean autoHideEnabled) {
        activity.autoHideEnabled = autoHideEnabled;
    }
}
