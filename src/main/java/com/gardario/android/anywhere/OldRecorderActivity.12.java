package com.gardario.android.anywhere;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import com.android.vcamera.internal.ActivityCallback;
import com.android.vcamera.internal.ActivityRegistry;
import com.android.vcamera.internal.AnalyticsEventMapper;
import com.android.vcamera.internal.AppContextHolder;
import com.android.vcamera.internal.CameraControlPanel;
import com.android.vcamera.internal.CaptureManager;
import com.android.vcamera.internal.ChatEngine;
import com.android.vcamera.internal.ChatSettingView;
import com.android.vcamera.internal.DetectorApi;
import com.android.vcamera.internal.DjiStatusManager;
import com.android.vcamera.internal.EffectManager;
import com.android.vcamera.internal.EventBusMessage;
import com.android.vcamera.internal.FeatureConflictMessages;
import com.android.vcamera.internal.FrameRenderManager;
import com.android.vcamera.internal.IpParseManager;
import com.android.vcamera.internal.LaunchChecker;
import com.android.vcamera.internal.LocalParseManager;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.LoginCache;
import com.android.vcamera.internal.MediaMindManager;
import com.android.vcamera.internal.MediaMindStoryContract;
import com.android.vcamera.internal.MediaScanHelper;
import com.android.vcamera.internal.OpenGLFrameReader;
import com.android.vcamera.internal.PartyLineDialog;
import com.android.vcamera.internal.PictureDataHelper;
import com.android.vcamera.internal.RvfPreviewView;
import com.android.vcamera.internal.TemperatureMonitor;
import com.android.vcamera.internal.TvuMediaRecorder;
import com.android.vcamera.internal.UvcCameraManager;
import com.android.vcamera.internal.VideoPreProcessor;
import com.android.vcamera.internal.ViewCallback2;
import com.android.vcamera.internal.VoipChannelManager;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow;
import com.gardario.android.anywhere.Utils.TVUPermissionUtil;
import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.component.DrawScaleLine;
import com.gardario.android.anywhere.component.ImagePopup;
import com.gardario.android.anywhere.component.ScanWithSelectRDialog;
import com.gardario.android.anywhere.extSource.ExternalSourceView;
import com.gardario.android.anywhere.model.GetDeviceConfig;
import com.gardario.android.anywhere.model.TVUCCRemoteInfo;
import com.gardario.android.anywhere.overlay.OverlayCaptureHelper;
import com.gardario.android.anywhere.rtilVoip.TVURtilVoipApi;
import com.gardario.android.anywhere.rvf.RvfSoundView;
import com.gardario.android.anywhere.videoeditor.ui.activity.VideoEditorActivity;
import com.gardario.android.anywhere.vision.DetectorApiFactory;
import com.gardario.android.engine.TVUEngine;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Recorder screen that wires camera preview, live streaming, recording, partyline, VoIP and
 * detectors, and tears them down and exits the process in onDestroy.
 */
