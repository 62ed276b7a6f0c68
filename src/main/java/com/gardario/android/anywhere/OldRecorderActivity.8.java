package com.gardario.android.anywhere;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.annotation.RequiresApi;
import com.android.vcamera.internal.ActivityCallback;
import com.android.vcamera.internal.AppConfig;
import com.android.vcamera.internal.AudioLevel;
import com.android.vcamera.internal.AudioRecorder;
import com.android.vcamera.internal.AudioSourceBinder;
import com.android.vcamera.internal.CameraControlPanel;
import com.android.vcamera.internal.CameraController2;
import com.android.vcamera.internal.CaptureManager;
import com.android.vcamera.internal.DeviceFlags;
import com.android.vcamera.internal.EffectManager;
import com.android.vcamera.internal.FocusRectView;
import com.android.vcamera.internal.HdrCapabilityUtil;
import com.android.vcamera.internal.IfbAudioPlayer;
import com.android.vcamera.internal.LocalParseManager;
import com.android.vcamera.internal.LocationTracker;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.NativeCaptureGate;
import com.android.vcamera.internal.OpenGLFrameReader;
import com.android.vcamera.internal.PanelController;
import com.android.vcamera.internal.PictureDataHelper;
import com.android.vcamera.internal.PictureInPictureManager;
import com.android.vcamera.internal.PopupController;
import com.android.vcamera.internal.PreviewController;
import com.android.vcamera.internal.RecordConfig;
import com.android.vcamera.internal.RecorderCallback;
import com.android.vcamera.internal.RecorderStatus;
import com.android.vcamera.internal.RectangleView;
import com.android.vcamera.internal.SettingsHelper;
import com.android.vcamera.internal.StreamSettings;
import com.android.vcamera.internal.SyncControl;
import com.android.vcamera.internal.TvuMediaRecorder;
import com.android.vcamera.internal.VideoConfig;
import com.android.vcamera.internal.VideoPreProcessor;
import com.android.vcamera.internal.VideoRecorderBase;
import com.android.vcamera.internal.VideoRecorderFactory;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow;
import com.gardario.android.anywhere.component.AudioProgressBar;
import com.gardario.android.anywhere.component.CameraMenuList;
import com.gardario.android.anywhere.component.CameraScale;
import com.gardario.android.anywhere.component.DrawScaleLine;
import com.gardario.android.anywhere.oldviewholder.BottomMenuViewHolder;
import com.gardario.android.anywhere.oldviewholder.RightMenuViewHolder;
import com.gardario.android.anywhere.oldviewholder.TopViewViewHolder;
import com.gardario.android.anywhere.screenRecord.TVUScreenRecorderService;
import java.util.Formatter;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Recording screen that wires camera, audio, preview and gesture callbacks together. Camera, audio
 * and helper objects are created once in startMediaRecord and torn down in stopMediaRecord.
 */
