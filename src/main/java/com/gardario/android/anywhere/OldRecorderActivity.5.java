package com.gardario.android.anywhere;

import android.app.AlertDialog;
import android.graphics.Rect;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.android.vcamera.internal.ActivityCallback;
import com.android.vcamera.internal.AnalyticsEventMapper;
import com.android.vcamera.internal.CameraControlPanel;
import com.android.vcamera.internal.ChatSettingView;
import com.android.vcamera.internal.DjiStatusManager;
import com.android.vcamera.internal.FocusRectView;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.MediaMindManager;
import com.android.vcamera.internal.MediaMindStoryContract;
import com.android.vcamera.internal.PartyLineJoinDialog;
import com.android.vcamera.internal.PreviewStats;
import com.android.vcamera.internal.RectangleView;
import com.android.vcamera.internal.RvfPreviewView;
import com.android.vcamera.internal.SettingsHelper;
import com.android.vcamera.internal.VfbPopup;
import com.android.vcamera.internal.VideoDecoderView;
import com.android.vcamera.internal.ViewCallback2;
import com.android.vcamera.internal.VturboUtil;
import com.gardario.android.anywhere.Utils.RSelectionHelper;
import com.gardario.android.anywhere.component.CameraMenuList;
import com.gardario.android.anywhere.component.HorizontalSafetyGuideLine;
import com.gardario.android.anywhere.component.ImagePopup;
import com.gardario.android.anywhere.component.SafetyZoneView;
import com.gardario.android.anywhere.extSource.ExternalSourceView;
import com.gardario.android.anywhere.model.TVUCCRemoteInfo;
import com.gardario.android.engine.TVUEngine;

import dji.v5.ux.core.base.widget.BaseTelemetryWidget;
import dji.v5.ux.core.widget.altitude.AGLAltitudeWidget;
import dji.v5.ux.core.widget.battery.BatteryWidget;
import dji.v5.ux.core.widget.distancehome.DistanceHomeWidget;
import dji.v5.ux.core.widget.horizontalvelocity.HorizontalVelocityWidget;
import dji.v5.ux.core.widget.verticalvelocity.VerticalVelocityWidget;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;

