package com.gardario.android.anywhere;

import android.app.AlertDialog;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import com.android.vcamera.internal.ActivityCallback;
import com.android.vcamera.internal.AgoraRemoteControlApi;
import com.android.vcamera.internal.AudioRecorder;
import com.android.vcamera.internal.AudioRouteManager;
import com.android.vcamera.internal.ChatSettingView;
import com.android.vcamera.internal.DensityUtils;
import com.android.vcamera.internal.DeviceInfo2;
import com.android.vcamera.internal.DjiStatusManager;
import com.android.vcamera.internal.IfbAudioPlayer;
import com.android.vcamera.internal.LoadingHelper;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.MediaMindStoryContract;
import com.android.vcamera.internal.PartyLineJoinDialog;
import com.android.vcamera.internal.RectangleView;
import com.android.vcamera.internal.ResolutionPreferences;
import com.android.vcamera.internal.RvfPreviewView;
import com.android.vcamera.internal.SettingsHelper;
import com.android.vcamera.internal.UvcCameraManager;
import com.android.vcamera.internal.VfbPopup;
import com.android.vcamera.internal.VideoDecoderView;
import com.android.vcamera.internal.ViewCallback2;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow;
import com.gardario.android.anywhere.component.CameraMenuList;
import com.gardario.android.anywhere.component.PanelSizeListenerRegistry;
import com.gardario.android.anywhere.component.PopMessageView;
import com.gardario.android.anywhere.extSource.ExternalSourceView;
import com.gardario.android.anywhere.rvf.RvfSoundView;
import com.gardario.android.engine.TVUEngine;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

