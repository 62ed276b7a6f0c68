package com.gardario.android.anywhere;

import android.app.AlertDialog;
import android.os.CountDownTimer;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.android.vcamera.internal.ActivityCallback;
import com.android.vcamera.internal.ServiceUtils;
import com.android.vcamera.internal.AnalyticsEventMapper;
import com.android.vcamera.internal.AppConfig;
import com.android.vcamera.internal.MediaMindStoryContract;
import com.android.vcamera.internal.RvfPreviewView;
import com.android.vcamera.internal.ViewCallback2;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow;
import com.gardario.android.anywhere.component.AudioProgressBar;
import com.gardario.android.anywhere.component.CameraMenuList;
import com.gardario.android.anywhere.component.CameraScale;
import com.gardario.android.anywhere.component.DrawLine;
import com.gardario.android.anywhere.component.DrawScaleLine;
import com.gardario.android.anywhere.component.HorizontalSafetyGuideLine;
import com.gardario.android.anywhere.component.ImagePopup;
import com.gardario.android.anywhere.component.SafetyZoneView;
import com.gardario.android.anywhere.component.ScanWithSelectRDialog;
import com.gardario.android.anywhere.extSource.ExternalSourceView;
import com.gardario.android.anywhere.oldviewholder.BottomMenuViewHolder;
import com.gardario.android.anywhere.oldviewholder.RightMenuViewHolder;
import com.gardario.android.anywhere.oldviewholder.TopViewViewHolder;
import com.gardario.android.anywhere.rvf.RvfSoundView;
import java.util.Formatter;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.BaseBundle;
import android.os.BatteryManager;
import android.text.TextUtils;
import android.util.Size;
import android.widget.Toast;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.app.Activity;
import com.android.vcamera.internal.ProgressHost;
import com.android.vcamera.internal.CameraController2;
import com.android.vcamera.internal.PpVerticalHelper;
import com.android.vcamera.internal.ReverseGeocodeThread;
import com.android.vcamera.internal.EventLogger;
import com.android.vcamera.internal.ExternalStorageHelper;
import com.android.vcamera.internal.ChatEngine;
import com.android.vcamera.internal.ResolutionPreferences;
import com.android.vcamera.internal.MediaMindManager;
import com.android.vcamera.internal.ChatSettingView;
import com.android.vcamera.internal.RectangleView;
import com.android.vcamera.internal.IfbAudioPlayer;
import com.android.vcamera.internal.DeviceInfo2;
import com.android.vcamera.internal.Logger4;
import com.gardario.android.anywhere.Utils.TVUPermissionUtil;
import com.gardario.android.anywhere.Utils.RSelectionHelper;
import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.component.NtpHelper;
import com.gardario.android.anywhere.model.GetDeviceConfig;
import com.gardario.android.anywhere.model.SuperTokenInfo;
import com.gardario.android.anywhere.model.TVUCCTokenInfo;
import com.gardario.android.anywhere.model.TVUPairCallback;
import com.gardario.android.engine.TVUEngine;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.android.vcamera.internal.DjiStatusManager;
import com.android.vcamera.internal.LoadingHelper;
import com.android.vcamera.internal.MetadataCallback;
import com.android.vcamera.internal.MetadataInfo;
import com.android.vcamera.internal.MetadataParser;
import com.android.vcamera.internal.PartyLineJoinDialog;
import com.android.vcamera.internal.PictureDataHelper;
import com.android.vcamera.internal.PictureInPictureManager;
import com.android.vcamera.internal.SettingsHelper;
import android.graphics.Color;
import com.android.vcamera.internal.AgoraRemoteControlApi;
import com.android.vcamera.internal.DisplayConfig;
import com.android.vcamera.internal.EventBusHelper;
import com.android.vcamera.internal.FocusManager;
import com.android.vcamera.internal.IntercomTalkApi;
import com.android.vcamera.internal.MediaHubManager;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.gardario.android.anywhere.agora.AGJoinPartyInfo;
import com.gardario.android.anywhere.agora.AGJoinPartyResult;
import com.gardario.android.anywhere.agora.AgoraPartyJoiner;
import com.gardario.android.anywhere.agora.PartylineRenameManager;
import com.gardario.android.anywhere.agora.commentator.HttpRequestApi;
import com.gardario.android.anywhere.agora.commentator.PartylineTalkbackStatus;
import com.gardario.android.anywhere.model.BehaviorBean;
import com.gardario.android.anywhere.model.PgmChangeInfoBean;
import com.gardario.android.anywhere.model.TVUCCRemoteInfo;
import com.gardario.android.anywhere.rtilCenter.TVURtilCenterApi;
import com.gardario.android.anywhere.rtilVFB.TVURtilVFBApi;
import com.gardario.android.anywhere.rtilVFB.bean.RtilVFBMessageBean901;
import com.gardario.android.anywhere.rtilVoip.TVURtilVoipApi;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import android.view.ViewStub;
import com.android.vcamera.internal.CameraControlPanel;
import com.android.vcamera.internal.FocusRectView;
import com.android.vcamera.internal.PreviewStats;
import com.android.vcamera.internal.VfbPopup;
import com.android.vcamera.internal.VideoDecoderView;
import com.android.vcamera.internal.VturboUtil;
import dji.v5.ux.core.base.widget.BaseTelemetryWidget;
import dji.v5.ux.core.widget.altitude.AGLAltitudeWidget;
import dji.v5.ux.core.widget.battery.BatteryWidget;
import dji.v5.ux.core.widget.distancehome.DistanceHomeWidget;
import dji.v5.ux.core.widget.horizontalvelocity.HorizontalVelocityWidget;
import dji.v5.ux.core.widget.verticalvelocity.VerticalVelocityWidget;
import android.text.method.ScrollingMovementMethod;
import androidx.annotation.RequiresApi;
import com.android.vcamera.internal.PanelVisibilityCallback;
import com.android.vcamera.internal.PartyLineDialog;
import com.android.vcamera.internal.PartyLineRequest;
import com.android.vcamera.internal.CodecVideoRecorder;
import com.android.vcamera.internal.PartyLineLinkHelper;
import com.android.vcamera.internal.VoipChannelManager;
import com.gardario.android.anywhere.agora.PartylineView;
import com.gardario.android.anywhere.webrtc.VoiceCallManager;
import com.android.vcamera.internal.AppRateHelper;
import com.android.vcamera.internal.ChatManager;
import com.android.vcamera.internal.LoginCache;
import com.android.vcamera.internal.BrowserHelper;
import com.gardario.android.anywhere.agora.AGDialogManager;
import com.gardario.android.anywhere.mediastrem.MediaStreamFragment;
import android.os.Build;
import com.android.vcamera.internal.AudioLevelMonitor;
import com.android.vcamera.internal.AudioRecorder;
import com.android.vcamera.internal.CaptureManager;
import com.android.vcamera.internal.DeviceFlags;
import com.android.vcamera.internal.EffectManager;
import com.android.vcamera.internal.HdrCapabilityUtil;
import com.android.vcamera.internal.LocalParseManager;
import com.android.vcamera.internal.GpsLocationThread;
import com.android.vcamera.internal.CaptureController;
import com.android.vcamera.internal.OpenGLFrameReader;
import com.android.vcamera.internal.StreamSettings;
import com.android.vcamera.internal.TvuMediaRecorder;
import com.android.vcamera.internal.VideoConfig;
import com.android.vcamera.internal.VideoRecorderBase;
import com.android.vcamera.internal.VideoRecorderFactory;
import com.gardario.android.anywhere.screenRecord.TVUScreenRecorderService;
import com.gardario.android.anywhere.service.TVUBackgroundModeService;
import com.gardario.android.anywhere.service.TVUVoiceListenerService;
import java.util.Locale;
import android.content.IntentFilter;
import android.os.Process;
import android.view.animation.Animation;
import com.android.vcamera.internal.Logger3;
import com.android.vcamera.internal.UvcCameraManager;
import com.android.vcamera.internal.YuvCroper;
import com.android.vcamera.internal.VideoState;
import com.android.vcamera.internal.StatusListener;
import com.gardario.android.anywhere.agora.RotationMessage;
import com.gardario.android.anywhere.agora.remotecontrol.RemoteControlLockView;
import com.gardario.android.anywhere.tvuscan.TVUCaptureActivity;
import com.gardario.android.anywhere.settings.ScanDeviceDialog;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import com.android.vcamera.internal.DensityUtils;
import com.gardario.android.anywhere.component.PanelSizeListenerRegistry;
import com.gardario.android.anywhere.component.PopMessageView;
import java.util.concurrent.ExecutorService;
import android.content.res.Configuration;
import android.view.MotionEvent;
import com.android.vcamera.internal.ActionMessage;
import com.android.vcamera.internal.PbpModeManager;
import com.android.vcamera.internal.AdjustEvent;
import com.android.vcamera.internal.ConnectionState;
import com.android.vcamera.internal.MethodAnnotation3;
import com.gardario.android.anywhere.camera.CameraEvent;
import com.gardario.android.anywhere.localparse.LocalParseEventMsg;
import java.util.Arrays;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import com.android.vcamera.internal.EventBusMessage;
import com.android.vcamera.internal.FeatureConflictMessages;
import com.android.vcamera.internal.FrameRenderManager;
import com.android.vcamera.internal.IpParseManager;
import com.android.vcamera.internal.ScanHelper;
import com.android.vcamera.internal.TemperatureMonitor;
import com.gardario.android.anywhere.overlay.OverlayCaptureHelper;
import com.gardario.android.anywhere.videoeditor.ui.activity.VideoEditorActivity;
import com.gardario.android.anywhere.vision.DetectorApiFactory;
import android.view.KeyEvent;
import com.android.vcamera.internal.TokenRequester;
import com.android.vcamera.internal.RtilCenterAuthDialog;
import com.android.vcamera.internal.PermissionUsageDetailPopup;
import com.android.vcamera.internal.NetworkTypeListener;
import com.gardario.android.anywhere.mediaMind.MediaMindEventBusMsgType;
import com.gardario.android.anywhere.model.MediaMindStoryListBean;
import com.gardario.android.anywhere.model.SourceItem;
import com.android.vcamera.internal.IntPairState;
import com.android.vcamera.internal.AGMessageBean;
import com.android.vcamera.internal.FlipVideoController;
import com.android.vcamera.internal.LoginMessageEvent;
import com.android.vcamera.internal.OrientationHelper;
import com.gardario.android.anywhere.agora.AGEventBusMsgType;
import com.gardario.android.anywhere.login.LoginApi;
import com.gardario.android.anywhere.rvf.RvfMessageType;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import android.graphics.PointF;
import com.android.vcamera.internal.CallbackHolder;
import com.android.vcamera.internal.RtilCenterMessage;
import com.android.vcamera.internal.TypedPayload;
import com.android.vcamera.internal.MediaMindMessage;
import com.gardario.android.anywhere.mainview.SliderMenuMessageType;
import com.gardario.android.anywhere.model.PermissionDetailUsageBean;
import com.gardario.android.anywhere.osmo.OsmoMessageType;
import com.gardario.android.anywhere.ppstream.model.PushStreamMessageBean;
import android.os.Handler;
import com.android.vcamera.internal.PreferenceHelper;
import android.content.SharedPreferences;
import com.android.vcamera.internal.MobileConnManager;
import com.android.vcamera.internal.VideoRecorder;
import com.android.vcamera.internal.VideoResourceManager;
import com.gardario.android.anywhere.component.DrawPreviewRect;
import com.gardario.android.anywhere.component.GridLineView;
import com.gardario.android.anywhere.nativeCapRenderEncMode.view.AutoFitTextureView;
import java.util.ArrayList;
import android.view.Menu;
import android.view.MenuItem;
import com.android.vcamera.internal.DebugInfoEvent;
import com.android.vcamera.internal.PartyCodeParser;
import com.gardario.android.anywhere.rtilVFB.RvfRtilMessageBean;
import android.media.AudioManager;
import com.android.vcamera.internal.BackgroundReplaceProcessor;
import com.android.vcamera.internal.DecoderStruct;
import com.android.vcamera.internal.DynamicRangeNames;
import com.android.vcamera.internal.FeatureFlags;
import com.android.vcamera.internal.FrameTimer;
import com.android.vcamera.internal.RvfManager;
import com.android.vcamera.internal.SystemLoadMonitor;
import com.android.vcamera.internal.StatsHolder;
import org.webrtc.audio.WebRtcAudioTrack;
import com.android.vcamera.internal.NativeCaptureRenderEncPresenter;

/**
 * Recorder screen that takes its own gesture, double-tap, click, RVF container and activity
 * callbacks, so one instance serves as the listener for all of them.
 */
public class OldRecorderActivity extends BaseRecorderActivity implements GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener, View.OnClickListener, MediaMindStoryContract.Presenter,
        ViewCallback2, RvfPreviewView.VfbContainerChangeListener, ActivityCallback, TVUPairCallback {

    private static final int CLIPBOARD_REQUEST_CODE = 40;
    private int layoutState;
    private ImageView leftImage;
    private Button focusButton;
    private ImageView flashImage;
    private Button focusButton2;
    private Button zoomButton;
    private Button liveButton;
    private Runnable pendingRunnable;
    private Button pauseButton;
    private AlertDialog alertDialog;

    // Posts an increasing tick count to the handler on every run
    public class TickTask extends TimerTask {
        /**
         * Each task instance keeps its own count starting at 0, so a newly created task restarts
         * numbering at 0.
         */
        private int tick = 0;

        @Override
        public void run() {
            Message msg = Message.obtain();
            // Same value as MSG_TIMER_TICK.
            msg.what = 1;
            msg.arg1 = tick;
            tick++;
            handler.sendMessage(msg);
        }
    }

    private ScheduledExecutorService scheduler;

    private static final int MSG_41 = 41;
    private RvfSoundView rvfSoundView;
    private static final int MSG_42 = 42;
    private static final int MSG_43 = 43;
    private static final int MSG_45 = 45;
    private static final int MSG_47 = 47;
    private CountDownTimer joinTimeoutTimer;
    private static final int MAX_RETRY_COUNT = 100;
    public static final int DEFAULT_DELAY_MS = 1000;
    public static final long DEFAULT_TIMESTAMP = 0;
    /**
     * 5 * 60 * 1000 = 300000 ms, that is five minutes.
     */
    private static final long CAMERA_DATA_TIMEOUT_MS = 5 * 60 * 1000;
    private static final int DEFAULT_ZOOM_STEP = 3;
    private HorizontalSafetyGuideLine guideLine;
    private DrawLine drawLine;
    private SafetyZoneView safetyZoneView;

    class LooperThread extends Thread {
        @Override
        public void run() {
            // The priority is set on this thread before its looper starts, so every message the
            // local handler runs gets it.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            // Must precede Looper.myLooper() below, which returns null on a thread without a
            // prepared looper.
            Looper.prepare();
            Thread.currentThread().setName("Thread-LocalThread");
            // Only the first thread to get here installs a handler; a later thread still loops,
            // but no handler is bound to it.
            if (getLocalHandler(OldRecorderActivity.this) == null) setLocalHandler(OldRecorderActivity.this, new CameraDataHandler(Looper.myLooper()));
            // Blocks until the looper is quit.
            Looper.loop();
        }
    }
    private float touchX1;
    private float touchY1;
    private float touchX2;
    private float touchY2;
    /**
     * Static fields are shared by every instance of this activity and outlive any single one.
     */
    public static int ORIENTATION_STATE;

    public static int DISPLAY_STATE;

    /**
     * Static, so the count of remaining tips carries over when the activity is recreated.
     */
    private static int slideTipRemaining = 3;

    private static String notAvailableText = "N/A";

    private static final String TAG = "TVURecorderActivity";

    private static final String FLASH_TAG = "TVUFlashLight";

    private static final int MSG_TIMER_TICK = 1;

    private static final int MODE_RECORD = 2;

    private static final int MODE_PREVIEW = 3;

    private static final int MSG_CODE_FOUR = 4;

    private static final int MAX_RETRY_COUNT2 = 5;

    private static final int MAX_ERROR_COUNT = 5;

    private static final int FPS_CHECK_TICKS = 6;

    private static final int MSG_CODE_SEVEN = 7;

    private static final int MSG_CODE_EIGHT = 8;

    public static final int MSG_CODE_NINE = 9;

    private static final int MSG_CODE_TEN = 10;

    private static final int MSG_MEDIA_STATE_CHANGED = 14;

    private static final int MSG_LIVE_STATE = 15;

    public static final int REQUEST_CODE_PICK = 16;

    public static final int MSG_CODE_SEVENTEEN = 17;

    public static final int STATUS_CODE_18 = 18;

    private static final int MSG_RESTART_LIVE = 19;

    private static final int MSG_STOP_RECORD = 20;
    private static final int STATUS_CODE_21 = 21;
    private static final int MSG_22 = 22;

    public static final int MSG_23 = 23;

    public static final int MSG_25 = 25;

    public static final int MSG_26 = 26;

    public static final int MSG_27 = 27;

    public static final int MSG_CODE_FORTY_FOUR = 44;

    private static final int MSG_28 = 28;

    private static final int MSG_29 = 29;

    private static final int DEFAULT_TIMEOUT = 30;

    private static final int MSG_WHAT_32 = 32;

    private static final int ACTION_SIGN_IN = 33;

    private static final int MSG_SHOW_TOAST = 34;

    private static final int ACTION_SIGN_OUT = 36;

    private static final int ACTION_REFRESH = 38;
    private TopViewViewHolder topViewHolder;

    private RightMenuViewHolder mRightMenuHolder;
    private BottomMenuViewHolder bottomMenu;

    private DrawScaleLine scaleLine;

    private TextView bitrateText;
    private TextView resolutionText;
    private TextView frameRateText;
    private TextView durationText;
    private TextView batteryText;
    private TextView signalText;
    private TextView storageText;
    private TextView serverText;
    private TextView receiverText;
    private TextView delayText;
    private TextView audioText;
    private TextView networkText;
    private TextView gpsText;
    private TextView statusText;
    private TextView recordTimeText;
    private TextView modeText;
    private TextView tipText;
    private TextView titleText;
    private ImageView batteryImage;
    private ImageView signalImage;
    private ImageView gpsImage;
    private ImageView wifiImage;
    private ImageView recordStateImage;
    private ImageView liveStateImage;
    private ImageView switchCameraImage;
    private ImageView settingsImage;
    private ImageView audioImage;
    private ImageView cropImage;
    private ImageView panImage;
    private ImageView lockImage;
    private ImageView zoomImage;
    private CameraScale cameraScale;

    /**
     * previewWidth is the fixed base width from which resizeRvfSurface derives previewHeight.
     */
    private int previewWidth = 320;
    /**
     * 320 x 180 is a 16:9 size.
     */
    private int smallPreviewWidth = 320;
    private int smallPreviewHeight = 180;
    private long lastRecordTime = 0L;

    long lastClickTime = 0L;
    /**
     * Starts at -1 so the first crop click always passes the 800 ms check.
     */
    long lastSwitchTime = -1L;
    long lastUpdateTime = 0L;
    boolean hasPendingSwitch2 = false;
    private GestureDetector gestureDetector;
    private AudioProgressBar leftAudioProgressBar;
    private AudioProgressBar rightAudioProgressBar;
    private Button partylineButton;
    private Button recordButton;
    private View controlsView;
    private Button recordButton2;
    private ImageView bottomStatusImage;
    private CameraMenuList cameraMenuList;

    private static final int MSG_RECORD_TIMER = 37;

    private static final int MSG_CODE_ELEVEN = 11;
    private static final int STATUS_CODE_12 = 12;
    private static final int MSG_CODE_THIRTEEN = 13;

    private static final int MSG_SWITCH_CAMERA = 39;

    public View bottomBarView;
    public View topBarView;
    public View rightMenuView;
    public View leftMenuView;
    private View settingsPanelView;
    private View infoPanelView;
    private View audioPanelView;
    private View focusPanelView;
    private View overlayView;
    private View dialogView;
    private View cropTipView;
    private View panTipView;

    public static boolean fullRecordEnabled2;

    private OldRecorderActivity thisActivity;
    public int displayWidth;
    public int displayHeight;
    int regionLeft;
    int regionTop;
    int regionRight;
    int regionBottom;
    StringBuilder formatBuilder;
    Formatter formatter;
    private AppConfig appConfig;
    private Object connectionMonitor;
    private Object hardwareMonitor;
    private Object settingsController;
    private ImagePopup imagePopup;
    private Object recordController;
    private ExternalSourceView externalSourceView;
    private Object recorderHelper;
    private Object rvfLayoutController;
    private RelativeLayout previewContainer;
    private Object popupHelper;
    private Object previewOverlay;
    private RvfPreviewView rvfPreviewView;
    private Object notificationPresenter;
    private Object presetManager;
    private Object statusReporter;
    private Object layoutHelper;
    private Object inputSourceManager;
    private RelativePopupWindow popupWindow;
    private ScanWithSelectRDialog scanDialog;
    private Object scanResultListener;
    private LooperThread looperThread;
    private Timer statusTimer = null;
    private Timer recordTimer = null;
    private Timer blinkTimer = null;
    private Timer checkTimer = null;
    private int tickCount = 0;
    private Object recordTimerHelper = null;
    private Object uploadObserver = null;
    private int frameCount = 0;
    private int lastFrameCount = 0;
    private int errorCount = 0;
    private int retryCount = 0;
    private Object sessionController = null;
    private CameraDataHandler localHandler = null;
    private boolean initialized = false;
    private boolean destroyed = false;
    private String lastErrorMessage = null;
    private String pendingTip = null;
    private boolean popupShowing = false;
    private int pendingCount = 0;
    private boolean dialogShowing = false;
    private boolean layoutChanged = false;
    private Object firstEntry = null;
    private Object secondEntry = null;
    private int selectedPosition = -1;
    private boolean menuExpanded = false;
    private boolean rvfExpanded = false;
    private boolean externalSourceShowing = false;

    /**
     * Turns crop off. It clears the guide and auto pan if either was on, and stores the crop
     * preference.
     */
    private View.OnClickListener cropModeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Logged before the debounce, so ignored rapid clicks are still recorded.
            AnalyticsEventMapper.getInstance().onButtonClick(v.getId());

            long currentTime = System.currentTimeMillis();
            // Drops clicks that come within 800 ms of the last accepted one.
            if (currentTime - lastSwitchTime < 800) return;
            lastSwitchTime = System.currentTimeMillis();

            boolean cropEnabled = (isAutoPanEnabled(OldRecorderActivity.this) || ChatSettingView.guideShown);

            // Falls back to the manual label when no pan mode has been stored.
            String panMode = preferences.getString(getString(R.string.str_key_pan_mode_pref), getString(R.string.pan_mode_manual));

            // Accepts the English or the Chinese spelling of each mode; only the English match
            // ignores case.
            boolean manualPanMode = panMode.equalsIgnoreCase("Manual") || panMode.equals("手动");
            boolean autoPanMode = panMode.equalsIgnoreCase("Auto") || panMode.equals("自动");
            // Set on every accepted click, whether or not crop was on.
            AppSettings.cropPending = true;

            if (cropEnabled) {
                ChatSettingView.guideShown = false;
                // Manual mode only shows a notice; auto mode also switches auto pan off. A stored
                // value matching neither shows no notice, but the guide is still cleared.
                if (manualPanMode) {
                    popMessageView.showResMessage(R.string.str_disable_pan_mode);
                } else if (autoPanMode) {
                    setAutoPanEnabled(OldRecorderActivity.this, false);
                    popMessageView.showResMessage(R.string.str_disable_auto_pan_mode);
                }
                // cropEnabled is false on both paths, so the preference written below is always
                // false.
                cropEnabled = false;
            }


            // Hidden on every accepted click, even when crop was already off.
            getFlashImage(OldRecorderActivity.this).setVisibility(View.GONE);
            preferences.edit().putBoolean(getString(R.string.str_key_crop_pref), cropEnabled).apply();
            sendConfigureChange();
        }
    };
    /**
     * Re-applies the grid line and RVF layout, then moves the RVF view in front of the preview
     * view in the root layout.
     */
    private View.OnClickListener reorderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            long now = System.currentTimeMillis();
            long lastTime = getLastClickTime(OldRecorderActivity.this);

            // Ignores clicks within 1500 ms of the time getStartTime returns; the new stamp is
            // then written through setLastRecordTime.
            if (now - lastTime < 1500) return;
            setLastRecordTime(OldRecorderActivity.this, System.currentTimeMillis());

            AppSettings.cropVisible = false;
            getFlashImageView(OldRecorderActivity.this).setVisibility(View.GONE);
            getRvfPreviewView(OldRecorderActivity.this).removeListener(gridLineView);

            // Only a focused view that implements PanelSizeListener is told about the new grid
            // line.
            View focusedView = getPreviewView();
            if (focusedView instanceof PanelSizeListenerRegistry) {
                ((PanelSizeListenerRegistry) focusedView).addListener(gridLineView);
            }

            // Layout is updated and shrunk before the view is moved, so the move uses the updated
            // RVF view.
            callEnlargeGlSurfacePreview(OldRecorderActivity.this);
            relayShrinkRvf(OldRecorderActivity.this);

            // Put the RVF view right before the preview view, falling back to a fixed slot
            int previewIndex = rootLayout.indexOfChild(getPreviewView());
            // Falls back to slot 3 when the preview view is not a child, which the decrement turns
            // into slot 2.
            if (previewIndex < 0) {
                previewIndex = 3;
            }

            rootLayout.removeView(getRvfView(OldRecorderActivity.this));
            // The index is read before the RVF view is removed. When the RVF view sat ahead of the
            // preview, removing it moves the preview down one. For example, with the preview at 5
            // and the RVF at 2, the preview is at 4 after removal, and inserting at 4 puts the RVF
            // just before it. With the preview at 0 the index becomes -1, which addView treats as
            // appending at the end.
            previewIndex--;
            rootLayout.addView(getRvfView(OldRecorderActivity.this), previewIndex);
        }
    };
    private static final int MSG_CODE_ONE = 1;
    private static final int MAX_PARTY_MEMBERS = 10;
    private Timer myTimer = null;
    private Timer checkRListTimer = null;
    private Timer timer = null;
    private TextView hintText;
    private ReverseGeocodeThread reverseGeocodeThread;
    private ImageView cameraIcon;
    private IfbAudioPlayer audioConfig = null;
    private TextView bottomInfoText2;
    private TextView bitrateTextView;
    private TextView statusText2;
    private TextView streamCountText;
    private int currentHeight = 0;
    private RectangleView mFocusRectView;
    private boolean isPreviewing = false;
    private boolean autoPanEnabled = false;
    private String currentFileName = null;
    private boolean isSafetyZoneShown = false;
    private ChatEngine chatEngine;
    private boolean isLiveActive = false;
    private ChatSettingView cameraSettings2;
    private int bat_rem_message;
    private TextView batteryTextView;
    int batteryLevelCache;
    public View batteryVp;
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.intent.action.TVU_R_STATUS".equals(intent.getAction())) {
                int status = intent.getIntExtra("status", 0);
                String rName = intent.getStringExtra("RName");
                MediaMindManager.getInstance().updateReceiverStatus(status);
                Logger4.debug("TVURecorderActivity", "status:" + status + ", rName:" + rName);
                if (status != 0) {
                    RSelectionHelper.saveRName(rName);
                    boolean notLive = (ORIENTATION_STATE == 1);
                    callOnRecordingStarted(OldRecorderActivity.this);
                    if (!notLive) {
                        EventLogger.getInstance().logManualEvent("live_start", false);
                    }
                    getRecordingPresenter(OldRecorderActivity.this).applyLiveState(notLive);
                    PpVerticalHelper.getInstance().handleLiveRName(rName);
                    if (!TVUPermissionUtil.isTypeGranted(TVUPermissionUtil.PERMISSION_TYPE_LIVE)) {
                        TVUPermissionUtil.request(getRecorderActivity(OldRecorderActivity.this), 1);
                    }
                } else {
                    boolean notLive = (ORIENTATION_STATE == 1);
                    callOnRecordingStopped(OldRecorderActivity.this);
                    if (!notLive) {
                        EventLogger.getInstance().logManualEvent("live_stop", false);
                    }
                    getRecordingPresenter(OldRecorderActivity.this).refreshLiveVisibility();
                }

                getLiveController(OldRecorderActivity.this).hide();
                applyTallyStatus(previewRect.getTallyStatus());

            } else if ("android.intent.action.BITRATE_UPDATE".equals(intent.getAction())) {
                int kbps = intent.getIntExtra("bitrate", 0);
                updateBitrateText(kbps);

            } else if ("android.intent.action.TVU_FRESH_G_GALLARY".equals(intent.getAction())) {
                String path = intent.getStringExtra("file_path");
                if (ExternalStorageHelper.mediaToSdEnabled) {
                    String fName = path.substring(path.lastIndexOf('/'), path.lastIndexOf('.')) + ".mp4";
                    String dstPath = ExternalStorageHelper.getExternalSdPath() + fName;
                    ExternalStorageHelper.copyFileToExternalSdCard(path, dstPath);
                    path = dstPath;
                } else {
                    AppSettings.backupFile(path);
                }
                String fname = path.substring(path.lastIndexOf("/") + 1, path.length());
                String path_substring = AppSettings.galleryDir + "/" + fname.replace(".mp4", ".xml");
                Logger4.debug("TVURecorderActivity", "path_substring=" + path_substring + ",fname=" + fname);
                setCurrentUrl(OldRecorderActivity.this, path_substring);
                setFileName(OldRecorderActivity.this, fname);
                relayDisplayText(OldRecorderActivity.this, path);
            } else if ("android.intent.action.TVU_T_WARNING".equals(intent.getAction())) {
                String warning = intent.getStringExtra("warning");
                if (warning.startsWith("StartTransfer_Live")) {
                    TVUEngine.getInstance().setIsLive(true);
                    final long now_sec = (System.currentTimeMillis() / 1000);
                    TVUEngine.getInstance().setUUIDTimestamp(now_sec);
                    appendLogLine("StartTransfer_Live---set uuid and uuid's value :" + now_sec);
                    MediaMindManager.getInstance().startPostingLocation();
                } else if (warning.startsWith("StopTransfer")) {
                    TVUEngine.getInstance().setIsLive(false);
                    TVUEngine.getInstance().setUUIDTimestamp(0);
                    appendLogLine("StopTransfer---reset uuid , uuid = 0");
                    MediaMindManager.getInstance().stopPostingLocation();
                } else if (warning.startsWith("PsClient") && !pSClientNames.contains(warning)) {
                    pSClientNames.add(warning);
                }
                if (warning.startsWith("Receiver:")) {
                    if (!MediaMindManager.getInstance().isReceiverCheckRunning()) {
                        if (ORIENTATION_STATE == 1 && AppSettings.liveMode == 0) {
                            EventLogger.getInstance().logFailure("live_start", warning);
                        }
                        setElapsedSeconds(OldRecorderActivity.this, 1);
                        Message msg = Message.obtain();
                        msg.what = 20;
                        msg.obj = warning;
                        handler.sendMessage(msg);
                    }
                } else {
                    if (!TextUtils.isEmpty(warning) && warning.startsWith("add token system pair")) {
                        TVUCCTokenInfo.isPairTokenSuccess = true;
                    } else {
                        TVUCCTokenInfo.isPairTokenSuccess = false;
                    }
                    appendLogLine(warning);
                }


            } else if ("android.intent.action.TVU_T_NAME".equals(intent.getAction())) {
                // nothing to do for this action
            } else if ("r_send_message_action".equals(intent.getAction())) {
                BaseBundle extras = intent.getExtras();
                String msgStr = extras.getString("r_send_message_content");
                int msgLen = extras.getInt("r_send_message_length");
                int msgType = extras.getInt("r_send_message_type");
                Logger4.debug("TVURecorderActivity", "msgStr:" + msgStr + ",msgLen:" + msgLen + ",msgType:" + msgType);
                if (msgType == 64) {
                    msgStr = TVUEngine.getInstance().decodeMsgPipeData(msgStr);
                    GetDeviceConfig.parseConfigResult(getRecorderActivity(OldRecorderActivity.this), configPrefs, msgStr);
                } else if (msgType == 603) {
                    NtpHelper.getInstance().handleRemoteCommand(msgStr);
                } else {
                    callExecCommandFromRemote(OldRecorderActivity.this, msgStr);
                }
                appendLogLine("msgStr:" + msgStr + ",msgLen:" + msgLen + ",msgType:" + msgType);
            } else if ("r_send_message_from_native".equals(intent.getAction())) {
                String content = intent.getStringExtra("r_send_message_content_from_native");
                if (content.contains("success")) {
                    SuperTokenInfo.parseEnhancedTokenInfo(getRecorderActivity(OldRecorderActivity.this), configPrefs, tokenSuffix, getRecorderActivity(OldRecorderActivity.this));
                }
                Logger4.debug("TVURecorderActivity", "token message = " + content);
                popMessageView.showMessage(content);
            } else if ("encoder_request_iframe".equals(intent.getAction())) {
                Logger4.debug("TVURecorderActivity", "get request iframe from live");
                requestIFrame();
            } else if ("SHOW_THUMBNAIL_ACTION".equals(intent.getAction())) {
                String thumbnailPath = intent.getStringExtra("THUMBNAIL_PATH");
                Logger4.debug("TVURecorderActivity", "onReceive: thmbnail path is " + thumbnailPath);
                getImagePopup(OldRecorderActivity.this).showImage(thumbnailPath);
            } else if ("unsupported_dji_model".equals(intent.getAction())) {
                BaseBundle bundle = intent.getExtras();
                String model = bundle.getString("dji_model_name");
                int width = bundle.getInt("dji_frame_width");
                int height = bundle.getInt("dji_frame_height");
                popMessageView.showMessage(String.format(getString(R.string.str_unsupport_dji_tip), model, width, height));
            } else if ("DELAY_RESTART_APP".equals(intent.getAction())) {
                AppSettings.restartTo(getRecorderActivity(OldRecorderActivity.this), AppStart.class);
            } else if ("WARNING_ENCODER_SLOW".equals(intent.getAction())) {
                popMessageView.showMessage("Warning: encoder is slow, please restart app!");
            } else if ("disconnect_tvu_voice".equals(intent.getAction())) {
                popMessageView.showMessage(intent.getStringExtra("extra_disconnect_tvu_voice"));
            } else if ("decline_ifb".equals(intent.getAction())) {
                popMessageView.showMessage(intent.getStringExtra("extra_decline_ifb"));
            } else if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                        || status == BatteryManager.BATTERY_STATUS_FULL;
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                batteryLevel = level * 100 / scale;

                if (getBatteryLevelCache(OldRecorderActivity.this) != batteryLevel
                        || isCharging != isBatteryCharging(OldRecorderActivity.this)) {
                    updateBatteryUi(batteryLevel, getResolutionText(OldRecorderActivity.this),
                            getLeftImage(OldRecorderActivity.this),
                            isCharging);
                    setBatteryLevelCache(OldRecorderActivity.this, batteryLevel);
                    setBatteryCharging(OldRecorderActivity.this, isCharging);
                }
            } else if ("key_dji_info_change".equals(intent.getAction())) {
                callProcessIntent(OldRecorderActivity.this, intent);

            } else if ("dji_mode_status_changed".equals(intent.getAction())) {
                boolean mode_status = intent.getBooleanExtra("extra_dji_mode_status_changed", false);
                Logger4.debug("TVURecorderActivity", "onReceive: dji mode status changed = " + mode_status);
                if (mode_status && !DeviceInfo2.getInstance().isDjiAttached()) {
                    getExternalSourceView().setDjiEnabled(false);
                } else {
                    getExternalSourceView().setDjiEnabled(true);
                }
            } else if ("key_dji_video_size_changed".equals(intent.getAction())) {
                String size_str = intent.getStringExtra("key_dji_video_resolution");
                if (!TextUtils.isEmpty(size_str)) {
                    try {
                        Size dji_size = Size.parseSize(size_str);
                        ResolutionPreferences.getInstance().setResolution(dji_size.getWidth() + " x " + dji_size.getHeight());
                        updateResolution();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (AppSettings.restartOnScreenOn) {
                            Logger4.debug("TVURecorderActivity", "onReceive: ACTION_SCREEN_ON = restartListenSocket ");
                            NtpHelper.getInstance().requestRestartListenSocket();
                        }
                    }
                }, 1500);
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                Logger4.debug("TVURecorderActivity", "onReceive: ACTION_SCREEN_OFF ");
                if (AppSettings.restartOnScreenOn) {
                    CameraController2.getInstance().closeCamera();
                }
            } else if ("android.intent.action.ENTER_LOW_PERFORMANCE".equals(intent.getAction())) {
                handleLowPerformance();

                if (AgoraManager.getInstance().isJoinedChannel()) {
                    if (partylineView != null) {
                        if (!AgoraManager.getInstance().isLocalAudioOnly()) {
                            popMessageView.showResMessage(R.string.str_party_limit_audio_only_mode);
                            AgoraManager.getInstance().setTalkbackMode(true);
                            AgoraManager.getInstance().setAudioOnly(true);
                            partylineView.applyAudioOnly(true);
                        }
                    }
                }
            } else if ("android.intent.action.HDMIIN_PLUGGED".equals(intent.getAction())) {
                try {
                    int slot = intent.getIntExtra("slot", -1);
                    int currCameraId = ChatSettingView.getCurrent_camera_index();
                    HdmiDeviceHelper.HdmiInfo hdmiInfo = HdmiDeviceHelper.getInstance().queryPortInfo(slot);
                    boolean update = false;
                    if (slot == currCameraId && hdmiInfo.isPlugged()) {
                        update = true;
                        if (hdmiInfo.isUnsupported()) {
                            popMessageView.showMessage("no support resolution found");
                            update = false;
                        }
                    }
                    if (update) {
                        updateResolution(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("android.intent.action.MYFCM_ERROR".equals(intent.getAction())) {
                String content = intent.getStringExtra("content");
                appendLogLine("MyFcmListenerService: content = " + content);
            } else if ("KEY_UVCCAMERA_CHANGE_RESOLUTION".equals(intent.getAction())) {
                String size_str = intent.getStringExtra("KEY_UVCCAMERA_RESOLUTION");
                if (!TextUtils.isEmpty(size_str)) {
                    try {
                        Size dji_size = Size.parseSize(size_str);
                        ResolutionPreferences.getInstance().setResolution(dji_size.getWidth() + " x " + dji_size.getHeight());
                        Toast.makeText(getRecorderActivity(OldRecorderActivity.this), getString(R.string.str_uvc_change_resolution_prompt) + size_str, Toast.LENGTH_LONG).show();
                        updateResolution();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            } else if ("verify_hostname_action".equals(intent.getAction())) {
                int type = intent.getIntExtra("verify_hostname_type", 0);
                boolean success = intent.getBooleanExtra("verify_hostname_result", true);
                if (!success) {
                    String errorMsg = "";
                    if (type == 1) {
                        errorMsg = String.format(getString(R.string.tip_hostname_verify_failed), configPrefs.getString("MSG_PIPE_IP", getString(R.string.release_msgpipe_ip)));
                    } else if (type == 2) {
                        errorMsg = String.format(getString(R.string.tip_hostname_verify_failed), configPrefs.getString("BLOB_IP", getString(R.string.release_blob_ip)));
                    }
                    AppSettings.createMessageDialog(OldRecorderActivity.this, getString(R.string.str_prompt), errorMsg).show();
                }
            } else {
                AppSettings.saveLastState(AppSettings.lastState);
                callOnConnectionKeyChanged(OldRecorderActivity.this, intent.getAction());
            }
        }
    };
    private AutoPanManager.AutoPanListener gestureListener = new AutoPanManager.AutoPanListener() {
        @Override
        public void onTargetMoved(Point newCenter) {
            callShowCropRectView(OldRecorderActivity.this, newCenter.x, newCenter.y);
        }
    };
    private int elapsedCount = 0;
    private int defaultWidth = ChatSettingView.previewWidth;
    private int defaultHeight = ChatSettingView.previewHeight;

    /**
     * Every button click is reported to analytics first. Only the MediaMind button leaves the
     * popup open and requests the story list; any other button dismisses it.
     */
    private ChatSettingView.OnSettingButtonListener buttonClickListener = new ChatSettingView.OnSettingButtonListener() {
        @Override
        public void onSettingButtonClick(View view) {
            int id = view.getId();
            AnalyticsEventMapper.getInstance().onButtonClick(id);
            if (id == R.id.buttonMediaMind) {
                MediaMindManager.getInstance().requestStoryList();
            } else {
                dismissPopupWindow();
            }
        }
    };

    protected void showTokenDialog(final String token, final String descInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(descInfo).setNegativeButton(R.string.dialog_cancel, null);
        builder.setPositiveButton(R.string.dialog_accept, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                if (token.contains("###")) {
                    tokenSuffix = token.split("###")[1];
                }
                String deviceName = ChatSettingView.getDeviceName(getRecorderActivity(OldRecorderActivity.this));
                TVUEngine.getInstance().native_set_token_name(deviceName);
                int tokenStatus = TVUEngine.getInstance().SetTokenStatus(token);
                Logger4.debug("TVURecorderActivity", "tokenStatus:" + tokenStatus + ",descInfo:" + descInfo);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        TextView tv = (TextView) dialog.findViewById(android.R.id.message);
        tv.setTextSize(14);

    }

    static ImageView getPreviewImage(OldRecorderActivity activity) {
        return activity.cameraIcon;
    }

    static void setFileName(OldRecorderActivity activity, String name) {
        activity.currentFileName = name;
    }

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
    private static final int MAX_RETRY_COUNT3 = 100;
    private View mLeftView;
    private View bottomBar2;
    private RvfPreviewView rvfContainer;
    private VideoDecoderView playbackState;
    private ImageView cameraIconButton;
    private ImageView cameraImageView;
    private ImageView flashImageView;
    private ImageView endVoipImage;
    public View djiStatusView;

    // ============================================================================================
    // Layout State & Configuration
    // ============================================================================================

    public int screenWidth;
    public int screenHeight;
    int cropLeft = 0, cropRight = 0, cropBottom = 0, batteryPercent = 0;
    private int cropSelectionIndex = -1;
    private int previewHeight = 180;
    private long lastTimestamp = 0L;
    private PictureDataHelper previewController;
    private SettingsHelper cameraController;
    private LoadingHelper loadingDialog;
    private PictureInPictureManager pipManager = null;
    private ScheduledExecutorService scheduledExecutor;
    private int elapsedSeconds = 0;
    private int statusCount = 0;
    private CameraDataHandler encoderHandler = null;
    private String currentUrl = null;
    private boolean isRecording = false;
    private int mFocusFlashCount = 0;
    private int networkIconRes;
    private boolean callConnectedCache;
    private TokenRequester tokenRequester;
    private ChatManager chatManager;
    private boolean batteryCharging;
    private String codecName;
    private int zoomValue;
    private String currentResolutionName;
    private String currentPartyCode;
    private int fileNameCheckTicks = 0;
    private boolean recycled = false;
    private boolean uploadRequested = false;
    private Insets systemInsets;
    private Size screenSize;
    private View floatingIcon;
    private View partylineTarget;
    /**
     * The "av_config_pre" preferences, which keep the selected camera id.
     */
    private SharedPreferences cameraPrefs;
    /**
     * Camera index chosen by loadConfig; the encoder restarts on it.
     */
    private int cameraIndex;
    private String hdrMode;
    private String recordType = "";
    private String liveInfoConfig;
    private String tokenSuffix;
    private String partyCode = "";
    private String partyId = "";
    private String currentPartyUserName;
    private int batteryLevel;
    private boolean receiverRegistered = false;
    private boolean linkCheckDone = false;
    private final List<String> pSClientNames = new ArrayList<>();
    private final Rect pipRect = new Rect();
    /**
     * Serialises starting and stopping the recorders.
     */
    private final ScreenStateHelper screenStateHelper = new ScreenStateHelper();
    private final TouchPanController touchPanController = new TouchPanController();
    private VideoResourceManager videoResourceManager;
    private VoiceCallManager voiceCallManager;
    private FlipVideoController flipVideoController;
    private TemperatureMonitor temperatureMonitor;
    private MobileConnManager mobileConnManager;
    private AutoPanManager autoPanManager;
    private GridLineView gridLineView;
    private DrawPreviewRect previewRect;
    private RemoteControlLockView remoteControlLockView;
    private StatusListener overlayPanel;
    private ImageView switchToPLImgview;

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

    static OldRecorderActivity getRecorderActivity(OldRecorderActivity activity) {
        return activity.recorderActivity;
    }

    static TextView getDebugInfoText(OldRecorderActivity activity) {
        return activity.debugInfoText;
    }

    static ImageView getDjiSwitchIcon(OldRecorderActivity activity) {
        return activity.djiSwitchIcon;
    }

    static ImageView getExternalCameraButton(OldRecorderActivity activity) {
        return activity.externalCameraImage;
    }

    static LoadingHelper getLiveController(OldRecorderActivity activity) {
        return activity.loadingDialog;
    }

    static TextView getLiveTimeText(OldRecorderActivity activity) {
        return activity.hintText;
    }

    static TextView getPrimaryBitrateText(OldRecorderActivity activity) {
        return activity.bottomInfoText;
    }

    static TextView getSecondaryBitrateText(OldRecorderActivity activity) {
        return activity.bitrateText;
    }

    static TextView getNetworkInfoText(OldRecorderActivity activity) {
        return activity.liveResolutionText;
    }

    static int getNetworkIconRes(OldRecorderActivity activity) {
        return activity.networkIconRes;
    }

    static void setNetworkIconRes(OldRecorderActivity activity, int resId) {
        activity.networkIconRes = resId;
    }

    static TextView getRecordingPromptText(OldRecorderActivity activity) {
        return activity.batteryText;
    }

    static TextView getVoiceCallIndicator(OldRecorderActivity activity) {
        return activity.batteryTextView;
    }

    static TopViewViewHolder getTopViewHolder(OldRecorderActivity activity) {
        return activity.topViewHolder;
    }

    static FocusRectView getSafetyOverlay(OldRecorderActivity activity) {
        return activity.cameraFocusView;
    }

    static void clearSafetyOverlay(OldRecorderActivity activity) {
        activity.cameraFocusView = null;
    }

    static VideoDecoderView getRvfPreviewView(OldRecorderActivity activity) {
        return activity.rvfSurfaceView;
    }

    static RvfPreviewView getRvfView(OldRecorderActivity activity) {
        return activity.rvfContainer;
    }

    static void relayShrinkRvf(OldRecorderActivity activity) {
        activity.shrinkRvfPreview();
    }

    static void setLastRecordTime(OldRecorderActivity activity, long time) {
        activity.lastClickTime = time;
    }

    static PartyLineJoinDialog getSourceController(OldRecorderActivity activity) {
        return activity.partyLineJoinDialog;
    }

    static PartyLineDialog getSourceHolder(OldRecorderActivity activity) {
        return activity.partylineDialog;
    }

    static PartyLineDialog getPartylineDialog(OldRecorderActivity activity) {
        return activity.partylineDialog;
    }

    static VfbPopup getVfbTransferManager(OldRecorderActivity activity) {
        return activity.vfbPopup;
    }

    static View getPartyView(OldRecorderActivity activity) {
        return activity.bottomBarView;
    }

    static void setCameraCheckExecutor(OldRecorderActivity activity, ScheduledExecutorService service) {
        activity.scheduler = service;
    }

    static boolean isBatteryCharging(OldRecorderActivity activity) {
        return activity.batteryCharging;
    }

    static void setBatteryCharging(OldRecorderActivity activity, boolean charging) {
        activity.batteryCharging = charging;
    }

    static void callOnRecordingStarted(OldRecorderActivity activity) {
        activity.onRecordingStarted();
    }

    static void callOnRecordingStopped(OldRecorderActivity activity) {
        activity.onRecordingStopped();
    }

    static void relayShowPartyControls(OldRecorderActivity activity) {
        activity.showPartyControls();
    }

    static void callShowCropRectView(OldRecorderActivity activity, int x, int y) {
        activity.showCropRectView(x, y);
    }

    static void relayDisplayText(OldRecorderActivity activity, String text) {
        activity.relayUpdateText(text);
    }

    static void callStartMediaRecord(OldRecorderActivity activity, int cameraIndex, boolean rotateMode, int sourceType) {
        activity.startMediaRecord(cameraIndex, rotateMode, sourceType);
    }

    static void callStopMediaRecord(OldRecorderActivity activity, boolean isShortcut, int sourceType) {
        activity.stopMediaRecord(isShortcut, sourceType);
    }

    static ScanWithSelectRDialog getScanDialog(OldRecorderActivity activity) {
        return activity.scanDialog;
    }

    static String formatDuration(OldRecorderActivity activity, int seconds) {
        return activity.formatTime(seconds);
    }

    /**
     * The call state seen on the last status check.
     */
    static boolean isCallConnectedCache(OldRecorderActivity activity) {
        return activity.callConnectedCache;
    }

    static void setCallConnectedCache(OldRecorderActivity activity, boolean connected) {
        activity.callConnectedCache = connected;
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
                                                OldRecorderActivity.this.popMessageView.showResMessage(R.string.str_link_error);
                                            }

                                            @Override
                                            public void onSubmit(String link) {
                                                joinPartyLine(OldRecorderActivity.this, link, preferences, OldRecorderActivity.this, PartyCodeParser.extraCode, null);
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
            TVUEngine.getInstance().native_send_formatInput(videoWidth, videoHeight, frameRate);
        }
    }

    private boolean isStreamSettingEnabled() {
        return StreamSettings.getInstance().getCallbacks().isReady();
    }

    private void resizeRvfSurface(int width, int height) {
        // previewHeight keeps previewWidth fixed and follows the source aspect ratio. For example,
        // 320 / 1920 * 1080 gives 180. It is stored before the null check, so it updates even when
        // there is no surface to resize.
        previewHeight = (int) ((previewWidth * 1.0f / width) * (height * 1.0f));
        Logger4.debug("TVURecorderActivity",
                "resizeRvfSurface: width = " + width + ", " + height + ", " + previewWidth + ", " + previewHeight);
        if (rvfSurfaceView == null) {
            return;
        }
        if (AppSettings.rvfMode) {
            fitViewToSize(rvfSurfaceView, width, height);
        } else {
            ViewGroup.LayoutParams params = rvfSurfaceView.getLayoutParams();
            params.height = previewHeight;
            rvfSurfaceView.setLayoutParams(params);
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
            // otherwise from frameRate. For example, 30 against 25 measured gives 5, which
            // returns true.
            return (LocalParseManager.getInstance().frameRate - PreviewStats.lastFps) >= 5L;
        }
        return frameRate - PreviewStats.lastFps >= 5L;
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
            controlsParam.width = ((FrameLayout.LayoutParams) rvfSurfaceView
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
        StreamSettings.getInstance().getCallbacks()
                .release();
    }

    private void startMp4Recording(String filePath) {
        // Metadata is written only for the audio-and-video MP4 record type; other types do nothing
        // here.
        if (recordType.equals(getString(R.string.recordtype_options_mp4_av))) {
            MetadataParser.parse(filePath, new MetadataCallback() {
                @Override
                public void onParsed(MetadataInfo info) {
                    // get duration and write to xml
                    MetadataXmlHelper.getInstance().setTime(getCurrentFileName(OldRecorderActivity.this)
                            .substring(getCurrentFileName(OldRecorderActivity.this).indexOf("_") + 1, getCurrentFileName(OldRecorderActivity.this).indexOf(".mp4")));
                    MetadataXmlHelper.getInstance().setDuration(info.getDuration());
                    MetadataXmlHelper.getInstance().setFileName(getCurrentFileName(OldRecorderActivity.this));
                    MetadataXmlHelper.getInstance();
                    // All fields are set before generateXml, so the written file holds this
                    // recording's time, duration and name.
                    MetadataXmlHelper.writeFile(getCurrentUrl(OldRecorderActivity.this), MetadataXmlHelper.getInstance().generateXml());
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
            RvfManager.getInstance().stopRvf();
        }
        if (AppSettings.secondarySourceOn) {
            stopObjectTracking();
        }
        videoResourceManager.stopBackgroundProcess("replace");
        if (PictureInPictureManager.getInstance().isPipEnabled()) {
            getExternalSourceView().reset();
        }
        if (!AppSettings.keepPreview) {
            stopEncoder();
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
                    popMessageView.showResMessage(R.string.str_not_support_external_device_tip);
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
                    popMessageView.showResMessage(R.string.str_not_support_external_device_tip);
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
                    boolean djiLiveActive = callIsDjiShotAvailable(OldRecorderActivity.this);
                    if (djiLiveActive) {
                        toggleOsmoCamera();
                        Logger4.debug("TVURecorderActivity", "DJI connection changed: ");
                    } else {
                        // The switch icon can be absent, so it is shown only when it exists.
                        if (getDjiSwitchIcon(OldRecorderActivity.this) != null) {
                            getDjiSwitchIcon(OldRecorderActivity.this).setVisibility(View.VISIBLE);
                        }
                    }
                } else if ("KEY_UVCCAMERA_CONNECT_CHANGE".equals(key)) {
                    switchCameraSource();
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
        fitViewToSize(rvfSurfaceView, RvfManager.getInstance().getWidth(), RvfManager.getInstance().getHeight());
        // Passing false turns off the click handling that the small RVF window uses.
        rvfContainer.setRvfSurfaceViewClickListener(false);
    }

    private void postMessage28() {
        Message message = Message.obtain();
        message.what = 28;
        handler.sendMessage(message);
    }

  private OldRecorderActivity recorderActivity;
  private Timer recordingTimer = null;

  private TextView accountText;

  private ShakeDetector shakeDetector;
  public View bottomBar;
  private PartyLineJoinDialog partyLineJoinDialog;

  // Posts message 47 on the third tick and message 8 on the sixth, counting every tick.
  public class FocusFlashTask extends TimerTask {
    @Override public void run() {
      if (OldRecorderActivity.getFocusFlashCount(OldRecorderActivity.this) == 3) {
        handler.sendEmptyMessage(47);
      }
      if (OldRecorderActivity.getFocusFlashCount(OldRecorderActivity.this) == 6) {
        handler.sendEmptyMessage(8);
      }
      // The count is increased after both checks, so each threshold fires on the tick that starts
      // at that value.
      OldRecorderActivity activity = OldRecorderActivity.this;
      OldRecorderActivity.setFocusFlashCount(activity, OldRecorderActivity.getFocusFlashCount(activity) + 1);
    }
  }

  // Background thread that owns the looper of the local handler.
  class LocalLooperThread extends Thread {
    @Override public void run() {
      // -19 is Android's urgent-audio priority, which puts this thread above normal and display
      // threads.
      android.os.Process.setThreadPriority(-19);
      // Looper.prepare must run before Looper.myLooper, or there is no looper to bind the handler
      // to.
      Looper.prepare();
      Thread.currentThread().setName("Thread-LocalThread");
      // An existing handler is kept, so a second thread like this would still run a loop while
      // messages go to the earlier looper.
      if (OldRecorderActivity.getLocalHandler(OldRecorderActivity.this) == null) {
        OldRecorderActivity.setLocalHandler(OldRecorderActivity.this, new CameraDataHandler(Looper.myLooper()));
      }
      // loop blocks until the looper quits. Nothing after it runs while messages are being
      // handled.
      Looper.loop();
    }
  }

  /**
   * Handles one remote command given as JSON. Parse failure, a missing dataType or missing content
   * shows a server-error toast and does nothing else. Each dataType runs at most one branch.
   */
  private void execCommandFromRemote(String jsonStr) {
    Logger4.debug("TVURecorderActivity", "execCommandFromRemote: jsonStr = " + jsonStr);
    TVUCCRemoteInfo<TVUCCRemoteInfo.Content> remoteCmd = null;
    try {
      remoteCmd = TVUCCRemoteInfo.fromJson(jsonStr, new
          TypeToken<TVUCCRemoteInfo<TVUCCRemoteInfo.Content>>() {
          }.getType());
    } catch (JsonSyntaxException e) {
      e.printStackTrace();
    }
    // A JsonSyntaxException leaves remoteCmd null, so malformed JSON falls into this same toast
    // path.
    if (remoteCmd == null || remoteCmd.getDataType() == null) {
      popMessageView.showResMessage(R.string.str_server_error);
      return;
    }

    int dataType = remoteCmd.getDataType();
    Logger4.error("TVURecorderActivity", "execCommandFromRemote: dataType = " + dataType);
    // Type 100 is handled before the analytics call and before the content check, so it works even
    // when content is absent.
    if (dataType == 100) {
      final String title = remoteCmd.getData();
      MediaMindManager.getInstance().selectStory(title);
      popMessageView.showMessageWithType(String.format(getString(R.string.tip_new_alert_msg), remoteCmd.getData()), 10);
      return;
    }

    AnalyticsEventMapper.getInstance().onButtonClick(dataType);
    TVUCCRemoteInfo.Content remoteContent = remoteCmd.getContent();
    if (remoteContent == null) {
      popMessageView.showResMessage(R.string.str_server_error);
      return;
    }
    // The age check runs only when a timestamp is present. A timestamp that is not a number drops
    // the command silently, with no toast.
    if (remoteContent.getTimestamp() != null) {
      String cmdName = TVUCCRemoteInfo.getTvuccRemoteActionByType(this, dataType);
      long timeStamp;
      try {
        timeStamp = Long.parseLong(remoteContent.getTimestamp());
      } catch (NumberFormatException e) {
        Logger4.error("TVURecorderActivity", "execCommandFromRemote: invalid timestamp " + remoteContent.getTimestamp());
        return;
      }
      long cur = System.currentTimeMillis();
      // Commands at least 60000 ms old are refused, but only for types that have an action name.
      // Example: sent at 1000, now 61000, difference 60000, so it is refused. Unnamed types are
      // never aged out.
      if (!TextUtils.isEmpty(cmdName) && (cur - timeStamp) >= 60000) {
        appendLogLine(String.format(getString(R.string.str_tvucc_remote_msg_invalid), cmdName));
        return;
      }
    }
    // Both zoom bounds are read for every command, not only for the zoom case.
    float minZoom = CameraController2.getInstance().getMinZoomRatio();
    float maxZoom = CameraController2.getInstance().getMaxZoomRatio();

    switch (dataType) {
      case 120: {//定焦
        // Focus, zoom and exposure are applied only in activity state 4. Commands in any other
        // state are dropped, not queued.
        if (AppSettings.activityState != 4) break;
        List<Double> point = remoteContent.getPoint();
        if (point == null || point.size() < 2 || point.get(0) == null || point.get(1) == null) {
          break;
        }
        double focusX = point.get(0);
        double focusY = point.get(1);
        // Coordinates are truncated to int, and the rectangle has zero size at that point. For
        // example, (10.7, 20.2) becomes Rect(10, 20, 10, 20).
        Rect currentRect = new Rect((int) focusX, (int) focusY, (int) focusX, (int) focusY);
        applyFocusArea(currentRect);
        Logger4.debug("TVURecorderActivity", "focus before: point[" + focusX + ", " + focusY + "], after ["
            + focusX + ", " + focusY + "]");
        break;
      }
      case 121: {
        if (AppSettings.activityState != 4) break;
        if (remoteContent.getLevel() == null || remoteContent.getLevel().isEmpty()
            || !(remoteContent.getLevel().get(0) instanceof Double)) {
          break;
        }
        shakeDetector.start();
        double level = (Double) remoteContent.getLevel().get(0);
        float mScaleFactor = minZoom;
        // Levels 0 and 100 are pinned to the exact bounds. Anything between scales the span and
        // adds 1. Example: min 1, max 8, level 50 gives 7 * 50 / 100 + 1 = 4.5. The level is not
        // clamped here.
        if (level == 0.0) {
          mScaleFactor = minZoom;
        } else if (level == 100.0) {
          mScaleFactor = maxZoom;
        } else {
          mScaleFactor = (float) ((maxZoom - minZoom) * level / 100 + 1);
        }
        CameraController2.getInstance().applyFocusPoint(maxZoom, minZoom, mScaleFactor);

        Logger4.debug("TVURecorderActivity", "zoom before: level=" + level + ", after mScaleFactor=" + mScaleFactor);
        break;
      }
      case 122: {
        if (AppSettings.activityState != 4) break;
        if (remoteContent.getLevel() == null || remoteContent.getLevel().isEmpty()
            || !(remoteContent.getLevel().get(0) instanceof Double)) {
          break;
        }
        shakeDetector.start();

        CameraController2.getInstance().setExposureInverted(true);
        int max = CameraController2.getInstance().getMaxExposure();
        double expLevel = (Double) remoteContent.getLevel().get(0);
        // A level of 50 maps to the maximum exposure. Example: max 12, level 25 gives 12 * 25 / 50
        // = 6. The level is not clamped, so 100 gives twice the maximum.
        double compensation = max * expLevel / 50;
        CameraController2.getInstance().setExposureCompensation((float) compensation);

        Logger4.debug("TVURecorderActivity", "exposure before level=" + expLevel + ", after " + compensation);
        break;
      }
      case 123: {
        // Crop moves need a camera source, pan mode on and activity state 4.
        if (!(isCameraSourceActive()
            && ChatSettingView.guideShown && AppSettings.activityState == 4)) {
          break;
        }
        List<Double> moveTo = remoteContent.getPoint();
        if (moveTo == null || moveTo.size() < 2 || moveTo.get(0) == null || moveTo.get(1) == null) {
          break;
        }
        shakeDetector.start();
        double moveX = moveTo.get(0);
        double moveY = moveTo.get(1);
        // The remote point is an offset from the screen centre; ">> 1" halves each dimension.
        // Example: a 1920x1080 screen with offset (100, -50) gives (1060, 490).
        double newX = moveX + (screenSize.getWidth() >> 1);
        double newY = moveY + (screenSize.getHeight() >> 1);
        applyCropAtPoint((float) newX, (float) newY);
        Logger4.debug("TVURecorderActivity", "crop before: point[" + moveX + ", " + moveY + "], after ["
            + newX + ", " + newY + "]");
        break;
      }
      case 124: {
        boolean panEnabled = remoteContent.getOpenStatus() != 0;
        // The pan-mode preference is set to manual before any early exit, so even a command that
        // changes nothing records manual mode.
        preferences.edit().putString(getString(R.string.str_key_pan_mode_pref), getString(R.string.pan_mode_manual)).apply();
        // Skipped when pan mode already matches the request and auto pan is off. An enable request
        // while auto pan is on still runs, which hands control over to manual.
        if (ChatSettingView.guideShown == panEnabled && !autoPanEnabled) {
          break;
        }
        // In state 5 the remote gets an all-zero resolution reply and no pan state changes.
        if (AppSettings.activityState == 5) {
          TVUCCRemoteInfo.sendResolutionToMsgPipe(0, 0, 0, 0, false);
          break;
        }
        prepareSourceReplace();
        AppSettings.cropDirty = true;
        // Pan state and the crop preference are stored before the state-4 check. A command
        // arriving while the activity is not resumed still persists, and only the toast and UI
        // message 8 are skipped.
        ChatSettingView.guideShown = panEnabled;
        autoPanEnabled = false;
        preferences.edit().putBoolean(getString(R.string.str_key_crop_pref), panEnabled).apply();
        if (AppSettings.activityState != 4) {
          Logger4.debug("TVURecorderActivity", "execCommandFromRemote: ignore open or close crop because main" +
              " activity not in onResume status");
          break;
        }
        if (ChatSettingView.guideShown) {
          popMessageView.showResMessage(R.string.str_enable_pan_mode);
        } else {
          popMessageView.showResMessage(R.string.str_disable_pan_mode);
        }
        sendConfigureChange(8);
        break;
      }
      case 125:
        if (AppSettings.activityState == 4) {
          resetCrop();
        }
        break;
      case 126: {
        sendResolutionToRemote();
      }
      break;
      // Auto pan mirrors the manual case, but the skip test compares only autoPanEnabled.
      // guideShown is set to the same value, so pan mode follows auto pan.
      case 128: {
        boolean panEnabled = remoteContent.getOpenStatus() != 0;
        preferences.edit().putString(getString(R.string.str_key_pan_mode_pref), getString(R.string.pan_mode_auto)).apply();
        if (autoPanEnabled == panEnabled) {
          break;
        }
        if (AppSettings.activityState == 5) {
          TVUCCRemoteInfo.sendResolutionToMsgPipe(0, 0, 0, 0, false);
          break;
        }
        prepareSourceReplace();
        autoPanEnabled = panEnabled;
        AppSettings.cropDirty = true;
        ChatSettingView.guideShown = panEnabled;
        preferences.edit().putBoolean(getString(R.string.str_key_crop_pref), autoPanEnabled).apply();
        if (AppSettings.activityState != 4) {
          Logger4.debug("TVURecorderActivity", "execCommandFromRemote: ignore open or close crop because main" +
              " activity not in onResume status");
          break;
        }
        if (autoPanEnabled) {
          popMessageView.showResMessage(R.string.str_enable_auto_pan_mode);
        } else {
          popMessageView.showResMessage(R.string.str_disable_auto_pan_mode);
        }
        sendConfigureChange(8);
        break;
      }
      // Commands that make this device leave the meeting it joined
      case 137:
      case 145:
      case 148: {
        // Ignored unless the meeting channel is one this device joined. Because this uses return,
        // nothing after the switch would run either.
        if (!AgoraManager.getInstance().isUserPresent(remoteContent.getMeetingChannel())) {
          Logger4.error("TVURecorderActivity", "partyline: do nothing if meeting id do not exist in all " +
              "joined meeting!");
          return;
        }
        AgoraManager.getInstance().setSessionTag("RemoteCmd:" + dataType);

        EventBus bus = EventBusHelper.getInstance().getBus();
        // The leave request goes out only if a bus exists. The dialog below is shown in either
        // case, so the user can see a leave message even when no leave was posted.
        if (bus != null) {
          AGJoinPartyInfo msgbus = new AGJoinPartyInfo("leaveMeeting");
          bus.post(msgbus);
        }
        // Only the dialog text differs: 145 is a forced exit, 148 a plain leave, and 137 a leave
        // initiated by the producer.
        if (dataType == 145) {
          PartylineRenameManager.getInstance().showMessageDialog(recorderActivity,
              getString(R.string.agora_leave_party_title), getString(R.string.agora_force_exit));
        } else if (dataType == 148) {
          PartylineRenameManager.getInstance().showMessageDialog(recorderActivity,
              getString(R.string.agora_leave_party_title), getString(R.string.agora_leave_party_message));
        } else {
          PartylineRenameManager.getInstance().showMessageDialog(recorderActivity,
              getString(R.string.agora_leave_party_title), getString(R.string.agora_leave_party_from_producer));
        }
      }
      break;
      case 149:
        // Deny-raise-hand needs both the current channel and an rtil code equal to the local uid.
        // The speaker and questioner cases further down check only the channel, apart from 151 and
        // 152.
        if (AgoraManager.getInstance().isCurrentChannel(remoteContent.getMeetingChannel()) &&
            AgoraManager.getInstance().isLocalUid(remoteContent.getRtilCodePgm())) {
          if (partylineView != null) {
            partylineView.denyRaiseHand();
          }
        } else {
          Logger4.error("TVURecorderActivity", "partyline: the channel id and rtilCode is not the same, so " +
              "ignore deny raise hand!");
        }
        break;
      case 208: {
        PgmChangeInfoBean pgmChangeInfo = remoteContent.getPgmChangeInfo();
        if (pgmChangeInfo != null) {
          HttpRequestApi.getInstance().checkSendSimplifiedMetadata(pgmChangeInfo.getNewPgmSlot());
        }
        break;
      }
      case 209:
        if ("muteRtilCodes".equals(remoteContent.getKey())) {
          // The value is cast straight to String, so this branch expects a string payload under
          // the key "muteRtilCodes". The codes are stored first and then applied.
          AgoraManager.getInstance().setRemoteMutedUidList((String) remoteContent.getValue());
          AgoraManager.getInstance().applyPendingRemoteMutes();
        }
        break;
      case 129: {
        String newDeviceName = remoteContent.getDeviceName();
        // The new name goes both to the native engine and to preferences, so it survives a
        // restart.
        TVUEngine.getInstance().native_set_token_name(newDeviceName);
        preferences.edit().putString(getString(R.string.str_key_devicename_pref), newDeviceName).apply();
        appendLogLine("onReceive: new device name = " + newDeviceName);

        if (cameraSettings2 != null) {
          cameraSettings2.dismissDialogIfShowing();
        }
      }
      break;
      case 130:
        previewRect.hide();
        updateTallyStatus(previewRect.getTallyStatus());
        break;
      case 131:
        // Green with mode 1 and red with mode 2 use the stored tally camera and output ids. Reset
        // clears both.
        previewRect.showRect(AppSettings.screenWidth, AppSettings.screenHeight, Color.GREEN, 1);
        updateTallyStatus(previewRect.getTallyStatus());
        break;
      case 132:
        previewRect.showRect(AppSettings.screenWidth, AppSettings.screenHeight, Color.RED, 2);
        updateTallyStatus(previewRect.getTallyStatus());
        break;
      case 136: {
        // A join is accepted only from the initial join status, so a join sent while already
        // joining or joined is dropped.
        if (!AgoraManager.getInstance().isJoinStatusInitial()) {
          Logger4.error("TVURecorderActivity", "partyline: not in initial status, so ignore join meeting!");
          break;
        }
        String randomId = remoteContent.getUid();
        // An empty uid falls back to the user account as the room id.
        if (TextUtils.isEmpty(randomId)) {
          randomId = remoteContent.getUserAccount();
        }
        AgoraManager.getInstance().setScreenSharing(true);
        AgoraManager.getInstance().setRemoteTalkback(remoteContent.getIsVertical() == 1);

        EventBus eventBus = EventBusHelper.getInstance().getBus();
        if (eventBus != null) {
          // AGJoinPartyInfo fields are reused as carriers. Width goes in shareUrl, height in
          // shareCode, fps in replayUrl (default 15) and bitrate in liveUrl (default "0").
          AGJoinPartyInfo msgbus = new AGJoinPartyInfo();
          msgbus.setPartyId("joinMeeting");
          msgbus.setPartyType(1);
          msgbus.setPartyCode(remoteContent.getMeetingChannel());//channel id

          msgbus.setLogoUrl(remoteContent.getMeetingToken());//token
          msgbus.setRoomId(randomId);
          msgbus.setStreamUrl(remoteContent.getChannelProfile());

          msgbus.setVideoCodec(remoteContent.getGalleryMode());
          String videoRes = remoteContent.getResolution();
          videoRes = DisplayConfig.parseResolution(videoRes);
          // The resolution is split on "x": "1280x720" gives 1280 and 720. Any other shape leaves
          // width and height unset rather than failing the join.
          String[] resParam = videoRes.split("x");
          if (resParam.length == 2) {
            msgbus.setShareUrl(String.valueOf(resParam[0]));
            msgbus.setShareCode(String.valueOf(resParam[1]));
          }
          Integer fps = remoteContent.getFps();
          msgbus.setReplayUrl(fps == null ? String.valueOf(15) : String.valueOf(fps));
          String bitrate = remoteContent.getBitrate();
          msgbus.setLiveUrl(TextUtils.isEmpty(bitrate) ? "0" : bitrate);

          eventBus.post(msgbus);
        }
        break;
      }
      case 138:
        hideCropViews();
        if (partylineView != null) {
          partylineView.setShowingSafetyArea(false);
          partylineView.hideSafetyZone();
        }
        break;
      case 139:
        showSafetyPrompt();
        if (partylineView != null) {
          partylineView.setShowingSafetyArea(true);
          partylineView.scheduleMainViewUpdate();
        }
        break;
      case 140:
        if (partylineView != null) {
          partylineView.cancelCurrentOutput();
          AgoraManager.getInstance().setPrivilegedUids(remoteContent.getBackupRtilCodes());
          AgoraManager.getInstance().setOutputSources(remoteContent.getAllOutputList());
          partylineView.setHasGLMainWindow(false);
          partylineView.setOutputForParty(remoteContent.getOutputType(), remoteContent.getExternalOutputParty(),
              remoteContent.getSlotNum(), remoteContent.getRtilCodePgm(),
              Boolean.parseBoolean(remoteContent.getExternalOutput()), remoteContent.getPbpInfo() == null ? null : remoteContent
                  .getPbpInfo().getPbpSources());
        }
        break;
      case 141: {
        Integer pgmRtilCode = remoteContent.getRtilCodePgm();
        Integer rtilCode = remoteContent.getCrewRtilCode();
        if (partylineView != null && pgmRtilCode != null && rtilCode != null) {
          partylineView.setPrivateConversationRtilCode(pgmRtilCode, rtilCode);
          partylineView.startPrivateConversation();
        }
        break;
      }
      case 142:
        if (partylineView != null) {
          partylineView.closePrivateConversation(remoteContent.getCrewRtilCode());
        }
        break;
      case 143:
        if (partylineView != null) {
          partylineView.muteLocalAudioFromRemote(true);
        }
        break;
      case 144:
        if (partylineView != null) {
          partylineView.muteLocalAudioFromRemote(false);
        }
        break;
      case 146: {
        TVUCCRemoteInfo<AGJoinPartyResult.JoinPartylineResult> joinPartylineInfo = null;
        try {
          // The whole JSON is parsed a second time with a different content type, because the join
          // result does not fit the generic Content shape.
          joinPartylineInfo = TVUCCRemoteInfo.fromJson(jsonStr, new TypeToken<TVUCCRemoteInfo<AGJoinPartyResult.JoinPartylineResult>>() {
          }.getType());
        } catch (JsonSyntaxException e) {
          e.printStackTrace();
        }

        if (joinPartylineInfo == null || joinPartylineInfo.getContent() == null) {
          popMessageView.showResMessage(R.string.str_server_error);
          return;
        }
        String joinedCode = joinPartylineInfo.getContent().getRealPartyCode();
        if (partylineView != null) {
          // The partyline view is marked as switching and reset before the join result is posted.
          partylineView.setSwitchingParty(true);
          partylineView.resetPartylineState();
        }
        AgoraPartyJoiner.postJoinResult(joinPartylineInfo.getContent(), joinedCode);
        break;
      }
      case 151:
        if (AgoraManager.getInstance().isCurrentChannel(remoteContent.getMeetingChannel()) &&
            AgoraManager.getInstance().isLocalUid(remoteContent.getRtilCodePgm())) {
          if (partylineView != null) {
            partylineView.setQuestioner(remoteContent.getPosition());
          }
        } else {
          Logger4.error("TVURecorderActivity", "partyline: the channel id and rtilCode is not the same, so " +
              "ignore set questioner!");
        }
        break;
      case 152:
        if (AgoraManager.getInstance().isCurrentChannel(remoteContent.getMeetingChannel()) &&
            AgoraManager.getInstance().isLocalUid(remoteContent.getRtilCodePgm())) {
          if (partylineView != null) {
            partylineView.cancelQuestioner();
          }
        } else {
          Logger4.error("TVURecorderActivity", "partyline: the channel id and rtilCode is not the same, so " +
              "ignore cancel questioner!");
        }
        break;
      case 153:
        if (!AgoraManager.getInstance().isCurrentChannel(remoteContent.getMeetingChannel())) {
          Logger4.error("TVURecorderActivity", "partyline: the channel id is not the same, so " +
              "ignore set speaker!");
        } else {
          if (partylineView != null) {
            partylineView.setSpeaker(remoteContent.getRtilCodePgm());
          }
        }
        break;
      case 154:
        if (!AgoraManager.getInstance().isCurrentChannel(remoteContent.getMeetingChannel())) {
          Logger4.error("TVURecorderActivity", "partyline: the channel id is not the same, so " +
              "ignore cancel speaker!");
        } else {
          if (partylineView != null) {
            partylineView.cancelSpeaker();
          }
        }
        break;
      case 155:
        if (!AgoraManager.getInstance().isCurrentChannel(remoteContent.getMeetingChannel())) {
          Logger4.error("TVURecorderActivity", "partyline: the channel id is not the same, so " +
              "ignore set questionSpeaker!");
        } else {
          if (partylineView != null) {
            partylineView.setQuestionSpeaker(remoteContent.getRtilCodePgm());
          }
        }
        break;
      case 156:
        if (!AgoraManager.getInstance().isCurrentChannel(remoteContent.getMeetingChannel())) {
          Logger4.error("TVURecorderActivity", "partyline: the channel id is not the same, so " +
              "ignore cancel questionSpeaker!");
        } else {
          if (partylineView != null) {
            partylineView.cancelQuestionSpeaker();
          }
        }
        break;
      case 157: {
        List<BehaviorBean> list = remoteContent.getBehaviorItemList();
        if (list != null && list.size() > 0) {
          // Entries run in list order. A call entry from a channel other than the current one
          // returns from the whole method, dropping the entries after it. A bad mark skips only
          // its own entry.
          for (BehaviorBean bean : list) {
            if ("noAudio".equals(bean.getKey())) {
              if (partylineView != null) {
                partylineView.muteLocalAudioFromRemote(Boolean.parseBoolean(bean.getValue()));
              }
            } else if ("noCamera".equals(bean.getKey())) {
              if (partylineView != null) {
                partylineView.muteLocalVideoFromRemote(Boolean.parseBoolean(bean.getValue()));
              }
            } else if ("nickName".equals(bean.getKey())) {
              if (partylineView != null) {
                partylineView.updateNickName(bean.getValue(), remoteContent.getRtilCodePgm());
                partylineView.refreshShareScreenNickName(remoteContent.getRtilCodePgm());
              }
            } else if ("organization".equals(bean.getKey())) {
              if (partylineView != null) {
                partylineView.saveCompanyName(bean.getValue());
              }
            } else if ("callAll".equals(bean.getKey()) ||
                "callHost".equals(bean.getKey()) ||
                "callPip".equals(bean.getKey())) {
              if (!AgoraManager.getInstance().isCurrentChannel(bean.getInitiator())) {
                Logger4.error("TVURecorderActivity", "partyline: not current channel, so ignore talkback status!");
                return;
              }
              HttpRequestApi.getInstance().setReceiveTalkbackTypeChangeMsg(true);
              int remoteUid;
              try {
                remoteUid = Integer.parseInt(bean.getMark());
              } catch (NumberFormatException e) {
                Logger4.error("TVURecorderActivity", "partyline: invalid talkback mark " + bean.getMark());
                continue;
              }
              boolean isMute = Boolean.parseBoolean(bean.getValue());

              PartylineTalkbackStatus talkbackStatus = PartylineTalkbackStatus.PARTYLINE_TALKBACK_STATUS_NONE;
              switch (bean.getKey()) {
                case "callAll":
                  talkbackStatus = PartylineTalkbackStatus.PARTYLINE_TALKBACK_STATUS_ALL;
                  break;
                case "callHost":
                  talkbackStatus = PartylineTalkbackStatus.PARTYLINE_TALKBACK_STATUS_COORD;
                  // callHost changes audio for the remote uid and for every talkback uid. This is
                  // skipped when the remote uid is this device's own uid.
                  if (AgoraManager.getInstance().getLocalUid() != remoteUid) {
                    AgoraManager.getInstance().setRemoteAudioMuted(remoteUid, isMute);
                    List<Integer> talkbackList = AgoraManager.getInstance().getTalkBackUids();
                    if (talkbackList != null && !talkbackList.isEmpty()) {
                      for (Integer i : talkbackList) {
                        AgoraManager.getInstance().setRemoteAudioMuted(i, isMute);
                      }
                    }
                  }
                  break;
                case "callPip":
                  talkbackStatus = PartylineTalkbackStatus.PARTYLINE_TALKBACK_STATUS_GROUP;
                  break;
                default:
                  break;
              }
              partylineView.showRemoteTalkbackStatus(remoteUid, talkbackStatus, isMute);
            }
          }
        }
        break;
      }
      case 158:
        // A share screen from another channel returns early. A non-numeric rtil code is logged and
        // ignored.
        if (!AgoraManager.getInstance().isCurrentChannel(remoteContent.getMeetingChannel())) {
          Logger4.error("TVURecorderActivity", "partyline: the channel id is not the same, so " +
              "ignore set share screen!");
          return;
        }
        if (partylineView != null) {
          if (remoteContent.getShareScreen() != null) {
            try {
              partylineView.setShareScreen(Integer.parseInt(remoteContent.getShareScreen().getRtilCode()));
            } catch (NumberFormatException e) {
              Logger4.error("TVURecorderActivity", "partyline: invalid share screen rtilCode!");
            }
          }
        }
        break;
      case 159:
        if (!AgoraManager.getInstance().isCurrentChannel(remoteContent.getMeetingChannel())) {
          Logger4.error("TVURecorderActivity", "partyline: the channel id is not the same, so " +
              "ignore cancel share screen!");
        } else {
          if (partylineView != null) {
            partylineView.cancelShareScreen();
          }
        }
        break;
      case 160:
        if (partylineView != null) {
          partylineView.setHasGLMainWindow(false);
          partylineView.handleTalkMessage(remoteContent.getOutputType(),
              remoteContent.getMeetingChannel(), remoteContent.getSlotNum(), remoteContent.getRtilCodePgm());
        }
        break;
      case 161: {
        String width = null;
        String height = null;
        String bitrate = null;
        String fps = null;
        AGJoinPartyResult.JoinQuality quality = remoteContent.getJoinQuality();
        if (quality != null) {
          width = quality.getWidth();
          height = quality.getHeight();
          bitrate = quality.getBitrate();
          fps = quality.getFps();
        }
        // An explicit encoder configuration needs all four quality fields. Otherwise the encoder
        // falls back to the resolution string. A number that will not parse changes nothing, with
        // no fallback.
        if (!TextUtils.isEmpty(width) && !TextUtils.isEmpty(height) && !TextUtils.isEmpty(bitrate)
            && !TextUtils.isEmpty(fps)) {
          try {
            AgoraManager.getInstance().setEncoderConfiguration(Integer.parseInt(width), Integer.parseInt(height),
                Integer.parseInt(bitrate), Integer.parseInt(fps));
          } catch (NumberFormatException e) {
            Logger4.error("TVURecorderActivity", "partyline: invalid join quality parameters!");
          }
        } else if (!TextUtils.isEmpty(remoteContent.getResolution())) {
          AgoraManager.getInstance().setEncoderResolution(remoteContent.getResolution());
        }
        break;
      }
      case 170: {
        Integer mute = remoteContent.getRtilCodePgm();
        // The uid is always excluded. Its render view and joined entry are removed only when it is
        // already joined and the view is in private chat role mode.
        AgoraManager.getInstance().addExcludedUid(mute);
        if (AgoraManager.getInstance().getJoinedUids().contains(mute)) {
          if (partylineView != null) {
            if (partylineView.isPrivateChatRoleMode()) {
              partylineView.removeRenderView(mute, true);
              AgoraManager.getInstance().getJoinedUids().remove(mute);
            }
          }
        }
        break;
      }
      case 171:
        if (partylineView != null) {
          partylineView.muteLocalVideoFromRemote(true);
        }
        break;
      case 172:
        if (partylineView != null) {
          partylineView.muteLocalVideoFromRemote(false);
        }
        break;
      case 173:
        if (partylineView != null) {
          partylineView.setRoleInfo(remoteContent.getGalleryRole(), remoteContent.getRoleName(), remoteContent.getExternalOutputParty(),
              remoteContent.getRtilCodePgm());
        }
        break;
      case 174:
        if (partylineView != null) {
          partylineView.cancelSetRoleInGalleryMode(remoteContent.getGalleryRole(), remoteContent.getRtilCodePgm());
        }
        break;
      case 177: {
        if (partylineView != null) {
          partylineView.setSwitchingParty(true);
        }
        String targetCode = remoteContent.getTargetCode();
        PartylineRenameManager.getInstance().showRenameEntry(this, targetCode, 0, this);
        break;
      }
      case 178:
        if (partylineView != null) {
          partylineView.setLockName(true);
        }
        break;
      case 179:
        if (partylineView != null) {
          partylineView.setLockName(false);
        }
        break;
      case 180:
        if (partylineView != null) {
          partylineView.onEnableTalkBackFeature(true);
        }
        break;
      case 181:
        if (partylineView != null) {
          partylineView.onEnableTalkBackFeature(false);
        }
        break;
      case 182:
        if (partylineView != null) {
          partylineView.onControlParticipantTalkBack(remoteContent.getRtilCodePgm(), true);
        }
        break;
      case 183:
        if (partylineView != null) {
          partylineView.onControlParticipantTalkBack(remoteContent.getRtilCodePgm(), false);
        }
        break;
      case 184:
        if (partylineView != null) {
          partylineView.setFreeTalkInGalleyMode(true);
        }
        break;
      case 185:
        if (partylineView != null) {
          partylineView.setFreeTalkInGalleyMode(false);
        }
        break;
      case 186:
        if (partylineView != null) {
          partylineView.setLockPublicTextChat(false);
        }
        break;
      case 187:
        if (partylineView != null) {
          partylineView.setLockPublicTextChat(true);
        }
        break;
      case 188:
        if (partylineView != null) {
          partylineView.setLockPrivateTextChat(false);
        }
        break;
      case 189:
        if (partylineView != null) {
          partylineView.setLockPrivateTextChat(true);
        }
        break;
      case 190:
        if (chatManager != null) {
          chatManager.refresh();
        }
        if (flipVideoController != null) {
          flipVideoController.resendFlipVideo();
        }
        break;
      case 191: {
        int buttonType = remoteContent.getButtonType();
        int operationType = remoteContent.getOperationType();
        if (partylineView != null) {
          // Button types 9 and 10 are primary and secondary actions, 12 is matting and 15 is focus
          // lock. For 12 and 15, operation 1 enables and 0 disables and resets.
          if (buttonType == 9) {
            partylineView.toggleMic();
          } else if (buttonType == 10) {
            partylineView.toggleVideo();
          } else if (buttonType == 12) {
            IntercomTalkApi.getInstance().setInterviewing(operationType == 1);
            if (operationType == 0) {
              partylineView.clearIntercomPrivateStatus();
            }
            partylineView.updateIntercomTalkVisibility();
          } else if (buttonType == 13) {
            // The raise-hand request is not repeated if a hand is already raised.
            if (operationType == 1 && !partylineView.isHandRaised()) {
              partylineView.raiseHand();
            }
          } else if (buttonType == 15) {
            FocusManager.getInstance().setPushToTalkEnabled(operationType == 1);
            if (operationType == 0) {
              partylineView.disableAllTalking();
            }
          }
        }
        break;
      }
      case 195: {
        Integer rtilCodePgm = remoteContent.getRtilCodePgm();
        Integer degree = remoteContent.getDegree();
        if (partylineView != null) {
          partylineView.rotateVideoView(rtilCodePgm, degree);
        }
        break;
      }
      case 196:
        if (partylineView != null) {
          Integer muteOrNot = remoteContent.getMute();
          // Only mute values 1 and 0 act; any other value changes nothing.
          if (muteOrNot == 1) {
            setGlobalMuteState(partylineView, true);
            partylineView.setInGlobal(true);
          } else if (muteOrNot == 0) {
            partylineView.setInGlobal(true);
            partylineView.setInGlobalCtlMute(false);
          }
        }
        break;
      case 197:
        if (partylineView != null) {
          // Global full screen is left before the main window is examined.
          if (partylineView.getGlobalFullScreen() == 1) {
            partylineView.toSwitchModeWithMessage(0);
          }
          if (partylineView.isMainWindowShown()) {
            if (partylineView.isIntercomTalkShown()) {
              partylineView.cancelCurrentOutput();
              partylineView.setHasGLMainWindow(false);
            }
            partylineView.setInGlobal(false);
          }
        }
        break;
      case 198:
        if (partylineView != null) {
          Integer operate = remoteContent.getOperateType();
          setGlobalMuteState(partylineView, operate == 1);
        }
        break;
      case 199:
        if (partylineView != null) {
          Integer operate = remoteContent.getOperateType();
          partylineView.toSwitchModeWithMessage(operate);
        }
        break;
      case 200:
        partylineView.dismissDialog();
        break;
      case 201:
        if (partylineView != null) {
          partylineView.setHasGLMainWindow(false);
          partylineView.dispatchTalkStatus(remoteContent.getOutputType(), remoteContent.getMeetingChannel(),
              remoteContent.getOutput());
        }
        break;
      case 203:
        if (partylineView != null) {
          applyOutputCommand(partylineView, remoteContent);
        }
        break;
      case 204:
        // The output command is skipped while intercom talk is shown.
        if (partylineView != null && !partylineView.isIntercomTalkShown()) {
          applyOutputCommand(partylineView, remoteContent);
          partylineView.setRoleInGalleryMode(remoteContent.getOutput());
        }
        break;
      case 205: {
        Integer enable = remoteContent.getEnable();
        String talkType = remoteContent.getTalkType();
        List<Integer> talkbackList = AgoraManager.getInstance().getTalkBackUids();
        Logger4.debug("TVURecorderActivity", "groupTalk: enable = " + enable + ", talkType = " + talkType);
        int talkTypeIndex = -1;
        // Unknown talk types map to -1 and do nothing. Enable 1 turns talk on and unmutes talkback
        // uids; enable 0 mutes them.
        switch (talkType) {
          case "member":
            talkTypeIndex = 0;
            break;
          case "room":
            talkTypeIndex = 1;
            break;
          case "group":
            talkTypeIndex = 2;
            break;
          default:
            break;
        }
        switch (talkTypeIndex) {
          case 0: {
            TVUCCRemoteInfo.MemberSetting memberSetting = remoteContent.getMemberSetting();
            if (memberSetting != null
                && AgoraManager.getInstance().isCurrentChannel(memberSetting.getSubPartyCode())) {
              Integer memberRtilCode = memberSetting.getRtilCode();
              partylineView.setParticipantMute(memberRtilCode, enable.intValue() == 1);
              // For a member setting, talkback audio is changed only when that member is this
              // device.
              if (AgoraManager.getInstance().getLocalUid() == memberSetting.getRtilCode().intValue()
                  && talkbackList != null && !talkbackList.isEmpty()) {
                for (Integer uid : talkbackList) {
                  AgoraManager.getInstance().setRemoteAudioMuted(uid, enable.intValue() == 0);
                }
              }
            }
            break;
          }
          case 1:
            partylineView.setAllParticipantsMute(enable.intValue() == 1);
            if (talkbackList != null && !talkbackList.isEmpty()) {
              for (Integer uid : talkbackList) {
                AgoraManager.getInstance().setRemoteAudioMuted(uid, enable.intValue() == 0);
              }
            }
            break;
          case 2: {
            TVUCCRemoteInfo.GroupSetting groupSetting = remoteContent.getGroupSetting();
            if (groupSetting != null
                && AgoraManager.getInstance().isCurrentChannel(groupSetting.getSubPartyCode())) {
              partylineView.setAllParticipantsMute(enable.intValue() == 1);
              if (talkbackList != null && !talkbackList.isEmpty()) {
                for (Integer uid : talkbackList) {
                  AgoraManager.getInstance().setRemoteAudioMuted(uid, enable.intValue() == 0);
                }
              }
            }
            break;
          }
          default:
            break;
        }
        break;
      }
      case 211:
        partylineView.handleControlBehavior(remoteContent.getBehaviorBean());
        break;
      case 213:
        AgoraManager.getInstance().setFilteredAiUid(-1);
        break;
      case 214:
        partylineView.removeAiAssistantView(remoteContent.getRtilCodePgm());
        break;
      // These types go straight to the remote-control API along with their type number.
      case 215:
      case 216:
      case 217:
      case 218:
      case 219:
      case 220:
      case 221:
      case 222:
      case 223:
      case 224:
      case 225:
      case 229:
      case 233:
      case 235:
      case 237:
      case 259:
        AgoraRemoteControlApi.getInstance().parseCommand(remoteContent, dataType);
        break;
      case 226:
      case 227:
      case 228:
      case 234:
        if (captureController != null) {
          captureController.onRemoteCommand(remoteContent.getValue(), dataType);
        }
        break;
      case 230:
        FocusManager.getInstance().handleCommand(remoteContent, dataType);
        break;
      case 232:
        IntercomTalkApi.getInstance().parseCommand(remoteContent, dataType);
        break;
      case 401:
      case 402:
      case 403:
      case 404:
        TVURtilVoipApi.getInstance().handleCommand(remoteContent, remoteCmd.getMetadata(),
            dataType);
        break;
      case 500:
        PpVerticalHelper.getInstance().handleRemoteInfo(remoteContent, dataType);
        break;
      case 901:
        // 加入VFB
        if (ChatSettingView.uvcCameraEnabled) {
          Logger4.debug("TVURecorderActivity", "RTIL_VFB_MESSAGE" + jsonStr);
          popMessageView.showResMessage(R.string.str_rtil_vfb_message);
          RtilVFBMessageBean901 messageBean = TVURtilVFBApi.getInstance().buildJoinJson(jsonStr);
          MediaHubManager.getInstance().joinVfb(messageBean);
          TVURtilVFBApi.getInstance().sendVFB901Message(jsonStr, messageBean);
        }
        break;
      case 902:
        // 离开VFB
        if (ChatSettingView.uvcCameraEnabled) {
          Logger4.debug("TVURecorderActivity", "RTIL_VFB_LEAVE" + jsonStr);
          TVURtilVFBApi.getInstance().buildLeaveResponseJson(jsonStr);
          MediaHubManager.getInstance().leaveVfb(true);
          TVURtilVFBApi.getInstance().sendVFB902Message(jsonStr);
        }
        break;
      case 903:
        if (ChatSettingView.uvcCameraEnabled) {
          Logger4.debug("TVURecorderActivity", "RTIL_VFB_QUERY" + jsonStr);
          TVURtilVFBApi.getInstance().sendVFB903Message(jsonStr);
        }
        break;
      // Center commands are forwarded together with the command metadata, like the VoIP range 401
      // to 404.
      case 1101:
      case 1102:
      case 1103:
      case 1104:
      case 1105:
      case 1106:
        TVURtilCenterApi.getInstance().handleCommand(remoteContent, remoteCmd.getMetadata(),
            dataType);
        break;
      default:
        break;
    }

  }

    private static String NO_VALUE = "N/A";
    private TextView debugLeftText;
    private TextView debugInfoText;
    private VideoDecoderView rvfSurfaceView;
    private TextView actionTextView;
    private View contentView;
    private TextView liveResolutionText;
    private ImageView djiSwitchIcon;
    private CameraControlPanel adjustController;
    public View controlPanel;
    private FocusRectView cameraFocusView = null;
    private boolean isMenuVisible = false;
    private VfbPopup vfbPopup;

    private SettingsHelper cameraEventHandler = null;
    private RelativeLayout cropRelativeLayout;
    private static final String FLASHLIGHT_TAG = "TVUFlashLight";
    private static final int MSG_CODE_THIRTY_NINE = 39;

    private void sendStatusMessage32() {
        this.handler.sendEmptyMessage(32);
    }

    private void onRecordingStarted() {
        AppSettings.liveStatus = 1;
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
        AppSettings.catchDebugEnabled = configPrefs.getBoolean("CATCH_DEBUG", false);
        AppSettings.simpleDebugEnabled = preferences.getBoolean(getString(R.string.str_key_simple_debug), false);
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
        AppSettings.liveStatus = 0;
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
            sendConfigureChange();
        }
        refreshButtonStates();
        VturboUtil.getInstance().stopDualData();
    }

    private void hideStatusView() {
        // The visibility check keeps an already hidden panel from being animated again. Both the
        // animator and a direct GONE are applied.
        if (controlPanel.getVisibility() == View.VISIBLE) {
            ScreenStateHelper.fadeOutView(controlPanel);
            controlPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Turns the torch setting over (2 on, 1 off), which updateFlashlightState shows.
     */
    public void toggleFlashlight(View view) {
        SharedPreferences prefs = getSharedPreferences("flashlight_control", 0);
        int state = prefs.getInt("upload_info_switch", 1) == 2 ? 1 : 2;
        prefs.edit().putInt("upload_info_switch", state).apply();
        // The camera takes the torch state (2 on, 1 off).
        CameraController2.getInstance().setCameraLevel(state);
        updateFlashlightState();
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
        showMessageDialog(message);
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
        if (isCameraSourceActive() && ChatSettingView.guideShown) {
            View view = getPreviewView();
            if (view != null) {
                // Video width and height must be non-zero. The ratios are float divisions, and a
                // zero divisor gives Infinity or NaN rather than an exception.
                float viewWidth = view.getWidth();
                float viewHeight = view.getHeight();
                float videoWidth = videoRecorder.getWidth();
                float videoHeight = videoRecorder.getHeight();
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
                videoRecorder.setSize((int) (this.cropLeft / widthRatio), (int) (this.cropTop / heightRatio));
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
        float videoWidth = videoRecorder.getWidth();
        float videoHeight = videoRecorder.getHeight();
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
        return activity.cameraFocusView;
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

    static int getBatteryLevelCache(OldRecorderActivity activity) {
        return activity.batteryLevelCache;
    }

    static void callShowRemoteMessage(OldRecorderActivity activity, String message) {
        activity.showRemoteMessage(message);
    }

    static TextView getTopTextView(OldRecorderActivity activity) {
        return activity.debugLeftText;
    }

    static boolean callIsDjiShotAvailable(OldRecorderActivity activity) {
        return activity.isDjiShotAvailable();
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

    static void callResetCrop(OldRecorderActivity activity) {
        activity.resetCrop();
    }

    static TextView getBottomTextView(OldRecorderActivity activity) {
        return activity.statusText2;
    }

    static void callResizeViewWhenResizeSurface(OldRecorderActivity activity) {
        activity.resizeViewWhenResizeSurface();
    }

    /**
     * Static, so every instance shares it. initViews2 sets it from CodecVideoRecorder.canRecord()
     * before the record button is styled.
     */
    public static boolean fullRecordEnabled;
    private boolean audioRouteSettingEnabled = false;
    private IfbAudioPlayer ifbAudioHelper = null;

    private int focusProgress = 0;


    private View cameraControlPanel;

    public View liveInfoView;

    private PictureDataHelper linkDialog;
    private float pinchScale;


    long joinTimestamp = 0L;


    private View bottomPanel;
    private ImageView hideImageBottom;
    private View anchorView;
    private TextView fpsText;
    private TextView bottomInfoText;
    private TextView zoomText;
    private TextView infoText;

    private ImageView overlayImage;
    private ImageView aesIndicatorView;


    private ImageView remoteCameraViewingImage;
    private ImageView externalCameraImage;

    private AudioProgressBar audioProgress;

    private PartyLineDialog partylineDialog;


    private ImageView cameraSettingsImage;
    private ImageView handHeldDeviceImage;
    private ScanDeviceDialog scanDeviceDialog;
    private CaptureController captureController;

    private RelativePopupWindow popupWindow2;

    private RectangleView rectangleView;

    private PartyLineLinkHelper partyLineLinkHelper;

    /**
     * The counter is stored on the activity, not in the task. It posts 47 once when the counter
     * reads 3 and 8 once when it reads 6. After that the counter keeps rising, so nothing more is
     * posted until something else resets it.
     */
    public class ElapsedTimerTask2 extends TimerTask {
        @Override
        public void run() {
            if (getFocusFlashCount(OldRecorderActivity.this) == 3) {
                handler.sendEmptyMessage(47);
            }

            if (getFocusFlashCount(OldRecorderActivity.this) == 6) {
                handler.sendEmptyMessage(8);
            }

            // This read and write are separate calls made from the Timer thread, so the increment
            // is not atomic.
            setFocusFlashCount(OldRecorderActivity.this, getFocusFlashCount(OldRecorderActivity.this) + 1);
        }
    }

    /**
     * Finds and wires the views. cameraController and cameraEventHandler must already be assigned
     * before this runs, because both start as null and are dereferenced below.
     */
    private void initViews2() {
        ScreenStateHelper.refresh();

        // Holds a pixel size taken from a dimension resource.
        focusProgress = getResources().getDimensionPixelSize(R.dimen.MENU_MARGIN_BOTTOM_HEIGHT);

        fullRecordEnabled = CodecVideoRecorder.canRecord();

        bitrateTextView = findViewById(R.id.r_info);
        hintText = findViewById(R.id.live_time);

        statusText2 = findViewById(R.id.live_status);

        statusText2.setText(getText(R.string.live_status_standby));
        statusText2.setTextColor(getResources().getColor(R.color.light_grey_2));
        statusText2.setBackgroundResource(R.drawable.live_info_bg_standby);
        batteryText = findViewById(R.id.recording_status);
        // Shows the recording prompt with a zero elapsed time.
        batteryText.setText(String.format(getString(R.string.recording_prompt), formatTime(0)));

        batteryTextView = findViewById(R.id.voip_status);

        statusText = findViewById(R.id.live_bitrate);
        bitrateText = findViewById(R.id.live_wifi_bitrate);
        bottomInfoText = findViewById(R.id.live_4g_bitrate);

        liveResolutionText = findViewById(R.id.live_resolution);
        zoomText = findViewById(R.id.tv_zoom_ratio);
        infoText = findViewById(R.id.tv_phone_battery);
        leftImage = findViewById(R.id.image_phone_battery);

        bottomInfoText2 = findViewById(R.id.tv_image_cpu_temperature);
        cameraImageView = findViewById(R.id.image_cpu_temperature);

        actionTextView = findViewById(R.id.buttonStartRText);
        accountText = findViewById(R.id.buttonAccountText);
        fpsText = findViewById(R.id.buttonSettingText);

        streamCountText = findViewById(R.id.tvStreamCount);


        debugLeftText = findViewById(R.id.tv_show_debug_left);
        // Lets the debug text scroll inside its fixed-size view.
        debugLeftText.setMovementMethod(ScrollingMovementMethod.getInstance());
        debugInfoText = findViewById(R.id.tv_show_debug_right);
        debugInfoText.setMovementMethod(ScrollingMovementMethod.getInstance());

        aesIndicatorView = findViewById(R.id.image_encrypt_lock);

        liveButton = findViewById(R.id.buttonStartR);
        liveButton.setOnClickListener(this);
        partylineButton = findViewById(R.id.buttonPartyline);
        partylineButton.setOnClickListener(this);
        recordButton2 = findViewById(R.id.buttonStream);
        recordButton2.setOnClickListener(this);
        recordButton = findViewById(R.id.buttonRecord);
        recordButton.setOnClickListener(this);
        // Only the background turns grey. The click listener is still attached, so taps still
        // reach onClick.
        if (!fullRecordEnabled) {
            recordButton.setBackgroundResource(R.drawable.button_full_record_grey);
        }
        pauseButton = findViewById(R.id.buttonUpload);
        pauseButton.setOnClickListener(this);
        focusButton2 = findViewById(R.id.buttonScanBarcode);
        focusButton2.setOnClickListener(this);
        zoomButton = findViewById(R.id.buttonAccount);
        zoomButton.setOnClickListener(this);
        focusButton = findViewById(R.id.buttonSetting);
        focusButton.setOnClickListener(this);
        anchorView = findViewById(R.id.setting_anchor);

        controlPanel = findViewById(R.id.top_live_info_layout);
        controlsView = findViewById(R.id.top_status_view);
        topViewHolder = new TopViewViewHolder(controlsView);

        liveInfoView = findViewById(R.id.live_info);

        bottomPanel = findViewById(R.id.menu_l);
        bottomMenu = new BottomMenuViewHolder(bottomPanel);


        bottomBar2 = findViewById(R.id.right_menu_list);
        mRightMenuHolder = new RightMenuViewHolder(bottomBar2);
        switchToPLImgview = mRightMenuHolder.getSwitchToPLImgview();

        cameraMenuList = findViewById(R.id.camera_menu_list);

        flashImage = findViewById(R.id.panOff_imgview);
        flashImage.setOnClickListener(cropModeClickListener);

        overlayImage = cameraMenuList.getVfb_imgview();
        // This is the only view lookup here guarded against null.
        if (overlayImage != null) {
            overlayImage.setOnClickListener(this);
        }

        rvfSoundView = findViewById(R.id.rvf_sound_view);
        flashImageView = findViewById(R.id.iv_hideSurface);
        hideImageBottom = findViewById(R.id.iv_showSurface);
        flashImageView.setOnClickListener(this);
        hideImageBottom.setOnClickListener(this);
        rvfContainer = new RvfPreviewView(this);
        rvfContainer.setVfbContainerChangeListener(this);
        vfbPopup = new VfbPopup(this);
        vfbPopup.setListener(new VfbPopup.VfbListener() {
            @Override
            public void onStart(String srcSourceName, String streamName) {
                // A "MediaHub" stream starts MediaHub RVF whatever the flag says. With
                // rvfActive set, any other stream stops RVF instead of starting it.
                if (AppSettings.rvfActive) {
                    if ("MediaHub".equals(streamName)) {
                        getLiveController(OldRecorderActivity.this).showLoading(getString(R.string.msg_waiting));
                        MediaHubManager.getInstance().requestVfb();
                        getVfbTransferManager(OldRecorderActivity.this).hide();
                    } else {
                        getVfbTransferManager(OldRecorderActivity.this).hide();
                        RvfManager.getInstance().stopRvf();
                    }
                } else {
                    if ("MediaHub".equals(streamName)) {
                        getLiveController(OldRecorderActivity.this).showLoading(getString(R.string.msg_waiting));
                        MediaHubManager.getInstance().requestVfb();
                        getVfbTransferManager(OldRecorderActivity.this).hide();
                    } else {
                        // The checks run in order: online receivers, then a stream name, then
                        // receiver version support. Each failure shows a message and returns
                        // without hiding the popup, so the user can pick again.
                        if (TextUtils.isEmpty(ChatEngine.getRList())) {
                            popMessageView.showResMessage(R.string.tvu_rvf_no_online_receive);
                            return;
                        }
                        if (TextUtils.isEmpty(streamName)) {
                            popMessageView.showResMessage(R.string.tvu_rvf_not_select_receive);
                            return;
                        }
                        // RVF starts only after the receiver reports that its version is
                        // supported.
                        boolean success = TVUEngine.getInstance().isReceiveVersionSupport(streamName);
                        if (success) {
                            getVfbTransferManager(OldRecorderActivity.this).hide();
                            getLiveController(OldRecorderActivity.this).showLoading(getString(R.string.msg_waiting));
                            RvfManager.getInstance().startRvf(srcSourceName, streamName);
                        } else {
                            popMessageView.showResMessage(R.string.tvu_rvf_receive_version_not_support);
                        }
                    }
                }
            }

            @Override
            public void onDismissed() {

            }
        });


        externalCameraImage = findViewById(R.id.externalCamera_imgview);
        externalCameraImage.setOnClickListener(this);

        cameraMenuList.setExternalCamera_imgview(externalCameraImage);

        cameraIconButton = findViewById(R.id.imgVideoEditor);
        cameraIconButton.setOnClickListener(this);
        handHeldDeviceImage = findViewById(R.id.img_hand_held_device);
        handHeldDeviceImage.setOnClickListener(this);
        cameraSettingsImage = findViewById(R.id.img_camera_settings);
        cameraSettingsImage.setOnClickListener(this);
        endVoipImage = findViewById(R.id.end_voip_imgview);
        endVoipImage.setOnClickListener(this);
        cameraIcon = findViewById(R.id.exposurePanel);
        cameraIcon.setOnClickListener(this);

        initDjiLayouts();

        remoteCameraViewingImage = findViewById(R.id.iv_remote_camera_viewing);
        remoteCameraViewingImage.setOnClickListener(this);

        cameraSettings2 = new ChatSettingView(this, null, this);
        gestureDetector = new GestureDetector(OldRecorderActivity.this, this);
        cameraSettings2.setOnSettingButtonListener(buttonClickListener);
        // Being focusable and touchable outside means a touch outside the popup dismisses it.
        popupWindow2 = new RelativePopupWindow(cameraSettings2, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow2.setOutsideTouchable(true);
        popupWindow2.setFocusable(true);


        // A loading dialog that is already showing is re-shown with its current message
        if (loadingDialog != null && loadingDialog.isShowing()) {
            String message = loadingDialog.getMessage();
            loadingDialog.dismissLoading();
            loadingDialog.showLoading(message);
        } else {
            // A dialog that exists but is not showing is replaced by a new one, not reused.
            loadingDialog = new LoadingHelper(this);
        }

        rootLayout.addView(popMessageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        previewRect = findViewById(R.id.preview_rect);
        // The tally indicator is restored from the preview rect's current status.
        int tally = previewRect.getTallyStatus();
        updateTallyStatus(tally);

        djiSwitchIcon = findViewById(R.id.object_track_mode_off);
        bottomStatusImage = findViewById(R.id.object_track_mode_on);
        // Runs only when both tracking icons exist. The "off" icon is made visible only when
        // switching is not allowed, and it is never hidden here.
        if (bottomStatusImage != null && djiSwitchIcon != null) {
            if (!isSwitchToDjiShotAllowed()) {
                djiSwitchIcon.setVisibility(View.VISIBLE);
            }
            djiSwitchIcon.setOnClickListener(this);
            bottomStatusImage.setOnClickListener(this);
        }


        mLeftView = findViewById(R.id.vision_overlay);

        cameraController.attachView(mLeftView);
        cameraEventHandler.attachView(mLeftView);


        // temperatureMonitor may be absent, and then the temperature views are left unbound.
        if (temperatureMonitor != null) {
            temperatureMonitor.setIconView(cameraImageView);
            temperatureMonitor.setTemperatureView(bottomInfoText2);
        }

        leftAudioProgressBar = findViewById(R.id.audio_bar_left);
        audioProgress = findViewById(R.id.audio_bar_right);


        partylineView = new PartylineView(this);
        partylineView.setOnClickLeaveChannelListener(new PartylineView.PartylineCallback() {
            @Override
            public void onAudioMuteToggled() {
                // The request helper is created lazily on first use and then reused.
                if (partyLineRequest == null) {
                    partyLineRequest = new PartyLineRequest(OldRecorderActivity.this);
                }
                // Ends the party on the server side using the current partyCode.
                partyLineRequest.sendEndPartyRequest(partyCode, new PartyLineRequest.EndPartyCallback() {
                    @Override
                    public void onSuccess() {
                        String party = AppSettings.getSavedPartyInfo(OldRecorderActivity.this);
                        // Saved party info is cleared only when it mentions the current partyId.
                        if (!TextUtils.isEmpty(party) && party.contains(partyId)) {
                            AppSettings.clearSavedPartyInfo(OldRecorderActivity.this);
                        }
                        partyCode = "";
                        partyId = "";
                    }

                    @Override
                    public void onError(String message) {
                        // Even on error the local party code and id are cleared, so a failed end
                        // request still forgets the party locally.
                        partyCode = "";
                        partyId = "";
                        popMessageView.showMessage(getString(R.string.str_delete_party_line_error) + " " + message);
                    }
                });
            }

            @Override
            public void onResult(String channelId, boolean keepLive) {
                if (partyLineRequest != null) {
                    partyLineRequest.sendEndPartyLine(channelId);
                }
                // The live stream is stopped only when keepLive is false and a stream is running
                // (status 1).
                if (!keepLive && AppSettings.streamStatus == 1) {
                    toggleRecording();
                }
            }

            @Override
            public void onClose() {
                handlePartylineClose();
            }

            @Override
            public void onCloseRequested() {
                if (partylineView != null) {
                    partylineView.setupMuteInfoListener();
                }
            }

            @Override
            public void onCloseMenu() {
                toggleScreenRecord();
            }

            @Override
            public void onPbpChanged() {
                showPartyLineDialog(partyId);
            }

            @Override
            @RequiresApi(api = 24)
            public void onPageSelected(int position) {
                // Uses the texture preview when GL preview is not forced and texture preview is
                // possible; otherwise it shows the GL surface.
                if (!GlobalConstant.forceGlPreview && canUseTexturePreview(0)) {
                    onRefreshViews();
                    autoFitTextureView.setVisibility(View.VISIBLE);
                } else {
                    tvuGLSurfaceView.setVisibility(View.VISIBLE);
                }
                restoreLayout();
                rootLayout.removeView(partylineView);
                // The camera buttons are re-enabled only when nothing is active: no stream,
                // recording, voice call, VoIP channel or receiver RVF. Otherwise they stay
                // disabled as onRefresh left them.
                if (AppSettings.streamStatus != 1 &&
                        AppSettings.recordStatus != 1 &&
                        !VoiceCallManager.callConnected &&
                        !VoipChannelManager.getInstance().isJoined() &&
                        !AppSettings.rvfActive) {
                    getPauseButton(OldRecorderActivity.this).setEnabled(true);
                    getZoomButton(OldRecorderActivity.this).setEnabled(true);
                    getFocusButton(OldRecorderActivity.this).setEnabled(true);
                    getFocusButton2(OldRecorderActivity.this).setEnabled(true);
                    getCameraIconButton(OldRecorderActivity.this).setEnabled(true);
                }
                // Unlike the buttons above, this menu item is re-enabled unconditionally.
                getCameraMenuList(OldRecorderActivity.this).setViewEnabled(getPreviewImage2(OldRecorderActivity.this), true);
                getRecordingPresenter(OldRecorderActivity.this).refreshLiveSettings();

                if (!AgoraManager.getInstance().isRecordingEnabled()) {
                    // Putting null for a key removes it from SharedPreferences, and apply() writes
                    // asynchronously. The party data is dropped only when Agora recording is off.
                    preferences.edit()
                            .putString("AGORA_PARTY_URL", null)
                            .putString("AGORA_PARTY_CODE", null)
                            .putString("AGORA_PARTY_NAME", null)
                            .putString("AGORA_PARTY_ENV", null)
                            .putString("AGORA_SLOT_NUM", null)
                            .apply();
                    setPartylineState(false);
                }

                refreshPartylineButton();

                if (PartyLineRequest.debugEnabled) {
                    // Position 16 triggers the status update only in debug mode.
                    if (position == 16) {
                        setZoomLevel(-1);
                    }
                }
            }

            @Override
            public void onRefresh() {
                // The local preview is paused unless Agora is in local-audio-only mode.
                if (!AgoraManager.getInstance().isLocalAudioOnly()) {
                    pauseLocalPreview();
                }
                AgoraManager.getInstance().setCommentatorMode(false);
                partylineView.setVisibility(View.INVISIBLE);
                getPreviewView().setVisibility(View.VISIBLE);

                // These disable calls mirror the enable calls in onPageSelected, which restores
                // them once nothing is active.
                getPauseButton(OldRecorderActivity.this).setEnabled(false);
                getZoomButton(OldRecorderActivity.this).setEnabled(false);
                getFocusButton(OldRecorderActivity.this).setEnabled(false);
                getFocusButton2(OldRecorderActivity.this).setEnabled(false);
                getCameraIconButton(OldRecorderActivity.this).setEnabled(false);
                getCameraMenuList(OldRecorderActivity.this).setViewEnabled(getPreviewImage2(OldRecorderActivity.this), false);
            }
        });
        cameraControlPanel = findViewById(R.id.right_camera_control_panel);
        // The panel receives encoderHandler as it is at this moment. Assigning the field later
        // does not update the panel.
        adjustController = new CameraControlPanel(this, cameraControlPanel, encoderHandler, 27);

        adjustController.setListener(this);

        adjustController.setCallback(new PanelVisibilityCallback() {
            @Override
            public void onPanelOpened() {
                onReleaseResources();
                OldRecorderActivity.getResolutionText(OldRecorderActivity.this).setVisibility(View.INVISIBLE);
                OldRecorderActivity.getLeftImage(OldRecorderActivity.this).setVisibility(View.INVISIBLE);
                OldRecorderActivity.getBottomInfoText2(OldRecorderActivity.this).setVisibility(View.INVISIBLE);
                OldRecorderActivity.getCameraImageView(OldRecorderActivity.this).setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPanelClosed() {
                relayShowPartyControls(OldRecorderActivity.this);
                OldRecorderActivity.getResolutionText(OldRecorderActivity.this).setVisibility(View.VISIBLE);
                OldRecorderActivity.getLeftImage(OldRecorderActivity.this).setVisibility(View.VISIBLE);
                OldRecorderActivity.getBottomInfoText2(OldRecorderActivity.this).setVisibility(View.VISIBLE);
                OldRecorderActivity.getCameraImageView(OldRecorderActivity.this).setVisibility(View.VISIBLE);
            }
        });

        // Created once. Later calls keep the existing dialog.
        if (partyLineJoinDialog == null) {
            partyLineJoinDialog = new PartyLineJoinDialog(this);
        }

        // The join listener is attached only when the dialog is created, so repeated calls never
        // add a second listener.
        if (partyLineLinkHelper == null) {
            partyLineLinkHelper = new PartyLineLinkHelper(this);
            partyLineLinkHelper.setOnLinkListener(new PartyLineLinkHelper.OnLinkListener() {
                @Override
                public void onLink(String joinUrl, String partyCode, String partyName) {
                    OldRecorderActivity activity = OldRecorderActivity.this;
                    joinPartyLine(activity, joinUrl, activity.preferences, activity, partyCode, partyName);
                    // The source dialog is dismissed after joining, but only if it exists.
                    if (OldRecorderActivity.getSourceController(OldRecorderActivity.this) != null) {
                        getSourceController(OldRecorderActivity.this).dismiss();
                    }
                }
            });
        }

        scanDialog = new ScanWithSelectRDialog(this, R.style.BottomSheetDialogStyle);

        partylineDialog = new PartyLineDialog(this);

        cameraFocusView = new FocusRectView(this);
    }

    public static final int REQUEST_CODE_PICK_COVER = 16;
    private View contentView2;
    private boolean hasPendingSwitch = false;

    private void showCameraMenu() {
        // The fade runs only when the panel is not already visible, so an open menu is not
        // re-animated.
        if (controlPanel.getVisibility() != View.VISIBLE) {
            ScreenStateHelper.fadeInView(controlPanel);
            controlPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Encryption counts as on only when the setting is non-empty and does not start with "0". The
     * log line records only whether a value is set, never the value itself.
     */
    private boolean isEncryptionEnabled() {
        String encryptionValue = AppSettings.getString("encryption.conf");
        Logger4.debug("TVURecorderActivity", "encryption key configured: " + !TextUtils.isEmpty(encryptionValue));
        return !TextUtils.isEmpty(encryptionValue) && !encryptionValue.startsWith("0");
    }

    private void replacePushStreamFragment() {
        // popMessageView is removed and added back after the fragment so that it is the last child
        // and draws above the stream view. commitNow keeps the fragment added synchronously before
        // the re-add.
        rootLayout.removeView(popMessageView);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.preview_field, new MediaStreamFragment(), "push stream")
                .commitNow();
        rootLayout.addView(popMessageView);
    }

    private void showPartyControls() {
        // Controls are only shown when the local side is not in audio-only mode. bottomBar2 stays
        // hidden while the adjust panel is open.
        if (!AgoraManager.getInstance().isLocalAudioOnly()) {
            cameraMenuList.showMenu();
            if (bottomPanel.getVisibility() != View.VISIBLE) {
                ScreenStateHelper.fadeInBar(bottomPanel);
                bottomPanel.setVisibility(View.VISIBLE);
                bottomPanel.requestLayout();
            }
            if (bottomBar2.getVisibility() != View.VISIBLE && !adjustController.isPanelVisible()) {
                ScreenStateHelper.fadeInPanel(bottomBar2);
                bottomBar2.setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean isDjiShotAvailable() {
        return DjiStatusManager.getInstance().isConnected() && DjiStatusManager.getInstance().isShotReady();
    }

    private void showOverlayImage() {
        if (overlayImage != null) {
            overlayImage.setVisibility(View.VISIBLE);
        }
    }

    private boolean isSwitchToDjiShotAllowed() {
        // When no DJI device is connected the switch is always allowed. A locked OSMO MOBILE 2
        // refuses it.
        if (DjiStatusManager.getInstance().isConnected()) {
            if (DjiStatusManager.getInstance().getModelName().equals("OSMO MOBILE 2") && DjiStatusManager.getInstance().isMobileLocked()) {
                return false;
            }
            // A visible switch or status icon means a previous switch has not settled, so the
            // request is refused with a tip.
            if (djiSwitchIcon.getVisibility() == View.VISIBLE || bottomStatusImage.getVisibility() == View.VISIBLE) {
                Logger4.error("TVURecorderActivity", "isSwitchToDjiShot: bug occur----");
                popMessageView.showResMessage(R.string.osmo_switch_frequently_error_tip);
                return false;
            }
        }
        return true;
    }


    private void showSafetyPrompt() {
        // Views and the hide runnable are looked up lazily. If any of them is null, all are
        // re-resolved before use.
        if (safetyZoneView == null || guideLine == null || cropRelativeLayout == null || pendingRunnable == null) {
            updateSafetyZoneLayout();
            cropRelativeLayout = (RelativeLayout) findViewById(R.id.safety_prompt);
            pendingRunnable = () -> hideAlertView();
        }
        safetyZoneView.setVisibility(View.VISIBLE);
        guideLine.setVisibility(View.VISIBLE);
        cropRelativeLayout.setVisibility(View.VISIBLE);
        // The prompt hides itself 3000 ms after being shown.
        cropRelativeLayout.postDelayed(pendingRunnable, 3000);
    }

    private boolean isRemoteControllerConnected() {
        // True only for a CodecVideoRecorder that uses a semi-planar format; any other recorder
        // gives false.
        return (videoRecorder instanceof CodecVideoRecorder)
                && ((CodecVideoRecorder) videoRecorder).usesSemiPlanarFormat();
    }

    private void clickDefaultButton() {
        // A disabled record button is never clicked on the user's behalf.
        if (recordButton != null && recordButton.isEnabled()) {
            recordButton.performClick();
        }
    }

    private void showPartyLineDialog(String avatar) {
        // Party-line chat is not offered in Rtil mode.
        if (TVURtilCenterApi.getInstance().isRtilMode()) {
            return;
        }
        chatManager.setTitleName(avatar);
        chatManager.setListener(new ChatManager.Listener() {
            @Override
            public void onOpenUrl(String partyLineName) {
                BrowserHelper.open(OldRecorderActivity.this, partyLineName, "PartyLine");
            }

            @Override
            public void onJoinStateChanged(boolean state) {
                // The flip video is resent only while a channel is joined.
                if (AgoraManager.getInstance().isJoinedChannel()) {
                    if (flipVideoController != null) {
                        flipVideoController.resendFlipVideo();
                    }
                }
            }

            @Override
            public void onCopyPeerList(String channel) {
                // An empty channel name is neither copied nor announced.
                if (!TextUtils.isEmpty(channel)) {
                    AppSettings.copyToClipboard(channel, OldRecorderActivity.this);
                    Toast.makeText(OldRecorderActivity.this, getString(R.string.str_copy_tips), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onMuteChanged(boolean state) {
                partylineView.showPgmPreview(state);
            }

            @Override
            public void onAudioOnlyLimit(String limit) {
                popMessageView.showResMessage(R.string.str_party_limit_audio_only_mode);
            }

            @Override
            public void onSpeakerChanged(boolean audioOnly) {
                partylineView.setSpeakerState(audioOnly);
            }
        });
        chatManager.show();
    }

    private void showMessageDialog(String message) {
        AppSettings.createMessageDialog(recorderActivity, message).show();
    }

    private void toggleVfbTransfer() {
        // MODE_VALUE defaults to 1 when unset; only an explicit 0 blocks the transfer popup.
        if (configPrefs.getInt("MODE_VALUE", 1) == 0) {
            popMessageView.showResMessage(R.string.str_vfb_transfer_mode_err);
            return;
        }

        if (vfbPopup.isPopupShowing()) {
            vfbPopup.hide();
        } else {
            vfbPopup.show(rootLayout);
        }
    }

    private void joinPartyLine(String channelName) {
        setPartylineState(true);
        AGDialogManager.getInstance().showToast(recorderActivity, channelName);
    }

    private void showLogoutDialog(String accountName) {
        new AlertDialog.Builder(recorderActivity).setTitle(R.string.title_logout_info).setMessage("Account: " + accountName).setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The sign-in label is reset before the cached login is cleared.
                getDurationText(OldRecorderActivity.this).setText(R.string.sign_in);

                LoginCache.logout();
            }
        }).setNegativeButton(R.string.alert_no, null).show();
    }


    private void stopPartyAudio() {
        if (flipVideoController != null) {
            flipVideoController.resendFlipVideo();
        }
    }

    private void shrinkGlSurfacePreview() {
        Logger4.debug("TVURecorderActivity", "shrinkGlSurfacePreview: ");
        flashImageView.setVisibility(View.VISIBLE);
        View previewView = getPreviewView();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) previewView.getLayoutParams();
        // 320 x 180 keeps a 16:9 thumbnail.
        params.width = previewWidth;
        params.height = previewHeight;
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
        int sideInset = ScreenStateHelper.sideInset;
        // With no side inset, the preview sits just right of the camera menu. Otherwise it uses
        // half the inset plus default padding: an inset of 80 px gives 40 px plus the padding.
        params.leftMargin = sideInset == 0 ? cameraMenuList.getWidth() : (sideInset >> 1) + (int) getResources().getDimension(R.dimen.default_padding);
        previewView.setLayoutParams(params);
        if (previewView == tvuGLSurfaceView) {
            // The shrunk GL surface is put on top in Z order so it stays visible over the
            // full-size view behind it.
            tvuGLSurfaceView.setInterceptor(true);
            tvuGLSurfaceView.setZOrderOnTop(true);
            tvuGLSurfaceView.setZOrderMediaOverlay(true);
        } else if (previewView == autoFitTextureView) {
            autoFitTextureView.setInterceptor(true);
        }
        previewView.setOnClickListener(reorderClickListener);
    }

    private void relayUpdateText(String text) {
        appendLogLine(text);
    }

    private void shrinkRvfPreview() {
        Logger4.debug("TVURecorderActivity", "shrinkRvfPreview: ");
        flashImageView.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams rvfContainerParams = (FrameLayout.LayoutParams) rvfContainer.getLayoutParams();
        rvfContainerParams.width = previewWidth;
        rvfContainerParams.height = previewHeight;
        rvfContainerParams.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
        int sideInset = ScreenStateHelper.sideInset;
        rvfContainerParams.leftMargin = sideInset == 0 ? cameraMenuList.getWidth() : (sideInset >> 1) + (int) getResources().getDimension(R.dimen.default_padding);
        rvfContainer.setLayoutParams(rvfContainerParams);

        // The inner surface is resized along with its container so both stay at the thumbnail
        // size.
        FrameLayout.LayoutParams rvfSurfaceParams = (FrameLayout.LayoutParams) rvfSurfaceView.getLayoutParams();
        rvfSurfaceParams.width = previewWidth;
        rvfSurfaceParams.height = previewHeight;
        rvfSurfaceView.setLayoutParams(rvfSurfaceParams);
        rvfContainer.setRvfSurfaceViewClickListener(true);
    }

    private void disablePartyMic() {
        if (adjustController != null) {
            // The mic adjustment is applied only while the camera-settings image is enabled.
            if (cameraSettingsImage.isEnabled()) {
                adjustController.applyAdjustment(false);
            }
        }
    }

    private void launchIntentAction(String action) {
        Intent intent = new Intent(action);
        // Setting the package keeps the implicit intent within this app.
        intent.setPackage(getPackageName());
        startActivity(intent);
    }

    private void enablePartyMic() {
        if (adjustController != null) {
            if (cameraSettingsImage.isEnabled()) {
                adjustController.applyAdjustment(true);
            }
        }
    }


    // Leaves the party line if joining has not finished within 8 seconds
    private void startJoinTimeout() {
        if (joinTimeoutTimer == null) {
            joinTimeoutTimer = new CountDownTimer(8000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // On timeout the order is: reset party-line state, dismiss loading, log, tell
                    // the user, tag the session, then leave the channel.
                    setPartylineState(true);
                    loadingDialog.dismiss();
                    EventLogger.getInstance().logFailure("partyline_start", "join_timeout");
                    popMessageView.showMessage(getString(R.string.agora_join_party_timeout));
                    AgoraManager.getInstance().setSessionTag("internal:timeout");
                    AgoraManager.getInstance().postHideMoveTip();
                    AgoraManager.getInstance().leaveChannel();
                    cancelCountDownTimer();
                }
            };
            joinTimeoutTimer.start();
        }
    }

    /**
     * A messageRes of -1 means no message. Every code other than 0 and 4 logs a timed failure,
     * dismisses the loading dialog, resets elapsedSeconds to 1 and posts message 5.
     */
    private void handleLiveResult(int messageRes, long code, boolean asStop) {
        if (messageRes != -1) {
            popMessageView.showResMessage(messageRes);
        }
        if (code != 0 && code != 4) {
            EventLogger.getInstance().logTimedFailure(asStop ? "live_stop" : "live_start", code);
            loadingDialog.dismiss();
            elapsedSeconds = 1;
            // Any pending message 5 is removed before a new one is sent, so at most one sits in
            // the queue.
            handler.removeMessages(5);
            Message message = Message.obtain();
            message.what = 5;
            handler.sendMessage(message);
        }
    }

    private void startLooperThread() {
        // At most one looper thread runs; a new one is only started when none exists or the last
        // one has died.
        if (looperThread != null && looperThread.isAlive()) {
            return;
        }
        looperThread = new LooperThread();
        looperThread.start();
    }

    // Maps the result code of a live start/stop command to a message resource
    private void handleLiveStateChange(boolean asStop, long code, String peerId) {
        Logger4.debug("TVURecorderActivity", "startOrStopLiveWithRName state: " + code + ", " + peerId);
        int messageRes = -1;
        if (code == 0) {
            Logger4.debug("TVURecorderActivity", "startOrStopLiveWithRName success. ");
            if (asStop) {
                AppRateHelper.getInstance().requestReview(this);
            }
        } else if (code == 4) {
            // A successful stop, whether code 0 or 4, is the only case that asks for an app
            // review.
            RSelectionHelper.startOrStopR(AppSettings.STOP_R);
            if (asStop) {
                AppRateHelper.getInstance().requestReview(this);
            }
        } else if (code == 1) {
            messageRes = R.string.str_already_live_with_T;
        } else if (code == 2) {
            messageRes = R.string.str_r_no_live_right;
        } else if (code == 3) {
            messageRes = R.string.str_r_wrong_peerid;
        } else if (code == 5) {
            messageRes = R.string.str_not_pair_with_r;
        } else if (code == 6) {
            messageRes = R.string.str_can_not_connect_r;
        } else if (code == 7 || code == 2147549184L) {
            messageRes = R.string.str_unknown_command_type;
        } else if (code == 2147549185L) {
            messageRes = R.string.str_incorrect_source;
        } else if (code == 2147549188L) {
            messageRes = R.string.str_can_not_start_live;
        } else if (code == 2147549190L) {
            messageRes = R.string.str_live_time_out;
        } else if (code == 2147549183L) {
            messageRes = R.string.str_live_fail_unknown;
        } else if (code == 8) {
            messageRes = R.string.str_invalid_request_parameter;
        } else if (code == 9) {
            messageRes = R.string.str_no_live_feature;
        } else if (code == 10) {
            messageRes = R.string.str_live_already_stopped;
        } else if (code == 11) {
            messageRes = R.string.str_hdr_non_support;
        } else if (code == 12) {
            messageRes = R.string.str_device_no_camera;
        } else if (code == 129 || code == 2147549186L || code == 2147549189L) {
            messageRes = R.string.str_already_live_with_T;
        } else if (code == 130) {
            messageRes = R.string.str_device_no_live_right;
        } else if (code == -6) {
            messageRes = R.string.tip_select_online_receiver;
        } else if (code == -3) {
            messageRes = R.string.tip_ntp_not_sync;
        } else if (code == -1) {
            messageRes = R.string.str_live_command_request_error;
        } else if (code == -2) {
            messageRes = R.string.str_live_command_request_timeout;
        } else if (code == -7) {
            messageRes = R.string.str_live_invalid_http_url;
        }

        final int messageId = messageRes;
        // Copied into a final local because the lambda can only capture effectively final values.
        runOnUiThread(() -> handleLiveResult(messageId, code, asStop));
    }
    private static final int MSG_32 = 32;
    int cropTop;
    StringBuilder mTimeBuilder;
    private Object panelController;
    private Object popupController;
    private LocalParseManager localParseManager;
    private IpParseManager ipParseManager;
    private int mSecondsElapsed = 0;
    private GpsLocationThread gpsLocationThread = null;
    private boolean mPreviewFlag = false;
    long elapsedMillis = 0L;
    private int mRetryCount = 0;

    /**
     * Opens the camera path chosen by bits of sourceType, then creates the audio and video
     * recorders and helpers if they do not exist yet. The screenStateHelper lock is held
     * throughout. The finally block releases it even when a camera fails to open and the method
     * returns early.
     */
    private void startMediaRecord(int cameraIndex, boolean rotateMode, int sourceType) {
        screenStateHelper.lock();
        try {
            PreviewStats.lowFpsCount = 0;
            VideoRecorder.CameraConfig params = new VideoRecorder.CameraConfig();
            int baseWidth = videoWidth;
            int baseHeight = videoHeight;
            // Outside the camera source, or before the guide has been shown, the output stays at
            // the base size. Otherwise it is 1080p, or 1440p on SM-G93 models once the explore
            // theme has been shown.
            if (!isCameraSourceActive() || !ChatSettingView.guideShown) {
                postMessage29();
                shakeDetector.stop();
                params.width = videoWidth;
                params.height = videoHeight;
            } else {
                if (ChatSettingView.exploreThemeShown && Build.MODEL.startsWith("SM-G93")) {
                    params.width = 2560;
                    params.height = 1440;
                } else {
                    params.width = 1920;
                    params.height = 1080;
                }
                postMessage28();
            }
            params.frameRate = frameRate;
            params.zoom = zoomValue;

            // Bit flags checked below: 0x20, 0x80, 0x100 and 1. When several are set, only the
            // first matching branch in the order below is used.
            boolean isPipModePBP = (sourceType & 0x20) == 32;
            boolean isPipModeN_TWO = (sourceType & 0x80) == 128;
            boolean isPipModePBP_N_TWO = (sourceType & 0x100) == 256;
            boolean isPipMode = (sourceType & 1) == 1;

            if (isPipMode) {
                Logger4.debug("TVURecorderActivity", "open camera isPipMode");
                // For this mode the preview size comes from DeviceFlags, with height passed before
                // width, not from params.
                if (!CameraController2.getInstance().openDriver(this, encoderHandler, cameraIndex, DeviceFlags.getInstance()
                        .getHeight(), DeviceFlags.getInstance().getWidth(), params.frameRate, MSG_27, tvuGLSurfaceView)) {
                    return;
                }
                startAudio();
            } else if (isPipModeN_TWO) {
                Logger4.debug("TVURecorderActivity", "open camera isPipModeN_TWO");
                // Both cameras (ids 1 and 0) are opened with the DeviceFlags preview size and the
                // params output size. This branch does not call startAudio.
                if (!CameraController2.getInstance().openDualCameras(this, encoderHandler, 1, 0, DeviceFlags.getInstance().getHeight(), DeviceFlags.getInstance().getWidth(), params.width, params.height, params.frameRate, MSG_27, MSG_CODE_FORTY_FOUR, tvuGLSurfaceView)) {
                    return;
                }
            } else if (isPipModePBP_N_TWO) {
                Logger4.debug("TVURecorderActivity", "open camera isPipModePBP_N_TWO");
                // Preview and output both use the params size here.
                if (CameraController2.getInstance().openDualCameras(this, encoderHandler, 1, 0, params.width, params.height, params.width, params.height, params.frameRate, MSG_27, MSG_CODE_FORTY_FOUR, tvuGLSurfaceView)) {
                    startAudio();
                } else {
                    return;
                }
            } else if (isPipModePBP) {
                Logger4.debug("TVURecorderActivity", "open camera isPipModePBP");
                if (!CameraController2.getInstance().openDriver(this, encoderHandler, cameraIndex, params.width, params.height, params.frameRate, MSG_27, tvuGLSurfaceView)) {
                    return;
                }
                startAudio();
            } else if (GlobalConstant.PRODUCER_MODE) {
                VideoConfig videoConfig = new VideoConfig();
                // REQUEST_IFRAME defaults to true, giving an interval of 1800. When it is false
                // the interval is 1.
                videoConfig.iFrameInterval = configPrefs.getBoolean("REQUEST_IFRAME", true) ? 1800 : 1;
                videoConfig.encoderMode = zoomValue;
                videoConfig.width = params.width;
                videoConfig.height = params.height;
                videoConfig.frameRate = params.frameRate;
                videoConfig.cameraId = cameraIndex;
                videoConfig.hdrMode = hdrMode;
                videoConfig.hdrEnabled = HdrCapabilityUtil.isHdrEnabled(videoConfig.hdrMode);
                AbstractMapProducer.start(autoFitTextureView, videoConfig);
            } else if ((AppSettings.glRenderEnabled || EffectManager.getInstance().isAnyEnabled())
                    && !AppSettings.uvcActive) {
                Logger4.debug("TVURecorderActivity", "open camera native");
                // Returns only when the open fails on a device that is not a PDT device. On a PDT
                // device the method continues without the fallback resolution or startAudio.
                if (!CameraController2.getInstance().openDriver(this, encoderHandler, cameraIndex, params.width, params.height, params.frameRate, MSG_27, tvuGLSurfaceView) && !ExternalCameraMonitor.getInstance().isPdtDevice()) {
                    return;
                }
                if (!ExternalCameraMonitor.getInstance().isPdtDevice()) {
                    fallbackToDefaultResolution();
                    startAudio();
                }
            }
            OpenGLFrameReader.getInstance().enable();
            if (!AppSettings.skipPreviewLayout) {
                applyPreviewLayout(params.width, params.height);
            }
            // The recorder survives restarts until stopMediaRecord clears it, so listeners and
            // sinks are attached only once. Stereo mode is read from prefs with a default of
            // false.
            if (audioRecorder == null) {
                Logger4.debug("TVURecorderActivity", "start TVUAudioRecorder");
                if (!AppSettings.monoAudio) {
                    audioRecorder = new AudioRecorder(recorderActivity, preferences.getBoolean(getString(R.string.str_key_stereo_mode_pref), false));
                    Logger4.debug("TVURecorderActivity", "start   stereo: " + preferences.getBoolean(getString(R.string.str_key_stereo_mode_pref), AppSettings.monoAudio));
                } else {
                    audioRecorder = new AudioRecorder(recorderActivity, false);
                    Logger4.debug("TVURecorderActivity", "start   stereo: false");
                }
                audioRecorder.startRecording();
                // 音量改变显示
                audioRecorder.setVolumeListener(new AudioLevelMonitor.VolumeListener() {
                    @Override
                    public void onVolumeLevel(int volume) {
                        leftAudioProgressBar.setProgressAnimated(volume);
                        audioProgress.setProgressAnimated(volume);
                    }
                });
                localParseManager.setAudioListener(audioRecorder);
                ipParseManager.attachSource(audioRecorder);
                com.gardario.android.anywhere.agora.AgoraManager.getInstance().setAudioSink(audioRecorder);
            }
            if (videoRecorder == null) {
                Logger4.debug("TVURecorderActivity", "start mVideoRecorder");
                // In producer mode the recorder is not started and no GL surface is bound. Frames
                // come from the producer started above.
                if (GlobalConstant.PRODUCER_MODE) {
                    videoRecorder = new VideoRecorderBase(params);
                    videoResourceManager.bindPreviewSurface(null, params.width, params.height);
                } else {
                    videoRecorder = VideoRecorderFactory.create(params);
                    videoRecorder.start();
                    videoResourceManager.bindPreviewSurface(tvuGLSurfaceView, params.width, params.height);
                }
                videoResourceManager.applyResolution(videoRecorder, params.width, params.height);
                // isLiveActive is set by stopMediaRecord during a camera switch while screen
                // capture runs. It forces one resize here and is then cleared.
                if (TVUScreenRecorderService.isCapturing() || isLiveActive) {
                    screenRecorder.resize(params.width, params.height);
                    isLiveActive = false;
                }
                // Message 42 is sent only when the native camera is on, the external view is
                // visible and blur is off. Both base dimensions must also differ from 3840 and
                // 2160.
                if (AppSettings.glRenderEnabled && getExternalSourceView().isVisible() && !EffectManager.getInstance().isModuleEnabled("blur")
                        && videoWidth != 3840 && videoHeight != 2160) {
                    encoderHandler.sendEmptyMessage(42);
                }
            }
            // The link dialog gets the base size, not the output size.
            linkDialog.setTargetSize(baseWidth, baseHeight);
            screenRecorder.setCaptureSize(params.width, params.height);
            // Like the location tracker below, this is created once and survives quick switches
            // and PiP stops.
            if (audioConfig == null) {
                audioConfig = new IfbAudioPlayer(recorderActivity);
                audioConfig.start(rotateMode);
            }
            if (gpsLocationThread == null) {
                gpsLocationThread = new GpsLocationThread(this);
                gpsLocationThread.start();
            }
            cameraEventHandler.setWidth(params.width);
            cameraEventHandler.setHeight(params.height);
            postMessage21();
            if (cameraScale == null) {
                cameraScale = new CameraScale(this);
                cameraScale.setOnCameraZoomEventListener(this);
            }
            showCenteredCropRectView();
            sendResolutionToRemote();
            initViews();
        } finally {
            screenStateHelper.unlock();
        }
    }

    static String getCurrentUrl(OldRecorderActivity activity) {
        return activity.currentUrl;
    }

    static long getLastClickTime(OldRecorderActivity activity) {
        return activity.lastClickTime;
    }

    static void callSendConfigureChange(OldRecorderActivity activity) {
        activity.sendConfigureChange();
    }

    private void performCameraClick() {
        // When the overlay is attached to the root layout, the tap only hides it.
        if (rootLayout.indexOfChild(partylineView) != -1) {
            partylineView.onSwitchCamera();
            return;
        }
        if (cameraMenuList != null) {
            if (cameraMenuList.getCamera_imgview() != null) {
                cameraMenuList.getCamera_imgview().performClick();
            }
        }
    }

    /**
     * Cleared so a new timer can be created later.
     */
    private void cancelCountDownTimer() {
        if (null != this.joinTimeoutTimer) {
            joinTimeoutTimer.cancel();
            joinTimeoutTimer = null;
        }
    }

    static String getCurrentFileName(OldRecorderActivity activity) {
        return activity.currentFileName;
    }

    static Object getPopupController(OldRecorderActivity activity) {
        return activity.popupController;
    }

    static void callEnableControlsIfIdle(OldRecorderActivity activity) {
        activity.enableControlsIfIdle();
    }

    private void scheduleCameraDataCheck() {
        Logger4.error("TVURecorderActivity", "scheduleCameraDataCheck: ");
        runOnUiThread(() -> performCameraClick());
    }

    /**
     * quitSafely lets messages already due run before the loop ends. join then waits for the
     * thread to exit. If the wait is interrupted, the thread and handler fields stay set and the
     * interrupt flag is restored.
     */
    private void stopLocalThread() {
        if (encoderHandler != null) {
            encoderHandler.getLooper().quitSafely();
        }
        try {
            if (null != looperThread) {
                looperThread.join();
                looperThread = null;
                encoderHandler = null;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        Logger4.debug("TVURecorderActivity", "wait MyLocalThread successfully");
    }

    static AudioProgressBar getLeftAudioProgressBar(OldRecorderActivity activity) {
        return activity.leftAudioProgressBar;
    }

    static Object getPanelController(OldRecorderActivity activity) {
        return activity.panelController;
    }

    static void callSetZoomLevel(OldRecorderActivity activity, int value) {
        activity.setZoomLevel(value);
    }

    private void showFocusRect(Rect rect) {
        removeRvfContainer();
        mFocusRectView = new RectangleView(this);
        // The crop values are offsets from the rect origin, and the rect's own right and bottom
        // are not used. Example: origin (100,50) with crops 10,20,210,140 gives
        // (110,70)-(310,190).
        mFocusRectView.setRectangle(new Rect(rect.left + cropLeft, rect.top + cropTop, rect.left + cropRight, rect.top + cropBottom));
        rootLayout.addView(mFocusRectView);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void setZoomLevel(int zoomLevel) {
        StreamSettings.getInstance().getCallbacks().setMode(zoomLevel);
    }

    static AudioProgressBar getAudioProgress(OldRecorderActivity activity) {
        return activity.audioProgress;
    }

    static View getAnchorView(OldRecorderActivity activity) {
        return activity.anchorView;
    }

    static void callProcessIntent(OldRecorderActivity activity, Intent intent) {
        activity.processIntent(intent);
    }

    private void hideAlertView() {
        if (cropRelativeLayout != null && cropRelativeLayout.getVisibility() == View.VISIBLE) {
            cropRelativeLayout.setVisibility(View.GONE);
        }
    }

    private void releaseCameraResources() {
        StreamSettings.getInstance().getCallbacks().release();
    }

    static int getFocusFlashCount(OldRecorderActivity activity) {
        return activity.mFocusFlashCount;
    }

    static int getPreviewHeight(OldRecorderActivity activity) {
        return activity.previewHeight;
    }

    static void callRestoreLayout(OldRecorderActivity activity) {
        activity.restoreLayout();
    }

    private void clickCameraIfEnabled() {
        if (cameraMenuList != null && cameraMenuList.getCamera_imgview() != null && cameraMenuList.getCamera_imgview().isEnabled()) {
            cameraMenuList.getCamera_imgview().performClick();
        }
    }

    /**
     * Stop counterpart of startMediaRecord. Here bit 2, not 0x80, marks the dual-camera mode. Bit
     * 8 marks a camera switch, and bit 0x10 cancels the shortcut quick switch.
     */
    private void stopMediaRecord(boolean isShortcut, int sourceType) {
        boolean isPipMode = (sourceType & 1) == 1;
        boolean isPipModePBP = (sourceType & 0x20) == 32;

        boolean isPipModeN_TWO = (sourceType & 2) == 2;
        boolean cameraSwitching = (sourceType & 8) == 8;

        boolean quickSwitch = isShortcut && (sourceType & 0x10) != 16;
        Logger4.debug("TVURecorderActivity", "begin to stop media record: " + quickSwitch);
        if (screenStateHelper != null) {
            screenStateHelper.lock();
        }
        try {
            OpenGLFrameReader.getInstance().disable();
            PreviewStats.lowFpsCount = 0;
            // A file split is requested only for MP4 audio+video in record mode 1, when nothing is
            // switching, locked, paused, backgrounded, screen-captured or in PiP.
            if (AppSettings.recordMode == 1 && !TVUScreenRecorderService.isCapturing() && !AppSettings.screenLocked && !AppSettings.screenPaused && getString(R.string.recordtype_options_mp4_av).equalsIgnoreCase(recordType) && !AppSettings.backgroundMode && !cameraSwitching && !AppSettings.cameraSwitching && !isPipMode && !isPipModePBP) {
                TvuMediaRecorder.getInstance().requestSplit();
            }
            if (cameraScale != null) {
                cameraScale = null;
            }

            if (isPipModeN_TWO) {
                VideoState.Flags.skipCompose = true;
                if (videoResourceManager != null) {
                    videoResourceManager.startPool();
                }
            }
            // The camera is closed and scheduled tasks are cancelled before the video recorder is
            // stopped.
            CameraController2.getInstance().closeCamera();
            if (null != this.scheduler) {
                this.scheduler.shutdownNow();
                this.scheduler = null;
            }
            Logger4.debug("TVURecorderActivity", "begin to stop VideoRecorder");
            // The video recorder is torn down only on a camera switch or in producer mode.
            // Otherwise it is kept for the next start.
            if (cameraSwitching || AppSettings.cameraSwitching || GlobalConstant.PRODUCER_MODE) {
                if (GlobalConstant.PRODUCER_MODE && (cameraSwitching || AppSettings.cameraSwitching)) {
                    AbstractMapProducer.release();
                }

                if (videoRecorder != null) {
                    CaptureManager.getInstance().release();
                    if (TVUScreenRecorderService.isCapturing()) {
                        // Makes the next startMediaRecord resize the display surface.
                        isLiveActive = true;
                        ScreenRecordController.setPaused(true);
                    }
                    videoRecorder.stop(quickSwitch);
                    videoRecorder = null;
                    if (videoResourceManager != null) {
                        videoResourceManager.stopRecordingPipeline();
                    }
                }
                AppSettings.cameraSwitching = false;
            }

            // PiP and quick-switch stops return here, leaving audio, the IFB player and location
            // tracking running. The finally block still releases the lock.
            if (isPipMode || PictureInPictureManager.getInstance().isPipEnabled() || isPipModePBP) {
                return;
            }

            if (quickSwitch) {
                Logger4.error("TVURecorderActivity", "no need close some threads if want to switch to other activity quickly!!!");
                return;
            }

            Logger4.debug("TVURecorderActivity", "begin to stop AudioRecorder");
            if (audioRecorder != null) {
                // The Agora sink is cleared before the recorder it points to is stopped and
                // dropped.
                com.gardario.android.anywhere.agora.AgoraManager.getInstance().setAudioSink(null);
                audioRecorder.stopRecording();
                audioRecorder.setVolumeListener(null);
                audioRecorder = null;
            }
            Logger4.debug("TVURecorderActivity", "begin to stop AudioPlayer");
            if (audioConfig != null) {
                audioConfig.stop(false);
                audioConfig = null;
            }
            Logger4.debug("TVURecorderActivity", "begin to stop gps");
            if (gpsLocationThread != null) {
                gpsLocationThread.stopAndJoin();
                gpsLocationThread = null;
            }
            // Released but not set to null, so the same instance is reused.
            if (cameraController != null) {
                cameraController.release();
            }
        } finally {
            if (screenStateHelper != null) {
                screenStateHelper.unlock();
            }
        }
        Logger4.debug("TVURecorderActivity", "end to stop media record");
    }

    static AlertDialog getAlertDialog(OldRecorderActivity activity) {
        return activity.alertDialog;
    }

    static int getPreviewWidth(OldRecorderActivity activity) {
        return activity.previewWidth;
    }

    /**
     * NO_VALUE is static and mutable, so its value is shared by every instance. It starts as
     * "N/A".
     */
    static String getFileNameStatic() {
        return NO_VALUE;
    }

    private void toggleRecordPopup() {
        // The first press opens the panel. Later presses cycle through its types.
        if (adjustController != null && cameraSettingsImage.isEnabled()) {
            if (!adjustController.isPanelVisible()) {
                adjustController.show();
            } else {
                adjustController.switchToNextType();
            }
        }
    }

    /**
     * Hours are not wrapped, and below one hour the hour field is written as 00. Example: 3725
     * gives 01:02:05, 125 gives 00:02:05, and 90000 gives 25:00:00.
     */
    private String formatTime(int seconds) {
        int second = seconds % 60;
        int minute = seconds / 60 % 60;
        int hour = seconds / 3600;
        if (mTimeBuilder == null) {
            mTimeBuilder = new StringBuilder();
            formatter = new Formatter(mTimeBuilder, Locale.getDefault());
        }
        // The formatter appends to mTimeBuilder, so the builder must be emptied before each use.
        mTimeBuilder.setLength(0);
        if (hour > 0) {
            return formatter.format("%02d:%02d:%02d", hour, minute, second).toString();
        } else {
            return formatter.format("%02d:%02d:%02d", 0, minute, second).toString();
        }
    }

    static int getSecondsElapsed(OldRecorderActivity activity) {
        return activity.mSecondsElapsed;
    }

    static int getRetryCount(OldRecorderActivity activity) {
        return activity.mRetryCount;
    }

    static void setFileNameStatic(String fileNameStatic) {
        NO_VALUE = fileNameStatic;
    }

    private void hideMenuPanel() {
        if (bottomBar != null && bottomBar.getVisibility() == View.VISIBLE) {
            bottomBar.setVisibility(View.GONE);
            djiStatusView.setVisibility(View.GONE);
            // Layout mode 0 also hides the status view.
            if (AppSettings.layoutMode == 0) hideStatusView();
        }
    }

    private void applyFocusArea(Rect rect) {
        // If the lock is not obtained within the 2000 wait, the tap is ignored.
        if (screenStateHelper.tryLock(2000)) {
            try {
                Rect afRect = computeFocusRect(rect);
                // Camera2 and producer mode take the raw view rect. Only the other path uses the
                // converted rect. Both paths still run computeFocusRect for its indicator and
                // timer side effects.
                Rect meteringArea = CameraController2.getInstance().isCamera2() || GlobalConstant.PRODUCER_MODE ? rect : afRect;
                CameraController2.getInstance().applyMeteringArea(meteringArea, screenStateHelper);
            } finally {
                screenStateHelper.unlock();
            }
        }
    }

    static Button getZoomButton(OldRecorderActivity activity) {
        return activity.zoomButton;
    }

    static RelativePopupWindow getPopupWindow(OldRecorderActivity activity) {
        return activity.popupWindow2;
    }

    /**
     * Maps view pixels onto -1000..1000 on each axis. Example: on a 1000 px wide container, x=250
     * gives 250*2000/1000-1000 = -500, and the centre gives 0. Multiplying before dividing keeps
     * integer precision. A container with zero width or height would divide by zero.
     */
    private Rect computeFocusRect(Rect rect) {
        Rect afRect = new Rect();
        afRect.set(rect.left * 2000 / getPreviewView().getWidth() - 1000, rect.top * 2000 / getPreviewView().getHeight() - 1000, rect.right * 2000 / getPreviewView().getWidth() - 1000, rect.bottom * 2000 / getPreviewView().getHeight() - 1000);
        int x = rect.left;
        int y = rect.top;
        mFocusFlashCount = 0;
        // The timer is created once. Later taps only reset the counter.
        if (timer == null) {
            timer = new Timer("Timer-focus_flash_timer");
            timer.schedule(new ElapsedTimerTask2(), 0L, 1000L);
        }

        // The indicator is removed before being added again, because addView rejects a view that
        // already has a parent.
        rootLayout.removeView(cameraFocusView);
        cameraFocusView.setFocusPosition(x, y);
        rootLayout.addView(cameraFocusView);
        return afRect;
    }

    private void showMenuPanel() {
        // The menu is shown only while isMenuVisible is set.
        if (bottomBar != null && bottomBar.getVisibility() != View.VISIBLE && isMenuVisible) {
            bottomBar.setVisibility(View.VISIBLE);
            djiStatusView.setVisibility(View.VISIBLE);
            showCameraMenu();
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
                popMessageView.showResMessage(R.string.str_switch_to_camera);
            }
            stopObjectTracking();
            AppSettings.useNativeCamera = true;
            AppSettings.nativeCameraSelected = true;
            getExternalSourceView().setPreviewReady(CameraController2.initialized);
            getExternalSourceView().setCameraReady(CameraController2.initialized);
            if (djiSwitchIcon != null) {
                djiSwitchIcon.setVisibility(View.GONE);
                bottomStatusImage.setVisibility(View.GONE);
            }
            sendConfigureChange();
            if (PictureInPictureManager.getInstance().isPipEnabled()) {
                videoResourceManager.releaseCamera();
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
            popMessageView.showMessage(String.format(
                    getString(R.string.str_connected_osmo_platform),
                    DjiStatusManager.getInstance().getProductName()));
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
            DjiStatusManager.getInstance().attachResourceManager(videoResourceManager);
            DjiStatusManager.getInstance().start();
        } else {
            DjiStatusManager.getInstance().stop();
        }
        getExternalSourceView().refresh();
    }

    static Button getRecordButton(OldRecorderActivity activity) {
        return activity.recordButton;
    }

    static TextView getDurationText(OldRecorderActivity activity) {
        return activity.accountText;
    }

    @Override
    protected void setControlsEnabled(boolean enabled) {
        // Enabling is refused while liveState is 1. Disabling is always applied.
        if (enabled && AppSettings.liveStatus == 1) {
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
            UvcCameraManager.getInstance().setFrameListener(videoResourceManager);
            sendConfigureChange(menuItem);

        } else {
            getExternalSourceView().setNativeCameraMode(true);
            getExternalSourceView().setSwitchEnabled(true);
            videoResourceManager.shutdownCheckExecutor();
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
            popMessageView.showResMessage(R.string.str_switch_to_camera);
            videoResourceManager.clearPool();
            getExternalSourceView().showNativePreview();
            sendConfigureChange(menuItem);
            Logger3.debug("USBMonitor", "Switching to native camera");

        }
        getExternalSourceView().refresh();
    }

    static ImageView getPreviewImage2(OldRecorderActivity activity) {
        return activity.overlayImage;
    }

    static TextView getResolutionText(OldRecorderActivity activity) {
        return activity.infoText;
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
        // when the camera source is active and ChatSettingView.guideShown is set.
        if (PictureInPictureManager.getInstance().isPipEnabled()) {
            videoResourceManager.onTouchFocus(x, y);
        }
        if (isCameraSourceActive() && ChatSettingView.guideShown) {
            // The touch point is mapped from preview-container pixels into a crop position, using
            // the crop and frame sizes. The returned point is used as the rectangle's left and
            // top.
            Point cropCenter = YuvCroper.computeCropCenterPoint(
                    x, y, cropWidth, cropHeight,
                    videoRecorder.getWidth(), videoRecorder.getHeight(),
                    getPreviewView().getWidth(), getPreviewView().getHeight());
            int left = cropCenter.x;
            int top = cropCenter.y;
            Logger3.debug("TVURecorderActivity", "operateCrop: (left * top) = " + left + " * " + top);
            showCropRectView(left, top);
        }
    }

    private void initPageLoader() {
        partyLineRequest = new PartyLineRequest(this);
        partyLineRequest.sendPageRequest(new PartyLineRequest.PageCallback() {
            private void showPageError(String msg) {
                OldRecorderActivity.this.popMessageView.showMessage(
                        OldRecorderActivity.this.getString(R.string.str_get_page_error) + " " + msg);
            }

            private void openPage(String url) {
                OldRecorderActivity ctx = OldRecorderActivity.this;
                BrowserHelper.open(ctx, url, "PartyLine");
            }

            private void updateLoading(boolean loading) {
                if (loading) {
                    getLiveController(OldRecorderActivity.this).show();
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
            public void onError(String error) {
                OldRecorderActivity.this.runOnUiThread(() -> showPageError(error));
            }

            @Override
            public void onLoading(boolean loading) {
                OldRecorderActivity.this.runOnUiThread(() -> updateLoading(loading));
            }
        });
    }

    static Button getFocusButton2(OldRecorderActivity activity) {
        return activity.focusButton2;
    }

    static TextView getActionTextView(OldRecorderActivity activity) {
        return activity.actionTextView;
    }

    private void cancelFocusFlashTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
            Logger3.debug("TVURecorderActivity", "wait focus_flash_timer cancel done");
        }
    }

    private void showPartyLineJoinDialog() {
        partyLineJoinDialog.setListener(new PartyLineJoinDialog.JoinListener() {
            @Override
            public void onEmpty() {
                OldRecorderActivity.this.popMessageView.showResMessage(R.string.str_link_error);
            }

            @Override
            public void onSubmit(String link) {
                // The link travels in obj with what = 45 to the handler on the local looper
                // thread, not the UI thread.
                Message message = new Message();
                message.obj = link;
                message.what = 45;
                getLocalHandler(OldRecorderActivity.this).sendMessage(message);
            }

            @Override
            public void onCancel() {
                getSourceHolder(OldRecorderActivity.this).show();
            }
        });
        partyLineJoinDialog.show();
    }

    static Button getFocusButton(OldRecorderActivity activity) {
        return activity.focusButton;
    }

    static TextView getBottomInfoText2(OldRecorderActivity activity) {
        return activity.bottomInfoText2;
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
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction("key_dji_info_change");
        filter.addAction("dji_mode_status_changed");
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction("android.intent.action.ENTER_LOW_PERFORMANCE");
        filter.addAction("KEY_UVCCAMERA_CHANGE_RESOLUTION");
        filter.addAction("key_dji_video_size_changed");
        filter.addAction("android.intent.action.HDMIIN_PLUGGED");
        filter.addAction("verify_hostname_action");
        // Not exported: other apps may not send these actions. Before API 33 the flag is
        // ignored, so there the app's signature permission keeps other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(statusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(statusReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
        // The flag is set only after registration, on either path.
        receiverRegistered = true;
    }

    private void startScan(int codeFormat) {
        // Without the permission, a deny event is posted and the permission is requested. This tap
        // does not scan, and the debounce timestamp is left as it was.
        if (!TVUPermissionUtil.isTypeGranted(TVUPermissionUtil.PERMISSION_TYPE_SCAN_QRCODE)) {
            EventBus bus = EventBusHelper.getInstance().getBus();
            if (bus != null) {
                bus.post(GlobalConstant.PermissionDeniedMsg.MSG_TYPE_DENY_CAMERA_PERMISSION);
            }
            TVUPermissionUtil.request(this, TVUPermissionUtil.PERMISSION_TYPE_SCAN_QRCODE);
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
        postCameraMessage38();
        // Both flags are cleared before launch, so the new scan starts from false.
        AppSettings.scanHandled = false;
        AppSettings.scanConfirmed = false;
        Intent intent = new Intent(this, TVUCaptureActivity.class);
        intent.putExtra("SCAN_WIDTH", 800);
        intent.putExtra("SCAN_HEIGHT", 800);
        // The request URL and params are sent only for code format 0. Other formats get just the
        // size, format and group-token extras.
        if (codeFormat == 0) {
            intent.putExtra("REQUEST_URL", ChatSettingView.getAlertUrlBase(configPrefs));
            intent.putExtra("REQUEST_PARAMS", ChatSettingView.buildDeviceInfoJson(this));
        }
        intent.putExtra("SCAN_CODE_FORMAT", codeFormat);
        intent.putExtra("ENABLE_GROUP_TOKEN", ChatSettingView.restartAfterDelay);
        // Request code 291 identifies this launch in the activity-result callback.
        startActivityForResult(intent, 291);
    }

    static Button getLiveButton(OldRecorderActivity activity) {
        return activity.liveButton;
    }

    static CameraDataHandler getLocalHandler(OldRecorderActivity activity) {
        return activity.encoderHandler;
    }

    static void setLocalHandler(OldRecorderActivity activity, CameraDataHandler handler) {
        activity.encoderHandler = handler;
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

    static Button getPauseButton(OldRecorderActivity activity) {
        return activity.pauseButton;
    }

    static void setCurrentUrl(OldRecorderActivity activity, String url) {
        activity.currentUrl = url;
    }

    @Override
    public void onRequestIframe() {
        requestIFrame();
    }

    /**
     * Frame rate from a setting value such as "30p", "50i" or "59.94p".
     */
    private void applyFrameRate(String fps) {
        float value = Float.parseFloat(fps.substring(0, fps.length() - 1));
        frameRate = Math.round(value);
    }

    private boolean isInterlacedFormat(String resolution, String fps) {
        return fps.endsWith("i");
    }

    /**
     * Stops the encoder; the next start creates it again.
     */
    @Override
    protected void stopEncoder() {
        stopMediaRecord(true, 8);
    }

    private void updateBitrateText(int bitrate) {
        bitrateText.setText(String.valueOf(bitrate));
    }

    private void enableControlsIfIdle() {
        // Controls are re-enabled only when not live, not in any voice, VoIP or Agora call, and
        // not locked. Otherwise nothing changes.
        if (AppSettings.liveStatus != 1 && !VoiceCallManager.callConnected
                && !VoipChannelManager.getInstance().isJoined() && !AppSettings.controlsLocked
                && !AgoraManager.getInstance().isJoinedChannel()) {
            pauseButton.setEnabled(true);
            focusButton2.setEnabled(true);
            focusButton.setEnabled(true);
            zoomButton.setEnabled(true);
            cameraIconButton.setEnabled(true);
        }
    }

    private void resetCrop() {
        // The scale is reset and read before the shake detector is stopped and the offset is
        // zeroed, then applied again.
        CameraController2.getInstance().resetScale();
        float scale = CameraController2.getInstance().getScale();
        shakeDetector.stop();
        CameraController2.getInstance().setScaleOffset(0.0F);
        CameraController2.getInstance().setScale(scale);
        showCenteredCropRectView();
    }

    @Override
    public void onZoomStart() {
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
        if (AgoraManager.getInstance().isJoinedChannel()) {
            FlipVideoController sync = flipVideoController;
            if (sync != null) {
                sync.sendFlipVideo(AgoraManager.getInstance().getPartyCode(),
                        AgoraManager.getInstance().getLocalUid(),
                        deviceRotation, displayRotation, PreviewStats.getInstance().isMirrorCorrection());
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
            bottomMenu.onStatusChanged(rotation);
        }
        if (mRightMenuHolder != null) {
            mRightMenuHolder.onStatusChanged(rotation);
        }
        if (adjustController != null) {
            adjustController.onStatusChanged(rotation);
        }
        if (loadingDialog != null) {
            loadingDialog.onStatusChanged(rotation);
        }
        if (cameraSettings2 != null) {
            cameraSettings2.onStatusChanged(rotation);
        }
        if (vfbPopup != null) {
            vfbPopup.onStatusChanged(rotation);
        }
        getExternalSourceView().onStatusChanged(rotation);
        if (cameraMenuList != null) {
            cameraMenuList.onStatusChanged(rotation);
        }
        if (scanDialog != null) {
            scanDialog.onStatusChanged(rotation);
        }
        PartylineView partyline = partylineView;
        if (partyline != null) {
            partyline.onStatusChanged(rotation);
        }
        StatusListener panel = overlayPanel;
        if (panel != null) {
            panel.onStatusChanged(rotation);
        }
        if (partylineDialog != null) {
            partylineDialog.onStatusChanged(rotation);
        }
        if (partyLineJoinDialog != null) {
            partyLineJoinDialog.onStatusChanged(rotation);
        }
        PartyLineLinkHelper linkHelper = partyLineLinkHelper;
        if (linkHelper != null) {
            linkHelper.onStatusChanged(rotation);
        }
        if (topViewHolder != null) {
            topViewHolder.onStatusChanged(rotation);
        }
        if (cameraFocusView != null) {
            cameraFocusView.onStatusChanged(rotation);
        }
        RemoteControlLockView lockView = remoteControlLockView;
        if (lockView != null) {
            lockView.onStatusChanged(rotation);
        }
        // The global rotation is stored before the event is posted, so subscribers reading
        // DisplayConfig see the new value.
        DisplayConfig.rotation = rotation;
        EventBus bus = EventBusHelper.getInstance().getBus();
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
    protected Animation createClickAnimation(View view) {
        return cameraMenuList.createBackScaleAnimation(view);
    }

    @Override
    protected void setAudioButtonVisible(boolean show) {
        if (handHeldDeviceImage != null) {
            handHeldDeviceImage.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void handlePushMessage(String message) {
        StreamSettings.getInstance().getCallbacks().bindSource(message);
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
    private static final int MSG_5 = 5;
    private static final int MSG_6 = 6;
    private static final int MSG_33 = 33;
    private ImageView tally;
    private float zoomScale;
    private ImageView virtualBackgroundButton;
    private View blackOverlay;
    private int currentWidth = 0;
    private int currentFps = 0;
    private boolean surfaceChanged = false;

    @Override
    public void onRvfShown() { // surface create
        Logger4.debug("TVURecorderActivity", "onInitRvfSurface: ");

        previewWidth = (int) getResources().getDimension(R.dimen.vfb_surface_width);
        previewHeight = (int) getResources().getDimension(R.dimen.vfb_surface_height);
        // Inserted at child index 3 to fix its z-order; rootLayout must already hold at least
        // three children or addView throws.
        rootLayout.addView(rvfContainer, 3);
        rvfContainer.addRvfSurfaceView();
        rvfSoundView.reset();
        rvfSurfaceView = rvfContainer.getRvfSurfaceView();
        loadingDialog.hide();

        vfbPopup.updateStartButton();
        shrinkRvfPreview();

        int padding = (int) getResources().getDimension(R.dimen.default_padding);
        // With no side inset the preview starts after the menu list; otherwise it starts at half
        // the inset plus padding.
        int left = ScreenStateHelper.sideInset == 0 ? cameraMenuList.getWidth() : (ScreenStateHelper.sideInset >> 1) + padding;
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
    protected void removeRvfContainer() {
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
    protected void onReleaseResources() {
        cameraMenuList.hideMenu();
        // Only visible panels are animated, so repeated calls do not replay the hide animation.
        if (bottomPanel.getVisibility() == View.VISIBLE) {
            ScreenStateHelper.hidePanelAnimated(bottomPanel);
            bottomPanel.setVisibility(View.INVISIBLE);
            bottomPanel.requestLayout();
        }

        if (bottomBar2.getVisibility() == View.VISIBLE) {
            ScreenStateHelper.hideBarAnimated(bottomBar2);
            bottomBar2.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStop2() {
        Logger4.debug("TVURecorderActivity", "onWheelDown");
        appendLogLine("HandheldEvent: onWheelDown");
        runOnUiThread(() -> disablePartyMic());
    }

    @Override
    protected void shutdownExecutor() {
        // Reads the field once so a concurrent null assignment cannot cause a
        // NullPointerException; shutdownNow interrupts running tasks and drops queued ones.
        ExecutorService service = scheduler;
        if (service != null) {
            service.shutdownNow();
            scheduler = null;
        }
    }

    @Override
    public void onRvfHidden() {
        Logger4.debug("TVURecorderActivity", "onDestroyRvfSurface: ");

        // Must run before rvfSurfaceView is cleared below; calling this without a prior
        // onInitRvfSurface throws NullPointerException here.
        rvfSurfaceView.removeListener(gridLineView);

        View v = getPreviewView();
        if (v instanceof PanelSizeListenerRegistry) {
            ((PanelSizeListenerRegistry) v).removeListener(gridLineView);
        }

        rootLayout.removeView(rvfContainer);
        rvfSurfaceView = null;
        rvfContainer.removeRvfSurfaceView();

        loadingDialog.hide();
        vfbPopup.updateStartButton();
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
    public void onPause2() {
        Logger4.debug("TVURecorderActivity", "onWheelUp");
        appendLogLine("HandheldEvent: onWheelUp");
        runOnUiThread(() -> enablePartyMic());
    }

    @Override
    public void stopObjectTracking() {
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
                ScreenStateHelper.resizePreview(getPreviewView(), videoWidth, videoHeight);
                getCameraMenuList(OldRecorderActivity.this).setFlashlightEnabled(true);
                getCameraMenuList(OldRecorderActivity.this).setCameraEnabled(true);
                if (DjiStatusManager.getInstance().isConnected()) {
                    showMenuPanel();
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
                    ViewGroup.LayoutParams cameraSurfaceParams = getPreviewView().getLayoutParams();
                    cameraSurfaceParams.width = getPreviewWidth(OldRecorderActivity.this);
                    cameraSurfaceParams.height = getPreviewHeight(OldRecorderActivity.this);
                    getPreviewView().setLayoutParams(cameraSurfaceParams);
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
    public void onResume2() {
        appendLogLine("HandheldEvent: onClickVideoRecord");
        runOnUiThread(() -> clickDefaultButton());
    }

    public AudioRecorder getPreviewSettings() {
        return audioRecorder;
    }

    @Override
    public void onValueReceived(MediaMindStoryContract.StoryView storyView) {

    }

    @Override
    public void onZoomEnd() {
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
            if (preferences != null && cameraPrefs != null) {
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
                    cameraIndex = cameraPrefs.getInt("cameraid", default_id);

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
        // HDR mode and camera id must be set before resetState reads them.
        hdrMode = hdr;
        applyCameraId(id);

        CameraController2.getInstance().resetState();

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
        if (AppSettings.uvcActive) {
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
                UvcCameraManager.getInstance().startPreview();
            }

            applyPreviewLayout(videoWidth, videoHeight);
        }

        String fpsStr = frame_rate;
        applyFrameRate(fpsStr);
        boolean interlaced = isInterlacedFormat(cfg_frame_rate, frame_rate);

        TVUEngine.getInstance().native_send_formatInput(videoWidth, videoHeight, frameRate, interlaced);

        // move the trailing scan letter (p/i) to the front
        frame_rate = frame_rate.substring(frame_rate.length() - 1) +
                frame_rate.substring(0, frame_rate.length() - 1);

        // Takes the text after the first 'x' and trims it, e.g. "1920 x 1080" gives "1080"; a
        // resolution string without 'x' throws ArrayIndexOutOfBoundsException.
        liveInfoConfig = String.format(getString(R.string.live_info_config),
                cfg_frame_rate.split("x")[1].trim(),
                frame_rate);

        Logger4.debug("TVURecorderActivity", "Load config: resolution:" + videoWidth + "*" + videoHeight
                + " default_fps:" + frameRate + " camera:"
                + id + " mWidth: " + currentWidth + " mHeight: " + currentHeight + " mFps: " + currentFps
                + " interlaced: "
                + interlaced);
        // current camera profile!, now only check resolution and framerate
        if (videoHeight != currentHeight || videoWidth != currentWidth || frameRate != currentFps) {
            // crop mode
            AppSettings.cropZoomActive = false;

            // Zero width or height means no profile was loaded yet, so the first load is not
            // reported as a camera change.
            if (currentWidth != 0 && currentHeight != 0) {
                AppSettings.cameraChanged = true; // camera changed
            }

            currentWidth = videoWidth;
            currentHeight = videoHeight;
            currentFps = frameRate;

            // The no-signal background is swapped only if one is already set; 480-high video uses
            // the 480p image.
            if (getPreviewView().getBackground() != null) {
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
                        getPreviewView().setBackground(getDrawable(resid));
                    }
                });
            }
        }
    }

    private float previewScale;
    private float scaleBaseDistance;

    @Override
    protected void startScreenRecordUi() {
        if (!isLiveActive) {
            // While live nothing here changes. A configure change is sent on start only when
            // screen capture is the source, and on stop only when it is not and the encoder is
            // ready. Agora is notified in either state.
            if (GlobalConstant.screenCaptureSource) {
                sendConfigureChange();
            }
            popMessageView
                    .showResMessage(R.string.str_screen_record_start);
            cameraMenuList.getScreenRecordImageview().setImageResource(R.drawable.ic_screen_record_green);
            if (partylineView != null) {
                partylineView.getIvScreenShareControl().setImageResource(R.drawable.ic_screen_record_green);
            }
        }

        if (AgoraManager.getInstance().isJoinedChannel()) {
            AgoraManager.getInstance().setEncoderTo720p();
        }
    }

    public void showFocusItemLostToast() {
        popMessageView
                .showResMessage(R.string.focus_item_lost);
    }

    @Override
    protected void onScreenRecordStop() {
        if (!isLiveActive) {
            if (!GlobalConstant.screenCaptureSource) {
                // Flags 0 are checked here, the same value restartEncoder receives when called
                // without extra flags.
                if (isEncoderReady(0)) {
                    sendConfigureChange();
                }
            }
            popMessageView
                    .showResMessage(R.string.str_screen_record_stop);
            cameraMenuList.getScreenRecordImageview().setImageResource(R.drawable.ic_screen_record);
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
        // Losing the login reopens sign-in, and regaining it replaces the push fragment.
        if (!LoginCache.isLoggedIn()) {
            openSignIn();
        } else {
            replacePushStreamFragment();
        }
    }

    public boolean isFrontCameraActive() {
        // Index 1 counts as front only while the camera source is active.
        return AppSettings.cameraSourceActive && ChatSettingView.getCurrent_camera_index() == 1;
    }

    public boolean isCameraSourceActive() {
        return AppSettings.cameraSourceActive;
    }

    @Override
    public void onError(String msg) {
        popMessageView.showMessage(msg);
    }

    public void positionPopupInLandscape() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The 3 dp are converted to pixels and applied as a negative offset. Nothing is shown
            // in portrait.
            int xOffset = DensityUtils.dipToPx(this, 3.0f);
            popupWindow2.showOnAnchor(anchorView, 1, 0, 0, -xOffset, true);
        }
    }

    @Override
    public void onStatusRefresh() {
        onRefreshViews();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While the panel is visible, any touch outside its on-screen bounds dismisses it and is
        // consumed, so views underneath never see that event. Raw coordinates are used because the
        // rect comes from getLocationOnScreen.
        if (adjustController.isPanelVisible()) {
            int[] location = new int[2];
            cameraControlPanel.getLocationOnScreen(location);
            Rect panelRect = new Rect(location[0], location[1], location[0] + cameraControlPanel.getWidth(),
                    location[1] + cameraControlPanel.getHeight());
            int touchX = (int) event.getRawX();
            int touchY = (int) event.getRawY();
            Logger4.debug("TVURecorderActivity", "dispatchTouchEvent: " + panelRect.toShortString() + " , " + touchX + " x " + touchY);
            if (!panelRect.contains(touchX, touchY)) {
                adjustController.dismissPanel();
                return true;
            }
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onPreviewReady() {
        postPreviewLayout(getPreviewView(), PREVIEW_WIDTH, PREVIEW_HEIGHT);
        AppSettings.setScreenBrightness(this, -255.0f);
    }

    @Override
    public void onConnectionStateChanged(ConnectionState state) {
        super.onConnectionStateChanged(state);
        // A null state is ignored. State 1 is logged as connected.
        if (state != null) {
            appendLogLine("HandheldEvent: onDeviceConnectionStateUpdate: connect = "
                    + (state.getConnectionState() == 1));
        }
    }

    @MethodAnnotation3
    public void getMessage(ActionMessage message) {
        // matches() requires the whole action to equal this literal. The spelling must stay as is
        // to match senders.
        if (message.getAction().matches("add_gallary")) {
            AppSettings.addGalleryFile(message.getData());
        }
    }

    @Override
    protected void changeLiveStatus(int tallyStatus) {
        Logger4.debug("TVURecorderActivity", "changeLiveStatus: tallyStatus = " + tallyStatus);
        int statusText = 0;
        int backgroundResource = 0;
        int textColor = R.color.white;

        switch (tallyStatus) {
            case 1:
                backgroundResource = R.drawable.tally_preview_bg;
                statusText = R.string.str_top_panel_pvm;
                break;
            case 2:
                statusText = R.string.str_top_panel_pgm;
                backgroundResource = R.drawable.live_status_bg;
                break;
            default:
                backgroundResource = R.drawable.live_status_bg;
                // The default branch reads the global AppSettings.tallyStatus, not the argument.
                // Only a global value of 1 shows live with white text. Otherwise standby shows
                // once an NTP offset exists, and NTP syncing shows before that.
                if (AppSettings.tallyStatus != 1) {
                    backgroundResource = R.drawable.live_info_bg_standby;
                }
                if (AppSettings.tallyStatus == 1) {
                    statusText = R.string.live_status_live;
                } else if (NtpHelper.hasNtpOffset()) {
                    statusText = R.string.live_status_standby;
                } else {
                    statusText = R.string.live_status_ntp_syncing;
                }
                if (AppSettings.tallyStatus != 1) {
                    textColor = R.color.light_grey_2;
                }
                break;
        }

        statusText2.setBackgroundResource(backgroundResource);
        statusText2.setText(statusText);
        statusText2.setTextColor(getResources().getColor(textColor));

        if (partylineView != null) {
            // The party line view mirrors the same background and text so both indicators agree.
            partylineView.showPromptView(backgroundResource, statusText, true);
        }
    }

    @Override
    public void restartEncoder(int flags) {
        Logger4.debug("TVURecorderActivity", "Restart encoder");
        // The flag is cleared in finally, so an exception from release, start or record calls
        // cannot leave it stuck at true.
        AppSettings.encoderRestarting = true;

        try {
            // The old encoder is released before deciding to start or stop. Recording is then
            // stopped and restarted on the same cameraIndex with the same flags.
            loadConfig();

            if (isEncoderReady(flags)) {
                startEncoder();
            } else {
                stopCamera();
            }

            stopMediaRecord(true, flags);
            startMediaRecord(cameraIndex, true, flags);
        } finally {
            AppSettings.encoderRestarting = false;
        }
    }

    @Override
    public void switchSource() {
        stopObjectTracking();
        if (!AppSettings.cameraSourceActive && !GlobalConstant.SourceState.switching) {
            if (DeviceInfo2.getInstance().isRunning()) {
                DeviceInfo2.getInstance().stop();
            } else {
                sendConfigureChange();
            }
            AppSettings.cameraSourceActive = true;
            AppSettings.sourceSwitched = true;
            getExternalSourceView().setPlaybackEnabled(CameraController2.initialized);
            getExternalSourceView().setSourceActive(CameraController2.initialized);
            getExternalSourceView().setMuted(false);
            getExternalSourceView().setVisible(true);
            if (DjiStatusManager.getInstance().isConnected()) {
                showPartyControls();
                cameraIcon.setVisibility(View.GONE);
                if (bottomBarView != null) {
                    bottomBarView.setVisibility(View.GONE);
                }
            } else if (UvcCameraManager.getInstance().isConnected()) {
                AppSettings.uvcSourceActive = false;
                touchPanController.stopPan();
            }
            touchPanController.setPanMode(4);
            popMessageView
                    .showResMessage(R.string.str_switch_to_camera);
        } else {
            // Source 4 stays in effect unless a DJI device is present, which sets 2. With DJI
            // connected but no current device, only the Osmo toggle runs.
            int source = 4;
            if (DjiStatusManager.getInstance().isConnected()) {
                if (DjiStatusManager.getInstance().getCurrentDevice() == null) {
                    toggleOsmoCamera();
                } else {
                    AppSettings.cameraSourceActive = false;
                    AppSettings.osmoSourceActive = true;
                    AppSettings.sourceChanging = true;
                    sendConfigureChange();
                    popMessageView
                            .showResMessage(R.string.str_switch_to_osmo);
                    source = 2;
                }
                AnalyticsEventMapper.getInstance().onButtonClick("ExtSourceSwitchToDJI");
            } else if (UvcCameraManager.getInstance().isConnected()) {
                if (UvcCameraManager.getInstance().getFrameListener() == null) {
                    switchCameraSource();
                } else {
                    AppSettings.cameraSourceActive = false;
                    AppSettings.uvcSourceActive = true;
                    AppSettings.sourceChanging = true;
                    sendConfigureChange();
                    // After 2 s the last-frame prompt appears if the touch controller is still
                    // disabled, meaning the UVC source has not taken over.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!touchPanController.locked) {
                                showLastFramePrompt(true);
                            }
                        }
                    }, 2000L);
                }
                AnalyticsEventMapper.getInstance().onButtonClick("ExtSourceSwitchToUVC");
            }

            GlobalConstant.SourceState.switching = false;
            getExternalSourceView().setSourceActive(true);
            getExternalSourceView().setPlaybackEnabled(true);
            getExternalSourceView().setMuted(false);
            getExternalSourceView().setVisible(true);

            touchPanController.setPanMode(source);

            // Flag 1 is sent for picture-in-picture, and 32 only when PiP is off and a PbP mode is
            // set, so the extra layout is rebuilt for the new source.
            if (PictureInPictureManager.getInstance().isPipEnabled()) {
                sendConfigureChange(1);
            } else if (PbpModeManager.getInstance().getMode() != null) {
                sendConfigureChange(32);
            }
        }

        getExternalSourceView().refresh();
    }

    @Override
    public void stopExternalSource() {
        // Checked in this order: a running device, then DJI, then UVC. Only the first match is
        // stopped, but the Osmo flag below is cleared in every case.
        if (DeviceInfo2.getInstance().isRunning()) {
            DeviceInfo2.getInstance().stop();
            getExternalSourceView().refresh();
        } else if (DjiStatusManager.getInstance().isConnected()) {
            showPartyControls();
            cameraIcon.setVisibility(View.GONE);
            if (bottomBarView != null) {
                bottomBarView.setVisibility(View.GONE);
            }
            getExternalSourceView().refresh();
        } else if (UvcCameraManager.getInstance().isConnected()) {
            AppSettings.uvcSourceActive = false;
            touchPanController.stopPan();
            getExternalSourceView().refresh();
        } else {
            getExternalSourceView().refresh();
        }

        if (AgoraManager.getInstance().isScreenSharing()) {
            AgoraManager.getInstance().setScreenSharing(false);
        }
    }

    @Override
    protected void onRefreshViews() {
        super.onRefreshViews();

        if (LoginCache.isLoggedIn()) {
            accountText.setText(R.string.sign_out);
        } else {
            accountText.setText(R.string.sign_in);
        }
        restoreLayout();
        updateDebugViews();

        // The indicator follows the stored preference, defaulting to hidden when it is unset.
        if (preferences.getBoolean(getString(R.string.str_key_aes_encryption_pref), false)) {
            aesIndicatorView.setVisibility(View.VISIBLE);
        } else {
            aesIndicatorView.setVisibility(View.GONE);
        }

        cameraSettings2.updateTvuccVisibility();
    }

    @Override
    public void sendConfigureChange(Integer... flags) {
        Logger4.info("TVURecorderActivity", "configure_change: flags = " + Arrays.toString(flags), true);

        Message msg = Message.obtain();

        int addedFlags = 0;
        // Flags are ORed together, so duplicates are harmless and (1, 32) gives 33. No arguments
        // gives 0. A null element throws NullPointerException when it is unboxed.
        for (Integer flag : flags) {
            addedFlags |= flag;
        }

        msg.what = 9;
        msg.arg1 = addedFlags;
        // Reconfiguration goes to encoderHandler, not the UI handler. Every caller depends on it
        // being set before the first call.
        encoderHandler.sendMessage(msg);
    }

    @Override
    public void postPreviewLayout(View view, int width, int height) {
        Message msg = Message.obtain();
        msg.what = 19;
        msg.obj = view;
        msg.arg1 = width;
        msg.arg2 = height;
        // This goes to the UI handler as message 19, carrying the view in obj and the size in arg1
        // and arg2.
        handler.sendMessage(msg);
    }

    @Override
    protected void onPreviewVisibilityChanged(boolean isLive) {
        // Agora is switched before super runs, so its audio mode follows the live state first.
        AgoraManager.getInstance().setLocalAudioOnly(isLive);
        super.onPreviewVisibilityChanged(isLive);
        if (isLive) {
            adjustController.dismissPanel();
            getExternalSourceView().dismiss();
            onReleaseResources();
            updateScreenLayout();
            // smallScreen is taken from the preview's width at this moment, after
            // updateScreenLayout has been requested.
            AppSettings.smallScreen = getPreviewView().getWidth() < AppSettings.screenWidthThreshold;
            applyPreviewLayout(BaseRecorderActivity.PREVIEW_WIDTH, BaseRecorderActivity.PREVIEW_HEIGHT);
        } else {
            restoreLayout();
            showPartyControls();
        }

        if (partylineView != null) {
            partylineView.setLocalPreview(isLive);
        }
    }

    @Override
    protected void postSwitchRequest(boolean isLive, int flags) {
        Message msg = Message.obtain();
        // Live state travels boxed in obj, and flags in arg1, on message 41 to the encoder thread.
        msg.obj = isLive;
        msg.arg1 = flags;
        msg.what = 41;
        encoderHandler.sendMessage(msg);
    }

    @Override
    protected void onControlStateChanged(boolean isAvailable) {
        cameraMenuList.setSnapShotEnabled(isAvailable);
    }

    @Override
    protected void postToggleRequest(boolean isRecording, int flags) {
        Message msg = Message.obtain();
        // Same layout as the stream event, but on message 30.
        msg.obj = isRecording;
        msg.arg1 = flags;
        msg.what = 30;
        encoderHandler.sendMessage(msg);
    }

    @Override
    public void onNoop() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdjustProgressMessage(AdjustEvent adjustMessage) {
        // Switching on a null enum throws NullPointerException, so untyped events are dropped
        // here.
        if (adjustMessage.getType() == null) {
            return;
        }
        switch (adjustMessage.getType()) {
            case MESSAGE_TYPE_ADJUST_ZOOM: {
                adjustController.setZoomListener(adjustMessage);
                break;
            }
            case MESSAGE_TYPE_ADJUST_EXPOSURE: {
                adjustController.addZoomListener(adjustMessage);
                break;
            }
            case MESSAGE_TYPE_CONTROL_AUTO_MODE: {
                adjustController.onPaused();
                break;
            }
            case MESSAGE_TYPE_ADJUST_MIC: {
                if (partylineView != null) {
                    // A value of 0 is passed as true.
                    partylineView.controlLocalAudioStatus(adjustMessage.getValue() == 0);
                }
                break;
            }
            case MESSAGE_TYPE_ADJUST_FOCUS: {
                adjustController.removeZoomListener(adjustMessage);
                break;
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ScreenStateHelper.refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraMsg(CameraEvent event) {
        if (event == CameraEvent.OPEN_CAMERA_FAILED) {
            popMessageView.showMessage("Open Camera Failed!");
            if (PictureInPictureManager.getInstance().isPipEnabled()) {
                if (EventBusHelper.getInstance().getBus() != null) {
                    EventBusHelper.getInstance().getBus().post(LocalParseEventMsg.LOCAL_PARSE_EVENT_CLOSE_PIP);
                }
            }

        } else if (event == CameraEvent.PREPARE_CAMERA_FAILED) {
            Logger4.error("TVURecorderActivity", "camera: PREPARE_CAMERA_FAILED");
            if (PictureInPictureManager.getInstance().isPipEnabled()) {
                if (EventBusHelper.getInstance().getBus() != null) {
                    EventBusHelper.getInstance().getBus().post(LocalParseEventMsg.LOCAL_PARSE_EVENT_CLOSE_PIP);
                }
            } else if (!HdmiDeviceHelper.getInstance().isDeviceSupported()) {
                try {
                    // The first field of the event content is a bit mask of the resolutions the camera supports
                    String[] resolutions = event.getContent().split(",");
                    // split always yields at least one element, so empty content makes parseInt
                    // throw NumberFormatException, which is caught below and changes nothing.
                    int supportFlags = Integer.parseInt(resolutions[0]);
                    String resolution = "";
                    String fourthResolution = getResources().getString(R.string.sixth_resolution);
                    String thirdResolution = getResources().getString(R.string.fourth_resolution);
                    String secondResolution = getResources().getString(R.string.thrid_resolution);
                    String firstResolution = getResources().getString(R.string.fifth_resolution);

                    // Bit 8 lets the fourth level drop to the third, bit 4 lets the third drop to
                    // the second, and bit 16 lets the second drop to the first. When a bit is
                    // clear the search falls to the next check down. With mask 16 and the fourth
                    // level current, bits 8 and 4 are clear, so the choice lands on the first
                    // level.
                    boolean fourthResolutionSupport = ((supportFlags & 8) != 0);
                    boolean thirdResolutionSupport = ((supportFlags & 4) != 0);
                    boolean secondResolutionSupport = ((supportFlags & 16) != 0);
                    String currentResolution = ResolutionPreferences.getInstance().getResolution();
                    // Step down from the current resolution to the next lower one that is supported
                    if (supportFlags != 0 && !firstResolution.equals(currentResolution)) {
                        if (secondResolution.equals(currentResolution)) {
                            resolution = secondResolutionSupport ? firstResolution : "";
                        } else if (thirdResolution.equals(currentResolution)) {
                            if (thirdResolutionSupport) {
                                resolution = secondResolution;
                            } else {
                                resolution = secondResolutionSupport ? firstResolution : "";
                            }
                        } else if (fourthResolution.equals(currentResolution)) {
                            if (fourthResolutionSupport) {
                                resolution = thirdResolution;
                            } else {
                                if (thirdResolutionSupport) {
                                    resolution = secondResolution;
                                } else {
                                    resolution = secondResolutionSupport ? firstResolution : "";
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(resolution)) {
                            ResolutionPreferences.getInstance().setResolution(resolution);
                            Logger4.error("TVURecorderActivity", "camera: final resolution: " + resolution);
                            // The new preference only takes effect through this reconfigure
                            // message. Without it the camera stays on the failing resolution.
                            sendConfigureChange();
                        } else {
                            popMessageView.showMessage("no support resolution found");
                        }
                    } else {
                        popMessageView.showMessage("no support resolution found");
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } else if (event == CameraEvent.RESOLUTION_CHANGED) {
            Logger4.debug("TVURecorderActivity", "camera: RESOLUTION_CHANGED " + event.getContent());
            // PiP takes precedence over PbP. Neither active sends flag 0, which is the same as a
            // plain reconfigure.
            int flag = PictureInPictureManager.getInstance().isPipEnabled() ? 1
                    : (PbpModeManager.getInstance().getMode() != null ? 32 : 0);
            sendConfigureChange(flag);
        } else if (event == CameraEvent.SONY_CAMERA_AVAILABLE) {
            Logger4.debug("TVURecorderActivity", "camera: SONY_CAMERA_AVAILABLE " + event.getContent());
            int flag = PictureInPictureManager.getInstance().isPipEnabled() ? 1
                    : (PbpModeManager.getInstance().getMode() != null ? 32 : 0);
            sendConfigureChange(flag);

        }
    }
    private static final int MSG_7 = 7;
    private static final int MSG_34 = 34;
    private static final int MSG_36 = 36;
    private static final int MSG_38 = 38;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is added, so it has to stay ahead of
        // setContentView below, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // A launch mode of -1 leaves the activity with only a window and no views, handlers or
        // timers; onDestroy checks the same value and skips all teardown, so both checks must stay
        // in step.
        if (AppSettings.needsRestart) {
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

        EventBusHelper.getInstance().getBus().register(this);
        AgoraManager.getInstance().createRtcEngine(this, null);
        recorderActivity = this;
        cameraPrefs = getSharedPreferences("av_config_pre", Context.MODE_PRIVATE);
        recordType = preferences.getString(getString(R.string.str_key_recordtype_pref), getString(R.string.recordtype_options_mp4_av));
        deviceManager = new NetworkTypeListener(this);
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(deviceManager, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        startLooperThread();
        // The handler must exist before ChatEngine is built on the next line, which receives it
        // cast to MessageHandler; the looper thread is started first.
        handler = new MessageHandler();
        chatEngine = new ChatEngine(this, (MessageHandler) handler);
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

        tokenRequester = new TokenRequester(this);
        temperatureMonitor = new TemperatureMonitor(this);
        attachMonitor(temperatureMonitor);

        temperatureMonitor.startMonitoring();

        initViews2();

        registerStatusReceiver();
        appSettings.resetDefaults();
        appSettings.loadConfig();
        appSettings.applyConfig();
        // recentItems is static on RecorderActivity, so entries left by an earlier instance are
        // cleared at startup.
        if (!RecorderActivity.recentItems.isEmpty()) {
            RecorderActivity.recentItems.clear();
        }

        // Starts status checks at once and then every 1000 ms. onDestroy calls
        // cancelCheckRListTimer.
        checkRListTimer = new Timer("Timer-check_r_list_timer");
        checkRListTimer.schedule(new StatusCheckTask(), 0, 1000);
        configPrefs.edit().putBoolean("REQUEST_IFRAME", true)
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

        appSettings.startServices();
        shakeDetector = new ShakeDetector(this);
        shakeDetector.setListener(new ShakeDetector.OnShakeListener() {
            @Override
            public void onShake() {
                resetCrop();
                TVUCCRemoteInfo.sendResetToMsgPipe();
            }
        });

        // UVC setup runs only when the preference is on, and it defaults to false.
        ChatSettingView.uploadInfoEnabled = preferences.getBoolean(getString(R.string.str_key_enable_uvc_pref), false);
        if (ChatSettingView.uploadInfoEnabled) {
            UvcCameraManager.getInstance().init(this, AppSettings.cameraWidth, AppSettings.cameraHeight);
        }

        // One videoResourceManager gets the face detector and serves as video sink for both parse
        // managers and as listener for PictureDataHelper. Keep the sinks set up before the
        // managers are handed to TVUEngine below.
        videoResourceManager = getExternalSourceView().getModeController();
        videoResourceManager.setListener(cameraEventHandler);
        MediaMindManager.getInstance().init(this);
        // A MediaMind story notification, opened through AppStart, names the story to select.
        MediaMindManager.getInstance().selectStory(getIntent().getStringExtra("media_mind_offline_story"));

        localParseManager = LocalParseManager.getInstance();
        localParseManager.setContext(this);
        localParseManager.setVideoSink(videoResourceManager);
        localParseManager.setEnabled(preferences.getBoolean(getString(R.string.str_key_local_clip_loop_pref), false));

        ipParseManager = IpParseManager.getInstance();
        ipParseManager.setContext(this);
        ipParseManager.setVideoSink(videoResourceManager);

        // The engine's status broadcasts (TVU_R_STATUS, ...) go out through the application context.
        TVUEngine.getInstance().initialize(getApplicationContext());
        TVUEngine.getInstance().setNativeParseReceiveListener(localParseManager);
        TVUEngine.getInstance().setmNativeIpParseReceiveInterface(ipParseManager);
        PreviewStats.setFrontCameraActive(preferences.getBoolean(getString(R.string.str_key_mirror_front_camera), false));

        linkDialog = PictureDataHelper.getInstance();
        linkDialog.setListener(videoResourceManager);

        AnalyticsEventMapper.getInstance().init(this);
        AnalyticsEventMapper.getInstance().onButtonClick(AppSettings.startupEventId);

        GetDeviceConfig.sendDeviceConfigCommandToMsgpipe(configPrefs);
        TVUEngine.getInstance().needMsgpipeWaitMobileInit(0);

        ScanHelper.scan(this, new ScanHelper.ScanCallback() {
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
                if (!TVUPermissionUtil.isTypeGranted(TVUPermissionUtil.PERMISSION_TYPE_LIVE)) {
                    TVUPermissionUtil.request(this, TVUPermissionUtil.PERMISSION_TYPE_LIVE);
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
                                popMessageView.showResMessage(R.string.tip_select_online_receiver);
                            }
                        }

                        @Override
                        public void onScan() {
                            // A new scan resets the flash count to 0.
                            setElapsedSeconds(OldRecorderActivity.this, 0);
                        }
                    });
                    scanDialog.show();
                } else {
                    toggleLive();
                }
                break;

            case R.id.buttonScanBarcode:
                startScan(0);
                break;

            case R.id.buttonAccount:
                if (LoginCache.isLoggedIn()) {
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.preview_field, getLogoutFragment(), "logout").commitNow();
                } else {
                    startLogin();
                }
                break;

            case R.id.buttonRecord: {
                if (!TVUPermissionUtil.isTypeGranted(TVUPermissionUtil.PERMISSION_TYPE_RECORD)) {
                    TVUPermissionUtil.request(this, TVUPermissionUtil.PERMISSION_TYPE_RECORD);
                    return;
                }

                String[] permissions = TVUPermissionUtil.RECORD_PERMISSIONS;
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
                if (!TVUPermissionUtil.isTypeGranted(TVUPermissionUtil.PERMISSION_TYPE_LIVE)) {
                    TVUPermissionUtil.request(this, TVUPermissionUtil.PERMISSION_TYPE_STREAMING);
                    return;
                }
                onPpStreamClick();
                break;

            case R.id.buttonUpload:
                // The flag is set before the upload intent is launched.
                uploadRequested = true;
                launchIntentAction("android.intent.action.TVU_UPLOAD");
                break;

            case R.id.buttonPartyline:
                if (!TVUPermissionUtil.isTypeGranted(TVUPermissionUtil.PERMISSION_TYPE_LIVE)) {
                    TVUPermissionUtil.request(this, TVUPermissionUtil.PERMISSION_TYPE_PARTYLINE);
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
                            showPartyLineJoinDialog();
                        }

                        @Override
                        public void onCreatePartyLine() {
                            // Creating requires login, ignores taps while a create is in progress,
                            // and closes the dialog once creation starts.
                            if (!LoginCache.isLoggedIn()) {
                                OldRecorderActivity.this.startLogin();
                                return;
                            }
                            if (getLiveController(OldRecorderActivity.this).isShowing()) {
                                return;
                            }
                            initPageLoader();
                            getPartylineDialog(OldRecorderActivity.this).dismiss();
                        }
                    });
                    partylineDialog.show();
                }
                break;
            case R.id.img_hand_held_device:
                if (scanDeviceDialog == null) {
                    scanDeviceDialog = new ScanDeviceDialog(this, 0);
                }
                scanDeviceDialog.show3();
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
                    } else if (videoHeight == 2160 && videoWidth == 3840) {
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
                RtilCenterAuthDialog.showRtilAuthDialog(this, null, 1);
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
                voiceCallManager = TVUVoiceListenerService.getVoiceCallManager();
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
                    cameraEventHandler.start();
                    popMessageView.showResMessage(R.string.open_object_tracking);
                }
                break;

            // This reverses the case above: icons swap back and the detector stops tracking.
            case R.id.object_track_mode_on:
                bottomStatusImage.setVisibility(View.GONE);
                djiSwitchIcon.setVisibility(View.VISIBLE);
                AppSettings.objectTrackingEnabled = false;
                cameraEventHandler.stop();
                popMessageView.showResMessage(R.string.close_object_tracking);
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
        switch (msg.getMsgType()) {
            case MEDIA_MIND_MSG_TYPE_DEBUG_INFO_BIND_STORY:
                appendLogLine("onBind Story, uuid = " + msg.getTimestamp());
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
        if (recycled || AppSettings.needsRestart) {
            Logger4.debug(TAG, "old theme onDestroy STATUS_RECYCLE !");
            return;
        }
        if (mobileConnManager != null) {
            mobileConnManager.stopMobileConnection();
        }
        AgoraManager.getInstance().destroy();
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
        recorderActivity = null;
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
                    appSettings.saveTextFile(info, "debug_info_anywhere.txt");
                }
            }
        }

        if (appSettings != null) {
            appSettings.release();
        }

        // Native audio is stopped before the engine is finalized, and releaseEngine above also
        // runs before finalization; keep that order.
        TVUEngine.getInstance().native_audio_stop();
        TVUEngine.getInstance().native_finalize();

        Logger4.debug(TAG, "TvuApplication exit");

        EventBus registry = EventBusHelper.getInstance().getBus();
        if (registry != null) {
            registry.unregister(this);
        }
        if (appSettings != null) {
            appSettings.flush();
        }
        UvcCameraManager.getInstance().unregisterUsbListener();
        if (screenRecorder != null) {
            screenRecorder.unbindAndStop();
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

    /**
     * MAIN thread mode lets the story dialog and popup be touched whatever thread posted the bean.
     * The popup is dismissed only after the list is handed over.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetStoryList(final MediaMindStoryListBean bean) {
        MediaMindManager.getInstance().showStoryList(bean);
        dismissPopupWindow();
    }


    /**
     * Dialog 16 is shown on READY and dismissed both when a useful receiver is found and when none
     * is. Any other status goes through to default and is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMediaMindStatusChange(final MediaMindEventBusMsgType msgType) {
        switch (msgType) {
            case MEDIA_MIND_MSG_TYPE_NET_ERROR:
                /** Net error */
                popMessageView.showResMessage(R.string.net_error_tip);
                break;
            case MEDIA_MIND_MSG_TYPE_BIND_STORY_ID_SUCCESS:
                popMessageView.showResMessage(R.string.media_mind_story_bind_tip);
                break;
            case MEDIA_MIND_MSG_TYPE_UPLOAD_AUDIO_FILE_SUCCESS:
                /** Upload audio file success */
                popMessageView.showResMessage(R.string.media_mind_post_audio_success);
                break;
            case MEDIA_MIND_MSG_TYPE_UPLOAD_AUDIO_FILE_FAIL:
                /** Upload audio file fail */
                popMessageView.showResMessage(R.string.media_mind_post_audio_fail);
                break;
            case MEDIA_MIND_MSG_TYPE_CHECK_R_LIVE_STATUS_READY:
                /** Display loading view */
                Logger4.error("TVURecorderActivity", "handleMessage: show loading view");
                showDialog(16);
                break;
            case MEDIA_MIND_MSG_TYPE_CHECK_R_LIVE_STATUS_FIND_USEFUL_R:
                /** Hide loading view */
                Logger4.error("TVURecorderActivity", "handleMessage: hide loading view");
                MediaMindManager.getInstance().dismissStoryDialog();
                // The story pair is saved before the dialog closes, while the story dialog state
                // is still current.
                MediaMindManager.getInstance().saveStoryPair();
                dismissDialog(16);
                break;
            case MEDIA_MIND_MSG_TYPE_NOT_USEFUL_RECEIVER:
                /** Receiver not valid */
                popMessageView.showResMessage(R.string.media_mind_not_useful_receiver);
                dismissDialog(16);
                break;
            case MEDIA_MIND_MSG_TYPE_NOT_FIND_SPECIFIC_CODEC_TIP:
                popMessageView.showResMessage(R.string.media_mind_not_find_specific_codec);
                MediaMindManager.getInstance().dismissVoiceDialog();
                break;
            case MEDIA_MIND_MSG_TYPE_GET_NULL_STORY_LIST:
                popMessageView.showResMessage(R.string.media_mind_response_data_is_null);
                break;
            case MEDIA_MIND_MSG_TYPE_REQUEST_I_FRAME:
                requestIFrame();
                break;
            default:
                break;
        }
    }

    @Override
    public void onHideProgress() {
        // Counterpart to the join-progress dialog shown when joining a party that is not yet
        // active.
        this.loadingDialog.dismiss();
    }

    /**
     * partyId must not be null, because a switch on a null String throws NullPointerException. Ids
     * not listed are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJoinMeeting(AGJoinPartyInfo info) {
        String partyId = info.getPartyId();
        boolean isGlobal;
        boolean hasGLMainWindow;
        int segId = -1;
        boolean inGlobal;
        switch (partyId) {
            case "joinMeeting":
                // A video codec of "18" stops the join before any engine call. The stored party
                // entries are cleared and the handler returns.
                if (String.valueOf(18).equals(info.getVideoCodec())) {
                    popMessageView.showResMessage(R.string.str_party_not_support_mode);

                    // SharedPreferences treats a null value as a removal, so these keys are
                    // deleted. apply() writes them asynchronously.
                    preferences.edit().putString("AGORA_PARTY_URL", null)
                            .putString("AGORA_PARTY_CODE", null)
                            .putString("AGORA_PARTY_NAME", null)
                            .putString("AGORA_PARTY_ENV", null)
                            .putString("AGORA_SLOT_NUM", null)
                            .apply();
                    return;
                }

                String partyCode = info.getPartyCode();
                String defaultPic = info.getLogoUrl();
                String partyChannel = info.getRoomId();

                // Code, logo URL and room id are all required. If any is empty, no join step runs
                // and only the parameter error is shown.
                if (!TextUtils.isEmpty(partyCode) && !TextUtils.isEmpty(defaultPic) && !TextUtils.isEmpty(partyChannel)) {
                    updatePartyState(false);

                    PartylineView partylineView = OldRecorderActivity.this.partylineView;
                    // The progress dialog is shown only when the view exists and is not already in
                    // a party.
                    if (partylineView != null && !partylineView.isPgmTransitioning()) {
                        String leaveTipHint = getString(R.string.agora_join_channel);
                        String finalLeaveTipHint = String.format(leaveTipHint, partyCode);
                        loadingDialog.show(finalLeaveTipHint);
                    }

                    PartylineView partylineView2;
                    // These fields are boxed, so each is null-checked before the == 1 comparison
                    // unboxes it.
                    if (info.getMode() != null) {
                        partylineView2 = OldRecorderActivity.this.partylineView;
                        if (partylineView2 != null) {
                            partylineView2.setOpenAudioMatrix(info.getMode() == 1);
                        }
                    }

                    if (info.getPriority() != null) {
                        IntercomTalkApi.getInstance().setInterviewing(info.getPriority() == 1);
                    }

                    if (info.getMaxUsers() != null) {
                        FocusManager.getInstance().setPushToTalkEnabled(info.getMaxUsers() == 1);
                    }

                    // This and the other numeric fields below are checked only for emptiness.
                    // Non-numeric text throws NumberFormatException out of this handler.
                    if (!TextUtils.isEmpty(info.getStreamUrl())) {
                        AgoraManager.getInstance().setChannelProfile(Integer.parseInt(info.getStreamUrl()));
                    }

                    if (!TextUtils.isEmpty(info.getAudioCodec())) {
                        AgoraManager.getInstance().setEncoderResolution(info.getAudioCodec());
                    }

                    // The assignment inside the condition reads OldRecorderActivity.this.partylineView again,
                    // because partylineView2 may not have been set above.
                    if (!TextUtils.isEmpty(info.getVideoCodec()) && (partylineView2 = OldRecorderActivity.this.partylineView) != null) {
                        partylineView2.setChannelMode(Integer.parseInt(info.getVideoCodec()));
                    }

                    PartylineView partylineView3;
                    // Types 1 and 2 join on the existing engine with the party code. A room id of
                    // digits only is sent as an int, any other id as a String. A digits-only id
                    // beyond int range still throws.
                    if (info.getPartyType() == 1 || info.getPartyType() == 2) {
                        if (!TextUtils.isEmpty(info.getShareUrl()) && !TextUtils.isEmpty(info.getShareCode()) && !TextUtils.isEmpty(info.getLiveUrl()) && !TextUtils.isEmpty(info.getReplayUrl())) {
                            // The encoder configuration is applied only when all four values are
                            // present, and always before joinChannel.
                            AgoraManager.getInstance().setEncoderConfiguration(Integer.parseInt(info.getShareUrl()), Integer.parseInt(info.getShareCode()), Integer.parseInt(info.getLiveUrl()), Integer.parseInt(info.getReplayUrl()));
                        }

                        AgoraManager.getInstance().joinChannel(partyCode, defaultPic, TextUtils.isDigitsOnly(partyChannel) ? Integer.parseInt(partyChannel) : partyChannel);
                    } else {
                        // The engine is recreated first. Role, encoder settings and the join all
                        // follow, so they go to the recreated engine.
                        AgoraManager.getInstance().recreateRtcEngine(this, info.getSdkVersion());
                        if (!TextUtils.isEmpty(info.getPushUrl())) {
                            AgoraManager.getInstance().setClientRole(Integer.parseInt(info.getPushUrl()));
                        }

                        if (!TextUtils.isEmpty(info.getShareUrl()) && !TextUtils.isEmpty(info.getShareCode()) && !TextUtils.isEmpty(info.getLiveUrl()) && !TextUtils.isEmpty(info.getReplayUrl())) {
                            AgoraManager.getInstance().setEncoderConfiguration(Integer.parseInt(info.getShareUrl()), Integer.parseInt(info.getShareCode()), Integer.parseInt(info.getLiveUrl()), Integer.parseInt(info.getReplayUrl()));
                        }

                        // On this path the room id is always parsed as an int, so a non-numeric id
                        // throws here.
                        AgoraManager.getInstance().joinChannel(info.getClientVersion(), defaultPic, Integer.parseInt(partyChannel));
                        // Global-control layout applies only when the join state carries a
                        // globalControl block. Otherwise the layout comes from the info fields.
                        if (info.getJoinState() != null && info.getJoinState().getGlobalControl() != null) {
                            AGJoinPartyInfo.PartyJoinState joinState = info.getJoinState();
                            TokenRequester.ErrorCallback callback = new TokenRequester.ErrorCallback() {
                                @Override
                                public void onError(final String message) {
                                    OldRecorderActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            OldRecorderActivity.this.popMessageView.showMessage(message);
                                        }
                                    });
                                }
                            };
                            tokenRequester.setCallback(callback);
                            if (tokenRequester.handleJoinResult(joinState, partyChannel)) {
                                PartylineView partylineView4 = OldRecorderActivity.this.partylineView;
                                if (partylineView4 != null) {
                                    // The flag is true only when the party name is exactly "1".
                                    isGlobal = "1".equals(info.getPartyName());
                                    applyGlobalState(partylineView4, isGlobal);
                                    OldRecorderActivity.this.partylineView.setHasGLMainWindow(true);
                                    hasGLMainWindow = !TextUtils.isEmpty(info.getPlatform());
                                    // Falls back to -1 when platform is empty. segId is -1 as
                                    // well, so every branch uses the same default.
                                    int winId = hasGLMainWindow ? Integer.parseInt(info.getPlatform()) : -1;
                                    OldRecorderActivity.this.partylineView.setCommonMainWinId(winId);
                                    OldRecorderActivity.this.partylineView.setRoleCount(joinState.getGlobalControl().getFullScreen());
                                    // The lock is set only for fullScreen == 1. Any other value is
                                    // still passed to setFullScreen.
                                    OldRecorderActivity.this.partylineView.setFullScreenLock(joinState.getGlobalControl().getFullScreen() == 1);
                                    partylineView4 = OldRecorderActivity.this.partylineView;
                                    String sessionId = joinState.getGlobalControl().getOutputType();
                                    String layoutId = String.valueOf(joinState.getGlobalControl().getPartyCode());
                                    int fullScreenWinId = joinState.getGlobalControl().getOutput();
                                    // The global-control layout always passes false and null for
                                    // the last two arguments. The other branches use the parsed
                                    // layout name and PBP sources.
                                    partylineView4.setOutput(sessionId, layoutId, fullScreenWinId, false, null);
                                    OldRecorderActivity.this.partylineView.setInGlobal(true);
                                }
                            } else {
                                PartylineView partylineView5 = OldRecorderActivity.this.partylineView;
                                if (partylineView5 != null) {
                                    inGlobal = "1".equals(info.getPartyName());
                                    applyGlobalState(partylineView5, inGlobal);
                                    OldRecorderActivity.this.partylineView.setHasGLMainWindow(!TextUtils.isEmpty(info.getPlatform()));
                                    OldRecorderActivity.this.partylineView.setCommonMainWinId(!TextUtils.isEmpty(info.getPlatform()) ? Integer.parseInt(info.getPlatform()) : -1);
                                    OldRecorderActivity.this.partylineView.setRoleCount(joinState.getGlobalControl().getFullScreen());
                                    OldRecorderActivity.this.partylineView.setFullScreenLock(joinState.getGlobalControl().getFullScreen() == 1);
                                    // Boolean.parseBoolean is true only for "true", ignoring case.
                                    // null or any other text gives false.
                                    OldRecorderActivity.this.partylineView.setOutput(info.getSessionId(), info.getLayoutId(), !TextUtils.isEmpty(info.getPlatform()) ? Integer.parseInt(info.getPlatform()) : segId, Boolean.parseBoolean(info.getLayoutName()), info.getPbpSources());
                                    OldRecorderActivity.this.partylineView.setInGlobal(true);
                                }
                            }
                        } else {
                            PartylineView partylineView6 = OldRecorderActivity.this.partylineView;
                            if (partylineView6 != null) {
                                partylineView6.setOutput(info.getSessionId(), info.getLayoutId(), !TextUtils.isEmpty(info.getPlatform()) ? Integer.parseInt(info.getPlatform()) : segId, Boolean.parseBoolean(info.getLayoutName()), info.getPbpSources());
                            }
                        }

                        if (!TextUtils.isEmpty(info.getRegion()) && !TextUtils.isEmpty(info.getDeviceId()) && (partylineView2 = OldRecorderActivity.this.partylineView) != null) {
                            partylineView2.setPrivateConversationRtilCode(Integer.parseInt(info.getRegion()), Integer.parseInt(info.getDeviceId()));
                        }

                        if (OldRecorderActivity.this.partylineView != null && !TextUtils.isEmpty(info.getDisplayName())) {
                            OldRecorderActivity.this.partylineView.setManagerRtilCode(Integer.parseInt(info.getDisplayName()));
                        }

                        if (OldRecorderActivity.this.partylineView != null && !TextUtils.isEmpty(info.getPullUrl())) {
                            OldRecorderActivity.this.partylineView.setShareScreen(Integer.parseInt(info.getPullUrl()));
                        }

                        if (OldRecorderActivity.this.partylineView != null && !TextUtils.isEmpty(info.getApiKey())) {
                            OldRecorderActivity.this.partylineView.setSpeaker(Integer.parseInt(info.getApiKey()));
                        }

                        if (OldRecorderActivity.this.partylineView != null && !TextUtils.isEmpty(info.getSignature())) {
                            OldRecorderActivity.this.partylineView.setQuestionSpeaker(Integer.parseInt(info.getSignature()));
                        }

                        partylineView3 = OldRecorderActivity.this.partylineView;
                        if (partylineView3 != null) {
                            // Each of these three features is enabled only when its field reads
                            // "true". Empty or missing leaves it off.
                            hasGLMainWindow = !TextUtils.isEmpty(info.getLayoutMode()) && Boolean.parseBoolean(info.getLayoutMode());
                            partylineView3.onEnableTalkBackFeature(hasGLMainWindow);
                            partylineView3 = OldRecorderActivity.this.partylineView;
                            hasGLMainWindow = !TextUtils.isEmpty(info.getUserToken()) && Boolean.parseBoolean(info.getUserToken());
                            partylineView3.onControlLocalTalkBackStatus(hasGLMainWindow);
                            partylineView3 = OldRecorderActivity.this.partylineView;
                            hasGLMainWindow = !TextUtils.isEmpty(info.getChannelName()) && Boolean.parseBoolean(info.getChannelName());
                            partylineView3.setEnableFreeTalk(hasGLMainWindow);
                            partylineView3 = OldRecorderActivity.this.partylineView;
                            // The chat locks are inverted. A present value other than "true" locks
                            // the chat, and "true" or null leaves it unlocked. For example,
                            // "false" locks and null does not.
                            hasGLMainWindow = info.getMediaServer() != null && !Boolean.parseBoolean(info.getMediaServer());
                            partylineView3.setLockPublicTextChat(hasGLMainWindow);
                            partylineView3 = OldRecorderActivity.this.partylineView;
                            hasGLMainWindow = info.getRecordingUrl() != null && !Boolean.parseBoolean(info.getRecordingUrl());

                            partylineView3.setLockPrivateTextChat(hasGLMainWindow);
                            // Cleared on every join in this branch, so a flag left from an earlier
                            // party does not carry over.
                            OldRecorderActivity.this.partylineView.setEndPartyByRemoteCmd(false);
                        }
                    }

                    // The timeout starts only after every join call in either branch has been
                    // issued.
                    startJoinTimeout();
                    currentPartyUserName = info.getUserName();
                    currentPartyCode = partyCode;
                    if (PartyLineRequest.debugEnabled) {
                        showPartyLineDialog(partyCode);
                    }

                    // While screen capture runs, the encoder is forced to 720p after the join
                    // settings, overriding any resolution set above.
                    if (TVUScreenRecorderService.isCapturing()) {
                        AgoraManager.getInstance().setEncoderTo720p();
                    }

                    // Saves the party code as AgoraManager reports it, not the local partyCode.
                    saveJoinedPartyInfo(info.getChannelKey(), AgoraManager.getInstance().getPartyCode());
                } else {
                    popMessageView.showResMessage(R.string.agora_param_error);
                }
                break;
            // Move and leave are handled the same way. Nothing happens if there is no party view.
            case "moveMeeting":
            case "leaveMeeting":
                // 退出房间
                if (OldRecorderActivity.this.partylineView != null) {
                    OldRecorderActivity.this.partylineView.showControlBars();
                }
                break;
            case "refuseMultipleHosts":
                popMessageView.showResMessage(R.string.str_party_refuse_multiple_hosts);
                break;
        }
    }

    /**
     * Back sends the app to the home screen instead of finishing this activity. A repeat count of
     * 0 means a held key fires once.
     */
    @Override // android.app.Activity, android.view.KeyEvent.Callback
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            } catch (Exception e) {
                Logger4.error("TVURecorderActivity", "onKeyDown: excepton occur, error = " + e.getMessage());
            }
            // The key is consumed even when starting home fails, so back never reaches super.
            return true;
        }

        // Volume keys are always consumed, even when audioRecorder is null.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (audioRecorder != null) {
                audioRecorder.adjustVolume(VoiceCallManager.callConnected, keyCode == KeyEvent.KEYCODE_VOLUME_UP);
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sticky events are removed at the end of the handler. The early returns skip that removal, so
     * those events stay sticky and are delivered again to the next registration.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onLocalParseMsg(LocalParseEventMsg msg) {
        switch (msg) {
            case LOCAL_PARSE_IP_STREAM_START:
                AppSettings.cameraSourceActive = false;
                touchPanController.setPanMode(32);
                // Restart paths are checked in order: PiP, then PBP, then a plain restart. Only
                // the plain path stops the camera first. The IP stream flag is set before each
                // restart call.
                if (PictureInPictureManager.getInstance().isPipEnabled()) {
                    IpParseManager.getInstance().setEnabled(true);
                    sendConfigureChange(1);
                } else if (PbpModeManager.getInstance().isActive()) {
                    IpParseManager.getInstance().setEnabled(true);
                    sendConfigureChange(32);
                } else {
                    stopCamera();
                    IpParseManager.getInstance().setEnabled(true);
                    touchPanController.resetPan();
                    sendConfigureChange();
                }
                getExternalSourceView().refreshSelectionStates();
                getExternalSourceView().restoreSelection();
                break;
            case LOCAL_PARSE_EVENT_CLOSE_PIP:
                if (PictureInPictureManager.getInstance().isPipEnabled()) {
                    getExternalSourceView().stopPipMode();
                } else if (EffectManager.getInstance().isModuleEnabled("replace")) {
                    getExternalSourceView().stopFacePipMode();
                } else if (EffectManager.getInstance().isModuleEnabled("blur")) {
                    getExternalSourceView().stopBlurMode();
                }
                break;
            case LOCAL_PARSE_STOP:
                // While a file change is in progress, the stop is ignored entirely.
                if (DeviceInfo2.getInstance().isChangingFile()) {
                    Logger4.error("TVURecorderActivity", "onLocalParseMsg: is changing file");
                    return;
                }
                Logger4.error("TVURecorderActivity", "onLocalParseMsg: LOCAl_PARSE_STOP");

                // The base format is sent back to the engine before any other step, including the
                // early return for an active coder.
                TVUEngine.getInstance().native_send_formatInput(BaseRecorderActivity.videoWidth,
                        BaseRecorderActivity.videoHeight, BaseRecorderActivity.frameRate);

                if (GlobalConstant.Coder.active) {
                    restoreCameraSource();
                    return;
                }

                getExternalSourceView().resetPlayButton();
                showLastFramePrompt(false);
                getExternalSourceView().setPipButtonsState(CameraController2.initialized);
                getExternalSourceView().setPbpEnabled(CameraController2.initialized);
                getExternalSourceView().setFacePipButtonsState(false);
                getExternalSourceView().setBlurButtonsState(true);

                // Continues only when liveState is below 5 and not 1, for example 0, 2, 3 or 4.
                // For 1 or anything 5 and above, it logs and skips the camera rework.
                if (!(AppSettings.pauseState < 5 && AppSettings.pauseState != 1)) {
                    Logger4.error("TVURecorderActivity", "LOCAL_PARSE_STOP: no need to invoke configure_change()");
                } else {
                    if (PbpModeManager.getInstance().getMode() != null
                            || PictureInPictureManager.getInstance().isPipEnabled()) {
                        // In PBP or PiP mode the camera restarts only when no IP stream is active
                        // and a source other than id 1 is selected.
                        if (!IpParseManager.getInstance().isEnabled()) {
                            SourceItem item = getExternalSourceView().getPlayingItem();
                            if (item != null && item.getId() != 1) {
                                AppSettings.cameraSourceActive = true;
                                stopCamera();
                                touchPanController.resetPan();
                                sendConfigureChange();
                            }
                        }
                    } else {
                        // With no effect enabled, the camera is stopped here and then falls
                        // through to applyEffect("replace") and the restart below. That also
                        // happens when some effect other than replace is enabled.
                        if (!EffectManager.getInstance().isAnyEnabled()) {
                            AppSettings.cameraSourceActive = true;
                            stopCamera();
                            touchPanController.resetPan();
                        } else if (EffectManager.getInstance().isModuleEnabled("replace")) {
                            // With replace enabled, the handler returns right after the restart.
                            // The button reset, the DJI icon and the sticky removal are skipped.
                            if (CameraController2.initialized) {
                                sendConfigureChange(256);
                                return;
                            }
                            sendConfigureChange();
                            return;
                        }
                        touchPanController.setPanTarget("replace");
                        sendConfigureChange();
                    }
                    getExternalSourceView().resetPlayButton();
                    getExternalSourceView().enableNetworkButton();
                }
                // The switch icon is shown only for a connected device whose name matches exactly.
                if (djiSwitchIcon != null && DjiStatusManager.getInstance().isConnected()
                        && "OSMO MOBILE 2".equals(DjiStatusManager.getInstance().getModelName())) {
                    djiSwitchIcon.setVisibility(View.VISIBLE);
                }
                break;
            // A local parse start clears any active IP stream flag first.
            case LOCAl_PARSE_START:
                if (IpParseManager.getInstance().isEnabled()) {
                    IpParseManager.getInstance().setEnabled(false);
                }

                showLastFramePrompt(false);

                Logger4.error("TVURecorderActivity", "onLocalParseMsg: LOCAl_PARSE_START");
                getExternalSourceView().selectItem(getExternalSourceView().getPlayingItem());
                AppSettings.cameraSourceActive = false;
                touchPanController.disablePan();
                LocalParseManager.getInstance().toggleGroup();
                int restart_camera = 0;
                // Any enabled effect forces a camera restart. Blur effects are also reset before
                // it.
                if (EffectManager.getInstance().isAnyEnabled()) {
                    if (EffectManager.getInstance().isModuleEnabled("blur")) {
                        EffectManager.getInstance().resetAll();
                    }
                    restart_camera = 1;
                }
                // A pending device change is consumed once and skips the availability check.
                // Without one, an unavailable device forces the restart.
                if (!DeviceInfo2.getInstance().hasPendingChange()) {
                    if (!DeviceFlags.getInstance().isAvailable()) {
                        restart_camera = 1;
                    }
                } else {
                    DeviceInfo2.getInstance().clearPendingChange();
                }

                getExternalSourceView().getPbp16Text().setText(getString(R.string.str_pbp_view_name));
                getExternalSourceView().getPbp8Text().setText(getString(R.string.str_pbp_view_name));

                getExternalSourceView().setPipButtonsState(true);
                getExternalSourceView().setFacePipButtonsState(true);
                getExternalSourceView().setBlurButtonsState(true);
                getExternalSourceView().setPbpEnabled(true);
                hideMenuPanel();
                cameraIcon.setVisibility(View.GONE);
                if (bottomBarView != null) {
                    bottomBarView.setVisibility(View.GONE);
                }
                cameraMenuList.setExternalCameraEnable(true);
                getExternalSourceView().setClickable(true);

                hideDebugViews();
                // The restart comes last, after the views and buttons are updated.
                if (restart_camera != 0) {
                    sendConfigureChange(0);
                }
                break;
            case LOCAL_FILE_CHANGE_PICTURE: {
                showLastFramePrompt(false);
                getExternalSourceView().selectItem(getExternalSourceView().getPlayingItem());
                cameraMenuList.setExternalCameraEnable(true);
                getExternalSourceView().setClickable(true);
                break;
            }
            case LOCAL_PARSE_EVENT_ERROR_MSG:
                cameraMenuList.setExternalCameraEnable(true);
                touchPanController.disablePan();
                getExternalSourceView().setClickable(true);
                getExternalSourceView().resetPlayButton();
                popMessageView.showMessage(msg.getMessage());
                break;
            case LOCAl_PARSE_DISABLE_SOURCE_BUTTON:
                cameraMenuList.setExternalCameraEnable(false);
                break;
            case EXTERNAl_THUMBNAIL_CREATED:
                getExternalSourceView().notifyListChanged();
                break;
            case EXTERNAL_NO_UVC_DATA:
                // Same liveState rule as the stop case. Outside it the event is left sticky and
                // nothing changes.
                if (!(AppSettings.pauseState < 5 && AppSettings.pauseState != 1)) {
                    return;
                }
                touchPanController.disablePan();
                // A cached device id of "0" only shows the last-frame prompt. Any other id falls
                // back to the camera source.
                if ("0".equals(ChatSettingView.deviceIdCache)) {
                    showLastFramePrompt(true);
                } else {
                    appSettings.setSourceType(appSettings.defaultSource);
                    popMessageView.showResMessage(R.string.str_uvc_no_signal);
                    getExternalSourceView().clearListSelection();
                    // The pan controller stays paused while the replace effect is on.
                    if (!EffectManager.getInstance().isModuleEnabled("replace")) {
                        touchPanController.clearPan();
                    }
                    restoreCameraSource();
                }
                break;
            case LOCAL_PARSE_EVENT_BG_NATIVE_CAMERA:
                getExternalSourceView().applyModeState();
                break;
            case LOCAL_START_COPY_PICTURE_RAW_DATA:
                // The replace effect is turned off 500 ms later on the encoder handler's thread,
                // not immediately.
                encoderHandler.postDelayed(()-> {
                    EffectManager.getInstance().setEnabled("replace", false);
                }, 500);
                break;
        }
        // Removes the handled event so later registrations do not receive it again.
        EventBusHelper.getInstance().getBus().removeStickyEvent(msg);
    }

    /**
     * Only records the flag. The coordinates are logged for tracing.
     */
    @Override
    public void onLongPress(MotionEvent e) {
        Logger4.debug("TVURecorderActivity", "onLongPress: (x * y) = " + e.getX() + " * " + e.getY());
        hasPendingSwitch2 = true;
    }

    /**
     * Acts only when the focus rectangle is absent or detached and both events are non-null. The
     * framework can pass a null first event.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if ((cameraFocusView == null || rootLayout.indexOfChild(cameraFocusView) == -1)
                && e1 != null
                && e2 != null) {
            // Returns false in local-audio-only mode, so the fling is not consumed.
            if (AgoraManager.getInstance().isLocalAudioOnly()) {
                return false;
            }

            isPreviewing = true;
            // Only a downward drag of more than 100 px hides the dock. For example, y from 200 to
            // 350 (150) hides it, while 200 to 250 (50) or any upward drag shows it.
            if (e2.getY() - e1.getY() > 100.0f) {
                hideStatusView();
                onStop2();
                AnalyticsEventMapper.getInstance().onButtonClick("SwipeDownHideDock");
            } else {
                // The camera menu reopens when its saved state is nonzero or the menu flag is set.
                if (AppSettings.liveStatus != 0 || isMenuVisible) {
                    showCameraMenu();
                }
                if (cameraIcon.getVisibility() == View.VISIBLE) {
                    showMenuPanel();
                }
                showPartyControls();
                AnalyticsEventMapper.getInstance().onButtonClick("SwipeUpShowDock");
            }
            return true;
        }
        return false;
    }
    private int lastSelection = -1;
    private int rotationAngle = 180;
    private int cameraMode = ChatSettingView.cameraIndex;

    @Override
    protected void onNewIntent(Intent paramIntent) {
        super.onNewIntent(paramIntent);
        setIntent(paramIntent);
    }


    @Override
    public void onPause() {
        super.onPause();
        // The popup is dismissed before the rest of the teardown so it does not stay attached to a
        // paused window.
        if (this.popupWindow2.isShowing()) {
            this.popupWindow2.dismiss();
        }

        Logger4.debug("TVURecorderActivity", "onPause");

        AppSettings.pauseState = 1;

        // In screen-record mode 1, if the recorder service is not capturing, recording is toggled
        // before resources are released.
        if (AppSettings.screenRecordMode == 1 && !TVUScreenRecorderService.isCapturing()) {
            toggleRecording();
        }
        onReleaseResources();
        if (imagePopup != null) {
            imagePopup.dismissPopup();
        }

        // PiP and PBP are both stopped before the general preview stop below. Each sets
        // restartOnResume so the preview is rebuilt on resume; only the PiP path also restarts the
        // preview here.
        if (PictureInPictureManager.getInstance().isPipEnabled()) {
            touchPanController.pausePan();
            AppSettings.restartOnResume = true;
            sendConfigureChange();
        }
        if (PbpModeManager.getInstance().getMode() != null) {
            touchPanController.stopPan();
            AppSettings.restartOnResume = true;
        }

        touchPanController.resetPan();


        if (DeviceInfo2.getInstance().isRunning()) {
            DeviceInfo2.getInstance().stop();
        }
        // This runs last, after the preview and DeviceInfo2 have been stopped.
        shakeDetector.stop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPermissionDeniedMsg(GlobalConstant.PermissionDeniedMsg permissionDeniedMsg) {
        // Any other denial type is ignored.
        switch (permissionDeniedMsg) {
            case MSG_TYPE_DENY_CAMERA_PERMISSION -> popMessageView.showResMessage(R.string.str_deny_camera_permission);
            case MSG_TYPE_DENY_STORAGE_PERMISSION -> popMessageView.showResMessage(R.string.str_deny_storage_permission);
            case MSG_TYPE_DENY_RECORD_AUDIO_PERMISSION ->
                    popMessageView.showResMessage(R.string.str_deny_record_audio_permission);
            default -> {
            }
        }
    }

    @Override
    public void onPopResultInfo(String str) {
        // Posting to the UI thread lets callers invoke this from any thread.
        runOnUiThread(() -> joinPartyLine(str));
    }

    /**
     * Because this subscriber is sticky, it also receives the last posted RvfMessageType at
     * registration, including one posted while the activity was not registered.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRVFMessage(RvfMessageType rvfMessageType) {
        switch (rvfMessageType) {
            case RVF_MSG_START_SUCCESS -> {
                onRvfStarted();
                onRvfShown();
                rvfContainer.setRtil(false);
                rvfSoundView.setRtilMode(false);
            }
            // Start and stop failures only dismiss the loading dialog and show a tip. The RVF
            // views are not reset here.
            case RVF_MSG_START_FAIL, RVF_MSG_STOP_FAIL -> {
                loadingDialog.dismiss();
                popMessageView.showResMessage(R.string.tvu_rvf_request_fail_tip);
            }
            case RVF_MSG_STOP_ACTION, RVF_MSG_STOP_SUCCESS -> {
                onRvfStopped();
                onRvfHidden();
            }
            case RVF_MSG_DECODE_FIRST_FRAME -> {
                loadingDialog.dismiss();
                rvfContainer.setRvfSurfaceViewTipVisibility(false);
                rvfSoundView.setVisibility(View.VISIBLE);
                // Controls stay disabled while remote frames are showing. Only
                // RVF_MSG_NOT_RECEIVE_DATA turns them back on; the start and stop failure cases
                // leave them as they are.
                setControlsEnabled(false);
            }
            case RVF_MSG_LOST_FRAME -> rvfSoundView.setVfbTipColor(Color.RED);
            case RVF_MSG_NO_LOST_FRAME -> rvfSoundView.setVfbTipColor(Color.WHITE);
            case RVF_MSG_NOT_RECEIVE_DATA -> {
                loadingDialog.dismiss();
                popMessageView.showResMessage(R.string.tvu_rvf_request_fail_tip);
                setControlsEnabled(true);
            }
            default -> {
            }
        }
        // Sticky events stay in EventBus and are delivered again whenever a subscriber registers.
        // Removing the event once handled stops a re-registered activity from replaying an RVF
        // message that is already stale.
        EventBusHelper.getInstance().getBus().removeStickyEvent(rvfMessageType);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onReceiveAgoraMessage(AGMessageBean msg) {
        int uid = msg.getUid();
        AGEventBusMsgType type = msg.getMsgType();
        // Cases are the ordinals of AGEventBusMsgType.
        switch (type.ordinal()) {
            case 0:
                partylineView.showRenderView((String) msg.getContent(), uid);
                if (flipVideoController != null) {
                    flipVideoController.queryFlipVideo(uid);
                }
                HttpRequestApi.getInstance().getList(uid);
                break;
            case 1:
                partylineView.removeRenderView(uid, true);
                setZoomLevel(uid);
                break;
            case 2:
                // The permission is requested without waiting for the result, and the join
                // handling continues either way.
                if (!TVUPermissionUtil.isTypeGranted(TVUPermissionUtil.PERMISSION_TYPE_PARTYLINE)) {
                    TVUPermissionUtil.request(this, TVUPermissionUtil.PERMISSION_TYPE_PARTYLINE);
                }

                // The join timeout is cancelled before anything else so it cannot fire after the
                // join has already succeeded.
                cancelCountDownTimer();
                loadingDialog.dismiss();
                // In RTIL mode a successful join is only reported back. Party-line view setup,
                // saved preferences and the follow-up HTTP queries below are all skipped.
                if (TVURtilCenterApi.getInstance().isRtilMode()) {
                    TVURtilCenterApi.getInstance().sendCommandSuccess();
                    break;
                }
                AgoraManager.getInstance().setCommentatorMode(true);

                preferences.edit().putString("AGORA_PARTY_CODE", AgoraManager.getInstance().getPartyCode()).apply();

                if (!partylineView.isAttachedToWindow()) {
                    // This local shadows the isRecording field. It starts from
                    // GlobalConstant.needRestartCamera and is forced to true when the camera id is
                    // switched to 1 below.
                    boolean isRecording = GlobalConstant.needRestartCamera;
                    partylineView.resizeVideoLayout(AppSettings.screenWidth, AppSettings.screenHeight);
                    // Inserting at contentView2's index places partylineView before contentView2
                    // in the child order, so contentView2 is drawn on top of it.
                    rootLayout.addView(partylineView, rootLayout.indexOfChild(contentView2));
                    partylineView.setVisibility(View.VISIBLE);
                    getPreviewView().setVisibility(View.INVISIBLE);
                    if (!AgoraManager.getInstance().isRecordingEnabled() && !AgoraRemoteControlApi.getInstance().hasSwitchCameraSetting() && ChatSettingView.getCurrent_camera_index() == 0) {
                        AgoraManager.getInstance().setReconnecting(true);
                        if (ChatSettingView.exploreThemeShown) {
                            ChatSettingView.exploreThemeShown = false;
                            configPrefs.edit().putBoolean("TVU_ENABLE_CAMERA2", false).apply();
                        }
                        // The camera id is written before restartPreview below runs.
                        cameraPrefs.edit().putInt("cameraid", 1).apply();
                        isRecording = true;
                    }
                    if (isRecording) {
                        sendConfigureChange();
                    }
                    adjustController.updateBeautyState();
                }
                partylineView.setSwitchingParty(false);
                partylineView.showRenderView((String) msg.getContent(), uid);
                partylineView.notifyMediaState(1);
                partylineView.switchDynamicLayout();
                PartylineRenameManager.getInstance().resetRenameDialog();
                AgoraManager.getInstance().postHideMoveTip();
                applyTallyStatus(previewRect.getTallyStatus());
                partylineView.setTitleVisible(VoiceCallManager.callConnected || VoipChannelManager.getInstance().isJoined());
                partylineView.initRtmChatDialog();
                // Within this handler, flipVideoController is only created on a successful join.
                // The other cases check it for null before use.
                if (flipVideoController == null) {
                    flipVideoController = new FlipVideoController();
                }
                flipVideoController.sendFlipVideo(AgoraManager.getInstance().getPartyCode(), AgoraManager.getInstance().getLocalUid(), OrientationHelper.deviceRotation, OrientationHelper.displayRotation, PreviewStats.getInstance().isMirrorCorrection());
                HttpRequestApi.getInstance().getEventState();
                HttpRequestApi.getInstance().getList(uid);
                HttpRequestApi.getInstance().getGroupTalkMark();
                HttpRequestApi.getInstance().queryIntercomPrivateChat();
                HttpRequestApi.getInstance().queryAudioMixerConfig();

                FocusManager.getInstance().queryPushToTalkList();

                TVURtilCenterApi.getInstance().queryPreviewingServices();

                AgoraRemoteControlApi.getInstance().parseGlobalSetting(AgoraManager.getInstance().getAnywhereSetting());
                updatePartylineUi();
                break;
            case 4:
                // Both branches end by leaving the channel. Only the non-RTIL path shows the error
                // and tags the session with "internal:" plus the message content.
                setControlsEnabled(true);
                cancelCountDownTimer();
                loadingDialog.dismiss();
                if (TVURtilCenterApi.getInstance().isRtilMode()) {
                    TVURtilCenterApi.getInstance().sendCommonResponse(false, "Fail to join party");
                    AgoraManager.getInstance().leaveChannel();
                } else {
                    popMessageView.showMessage(String.format(getString(R.string.agora_join_party_failure), msg.getContent()));
                    AgoraManager.getInstance().setSessionTag("internal:" + msg.getContent());
                    AgoraManager.getInstance().postHideMoveTip();
                    AgoraManager.getInstance().leaveChannel();
                }
                break;
            case 19:
                if (AgoraManager.getInstance().isRecordingEnabled()) {
                    // This only changes the view state, and only when recording is currently
                    // enabled.
                    partylineView.setRecordingEnabledWithDialog(false);
                }
                break;
            case 5:
                partylineView.changeRemoteVideoMutedStatus(uid, (Boolean) msg.getContent());
                break;
            case 6:
                partylineView.changeRemoteVideoMutedStatus(uid, false);
                break;
            case 7: {
                Boolean isMute = (Boolean) msg.getContent();
                // The same mute value is passed for both audio flags. Case 8 clears both.
                partylineView.setRemoteMutedState(uid, isMute, isMute);
                break;
            }
            case 8:
                partylineView.setRemoteMutedState(uid, false, false);
                break;
            case 9: {
                int audioVolume = (int) msg.getContent();
                // A volume of 20 or more counts as speaking. For example, 19 gives false and 20
                // gives true.
                partylineView.updateLocalAudio(audioVolume >= 20);
                break;
            }
            case 10:
                partylineView.updateVolumeLevels((HashMap) msg.getContent());
                break;
            case 11: {
                Object content = msg.getContent();
                // Content that is not a HashMap is ignored. The Boolean values are passed on as
                // read from the map, so any of them may be null.
                if (content instanceof HashMap) {
                    HashMap localParams = (HashMap) content;
                    partylineView.setPartylineLocalParams((String) localParams.get("PARTYLINE_NICKNAME"), (Boolean) localParams.get("PARTYLINE_VIDEO_STATUS"), (Boolean) localParams.get("PARTYLINE_AUDIO_STATUS"), (Boolean) localParams.get("PARTYLINE_SPEAKER_STATUS"));
                }
                break;
            }
            case 12: {
                int onlinePartyLine = (int) msg.getContent();
                // A value of zero or less leaves the dialog at full screen height. Otherwise the
                // value is subtracted; for example, a height of 1920 with a value of 300 gives
                // 1620.
                if (onlinePartyLine <= 0) {
                    PartylineRenameManager.getInstance().setDialogHeight(AppSettings.screenHeight);
                } else {
                    PartylineRenameManager.getInstance().setDialogHeight(AppSettings.screenHeight - onlinePartyLine);
                }
                break;
            }
            case 13: {
                Object content = msg.getContent();
                if (content instanceof Map) {
                    Map media = (Map) content;
                    partylineView.updateShareScreenNickNames(media);
                }
                break;
            }
            case 14: {
                // For this message the uid field carries the local count.
                int localCount = msg.getUid();
                // The content goes through String.valueOf before parsing. A non-numeric value
                // throws NumberFormatException, and null becomes "null", which also throws.
                int remoteCount = Integer.parseInt(String.valueOf(msg.getContent()));
                partylineView.updateShareScreenNickName(localCount, remoteCount);
                break;
            }
            case 15:
                partylineView.removeAiAssistantView(msg.getUid());
                break;
            case 16: {
                Object content = msg.getContent();
                if (content instanceof Map) {
                    Map primaryMediaMap = (Map) content;
                    partylineView.applyFlipVideoStates(primaryMediaMap);
                }
                break;
            }
            case 17:
                if (partylineView != null) {
                    partylineView.showToast((String) msg.getContent());
                }
                break;
            case 18:
                // Unboxing a null content throws here. Any value other than 1 refreshes the
                // orientation.
                if ((int) msg.getContent() != 1) {
                    partylineView.hangupDefault();
                }
                break;
            case 3:
                if (partylineView != null) {
                    partylineView.hangupDefault();
                }
                break;
            case 23:
                if (partylineView != null) {
                    if (partylineView.isPrivateChatRoleMode()) {
                        // In party mode the local user's own uid is skipped, so no render view is
                        // added for ourselves.
                        if (uid != AgoraManager.getInstance().getLocalUid()) {
                            partylineView.showRenderView((String) msg.getContent(), uid);
                        }
                    } else {
                        // A uid already on program gets its program view updated; any other uid
                        // gets a new render view.
                        if (partylineView.getCurrentPgmUids().contains(uid)) {
                            partylineView.showExternalMainView((String) msg.getContent(), uid);
                        } else {
                            partylineView.setPartyStreamMuted((String) msg.getContent(), uid, true);
                        }
                        partylineView.applyOutputSourceMutes();
                        partylineView.muteBackupStreamOnJoin(uid);
                        partylineView.muteExternalPartyStream(uid);
                    }
                }

                if (flipVideoController != null) {
                    flipVideoController.queryFlipVideo(uid);
                }
                HttpRequestApi.getInstance().getList(uid);
                break;
            case 24:
                if (partylineView != null) {
                    partylineView.removeRenderView(uid, true);
                }
                break;
            case 25:
                if (partylineView != null && partylineView.getCurrentPgmUids().contains(uid)) {
                    partylineView.refreshItemLayout(uid);
                }
                break;
            case 26:
                // The client role changes only for content 2 while the view is in party mode.
                if ((int) msg.getContent() == 2 && partylineView != null && partylineView.isPrivateChatRoleMode()) {
                    AgoraManager.getInstance().setClientRole(1);
                }
                break;
            case 27:
                if (partylineView != null) {
                    partylineView.setRemoteMutedState(uid, (Boolean) msg.getContent(), (Boolean) msg.getContent());
                }
                break;
            case 28:
                if (partylineView != null) {
                    partylineView.changeRemoteVideoMutedStatus(uid, (Boolean) msg.getContent());
                }
                break;
            case 20:
                if (partylineView != null) {
                    partylineView.updateItemState(msg.getUid(), (Integer) msg.getContent());
                }
                break;
            case 21:
                // Unboxing throws NullPointerException if the content is null.
                if ((Boolean) msg.getContent()) {
                    popMessageView.showMessage(getString(R.string.agora_network_resume));
                } else {
                    popMessageView.showMessage(getString(R.string.agora_network_poor));
                }
                break;
            case 22:
                if (partylineView != null) {
                    switchCamera(AgoraManager.getInstance().isCommentatorMode() ? partylineView.getIvSwitchCamera()
                            : cameraMenuList.getCamera_imgview());
                }
                // This post runs even when partylineView is null, 1500 ms after the switch
                // request.
                handler.postDelayed(() -> stopPartyAudio(), 1500L);
                break;
            case 30: {
                Object content = msg.getContent();
                if (content instanceof Map) {
                    Map settings = (Map) content;
                    partylineView.showQueriedTalkbackStatus(settings);
                }
                break;
            }
            case 31:
                partylineView.applyGroupMemberSettings((List) msg.getContent());
                break;
            case 32:
                partylineView.setQuestionPromptVisible((Boolean) msg.getContent());
                break;
            case 33:
                if (msg.getContent() instanceof List) {
                    IntercomTalkApi.getInstance().handleChatResults((List) msg.getContent());
                }
                break;
            case 34:
                // 256 is used only when Camera2 is initialized and PBP is enabled; every other
                // state uses the plain restart.
                if (CameraController2.initialized && PbpModeManager.getInstance().isEnabled()) {
                    sendConfigureChange(256);
                } else {
                    sendConfigureChange();
                }
                break;
            case 38:
                applyRemoteSwitch((Boolean) msg.getContent());
                break;
            case 37:
                // Objects.equals sends null content to the else branch instead of throwing.
                if (Objects.equals(msg.getContent(), Boolean.TRUE)) {
                    if (partylineView.isMinimized()) {
                        AgoraManager.getInstance().setCommentatorMode(true);
                    } else {
                        partylineView.getIvGoBack().performClick();
                    }
                } else {
                    // Any content other than Boolean.TRUE, including null, switches to
                    // partylineTarget.
                    switchToPartyline(partylineTarget);
                }
                break;
            case 35:
            case 36:
                if (FeatureConflictMessages.checkFeatureAvailable(recorderActivity, popMessageView, "External Source")) {
                    // A 3840x2160 video size blocks the external source and only shows a message.
                    if (BaseRecorderActivity.videoHeight == 2160 && BaseRecorderActivity.videoWidth == 3840) {
                        popMessageView.showMessage(getString(R.string.local_file_parse_str_4k_resolution));
                    } else {
                        getExternalSourceView().show();
                        getExternalSourceView().dismiss();
                        // Ordinals 35 and 36 share this branch. The enum constant decides which
                        // PBP button is clicked.
                        if (type == AGEventBusMsgType.AG_MSG_TYPE_REMOTE_CONTROL_PBP_16_9) {
                            getExternalSourceView().getPbp169Button().performClick();
                        } else {
                            getExternalSourceView().getPbpAltButton().performClick();
                        }
                    }
                }
                break;
            case 43:
                // The preview is stopped only when the device flags are available. The external
                // source is always stopped.
                if (DeviceFlags.getInstance().isAvailable()) {
                    touchPanController.resetPan();
                }
                getExternalSourceView().stopSource();
                break;
            case 44:
                partylineView.refreshTalkStatus();
                break;
            case 45:
                partylineView.handleIntercomTalkChange((IntPairState) msg.getContent());
                break;
            case 46:
                if (msg.getContent() instanceof List) {
                    partylineView.refreshGroupTalkStatus((List) msg.getContent());
                }
                break;
            case 39:
                partylineView.setSpeakerState((Boolean) msg.getContent());
                break;
            case 40:
                // The constant is compared first, so null content falls through to the earpiece
                // branch.
                if ("channel_bluetooth".equals(msg.getContent())) {
                    if (audioRecorder != null) {
                        audioRecorder.enableBluetooth();
                    }
                } else if ("channel_headset".equals(msg.getContent())) {
                    if (audioRecorder != null) {
                        audioRecorder.enableWireHeadset();
                    }
                } else {
                    // earpiece(build in mic)
                    if (audioRecorder != null) {
                        audioRecorder.enableMic();
                    }
                }
                if (null != this.adjustController) {
                    adjustController.onAudioRouteChanged();
                }
                break;
            case 41:
                // A disabled record button is not clicked, so this request is ignored while
                // recording cannot be toggled.
                if (recordButton != null && recordButton.isEnabled()) {
                    recordButton.performClick();
                }
                break;
            case 42:
                // The order of these checks matters. PiP wins over PBP, and PBP wins over the
                // "replace" effect. Camera2 selects 256 both for PBP and for the effect.
                if (PictureInPictureManager.getInstance().isPipEnabled()) {
                    sendConfigureChange(1);
                } else if (CameraController2.initialized && PbpModeManager.getInstance().isEnabled()) {
                    sendConfigureChange(256);
                } else if (PbpModeManager.getInstance().getMode() != null) {
                    sendConfigureChange(32);
                } else if (EffectManager.getInstance().isModuleEnabled("replace")) {
                    if (CameraController2.initialized) {
                        sendConfigureChange(256);
                    } else {
                        sendConfigureChange();
                    }
                } else {
                    sendConfigureChange();
                }
                break;
            case 47:
                if (partylineView != null) {
                    partylineView.handleInterview(msg.getUid(), (Boolean) msg.getContent());
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveLoginMessage(LoginMessageEvent loginMsg) {
        String message = loginMsg.getContent();
        switch (loginMsg.getType()) {
            // Sign-in success flips the button to "sign out". A logout failure also leaves it on
            // "sign out" because the session is still active.
            case LoginSuccess:
                accountText.setText(R.string.sign_out);
                refreshLoginState();
                LoginApi.getInstance().startRefreshSessionTimer();
                appendLogLine("AutoLoginSuccess: " + message);
                break;
            case LoginFailure:
                accountText.setText(R.string.sign_in);
                appendLogLine("AutoLoginFailure: " + message);
                break;
            case LogOutSuccess:
            // Account deletion shares the logout path, which clears both the cached and the stored
            // login state.
            case DeleteAccountSuccess:
                refreshLoginState();
                accountText.setText(R.string.sign_in);
                LoginCache.logout();
                LoginApi.getInstance().clearCookieAndCache(this);
                LoginApi.getInstance().stopRefreshSessionTimer();
                appendLogLine("LogOutSuccess: " + message);
                break;
            case LogOutFailure:
                accountText.setText(R.string.sign_out);
                appendLogLine("LogOutFailure: " + message);
                break;
            // Session refresh and deletion failures are only logged; the UI is not changed.
            case RefreshSessionSuccess:
                appendLogLine("RefreshSessionSuccess: " + message);
                break;
            case RefreshSessionFailure:
                appendLogLine("RefreshSessionFailure: " + message);
                break;
            case DeleteAccountFailure:
                appendLogLine("DeleteAccountFailure: " + message);
                break;
            default:
                break;
        }
    }

    long joingTime = 0;
    private DrawLine mDrawLine;
    private DrawScaleLine mScaleLine;
    private static int mSlideTip = 3;


    private float posX;
    private float posY;


    /**
     * Does nothing unless AppSettings.showDebugInfo is set. After appending, it scrolls so the
     * last line stays visible. For example, 40 lines of 20 px give 800 px; in a 500 px view that
     * scrolls to 300.
     */
    public void appendLogLine(String text) {
        if (AppSettings.showDebugInfo) {
            String logText = AppSettings.formatTime(System.currentTimeMillis())
                    + " " + text + " \\n\n";
            debugInfoText.append(logText);
            int offset = debugInfoText.getLineCount()
                    * debugInfoText.getLineHeight();
            if (offset > debugInfoText.getHeight()) {
                debugInfoText.scrollTo(0, offset - debugInfoText.getHeight());
            }
        }
    }
    private int tickSeconds = 0;


    @Override
    protected void dismissPopups() {
        super.dismissPopups();
        adjustController.dismissPanel();
    }

    @Override
    protected void updateScanEnabled(boolean isSwitch) {
        // The button is enabled only when isSwitch is true and none of these hold: media record
        // state or stream state is 1, a voice or VoIP call is active, another session is active,
        // or the party line is joined.
        boolean bTrue = isSwitch && AppSettings.mediaRecordState != 1 && AppSettings.streamState != 1 && !VoiceCallManager.callConnected && !VoipChannelManager.getInstance()
                .isJoined() && !AppSettings.otherSessionActive && !AgoraManager.getInstance()
                .isJoinedChannel();
        focusButton2.setEnabled(bTrue);
    }


    /**
     * With object tracking on, every touch goes to the tracker and neither gesture detector sees
     * it. Otherwise, both detectors receive every event before the switch, so tap and scroll
     * detection is unaffected by what the switch returns.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (AppSettings.objectTrackingEnabled) {
            cameraEventHandler.onTouchEvent(event);

            AnalyticsEventMapper.getInstance().onButtonClick("TouchObjectTrackFocus");

            return true;
        }
        // A failure in the shared scale detector is only logged, so the rest of the touch handling
        // still runs.
        try {
            CameraScale.scaleDetector.onTouchEvent(event);
        } catch (Exception e) {
            Logger3.debug("TVURecorderActivity", "Got mScaleGestureDetector exception");
        }
        this.gestureDetector.onTouchEvent(event);
        int count = event.getPointerCount();
        // Masking strips the pointer-index bits, so multi-touch actions match their constants.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                posX = event.getX();
                posY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging only has an effect while hasPendingSwitch2 is set. It moves the crop in
                // vfm mode without auto pan, and otherwise drags the picture-in-picture window.
                if (ChatSettingView.guideShown && !autoPanEnabled && hasPendingSwitch2) {
                    float x = event.getX();
                    float y = event.getY();
                    applyCropAtPoint(x, y);
                } else if (PictureInPictureManager.getInstance().isPipEnabled() && hasPendingSwitch2) {
                    float x = event.getX();
                    float y = event.getY();
                    videoResourceManager.focusAt(x, y);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            // A finger lifting during a pinch ends the zoom, so the zoom label and guide lines are
            // removed.
            case MotionEvent.ACTION_POINTER_UP:
                zoomText.setVisibility(View.INVISIBLE);
                AnalyticsEventMapper.getInstance().onButtonClick("ZoomGestureZoom");
                if (mDrawLine != null) {
                    rootLayout.removeView(mDrawLine);
                    mDrawLine = null;
                }
                if (mScaleLine != null) {
                    rootLayout.removeView(mScaleLine);
                    mScaleLine = null;
                }
                break;
            // Clearing hasPendingSwitch2 stops later moves from cropping or dragging. The guide
            // lines are removed here as well, because a single-finger gesture never reaches
            // ACTION_POINTER_UP.
            case MotionEvent.ACTION_UP:
                if (hasPendingSwitch2) {
                    hasPendingSwitch2 = false;
                    if (ChatSettingView.guideShown && !autoPanEnabled) {
                        AnalyticsEventMapper.getInstance().onButtonClick("LongPressAdjustPAN");
                    }
                }
                if (mDrawLine != null) {
                    rootLayout.removeView(mDrawLine);
                    mDrawLine = null;
                }
                if (mScaleLine != null) {
                    rootLayout.removeView(mScaleLine);
                    mScaleLine = null;
                }
                break;
            default:
                // Actions not listed above, such as cancel, are reported as not consumed.
                return false;
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (isCameraSourceActive() && cameraFocusView != null && rootLayout.indexOfChild(cameraFocusView) != -1) {
            if (distanceY == 0) return false;
            if (AppSettings.captureMode == 4) {
                mFocusFlashCount = 0;
                return cameraFocusView.onScroll(e1, e2, distanceX, distanceY);
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * The checks run in a set order. An open party line swallows the tap. Object tracking takes it
     * next. Any pending focus is cancelled before the remaining checks, so even ignored taps
     * cancel it.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {

        if (AgoraManager.getInstance().isCommentatorMode()) {
            return false;
        }

        if (AppSettings.objectTrackingEnabled) {
            cameraEventHandler.onTouchEvent(e);

            AnalyticsEventMapper.getInstance().onButtonClick("TapObjectTrackFocus");

            return true;
        }

        CameraController2.getInstance().onUserTap();

        // An isPreviewing flag consumes exactly one tap and is cleared by it.
        if (isPreviewing) {
            isPreviewing = false;
            return false;
        }
        if (!isCameraOpened()) {
            return false;
        }
        if (AppSettings.captureMode != 4) {
            return false;
        }

        final float x = e.getX();
        final float y = e.getY();
        final boolean is_in_pip = pipRect.contains((int) x, (int) y);

        PictureInPictureManager.getInstance().setTouchInPip(is_in_pip);

        final int length = cameraFocusView.getFocusRectSize();
        final int width = cameraFocusView.getFocusRectSize();

        // The focus rectangle is centered on the tap, and the half-size uses integer division. A
        // size of 100 at (300, 200) gives (250, 150, 350, 250).
        final Rect r = new Rect((int) (x - width / 2), (int) (y - length / 2), (int) (width / 2 + x), (int) (length / 2 + y));
        // The DJI focus point is normalized to 0..1 by screen size; x = 540 on a 1080 px screen
        // gives 0.5. This path only runs when tap focus is off, and the method then returns at the
        // next check.
        if (DjiStatusManager.getInstance().isConnected() && !AppSettings.tapFocusEnabled) {
            final PointF p = new PointF();
            p.x = x / AppSettings.screenWidth;
            p.y = y / AppSettings.screenHeight;
            DjiStatusManager.getInstance().setFocusPoint(p);
            computeFocusRect(r);

            AnalyticsEventMapper.getInstance().onButtonClick("TapSetDJICameraFocus");
        }

        if (!AppSettings.tapFocusEnabled) {
            return false;
        }

        final int sWidth = AppSettings.screenWidth;
        final int sHeight = AppSettings.screenHeight;

        // Integer division happens before multiplying. On a 1080x1920 screen, x must fall in
        // 270..810 and y in 480..1440.
        if (AppSettings.centerFocusOnly) {
            // only taps inside the central area of the screen set the focus
            final boolean inside = x >= sWidth / 4 && y >= sHeight / 4 && x <= sWidth / 4 * 3 && y <= sHeight / 4 * 3;

            if (!inside) {
                return false;
            }

            applyFocusArea(r);
            // Every accepted tap resets the focus progress to 0.
            CameraController2.getInstance().setExposureCompensation(0.0F);

            {
                // mSlideTip is static, so the hint shows at most three times per process across
                // all instances.
                if (mSlideTip > 0) {
                    popMessageView.showResMessage(R.string.str_slide_tip);
                    mSlideTip--;
                }

                AnalyticsEventMapper.getInstance().onButtonClick("TapSetCameraFocus");
            }

            return false;

        } else {
            applyFocusArea(r);
            CameraController2.getInstance().setExposureCompensation(0.0F);

            {
                if (mSlideTip > 0) {
                    popMessageView.showResMessage(R.string.str_slide_tip);
                    mSlideTip--;
                }

                AnalyticsEventMapper.getInstance().onButtonClick("TapSetCameraFocus");
            }
            return false;
        }

    }


    @Override
    public void onShowDebugInfo(final String info) {
        // The text view may only be touched on the UI thread. runOnUiThread runs the update at
        // once if the caller is already there.
        runOnUiThread(() -> relayUpdateText(info));
    }

    @Override
    public void onShowProgress(String title) {
        // The join task calls this from the OkHttp thread that started it; the dialog shows on the UI thread.
        runOnUiThread(() -> loadingDialog.show(title));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Insets are requested again only when focus is regained, after the screen state refresh.
        if (hasFocus) {
            ScreenStateHelper.refresh();
            if (rootLayout != null) {
                ViewCompat.requestApplyInsets(rootLayout);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The settings screen's resolution, frame rate and HDR are read before the camera opens.
        loadConfig();
        // The camera thread opens the camera and starts the recorders (message 41).
        postSwitchRequest(true, 0);
        // Only stream state 0 resets the record button; other states leave it as it is.
        switch (AppSettings.streamState) {
            case 0:
                recordButton.setVisibility(View.INVISIBLE);
                recordButton.setEnabled(false);
                recordButton.setBackgroundResource(R.drawable.button_record_bg_style);
                recordButton.setVisibility(View.VISIBLE);
                recordButton.setEnabled(true);
                batteryText.setVisibility(View.INVISIBLE);
                break;
        }

        boolean access_clipboard = preferences.getBoolean(getString(R.string.str_key_access_clipboard_pref), false);
        // The clipboard link check runs only when the preference is on and the party line is not
        // joined.
        if (!AgoraManager.getInstance().isJoinedChannel() && access_clipboard) {
            checkCommentatorLink();
        }
    }

    /**
     * POSTING mode runs this on the poster's thread, not the main thread. State 0 carries a video
     * frame; any other state carries audio data. A frame arriving before its consumer exists is
     * dropped.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onScreenRecordData(CallbackHolder holder) {
        if (holder.getState() == 0) {
            if (videoResourceManager != null) {
                videoResourceManager.enqueueFrame(holder.getObserver());
            }
        } else {
            if (audioRecorder != null) {
                audioRecorder.onRemoteAudio(holder.getListener().data, holder.getListener().timestamp);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveOverlayEventMessage(OverlayCaptureHelper.OverlayEvent mq) {
        // Overlay and beauty share the frame reader. A start resumes reading only if the other one
        // is not already running, and a stop pauses it only then. Message 8 is sent before
        // resuming and after pausing.
        if (mq == OverlayCaptureHelper.OverlayEvent.OverlayRunningStart) {
            if (AppSettings.needResetPreviewLayout) {
                AppSettings.needResetPreviewLayout = false;
                applyPreviewLayout(BaseRecorderActivity.previewWidth, BaseRecorderActivity.previewHeight);
            }

            if (!CaptureManager.getInstance().isStarted()) {
                sendConfigureChange(8);
                OpenGLFrameReader.getInstance()
                        .start();
            }

        } else if (mq == OverlayCaptureHelper.OverlayEvent.OverlayRunningStop) {
            if (!CaptureManager.getInstance().isStarted()) {
                OpenGLFrameReader.getInstance()
                        .stop();
                sendConfigureChange(8);
            }

        } else if (mq == OverlayCaptureHelper.OverlayEvent.BeautyRunningStart) {
            if (!OverlayCaptureHelper.getInstance().isRunning()) {
                sendConfigureChange(8);
                OpenGLFrameReader.getInstance()
                        .start();
            }

        } else if (mq == OverlayCaptureHelper.OverlayEvent.BeautyRunningStop) {
            if (!OverlayCaptureHelper.getInstance().isRunning()) {
                OpenGLFrameReader.getInstance()
                        .stop();
                sendConfigureChange(8);
            }
        }
        // The external camera can be chosen only while neither capture nor overlay is running.
        if (cameraMenuList != null) {
            cameraMenuList.setExternalCameraEnable(!CaptureManager.getInstance().isStarted() && !OverlayCaptureHelper.getInstance().isRunning());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivePermissionDetailUsageMessage(PermissionDetailUsageBean mq) {
        switch (mq.getUsageType()) {

            case PERMISSION_DETAIL_USAGE_TYPE_SHOW_WINDOW:
                getPermissionPopup().showDetailRes(contentView, mq.getArg1(), mq.getArg2());
                break;

            case PERMISSION_DETAIL_USAGE_TYPE_HIDE_WINDOW:
                // Only a hide with arg1 0 touches recording: it restarts recording if media record
                // state is 1 and stops it otherwise. The overlay is dismissed for every hide.
                if (mq.getArg1() == 0) {
                    if (AppSettings.mediaRecordState == 1) {
                        Logger3.debug("TVURecorderActivity", "send message to restart media record after grant permissions");
                        sendConfigureChange(8, 16);
                    } else {
                        Logger3.debug("TVURecorderActivity", "send message to stop media record after grant permissions");
                        stopMediaRecord(false, 8);
                    }
                }
                getPermissionPopup().close();
                break;

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveRtilCenterMessage(RtilCenterMessage mq) {
        switch (mq.getType()) {

            case TVU_RTIL_CENTER_MSG_TYPE_AUTH:
                // String.valueOf turns a null payload into the text "null".
                RtilCenterAuthDialog.showRtilAuthDialog(this, String.valueOf(mq.getPayload()), 0);

                break;
            case TVU_RTIL_CENTER_MSG_TYPE_SHOW_REMOTE_VIEWING:
                // Payloads that are not a Boolean are ignored.
                if (mq.getPayload() instanceof Boolean) {
                    boolean isViewing = (Boolean) mq.getPayload();
                    remoteCameraViewingImage.setVisibility(isViewing ? View.VISIBLE : View.GONE);
                    PreferenceHelper.getInstance("RTIL_CENTER_PREF").putBoolean("CAMERA_REMOTE_VIEWING_STATUS", isViewing);
                    if (isViewing) {
                        popMessageView.showMessageFull(String.format(getString(R.string.str_is_viewing_remotely), TVURtilCenterApi.getInstance().describeServices()), 5, R.drawable.ic_remote_camera_viewing_svg);
                        PreferenceHelper.getInstance("RTIL_CENTER_PREF").putString("NOTIFY_STOP_PREVIEW_SERVICE_BODY", TVURtilCenterApi.getInstance().buildNotifyStopPreviewBody(3));
                        pauseButton.setEnabled(false);
                        focusButton.setEnabled(false);
                        cameraIconButton.setEnabled(false);
                    } else {
                        // The remote channel is left only while remote viewing is still active,
                        // and always before stopRemoteViewing.
                        if (TVURtilCenterApi.getInstance().isRtilMode()) {
                            AgoraManager.getInstance().leaveChannel();
                        }
                        TVURtilCenterApi.getInstance().reset();
                        PreferenceHelper.getInstance("RTIL_CENTER_PREF").putString("NOTIFY_STOP_PREVIEW_SERVICE_BODY", "");
                        // These buttons come back only when nothing else holds them. The party
                        // line is not checked here; updateScanEnabled handles the switch
                        // button separately.
                        if (!(AppSettings.mediaRecordState == 1 || AppSettings.streamState == 1
                                || VoiceCallManager.callConnected
                                || VoipChannelManager.getInstance().isJoined()
                                || AppSettings.otherSessionActive)) {
                            pauseButton.setEnabled(true);
                            focusButton.setEnabled(true);
                            cameraIconButton.setEnabled(true);
                        }

                        updateScanEnabled(true);
                    }
                }
                break;

            case TVU_RTIL_CENTER_MSG_TYPE_START:
                TVURtilCenterApi.getInstance().postJoinMeeting();
                break;

            case TVU_RTIL_CENTER_MSG_TYPE_STOP:
                // The remote channel is left before the API is released and stopped.
                if (TVURtilCenterApi.getInstance().isRtilMode()) {
                    AgoraManager.getInstance().leaveChannel();
                }
                TVURtilCenterApi.getInstance().sendCommandSuccess();
                TVURtilCenterApi.getInstance().reset();
                TVURtilCenterApi.getInstance().showRemoteViewing();
                break;


            case TVU_RTIL_CENTER_MSG_TYPE_SET_SERVICE_AUTH:
                RtilCenterAuthDialog.showRtilAuthDialog(this, String.valueOf(mq.getPayload()), 2);
                break;

        }
    }

    @Override
    public void onHandheldSwitchMenu() {
        Logger3.debug("TVURecorderActivity", "Receive Switch Menu");
        appendLogLine("HandheldEvent: Receive Switch Menu");
        // The popup is toggled on the UI thread.
        this.runOnUiThread(() -> toggleRecordPopup());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSlideMenuMessage(SliderMenuMessageType messageType) {
        switch (messageType) {
            case MESSAGE_TYPE_HIDE_MENU:
                adjustController.dismissPanel();
                adjustController.hideSubMenu();
                adjustController.dismissPanel();
                break;

            case MESSAGE_TYPE_SHOW_MENU:
                // The menu stays hidden until permission 0 is granted, and is never shown on
                // models starting with "BKL".
                if (!TVUPermissionUtil.isTypeGranted(TVUPermissionUtil.PERMISSION_TYPE_DEFAULT)) {
                    break;
                }

                if (!Build.MODEL.startsWith("BKL")) {
                    adjustController.restorePreferences();
                    adjustController.showSubMenu();
                }
                break;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateResolutionPref(OsmoMessageType mq) {
        switch (mq) {

            case OSMO_MESSAGE_NOT_SUPPORT_1080P_STREAM:
                appendLogLine(DjiStatusManager.getInstance().getProductName() + " not support 1080P");
                break;

            case OSMO_MESSAGE_NOT_SUPPORT_SET_PHOTO_ASPECT_RATIO:
                appendLogLine(DjiStatusManager.getInstance().getProductName() + " not support aspect ratio");
                break;
            case OSMO_MESSAGE_SUPPORT_1080P_STREAM:
                appendLogLine(DjiStatusManager.getInstance().getProductName() + " support 1080P");
                break;
            case OSMO_MESSAGE_SUPPORT_SET_PHOTO_ASPECT_RATIO:
                appendLogLine(DjiStatusManager.getInstance().getProductName() + " support aspect ratio");
                break;

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecvPushStreamMessage(PushStreamMessageBean mq) {
        String msg = mq.getMessage();
        switch (mq.getMessageType()) {
            case PUSH_STREAM_MESSAGE_TYPE_UPDATE_ICON:
                // An empty message selects the plain stream icon; any other message selects the
                // red icon and is shown as the status.
                if (TextUtils.isEmpty(msg)) {
                    setRecordButtonBackground(R.drawable.icon_stream);
                } else {
                    setRecordButtonBackground(R.drawable.icon_stream_red);
                }
                showStatusText(msg);
                partylineView.setPushStreamNickName(msg);
                break;
            case PUSH_STREAM_MESSAGE_TYPE_SCAN_BARCODE:
                // The scanner gets 1 only when the message is the number 1, and 0 when it is empty
                // or any other number.
                startScan((TextUtils.isEmpty(msg) || Integer.parseInt(msg) != 1)?0:1);
                break;
            case PUSH_STREAM_MESSAGE_TYPE_CREATE_PARTY:
                initPageLoader();
                break;
            case PUSH_STREAM_MESSAGE_TYPE_POP_MESSAGE:
            case PUSH_STREAM_MESSAGE_TYPE_ALREADY_LIVE:
                popMessageView.showMessage(msg);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Live, party line and VoIP go on in the background under the foreground service.
        ServiceUtils.startServiceCompat(new Intent(this, TVUBackgroundModeService.class));
    }

    @Override
    public void onStart() {
        super.onStart();
        startService(new Intent(this, TVUBackgroundModeService.class).setAction("stop"));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveRtilVoIPMessage(TypedPayload mq) {
        Message msg = Message.obtain();
        // Start and stop successes reach the handler as what 36 and 37.
        switch (mq.getMsgType()) {
            case TVU_RTIL_VOIP_MSG_TYPE_START_SUCCESS:
                msg.what = 36;
                handler.sendMessage(msg);
                break;
            case TVU_RTIL_VOIP_MSG_TYPE_STOP_SUCCESS:
                msg.what = 37;
                handler.sendMessage(msg);
                break;
            case TVU_RTIL_VOIP_MSG_TYPE_MANUAL_STOP_FAILURE:
                popMessageView.showMessage(String.valueOf(mq.getPayload()));
                break;
            default:
                break;

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartCheck(MediaMindMessage mq) {
        switch (mq.getType()) {
            case MEDIA_MIND_MSG_TYPE_TRANSLATE_R_NAME:
                String name = mq.getMessage();
                Logger3.error("TVURecorderActivity", "onStartCheck: name = " + name);
                String tip = String.format(getString(R.string.media_mind_try_live_msg), name);
                popMessageView.showMessage(tip);
                break;

            // Failing to get the receiver name closes dialog 16 and cancels the live session.
            case MEDIA_MIND_MSG_TYPE_GET_RECEIVER_NAME_FAIL:
                String errorInfo = mq.getMessage();
                tip = String.format(getString(R.string.media_mind_not_get_receiver_name), errorInfo);
                popMessageView.showMessage(tip);
                dismissDialog(16);
                MediaMindManager.getInstance().unbindUuid();
                break;
            case MEDIA_MIND_MSG_TYPE_HTTP_REQUEST_DEBUG_INFO:
                appendLogLine(mq.getMessage());
                break;

            case MEDIA_MIND_MSG_TYPE_GET_STORY_LIST_REQUEST_ERROR:
                errorInfo = mq.getMessage();
                tip = String.format(getString(R.string.media_mind_get_story_list_request_error), errorInfo);
                popMessageView.showMessage(tip);
                break;
            case MEDIA_MIND_MSG_TYPE_GET_STORY_LIST_SERVER_ERROR:
                errorInfo = mq.getMessage();
                tip = String.format(getString(R.string.media_mind_get_story_list_server_error), errorInfo);
                popMessageView.showMessage(tip);
                break;
            case MEDIA_MIND_MSG_TYPE_BIND_STORY_ID_REQUEST_ERROR:
                errorInfo = mq.getMessage();
                tip = String.format(getString(R.string.media_mind_story_bind_request_error), errorInfo);
                popMessageView.showMessage(tip);
                // Live is stopped on bind errors only when media record state is not 0.
                if (AppSettings.mediaRecordState != 0) {
                    MediaMindManager.getInstance().saveStoryPair();
                }
                break;
            case MEDIA_MIND_MSG_TYPE_BIND_STORY_ID_SERVER_ERROR:
                errorInfo = mq.getMessage();
                tip = String.format(getString(R.string.media_mind_story_bind_server_error), errorInfo);
                popMessageView.showMessage(tip);
                if (AppSettings.mediaRecordState != 0) {
                    MediaMindManager.getInstance().saveStoryPair();
                }
                break;
            case MEDIA_MIND_MSG_TYPE_LIVE_ERROR:
                String errorTip = mq.getMessage();
                dismissDialog(16);
                popMessageView.showMessage(errorTip);
                break;
            default:
                break;
        }
    }

    /**
     * joingTime starts at 0, so the first click always passes the one-second guard.
     */
    @Override
    public void switchToPartyline(View view) {
        long currentTimeMillis = System.currentTimeMillis();
        // ignore repeated clicks within one second
        if (currentTimeMillis - joingTime < 1000L) {
            return;
        }
        joingTime = currentTimeMillis;
        partylineView.setVisibility(View.VISIBLE);
        getPreviewView().setVisibility(View.INVISIBLE);
        adjustController.updateBeautyState();
        AgoraManager.getInstance().setCommentatorMode(true);
        AnalyticsEventMapper.getInstance().onButtonClick("ClickOnReturnPartyline");
    }
    private static final int MSG_CODE_FORTY_THREE = 43;

    public void toggleLive() {
        // NTP sync is required only to start live. Stopping is allowed even without an offset.
        if(!NtpHelper.hasNtpOffset() && AppSettings.liveStatus == 0){
            popMessageView.showResMessage(R.string.tip_ntp_not_sync);
            return;
        }
        // A DISPLAY_STATE of 1 means a switch request is pending; taps are ignored until something
        // else resets it.
        if (DISPLAY_STATE == 1)
            return;
        if (AppSettings.liveStatus == 0) {
            EventLogger.getInstance().logManualEvent("live_start", true);
            prepareLiveStart();
            ORIENTATION_STATE = 1;
            AppSettings.liveStartTime = System.currentTimeMillis();
        } else {
            EventLogger.getInstance().logManualEvent("live_stop", true);
            lockStopButton();
            ORIENTATION_STATE = 1;
            AppSettings.liveStopTime = System.currentTimeMillis();
            releaseCameraResources();
        }
        DISPLAY_STATE = 1;
        loadingDialog.show(getString(R.string.msg_waiting));
        // Captured in a final local so the callback gets the state read before the request, even
        // if liveState changes while the request is pending.
        boolean isLive = AppSettings.liveStatus == 1;
        RSelectionHelper.startOrStopLiveWithRName(RSelectionHelper.getSelectedRName(), isLive,
                (resultCode, error) -> handleLiveStateChange(isLive, resultCode, error));
    }

    @Override
    public void onRvfSurfaceClick() {
        // Taps closer than 1500 ms to the previous accepted tap are dropped. The time is taken
        // again, so a rejected tap does not extend the window.
        if(System.currentTimeMillis() - lastClickTime < 1500) return;
        lastClickTime = System.currentTimeMillis();
        AppSettings.rvfInFront = true;
        // Re-adding at index 0 makes the container the first child, which a ViewGroup draws
        // beneath its other children.
        rootLayout.removeView(rvfContainer);
        rootLayout.addView(rvfContainer, 0);
        flashImageView.setVisibility(View.GONE);
        View activeOverlay = getPreviewView();
        // Only overlays that accept size listeners get the grid line view; others are left as they
        // are.
        if (activeOverlay instanceof PanelSizeListenerRegistry){
            ((PanelSizeListenerRegistry) activeOverlay).addListener(gridLineView);
        }
        rvfSurfaceView.addListener(gridLineView);
        enlargeRvfPreview();
        shrinkGlSurfacePreview();
    }

    public void toggleRecording() {
        if (AppSettings.recordState == 0) {
            EventLogger.getInstance().logSimpleEvent("record_start");

            if (AppSettings.liveStatus == 1 && hasEnoughFreeSpace()) {
                EventLogger.getInstance().logFailure("record_start", "video_drop_frames");
                popMessageView.showResMessage(R.string.tip_system_not_power);
                return;
            }
            if (!CodecVideoRecorder.canRecord()) {
                EventLogger.getInstance().logFailure("record_start", "storage_full");
                recordButton.setBackgroundResource(R.drawable.ic_record_full);
                return;
            }
            // The state flips before the recorder starts, so a second tap during startup takes the
            // stop branch.
            AppSettings.recordState = 1;
            recordButton.setEnabled(false);
            pauseButton.setEnabled(false);
            focusButton2.setEnabled(false);
            focusButton.setEnabled(false);
            zoomButton.setEnabled(false);
            cameraIconButton.setEnabled(false);
            cameraMenuList.setCameraEnabled(false);
            TvuMediaRecorder.getInstance().startRecording();
            recordingTimer = new Timer("Timer-recording_timer");
            // A zero delay with a 1000 ms period makes ElapsedTimerTask fire immediately and then
            // once per second.
            recordingTimer.schedule(new ElapsedTimerTask(), 0, 1000);

            // At most one geocode worker exists. It is created on the first start and cleared on
            // stop, so the next recording creates a new one.
            if (reverseGeocodeThread == null){
                reverseGeocodeThread = new ReverseGeocodeThread();
                reverseGeocodeThread.start();
            }
        } else {
            AppSettings.recordState = 0;
            EventLogger.getInstance().logSimpleEvent("record_stop");
            cancelRecordingTimer();
            TvuMediaRecorder.getInstance().stopRecording();
            batteryText.setVisibility(View.INVISIBLE);

            recordButton.setEnabled(false);
            recordButton.setBackgroundResource(R.drawable.button_record_bg_style);
            recordButton.setEnabled(true);
            cameraMenuList.setCameraEnabled(true);
            // Camera controls come back only when no live session, voice call, VoIP channel, RTIL
            // session or Agora channel is active, since those keep them disabled too.
            if (AppSettings.liveStatus != 1 && !VoiceCallManager.callConnected && !VoipChannelManager.getInstance().isJoined() && !AppSettings.rtilActive && !AgoraManager.getInstance().isJoinedChannel()) {
                pauseButton.setEnabled(true);
                focusButton2.setEnabled(true);
                focusButton.setEnabled(true);
                zoomButton.setEnabled(true);
                cameraIconButton.setEnabled(true);
            }

            if (reverseGeocodeThread != null){
                reverseGeocodeThread.stopThread();
                reverseGeocodeThread = null;
            }
        }
        // Runs after both branches so remote control gets the camera options that match the new
        // recording state.
        AgoraRemoteControlApi.getInstance().requestCameraOptions();
    }

    public void prepareLiveStart() {
        liveButton.setEnabled(false);
        liveButton.setBackgroundResource(R.drawable.button_start_r_bg_style);
        if (AppSettings.showLiveHint) {
            debugInfoText.append("\n");
            appendLogLine("Click to start live...");
        }
    }

    /**
     * Sticky, so a message posted before registration is still delivered. It is removed at the end
     * whatever its type, so it is not delivered again on the next registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRVFMessage(RvfRtilMessageBean message) {
        switch (message.getType()) {
            case RVF_MSG_START_SUCCESS_RTIL:
                onRvfShown();
                // Expects the first hub session to be an RtilVFBMessageBean901; any other type
                // fails the cast.
                RtilVFBMessageBean901 bean = (RtilVFBMessageBean901) MediaHubManager.getInstance().getRtilMessages().get(0);
                MediaHubManager.getInstance().startRtilPlayback(rvfContainer.getRvfSurfaceView(), bean.getContent().getPartyCode() + "", bean.getContent().getRemoteRtilCode(), 2);
                rvfContainer.setRtil(true);
                rvfSoundView.setRtilMode(true);
                break;
            case RVF_MSG_STOP_SUCCESS_RTIL:
                // onRvfHidden runs only if RTIL was marked active, so a repeated stop message does
                // not hide the panel twice.
                if (AppSettings.rtilActive) {
                    onRvfHidden();
                }
                AppSettings.rtilActive = false;
                break;
            case RVF_MSG_DECODE_FIRST_FRAME_RTIL:
                loadingDialog.hide();
                rvfContainer.setRvfSurfaceViewTipVisibility(false);
                rvfSoundView.setVisibility(View.VISIBLE);
                // Controls stay disabled once the first RTIL frame is decoded. The failure cases
                // in the other handler enable them again.
                setControlsEnabled(false);
                break;
            case RVF_MSG_START_TYPE_OTHER_RTIL:
            case RVF_MSG_START_TYPE_TIMEOUT_RTIL:
            case RVF_MSG_START_TYPE_FAILED_RTIL:
                popMessageView.showMessage(message.getMessage());
                loadingDialog.hide();
                break;
        }
        EventBusHelper.getInstance().getBus().removeStickyEvent(message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRVFMessage(DebugInfoEvent event) {
        RvfMessageType type = event.getType();

        switch (type) {
            case RVF_MSG_START_FAIL:
                loadingDialog.hide();
                popMessageView.showMessage(getString(R.string.tvu_rvf_request_fail_tip) + ":" + event.getMessage());
                setControlsEnabled(true);
                break;
            case RVF_MSG_STOP_FAIL:
                loadingDialog.hide();
                popMessageView.showMessage(getString(R.string.tvu_rvf_request_fail_tip) + ":" + event.getMessage());
                setControlsEnabled(true);
                break;
            case RVF_MSG_HTTP_REQUEST_DEBUG_INFO:
                this.appendLogLine(event.getMessage());
                break;
            case RVF_MSG_RESOLUTION_CHANGED:
                String resolution = event.getMessage();
                // The message is expected as WIDTHxHEIGHT, e.g. "1280x720" becomes 1280 by 720.
                // Empty text is skipped; text without an "x" or with non-numeric parts is caught
                // and ignored.
                if (!TextUtils.isEmpty(resolution)){
                    try {
                        String[] size = resolution.split("x");
                        resizeRvfSurface(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                return;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    /**
     * Runs on the looper given to the constructor. Message codes not listed here go to the base
     * Handler.
     */
    class CameraDataHandler extends Handler {
        public CameraDataHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 9:
                    Logger4.info("TVURecorderActivity", "receive restart_recorder\n");
                    // When the recorder restarts, the Agora joined flag is cleared and remote
                    // control is told the channel was left, so its state matches.
                    restartEncoder(message.arg1);
                    if (AgoraManager.getInstance().isJoinedChannel()) {
                        AgoraManager.getInstance().setReconnecting(false);
                        AgoraRemoteControlApi.getInstance().requestResolutionFps();
                    }
                    break;
                case 27: {
                    // camera data arrived, so the pending camera data check is cancelled
                    if (getTimerExecutor(OldRecorderActivity.this) != null) {
                        Logger4.debug("TVURecorderActivity", "scheduleCameraDataCheck: cancel ");
                        getTimerExecutor(OldRecorderActivity.this).shutdownNow();
                        setCameraCheckExecutor(OldRecorderActivity.this, null);
                    }
                    BaseBundle data = message.getData();
                    long timestamp = data.getLong("CAMERA_DATA_TIMESTAMP");
                    int width = data.getInt("CAMERA_PREVIEW_SIZE_WIDTH");
                    int height = data.getInt("CAMERA_PREVIEW_SIZE_HEIGHT");
                    int colorFormat = data.getInt("CAMERA_DATA_COLOR_FORMAT");
                    videoResourceManager.onPrimaryDataReceived((byte[]) message.obj, width, height, timestamp, message.arg1, colorFormat);
                    // The same byte array goes to the processor, both sinks and the observer; none
                    // of them gets a separate copy.
                    cameraEventHandler.onFrameAvailable((byte[]) message.obj);
                    cameraController.onFrameAvailable((byte[]) message.obj);
                    // Read into a local once, so the null check and the call use the same
                    // reference even if the field is set to null elsewhere.
                    CameraController2 controller = CameraController2.getInstance();
                    if (controller != null) {
                        controller.onPreviewFrame((byte[]) message.obj);
                    }
                    break;
                }
                case 30:
                    callStopMediaRecord(OldRecorderActivity.this, (Boolean) message.obj, message.arg1);
                    break;
                case 38:
                    CameraController2.getInstance().closeCamera();
                    break;
                case 41:
                    cameraMode = ChatSettingView.getCurrent_camera_index();
                    // The full state update is sent only when reportCameraState is set.
                    // callStartMediaRecord runs either way.
                    if (AppSettings.reportCameraState) {
                        callStopMediaRecord(OldRecorderActivity.this, (Boolean) message.obj, message.arg1);
                    }
                    callStartMediaRecord(OldRecorderActivity.this, cameraMode, (Boolean) message.obj, message.arg1);
                    break;
                case 44: {
                    BaseBundle data = message.getData();
                    long timestamp = data.getLong("CAMERA_DATA_TIMESTAMP");
                    int width = data.getInt("CAMERA_PREVIEW_SIZE_WIDTH");
                    int height = data.getInt("CAMERA_PREVIEW_SIZE_HEIGHT");
                    int colorFormat = data.getInt("CAMERA_DATA_COLOR_FORMAT");
                    // Background frames only go to the processor, not to the sinks or the
                    // observer.
                    videoResourceManager.onSecondaryDataReceived((byte[]) message.obj, width, height, timestamp, message.arg1, colorFormat);
                    break;
                }
                case 45: {
                    // the message carries a join link; join the party it names
                    final String joinCode = (String) message.obj;
                    // The join and its dialogs run on the UI thread, because this handler's looper
                    // may be a different thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String[] parts = PartyCodeParser.split(joinCode);
                            if (parts != null && parts.length > 0) {
                                String partyCode;
                                // A one-part link is just the party code. A two-part link also
                                // stores its second part in PartyCodeParser.extraCode; only that
                                // case writes the field.
                                if (parts.length == 1) {
                                    partyCode = parts[0];
                                } else if (parts.length == 2) {
                                    partyCode = parts[0];
                                    PartyCodeParser.extraCode = parts[1];
                                } else {
                                    // With three or more parts the party code passed on is empty;
                                    // the link is not treated as invalid.
                                    partyCode = "";
                                }
                                AgoraPartyJoiner.joinMeeting(getRecorderActivity(OldRecorderActivity.this), null, partyCode, null,
                                        preferences, OldRecorderActivity.this);
                                return;
                            }
                            // Reached when the parser returns null or no parts.
                            popMessageView.showResMessage(R.string.str_link_error);
                        }
                    });
                    break;
                }
                default:
                    super.handleMessage(message);
                    break;
            }
        }
    }
    /**
     * The handler switch matches bare numbers, so each of these constants must stay equal to its
     * case label. The timer task also sends 8 as a literal.
     */
    private static final int MSG_REMOVE_SAFETY_OVERLAY = 8;
    private static final int MSG_EXTERNAL_SHOW = 28;
    private Object safetyOverlay = null;

    /**
     * Any code not listed in the switch falls through to Handler's default handling.
     */
    private class MessageHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1:
                {
                    // The presenter is refreshed on every tick, before the visibility check, so it
                    // stays current while the live info panel is hidden.
                    if (getRecordingPresenter(OldRecorderActivity.this) != null)
                    {
                        getRecordingPresenter(OldRecorderActivity.this).refreshLiveSettings();
                    }

                    if (liveInfoView.getVisibility() != View.VISIBLE)
                    {
                        return;
                    }

                    // arg1 carries the elapsed live time, which is shown only when an NTP offset
                    // exists.
                    String liveTime = formatDuration(OldRecorderActivity.this, msg.arg1);
                    // The speed array is read as two entries, primary first. The total is their
                    // sum, for example 1800 + 700 shows 2500.
                    int[] bitrate = TVUEngine.getInstance().getOutputSpeed(2);
                    int primaryBitrate = bitrate[0];
                    int secondaryBitrate = bitrate[1];
                    int totalBitrate = primaryBitrate + secondaryBitrate;
                    // With no NTP offset, a yellow dot marks the status, and the time text shows
                    // the raw offset integer-divided by 1,000,000. For example, 2,999,999 shows 2.
                    if (!NtpHelper.hasNtpOffset())
                    {
                        getBottomTextView(OldRecorderActivity.this).setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_yellow_circle_tip, 0, 0, 0);
                    } else
                    {
                        getBottomTextView(OldRecorderActivity.this).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                    getLiveTimeText(OldRecorderActivity.this).setText(!NtpHelper.hasNtpOffset()
                            ? String.format(getString(R.string.live_info_ntp_not_available), Long.valueOf(TVUEngine.getInstance().native_post_ntp_offset_now() / 1000000L))
                            : liveTime);
                    getLiveTimeText(OldRecorderActivity.this).setVisibility(View.VISIBLE);
                    getTimerTextView(OldRecorderActivity.this).setText(String.format(getString(R.string.live_info_bitrate), "", Integer.valueOf(totalBitrate)));
                    getSecondaryBitrateText(OldRecorderActivity.this).setText(String.format(getString(R.string.live_info_bitrate), " : ", Integer.valueOf(secondaryBitrate)));
                    getPrimaryBitrateText(OldRecorderActivity.this).setText(String.format(getString(R.string.live_info_bitrate), " : ", Integer.valueOf(primaryBitrate)));
                    getNetworkInfoText(OldRecorderActivity.this).setText(" : " + getNetworkInfo());

                    int liveCode;
                    // "5G".equals accepts a null network type. Any other value, null included,
                    // selects the 4G icon.
                    if ("5G".equals(deviceManager.getNetworkType()))
                    {
                        liveCode = R.drawable.live_ic_5g;
                    } else
                    {
                        liveCode = R.drawable.live_ic_4g;
                    }
                    // The drawable is replaced only when the icon actually changes, not on every
                    // tick.
                    if (getNetworkIconRes(OldRecorderActivity.this) != liveCode)
                    {
                        setNetworkIconRes(OldRecorderActivity.this, liveCode);
                        getPrimaryBitrateText(OldRecorderActivity.this).setCompoundDrawablesWithIntrinsicBounds(liveCode, 0, 0, 0);
                    }
                    return;
                }
                // Code 16 is consumed on purpose so it never reaches super.
                case 16:
                    return;
                case 47:
                    // The null check matters because case 8 may already have removed the overlay.
                    // At half alpha the overlay stays visible but dimmed until removal.
                    if (getSafetyOverlay(OldRecorderActivity.this) != null)
                    {
                        getSafetyOverlay(OldRecorderActivity.this).hide();
                        getSafetyOverlay(OldRecorderActivity.this).setAlpha(0.5F);
                    }
                    return;
                case 12:
                {
                    // recordState is cleared first, so code 13 and the re-enable checks in codes
                    // 3, 4 and 37 treat recording as stopped.
                    AppSettings.recordState = 0;
                    EventLogger.getInstance().logSimpleEvent("record_stop");
                    callCancelRecordingTimer(OldRecorderActivity.this);
                    getRecordingPromptText(OldRecorderActivity.this).setVisibility(View.INVISIBLE);
                    getRecordButton(OldRecorderActivity.this).setBackgroundResource(R.drawable.ic_record_full);
                    // Only the record type matching R.string.recordtype_options_mp4_av asks
                    // TvuMediaRecorder to stop. Other types stop without this call.
                    if (recordType.equals(getString(R.string.recordtype_options_mp4_av)))
                    {
                        TvuMediaRecorder.getInstance().stopRecording();
                    }
                    return;
                }
                case 13:
                    // Skipped while recording is active, so a stop-style button is never swapped
                    // out. The button ends visible, enabled and with the idle background.
                    if (AppSettings.recordState == 0)
                    {
                        getRecordButton(OldRecorderActivity.this).setVisibility(View.INVISIBLE);
                        getRecordButton(OldRecorderActivity.this).setEnabled(false);
                        getRecordButton(OldRecorderActivity.this).setBackgroundResource(R.drawable.button_record_bg_style);
                        getRecordButton(OldRecorderActivity.this).setVisibility(View.VISIBLE);
                        getRecordButton(OldRecorderActivity.this).setEnabled(true);
                    }
                    return;
                case 28:
                    getExternalCameraButton(OldRecorderActivity.this).setVisibility(View.VISIBLE);
                    getCameraMenuList(OldRecorderActivity.this).setExternalCameraEnable(false);
                    getExternalSourceView().dismiss();
                    return;
                case 29:
                    getExternalSourceView().refresh();
                    getExternalCameraButton(OldRecorderActivity.this).setVisibility(View.GONE);
                    getCameraMenuList(OldRecorderActivity.this).setExternalCameraEnable(true);
                    return;
                case 36:
                {
                    // The audio callback and the mode change apply only while voice audio is
                    // active. setMode(0) is AudioManager.MODE_NORMAL.
                    if (VoiceCallManager.callConnected)
                    {
                        if (ChatSettingView.pbpEnabled)
                        {
                            WebRtcAudioTrack.setAudioCallBack(audioRecorder);
                        }
                        if (ChatSettingView.stopCameraOnSwitch)
                        {
                            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                            Logger3.info("TVURecorderActivity", "TVUAudioRecorder: TVUVOICE_START and setMode: MODE_NORMAL");
                            audioManager.setMode(0);
                        }
                    }
                    getTopViewHolder(OldRecorderActivity.this).setVoipVisible(true);
                    getVoiceCallIndicator(OldRecorderActivity.this).setVisibility(View.VISIBLE);
                    // Capture controls stay disabled for the whole call. Code 37 is the only place
                    // in this switch that turns them back on after a call.
                    getPauseButton(OldRecorderActivity.this).setEnabled(false);
                    getZoomButton(OldRecorderActivity.this).setEnabled(false);
                    getFocusButton(OldRecorderActivity.this).setEnabled(false);
                    getFocusButton2(OldRecorderActivity.this).setEnabled(false);
                    getLeftImage(OldRecorderActivity.this).setEnabled(false);
                    PartylineView partyline = partylineView;
                    if (partyline != null)
                    {
                        partyline.setTitleVisible(true);
                    }
                    updateScanEnabled(false);
                    return;
                }
                case 37:
                {
                    WebRtcAudioTrack.setAudioCallBack(null);
                    if (getAlertDialog(OldRecorderActivity.this) != null && getAlertDialog(OldRecorderActivity.this).isShowing())
                    {
                        getAlertDialog(OldRecorderActivity.this).dismiss();
                    }
                    getTopViewHolder(OldRecorderActivity.this).setVoipVisible(false);
                    getVoiceCallIndicator(OldRecorderActivity.this).setVisibility(View.GONE);
                    // Controls return only when not live, not recording, not locked and not joined
                    // to an Agora channel. Unlike codes 3 and 4, this check does not consult
                    // VoiceCallManager.callConnected or VoipChannelManager.
                    if (AppSettings.liveStatus != 1 && AppSettings.recordState != 1 && !AppSettings.controlsLocked && !AgoraManager.getInstance().isJoinedChannel())
                    {
                        getPauseButton(OldRecorderActivity.this).setEnabled(true);
                        getZoomButton(OldRecorderActivity.this).setEnabled(true);
                        getFocusButton(OldRecorderActivity.this).setEnabled(true);
                        getFocusButton2(OldRecorderActivity.this).setEnabled(true);
                        getLeftImage(OldRecorderActivity.this).setEnabled(true);
                    }
                    PartylineView partyline = partylineView;
                    if (partyline != null)
                    {
                        partyline.setTitleVisible(false);
                    }
                    updateScanEnabled(true);
                    return;
                }
                case 3:
                    if (AppSettings.liveStatus == 1)
                    {
                        getLiveButton(OldRecorderActivity.this).setEnabled(true);
                        getLiveButton(OldRecorderActivity.this).setBackgroundResource(R.drawable.ic_live_stop);
                        getPauseButton(OldRecorderActivity.this).setEnabled(false);
                        getZoomButton(OldRecorderActivity.this).setEnabled(false);
                        getFocusButton(OldRecorderActivity.this).setEnabled(false);
                        getFocusButton2(OldRecorderActivity.this).setEnabled(false);
                        getLeftImage(OldRecorderActivity.this).setEnabled(false);
                        // The focus button was disabled just above, so the second test always
                        // holds and the popup is dismissed whenever it is showing.
                        if (getPopupWindow(OldRecorderActivity.this).isShowing() && !getFocusButton(OldRecorderActivity.this).isEnabled())
                        {
                            getPopupWindow(OldRecorderActivity.this).dismiss();
                        }
                    } else
                    {
                        getLiveButton(OldRecorderActivity.this).setEnabled(true);
                        getLiveButton(OldRecorderActivity.this).setBackgroundResource(R.drawable.ic_live);
                        // All five conditions must be clear before the capture controls are
                        // enabled again after live ends.
                        if (AppSettings.recordState != 1 && !VoiceCallManager.callConnected && !VoipChannelManager.getInstance().isJoined() && !AppSettings.controlsLocked && !AgoraManager.getInstance().isJoinedChannel())
                        {
                            getPauseButton(OldRecorderActivity.this).setEnabled(true);
                            getZoomButton(OldRecorderActivity.this).setEnabled(true);
                            getFocusButton(OldRecorderActivity.this).setEnabled(true);
                            getFocusButton2(OldRecorderActivity.this).setEnabled(true);
                            getLeftImage(OldRecorderActivity.this).setEnabled(true);
                        }
                    }
                    refreshButtonStates();
                    return;
                case 4:
                    // Unlike code 3, this ignores controlsLocked and never touches the snapshot
                    // button.
                    if (AppSettings.recordState != 1 && !VoiceCallManager.callConnected && !VoipChannelManager.getInstance().isJoined() && !AgoraManager.getInstance().isJoinedChannel())
                    {
                        getZoomButton(OldRecorderActivity.this).setEnabled(true);
                        getFocusButton(OldRecorderActivity.this).setEnabled(true);
                        getFocusButton2(OldRecorderActivity.this).setEnabled(true);
                        getLeftImage(OldRecorderActivity.this).setEnabled(true);
                    }
                    return;
                case 5:
                    // Code 5 clears liveStatus and restores the standby status text. Code 6 below
                    // resets only the orientation and display states, the button and the timer,
                    // and leaves liveStatus and the status text alone.
                    AppSettings.liveStatus = 0;
                    ORIENTATION_STATE = 0;
                    DISPLAY_STATE = 0;
                    getLiveButton(OldRecorderActivity.this).setEnabled(true);
                    getLiveButton(OldRecorderActivity.this).setBackgroundResource(R.drawable.ic_live);
                    getActionTextView(OldRecorderActivity.this).setText(R.string.menu_start_r);
                    getBottomTextView(OldRecorderActivity.this).setText(getText(R.string.live_status_standby));
                    getBottomTextView(OldRecorderActivity.this).setTextColor(getResources().getColor(R.color.light_grey_2));
                    getBottomTextView(OldRecorderActivity.this).setBackgroundResource(R.drawable.live_info_bg_standby);
                    getLiveController(OldRecorderActivity.this).hide();
                    return;
                case 6:
                    ORIENTATION_STATE = 0;
                    DISPLAY_STATE = 0;
                    getLiveButton(OldRecorderActivity.this).setEnabled(true);
                    getLiveController(OldRecorderActivity.this).hide();
                    return;
                case 7:
                {
                    // arg1 is both the tested value and the formatted recording time. At exactly 3
                    // the button switches to the stop style, and it is enabled only if the menu
                    // allows recording.
                    int recordStatus = msg.arg1;
                    if (recordStatus == 3)
                    {
                        getRecordButton(OldRecorderActivity.this).setBackgroundResource(R.drawable.button_stop_record_bg_style);
                        if (getCameraMenuList(OldRecorderActivity.this).ready)
                        {
                            getRecordButton(OldRecorderActivity.this).setEnabled(true);
                            getCameraMenuList(OldRecorderActivity.this).setExternalCameraEnable(true);
                        }
                    }
                    getRecordingPromptText(OldRecorderActivity.this).setText(String.format(getString(R.string.recording_prompt), formatDuration(OldRecorderActivity.this, recordStatus)));
                    getRecordingPromptText(OldRecorderActivity.this).setVisibility(View.VISIBLE);
                    return;
                }
                case 8:
                    if (getSafetyOverlay(OldRecorderActivity.this) != null)
                    {
                        // The overlay is stopped before removal, and its reference is cleared so
                        // codes 47 and 8 skip it afterwards. The count resets even when no overlay
                        // exists, so the timer task starts again from 0.
                        getSafetyOverlay(OldRecorderActivity.this).hide();
                        rootLayout.removeView(getSafetyOverlay(OldRecorderActivity.this));
                        clearSafetyOverlay(OldRecorderActivity.this);
                    }
                    setFocusFlashCount(OldRecorderActivity.this, 0);
                    return;
                case 18:
                {
                    long timeOffset = NtpHelper.getNtpOffset();
                    DecoderStruct decoderStruct = LocalParseManager.getInstance().getCurrentGroup();
                    long videoTime = TVUEngine.getInstance().getStatisticsVideoSysTime();
                    long audioTime = TVUEngine.getInstance().getStatisticsAudioSysTime();
                    long videoPts = TVUEngine.getInstance().getStatisticsVideoPts();
                    long audioPts = TVUEngine.getInstance().getStatisticsAudioPts();
                    PartylineView partyline = partylineView;
                    AudioRecorder recorder = audioRecorder;
                    // Arguments are positional against the placeholders in str_top_show_info, so
                    // adding or removing one shifts every later field. Times are divided by 1000,
                    // and each third value is system time minus pts. For example, 5,000,000 and
                    // 4,960,000 show as 5000, 4960 and 40.
                    String debugInfo = String.format(getString(R.string.str_top_show_info),
                            AudioRecorder.lastFrameCount, AudioRecorder.encodeFps, AudioRecorder.queueSize, AudioRecorder.avgOffsetMs / 1000.0,
                            DjiStatusManager.framesPerSecond, StatsHolder.Levels.levelC, StatsHolder.Levels.levelD, SystemLoadMonitor.fps, PreviewStats.lastFps, FrameTimer.framesPerSecond,
                            RvfManager.lastFrameCount, RvfManager.lastVideoRecvCount, RvfManager.lastLostFrameCount, RvfManager.lastPendingCount,
                            timeOffset / 1000.0 + ", " + TVUEngine.getInstance().native_post_ntp_offset_now() / 1000.0,
                            VoiceCallManager.connectionStatus, String.valueOf(VoiceCallManager.getConnectedPeers().size()),
                            decoderStruct.parseVideoSpeed, decoderStruct.parseAudioSpeed, StatsHolder.Levels.levelE, AudioRecorder.lastReadFailCount, PreviewStats.lastDroppedFrames, FrameTimer.errorCount, FrameTimer.outputBitrateKbps,
                            VoiceCallManager.connectionStats, RvfManager.audioPacketCount, RvfManager.audioFrameRate, RvfManager.lastAudioLostFrames, RvfManager.reservedStat,
                            videoTime / 1000L, videoPts / 1000L, (videoTime - videoPts) / 1000L, audioTime / 1000L, audioPts / 1000L, (audioTime - audioPts) / 1000L,
                            partyline != null ? partyline.getDebugInfo() : "",
                            AudioRecorder.echoCancelerEnabled, AudioRecorder.echoCancelerStatus, RvfManager.queueSize, RvfManager.lastDecoderCount, RvfManager.decodeMethod,
                            TVUEngine.getInstance().IsMsgPipeConnectSuccess() ? 1 : 0, FrameTimer.targetBitrateKbps,
                            EffectManager.getInstance().isModuleEnabled("replace") ? (Object) Boolean.valueOf(BackgroundReplaceProcessor.faceFound) : "N/A",
                            StatsHolder.Levels.levelA, StatsHolder.Levels.levelB,
                            GlobalConstant.showDebug ? 1 : 0, !FrameTimer.usingSoftwareCodec ? 1 : 0,
                            AppSettings.debugOption,
                            UvcCameraManager.getInstance().getRateInfo(),
                            getCaptureInfo(),
                            recorder == null ? AudioRecorder.getCurrentChannelName() : recorder.getDebugInfo(),
                            CameraController2.getInstance().getFpsRange());
                    getDebugInfoText(OldRecorderActivity.this).setText(debugInfo + "\n" + DynamicRangeNames.getCapabilitySummary());
                    return;
                }
                case 19:
                {
                    PictureInPictureManager.getInstance().setPipActive(false);
                    // obj must be the view to resize, and arg1 and arg2 its new size.
                    View view = (View) msg.obj;
                    fitViewToSize(view, msg.arg1, msg.arg2);
                    // The preview overlay copies the preview's layout params so the two stay
                    // aligned. The safety zone and overlay layout are recomputed after any resize.
                    if (view == tvuGLSurfaceView)
                    {
                        getMenuLayout(OldRecorderActivity.this).setLayoutParams(view.getLayoutParams());
                    }
                    updateSafetyZoneLayout();
                    resizeViewWhenResizeSurface();
                    return;
                }
                case 20:
                {
                    // The live timer resets before the warning appears. obj must be the message
                    // String.
                    getLiveController(OldRecorderActivity.this).hide();
                    // The message view is looked up only after show(), because the dialog builds
                    // its content when it is shown.
                    TextView messageView = (TextView) new AlertDialog.Builder(getRecorderActivity(OldRecorderActivity.this), 2)
                            .setTitle(getString(R.string.str_warning))
                            .setMessage((String) msg.obj)
                            .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                }
                            }).show().findViewById(android.R.id.message);
                    messageView.setTextSize(14.0F);
                    messageView.setGravity(Gravity.CENTER);
                    messageView.setTextColor(getResources().getColor(R.color.light_grey_2));
                    return;
                }
                case 21:
                    updateFlashlightState();
                    return;
                case 32:
                    // The button stays selected until the guide has been shown.
                    getExternalCameraButton(OldRecorderActivity.this).setSelected(!ChatSettingView.guideShown);
                    return;
                case 33:
                    // guideShown is set before the click, so a later code 32 clears the highlight.
                    // The callOnClick result, which tells whether a listener ran, is only logged.
                    ChatSettingView.guideShown = true;
                    Logger3.warn("TVURecorderActivity", "connectOrDisconnectWithExternalCameras: isOk = " + getExternalCameraButton(OldRecorderActivity.this).callOnClick());
                    return;
                case 34:
                    popMessageView.showResMessage(R.string.tip_ntp_not_sync);
                    MediaMindManager.getInstance().unbindUuid();
                    return;
                default:
                    super.handleMessage(msg);
                    return;
            }
        }
    }
	public static int liveRequestPending;
	public static int liveRequestSent;
	final private static int MSG_CODE_TWENTY_NINE = 29;
	private int rotationDegrees = 180;
	private int settingMode = AppConfig.DEFAULT_SETTING;

	/**
	 * Runs once per timer period on the timer thread; UI work goes through handler messages or
	 * posts.
	 */
	public class StatusCheckTask extends TimerTask {
		private int statusTicks = 0;
		private boolean powerConnected = false;
		private int timeoutTicks = 0;
		private int powerDownTicks = 0;

		@Override
		public void run() {
			// Counter goes up every run; at 10 it resets to 0, so sendStatusMessage32 runs once
			// per ten runs.
			setElapsedSeconds(OldRecorderActivity.this,getSecondsElapsed(OldRecorderActivity.this) + 1);

			if (getSecondsElapsed(OldRecorderActivity.this) >= 10) {
				setElapsedSeconds(OldRecorderActivity.this,0);
				sendStatusMessage32();
			}
			if (!NtpHelper.getInstance().isTimeLocked()) {
				NtpHelper.getInstance().requestSyncCheck();
			}

			onStatusTick();
			// Stores the message pipe state on every run, overwriting the previous value.
			getSharedPreferences("msg_pipe_sp", Context.MODE_PRIVATE).edit().putBoolean("msg_pipe_connection", TVUEngine.getInstance().IsMsgPipeConnectSuccess()).apply();

			// First check comes on the 11th run, then every 10th, because statusTicks is reset to
			// 0 and then incremented to 1 in the same run.
			if (statusTicks == 10) {
				powerConnected = FrameTimer.canRecord();
				// Messages 12 or 13 go out only when the value changes, not on every check.
				if (fullRecordEnabled != powerConnected) {
					fullRecordEnabled = powerConnected;

					if (powerConnected == false) {
						Message message = Message.obtain();
						message.what = 12;
						handler.sendMessage(message);
					} else {
						Message message = Message.obtain();
						message.what = 13;
						handler.sendMessage(message);
					}
				}

				statusTicks = 0;
			}
			statusTicks++;

			if (temperatureMonitor != null)
				temperatureMonitor.check();

			if ((AudioRecorder.running.get() == true)
					&& (FrameTimer.running.get() == true || NativeCaptureRenderEncPresenter.cameraOpened
					.get() == true)) {
				onCaptureActive(true);
			}

			if (AppSettings.noSignalSpeedPending || AppSettings.dustproofSpeedPending) {
				Message message = Message.obtain();
				message.what = 18;
				handler.sendMessage(message);
			}

			// powerDownTicks counts consecutive runs with hasEnoughFreeSpace while live; any inactive run
			// sets it back to 0.
			if ((AppSettings.liveStatus == 1) && (AppSettings.powerCheckMode == 1)) {
				if (hasEnoughFreeSpace()) {
					powerDownTicks++;

					// Fires only at exactly 5. Later runs push the count past 5, so no second post
					// happens until the posted runnable resets it on the handler thread.
					if (powerDownTicks == 5){
						handler.post(new Runnable() {
							@Override
							public void run() {
								powerDownTicks = 0;
								toggleRecording();
								getCameraMenuList(OldRecorderActivity.this).showMenu();
								popMessageView.showResMessage(R.string.tip_system_not_power);
							}
						});
					}
				} else {
					powerDownTicks = 0;
				}
			}

			if (liveRequestPending == 1) {
				if (AppSettings.liveStatus == 0) {// idle
					// Times out once timeoutTicks exceeds 8, which means about ten runs after the
					// request was sent. A flash tick of 1 forces the same path without logging a
					// failure.
					if (liveRequestSent == 1 && timeoutTicks > 8
							|| getSecondsElapsed(OldRecorderActivity.this) == 1 ) {
						if (getSecondsElapsed(OldRecorderActivity.this) == 0) {
							EventLogger.getInstance().logFailure("live_start",
									"status_timeout");
						}
						setElapsedSeconds(OldRecorderActivity.this,0);
						timeoutTicks = 0;
						Message message = Message.obtain();
						message.what = 5;
						handler.sendMessage(message);
					} else {
						timeoutTicks++;
					}
				} else if (AppSettings.liveStatus == 1) {// recording
					if (liveRequestSent == 1 && timeoutTicks > 8) {
						EventLogger.getInstance().logFailure("live_stop",
								"status_timeout");
						timeoutTicks = 0;
						Message message = Message.obtain();
						message.what = 6;
						handler.sendMessage(message);
					} else {
						timeoutTicks++;
					}
				} else {
					timeoutTicks = 0;
				}
			} else {
				liveRequestSent = 0;
				timeoutTicks = 0;
			}

			// The record name is checked every other run: the counter alternates between 0 and 1.
			if (fileNameCheckTicks == 1) {
				String recordName = ChatEngine.getRList();

				if (!getFileNameStatic().equals(recordName)) {
					if (liveRequestPending == 1) {
						// Returning here skips the rest of the run and leaves fileNameCheckTicks
						// at 1, so the name is checked again on the next run.
						return;
					}
					setFileNameStatic(recordName);
					if (!TextUtils.isEmpty(recordName)) {
						Message message = Message.obtain();
						message.what = 3;
						handler.sendMessage(message);
					} else {
						Message message = Message.obtain();
						message.what = 4;
						handler.sendMessage(message);
					}

					if (getScanDialog(OldRecorderActivity.this) != null && getScanDialog(OldRecorderActivity.this).isShowing()) {
						getScanDialog(OldRecorderActivity.this).refreshRList();
					}
				} else {
					if (TextUtils.isEmpty(recordName)) {
						Message message = Message.obtain();
						message.what = 4;
						handler.sendMessage(message);
					}
				}
				fileNameCheckTicks = 0;
			} else {
				fileNameCheckTicks++;
			}

			if (voiceCallManager != null) {
				voiceCallManager.refreshCallState();
			}

			// Messages 36 and 37 are sent only when the call state flips, not on every run.
			if (isCallConnectedCache(OldRecorderActivity.this) != VoiceCallManager.callConnected) {
				setCallConnectedCache(OldRecorderActivity.this,VoiceCallManager.callConnected);
				if (VoiceCallManager.callConnected)
					handler.sendEmptyMessage(36);
				else
					handler.sendEmptyMessage(37);
			}

			if (isCallConnectedCache(OldRecorderActivity.this) && AppSettings.voiceCallBlocked) {
				voiceCallManager.stopSendAudio();
				voiceCallManager.hangUpAll();
			}

			if (AppSettings.rvfActive && AppSettings.voiceCallBlocked) {
				RvfManager.getInstance().stopRvf();
			}

			// Record when remote viewing is available
			if (TVURtilCenterApi.getInstance().hasServices())
				PreferenceHelper.getInstance("RTIL_CENTER_PREF").putLong("CAMERA_REMOTE_VIEWING_TIMESTAMP", System.currentTimeMillis());
		}
	}

    // Members the merged pieces call.

    private PermissionUsageDetailPopup permissionPopup;
    /**
     * Keeps the generation of the mobile data network for the live info panel.
     */
    private NetworkTypeListener deviceManager;

    private PermissionUsageDetailPopup getPermissionPopup() {
        if (permissionPopup == null) {
            permissionPopup = new PermissionUsageDetailPopup(this);
        }
        return permissionPopup;
    }

    /**
     * While the source sends nothing, the preview shows the no-signal picture over its last frame.
     */
    @Override
    public void showLastFramePrompt(boolean show) {
        if (show) {
            getPreviewView().setBackground(getDrawable(videoHeight == 480 ? R.drawable.tv_no_signal_480p : R.drawable.tv_no_signal));
        } else {
            getPreviewView().setBackground(null);
        }
    }

    private void applyTallyStatus(int status) {
        updateTallyStatus(status);
    }

    private void updateTallyStatus(int status) {
        changeLiveStatus(status);
    }

    /**
     * Shows the battery level in percent, and the level and the charging state on the icon.
     */
    private void updateBatteryUi(int level, TextView textView, ImageView imageView, boolean charging) {
        textView.setText(level + "%");
        imageView.setImageLevel(level);
        imageView.setActivated(charging);
    }

    private void updateResolution() {
        updateResolution(0);
    }

    /**
     * Reads the resolution setting again and restarts capture with the given flags.
     */
    private void updateResolution(int flags) {
        loadConfig();
        sendConfigureChange(flags);
    }

    private void handleLowPerformance() {
        EffectManager.getInstance().resetAll();
    }

    /**
     * Scales the view to fit the preview area at the aspect ratio of width x height.
     */
    private void fitViewToSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (width > 0 && height > 0 && rootLayout.getWidth() > 0 && rootLayout.getHeight() > 0) {
            float scale = Math.min(rootLayout.getWidth() / (float) width, rootLayout.getHeight() / (float) height);
            params.width = Math.round(width * scale);
            params.height = Math.round(height * scale);
        }
        // startMediaRecord calls this on the camera thread; the layout change runs on the UI thread.
        runOnUiThread(() -> view.setLayoutParams(params));
    }

    private void disableAutoPan() {
        if (autoPanManager != null) {
            autoPanManager.stopAutoPan();
            autoPanManager = null;
        }
    }

    /**
     * The camera controls come back once neither live nor recording holds them.
     */
    private void refreshButtonStates() {
        setControlsEnabled(AppSettings.liveStatus != 1 && AppSettings.recordState != 1);
    }

    /**
     * Live has started: the settings popup is put away.
     */
    private void onRecordStateStarted() {
        dismissPopupWindow();
    }

    /**
     * The receiver label goes back to the given name, or to the prompt to pick a receiver.
     */
    private void applyResolutionName(String name) {
        bitrateTextView.setText(TextUtils.isEmpty(name) ? getString(R.string.str_top_panel_select_r) : name);
    }

    /**
     * The party line turns the camera of this device off or on for the remote director.
     */
    private void setGlobalMuteState(PartylineView view, boolean muted) {
        view.muteLocalVideoFromRemote(muted);
    }

    private void applyGlobalState(PartylineView view, boolean inGlobalControl) {
        view.setInGlobalCtlMute(inGlobalControl);
    }

    /**
     * Sends the party line output to the channel and output that the remote command names.
     */
    private void applyOutputCommand(PartylineView view, TVUCCRemoteInfo.Content content) {
        view.dispatchTalkStatus(content.getOutputType(), content.getMeetingChannel(), content.getOutput());
    }

    /**
     * Whether the capture about to restart comes from the camera of this device.
     */
    private boolean isEncoderReady(int flags) {
        return AppSettings.useNativeCamera;
    }

    private void startEncoder() {
        AppSettings.cameraStatus = 1;
    }

    /**
     * Keeps the party of a link where the party line reads it back, then joins it.
     */
    private void joinPartyLine(Activity activity, String joinUrl, SharedPreferences prefs, ProgressHost host,
                               String partyCode, String partyName) {
        prefs.edit().putString("AGORA_PARTY_URL", joinUrl).putString("AGORA_PARTY_CODE", partyCode)
                .putString("AGORA_PARTY_NAME", partyName).apply();
        AgoraPartyJoiner.joinMeeting(activity, joinUrl, partyCode, null, prefs, host);
    }

    /**
     * The party line's menu button opens the settings.
     */
    private void handlePartylineClose() {
        Intent intent = new Intent("android.intent.action.TVU_SETTINGS");
        intent.setPackage(getPackageName());
        startActivity(intent);
    }

    private boolean canUseTexturePreview(int cameraIndex) {
        return ChatSettingView.getCurrent_camera_index() == cameraIndex;
    }

    /**
     * Lays the preview out at the video size again.
     */
    private void restoreLayout() {
        applyPreviewLayout(videoWidth, videoHeight);
    }

    private void updateScreenLayout() {
        rootLayout.requestLayout();
    }

    /**
     * The switch back to the party line shows while a party is joined.
     */
    private void setPartylineState(boolean joined) {
        switchToPLImgview.setVisibility(joined ? View.VISIBLE : View.GONE);
    }

    private void refreshPartylineButton() {
        setPartylineState(AgoraManager.getInstance().isJoinedChannel());
    }

    /**
     * The party line is put away: the camera preview shows in its place.
     */
    private void pauseLocalPreview() {
        getPreviewView().setVisibility(View.VISIBLE);
    }

    /**
     * A camera opened: its state is kept and the check for its first frames starts.
     */
    private void startAudio() {
        AppSettings.cameraStatus = 1;
        startCameraDataCheck();
    }

    private void openSignIn() {
        accountText.setText(R.string.sign_in);
    }

    private void attachMonitor(TemperatureMonitor monitor) {
        temperatureMonitor = monitor;
    }

    /**
     * Shows the waiting dialog while a party is being joined.
     */
    private void updatePartyState(boolean loading) {
        if (loading) {
            loadingDialog.showLoading(getString(R.string.msg_waiting));
        } else {
            loadingDialog.dismiss();
        }
    }

    /**
     * Keeps the joined party: ending the party sends its key, and the saved party info and the
     * party line title use its code.
     */
    private void saveJoinedPartyInfo(String channelKey, String code) {
        partyCode = channelKey;
        partyId = code;
    }

    private void updatePartylineUi() {
        partylineView.setControlBarsVisible(true);
    }

    /**
     * Crop turned on or off from the party line.
     */
    private void applyRemoteSwitch(Boolean enabled) {
        ChatSettingView.guideShown = enabled != null && enabled;
        preferences.edit().putBoolean(getString(R.string.str_key_crop_pref), ChatSettingView.guideShown).apply();
        sendConfigureChange();
    }

    private boolean isCameraOpened() {
        return CameraController2.getInstance().isOpen2();
    }

    public void lockStopButton() {
        liveButton.setEnabled(false);
        if (AppSettings.showLiveHint) {
            debugInfoText.append("\n");
            appendLogLine("Click to stop live...");
        }
    }

    private String getCaptureInfo() {
        return videoWidth + "x" + videoHeight + "@" + frameRate;
    }

    private String getNetworkInfo() {
        String type = deviceManager.getNetworkType();
        return type == null ? notAvailableText : type;
    }

    /**
     * Once a second: the debug panel shows the current statistics while it is up.
     */
    private void onStatusTick() {
        if (debugInfoText.getVisibility() == View.VISIBLE) {
            handler.sendEmptyMessage(18);
        }
    }

    private void onCaptureActive(boolean active) {
        AppSettings.cameraStatus = active ? 1 : 0;
    }

}