public class OldRecorderActivity extends BaseRecorderActivity implements
        GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener, View.OnClickListener,
        MediaMindStoryContract.Presenter,
        ViewCallback2, RvfPreviewView.VfbContainerChangeListener, ActivityCallback {
    private static final int MSG_45 = 45;
    private static final int MSG_41 = 41;
    private static final int MSG_5 = 5;
    private static String NO_VALUE = "N/A";
    private static final String TAG = "TVURecorderActivity";
    private static final int MSG_7 = 7;
    public static final int MSG_25 = 25;
    public static final int MSG_26 = 26;
    public static final int MSG_27 = 27;
    private static final int MSG_33 = 33;
    private static final int MSG_34 = 34;
    private static final int MSG_36 = 36;
    private static final int MSG_RECORD_TIMER = 37;
    private static final int MSG_38 = 38;

    private OldRecorderActivity recorderActivity;
    public int screenWidth;
    public int screenHeight;
    private ChatEngine audioController;
    private TextView accountText;
    private ImageView bottomStatusImage;
    private ImageView djiSwitchIcon;
    private ImagePopup imagePopup;
    private ExternalSourceView externalSourceView;
    private AlertDialog alertDialog;
    private ImageView cameraSettingsImage;
    private View contentView;
    private ProgressHost cropController;
    private ImageView hideImageBottom;
    private ImageView flashImageView;
    private DrawScaleLine scaleLine;
    private RelativeLayout cropRelativeLayout;
    private Runnable pendingRunnable;
    private View contentView2;
    private CameraControlPanel adjustController;
    private TextView debugInfoText;
    private RvfSoundView rvfSoundView;
    private RvfPreviewView rvfContainer;
    public View controlsView;
    private View bottomBarView;
    private LocalParseManager mAudioController;
    private PictureDataHelper linkDialog;
    private IpParseManager audioController2;
    private TextView statusText2;
    private TextView hintText;
    private View controlPanel;
    private RelativePopupWindow popupWindow2;
    private ScanWithSelectRDialog scanDialog;
    private TextView infoText;
    private PartyLineDialog partylineDialog;
    private TextView bottomInfoText2;
    private TextView zoomText;
    private Timer checkRListTimer = null;
    private Timer recordingTimer = null;
    private int currentWidth = 0;
    private CameraMessageHandler encoderHandler = null;
    private DetectorApi cameraEventHandler = null;
    private DetectorApi cameraController = null;

    // Counts ticks; on the third and sixth tick a message is posted to the handler.
    public class TickTask extends TimerTask {
        @Override
        public void run() {
            // The count is read before it is incremented, so each message is sent on the run where
            // the stored count equals 3 or 6. The count keeps rising after that, so each message
            // is sent once unless the count is set back.
            if (getTickCount(OldRecorderActivity.this) == 3) {
                handler.sendEmptyMessage(47);
            }
            if (getTickCount(OldRecorderActivity.this) == 6) {
                handler.sendEmptyMessage(8);
            }
            OldRecorderActivity activity = OldRecorderActivity.this;
            setTickCount(activity, getTickCount(activity) + 1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is added, so it has to stay ahead of
        // setContentView below, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // A launch mode of -1 leaves the activity with only a window and no views, handlers or
        // timers; onDestroy checks the same value and skips all teardown, so both checks must stay
        // in step.
        if (LaunchChecker.getInstance().getLaunchMode() == -1) {
            return;
        }

        enableUploadInfo();
        Logger4.debug(TAG, "onCreate");
        // onCreate runs on the main thread, so this names the main thread for logs.
        Thread.currentThread().setName("UI-thread");
        AppSettings.activityStatus = 3;

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // The same value is passed as both flags and mask, so fullscreen and turn-screen-on are
        // both set without touching other flags.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.record_activity);

        AppContextHolder.activityRegistry.register(this);
        recorderActivity = this;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        startLooperThread();
        // The handler must exist before ChatEngine is built on the next line, which receives it
        // cast to MessageHandler; the looper thread is started first.
        handler = new MessageHandler();
        audioController = new ChatEngine(this, (MessageHandler) handler);
        contentView = LayoutInflater.from(this).inflate(R.layout.record_activity_main, null);
        contentView.setVisibility(View.VISIBLE);
        rootLayout = findViewById(R.id.preview_field);
        rootLayout.addView(contentView);
        // Pads the root layout by the system bars and display cutout, and keeps the insets in
        // systemInsets. The insets are returned unconsumed, so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout,
                (v, windowInsets) -> {
                    Insets insets = windowInsets.getInsets(
                            WindowInsetsCompat.Type.systemBars()
                                    | WindowInsetsCompat.Type.displayCutout());
                    // Apply the insets paddings to the view.
                    systemInsets = insets;
                    v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                    v.setBackgroundResource(R.color.black);
                    Logger4.debug(TAG, "onApplyWindowInsets insets = " + insets);
                    return windowInsets;
                });

        contentView2 = LayoutInflater.from(this).inflate(R.layout.debug_info_layout, null);

        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Integer math multiplies before it divides, so nothing truncates early: a 1920x1080
        // screen gives a 1440x648 panel.
        lp2.width = screenWidth * 3 / 4;
        lp2.height = screenHeight * 3 / 5;
        lp2.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        // Index -1 appends the debug panel after contentView, so it is drawn above the main UI.
        rootLayout.addView(contentView2, -1, lp2);

        cameraEventHandler = new DetectorApiFactory().createFaceDetectApi(this);
        cameraController = new DetectorApiFactory().createBarcodeDetectApi(this);

        temperatureMonitor = new TemperatureMonitor(this);
        attachMonitor(temperatureMonitor);

        temperatureMonitor.startMonitoring();

        initViews2();

        registerStatusReceiver();
        appSettings.prepare();
        appSettings.loadConfig();
        appSettings.loadDefaults();
        // recentItems is static on RecorderActivity, so entries left by an earlier instance are
        // cleared at startup.
        if (!RecorderActivity.recentItems.isEmpty()) {
            RecorderActivity.recentItems.clear();
        }

        // Starts status checks at once and then every 1000 ms. onDestroy calls
        // cancelCheckRListTimer.
        checkRListTimer = new Timer("Timer-check_r_list_timer");
        checkRListTimer.schedule(new StatusCheckTask(), 0, 1000);
        msgPipePreferences.edit().putBoolean("REQUEST_IFRAME", true)
                .apply();
        // The preference is written in both branches, so after startup it always matches
        // isEncryptionEnabled().
        if (isEncryptionEnabled()) {
            preferences.edit().putBoolean(getString(R.string.str_key_aes_encryption_pref), true).apply();
        } else {
            preferences.edit().putBoolean(getString(R.string.str_key_aes_encryption_pref), false).apply();
        }

        imagePopup = new ImagePopup(this);
        tvuGLSurfaceView = findViewById(R.id.glSurfaceView);
        FrameRenderManager.getInstance().init(tvuGLSurfaceView);

        OpenGLFrameReader.getInstance().setCallback(encoderHandler, 27);
        tvuGLSurfaceView.setVisibility(View.VISIBLE);

        appSettings.start();
        cropController = new ProgressHost(this);
        cropController.setCallback(new ProgressHost.Callback() {
            @Override
            public void onReset() {
                handleReset(OldRecorderActivity.this);
                TVUCCRemoteInfo.sendResetToMsgPipe();
            }
        });

        // UVC setup runs only when the preference is on, and it defaults to false.
        ChatSettingView.uploadInfoEnabled = preferences.getBoolean(getString(R.string.str_key_enable_uvc_pref), false);
        if (ChatSettingView.uploadInfoEnabled) {
            UvcCameraManager.getInstance().init(this, AppSettings.cameraWidth, AppSettings.cameraHeight);
        }

        // One modeController gets the face detector and serves as video sink for both parse
        // managers and as listener for PictureDataHelper. Keep the sinks set up before the
        // managers are handed to TVUEngine below.
        modeController = getExternalSourceView().getModeController();
        modeController.setDetector(cameraEventHandler);
        MediaMindManager.getInstance().init(this);

        mAudioController = LocalParseManager.getInstance();
        mAudioController.setContext(this);
        mAudioController.setVideoSink(modeController);
        mAudioController.setEnabled(preferences.getBoolean(getString(R.string.str_key_local_clip_loop_pref), false));

        audioController2 = IpParseManager.getInstance();
        audioController2.setContext(this);
        audioController2.setVideoSink(modeController);

        TVUEngine.getInstance().setNativeParseReceiveListener(mAudioController);
        TVUEngine.getInstance().setmNativeIpParseReceiveInterface(audioController2);
        VideoPreProcessor.setFrontCameraActive(preferences.getBoolean(getString(R.string.str_key_mirror_front_camera), false));

        linkDialog = PictureDataHelper.getInstance();
        linkDialog.setListener(modeController);

        AnalyticsEventMapper.getInstance().init(this);
        AnalyticsEventMapper.getInstance().onButtonClick(AppSettings.startupEventId);

        GetDeviceConfig.sendDeviceConfigCommandToMsgpipe(msgPipePreferences);
        TVUEngine.getInstance().needMsgpipeWaitMobileInit(0);

        MediaScanHelper.scan(this, new MediaScanHelper.ScanCallback() {
            @Override
            public void onStart() {
                // The live controller may be null here, so it is checked on every use. The dismiss
                // in onComplete runs only while it is showing.
                if (getLiveController(OldRecorderActivity.this) != null) {
                    getLiveController(OldRecorderActivity.this).setMessage(getString(R.string.msg_scan_media));
                }
            }

            @Override
            public void onComplete() {
                if (getLiveController(OldRecorderActivity.this) != null
                        && getLiveController(OldRecorderActivity.this).isShowing()) {
                    getLiveController(OldRecorderActivity.this).dismiss();
                }
            }
        });
        // Auto split defaults to on when the preference is absent.
        TvuMediaRecorder.getInstance().setSplitEnabled(preferences.getBoolean(getString(R.string.str_key_auto_split_switch), true));
    }

    @Override
    public void onClick(View view) {
        // Every click is reported to analytics before dispatch, including ids that no case
        // handles.
        AnalyticsEventMapper.getInstance().onButtonClick(view.getId());
        switch (view.getId()) {
            case R.id.exposurePanel: {
                if (null != bottomBarView) {
                    if (bottomBarView.getVisibility() == View.VISIBLE) {
                        bottomBarView.setVisibility(View.GONE);
                    } else {
                        bottomBarView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }

            case R.id.buttonStartR:
                if (!TVUPermissionUtil.isTypeGranted(1)) {
                    TVUPermissionUtil.request(this, 1);
                    break;
                }
                // A selectedReceiverId of 0 opens the receiver picker first. Going live only
                // happens when an item is confirmed; otherwise a tip is shown.
                if (AppSettings.selectedReceiverId == 0) {
                    scanDialog.setCallback(new ScanWithSelectRDialog.SelectionCallback() {
                        @Override
                        public void onConfirm(boolean hasSelectedItem) {
                            if (hasSelectedItem == true) {
                                toggleLive();
                            } else {
                                popMessageView.showTip(R.string.tip_select_online_receiver);
                            }
                        }

                        @Override
                        public void onScan() {
                            // A new scan resets the flash count to 0.
                            setFlashCount(OldRecorderActivity.this, 0);
                        }
                    });
                    scanDialog.show();
                } else {
                    toggleLive();
                }
                break;

            case R.id.buttonScanBarcode:
                openScanner(0);
                break;

            case R.id.buttonAccount:
                if (LoginCache.isLoggedIn()) {
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.preview_field, getLogoutFragment(), "logout").commitNow();
                } else {
                    showLoginPage();
                }
                break;

            case R.id.buttonRecord: {
                if (!TVUPermissionUtil.isTypeGranted(2)) {
                    TVUPermissionUtil.request(this, 2);
                    return;
                }

                String[] permissions = TVUPermissionUtil.RECORDER_PERMISSIONS;
                // After a request, recording is retried after 500 ms only when shouldShowNextTime
                // is null; the grant callback does nothing.
                if (!TVUPermissionUtil.allGranted(permissions)) {
                    TVUPermissionUtil.create(permissions)
                            .setCallback(new TVUPermissionUtil.PermissionCallback() {
                                @Override
                                public void onGranted(List<String> grantedPermissions) {
                                }

                                @Override
                                public void onDenied(List<String> shouldShowNextTime,
                                                     List<String> neverShouldShowAgain, String permissionGroup) {
                                    if (shouldShowNextTime == null) {
                                        handler.postDelayed(() -> retryRecording(), 500);
                                    }
                                }

                                private void retryRecording() {
                                    toggleRecording();
                                }
                            })
                            .setRequestType(2)
                            .startRequest();
                } else {
                    toggleRecording();
                }
                break;
            }

            case R.id.buttonStream:
                if (!TVUPermissionUtil.isTypeGranted(1)) {
                    TVUPermissionUtil.request(this, 5);
                    return;
                }
                startStream();
                break;

            case R.id.buttonUpload:
                // The flag is set before the upload intent is launched.
                uploadRequested = true;
                launchIntentAction("android.intent.action.TVU_UPLOAD");
                break;

            case R.id.buttonPartyline:
                if (!TVUPermissionUtil.isTypeGranted(1)) {
                    TVUPermissionUtil.request(this, 6);
                    break;
                }
                // If a channel is already joined, the button switches to it; otherwise the dialog
                // offers join or create.
                if (AgoraManager.getInstance().isJoinedChannel()) {
                    switchToPartyline(view);
                } else {
                    partylineDialog.setCallback(new PartyLineDialog.PartyLineCallback() {
                        @Override
                        public void onJoinPartyLine() {
                            joinPartyline(OldRecorderActivity.this);
                        }

                        @Override
                        public void onCreatePartyLine() {
                            // Creating requires login, ignores taps while a create is in progress,
                            // and closes the dialog once creation starts.
                            if (!LoginCache.isLoggedIn()) {
                                OldRecorderActivity.this.showLoginPage();
                                return;
                            }
                            if (isCreatingPartyline(OldRecorderActivity.this)) {
                                return;
                            }
                            createPartyline(OldRecorderActivity.this);
                            getPartylineDialog(OldRecorderActivity.this).dismiss();
                        }
                    });
                    partylineDialog.show();
                }
                break;
            case R.id.img_hand_held_device:
                handHeldDeviceHelper.show(rootLayout);
                break;

            case R.id.iv_hideSurface:
                // Hides whichever preview is in use, chosen by usePreviewView, and swaps the hide
                // icon for the show icon.
                if (AppSettings.usePreviewView == true) {
                    getPreviewView().setVisibility(View.GONE);
                } else {
                    rvfContainer.setVisibility(View.GONE);
                }
                rvfSoundView.setVisibility(View.GONE);
                flashImageView.setVisibility(View.GONE);
                hideImageBottom.setVisibility(View.VISIBLE);
                break;

            case R.id.iv_showSurface:
                if (AppSettings.usePreviewView == true) {
                    getPreviewView().setVisibility(View.VISIBLE);
                } else {
                    rvfContainer.setVisibility(View.VISIBLE);
                }
                // The sound view comes back only when the RVF tip is not visible, so the two never
                // overlap.
                if(rvfContainer.isRvfSurfaceViewTipVisible() == false) {
                    rvfSoundView.setVisibility(View.VISIBLE);
                }
                flashImageView.setVisibility(View.VISIBLE);
                hideImageBottom.setVisibility(View.GONE);
                break;
            case R.id.externalCamera_imgview:
                if (FeatureConflictMessages.checkFeatureAvailable(recorderActivity, popMessageView, "External Source")) {
                    // External source is refused while overlay capture or capture is running, and
                    // at a 3840x2160 resolution.
                    if (OverlayCaptureHelper.getInstance().isRunning() || CaptureManager.getInstance().isStarted()) {
                        getPopMessageView().showMessage(getString(R.string.prompt_conflict_external_camera));
                    } else if (resolutionHeight == 2160 && resolutionWidth == 3840) {
                        popMessageView.showMessage(getString(R.string.local_file_parse_str_4k_resolution));
                    } else {
                        getExternalSourceView().show();
                    }
                }

                break;

            case R.id.img_camera_settings:
                if (!adjustController.isPanelVisible()) {
                    adjustController.show();
                }

                // The bottom bar is hidden so it does not sit over the camera settings panel.
                if (null != bottomBarView && bottomBarView.getVisibility() == View.VISIBLE) {
                    bottomBarView.setVisibility(View.GONE);
                }
                break;

            case R.id.imgVideoEditor:
                Intent videoEditorIntent = new Intent(this, VideoEditorActivity.class);
                startActivity(videoEditorIntent);
                break;

            case R.id.iv_remote_camera_viewing:
                showRemoteCamera(this, null, 1);
                break;
            case R.id.img_vfb:
                if (AppSettings.vfbEnabled) {
                    AppSettings.closeVfb(this);
                } else {
                    toggleVfbTransfer();
                }
                break;

            case R.id.buttonSetting:
                if (!popupWindow2.isShowing()) {
                    positionPopupInLandscape();
                }
                break;
            case R.id.end_voip_imgview: {
                String tip = String.format(getString(R.string.str_hangup_voip_tip), voiceCallManager.getCallerName());
                AlertDialog.Builder builder = new AlertDialog.Builder(recorderActivity, AlertDialog.THEME_HOLO_DARK);
                builder.setMessage(tip)
                        .setCancelable(false)
                        .setNegativeButton(R.string.dialog_cancel, null)
                        .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // When a VoIP channel is joined, only the callee-stop notice is
                                // sent, and the return skips stopSendAudio and hangUpAll, which
                                // run only when no channel is joined.
                                if (VoipChannelManager.getInstance().isJoined()) {
                                    TVURtilVoipApi.getInstance().notifyStopByCallee();
                                    return;
                                }
                                voiceCallManager.stopSendAudio();
                                voiceCallManager.hangUpAll();
                            }
                        });
                alertDialog = builder.create();
                // The hang-up dialog cannot be dismissed by back or by an outside touch; the user
                // must choose a button.
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
                break;
            }
            // This id is the control shown while tracking is off. Tapping it turns tracking on,
            // swaps the two icons and starts the face detector.
            case R.id.object_track_mode_off:
                if (FeatureConflictMessages.checkFeatureAvailable(recorderActivity, popMessageView, "Object Tracking")) {
                    djiSwitchIcon.setVisibility(View.GONE);
                    bottomStatusImage.setVisibility(View.VISIBLE);
                    AppSettings.objectTrackingEnabled = true;
                    cameraEventHandler.startTracking();
                    popMessageView.showTip(R.string.open_object_tracking);
                }
                break;

            // This reverses the case above: icons swap back and the detector stops tracking.
            case R.id.object_track_mode_on:
                bottomStatusImage.setVisibility(View.GONE);
                djiSwitchIcon.setVisibility(View.VISIBLE);
                AppSettings.objectTrackingEnabled = false;
                cameraEventHandler.stopTracking();
                popMessageView.showTip(R.string.close_object_tracking);
                break;

            default:
                break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dlg = null;
        switch (id) {
            // Only id 16 yields a dialog, a non-cancelable progress dialog. Any other id gets
            // null.
            case 16:
                ProgressDialog pd = new ProgressDialog(recorderActivity);
                pd.setCancelable(false);
                dlg = pd;
                break;
        }
        return dlg;
    }

    /**
     * Delivered on the main thread, so appendLogLine can update views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDebugBindEvent(EventBusMessage msg) {
        switch (msg.getType()) {
            case MEDIA_MIND_MSG_TYPE_DEBUG_INFO_BIND_STORY:
                appendLogLine("onBind Story, uuid = " + msg.getData());
                break;
            case MEDIA_MIND_MSG_TYPE_DEBUG_INFO_UNBIND_STORY:
                appendLogLine("unBind story");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first, so the teardown below runs after the base class has cleaned
        // up.
        super.onDestroy();
        // The early-return guard mirrors the launch-mode check in onCreate: when onCreate bailed
        // out before building anything, nothing here is released and the process is not exited.
        if (recycled || LaunchChecker.getInstance().getLaunchMode() == -1) {
            Logger4.debug(TAG, "old theme onDestroy STATUS_RECYCLE !");
            return;
        }
        if (mobileConnManager != null) {
            mobileConnManager.stopMobileConnection();
        }
        AgoraManager.getInstance().destroy2();
        DjiStatusManager.getInstance().release();
        EffectManager.getInstance().releaseAll();
        TvuMediaRecorder.getInstance().releaseRecorder();
        if (voiceCallManager != null){
            voiceCallManager.hangUpAll();
            voiceCallManager.stopSendAudio();
        }
        releaseEngine();
        Logger4.debug(TAG, "onDestroy");
        if (temperatureMonitor != null) {
            temperatureMonitor.release();
            temperatureMonitor = null;
        }
        if (externalSourceView != null) {
            externalSourceView.setBlurEnabled(false);
            externalSourceView = null;
        }
        if (voiceCallManager != null) {
            voiceCallManager.unregisterLoginListeners();
            voiceCallManager.stopDialing();
        }
        previewSurface = null;
        // The status moves from 3, set in onCreate, to 6, and the exiting flag is raised before
        // the detectors and engine are released.
        AppSettings.activityStatus = 6;

        AppSettings.exiting = true;
        if (cameraController != null) {
            cameraController.release();
        }
        if (cameraEventHandler != null) {
            cameraEventHandler.release();
        }

        stopMediaRecord(false, 0);
        // The flag keeps this from unregistering a receiver that was never registered or was
        // already removed, since unregisterReceiver throws IllegalArgumentException in that case.
        if (receiverRegistered && statusReceiver != null) {
            unregisterReceiver(statusReceiver);
            receiverRegistered = false;
        }
        cancelRecordingTimer();
        cancelFocusFlashTimer();
        cancelMyTimer();
        cancelCheckRListTimer();

        OpenGLFrameReader.getInstance().release();

        // Capture is stopped and released only if it was started.
        if (CaptureManager.getInstance().isStarted()) {
            CaptureManager.getInstance().stop();
            CaptureManager.getInstance().release();
        }

        stopLocalThread();

        // The debug text is written to a file while appSettings is still running, because stop and
        // release follow below.
        if (AppSettings.debugEnabled && debugInfoText != null) {
            String info = debugInfoText.getText().toString();
            if (!TextUtils.isEmpty(info)) {
                if (appSettings != null) {
                    appSettings.saveTextToFile(info, "debug_info_anywhere.txt");
                }
            }
        }

        if (appSettings != null) {
            appSettings.stop();
        }

        // Native audio is stopped before the engine is finalized, and releaseEngine above also
        // runs before finalization; keep that order.
        TVUEngine.getInstance().native_audio_stop();
        TVUEngine.getInstance().native_finalize();

        Logger4.debug(TAG, "TvuApplication exit");

        ActivityRegistry registry = AppContextHolder.activityRegistry;
        if (registry != null) {
            registry.unregister(this);
        }
        if (appSettings != null) {
            appSettings.release();
        }
        UvcCameraManager.getInstance().unregisterUsbListener();
        if (sessionTracker != null) {
            sessionTracker.stop();
        }
        // System.exit(0) ends the whole process, including any other activity in it, so every
        // release above must finish before this line and nothing may be added after it.
        System.exit(0);
    }

    @Override
    public void onConfigureChanged(String json) {
        // This may be called off the UI thread, so the dialog is posted to it; runOnUiThread runs
        // at once when already on the UI thread.
        runOnUiThread(() -> showMessageDialog(json));
    }
}
