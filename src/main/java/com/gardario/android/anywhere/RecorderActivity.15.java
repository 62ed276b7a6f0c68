package com.gardario.android.anywhere;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.vcamera.internal.AppConfig;
import com.android.vcamera.internal.ActivityCallback;
import com.android.vcamera.internal.AudioRecorder;
import com.android.vcamera.internal.BackgroundReplaceProcessor;
import com.android.vcamera.internal.CameraController2;
import com.android.vcamera.internal.CameraParameterHelper;
import com.android.vcamera.internal.DecoderStruct;
import com.android.vcamera.internal.DeviceHelper;
import com.android.vcamera.internal.DjiStatusManager;
import com.android.vcamera.internal.DynamicRangeNames;
import com.android.vcamera.internal.EventLogger;
import com.android.vcamera.internal.FeatureFlags;
import com.android.vcamera.internal.FrameTimer;
import com.android.vcamera.internal.LinkSpeedInfoParser;
import com.android.vcamera.internal.LocalParseManager;
import com.android.vcamera.internal.Logger3;
import com.android.vcamera.internal.MediaHubManager;
import com.android.vcamera.internal.MediaMindManager;
import com.android.vcamera.internal.MediaMindStoryContract;
import com.android.vcamera.internal.PanelHelper;
import com.android.vcamera.internal.PictureInPictureManager;
import com.android.vcamera.internal.RvfManager;
import com.android.vcamera.internal.RvfPreviewView;
import com.android.vcamera.internal.RvfSurfaceView;
import com.android.vcamera.internal.StatsHolder;
import com.android.vcamera.internal.SystemLoadMonitor;
import com.android.vcamera.internal.TvuMediaRecorder;
import com.android.vcamera.internal.UvcCameraManager;
import com.android.vcamera.internal.ViewCallback2;
import com.android.vcamera.internal.VfbPopup;
import com.android.vcamera.internal.VideoPreProcessor;
import com.android.vcamera.internal.VoipChannelManager;
import com.gardario.android.anywhere.Utils.RSelectionHelper;
import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.component.HorizontalSafetyGuideLine;
import com.gardario.android.anywhere.component.NtpHelper;
import com.gardario.android.anywhere.extSource.ExternalSourceView;
import com.gardario.android.anywhere.mainview.link.LinkSpeedInfo;
import com.gardario.android.anywhere.overlay.OverlayFrameLayout;
import com.gardario.android.anywhere.overlay.OverlaySourceDialog;
import com.gardario.android.anywhere.rvf.RvfSoundView;
import com.gardario.android.anywhere.webrtc.VoiceCallManager;
import com.gardario.android.engine.TVUEngine;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import org.webrtc.audio.WebRtcAudioTrack;

/**
 * Recorder screen. Its UI handler reacts to numbered messages from timer tasks and other threads
 * for live status, recording, voice calls, preview layout and panels.
 */
