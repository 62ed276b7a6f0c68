package com.gardario.android.anywhere;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.vcamera.internal.ActivityCallback;
import com.android.vcamera.internal.CameraController2;
import com.android.vcamera.internal.ChatEngine;
import com.android.vcamera.internal.ChatSettingView;
import com.android.vcamera.internal.DeviceInfo2;
import com.android.vcamera.internal.DjiStatusManager;
import com.android.vcamera.internal.ExternalSourceManager;
import com.android.vcamera.internal.LoadingHelper;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.MediaMindStoryContract;
import com.android.vcamera.internal.MetadataCallback;
import com.android.vcamera.internal.MetadataInfo;
import com.android.vcamera.internal.MetadataParser;
import com.android.vcamera.internal.PartyLineJoinDialog;
import com.android.vcamera.internal.PictureDataHelper;
import com.android.vcamera.internal.PictureInPictureManager;
import com.android.vcamera.internal.PushStreamState;
import com.android.vcamera.internal.ResolutionPreferences;
import com.android.vcamera.internal.ReverseGeocodeThread;
import com.android.vcamera.internal.RvfPreviewView;
import com.android.vcamera.internal.RvfSurfaceView;
import com.android.vcamera.internal.RvfVideoHelper;
import com.android.vcamera.internal.SettingsHelper;
import com.android.vcamera.internal.StreamFormat;
import com.android.vcamera.internal.VideoPreProcessor;
import com.android.vcamera.internal.ViewCallback2;
import com.gardario.android.anywhere.component.DrawScaleLine;
import com.gardario.android.anywhere.component.HorizontalSafetyGuideLine;
import com.gardario.android.anywhere.component.ImagePopup;
import com.gardario.android.anywhere.component.SafetyZoneView;
import com.gardario.android.engine.TVUEngine;
import java.util.Timer;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The older recorder screen. It takes gestures, clicks, recording-view and RVF container
 * callbacks, and drives the preview, the overlays and the external device state.
 */
