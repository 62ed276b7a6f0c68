package com.gardario.android.anywhere;

import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import com.android.vcamera.internal.ActivityCallback;
import com.android.vcamera.internal.AgoraRemoteControlApi;
import com.android.vcamera.internal.CameraController2;
import com.android.vcamera.internal.CodecVideoRecorder;
import com.android.vcamera.internal.DebugInfoEvent;
import com.android.vcamera.internal.EventBusHelper;
import com.android.vcamera.internal.EventLogger;
import com.android.vcamera.internal.IfbAudioPlayer;
import com.android.vcamera.internal.JoinLinkParser;
import com.android.vcamera.internal.LoadingHelper;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.MediaHubManager;
import com.android.vcamera.internal.MediaMindStoryContract;
import com.android.vcamera.internal.PartyLineJoinDialog;
import com.android.vcamera.internal.ReverseGeocodeThread;
import com.android.vcamera.internal.RvfPreviewView;
import com.android.vcamera.internal.TvuMediaRecorder;
import com.android.vcamera.internal.VideoDecoderView;
import com.android.vcamera.internal.ViewCallback2;
import com.android.vcamera.internal.VoipChannelManager;
import com.gardario.android.anywhere.Utils.RSelectionHelper;
import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.agora.AgoraPartyJoiner;
import com.gardario.android.anywhere.component.CameraMenuList;
import com.gardario.android.anywhere.component.ImagePopup;
import com.gardario.android.anywhere.component.NtpHelper;
import com.gardario.android.anywhere.component.PanelSizeListenerRegistry;
import com.gardario.android.anywhere.rtilVFB.RvfRtilMessageBean;
import com.gardario.android.anywhere.rtilVFB.bean.RtilVFBMessageBean901;
import com.gardario.android.anywhere.rvf.RvfMessageType;
import com.gardario.android.anywhere.rvf.RvfSoundView;
import com.gardario.android.anywhere.webrtc.VoiceCallManager;
import java.util.Formatter;
import java.util.Timer;
import java.util.TimerTask;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Recorder screen that handles live and record toggles, the return-video panel, and camera frames
 * passed in through CameraDataHandler. Gesture and menu callbacks it does not use return false.
 */
public class OldRecorderActivity extends BaseRecorderActivity implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, View.OnClickListener, MediaMindStoryContract.Presenter, ViewCallback2, RvfPreviewView.VfbContainerChangeListener, ActivityCallback {
    private static final int MSG_CODE_FORTY_THREE = 43;
    private static final long CAMERA_DATA_TIMEOUT_MS = 300000L;
    private static final int MAX_RETRY_COUNT3 = 4;
    public static final int MSG_CODE_SEVENTEEN = 17;
    private static final int MSG_STOP_RECORD = 20;

    private static final int ACTION_SIGN_IN = 33;
    private static final int ACTION_REFRESH = 38;

    int cropLeft;
    private ReverseGeocodeThread panController;

    private LoadingHelper loadingDialog;
    private ImagePopup imagePopup;
    private View contentView;
    private ImageView flashImageView;
    private ImageView cameraIconButton;

    private float previewScale;
    private VideoDecoderView audioRecordState;
    private Button recordButton;
    private Button liveButton;
    private Button pauseButton;
    private Button focusButton;
    private Button zoomButton;
    private Button focusButton2;
    private TextView debugInfoText;
    private RvfSoundView rvfSoundView;
    Formatter formatter;
    private RvfPreviewView rvfContainer;
    public View bottomBar;
    private PartyLineJoinDialog audioProgressController;
    private CameraMenuList cameraMenuList;
    private TextView statusText2;
    private TextView batteryText;
    private Timer recordingTimer = null;
    private Timer timer = null;
    private IfbAudioPlayer audioConfig = null;
    private int currentHeight = 0;
    public static int ORIENTATION_STATE;

    private long lastClickTime = 0;
    public static int DISPLAY_STATE;
    private int mFocusFlashCount = 0;
    private boolean isLiveActive = false;

