package com.gardario.android.anywhere;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import com.android.vcamera.internal.ActivityCallback;
import com.android.vcamera.internal.AppHost;
import com.android.vcamera.internal.AppRuntime;
import com.android.vcamera.internal.ChatEngine;
import com.android.vcamera.internal.DensityUtils;
import com.android.vcamera.internal.EventBusMessage;
import com.android.vcamera.internal.EventHub;
import com.android.vcamera.internal.FeatureFlags;
import com.android.vcamera.internal.FocusRectView;
import com.android.vcamera.internal.FrameDispatcher;
import com.android.vcamera.internal.IpParseManager;
import com.android.vcamera.internal.LoadingHelper;
import com.android.vcamera.internal.LocalParseManager;
import com.android.vcamera.internal.MediaMindManager;
import com.android.vcamera.internal.MediaMindStoryContract;
import com.android.vcamera.internal.MobileConnManager;
import com.android.vcamera.internal.OpenGLFrameReader;
import com.android.vcamera.internal.PictureDataHelper;
import com.android.vcamera.internal.AppConfig;
import com.android.vcamera.internal.PreviewStats;
import com.android.vcamera.internal.RvfPreviewView;
import com.android.vcamera.internal.ScanHelper;
import com.android.vcamera.internal.ServiceHolder;
import com.android.vcamera.internal.SettingsHelper;
import com.android.vcamera.internal.TemperatureMonitor;
import com.android.vcamera.internal.UvcCameraManager;
import com.android.vcamera.internal.ViewCallback2;
import com.android.vcamera.internal.AnalyticsEventMapper;
import com.android.vcamera.internal.DjiStatusManager;
import com.android.vcamera.internal.CaptureManager;
import com.android.vcamera.internal.TvuMediaRecorder;
import com.android.vcamera.internal.Logger3;
import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.component.ImagePopup;
import com.gardario.android.anywhere.component.TvuGLSurfaceView;
import com.gardario.android.anywhere.extSource.ExternalSourceView;
import com.gardario.android.anywhere.mainview.MainViewControlPanel;
import com.gardario.android.anywhere.model.GetDeviceConfig;
import com.gardario.android.anywhere.model.MediaMindStoryListBean;
import com.gardario.android.anywhere.model.TVUCCRemoteInfo;
import com.gardario.android.anywhere.overlay.OverlayCaptureHelper;
import com.gardario.android.anywhere.overlay.OverlayFrameLayout;
import com.gardario.android.anywhere.rvf.RvfSoundView;
import com.gardario.android.anywhere.vision.DetectorApiFactory;
import com.gardario.android.anywhere.webrtc.VoiceCallManager;
import com.gardario.android.engine.TVUEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Main recording screen. It routes clicks, flings and event-bus messages to the preview, panels
 * and managers. Its onDestroy tears everything down and then ends the process.
 */
