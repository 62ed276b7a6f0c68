/*
 * Drives a return video and audio feed that arrives from the native engine. Start and stop are
 * requested over HTTP, and the engine's frame callbacks fill two bounded queues that two worker
 * threads drain into a video decoder and an audio decoder. Each incoming frame's stream timestamp
 * is mapped onto the wall clock through one shared anchor pair, and the workers decode a frame
 * only once it is 500 ms old on that clock, which gives a fixed playout delay. The callbacks also
 * keep one-second windows of packets, frames and estimated losses, published through public static
 * counters and EventBus messages. A start must succeed before the workers and the no-data
 * watchdogs run, and stopRvf tears them down once per running session.
 */
package com.android.vcamera.internal;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import com.android.vcamera.internal.MediaPacket.RawFrame;
import com.google.gson.Gson;
import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.Utils.Okhttp3Utils;
import com.gardario.android.anywhere.model.ResultBean;
import com.gardario.android.anywhere.rvf.RvfMessageType;
import com.gardario.android.engine.TVUEngine;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class RvfManager implements NativeRvfReceiveListener {
    private static final String TAG = "RvfVideoHelper";
    /**
     * Loopback endpoint of the engine; the %d is filled with the engine's HTTP listen port in
     * startRvf and stopRvf.
     */
    private static final String LOCAL_URL_FORMAT = "http://127.0.0.1:%d";

    /**
     * Counters overwritten by the receive callbacks when each one-second window closes;
     * stopThreads zeroes the first four of them.
     */
    public static long lastVideoRecvCount = 0;
    public static long lastFrameCount = 0;
    public static long lastLostFrameCount = 0;
    public static long lastPendingCount = 0;
    /**
     * Length of the video queue, sampled after each enqueue.
     */
    public static long queueSize = 0;
    /**
     * Decoder's noOutputCount, copied by the video worker before each decode.
     */
    public static long lastDecoderCount = 0;
    /**
     * Decode-method preference string, reloaded on every startRvf, with "0" as the default.
     */
    public static String decodeMethod = "0";

    /**
     * Integer division gives 33 ms, while 25 fps gives exactly 40 ms; these are the only two frame
     * periods onVideoFrame detects.
     */
    private static final int INTERVAL_30FPS_MS = 1000 / 30; // 30fps
    private static final int INTERVAL_25FPS_MS = 1000 / 25; // 25fps
    /**
     * Audio callbacks counted during the last wall-clock second.
     */
    public static long audioFrameRate = 0;
    /**
     * Audio packets seen in the last span of 1000 stream-timestamp units.
     */
    public static long audioPacketCount = 0;
    public static long lastAudioLostFrames = 0;
    public static long reservedStat;

    /**
     * Bounds both frame queues. offer() on a full LinkedBlockingQueue returns false, so extra
     * frames are dropped instead of blocking the receive callback.
     */
    private final int queueCapacity = 60;
    /**
     * Playout delay: a queued frame is decoded only after its mapped wall-clock timestamp is this
     * many milliseconds in the past.
     */
    private final int lateThresholdMs = 500;
    private String peerId = "";
    /**
     * Set by startRvf. "receiver" and "sdi" select the request TYPE, and any other value yields an
     * empty URL; it must be non-null before stopRvf builds its URL.
     */
    private String deviceType;
    private VideoDecoder3 videoDecoder = null;
    private VideoFeedbackThread videoFeedbackThread = null;
    private AudioFeedbackThread audioFeedbackThread = null;
    /**
     * Volatile so the worker loops see stop and pause requests made on other threads.
     */
    private volatile boolean running = false;
    private volatile boolean paused = false;

    /**
     * Anchor pair, always set together. audioBaseTime holds a wall-clock millisecond value and
     * videoBaseTime holds the stream timestamp seen at that moment; -1 means not yet anchored. A
     * frame's time is audioBaseTime + (timestamp - videoBaseTime).
     */
    private double videoBaseTime = -1;
    private double audioBaseTime = -1;
    private BlockingQueue<RawFrame> videoFrameQueue = new LinkedBlockingQueue<>(queueCapacity);
    private BlockingQueue<RawFrame> audioFrameQueue = new LinkedBlockingQueue<>(queueCapacity);

    /**
     * Initial size used to build the decoder; onResolutionChanged overwrites it.
     */
    private int width = 320;
    private int height = 180;
    /**
     * One-shot timer that holds checkStreamTask, created on a successful start.
     */
    private Timer startTimer = null;
    /**
     * Periodic stall watchdog, started on the first accepted video frame of a session.
     */
    private Timer checkStreamTimer;

    /**
     * Stream timestamp that opened the current one-second frame-count window.
     */
    private double firstVideoTimestamp;
    private double previousVideoTimestamp;
    private int videoPacketCount = 0;
    private int lostFrameCount = 0;
    private int videoFrameCount = 0;
    private long videoWindowStartMs = 0;
    /**
     * Wall-clock time of the latest accepted video frame. 0 means none yet, which both watchdogs
     * and the first-frame setup test for.
     */
    private long lastVideoTimeMs = 0L;
    /**
     * Value of lastVideoTimeMs seen by the previous run of the watchdog.
     */
    private long lastCheckedVideoTime = 0L;
    /**
     * Detected frame period in stream units; it stays 0 until two frames show a 25 or 30 fps
     * spacing.
     */
    private float fpsInterval = 0;

    private int audioFrameCount = 0;
    private int audioLostFrames = 0;
    private int audioWindowPackets = 0;
    private long audioWindowStartMs = 0;
    /**
     * Gap above which audio packets count as lost; it starts at 20 and is recomputed at the end of
     * each window.
     */
    private float audioFrameInterval = 20f;

    /**
     * Stream timestamp that opened the current audio window; it starts at 0.
     */
    private double audioWindowTimestamp;
    private double lastAudioTimestamp;

    /**
     * Set by setDecodeEnabled; while false, audio is neither queued nor decoded.
     */
    private boolean decodeEnabled = false;
    private TimerTask checkStreamTask = null;
    private AudioDecoder2 audioDecoder;
    /**
     * Edge flag that makes LOST_FRAME and NO_LOST_FRAME post once per change instead of once per
     * window.
     */
    private boolean lostFrameReported;

    private void postMessageType(RvfMessageType rvfMessageType) {
        // Posting is skipped silently when the helper has no bus.
        EventBus bus = EventBusHelper.getInstance().getBus();
        if (bus != null) {
            bus.post(rvfMessageType);
        }
    }

    private void postDebugInfo(RvfMessageType type, String info) {
        EventBus bus = EventBusHelper.getInstance().getBus();
        if (bus != null) {
            DebugInfoEvent event = new DebugInfoEvent();
            event.setType(type);
            event.setMessage(info);
            bus.post(event);
        }
    }

    private void postStickyMessageType(RvfMessageType rvfMessageType) {
        EventBus bus = EventBusHelper.getInstance().getBus();
        if (bus != null) {
            // Sticky, so a subscriber that registers later still receives the latest event of this
            // type.
            bus.postSticky(rvfMessageType);
        }
    }

    /**
     * Builds a remote start URL from the engine's live address and peer IDs, dropping the first
     * two characters of each ID, and sends it asynchronously. Success is a JSON body whose error
     * code is "0x0", which then runs the same start sequence as startRvf.
     */
    private void startFeedbackRequest(String rName) {
        String liveAddress = TVUEngine.getInstance().getLiveAddressByRName(rName);
        String rPeerId = TVUEngine.getInstance().native_get_R_peerID(rName);
        String rvcStartUrl = "";
        // Needs deviceType to be set; a value other than receiver or sdi leaves the URL empty.
        if (deviceType.equalsIgnoreCase("receiver")) {
            rvcStartUrl = "http://" + liveAddress + "/V5/VideoFeedback/Start/Receiver/" + rPeerId.substring(2)
                    + "/" + rPeerId.substring(2) + "/" + TVUEngine.getInstance().native_get_peerID().substring(2);
        } else if (deviceType.equalsIgnoreCase("sdi")) {
            rvcStartUrl = "http://" + liveAddress + "/V5/VideoFeedback/Start/SDI/1/" + rPeerId.substring(2)
                    + "/" + TVUEngine.getInstance().native_get_peerID().substring(2);
        }
        postDebugInfo(RvfMessageType.RVF_MSG_HTTP_REQUEST_DEBUG_INFO, "rvcStart url = " + rvcStartUrl);
        Okhttp3Utils.doGetEnqueue(rvcStartUrl, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postMessageType(RvfMessageType.RVF_MSG_START_FAIL);
                postDebugInfo(RvfMessageType.RVF_MSG_HTTP_REQUEST_DEBUG_INFO, "rvcStart onFailure = " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                ResponseBody body = response.body();
                if (code == 200) {
                    if (body == null) {
                        postMessageType(RvfMessageType.RVF_MSG_START_FAIL);
                        return;
                    }
                    String responseString = body.string();
                    ResultBean resultBean = new Gson().fromJson(responseString, ResultBean.class);
                    postDebugInfo(RvfMessageType.RVF_MSG_HTTP_REQUEST_DEBUG_INFO, "rvcStart onResponse = " + responseString);
                    // A null bean covers an empty body or a JSON null from Gson. This failure is
                    // reported only as debug info, not as a plain START_FAIL message.
                    if (resultBean == null || resultBean.getErrorCode() == null) {
                        postDebugInfo(RvfMessageType.RVF_MSG_START_FAIL, "resultBean is Null");
                        return;
                    }
                    if (resultBean.getErrorCode().equals("0x0")) {
                        postMessageType(RvfMessageType.RVF_MSG_START_SUCCESS);
                        AppSettings.rvfRunning = true;
                        TVUEngine.getInstance().onRVFStart();
                        startThreads();
                        startTimer = new Timer();
                        createCheckStreamTask();
                        // Gives the stream five seconds to deliver a first video frame before
                        // checkStreamTask gives up.
                        startTimer.schedule(checkStreamTask, 5000);
                    } else {
                        postDebugInfo(RvfMessageType.RVF_MSG_START_FAIL, resultBean.getErrorCode());
                    }
                } else {
                    postDebugInfo(RvfMessageType.RVF_MSG_START_FAIL, String.valueOf(code));
                }
            }
        });
    }

    /**
     * Mirror of startFeedbackRequest using the Stop path. A "0x0" result only clears the running
     * flag; the threads are not touched here.
     */
    private void stopFeedbackRequest(String rName) {
        String liveAddress = TVUEngine.getInstance().getLiveAddressByRName(rName);
        String rPeerId = TVUEngine.getInstance().native_get_R_peerID(rName);
        String rvcStopUrl = "";
        if (deviceType.equalsIgnoreCase("receiver")) {
            rvcStopUrl = "http://" + liveAddress + "/V5/VideoFeedback/Stop/Receiver/" + rPeerId.substring(2)
                    + "/" + rPeerId.substring(2) + "/" + TVUEngine.getInstance().native_get_peerID().substring(2);
        } else if (deviceType.equalsIgnoreCase("sdi")) {
            rvcStopUrl = "http://" + liveAddress + "/V5/VideoFeedback/Stop/SDI/1/" + rPeerId.substring(2)
                    + "/" + TVUEngine.getInstance().native_get_peerID().substring(2);
        }
        postDebugInfo(RvfMessageType.RVF_MSG_HTTP_REQUEST_DEBUG_INFO, "rvcStop url = " + rvcStopUrl);
        Okhttp3Utils.doGetEnqueue(rvcStopUrl, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postMessageType(RvfMessageType.RVF_MSG_STOP_FAIL);
                postDebugInfo(RvfMessageType.RVF_MSG_HTTP_REQUEST_DEBUG_INFO, "rvcStop onFailure = " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                ResponseBody body = response.body();
                if (code == 200) {
                    if (body == null) {
                        postMessageType(RvfMessageType.RVF_MSG_STOP_FAIL);
                        return;
                    }
                    String responseString = body.string();
                    ResultBean resultBean = new Gson().fromJson(responseString, ResultBean.class);
                    postDebugInfo(RvfMessageType.RVF_MSG_HTTP_REQUEST_DEBUG_INFO, "rvcStop onResponse = " + responseString);
                    if (resultBean == null || resultBean.getErrorCode() == null) {
                        postDebugInfo(RvfMessageType.RVF_MSG_STOP_FAIL, "resultBean is Null");
                        return;
                    }
                    if (resultBean.getErrorCode().equals("0x0")) {
                        AppSettings.rvfRunning = false;
                    } else {
                        postDebugInfo(RvfMessageType.RVF_MSG_STOP_FAIL, resultBean.getErrorCode());
                    }
                } else {
                    postDebugInfo(RvfMessageType.RVF_MSG_STOP_FAIL, String.valueOf(code));
                }
            }
        });
    }

    public static RvfManager getInstance() {
        return InstanceHolder.get();
    }

    /**
     * The constructor is private, so the instance comes from InstanceHolder. Registering with the
     * engine here means callbacks can arrive before any start, so the callbacks check rvfRunning
     * and decoder state.
     */
    private RvfManager() {
        // The decoder is built at the default 320x180 and resized later through setVideoSize.
        videoDecoder = new VideoDecoder3(width, height, 19);
        audioDecoder = new AudioDecoder2();
        TVUEngine.getInstance().setNativeRVFReceiveListener(this);
    }

    /**
     * Builds a fresh task on each call, because a TimerTask that was already scheduled cannot be
     * scheduled again.
     */
    private void createCheckStreamTask() {
        checkStreamTask = new TimerTask() {
            public void run() {
                // A value still at 0 means no video frame was accepted since the start;
                // onVideoFrame sets it on the first one.
                if (lastVideoTimeMs == 0L) {
                    Logger4.error(TAG, "run: don't receive stream info ");
                    postMessageType(RvfMessageType.RVF_MSG_NOT_RECEIVE_DATA);
                    stopRvf();
                    return;
                }
                return;
            }
        };
    }

    /**
     * Video consumer: runs until running is cleared, waits while paused, and decodes the queue
     * head only after it passes the playout delay; otherwise it polls every 10 ms.
     */
    class VideoFeedbackThread extends Thread {
        public VideoFeedbackThread(@NonNull String name) {
            super(name);
        }

        @Override
        public void run() {
            super.run();
            while (running) {
                try {
                    if (paused) {
                        Thread.sleep(10);
                        continue;
                    }
                    // Peek first so that a frame not yet due stays queued; poll only after the
                    // check.
                    RawFrame rawFrame = videoFrameQueue.peek();
                    // Example: a frame mapped to 1,000,040 is decoded once the clock passes
                    // 1,000,540.
                    if (rawFrame != null && rawFrame.timestamp + lateThresholdMs < System.currentTimeMillis()) {
                        RawFrame mediaCodecInputBuffer = videoFrameQueue.poll();
                        if (mediaCodecInputBuffer != null) {
                            // Copied out for the statistics before the decoder may be reset below.
                            lastDecoderCount = videoDecoder.noOutputCount;
                            // When noOutputCount reaches 30, the codec is reinitialised, this
                            // frame goes to the new codec, and the counter is zeroed afterwards.
                            if (videoDecoder.noOutputCount >= 30) {
                                Logger4.debug(TAG, "decoder need reset");
                                videoDecoder.initCodec();
                                videoDecoder.decodeFrame(mediaCodecInputBuffer);
                                videoDecoder.noOutputCount = 0;
                            } else {
                                videoDecoder.decodeFrame(mediaCodecInputBuffer);
                            }
                        }
                    } else {
                        Thread.sleep(10);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Audio consumer: it stays idle, sleeping 5 ms at a time, until the audio decoder runs, the
     * video decoder has rendered a frame and decoding is enabled. It then uses the same 500 ms
     * playout delay as video.
     */
    class AudioFeedbackThread extends Thread {
        public AudioFeedbackThread(@NonNull String name) {
            super(name);
        }

        @Override
        public void run() {
            super.run();
            Logger4.error(TAG, "run: " + Thread.currentThread().toString());
            while (running) {
                if (audioDecoder.isRunning() && videoDecoder.hasRenderedFirstFrame() && decodeEnabled) {
                    try {
                        RawFrame source = audioFrameQueue.peek();
                        if (source != null && source.timestamp + 500 < System.currentTimeMillis()) {
                            MediaPacket.RawFrame mediaCodecInputBuffer = audioFrameQueue.poll();
                            if (mediaCodecInputBuffer != null) {
                                audioDecoder.decodeSample(mediaCodecInputBuffer);
                            }
                        } else {
                            Thread.sleep(10);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /** Lifecycle methods */
    public void startThreads() {
        // Set before starting so the new loops do not exit on their first check; resetting
        // audioBaseTime below forces the next frame to re-anchor the clock mapping.
        running = true;
        videoFeedbackThread = new VideoFeedbackThread("Return-video-feedback-Thread");
        videoFeedbackThread.start();
        audioFeedbackThread = new AudioFeedbackThread("Return-audio-feedback-Thread");
        audioFeedbackThread.start();
        audioBaseTime = -1;
    }

    /**
     * Order matters: each worker is joined before its decoder is released, so no decode call runs
     * on a released codec. The queues are cleared last, so frames from this session cannot be
     * decoded after a restart.
     */
    public void stopThreads() {
        // Clearing the flag ends both loops once their current iteration finishes.
        running = false;
        lastVideoRecvCount = 0;
        lastFrameCount = 0;
        lastLostFrameCount = 0;
        lastPendingCount = 0;
        // Zeroing these re-arms the first-frame setup in onVideoFrame and the watchdog comparison.
        lastVideoTimeMs = 0L;
        lastCheckedVideoTime = 0L;
        audioBaseTime = -1;

        if (videoFeedbackThread != null) {
            try {
                videoFeedbackThread.join();
                videoFeedbackThread = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        videoDecoder.releaseCodec();
        if (checkStreamTimer != null) {
            // Stops further watchdog runs; if stopRvf was entered from this timer's own task, that
            // running task still completes.
            checkStreamTimer.cancel();
            checkStreamTimer = null;
            Logger4.error(TAG, "mCheckStreamTimer cancel");
        }
        if (startTimer != null) {
            startTimer.cancel();
            startTimer = null;
        }
        if (audioFeedbackThread != null) {
            try {
                audioFeedbackThread.join();
                audioFeedbackThread = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        audioDecoder.release();
        videoFrameQueue.clear();
        audioFrameQueue.clear();

    }

    /** UI / control helpers */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Gates audio only: while false, onAudioFrame drops packets and the audio worker idles.
     */
    public void setDecodeEnabled(boolean enabled) {
        this.decodeEnabled = enabled;
    }

    /**
     * Hands the decoder to the view; the field is never reassigned, so the same decoder object
     * serves every session.
     */
    public void bindDecoderSink(VideoDecoderView mainVideoView) {
        mainVideoView.setmDecorder(videoDecoder);
    }

    /** Protocol data paths */
    @Override
    public void onAudioFrame(byte[] data, double timestamp, double present) {
        long now = System.currentTimeMillis();
        // The callback that ends a window resets the count without counting itself.
        if (now - audioWindowStartMs < 1000L) {
            audioFrameCount++;
        } else {
            audioFrameRate = audioFrameCount;
            audioFrameCount = 0;
            audioWindowStartMs = now;
        }
        // audioWindowTimestamp starts at 0, so the first packet with a timestamp of 1000 or more
        // closes an empty window at once.
        if (timestamp - audioWindowTimestamp < 1000) {
            audioWindowPackets++;
            if (timestamp - lastAudioTimestamp > audioFrameInterval) {
                // Example: an interval of 30 and a gap of 65 add 65/30 = 2 (truncated) lost
                // packets.
                int lost = (int) ((timestamp - lastAudioTimestamp) / audioFrameInterval);
                audioLostFrames += lost;
            }
        } else {
            audioPacketCount = audioWindowPackets;
            audioWindowPackets = 0;
            audioWindowTimestamp = timestamp;
            lastAudioLostFrames = audioLostFrames;
            audioLostFrames = 0;
            if (audioPacketCount != 0) {
                // 1000 / audioPacketCount is long division before the scaling: 50 packets give 20
                // * 1.5 = 30, and 48 packets also give 30. An empty window keeps the previous
                // interval.
                audioFrameInterval = (float) ((1000 / audioPacketCount) * 1.5);
            }
        }
        lastAudioTimestamp = timestamp;

        // The first packet after a reset anchors the shared mapping: the current wall-clock time
        // is paired with this stream timestamp, so both media use one clock.
        if (audioBaseTime == -1 || audioBaseTime == -1) {
            audioBaseTime = now;
            videoBaseTime = timestamp;
        }


        if (audioBaseTime == -1 || audioBaseTime == -1) {
            audioBaseTime = now;
            videoBaseTime = timestamp;
        }

        // Packets are dropped instead of queued until playback is ready, so the queue does not
        // fill with packets that would already be overdue.
        if (!audioDecoder.isRunning() || !videoDecoder.hasRenderedFirstFrame() || !decodeEnabled) {
            return;
        }
        // Example: an anchor of (1,000,000, 5000) and a timestamp of 5040 give 1,000,040.
        RawFrame rawFrame = createFrame(data, (long) (audioBaseTime + (timestamp - videoBaseTime)));
        audioFrameQueue.offer(rawFrame);
    }

    @Override
    public void onResolutionChanged(int w, int h, int channel, int samplerate) {
        // Only a real change is reported, but both decoders are reconfigured on every call; the
        // audio decoder takes samplerate first, then channel.
        if (w != width || h != height) {
            width = w;
            height = h;
            String videoSize = width + "x" + height;
            postDebugInfo(RvfMessageType.RVF_MSG_RESOLUTION_CHANGED, videoSize);
        }
        videoDecoder.setVideoSize(w, h);
        audioDecoder.configure(samplerate, channel);
    }

    @Override
    public void onVideoFrame(byte[] data, double timestamp, double present) {
        long now;
        // First frame of a session: if no start has succeeded yet, the frame is dropped and the
        // marker reset, so the next frame repeats this setup.
        if (lastVideoTimeMs == 0L) {
            lastVideoTimeMs = System.currentTimeMillis();
            videoWindowStartMs = lastVideoTimeMs;
            if (!AppSettings.rvfRunning) {
                lastVideoTimeMs = 0L;
                return;
            }
            // Watchdog: first run after 1 s, then every 5 s. If lastVideoTimeMs has not changed
            // since the previous run, no frame arrived in that span and the session is stopped.
            // The first run only records the value, since lastCheckedVideoTime starts at 0.
            checkStreamTimer = new Timer("rvf-CheckStreamTask");
            checkStreamTimer.schedule(new TimerTask() {
                public void run() {
                    if (lastVideoTimeMs != lastCheckedVideoTime) {
                        lastCheckedVideoTime = lastVideoTimeMs;
                        return;
                    }
                    postMessageType(RvfMessageType.RVF_MSG_NOT_RECEIVE_DATA);
                    stopRvf();
                }
            }, 1000L, 5000L);
            // Both timestamps start equal, so this frame shows a zero gap and gives no fps
            // decision and no loss.
            firstVideoTimestamp = timestamp;
            previousVideoTimestamp = timestamp;
            fpsInterval = 0;
        }
        now = System.currentTimeMillis();
        lastVideoTimeMs = now;
        // Wall-clock packet window; the frame that ends it starts the next window without being
        // counted.
        if (now - videoWindowStartMs < 1000L) {
            videoPacketCount++;
        } else {
            lastVideoRecvCount = videoPacketCount;
            videoPacketCount = 0;
            videoWindowStartMs = now;
        }

        // Detection retries on every frame until a spacing fits: a gap in (38, 42] picks 40 ms,
        // and a non-zero gap up to 35 picks 33 ms. For example, 36 or 50 leaves it undecided.
        if (fpsInterval == 0) {
            double realInterval = (timestamp - previousVideoTimestamp);
            Logger4.debug(TAG, "diff:" + realInterval);
            if (realInterval != 0 && (realInterval > 38) && (realInterval <= 42)) {
                fpsInterval = INTERVAL_25FPS_MS;
            } else if (realInterval != 0 && (realInterval <= 35)) {
                fpsInterval = INTERVAL_30FPS_MS;
            }
            Logger4.debug(TAG, "fpsInterval:" + fpsInterval);
        }


        //计算1s内收到的帧数
        if (timestamp - firstVideoTimestamp < 1000) {
            // Frames are counted against a span of 1000 stream-timestamp units, not against
            // wall-clock time.
            videoFrameCount++;
            if (fpsInterval != 0) {
                if ((timestamp - previousVideoTimestamp) > fpsInterval) {
                    // Example: a period of 40 and a gap of 120 give 120/40 - 1 = 2 lost, and a
                    // period of 33 with a gap of 70 gives 2 - 1 = 1. Gaps at or below one period
                    // add nothing.
                    int lostFrame = (int) ((timestamp - previousVideoTimestamp) / fpsInterval) - 1;
                    lostFrameCount += lostFrame;
                }
            }
        } else {
            lastFrameCount = videoFrameCount;
            videoFrameCount = 0;
            firstVideoTimestamp = timestamp;
            if (fpsInterval != 0) {
                lastLostFrameCount = lostFrameCount;
                lostFrameCount = 0;
                // Reported on transitions only: a window with losses posts LOST_FRAME unless it
                // was already reported, and a clean window posts NO_LOST_FRAME only after a loss
                // was reported.
                if (lastLostFrameCount != 0) {
                    if (!lostFrameReported) {
                        postMessageType(RvfMessageType.RVF_MSG_LOST_FRAME);
                        lostFrameReported = true;
                    }
                } else if (lostFrameReported) {
                    postMessageType(RvfMessageType.RVF_MSG_NO_LOST_FRAME);
                    lostFrameReported = false;
                }
            }
        }
        previousVideoTimestamp = timestamp;

        // Anchors here if video arrives before any audio, using the same wall-clock value just
        // stored in lastVideoTimeMs.
        if (audioBaseTime == -1) {
            audioBaseTime = lastVideoTimeMs;
            videoBaseTime = timestamp;
        }
        // Video is queued only while the audio decoder runs; otherwise the frame is still counted
        // in the statistics above.
        if (!audioDecoder.isRunning()) {
            return;
        }
        RawFrame rawFrame = createFrame(data, (long) (audioBaseTime + (timestamp - videoBaseTime)));
        videoFrameQueue.offer(rawFrame);
        queueSize = videoFrameQueue.size();
    }

    /**
     * The frame keeps the caller's array itself, with no copy. The timestamp is the wall-clock
     * playout time computed by the callbacks.
     */
    public RawFrame createFrame(byte[] frame, long timestamp) {
        RawFrame rawFrame = new RawFrame();
        rawFrame.inputBuffer = frame;
        rawFrame.timestamp = timestamp;
        return rawFrame;
    }

    /** Accessors */
    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    /** Start/Stop actions */
    public void startRvf(String deviceType, String rpeerID) {
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(AppSettings.getAppContext());
        decodeMethod = sharedPreferences.getString(AppSettings.getAppContext().getString(R.string.str_key_decode_method_pref), "0");

        this.peerId = rpeerID;
        this.deviceType = deviceType;
        // The engine maps the given ID to the R peer ID used in the query.
        String rPeerId = TVUEngine.getInstance().native_get_R_peerID(rpeerID);
        String url;
        if (deviceType.equalsIgnoreCase("receiver")) {
            url = String.format(LOCAL_URL_FORMAT, TVUEngine.getInstance().getHttpListenPort()) + "/VFBSTART?RPID=" + rPeerId + "&TYPE=1&INDEX=1";
        } else if (deviceType.equalsIgnoreCase("sdi")) {
            url = String.format(LOCAL_URL_FORMAT, TVUEngine.getInstance().getHttpListenPort()) + "/VFBSTART?RPID=" + rPeerId + "&TYPE=2&INDEX=1";
        } else {
            url = "";
        }
        postDebugInfo(RvfMessageType.RVF_MSG_HTTP_REQUEST_DEBUG_INFO, "onRVFStart url = " + url);
        // Effectively final copy for use inside the anonymous task.
        String finalUrl = url;
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Okhttp3Utils.doGetEnqueue(finalUrl, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        postMessageType(RvfMessageType.RVF_MSG_START_FAIL);
                        postDebugInfo(RvfMessageType.RVF_MSG_HTTP_REQUEST_DEBUG_INFO, "onRVFStart onFailure = " + e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        final int code = response.code();
                        ResponseBody body = response.body();
                        if (code == 200) {
                            if (body == null) {
                                postMessageType(RvfMessageType.RVF_MSG_START_FAIL);
                                return;
                            }
                            String responseString = body.string();
                            postDebugInfo(RvfMessageType.RVF_MSG_HTTP_REQUEST_DEBUG_INFO, "onRVFStart onResponse = " + responseString);
                            if (responseString.equals("0")) {
                                postMessageType(RvfMessageType.RVF_MSG_START_SUCCESS);
                                AppSettings.rvfRunning = true;
                                TVUEngine.getInstance().onRVFStart();
                                startThreads();
                                startTimer = new Timer();
                                createCheckStreamTask();
                                startTimer.schedule(checkStreamTask, 5000);
                            } else {
                                postDebugInfo(RvfMessageType.RVF_MSG_START_FAIL, responseString);
                            }
                        } else {
                            // The non-200 path closes the response explicitly; the 200 path
                            // consumes the body with string(), which closes it.
                            response.close();
                            postDebugInfo(RvfMessageType.RVF_MSG_START_FAIL, String.valueOf(code));
                        }
                    }
                });
            }
        }, 1000L);
    }

    /**
     * The check-and-clear under the lock lets only the first of several concurrent callers, such
     * as the two watchdog tasks, tear the session down; the others return at once.
     */
    public void stopRvf() {
        synchronized (this) {
            if (!AppSettings.rvfRunning) return;

            AppSettings.rvfRunning = false;
        }
        {
            String stopUrl = "";
            // Uses the peerId and deviceType saved by startRvf; deviceType must be non-null here.
            String rPeerId = TVUEngine.getInstance().native_get_R_peerID(peerId);
            if (deviceType.equalsIgnoreCase("receiver")) {
                stopUrl = String.format(LOCAL_URL_FORMAT, TVUEngine.getInstance().getHttpListenPort()) + "/VFBSTOP?RPID=" + rPeerId + "&TYPE=1&INDEX=1";
            } else if (deviceType.equalsIgnoreCase("sdi")) {
                stopUrl = String.format(LOCAL_URL_FORMAT, TVUEngine.getInstance().getHttpListenPort()) + "/VFBSTOP?RPID=" + rPeerId + "&TYPE=2&INDEX=1";
            }
            postDebugInfo(RvfMessageType.RVF_MSG_HTTP_REQUEST_DEBUG_INFO, "onRVFStop url = " + stopUrl);
            // Local teardown runs at once; the VFBSTOP request follows one second later, and its
            // result only touches the flag, which is already false by then.
            postStickyMessageType(RvfMessageType.RVF_MSG_STOP_ACTION);
            stopThreads();
            String finalStopUrl = stopUrl;
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Okhttp3Utils.doGetEnqueue(finalStopUrl, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            postMessageType(RvfMessageType.RVF_MSG_STOP_FAIL);
                            postDebugInfo(RvfMessageType.RVF_MSG_HTTP_REQUEST_DEBUG_INFO, "onRVFStop onFailure = " + e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            final int code = response.code();
                            ResponseBody body = response.body();
                            if (code == 200) {
                                if (body == null) {
                                    postMessageType(RvfMessageType.RVF_MSG_STOP_FAIL);
                                    return;
                                }
                                String responseString = body.string();
                                postDebugInfo(RvfMessageType.RVF_MSG_HTTP_REQUEST_DEBUG_INFO, "onRVFStop onResponse = " + responseString);
                                if (responseString.equals("0")) {
                                    AppSettings.rvfRunning = false;
                                } else {
                                    postDebugInfo(RvfMessageType.RVF_MSG_STOP_FAIL, responseString);
                                }
                            } else {
                                response.close();
                                postDebugInfo(RvfMessageType.RVF_MSG_STOP_FAIL, String.valueOf(code));
                            }
                        }
                    });
                }
            }, 1000L);
        }
    }

    /**
     * Holder idiom: the JVM initialises this class, and so builds the single instance, on the
     * first getInstance call, and class initialisation runs only once even with concurrent
     * callers.
     */
    private static class InstanceHolder {
        private static RvfManager instance = new RvfManager();

        static RvfManager get() {
            return instance;
        }
    }
}
