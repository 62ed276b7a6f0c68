package com.gardario.android.anywhere;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.android.vcamera.internal.ActivityCallback;
import com.android.vcamera.internal.CameraController2;
import com.android.vcamera.internal.ChatSettingView;
import com.android.vcamera.internal.DisplayConfig;
import com.android.vcamera.internal.DjiStatusManager;
import com.android.vcamera.internal.EventBusHelper;
import com.android.vcamera.internal.FocusRectView;
import com.android.vcamera.internal.ActivityHelper;
import com.android.vcamera.internal.AnalyticsEventMapper;
import com.android.vcamera.internal.EffectManager;
import com.android.vcamera.internal.MediaMindStoryContract;
import com.android.vcamera.internal.MetadataCallback;
import com.android.vcamera.internal.MetadataInfo;
import com.android.vcamera.internal.MetadataParser;
import com.android.vcamera.internal.PbpModeManager;
import com.android.vcamera.internal.PictureInPictureManager;
import com.android.vcamera.internal.VideoPreProcessor;
import com.android.vcamera.internal.VfbPopup;
import com.android.vcamera.internal.RvfPreviewView;
import com.android.vcamera.internal.VideoDecoderView;
import com.android.vcamera.internal.ResolutionPreferences;
import com.android.vcamera.internal.PartyLineJoinDialog;
import com.android.vcamera.internal.RectangleView;
import com.android.vcamera.internal.LoadingHelper;
import com.android.vcamera.internal.ViewCallback2;
import com.android.vcamera.internal.IfbAudioPlayer;
import com.android.vcamera.internal.LinkSpeedCard;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.CameraParameterHelper;
import com.android.vcamera.internal.DeviceHelperDialog;
import com.gardario.android.anywhere.RecorderPanel;
import com.android.vcamera.internal.RecorderHelper;
import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.agora.RotationMessage;
import com.gardario.android.anywhere.component.DrawScaleLine;
import com.gardario.android.anywhere.component.HorizontalSafetyGuideLine;
import com.gardario.android.anywhere.component.SafetyZoneView;
import com.gardario.android.anywhere.component.SelectRView;
import com.gardario.android.anywhere.extSource.ExternalSourceView;
import com.gardario.android.anywhere.mainview.MainViewControlPanel;
import com.gardario.android.anywhere.overlay.OverlaySourceDialog;
import com.gardario.android.anywhere.rvf.RvfSoundView;
import com.gardario.android.engine.TVUEngine;
import java.util.Timer;
import java.util.concurrent.ScheduledExecutorService;

import org.greenrobot.eventbus.EventBus;

public class RecorderActivity extends BaseRecorderActivity implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, View.OnClickListener, MediaMindStoryContract.Presenter, ViewCallback2, RvfPreviewView.VfbContainerChangeListener, ActivityCallback {

    private static final String TAG = "TVURecorderActivity";

    private static final String TAG_FLASH_LIGHT = "TVUFlashLight";

    private final int bottomMargin;

    private TextView zoomText;

    private TextView batteryText;
    private TextView batteryText2;
    private View hideView;

    private static final int FRAME_INTERVAL_MS = 20;
    private static final int FLAG_NO_VIDEO = 32;
    private static final int DEBUG_MESSAGE_CODE = 33;
    private static final int LAYOUT_MODE_35 = 35;
    public static final int MODE_FORTY_FIVE = 45;

    private static final long CHECK_INTERVAL_MS = 20L;
    private static final int MESSAGE_VOIP_STOP = 37;
    private static final int STATE_FOCUS_LOCK = 38;
    private static final int MESSAGE_STATUS_UPDATE = 39;
    private static final int MESSAGE_PARTY_ACTION = 40;
    private static final int MSG_ZOOM_CHANGED = 41;

    int cropBottom;
    private View bottomControls;
    private View controlPanelView;
    private View cropView;

    public int screenHeight;
    private LinearLayout bottomBar2;

    private Timer refreshTimer = null;
    private int displayMode = 0;

    private RectangleView rvfContainer;
    private VideoDecoderView cameraController;
    private RvfPreviewView engineController;
    private VfbPopup encoderController;
    private RvfSoundView soundView;

