package com.gardario.android.anywhere;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.android.vcamera.internal.ActionMessage;
import com.android.vcamera.internal.ActivityCallback;
import com.android.vcamera.internal.AdjustEvent;
import com.android.vcamera.internal.AnalyticsEventMapper;
import com.android.vcamera.internal.CameraController2;
import com.android.vcamera.internal.CameraParameterHelper;
import com.android.vcamera.internal.ChatSettingView;
import com.android.vcamera.internal.ConnectionState;
import com.android.vcamera.internal.DeviceInfo2;
import com.android.vcamera.internal.DjiStatusManager;
import com.android.vcamera.internal.EventBusHelper;
import com.android.vcamera.internal.EventLogger;
import com.android.vcamera.internal.IfbAudioPlayer;
import com.android.vcamera.internal.LoadingHelper;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.LoginCache;
import com.android.vcamera.internal.MediaMindStoryContract;
import com.android.vcamera.internal.MessageSubscriber;
import com.android.vcamera.internal.PartyLineJoinDialog;
import com.android.vcamera.internal.PbpModeManager;
import com.android.vcamera.internal.PictureInPictureManager;
import com.android.vcamera.internal.ResolutionPreferences;
import com.android.vcamera.internal.RvfPreviewView;
import com.android.vcamera.internal.ScreenSharingManager;
import com.android.vcamera.internal.ScteInsertionHelper;
import com.android.vcamera.internal.SourceConfig;
import com.android.vcamera.internal.StatusTracker;
import com.android.vcamera.internal.UvcCameraManager;
import com.android.vcamera.internal.VfbPopup;
import com.android.vcamera.internal.ViewCallback2;
import com.gardario.android.anywhere.Utils.TVUPermissionUtil;
import com.gardario.android.anywhere.Utils.RSelectionHelper;
import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.bottomPanel.BottomPanelMsg;
import com.gardario.android.anywhere.camera.CameraEvent;
import com.gardario.android.anywhere.component.AudioProgressBar;
import com.gardario.android.anywhere.component.CameraScale;
import com.gardario.android.anywhere.component.NtpHelper;
import com.gardario.android.anywhere.localparse.LocalParseEventMsg;
import com.gardario.android.anywhere.mainview.MainViewControlPanel;
import com.gardario.android.anywhere.overlay.OverlaySourceDialog;
import java.util.Arrays;
import java.util.Formatter;
import java.util.Timer;
import java.util.TimerTask;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Recording screen that reacts to camera, source, tally and control events and passes encoder
 * changes as messages to its handlers.
 */
