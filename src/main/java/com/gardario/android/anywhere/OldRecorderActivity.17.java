package com.gardario.android.anywhere;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import com.android.vcamera.internal.ActivityCallback;
import com.android.vcamera.internal.AnalyticsEventMapper;
import com.android.vcamera.internal.AppConfig;
import com.android.vcamera.internal.AppState2;
import com.android.vcamera.internal.AudioRecorder;
import com.android.vcamera.internal.BackgroundReplaceProcessor;
import com.android.vcamera.internal.CameraSettings;
import com.android.vcamera.internal.DecoderStruct;
import com.android.vcamera.internal.DjiStatusManager;
import com.android.vcamera.internal.DynamicRangeNames;
import com.android.vcamera.internal.EventLogger;
import com.android.vcamera.internal.FeatureFlags;
import com.android.vcamera.internal.FocusRectView;
import com.android.vcamera.internal.FrameTimer;
import com.android.vcamera.internal.IfbAudioPlayer;
import com.android.vcamera.internal.LocalParseManager;
import com.android.vcamera.internal.Logger3;
import com.android.vcamera.internal.MediaMindManager;
import com.android.vcamera.internal.MediaMindStoryContract;
import com.android.vcamera.internal.PartyLineDialog;
import com.android.vcamera.internal.PartyLineJoinDialog;
import com.android.vcamera.internal.PictureInPictureManager;
import com.android.vcamera.internal.PreviewStats;
import com.android.vcamera.internal.RvfManager;
import com.android.vcamera.internal.RvfPreviewView;
import com.android.vcamera.internal.RvfSurfaceView;
import com.android.vcamera.internal.SafetyOverlayView;
import com.android.vcamera.internal.SettingsHelper;
import com.android.vcamera.internal.SystemLoadMonitor;
import com.android.vcamera.internal.TvuMediaRecorder;
import com.android.vcamera.internal.UvcCameraManager;
import com.android.vcamera.internal.VideoStats;
import com.android.vcamera.internal.ViewCallback2;
import com.android.vcamera.internal.VoipChannelManager;
import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.agora.PartylineView;
import com.gardario.android.anywhere.component.AudioProgressBar;
import com.gardario.android.anywhere.component.CameraMenuList;
import com.gardario.android.anywhere.component.NtpHelper;
import com.gardario.android.anywhere.component.SafetyZoneView;
import com.gardario.android.anywhere.extSource.ExternalSourceView;
import com.gardario.android.anywhere.oldviewholder.TopViewViewHolder;
import com.gardario.android.anywhere.webrtc.VoiceCallManager;
import com.gardario.android.engine.TVUEngine;
import java.util.Timer;
import java.util.TimerTask;
import org.webrtc.audio.WebRtcAudioTrack;

/**
 * Recorder screen. UI updates from timers and background threads arrive in MessageHandler as raw
 * numeric codes, and the switch there decides what each code changes.
 */
public class OldRecorderActivity extends BaseRecorderActivity
    implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, View.OnClickListener, MediaMindStoryContract.Presenter, ViewCallback2, RvfPreviewView.VfbContainerChangeListener, ActivityCallback
{

