package com.gardario.android.anywhere;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.android.vcamera.internal.ActivityCallback;
import com.android.vcamera.internal.AudioLevel;
import com.android.vcamera.internal.AudioMixer;
import com.android.vcamera.internal.AudioRecorder;
import com.android.vcamera.internal.CameraControlBar;
import com.android.vcamera.internal.CameraController;
import com.android.vcamera.internal.CropSettings;
import com.android.vcamera.internal.DeviceInfo2;
import com.android.vcamera.internal.DisplayInfo;
import com.android.vcamera.internal.EffectManager;
import com.android.vcamera.internal.EventLogger;
import com.android.vcamera.internal.ExternalCaptureManager;
import com.android.vcamera.internal.ExternalVideoInfo;
import com.android.vcamera.internal.FeatureFlags;
import com.android.vcamera.internal.FocusRectView;
import com.android.vcamera.internal.HdrCapabilityUtil;
import com.android.vcamera.internal.IfbAudioPlayer;
import com.android.vcamera.internal.IpParseReceiver;
import com.android.vcamera.internal.LocalParseManager;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.MediaMindStoryContract;
import com.android.vcamera.internal.OpenGLFrameReader;
import com.android.vcamera.internal.PartyLineJoinDialog;
import com.android.vcamera.internal.PictureDataHelper;
import com.android.vcamera.internal.PictureInPictureManager;
import com.android.vcamera.internal.RectangleView;
import com.android.vcamera.internal.ResolutionHolder;
import com.android.vcamera.internal.RvfPreviewView;
import com.android.vcamera.internal.ScanToolbarController;
import com.android.vcamera.internal.ScteInfoDialog;
import com.android.vcamera.internal.UpdatePanel;
import com.android.vcamera.internal.VideoConfig;
import com.android.vcamera.internal.VideoCropper;
import com.android.vcamera.internal.VideoDecoderView;
import com.android.vcamera.internal.VideoPreProcessor;
import com.android.vcamera.internal.VideoRecorder;
import com.android.vcamera.internal.VideoRecorderBase;
import com.android.vcamera.internal.VideoRecorderFactory;
import com.android.vcamera.internal.ViewCallback2;
import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.component.CameraScale;
import com.gardario.android.anywhere.component.DrawScaleLine;
import com.gardario.android.anywhere.mainview.MainViewControlPanel;
import com.gardario.android.anywhere.overlay.OverlaySourceDialog;
import com.gardario.android.anywhere.screenRecord.TVUScreenRecorderService;
import java.util.Timer;
import java.util.TimerTask;

