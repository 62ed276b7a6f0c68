package com.gardario.android.anywhere;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.android.vcamera.internal.ActivityCallback;
import com.android.vcamera.internal.ActivityHelper;
import com.android.vcamera.internal.AgoraRemoteControlApi;
import com.android.vcamera.internal.CameraParameterHelper;
import com.android.vcamera.internal.ChatSettingView;
import com.android.vcamera.internal.DensityUtils;
import com.android.vcamera.internal.DeviceInfo2;
import com.android.vcamera.internal.DjiStatusManager;
import com.android.vcamera.internal.IfbAudioPlayer;
import com.android.vcamera.internal.LoadingHelper;
import com.android.vcamera.internal.MediaMindStoryContract;
import com.android.vcamera.internal.RvfPreviewView;
import com.android.vcamera.internal.ResolutionPreferences;
import com.android.vcamera.internal.ScanToolbarController;
import com.android.vcamera.internal.SettingsHelper;
import com.android.vcamera.internal.VfbPopup;
import com.android.vcamera.internal.VideoDecoderView;
import com.android.vcamera.internal.VoipChannelManager;
import com.android.vcamera.internal.VturboUtil;
import com.android.vcamera.internal.ViewCallback2;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.UvcCameraManager;
import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.component.SelectRView;
import com.gardario.android.anywhere.component.PanelSizeListenerRegistry;
import com.gardario.android.anywhere.overlay.OverlaySourceDialog;
import com.gardario.android.anywhere.rtilVoip.TVURtilVoipApi;
import com.gardario.android.anywhere.rvf.RvfSoundView;
import com.gardario.android.engine.TVUEngine;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;

public class RecorderActivity extends BaseRecorderActivity implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, View.OnClickListener, MediaMindStoryContract.Presenter, ViewCallback2, RvfPreviewView.VfbContainerChangeListener, ActivityCallback {
    private final static    int        MODE_SIX = 6;
    private final static    int        LAYOUT_MODE_DEFAULT = 8;
    private static final    int        DEBUG_MESSAGE_CODE                  = 33;
    private static final    int        MODE_FORTY_THREE                    = 43;
    public static final int            MODE_FORTY_FIVE                     = 45;
    public View fl_bottom;
    private VfbPopup encoderController;

    private RvfSoundView soundView;
    private int cameraState;
    private ImageView previewImage;
    private TextView zoomText;
    private PopupWindow popupWindow3;
    private CountDownTimer countDownTimer;
    private BackgroundThread backgroundThread;
    public int currentIndex;
    private float downX;
    private float downY;
    private AlertDialog alertDialog;
    private ActivityHelper cameraController2;
    private OverlaySourceDialog overlaySourceDialog;
    private ScheduledExecutorService scheduler;
    private CameraParameterHelper cameraParameterHelper;
    private View bottomControls2;
    private ImageView djiWarningView;
    private ScanToolbarController networkStateReceiver;
    private ImageView controlIconOne;
    private Timer timer = null;
    private IfbAudioPlayer ifbAudioPlayer = null;
    private int retryCount = 0;
    private int pendingState = 0;
    private int frameFps = 0;
    private boolean layoutReady = false;
    private boolean controlsLocked = false;
    private String pendingMessage = null;
    private SettingsHelper auxRouteHelper = null;
    private boolean overlayShown = false;
    private boolean isLiveInProgress = false;

    public void dropIfbFromCaller(final String strCaller) {
        // strCaller must not be null. A caller ID that is blank after trimming gets the decline
        // message instead of the caller name.
        String tips = strCaller.trim().equals("")?"Caller ID is empty, decline the IFB":"LIVE time, drop the IFB from "+strCaller;
        popMessageView.show(tips);
    }


    @Override
    public void onStop2() {
        appendLog("HandheldEvent: onWheelDown");
        // runOnUiThread runs the call at once on the main thread and posts it from any other
        // thread.
        runOnUiThread(this::hideMainView) ;
    }

    @Override
    protected void shutdownExecutor() {
        // Nulling the field makes repeated calls do nothing.
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
    }