    private final static int MAX_RETRY_COUNT2 = 5;
    public static int ORIENTATION_STATE;
    public static int DISPLAY_STATE;
    /**
     * The handler switch matches bare numbers, so each of these constants must stay equal to its
     * case label. The timer task also sends 8 as a literal.
     */
    private static final int MSG_REMOVE_SAFETY_OVERLAY = 8;
    private static final int STATUS_CODE_12 = 12;
    private static final int MSG_LIVE_STATE = 15;
    private static final int MSG_STOP_RECORD = 20;
    private static final int STATUS_CODE_21 = 21;
    public static final int MSG_23 = 23;
    private static final int MSG_EXTERNAL_SHOW = 28;
    private static final int DEFAULT_TIMEOUT = 30;
    private OldRecorderActivity recorderActivity;
    public int screenHeight;
    private TextView bitrateTextView;
    int cropRight;
    private ImageView leftImage;
    private ImageView djiSwitchIcon;
    private FocusRectView mFocusRectView;
    private ExternalSourceView externalSourceView;
    private AlertDialog alertDialog;
    private ShakeDetector cropController;
    private ImageView hideImageBottom;
    private RvfSurfaceView audioRecordState;
    private CountDownTimer joinTimeoutTimer;
    private SafetyZoneView safetyZoneView;
    private Button focusButton;
    private Runnable pendingRunnable;
    private View contentView2;
    private TextView liveResolutionText;
    public View liveInfoView;
    private RvfPreviewView rvfContainer;
    public View controlsView;
    private PartyLineDialog partylineDialog;
    private View bottomBar;
    private AppConfig cameraSettings2;
    private CameraMenuList cameraMenuList;
    private TextView debugLeftText;
    private TopViewViewHolder topViewHolder;
    private View mLeftView;
    private AudioProgressBar leftAudioProgressBar;
    private AudioProgressBar audioProgress;
    private PartyLineJoinDialog audioProgressController;
    private LooperThread looperThread;
    private Timer myTimer = null;
    private Timer recordingTimer = null;
    private int elapsedSeconds = 0;
    private IfbAudioPlayer audioConfig = null;
    private CameraSettings cameraSettings = null;
    private int currentHeight = 0;
    private SafetyOverlayView safetyOverlay = null;
    private LooperHandler encoderHandler = null;
    private boolean isPreviewing = false;
    private String currentFileName = null;
    private boolean isRecording = false;
    private boolean isMenuVisible = false;
    private SettingsHelper cameraEventHandler = null;
    private SettingsHelper cameraController = null;
    private int cropSelectionIndex = -1;
    private boolean isLiveActive = false;
    private boolean hasPendingSwitch = false;
    long joinTimestamp = 0L;
    private int previewWidth = 320;
    /**
     * The MediaMind button only requests the story list and keeps the popup open. Every other
     * button logs its analytics click and then dismisses the popup.
     */
    private AppConfig.OnSettingButtonListener buttonClickListener = new AppConfig.OnSettingButtonListener()
    {
        @Override
        public void onSettingButtonClick(View view)
        {
            int resId = view.getId();
            AnalyticsEventMapper.getInstance().onButtonClick(resId);
            if (resId == R.id.buttonMediaMind)
            {
                MediaMindManager.getInstance().requestStoryList();
                return;
            }
            dismissPopupWindow();
        }
    };

    // Dims the safety overlay on the third tick and removes it on the sixth
    public class ElapsedTimerTask2 extends TimerTask
    {
        @Override
        public void run()
        {
            // The count is checked before it is incremented. Message 47 goes out on the run that
            // reads 3, and message 8 on the run that reads 6.
            if (getSafetyFlashCount(OldRecorderActivity.this) == 3)
            {
                OldRecorderActivity.this.handler.sendEmptyMessage(47);
            }
            if (getSafetyFlashCount(OldRecorderActivity.this) == 6)
            {
                OldRecorderActivity.this.handler.sendEmptyMessage(8);
            }
            OldRecorderActivity activity = OldRecorderActivity.this;
            // The count keeps climbing past 6 until case 8 on the handler resets it to 0. Nothing
            // here cancels the timer.
            setSafetyFlashCount(activity, getSafetyFlashCount(activity) + 1);
        }
    }