public class OldRecorderActivity extends BaseRecorderActivity
        implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, View.OnClickListener,
        MediaMindStoryContract.RecordingView, ViewCallback2, RvfPreviewView.RvfVfbContainerChangeListener,
        ActivityCallback {

    // ============================================================================================
    // Constants
    // ============================================================================================

    // --- Message IDs and Timeouts ---
    public static final int MSG_23 = 23;
    private static final int MSG_22 = 22;
    private static final int MSG_41 = 41;
    private static final int MSG_43 = 43;
    private static final int MSG_45 = 45;
    private static final int MSG_42 = 42;
    private static final int MSG_47 = 47;

    public static final long DEFAULT_TIMESTAMP = 0L;
    private static final int MAX_ERROR_COUNT = 5;
    private static final int MAX_RETRY_COUNT = 4;
    private static final int MAX_RETRY_COUNT2 = 5;
    /**
     * 300000 ms is five minutes.
     */
    private static final long CAMERA_DATA_TIMEOUT_MS = 300000L;
    private static final int MAX_RETRY_COUNT3 = 100;
    private static final int CLIPBOARD_REQUEST_CODE = 40;

    // ============================================================================================
    // UI Components (Views)
    // ============================================================================================

    // --- Main Layout & Container ---
    private View controlsView;
    private View mLeftView;
    private View bottomBar2;
    private View overlayView;
    private RvfPreviewView rvfContainer;
    private RvfSurfaceView playbackState;
    private OldRecorderActivity thisActivity;

    // --- Buttons & Icons ---
    private Button recordButton2;
    private ImageView cameraIconButton;
    private ImageView cameraImageView;
    private ImageView flashImage;
    private ImageView flashImageView;
    private ImageView leftImage;
    private ImageView endVoipImage;

    // --- Text Displays ---
    private TextView statusText2;
    private TextView streamCountText;

    // --- Special Views ---
    private SafetyZoneView safetyZoneView;
    private HorizontalSafetyGuideLine guideLine;
    private DrawScaleLine scaleLine;
    public View djiStatusView;

    // ============================================================================================
    // Layout State & Configuration
    // ============================================================================================

    public int screenWidth;
    public int screenHeight;
    int cropLeft = 0, cropRight = 0, cropBottom = 0, batteryPercent = 0;
    private int cropSelectionIndex = -1;
    private int batteryLevelCache;

    /**
     * previewWidth is the fixed base width from which resizeRvfSurface derives previewHeight.
     */
    private int previewWidth = 320;
    private int previewHeight = 180;
    private long lastTimestamp = 0L;

    private int currentHeight = 0;
    private int defaultWidth = ChatSettingView.previewWidth;
    private int defaultHeight = ChatSettingView.previewHeight;

    // ============================================================================================
    // Controllers & Data Providers
    // ============================================================================================

    private ChatEngine audioController;
    private PictureDataHelper previewController;
    private SettingsHelper cameraController;
    private ImagePopup imagePopup;
    private ReverseGeocodeThread panController;
    private LoadingHelper loadingDialog;
    private PictureInPictureManager pipManager = null;
    private ScheduledExecutorService scheduledExecutor;

    // ============================================================================================
    // Runtime State (Flags & Counters)
    // ============================================================================================

    // --- Timers & Message Handling ---
    private Timer timer = null;
    private int elapsedSeconds = 0;
    private int statusCount = 0;
    private CameraMessageHandler encoderHandler = null;

    // --- Feature & State Flags ---
    private boolean autoPanEnabled = false;
    private String currentUrl = null;
    private String currentFileName = null;
    private boolean isRecording = false;
    private int mFocusFlashCount = 0;
    private boolean isSafetyZoneShown = false;

    /**
     * Each target the auto-pan manager reports becomes the new layout size.
     */
    private AutoPanManager.AutoPanListener gestureListener = new AutoPanManager.AutoPanListener() {
        @Override
        public void onTargetMoved(Point point) {
            relaySetLayoutSize(OldRecorderActivity.this, point.x, point.y);
        }
    };

    // ============================================================================================
    // Static Accessors
    // ============================================================================================

    static ImageView getCameraIconButton(OldRecorderActivity activity) {
        return activity.cameraIconButton;
    }

    /**
     * Package-level static accessors let helper classes read and set this activity's private state
     * without making the fields visible.
     */
    static void setFocusFlashCount(OldRecorderActivity activity, int count) {
        activity.mFocusFlashCount = count;
    }

    static ImageView getLeftImage(OldRecorderActivity activity) {
        return activity.leftImage;
    }

    static void setElapsedSeconds(OldRecorderActivity activity, int elapsedSeconds) {
        activity.elapsedSeconds = elapsedSeconds;
    }

    static ImageView getFlashImageView(OldRecorderActivity activity) {
        return activity.flashImageView;
    }

    static void setSafetyZoneShown(OldRecorderActivity activity, boolean shown) {
        activity.isSafetyZoneShown = shown;
    }

    static ImageView getCameraImageView(OldRecorderActivity activity) {
        return activity.cameraImageView;
    }

    static void setAutoPanEnabled(OldRecorderActivity activity, boolean enabled) {
        activity.autoPanEnabled = enabled;
    }

    static ImageView getFlashImage(OldRecorderActivity activity) {
        return activity.flashImage;
    }

    static void setRecording(OldRecorderActivity activity, boolean recording) {
        activity.isRecording = recording;
    }

    static ImageView getEndVoipImage(OldRecorderActivity activity) {
        return activity.endVoipImage;
    }

    static void setScheduledExecutor(OldRecorderActivity activity, ScheduledExecutorService service) {
        activity.scheduledExecutor = service;
    }

    static boolean isSafetyZoneShown(OldRecorderActivity activity) {
        return activity.isSafetyZoneShown;
    }

    static void setBatteryLevelCache(OldRecorderActivity activity, int value) {
        activity.batteryLevelCache = value;
    }

    static boolean isAutoPanEnabled(OldRecorderActivity activity) {
        return activity.autoPanEnabled;
    }

    static void setCropSelectionIndex(OldRecorderActivity activity, int index) {
        activity.cropSelectionIndex = index;
    }

    static boolean isRecording(OldRecorderActivity activity) {
        return activity.isRecording;
    }

    static void setLastTimestamp(OldRecorderActivity activity, long timestamp) {
        activity.lastTimestamp = timestamp;
    }

    static PictureInPictureManager getPipManager(OldRecorderActivity activity) {
        return activity.pipManager;
    }

    static void setCurrentHeight(OldRecorderActivity activity, int height) {
        activity.currentHeight = height;
    }

    // ============================================================================================
    // Links, Resolution and Preview Layout
    // ============================================================================================

    private void checkCommentatorLink() {
        // If linkCheckDone is already set, any pending commentator or partyline link is dropped
        // without prompting, and the flag is reset so the next call prompts. Otherwise the check
        // waits one second off the UI thread and then shows the join dialog on the UI thread.
        if (linkCheckDone) {
            String url = AppSettings.getPendingLink(this);
            if (!TextUtils.isEmpty(url)
                    && (url.contains("commentator.vendor.example")
                    || url.contains("partyline.vendor.example"))) {
                AppSettings.clearPendingLink(this);
            }
            linkCheckDone = false;
        } else {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Thread.sleep(1 * 1000);
                    } catch (InterruptedException e) {
                        // An interrupt only cuts the wait short; the dialog check still runs.
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            String url = AppSettings.getPendingLink(OldRecorderActivity.this);
                            if (!TextUtils.isEmpty(url)
                                    && (url.contains("commentator.vendor.example") || url
                                    .contains("partyline.vendor.example"))) {
                                // show the join dialog for the link
                                getSourceController(OldRecorderActivity.this)
                                        .setListener(new PartyLineJoinDialog.JoinListener() {

                                            @Override
                                            public void onEmpty() {
                                                OldRecorderActivity.this.toastHelper.showToast(R.string.str_link_error);
                                            }

                                            @Override
                                            public void onSubmit(String link) {
                                                OldRecorderActivity.openJoinLink(OldRecorderActivity.this, link);
                                                // The pending link is cleared only after a submit,
                                                // so an empty entry or a cancel leaves it stored for
                                                // a later check.
                                                AppSettings.clearPendingLink(OldRecorderActivity.this);
                                            }

                                            @Override
                                            public void onCancel() {
                                                OldRecorderActivity.getSourceHolder(OldRecorderActivity.this).show();
                                            }
                                        });
                                getSourceController(OldRecorderActivity.this).setJoinContent(url);
                                getSourceController(OldRecorderActivity.this).show();
                            }
                        }
                    });
                }
            }).start();
        }
    }

    private void fallbackToDefaultResolution() {
        CameraController2 cameraController = CameraController2.getInstance();
        // This falls back only when the camera cannot deliver the requested size. The order
        // matters: the fields are updated and the choice is saved first, so that the layout and
        // the engine's input format both use the fallback size.
        if (!cameraController.isSupportedSize(videoWidth, videoHeight)) {
            Logger4.debug(
                    "TVURecorderActivity",
                    "Not find user specified resolution:"
                            + videoWidth
                            + "*"
                            + videoHeight
                            + " using default 720p, because some device don't support 720 x 480 with camera2");
            videoWidth = ChatSettingView.previewWidth;
            videoHeight = ChatSettingView.previewHeight;
            ResolutionPreferences.getInstance().setResolution(
                    getString(R.string.thrid_resolution));
            applyPreviewLayout(videoWidth, videoHeight);
            TVUEngine.getInstance().native_send_formatInput(videoWidth, videoHeight, videoFrameRate);
        }
    }

    private boolean isStreamSettingEnabled() {
        return PushStreamState.getInstance().getCallbacks().isStreamSettingValid();
    }

    private void resizeRvfSurface(int width, int height) {
        // previewHeight keeps previewWidth fixed and follows the source aspect ratio. For example,
        // 320 / 1920 * 1080 gives 180. It is stored before the null check, so it updates even when
        // there is no surface to resize.
        previewHeight = (int) ((previewWidth * 1.0f / width) * (height * 1.0f));
        Logger4.debug("TVURecorderActivity",
                "resizeRvfSurface: width = " + width + ", " + height + ", " + previewWidth + ", " + previewHeight);
        if (playbackState == null) {
            return;
        }
        if (AppSettings.rvfMode) {
            fitViewToSize(playbackState, width, height);
        } else {
            ViewGroup.LayoutParams params = playbackState.getLayoutParams();
            params.height = previewHeight;
            playbackState.setLayoutParams(params);
        }
    }

    private void processIntent(Intent intent) {
        // djiStatusView must already hold the battery views whenever pipComposeEnabled is set, or
        // the lookups below return null.
        if (intent != null && ChatSettingView.pipComposeEnabled) {
            TextView tvContolBattery = (TextView) djiStatusView
                    .findViewById(R.id.dji_status_flight_control_battery_text);
            ImageView batteryIcon = (ImageView) djiStatusView.findViewById(R.id.dji_status_flight_control_battery_icon);
            int percentage = intent.getIntExtra("dji_info_control_battery", 0);
            // A level of exactly 40 counts as normal. A missing extra reads as 0 and so shows the
            // low-battery style.
            if (percentage < 40) {
                tvContolBattery.setTextColor(getResources().getColor(R.color.dji_remote_control_low_battery));
                batteryIcon.setImageResource(R.drawable.dji_status_flight_control_battery_lower);
            } else {
                tvContolBattery.setTextColor(getResources().getColor(R.color.dji_remote_control_normal_battery));
                batteryIcon.setImageResource(R.drawable.dji_status_flight_control_battery_normal);
            }
            tvContolBattery.setText(String.format(getString(R.string.dji_info_battery), percentage));
        }
    }

    // True when the source frame rate exceeds the last measured frame rate by at least 5.
    private boolean hasEnoughFreeSpace() {
        if (DeviceInfo2.getInstance().isActive()) {
            // The source rate comes from the active stream format when DeviceInfo2 is active, and
            // otherwise from videoFrameRate. For example, 30 against 25 measured gives 5, which
            // returns true.
            return (StreamFormat.current.frameRate - VideoPreProcessor.lastFps) >= 5L;
        }
        return videoFrameRate - VideoPreProcessor.lastFps >= 5L;
    }

    private void resizeViewWhenResizeSurface() {
        Logger4.debug("TVURecorderActivity", "resizeViewWhenResizeSurface: ");
        RelativeLayout.LayoutParams controlsParam = (RelativeLayout.LayoutParams) controlsView.getLayoutParams();
        // A 640x480 source stretches the controls across the whole width. Any other size matches
        // the width of whichever preview is showing. Both casts require that preview's parent to
        // be a FrameLayout.
        if (videoWidth == 640 && videoHeight == 480) {
            controlsParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (AppSettings.rvfMode) {
            controlsParam.width = ((FrameLayout.LayoutParams) playbackState
                    .getLayoutParams()).width;
        } else {
            controlsParam.width = ((FrameLayout.LayoutParams) getPreviewView()
                    .getLayoutParams()).width;
        }
        controlsView.setLayoutParams(controlsParam);
    }

    private void loadPanModePreference() {
        sendStatusMessage32();

        // When guideShown is set, auto pan is always off regardless of the stored choice.
        if (ChatSettingView.guideShown) {
            String preference = preferences
                    .getString(
                            getString(R.string.str_key_pan_mode_pref),
                            getString(R.string.pan_mode_manual));
            // Auto pan is on only when the stored choice is "Auto" in any case or exactly the
            // Chinese label. Any other value, including the manual default, leaves it off.
            autoPanEnabled = preference.equalsIgnoreCase("Auto")
                    || preference.equals("自动");
        } else {
            autoPanEnabled = false;
        }
    }

    private void releaseEngine() {
        PushStreamState.getInstance().getCallbacks()
                .release();
    }

    private void startMp4Recording(String filePath) {
        // Metadata is written only for the audio-and-video MP4 record type; other types do nothing
        // here.
        if (recordType.equals(getString(R.string.recordtype_options_mp4_av))) {
            MetadataParser.parse(filePath, new MetadataCallback() {
                @Override
                public void onSuccess(MetadataInfo info) {
                    // get duration and write to xml
                    MetadataXmlHelper.getInstance().setTime(getFileName(OldRecorderActivity.this)
                            .substring(getFileName(OldRecorderActivity.this).indexOf("_") + 1, getFileName(OldRecorderActivity.this).indexOf(".mp4")));
                    MetadataXmlHelper.getInstance().setDuration(info.getDuration());
                    MetadataXmlHelper.getInstance().setFileName(getFileName(OldRecorderActivity.this));
                    MetadataXmlHelper.getInstance();
                    // All fields are set before generateXml, so the written file holds this
                    // recording's time, duration and name.
                    MetadataXmlHelper.writeFile(getFilePath(OldRecorderActivity.this), MetadataXmlHelper.getInstance().generateXml());
                }

                @Override
                public void onFailure(Throwable cause) {
                    Logger4.error("TVURecorderActivity", "onFailure: error = " + cause.getMessage());
                }
            });
        }
    }

    private void showStatusText(String message) {
        if (TextUtils.isEmpty(message)) {
            // INVISIBLE rather than GONE keeps the status line's space, so the layout does not
            // shift when the text comes back.
            statusText2.setVisibility(View.INVISIBLE);
        } else {
            statusText2.setText(message);
            statusText2.setVisibility(View.VISIBLE);
        }
    }

    private void prepareSourceReplace() {
        // Playback and the secondary source are shut down before the switch to "replace" mode, so
        // neither is still running when the new source takes over. The preview is reset last
        // unless keepPreview asks to keep it.
        if (AppSettings.rvfPlaying) {
            RvfVideoHelper.getInstance().stopPlayback();
        }
        if (AppSettings.secondarySourceOn) {
            closeSecondarySource();
        }
        sourceSwitcher.switchMode("replace");
        if (ExternalSourceManager.getInstance().isActive()) {
            getExternalSourceView().reset();
        }
        if (!AppSettings.keepPreview) {
            resetPreview();
        }
    }

    private void setRecordButtonBackground(int resId) {
        recordButton2.setBackgroundResource(resId);
    }

    private void initViews() {
        if (autoPanEnabled) {
            // The manager is created, bound and started only once. Later calls with auto pan
            // enabled leave the running manager as it is.
            if (autoPanManager == null) {
                autoPanManager = new AutoPanManager(this);
                autoPanManager.bindView(mLeftView);
                autoPanManager.setListener(gestureListener);
                autoPanManager.startAutoPan();
            }
        } else {
            disableAutoPan();
        }
    }

    private void postCameraMessage38() {
        // encoderHandler starts out null and must be assigned before this is called.
        Message message = Message.obtain();
        message.what = 38;
        encoderHandler.sendMessage(message);
    }

    private void updateSafetyZoneLayout() {
        if (safetyZoneView == null) {
            safetyZoneView = (SafetyZoneView) findViewById(R.id.safetyZone);
        }
        ViewGroup.LayoutParams params = this.getPreviewView().getLayoutParams();
        int viewWidth = params.width;
        int viewHeight = params.height;
        // A 9:16 portrait box as wide as the preview is tall, where >> 4 divides by 16. For
        // example, a height of 1080 gives 1080 * 9 >> 4 = 607.
        int _displayedWidth = (viewHeight * 9) >> 4;
        Rect rect = new Rect();
        // Centres the box on screen, where >> 1 halves the gap. If the view is taller than the
        // screen the gap is negative and the box starts above the top edge.
        rect.top = ((screenHeight - viewHeight) >> 1);
        rect.left = ((AppSettings.displayWidth - _displayedWidth) >> 1);
        rect.right = rect.left + _displayedWidth;
        rect.bottom = rect.top + viewHeight;
        safetyZoneView.setPreviewRect(rect);
        if (guideLine == null) {
            guideLine = (HorizontalSafetyGuideLine) findViewById(R.id.guidelineHorizontal);
        }
        Rect guidRect = new Rect();
        // The guide band is the middle third of the preview, shifted up by half of any height
        // mismatch with the screen. For example, with a height of 1080 on a 1080-pixel screen the
        // band runs from 360 to 720.
        guidRect.top = viewHeight / 3 - (Math.abs(viewHeight - screenHeight) >> 1);
        guidRect.left = ((AppSettings.displayWidth - viewWidth) >> 1);
        guidRect.right = guidRect.left + viewWidth;
        guidRect.bottom = guidRect.top + viewHeight / 3;
        guideLine.setPreviewRect(guidRect);
    }

    private void onConnectionKeyChanged(final String key) {
        // For both device keys, guideShown stops the call here with a toast, so no delayed work is
        // posted. Keys not listed here skip the switch, and their posted runnable does nothing.
        switch (key) {
            case "key_dji_sdk_connection_change":
                if (ChatSettingView.guideShown) {
                    toastHelper.showToast(R.string.str_not_support_external_device_tip);
                    return;
                }
                // When DJI connects, an active DeviceInfo2 is stopped. When it disconnects, only
                // the debug views are hidden.
                if (DjiStatusManager.getInstance().isConnected()) {
                    if (DeviceInfo2.getInstance().isActive()) {
                        DeviceInfo2.getInstance().stop();
                    }
                } else {
                    hideDebugViews();
                }
                break;
            case "KEY_UVCCAMERA_CONNECT_CHANGE":
                if (ChatSettingView.guideShown) {
                    toastHelper.showToast(R.string.str_not_support_external_device_tip);
                    return;
                }
                break;
        }
        // DEFAULT_TIMESTAMP is 0, so this runs on the handler's next turn, after the current
        // message finishes.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if ("key_dji_sdk_connection_change".equals(key)) {
                    Logger4.error("TVURecorderActivity", "run: dji is connect = " + DjiStatusManager.getInstance().isConnected()
                            + "--produce name = " + DjiStatusManager.getInstance().getProductName());
                    boolean djiLiveActive = isDjiLiveActive(OldRecorderActivity.this);
                    if (djiLiveActive) {
                        relayResetState(OldRecorderActivity.this);
                        Logger4.debug("TVURecorderActivity", "DJI connection changed: ");
                    } else {
                        // The switch icon can be absent, so it is shown only when it exists.
                        if (getDjiSwitchIcon(OldRecorderActivity.this) != null) {
                            getDjiSwitchIcon(OldRecorderActivity.this).setVisibility(View.VISIBLE);
                        }
                    }
                } else if ("KEY_UVCCAMERA_CONNECT_CHANGE".equals(key)) {
                    relayRestartLive(OldRecorderActivity.this);
                    Logger4.debug("TVURecorderActivity", "UVCCamera device connect changed");
                }
            }
        }, DEFAULT_TIMESTAMP);
    }

    private void postMessage29() {
        Message message = Message.obtain();
        // Message.obtain reuses a pooled message. The handler dispatches on what alone, with no
        // payload.
        message.what = 29;
        handler.sendMessage(message);
    }

    private void applyPreviewLayout(int width, int height) {
        // With a fixed preview layout the view keeps its size whatever the video dimensions.
        if (!AppSettings.fixedPreviewLayout) {
            fitViewToSize(getPreviewView(), width, height);
        }
    }

    private void enlargeGlSurfacePreview() {
        Logger4.debug("TVURecorderActivity", "enlargeGlSurfacePreview: ");
        View view = getPreviewView();
        // The view is first set to fill its parent, and then fitViewToSize fits it to the video
        // size.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.leftMargin = 0;
        fitViewToSize(view, videoWidth, videoHeight);
        if (view == tvuGLSurfaceView) {
            tvuGLSurfaceView.setInterceptor(false);
            tvuGLSurfaceView.setVisibility(View.VISIBLE);
            // Both z-order flags are cleared so the full-size surface no longer draws above the
            // overlay views.
            tvuGLSurfaceView.setZOrderOnTop(false);
            tvuGLSurfaceView.setZOrderMediaOverlay(false);
        } else if (view == autoFitTextureView) {
            autoFitTextureView.setInterceptor(false);
        }
        // Removing the click listener stops taps on the enlarged preview from acting as taps on a
        // small preview.
        view.setOnClickListener(null);
    }

    private void postMessage21() {
        Message message = Message.obtain();
        message.what = 21;
        handler.sendMessage(message);
    }

    private void enlargeRvfPreview() {
        Logger4.debug("TVURecorderActivity", "enlargeRvfPreview: ");
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rvfContainer.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        params.leftMargin = 0;
        // The RVF surface is fitted to the decoded stream size, not to the local camera size.
        fitViewToSize(playbackState, RvfVideoHelper.getInstance().getWidth(), RvfVideoHelper.getInstance().getHeight());
        // Passing false turns off the click handling that the small RVF window uses.
        rvfContainer.setRvfSurfaceViewClickListener(false);
    }

    private void postMessage28() {
        Message message = Message.obtain();
        message.what = 28;
        handler.sendMessage(message);
    }
}
