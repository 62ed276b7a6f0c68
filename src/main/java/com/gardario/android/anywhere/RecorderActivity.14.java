package com.gardario.android.anywhere;
import android.os.BaseBundle;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.android.vcamera.internal.ActivityCallback;
import com.android.vcamera.internal.AgoraRemoteControlApi;
import com.android.vcamera.internal.CameraController2;
import com.android.vcamera.internal.EventBusHelper;
import com.android.vcamera.internal.DebugInfoEvent;
import com.android.vcamera.internal.PictureDataHelper;
import com.android.vcamera.internal.PartyLineRequest;
import com.android.vcamera.internal.PartyCodeParser;
import com.android.vcamera.internal.RvfPreviewView;
import com.android.vcamera.internal.ActivityHelper;
import com.android.vcamera.internal.RvfSurfaceView;
import com.android.vcamera.internal.MediaMindStoryContract;
import com.android.vcamera.internal.LoadingHelper;
import com.android.vcamera.internal.ViewCallback2;
import com.android.vcamera.internal.IfbAudioPlayer;
import com.android.vcamera.internal.AudioRecorder;
import com.android.vcamera.internal.MediaHubManager;
import com.android.vcamera.internal.DjiStatusManager;
import com.android.vcamera.internal.Logger3;
import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.agora.PartylineLauncher;
import com.gardario.android.anywhere.component.PopMessageView;
import com.gardario.android.anywhere.component.SafetyZoneView;
import com.gardario.android.anywhere.component.PanelSizeListenerRegistry;
import com.gardario.android.anywhere.osmo.OsmoMessageType;
import com.gardario.android.anywhere.overlay.OverlaySourceDialog;
import com.gardario.android.anywhere.rtilVFB.RvfRtilMessageBean;
import com.gardario.android.anywhere.rtilVFB.bean.RtilVFBMessageBean901;
import com.gardario.android.anywhere.rvf.RvfMessageType;
import com.gardario.android.anywhere.rvf.RvfSoundView;
import java.util.Formatter;
import java.util.Timer;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecorderActivity extends BaseRecorderActivity implements GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener, View.OnClickListener, MediaMindStoryContract.Presenter, ViewCallback2, RvfPreviewView.VfbContainerChangeListener, ActivityCallback {
    private static final int MSG_LIVE_RESULT = 0x15;
    public static final int MSG_ORIENTATION = 0x17;
    private static final int DEBUG_MESSAGE_CODE = 0x21;

    public static final int CAMERA_DATA_CODE = 0x2e;
    private static final int MAX_RETRY_COUNT = 5;
    public static final int ONE_SECOND_MS = 1000;
    public static final long INITIAL_DELAY = 0L;
    /**
     * 5 × 60 × 1000 = 300000 ms.
     */
    private static final long FIVE_MINUTES_MS = 300000L;

    private ActivityHelper cameraController2;
    private RvfSurfaceView cameraController;
    private OverlaySourceDialog overlaySourceDialog;
    private ImageView phoneBatteryIcon;
    private ImageView aesIndicator;
    private ImageView audioButton;
    private ImageView previewImage;
    private RvfPreviewView engineController;
    private RvfSoundView soundView;
    private LinearLayout bottomBar2;
    private TextView debugInfoText;
    private LoadingHelper loadingDialog;
    private SafetyZoneView safetyZoneView;
    private PictureDataHelper hostController;
    private ScheduledExecutorService scheduler;
    private float touchOffset;
    Formatter formatter;
    int counter;
    private Timer timer = null;
    private Timer updateTimer = null;
    private int retryCount = 0;
    private String pendingText = null;
    private boolean initialized = false;

    private IfbAudioPlayer audioMixerHelper = null;
    private CameraMessageHandler uiHandler = null;
    /**
     * Bound to the main looper, so posted work runs on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());


    private long lastActionTime2 = 0L;

    public void scheduleCameraDataCheck() {
        // Only devices whose model starts with "BKL" get the check. The null test keeps at most
        // one scheduler alive at a time.
        if (Build.MODEL.startsWith("BKL") && scheduler == null) {
            // One worker thread, named "camera_data_check".
            scheduler = new ScheduledThreadPoolExecutor(1, new NamedThreadFactory.Builder().setName("camera_data_check").build());

            // runs after 5s unless incoming camera data cancels the scheduler first
            scheduler.schedule(()->{
                scheduleCameraCheck();
            }, 5000L, TimeUnit.MILLISECONDS);
        }
    }

    class LooperThread extends Thread {
        @Override
        public void run() {
            // Urgent audio priority for this thread, which handles camera frames.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            // prepare() must run before the handler is built, or Looper.myLooper() returns null.
            Looper.prepare();
            Thread.currentThread().setName("Thread-LocalThread");

            if (uiHandler == null) {
                uiHandler = new CameraMessageHandler(Looper.myLooper());
            }

            // Blocks and dispatches messages until this looper quits. uiHandler is null until this
            // thread reaches the line above, so messages sent earlier fail.
            Looper.loop();
        }
    }


    /**
     * Runs on the LooperThread's looper, not the main thread, so every view change below is posted
     * with runOnUiThread.
     */
    class CameraMessageHandler extends Handler {
        public CameraMessageHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The first frame shuts down the pending five-second check, interrupting it if it
                // is running. Clearing the field lets scheduleCameraDataCheck create a new
                // scheduler later.
                case 27: {
                    if(getScheduler(RecorderActivity.this) != null) {
                        Logger3.error("TVURecorderActivity", "scheduleCameraDataCheck: cancel ");
                        getScheduler(RecorderActivity.this).shutdownNow();
                        setScheduledExecutor(RecorderActivity.this, null);
                    }
                    BaseBundle bundle = msg.getData();
                    long timeStamp = bundle.getLong("CAMERA_DATA_TIMESTAMP");
                    int width = bundle.getInt("CAMERA_PREVIEW_SIZE_WIDTH");
                    int height = bundle.getInt("CAMERA_PREVIEW_SIZE_HEIGHT");
                    int cameraType = bundle.getInt("CAMERA_DATA_COLOR_FORMAT");
                    // The same byte array from msg.obj goes to the engine, both previews and the
                    // frame listener, in that order. msg.arg1 is passed through unchanged.
                    mediaEngine.onCameraFrame((byte[]) msg.obj, width, height, timeStamp, msg.arg1, cameraType);
                    getRemotePreviewHelper(RecorderActivity.this).updateFrame((byte[]) msg.obj);
                    getLocalPreviewHelper(RecorderActivity.this).updateFrame((byte[]) msg.obj);
                    if (frameListener != null) {
                        frameListener.onPreviewFrame((byte[])msg.obj);
                    }
                    break;
                }
                // External camera frames go only to the engine, not to the previews or the frame
                // listener.
                case 44: {
                    BaseBundle bundle = msg.getData();
                    long timeStamp = bundle.getLong("CAMERA_DATA_TIMESTAMP");
                    int width = bundle.getInt("CAMERA_PREVIEW_SIZE_WIDTH");
                    int height = bundle.getInt("CAMERA_PREVIEW_SIZE_HEIGHT");
                    int cameraType = bundle.getInt("CAMERA_DATA_COLOR_FORMAT");
                    mediaEngine.onExternalCameraFrame((byte[]) msg.obj, width, height, timeStamp, msg.arg1, cameraType);
                    break;
                }
                case 45: {
                    String codeText = (String) msg.obj;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // null or an empty array goes to handleInvalidPartylineCode. One part
                            // is the code. With two parts the second is stored in
                            // PartyCodeParser.extraCode; otherwise that field keeps its old value.
                            // With more than two parts the launcher still opens, with an empty
                            // code.
                            String[] parts = PartyCodeParser.split(codeText);
                            if (parts != null && parts.length > 0) {
                                String partyCode;
                                if (parts.length == 1) {
                                    partyCode = parts[0];
                                } else if (parts.length == 2) {
                                    partyCode = parts[0];
                                    PartyCodeParser.extraCode = parts[1];
                                } else {
                                    partyCode = "";
                                }
                                PartylineLauncher.open(getActivityInstance(RecorderActivity.this), null, partyCode, null,
                                        partylineCallback, RecorderActivity.this);
                                return;
                            }
                            handleInvalidPartylineCode(RecorderActivity.this, codeText);
                        }
                    });
                    break;
                }
                case 10002: {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getRootLayout(RecorderActivity.this).setVisibility(View.VISIBLE);
                            // The GPU panel reappears only when the menu is hidden and the
                            // preference is on. The preference defaults to off.
                            if (!getCameraController(RecorderActivity.this).isMenuVisible()) {
                                if (preferences.getBoolean(getString(R.string.str_key_camera_parameter_pref), false)) {
                                    getGpuHelper(RecorderActivity.this).show();
                                }
                            }
                        }
                    });
                    break;
                }
                case 10001: {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Hides the GPU panel whether or not it was shown.
                            getRootLayout(RecorderActivity.this).setVisibility(View.INVISIBLE);
                            getGpuHelper(RecorderActivity.this).hide();
                        }
                    });
                    break;
                }
                // The encoder restarts with msg.arg1. The remote control API is stopped and
                // started again only while an Agora channel is joined.
                case 9: {
                    Logger3.debug("TVURecorderActivity", "receive restart_recorder\n");
                    restartEncoder(msg.arg1);
                    if (AgoraManager.getInstance().isJoinedChannel()) {
                        AgoraManager.getInstance().setReconnecting(false);
                        AgoraRemoteControlApi.getInstance().stop();
                        AgoraRemoteControlApi.getInstance().start();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getGpuHelper(RecorderActivity.this).refresh();
                        }
                    });
                    break;
                }
                // Each request replaces the previous partyLineRequest. Its callbacks may arrive
                // off the main thread, so every UI change is posted.
                case 46: {
                    partyLineRequest = new PartyLineRequest(RecorderActivity.this);
                    partyLineRequest.sendPageRequest(new PartyLineRequest.PageCallback() {
                        private void updateLoading(boolean isLoading) {
                            if (isLoading) {
                                getLiveSession(RecorderActivity.this).show();
                                return;
                            }
                            getLiveSession(RecorderActivity.this).hide();
                        }

                        @Override
                        public void onResult(String data) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showPartyline(RecorderActivity.this, data, partylineCallback, RecorderActivity.this, null, "");
                                }
                            });
                        }

                        @Override
                        public void onError2(String errorMsg) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    popMessageView.showMessage(getString(R.string.str_get_page_error) + " " + errorMsg);
                                }
                            });
                        }

                        @Override
                        public void onLoading(boolean isLoading) {
                            runOnUiThread(() -> updateLoading(isLoading));
                        }
                    });
                    break;
                }
                case 38: {
                    CameraController2.getInstance().reconnect();
                    break;
                }
                // msg.obj must be a non-null Boolean, since it is unboxed. Preview mode is
                // forwarded only when RVF preview is enabled, but the live state is always
                // forwarded.
                case 41: {
                    refreshLiveStatus();
                    if (AppSettings.rvfPreviewEnabled) {
                        forwardPreviewMode(RecorderActivity.this, ((Boolean) msg.obj), msg.arg1);
                    }
                    forwardLiveStateUpdate(RecorderActivity.this, currentLiveState, (Boolean) msg.obj, msg.arg1);
                    break;
                }
                case 30: {
                    forwardPreviewMode(RecorderActivity.this, (Boolean) msg.obj, msg.arg1);
                    break;
                }
                // Unknown message codes go to the base Handler.
                default: {
                    super.handleMessage(msg);
                    break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateResolutionPref(OsmoMessageType messageType) {
        switch (messageType) {
            case OSMO_MESSAGE_SUPPORT_1080P_STREAM: {
                appendLog(DjiStatusManager.getInstance().getDeviceName() + " support 1080P");
                break;
            }
            case OSMO_MESSAGE_NOT_SUPPORT_1080P_STREAM: {
                appendLog(DjiStatusManager.getInstance().getDeviceName() + " not support 1080P");
                break;
            }
            case OSMO_MESSAGE_SUPPORT_SET_PHOTO_ASPECT_RATIO: {
                appendLog(DjiStatusManager.getInstance().getDeviceName() + " support aspect ratio");
                break;
            }
            case OSMO_MESSAGE_NOT_SUPPORT_SET_PHOTO_ASPECT_RATIO: {
                appendLog(DjiStatusManager.getInstance().getDeviceName() + " not support aspect ratio");
                break;
            }
        }
    }

    /**
     * Created on first use and reused after that.
     */
    public OverlaySourceDialog getOverlaySourceDialog(){
        if(overlaySourceDialog == null){
            overlaySourceDialog = new OverlaySourceDialog(RecorderActivity.this, R.style.streamDialog);
        }
        return overlaySourceDialog;
    }

    /**
     * Queues a reconnect (case 38) on the LooperThread. uiHandler must already exist.
     */
    public void sendCameraCaptureMessage() {
        Message message = Message.obtain();
        message.what = 38;
        uiHandler.sendMessage(message);
    }

    public PopMessageView getPopMessageView() {
        return popMessageView;
    }

    @Override
    public void onRvfSurfaceClick() {
        // Taps less than 1500 ms after the last accepted tap are ignored. With an accepted tap at
        // 10000 ms, a tap at 11200 is dropped and one at 11600 is taken. Only accepted taps move
        // the timestamp.
        if (System.currentTimeMillis() - lastActionTime2 < 1500L) {
            return;
        }
        lastActionTime2 = System.currentTimeMillis();
        AppSettings.rvfExpanded = true;
        // A view that still has a parent cannot be added again, so it is removed first. Re-adding
        // it at index 0 makes it the first child drawn, behind its siblings.
        rootLayout.removeView(engineController);
        rootLayout.addView(engineController, 0);
        previewImage.setVisibility(View.GONE);
        View vfbPreview = getVfbPreview();
        // The grid line view is registered only when the preview supports panel size listeners.
        if (vfbPreview instanceof PanelSizeListenerRegistry) {
            ((PanelSizeListenerRegistry) vfbPreview).addListener(gridLineView);
        }
        cameraController.setGridLineView(gridLineView);
        enlargeRvfPreview();
        shrinkPreview();
    }

    public AudioRecorder getRecordController() {
        return recorder;
    }

    private CountDownTimer countDownTimer;

    /***
     * RVF_MSG_START_SUCCESS_RTIL
     * RVF_MSG_STOP_SUCCESS_RTIL
     * RVF_MSG_DECODE_FIRST_FRAME_RTIL
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRVFMessage(RvfRtilMessageBean messageBean) {
        switch (messageBean.getType()) {
            case RVF_MSG_START_SUCCESS_RTIL:
                prepareRtil();
                // Uses only the first queued RTIL message and throws if the list is empty. The
                // party code is joined with "" to turn it into a String.
                RtilVFBMessageBean901 bean = (RtilVFBMessageBean901) MediaHubManager.getInstance().getRtilMessages().get(0);
                MediaHubManager.getInstance().startRtilPlayback(engineController.getRvfSurfaceView(), bean.getContent().getPartyCode() + "", bean.getContent().getRemoteRtilCode(), 2);
                engineController.setRtil(true);
                soundView.setRtilMode(true);
                break;
            case RVF_MSG_STOP_SUCCESS_RTIL:
                // finishRtil runs only if a stop was requested. The flag is cleared on every stop
                // success.
                if (AppSettings.rtilStopPending) {
                    finishRtil();
                }
                AppSettings.rtilStopPending = false;
                break;
            case RVF_MSG_DECODE_FIRST_FRAME_RTIL:
                loadingDialog.hide();
                engineController.setRvfSurfaceViewTipVisibility(false);
                soundView.setVisibility(View.VISIBLE);
                // Controls stay disabled from the first decoded RTIL frame. The start and stop
                // failures in the other handler re-enable them.
                setControlsEnabled(false);
                break;
            // These three start failures share one handling: show the message and hide the loading
            // dialog.
            case RVF_MSG_START_TYPE_OTHER_RTIL:
            case RVF_MSG_START_TYPE_TIMEOUT_RTIL:
            case RVF_MSG_START_TYPE_FAILED_RTIL:
                popMessageView.showMessage(messageBean.getMessage());
                loadingDialog.hide();
                break;
        }
        EventBusHelper.getInstance().getBus().removeStickyEvent(messageBean);
    }

    /***
     * RVF_MSG_START_FAIL
     * RVF_MSG_STOP_FAIL
     * RVF_MSG_HTTP_REQUEST_DEBUG_INFO
     * RVF_MSG_RESOLUTION_CHANGED
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRVFMessage(DebugInfoEvent cameraMessageEvent) {
        RvfMessageType messageType = cameraMessageEvent.getType();
        switch (messageType) {
            case RVF_MSG_START_FAIL:
                loadingDialog.hide();
                appendLog("VFB Start Error MSG: " + getString(R.string.tvu_rvf_request_fail_tip) + ":" + cameraMessageEvent.getMessage());
                popMessageView.showMessage(getString(R.string.tvu_rvf_request_fail_tip) + ":" + cameraMessageEvent.getMessage());
                setControlsEnabled(true);
                break;

            case RVF_MSG_STOP_FAIL:
                loadingDialog.hide();
                appendLog("VFB Stop Error MSG: " + getString(R.string.tvu_rvf_request_fail_tip) + ":" + cameraMessageEvent.getMessage());
                popMessageView.showMessage(getString(R.string.tvu_rvf_request_fail_tip) + ":" + cameraMessageEvent.getMessage());
                setControlsEnabled(true);
                break;
            case RVF_MSG_HTTP_REQUEST_DEBUG_INFO:
                appendLog(cameraMessageEvent.getMessage());
                break;
            case RVF_MSG_RESOLUTION_CHANGED:
                String resolution = cameraMessageEvent.getMessage();
                // Expects "WxH", e.g. "1280x720" resizes to 1280 by 720. A value with no "x" or
                // non-numeric parts is caught and logged, and the surface keeps its size. Null or
                // empty is skipped.
                if (!TextUtils.isEmpty(resolution)) {
                    try {
                        String[] values = resolution.split("x");
                        resizeRvfSurface(Integer.parseInt(values[0]), Integer.parseInt(values[1]));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * The gesture and menu callbacks below all return false, so no event is consumed and no
     * options menu is shown.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent paramMotionEvent) {
        return Boolean.FALSE;
    }

    @Override
    public void onShowPress(MotionEvent paramMotionEvent) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu paramMenu) {
        return Boolean.FALSE;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem paramMenuItem) {
        return Boolean.FALSE;
    }

    @Override
    public boolean onDoubleTap(MotionEvent paramMotionEvent) {
        return Boolean.FALSE;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent paramMotionEvent) {
        return Boolean.FALSE;
    }

    @Override
    public boolean onDown(MotionEvent paramMotionEvent) {
        return Boolean.FALSE;
    }

}