public class OldRecorderActivity extends BaseRecorderActivity implements GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener, View.OnClickListener, MediaMindStoryContract.Presenter,
        ViewCallback2,
        RvfPreviewView.VfbContainerChangeListener, ActivityCallback {
    public static final int DEFAULT_DELAY_MS = 1000;
    public static final long DEFAULT_TIMESTAMP = 0L;
    private static final int MSG_5 = 5;
    private static String NO_VALUE = "N/A";
    public static int ORIENTATION_STATE;
    public static int DISPLAY_STATE;
    public static boolean fullRecordEnabled;
    private static final int MSG_6 = 6;
    public static final int MSG_23 = 23;
    private static final int MSG_33 = 33;

    private TextView statusText;
    private ScheduledExecutorService scheduler;
    private TextView zoomText;
    private LoadingHelper loadingDialog;
    private ImageView bottomStatusImage;
    private ImageView djiSwitchIcon;
    private ImageView cameraIcon;
    private ImageView handHeldDeviceImage;
    private RectangleView mFocusRectView;
    private ExternalSourceView externalSourceView;
    private ImageView leftImage;
    private AlertDialog alertDialog;
    private ImageView tally;
    private ImageView hideImageBottom;
    private ImageView flashImageView;
    private float zoomScale;
    private ImageView virtualBackgroundButton;
    private VideoDecoderView audioRecordState;
    private Button recordButton;
    private Button focusButton;
    private View anchorView;
    private VfbPopup djiController;
    private RvfSoundView rvfSoundView;
    private RvfPreviewView rvfContainer;
    public View bottomBar;
    private PartyLineJoinDialog audioProgressController;
    private AudioRouteManager audioRouteManager;
    private View blackOverlay;
    private View bottomBar2;
    private View bottomPanel;
    private CameraMenuList cameraMenuList;
    private RelativePopupWindow popupWindow2;
    private TextView accountText;

    private Timer timer = null;
    private IfbAudioPlayer audioConfig = null;
    private int currentWidth = 0;
    private int currentHeight = 0;
    private int currentFps = 0;
    private boolean hasPendingSwitch = false;
    private SettingsHelper cameraEventHandler = null;
    private boolean surfaceChanged = false;
    long lastSwitchTime = -1L;
    long elapsedMillis = 0L;
    /**
     * Used until onInitRvfSurface loads the sizes from dimension resources.
     */
    private int previewWidth = 320;
    private int previewHeight = 180;

    public class ElapsedTimerTask extends TimerTask {
        private int elapsedSeconds = 0;

        @Override
        public void run() {
            // Counts runs, starting at 1 on the first; it equals seconds only if the timer period
            // is one second.
            elapsedSeconds++;
            Message msg = Message.obtain();
            msg.what = 7;
            msg.arg1 = elapsedSeconds;

            handler.sendMessage(msg);
        }
    }

    public class ElapsedTimerTask2 extends TimerTask {

        @Override
        public void run() {
            // The counter rises once per run, so message 47 is sent on the fourth run and 8 on the
            // seventh, each once unless the count is reset elsewhere.
            if (getFocusFlashCount(OldRecorderActivity.this) == 3) {
                handler.sendEmptyMessage(47);
            }

            if (getFocusFlashCount(OldRecorderActivity.this) == 6) {
                handler.sendEmptyMessage(8);
            }
            setFocusFlashCount(OldRecorderActivity.this, getFocusFlashCount(OldRecorderActivity.this) + 1);
        }
    }

    class LooperThread extends Thread {
        @Override
        public void run() {
            // Negative values are more favourable; -19 is one step below the highest priority.
            android.os.Process.setThreadPriority(-19);
            // Looper.prepare must come before Looper.myLooper; loop blocks this thread until the
            // looper quits.
            Looper.prepare();
            Thread.currentThread().setName("Thread-LocalThread");
            // An existing handler is kept, so messages keep going to the looper it was built on.
            if (getLocalHandler(OldRecorderActivity.this) == null) {
                setLocalHandler(OldRecorderActivity.this, new CameraMessageHandler(Looper.myLooper()));
            }
            Looper.loop();
        }
    }

    @Override
    public void onInitRvfSurface() { // surface create
        Logger4.debug("TVURecorderActivity", "onInitRvfSurface: ");

        previewWidth = (int) getResources().getDimension(R.dimen.vfb_surface_width);
        previewHeight = (int) getResources().getDimension(R.dimen.vfb_surface_height);
        // Inserted at child index 3 to fix its z-order; rootLayout must already hold at least
        // three children or addView throws.
        rootLayout.addView(rvfContainer, 3);
        rvfContainer.addRvfSurfaceView();
        rvfSoundView.reset();
        audioRecordState = rvfContainer.getRvfSurfaceView();
        loadingDialog.refresh();

        djiController.updateStartButton();
        shrinkRvfPreview();

        int padding = (int) getResources().getDimension(R.dimen.default_padding);
        // With no side inset the preview starts after the menu list; otherwise it starts at half
        // the inset plus padding.
        int left = viewHelper.sideInset == 0 ? cameraMenuList.getWidth() : (viewHelper.sideInset >> 1) + padding;
        // Shift has lower precedence than minus, so this is left + ((previewWidth - imageWidth) >>
        // 1), which centres the image horizontally; e.g. left 60, preview 320, image 40 gives 60 +
        // 140 = 200.
        int flashX = left + (previewWidth - (int) getResources().getDimension(R.dimen.vfb_hide_image_width) >> 1);
        // Half of preview height plus image height; e.g. (180 + 40) >> 1 = 110, a downward offset.
        int flashY = (previewHeight + (int) getResources().getDimension(R.dimen.vfb_hide_image_height)) >> 1;
        // Half of the space left in the bottom panel after a 10dp margin and the image height;
        // applied negated below to move the image up.
        int hideY = (bottomPanel.getHeight() - DensityUtils.dp2px(this, 10f)
                - (int) getResources().getDimension(R.dimen.vfb_hide_image_height)) >> 1;
        int soundX = left + (previewWidth - (int) getResources().getDimension(R.dimen.vfb_sound_view_width) >> 1);
        // Parsed as (previewHeight - soundHeight - padding) >> 1; e.g. 180 - 30 - 10 = 140, halved
        // to 70, then applied upward as -70.
        int soundY = previewHeight - (int) getResources().getDimension(R.dimen.vfb_sound_view_height) - padding >> 1;
        flashImageView.setTranslationX(flashX);
        flashImageView.setTranslationY(flashY);
        hideImageBottom.setTranslationX(flashX);
        hideImageBottom.setTranslationY(-hideY);
        rvfSoundView.setTranslationX(soundX);
        rvfSoundView.setTranslationY(-soundY);
    }

    @Override
    public void onSwitchFrontRearCamera() {
        appendLogLine("HandheldEvent: switchFrontRearCamera");
        // View work must run on the UI thread; runOnUiThread runs at once if already there.
        runOnUiThread(() -> clickCameraIfEnabled());
    }

    @Override
    protected void removeFocusRectView() {
        if (mFocusRectView != null) {
            rootLayout.removeView(mFocusRectView);
            mFocusRectView = null;
        }
    }

    /**
     * Returns whether a showing popup was actually closed.
     */
    public boolean dismissPopupWindow() {
        if (popupWindow2 != null && popupWindow2.isShowing()) {
            popupWindow2.dismiss();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void hidePanels() {
        cameraMenuList.hideMenu();
        // Only visible panels are animated, so repeated calls do not replay the hide animation.
        if (bottomPanel.getVisibility() == View.VISIBLE) {
            viewHelper.hidePanelAnimated(bottomPanel);
            bottomPanel.setVisibility(View.INVISIBLE);
            bottomPanel.requestLayout();
        }

        if (bottomBar2.getVisibility() == View.VISIBLE) {
            viewHelper.hideBarAnimated(bottomBar2);
            bottomBar2.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onWheelDown() {
        Logger4.debug("TVURecorderActivity", "onWheelDown");
        appendLogLine("HandheldEvent: onWheelDown");
        runOnUiThread(() -> disablePartyMic());
    }

    @Override
    protected void shutdownScheduler() {
        // Reads the field once so a concurrent null assignment cannot cause a
        // NullPointerException; shutdownNow interrupts running tasks and drops queued ones.
        ExecutorService service = scheduler;
        if (service != null) {
            service.shutdownNow();
            scheduler = null;
        }
    }

    @Override
    public void onDestroyRvfSurface() {
        Logger4.debug("TVURecorderActivity", "onDestroyRvfSurface: ");

        // Must run before audioRecordState is cleared below; calling this without a prior
        // onInitRvfSurface throws NullPointerException here.
        audioRecordState.removeListener(gridLineView);

        View v = getWindowView();
        if (v instanceof PanelSizeListenerRegistry) {
            ((PanelSizeListenerRegistry) v).removeListener(gridLineView);
        }

        rootLayout.removeView(rvfContainer);
        audioRecordState = null;
        rvfContainer.removeRvfSurfaceView();

        loadingDialog.refresh();
        djiController.updateStartButton();
        hideImageBottom.setVisibility(View.GONE);
        flashImageView.setVisibility(View.GONE);
        rvfSoundView.setVisibility(View.GONE);

        // Controls are re-enabled only when streamState is 0; otherwise they are left as they are.
        if (AppSettings.streamState == 0) {
            setControlsEnabled(true);
        }

        // The flag is cleared before enlarging so a repeated destroy does not enlarge twice.
        if (AppSettings.previewShrunk) {
            AppSettings.previewShrunk = false;
            enlargeGlSurfacePreview();
        }
    }

    @Override
    public void onWheelUp() {
        Logger4.debug("TVURecorderActivity", "onWheelUp");
        appendLogLine("HandheldEvent: onWheelUp");
        runOnUiThread(() -> enablePartyMic());
    }

    @Override
    public void stopCameraEvents() {
        // Guard makes repeated calls a no-op until the handler is active again.
        if (!AppSettings.eventHandlerActive) {
            return;
        }

        cameraEventHandler.stop();
        if (djiSwitchIcon != null) {
            djiSwitchIcon.setVisibility(View.VISIBLE);
            bottomStatusImage.setVisibility(View.GONE);
        }
        AppSettings.eventHandlerActive = false;
    }

    public ExternalSourceView getExternalSourceView() {
        // Created on first use and reused afterwards.
        if (externalSourceView == null) {
            externalSourceView = new ExternalSourceView(this, R.style.streamDialog);
        }
        return externalSourceView;
    }

    @Override
    public void switchToNativeCameraView() {
        Logger4.debug("TVURecorderActivity", "switchToNativeCameraView ");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getCameraMenuList(OldRecorderActivity.this).setFlashlightEnabled(true);
                showLastFramePrompt(false);
            }
        });
    }

    public PopMessageView getPopMessageView() {
        return popMessageView;
    }

    public void setRecordButtonEnabled(boolean enabled) {
        recordButton.setEnabled(enabled);
    }

    @Override
    public void switchToThirdPartyCameraView() {
        Logger4.debug("TVURecorderActivity", "switchToThirdPartyCameraView ");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                viewHelper.resizePreview(getWindowView(), videoWidth, videoHeight);
                getCameraMenuList(OldRecorderActivity.this).setFlashlightEnabled(true);
                getCameraMenuList(OldRecorderActivity.this).setCameraEnabled(true);
                if (DjiStatusManager.getInstance().isConnected()) {
                    showDjiPreview(OldRecorderActivity.this);
                    getPreviewImage(OldRecorderActivity.this).setVisibility(View.VISIBLE);
                    if (getPartyView(OldRecorderActivity.this) != null) {
                        getPartyView(OldRecorderActivity.this).setVisibility(View.GONE);
                    }
                } else if (UvcCameraManager.getInstance().isConnected()) {
                    popMessageView.showResMessage(R.string.str_switch_to_uvccamera);
                    showLastFramePrompt(false);
                }

                // Runs after resizePreview above so a shrunk preview keeps its small size instead
                // of the full video size.
                if (AppSettings.previewShrunk) {
                    ViewGroup.LayoutParams cameraSurfaceParams = getWindowView().getLayoutParams();
                    cameraSurfaceParams.width = getPreviewWidth(OldRecorderActivity.this);
                    cameraSurfaceParams.height = getPreviewHeight(OldRecorderActivity.this);
                    getWindowView().setLayoutParams(cameraSurfaceParams);
                }
            }
        });
    }

    public TextView getInfoText() {
        return accountText;
    }

    public LoadingHelper getCameraController() {
        return loadingDialog;
    }

    @Override
    public void onClickVideoRecord() {
        appendLogLine("HandheldEvent: onClickVideoRecord");
        runOnUiThread(() -> clickDefaultButton());
    }

    public AudioRecorder getPreviewSettings() {
        return audioRecorder;
    }

    @Override
    public void attachView(MediaMindStoryContract.StoryView storyView) {

    }

    @Override
    public void onZoomFinished() {
        zoomText.setVisibility(View.INVISIBLE);
        AgoraRemoteControlApi.getInstance().scheduleZoom();
    }

    public void showIfbStatus(String callerName) {
        String tips = "";
        // Whitespace-only names count as empty; a null name throws NullPointerException.
        if (callerName.trim().equals("")) {
            tips = "Caller ID is empty, decline the IFB";
        } else {
            tips = "LIVE time, drop the IFB from " + callerName;

        }
        popMessageView.showMessage(tips);
    }

    @Override
    protected void loadConfig() {
        String key = "";
        String cfg_frame_rate = "";
        String frame_rate = "";
        String hdr = "hdr_off";
        String id = String.valueOf(0);
        boolean isPdtDevice = ExternalCameraMonitor.getInstance().isPdtDevice();
        try {
            if (preferences != null && cameraPreferences != null) {
                cfg_frame_rate = ResolutionPreferences.getInstance().getResolution();
                if (isPdtDevice) {
                    // PDT devices always use index 0; the id comes from the external monitor and
                    // falls back to "0" when it has none.
                    cameraIndex = 0;
                    id = ExternalCameraMonitor.getInstance().getActiveCameraId();
                    if (id == null) {
                        id = String.valueOf(cameraIndex);
                    }
                    key = getString(R.string.str_key_framerate_pref);
                    // Frame rate is stored per resolution and camera id, so each combination keeps
                    // its own value.
                    key += cfg_frame_rate + id;
                    frame_rate = preferences.getString(key, getString(R.string.framerate_values_30p));
                    hdr = preferences.getString(getString(R.string.str_key_hdr_pref) + id, "hdr_off");
                    Logger4.debug("TVURecorderActivity",
                            "Load config------: cfg_fps :" + frame_rate + ", fps_key = " + key);
                } else {
                    // A stored camera id wins; without one, 1 is used when the front camera is the
                    // default, else 0.
                    int default_id = AppSettings.defaultFrontCamera ? 1 : 0;
                    cameraIndex = cameraPreferences.getInt("cameraid", default_id);

                    if (HdmiDeviceHelper.getInstance().isDeviceSupported()) {
                        cfg_frame_rate = HdmiDeviceHelper.getInstance().getResolutionText(cameraIndex, cfg_frame_rate);
                    }

                    ChatSettingView.guideShown = preferences.getBoolean(getString(R.string.str_key_crop_pref), false);

                    key = getString(R.string.str_key_framerate_pref);
                    // The key gets a resolution and camera suffix only for an active camera source
                    // with neither the crop pref nor sharedFramerateKey set; otherwise one shared
                    // key is used.
                    if (isCameraSourceActive()) {
                        if (!ChatSettingView.guideShown && !AppSettings.sharedFramerateKey) {
                            key += cfg_frame_rate + cameraIndex;
                        }
                    }

                    frame_rate = preferences.getString(key, getString(R.string.framerate_values_30p));
                    hdr = preferences.getString(getString(R.string.str_key_hdr_pref) + cameraIndex, "hdr_off");
                    Logger4.debug("TVURecorderActivity", "Load config: cfg_fps :" + frame_rate + ", fps_key = " + key);

                    // A stored 24p is rewritten as 25p and saved, so later loads read 25p
                    // directly.
                    if (frame_rate.equals(getString(R.string.framerate_values_24p))) {
                        frame_rate = getString(R.string.framerate_values_25p);
                        preferences.edit().putString(key, frame_rate).apply();
                    }

                    loadPanModePreference();

                    // An unsupported crop clears the saved crop pref; crop zoom is reset whenever
                    // the pref was set.
                    if (ChatSettingView.guideShown) {
                        if (!AppSettings.cropSupported) {
                            ChatSettingView.guideShown = false;
                            preferences.edit().putBoolean(getString(R.string.str_key_crop_pref), false).apply();
                        }
                        AppSettings.cropZoomActive = false;
                    }

                    ChatSettingView.setCurrent_camera_index(cameraIndex);
                    id = String.valueOf(cameraIndex);
                }
            }
        } catch (ClassCastException e) {
            Logger4.error("TVURecorderActivity", "Catch exception");
            e.printStackTrace();
        }
        // HDR mode and camera id must be set before updateCameraParams reads them.
        hdrMode = hdr;
        applyCameraId(id);

        updateCameraParams();

        // Crop mode requires both an active camera source and the crop pref.
        boolean cropMode = isCameraSourceActive();
        if (cropMode) {
            cropMode = ChatSettingView.guideShown;
        }

        // process video resolution
        if (cfg_frame_rate.equals(getString(R.string.thrid_resolution))) {
            videoWidth = 1280;
            videoHeight = 720;
        } else if (cfg_frame_rate.equals(getString(R.string.fourth_resolution))) {
            // Crop cannot run at 1080p; it drops to 720p and the lower resolution is persisted.
            if (cropMode) {
                videoWidth = 1280;
                videoHeight = 720;
                ResolutionPreferences.getInstance().setResolution(getString(R.string.thrid_resolution));
            } else {
                videoWidth = 1920;
                videoHeight = 1080;
            }
        } else if (cfg_frame_rate.equals(getString(R.string.fifth_resolution))) {
            videoWidth = 640;
            videoHeight = 480;
            AppSettings.cropZoomActive = false;
        } else if (cfg_frame_rate.equals(getString(R.string.sixth_resolution))) {
            boolean needForce720p = false;
            if (isFrontCameraActive() && AppSettings.limitFrontCamera720p) {
                needForce720p = true;
            }
            if (isFrontCameraActive() && !DeviceInfo2.getInstance().isHighResolutionSupported()) {
                needForce720p = true;
            }
            // && binds tighter than ||, so the model check only applies together with
            // screenAudioOnly; crop or a forced 720p falls back on any model.
            if (cropMode || needForce720p
                    || "HMA-AL00".equals(Build.MODEL) && ChatSettingView.screenAudioOnly) {
                // fall back to 720p
                videoWidth = 1280;
                videoHeight = 720;
                ResolutionPreferences.getInstance().setResolution(getString(R.string.thrid_resolution));
            } else if (!Build.MODEL.startsWith("BKL")) {
                if (!ChatSettingView.exploreThemeShown) {
                    videoWidth = 1920;
                    videoHeight = 1080;
                    ResolutionPreferences.getInstance().setResolution(getString(R.string.fourth_resolution));
                } else {
                    videoWidth = 3840;
                    videoHeight = 2160;
                }
            } else {
                videoWidth = 3840;
                videoHeight = 2160;
            }
        } else if (cfg_frame_rate.equals(getString(R.string.seventh_resolution))) {
            videoWidth = 640;
            videoHeight = 480;
            // This resolution only runs at 50i; a stored rate that differs is overwritten.
            String interlacedRate = getString(R.string.framerate_values_50i);
            if (!interlacedRate.equals(frame_rate)) {
                preferences.edit().putString(key, interlacedRate).apply();
                frame_rate = interlacedRate;
            }
        } else if (cfg_frame_rate.equals(getString(R.string.second_resolution))) {
            videoWidth = 640;
            videoHeight = 480;
            // This resolution only runs at 60i; a stored rate that differs is overwritten.
            String interlacedRate = getString(R.string.framerate_values_60i);
            if (!interlacedRate.equals(frame_rate)) {
                preferences.edit().putString(key, interlacedRate).apply();
                frame_rate = interlacedRate;
            }
        } else {
            videoWidth = 1280;
            videoHeight = 720;
            ResolutionPreferences.getInstance().setResolution(getString(R.string.thrid_resolution));
        }

        // Applied after the resolution block so a forced interlaced rate takes effect.
        applyFrameRate(frame_rate);

        // UVC mode overrides the sizes chosen above; only 720p, 480p and 1080p are kept, anything
        // else becomes 720p and is saved as such.
        if (AppSettings.uvcCameraMode) {
            if (cfg_frame_rate.equals(getString(R.string.thrid_resolution))) {
                videoWidth = 1280;
                videoHeight = 720;
            } else if (cfg_frame_rate.equals(getString(R.string.fifth_resolution))) {
                videoWidth = 640;
                videoHeight = 480;
            } else if (cfg_frame_rate.equals(getString(R.string.fourth_resolution))) {
                videoWidth = 1920;
                videoHeight = 1080;
            } else {
                videoWidth = 1280;
                videoHeight = 720;
                ResolutionPreferences.getInstance().setResolution(getString(R.string.thrid_resolution));
            }

            // set usb camera resolution
            if (UvcCameraManager.getInstance().setPreviewSize(videoWidth, videoHeight)) {
                UvcCameraManager.getInstance().restartPreview();
            }

            applyPreviewLayout(videoWidth, videoHeight);
        }

        String fpsStr = fpsConfig;
        applyFpsConfig(fpsStr);
        boolean interlaced = isInterlacedFormat(cfg_frame_rate, frame_rate);

        TVUEngine.getInstance().native_send_formatInput(videoWidth, videoHeight, videoFps, interlaced);

        // move the trailing scan letter (p/i) to the front
        frame_rate = frame_rate.substring(frame_rate.length() - 1) +
                frame_rate.substring(0, frame_rate.length() - 1);

        // Takes the text after the first 'x' and trims it, e.g. "1920 x 1080" gives "1080"; a
        // resolution string without 'x' throws ArrayIndexOutOfBoundsException.
        liveInfoConfig = String.format(getString(R.string.live_info_config),
                cfg_frame_rate.split("x")[1].trim(),
                frame_rate);

        Logger4.debug("TVURecorderActivity", "Load config: resolution:" + videoWidth + "*" + videoHeight
                + " default_fps:" + videoFps + " camera:"
                + id + " mWidth: " + currentWidth + " mHeight: " + currentHeight + " mFps: " + currentFps
                + " interlaced: "
                + interlaced);
        // current camera profile!, now only check resolution and framerate
        if (videoHeight != currentHeight || videoWidth != currentWidth || videoFps != currentFps) {
            // crop mode
            AppSettings.cropZoomActive = false;

            // Zero width or height means no profile was loaded yet, so the first load is not
            // reported as a camera change.
            if (currentWidth != 0 && currentHeight != 0) {
                AppSettings.cameraChanged = true; // camera changed
            }

            currentWidth = videoWidth;
            currentHeight = videoHeight;
            currentFps = videoFps;

            // The no-signal background is swapped only if one is already set; 480-high video uses
            // the 480p image.
            if (getWindowView().getBackground() != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int resid;
                        // videoHeight is read when the runnable runs on the UI thread, not when it
                        // is posted.
                        if (videoHeight == 480) {
                            resid = R.drawable.tv_no_signal_480p;
                        } else {
                            resid = R.drawable.tv_no_signal;
                        }
                        getWindowView().setBackground(getDrawable(resid));
                    }
                });
            }
        }
    }

}