    private RvfPreviewView engineController;
    /**
     * The second camera counts as selected only when the alt camera is enabled and the current
     * index is 1.
     */
    public boolean isSecondCameraSelected() {
        if (!AppSettings.altCameraEnabled) {
            return false;
        }
        return ChatSettingView.getCurrent_camera_index() == 1;
    }

    /**
     * The grid overlay and its size listener are removed while cameraController is still set,
     * because it is nulled right after. engineController leaves the layout before its surface view
     * is removed.
     */
    @Override
    public void onRvfHidden() {
        Logger4.debug("TVURecorderActivity", "onDestroyRvfSurface: ");
        cameraController.removeOverlay(gridLineView);
        View container = getPreviewContainer();
        if (container instanceof PanelSizeListenerRegistry) {
            ((PanelSizeListenerRegistry) container).removeListener(gridLineView);
        }
        rootLayout.removeView(engineController);
        cameraController = null;
        engineController.removeRvfSurfaceView();

        loadingDialog.hide();
        encoderController.updateStartButton();
        controlIconOne.setVisibility(View.GONE);
        previewImage.setVisibility(View.GONE);
        soundView.setVisibility(View.GONE);
        // Controls are re-enabled only in preview mode 0.
        if (AppSettings.previewMode == 0) {
            setControlsEnabled(true);
        }
        // The pending flag is cleared before enlarging, so the enlarge runs once per request.
        if (AppSettings.glPreviewPending) {
            AppSettings.glPreviewPending = false;
            enlargeGlPreview();
        }
    }

    public boolean isAltCameraEnabled() {
        return AppSettings.altCameraEnabled;
    }
    @Override
    public void onPause2() {
        appendLog("HandheldEvent: onWheelUp");
        runOnUiThread(this::showMainView) ;
    }

    @Override
    public void stopObjectTracking() {
        // Does nothing when tracking is already off. The flag is cleared only after the helper is
        // released and the icon reset.
        if (!AppSettings.objectTrackingOn) return;
        audioRouteHelper.release();
        djiWarningView.setImageResource(R.drawable.ic_bottom_control_object_tracking_bg_normal);
        AppSettings.objectTrackingOn = false;
    }


