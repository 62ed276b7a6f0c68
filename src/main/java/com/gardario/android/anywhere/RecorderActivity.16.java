package com.gardario.android.anywhere;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.android.vcamera.internal.ActivityCallback;
import com.android.vcamera.internal.EventBusHelper;
import com.android.vcamera.internal.PictureInPictureManager;
import com.android.vcamera.internal.FrameTimer;
import com.android.vcamera.internal.RvfPreviewView;
import com.android.vcamera.internal.EventLogger;
import com.android.vcamera.internal.NativeCaptureRenderEncPresenter;
import com.android.vcamera.internal.ChatEngine;
import com.android.vcamera.internal.RvfManager;
import com.android.vcamera.internal.MediaMindStoryContract;
import com.android.vcamera.internal.ScteInfoDialog;
import com.android.vcamera.internal.ViewCallback2;
import com.android.vcamera.internal.IfbAudioPlayer;
import com.android.vcamera.internal.AudioRecorder;
import com.gardario.android.anywhere.component.NtpHelper;
import com.gardario.android.anywhere.mainview.SliderMenuMessageType;
import com.gardario.android.anywhere.rtilCenter.TVURtilCenterApi;
import com.gardario.android.anywhere.webrtc.VoiceCallManager;
import com.gardario.android.engine.TVUEngine;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class RecorderActivity extends BaseRecorderActivity implements GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener, View.OnClickListener, MediaMindStoryContract.Presenter, ViewCallback2,
        RvfPreviewView.VfbContainerChangeListener, ActivityCallback {
    private TextView topTextView;
    private TextView debugInfoText;
    private TextView statusText3;
    private ImageView backIcon;
    private ImageView cameraIcon;
    private ImageView micIcon;
    private View cameraParameterView;

    public static int cameraIndexState = 0;
    public static int liveState;
    public static int elapsedMinutes;
    public static boolean connectedFlag;
    int cropLeft;
    int cropTop;
    private IfbAudioPlayer audioMixerHelper = null;
    private static final int MESSAGE_CODE_29 = 29;
    private static final int MESSAGE_CODE_30 = 30;
    private static final int MODE_FIRST = 1;
    private static final int MODE_THIRD = 3;

    private int retryCount = 0;
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };
    private ScteInfoDialog lensHelper;
    private int rvfHeight = 180;

    private boolean autoHideEnabled = true;
    private long lastClickTime2 = 0L;

    class LooperThread extends Thread {
        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            // Looper.prepare() must come before Looper.myLooper(), and loop() blocks this thread
            // until the looper quits.
            Looper.prepare();
            Thread.currentThread().setName("Thread-LocalThread");
            // Only the first thread to run installs a handler. Later runs still loop but leave the
            // existing handler in place.
            if (getUiHandler(RecorderActivity.this) == null) {
                CameraMessageHandler handler = new CameraMessageHandler(Looper.myLooper());
                setLocalHandler(RecorderActivity.this, handler);
            }
            Looper.loop();

        }
    }

    public class RecordingTickTask extends TimerTask {
        private int tickCount = 0;

        @Override
        public void run() {
            // Incremented before sending, so the first message carries arg1 = 1.
            tickCount++;
            Message msg = Message.obtain();
            msg.what = 7;
            msg.arg1 = tickCount;
            handler.sendMessage(msg);
        }
    }

    public class StatusPollTask extends TimerTask {
        private int setCounter = 0;  // Ticks since the last connection check
        private boolean lastConnected = false;  // Result of the last connection check
        private int idleTicks = 0;  // Count consecutive idle ticks
        private int stuckCount = 0;  // Count consecutive low-power ticks

        /**
         * Runs on the Timer thread, so UI work is handed to the handler as messages rather than
         * done here.
         */
        @Override
        public void run() {
            // The shared counter goes 1 to 9, then reaches 10 and is set back to 0, so
            // onPeriodicCheck runs on every 10th tick.
            int c = getCounterValue(RecorderActivity.this);
            setElapsedSeconds(RecorderActivity.this, c + 1);

            if (getCounterValue(RecorderActivity.this) >= 10) {
                setElapsedSeconds(RecorderActivity.this, 0);
                onPeriodicCheck();
            }

            if (!NtpHelper.getInstance().isTimeLocked()) {
                NtpHelper.getInstance().requestSyncCheck();
            }
            updateState();

            // Written on every tick. apply() commits to disk asynchronously.
            getSharedPreferences("msg_pipe_sp", Context.MODE_PRIVATE).edit()
                    .putBoolean("msg_pipe_connection",
                            TVUEngine.getInstance().IsMsgPipeConnectSuccess())
                    .apply();

            // Check the connection every 10 ticks
            if (setCounter == 10) {
                boolean currentConnected = FrameTimer.canRecord();
                lastConnected = currentConnected;
                // Messages go out only when the state flips: 12 when recording becomes
                // unavailable, 13 when it returns.
                if (connectedFlag != currentConnected) {
                    connectedFlag = currentConnected;

                    if (!connectedFlag) {
                        Message msgStatusChanged = Message.obtain();
                        msgStatusChanged.what = 12;
                        handler.sendMessage(msgStatusChanged);
                    } else {
                        Message msgStatusChanged = Message.obtain();
                        msgStatusChanged.what = 13;
                        handler.sendMessage(msgStatusChanged);
                    }
                }
                setCounter = 0;  // Reset counter at 10
            }
            // Incremented after the reset, so the first connection check comes on the 11th run and
            // later checks every 10th run.
            setCounter++;

            if (temperatureMonitor != null) {
                temperatureMonitor.check();
            }

            if (AudioRecorder.running.get()
                    && (FrameTimer.running.get() || NativeCaptureRenderEncPresenter.cameraOpened.get())) {
                updateHeartbeat(true);
            }
            if (AppSettings.refreshRequested
                    || AppSettings.reloadRequested) {
                Message msg = Message.obtain();
                msg.what = 18;
                handler.sendMessage(msg);
            }
            // stuckCount is kept unchanged while not live with the camera on, so the count resumes
            // from there later.
            if (AppSettings.liveStatus == 1
                    && AppSettings.cameraStatus == 1) {
                if (isPowerInsufficient(RecorderActivity.this)) {
                    // Pre-increment fires only when the count reaches exactly 5. The reset runs
                    // later on the handler thread, so ticks in between push it past 5 and cannot
                    // fire it twice.
                    if (++stuckCount == 5) {
                        handler.post(() -> {
                            RecorderActivity.StatusPollTask.this.stuckCount = 0;
                            toggleRecording();
                            popMessageView.show(R.string.tip_system_not_power);
                        });
                    }
                } else {
                    stuckCount = 0;
                }
            }

            // Check live connection timeout
            if (liveState == 1) {
                int liveStatus = AppSettings.liveStatus;
                if (liveStatus == 0) {
                    // With idleTicks > 8, the timeout needs nine idle ticks while elapsedMinutes
                    // is 1. A record state of 1 forces the disconnect at once.
                    if ((elapsedMinutes == 1 && idleTicks > 8)
                            || getRecordState(RecorderActivity.this) == 1) {
                        // Only the timeout path logs a failure. A forced stop with record state 1
                        // does not.
                        if (getRecordState(RecorderActivity.this) == 0) {
                            EventLogger.getInstance().logFailure("live_start", "status_timeout");
                        }
                        setRecordState(RecorderActivity.this, 0);
                        idleTicks = 0; // Reset counter
                        Message msgMsgPipeDisconnect = Message.obtain();
                        msgMsgPipeDisconnect.what = 5;
                        handler.sendMessage(msgMsgPipeDisconnect);
                    } else {
                        idleTicks++;
                    }
                } else if (liveStatus == 1) {
                    if (elapsedMinutes == 1 && idleTicks > 8) {
                        EventLogger.getInstance().logFailure("live_stop", "status_timeout");
                        idleTicks = 0; // Reset counter
                        Message msgMsgPipeDisconnect = Message.obtain();
                        msgMsgPipeDisconnect.what = 6;
                        handler.sendMessage(msgMsgPipeDisconnect);
                    } else {
                        idleTicks++;
                    }
                } else {
                    // Any liveStatus other than 0 or 1 restarts the idle count.
                    idleTicks = 0; // Reset counter
                }
            } else {
                elapsedMinutes = 0;
                idleTicks = 0;      // Reset ticks
            }

            // Check the record list every other tick
            if (recordListTick == 1) {
                String na = ChatEngine.getRecordList();
                // getNaText() is dereferenced, so it must never return null. Storing the new text
                // before messaging sends one start or stop message per change.
                if (!getNaText().equals(na)) {
                    if (liveState == 1) {
                        // Returning here ends the whole tick, so recordListTick is not reset and
                        // the voice call, RVF, rotation and timestamp steps are skipped; the list
                        // is compared again on the next tick.
                        return;
                    }
                    setNaText(na);
                    if (TextUtils.isEmpty(na)) {
                        Message msgRecordingStop = Message.obtain();
                        msgRecordingStop.what = 4;
                        handler.sendMessage(msgRecordingStop);
                    } else {
                        Message msgRecordingStart = Message.obtain();
                        msgRecordingStart.what = 3;
                        handler.sendMessage(msgRecordingStart);
                    }
                }
                recordListTick = 0;
            } else {
                recordListTick++;
            }

            if (voiceCallManager != null) {
                voiceCallManager.refreshCallState();
            }
            // isPreviewReady2 holds the last seen call state, so 36 or 37 is sent once per change.
            if (isPreviewReady2(RecorderActivity.this) != VoiceCallManager.callConnected) {
                setFlashOn(RecorderActivity.this, VoiceCallManager.callConnected);
                if (VoiceCallManager.callConnected) {
                    Message msg = Message.obtain();
                    msg.what = 36;
                    handler.sendMessage(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 37;
                    handler.sendMessage(msg);
                }
            }

            if (isPreviewReady2(RecorderActivity.this) && AppSettings.stopRequested) {
                voiceCallManager.stopSendAudio();
                voiceCallManager.hangUpAll();

            }

            if (AppSettings.rvfActive && AppSettings.stopRequested) {
                RvfManager.getInstance().stopRvf();
            }

            boolean shouldRotate = AppSettings.rvfVisible || AppSettings.vfbVisible || PictureInPictureManager.getInstance().isPipEnabled();
            // Acts only in uiMode 4 and only on a change. The stored state is updated even when
            // the bus is null and nothing is posted.
            if (isAutoStartEnabled(RecorderActivity.this) != shouldRotate && AppSettings.uiMode == 4) {
                setPreviewRotated(RecorderActivity.this, shouldRotate);
                EventBus bus = EventBusHelper.getInstance().getBus();
                if (shouldRotate) {
                    if (bus != null) {
                        bus.post(SliderMenuMessageType.MESSAGE_TYPE_SHOW_MENU);
                    }
                } else {
                    if (bus != null) {
                        bus.post(SliderMenuMessageType.MESSAGE_TYPE_HIDE_MENU);
                    }
                }
            }

            if (TVURtilCenterApi.getInstance().hasServices()) {
                settings.putLong("CAMERA_REMOTE_VIEWING_TIMESTAMP", System.currentTimeMillis());
            }
        }
    }


    public class CounterTickTask extends TimerTask {
        @Override
        public void run() {
            // Each code is sent once, on the run where the counter equals 3 or 6, unless
            // cameraIndexState is reset elsewhere.
            if (cameraIndexState == 3) {
                handler.sendEmptyMessage(47);
            }

            if (cameraIndexState == 6) {
                handler.sendEmptyMessage(8);
            }

            cameraIndexState++;

        }
    }

    public class TickTask extends TimerTask {
        private int tickCount = 0;

        @Override
        public void run() {
            Message msg = Message.obtain();
            msg.what = 1;
            // Sent before incrementing, so the first message carries arg1 = 0.
            msg.arg1 = tickCount;
            tickCount++;
            handler.sendMessage(msg);
        }
    }

}