@SuppressWarnings("deprecation")
public class RecorderActivity extends BaseRecorderActivity
        implements View.OnClickListener, GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener,
        MediaMindStoryContract.Presenter, ViewCallback2, RvfPreviewView.VfbContainerChangeListener,
        ActivityCallback {

    private static final int MSG_PREVIEW_STOP = 10;
    private static final int DEBUG_MESSAGE_CODE = 33;
    private static final int LAYOUT_MODE_34 = 34;
    private static final int LAYOUT_MODE_35 = 35;
    /**
     * Derived from LAYOUT_MODE_35, so it is 35 + 1 = 36. It follows that constant rather than a
     * literal.
     */
    private static final int MSG_MAX_SIZE = LAYOUT_MODE_35 + 1;
    private static final int MESSAGE_VOIP_STOP = 37;
    private static final long CHECK_INTERVAL_MS = 20;

    private TextView debugInfoText;
    private static final int DEFAULT_TIMEOUT_SECONDS = 5;
    /**
     * Static, so entries outlive an activity instance. onCreate clears it before the polling timer
     * starts.
     */
    public static List<Map<String, Object>> sRList = new ArrayList<Map<String, Object>>();
    private View debugInfoView, popupView;
    private View controlPanelView;
    private View mainRecordView;
    private FocusRectView cameraFocusView = null;
    private CameraMessageHandler uiHandler = null;
    private boolean isCropOnGoing = false;

    private RecorderActivity mActivity;
    public int mScreenWidth;
    public int mScreenHeight;
    private RvfSoundView soundView;
    private RvfPreviewView rvfPreviewView;
    private ChatEngine panelController;
    private ImagePopup mPopBigImage;
    private OverlayFrameLayout overlayFrameLayout;
    private MainViewControlPanel mainViewController;
    private ImageView djiStatusIcon;
    private ImageView previewImage;
    private ExternalSourceView externalSourceView;

    private LoadingHelper loadDialog;
    private int retryCount = 0;
    private ShakeDetector mShakeDetector;
    private LocalParseManager streamDataUdpReceiveListener;
    private IpParseManager mIpParseManager;

    private TextView bps2TextView;
    private ImageView mImgCtrl1;
    private ImageView mImgCtrl2;

    /**
     * Runs on the Timer thread and only posts to handler, so any UI work happens on the handler's
     * thread. handler is read on every run, so the task must not be scheduled before onCreate
     * assigns it.
     */
    public class TickTask extends TimerTask {
        private int mCn = 0;

        @Override
        public void run() {
            // The counter is incremented before sending, so the first message carries arg1 = 1.
            mCn++;
            Message msg = Message.obtain();
            msg.what = 7;
            msg.arg1 = mCn;
            handler.sendMessage(msg);
        }
    }

    public class ClockTask extends TimerTask {
        private int mCount = 0;

        @Override
        public void run() {
            Message msg = Message.obtain();
            msg.what = 1;
            // Post-increment, so the first message carries arg1 = 0, unlike TickTask.
            msg.arg1 = mCount++;
            handler.sendMessage(msg);
        }
    }

    private Timer checkRListTimer = null;
    private Timer tickTimer = null;

    private PictureDataHelper pictureDataHelper;
    private PopupWindow popupWindow3;
    private SettingsHelper audioRouteHelper = null;
    private SettingsHelper audioMixer = null;
    private boolean isPreviewReady = false;
    private boolean isLiveInProgress = false;

    @Override
    public void onClick(View v) {
        // Every click is reported, including ids that the switch below ignores.
        AnalyticsEventMapper.getInstance().onButtonClick(v.getId());
        switch (v.getId()) {
            case R.id.tv_select_r:
                // The panel is not reopened while it is showing, and the bottom bar is hidden only
                // when the panel actually opens.
                if (!this.popupWindow3.isShowing()) {
                    showSelectRPanel();
                    hideBottomBar();
                }
                break;
            case R.id.img_hand_held_device: {
                this.handHeldHelper.attach(previewField);
                break;
            }
            case R.id.iv_hideSurface:
                // Which preview view is hidden depends on AppSettings.useTextureView. The
                // iv_showSurface branch must mirror this choice.
                if(AppSettings.useTextureView) {
                    this.getTextureView().setVisibility(View.GONE);
                } else {
                    this.rvfPreviewView.setVisibility(View.GONE);
                }
                soundView.setVisibility(View.GONE);
                this.previewImage.setVisibility(View.GONE);
                mImgCtrl1.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_showSurface:
                if(AppSettings.useTextureView) {
                    this.getTextureView().setVisibility(View.VISIBLE);
                } else {
                    this.rvfPreviewView.setVisibility(View.VISIBLE);
                }
                // The sound view stays hidden while the preview tip is visible.
                if (!rvfPreviewView.isRvfSurfaceViewTipVisible()) {
                    soundView.setVisibility(View.VISIBLE);
                }
                this.previewImage.setVisibility(View.VISIBLE);
                mImgCtrl1.setVisibility(View.GONE);
                break;
            case R.id.iv_remote_camera_viewing:
                openRemoteViewing(RecorderActivity.this, null, 1);
                break;
            case R.id.exposurePanel:
                // A null controlPanelView counts as hidden, so the click shows the overlays.
                if (controlPanelView != null && controlPanelView.getVisibility() == View.VISIBLE) {
                    hideExposureControls();
                    djiStatusIcon.setImageResource(R.drawable.ic_bottom_control_exposure_bg_normal);
                } else {
                    showOverlayViews();
                    djiStatusIcon.setImageResource(R.drawable.ic_bottom_control_exposure_bg);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onConfigureChanged(final String msg) {
        // Callers may be off the UI thread, and the dialog has to be created and shown on it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                    AppSettings.createDialog(getHostActivity(RecorderActivity.this), msg).show();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // In this state no views or helpers are created. onDestroy checks the same state and skips
        // teardown.
        if (AppRuntime.get().getState() == -1) {
            return;
        }
        setUploadInfoEnabled();
        Logger3.debug("TVURecorderActivity", "onCreate");
        // Renames the main thread so log lines from it are easy to tell apart.
        Thread.currentThread().setName("UI-thread");
        AppSettings.mTvuStreamState = 3;
        this.getWindow().setFormat(-3);
        this.getWindow().setFlags(2098176, 2098176);
        setContentView(R.layout.record_activity);
        AppHost.event.register(this);
        mActivity = this;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        startLocalThread();
        // The handler must exist before ChatEngine, which receives it, and before any timer task
        // posts to it.
        handler = new UiHandler();
        UiHandler mainHandler = (UiHandler) handler;
        panelController = new ChatEngine(this, mainHandler);

        previewField = (FrameLayout) findViewById(R.id.preview_field);
        ViewCompat.setOnApplyWindowInsetsListener(previewField, new OnApplyWindowInsetsListener() {
            @NonNull
            @Override
            public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                // Padding keeps content clear of the system bars and the display cutout. The
                // insets are returned unconsumed, so child views still receive them.
                systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
                v.setPadding(systemInsets.left, systemInsets.top, systemInsets.right, systemInsets.bottom);
                v.setBackgroundResource(R.color.black);
                Logger3.debug("TVURecorderActivity", "onApplyWindowInsets insets = " + systemInsets);
                return insets;
            }
        });

        // Inflated with a null parent, so the layout root's own layout params are not applied.
        mainRecordView = LayoutInflater.from(this).inflate(R.layout.main_record_activity, null);
        previewField.addView(mainRecordView);

        debugInfoView = LayoutInflater.from(this).inflate(R.layout.debug_info_layout, null);
        // Width and height are overwritten below. Height is 3/5 of the screen, e.g. 1080 * 3 / 5 =
        // 648 px, with 100 dp margins on each side.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = FrameLayout.LayoutParams.MATCH_PARENT;
        params.height = mScreenHeight * 3 / 5;
        params.leftMargin = DensityUtils.dipToPx(mActivity, 100.0F);
        params.rightMargin = DensityUtils.dipToPx(mActivity, 100.0F);
        params.gravity = Gravity.CENTER;

        // Index -1 appends the view, so the debug panel sits on top of the main record view.
        previewField.addView(debugInfoView, -1, params);

        // audioRouteHelper holds the face-detect API and audioMixer the barcode-detect API. Both
        // are released in onDestroy.
        audioRouteHelper = new DetectorApiFactory().createFaceDetectApi(this);
        audioMixer = new DetectorApiFactory().createBarcodeDetectApi(this);

        temperatureMonitor = new TemperatureMonitor(this);
        setTemperatureMonitor(temperatureMonitor);
        temperatureMonitor.startMonitoring();

        registerStatusReceiver();

        initViews();

        // Defaults are reset first, then loaded config overrides them, then the result is applied.
        appSettings.resetDefaults();
        appSettings.loadConfig();
        appSettings.applyConfig();

        if (!sRList.isEmpty()) {
            sRList.clear();
        }
        checkRListTimer = new Timer("Timer-check_r_list_timer");
        // First run is immediate (delay 0), then every 1000 ms, on the timer's own thread.
        checkRListTimer.schedule(new StatusPollTask(), 0, 1000);

        configPrefs.edit().putBoolean("REQUEST_IFRAME", true).apply();

        configPrefs.edit().putBoolean("SHOW_GUIDE_IN_NEW_THEME", false).apply();
        // The stored preference is rewritten on every create to match hasEncryptionKey().
        if (hasEncryptionKey()) {
            preferences.edit().putBoolean(getString(R.string.str_key_aes_encryption_pref), true).apply();
        } else {
            preferences.edit().putBoolean(getString(R.string.str_key_aes_encryption_pref), false).apply();
        }

        mPopBigImage = new ImagePopup(this);
        tvuGLSurfaceView = (TvuGLSurfaceView) findViewById(R.id.glSurfaceView);
        overlayFrameLayout = (OverlayFrameLayout) findViewById(R.id.group_overlay);
        OverlayCaptureHelper.getInstance().setOverlayFrameLayout(overlayFrameLayout);
        FrameDispatcher.getInstance().init(tvuGLSurfaceView);
        OpenGLFrameReader.getInstance().setCallback(uiHandler, 27);
        tvuGLSurfaceView.setVisibility(View.VISIBLE);
        tvuGLSurfaceView.removeListener(overlayFrameLayout);

        appSettings.startServices();
        mShakeDetector = new ShakeDetector(this);
        mShakeDetector.setListener(new ShakeDetector.OnShakeListener() {

            @Override
            public void onShake() {
                hideControls(RecorderActivity.this);
                TVUCCRemoteInfo.sendResetToMsgPipe();
            }
        });

        AppConfig.uploadInfoEnabled = preferences.getBoolean(
                getString(R.string.str_key_enable_uvc_pref), false);
        // UVC camera support is initialised only when the UVC preference is on. It defaults to
        // false.
        if (AppConfig.uploadInfoEnabled) {
            UvcCameraManager.getInstance().init(this, AppSettings.uvcPreviewWidth,
                    AppSettings.uvcPreviewHeight);
        }
        // modeController is the video sink for the local parser, the IP parser and picture data.
        // It must be obtained before those setters run.
        modeController = getExternalSourceView().getModeController();
        modeController.attachRouteHelper(audioRouteHelper);
        MediaMindManager.getInstance().init(this);
        streamDataUdpReceiveListener = LocalParseManager.getInstance();
        streamDataUdpReceiveListener.setContext(this);
        streamDataUdpReceiveListener.setVideoSink(modeController);
        streamDataUdpReceiveListener.setEnabled(preferences.getBoolean(
                getString(R.string.str_key_local_clip_loop_pref), false));
        mIpParseManager = IpParseManager.getInstance();
        mIpParseManager.init(this);
        mIpParseManager.setVideoSink(modeController);
        // The engine is given the parse receivers only after they are configured.
        TVUEngine.getInstance().setNativeParseReceiveListener(
                streamDataUdpReceiveListener);
        TVUEngine.getInstance().setmNativeIpParseReceiveInterface(
                mIpParseManager);
        PreviewStats.setFrontCameraActive(
                preferences.getBoolean(getString(R.string.str_key_mirror_front_camera), false));
        pictureDataHelper = PictureDataHelper.getInstance();
        pictureDataHelper.setListener(modeController);

        AnalyticsEventMapper.getInstance().init(this);
        AnalyticsEventMapper.getInstance().onButtonClick(AppSettings.startEventName);

        GetDeviceConfig.sendDeviceConfigCommandToMsgpipe(configPrefs);
        TVUEngine.getInstance().needMsgpipeWaitMobileInit(0);

        ScanHelper.scan(this, new ScanHelper.ScanCallback() {
            @Override
            public void onStart() {
                // getLiveSession may return null, so each use is guarded.
                if (getLiveSession(RecorderActivity.this) != null) {
                    getLiveSession(RecorderActivity.this).setMessage(getString(R.string.msg_scan_media));
                }
            }

            @Override
            public void onComplete() {
                // Dismiss only when the dialog is showing.
                if (getLiveSession(RecorderActivity.this) != null && getLiveSession(RecorderActivity.this).isShowing()) {
                    getLiveSession(RecorderActivity.this).dismiss();
                }
            }
        });

        // Auto split defaults to on when the preference is unset.
        TvuMediaRecorder.getInstance().setSplitEnabled(preferences.getBoolean(getString(R.string.str_key_auto_split_switch), true));
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 16:
                dialog = new ProgressDialog(this);
                dialog.setCancelable(false);
                break;
            default:
                break;
        }
        return dialog;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDebugBindEvent(EventBusMessage event) {

        // Other message types are ignored.
        switch (event.getMsgType()) {
            case MEDIA_MIND_MSG_TYPE_DEBUG_INFO_BIND_STORY:
                appendLog("onBind Story, uuid = " + event.getTimestamp());
                break;
            case MEDIA_MIND_MSG_TYPE_DEBUG_INFO_UNBIND_STORY:
                appendLog("unBind story");
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown runs only for a real exit, not a recycled activity or the early-return state
        // from onCreate. It ends in System.exit(0), so every cleanup step must come before that
        // call.
        if (!isActivityRecycled && AppRuntime.get().getState() != -1) {
            if (null != mobileConnManager) {
                mobileConnManager.shutdown();
            }
            AgoraManager.getInstance().destroy2();
            DjiStatusManager.getInstance().release();
            FeatureFlags.getInstance().releaseAll();
            TvuMediaRecorder.getInstance().releaseRecorder();
            if (voiceCallManager != null) {
                voiceCallManager.hangUpAll();
                voiceCallManager.stopSendAudio();
            }
            if (mainViewController != null) {
                mainViewController.stopStreamService();
            }
            Logger3.debug("TVURecorderActivity", "onDestroy");
            if (temperatureMonitor != null) {
                temperatureMonitor.release();
                temperatureMonitor = null;
            }
            if (null != externalSourceView) {
                externalSourceView.setBlurEnabled(false);
                externalSourceView = null;
            }
            if (voiceCallManager != null) {
                voiceCallManager.unregisterLoginListeners();
                voiceCallManager.stopDialing();
            }
            cachedActivity = null;
            AppSettings.mTvuStreamState = 6;
            AppSettings.isExiting = true;

            if (null != audioMixer) {
                audioMixer.release();
            }
            if (null != audioRouteHelper) {
                audioRouteHelper.release();
            }
            stopRecording(false, 0);
            if (isReceiverRegistered && null != recorderReceiver) {
                unregisterReceiver(recorderReceiver);
                isReceiverRegistered = false;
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
            if (OverlayCaptureHelper.getInstance().isRunning()) {
                OverlayCaptureHelper.getInstance().stopAll();
            }
            stopLocalThread();

            // The debug text is saved while appSettings is still usable, before its release below.
            if (AppSettings.saveDebugInfo && debugInfoText != null) {
                String debugInfoString = debugInfoText.getText().toString();
                if (!TextUtils.isEmpty(debugInfoString) && appSettings != null) {
                    appSettings.saveTextFile(debugInfoString, "debug_info_anywhere.txt");
                }
            }
            if (appSettings != null) {
                appSettings.release();
            }

            // Audio is stopped before the engine is finalized.
            TVUEngine.getInstance().native_audio_stop();
            TVUEngine.getInstance().native_finalize();
            Logger3.debug("TVURecorderActivity", "TvuApplication exit");
            EventHub eventHub = AppHost.event;
            if (null != eventHub) {
                eventHub.unregister(this);
            }

            if (appSettings != null) {
                appSettings.flush();
            }
            UvcCameraManager.getInstance().unregisterUsbListener();
            if (serviceHolder != null) {
                serviceHolder.unbind();
            }
            // Terminates the process. Nothing after this line runs.
            System.exit(0);
        } else {
            Logger3.debug("TVURecorderActivity", "new theme onDestroy STATUS_RECYCLE !");
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Flings are ignored while the focus view is attached to previewField. They are also
        // ignored when either event is missing, since the down event can be null.
        if ((null != cameraFocusView && (-1 != (previewField.indexOfChild(cameraFocusView)))) || e1 == null || e2 == null) {
            return false;
        }
        if (AgoraManager.getInstance().isLocalAudioOnly()) {
            return false;
        }
        // Set on every fling that gets past the guards, in either direction.
        isCropOnGoing = true;
        float diffY = e2.getY() - e1.getY();
        // Only a downward move over 100 px hides the dock. Anything else, e.g. diffY = 80 or an
        // upward fling, takes the show branch.
        if (diffY > 100.0f) {
            hideBottomBar();
            onStop2();
            AnalyticsEventMapper.getInstance().onButtonClick("SwipeDownHideDock");
        } else {
            // The bottom bar is shown only while djiStatusIcon is visible. The analytics event is
            // still sent either way.
            if (djiStatusIcon.getVisibility() == View.VISIBLE) {
                showBottomBar();
            }
            noopHook();
            AnalyticsEventMapper.getInstance().onButtonClick("SwipeUpShowDock");
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetStoryList(MediaMindStoryListBean event) {
        MediaMindManager.getInstance().showStoryList(event);
    }

    @Override
    public void onHideProgress() {
        loadDialog.hideProgress();
    }

}