    @Override
    public void switchToNativeCameraView() {
        Logger4.debug("TVURecorderActivity", "switchToNativeCameraView ");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getCameraController(RecorderActivity.this).updateFlashlightState(true);
                showLastFramePrompt(false);
            }
        });
    }
    @Override
    public void switchToThirdPartyCameraView() {
        Logger4.debug("TVURecorderActivity", "switchToThirdPartyCameraView ");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With skipCameraSwitch set, the preview keeps its current attachment.
                if (!AppSettings.skipCameraSwitch) {
                    previewHost.attachPreview(getPreviewContainer(),
                            videoWidth, videoHeight);
                }
                getCameraController(RecorderActivity.this).updateFlashlightState(true);
                // An active DJI device takes precedence over a connected UVC camera; only one
                // branch runs.
                if (DjiStatusManager.getInstance().isDjiActive()) {
                    onReceiverPopupDismissed(RecorderActivity.this);
                    ImageView iv = getExposureIcon(RecorderActivity.this);
                    iv.setVisibility(View.VISIBLE);
                    refreshRecordingUi(RecorderActivity.this);
                }
                else if (UvcCameraManager.getInstance().isConnected()) {
                    popMessageView.showResource(R.string.str_switch_to_uvccamera);
                    showLastFramePrompt(false);
                }
            }
        });
    }

    private LoadingHelper loadingDialog;
    public void showFocusItemLost() {
        popMessageView.showResource(R.string.focus_item_lost);
    }

    private RecorderActivity activityInstance;
        private VideoDecoderView cameraController;
    public void showHangupVoipDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activityInstance, 2);
        String txt = String.format(getString(R.string.str_hangup_voip_tip), voiceCallManager.getCalleeName());
        // The dialog has no back-key cancel or outside-touch dismiss, so only Cancel or OK closes
        // it. activityInstance must be set before this is called.
        builder.setMessage(txt).setCancelable(false)
                .setNegativeButton(R.string.dialog_cancel, null)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Inside a joined channel the remote side is told the callee stopped.
                        // Otherwise the call is ended and hung up locally.
                        if (VoipChannelManager.getInstance().isJoined()) {
                            TVURtilVoipApi.getInstance().notifyStopByCallee();
                        }
                        else {
                                    voiceCallManager.endCall();
                                    voiceCallManager.hangup();
                        }
                    }
                });

        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    private SelectRView selectRView;

    @Override
    public void onResume2() {
        appendLog("HandheldEvent: onClickVideoRecord");
        runOnUiThread(this::performMainViewClick) ;
    }

    @Override
    public void onZoomReset() {
        this.zoomText.setVisibility(View.INVISIBLE);
        AgoraRemoteControlApi.getInstance().scheduleZoom();
    }

    @Override
    protected void loadConfig() {
        String resolution = "";
        String cfg_fps = "";
        String cur_frame_key = "";
        String hdr_mode = "hdr_off";
        int interlaced = 0;
        String strCam = String.valueOf(0);

        boolean pdtDevice = ExternalCameraMonitor.getInstance().isPdtDevice();
        boolean highRes = VturboUtil.getInstance().isDualDataActive();
        try {
            if (prefs != null && cameraPrefs != null) {
                resolution = ResolutionPreferences.getInstance().getResolution();
                // On this device type cameraId is forced to 0. The active id falls back to "0"
                // when none is reported. The fps key always carries the resolution and camera id,
                // and HDR is read per camera.
                if (pdtDevice) {
                    cameraId = 0;
                    String mId = ExternalCameraMonitor.getInstance().getActiveCameraId();
                    if (mId == null) {
                        mId = String.valueOf(cameraId);
                    }
                    strCam = mId;
                    cur_frame_key = getString(R.string.str_key_framerate_pref);
                    cur_frame_key += resolution + strCam;
                    cfg_fps = prefs.getString(cur_frame_key, getString(R.string.framerate_values_30p));
                    hdr_mode = prefs.getString(getString(R.string.str_key_hdr_pref) + strCam, "hdr_off");
                    Logger4.debug("TVURecorderActivity", "LoadConfig------: cfg_fps :" + cfg_fps + ", fps_key = " + cur_frame_key);
                }
                else if (highRes) {
                    int mCurFwdCamera = cameraId;
                    cameraId = cameraPrefs.getInt("cameraid", 0);
                    // The high-res path allows only the fourth and sixth resolutions. Any other
                    // value is replaced by the fourth and saved.
                    if (!resolution.equals(getString(R.string.fourth_resolution)) && !resolution.equals(getString(R.string.sixth_resolution))) {
                        resolution = getString(R.string.fourth_resolution);
                        ResolutionPreferences.getInstance().setResolution(resolution);
                    }
                    cur_frame_key = getString(R.string.str_key_framerate_pref);
                    // The fps key gets a resolution and camera suffix only when the alt camera is
                    // on, the crop option is off and suppressFpsKey is false. Otherwise every
                    // camera and resolution shares the bare key.
                    if (isAltCameraEnabled() && !ChatSettingView.guideShown && !AppSettings.suppressFpsKey) {
                        cur_frame_key += resolution + cameraId;
                    }

                    // A non-zero retryCount means an earlier config was applied. If the stored
                    // camera id differs from the one in use before this call, fps is read from the
                    // previous camera's key. Any reset below still writes to the new key.
                    if (retryCount != 0 && mCurFwdCamera != cameraId) {
                        String tmp_cur_frame_key = getString(R.string.str_key_framerate_pref);
                        tmp_cur_frame_key += resolution + mCurFwdCamera;
                        cfg_fps = prefs.getString(tmp_cur_frame_key, getString(R.string.framerate_values_30p));
                    }
                    else {
                        cfg_fps = prefs.getString(cur_frame_key, getString(R.string.framerate_values_30p));
                    }
                    ChatSettingView.setCurrent_camera_index(cameraId);
                    strCam = String.valueOf(cameraId);
                    // This branch accepts only 25p, 30p, 50p or 60p. Anything else is reset to 30p
                    // and saved under cur_frame_key.
                    if (cfg_fps.equals(getString(R.string.framerate_values_25p)) || cfg_fps.equals(getString(R.string.framerate_values_30p)) || cfg_fps.equals(getString(R.string.framerate_values_50p)) || cfg_fps.equals(getString(R.string.framerate_values_60p))) {

                    } else {
                        cfg_fps = getString(R.string.framerate_values_30p);
                        prefs.edit().putString(cur_frame_key, cfg_fps).apply();
                    }
                    Logger4.debug("TVURecorderActivity", "LoadConfig------: cfg_fps :" + cfg_fps + ", fps_key = " + cur_frame_key);
                }
                else {
                    int defaultId = (AppSettings.defaultSecondCamera?1:0);
                    cameraId = cameraPrefs.getInt("cameraid", defaultId);
                    if (HdmiDeviceHelper.getInstance().isDeviceSupported()) {
                        resolution = HdmiDeviceHelper.getInstance().getResolutionText(cameraId, resolution);
                    }
                    ChatSettingView.guideShown = prefs.getBoolean(getString(R.string.str_key_crop_pref), false);

                    cur_frame_key = getString(R.string.str_key_framerate_pref);
                    if (isAltCameraEnabled() && !ChatSettingView.guideShown && !AppSettings.suppressFpsKey) {
                        cur_frame_key += resolution + cameraId;
                    }
                    cfg_fps = prefs.getString(cur_frame_key, getString(R.string.framerate_values_30p));
                    hdr_mode = prefs.getString(getString(R.string.str_key_hdr_pref) + cameraId, "hdr_off");
                    Logger4.debug("TVURecorderActivity", "LoadConfig: cfg_fps :" + cfg_fps + ", fps_key = " + cur_frame_key);
                    // 24p is not kept: it is replaced by 25p and saved back under the same key.
                    if (cfg_fps.equals(getString(R.string.framerate_values_24p))) {
                        cfg_fps = getString(R.string.framerate_values_25p);
                        prefs.edit().putString(cur_frame_key, cfg_fps).apply();
                    }
                    loadPanModePreference();
                    // A stored crop flag is cleared and saved when the alt camera is disabled.
                    // frameChanged is reset whenever the flag was set on load.
                    if (ChatSettingView.guideShown) {
                        if (!AppSettings.altCameraEnabled) {
                            ChatSettingView.guideShown = false;
                            prefs.edit().putBoolean(getString(R.string.str_key_crop_pref), ChatSettingView.guideShown).apply();
                        }
                        AppSettings.frameChanged = false;
                    }
                    ChatSettingView.setCurrent_camera_index(cameraId);
                    strCam = String.valueOf(cameraId);
                }
            }
        }catch (ClassCastException ex) {
            Logger4.error("TVURecorderActivity", "Catch exception");
            ex.printStackTrace();
        }
        hdrMode = hdr_mode;
        applyCameraId(strCam);
        initCamera();

        // interlaced only drops the fourth and sixth resolutions to 1280x720. The high-res path
        // ignores it.
        if (isAltCameraEnabled() && ChatSettingView.guideShown) {
            interlaced = 1;
        }

        if (resolution.equals(getString(R.string.thrid_resolution))) {
            videoWidth = 1280;
            videoHeight = 720;
        } else if (resolution.equals(getString(R.string.fourth_resolution))) {
            if (highRes) {
                videoWidth = 1920;
                videoHeight = 1080;
            }
            else if (interlaced == 0) {
                videoWidth = 1920;
                videoHeight = 1080;
            } else {
                videoWidth = 1280;
                videoHeight = 720;
                ResolutionPreferences.getInstance().setResolution(getString(R.string.thrid_resolution));
            }
        } else if (resolution.equals(getString(R.string.fifth_resolution))) {
            videoWidth = 640;
            videoHeight = 480;
            AppSettings.frameChanged = false;
        } else if (resolution.equals(getString(R.string.sixth_resolution))) {

            // needForceRes and needUvc apply only when the second camera is selected. Either one,
            // or interlaced, drops 3840x2160 to 720p and saves the third resolution.
            boolean needForceRes = (isSecondCameraSelected() && AppSettings.fullCameraMode);
            boolean needUvc = (isSecondCameraSelected() && !DeviceInfo2.getInstance().isSupported());

            if (highRes) {
                videoWidth = 3840;
                videoHeight = 2160;
            } else if (interlaced != 0 || needForceRes || needUvc) {
                videoWidth = 1280;
                videoHeight = 720;
                ResolutionPreferences.getInstance().setResolution(getString(R.string.thrid_resolution));
            } else if ("HMA-AL00".equals(Build.MODEL) && ChatSettingView.screenAudioOnly) {
                videoWidth = 1280;
                videoHeight = 720;
                ResolutionPreferences.getInstance().setResolution(getString(R.string.thrid_resolution));
            } else if (Build.MODEL.startsWith("BKL")) {
                videoWidth = 3840;
                videoHeight = 2160;
            } else {
                if (!ChatSettingView.exploreThemeShown) {
                    videoWidth = 1920;
                    videoHeight = 1080;
                    ResolutionPreferences.getInstance().setResolution(getString(R.string.fourth_resolution));
                } else {
                    videoWidth = 3840;
                    videoHeight = 2160;
                }
            }
        } else if (resolution.equals(getString(R.string.seventh_resolution))) {
            // The seventh and second resolutions both force a fixed interlaced rate, 50i and 60i.
            // The rate is saved only when it differs from the stored one.
            videoWidth = 640;
            videoHeight = 480;
            String strPref = getString(R.string.framerate_values_50i);
            if (!strPref.equals(cfg_fps)) {
                cfg_fps = strPref;
                prefs.edit().putString(cur_frame_key, cfg_fps).apply();
            }
        } else if (resolution.equals(getString(R.string.second_resolution))) {
            videoWidth = 640;
            videoHeight = 480;
            String strPref = getString(R.string.framerate_values_60i);
            if (!strPref.equals(cfg_fps)) {
                cfg_fps = strPref;
                prefs.edit().putString(cur_frame_key, cfg_fps).apply();
            }
        } else {
            // Unknown resolution text falls back to 1280x720, and the third resolution is saved so
            // later loads agree.
            videoWidth = 1280;
            videoHeight = 720;
            ResolutionPreferences.getInstance().setResolution(getString(R.string.thrid_resolution));
        }

        applyFramerate(cfg_fps);
        // UVC mode overrides the sizes chosen above. Only the third, fifth and fourth resolutions
        // are kept; anything else becomes 720p and is saved.
        if (AppSettings.uvcCameraMode) {
            if (resolution.equals(getString(R.string.thrid_resolution))) {
                videoWidth = 1280;
                videoHeight = 720;
            } else if (resolution.equals(getString(R.string.fifth_resolution))) {
                videoWidth = 640;
                videoHeight = 480;
            }
            else if (resolution.equals(getString(R.string.fourth_resolution))) {
                videoWidth = 1920;
                videoHeight = 1080;
            }
            else {
                videoWidth = 1280;
                videoHeight = 720;
                ResolutionPreferences.getInstance().setResolution(getString(R.string.thrid_resolution));
            }
            // Preview starts only if the UVC camera accepted the size.
            if (UvcCameraManager.getInstance().setPreviewSize(videoWidth, videoHeight)) {
                UvcCameraManager.getInstance().startPreview();
            }
            if (!AppSettings.skipCameraSwitch) {
                applyPreviewSize(videoWidth, videoHeight);
            }
        }

        attachHandler(displayHandler);
        boolean isInterlaced = resolveInterlaced(resolution, cfg_fps);

        TVUEngine.getInstance().native_send_formatInput(videoWidth, videoHeight, defaultFps, isInterlaced);

        // frame-rate strings end with their scan letter, which is moved to the front here
        String hzString = cfg_fps.substring(cfg_fps.length()-1) + cfg_fps.substring(0, cfg_fps.length()-1);
        // Precondition: resolution must contain an "x" with text after it, and cfg_fps must be
        // non-empty. If prefs were null or the try block failed, both stay "", and this line and
        // the substring above throw. For "1280x720" and "30p" the info text gets "720" and "p30".
        liveInfoText = String.format(getString(R.string.live_info_config), resolution.split("x")[1].trim(), hzString);

        Logger4.debug("TVURecorderActivity", "LoadConfig: resolution:" + videoWidth + "*" + videoHeight + " default_fps:" + defaultFps
                + " camera:" + strCam + " mWidth: " + retryCount + " mHeight: " + pendingState + " mFps: " + frameFps
                + " interlaced: " + isInterlaced);
        // retryCount, pendingState and frameFps hold the width, height and fps applied by the
        // previous call, with zero meaning none yet. So the first call records the values but
        // never sets resolutionChanged.
        if (videoHeight != pendingState || videoWidth != retryCount || defaultFps != frameFps) {
            AppSettings.frameChanged = false;
            if (retryCount != 0 && pendingState != 0) {
                AppSettings.resolutionChanged = true;
            }
            retryCount = videoWidth;
            pendingState = videoHeight;
            frameFps = defaultFps;
            // The no-signal image is only replaced when the container already has a background. A
            // height of 480 gets its own image; every other height shares one.
            if (getPreviewContainer().getBackground() != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int idSrc;
                        if (videoHeight == 480) {
                            idSrc = R.drawable.tv_no_signal_480p;
                        }
                        else {
                            idSrc = R.drawable.tv_no_signal;
                        }
                        getPreviewContainer().setBackground(getDrawable(idSrc));
                    }
                });
            }
        }
    }

    /**
     * Only landscape and portrait show the panel; any other orientation does nothing. The title
     * view must have a start drawable, because its width is read from index 0.
     */
    public void showSelectRPanel(){

        int orientation = getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE){

            int dp10 = DensityUtils.dpToPx(this, 10.0F);

            int topH = bottomControls2.getHeight();
            int topW = bottomControls2.getWidth();
            int dp20 = DensityUtils.dpToPx(this, 10.0F);
            int drawableWidth2 = networkStateReceiver.getTitleView().getCompoundDrawablesRelative()[0].getIntrinsicWidth();
            Logger4.debug("TVURecorderActivity", "showSelectRPanel: top view w*h = "+topW+" * "+topH+", drawableWidth="+drawableWidth2);

            selectRView.refresh();
            int deviceHeight = AppSettings.panelHeight;

            // The height is two fifths of panelHeight, e.g. 1000 px gives 400. The width is the
            // bar width less the title icon, so the popup lines up with the title text.
            popupWindow3.setHeight((deviceHeight*2/5));
            popupWindow3.setWidth(topW - drawableWidth2);

            Rect rootPos = new Rect();
            bottomControls2.getGlobalVisibleRect(rootPos);
            int x = rootPos.left + drawableWidth2;
            // The popup's top sits 1 dp below the bar's height, and x is shifted right by the icon
            // width.
            int y = topH + DensityUtils.dpToPx(this, 1.0F);
            popupWindow3.showAtLocation(bottomControls2, Gravity.START|Gravity.TOP, x, y);
        }
        else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            selectRView.refresh();
            // In portrait the height is three tenths of panelHeight, e.g. 1000 px gives 300,
            // centered in the root layout.
            popupWindow3.setHeight(AppSettings.panelHeight*3/10);
            popupWindow3.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
        }
    }


    @Override
    protected void startScreenRecordUi() {
        // UI changes and the start notice happen only when no live session is in progress. The
        // Agora encoder drops to 720p whenever the channel is joined, live or not.
        if (!isLiveInProgress) {

            if (GlobalConstant.NOTIFY_RECORD_START) {
                notifyRecordStart();
            }

            popMessageView.showResource(R.string.str_screen_record_start);
            cameraController2.getScreenRecordView().setImageResource(R.drawable.ic_screen_record_green);
            if (partylineView != null) {
                partylineView.getIvScreenShareControl().setImageResource(R.drawable.ic_screen_record_green);
            }
        }
        if (AgoraManager.getInstance().isJoinedChannel()) {
            AgoraManager.getInstance().setEncoderTo720p();
        }
    }

    private SettingsHelper audioRouteHelper = null;

    private int firstResume = 0;

    /**
     * The task runs on the Timer's thread and hands each tick to handler as message 7. tick starts
     * at 0, so the first message carries arg1 = 1, and the count is kept per task instance.
     */
    public class RecordingTickTask extends TimerTask {
        private int tick = 0;
        @Override
        public void run() {
            ++tick;
            Message msg = Message.obtain();
            msg.what = 7;
            msg.arg1 = tick;
            handler.sendMessage(msg);
        }
    }

}
