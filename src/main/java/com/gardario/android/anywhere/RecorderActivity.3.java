package com.gardario.android.anywhere;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.android.vcamera.internal.ActivityCallback;
import com.android.vcamera.internal.ActivityHelper;
import com.android.vcamera.internal.AppRateHelper;
import com.android.vcamera.internal.BrowserHelper;
import com.android.vcamera.internal.CameraController3;
import com.android.vcamera.internal.CameraParameterHelper;
import com.android.vcamera.internal.ChatManager;
import com.android.vcamera.internal.ChatSettingView;
import com.android.vcamera.internal.CodecVideoRecorder;
import com.android.vcamera.internal.DjiStatusManager;
import com.android.vcamera.internal.EventLogger;
import com.android.vcamera.internal.FocusRectView;
import com.android.vcamera.internal.LinkSpeedCard;
import com.android.vcamera.internal.LoadingHelper;
import com.android.vcamera.internal.LocalParseManager;
import com.android.vcamera.internal.LoginCache;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.MediaHubManager;
import com.android.vcamera.internal.MediaMindStoryContract;
import com.android.vcamera.internal.NetworkStateReceiverHolder;
import com.android.vcamera.internal.PartyLineJoinDialog;
import com.android.vcamera.internal.PictureDataHelper;
import com.android.vcamera.internal.RvfPreviewView;
import com.android.vcamera.internal.ScteInfoDialog;
import com.android.vcamera.internal.ScteInsertionHelper;
import com.android.vcamera.internal.VfbPopup;
import com.android.vcamera.internal.ViewCallback2;
import com.android.vcamera.internal.ZoomHelper;
import com.gardario.android.anywhere.Utils.RSelectionHelper;
import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.component.HorizontalSafetyGuideLine;
import com.gardario.android.anywhere.component.ImagePopup;
import com.gardario.android.anywhere.component.SafetyZoneView;
import com.gardario.android.anywhere.component.SelectRView;
import com.gardario.android.anywhere.mainview.MainViewControlPanel;
import com.gardario.android.anywhere.overlay.OverlayFrameLayout;
import com.gardario.android.anywhere.rtilCenter.TVURtilCenterApi;
import com.gardario.android.anywhere.rvf.RvfSoundView;
import com.gardario.android.engine.TVUEngine;
import java.util.Timer;
import java.util.concurrent.ScheduledExecutorService;