public class RecorderActivity extends BaseRecorderActivity
        implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, View.OnClickListener,
        MediaMindStoryContract.Presenter, ViewCallback2, RvfPreviewView.VfbContainerChangeListener, ActivityCallback {

    /**
     * Static, so shared across instances. toggleLive ignores requests while liveActionPending is 1
     * and sets it to 1 before sending a command.
     */
    public static int liveState;
    public static int liveActionPending;

    private static final int DEBUG_MESSAGE_CODE = 33;
    private static final int MESSAGE_STATUS_UPDATE = 39;
    private static final long CHECK_INTERVAL_MS = 20L;

    public static final int DEFAULT_DELAY_MILLIS = 1000;
    private static final int DEFAULT_TIMEOUT_SECONDS = 5;

    // --- UI Fields ---
    public View controlPanelView;
    private ImageView aesIndicator;
    private View djiInfoView;
    private AudioProgressBar audioProgressBar;
    private VfbPopup encoderController;
    private PartyLineJoinDialog linkController;
    private float touchDownX;
    private LoadingHelper loadingDialog;
    private float touchDownY;
    private GestureDetector gestureDetector;
    private CameraScale cameraScale;
    StringBuilder durationBuilder;
    Formatter durationFormatter;
    private ConstraintLayout controlButtonLayout;
    private CameraController2 mediaController;
    private OverlaySourceDialog overlaySourceDialog;
    private View bottomButtonLayout;
    private CameraParameterHelper cameraParameterHelper;
    private View videSelectV;
    private TextView timerTextView;
    private MainViewControlPanel mainViewControlPanel;
    private ImageView djiConnectionIcon;
    private ImageView importButton;
    private ImageView exposureButton;
    private ImageView captureButton;
    private TextView statusLabel;
    private TextView debugTextView;
    private Timer refreshTimer = null;
    private int timerCount = 0;
    private IfbAudioPlayer ifbAudioPlayer = null;
    private StatusTracker statusTracker = null;
    private int surfaceWidth = 0;
    private int surfaceHeight = 0;
    private LocalHandler uiHandler = null;
    private boolean trackingActive = false;
    private boolean autoPanEnabled = false;
    private boolean isLiveInProgress = false;

    /**
     * Counts ticks on the timer thread and hands them to handler as what 7. count is incremented
     * first, so the first message carries 1.
     */
    public class StatusTimerTask extends TimerTask {
        private int count = 0;

        @Override
        public void run() {
            count++;
            Message message = Message.obtain();
            message.what = 7;
            message.arg1 = count;
            RecorderActivity.this.handler.sendMessage(message);
        }
    }

    /**
     * Posts what 1 and uses the value before incrementing, so the first message carries 0.
     */
    public class RecordTimerTask extends TimerTask {
        private int count = 0;

        @Override
        public void run() {
            Message message = Message.obtain();
            message.what = 1;
            message.arg1 = count++;
            RecorderActivity.this.handler.sendMessage(message);
        }
    }

    /**
     * Runs its own looper at high priority (lower values mean higher priority on Android) to serve
     * uiHandler. Configure, switch, toggle and link messages are processed here, not on the
     * calling thread.
     */
    class LocalThread extends Thread {
        @Override
        public void run() {
            android.os.Process.setThreadPriority(-19);
            Looper.prepare();
            Thread.currentThread().setName("Thread-LocalThread");
            // An existing handler is kept, so a second thread does not take over the messages.
            if (RecorderActivity.getUiHandler(RecorderActivity.this) == null) {
                RecorderActivity.setUiHandler(RecorderActivity.this, new LocalHandler(Looper.myLooper()));
            }
            Looper.loop();
        }
    }

    @Override
    public void onError(String errorMsg) {
        messageToaster.showText(errorMsg);
    }

    public void appendLog(String status) {
        if (AppSettings.logEnabled) {
            debugTextView.append(AppSettings.formatTime(System.currentTimeMillis()) + " " + status + " \\n\n");
            // Scrolls only once the text is taller than the view. For example, 30 lines of 20 px
            // in a 400 px view give an offset of 200, which keeps the last line at the bottom.
            int off = debugTextView.getLineCount() * debugTextView.getLineHeight()
                    - debugTextView.getHeight();
            if (off > 0) {
                debugTextView.scrollTo(0, off);
            }
        }
    }

    @Override
    public void onStatusRefresh() {
        refreshView();
    }

    @Override
    public void onPreviewReady() {
        postPreviewLayout(getPreviewContainer(), BaseRecorderActivity.PREVIEW_WIDTH, BaseRecorderActivity.PREVIEW_HEIGHT);
        AppSettings.setWindowBrightness(this, -255f);
    }

    @Override
    public void onConnectionStateChanged(ConnectionState ed) {
        super.onConnectionStateChanged(ed);
        if (ed != null) {
            appendLog("HandheldEvent: onDeviceConnectionStateUpdate: connect = "
                    + (ed.getState() == 1));
        }
    }

    public void toggleTransfer() {
        // Mode 0 cannot open the VFB popup, so the button is reset to its normal state and an
        // error is shown. Any other mode (default 1) toggles the popup.
        int modeValue = modePrefs.getInt("MODE_VALUE", 1);
        if (modeValue == 0) {
            mediaController.getVfbView().setImageResource(R.drawable.ic_bottom_control_vfb_bg_normal);
            mediaController.getVfbView().setEnabled(true);
            messageToaster.showRes(R.string.str_vfb_transfer_mode_err);
        } else if (encoderController.isPopupShowing()) {
            encoderController.hide();
        } else {
            encoderController.show(rootLayout);
        }
    }

    @Override
    protected void onScreenRecordStop() {
        // During a live session the encoder config and screen-record icons are left untouched. The
        // Agora encoder is restored in either case.
        if (!isLiveInProgress) {
            if (!GlobalConstant.keepEncoderConfig
                    && isCameraSource(0)) {
                sendConfigureChange();
            }
            messageToaster.showRes(R.string.str_screen_record_stop);

            mediaController.getScreenRecordView().setImageResource(R.drawable.ic_screen_record);
            if (partylineView != null) {
                partylineView.getIvScreenShareControl().setImageResource(R.drawable.ic_screen_record);
            }
        }

        if (AgoraManager.getInstance().isJoinedChannel()) {
            AgoraManager.getInstance().restoreEncoderConfiguration();
        }
    }

    @Override
    protected void refreshLoginState() {
        super.refreshLoginState();
        final boolean loggedIn = LoginCache.isLoggedIn();
        if (!loggedIn) {
            showSignInPrompt();
        } else {
            mainViewControlPanel.addPushStreamFragment();
        }
    }

    public void toggleLive() {
        if (!TVUPermissionUtil.isTypeGranted(1)) {
            TVUPermissionUtil.request(this, 1);
            return;
        } else if (!NtpHelper.hasNtpOffset() && AppSettings.liveStatus == 0) {
            messageToaster.showRes(R.string.tip_ntp_not_sync);
            return;
        }

        // Ignore requests while a start or stop command is still outstanding.
        if (liveActionPending == 1) {
            return;
        }

        if (AppSettings.liveStatus == 0) {
            EventLogger.getInstance().logManualEvent("live_start", true);
            logStartLiveClick();
            liveState = 1;
            AppSettings.liveStartTime = System.currentTimeMillis();
        } else {
            EventLogger.getInstance().logManualEvent("live_stop", true);
            logStopLiveClick();
            // liveState is set to 1 on both the start and the stop path.
            liveState = 1;
            AppSettings.liveStopTime = System.currentTimeMillis();
            // The push stream is stopped locally before the stop command is sent.
            mainViewControlPanel.stopPushStream();
        }
        // Marked pending before the command goes out, so a second tap during the request returns
        // early.
        liveActionPending = 1;
        loadingDialog.show(getString(R.string.msg_waiting));

        // Read after the branches above, which do not change liveStatus, so it matches the branch
        // taken.
        boolean isStop = AppSettings.liveStatus == 1;
        RSelectionHelper.startOrStopLiveWithRName(RSelectionHelper.getSelectedRName(), isStop,
                (responseTimeMs, errorMsg) -> {
            handleLiveCommandResult(isStop, responseTimeMs, errorMsg);
                });
    }

    @MessageSubscriber
    public void getMessage(ActionMessage bp) {
        // matches() is a full-string regex match. This pattern has no special characters, so it
        // behaves like equals.
        if (bp.getAction().matches("add_gallary")) {
            AppSettings.addGalleryItem(bp.getData());
        }
    }

    @Override
    protected void changeLiveStatus(int liveStatus) {
        Logger4.debug("TVURecorderActivity", "changeLiveStatus: tallyStatus = "+ liveStatus);
        int status;

        int drawable;

        // Pick the badge background and text for the tally / live state
        switch (liveStatus) {
            case 1:
                drawable = R.drawable.tally_preview_bg;
                status = R.string.str_top_panel_pvm;
                break;
            case 2:
                drawable = R.drawable.live_status_bg;
                status = R.string.str_top_panel_pgm;
                break;
            // Without a tally, the badge follows the live status: live, then standby once NTP is
            // synced, otherwise NTP syncing.
            default:
                drawable = R.drawable.live_status_bg;
                if (AppSettings.liveStatus != 1) {
                    drawable = R.drawable.live_info_bg_standby;
                }
                if (AppSettings.liveStatus == 1) {
                    status = R.string.live_status_live;
                } else if (NtpHelper.hasNtpOffset()) {
                    status = R.string.live_status_standby;
                } else {
                    status = R.string.live_status_ntp_syncing;
                }
                break;
        }

        statusLabel.setBackgroundResource(drawable);
        statusLabel.setText(status);
        statusLabel.setTextColor(getResources().getColor(R.color.white));
        statusLabel.setVisibility(View.VISIBLE);
        if (partylineView != null) {
            partylineView.setLiveStatus(drawable, status, true);
        }
    }

    @Override
    public void restartEncoder(int sourceType) {
        Logger4.debug("TVURecorderActivity", "Restart encoder");
        AppSettings.encoderRestarting = true;

        // encoderRestarting stays true for the whole sequence and is cleared in finally even if a
        // step throws.
        try {
            loadConfig();

            if (isCameraSource(sourceType)) {
                startCamera();
            } else {
                stopCamera();
            }

            // The camera is put into the state the new source needs before recording is stopped
            // and restarted.
            stopRecording(true, sourceType);

            try {
                // Short pause between stop and start. It blocks the calling thread for 200 ms, and
                // an interrupt only cuts it short.
                Thread.sleep(200L);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }

            startRecord(displayMode, true, sourceType);
        } finally {
            AppSettings.encoderRestarting = false;
        }
    }

    long lastClickTime = -1;

    public void toggleCrop() {
        final long now = System.currentTimeMillis();
        // Taps within 800 ms of the last accepted tap are ignored. lastClickTime starts at -1, so
        // the first tap always passes.
        if (now - lastClickTime < 800) {
            return;
        }

        lastClickTime = System.currentTimeMillis();
        boolean flag = autoPanEnabled || ChatSettingView.guideShown;
        String prefPanMode = prefs.getString(getString(R.string.str_key_pan_mode_pref), getString(R.string.pan_mode_manual));
        // The preference holds a display label, so both spellings of each mode are accepted.
        boolean isEN = prefPanMode.equalsIgnoreCase("Manual")||prefPanMode.equals("手动");
        boolean isEN1 = prefPanMode.equalsIgnoreCase("Auto")||prefPanMode.equals("自动");

        AppSettings.cropChanged = true;
        // An active auto-pan or a shown guide turns crop off instead, with a message that depends
        // on the pan mode.
        if (flag) {
            ChatSettingView.guideShown = false;

            if (isEN) {
                 messageToaster.showRes(R.string.str_disable_pan_mode);
            } else if (isEN1) {
                autoPanEnabled = false;
                messageToaster.showRes(R.string.str_disable_auto_pan_mode);
            }
            flag = false;
        }

        // Update UI
        mediaController.updateCropState();
        prefs.edit().putBoolean(getString(R.string.str_key_crop_pref), flag).apply();
        sendConfigureChange();
    }

    @Override
    public void switchSource() {
        // With neither pending flag set, the source goes back to the camera. Otherwise the pending
        // switch to DJI or UVC is completed.
        stopObjectTracking();
        if (!AppSettings.switchingSource && !GlobalConstant.SourceSwitch.pending) {
            if (DeviceInfo2.getInstance().isActive()) {
                DeviceInfo2.getInstance().stop();
            } else {
                sendConfigureChange();
            }
            AppSettings.switchingSource = true;
            AppSettings.cameraChangePending = true;
            getExternalSourceView().setPlaybackEnabled(SourceConfig.defaultEnabled);
            getExternalSourceView().setSourceActive(SourceConfig.defaultEnabled);
            getExternalSourceView().setMuted(false);
            getExternalSourceView().setVisible(true);
            if (DjiStatusManager.getInstance().isConnected()) {
                djiConnectionIcon.setVisibility(View.GONE);
                releaseDjiSource();
            } else if (UvcCameraManager.getInstance().isConnected()) {
                AppSettings.uvcActive = false;

                touchPanController.stopPan();
            }
            messageToaster.showRes(R.string.str_switch_to_camera);
        } else {
            boolean x = DjiStatusManager.getInstance().isConnected();
            // Pan mode 4, unless a DJI device is present, in which case 2 is used.
            int panMode = 4;
            if (x) {
                if (DjiStatusManager.getInstance().getDevice() == null) {
                    toggleExternalSource();
                } else {
                    AppSettings.switchingSource = false;
                    AppSettings.djiActive = true;
                    AppSettings.sourceChangePending = true;
                    sendConfigureChange();

                    messageToaster.showRes(R.string.str_switch_to_osmo);
                    panMode = 2;
                }
                AnalyticsEventMapper.getInstance().onButtonClick("ExtSourceSwitchToDJI");
            } else if (UvcCameraManager.getInstance().isConnected()) {
                if (UvcCameraManager.getInstance().getFrameListener() == null) {
                    switchCameraSource();
                } else {
                    AppSettings.switchingSource = false;
                    AppSettings.uvcActive = true;
                    AppSettings.sourceChangePending = true;
                    sendConfigureChange();
                    // The last-frame prompt appears after 2 s, and only if the touch pan is not
                    // locked by then.
                    Handler handler = this.handler;
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            if (!touchPanController.locked) {
                                showLastFramePrompt(true);
                            }
                        }
                    };
                    handler.postDelayed(r, 2000L);
                }

                AnalyticsEventMapper.getInstance().onButtonClick("ExtSourceSwitchToUVC");
            }
            GlobalConstant.SourceSwitch.pending = false;
            getExternalSourceView().setSourceActive(true);
            getExternalSourceView().setPlaybackEnabled(true);
            getExternalSourceView().setMuted(false);
            getExternalSourceView().setVisible(true);
            // With PiP on, the configure change carries flag 1; with a PbpModeManager mode it
            // carries 32. Otherwise no configure change is sent here.
            if (PictureInPictureManager.getInstance().isPipEnabled()) {
                touchPanController.setPanMode(panMode);
                sendConfigureChange(1);
            } else if (PbpModeManager.getInstance().getMode() != null) {
                touchPanController.setPanMode(panMode);
                sendConfigureChange(32);
            }
        }
        // Runs on both paths so the source view reflects the updated state.
        getExternalSourceView().refresh();
    }

    @Override
    public void stopExternalSource() {
        // Only the first active source in this order is stopped. Screen sharing is cleared
        // regardless.
        if (DeviceInfo2.getInstance().isActive()) {
            DeviceInfo2.getInstance().stop();
            getExternalSourceView().refresh();
        } else if (DjiStatusManager.getInstance().isConnected()) {
            hideBottomBar();
            djiConnectionIcon.setVisibility(View.GONE);
            if (djiInfoView != null) {
                djiInfoView.setVisibility(View.GONE);
            }
            getExternalSourceView().refresh();
        } else if (UvcCameraManager.getInstance().isConnected()) {
            AppSettings.uvcActive = false;

            touchPanController.stopPan();
            getExternalSourceView().refresh();
        }
        if (ScreenSharingManager.getInstance().isSharing()) {
            ScreenSharingManager.getInstance().setSharing(false);
        }
    }

    @Override
    protected void onRefreshViews() {
        super.onRefreshViews();
        if (LoginCache.isLoggedIn()) {
            mediaController.showLoggedInViews();
        } else {
            mediaController.showLoggedOutViews();
        }
        noopHook();
        applyDebugVisibility();

        boolean isEnabled = prefs.getBoolean(getString(R.string.str_key_aes_encryption_pref), false);
        if (isEnabled) {
            aesIndicator.setVisibility(View.VISIBLE);
        } else {
            aesIndicator.setVisibility(View.GONE);
        }
    }

    public void showOverlayDialog() {
        getOverlaySourceDialog().show();
    }

    public void stopSession() {
        showQualityDialog();
        ScteInsertionHelper.getInstance().requestDefaultScte();
    }

    @Override
    public void sendConfigureChange(Integer...xArray) {
        Logger4.info("TVURecorderActivity", "configure_change: flags = " + Arrays.toString(xArray), true);
        Message msg = Message.obtain();

        int sum = 0;
        // The flags are OR-ed into one bit mask. No arguments give 0, and (1, 32) gives 33. Each
        // element must be non-null, since unboxing a null Integer throws.
        for (Integer x : xArray) {
            sum |= x;
        }
        msg.what = 9;
        msg.arg1 = sum;
        // This is handled on the LocalThread looper, so uiHandler must already have been created
        // there.
        uiHandler.sendMessage(msg);
    }

    @Override
    public void postPreviewLayout(View preview, int width, int height) {
        Message msg = Message.obtain();
        msg.what = 19;
        msg.obj = preview;
        msg.arg1 = width;
        msg.arg2 = height;
        handler.sendMessage(msg);
    }

    @Override
    protected void onPreviewVisibilityChanged(boolean visible) {
        // Agora is switched before the base class handles the change.
        AgoraManager.getInstance().setLocalAudioOnly(visible);
        super.onPreviewVisibilityChanged(visible);
        if (visible) {
            // Controls are faded to alpha 0 while the preview is visible, and narrowScreen is
            // recomputed from the current container width.
            videSelectV.setAlpha(0f);
            controlButtonLayout.setAlpha(0f);
            hideControlsPanel();

            AppSettings.narrowScreen = getPreviewContainer().getWidth() < AppSettings.minWidth;
            applyPreviewSize(BaseRecorderActivity.PREVIEW_WIDTH, BaseRecorderActivity.PREVIEW_HEIGHT);
        } else {
            videSelectV.setAlpha(1);
            controlButtonLayout.setAlpha(1);
            showControlsPanel();
        }
        if (partylineView != null) {
            partylineView.onPreviewVisibilityChanged(visible);
        }
    }

    @Override
    protected void postSwitchRequest(boolean enabled, int arg) {
        Message msg = Message.obtain();
        // The flag travels boxed in obj, and arg1 carries the caller's argument.
        msg.obj = enabled;
        msg.arg1 = arg;
        msg.what = 41;
        uiHandler.sendMessage(msg);
    }

    @Override
    protected void onControlStateChanged(boolean enabled) {
        mediaController.onControlStateChanged(enabled);
    }

    @Override
    protected void postToggleRequest(boolean enabled, int arg) {
        Message msg = Message.obtain();
        msg.obj = enabled;
        msg.arg1 = arg;
        msg.what = 30;
        uiHandler.sendMessage(msg);
    }

    @Override
    public void onNoop() {
    }

    public void showLinkDialog() {
        linkController.setListener(new PartyLineJoinDialog.JoinListener() {
            @Override
            public void onEmpty() {
                RecorderActivity.this.messageToaster.showRes(R.string.str_link_error);
            }

            @Override
            public void onSubmit(String text) {
                // Submitted text is processed on the LocalThread handler as what 45. Empty input
                // is reported through onEmpty instead.
                Message msg = new Message();
                msg.obj = text;
                msg.what = 45;
                RecorderActivity.getUiHandler(RecorderActivity.this).sendMessage(msg);
            }

            @Override
            public void onCancel() {
                // Cancelling returns to the update panel.
                RecorderActivity.getUpdatePanel(RecorderActivity.this).show();
            }
        });
        linkController.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdjustProgressMessage(AdjustEvent sh) {
        // A null type returns early, since switching on a null enum throws NullPointerException.
        if (sh.getType() == null) {
            return;
        }
        switch (sh.getType()) {
            case MESSAGE_TYPE_ADJUST_ZOOM:
                mainViewControlPanel.addSettingObserver(sh);
                cameraParameterHelper.updateZoom(sh.getValue());
                break;
            case MESSAGE_TYPE_ADJUST_EXPOSURE:
                mainViewControlPanel.addSettingListener(sh);
                break;
            case MESSAGE_TYPE_ADJUST_MIC:
                 if (partylineView != null) {
                     // A value of 0 means muted.
                     partylineView.setMicMuted(sh.getValue() == 0);
                 }
                break;
            case MESSAGE_TYPE_ADJUST_FOCUS:
                mainViewControlPanel.removeSettingListener(sh);
                cameraParameterHelper.refreshFocus();
                break;
            case MESSAGE_TYPE_CONTROL_AUTO_MODE:
                mainViewControlPanel.pauseSettingsPopup();
                cameraParameterHelper.refreshFocus();
                cameraParameterHelper.refreshExposure();
                break;
            case MESSAGE_TYPE_ADJUST_WB:
                // The white-balance value is truncated to int.
                cameraParameterHelper.updateWhiteBalance((int) sh.getValue());
                break;
            case MESSAGE_TYPE_UPDATE_EXPOSURE_PARAMETER:
                cameraParameterHelper.refreshExposure();
                break;
            case MESSAGE_TYPE_UPDATE_FOCUS_PARAMETER:
                cameraParameterHelper.refreshFocus();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        screenStateHelper.onAttached();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBottomPanelMsg(BottomPanelMsg msg) {
        switch (msg) {
            case HIDE_TOP_DJI_INFO:
                hideBottomBar();
                break;
            case SHOW_TOP_DJI_INFO:
                showBottomBar();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraMsg(CameraEvent evt) {
        if (evt == CameraEvent.OPEN_CAMERA_FAILED) {
             messageToaster.showText("Open Camera Failed!");
             // With PiP on, an open failure also asks for PiP to be closed, but only if an event
             // bus exists.
             if (PictureInPictureManager.getInstance().isPipEnabled() && EventBusHelper.getInstance().getBus() != null) {
                EventBusHelper.getInstance().getBus().post(LocalParseEventMsg.LOCAL_PARSE_EVENT_CLOSE_PIP);
             }
        } else if (evt == CameraEvent.PREPARE_CAMERA_FAILED) {
            Logger4.error("TVURecorderActivity", "camera: PREPARE_CAMERA_FAILED");
            if (PictureInPictureManager.getInstance().isPipEnabled()) {
                if (EventBusHelper.getInstance().getBus() != null) {
                    EventBusHelper.getInstance().getBus().post(LocalParseEventMsg.LOCAL_PARSE_EVENT_CLOSE_PIP);
                }
            } else if (!HdmiDeviceHelper.getInstance().isDeviceSupported()) {
                try {
                    // Only the first comma-separated field of the content is read. Empty or
                    // non-numeric content throws NumberFormatException, which is caught below and
                    // leaves the resolution unchanged.
                    int flag = Integer.parseInt(evt.getContent().split(",")[0]);
                    String firstRes = getResources().getString(R.string.sixth_resolution);
                    String secondRes = getResources().getString(R.string.fourth_resolution);
                    String thirdRes = getResources().getString(R.string.thrid_resolution);
                    String fourthRes = getResources().getString(R.string.fifth_resolution);

                    boolean isFirst = (flag & 8) != 0;
                    boolean isSecond = (flag & 4) != 0;
                    boolean isThird = (flag & 0x10) != 0;

                    String res = ResolutionPreferences.getInstance().getResolution();
                    // The ladder runs firstRes, secondRes, thirdRes, fourthRes. Bit 8 allows
                    // secondRes, 4 allows thirdRes and 0x10 allows fourthRes, and the code takes
                    // the highest allowed step below the current one. For example, at firstRes
                    // with flag 0x14 the result is thirdRes, because bit 8 is clear and bit 4 is
                    // set. Nothing lies below fourthRes, so at fourthRes or with flag 0 only the
                    // toast is shown.
                    if (flag != 0 && !fourthRes.equals(res)) {
                        // Step down to the next resolution the camera reports as supported
                        String supportedRes;
                        if (thirdRes.equals(res)) {
                            supportedRes = isThird ? fourthRes : "";
                        } else if (secondRes.equals(res)) {
                            if (isSecond) {
                                supportedRes = thirdRes;
                            } else if (isThird) {
                                supportedRes = fourthRes;
                            } else {
                                supportedRes = "";
                            }
                        } else if (!firstRes.equals(res)) {
                            // A resolution outside the four known steps has no lower step.
                            supportedRes = "";
                        } else if (isFirst) {
                            supportedRes = secondRes;
                        } else if (isSecond) {
                            supportedRes = thirdRes;
                        } else if (isThird) {
                            supportedRes = fourthRes;
                        } else {
                            supportedRes = "";
                        }
                        if (TextUtils.isEmpty(supportedRes)) {
                            messageToaster.showText("no support resolution found");
                            return;
                        }
                        // The new resolution is stored before the configure change so that the
                        // change picks it up.
                        ResolutionPreferences.getInstance().setResolution(supportedRes);
                        Logger4.error("TVURecorderActivity", "camera: final resolution: " + supportedRes);
                        sendConfigureChange();
                    } else {
                         messageToaster.showText("no support resolution found");
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } else if (evt == CameraEvent.RESOLUTION_CHANGED) {
            Logger4.debug("TVURecorderActivity", "camera: RESOLUTION_CHANGED " + evt.getContent());
            // Flag 1 for PiP, 32 for a PbpModeManager mode, otherwise 0, which sendConfigureChange
            // sends as an empty mask.
            int flags = 0;
            if (PictureInPictureManager.getInstance().isPipEnabled()) {
                flags = 1;
            } else if (PbpModeManager.getInstance().getMode() != null) {
                flags = 32;
            }
            sendConfigureChange(flags);
        } else if (evt == CameraEvent.SONY_CAMERA_AVAILABLE) {
            Logger4.debug("TVURecorderActivity", "camera: SONY_CAMERA_AVAILABLE " + evt.getContent());
            int flags = 0;
            if (PictureInPictureManager.getInstance().isPipEnabled()) {
                flags = 1;
            } else if (PbpModeManager.getInstance().getMode() != null) {
                flags = 32;
            }
            sendConfigureChange(flags);
        }
    }

}