    private ImageView previewImage;
    private ImageView controlIconOne;
    private ImageView controlIconTwo;
    private ImageView controlIconThree;
    private ImageView controlIconFour;
    private ImageView controlIconFive;
    private ImageView audioButton;
    private ImageView batteryIcon;
    private ImageView aesIndicator;
    private ImageView overlayIcon;

    private LoadingHelper loadingDialog;

    private DeviceHelperDialog deviceHelper;
    private PartyLineJoinDialog linkController;

    private ActivityHelper cameraController2;
    private MainViewControlPanel mainViewController;

    private SelectRView selectRView;

    private int cameraState;

    private IfbAudioPlayer audioMixerHelper = null;

    private LinkSpeedCard linkSpeedPanel;

    private ScheduledExecutorService scheduler;

    private AlertDialog alertDialog;

    private OverlaySourceDialog overlaySourceDialog;

    private ExternalSourceView externalSourceView;

    private RecorderPanel recorderPanel;
    private RecorderHelper recorderHelper;

    private int pendingState = 0;
    private static final int MODE_FIRST = 1;
    private static final int MODE_SECOND = 2;
    private static final int MODE_THIRD = 3;
    private static final int MODE_FOURTH = 3;
    private static final int MODE_FIFTH = 5;

    private FocusRectView cameraFocusView = null;

    private boolean autoPanEnabled = false;

    private TextView recordingTime;
    private TextView infoText;
    private TextView statusText;

    private RelativeLayout hintLayout;

    private HorizontalSafetyGuideLine safetyGuideLine;
    private SafetyZoneView safetyZoneView;
    private DrawScaleLine scaleLine;

    private boolean flashOn = false;
    private CameraParameterHelper cameraParameterHelper;