public class RecorderActivity extends BaseRecorderActivity
	implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener,
		View.OnClickListener, MediaMindStoryContract.Presenter, ViewCallback2, RvfPreviewView.VfbContainerChangeListener,
		ActivityCallback
{
    /**
     * This field is static, so setDisplayValue changes the text for every instance.
     */
    private static String naText = "N/A";

    private Timer refreshTimer = null;

    public static void setDisplayValue(String newValue) {
        naText = newValue;
    }

    /**
     * Message codes for handler. They must stay distinct from each other and from the literal 5
     * used in handleLiveResult.
     */
    public static final int MSG_PREVIEW_START = 9;
    private static final int MSG_PREVIEW_STOP = 10;
    private static final int MSG_LIVE_START = 11;
    private static final int MSG_LIVE_STOP = 12;
    private static final int MSG_FLASH_UPDATE = 13;
    private static final int MSG_CROP_UPDATE = 14;
    private static final int MAX_BARS = 15;


    private int displayMode = 0;
    /**
     * These static accessors reach private members from outside. Several forward to methods whose
     * names differ from their own, so check the target before relying on the name.
     */
    static boolean isPreviewReady(RecorderActivity activity) {
        return activity.isPreviewReady;
    }

    static void closeCamera(RecorderActivity activity) {
        activity.updateOverlayPreviewState();
    }

    public static final int MSG_SWITCH_CAMERA = 16;
    public static final int MSG_STOP_RECORDING = 17;
    public static final int MSG_RECORD = 18;
    private static final int MSG_NETWORK = 19;
    private FocusRectView cameraFocusView = null;
    private boolean cropPending = false;
    private static final int FRAME_INTERVAL_MS = 20;
    public static int cameraIndexState = 0;
    private static int retryCount = 3;

    private static final int MSG_LIVE_RESULT = 21;
    private static final int MSG_ERROR = 22;

    private boolean isFeatureEnabled() {return ChatSettingView.checkFpsEnabled;}

    static ConstraintLayout getRootLayout(RecorderActivity activity) {
        return activity.bottomControlMenu;
    }

    static void hideControls(RecorderActivity activity) {
        activity.resetCameraScale();
    }

    private boolean isVolumeKey(int keyCode) {
        // 24 and 25 are KeyEvent VOLUME_UP and VOLUME_DOWN, and 131 and 132 are F1 and F2.
        return keyCode == 131 || keyCode == 132 || keyCode == 24 || keyCode == 25;
    }

    public final static int MSG_ORIENTATION = 23;
    /**
     * Camera index 1 switches the flashlight control off and returns before the icon is touched.
     * For other cameras the stored value 2 shows the on icon. Any other value, including the
     * default 1, shows the off icon.
     */
    private void updateFlashlightIcon() {
        if (ChatSettingView.getCurrent_camera_index() == 1) {
            cameraController2.updateFlashlightState(false);
            return;
        } else {
            cameraController2.updateFlashlightState(true);
        }
        SharedPreferences prefs = getSharedPreferences("flashlight_control", Context.MODE_PRIVATE);
        int states = prefs.getInt("upload_info_switch", 1);
        if (states == 2) {
            Logger4.debug("TVUFlashLight", "set_flashlight: setFlashMode(parameter.FLASH_MODE_TORCH)");
            cameraController2.getFlashlightView().setImageResource(R.drawable.ic_bottom_control_flash_on_bg);
        } else {
            Logger4.debug("TVUFlashLight", "set_flashlight: setFlashMode(parameter.FLASH_MODE_OFF)");
            cameraController2.getFlashlightView().setImageResource(R.drawable.ic_bottom_control_flash_off_bg);
        }
    }

    public static final int MSG_RESET = 25;
    public static final int MSG_RESTART = 26;
    static ActivityHelper getCameraController(RecorderActivity activity) {
        return activity.cameraController2;
    }

    static void showTip(RecorderActivity activity, String path) {
        activity.registerRecordedFile(path);
    }

    public static final int MSG_DJI_INFO_CHANGED = 27;
    public static final int MSG_REFRESH_UI = 44;

    private static final int MSG_HIDE_PANEL = 28;
    private static final int MSG_UPDATE_STATUS = 36;

    /**
     * 168 and 169 are KeyEvent ZOOM_IN and ZOOM_OUT.
     */
    private boolean isHeadsetKey(int keyCode) {
        return keyCode == 169 || keyCode == 168;
    }

    private void showLogoutDialog(final String account) {
        new AlertDialog.Builder(RecorderActivity.this).setTitle(R.string.title_logout_info)
                .setMessage("Account: " + account)
                .setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        LoginCache.logout();
                    }
                }).setNegativeButton(R.string.alert_no, null).show();
    }

    static ScheduledExecutorService getScheduler(RecorderActivity activity) {
        return activity.scheduler;
    }

    static void applyRecordingState(RecorderActivity activity, boolean show) {
        activity.showScaleLimitMessage(show);
    }

    /**
     * A key counts only when it is non-null, non-empty and does not begin with the character "0".
     * Any value starting with "0" is treated as no key.
     */
    private boolean hasEncryptionKey() {
        String encryptionKey = AppSettings.readConfig("encryption.conf");
        boolean hasKey = !TextUtils.isEmpty(encryptionKey)
                && !encryptionKey.startsWith("0");
        Logger4.debug("TVURecorderActivity", "encryption key set: " + hasKey);
        return hasKey;
    }

    static FocusRectView getLiveMonitor(RecorderActivity activity) {
        return activity.cameraFocusView;
    }

    static void prepareOverlay(RecorderActivity activity) {
        activity.onLiveStopped();
    }

    int cropLeft;
    int cropTop;
    int cropRight;
    int cropBottom;
    private boolean isPreviewReady = false;

    private boolean cropModeActive = false;
    private boolean safetyGuideShown = false;
    private boolean partyLineJoined = false;
    /**
     * Positions the crop frame in preview-view pixels and hands its top-left corner to the
     * recorder in encoder pixels. It does nothing unless live is in progress and
     * ChatSettingView.guideShown is set. The crop size comes from BaseRecorderActivity.cropWidth
     * and cropHeight, which are in encoder pixels.
     */
    private void showCropRectView(int rectLeft, int rectTop) {

        if (!isLiveInProgress()) {
            return;
        }
        if (!ChatSettingView.guideShown) {
            return;
        }

        View view = getPreviewView();
        if (null != view) {
            float viewWidth = view.getWidth();
            float viewHeight = view.getHeight();

            float encoderWidth = nativeVideoRecorder.getWidth();
            float encoderHeight = nativeVideoRecorder.getHeight();

            // Each ratio is view pixels per encoder pixel. With a 1920x1080 view and a 1280x720
            // encoder both ratios are 1.5, so a 640x360 crop covers 960x540 on screen. This is
            // float division, so a zero encoder size gives Infinity or NaN instead of throwing.
            float widthRatio = viewWidth / encoderWidth;
            float heightRatio = viewHeight / encoderHeight;

            this.cropLeft = rectLeft;
            this.cropTop = rectTop;
            Rect rect = new Rect();
            view.getHitRect(rect);
            cropRight = (int) (cropLeft + BaseRecorderActivity.cropWidth * widthRatio);
            cropBottom = (int) (cropTop + BaseRecorderActivity.cropHeight * heightRatio);
            // Left and top are clamped to 0 first, then right and bottom are clamped to the hit
            // rect, moving the opposite edge with them. Because the right and bottom checks run
            // last, they set the final position when both sides overflow.
            if (cropLeft < 0) {
                Logger4.error("TVURecorderActivity", "showCropRectView: left");
                cropLeft = 0;
                cropRight = (int) (cropLeft + BaseRecorderActivity.cropWidth * widthRatio);
            }
            if (cropTop < 0) {
                Logger4.error("TVURecorderActivity", "showCropRectView: top");
                cropTop = 0;
                cropBottom = (int) (cropTop + BaseRecorderActivity.cropHeight * heightRatio);
            }

            if (cropRight > rect.width()) {
                Logger4.error("TVURecorderActivity", "showCropRectView: right");
                cropRight = rect.width();
                cropLeft = (int) (cropRight - BaseRecorderActivity.cropWidth * widthRatio);
            }

            if (cropBottom > rect.height()) {
                Logger4.error("TVURecorderActivity", "showCropRectView: bottom");
                cropBottom = rect.height();
                cropTop = (int) (cropBottom - BaseRecorderActivity.cropHeight * heightRatio);
            }

            // Dividing by the ratios converts back to encoder pixels. A cropLeft of 300 at ratio
            // 1.5 gives 200, and the int cast truncates.
            nativeVideoRecorder.setSize((int) (cropLeft / widthRatio), (int) (cropTop / heightRatio));

            Logger4.debug("TVURecorderActivity", "showCropRectView (rectLeft * rectTop) = " + cropLeft + " * " + cropTop
                    + ",widthRatio=" + widthRatio + ",heightRatio=" + heightRatio + ",  "
                    +  (int) (cropLeft / widthRatio) + ", "
                    + (int) (cropTop / heightRatio) + ",   " + rect);

            // The overlay is drawn through the handler, so this method may be called from a thread
            // other than the one that draws the rect.
            handler.post(() -> showRectOverlay(rect));
        }
    }

    static View getCropView(RecorderActivity activity) {
        return activity.cropView;
    }

    static void updateCropPreview(RecorderActivity activity) {
        activity.onLiveStarted();
    }

    private View cropView;
    private View controlPanelView;
    private View bottomRibbonView;
    private ImageView statusIcon;
    private LinearLayout statusLayout;
    private PopupWindow popupWindow3;
    private CountDownTimer countDownTimer;
    private SafetyZoneView safetyZoneView;
    private HorizontalSafetyGuideLine safetyGuideLine;
    private RelativeLayout hintLayout;
    private Runnable hideSafetyRunnable;
    private View rvfContainer;
    private RecorderActivity activityInstance;
    private VfbPopup encoderController;
    private RvfSoundView rvfSoundView;
    private PartyLineJoinDialog partyLineJoinDialog;
    private LoadingHelper loadingDialog;
    private PictureDataHelper pictureDataHelper;
    private SelectRView selectRView;
    private OverlayFrameLayout overlayFrameLayout;
    private LocalParseManager localParseManager;
    private MediaHubManager mediaHubManager;
    private int cameraState;
    private ZoomHelper zoomHelper;
    private View bottomControls;
    private ConstraintLayout bottomControlMenu;
    private ActivityHelper cameraController2;
    private View mainRecordView;
    private ScteInfoDialog lensHelper;
    private ScheduledExecutorService scheduler;
    private CameraParameterHelper cameraParameterHelper;
    private ImageView djiWarningView;
    private NetworkStateReceiverHolder networkStateReceiver;
    private LinkSpeedCard linkSpeedPanel;
    private TextView bufferText;
    private TextView debugInfoText;
    private long lastClickTime = 0L;

    private void showOverlayViews() {
        if (null != controlPanelView) {
            controlPanelView.setVisibility(View.VISIBLE);
        }
        // bottomControls is not null-checked and must be set before this runs.
        bottomControls.setVisibility(View.VISIBLE);
    }

    static ImagePopup getPopupImage(RecorderActivity activity) {
        return activity.imagePopup;
    }

    static void refreshFlashlight(RecorderActivity activity) {
        activity.updateFlashlightIcon();
    }

    private boolean isLiveRightsAvailable() {
        return DjiStatusManager.getInstance().isConnected() &&
                DjiStatusManager.getInstance().isStreamReady();
    }

    /**
     * catchDebug takes priority over simpleDebug. Both turn on the engine debug view, and only
     * catchDebug shows debugInfoText.
     */
    private void applyDebugVisibility() {
        AppSettings.catchDebug =  debugPreferences.getBoolean("CATCH_DEBUG", false);
        AppSettings.simpleDebug =  defaultPreferences.getBoolean(getString(R.string.str_key_simple_debug), false);
        if (AppSettings.catchDebug) {
            bufferText.setVisibility(View.VISIBLE);
            debugInfoText.setVisibility(View.VISIBLE);

            TVUEngine.getInstance().setDebugViewShowing(true);
        } else if (AppSettings.simpleDebug) {
            bufferText.setVisibility(View.VISIBLE);
            debugInfoText.setVisibility(View.GONE);

            TVUEngine.getInstance().setDebugViewShowing(true);
        } else {
            bufferText.setVisibility(View.GONE);
            debugInfoText.setVisibility(View.GONE);

            TVUEngine.getInstance().setDebugViewShowing(false);
        }
    }

    static int getRotationDegrees(RecorderActivity activity) {
        return activity.cameraState;
    }

    static void forwardCropRect(final RecorderActivity activity, int left, int top) {
        activity.showCropRectView(left, top);
    }

    /**
     * Returns false for an OSMO MOBILE 2 in portrait mode, or while the DJI warning is visible, in
     * which case a tip is shown. It returns true when no DJI device is connected.
     */
    private boolean canSwitchToDjiShot() {
        if (DjiStatusManager.getInstance().isConnected()) {
            if (DjiStatusManager.getInstance().getModelName().equals("OSMO MOBILE 2")) {
                if(DjiStatusManager.getInstance().isPortraitMode()){
                    return false;
                }
            }
            if (djiWarningView.getVisibility() == View.VISIBLE) {
                Logger4.error("TVURecorderActivity", "isSwitchToDjiShot: bug occur----");
                popMessageView.show(R.string.osmo_switch_frequently_error_tip);
                return false;
            }
        }
        return true;
    }

    private RvfPreviewView engineController;

    private void centerCropRect() {
        float viewWidth = getPreviewView().getWidth();
        float viewHeight = getPreviewView().getHeight();

        float encoderWidth = nativeVideoRecorder.getWidth();
        float encoderHeight = nativeVideoRecorder.getHeight();

        float widthRatio = viewWidth / encoderWidth;
        float heightRatio = viewHeight / encoderHeight;
        // The cast applies to the whole difference before the division by 2, so halving is integer
        // division. For a 1921-wide view and a 960-wide crop, (int) 961 / 2 gives 480. The result
        // still passes through the clamping and live checks in showCropRectView.
        int suggestedLeft = (int) (viewWidth - BaseRecorderActivity.cropWidth * widthRatio) / 2;
        int suggestedTop = (int) (viewHeight - BaseRecorderActivity.cropHeight * heightRatio) / 2;

        showCropRectView(suggestedLeft, suggestedTop);
    }

    static TextView getRecorderErrorTextView(RecorderActivity activity) {
        return activity.bufferText;
    }

    static void applyTorch(RecorderActivity activity, boolean enable) {
        activity.setTorch(enable);
    }

    /**
     * Only a CodecVideoRecorder can report true here. Any other recorder, or null, gives false.
     */
    private boolean isRecordingPaused() {
        CameraController3 nativeVideoRecorder = this.nativeVideoRecorder;
        boolean recordPauseState = false;
        if (nativeVideoRecorder instanceof CodecVideoRecorder) {
            recordPauseState = ((CodecVideoRecorder) nativeVideoRecorder).usesSemiPlanarFormat();
        }
        return recordPauseState;
    }

    static LinkSpeedCard getLiveStatusView(RecorderActivity activity) {
        return activity.linkSpeedPanel;
    }

    static void forwardShowPartyLine(RecorderActivity activity, String titleName) {
        activity.showPartyLine(titleName);
    }

    /**
     * The selection is recorded even when the popup is not showing.
     */
    private void dismissTip(String ridname) {
        networkStateReceiver.setSelectedR(ridname);
        if (popupWindow3 != null && popupWindow3.isShowing()) {
            popupWindow3.dismiss();
        }
    }

    static MainViewControlPanel getMainView(RecorderActivity activity) {
        return activity.mainViewController;
    }

    static void refreshNetworkState(RecorderActivity activity) {
        activity.shrinkRvfPreview();
    }

    private MainViewControlPanel mainViewController;
    private ImagePopup imagePopup;

    /**
     * true hides the camera controls and the parameter panel. false shows the controls, and shows
     * the parameter panel only when its preference is on.
     */
    private void setCameraParamsEnabled(boolean enabled) {
        if (enabled) {
            hideCameraControls();
            cameraParameterHelper.hide();
        } else {
            showCameraControls();
            boolean enableFocusParam = defaultPreferences.getBoolean(getString(R.string.str_key_camera_parameter_pref), false);
            if (enableFocusParam) {
                cameraParameterHelper.show();
            }
        }
    }

    private void noopHook() {}

    static ImageView getDjiWarningView(RecorderActivity activity) {
        return activity.djiWarningView;
    }

    static void resetSurface(RecorderActivity activity) {
        activity.disableControlsTemporarily();
    }

    /**
     * The click is simulated only when the record button exists and is enabled.
     */
    private void performMainViewClick() {
        if (mainViewController != null
                && mainViewController.getRecordButton() != null
                && mainViewController.getRecordButton().isEnabled()) {
            mainViewController.getRecordButton().performClick();
        }
    }

    private void showGuideView() {
        if (null != bottomRibbonView) {
            bottomRibbonView.setVisibility(View.VISIBLE);
        }
    }

    static LoadingHelper getLiveSession(RecorderActivity activity) {
        return activity.loadingDialog;
    }

    static void forwardLiveStateUpdate(RecorderActivity activity, int state, boolean enable, int mode) {
        activity.startRecord(state, enable, mode);
    }

    private void stopAudioChannel() {
        if (null != flipVideoController) {
            flipVideoController.resendFlipVideo();
        }
    }

    /**
     * The flag goes to setScteVisible. Turning it off also stops a running ad countdown.
     */
    private void setTorch(boolean enable) {
        if (null != cameraController2) {
            cameraController2.setScteVisible(enable);
        }
        if (!enable) {
            if (ScteInsertionHelper.getInstance().isAdPlaying()) {
                ScteInsertionHelper.getInstance().stopCountdown();
            }
        }
    }

    static VfbPopup getLiveController(RecorderActivity activity) {
        return activity.encoderController;
    }

    static void refreshGuideLayout(RecorderActivity activity) {
        activity.cancelJoinTimeout();
    }

    private void hideMainView() {

        if (null != mainViewController) {
            mainViewController.handleVolumeKey(false);
        }
    }

    /**
     * Built once and registered as a ScteInsertionHelper listener only on first creation, so
     * repeat calls do not add duplicate listeners.
     */
    private void showQualityDialog() {
        if (lensHelper == null) {
            lensHelper = new ScteInfoDialog(activityInstance);
            ScteInsertionHelper.getInstance().addListener(lensHelper);
        }
        lensHelper.show();
    }

    static RvfPreviewView getMediaPresenter(RecorderActivity activity) {
        return activity.engineController;
    }

    static void forwardPreviewMode(RecorderActivity activity, boolean enable, int mode) {
        activity.stopRecording(enable, mode);
    }

    private void showMainView() {
        if (null != mainViewController) {
            mainViewController.handleVolumeKey(true);
        }
    }

    /**
     * The views and the hide runnable are built lazily when any of the four is missing. This
     * relies on updateSafetyZoneLayout assigning the three views, otherwise the setVisibility
     * calls below throw. The hint hides itself 3000 ms after each call.
     */
    private void showSafetyGuide() {
        if (null == safetyZoneView
                || null == safetyGuideLine
                || null == hintLayout
                || null == hideSafetyRunnable) {
            updateSafetyZoneLayout();
            hideSafetyRunnable = () -> hideHintLayout();
        }

        safetyZoneView.setVisibility(View.VISIBLE);
        safetyGuideLine.setVisibility(View.VISIBLE);
        hintLayout.setVisibility(View.VISIBLE);
        hintLayout.postDelayed(hideSafetyRunnable, 3000);
    }

    static SelectRView getSelectRView(RecorderActivity activity) {
        return activity.selectRView;
    }

    static String getRecorderErrorText(RecorderActivity activity, int mssState) {
        return activity.formatElapsedTime(mssState);
    }

    /**
     * A messageRes of -1 means no message. Any resultCode other than 0 or 4 logs a timed failure,
     * dismisses the loading dialog and sets displayMode to 1. The flag picks the event name, and
     * true logs under "live_stop".
     */
    private void handleLiveResult(int messageRes, long resultCode, boolean isStop)
    {
        if (messageRes != -1) {
            popMessageView.show(messageRes);
        }
        if (resultCode != 0 && resultCode != 4) {
            EventLogger.getInstance().logTimedFailure(isStop ? "live_stop" : "live_start", resultCode);
            loadingDialog.dismiss();
            displayMode = 1;
            // Pending what=5 messages are removed before sending a new one, so at most one is
            // queued. The literal 5 must not collide with the MSG_ constants.
            handler.removeMessages(5);
            Message msg = Message.obtain();
            msg.what = 5;
            handler.sendMessage(msg);
        }
    }

    static ZoomHelper getZoomHelper(RecorderActivity activity) {
        return activity.zoomHelper;
    }

    static void resetCameraState(RecorderActivity activity) {
        activity.toggleExternalSource();
    }

    /**
     * Maps a live start or stop result code to a message resource. Only 0 and 4 count as success,
     * and 4 also toggles the current R through RSelectionHelper. Codes not listed keep messageRes
     * at -1, so no message is shown, but handleLiveResult still treats them as failures.
     * resultCode is a long, so the 0x8000... constants must keep their L suffix to compare as
     * positive values.
     */
    private void handleLiveCommandResult(boolean state, long resultCode, String rname) {
        Logger4.debug("TVURecorderActivity", "startOrStopLiveWithRName state: " + resultCode +", " + rname);
        int messageRes = -1;
        if (resultCode == 0) {
            messageRes = -1;
            Logger4.debug("TVURecorderActivity", "startOrStopLiveWithRName success. ");

            if(state) {
                AppRateHelper.getInstance().requestReview(this);
            }
        } else if (resultCode == 4) {
            RSelectionHelper.startOrStopR(AppSettings.currentRid);
            if(state) {
                AppRateHelper.getInstance().requestReview(this);
            }
        } else if (resultCode == 1) {
            messageRes = R.string.str_already_live_with_T;
        }
        else if(resultCode == 2) {
            messageRes = R.string.str_r_no_live_right;
        }
        else if(resultCode == 3) {
            messageRes = R.string.str_r_wrong_peerid;
        }
        else if(resultCode == 5) {
            messageRes = R.string.str_not_pair_with_r;
        }
        else if(resultCode == 6) {
            messageRes = R.string.str_can_not_connect_r;
        }
        else if(resultCode == 7 || resultCode == 0x80010000L) {
            messageRes = R.string.str_unknown_command_type;
        }
        else if(resultCode == 0x80010001L) {
            messageRes = R.string.str_incorrect_source;
        }
        else if (resultCode == 0x80010004L) {
            messageRes = R.string.str_can_not_start_live;
        }
        else if (resultCode == 0x80010006L) {
            messageRes = R.string.str_live_time_out;
        }
        else if(resultCode == 0x8000FFFFL) {
            messageRes = R.string.str_live_fail_unknown;
        }
        else if (resultCode == 8) {
            messageRes = R.string.str_invalid_request_parameter;
        }
        else if (resultCode == 9) {
            messageRes = R.string.str_no_live_feature;
        }
        else if (resultCode == 10) {
            messageRes = R.string.str_live_already_stopped;
        }
        else if (resultCode == 11) {
            messageRes = R.string.str_hdr_non_support;
        }
        else if (resultCode == 12) {
            messageRes = R.string.str_device_no_camera;
        }
        else if (resultCode == 129 || resultCode == 0x80010002L || resultCode == 0x80010005L) {
            messageRes = R.string.str_already_live_with_T;
        }
        else if (resultCode == 130) {
            messageRes = R.string.str_device_no_live_right;
        }
        else if (resultCode == -6) {
            messageRes = R.string.tip_select_online_receiver;
        }
        else if (resultCode == -3) {
            messageRes = R.string.tip_ntp_not_sync;
        }
        else if (resultCode == -1) {
            messageRes = R.string.str_live_command_request_error;
        }
        else if (resultCode == -2) {
            messageRes = R.string.str_live_command_request_timeout;
        }
        else if (resultCode == -7) {
            messageRes = R.string.str_live_invalid_http_url;
        }
        RecorderActivity theActivity = this;
        // messageRes is reassigned above, so it is not effectively final. The lambda needs this
        // final copy.
        int message = messageRes;
        // The result handling shows messages and dismisses the loading dialog, so it is moved onto
        // the UI thread.
        runOnUiThread(()-> {
                theActivity.handleLiveResult(message, resultCode, state);
            });
    }

    /**
     * Does nothing in RTIL mode. The listener is replaced on every call, so only the latest one
     * receives callbacks.
     */
    private void showPartyLine(String titleName) {
        if(TVURtilCenterApi.getInstance().isRtilMode()) {
            return;
        }

        partyLineDialog.setTitleName(titleName);
        partyLineDialog.setListener(new ChatManager.Listener() {
            @Override
            public void onOpenUrl(String url) {
                BrowserHelper.open(RecorderActivity.this, url, "PartyLine");
            }

            @Override
            public void onJoinStateChanged(boolean joined) {
                if (AgoraManager.getInstance().isInChannel()) {
                    if (null != flipVideoController) {
                        flipVideoController.resendFlipVideo();
                    }
                }
            }

            @Override
            public void onCopyPeerList(String peerLists) {
                // An empty or null peer list is neither copied nor announced.
                if (!TextUtils.isEmpty(peerLists)) {

                    // 将列表复制到剪切板
                    AppSettings.copyToClipboard(peerLists, RecorderActivity.this);
                    Toast.makeText(RecorderActivity.this, getString(R.string.str_copy_tips),  Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onMuteChanged(boolean enable) {

                sideMenuView.setMuted(enable);
            }

            @Override
            public void onAudioOnlyLimit(String reason) {
                popMessageView.show(R.string.str_party_limit_audio_only_mode);
            }

            @Override
            public void onSpeakerChanged(boolean enable) {
                sideMenuView.setSpeakerOn(enable);
            }
        });
        partyLineDialog.show();
    }

    static NetworkStateReceiverHolder getTipDialog(RecorderActivity activity) {
        return activity.networkStateReceiver;
    }

    static void restartCamera(RecorderActivity activity) {
        activity.switchCameraSource();
    }

    /**
     * While sideMenuView is attached to rootContainer it handles the camera data check, and the
     * main view switch is skipped.
     */
    private void refreshCameraData() {
        if (rootContainer.indexOfChild(sideMenuView) != -1) {
            sideMenuView.checkCameraData();
            return;
        }
        if (mainViewController != null) {
            mainViewController.switchCameraFromButton();
        }
    }

    static View getRecordButton(RecorderActivity activity) {
        return activity.mainRecordView;
    }

    static void handleNewIntent(RecorderActivity activity, Intent intent) {
        activity.updateDjiBatteryDisplay(intent);
    }

    /**
     * Safe to call from any thread, because the check is moved onto the UI thread.
     */
    private void scheduleCameraCheck() {
        Logger4.error("TVURecorderActivity", "scheduleCameraDataCheck: ");
        final RecorderActivity activity = this;
        runOnUiThread(() -> activity.refreshCameraData());
    }

    private ImageView previewImage;
    /**
     * The default 320x180 keeps a 16:9 shape for the shrunken preview.
     */
    private int rvfWidth = 320;
    private int rvfHeight = 180;

    /**
     * Shrinks the preview to rvfWidth by rvfHeight, anchored at the start edge and centred
     * vertically. The GL surface is put on top in Z order so it stays visible over the full-screen
     * content. Taps on the small preview go to previewClickListener.
     */
    private void shrinkPreview() {
        Logger4.debug("TVURecorderActivity", "shrinkGlSurfacePreview: ");
        previewImage.setVisibility(View.VISIBLE);

        View view = getPreviewView();

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
        layoutParams.width = rvfWidth;
        layoutParams.height = rvfHeight;
        layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        view.setLayoutParams(layoutParams);

        if (view == tvuGLSurfaceView) {
            tvuGLSurfaceView.setInterceptor(true);
            tvuGLSurfaceView.setZOrderOnTop(true);
            tvuGLSurfaceView.setZOrderMediaOverlay(true);
        } else if (view == autoFitTextureView) {
            autoFitTextureView.setInterceptor(true);
        }
        view.setOnClickListener(previewClickListener);
    }

    static RecorderActivity getOwnerActivity(RecorderActivity activity) {
        return activity.activityInstance;
    }

    static void initSafetyView(RecorderActivity activity) {
        activity.updateSafetyZoneLayout();
    }
}