    /**
     * Counts seconds for the recording clock and posts each count to handler as message 7. Runs on
     * the Timer thread, so the UI is only touched through the handler.
     */
    public class ElapsedTimerTask extends TimerTask {
        private int elapsedSeconds = 0;

        @Override
        public void run() {
            // Incremented before sending, so with the zero delay used in toggleRecording the first
            // message carries 1 at once, then 2 a second later, and so on.
            elapsedSeconds++;
            Message msg = Message.obtain();
            msg.what = 7;
            msg.arg1 = elapsedSeconds;
            handler.sendMessage(msg);
        }
    }

    public void toggleLive() {
        // NTP sync is required only to start live. Stopping is allowed even without an offset.
        if(!NtpHelper.hasNtpOffset() && AppSettings.liveState == 0){
            MessageToaster.show(R.string.tip_ntp_not_sync);
            return;
        }
        // A DISPLAY_STATE of 1 means a switch request is pending; taps are ignored until something
        // else resets it.
        if (DISPLAY_STATE == 1)
            return;
        if (AppSettings.liveState == 0) {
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
        boolean isLive = AppSettings.liveState == 1;
        RSelectionHelper.switchLiveState(RSelectionHelper.getSelectedRName(), isLive,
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
        View activeOverlay = getActiveOverlay();
        // Only overlays that accept size listeners get the grid line view; others are left as they
        // are.
        if (activeOverlay instanceof PanelSizeListenerRegistry){
            ((PanelSizeListenerRegistry) activeOverlay).addListener(gridLineView);
        }
        audioRecordState.setGridLine(gridLineView);
        enlargeRvfPreview();
        shrinkGlSurfacePreview();
    }

    public void toggleRecording() {
        if (AppSettings.recordState == 0) {
            EventLogger.getInstance().logSimpleEvent("record_start");

            if (AppSettings.liveState == 1 && hasEnoughFreeSpace()) {
                EventLogger.getInstance().logFailure("record_start", "video_drop_frames");
                MessageToaster.show(R.string.tip_system_not_power);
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
            TvuMediaRecorder.getInstance().startNewRecording();
            recordingTimer = new Timer("Timer-recording_timer");
            // A zero delay with a 1000 ms period makes ElapsedTimerTask fire immediately and then
            // once per second.
            recordingTimer.schedule(new ElapsedTimerTask(), 0, 1000);

            // At most one geocode worker exists. It is created on the first start and cleared on
            // stop, so the next recording creates a new one.
            if (panController == null){
                panController = new ReverseGeocodeThread();
                panController.start();
            }
        } else {
            AppSettings.recordState = 0;
            EventLogger.getInstance().logSimpleEvent("record_stop");
            cancelRecordingTimer();
            TvuMediaRecorder.getInstance().requestStop();
            batteryText.setVisibility(View.INVISIBLE);

            recordButton.setEnabled(false);
            recordButton.setBackgroundResource(R.drawable.button_record_bg_style);
            recordButton.setEnabled(true);
            cameraMenuList.setCameraEnabled(true);
            // Camera controls come back only when no live session, voice call, VoIP channel, RTIL
            // session or Agora channel is active, since those keep them disabled too.
            if (AppSettings.liveState != 1 && !VoiceCallManager.callConnected && !VoipChannelManager.getInstance().isJoined() && !AppSettings.rtilActive && !AgoraManager.getInstance().isJoinedChannel()) {
                pauseButton.setEnabled(true);
                focusButton2.setEnabled(true);
                focusButton.setEnabled(true);
                zoomButton.setEnabled(true);
                cameraIconButton.setEnabled(true);
            }

            if (panController != null){
                panController.stopThread();
                panController = null;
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
                RtilVFBMessageBean901 bean = (RtilVFBMessageBean901) MediaHubManager.getInstance().getSessions().get(0);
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
                MessageToaster.showError(message.getMessage());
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
                MessageToaster.showError(getString(R.string.tvu_rvf_request_fail_tip) + ":" + event.getMessage());
                setControlsEnabled(true);
                break;
            case RVF_MSG_STOP_FAIL:
                loadingDialog.hide();
                MessageToaster.showError(getString(R.string.tvu_rvf_request_fail_tip) + ":" + event.getMessage());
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
                    restartRecorder(message.arg1);
                    if (AgoraManager.getInstance().isJoinedChannel()) {
                        AgoraManager.getInstance().setJoinedChannel(false);
                        AgoraRemoteControlApi.getInstance().onChannelLeft();
                        AgoraRemoteControlApi.getInstance().syncState();
                    }
                    break;
                case 27: {
                    // camera data arrived, so the pending camera data check is cancelled
                    if (getCameraCheckExecutor(OldRecorderActivity.this) != null) {
                        Logger4.debug("TVURecorderActivity", "scheduleCameraDataCheck: cancel ");
                        getCameraCheckExecutor(OldRecorderActivity.this).shutdownNow();
                        setCameraCheckExecutor(OldRecorderActivity.this, null);
                    }
                    BaseBundle data = message.getData();
                    long timestamp = data.getLong("CAMERA_DATA_TIMESTAMP");
                    int width = data.getInt("CAMERA_PREVIEW_SIZE_WIDTH");
                    int height = data.getInt("CAMERA_PREVIEW_SIZE_HEIGHT");
                    int colorFormat = data.getInt("CAMERA_DATA_COLOR_FORMAT");
                    frameProcessor.onCameraFrame((byte[]) message.obj, width, height, timestamp, message.arg1, colorFormat);
                    // The same byte array goes to the processor, both sinks and the observer; none
                    // of them gets a separate copy.
                    getFrameSink(OldRecorderActivity.this).write((byte[]) message.obj);
                    getSecondaryFrameSink(OldRecorderActivity.this).write((byte[]) message.obj);
                    // Read into a local once, so the null check and the call use the same
                    // reference even if the field is set to null elsewhere.
                    FrameObserver observer = frameObserver;
                    if (observer != null) {
                        observer.onPreviewFrame((byte[]) message.obj);
                    }
                    break;
                }
                case 30:
                    updateCameraState(OldRecorderActivity.this, (Boolean) message.obj, message.arg1);
                    break;
                case 38:
                    CameraController2.getInstance().refresh();
                    break;
                case 41:
                    refreshPreviewLayout();
                    // The full state update is sent only when reportCameraState is set.
                    // notifyCameraState runs either way.
                    if (AppSettings.reportCameraState) {
                        updateCameraState(OldRecorderActivity.this, (Boolean) message.obj, message.arg1);
                    }
                    notifyCameraState(OldRecorderActivity.this, cameraMode, (Boolean) message.obj, message.arg1);
                    break;
                case 44: {
                    BaseBundle data = message.getData();
                    long timestamp = data.getLong("CAMERA_DATA_TIMESTAMP");
                    int width = data.getInt("CAMERA_PREVIEW_SIZE_WIDTH");
                    int height = data.getInt("CAMERA_PREVIEW_SIZE_HEIGHT");
                    int colorFormat = data.getInt("CAMERA_DATA_COLOR_FORMAT");
                    // Background frames only go to the processor, not to the sinks or the
                    // observer.
                    frameProcessor.onBackgroundFrame((byte[]) message.obj, width, height, timestamp, message.arg1, colorFormat);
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
                            String[] parts = JoinLinkParser.parse(joinCode);
                            if (parts != null && parts.length > 0) {
                                String partyCode;
                                // A one-part link is just the party code. A two-part link also
                                // stores its second part in JoinLinkParser.extraParam; only that
                                // case writes the field.
                                if (parts.length == 1) {
                                    partyCode = parts[0];
                                } else if (parts.length == 2) {
                                    partyCode = parts[0];
                                    JoinLinkParser.extraParam = parts[1];
                                } else {
                                    // With three or more parts the party code passed on is empty;
                                    // the link is not treated as invalid.
                                    partyCode = "";
                                }
                                AgoraPartyJoiner.joinParty(getHostActivity(OldRecorderActivity.this), null, partyCode, null,
                                        partyJoinCallback, OldRecorderActivity.this);
                                return;
                            }
                            // Reached when the parser returns null or no parts.
                            handleInvalidJoinCode(OldRecorderActivity.this, joinCode);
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
}