    private boolean focusLocked = false;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());


    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // While the preview is ready, this closes the camera and reposts itself every
            // CHECK_INTERVAL_MS (20 ms). It stops once checkPreviewReady returns false.
            if (!checkPreviewReady(RecorderActivity.this))
                return;

            closeCamera(RecorderActivity.this);
            getMainHandler(RecorderActivity.this).postDelayed(this, CHECK_INTERVAL_MS);
        }
    };

    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };


    private boolean isPreviewReady = false;
    private boolean isMuted2 = false;
    private int rvfWidth = 320;
    private int rvfHeight = 180;
    private long lastActionTime2 = 0;
    private int lastWidth = 0;


    private AutoPanManager.AutoPanListener tapListener = new AutoPanManager.AutoPanListener() {
        @Override
        public void onTargetMoved(Point point) {
            forwardCropRect(RecorderActivity.this, point.x, point.y);
        }
    };

    private long lastClickTime2 = 0;

    private void fallBackToDefaultResolution() {
        // This only acts when the chosen size is unsupported. The preference, the preview and the
        // engine format are all switched to the default, so the three stay in agreement.
        if (!CameraController2.getInstance().isSupportedSize(videoWidth, videoHeight)) {

            // still using default in app, because some device don't support 720*480
            Logger4.debug(TAG, "Not find user specified resolution:" +
                    videoWidth + "*" + videoHeight + " using default 720p" +
                    ", because some device don't support 720 x 480 with camera2");

            videoWidth = ChatSettingView.previewWidth;
            videoHeight = ChatSettingView.previewHeight;
            ResolutionPreferences.getInstance().setResolution(getString(R.string.thrid_resolution));
            applyPreviewSize(videoWidth, videoHeight);

            //update engine with default format
            TVUEngine.getInstance().native_send_formatInput(videoWidth,
                    videoHeight, videoFrameRate);
        }
    }


    private void handleBluetoothFocusKey() {
        Logger4.debug(TAG, "Bluetooth controller focus key received");
        // The key is ignored in local audio-only mode, when bluetoothFocusEnabled is set, without
        // a ready camera, or unless focusKeyMode is 4.
        if (AgoraManager.getInstance().isLocalAudioOnly() || AppSettings.bluetoothFocusEnabled)
            return;
        if (!isCameraReady() || AppSettings.focusKeyMode != 4 || cameraFocusView == null)
            return;
        View targetView = getPreviewView();
        if (targetView == null || targetView.getWidth() <= 0 || targetView.getHeight() <= 0)
            return;

        int rectWidth = cameraFocusView.getFocusRectSize();
        int rectHeight = cameraFocusView.getFocusRectSize();
        // A square of the focus size centred in the preview. For example, a 1080x1920 view with
        // size 200 gives a rect of 440,860 to 640,1060.
        int left = targetView.getWidth() / 2 - rectWidth / 2;
        int top = targetView.getHeight() / 2 - rectHeight / 2;
        Rect focusRect = new Rect(left, top, targetView.getWidth() / 2 + rectWidth / 2,
                targetView.getHeight() / 2 + rectHeight / 2);

        // The DJI path runs only when the camera API is off. It focuses at the normalized centre
        // and returns, so the camera branch never runs as well.
        if (DjiStatusManager.getInstance().isConnected() && !AppSettings.useCameraApi) {
            DjiStatusManager.getInstance().focusAt(new PointF(0.5F, 0.5F));
            computeFocusArea(focusRect);
            AnalyticsEventMapper.getInstance().onButtonClick("BluetoothControllerSetDJICameraFocus");
            return;
        }

        if (AppSettings.useCameraApi) {
            updatePreviewCrop(focusRect);
            // After a key-driven focus, exposure compensation goes back to neutral.
            CameraController2.getInstance().setExposureCompensation(0.0f);
            AnalyticsEventMapper.getInstance().onButtonClick("BluetoothControllerSetCameraFocus");
        }
    }

    /**
     * These static accessors expose private fields and methods to code that holds an activity
     * reference.
     */
    static AlertDialog getAlertDialog(RecorderActivity activity) {
        return activity.alertDialog;
    }

    static void setScheduler(RecorderActivity activity, ScheduledExecutorService scheduler) {
        activity.scheduler = scheduler;
    }

    private void resizeRvfSurface(int width, int height) {
        // The height keeps the source aspect at the fixed rvf width: 320 * 1080 / 1920 = 180. It
        // is stored before the null check, so it is updated even when there is no surface. Width
        // must be nonzero.
        rvfHeight = (int) (rvfWidth * 1.0f / width * (height * 1.0f));
        Logger4.debug(TAG, "resizeRvfSurface: width = " + width + ", " + height + ", " + rvfWidth + ", " + rvfHeight);

        View surface = cameraController;
        if (surface == null)
            return;

        // The simple layout sizes the surface to the full source size and ignores rvfHeight.
        if (AppSettings.simplePreviewLayout) {
            resizeView(surface, width, height);
            return;
        }

        ViewGroup.LayoutParams layoutParams = surface.getLayoutParams();
        layoutParams.height = rvfHeight;

        cameraController.setLayoutParams(layoutParams);
    }

    static int getDisplayMode(RecorderActivity activity) {
        return activity.displayMode;
    }

    static void setCameraState(RecorderActivity activity, int cameraState) {
        activity.cameraState = cameraState;
    }

    private void registerRecordedFile(String outputPath) {
        // Metadata XML is written only for the mp4 A/V record type. Parsing uses the given path,
        // while the names inside the XML come from getOutputPath.
        if (recordType.equals(getString(R.string.recordtype_options_mp4_av))) {
            MetadataParser.parse(outputPath, new MetadataCallback() {
                @Override
                public void onParsed(MetadataInfo info) {

                    // The time is the text between the first "_" and ".mp4" of the output path, so
                    // "rec_123.mp4" gives "123". Without ".mp4" in the path, indexOf returns -1
                    // and substring throws.
                    MetadataXmlHelper.getInstance().setTime(
                            getOutputPath(RecorderActivity.this).substring(getOutputPath(RecorderActivity.this).indexOf("_") + 1, getOutputPath(RecorderActivity.this).indexOf(".mp4")));
                    MetadataXmlHelper.getInstance().setDuration(info.getDuration());
                    MetadataXmlHelper.getInstance().setFileName(getOutputPath(RecorderActivity.this));

                    String xmlContent = MetadataXmlHelper.getInstance().generateXml();
                    MetadataXmlHelper.getInstance().writeFile(getRecordPath(RecorderActivity.this), xmlContent);
                }

                @Override
                public void onFailure(Throwable error) {
                    Logger4.error(TAG, "onFailure: error = " + error.getMessage());
                }
            });
        }
    }

    static ImageView getDjiStatusIcon(RecorderActivity activity) {
        return activity.djiStatusIcon;
    }

    static void setLastActionTime2(RecorderActivity activity, long lastActionTime2) {
        activity.lastActionTime2 = lastActionTime2;
    }

    private void showScaleLimitMessage(boolean isMax) {
        if (isMax) {
            MessageToaster.show(R.string.scale_reach_limit_max);
        } else {
            MessageToaster.show(R.string.scale_reach_limit_min);
        }
    }

    static ImageView getControlIconTwo(RecorderActivity activity) {
        return activity.controlIconTwo;
    }

    static void setLastWidth(RecorderActivity activity, int lastWidth) {
        activity.lastWidth = lastWidth;
    }

    private void resetPendingRefresh() {
        // This runs once per ready state, because the flag is cleared first.
        if (!isPreviewReady)
            return;
        isPreviewReady = false;

        // Both callbacks are removed before reposting, so the repeating hide loop stops and at
        // most one refresh is queued.
        mainHandler.removeCallbacks(hideRunnable);
        mainHandler.removeCallbacks(refreshRunnable);
        mainHandler.postDelayed(refreshRunnable, 50);

    }

    private ImageView djiStatusIcon;

    private void updateDjiBatteryDisplay(Intent intent) {
        if (intent != null && ChatSettingView.pipComposeEnabled) {
            // A missing extra reads as 0 and shows as low battery. Low means below 40.
            int remain = intent.getIntExtra("dji_info_control_battery", 0);
            if (remain < 40) {
                batteryText.setTextColor(getResources().getColor(R.color.dji_remote_control_low_battery));
                batteryIcon.setImageResource(R.drawable.dji_status_flight_control_battery_lower);
            } else {
                batteryText.setTextColor(getResources().getColor(R.color.dji_remote_control_normal_battery));
                batteryIcon.setImageResource(R.drawable.dji_status_flight_control_battery_normal);
            }
            batteryText.setText(String.format(getString(R.string.dji_info_battery), remain));
        }
    }

    static ImageView getPreviewImage(RecorderActivity activity) {
        return activity.previewImage;
    }

    static void invokeCancelFocusFlashTimer(RecorderActivity activity) {
        activity.cancelFocusFlashTimer();
    }

    private void loadPanModePreference() {
        // A refresh is sent only when a current item exists.
        if (cameraController2.getCurrent() != null)
        {
            sendRefreshMessage();
        }

        if(ChatSettingView.guideShown) {
            String panMode = preferences.getString(getString(R.string.str_key_pan_mode_pref),
                    getString(R.string.pan_mode_manual));
            // Auto pan is on for "Auto" in any case, or for the second literal matched exactly. It
            // is always off until the guide has been shown.
            autoPanEnabled = panMode.equalsIgnoreCase("Auto") ||
                    panMode.equals("\u81ea\u52a8");
        } else {
            autoPanEnabled = false;
        }
    }

    static ImageView getControlIconThree(RecorderActivity activity) {
        return activity.controlIconThree;
    }

    static void invokeCancelRecordingTimer(RecorderActivity activity) {
        activity.cancelRecordingTimer();
    }

    private void updateSafetyZoneLayout() {
        if (safetyZoneView == null)
            safetyZoneView = findViewById(R.id.safetyZone);
        View target = getPreviewView();
        // Width and height come from the layout params, so they must hold explicit pixel sizes,
        // not MATCH_PARENT or WRAP_CONTENT.
        ViewGroup.LayoutParams params = target.getLayoutParams();
        int width = (int) params.width;
        int height = (int) params.height;
        // The safety zone is a 9:16 box as tall as the preview and centred across it. A shift
        // binds looser than * and -, so with height 1920 and screen 2400: w = 1920 * 9 / 16 = 1080
        // and top = (2400 - 1920) / 2 = 240.
        int w = height * 9 >> 4;
        Rect rect = new Rect();
        rect.top = screenHeight - height >> 1;
        rect.left = target.getLeft() + (width - w >> 1);
        rect.right = rect.left + w;
        rect.bottom = rect.top + height;
        safetyZoneView.setPreviewRect(rect);

        if (safetyGuideLine == null)
            safetyGuideLine = findViewById(R.id.guidelineHorizontal);

        rect = new Rect();
        // The guide band is one third of the preview height, moved up by half the
        // screen-to-preview gap. For example, 1920 and 2400 give h = 640 and top = 640 - 240 =
        // 400.
        int h = height / 3;
        rect.top = h - (Math.abs(height - screenHeight) >> 1);
        rect.left = target.getLeft();
        rect.right = rect.left + width;
        rect.bottom = rect.top + h;

        safetyGuideLine.setPreviewRect(rect);

        if (hintLayout == null)
            hintLayout = findViewById(R.id.safety_prompt);
        FrameLayout.LayoutParams frd = (FrameLayout.LayoutParams) hintLayout.getLayoutParams();
        // The hint is centred over the preview using its fixed params width, so that width must be
        // an explicit size.
        int left = target.getLeft() + (width - frd.width >> 1);
        frd.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        frd.setMarginStart(left);
        hintLayout.setLayoutParams(frd);
    }

    static ImageView getControlIconFour(RecorderActivity activity) {
        return activity.controlIconFour;
    }

    static void invokeResetAndSetMode(RecorderActivity activity, int mode) {
        activity.resetAndSetMode(mode);
    }

    private void sendRefreshMessage2() {
        Message message = Message.obtain();
        message.what = 29;
        handler.sendMessage(message);
    }

    static ImageView getControlIconFive(RecorderActivity activity) {
        return activity.controlIconFive;
    }

    static boolean invokeIsRecordingLongEnough(RecorderActivity activity) {
        return activity.isRecordingLongEnough();
    }

    private void applyPreviewSize(int width, int height) {

        if (!AppSettings.skipPreviewResize)
            resizeView(getPreviewView(), width, height);
    }

    static boolean isFocusLocked(RecorderActivity activity) {
        return activity.focusLocked;
    }

    static void invokeHandleStatusAction(RecorderActivity activity, String status) {
        activity.handleStatusAction(status);
    }

    private void showSelectionDialog(String title) {
        showOptionDialog(this, title, optionItems, this);
        // The listener is registered after the dialog is shown.
        AppSettings.registerListener(this);
    }

    private void sendUpdateMessage() {
        Message message = Message.obtain();
        message.what = 21;
        handler.sendMessage(message);
    }

    static boolean isFlashOn(RecorderActivity activity) {
        return activity.flashOn;
    }

    static void invokeEnlargeGlPreview(RecorderActivity activity) {
        activity.enlargeGlPreview();
    }

    private void hideExposureControls() {
        if (controlPanelView != null) {
            controlPanelView.setVisibility(View.GONE);
        }
        // bottomControls and djiStatusIcon are used without null checks and must be set before
        // this runs.
        bottomControls.setVisibility(View.GONE);
        djiStatusIcon.setImageResource(R.drawable.ic_bottom_control_exposure_bg_normal);
    }

    private void sendModeChangeMessage() {
        Message message = Message.obtain();
        message.what = 28;
        handler.sendMessage(message);
    }

    @Override
    public void showZoomText() {
        zoomText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDeviceOrientationChanged(int lastRotation, int currentRotation) {
        Logger4.debug(TAG, "onDeviceOrientationChanged: current deviceRotation = " + lastRotation + ", current displayRotation = " + currentRotation);

        if (AgoraManager.getInstance().isJoinedChannel()) {
            if (flipVideoController != null)
                flipVideoController.sendFlipVideo(AgoraManager.getInstance().getPartyCode(), AgoraManager.getInstance().getLocalUid(), lastRotation, currentRotation, VideoPreProcessor.isFrontCameraActive());
        }

        // A current rotation of 1 maps to 270 degrees; every other value maps to 90.
        int targetRotation = currentRotation == 1 ? 270 : 90;

        // normalize the rotation into the range -180..180
        int animatorStart = targetRotation - lastRotation;
        // Fold the difference into the range -180..180 so each widget turns the short way. For
        // example, target 270 and last 0 gives 270, which becomes -90. Target 90 and last 270
        // gives -180, which stays as it is because only values below -180 are raised.
        while (animatorStart > 180) {
            animatorStart -= 360;
        }
        while (animatorStart < -180) {
            animatorStart = animatorStart + 360;
        }

        Logger4.debug(TAG, "OrientationHelper onDeviceOrientationChangedXX rotation: " + animatorStart);

        if (null != loadingDialog) {
            loadingDialog.onRotationChanged(animatorStart);
        }

        if (null != bottomBar2) {
            bottomBar2.animate().rotation(animatorStart).setDuration(300);
            // The status bar height is adjusted only while the bar is turned away from 0 degrees.
            boolean visible = animatorStart == 0;
            updateStatusBarHeight(!visible);
        }

        if (null != aesIndicator) {
            aesIndicator.animate().rotation(animatorStart).setDuration(300);
        }

        if (null != selectRView) {
            selectRView.onRotationChanged(animatorStart);
        }
        if (null != encoderController) {
            encoderController.onRotationChanged(animatorStart);
        }

        // This is the only receiver called without a null check, so getExternalSourceView() must
        // return a view here.
        getExternalSourceView().onRotationChanged(animatorStart);

        if (null != partylineView) {
            partylineView.onRotationChanged(animatorStart);
        }

        if (null != rotatablePanel) {
            rotatablePanel.onRotationChanged(animatorStart);
        }
        if (null != linkController) {
            linkController.onRotationChanged(animatorStart);
        }

        if (null != deviceHelper) {
            deviceHelper.onRotationChanged(animatorStart);
        }

        if (null != cameraController2) {
            cameraController2.onRotationChanged(animatorStart);
        }

        if (null != mainViewController) {
            mainViewController.onRotationChanged(animatorStart);
        }

        if (null != cameraFocusView) {
            cameraFocusView.onRotationChanged(animatorStart);
        }

        if (null != remoteControlLockView) {
            remoteControlLockView.onRotationChanged(animatorStart);
        }

        if (null != cameraParameterHelper) {
            cameraParameterHelper.onRotationChanged(animatorStart);
        }

        if (null != linkSpeedPanel) {
            linkSpeedPanel.setRotation(animatorStart);
        }

        // The shared rotation is stored after the local widgets get it and before the bus post, so
        // listeners that read DisplayConfig see the new value.
        DisplayConfig.rotation = animatorStart;

        EventBus bus = EventBusHelper.getInstance().getBus();
        if (bus != null) {
            bus.post(new RotationMessage(RotationMessage.RotationMessageType.ROTATION_MESSAGE_TYPE, animatorStart));
        }

        if (null != rotatableIcon) {
            rotatableIcon.animate().rotation(animatorStart).setDuration(300);
        }

        if (null != overlayIcon) {
            overlayIcon.animate().rotation(animatorStart).setDuration(300);
        }
    }

    @Override
    protected Animation createClickAnimation(final View view) {
        long currentTime = System.currentTimeMillis();
        // Clicks within 1000 ms of the last accepted one get no animation; null is returned for
        // them.
        if (currentTime - lastClickTime2 < 1000) {
            return null;
        }
        lastClickTime2 = currentTime;
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.back_scale);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The view is disabled and dimmed for the whole animation and is re-enabled 500 ms
                // after it ends.
                view.setEnabled(false);
                view.setAlpha(0.3f);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setEnabled(true);
                        view.setAlpha(1f);
                    }
                }, 500);

                if (AppSettings.useCameraApi || PictureInPictureManager.getInstance().isPipEnabled() || EffectManager.getInstance().isAnyEnabled() || PbpModeManager.getInstance().getMode() != null) {
                    // On a dual camera nothing more happens, and resetSurface is skipped as well.
                    if (CameraController2.getInstance().isDualCamera)
                        return;

                    // Mode priority: picture-in-picture first, then PBP, then the "replace"
                    // effect, otherwise 0.
                    int mode;
                    if (PictureInPictureManager.getInstance().isPipEnabled()) {
                        mode = MODE_FIRST;
                    } else if (PbpModeManager.getInstance().isEnabled()) {
                        mode = FLAG_NO_VIDEO;
                    } else if (EffectManager.getInstance().isModuleEnabled("replace")) {
                        mode = MODE_SECOND;
                    } else {
                        mode = 0;
                    }
                    invokeResetAndSetMode(RecorderActivity.this, mode);
                } else {
                    switchCamera();
                }

                resetSurface(RecorderActivity.this);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return anim;
    }

    @Override
    protected void setAudioButtonVisible(boolean visible) {
        // audioButton may not exist yet, so a null button is skipped.
        if (audioButton != null)
            audioButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void handlePushMessage(String message) {
        mainViewController.sendPushMessage(message);
    }

    @Override
    public void onZoomChanged(float value) {


        // One decimal place, so 2.345 shows "2.3 x". String.format uses the default locale for the
        // decimal sign.
        zoomText.setText(String.format("%.1f x", value));

        cameraParameterHelper.setZoom(value);
    }

    @Override
    public void onRvfShown() {
        Logger4.debug(TAG, "onInitRvfSurface: ");
        // rvfWidth and rvfHeight must be loaded before shrinkRvfPreview and the offset sums below.
        rvfWidth = (int) getResources().getDimension(R.dimen.vfb_surface_width);
        rvfHeight = (int) getResources().getDimension(R.dimen.vfb_surface_height);
        // Inserted at child index 3 to set its stacking order, so rootLayout must already hold at
        // least three children.
        rootLayout.addView(engineController, 3);
        engineController.initView();
        soundView.initView();

        cameraController = engineController.getRvfSurfaceView();
        loadingDialog.initView();

        encoderController.initView();
        shrinkRvfPreview();

        int default_padding = (int) getResources().getDimension(R.dimen.default_padding);
        // These centre the image and sound views within the rvf box. For example, width 320 and
        // image width 40 give a left offset of (320 - 40) / 2 = 140.
        int previewImage_left = (rvfWidth - (int) getResources().getDimension(R.dimen.vfb_hide_image_width)) >> 1;
        int previewImage_top = (rvfHeight + (int) getResources().getDimension(R.dimen.vfb_hide_image_height)) >> 1;
        int controlIconOne_top = (int) ((getResources().getDimension(R.dimen.bottom_panel_height) - getResources().getDimension(R.dimen.vfb_hide_image_height)) / 2.0F);
        int rvfSoundView_left = (rvfWidth - (int) getResources().getDimension(R.dimen.vfb_sound_view_width)) >> 1;
        int rvfSoundView_top = (rvfHeight - (int) getResources().getDimension(R.dimen.vfb_sound_view_height) - default_padding) >> 1;
        previewImage.setTranslationX(previewImage_left);
        previewImage.setTranslationY(previewImage_top);
        controlIconOne.setTranslationX(previewImage_left);
        // Negative Y translations move these views upward.
        controlIconOne.setTranslationY(-controlIconOne_top);
        soundView.setTranslationX(rvfSoundView_left);
        soundView.setTranslationY(-rvfSoundView_top);
    }

    @Override
    public void setView(MediaMindStoryContract.StoryView storyView) {

    }

    @Override
    public void onSwitchFrontRearCamera() {
        appendLog("HandheldEvent: switchFrontRearCamera");
        // Posted to the UI thread so the click runs where view changes are allowed.
        runOnUiThread(() -> {
            clickRecordButton();
        });
    }

    @Override
    protected void removeRvfContainer() {
        if (rvfContainer != null) {
            // The field is cleared after removal, so a repeated call does nothing.
            rootLayout.removeView(rvfContainer);
            rvfContainer = null;
        }
    }

    @Override
    protected void onReleaseResources() {
    }
}