public class RecorderActivity extends BaseRecorderActivity
        implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener,
        View.OnClickListener, MediaMindStoryContract.Presenter, ViewCallback2,
        RvfPreviewView.VfbContainerChangeListener, ActivityCallback {

    private static final String TAG = "TVURecorderActivity";

    private static final int MODE_FIRST = 1;

    private static final int MESSAGE_HUNGUP_CALL = 15;
    public static final int MESSAGE_CODE_25 = 25;
    private static final int MSG_HIDE_PANEL = 28;
    private static final int MESSAGE_CODE_29 = 29;
    private static final int MESSAGE_NTP_NOT_SYNC = 34;
    private static final int MESSAGE_CODE_43 = 43;
    private static final long CHECK_INTERVAL_MS = 20L;

    /**
     * These are static: every instance shares them, and cases 5 and 6 reset liveState and
     * elapsedMinutes together.
     */
    public static int liveState = 0;
    public static int elapsedMinutes = 0;

    /**
     * Written by CounterTickTask on the timer thread and reset to 0 by message 8 on the handler
     * thread.
     */
    public static int cameraIndexState = 0;

    private Timer recordTimer = null, pollTimer = null;
    private CountDownTimer countDownTimer;
    private int displayMode = 0;
    private PanelHelper panelHelper = null;
    private int pendingState = 0;

    private CameraMessageHandler uiHandler = null;

    private boolean isPreviewStarted = false;
    private String currentSourceName = null;
    private boolean hasAudioReceive = false;
    private boolean isSwitching = false;

    private boolean isLiveInProgress = false;
    boolean isPanelShown = false;
    private int panelWidth = 320;
    private int panelOffset = 0;

    private final int bottomMargin;

    private View contentView;
    private HorizontalSafetyGuideLine safetyGuideLine;
    private RelativeLayout cropLayout;
    private RvfSurfaceView rvfSurfaceView;
    private RvfSoundView rvfSoundView;
    private RvfPreviewView rvfPreviewView;
    private MediaHubManager mediaHubManager;
    private OverlayFrameLayout overlayFrameLayout;
    private int currentMode;
    private VfbPopup vfbPopup;
    private OverlaySourceDialog overlaySourceDialog;
    private CameraParameterHelper cameraParameterHelper;
    private ImageView modeIcon;
    private ImageView settingsIcon;
    private ImageView switchIcon;
    private ImageView statusIcon;
    private ExternalSourceView externalSourceView;
    private DeviceHelper deviceHelper;
    private TextView statusText;
    private TextView infoText;
    private TextView tipText;

    private class UiHandler extends Handler {

        @Override
        public void handleMessage(Message message) {

            switch (message.what) {

                case 1:
                    if (getMainView(RecorderActivity.this) != null) {
                        getMainView(RecorderActivity.this).dismissLivePopup();
                    }
                    String errorText = formatElapsedTime(RecorderActivity.this, message.arg1);
                    List<LinkSpeedInfo> speedInfos = LinkSpeedInfoParser.parseSpeedInfos(
                            TVUEngine.getInstance().getSlotSpeedInfo());
                    // Sums the speed of every link slot into one total for the tip dialog.
                    long totalSpeed = 0;
                    for (LinkSpeedInfo speedInfo : speedInfos) {
                        totalSpeed += speedInfo.getSpeed();
                    }

                    // A yellow dot on the speed text shows that no NTP offset is known yet.
                    if (!NtpHelper.hasNtpOffset()) {
                        getSpeedTextView(RecorderActivity.this).setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_yellow_circle_tip, 0, 0, 0);

                    } else {
                        getSpeedTextView(RecorderActivity.this).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                    getTipDialog(RecorderActivity.this).updateStatus(errorText, totalSpeed, getCurrentStatus());
                    getLiveStatusView(RecorderActivity.this).setData(speedInfos);
                    break;
                case 3:
                    // liveRunning == 1 means live is running: the controls are locked and the
                    // source popup is closed.
                    if (AppSettings.liveRunning == 1) {
                        getTopIcon(RecorderActivity.this).setEnabled(false);
                        getSecondaryIcon(RecorderActivity.this).setEnabled(false);
                        getLockIcon(RecorderActivity.this).setEnabled(false);
                        if (getSourcePopup(RecorderActivity.this).isShowing()) {
                            getSourcePopup(RecorderActivity.this).dismiss();
                        }
                    } else {
                        if (getSourcePopup(RecorderActivity.this) != null
                                && getSourcePopup(RecorderActivity.this).isShowing()) {
                            getSourceSelector(RecorderActivity.this).hide();
                        }
                        String receiverName = RSelectionHelper.getSelectedName();
                        // Falls back to the "select receiver" text when the stored name is not
                        // among the available receivers.
                        getTipDialog(RecorderActivity.this).setReceiverName(
                                !getAvailableReceivers().contains(receiverName)
                                        ? getString(R.string.str_top_panel_select_r)
                                        : receiverName);
                        // Re-enabling needs every other busy state to be clear, so one active
                        // feature keeps the controls locked.
                        if (AppSettings.recordRunning != 1 && !VoiceCallManager.inCall
                                && !VoipChannelManager.getInstance().isActive() && !AppSettings.externalActive
                                && !AgoraManager.getInstance().isJoinedChannel()) {
                            getTopIcon(RecorderActivity.this).setEnabled(true);
                            getSecondaryIcon(RecorderActivity.this).setEnabled(true);
                            getLockIcon(RecorderActivity.this).setEnabled(true);
                        }
                    }
                    refreshControls();
                    break;
                // Unlike case 3, this does not enable the top icon and does not check the external
                // source or Agora before unlocking.
                case 4:
                    if (getSourcePopup(RecorderActivity.this) != null
                            && getSourcePopup(RecorderActivity.this).isShowing()) {
                        getSourceSelector(RecorderActivity.this).hide();
                    }
                    getTipDialog(RecorderActivity.this).setReceiverName(getString(R.string.str_top_panel_select_r));
                    if (AppSettings.recordRunning != 1 && !VoiceCallManager.inCall
                            && !VoipChannelManager.getInstance().isActive()) {
                        getSecondaryIcon(RecorderActivity.this).setEnabled(true);
                        getLockIcon(RecorderActivity.this).setEnabled(true);
                    }
                    break;
                // Only this path also clears AppSettings.liveRunning; case 6 resets the counters
                // and stops live but leaves that flag as it is.
                case 5:
                    AppSettings.liveRunning = 0;
                    liveState = 0;
                    elapsedMinutes = 0;
                    getLiveSession(RecorderActivity.this).stopLive();
                    break;
                case 6:
                    liveState = 0;
                    elapsedMinutes = 0;
                    getLiveSession(RecorderActivity.this).stopLive();
                    break;
                case 7:
                    getRecordingPromptView(RecorderActivity.this).setText(String.format(
                            getString(R.string.recording_prompt),
                            formatElapsedTime(RecorderActivity.this, message.arg1)));
                    getRecordingPromptView(RecorderActivity.this).setVisibility(View.VISIBLE);
                    break;
                case 8:
                    if (getLiveMonitor(RecorderActivity.this) != null) {
                        getLiveMonitor(RecorderActivity.this).release();
                        rootLayout.removeView(getLiveMonitor(RecorderActivity.this));
                        clearLiveMonitor(RecorderActivity.this);
                    }
                    cameraIndexState = 0;
                    break;
                case 12:
                    // The flag is cleared before onRecordStopped runs, so the callback already
                    // sees recording as stopped.
                    AppSettings.recordRunning = 0;
                    EventLogger.getInstance().logEvent("record_stop");
                    onRecordStopped(RecorderActivity.this);
                    // TvuMediaRecorder is stopped only for the MP4 audio/video record type.
                    if (recordType.equals(getString(R.string.recordtype_options_mp4_av))) {
                        TvuMediaRecorder.getInstance().stop();
                    }
                    break;
                // These codes are consumed here on purpose so they never reach the base handler.
                case 13:
                case 16:
                    break;


                case 18:
                    final long offset = NtpHelper.getNtpOffset();
                    final DecoderStruct decoderStruct = LocalParseManager.getInstance().getCurrentGroup();
                    final long videoSysTime = TVUEngine.getInstance().getStatisticsVideoSysTime();
                    final long audioSysTime = TVUEngine.getInstance().getStatisticsAudioSysTime();
                    final long videoTime = TVUEngine.getInstance().getStatisticsVideoPts();
                    final long audioTime = TVUEngine.getInstance().getStatisticsAudioPts();

                    final String debugInfo = getString(R.string.str_top_show_info);
                    // The argument order must match the placeholders in str_top_show_info one for
                    // one. Adding or moving a value without editing the string shifts every later
                    // field or fails the format.
                    String tmpDbgInfo = String.format(debugInfo,
                            AudioRecorder.audioFps, AudioRecorder.encodeFps, AudioRecorder.queueSize, AudioRecorder.avgOffsetMs / 1000d, DjiStatusManager.statusCode, StatsHolder.Levels.levelC, StatsHolder.Levels.levelD,
                            SystemLoadMonitor.fps, VideoPreProcessor.lastFps, FrameTimer.framesPerSecond,
                            RvfManager.lastFrameCount, RvfManager.lastVideoRecvCount, RvfManager.lastLostFrameCount, RvfManager.lastPendingCount,
                            (offset/1000.0) + ", " + TVUEngine.getInstance().native_post_ntp_offset_now() / 1000.0, //-- ntp
                            VoiceCallManager.connectionStatus,
                            String.valueOf(VoiceCallManager.getActivePeers().size()),
                            decoderStruct.parseVideoSpeed, decoderStruct.parseAudioSpeed,
                            StatsHolder.Levels.levelE, AudioRecorder.audioFailCount,

                            VideoPreProcessor.lastDroppedFrames,
                            FrameTimer.errorCount, FrameTimer.outputBitrateKbps, VoiceCallManager.connectionStats,
                            RvfManager.audioPacketCount, RvfManager.audioFrameRate, RvfManager.lastAudioLostFrames,
                            RvfManager.reservedStat,

                            videoSysTime / 1000, // Video time stamp system time
                            videoTime / 1000,// Video PTS
                            (videoSysTime - videoTime) / 1000,// Video interval
                            audioSysTime / 1000, // Audio time stamp system time
                            audioTime / 1000,// Audio PTS
                            (audioSysTime - audioTime) / 1000,// Audio interval
                            partylineView == null ? "" : partylineView.getDebugInfo(),
                            AudioRecorder.echoCancelerEnabled, AudioRecorder.echoCancelerStatus,
                            RvfManager.videoPacketCount, RvfManager.lastDecoderCount, RvfManager.decodeMethod,
                            TVUEngine.getInstance().IsMsgPipeConnectSuccess() ? 1 : 0,
                            
                            FrameTimer.targetBitrateKbps,

                            FeatureFlags.getInstance().isModuleEnabled("replace")? BackgroundReplaceProcessor.faceFound : "N/A",

                            StatsHolder.Levels.levelA, StatsHolder.Levels.levelB, GlobalConstant.debugMode ? 1 : 0, !FrameTimer.usingSoftwareCodec ? 1 : 0, AppSettings.previewOnly,

                            UvcCameraManager.getInstance().getRateInfo(),  getStreamInfo(), audioRecorder == null ? AudioRecorder.getCurrentChannelName() : audioRecorder.getDebugInfo(),
                            CameraController2.getInstance().getFpsRange());
                    getDebugInfoView(RecorderActivity.this).setText(tmpDbgInfo + "\n" + DynamicRangeNames.getCapabilitySummary());
                    break;
                case 19:
                    PictureInPictureManager.getInstance().setPipActive(false);
                    // The sender must put the target view in obj and the layout size in arg1/arg2.
                    View targetView = (View) message.obj;
                    previewLayout.applyLayout(targetView, message.arg1, message.arg2);
                    if (targetView == tvuGLSurfaceView) {
                        getCropView(RecorderActivity.this).setLayoutParams(targetView.getLayoutParams());
                    }

                    initSafetyView(RecorderActivity.this);

                    // FullScreen display fullscreen button
                    getMainView(RecorderActivity.this).setFullScreen(previewLayout.previewWidth == 0);

                    ViewGroup.LayoutParams lp = getSecondaryView(RecorderActivity.this).getLayoutParams();
                    // Width rule for the secondary view, with a black area of 320. A 900-wide
                    // 640x480 preview gives 450. A 500-wide one gives 250, raised to 320. Any
                    // other size gives the full preview width. A preview no wider than 320, or
                    // fullPreview, always gives 320.
                    if (previewLayout.previewWidth > getResources().getDimension(R.dimen.recorder_activity_black_area) && !AppSettings.fullPreview) {
                        if (message.arg1 == 640 && message.arg2 == 480) {
                            lp.width = previewLayout.previewWidth / 2;
                            if (lp.width < getResources().getDimension(R.dimen.recorder_activity_black_area)) {
                                lp.width = (int) getResources().getDimension(R.dimen.recorder_activity_black_area);
                            }
                        } else
                            lp.width = previewLayout.previewWidth;
                    } else {
                        // Preview area is smaller than the panel
                        lp.width = (int) getResources().getDimension(R.dimen.recorder_activity_black_area);
                    }
                    getSecondaryView(RecorderActivity.this).setLayoutParams(lp);

                    // Update Error Information BOX
                    popMessageView.refresh();
                    break;
                case 20:
                    getLiveSession(RecorderActivity.this).stopLive();
                    // Live is stopped before the warning appears, and obj must be a String.
                    AlertDialog alertDialog = new AlertDialog.Builder(RecorderActivity.this, AlertDialog.THEME_HOLO_DARK)
                            .setTitle(getString(R.string.str_warning))
                            .setMessage((String) message.obj)
                            .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            }).show();
                    // The message view is looked up only after show(), because the dialog's views
                    // do not exist before that.
                    TextView message2 = (TextView) alertDialog.findViewById(android.R.id.message);
                    message2.setTextSize(14);
                    message2.setGravity(Gravity.CENTER);
                    message2.setTextColor(getResources().getColor(R.color.light_grey_2));
                    break;
                case 21:
                    refreshFlashlight(RecorderActivity.this);
                    break;
                case 37:
                    // Exit from voice mode, the reverse of case 36. The audio callback is cleared
                    // first so the track stops feeding the recorder before the UI changes.
                    WebRtcAudioTrack.setAudioCallBack(null);

                    if (getAlertDialog(RecorderActivity.this) != null && getAlertDialog(RecorderActivity.this).isShowing())
                        getAlertDialog(RecorderActivity.this).dismiss();

                    getVoiceTextView(RecorderActivity.this).setVisibility(View.GONE);
                    getFlashIcon(RecorderActivity.this).setVisibility(View.GONE);

                    // Controls come back only when no live, recording, external source or Agora
                    // channel still needs them locked.
                    if (AppSettings.liveRunning != 1 && AppSettings.recordRunning != 1
                            && !AppSettings.externalActive && !AgoraManager.getInstance().isJoinedChannel()) {
                        getTopIcon(RecorderActivity.this).setEnabled(true);
                        getSecondaryIcon(RecorderActivity.this).setEnabled(true);
                        getLockIcon(RecorderActivity.this).setEnabled(true);
                        getTipDialog(RecorderActivity.this).setPanelEnabled(true);
                    }

                    if (partylineView != null) {
                        partylineView.setTitleVisible(false);
                    }
                    stopVoiceUi();
                    break;
                case 36:
                    // The audio callback and the switch to MODE_NORMAL apply only when voice audio
                    // is ready; the UI below changes either way.
                    if (isVoiceAudioReady(RecorderActivity.this)) {
                        if (AppConfig.pbpEnabled) {
                            WebRtcAudioTrack.setAudioCallBack(audioRecorder);
                        }
                        if (AppConfig.stopCameraOnSwitch) {
                            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                            Logger3.debug(TAG, "TVUAudioRecorder: TVUVOICE_START and setMode: MODE_NORMAL");
                            audioManager.setMode(AudioManager.MODE_NORMAL);
                        }
                    }

                    getVoiceTextView(RecorderActivity.this).setVisibility(View.VISIBLE);
                    getFlashIcon(RecorderActivity.this).setVisibility(View.VISIBLE);

                    // Controls are locked for the call and are unlocked again only by case 37.
                    getTopIcon(RecorderActivity.this).setEnabled(false);
                    getSecondaryIcon(RecorderActivity.this).setEnabled(false);
                    getLockIcon(RecorderActivity.this).setEnabled(false);
                    getTipDialog(RecorderActivity.this).setPanelEnabled(false);

                    if (partylineView != null) {
                        partylineView.setTitleVisible(true);
                    }

                    startVoiceUi();
                    break;
                // Paired with MESSAGE_CODE_29, which refreshes and shows the same panel again.
                case MSG_HIDE_PANEL:
                    getCameraController(RecorderActivity.this).dismissPanel();
                    getCameraController(RecorderActivity.this).getView().setVisibility(View.GONE);
                    getExternalSourceView().dismiss();
                    break;
                case MESSAGE_CODE_29:
                    refreshPanels();
                    getCameraController(RecorderActivity.this).show();
                    getCameraController(RecorderActivity.this).getView().setVisibility(View.VISIBLE);
                    break;
                case 47:
                    if(getLiveMonitor(RecorderActivity.this) != null){
                        getLiveMonitor(RecorderActivity.this).release();
                        getLiveMonitor(RecorderActivity.this).setAlpha(0.5f);
                    }
                    break;
                // Losing NTP sync also unbinds the MediaMind UUID, not only shows the prompt.
                case MESSAGE_NTP_NOT_SYNC:
                    // NTP error prompt
                    popMessageView.showMessage(R.string.tip_ntp_not_sync);
                    MediaMindManager.getInstance().unbindUuid();
                    break;
                case 32:
                    // The connect button stays selected until the guide has been shown.
                    getCameraController(RecorderActivity.this).getConnectButton().setSelected(!AppConfig.guideShown);
                    break;
                case 33:
                    // The flag is set before the click, so a later message 32 shows the button as
                    // not selected.
                    AppConfig.guideShown = true;
                    boolean isOk = getCameraController(RecorderActivity.this).getConnectButton().callOnClick();
                    // callOnClick returns false when no click listener is attached.
                    Logger3.error(TAG, "connectOrDisconnectWithExternalCameras: isOk = " + isOk);
                    break;
                default:
                    // Codes not handled here go to the base Handler.
                    super.handleMessage(message);
                    break;
            }
        }
        // end of handleMessage function.
    }

    class LooperThread extends Thread {
        public void run() {
            // Priority is set on this thread before the looper starts, so every message the local
            // handler runs inherits it.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            // Looper.prepare must come before Looper.myLooper(), which returns null on a thread
            // with no looper.
            Looper.prepare();
            Thread.currentThread().setName("Thread-" + "LocalThread");
            // A handler is only created when none is set yet; a second start of this thread would
            // run a looper with no handler bound to it.
            if (getUiHandler(RecorderActivity.this) == null) {
                setLocalHandler(RecorderActivity.this, new CameraMessageHandler(Looper.myLooper()));
            }
            // Blocks until the looper is quit; nothing after this line runs while messages are
            // being handled.
            Looper.loop();
        }
    }

    /**
     * The first message carries arg1 = 0 because the count is read before it is increased; after n
     * runs the last message carries n - 1.
     */
    public class TickTask extends TimerTask {
        private int tickCount = 0;
        @Override
        public void run() {

            Message msg = Message.obtain();
            msg.what = 1;
            msg.arg1 = tickCount;
            tickCount++;
            handler.sendMessage(msg);
        }
    }

    /**
     * Unlike TickTask, this increments first, so the first recording prompt shows 1 and after n
     * runs the last shows n.
     */
    public class RecordingTickTask extends TimerTask {
        private int tickCount = 0;
        @Override
        public void run() {
            tickCount++;
            Message msg = Message.obtain();
            msg.what = 7;
            msg.arg1 = tickCount;
            handler.sendMessage(msg);
        }
    }
    // Reschedules itself every CHECK_INTERVAL_MS for as long as the preview is ready
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // The readiness check comes before closeCamera, so the camera is never closed once the
            // preview is not ready, and the chain of posts ends there.
            if (!isPreviewReady(RecorderActivity.this))
                return;

            closeCamera(RecorderActivity.this);
            getMainHandler(RecorderActivity.this).postDelayed(this, CHECK_INTERVAL_MS * 1);
        }
    };
    /**
     * Counts timer runs in the static cameraIndexState, so each run sees the value left by the one
     * before. With a start at 0, message 47 (release the live monitor and fade it to half alpha)
     * goes out on the fourth run and message 8 (remove the monitor) on the seventh. Case 8 sets
     * the counter back to 0, so if the timer keeps running the cycle starts over.
     */
    public class CounterTickTask extends TimerTask {

        @Override
        public void run() {
            if (cameraIndexState == 3) {
                handler.sendEmptyMessage(47);
            }
            if (cameraIndexState == 6) {
                handler.sendEmptyMessage(8);
            }
            // The increment comes after both checks, so each threshold is seen by exactly one run
            // per cycle.
            cameraIndexState++;
        }
    }
}