public class OldRecorderActivity extends BaseRecorderActivity
        implements GestureDetector.OnGestureListener,
                   GestureDetector.OnDoubleTapListener,
                   View.OnClickListener,
                   MediaMindStoryContract.Presenter,
                   ViewCallback2,
                   RvfPreviewView.VfbContainerChangeListener,
                   ActivityCallback {

    private static String NO_VALUE = "N/A";
    private ImagePopup imagePopup;

    private TextView statusText;
    private TextView statusText2;
    private TextView debugLeftText;
    private TextView debugInfoText;
    private VideoDecoderView audioRecordState;

    private TextView bitrateTextView;
    private ImageView cameraIconButton;
    private TextView actionTextView;
    private PartyLineJoinDialog audioProgressController;
    private View contentView;
    private View bottomBarView;
    private RectangleView mFocusRectView;
    private TextView liveResolutionText;
    private Button liveButton;
    private Button pauseButton;
    private Button zoomButton;
    private ImageView flashImage;
    private ImageView djiSwitchIcon;
    private ImageView leftImage;
    private ImageView bottomStatusImage;
    private Button focusButton;
    private Button focusButton2;
    private ExternalSourceView externalSourceView;
    private SafetyZoneView safetyZoneView;
    private HorizontalSafetyGuideLine guideLine;
    private CameraMenuList cameraMenuList;
    private CameraControlPanel adjustController;
    private View mLeftView;
    private AlertDialog alertDialog;
    public View djiStatusView;
    public View bottomBar;
    public View controlPanel;
    private Timer myTimer = null;
    private FocusRectView audioHelper = null;
    private boolean autoPanEnabled = false;
    private int mFocusFlashCount = 0;
    private boolean isMenuVisible = false;
    private boolean isSafetyZoneShown = false;
    private VfbPopup djiController;
    private int batteryLevelCache;
    private ShakeDetector cropController;
    private ScheduledExecutorService scheduler;
    private Runnable pendingRunnable;

    private static final int MSG_42 = 42;
    private static final int MSG_43 = 43;
    int cropLeft, cropTop, cropRight, cropBottom ;

    private SettingsHelper cameraEventHandler = null;
    private SettingsHelper cameraController = null;
    private static final int DEFAULT_ZOOM_STEP = 3;
    private int cropSelectionIndex = -1;
    private static final String TAG = "TVURecorderActivity";
    private RelativeLayout cropRelativeLayout;
    public static final long DEFAULT_TIMESTAMP = 0L;
    private static final int MAX_RETRY_COUNT = 100;
    private static final String FLASHLIGHT_TAG = "TVUFlashLight";

    public class TickTask extends TimerTask {
        private int tickCount = 0;

        @Override
        public void run() {
            Message message = Message.obtain();
            message.what = MSG_CODE_ONE;
            message.arg1 = this.tickCount;
            this.tickCount = this.tickCount + 1;
            handler.sendMessage(message);
        }
    }
    private ChatSettingView.OnSettingButtonListener buttonClickListener = new ChatSettingView.OnSettingButtonListener() {
        @Override
        public void onSettingButtonClick(View button) {
            // Every button click is reported to analytics before it is handled. Any button other
            // than MediaMind closes the popup.
            int id = button.getId();
            AnalyticsEventMapper.getInstance().onButtonClick(id);
            if (id == R.id.buttonMediaMind) {
                MediaMindManager.getInstance().requestStoryList();
            } else {
                dismissPopupWindow();
            }
        }
    };

    private static final int MODE_RECORD = 2;
    private static final int MODE_PREVIEW = 3;
    private static final int MSG_CODE_FOUR = 4;
    private static final int MAX_ERROR_COUNT = 5;
    private static final int MSG_CODE_SEVEN = 7;
    private static final int MSG_CODE_EIGHT = 8;
    private static final int MSG_RECORD_TIMER = 37;
    private static final int MSG_CODE_THIRTY_NINE = 39;
    private static int slideTipRemaining = 3;
    public static int DISPLAY_STATE;
    private static final int FPS_CHECK_TICKS = 6;
    public static int ORIENTATION_STATE;
    public static final int MSG_CODE_SEVENTEEN = 17;
    private static final int MSG_CODE_ONE = 1;
    private int elapsedSeconds = 0;

    private static final int ACTION_SIGN_OUT = 36;
    private static final int ACTION_REFRESH = 38;

    private void sendStatusMessage32() {
        this.handler.sendEmptyMessage(32);
    }

    private void onRecordingStarted() {
        AppSettings.recordingState = 1;
        DISPLAY_STATE = 0;
        ORIENTATION_STATE = 0;
        this.liveButton.setEnabled(true);
        this.liveButton.setBackgroundResource(R.drawable.ic_live_stop);
        this.pauseButton.setEnabled(false);
        this.focusButton.setEnabled(false);
        this.focusButton2.setEnabled(false);
        this.zoomButton.setEnabled(false);
        this.cameraIconButton.setEnabled(false);
        String resolutionName = RSelectionHelper.getSelectedRName();
        this.bitrateTextView.setText(resolutionName);
        this.actionTextView.setText(R.string.menu_stop_r);
        showCameraMenu();
        // A timer is created only while the field is null, so a repeated start does not add a
        // second one-second tick source. The first tick fires immediately with delay 0, then every
        // 1000 ms.
        if(this.myTimer == null) {
            this.myTimer = new Timer("Timer-MyTimerTask");
            this.myTimer.schedule(new TickTask(), DEFAULT_TIMESTAMP, 1000L);
        }

        PreviewStats.recordingPaused = true;
        onRecordStateStarted();
        VturboUtil.getInstance().startDualData();
    }

    private void updateDebugViews() {
        AppSettings.catchDebugEnabled = appPrefs.getBoolean("CATCH_DEBUG", false);
        AppSettings.simpleDebugEnabled = defaultPrefs.getBoolean(getString(R.string.str_key_simple_debug), false);
        // Catch debug takes precedence. Simple debug applies only when catch debug is off, and
        // then only the left text is shown.
        if(AppSettings.catchDebugEnabled) {
            debugLeftText.setVisibility(View.VISIBLE);
            debugInfoText.setVisibility(View.VISIBLE);
            TVUEngine.getInstance().setDebugViewShowing(true);
        } else if(AppSettings.simpleDebugEnabled) {
            debugLeftText.setVisibility(View.VISIBLE);
            debugInfoText.setVisibility(View.GONE);
            TVUEngine.getInstance().setDebugViewShowing(true);
        } else {
            debugLeftText.setVisibility(View.GONE);
            debugInfoText.setVisibility(View.GONE);
            TVUEngine.getInstance().setDebugViewShowing(false);
        }

    }

    private void initDjiLayouts() {
        if (!ChatSettingView.pipComposeEnabled)
            return;

        // A ViewStub can be inflated only once. After that it is removed from the hierarchy and
        // findViewById returns null for its id, so this method must run at most once per layout.
        bottomBarView = ((ViewStub) findViewById(R.id.dji_ux_layout)).inflate();
        bottomBarView.setVisibility(View.GONE);
        bottomBar = ((ViewStub) findViewById(R.id.layout_dji_base_status)).inflate();
        bottomBar.setVisibility(View.GONE);
        initDjiTelemetryWidgets();
    }

    /**
     * Rechecks the flag so that calling this method on its own is a no-op when pip compose is off.
     */
    private void initDjiTelemetryWidgets() {
        if (!ChatSettingView.pipComposeEnabled)
            return;
        // Sends the same message a TickTask's first tick sends: code 1 with arg1 0.
        Message instance = Message.obtain();
        instance.what = MSG_CODE_ONE;
        instance.arg1 = 0;
        handler.sendMessage(instance);

        djiStatusView = ((ViewStub) findViewById(R.id.live_dji_status_info)).inflate();
        djiStatusView.setVisibility(View.GONE);

        DistanceHomeWidget widget = djiStatusView.findViewById(R.id.dji_distance);
        widget.setUnitTextSize(10);
        widget.setLabelTextSize(10);
        widget.setValueTextSize(10);

        AGLAltitudeWidget altitudeWidget = djiStatusView.findViewById(R.id.dji_altitude);
        altitudeWidget.setUnitTextSize(10);
        altitudeWidget.setLabelTextSize(10);
        altitudeWidget.setValueTextSize(10);

        // These casts throw ClassCastException if the layout puts a different view type under
        // these ids.
        BaseTelemetryWidget horizontalVelocityWidget = (HorizontalVelocityWidget) djiStatusView.findViewById(R.id.dji_horizon_velocity);
        horizontalVelocityWidget.setUnitTextSize(10);
        horizontalVelocityWidget.setLabelTextSize(10);
        horizontalVelocityWidget.setValueTextSize(10);


        BaseTelemetryWidget verticalVelocityWidget = (VerticalVelocityWidget) djiStatusView.findViewById(R.id.dji_vertical_velocity);
        verticalVelocityWidget.setUnitTextSize(10);
        verticalVelocityWidget.setLabelTextSize(10);
        verticalVelocityWidget.setValueTextSize(10);

        BatteryWidget batteryWidget = (BatteryWidget) djiStatusView.findViewById(R.id.dji_status_battery);
        batteryWidget.setSingleBatteryPercentageTextSize(10);

    }

    private void sendResolutionToRemote() {
        int resolutionWidth = AppSettings.resolutionWidth;
        int resolutionHeight = AppSettings.resolutionHeight;
        boolean guideEnabled = ChatSettingView.guideShown;
        // The crop size is sent to the remote only when the guide is shown; otherwise 0 by 0 is
        // reported.
        int cropX = guideEnabled ? BaseRecorderActivity.cropWidth : 0;
        int cropY = guideEnabled ? BaseRecorderActivity.cropHeight : 0;
        TVUCCRemoteInfo.sendResolutionToMsgPipe(resolutionWidth, resolutionHeight,
                cropX, cropY,
                this.autoPanEnabled);
    }

    private void onRecordingStopped() {
        AppSettings.recordingState = 0;
        refreshButtonStates();
        Message message = Message.obtain();
        message.what = 5;
        handler.sendMessage(message);
        // The status panel stays up while DJI reports a connection; it is hidden only when DJI is
        // disconnected.
        if (!DjiStatusManager.getInstance().isConnected()) {
            hideStatusView();
        }

        cancelMyTimer();
        PreviewStats.recordingPaused = false;
        applyResolutionName(currentResolutionName);
        // The flag is cleared before restartLive, so each pending request triggers only one
        // restart.
        if (AppSettings.restartPending) {
            AppSettings.restartPending = false;
            restartLive();
        }
        onRecordStateStopped();
        VturboUtil.getInstance().stopDualData();
    }

    private void hideStatusView() {
        // The visibility check keeps an already hidden panel from being animated again. Both the
        // animator and a direct GONE are applied.
        if (controlPanel.getVisibility() == View.VISIBLE) {
            panelAnimator.hide(controlPanel);
            controlPanel.setVisibility(View.GONE);
        }
    }

    private void updateFlashlightState() {
        // Camera index 1 gets its flashlight control disabled, and the stored mode is ignored.
        if(ChatSettingView.getCurrent_camera_index() == 1) {
            cameraMenuList.setFlashlightEnabled(false);
            return;
        }

        cameraMenuList.setFlashlightEnabled(true);
        // A missing preference reads as 1, so the icon shows flash off until mode 2 is stored.
        // Only the menu icon changes here; the log text names a flash mode, but no camera
        // parameter is set.
        int flashMode = getSharedPreferences("flashlight_control", 0).getInt("upload_info_switch", 1);
        if(flashMode == 2) {
            Logger4.debug(FLASHLIGHT_TAG, "set_flashlight: setFlashMode(parameter.FLASH_MODE_TORCH)");
            cameraMenuList.setFlashImgResource(R.drawable.ic_bottom_control_flash_on);
        } else {
            Logger4.debug(FLASHLIGHT_TAG, "set_flashlight: setFlashMode(parameter.FLASH_MODE_OFF)");
            cameraMenuList.setFlashImgResource(R.drawable.ic_bottom_control_flash_off);
        }
    }

    /**
     * NO_VALUE is static, so the new title applies to every instance and lasts for the life of the
     * process.
     */
    public static void setDebugTitle(String str) {
        NO_VALUE = str;
    }

    private void showRemoteMessage(String message) {
        showRemoteDialog(this, message, appPrefs, this);
    }

    private void hideDebugViews() {
        if(this.djiSwitchIcon != null) {
            this.djiSwitchIcon.setVisibility(View.GONE);
        }

        if(this.bottomStatusImage != null) {
            this.bottomStatusImage.setVisibility(View.GONE);
        }

        // The flag is reset after release, so release runs once per request.
        if(AppSettings.cameraReleasePending) {
            this.cameraEventHandler.release();
            AppSettings.cameraReleasePending = false;
        }

    }

    private void hideCropViews() {
        View zoneView = this.safetyZoneView;
        // All three views must be present. If any of them is null, nothing is hidden and the
        // pending runnable stays queued.
        if (zoneView != null && this.guideLine != null && this.cropRelativeLayout != null) {
            zoneView.setVisibility(View.GONE);
            this.guideLine.setVisibility(View.GONE);
            this.cropRelativeLayout.setVisibility(View.GONE);
            this.cropRelativeLayout.removeCallbacks(this.pendingRunnable);
        }
    }

    private void showCropRectView(int left, int top) {
        if (isCropAvailable() && ChatSettingView.guideShown) {
            View view = getPreviewView();
            if (view != null) {
                // Video width and height must be non-zero. The ratios are float divisions, and a
                // zero divisor gives Infinity or NaN rather than an exception.
                float viewWidth = view.getWidth();
                float viewHeight = view.getHeight();
                float videoWidth = screenStateHelper.getVideoWidth();
                float videoHeight = screenStateHelper.getVideoHeight();
                float widthRatio = viewWidth / videoWidth;
                float heightRatio = viewHeight / videoHeight;
                this.cropLeft = left;
                this.cropTop = top;
                Rect rect = new Rect();
                // The hit rect is the preview's bounds in its parent's coordinates. Only its width
                // and height are used for clamping, and the same Rect is passed on to the focus
                // rectangle.
                view.getHitRect(rect);
                int initialLeft = this.cropLeft;
                // The crop size is kept in video pixels and scaled here into view pixels. With a
                // 1920x1080 view over 3840x2160 video, widthRatio is 0.5, so a cropWidth of 1280
                // spans 640 view pixels, and a left of 1500 gives a right of 2140.
                this.cropRight = (int) (initialLeft + BaseRecorderActivity.cropWidth * widthRatio);
                this.cropBottom = (int) (this.cropTop + BaseRecorderActivity.cropHeight * heightRatio);
                // Keep the crop rectangle inside the preview bounds
                if (initialLeft < 0) {
                    Logger4.warn(TAG, "showCropRectView: left");
                    this.cropLeft = 0;
                    this.cropRight = (int) (0 + BaseRecorderActivity.cropWidth * widthRatio);
                }
                if (this.cropTop < 0) {
                    Logger4.warn(TAG, "showCropRectView: top");
                    this.cropTop = 0;
                    this.cropBottom = (int) (0 + BaseRecorderActivity.cropHeight * heightRatio);
                }
                // The clamps run left, top, right, bottom, so the right and bottom edges win. In
                // the example above, right 2140 exceeds 1920, so right becomes 1920 and left is
                // pulled back to 1280. If the scaled crop is wider than the view, left is negative
                // after this step.
                if (this.cropRight > rect.width()) {
                    Logger4.warn(TAG, "showCropRectView: right");
                    this.cropRight = rect.width();
                    this.cropLeft = (int) (this.cropRight - BaseRecorderActivity.cropWidth * widthRatio);
                }
                if (this.cropBottom > rect.height()) {
                    Logger4.warn(TAG, "showCropRectView: bottom");
                    this.cropBottom = rect.height();
                    this.cropTop = (int) (this.cropBottom - BaseRecorderActivity.cropHeight * heightRatio);
                }
                // Position of the crop rectangle in video coordinates
                screenStateHelper.setCropPosition((int) (this.cropLeft / widthRatio), (int) (this.cropTop / heightRatio));
                Logger4.debug(TAG,
                        "showCropRectView (rectLeft * rectTop) = " + this.cropLeft + " * " + this.cropTop + ",widthRatio=" + widthRatio
                        + ",heightRatio=" + heightRatio + ",  " + (int) (this.cropLeft / widthRatio) + ", " + (int) (this.cropTop / heightRatio) + ",   " + rect);
                // Posted rather than called directly, so the focus rectangle is shown on the
                // handler's thread after this method returns. rect is a new object on each call,
                // so later calls do not change it.
                handler.post(() -> showFocusRect(rect));
            }
        }
    }

    private void showCenteredCropRectView() {
        float viewWidth = getPreviewView().getWidth();
        float viewHeight = getPreviewView().getHeight();
        float videoWidth = screenStateHelper.getVideoWidth();
        float videoHeight = screenStateHelper.getVideoHeight();
        // Centres the crop: (1920 - 640) / 2 = 640 for the example sizes. The cast to int happens
        // before the division by 2, so the halving is integer division.
        showCropRectView((int) (viewWidth - BaseRecorderActivity.cropWidth * (viewWidth / videoWidth)) / 2,
                (int) (viewHeight - BaseRecorderActivity.cropHeight * (viewHeight / videoHeight)) / 2);
    }

    /**
     * These static package-level accessors let other classes in this package read private fields
     * and call private methods through an instance.
     */
    static SettingsHelper getPreviewController(OldRecorderActivity activity) {
        return activity.cameraEventHandler;
    }

    static void callCancelFocusFlashTimer(OldRecorderActivity activity) {
        activity.cancelFocusFlashTimer();
    }

    static CameraControlPanel getRecordingPresenter(OldRecorderActivity activity) {
        return activity.adjustController;
    }

    static void callCancelRecordingTimer(OldRecorderActivity activity) {
        activity.cancelRecordingTimer();
    }

    static CameraMenuList getCameraMenuList(OldRecorderActivity activity) {
        return activity.cameraMenuList;
    }

    static boolean callHasEnoughFreeSpace(OldRecorderActivity activity) {
        return activity.hasEnoughFreeSpace();
    }

    static ScheduledExecutorService getTimerExecutor(OldRecorderActivity activity) {
        return activity.scheduler;
    }

    static boolean callIsSwitchToDjiShotAllowed(OldRecorderActivity activity) {
        return activity.isSwitchToDjiShotAllowed();
    }

    static FocusRectView getSafetyController(OldRecorderActivity activity) {
        return activity.audioHelper;
    }

    static void callOnConnectionKeyChanged(OldRecorderActivity activity, String connectionKey) {
        activity.onConnectionKeyChanged(connectionKey);
    }

    static View getMenuLayout(OldRecorderActivity activity) {
        return activity.mLeftView;
    }

    static void callEnlargeGlSurfacePreview(OldRecorderActivity activity) {
        activity.enlargeGlSurfacePreview();
    }

    static ImagePopup getImagePopup(OldRecorderActivity activity) {
        return activity.imagePopup;
    }

    static void callExecCommandFromRemote(OldRecorderActivity activity, String action) {
        activity.execCommandFromRemote(action);
    }

    static int getPendingCameraIndex(OldRecorderActivity activity) {
        return activity.batteryLevelCache;
    }

    static void callShowRemoteMessage(OldRecorderActivity activity, String message) {
        activity.showRemoteMessage(message);
    }

    static TextView getTopTextView(OldRecorderActivity activity) {
        return activity.debugLeftText;
    }

    static boolean callIsDjiActive(OldRecorderActivity activity) {
        return activity.isDjiActive();
    }

    static TextView getTimerTextView(OldRecorderActivity activity) {
        return activity.statusText;
    }

    static void callShowMenuPanel(OldRecorderActivity activity) {
        activity.showMenuPanel();
    }

    static TextView getStatusTextView(OldRecorderActivity activity) {
        return activity.liveResolutionText;
    }

    static void callResetCropState(OldRecorderActivity activity) {
        activity.resetCropState();
    }

    static TextView getBottomTextView(OldRecorderActivity activity) {
        return activity.statusText2;
    }

    static void callResizeViewWhenResizeSurface(OldRecorderActivity activity) {
        activity.resizeViewWhenResizeSurface();
    }
}
