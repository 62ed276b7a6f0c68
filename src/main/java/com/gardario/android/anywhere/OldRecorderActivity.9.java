package com.gardario.android.anywhere;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import com.android.vcamera.internal.ActivityCallback;
import com.android.vcamera.internal.AppConfig;
import com.android.vcamera.internal.AudioRouteDialog;
import com.android.vcamera.internal.BaseRotatableDialog;
import com.android.vcamera.internal.CameraController2;
import com.android.vcamera.internal.CameraControlPanel;
import com.android.vcamera.internal.ChatManager;
import com.android.vcamera.internal.DeviceInfo2;
import com.android.vcamera.internal.DisplayConfig;
import com.android.vcamera.internal.DjiStatusManager;
import com.android.vcamera.internal.EventBusHelper;
import com.android.vcamera.internal.FocusRectView;
import com.android.vcamera.internal.LoadingHelper;
import com.android.vcamera.internal.LocalParseManager;
import com.android.vcamera.internal.Logger3;
import com.android.vcamera.internal.MediaMindStoryContract;
import com.android.vcamera.internal.OrientationSync;
import com.android.vcamera.internal.OverlayPanel;
import com.android.vcamera.internal.PartyLineDialog;
import com.android.vcamera.internal.PartyLineJoinDialog;
import com.android.vcamera.internal.PartyLineRequest;
import com.android.vcamera.internal.PictureInPictureManager;
import com.android.vcamera.internal.RotationState;
import com.android.vcamera.internal.RvfPreviewView;
import com.android.vcamera.internal.UvcCameraManager;
import com.android.vcamera.internal.VfbPopup;
import com.android.vcamera.internal.VideoCropper;
import com.android.vcamera.internal.ViewCallback2;
import com.android.vcamera.internal.VoipChannelManager;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow;
import com.gardario.android.anywhere.Utils.TVUPermissionUtil;
import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.agora.PartylineView;
import com.gardario.android.anywhere.agora.RotationMessage;
import com.gardario.android.anywhere.agora.remotecontrol.RemoteControlLockView;
import com.gardario.android.anywhere.component.AudioProgressBar;
import com.gardario.android.anywhere.component.CameraMenuList;
import com.gardario.android.anywhere.component.ScanWithSelectRDialog;
import com.gardario.android.anywhere.oldviewholder.BottomMenuViewHolder;
import com.gardario.android.anywhere.oldviewholder.RightMenuViewHolder;
import com.gardario.android.anywhere.oldviewholder.TopViewViewHolder;
import com.gardario.android.anywhere.tvuscan.TVUCaptureActivity;
import com.gardario.android.anywhere.webrtc.VoiceCallManager;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class OldRecorderActivity extends BaseRecorderActivity implements
        GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener,
        View.OnClickListener,
        MediaMindStoryContract.Presenter, ViewCallback2,
        RvfPreviewView.VfbContainerChangeListener, ActivityCallback {
    private static final int MAX_RETRY_COUNT2 = 5;
    private static final int ACTION_SIGN_IN = 33;
    private static final int MSG_SHOW_TOAST = 34;
    private static final int ACTION_SIGN_OUT = 36;
    private static final int MSG_RECORD_TIMER = 37;
    private static final int ACTION_REFRESH = 38;
    private static final int MSG_SWITCH_CAMERA = 39;
    private TextView statusText;
    private TextView bitrateText;
    private ScheduledExecutorService scheduler;
    private TextView zoomText;
    private ImageView overlayImage;
    private LoadingHelper loadingDialog;
    private ImageView bottomStatusImage;
    private ImageView djiSwitchIcon;
    private ImageView leftImage;
    private ImageView cameraIcon;
    private ShakeDetector cropController;
    private ImageView cameraIconButton;
    private ImageView handHeldDeviceImage;
    private ImageView remoteCameraViewingImage;
    private Button recordButton;
    private Button liveButton;
    private Button pauseButton;
    private Button focusButton;
    private Runnable pendingRunnable;
    private Button zoomButton;
    private Button focusButton2;
    private CameraControlPanel adjustController;
    private VfbPopup djiController;
    private PartyLineJoinDialog audioProgressController;
    private AudioRouteDialog audioRouteManager;
    private View mLeftView;
    private View bottomBarView;
    private LocalParseManager mAudioController;
    private AppConfig cameraSettings2;
    private CameraMenuList cameraMenuList;
    private BottomMenuViewHolder bottomMenu;
    private RightMenuViewHolder mRightMenuHolder;
    private TopViewViewHolder topViewHolder;
    private TextView statusText2;
    private AudioProgressBar audioProgress;
    private TextView actionTextView;
    private RelativePopupWindow popupWindow2;
    private ScanWithSelectRDialog scanDialog;
    private TextView accountText;
    private PartyLineDialog partylineDialog;
    private TextView fpsText;
    private LooperThread looperThread;
    private TextView infoText;
    private TextView bottomInfoText2;
    private Timer myTimer = null;
    private Timer checkRListTimer = null;
    private Timer recordingTimer = null;
    private Timer timer = null;
    private int elapsedSeconds = 0;
    private FocusRectView audioHelper = null;
    private CameraMessageHandler encoderHandler = null;
    private boolean isPreviewing = false;
    private String currentUrl = null;
    private boolean isMenuVisible = false;
    long elapsedMillis = 0L;
    boolean hasPendingSwitch2 = false;
    /**
     * The default preview size is 320x180, a 16:9 ratio.
     */
    private int previewWidth = 320;
    private int previewHeight = 180;
    private long lastClickTime = 0;

    public class TickTask extends TimerTask {
        private int tickCount = 0;

        @Override
        public void run() {
            Message message = Message.obtain();
            message.what = 1;
            // arg1 carries the count before incrementing, so the first tick sends 0, then 1, 2,
            // and so on.
            message.arg1 = tickCount;
            tickCount++;
            OldRecorderActivity.this.handler.sendMessage(message);
        }
    }

    class LooperThread extends Thread {
        @Override
        public void run() {
            // Priority and Looper.prepare() must come before the handler is built on
            // Looper.myLooper(). Looper.loop() then blocks this thread for as long as the looper
            // runs.
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            Looper.prepare();
            Thread.currentThread().setName("Thread-LocalThread");
            // A handler is created only if none is stored yet. An existing one is kept as is.
            if (getLocalHandler(OldRecorderActivity.this) == null) {
                setLocalHandler(OldRecorderActivity.this, new CameraMessageHandler(
                        Looper.myLooper()));
            }
            Looper.loop();
        }
    }

    private void toggleOsmoCamera() {
        AppSettings.isSwitchingSource = true;
        // Operator precedence groups this as (not native and DeviceInfo2 idle) or (DJI
        // disconnected). So the else branch runs only while the DJI link reports connected.
        if (!AppSettings.useNativeCamera && !DeviceInfo2.getInstance().isActive()
                || !DjiStatusManager.getInstance().isConnected()) {
            // On the Osmo (or it is gone): switch back to the phone camera
            GlobalConstant.nativeSelected = true;
            GlobalConstant.osmoSelected = false;
            cameraIcon.setVisibility(View.GONE);
            if (bottomBarView != null) {
                bottomBarView.setVisibility(View.GONE);
            }
            isMenuVisible = false;
            hideMenuPanel();
            getExternalSourceView().setNativeCameraMode(true);
            getExternalSourceView().setSwitchEnabled(true);
            // When DeviceInfo2 is active, this returns early. It only clears isSwitchingSource and
            // skips the native-camera setup, the DJI start/stop and the final refresh.
            if (DeviceInfo2.getInstance().isActive()) {
                AppSettings.isSwitchingSource = false;
                return;
            }
            // This is checked before useNativeCamera is set true below, so the toast appears only
            // when leaving a non-native source.
            if (!AppSettings.useNativeCamera) {
                popMessageView.showToast(R.string.str_switch_to_camera);
            }
            onNativeCameraSelected();
            AppSettings.useNativeCamera = true;
            AppSettings.nativeCameraSelected = true;
            getExternalSourceView().setPreviewReady(CameraController2.initialized);
            getExternalSourceView().setCameraReady(CameraController2.initialized);
            if (djiSwitchIcon != null) {
                djiSwitchIcon.setVisibility(View.GONE);
                bottomStatusImage.setVisibility(View.GONE);
            }
            updateMenuState();
            if (PictureInPictureManager.getInstance().isPipEnabled()) {
                videoCapture.restartPip();
            }
        } else {
            // Osmo connected: switch over to it
            if (DeviceInfo2.getInstance().isActive()) {
                DeviceInfo2.getInstance().stop();
            }
            GlobalConstant.osmoSelected = true;
            GlobalConstant.nativeSelected = false;
            AppSettings.useOsmo = true;
            AppSettings.externalSourceSelected = true;
            AppSettings.useNativeCamera = false;
            getExternalSourceView().setPreviewReady(true);
            getExternalSourceView().setNativeCameraMode(false);
            getExternalSourceView().setSwitchEnabled(true);
            popMessageView.showToastText(String.format(
                    getString(R.string.str_connected_osmo_platform),
                    DjiStatusManager.getInstance().getDeviceName()));
            // The branch is entered only when isConnected() was true, so this re-check normally
            // shows the menu. It is false only if the link dropped in between.
            isMenuVisible = DjiStatusManager.getInstance().isConnected();
            if (isMenuVisible) {
                showMenuPanel();
                DjiStatusManager.getInstance().requestState();
            }
            cameraIcon.setVisibility(View.VISIBLE);
            if (bottomBarView != null) {
                bottomBarView.setVisibility(View.GONE);
            }
        }
        // This is re-evaluated after the flags changed above. On the Osmo branch useNativeCamera
        // is now false, so DJI capture starts only if DeviceInfo2 is no longer active. The native
        // branch always stops it.
        if (!AppSettings.useNativeCamera && !DeviceInfo2.getInstance().isActive()) {
            DjiStatusManager.getInstance().setVideoCapture(videoCapture);
            DjiStatusManager.getInstance().start();
        } else {
            DjiStatusManager.getInstance().stop();
        }
        getExternalSourceView().refresh();
    }

    static Button getRecordButton(OldRecorderActivity x0) {
        return x0.recordButton;
    }

    static TextView getDurationText(OldRecorderActivity x0) {
        return x0.accountText;
    }

    private void setControlsEnabled(boolean enabled) {
        // Enabling is refused while liveState is 1. Disabling is always applied.
        if (enabled && AppSettings.liveState == 1) {
            return;
        }

        pauseButton.setEnabled(enabled);
        focusButton2.setEnabled(enabled);
        focusButton.setEnabled(enabled);
        zoomButton.setEnabled(enabled);
        cameraIconButton.setEnabled(enabled);
    }

    private void switchCameraSource() {
        AppSettings.isSwitchingSource = true;
        // The switch timestamp is zeroed on every source change, in either direction.
        GlobalConstant.sourceSwitchTime = 0L;
        boolean uvcConnected = UvcCameraManager.getInstance().isConnected();
        Integer menuItem = 16;
        if (uvcConnected) {
            if (DeviceInfo2.getInstance().isActive()) {
                DeviceInfo2.getInstance().stop();
            }
            AppSettings.useNativeCamera = false;
            AppSettings.useUvcCamera = true;
            AppSettings.externalSourceSelected = true;
            showLastFramePrompt(false);
            getExternalSourceView().setPreviewReady(true);
            getExternalSourceView().setNativeCameraMode(false);
            getExternalSourceView().setSwitchEnabled(true);
            UvcCameraManager.getInstance().startPreview(videoCapture);
            updateMenuState(menuItem);

        } else {
            getExternalSourceView().setNativeCameraMode(true);
            getExternalSourceView().setSwitchEnabled(true);
            videoCapture.releaseExternalSource();
            // This return happens after the external source was already released. The
            // native-camera flags, preview start and refresh are then skipped, and only
            // isSwitchingSource is cleared.
            if (DeviceInfo2.getInstance().isActive()) {
                AppSettings.isSwitchingSource = false;
                return;
            }
            AppSettings.useNativeCamera = true;
            AppSettings.useUvcCamera = false;
            getExternalSourceView().setPreviewReady(CameraController2.initialized);
            getExternalSourceView().setCameraReady(CameraController2.initialized);
            AppSettings.nativeCameraSelected = true;
            popMessageView.showToast(R.string.str_switch_to_camera);
            videoCapture.startCameraPreview();
            getExternalSourceView().showNativePreview();
            updateMenuState(menuItem);
            Logger3.debug("USBMonitor", "Switching to native camera");

        }
        getExternalSourceView().refresh();
    }

    static ImageView getPreviewImage2(OldRecorderActivity x0) {
        return x0.overlayImage;
    }

    static TextView getResolutionText(OldRecorderActivity x0) {
        return x0.infoText;
    }

    private void cancelCheckRListTimer() {
        // A cancelled java.util.Timer cannot schedule again. The field is nulled so a fresh Timer
        // must be created, and repeated calls do nothing.
        if (this.checkRListTimer != null) {
            this.checkRListTimer.cancel();
            this.checkRListTimer = null;
            Logger3.debug("TVURecorderActivity", "wait check_r_list_timer cancel done");
        }
    }

    private void applyCropAtPoint(float x, float y) {
        // Touches go to picture-in-picture whenever it is enabled. The crop rectangle moves only
        // when the camera source is active and AppConfig.guideShown is set.
        if (PictureInPictureManager.getInstance().isPipEnabled()) {
            videoCapture.handleTouch(x, y);
        }
        if (isCameraSourceActive() && AppConfig.guideShown) {
            // The touch point is mapped from preview-container pixels into a crop position, using
            // the crop and frame sizes. The returned point is used as the rectangle's left and
            // top.
            Point cropCenter = VideoCropper.computeCropCenterPoint(
                    x, y, cropParams.getCropWidth(), cropParams.getCropHeight(),
                    cropParams.getFrameWidth(), cropParams.getFrameHeight(),
                    getPreviewContainer().getWidth(), getPreviewContainer().getHeight());
            int left = cropCenter.x;
            int top = cropCenter.y;
            Logger3.debug("TVURecorderActivity", "operateCrop: (left * top) = " + left + " * " + top);
            showCropRectView(left, top);
        }
    }

    private void initPageLoader() {
        pageRequest = new PartyLineRequest(this);
        pageRequest.sendPageRequest(new PartyLineRequest.PageCallback() {
            private void showPageError(String msg) {
                OldRecorderActivity.this.popMessageView.showToastText(
                        OldRecorderActivity.this.getString(R.string.str_get_page_error) + " " + msg);
            }

            private void openPage(String url) {
                OldRecorderActivity ctx = OldRecorderActivity.this;
                ctx.openWebPage(ctx, url, ctx.serverConfig, ctx, null, "");
            }

            private void updateLoading(boolean loading) {
                if (loading) {
                    getLiveController(OldRecorderActivity.this).showLoading();
                } else {
                    getLiveController(OldRecorderActivity.this).hideLoading();
                }
            }

            @Override
            public void onResult(String url) {
                // Each callback posts to the UI thread before touching toasts, loading views or
                // opening the page.
                OldRecorderActivity.this.runOnUiThread(() -> openPage(url));
            }

            @Override
            public void onError2(String error) {
                OldRecorderActivity.this.runOnUiThread(() -> showPageError(error));
            }

            @Override
            public void onLoading(boolean loading) {
                OldRecorderActivity.this.runOnUiThread(() -> updateLoading(loading));
            }
        });
    }

    static Button getFocusButton2(OldRecorderActivity x0) {
        return x0.focusButton2;
    }

    static TextView getActionTextView(OldRecorderActivity x0) {
        return x0.actionTextView;
    }

    private void cancelFocusFlashTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
            Logger3.debug("TVURecorderActivity", "wait focus_flash_timer cancel done");
        }
    }

    private void showPartyLineJoinDialog() {
        audioProgressController.setListener(new PartyLineJoinDialog.Listener() {
            @Override
            public void onLinkError() {
                OldRecorderActivity.this.popMessageView.showToast(R.string.str_link_error);
            }

            @Override
            public void onLinkReceived(String link) {
                // The link travels in obj with what = 45 to the handler on the local looper
                // thread, not the UI thread.
                Message message = new Message();
                message.obj = link;
                message.what = 45;
                getLocalHandler(OldRecorderActivity.this).sendMessage(message);
            }

            @Override
            public void onOpenAudioRoute() {
                getSourceHolder(OldRecorderActivity.this).show();
            }
        });
        audioProgressController.show();
    }

    static Button getFocusButton(OldRecorderActivity x0) {
        return x0.focusButton;
    }

    static TextView getBottomInfoText2(OldRecorderActivity x0) {
        return x0.bottomInfoText2;
    }

    private void cancelMyTimer() {
        if (this.myTimer != null) {
            this.myTimer.cancel();
            this.myTimer = null;
            Logger3.debug("TVURecorderActivity", "wait Mytimer cancel done");
        }
    }

    private void registerStatusReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.TVU_R_STATUS");
        filter.addAction("android.intent.action.BITRATE_UPDATE");
        filter.addAction("android.intent.action.TVU_FRESH_G_GALLARY");
        filter.addAction("android.intent.action.TVU_T_WARNING");
        filter.addAction("android.intent.action.TVU_T_NAME");
        filter.addAction("android.net.wifi.p2p.STATE_CHANGED");
        filter.addAction("android.net.wifi.p2p.PEERS_CHANGED");
        filter.addAction("android.net.wifi.p2p.CONNECTION_STATE_CHANGE");
        filter.addAction("android.net.wifi.p2p.THIS_DEVICE_CHANGED");
        filter.addAction("android.intent.action.TVU_DISCOV_PEERS");
        filter.addAction("TVU_RESET_P2P_SERVICE");
        filter.addAction("r_send_message_action");
        filter.addAction("r_send_message_from_native");
        filter.addAction("key_dji_sdk_connection_change");
        filter.addAction("SHOW_THUMBNAIL_ACTION");
        filter.addAction("unsupported_dji_model");
        filter.addAction("DELAY_RESTART_APP");
        filter.addAction("KEY_UVCCAMERA_CONNECT_CHANGE");
        filter.addAction("WARNING_ENCODER_SLOW");
        filter.addAction("encoder_request_iframe");
        filter.addAction("disconnect_tvu_voice");
        filter.addAction("decline_ifb");
        filter.addAction("android.intent.action.BATTERY_CHANGED");
        filter.addAction("key_dji_info_change");
        filter.addAction("dji_mode_status_changed");
        filter.addAction("android.intent.action.SCREEN_ON");
        filter.addAction("android.intent.action.SCREEN_OFF");
        filter.addAction("android.intent.action.ENTER_LOW_PERFORMANCE");
        filter.addAction("KEY_UVCCAMERA_CHANGE_RESOLUTION");
        filter.addAction("key_dji_video_size_changed");
        filter.addAction("android.intent.action.HDMIIN_PLUGGED");
        filter.addAction("verify_hostname_action");
        // The three-argument registerReceiver with flags exists only from API 26. Older versions
        // use the two-argument form without a flag.
        if (Build.VERSION.SDK_INT >= 26) {
            // 4 = RECEIVER_NOT_EXPORTED
            registerReceiver(statusReceiver, filter, 4);
        } else {
            registerReceiver(statusReceiver, filter);
        }
        // The flag is set only after registration, on either path.
        receiverRegistered = true;
    }

    private void startScan(int codeFormat) {
        // Without the permission, a deny event is posted and the permission is requested. This tap
        // does not scan, and the debounce timestamp is left as it was.
        if (!TVUPermissionUtil.hasPermission(7)) {
            EventBus bus = EventBusHelper.getInstance().getEventBus();
            if (bus != null) {
                bus.post(GlobalConstant.PermissionDeniedMsg.MSG_TYPE_DENY_CAMERA_PERMISSION);
            }
            TVUPermissionUtil.requestPermission(this, 7);
            return;
        }
        long now = System.currentTimeMillis();
        // elapsedMillis is overwritten before the check, so a rejected tap also restarts the
        // two-second window. Taps spaced under two seconds apart never launch the scanner. On the
        // first call elapsedMillis is 0, so the gap is huge and the scan proceeds.
        long sinceLast = now - elapsedMillis;
        elapsedMillis = now;
        // Ignore repeated taps within two seconds
        if (sinceLast < 2000L) {
            return;
        }
        postMessage38();
        // Both flags are cleared before launch, so the new scan starts from false.
        AppSettings.scanHandled = false;
        AppSettings.scanConfirmed = false;
        Intent intent = new Intent(this, TVUCaptureActivity.class);
        intent.putExtra("SCAN_WIDTH", 800);
        intent.putExtra("SCAN_HEIGHT", 800);
        // The request URL and params are sent only for code format 0. Other formats get just the
        // size, format and group-token extras.
        if (codeFormat == 0) {
            intent.putExtra("REQUEST_URL", AppConfig.getRequestUrl(serverConfig));
            intent.putExtra("REQUEST_PARAMS", AppConfig.getRequestParams(this));
        }
        intent.putExtra("SCAN_CODE_FORMAT", codeFormat);
        intent.putExtra("ENABLE_GROUP_TOKEN", AppConfig.groupTokenEnabled);
        // Request code 291 identifies this launch in the activity-result callback.
        startActivityForResult(intent, 291);
    }

    static Button getLiveButton(OldRecorderActivity x0) {
        return x0.liveButton;
    }

    static void setLocalHandler(OldRecorderActivity x0, CameraMessageHandler handler) {
        x0.encoderHandler = handler;
    }

    private void cancelRecordingTimer() {
        if (this.recordingTimer != null) {
            this.recordingTimer.cancel();
            this.recordingTimer = null;
            Logger3.debug("TVURecorderActivity", "wait recording_timer cancel done");
        }
    }

    private void enableUploadInfo() {
        // Stores 1 under upload_info_switch. apply() writes to disk asynchronously.
        getSharedPreferences("flashlight_control", 0).edit().putInt("upload_info_switch", 1).apply();
    }

    static Button getPauseButton(OldRecorderActivity x0) {
        return x0.pauseButton;
    }

    static void setCurrentUrl(OldRecorderActivity x0, String url) {
        x0.currentUrl = url;
    }

    private void enableControlsIfIdle() {
        // Controls are re-enabled only when not live, not in any voice, VoIP or Agora call, and
        // not locked. Otherwise nothing changes.
        if (AppSettings.liveState != 1 && !VoiceCallManager.isCalling
                && !VoipChannelManager.getInstance().isInCall() && !AppSettings.controlsLocked
                && !AgoraManager.getInstance().isInChannel()) {
            pauseButton.setEnabled(true);
            focusButton2.setEnabled(true);
            focusButton.setEnabled(true);
            zoomButton.setEnabled(true);
            cameraIconButton.setEnabled(true);
        }
    }

    private void resetCrop() {
        // Both scale values are read before the crop controller is reset and the offset is zeroed.
        // The current scale is then passed for both of the last two arguments.
        float baseScale = CameraController2.getInstance().getBaseScale();
        float scale = CameraController2.getInstance().getScale();
        cropController.reset();
        CameraController2.getInstance().setOffset(0.0F);
        CameraController2.getInstance().setScale(baseScale, scale, scale);
        showCropRectAtCenter();
    }

    @Override
    public void showZoomLevel() {
        zoomText.setVisibility(View.VISIBLE);
    }

    public void onStopLiveClicked() {
        // The button stays disabled after a stop request. Nothing in this method re-enables it.
        liveButton.setEnabled(false);
        liveButton.setBackgroundResource(R.drawable.button_stop_r_bg_style);
        if (AppSettings.showLog) {
            appendLogLine("Click to stop live...");
        }
    }

    @Override
    public void onDeviceOrientationChanged(int deviceRotation, int displayRotation) {
        Logger3.debug("TVURecorderActivity",
                "onDeviceOrientationChangedXX: current deviceRotation = " + deviceRotation
                        + ", current displayRotation = " + displayRotation);
        // Orientation is pushed to the channel only while in an Agora channel and only if
        // orientationSync exists. The local rotation below is applied either way.
        if (AgoraManager.getInstance().isInChannel()) {
            OrientationSync sync = orientationSync;
            if (sync != null) {
                sync.syncOrientation(AgoraManager.getInstance().getChannelName(),
                        AgoraManager.getInstance().getUid(),
                        deviceRotation, displayRotation, DisplayConfig.getVideoRotation());
            }
        }
        // Normalize to the range -180..180
        int rotation = (displayRotation == 1 ? 270 : 90) - deviceRotation;
        // The base is 270 when displayRotation is 1 and 90 otherwise, minus deviceRotation, then
        // wrapped by whole turns. With display 1 and device 0, 270 becomes -90. With display 0 and
        // device 270, the result is -180 and is kept, since only values below -180 wrap. With
        // display 1 and device 90, the result is 180 and is kept.
        while (rotation > 180) {
            rotation -= 360;
        }
        while (rotation < -180) {
            rotation += 360;
        }
        Logger3.debug("TVURecorderActivity", "OrientationHelper onDeviceOrientationChangedXX rotation: " + rotation);
        // Each rotatable view is null-checked, so a rotation that arrives before a view exists is
        // skipped for that view.
        if (bottomMenu != null) {
            bottomMenu.onRotationChanged(rotation);
        }
        if (mRightMenuHolder != null) {
            mRightMenuHolder.onRotationChanged(rotation);
        }
        if (adjustController != null) {
            adjustController.onRotationChanged(rotation);
        }
        if (loadingDialog != null) {
            loadingDialog.onRotationChanged(rotation);
        }
        if (cameraSettings2 != null) {
            cameraSettings2.onRotationChanged(rotation);
        }
        if (djiController != null) {
            djiController.onRotationChanged(rotation);
        }
        getExternalSourceView().onRotationChanged(rotation);
        if (cameraMenuList != null) {
            cameraMenuList.onRotationChanged(rotation);
        }
        if (scanDialog != null) {
            scanDialog.onRotationChanged(rotation);
        }
        PartylineView partyline = partylineView;
        if (partyline != null) {
            partyline.onRotationChanged(rotation);
        }
        OverlayPanel panel = overlayPanel;
        if (panel != null) {
            panel.onRotationChanged(rotation);
        }
        if (partylineDialog != null) {
            partylineDialog.onRotationChanged(rotation);
        }
        if (audioProgressController != null) {
            audioProgressController.onRotationChanged(rotation);
        }
        BaseRotatableDialog routeDialog = audioRouteManager;
        if (routeDialog != null) {
            routeDialog.onRotationChanged(rotation);
        }
        if (topViewHolder != null) {
            topViewHolder.onRotationChanged(rotation);
        }
        if (audioHelper != null) {
            audioHelper.onRotationChanged(rotation);
        }
        RemoteControlLockView lockView = remoteControlLockView;
        if (lockView != null) {
            lockView.onRotationChanged(rotation);
        }
        // The global rotation is stored before the event is posted, so subscribers reading
        // RotationState see the new value.
        RotationState.currentRotation = rotation;
        EventBus bus = EventBusHelper.getInstance().getEventBus();
        if (bus != null) {
            bus.post(new RotationMessage(RotationMessage.RotationMessageType.ROTATION_MESSAGE_TYPE, rotation));
        }
        View icon = floatingIcon;
        if (icon != null) {
            // The floating icon and remote-viewing image animate to the absolute angle over 300 ms
            // rather than snapping.
            icon.animate().rotation(rotation).setDuration(300L);
        }
        if (remoteCameraViewingImage != null) {
            remoteCameraViewingImage.animate().rotation(rotation).setDuration(300L);
        }
    }

    @Override
    protected Animation createMenuAnimation(View view) {
        return cameraMenuList.createAnimation(view);
    }

    @Override
    protected void showHandHeldDeviceImage(boolean show) {
        if (handHeldDeviceImage != null) {
            handHeldDeviceImage.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void sendRemoteMessage(String message) {
        ChatManager.getInstance().getClient().send(message);
    }

    @Override
    public void onZoomChanged(float zoom) {
        // With one decimal, 2.35 shows as "2.4 x" or "2.3 x" depending on float rounding. The
        // default locale is used, so the separator may be a comma.
        zoomText.setText(String.format("%.1f x", Float.valueOf(zoom)));
    }

    public void startCameraDataCheck() {
        // This applies only to models whose name starts with "BKL". The null check makes it run
        // once per activity instance, because scheduler is never cleared here.
        if (Build.MODEL.startsWith("BKL") && scheduler == null) {
            OldRecorderActivity activity = this;
            scheduler = new ScheduledThreadPoolExecutor(1,
                    new NamedThreadFactory.Builder().namingPattern("camera_data_check").build());
            // This is a one-shot task after 5000 ms on a single named thread, not a repeating
            // check.
            scheduler.schedule(() -> {
                activity.scheduleCameraDataCheck();
            }, 5000L, TimeUnit.MILLISECONDS);
        }
    }
}