public class RecorderActivity extends BaseRecorderActivity implements GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener, View.OnClickListener, MediaMindStoryContract.Presenter,
        ViewCallback2, RvfPreviewView.Callback, ActivityCallback {
    private static String naText = "N/A";
    private static final int MAX_RETRY_COUNT = 5;
    private static final int MESSAGE_ERROR = 22;
    private static final int MESSAGE_CODE_29 = 29;
    private static final int MESSAGE_CODE_30 = 30;
    private static final int MESSAGE_CODE_32 = 32;
    private static final int LAYOUT_MODE_34 = 34;
    private static final int LAYOUT_MODE_35 = 35;
    private static final int MESSAGE_CODE_36 = 36;
    private static final int MESSAGE_VOIP_STOP = 37;
    private static final int MESSAGE_CODE_38 = 38;
    private static final int MESSAGE_STATUS_UPDATE = 39;
    private static final int MESSAGE_CODE_40 = 40;
    private static final int MODE_FORTY_THREE = 43;
    private static final long CHECK_INTERVAL_MS = 20L;
    /**
     * Static, so it is shared by every instance. It is written from the timer thread and from the
     * UI thread.
     */
    public static int cameraIndexState = 0;
    public View bottomBar;
    private PopupWindow popupWindow;
    private CountDownTimer countDownTimer;
    private LocalThread localThread;
    private RelativeLayout hintLayout;
    private RecorderActivity mySelf;
    private RvfPreviewView rvfPreviewView;
    private PartyLineJoinDialog linkController;
    private PictureInPictureManager pipManager;
    private UpdatePanel updatePanel;
    private GestureDetector gestureDetector;
    private RectangleView cropRectView;
    private LocalParseManager nativeParseReceiver;
    private CameraScale cameraScale;
    private PictureDataHelper hostController;
    private CropController cropController;
    private IpParseReceiver ipParseReceiver;
    private DrawScaleLine drawScaleLine;
    private VideoDecoderView decoderView;
    private ConstraintLayout constraintLayout;
    private CameraControlBar controlBar;
    private OverlaySourceDialog overlaySourceDialog;
    private ScteInfoDialog scteInfoDialog;
    private View tipsView;
    private View tipsBackgroundView;
    int cropLeft;
    private ImageView backIcon;
    private MainViewControlPanel mainViewController;
    int cropTop;
    int cropRight;
    int cropBottom;
    private ImageView cameraButton;
    private ImageView flashIcon;
    private ImageView leftTallyImage;
    private ScanToolbarController scanToolbar;
    private ImageView previewImage;
    private TextView bitrateText;
    private ImageView liveButton;
    private TextView fpsText;
    private TextView tallyText;
    private TextView resolutionText;
    private TextView recordTimeText;
    private Timer myTimer = null;
    private Timer checkRListTimer = null;
    private Timer recordingTimer = null;
    private Timer focusFlashTimer = null;
    private int displayMode = 0;
    private IfbAudioPlayer ifbAudioPlayer = null;
    private AudioMixer audioMixer = null;
    private FocusRectView focusRectView = null;
    private CameraHandler cameraHandler = null;
    private boolean cropPending = false;
    private boolean autoPanEnabled = false;
    private boolean bottomBarAllowed = false;
    private ResolutionHolder resolutionHolder = null;
    private ResolutionHolder secondResolutionHolder = null;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Reschedules itself every 20 ms until isPreviewUpdating is cleared. stopPreviewUpdate also
     * removes any copy that is already queued.
     */
    private final Runnable previewUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            if (!RecorderActivity.isPreviewUpdateRunning(RecorderActivity.this)) {
                return;
            }
            RecorderActivity.updatePreviewFrame(RecorderActivity.this);
            RecorderActivity.getMainHandler(RecorderActivity.this).postDelayed(this, CHECK_INTERVAL_MS);
        }
    };
    private final Runnable stopPreviewRunnable = new Runnable() {
        @Override
        public void run() {
            RecorderActivity.this.stopFramePreview();
        }
    };
    private boolean isPreviewUpdating = false;
    private boolean previewMode = false;
    private boolean pendingScreenCaptureRestart = false;
    long lastClickTime = -1L;
    long lastActionTime = 0L;
    boolean isLongPressing = false;
    private int rvfWidth = 320;
    private int rvfHeight = 180;
    private long lastActionTime2 = 0L;
    private int lastWidth = 0;

    public class RecordingTickTask extends TimerTask {
        private int count = 0;

        /**
         * The count is incremented before sending, so the first tick carries arg1 = 1.
         */
        @Override
        public void run() {
            count++;
            Message message = Message.obtain();
            message.what = 7;
            message.arg1 = count;
            RecorderActivity.this.myHandler.sendMessage(message);
        }
    }

    /**
     * Runs once per second on the timer thread and counts seconds since the last reset. At 3 it
     * posts message 47 and at 6 message 8, then keeps counting without sending more.
     */
    public class FocusFlashTask extends TimerTask {
        @Override
        public void run() {
            if (RecorderActivity.cameraIndexState == 3) {
                RecorderActivity.this.myHandler.sendEmptyMessage(47);
            }
            if (RecorderActivity.cameraIndexState == 6) {
                RecorderActivity.this.myHandler.sendEmptyMessage(8);
            }
            RecorderActivity.cameraIndexState++;
        }
    }

    public class UiRefreshTask extends TimerTask {
        private int count = 0;

        /**
         * Unlike RecordingTickTask, the count is sent before it is incremented, so the first
         * message carries arg1 = 0.
         */
        @Override
        public void run() {
            Message message = Message.obtain();
            message.what = 1;
            message.arg1 = count;
            count++;
            RecorderActivity.this.myHandler.sendMessage(message);
        }
    }

    /**
     * Looper.prepare must run before the handler is built so the CameraHandler binds to this
     * thread's looper. Looper.loop then blocks until stopLocalThread quits that looper.
     */
    class LocalThread extends Thread {
        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            Looper.prepare();
            Thread.currentThread().setName("Thread-LocalThread");
            if (RecorderActivity.getCameraHandler(RecorderActivity.this) == null) {
                RecorderActivity.setCameraHandler(RecorderActivity.this, new CameraHandler(Looper.myLooper()));
            }
            Looper.loop();
        }
    }

    /**
     * Only one crop rectangle is shown at a time. The stored crop edges are shifted by the given
     * rect's origin, for example cropLeft 100 with rect.left 40 gives a left edge of 140.
     */
    private void drawCropRect(Rect rect) {
        removeCropRect();
        int left = rect.left;
        int top = rect.top;
        cropRectView = new RectangleView(this);
        cropRectView.setRectangle(new Rect(cropLeft + left, cropTop + top, cropRight + left, cropBottom + top));
        rootLayout.addView(cropRectView);
    }

    /**
     * The preview and decoder views share the same size, 320x180 by default, a 16:9 box pinned to
     * the start edge.
     */
    private void shrinkRvfPreview() {
        Logger4.debug("TVURecorderActivity", "shrinkRvfPreview: ");
        previewImage.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams relp = (FrameLayout.LayoutParams) rvfPreviewView.getLayoutParams();
        relp.width = rvfWidth;
        relp.height = rvfHeight;
        relp.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        rvfPreviewView.setLayoutParams(relp);
        FrameLayout.LayoutParams relp1 = (FrameLayout.LayoutParams) decoderView.getLayoutParams();
        relp1.width = rvfWidth;
        relp1.height = rvfHeight;
        decoderView.setLayoutParams(relp1);
        rvfPreviewView.setRvfSurfaceViewClickListener(true);
    }

    static long getLastActionTime2(RecorderActivity activity) {
        return activity.lastActionTime2;
    }

    static String getNaText() {
        return naText;
    }

    private void hideHintLayout() {
        View view = hintLayout;
        if (view != null && view.getVisibility() == View.VISIBLE) {
            hintLayout.setVisibility(View.GONE);
        }
    }

    /**
     * setPackage limits resolution to this app's own components.
     */
    private void startPackageAction(String action) {
        Intent intent = new Intent(action);
        intent.setPackage(getPackageName());
        startActivity(intent);
    }

    static UpdatePanel getUpdatePanel(RecorderActivity activity) {
        return activity.updatePanel;
    }

    static void setNaText(String text) {
        naText = text;
    }

    /**
     * The click is forwarded only when the camera button exists and is enabled, so a locked button
     * is never triggered from here.
     */
    private void clickCameraButton() {
        MainViewControlPanel controlPanel = this.mainViewController;
        if (controlPanel != null && controlPanel.getCameraButton() != null
                && this.mainViewController.getCameraButton().isEnabled()) {
            this.mainViewController.getCameraButton().performClick();
        }
    }

    /**
     * A stop that is already queued is dropped first, so it cannot end the preview just started.
     * Calling again with the same mode while running does nothing. A different mode restarts the
     * loop without calling stopFramePreview.
     */
    private void startPreviewUpdate(boolean mode) {
        mainHandler.removeCallbacks(stopPreviewRunnable);
        if (isPreviewUpdating && this.previewMode == mode) {
            return;
        }
        stopPreviewUpdate(false);
        this.previewMode = mode;
        // The flag must be set before posting, because the runnable exits at once while it is
        // false.
        isPreviewUpdating = true;
        startFramePreview();
        updateMainViewPreviewMode();
        mainHandler.postDelayed(previewUpdateRunnable, CHECK_INTERVAL_MS);
    }

    static PartyLineJoinDialog getLinkDialog(RecorderActivity activity) {
        return activity.linkController;
    }

    // Maps a touch rectangle on the preview to camera focus coordinates in [-1000, 1000].
    private Rect computeFocusArea(Rect touchRegion) {
        // Integer arithmetic, for example on a 1080-wide container: left 270 gives 270 * 2000 /
        // 1080 - 1000 = -500, and left 1080 gives 1000. The container must already be laid out
        // with a nonzero size, or the division throws ArithmeticException.
        Rect focusArea = new Rect();
        focusArea.set(touchRegion.left * 2000 / getPreviewContainer().getWidth() - 1000,
                touchRegion.top * 2000 / getPreviewContainer().getHeight() - 1000,
                touchRegion.right * 2000 / getPreviewContainer().getWidth() - 1000,
                touchRegion.bottom * 2000 / getPreviewContainer().getHeight() - 1000);
        int x = touchRegion.left;
        int y = touchRegion.top;
        // Resetting the shared counter restarts the focus flash sequence even when the timer is
        // already running. The timer is created only once and stays until cancelFocusFlashTimer.
        cameraIndexState = 0;
        if (focusFlashTimer == null) {
            focusFlashTimer = new Timer("Timer-focus_flash_timer");
            focusFlashTimer.schedule(new FocusFlashTask(), 0L, 1000L);
        }
        // The view is detached before it is re-added, because adding a view that still has a
        // parent throws IllegalStateException.
        rootLayout.removeView(focusRectView);
        focusRectView.setFocusPosition(x, y);
        rootLayout.addView(focusRectView);
        return focusArea;
    }

    private void refreshOverlay() {
        MainViewControlPanel controlPanel = this.mainViewController;
        if (controlPanel != null) {
            controlPanel.reselectCurrentItem();
        }
    }

    /**
     * Only one 8 s join timeout runs at a time. cancelJoinTimeout clears the field so the next
     * call starts a fresh one. On expiry the party line is left, the view reset and the user told.
     */
    private void startJoinTimeout() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(8000L, 1000L) {
                @Override
                public void onFinish() {
                    RecorderActivity.this.leavePartyLine(true);
                    RecorderActivity.getPartylineView(RecorderActivity.this).reset();
                    EventLogger.getInstance().logEvent("partyline_start", "join_timeout");
                    RecorderActivity activity = RecorderActivity.this;
                    activity.popMessageView.showMessage(activity.getString(R.string.agora_join_party_timeout));
                    AgoraManager.getInstance().setSessionTag("internal:timeout");
                    AgoraManager.getInstance().postHideMoveTip();
                    AgoraManager.getInstance().leaveChannel();
                    RecorderActivity.onPartyLineJoinTimeout(RecorderActivity.this);
                }

                @Override
                public void onTick(long millisUntilFinished) {}
            };
            countDownTimer.start();
        }
    }

    static PopupWindow getPopupWindow(RecorderActivity activity) {
        return activity.popupWindow;
    }

    private void hideBottomBar() {
        View view = bottomBar;
        if (view != null && view.getVisibility() == View.VISIBLE) {
            bottomBar.setVisibility(View.GONE);
            popMessageView.setHeightOffset(0);
        }
    }

    /**
     * Both the buttons and touch are re-enabled 5 s later. The null checks cover the control bar
     * being released in the meantime.
     */
    private void disableControlsTemporarily() {
        controlBar.getControlView().setEnabled(false);
        controlBar.setTouchEnabled(false);
        constraintLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (RecorderActivity.getControlBar(RecorderActivity.this) != null) {
                    RecorderActivity.getControlBar(RecorderActivity.this).setButtonsEnabled(true);
                }
                if (RecorderActivity.getControlBar(RecorderActivity.this) != null) {
                    RecorderActivity.getControlBar(RecorderActivity.this).setTouchEnabled(true);
                }
            }
        }, 5000L);
    }

    static View getTipsView(RecorderActivity activity) {
        return activity.tipsView;
    }

    /**
     * A cancelled Timer cannot be scheduled again, so the field is nulled and the next use creates
     * a new one.
     */
    private void cancelCheckRListTimer() {
        Timer timer = this.checkRListTimer;
        if (timer != null) {
            timer.cancel();
            this.checkRListTimer = null;
            Logger4.debug("TVURecorderActivity", "wait check_r_list_timer cancel done");
        }
    }

    /**
     * The bar's height is read in a posted runnable because it is not measured until the next
     * layout pass. hideBottomBar resets the offset to 0.
     */
    private void showBottomBar() {
        View view = bottomBar;
        if (view != null && view.getVisibility() != View.VISIBLE && bottomBarAllowed) {
            bottomBar.setVisibility(View.VISIBLE);
            bottomBar.post(new Runnable() {
                @Override
                public void run() {
                    RecorderActivity activity = RecorderActivity.this;
                    activity.popMessageView.setHeightOffset(activity.bottomBar.getHeight());
                }
            });
        }
    }

    /**
     * Keeps at most one live camera thread, and a finished thread is replaced.
     */
    private void startLocalThread() {
        Thread thread = localThread;
        if (thread != null && thread.isAlive()) {
            return;
        }
        localThread = new LocalThread();
        localThread.start();
    }

    static int getLastWidth(RecorderActivity activity) {
        return activity.lastWidth;
    }

    /**
     * Clearing the field lets computeFocusArea create and start a new flash timer on the next
     * focus.
     */
    private void cancelFocusFlashTimer() {
        Timer timer = this.focusFlashTimer;
        if (timer != null) {
            timer.cancel();
            this.focusFlashTimer = null;
            Logger4.debug("TVURecorderActivity", "wait focus_flash_timer cancel done");
        }
    }

    /**
     * Enabling is refused while either the camera lock or the remote lock state is 1. Disabling
     * always applies.
     */
    private void setControlsEnabled(boolean enabled) {
        if (enabled && (AppSettings.cameraLockState == 1 || AppSettings.remoteLockState == 1)) {
            return;
        }
        leftTallyImage.setEnabled(enabled);
        cameraButton.setEnabled(enabled);
        liveButton.setEnabled(enabled);
        scanToolbar.setScanEnabled(enabled);
    }

    /**
     * Runs entirely under recorderLock, and the finally block releases it even when a camera fails
     * to open and the method returns early. Such an early return also skips creating the audio and
     * video recorders, the preview size update and the UI refresh.
     */
    private void startRecord(int cameraIndex, boolean isMuted, int mode) {
        Logger4.debug("TVURecorderActivity", "startRecord: " + mode);
        recorderLock.lock();
        try {
            VideoPreProcessor.lowFpsCount = 0;
            VideoRecorder.Config config = new VideoRecorder.Config();
            config.captureWidth = BaseRecorderActivity.videoWidth;
            config.captureHeight = BaseRecorderActivity.videoHeight;
            // In crop mode the encoded size is fixed at 1920x1080 (2560x1440 for models starting
            // with "SM-G93" when high-res crop is on). The capture size above stays at the
            // configured video size, so the crop selects a region inside the larger capture.
            if (isCropModeSupported() && CropSettings.cropEnabled) {
                if (CropSettings.highResCropEnabled && Build.MODEL.startsWith("SM-G93")) {
                    config.width = 2560;
                    config.height = 1440;
                } else {
                    config.width = 1920;
                    config.height = 1080;
                }
                enableCropMode();
            } else {
                disableCropMode();
                cropController.reset();
                config.width = BaseRecorderActivity.videoWidth;
                config.height = BaseRecorderActivity.videoHeight;
            }
            config.frameRate = BaseRecorderActivity.frameRate;
            config.encoderMode = encoderMode;
            // Mode is a bit set, and the branches below are tested in order, so bit 1 wins over
            // 0x80, then 0x100, then 0x20. The external-device and native branches are reached
            // only when none of these bits is set.
            boolean isPipModePBP = (mode & 0x20) == 32;
            boolean isPipModeN = (mode & 0x80) == 128;
            boolean isPipModePBPTwo = (mode & 0x100) == 256;
            if ((mode & 1) == 1) {
                Logger4.debug("TVURecorderActivity", "open camera isPipMode");
                if (!CameraController.getInstance().openCamera(this, cameraHandler, cameraIndex,
                        DisplayInfo.getInstance().getWidth(), DisplayInfo.getInstance().getHeight(),
                        config.frameRate, 27, glSurfaceView)) {
                    return;
                }
                onCameraOpened();
            } else if (isPipModeN) {
                Logger4.debug("TVURecorderActivity", "open camera isPipModeN");
                if (!CameraController.getInstance().openDualCameras(this, cameraHandler, 1, 0,
                        DisplayInfo.getInstance().getWidth(), DisplayInfo.getInstance().getHeight(),
                        config.width, config.height, config.frameRate, 27, 44, glSurfaceView)) {
                    return;
                }
            } else if (isPipModePBPTwo) {
                Logger4.debug("TVURecorderActivity", "open camera isPipModePBP_N_TWO");
                CameraController controller = CameraController.getInstance();
                CameraHandler handler = cameraHandler;
                int width = config.width;
                int height = config.height;
                if (!controller.openDualCameras(this, handler, 1, 0, width, height, width, height,
                        config.frameRate, 27, 44, glSurfaceView)) {
                    return;
                }
                onCameraOpened();
            } else if (isPipModePBP) {
                Logger4.debug("TVURecorderActivity", "open camera isPipModePBP");
                if (!CameraController.getInstance().openCamera(this, cameraHandler, cameraIndex, config.width,
                        config.height, config.frameRate, 27, glSurfaceView)) {
                    return;
                }
                onCameraOpened();
            } else if (GlobalConstant.useExternalDevice) {
                VideoConfig videoConfig = new VideoConfig();
                // The interval is 1800 when REQUEST_IFRAME is true or unset, and 1 when it is
                // false.
                videoConfig.keyFrameInterval = appPreferences.getBoolean("REQUEST_IFRAME", true) ? 1800 : 1;
                videoConfig.encoderMode = encoderMode;
                videoConfig.width = config.width;
                videoConfig.height = config.height;
                videoConfig.frameRate = config.frameRate;
                videoConfig.cameraIndex = cameraIndex;
                videoConfig.colorMode = colorMode;
                videoConfig.hdrEnabled = HdrCapabilityUtil.isHdrEnabled(videoConfig.colorMode);
                externalDevice.startPreview(externalSurfaceView, videoConfig);
            } else if ((AppSettings.glRenderEnabled || EffectManager.getInstance().isAnyEnabled())
                    && !ExternalCaptureManager.getInstance().isActive()) {
                Logger4.debug("TVURecorderActivity", "open camera native");
                // In this branch a failed open aborts only when ExternalCameraMonitor is not
                // active. When it is active, recording setup continues but the camera parameters
                // and the opened callback are skipped.
                if (!CameraController.getInstance().openCamera(this, cameraHandler, cameraIndex, config.width,
                        config.height, config.frameRate, 27, glSurfaceView)
                        && !ExternalCameraMonitor.getInstance().isActive()) {
                    return;
                }
                if (!ExternalCameraMonitor.getInstance().isActive()) {
                    initCameraParams();
                    onCameraOpened();
                }
            }
            OpenGLFrameReader.getInstance().enable();
            if (!AppSettings.fixedPreviewSize) {
                applyPreviewSize(config.width, config.height);
            }
            // The audio recorder is created once and reused by later calls. The same instance is
            // handed to both parse receivers and to AgoraManager, so replacing it means updating
            // all three.
            if (audioRecorder == null) {
                Logger4.debug("TVURecorderActivity", "start TVUAudioRecorder");
                if (!AppSettings.forceMonoAudio) {
                    audioRecorder = new AudioRecorder(mySelf,
                            sharedPreferences.getBoolean(getString(R.string.str_key_stereo_mode_pref), false));
                    Logger4.debug("TVURecorderActivity",
                            "start   stereo: "
                            + sharedPreferences.getBoolean(getString(R.string.str_key_stereo_mode_pref),
                            AppSettings.forceMonoAudio));
                } else {
                    audioRecorder = new AudioRecorder(mySelf, false);
                    Logger4.debug("TVURecorderActivity", "start   stereo: false");
                }
                audioRecorder.startRecording();
                audioRecorder.setVolumeListener(new AudioLevel.VolumeListener() {
                    @Override
                    public void onVolumeChanged(int level) {
                        RecorderActivity.getLeftAudioBar(RecorderActivity.this).setLevel(level);
                        RecorderActivity.getRightAudioBar(RecorderActivity.this).setLevel(level);
                    }
                });
                nativeParseReceiver.setAudioRecorder(audioRecorder);
                ipParseReceiver.setAudioRecorder(audioRecorder);
                AgoraManager.getInstance().setAudioSink(audioRecorder);
            }
            if (videoRecorder == null) {
                Logger4.debug("TVURecorderActivity", "start mVideoRecorder");
                if (GlobalConstant.useExternalDevice) {
                    videoRecorder = new VideoRecorderBase(config);
                    renderController.setSurface(null, config.width, config.height);
                } else {
                    videoRecorder = VideoRecorderFactory.create(config);
                    videoRecorder.start();
                    renderController.setSurface(glSurfaceView, config.width, config.height);
                }
                renderController.setVideoRecorder(videoRecorder, config.width, config.height);
                // A pending restart is consumed here, so the capture restarts at most once per
                // request, at the new encoder size.
                if (TVUScreenRecorderService.isRunning() || pendingScreenCaptureRestart) {
                    screenRecorder.restartCapture(config.width, config.height);
                    pendingScreenCaptureRestart = false;
                }
                // The message is sent only when the GL path has an external source and blur is
                // off. It is skipped whenever the width is 3840 or the height is 2160, since each
                // dimension is tested on its own.
                if (AppSettings.glRenderEnabled && getExternalSourceView().hasExternalSource()
                        && !EffectManager.getInstance().isModuleEnabled("blur")
                        && BaseRecorderActivity.videoWidth != 3840
                        && BaseRecorderActivity.videoHeight != 2160) {
                    cameraHandler.sendEmptyMessage(42);
                }
            }
            hostController.setTargetSize(config.captureWidth, config.captureHeight);
            screenRecorder.updateSize(config.width, config.height);
            // The IFB player and the mixer are created only on the first call. Later calls do not
            // apply a new isMuted value.
            if (this.ifbAudioPlayer == null) {
                this.ifbAudioPlayer = new IfbAudioPlayer(this);
                this.ifbAudioPlayer.start(isMuted);
            }
            if (audioMixer == null) {
                audioMixer = new AudioMixer(this);
                audioMixer.start();
            }
            resolutionHolder.setWidth(config.width);
            resolutionHolder.setHeight(config.height);
            updateRecordingUi();
            if (cameraScale == null) {
                cameraScale = new CameraScale(this);
                cameraScale.setOnCameraZoomEventListener(this);
            }
            refreshLayout();
            refreshStatusBar();
            refreshControls();
        } finally {
            recorderLock.unlock();
        }
    }

    static TextView getRecordTimeText(RecorderActivity activity) {
        return activity.recordTimeText;
    }

    private void cancelMyTimer() {
        Timer timer = this.myTimer;
        if (timer != null) {
            timer.cancel();
            this.myTimer = null;
            Logger4.debug("TVURecorderActivity", "wait Mytimer cancel done");
        }
    }

    /**
     * The touch point goes to the renderer whenever tracking is on, even when crop mode is off.
     */
    private void operateCropAt(float x, float y) {
        if (FeatureFlags.getInstance().isTouchTrackingEnabled()) {
            renderController.setTouchPoint(x, y);
        }
        if (isCropModeSupported() && CropSettings.cropEnabled) {
            Point point = VideoCropper.computeCropCenterPoint(x, y, videoRecorder.getInputWidth(),
                    videoRecorder.getInputHeight(), videoRecorder.getOutputWidth(), videoRecorder.getOutputHeight(),
                    getPreviewContainer().getWidth(), getPreviewContainer().getHeight());
            int left = point.x;
            int top = point.y;
            Logger4.debug("TVURecorderActivity", "operateCrop: (left * top) = " + left + " * " + top);
            showCropRectAt(left, top);
        }
    }

    private void stopPreviewUpdateAndRefresh() {
        stopPreviewUpdate(true);
    }

    static TextView getBitrateText(RecorderActivity activity) {
        return activity.bitrateText;
    }

    private void cancelRecordingTimer() {
        Timer timer = this.recordingTimer;
        if (timer != null) {
            timer.cancel();
            this.recordingTimer = null;
            Logger4.debug("TVURecorderActivity", "wait recording_timer cancel done");
        }
    }

    /**
     * stopFramePreview runs only when a refresh is requested and the loop was actually running, so
     * repeated calls are harmless.
     */
    private void stopPreviewUpdate(boolean withRefresh) {
        boolean wasUpdating = this.isPreviewUpdating;
        this.isPreviewUpdating = false;
        mainHandler.removeCallbacks(previewUpdateRunnable);
        mainHandler.removeCallbacks(stopPreviewRunnable);
        if (withRefresh && wasUpdating) {
            stopFramePreview();
        }
    }

    static TextView getFpsText(RecorderActivity activity) {
        return activity.fpsText;
    }

    /**
     * Crop mode is turned off before the settings are reset, and the UI is reset before the status
     * update is shown.
     */
    private void resetCropAndUpdate(int status) {
        setCropMode(false);
        CropSettings.reset();
        resetCropUi();
        updateStatus(status);
    }

    private void cancelJoinTimeout() {
        CountDownTimer timer = countDownTimer;
        if (timer != null) {
            timer.cancel();
            countDownTimer = null;
        }
    }

    static TextView getResolutionText(RecorderActivity activity) {
        return activity.resolutionText;
    }

    /**
     * When the clear flag is set, a matching party link is removed and the flag reset, and no join
     * dialog is shown on this pass. Otherwise, after about 1 s off the UI thread, the dialog is
     * shown on the UI thread if a matching link exists.
     */
    private void checkPartyLinkOnStart() {
        if (clearPartyLinkOnStart) {
            String url = AppSettings.getPartyLink(this);
            if (!TextUtils.isEmpty(url)
                    && (url.contains("commentator.example") || url.contains("partyline.example"))) {
                AppSettings.clearPartyLink(this);
            }
            clearPartyLinkOnStart = false;
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An interrupt only shortens the wait; the link check still runs.
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                RecorderActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String url = AppSettings.getPartyLink(RecorderActivity.this);
                        if (!TextUtils.isEmpty(url)
                                && (url.contains("commentator.example") || url.contains("partyline.example"))) {
                            RecorderActivity.getLinkDialog(RecorderActivity.this).setListener(new PartyLineJoinDialog.JoinListener() {
                                @Override
                                public void onLinkError() {
                                    RecorderActivity.this.popMessageView.showMessage(R.string.str_link_error);
                                }

                                @Override
                                public void onJoin(String link) {
                                    RecorderActivity.joinPartyLine(RecorderActivity.this, link);
                                }

                                @Override
                                public void onShowUpdatePanel() {
                                    RecorderActivity.getUpdatePanel(RecorderActivity.this).show();
                                }
                            });
                            RecorderActivity.getLinkDialog(RecorderActivity.this).setJoinContent(url);
                            RecorderActivity.getLinkDialog(RecorderActivity.this).show();
                        }
                    }
                });
            }
        }).start();
    }

    private void updateMainViewPreviewMode() {
        MainViewControlPanel controlPanel = this.mainViewController;
        if (controlPanel != null && AppSettings.glRenderEnabled) {
            controlPanel.setPreviewMode(previewMode);
        }
    }

    /**
     * quitSafely lets messages that are already due finish before the loop exits, and join then
     * waits for the thread to end. The fields are cleared only after a successful join. On
     * interrupt they are kept and the interrupt flag is restored.
     */
    private void stopLocalThread() {
        Handler handler = cameraHandler;
        if (handler != null) {
            handler.getLooper().quitSafely();
        }
        try {
            Thread thread = localThread;
            if (thread != null) {
                thread.join();
                localThread = null;
                cameraHandler = null;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        Logger4.debug("TVURecorderActivity", "wait MyLocalThread successfully");
    }

    static void setCameraHandler(RecorderActivity activity, CameraHandler handler) {
        activity.cameraHandler = handler;
    }

    // True when the measured frame rate is at least 5 below the target frame rate.
    private boolean isFrameRateLow() {
        return (DeviceInfo2.getInstance().isActive() ? ExternalVideoInfo.current.frameRate
                : BaseRecorderActivity.frameRate) - VideoPreProcessor.lastFps >= 5L;
    }
}