public class OldRecorderActivity extends BaseRecorderActivity implements GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener, View.OnClickListener, RecorderStatus.Listener, ActivityCallback,
        PreviewController.Callback, RecorderCallback {
    private static final int MSG_47 = 47;
    private static final int MAX_RETRY_COUNT2 = 5;
    private static String NO_VALUE = "N/A";
    private static final int MSG_STOP_RECORD = 20;
    public static final int MSG_25 = 25;
    public static final int MSG_26 = 26;
    public static final int MSG_27 = 27;
    public static final int MSG_CODE_FORTY_FOUR = 44;
    private static final int MSG_28 = 28;
    private static final int MSG_29 = 29;
    private static final int DEFAULT_TIMEOUT = 30;
    private static final int MSG_32 = 32;
    private OldRecorderActivity recorderActivity;
    private ScheduledExecutorService scheduler;
    int cropLeft;
    int cropTop;
    int cropRight;
    int cropBottom;
    private ImageView leftImage;
    private ImageView cameraImageView;
    private RectangleView mFocusRectView;
    private AlertDialog alertDialog;
    private ImageView cameraSettingsImage;
    private View anchorView;
    private ProgressHost cropController;
    private ImageView cameraIconButton;
    private GestureDetector gestureDetector;
    private CountDownTimer joinTimeoutTimer;
    private CameraScale cameraScale;
    private DrawScaleLine scaleLine;
    private RelativeLayout cropRelativeLayout;
    private Button zoomButton;
    private View controlsView;
    private CameraControlPanel adjustController;
    StringBuilder mTimeBuilder;
    Formatter formatter;
    public View bottomBar;
    private PanelController panelController;
    public View djiStatusView;
    private PopupController popupController;
    private View mLeftView;
    private View bottomPanel;
    private View bottomBar2;
    private LocalParseManager mAudioController;
    private View contentView;
    private PictureDataHelper linkDialog;
    private CameraMenuList cameraMenuList;
    private BottomMenuViewHolder bottomMenu;
    private AudioSourceBinder audioController2;
    private RightMenuViewHolder mRightMenuHolder;
    private TopViewViewHolder topViewHolder;
    private View bottomBarView;
    private AudioProgressBar leftAudioProgressBar;
    private AudioProgressBar audioProgress;
    private RelativePopupWindow popupWindow2;
    private LooperThread looperThread;
    private Timer timer = null;
    private int mSecondsElapsed = 0;
    private IfbAudioPlayer audioConfig = null;
    private LocationTracker cameraSettings = null;
    private int currentHeight = 0;
    private int focusProgress = 0;
    private FocusRectView audioHelper = null;
    private CameraMessageHandler encoderHandler = null;
    private String currentUrl = null;
    private String currentFileName = null;
    private int mFocusFlashCount = 0;
    private boolean isMenuVisible = false;
    private SettingsHelper cameraEventHandler = null;
    private SettingsHelper cameraController = null;
    private boolean isLiveActive = false;
    private boolean mPreviewFlag = false;
    long lastSwitchTime = -1L;
    long elapsedMillis = 0L;
    long joinTimestamp = 0L;
    private int previewWidth = 320;
    private int previewHeight = 180;
    private long lastClickTime = 0L;
    private int mRetryCount = 0;

    /**
     * Flash timer for the focus indicator, ticking once per second. The counter is reset to 0 on
     * each focus tap. MSG_47 goes out on the tick that sees 3 and message 8 on the tick that sees
     * 6, about 3 s and 6 s after the tap. Because the counter keeps rising past 6, each message
     * fires once per tap.
     */
    public class ElapsedTimerTask2 extends TimerTask {
        @Override
        public void run() {
            if (mFocusFlashCount == 3) {
                handler.sendEmptyMessage(MSG_47);
            }
            if (mFocusFlashCount == 6) {
                handler.sendEmptyMessage(8);
            }
            setFocusFlashCount(OldRecorderActivity.this, mFocusFlashCount + 1);
        }
    }

    /**
     * Owns the looper that encoderHandler runs on, so messages sent to that handler are handled on
     * this thread.
     */
    class LooperThread extends Thread {
        @Override
        public void run() {
            // Priority applies to the calling thread, so it must be set here inside run() rather
            // than by the creator.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            Looper.prepare();
            Thread.currentThread().setName("Thread-LocalThread");
            // A handler is built only when the accessor returns null, and it is bound to this
            // thread's looper. Looper.loop() then blocks until the looper is quit in
            // stopLocalThread.
            if (getLocalHandler(OldRecorderActivity.this) == null) {
                setLocalHandler(OldRecorderActivity.this, new CameraMessageHandler(Looper.myLooper()));
            }
            Looper.loop();
        }
    }

    /**
     * Opens the camera path chosen by bits of sourceType, then creates the audio and video
     * recorders and helpers if they do not exist yet. The screenStateHelper lock is held
     * throughout. The finally block releases it even when a camera fails to open and the method
     * returns early.
     */
    private void startMediaRecord(int cameraIndex, boolean rotateMode, int sourceType) {
        screenStateHelper.acquire();
        try {
            VideoPreProcessor.lowFpsCount = 0;
            RecordConfig.InfoResult params = new RecordConfig.InfoResult();
            params.baseWidth = BASE_WIDTH;
            params.baseHeight = BASE_HEIGHT;
            // Outside the camera source, or before the guide has been shown, the output stays at
            // the base size. Otherwise it is 1080p, or 1440p on SM-G93 models once the explore
            // theme has been shown.
            if (!isCameraSourceActive() || !AppConfig.guideShown) {
                postMessage29();
                cropController.showProgress();
                params.width = BASE_WIDTH;
                params.height = BASE_HEIGHT;
            } else {
                if (AppConfig.exploreThemeShown && Build.MODEL.startsWith("SM-G93")) {
                    params.width = 2560;
                    params.height = 1440;
                } else {
                    params.width = 1920;
                    params.height = 1080;
                }
                postMessage28();
            }
            params.rotation = BASE_ROTATION;
            params.zoom = zoomValue;

            // Bit flags checked below: 0x20, 0x80, 0x100 and 1. When several are set, only the
            // first matching branch in the order below is used.
            boolean isPipModePBP = (sourceType & 0x20) == 32;
            boolean isPipModeN_TWO = (sourceType & 0x80) == 128;
            boolean isPipModePBP_N_TWO = (sourceType & 0x100) == 256;
            boolean isPipMode = (sourceType & 1) == 1;

            if (isPipMode) {
                Logger4.debug("TVURecorderActivity", "open camera isPipMode");
                // For this mode the preview size comes from DeviceFlags, with height passed before
                // width, not from params.
                if (!CameraController2.getInstance().openDriver(this, encoderHandler, cameraIndex, DeviceFlags.getInstance()
                        .getHeight(), DeviceFlags.getInstance().getWidth(), params.rotation, MSG_27, tvuGLSurfaceView)) {
                    return;
                }
                startAudio();
            } else if (isPipModeN_TWO) {
                Logger4.debug("TVURecorderActivity", "open camera isPipModeN_TWO");
                // Both cameras (ids 1 and 0) are opened with the DeviceFlags preview size and the
                // params output size. This branch does not call startAudio.
                if (!CameraController2.getInstance().openDualCameras(this, encoderHandler, 1, 0, DeviceFlags.getInstance().getHeight(), DeviceFlags.getInstance().getWidth(), params.width, params.height, params.rotation, MSG_27, MSG_CODE_FORTY_FOUR, tvuGLSurfaceView)) {
                    return;
                }
            } else if (isPipModePBP_N_TWO) {
                Logger4.debug("TVURecorderActivity", "open camera isPipModePBP_N_TWO");
                // Preview and output both use the params size here.
                if (CameraController2.getInstance().openDualCameras(this, encoderHandler, 1, 0, params.width, params.height, params.width, params.height, params.rotation, MSG_27, MSG_CODE_FORTY_FOUR, tvuGLSurfaceView)) {
                    startAudio();
                } else {
                    return;
                }
            } else if (isPipModePBP) {
                Logger4.debug("TVURecorderActivity", "open camera isPipModePBP");
                if (!CameraController2.getInstance().openDriver(this, encoderHandler, cameraIndex, params.width, params.height, params.rotation, MSG_27, tvuGLSurfaceView)) {
                    return;
                }
                startAudio();
            } else if (GlobalConstant.PRODUCER_MODE) {
                VideoConfig videoConfig = new VideoConfig();
                // REQUEST_IFRAME defaults to true, giving an interval of 1800. When it is false
                // the interval is 1.
                videoConfig.keyFrameInterval = iframePrefs.getBoolean("REQUEST_IFRAME", true) ? 1800 : 1;
                videoConfig.zoom = zoomValue;
                videoConfig.width = params.width;
                videoConfig.height = params.height;
                videoConfig.rotation = params.rotation;
                videoConfig.cameraId = cameraIndex;
                videoConfig.codecName = codecName;
                videoConfig.hdrEnabled = HdrCapabilityUtil.isHdrEnabled(codecName);
                AbstractMapProducer.start(producerTarget, videoConfig);
            } else if ((AppSettings.nativeCameraEnabled || EffectManager.getInstance().isAnyEnabled())
                    && !NativeCaptureGate.getInstance().isEnabled()) {
                Logger4.debug("TVURecorderActivity", "open camera native");
                // Returns only when the open fails on a device that is not a PDT device. On a PDT
                // device the method continues without the fallback resolution or startAudio.
                if (!CameraController2.getInstance().openDriver(this, encoderHandler, cameraIndex, params.width, params.height, params.rotation, MSG_27, tvuGLSurfaceView) && !ExternalCameraMonitor.getInstance().isPdtDevice()) {
                    return;
                }
                if (!ExternalCameraMonitor.getInstance().isPdtDevice()) {
                    fallbackToDefaultResolution();
                    startAudio();
                }
            }
            OpenGLFrameReader.getInstance().enable();
            if (!AppSettings.skipPreviewLayout) {
                applyPreviewLayout(params.width, params.height);
            }
            // The recorder survives restarts until stopMediaRecord clears it, so listeners and
            // sinks are attached only once. Stereo mode is read from prefs with a default of
            // false.
            if (audioRecorder == null) {
                Logger4.debug("TVURecorderActivity", "start TVUAudioRecorder");
                if (!AppSettings.monoAudio) {
                    audioRecorder = new AudioRecorder(recorderActivity, prefs.getBoolean(getString(R.string.str_key_stereo_mode_pref), false));
                    Logger4.debug("TVURecorderActivity", "start   stereo: " + prefs.getBoolean(getString(R.string.str_key_stereo_mode_pref), AppSettings.monoAudio));
                } else {
                    audioRecorder = new AudioRecorder(recorderActivity, false);
                    Logger4.debug("TVURecorderActivity", "start   stereo: false");
                }
                audioRecorder.startRecording();
                // 音量改变显示
                audioRecorder.setVolumeListener(new AudioLevel.VolumeListener() {
                    @Override
                    public void onVolumeChanged(int volume) {
                        leftAudioProgressBar.setProgressAnimated(volume);
                        audioProgress.setProgressAnimated(volume);
                    }
                });
                mAudioController.setAudioListener(audioRecorder);
                audioController2.attachSource(audioRecorder);
                com.gardario.android.anywhere.agora.AgoraManager.getInstance().setAudioSink(audioRecorder);
            }
            if (videoRecorder == null) {
                Logger4.debug("TVURecorderActivity", "start mVideoRecorder");
                // In producer mode the recorder is not started and no GL surface is bound. Frames
                // come from the producer started above.
                if (GlobalConstant.PRODUCER_MODE) {
                    videoRecorder = new VideoRecorderBase(params);
                    videoResourceManager.bindPreviewSurface(null, params.width, params.height);
                } else {
                    videoRecorder = VideoRecorderFactory.create(params);
                    videoRecorder.start();
                    videoResourceManager.bindPreviewSurface(tvuGLSurfaceView, params.width, params.height);
                }
                videoResourceManager.applyResolution(videoRecorder, params.width, params.height);
                // isLiveActive is set by stopMediaRecord during a camera switch while screen
                // capture runs. It forces one resize here and is then cleared.
                if (TVUScreenRecorderService.isCapturing() || isLiveActive) {
                    displaySurface.resize(params.width, params.height);
                    isLiveActive = false;
                }
                // Message 42 is sent only when the native camera is on, the external view is
                // visible and blur is off. Both base dimensions must also differ from 3840 and
                // 2160.
                if (AppSettings.nativeCameraEnabled && getExternalSourceView().isVisible() && !EffectManager.getInstance().isModuleEnabled("blur")
                        && BASE_WIDTH != 3840 && BASE_HEIGHT != 2160) {
                    encoderHandler.sendEmptyMessage(42);
                }
            }
            // The link dialog gets the base size, not the output size.
            linkDialog.setTargetSize(params.baseWidth, params.baseHeight);
            displaySurface.updateSize(params.width, params.height);
            // Like the location tracker below, this is created once and survives quick switches
            // and PiP stops.
            if (audioConfig == null) {
                audioConfig = new IfbAudioPlayer(recorderActivity);
                audioConfig.start4(rotateMode);
            }
            if (cameraSettings == null) {
                cameraSettings = new LocationTracker(this);
                cameraSettings.start();
            }
            cameraEventHandler.setWidth(params.width);
            cameraEventHandler.setHeight(params.height);
            postMessage21();
            if (cameraScale == null) {
                cameraScale = new CameraScale(this);
                cameraScale.setOnCameraZoomEventListener(this);
            }
            showCropRectAtCenter();
            sendResolutionToRemote();
            initViews();
        } finally {
            screenStateHelper.release();
        }
    }

    static String getCurrentUrl(OldRecorderActivity activity) {
        return activity.currentUrl;
    }

    static long getLastClickTime(OldRecorderActivity activity) {
        return activity.lastClickTime;
    }

    static void callUpdateStatus(OldRecorderActivity activity) {
        activity.updateStatus();
    }

    private void performCameraClick() {
        // When the overlay is attached to the root layout, the tap only hides it.
        if (rootLayout.indexOfChild(overlayView) != -1) {
            overlayView.hide();
            return;
        }
        if (cameraMenuList != null) {
            if (cameraMenuList.getCamera_imgview() != null) {
                cameraMenuList.getCamera_imgview().performClick();
            }
        }
    }

    /**
     * Cleared so a new timer can be created later.
     */
    private void cancelCountDownTimer() {
        if (null != this.joinTimeoutTimer) {
            joinTimeoutTimer.cancel();
            joinTimeoutTimer = null;
        }
    }

    static String getCurrentFileName(OldRecorderActivity activity) {
        return activity.currentFileName;
    }

    static PopupController getPopupController(OldRecorderActivity activity) {
        return activity.popupController;
    }

    static void callUpdateControls(OldRecorderActivity activity) {
        activity.updateControls();
    }

    private void scheduleCameraDataCheck() {
        Logger4.error("TVURecorderActivity", "scheduleCameraDataCheck: ");
        runOnUiThread(() -> performCameraClick());
    }

    /**
     * quitSafely lets messages already due run before the loop ends. join then waits for the
     * thread to exit. If the wait is interrupted, the thread and handler fields stay set and the
     * interrupt flag is restored.
     */
    private void stopLocalThread() {
        if (encoderHandler != null) {
            encoderHandler.getLooper().quitSafely();
        }
        try {
            if (null != looperThread) {
                looperThread.join();
                looperThread = null;
                encoderHandler = null;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        Logger4.debug("TVURecorderActivity", "wait MyLocalThread successfully");
    }

    static AudioProgressBar getLeftAudioProgressBar(OldRecorderActivity activity) {
        return activity.leftAudioProgressBar;
    }

    static PanelController getPanelController(OldRecorderActivity activity) {
        return activity.panelController;
    }

    static void callUpdateProgress(OldRecorderActivity activity, int value) {
        activity.updateProgress(value);
    }

    private void showFocusRect(Rect rect) {
        removeRectangleView();
        mFocusRectView = new RectangleView(this);
        // The crop values are offsets from the rect origin, and the rect's own right and bottom
        // are not used. Example: origin (100,50) with crops 10,20,210,140 gives
        // (110,70)-(310,190).
        mFocusRectView.setRectangle(new Rect(rect.left + cropLeft, rect.top + cropTop, rect.left + cropRight, rect.top + cropBottom));
        rootLayout.addView(mFocusRectView);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void setZoomLevel(int zoomLevel) {
        StreamSettings.getInstance().getCallbacks().applyZoomLevel(zoomLevel);
    }

    static AudioProgressBar getAudioProgress(OldRecorderActivity activity) {
        return activity.audioProgress;
    }

    static View getAnchorView(OldRecorderActivity activity) {
        return activity.anchorView;
    }

    static void callProcessIntent(OldRecorderActivity activity, Intent intent) {
        activity.processIntent(intent);
    }

    private void hideAlertView() {
        if (cropRelativeLayout != null && cropRelativeLayout.getVisibility() == View.VISIBLE) {
            cropRelativeLayout.setVisibility(View.GONE);
        }
    }

    private void releaseCameraResources() {
        StreamSettings.getInstance().getCallbacks().release();
    }

    static int getFocusFlashCount(OldRecorderActivity activity) {
        return activity.mFocusFlashCount;
    }

    static int getPreviewHeight(OldRecorderActivity activity) {
        return activity.previewHeight;
    }

    static void callRefreshLayout(OldRecorderActivity activity) {
        activity.refreshLayout();
    }

    private void clickCameraIfEnabled() {
        if (cameraMenuList != null && cameraMenuList.getCamera_imgview() != null && cameraMenuList.getCamera_imgview().isEnabled()) {
            cameraMenuList.getCamera_imgview().performClick();
        }
    }

    /**
     * Stop counterpart of startMediaRecord. Here bit 2, not 0x80, marks the dual-camera mode. Bit
     * 8 marks a camera switch, and bit 0x10 cancels the shortcut quick switch.
     */
    private void stopMediaRecord(boolean isShortcut, int sourceType) {
        boolean isPipMode = (sourceType & 1) == 1;
        boolean isPipModePBP = (sourceType & 0x20) == 32;

        boolean isPipModeN_TWO = (sourceType & 2) == 2;
        boolean cameraSwitching = (sourceType & 8) == 8;

        boolean quickSwitch = isShortcut && (sourceType & 0x10) != 16;
        Logger4.debug("TVURecorderActivity", "begin to stop media record: " + quickSwitch);
        if (screenStateHelper != null) {
            screenStateHelper.acquire();
        }
        try {
            OpenGLFrameReader.getInstance().disable();
            VideoPreProcessor.lowFpsCount = 0;
            // A file split is requested only for MP4 audio+video in record mode 1, when nothing is
            // switching, locked, paused, backgrounded, screen-captured or in PiP.
            if (AppSettings.recordMode == 1 && !TVUScreenRecorderService.isCapturing() && !AppSettings.screenLocked && !AppSettings.screenPaused && getString(R.string.recordtype_options_mp4_av).equalsIgnoreCase(recordTypeName) && !AppSettings.backgroundMode && !cameraSwitching && !AppSettings.cameraSwitching && !isPipMode && !isPipModePBP) {
                TvuMediaRecorder.getInstance().requestSplit();
            }
            if (cameraScale != null) {
                cameraScale = null;
            }

            if (isPipModeN_TWO) {
                SyncControl.Flags.stopRequested = true;
                if (videoResourceManager != null) {
                    videoResourceManager.startPool();
                }
            }
            // The camera is closed and scheduled tasks are cancelled before the video recorder is
            // stopped.
            CameraController2.getInstance().closeCamera();
            if (null != this.scheduler) {
                this.scheduler.shutdownNow();
                this.scheduler = null;
            }
            Logger4.debug("TVURecorderActivity", "begin to stop VideoRecorder");
            // The video recorder is torn down only on a camera switch or in producer mode.
            // Otherwise it is kept for the next start.
            if (cameraSwitching || AppSettings.cameraSwitching || GlobalConstant.PRODUCER_MODE) {
                if (GlobalConstant.PRODUCER_MODE && (cameraSwitching || AppSettings.cameraSwitching)) {
                    AbstractMapProducer.stop();
                }

                if (videoRecorder != null) {
                    CaptureManager.getInstance().release();
                    if (TVUScreenRecorderService.isCapturing()) {
                        // Makes the next startMediaRecord resize the display surface.
                        isLiveActive = true;
                        displaySurface.setRecordingActive(true);
                    }
                    videoRecorder.stop(quickSwitch);
                    videoRecorder = null;
                    if (videoResourceManager != null) {
                        videoResourceManager.stopRecordingPipeline();
                    }
                }
                AppSettings.cameraSwitching = false;
            }

            // PiP and quick-switch stops return here, leaving audio, the IFB player and location
            // tracking running. The finally block still releases the lock.
            if (isPipMode || PictureInPictureManager.getInstance().isPipEnabled() || isPipModePBP) {
                return;
            }

            if (quickSwitch) {
                Logger4.error("TVURecorderActivity", "no need close some threads if want to switch to other activity quickly!!!");
                return;
            }

            Logger4.debug("TVURecorderActivity", "begin to stop AudioRecorder");
            if (audioRecorder != null) {
                // The Agora sink is cleared before the recorder it points to is stopped and
                // dropped.
                com.gardario.android.anywhere.agora.AgoraManager.getInstance().setAudioSink(null);
                audioRecorder.stopRecording();
                audioRecorder.setVolumeListener(null);
                audioRecorder = null;
            }
            Logger4.debug("TVURecorderActivity", "begin to stop AudioPlayer");
            if (audioConfig != null) {
                audioConfig.stop(false);
                audioConfig = null;
            }
            Logger4.debug("TVURecorderActivity", "begin to stop gps");
            if (cameraSettings != null) {
                cameraSettings.stop();
                cameraSettings = null;
            }
            // Released but not set to null, so the same instance is reused.
            if (cameraController != null) {
                cameraController.release();
            }
        } finally {
            if (screenStateHelper != null) {
                screenStateHelper.release();
            }
        }
        Logger4.debug("TVURecorderActivity", "end to stop media record");
    }

    static AlertDialog getAlertDialog(OldRecorderActivity activity) {
        return activity.alertDialog;
    }

    static int getPreviewWidth(OldRecorderActivity activity) {
        return activity.previewWidth;
    }

    /**
     * NO_VALUE is static and mutable, so its value is shared by every instance. It starts as
     * "N/A".
     */
    static String getFileNameStatic() {
        return NO_VALUE;
    }

    private void toggleRecordPopup() {
        // The first press opens the panel. Later presses cycle through its types.
        if (adjustController != null && cameraSettingsImage.isEnabled()) {
            if (!adjustController.isPanelVisible()) {
                adjustController.show();
            } else {
                adjustController.switchToNextType();
            }
        }
    }

    /**
     * Hours are not wrapped, and below one hour the hour field is written as 00. Example: 3725
     * gives 01:02:05, 125 gives 00:02:05, and 90000 gives 25:00:00.
     */
    private String formatTime(int seconds) {
        int second = seconds % 60;
        int minute = seconds / 60 % 60;
        int hour = seconds / 3600;
        if (mTimeBuilder == null) {
            mTimeBuilder = new StringBuilder();
            formatter = new Formatter(mTimeBuilder, Locale.getDefault());
        }
        // The formatter appends to mTimeBuilder, so the builder must be emptied before each use.
        mTimeBuilder.setLength(0);
        if (hour > 0) {
            return formatter.format("%02d:%02d:%02d", hour, minute, second).toString();
        } else {
            return formatter.format("%02d:%02d:%02d", 0, minute, second).toString();
        }
    }

    static int getSecondsElapsed(OldRecorderActivity activity) {
        return activity.mSecondsElapsed;
    }

    static int getRetryCount(OldRecorderActivity activity) {
        return activity.mRetryCount;
    }

    static void setFileNameStatic(String fileNameStatic) {
        NO_VALUE = fileNameStatic;
    }

    private void hideMenuPanel() {
        if (bottomBar != null && bottomBar.getVisibility() == View.VISIBLE) {
            bottomBar.setVisibility(View.GONE);
            djiStatusView.setVisibility(View.GONE);
            // Layout mode 0 also hides the status view.
            if (AppSettings.layoutMode == 0) hideStatusView();
        }
    }

    private void applyFocusArea(Rect rect) {
        // If the lock is not obtained within the 2000 wait, the tap is ignored.
        if (screenStateHelper.tryAcquire(2000)) {
            try {
                Rect afRect = computeFocusRect(rect);
                // Camera2 and producer mode take the raw view rect. Only the other path uses the
                // converted rect. Both paths still run computeFocusRect for its indicator and
                // timer side effects.
                Rect meteringArea = CameraController2.getInstance().isCamera2() || GlobalConstant.PRODUCER_MODE ? rect : afRect;
                CameraController2.getInstance().applyMeteringArea(meteringArea, screenStateHelper);
            } finally {
                screenStateHelper.release();
            }
        }
    }

    static Button getZoomButton(OldRecorderActivity activity) {
        return activity.zoomButton;
    }

    static RelativePopupWindow getPopupWindow(OldRecorderActivity activity) {
        return activity.popupWindow2;
    }

    /**
     * Maps view pixels onto -1000..1000 on each axis. Example: on a 1000 px wide container, x=250
     * gives 250*2000/1000-1000 = -500, and the centre gives 0. Multiplying before dividing keeps
     * integer precision. A container with zero width or height would divide by zero.
     */
    private Rect computeFocusRect(Rect rect) {
        Rect afRect = new Rect();
        afRect.set(rect.left * 2000 / getPreviewContainer().getWidth() - 1000, rect.top * 2000 / getPreviewContainer().getHeight() - 1000, rect.right * 2000 / getPreviewContainer().getWidth() - 1000, rect.bottom * 2000 / getPreviewContainer().getHeight() - 1000);
        int x = rect.left;
        int y = rect.top;
        mFocusFlashCount = 0;
        // The timer is created once. Later taps only reset the counter.
        if (timer == null) {
            timer = new Timer("Timer-focus_flash_timer");
            timer.schedule(new ElapsedTimerTask2(), 0L, 1000L);
        }

        // The indicator is removed before being added again, because addView rejects a view that
        // already has a parent.
        rootLayout.removeView(audioHelper);
        audioHelper.setFocusPosition(x, y);
        rootLayout.addView(audioHelper);
        return afRect;
    }

    private void showMenuPanel() {
        // The menu is shown only while isMenuVisible is set.
        if (bottomBar != null && bottomBar.getVisibility() != View.VISIBLE && isMenuVisible) {
            bottomBar.setVisibility(View.VISIBLE);
            djiStatusView.setVisibility(View.VISIBLE);
            showCameraMenu();
        }
    }
}