    /**
     * Gives the activity a private looper thread and installs the shared local handler on it.
     */
    class LooperThread extends Thread
    {
        @Override
        public void run()
        {
            // On the Linux scale, -19 is one step below the highest priority, -20. Lower numbers
            // get more CPU.
            android.os.Process.setThreadPriority(-19);
            // prepare() must run before Looper.myLooper() returns a looper for this thread. loop()
            // blocks until that looper quits.
            Looper.prepare();
            Thread.currentThread().setName("Thread-LocalThread");
            // Only the first thread to get here installs its handler. A later LooperThread still
            // loops, but this field never points at it.
            if (getLocalHandler(OldRecorderActivity.this) == null)
            {
                setLocalHandler(OldRecorderActivity.this, new LooperHandler(Looper.myLooper()));
            }
            Looper.loop();
        }
    }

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
                        getRecordingPresenter(OldRecorderActivity.this).refresh();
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
                        getLiveStatusText(OldRecorderActivity.this).setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_yellow_circle_tip, 0, 0, 0);
                    } else
                    {
                        getLiveStatusText(OldRecorderActivity.this).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                    getLiveTimeText(OldRecorderActivity.this).setText(!NtpHelper.hasNtpOffset()
                            ? String.format(getString(R.string.live_info_ntp_not_available), Long.valueOf(TVUEngine.getInstance().native_post_ntp_offset_now() / 1000000L))
                            : liveTime);
                    getLiveTimeText(OldRecorderActivity.this).setVisibility(View.VISIBLE);
                    getTotalBitrateText(OldRecorderActivity.this).setText(String.format(getString(R.string.live_info_bitrate), "", Integer.valueOf(totalBitrate)));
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
                        getSafetyOverlay(OldRecorderActivity.this).stop();
                        getSafetyOverlay(OldRecorderActivity.this).setAlpha(0.5F);
                    }
                    return;
                case 12:
                {
                    // recordState is cleared first, so code 13 and the re-enable checks in codes
                    // 3, 4 and 37 treat recording as stopped.
                    AppSettings.recordState = 0;
                    EventLogger.getInstance().logSimpleEvent("record_stop");
                    stopRecordingTimer(OldRecorderActivity.this);
                    getRecordingPromptText(OldRecorderActivity.this).setVisibility(View.INVISIBLE);
                    getRecordButton(OldRecorderActivity.this).setBackgroundResource(R.drawable.ic_record_full);
                    // Only the record type matching R.string.recordtype_options_mp4_av asks
                    // TvuMediaRecorder to stop. Other types stop without this call.
                    if (recordType.equals(getString(R.string.recordtype_options_mp4_av)))
                    {
                        TvuMediaRecorder.getInstance().requestStop();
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
                    onExternalCameraConnected();
                    getExternalCameraButton(OldRecorderActivity.this).setVisibility(View.GONE);
                    getCameraMenuList(OldRecorderActivity.this).setExternalCameraEnable(true);
                    return;
                case 36:
                {
                    // The audio callback and the mode change apply only while voice audio is
                    // active. setMode(0) is AudioManager.MODE_NORMAL.
                    if (isVoiceAudioActive(OldRecorderActivity.this))
                    {
                        if (AppConfig.audioCallbackEnabled)
                        {
                            WebRtcAudioTrack.setAudioCallBack(audioRecord);
                        }
                        if (AppConfig.normalAudioModeOnVoice)
                        {
                            AudioManager audioManager = (AudioManager) getSystemService("audio");
                            Logger3.info("TVURecorderActivity", "TVUAudioRecorder: TVUVOICE_START and setMode: MODE_NORMAL");
                            audioManager.setMode(0);
                        }
                    }
                    getTopViewHolder(OldRecorderActivity.this).showMenu(true);
                    getVoiceCallIndicator(OldRecorderActivity.this).setVisibility(View.VISIBLE);
                    // Capture controls stay disabled for the whole call. Code 37 is the only place
                    // in this switch that turns them back on after a call.
                    getSnapshotButton(OldRecorderActivity.this).setEnabled(false);
                    getZoomButton(OldRecorderActivity.this).setEnabled(false);
                    getFocusButton(OldRecorderActivity.this).setEnabled(false);
                    getCameraButton(OldRecorderActivity.this).setEnabled(false);
                    getLeftImage(OldRecorderActivity.this).setEnabled(false);
                    PartylineView partyline = partylineView;
                    if (partyline != null)
                    {
                        partyline.setTitleVisible(true);
                    }
                    onVoiceCallStarted();
                    return;
                }
                case 37:
                {
                    WebRtcAudioTrack.setAudioCallBack(null);
                    if (getPopupDialog(OldRecorderActivity.this) != null && getPopupDialog(OldRecorderActivity.this).isShowing())
                    {
                        getPopupDialog(OldRecorderActivity.this).dismiss();
                    }
                    getTopViewHolder(OldRecorderActivity.this).showMenu(false);
                    getVoiceCallIndicator(OldRecorderActivity.this).setVisibility(View.GONE);
                    // Controls return only when not live, not recording, not locked and not joined
                    // to an Agora channel. Unlike codes 3 and 4, this check does not consult
                    // VoiceCallManager.isCalling or VoipChannelManager.
                    if (AppSettings.liveState != 1 && AppSettings.recordState != 1 && !AppSettings.controlsLocked && !AgoraManager.getInstance().isJoinedChannel())
                    {
                        getSnapshotButton(OldRecorderActivity.this).setEnabled(true);
                        getZoomButton(OldRecorderActivity.this).setEnabled(true);
                        getFocusButton(OldRecorderActivity.this).setEnabled(true);
                        getCameraButton(OldRecorderActivity.this).setEnabled(true);
                        getLeftImage(OldRecorderActivity.this).setEnabled(true);
                    }
                    PartylineView partyline = partylineView;
                    if (partyline != null)
                    {
                        partyline.setTitleVisible(false);
                    }
                    onVoiceCallEnded();
                    return;
                }
                case 3:
                    if (AppSettings.liveState == 1)
                    {
                        getLiveButton(OldRecorderActivity.this).setEnabled(true);
                        getLiveButton(OldRecorderActivity.this).setBackgroundResource(R.drawable.ic_live_stop);
                        getSnapshotButton(OldRecorderActivity.this).setEnabled(false);
                        getZoomButton(OldRecorderActivity.this).setEnabled(false);
                        getFocusButton(OldRecorderActivity.this).setEnabled(false);
                        getCameraButton(OldRecorderActivity.this).setEnabled(false);
                        getLeftImage(OldRecorderActivity.this).setEnabled(false);
                        // The focus button was disabled just above, so the second test always
                        // holds and the popup is dismissed whenever it is showing.
                        if (getOptionsPopupWindow(OldRecorderActivity.this).isShowing() && !getFocusButton(OldRecorderActivity.this).isEnabled())
                        {
                            getOptionsPopupWindow(OldRecorderActivity.this).dismiss();
                        }
                    } else
                    {
                        getLiveButton(OldRecorderActivity.this).setEnabled(true);
                        getLiveButton(OldRecorderActivity.this).setBackgroundResource(R.drawable.ic_live);
                        // All five conditions must be clear before the capture controls are
                        // enabled again after live ends.
                        if (AppSettings.recordState != 1 && !VoiceCallManager.isCalling && !VoipChannelManager.getInstance().isJoined() && !AppSettings.controlsLocked && !AgoraManager.getInstance().isJoinedChannel())
                        {
                            getSnapshotButton(OldRecorderActivity.this).setEnabled(true);
                            getZoomButton(OldRecorderActivity.this).setEnabled(true);
                            getFocusButton(OldRecorderActivity.this).setEnabled(true);
                            getCameraButton(OldRecorderActivity.this).setEnabled(true);
                            getLeftImage(OldRecorderActivity.this).setEnabled(true);
                        }
                    }
                    refreshLiveUi();
                    return;
                case 4:
                    // Unlike code 3, this ignores controlsLocked and never touches the snapshot
                    // button.
                    if (AppSettings.recordState != 1 && !VoiceCallManager.isCalling && !VoipChannelManager.getInstance().isJoined() && !AgoraManager.getInstance().isJoinedChannel())
                    {
                        getZoomButton(OldRecorderActivity.this).setEnabled(true);
                        getFocusButton(OldRecorderActivity.this).setEnabled(true);
                        getCameraButton(OldRecorderActivity.this).setEnabled(true);
                        getLeftImage(OldRecorderActivity.this).setEnabled(true);
                    }
                    return;
                case 5:
                    // Code 5 clears liveState and restores the standby status text. Code 6 below
                    // resets only the orientation and display states, the button and the timer,
                    // and leaves liveState and the status text alone.
                    AppSettings.liveState = 0;
                    ORIENTATION_STATE = 0;
                    DISPLAY_STATE = 0;
                    getLiveButton(OldRecorderActivity.this).setEnabled(true);
                    getLiveButton(OldRecorderActivity.this).setBackgroundResource(R.drawable.ic_live);
                    getStartMenuItem(OldRecorderActivity.this).setText(R.string.menu_start_r);
                    getLiveStatusText(OldRecorderActivity.this).setText(getText(R.string.live_status_standby));
                    getLiveStatusText(OldRecorderActivity.this).setTextColor(getResources().getColor(R.color.light_grey_2));
                    getLiveStatusText(OldRecorderActivity.this).setBackgroundResource(R.drawable.live_info_bg_standby);
                    getLiveTimer(OldRecorderActivity.this).reset();
                    return;
                case 6:
                    ORIENTATION_STATE = 0;
                    DISPLAY_STATE = 0;
                    getLiveButton(OldRecorderActivity.this).setEnabled(true);
                    getLiveTimer(OldRecorderActivity.this).reset();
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
                        if (getCameraMenuList(OldRecorderActivity.this).recordEnabled)
                        {
                            getRecordButton(OldRecorderActivity.this).setEnabled(true);
                            getCameraMenuList(OldRecorderActivity.this).setRecordActive(true);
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
                        getSafetyOverlay(OldRecorderActivity.this).stop();
                        rootLayout.removeView(getSafetyOverlay(OldRecorderActivity.this));
                        clearSafetyOverlay(OldRecorderActivity.this);
                    }
                    setSafetyFlashCount(OldRecorderActivity.this, 0);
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
                    AudioRecorder recorder = audioRecord;
                    // Arguments are positional against the placeholders in str_top_show_info, so
                    // adding or removing one shifts every later field. Times are divided by 1000,
                    // and each third value is system time minus pts. For example, 5,000,000 and
                    // 4,960,000 show as 5000, 4960 and 40.
                    String debugInfo = String.format(getString(R.string.str_top_show_info),
                            AudioRecorder.audioRecVideoFrameRate, AudioRecorder.audioRecAudioFrameRate, AudioRecorder.audioRecQueueLength, AudioRecorder.audioRecAvgOffsetMs / 1000.0,
                            DjiStatusManager.status, VideoStats.Latest.frameRate, VideoStats.Latest.targetFrameRate, SystemLoadMonitor.fps, PreviewStats.lastFps, FrameTimer.framesPerSecond,
                            RvfManager.lastFrameCount, RvfManager.lastVideoRecvCount, RvfManager.lastLostFrameCount, RvfManager.lastPendingCount,
                            timeOffset / 1000.0 + ", " + TVUEngine.getInstance().native_post_ntp_offset_now() / 1000.0,
                            VoiceCallManager.callStatus, String.valueOf(VoiceCallManager.getCallList().size()),
                            decoderStruct.width, decoderStruct.height, VideoStats.Latest.dropCount, AudioRecorder.audioRecAudioFailCount, PreviewStats.lastDroppedFrames, FrameTimer.errorCount, FrameTimer.outputBitrateKbps,
                            VoiceCallManager.callInfo, RvfManager.audioPacketCount, RvfManager.audioFrameRate, RvfManager.lastAudioLostFrames, RvfManager.reservedStat,
                            videoTime / 1000L, videoPts / 1000L, (videoTime - videoPts) / 1000L, audioTime / 1000L, audioPts / 1000L, (audioTime - audioPts) / 1000L,
                            partyline != null ? partyline.getDebugInfo() : "",
                            AudioRecorder.echoCancelerEnabled, AudioRecorder.echoCancelerStatus, RvfManager.videoPacketCount, RvfManager.lastDecoderCount, RvfManager.decodeMethod,
                            TVUEngine.getInstance().IsMsgPipeConnectSuccess() ? 1 : 0, FrameTimer.targetBitrateKbps,
                            FeatureFlags.getInstance().isModuleEnabled("replace") ? (Object) Boolean.valueOf(BackgroundReplaceProcessor.faceFound) : "N/A",
                            VideoStats.Latest.inputCount, VideoStats.Latest.outputCount,
                            GlobalConstant.showDebug ? 1 : 0, !FrameTimer.usingSoftwareCodec ? 1 : 0,
                            AppSettings.debugOption,
                            UvcCameraManager.getInstance().getRateInfo(),
                            getCaptureInfo(),
                            recorder == null ? AudioRecorder.getCurrentChannelName() : recorder.getDebugInfo(),
                            AppState2.getInstance().getFpsRange());
                    getDebugInfoText(OldRecorderActivity.this).setText(debugInfo + "\n" + DynamicRangeNames.getCapabilitySummary());
                    return;
                }
                case 19:
                {
                    PictureInPictureManager.getInstance().setPipActive(false);
                    // obj must be the view to resize, and arg1 and arg2 its new size.
                    View view = (View) msg.obj;
                    deviceManager.resizeView(view, msg.arg1, msg.arg2);
                    // The preview overlay copies the preview's layout params so the two stay
                    // aligned. The safety zone and overlay layout are recomputed after any resize.
                    if (view == previewView)
                    {
                        getPreviewOverlay(OldRecorderActivity.this).setLayoutParams(view.getLayoutParams());
                    }
                    refreshSafetyZone(OldRecorderActivity.this);
                    refreshOverlayLayout(OldRecorderActivity.this);
                    return;
                }
                case 20:
                {
                    // The live timer resets before the warning appears. obj must be the message
                    // String.
                    getLiveTimer(OldRecorderActivity.this).reset();
                    // The message view is looked up only after show(), because the dialog builds
                    // its content when it is shown.
                    TextView messageView = (TextView) new AlertDialog.Builder(getDialogContext(OldRecorderActivity.this), 2)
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
                    // 17 is Gravity.CENTER, the combination of horizontal and vertical centering.
                    messageView.setGravity(17);
                    messageView.setTextColor(getResources().getColor(R.color.light_grey_2));
                    return;
                }
                case 21:
                    refreshRelayStatus(OldRecorderActivity.this);
                    return;
                case 32:
                    // The button stays selected until the guide has been shown.
                    getExternalCameraButton(OldRecorderActivity.this).setSelected(!AppConfig.guideShown);
                    return;
                case 33:
                    // guideShown is set before the click, so a later code 32 clears the highlight.
                    // The callOnClick result, which tells whether a listener ran, is only logged.
                    AppConfig.guideShown = true;
                    Logger3.warn("TVURecorderActivity", "connectOrDisconnectWithExternalCameras: isOk = " + getExternalCameraButton(OldRecorderActivity.this).callOnClick());
                    return;
                case 34:
                    popMessageView.showTip(R.string.tip_ntp_not_sync);
                    MediaMindManager.getInstance().unbindUuid();
                    return;
                default:
                    super.handleMessage(msg);
                    return;
            }
        }
    }
}
