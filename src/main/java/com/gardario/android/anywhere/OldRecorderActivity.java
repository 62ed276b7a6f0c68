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
import com.android.vcamera.internal.AnalyticsEventMapper;
import com.android.vcamera.internal.AppConfig;
import com.android.vcamera.internal.ConnectionMonitor;
import com.android.vcamera.internal.HardwareMonitor;
import com.android.vcamera.internal.InputSourceManager;
import com.android.vcamera.internal.LayoutHelper;
import com.android.vcamera.internal.MediaMindStoryContract;
import com.android.vcamera.internal.NotificationPresenter;
import com.android.vcamera.internal.PopupHelper;
import com.android.vcamera.internal.PresetManager;
import com.android.vcamera.internal.PreviewOverlay;
import com.android.vcamera.internal.RecordController;
import com.android.vcamera.internal.RecordTimerHelper;
import com.android.vcamera.internal.RvfLayoutController;
import com.android.vcamera.internal.RvfPreviewView;
import com.android.vcamera.internal.ScanResultListener;
import com.android.vcamera.internal.SessionController;
import com.android.vcamera.internal.SettingsController;
import com.android.vcamera.internal.StatusReporter;
import com.android.vcamera.internal.UploadObserver;
import com.android.vcamera.internal.ViewCallback2;
import com.android.vcamera.internal.WidgetEntry;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow;
import com.gardario.android.anywhere.component.AudioProgressBar;
import com.gardario.android.anywhere.component.CameraMenuList;
import com.gardario.android.anywhere.component.CameraScale;
import com.gardario.android.anywhere.component.DrawLine;
import com.gardario.android.anywhere.component.DrawScaleLine;
import com.gardario.android.anywhere.component.HorizontalSafetyGuideLine;
import com.gardario.android.anywhere.component.ImagePopup;
import com.gardario.android.anywhere.component.PanelSizeListener;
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

/**
 * Recorder screen that takes its own gesture, double-tap, click, RVF container and activity
 * callbacks, so one instance serves as the listener for all of them.
 */
public class OldRecorderActivity extends BaseRecorderActivity implements GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener, View.OnClickListener, MediaMindStoryContract.Presenter,
        ViewCallback2, RvfPreviewView.VfbContainerChangeListener, ActivityCallback {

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
            if (getLocalHandler(OldRecorderActivity.this) == null) setLocalHandler(OldRecorderActivity.this, new LooperHandler(Looper.myLooper()));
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
    private int previewWidth = AppConfig.previewWidth;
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
    private ConnectionMonitor connectionMonitor;
    private HardwareMonitor hardwareMonitor;
    private SettingsController settingsController;
    private ImagePopup imagePopup;
    private RecordController recordController;
    private ExternalSourceView externalSourceView;
    private RecorderHelper recorderHelper;
    private RvfLayoutController rvfLayoutController;
    private RelativeLayout previewContainer;
    private PopupHelper popupHelper;
    private PreviewOverlay previewOverlay;
    private RvfPreviewView rvfPreviewView;
    private NotificationPresenter notificationPresenter;
    private PresetManager presetManager;
    private StatusReporter statusReporter;
    private LayoutHelper layoutHelper;
    private InputSourceManager inputSourceManager;
    private RelativePopupWindow popupWindow;
    private ScanWithSelectRDialog scanDialog;
    private ScanResultListener scanResultListener;
    private LooperThread looperThread;
    private Timer statusTimer = null;
    private Timer recordTimer = null;
    private Timer blinkTimer = null;
    private Timer checkTimer = null;
    private int tickCount = 0;
    private RecordTimerHelper recordTimerHelper = null;
    private UploadObserver uploadObserver = null;
    private int frameCount = 0;
    private int lastFrameCount = 0;
    private int errorCount = 0;
    private int retryCount = 0;
    private SessionController sessionController = null;
    private LooperHandler localHandler = null;
    private boolean initialized = false;
    private boolean destroyed = false;
    private String lastErrorMessage = null;
    private String pendingTip = null;
    private boolean popupShowing = false;
    private int pendingCount = 0;
    private boolean dialogShowing = false;
    private boolean layoutChanged = false;
    private WidgetEntry firstEntry = null;
    private WidgetEntry secondEntry = null;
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

            boolean cropEnabled = (isAutoPanEnabled(OldRecorderActivity.this) || AppConfig.guideShown);

            // Falls back to the manual label when no pan mode has been stored.
            String panMode = preferences.getString(getString(R.string.str_key_pan_mode_pref), getString(R.string.pan_mode_manual));

            // Accepts the English or the Chinese spelling of each mode; only the English match
            // ignores case.
            boolean manualPanMode = panMode.equalsIgnoreCase("Manual") || panMode.equals("手动");
            boolean autoPanMode = panMode.equalsIgnoreCase("Auto") || panMode.equals("自动");
            // Set on every accepted click, whether or not crop was on.
            AppSettings.cropPending = true;

            if (cropEnabled) {
                AppConfig.guideShown = false;
                // Manual mode only shows a notice; auto mode also switches auto pan off. A stored
                // value matching neither shows no notice, but the guide is still cleared.
                if (manualPanMode) {
                    toastHelper.show(R.string.str_disable_pan_mode);
                } else if (autoPanMode) {
                    setAutoPanEnabled(OldRecorderActivity.this, false);
                    toastHelper.show(R.string.str_disable_auto_pan_mode);
                }
                // cropEnabled is false on both paths, so the preference written below is always
                // false.
                cropEnabled = false;
            }


            // Hidden on every accepted click, even when crop was already off.
            getRightImage(OldRecorderActivity.this).setVisibility(View.GONE);
            preferences.edit().putBoolean(getString(R.string.str_key_crop_pref), cropEnabled).apply();
            updateStatus();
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
            long lastTime = getStartTime(OldRecorderActivity.this);

            // Ignores clicks within 1500 ms of the time getStartTime returns; the new stamp is
            // then written through setLastRecordTime.
            if (now - lastTime < 1500) return;
            setLastRecordTime(OldRecorderActivity.this, System.currentTimeMillis());

            AppSettings.cropVisible = false;
            getSecondaryImage(OldRecorderActivity.this).setVisibility(View.GONE);
            getRvfPreviewView(OldRecorderActivity.this).applyGridLine(gridLineView);

            // Only a focused view that implements PanelSizeListener is told about the new grid
            // line.
            View focusedView = getFocusedView();
            if (focusedView instanceof PanelSizeListener) {
                ((PanelSizeListener) focusedView).onPanelSizeChanged(gridLineView);
            }

            // Layout is updated and shrunk before the view is moved, so the move uses the updated
            // RVF view.
            updateRvfLayout(OldRecorderActivity.this);
            relayShrinkRvf(OldRecorderActivity.this);

            // Put the RVF view right before the preview view, falling back to a fixed slot
            int previewIndex = rootLayout.indexOfChild(getPreviewView(OldRecorderActivity.this));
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

}
