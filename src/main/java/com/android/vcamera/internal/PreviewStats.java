/*
 * Takes raw video frames from producers, reshapes them to the output size and color format, and
 * hands them to a VideoRecorder at a steady rate. onFrame copies each incoming frame's references
 * into a pooled holder from freeQueue, smooths its timestamp and queues it on workQueue. The
 * Frame-PreProcess thread takes holders off workQueue, runs the local-file, camera, external,
 * color, cache, snapshot and thumbnail steps in a fixed order, encodes the frame and returns the
 * holder to the pool. When no frame arrives within one frame period, it can re-encode a cached
 * copy of the last frame instead. A second looper thread writes thumbnail and snapshot JPEG files
 * from messages. init must run before start, and stop joins both threads and empties the pool, so
 * init has to run again before the next start.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.MediaCodecInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Size;

import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.component.NtpHelper;
import com.gardario.android.anywhere.localparse.LocalParseEventMsg;
import com.gardario.android.anywhere.recorder.FilterMode;
import com.gardario.android.anywhere.recorder.RotationMode;
import com.gardario.android.anywhere.screenRecord.TVUScreenRecorderService;
import com.gardario.android.engine.TVUEngine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class PreviewStats {
    /**
     * Static cache that cacheLastFrame fills from type 3 frames; encodeLastFrame reads it in
     * external source mode. cacheLastFrame sets its type to -1 whenever a frame of another type is
     * cached, and encodeLastFrame skips a cache of type -1.
     */
    private static final MediaPacket.RawFrame lastExternalFrame = new MediaPacket.RawFrame();
    public static final String SHOW_THUMBNAIL_ACTION = "SHOW_THUMBNAIL_ACTION";
    public static final String THUMBNAIL_PATH = "THUMBNAIL_PATH";
    /**
     * Set by requestSnapshot and cleared by createSnapshot once a conversion succeeds; while it is
     * set, sendThumbnailIfNeeded sends no thumbnail.
     */
    public static boolean snapshotRequested = false;
    public static boolean recordingPaused = false;
    public static final String WARNING_ENCODER_SLOW = "WARNING_ENCODER_SLOW";
    /**
     * checkLowFps asks for this many low-fps samples inside one 5 s window before it logs that the
     * resolution should change.
     */
    public static final int LOW_FPS_COUNT_THRESHOLD = 3;
    private static final String TAG = "el0";
    /**
     * getMinAcceptableFps returns frameRate minus this margin (30 fps gives 27), and onFrame logs
     * a warning when a one-second count falls this many frames or more below frameRate.
     */
    private static final int FPS_MARGIN = 3;
    /**
     * If onFrame drops more than this many frames in one second, it logs the pre-process thread's
     * stack trace.
     */
    private static final int DROP_LOG_THRESHOLD = 25;
    /**
     * createThumbnail overwrites both sizes on every call, choosing 720x480 or 320x180 from
     * AppConfig.highQuality.
     */
    private int thumbnailWidth = 320;              // 缩略图的宽
    private int thumbnailHeight = 180;              // 缩略图的高
    private static final int NANOS_PER_SECOND = 1000000000;
    /**
     * In smoothTimestamp, a gap between input timestamps larger than 250 ms resets the interval
     * history.
     */
    private static final int RESET_INTERVAL_NS = 250000000;
    /**
     * smoothTimestamp logs its state when the averaged interval is more than 15 ms above or below
     * the nominal frame duration.
     */
    private static final int JITTER_TOLERANCE_NS = 15000000;
    private static final int MSG_THUMBNAIL = 0;
    private static final int MSG_SNAPSHOT = 1;
    private static final String KEY_BUFFER_DATA = "buffer_data";
    private static final String KEY_SNAPSHOT_TIMESTAMP = "snapshot_timestamp";
    private static final int QUEUE_WARN_SIZE = 2;
    /**
     * Frame count from the last one-second window in onFrame; checkLowFps compares it with
     * getMinAcceptableFps.
     */
    public static long lastFps = 0L;
    public static long lastDroppedFrames = 0L;
    private boolean lastMirror = false;
    private static boolean controlMode = false;
    /**
     * Milliseconds spent in encodeLastFrame calls, added up; the fill loop in PreProcessThread
     * turns each whole frame period of it into one more repeat. A real frame resets it to 0.
     */
    public static long lastFrameEncodeCost = 0;

    /**
     * Copy of the last processed frame. init creates it empty, cacheLastFrame fills it, and stop
     * sets it to null, after which cacheLastFrame stores nothing until init runs again.
     */
    private MediaPacket.RawFrame lastFrame;

    private String lastBackgroundPath = "";
    private byte[] localFileBackground = null;

    /**
     * Output of the last local-file run at a given path and zoom. processLocalFileData copies it
     * back instead of redoing rotation, crop, scale and padding.
     */
    private byte[] lastZoomData = null;
    private float lastZoomScale = 1.0f;
    private String lastZoomPath = "";

    private int cropRotation = 90;
    /**
     * Shared output array of convertToNV21. It is reallocated only when the input buffer length
     * changes.
     */
    private byte[] nv21Buffer;

    public SharedPreferences preferences;


    private EffectProcessor yuvConverter;

    private static float zoomScale = 1.0f;

    /**
     * Both queues are bounded by queueCapacity. Holders move from freeQueue to workQueue in
     * onFrame and back again in PreProcessThread, so the pool size caps how many frames can wait.
     */
    private BlockingQueue<MediaPacket.RawFrame> freeQueue;
    private BlockingQueue<MediaPacket.RawFrame> workQueue;

    private Context appContext;

    private int outputWidth, outputHeight;
    private int frameRate = 30;

    private VideoRecorder videoRecorder;
    private PreProcessThread preProcessThread;
    private ThumbnailThread thumbnailThread;
    private ThumbnailHandler thumbnailHandler = null;

    /**
     * Cleared by stop while holding the instance lock, and read by both worker threads to decide
     * whether to keep running.
     */
    private boolean running = false;
    private long lastThumbnailTime = 0;
    public static boolean resolutionCheckDisabled = false;

    public static int lowFpsCount = 0;

    /**
     * Length of the checkLowFps sampling window, in milliseconds.
     */
    private static final long DJI_RC_RESET_TIME_MS = 5 * 1000;
    private long mStartDJICCTVFPSCaculateTime = 0;
    private long mCaculateTime = 0;

    private String manufacturer = "HUAWEI";

    /**
     * Consumer thread. Each loop pass either processes and encodes one real frame, or, after
     * repeated empty polls, may re-encode the cached last frame to fill the gap.
     */
    private class PreProcessThread extends Thread {
        @Override
        public void run() {
            Thread.currentThread().setName("Frame-PreProcess");
            // Poll timeout is one frame period in ms, for example 1000 / 30 = 33; the clamp keeps
            // it at least 1 when frameRate is above 1000.
            int timeout = frameRate > 0 ? 1000 / frameRate : 1000;
            timeout = Math.max(1, timeout);
            try {
                while (running) {
                    // Counts consecutive empty polls; it starts again at 0 after each real frame,
                    // because the break at the end returns to the outer loop.
                    int failCount = 0;
                    while (running) {
                        try {
                            MediaPacket.RawFrame frame = workQueue.poll(timeout, TimeUnit.MILLISECONDS);
                            if (frame == null) {
                                failCount++;
                                if (PreviewStats.this.lastFrame == null) {
                                    // With no cached frame there is nothing to repeat, so the
                                    // thread just polls again.
                                    continue;
                                } else {
                                    // True for bandwidth levels below 5 except 1, for example 0,
                                    // 2, 3 or 4.
                                    boolean lowBandWidth = AppSettings.bandwidthLevel < 5 && AppSettings.bandwidthLevel != 1 ? true : false;
                                    boolean staleFrame = PreviewStats.this.lastFrame.timestamp < System.currentTimeMillis() * 1000000L;
                                    boolean remoteSourceIdle = AppSettings.remoteSourceMode && AppConfig.remoteSourceStatus == 0;
                                    boolean externalStreamStopped = AppSettings.externalSourceMode && "0".equals(AppConfig.externalStreamState);

                                    // Filling starts at the second consecutive empty poll, only
                                    // for the low-bandwidth idle case, a cached frame of type 6,
                                    // or a stopped external stream, and only when the system is
                                    // not overloaded and video is not muted in a joined channel.
                                    if (failCount > 1 && (lowBandWidth && staleFrame && remoteSourceIdle || PreviewStats.this.lastFrame.type == 6 || externalStreamStopped) && !SystemLoadMonitor.isOverloaded() && !(AgoraManager.getInstance().isJoinedChannel() && AgoraManager.getInstance().isVideoMuted())) {
                                        // 没有新帧时重复编码上一帧来补帧
                                        if (failCount == 2) {
                                            // On exactly the second empty poll one more encode is
                                            // done here, so the first fill round sends at least
                                            // two repeated frames.
                                            PreviewStats.this.encodeLastFrame();
                                        }
                                        long timeCost = timeout;
                                        int maxFrameDropAllowed = 10;
                                        // Catch-up: each whole poll period of accumulated encode
                                        // cost buys one extra repeat. Because of the pre-decrement
                                        // there are at most 9 extra. Example: timeout 33 ms and
                                        // cost 70 ms gives two extra repeats (70 to 37 to 4), and
                                        // 4 ms carries over.
                                        while (lastFrameEncodeCost >= timeCost && --maxFrameDropAllowed > 0) {
                                            lastFrameEncodeCost -= timeCost;
                                            PreviewStats.this.encodeLastFrame();
                                        }
                                        PreviewStats.this.encodeLastFrame();

                                        // When not streaming and low-bitrate mode is on, the
                                        // leftover cost carries into the next empty poll instead
                                        // of being cleared.
                                        if (AppSettings.isStreaming() || !AppSettings.lowBitrateMode) {
                                            lastFrameEncodeCost = 0;
                                        }
                                    }
                                    continue;
                                }
                            }

                            // A real frame ends the gap, so cost built up from repeats must not
                            // cause catch-up encodes later.
                            PreviewStats.lastFrameEncodeCost = 0;

                            // The order matters: every transform and the color conversion finish
                            // before cacheLastFrame, so the cache holds exactly what the encoder
                            // gets. Snapshot and thumbnail then read the converted buffer before
                            // encode.
                            processLocalFile(frame);
                            updateCameraStatus(frame);
                            processCameraFrame(frame);
                            processExternalFrame(frame);
                            convertColorFormat(frame);
                            cacheLastFrame(frame);
                            checkLowFps();
                            createSnapshot(frame);
                            sendThumbnailIfNeeded(frame);

                            if (videoRecorder != null) {
                                videoRecorder.encode(frame);
                            } else {
                                Logger3.warn(TAG, "PreProcess: mVideoRecorder is null;");
                            }
                            // Returning the holder lets onFrame reuse it. If this were skipped,
                            // the five-holder pool would run dry and onFrame would drop every
                            // frame.
                            freeQueue.offer(frame);
                            // Leaves the inner loop so the outer loop starts a new inner loop with
                            // failCount back at 0.
                            break;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // Restores the interrupt flag and ends the thread; the finally block
                            // still logs the exit.
                            Thread.currentThread().interrupt();
                            return;
                        }
                    }
                }
            } finally {
                Logger3.info(TAG, "exit Frame-PreProcess thread");
            }
        }
    }

    /**
     * Looper thread that runs ThumbnailHandler. It creates the handler only while running is still
     * true, then loops until stop calls quitSafely on its looper.
     */
    private class ThumbnailThread extends Thread {
        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            Looper.prepare();

            if (TextUtils.isEmpty(Thread.currentThread().getName())) {
                Thread.currentThread().setName("Thread-ThumbnailThread");
            }
            // Uses the same lock as stop, so a handler cannot be created after stop has cleared
            // running and set thumbnailHandler to null.
            synchronized (PreviewStats.this) {
                if (!running) {
                    return;
                }
                if (thumbnailHandler == null) {
                    thumbnailHandler = new ThumbnailHandler(Looper.myLooper());
                }
            }
            Looper.loop();
        }
    }

    /**
     * Runs on the thumbnail looper. MSG_THUMBNAIL writes a thumbnail to cacheDir/live_image_link,
     * and MSG_SNAPSHOT saves a full-size snapshot named from the bundled timestamp.
     */
    private class ThumbnailHandler extends Handler {

        ThumbnailHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_THUMBNAIL: {
                    Bundle bundle = msg.getData();
                    byte[] buffer = bundle.getByteArray(KEY_BUFFER_DATA);
                    createThumbnail(buffer, AppSettings.cacheDir + "/live_image_link");
                    break;
                }
                case MSG_SNAPSHOT: {
                    Bundle data = msg.getData();
                    byte[] buffer = data.getByteArray(KEY_BUFFER_DATA);
                    long timestamp = data.getLong(KEY_SNAPSHOT_TIMESTAMP);
                    saveSnapshot(buffer, timestamp);
                    break;
                }
                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * Five and ten seconds in nanoseconds, measured against frame timestamps rather than wall
     * time.
     */
    private final long cameraStatusInterval = 5000000000L;
    private final long thumbnailInterval = 10000000000L;
    /**
     * Ring of the last four frame intervals in ns, seeded by init with the nominal duration and
     * updated by smoothTimestamp.
     */
    private int[] frameIntervals = new int[4];
    private long lastTimestamp = 0;
    private int intervalIndex = 0;
    private long smoothedTimestamp = 0;
    private long lastSmoothedTimestamp = 0;
    /**
     * Pool size: initFreeQueue creates this many holders, and both queues are bounded by it.
     */
    private int queueCapacity = 5;
    private long lastFpsTime = 0;
    private long frameCount = 0;
    private long dropCount = 0;

    /**
     * Queues start empty; initFreeQueue fills freeQueue during init.
     */
    private PreviewStats() {
        freeQueue = new LinkedBlockingQueue<>(queueCapacity);
        workQueue = new LinkedBlockingQueue<>(queueCapacity);
    }

    /**
     * The instance is created the first time getInstance runs; the JVM's class-initialization
     * guarantee makes that creation happen once, across threads.
     */
    private static class InstanceHolder {
        private static final PreviewStats instance = new PreviewStats();

        static PreviewStats getInstance() {
            return instance;
        }
    }

    public static PreviewStats getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 当前画面的缩放倍率
     */
    public static float getZoomScale() {
        return zoomScale;
    }

    public static void setZoomScale(float scale) {
        zoomScale = scale;
    }

    public static void resetZoomScale() {
        zoomScale = 1.0f;
    }

    public static void setControlMode(boolean enabled) {
        controlMode = enabled;
    }

    public int getMinAcceptableFps() {
        int fps = Math.max(1, frameRate - FPS_MARGIN);
        return fps;
    }

    public void init(Context context, VideoRecorder videoRecorder, int width, int height) {
        appContext = context;
        this.videoRecorder = videoRecorder;
        if (this.videoRecorder != null) {
            // Clamped to at least 1 so the poll timeout and getFrameDurationNs never divide by
            // zero.
            frameRate = Math.max(1, this.videoRecorder.getFrameRate());
        }
        outputWidth = width;
        outputHeight = height;
        yuvConverter = EffectProcessor.getInstance();
        if (videoRecorder != null) {
            // The recorder's color format chooses the conversions in convertColorFormat and the
            // layout argument in processCameraFrame; it stays -1 without a recorder.
            colorFormat = videoRecorder.getColorFormat();
        }
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Seeding every slot with the nominal duration makes the first smoothed intervals equal
        // that duration, for example 33,333,333 ns at 30 fps.
        int avgDuration = getFrameDurationNs();

        for (int i = 0; i < frameIntervals.length; i++) {
            frameIntervals[i] = avgDuration;
        }
        initFreeQueue();
        lastFrame = new MediaPacket.RawFrame();
    }

    private int colorFormat = -1;
    private long lastCameraStatusTime = 0;

    /**
     * Integer division, so 30 fps gives 33,333,333 ns and the remainder is dropped.
     */
    private int getFrameDurationNs() {
        return NANOS_PER_SECOND / Math.max(1, frameRate);
    }

    /**
     * Each holder gets a convertBuffer of width * height * 3 / 2 bytes, for example 1,382,400 for
     * 1280x720, except in remote source mode without high quality.
     */
    private void initFreeQueue() {
        for (int i = 0; i < queueCapacity; i++) {
            MediaPacket.RawFrame frame = new MediaPacket.RawFrame();
            if (!AppSettings.remoteSourceMode || AppConfig.highQuality) {
                frame.convertBuffer = new byte[outputWidth * outputHeight * 3 / 2];
            }
            freeQueue.offer(frame);
        }
        Logger3.info(TAG, "Free queue size:" + freeQueue.size());
    }

    /**
     * Samples lastFps at most once per second inside a 5 s window and counts the low samples. When
     * the window ends it either clears the count or, at 3 or more, logs a resolution change and
     * resets. Example: frameRate 30 and three samples of 20 fps give a count of 3, so a change is
     * logged.
     */
    private void checkLowFps() {
        if (!AppSettings.autoResolution || DeviceInfo2.getInstance().isBusy()) {
            return;
        }

        // While the DJI status manager reports a connection, the count is cleared and no sampling
        // happens.
        if (DjiStatusManager.getInstance().isConnected()) {
            lowFpsCount = 0;
            return;
        }

        if (resolutionCheckDisabled) {
            return;
        }

        // A start time of 0 opens a new window; the reset branch below sets it to 0 again after a
        // logged change.
        if (mStartDJICCTVFPSCaculateTime == 0) {
            mStartDJICCTVFPSCaculateTime = System.currentTimeMillis();
        }

        long currentTime = System.currentTimeMillis();
        if ((currentTime - mStartDJICCTVFPSCaculateTime) < DJI_RC_RESET_TIME_MS) {
            if (currentTime - mCaculateTime > 1000) {
                mCaculateTime = currentTime;
                // A lastFps of 0 means no measurement yet, so it is not counted as low.
                if (!(lastFps < getMinAcceptableFps()) || lastFps == 0) {
                } else {
                    Logger3.info("low_fps_count","current fps = " +lastFps );
                    lowFpsCount++;
                    return;
                }
            }
        } else {
            mStartDJICCTVFPSCaculateTime = currentTime;
            // 5S内低帧率次数达到 LOW_FPS_COUNT_THRESHOLD 次，才需要切换
            if (lowFpsCount < LOW_FPS_COUNT_THRESHOLD) {
                lowFpsCount =0;
            } else {
                // 需要重置清除帧数统计
                mStartDJICCTVFPSCaculateTime = 0;
                // After the log, the window start is 0, so the next call opens a fresh 5 s window.
                Logger3.info(TAG, "low_fps_count = " + lowFpsCount + ". Need to change resolution");
                lowFpsCount =0;
            }
        }
    }

    /**
     * Producer entry point. It does frame-rate accounting, takes a pooled holder (waiting up to 20
     * ms) or drops the frame, copies the frame's fields, smooths the timestamp and queues the
     * holder for PreProcessThread.
     */
    public void onFrame(MediaPacket.RawFrame frame) {
        // While the screen recorder is capturing, only type 6 frames continue. Type 1 frames are
        // still forwarded to the camera controller unless the blur module is on.
        if (TVUScreenRecorderService.isCapturing() && frame.type != 6) {
            if (frame.type == 1 &&
                    !EffectManager.getInstance().isModuleEnabled("blur")) {
                CameraController2.getInstance().onPreviewFrame(frame.inUseBuffer);
            }
            return;
        }

        long currentTime = System.currentTimeMillis();
        // One-second window: the frame that closes the window is not counted. Example: frameRate
        // 30 with 26 counted frames gives 30 - 26 = 4, which is at least 3, so a warning is
        // logged.
        if ((currentTime - lastFpsTime) >= 1000) {
            if (frameRate - frameCount >= FPS_MARGIN) {
                Logger3.warn(TAG, "Video FPS:" + frameCount + ":" + dropCount);
            }

            if (dropCount > DROP_LOG_THRESHOLD) {
                Logger3.info(TAG, "StackTraces:" + AppSettings.getStackTrace(preProcessThread));
            }
            lastFpsTime = currentTime;
            lastFps = frameCount;
            lastDroppedFrames = dropCount;
            frameCount = 0;
            dropCount = 0;
        } else {
            frameCount++;
        }

        MediaPacket.RawFrame mFrame = null;
        try {
            // Null here means PreviewStats has not yet returned a holder to the pool within 20 ms.
            mFrame = freeQueue.poll(20, TimeUnit.MILLISECONDS);
            // Forwarding happens before the null check, so the camera controller still gets the
            // buffer even when the frame is dropped.
            if (frame.type == 1 && !AppSettings.isStreaming() &&
                    !EffectManager.getInstance().isModuleEnabled("blur")) {
                CameraController2.getInstance().onPreviewFrame(frame.inUseBuffer);
            }
            if (mFrame == null) {
                Logger3.info(TAG, "pre process too slow, drop frame");
                dropCount++;
                return;
            }
        } catch (Exception e) {
            Logger3.warn(TAG, "Got interrupts during free queue polling");
            e.printStackTrace();
            return;
        }

        // Only references are assigned; mFrame.inUseBuffer is the caller's array, not a copy.
        mFrame.inputBuffer = frame.inputBuffer;
        mFrame.type = frame.type;
        mFrame.colorFormat = frame.colorFormat;
        mFrame.frameWidth = frame.frameWidth;
        mFrame.frameHeight = frame.frameHeight;
        mFrame.timestamp = frame.timestamp;
        mFrame.inUseBuffer = frame.inUseBuffer;
        mFrame.extraBuffer = frame.extraBuffer;
        mFrame.rotation = frame.rotation;
        mFrame.filePath = frame.filePath;
        mFrame.localFileType = frame.localFileType;

        // The encoder sees the smoothed timestamp, not the capture timestamp.
        mFrame = smoothTimestamp(mFrame);
        workQueue.offer(mFrame);

        // Two or more frames waiting means processing is falling behind, so a warning may be
        // broadcast.
        if (workQueue.size() >= QUEUE_WARN_SIZE) {
            warnEncoderSlow(currentTime);
        }
    }

    private long lastEncoderWarnTime = 0;

    /**
     * Sends at most one broadcast per second. setPackage limits delivery to this app's own
     * package.
     */
    private void warnEncoderSlow(long currentTime) {
        if (currentTime - lastEncoderWarnTime < 1000) return;
        lastEncoderWarnTime = currentTime;
        Intent intent = new Intent(WARNING_ENCODER_SLOW);
        intent.setPackage(appContext.getPackageName());
        appContext.sendBroadcast(intent);
    }

    // 用最近几帧间隔的平均值平滑时间戳
    private synchronized MediaPacket.RawFrame smoothTimestamp(MediaPacket.RawFrame mFrame) {
        long curT = mFrame.timestamp;
        int avgDuration = getFrameDurationNs();
        int count = frameIntervals.length;

        // Moves to the next ring slot; the modulo below wraps it to 0 through 3.
        intervalIndex++;
        // After a long gap, setting lastTimestamp to curT makes this frame's raw interval 0 and
        // restarts the smoothed clock one nominal duration behind. At 30 fps: (3 x 33,333,333 + 0)
        // / 4 = 24,999,999, so the output is curT - 8,333,334.
        if ((curT - lastTimestamp) > RESET_INTERVAL_NS) {
            Logger3.warn(TAG, "reset timestamp when frame interval exceed 250ms");
            lastTimestamp = curT;
            lastSmoothedTimestamp = curT - avgDuration;
            for (int i = 0; i < count; i++) {
                frameIntervals[i] = avgDuration;
            }
        }
        intervalIndex %= count;
        frameIntervals[intervalIndex] = ((Long) (curT - lastTimestamp)).intValue();
        int total = 0;
        for (int j = 0; j < count; j++) {
            total += frameIntervals[j];
        }
        int avgNew = total / count;
        // The output advances by the four-slot average. Example at 30 fps: three slots of
        // 33,333,333 and a raw 50,000,000 average to 37,499,999, so the timestamp moves 37.5 ms
        // instead of 50.
        smoothedTimestamp = lastSmoothedTimestamp + Integer.valueOf(avgNew).longValue();
        if (avgNew > (avgDuration + JITTER_TOLERANCE_NS) || avgNew < (avgDuration - JITTER_TOLERANCE_NS)) {
            Logger3.info(TAG, "curT: " + curT + " laT:" + lastTimestamp + " diff:" + (curT - lastTimestamp) / 1000000 +
                    " MT:" + smoothedTimestamp + " ltMT:" + lastSmoothedTimestamp + " interval:" + (smoothedTimestamp - lastSmoothedTimestamp) / 1000000 + " offset:" + (smoothedTimestamp - curT) / 1000000);
        }
        lastTimestamp = curT;
        lastSmoothedTimestamp = smoothedTimestamp;
        // Storing the average rather than the raw interval makes later averages build on smoothed
        // values, which damps single spikes further.
        frameIntervals[intervalIndex] = avgNew;
        mFrame.timestamp = lastSmoothedTimestamp;
        return mFrame;
    }

    /**
     * Announces a saved snapshot path to receivers in this app's package.
     */
    private void broadcastThumbnail(String path) {
        Intent intent = new Intent(SHOW_THUMBNAIL_ACTION);
        intent.putExtra(THUMBNAIL_PATH, path);
        intent.setPackage(appContext.getPackageName());
        appContext.sendBroadcast(intent);
    }

    /**
     * Conversion runs on the pre-process thread; the JPEG work is passed to the thumbnail looper
     * through a message. Without a handler (before start or after stop) the message is not sent.
     */
    private void sendThumbnail(MediaPacket.RawFrame mFrame) {
        byte[] nv21Data = convertToNV21(mFrame);
        if (nv21Data == null || nv21Data.length == 0) {
            Logger3.info(TAG, "sendMessageToThumbnail: NV21 data not prepared well, so return!");
            return;
        }
        Message msg = Message.obtain();
        msg.what = MSG_THUMBNAIL;
        Bundle bundle = new Bundle();
        bundle.putByteArray(KEY_BUFFER_DATA, nv21Data);
        msg.setData(bundle);
        if (thumbnailHandler != null) {
            thumbnailHandler.sendMessage(msg);
        }
    }

    /**
     * Sends at most one thumbnail per 10 s of frame timestamps, for example at timestamps 0, over
     * 10 s, over 20 s and so on. It is skipped while paused, while a snapshot is pending, or while
     * video is muted in a joined channel.
     */
    private void sendThumbnailIfNeeded(MediaPacket.RawFrame frame) {
        if (recordingPaused || snapshotRequested
                || (AgoraManager.getInstance().isJoinedChannel() && AgoraManager.getInstance().isVideoMuted())) {
            return;
        }
        if (frame.timestamp - lastThumbnailTime > thumbnailInterval) {
            lastThumbnailTime = frame.timestamp;
            sendThumbnail(frame);
        }
    }

    private byte[] externalBackground = null;

    /**
     * For types 4 and 7, reuses the cached result when path and zoom are unchanged. Otherwise it
     * rotates, converts to full I420 when zooming or when sizes differ, crops for zoom, scales to
     * fit and pads into nv21Data or a black frame. Only localFileType 0 results are cached.
     * needPost sends the result to the renderer.
     */
    public void processLocalFileData(MediaPacket.RawFrame frame, byte[] nv21Data, boolean needPost) {
        if (frame.type != 4 && frame.type != 7) {
            return;
        }

        float scale = zoomScale;
        // 判定数据是否需要更新
        boolean checkDataNeedUpdate = frame.localFileType != 1 && Float.compare(lastZoomScale, scale) == 0 && lastZoomData != null && lastZoomPath.equals(frame.filePath) ? false : true;
        // Path and scale are recorded before processing, so the next call compares against this
        // call's inputs.
        lastZoomPath = frame.filePath;
        lastZoomScale = scale;

        if (checkDataNeedUpdate) {
            long time = System.currentTimeMillis();
            applyRotation(frame);
            if (scale > 1 || frame.frameWidth != outputWidth || frame.frameHeight != outputHeight) {
                EffectProcessor.getInstance().convertToI420Full(frame);
            }
            //裁剪
            Size cropSize = computeCropSize(frame, scale);
            if (cropSize != null) {
                cropToSize(frame, cropSize);
            }
            scaleToFit(frame, outputWidth, outputHeight);
            padToOutputSize(frame, nv21Data);
            if (frame.localFileType == 0) {
                if (lastZoomData == null || lastZoomData.length != frame.inUseBuffer.length) {
                    lastZoomData = new byte[frame.inUseBuffer.length];
                }
                System.arraycopy(frame.inUseBuffer, 0, lastZoomData, 0, frame.inUseBuffer.length);
            }
            Logger3.info(TAG, "checkLocalFileData: total cost: " + (System.currentTimeMillis() - time) + ",scale = " + scale);
        } else {
            // In this branch lastZoomData is known to be non-null, because a null cache would have
            // forced a rebuild.
            if (frame.inUseBuffer == null || lastZoomData.length != frame.inUseBuffer.length) {
                frame.inUseBuffer = new byte[lastZoomData.length];
            }
            System.arraycopy(lastZoomData, 0, frame.inUseBuffer, 0, lastZoomData.length);
            Logger3.info(TAG, "checkLocalFileData: just use the last zoom data. scale = " + scale);
        }
        if (needPost) {
            FrameRenderManager.getInstance().sendDataToRender(frame);
        }

    }

    /**
     * Converts I420 at output size to a four-bytes-per-pixel buffer, blurs it with radius 25 and
     * converts it back into the same array. The input is overwritten, and that same array is
     * returned.
     */
    private byte[] blurI420(byte[] y420Data) {
        byte[] argbData = new byte[outputWidth * outputHeight * 4];
        TVUEngine.getInstance().ConvertFromI420(y420Data, argbData, outputWidth, outputHeight, 2);
        Bitmap blurBitmap = BlurUtil.blur(BlurUtil.toBitmap(argbData, outputWidth, outputHeight), 25.0f);

        ByteBuffer buffer = ByteBuffer.allocate(outputWidth * outputHeight * 4);
        blurBitmap.copyPixelsToBuffer(buffer);
        TVUEngine.getInstance().rgbToI420(buffer.array(), outputWidth, outputHeight, y420Data);
        return y420Data;
    }

    /**
     * Builds the blurred fill background once, for types 2 and 3 with fill enabled, and then
     * returns the cached array. processExternalFrame clears the cache when the rotation or mirror
     * setting changes. Each build works on a copy of the input, scaled to cover the output and
     * center-cropped.
     */
    private byte[] getExternalCameraBackground(MediaPacket.RawFrame frame) {
        if (externalBackground != null) {
            return externalBackground;
        }
        if (ChatSettingView.fillBackgroundEnabled && (frame.type == 2
                || frame.type == 3)) {
            int scaleWidth;
            int scaleHeight;
            externalBackground = new byte[outputWidth * outputHeight * 3 >> 1];
            MediaPacket.RawFrame srcFrame = new MediaPacket.RawFrame();
            srcFrame.inUseBuffer = new byte[frame.inUseBuffer.length];
            System.arraycopy(frame.inUseBuffer, 0, srcFrame.inUseBuffer, 0, frame.inUseBuffer.length);
            srcFrame.frameWidth = frame.frameWidth;
            srcFrame.frameHeight = frame.frameHeight;
            srcFrame.rotation = frame.rotation;
            srcFrame.colorFormat = frame.colorFormat;

            // scaleWidth is the width when the height fills the output, and scaleHeight is the
            // height when the width fills it. Example: output 1920x1080 and source 1080x1920 give
            // 607 and 3413.
            scaleWidth = (int) (1.0f * outputHeight / srcFrame.frameHeight * srcFrame.frameWidth);
            scaleHeight = (int) (1.0f * outputWidth / srcFrame.frameWidth * srcFrame.frameHeight);
            Logger3.info(TAG, "getExternalCameraFrameBackGround:" + scaleWidth + "x" + scaleHeight);
            // If filling the height leaves the width short, the code fills the width instead and
            // crops the top and bottom. In the example, height 3414 gives ys = ((3414 - 1080) >>
            // 1) + 1 = 1168, rounded to even.
            if (scaleWidth < outputWidth) {
                int height = (scaleHeight + 1) & (~1); //对齐为偶数
                scaleToFit(srcFrame, outputWidth, height);

                int ys = ((height - outputHeight) >> 1) + 1;
                ys = ys & (~1); //对齐为偶数
                TVUEngine.getInstance().ConvertToI420(srcFrame.inUseBuffer, externalBackground, 0, ys, outputWidth, height, outputWidth, outputHeight, 0, srcFrame.colorFormat);
            } else {
                int width = (scaleWidth + 1) & (~1); //对齐为偶数
                scaleToFit(srcFrame, width, outputHeight);

                int xs = ((width - outputWidth) >> 1) + 1;
                xs = xs & (~1); //对齐为偶数
                TVUEngine.getInstance().ConvertToI420(srcFrame.inUseBuffer, externalBackground, xs, 0, width, outputHeight, outputWidth, outputHeight, 0, srcFrame.colorFormat);
            }
            return blurI420(externalBackground);
        }
        return null;
    }

    /**
     * Returns the centered source size that, once scaled to the output, shows the frame at the
     * zoom factor. Example: output 1280x720, frame 1280x720 and scale 2 give crop 2560x1440, ratio
     * 2 and scaled size 1280x720, so the source is 640x360. Returns null for scale below 1, or
     * when neither scaled side reaches the output.
     */
    private Size computeCropSize(MediaPacket.RawFrame frame, float scale) {
        if (frame == null) {
            return null;
        }

        if (scale < 1) {
            return null;
        }

        int scaleWidth;
        int scaleHeight;
        //计算源数据的size
        int originalWidth = frame.frameWidth;
        int originalHeight = frame.frameHeight;
        int cropWidth = outputWidth;
        int cropHeight = outputHeight;
        if (scale > 1) {
            cropWidth = (int) (1.0f * outputWidth * scale);
            cropHeight = (int) (1.0f * outputHeight * scale);
        }

        //对齐为偶数
        cropWidth = (cropWidth + 1) & (~1);
        cropHeight = (cropHeight + 1) & (~1);

        //缩放到裁剪的边界
        if (originalWidth != cropWidth || originalHeight != cropHeight) {
            float scaleRatio = Math.min(1.0f * cropWidth / originalWidth, 1.0f * cropHeight / originalHeight);

            scaleWidth = (int) (scaleRatio * frame.frameWidth);
            scaleHeight = (int) (scaleRatio * frame.frameHeight);

            scaleWidth = (scaleWidth + 1) & (~1); //对齐为偶数
            scaleHeight = (scaleHeight + 1) & (~1); //对齐为偶数

            // The scaled size is clamped to the output on every side that reaches it. If neither
            // side reaches it, no crop is returned.
            if (scaleWidth >= outputWidth && scaleHeight >= outputHeight) {
                scaleWidth = outputWidth;
                scaleHeight = outputHeight;
            } else if (scaleWidth >= outputWidth) {
                scaleWidth = outputWidth;
            } else if (scaleHeight >= outputHeight) {
                scaleHeight = outputHeight;
            } else {
                return null;
            }

            //目标post切好的NV21的大小，按比例相应缩小
            originalWidth = (int) (scaleWidth / scaleRatio);
            originalHeight = (int) (scaleHeight / scaleRatio);
        }
        // Adding 1 and then clearing bit 0 rounds odd values up to even and leaves even values
        // unchanged, so 641 stays 640.
        originalWidth = (originalWidth + 1);
        originalHeight = (originalHeight + 1);

        originalWidth = (originalWidth) & (~1); //对齐为偶数
        originalHeight = (originalHeight) & (~1); //对齐为偶数

        // The crop can never be larger than the frame, so a small frame comes back at its own size
        // and cropToSize leaves it alone.
        int cropOriginalWidth = Math.min(originalWidth, frame.frameWidth);
        int cropOriginalHeight = Math.min(originalHeight, frame.frameHeight);
        Size cropScaleSize = new Size(cropOriginalWidth, cropOriginalHeight);
        return cropScaleSize;
    }

    /**
     * Cuts a centered region with even offsets, only when the frame is larger than the target on
     * some side. Example: 1280x720 to 640x360 gives x = 320, y = 180.
     */
    private void cropToSize(MediaPacket.RawFrame srcFrame, Size size) {
        if (srcFrame == null || size == null) {
            return;
        }

        int dstWidth = size.getWidth();
        int dstHeight = size.getHeight();
        if (srcFrame.frameWidth > dstWidth || srcFrame.frameHeight > dstHeight) {
            int x = (srcFrame.frameWidth - dstWidth) >> 1;
            int y = (srcFrame.frameHeight - dstHeight) >> 1;
            x = (x + 1) & (~1);
            y = (y + 1) & (~1);
            //截去外圈
            EffectProcessor.getInstance().cropAndConvertToI420(srcFrame, x, y, dstWidth, dstHeight, RotationMode.Rotate0.getRotation(),
                    1);
        }
    }

    /**
     * Fits the frame inside width x height keeping its aspect ratio, rounds both sides up to even
     * and replaces the buffer with a new I420 array. Example: 1080x1920 into 1280x720 uses ratio
     * 0.375, giving 405x720 and then 406x720.
     */
    private void scaleToFit(MediaPacket.RawFrame frame, int width, int height) {
        if (frame == null || (frame.frameWidth == width && frame.frameHeight == height)) {
            return;
        }

        float scaleRatio = Math.min(1.0f * width / frame.frameWidth, 1.0f * height / frame.frameHeight);
        int scaleWidth = (int) (scaleRatio * frame.frameWidth);
        int scaleHeight = (int) (scaleRatio * frame.frameHeight);
        //对齐为偶数
        scaleWidth = (scaleWidth + 1) & (~1);
        scaleHeight = (scaleHeight + 1) & (~1);
        byte[] i420Data = new byte[scaleWidth * scaleHeight * 3 / 2];
        TVUEngine.getInstance().ScaleI420(frame.inUseBuffer, i420Data, frame.frameWidth, frame.frameHeight,
                scaleWidth, scaleHeight, FilterMode.Filter3.getFilterMode());

        frame.frameWidth = scaleWidth;
        frame.frameHeight = scaleHeight;
        frame.inUseBuffer = i420Data;
    }

    //自动旋转
    private void applyRotation(MediaPacket.RawFrame frame) {
        if (frame == null || frame.rotation == 0) {
            return;
        }

        if ((frame.frameWidth >= 3840) || (frame.frameHeight >= 2160)) {
            return;
        }

        EffectProcessor.getInstance().rotateFrame(frame, frame.rotation, 1);
        frame.rotation = 0;
    }

    /**
     * Centers the frame on an output-size canvas. A missing or wrongly sized nv21Data is replaced
     * by a black frame, and lastBackgroundPath is cleared so processLocalFile rebuilds its
     * background next time. The canvas becomes the frame's buffer.
     */
    private void padToOutputSize(MediaPacket.RawFrame frame, byte[] nv21Data) {
        if (frame == null || (frame.frameWidth == outputWidth && frame.frameHeight == outputHeight)) {
            return;
        }

        //扩边
        if (nv21Data == null || nv21Data.length != outputWidth * outputHeight * 3 >> 1) {
            lastBackgroundPath = "";
            nv21Data = createBlackFrame();
        }

        // Example: output 1280x720 and a 406x720 frame give x = 437 + 1 = 438 (already even) and y
        // = 0 + 1, cleared to 0.
        int x = ((outputWidth - frame.frameWidth) >> 1) + 1;
        int y = ((outputHeight - frame.frameHeight) >> 1) + 1;

        //对齐为偶数
        x = x & (~1);
        y = y & (~1);

        YuvConverter.convertPlanar(frame.inUseBuffer, nv21Data, x, y, outputWidth, outputHeight, frame.frameWidth, frame.frameHeight);
        frame.frameWidth = outputWidth;
        frame.frameHeight = outputHeight;
        frame.inUseBuffer = nv21Data;
    }

    // 竖屏画面缩放后居中放入输出尺寸的黑底中
    private void fitPortraitFrame(MediaPacket.RawFrame frame) {
        byte[] paddedData = new byte[outputWidth * outputHeight * 3 / 2];
        Arrays.fill(paddedData, 0, outputWidth * outputHeight, (byte) 0);
        Arrays.fill(paddedData, outputWidth * outputHeight, ((outputWidth * outputHeight) * 5) >> 2, (byte) 0x80);
        Arrays.fill(paddedData, ((outputWidth * outputHeight) * 5) >> 2, ((outputWidth * outputHeight) * 3) >> 1, (byte) 0x80);

        int shortSide = outputHeight * outputHeight / outputWidth;
        shortSide = shortSide % 2 != 0 ? shortSide + 1 : shortSide; //对齐为偶数
        int longSide = outputHeight % 2 != 0 ? outputHeight + 1 : outputHeight; //对齐为偶数
        byte[] scaledData = new byte[longSide * shortSide * 3 >> 1];

        if (frame.colorFormat == 1) {
            TVUEngine.getInstance().ScaleI420(frame.inUseBuffer, scaledData, frame.frameWidth, frame.frameHeight,
                    longSide, shortSide, FilterMode.Filter3.getFilterMode());
            frame.frameWidth = longSide;
            frame.frameHeight = shortSide;
            frame.inputBuffer = scaledData;
            frame.inUseBuffer = scaledData;
            EffectProcessor.getInstance().cropAndConvertToI420(frame, 0, 0, frame.frameWidth, frame.frameHeight, cropRotation, 1);
        } else {
            if (frame.colorFormat == 2) {
                EffectProcessor.getInstance().cropAndConvertToI420(frame, 0, 0, frame.frameWidth, frame.frameHeight, cropRotation, 17);
            } else if (frame.colorFormat == 3) {
                EffectProcessor.getInstance().cropAndConvertToI420(frame, 0, 0, frame.frameWidth, frame.frameHeight, cropRotation, 35);
            }
            TVUEngine.getInstance().ScaleI420(frame.inUseBuffer, scaledData, frame.frameHeight, frame.frameWidth,
                    shortSide, longSide, FilterMode.Filter3.getFilterMode());
            frame.inputBuffer = scaledData;
            frame.inUseBuffer = scaledData;
        }

        int x = (outputWidth - shortSide) >> 1;
        x = x % 2 != 0 ? x + 1 : x; //对齐为偶数
        YuvConverter.convertPlanar(frame.inUseBuffer, paddedData, x, 0, outputWidth, outputHeight, shortSide, longSide);
        frame.frameWidth = outputWidth;
        frame.frameHeight = outputHeight;
        frame.inputBuffer = paddedData;
        frame.inUseBuffer = paddedData;
    }

    /**
     * Luma 0 with neutral chroma 0x80 is black in YUV; for 1280x720 the array is 1,382,400 bytes.
     */
    private byte[] createBlackFrame() {
        byte[] nv21Data = new byte[outputWidth * outputHeight * 3 / 2];
        Arrays.fill(nv21Data, 0, outputWidth * outputHeight, (byte) 0);
        Arrays.fill(nv21Data, outputWidth * outputHeight, ((outputWidth * outputHeight) * 3) >> 1, (byte) 0x80);
        return nv21Data;
    }

    /**
     * Type 3 frames go to lastExternalFrame. Every other type goes to lastFrame and marks the
     * external cache unusable with type -1. The cache array is reused when the length matches and
     * reallocated otherwise.
     */
    private void cacheLastFrame(MediaPacket.RawFrame frame) {
        MediaPacket.RawFrame faceFrame = null;
        if (frame.type == 3) {
            faceFrame = lastExternalFrame;
        } else {
            faceFrame = lastFrame;
            lastExternalFrame.type = -1;
        }
        if (faceFrame == null) {
            return;
        }

        // The pixels are copied because frame.inUseBuffer is later reused or replaced; the cache must
        // keep its own bytes.
        if (faceFrame.inUseBuffer == null || faceFrame.inUseBuffer.length != frame.inUseBuffer.length) {
            faceFrame.inUseBuffer = new byte[frame.inUseBuffer.length];
        }
        System.arraycopy(frame.inUseBuffer, 0, faceFrame.inUseBuffer, 0, frame.inUseBuffer.length);
        faceFrame.frameWidth = frame.frameWidth;
        faceFrame.frameHeight = frame.frameHeight;
        faceFrame.timestamp = frame.timestamp;
        faceFrame.type = frame.type;
        faceFrame.colorFormat = frame.colorFormat;
    }

    /**
     * 丢帧的时候播放上一次的图片
     */
    private void encodeLastFrame() {
        MediaPacket.RawFrame frame = null;
        if (AppSettings.externalSourceMode && !TVUScreenRecorderService.isCapturing()) {
            frame = lastExternalFrame;
        } else {
            frame = lastFrame;
        }
        if (frame == null || frame.type == 4 ||
                frame.type == -1) {
            return;
        }
        if (frame.frameHeight != outputHeight
                || frame.frameWidth != outputWidth) {
            return;
        }
        long encodeCost = System.currentTimeMillis();
        MediaPacket.RawFrame mFrame = new MediaPacket.RawFrame();
        mFrame.inUseBuffer = frame.inUseBuffer;
        mFrame.frameWidth = frame.frameWidth;
        mFrame.frameHeight = frame.frameHeight;
        mFrame.type = 5;
        mFrame.colorFormat = frame.colorFormat;
        // Wall-clock milliseconds are converted to nanoseconds so smoothTimestamp works in the
        // same unit as the frame timestamps.
        mFrame.timestamp = System.currentTimeMillis() * 1000000;
        // dimFrame walks width * height bytes, so a smaller buffer is rejected here rather than
        // overrun.
        if ((mFrame.frameWidth * mFrame.frameHeight) > mFrame.inUseBuffer.length) {
            Logger3.warn(TAG, "encodeLastFrame: frame width * height is larger than frame buffer size, so return!");
            return;
        }
        smoothTimestamp(mFrame);
        if (frame.type != 6
                && frame.type != 3) {
            dimFrame(mFrame);
        }
        createSnapshot(mFrame);

        // Types 6 and 1 are not sent to the renderer; other repeats are shown there as well as
        // encoded.
        if (FrameRenderManager.getInstance() != null) {
            if (frame.type != 6 &&
                    frame.type != 1 &&
                    mFrame.inUseBuffer != null) {
                FrameRenderManager.getInstance().sendDataToRender(mFrame);
            }
        }

        if (videoRecorder != null) {
            videoRecorder.encode(mFrame);
        } else {
            Logger3.warn(TAG, "PreProcess: mVideoRecorder is null;");
        }

        encodeCost = System.currentTimeMillis() - encodeCost;
        // This cost feeds the catch-up loop in PreProcessThread.
        lastFrameEncodeCost += encodeCost;
    }

    /**
     * Scales only the first width * height bytes, the luma plane, by 0.98; chroma stays as it is.
     */
    private void dimFrame(MediaPacket.RawFrame mFrame) {
        int imageSize = mFrame.frameWidth * mFrame.frameHeight;
        for (int i = 0; i < imageSize; i++) {
            mFrame.inUseBuffer[i] = (byte) (((mFrame.inUseBuffer[i] & 0xff) * 0.98));
        }
    }

    /**
     * Serves one pending request. If conversion fails the flag stays set, so the next frame tries
     * again. The flag is cleared once the message is built, even when no handler exists.
     */
    private void createSnapshot(MediaPacket.RawFrame frame) {
        if (!snapshotRequested) {
            return;
        }

        byte[] nv21Data = convertToNV21(frame);
        if (nv21Data == null || nv21Data.length == 0) {
            Logger3.info(TAG, "createSnapShot: NV21 data not prepared well, so return!");
            return;
        }
        Message msg = Message.obtain();
        msg.what = MSG_SNAPSHOT;
        Bundle bundle = new Bundle();
        bundle.putByteArray(KEY_BUFFER_DATA, nv21Data);
        // The frame timestamp plus the NTP offset, divided by 1000, gives the value saveSnapshot
        // passes to formatSnapshotName.
        bundle.putLong(KEY_SNAPSHOT_TIMESTAMP, (frame.timestamp + NtpHelper.getNtpOffset()) / 1000);
        msg.setData(bundle);
        if (thumbnailHandler != null) {
            thumbnailHandler.sendMessage(msg);
        }
        snapshotRequested = false;
    }

    /**
     * Calls native_set_camera_status(1) at most once per 5 s of frame timestamps; the first frame
     * after init triggers it, because lastCameraStatusTime starts at 0.
     */
    private void updateCameraStatus(MediaPacket.RawFrame frame) {
        long currentTime = frame.timestamp;
        long lastTime = lastCameraStatusTime;
        if ((currentTime - lastTime) > cameraStatusInterval) {
            lastCameraStatusTime = currentTime;
            TVUEngine.getInstance().native_set_camera_status(1);
            Logger3.info(TAG, "set Camera to OnAir");
        }
    }

    /**
     * Only types 2 and 3, and only when external mirroring or rotation is configured; otherwise
     * the frame goes on unchanged. The pipeline is rotate, mirror, fetch the blurred background,
     * convert, scale to fit, pad onto the background and render.
     */
    private void processExternalFrame(MediaPacket.RawFrame frame) {
        if ((frame.type != 2 && frame.type != 3) ||
                (!AppConfig.mirrorExternal && AppConfig.externalRotation == 0)) {
            return;
        }
        if (lastScreenRotation != AppConfig.externalRotation || lastMirror != AppConfig.mirrorExternal) {
            externalBackground = null;
        }

        int screenRotation = lastScreenRotation = AppConfig.externalRotation;
        boolean needMirrorHorizontal = lastMirror = AppConfig.mirrorExternal;

        frame.rotation = screenRotation;
        long time = System.currentTimeMillis();
        applyRotation(frame);

        if (needMirrorHorizontal) {
            this.yuvConverter.mirrorI420(frame);
        }

        //扩边 + blur -> 缩放到推流的分辨率
        byte[] background = getExternalCameraBackground(frame);
        if (background != null) {
            // padToOutputSize makes the background array the frame's buffer, and later steps write
            // into it, so the cached background is cloned to keep it intact.
            background = background.clone();
        }
        if (frame.frameWidth != outputWidth || frame.frameHeight != outputHeight) {
            EffectProcessor.getInstance().convertToI420Full(frame);
        }
        scaleToFit(frame, outputWidth, outputHeight);
        padToOutputSize(frame, background);
        FrameRenderManager.getInstance().sendDataToRender(frame);
    }

    private int lastScreenRotation = -1;

    /**
     * Converts the frame into the layout the encoder reported. Source formats 0, 2 and 3 are
     * handled for a planar encoder, and 2 and 1 for a semi-planar one; any other pairing passes
     * through unchanged.
     */
    private void convertColorFormat(MediaPacket.RawFrame frame) {
        if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
            if (frame.colorFormat == 0) {
                yuvConverter.yv12ToYuv420Planar(frame);
            } else if (frame.colorFormat == 2) {
                // Type 2 frames use a different converter from other frames in the same source
                // format.
                if (frame.type == 2) {
                    yuvConverter.convertNV21ToI420(frame);
                } else {
                    yuvConverter.nv21ToYuv420Planar(frame);
                }
            } else if (frame.colorFormat == 3) {
                yuvConverter.cropAndConvertToI420(frame, 0, 0, frame.frameWidth, frame.frameHeight, RotationMode.Rotate0.getRotation(), 35);
            }
        } else if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
            if (frame.colorFormat == 2) {
                yuvConverter.convertNV21ToNV12(frame);
            } else if (frame.colorFormat == 1) {
                yuvConverter.convertI420ToNV12(frame);
            }
        }
    }

    public static void setFrontCameraActive(boolean flag) {
        getInstance().mirrorCorrection.set(flag);
    }

    public static void requestSnapshot() {
        snapshotRequested = true;
    }

    /**
     * A Thread object can be started only once, so start must not be called again until stop has
     * joined the threads and set them to null.
     */
    public void start() {
        running = true;
        if (preProcessThread == null) {
            preProcessThread = new PreProcessThread();
        }
        preProcessThread.start();
        if (thumbnailThread == null) {
            thumbnailThread = new ThumbnailThread();
        }
        thumbnailThread.start();
    }

    /**
     * running is cleared and the looper is quit under the lock, before the joins. Otherwise
     * ThumbnailThread could still create a handler, or the joins could wait on loops that never
     * end. Clearing the queues empties the pool, so init must run before frames flow again.
     */
    public void stop() {
        try {
            synchronized (this) {
                running = false;
                if (thumbnailHandler != null) {
                    // Pending thumbnail and snapshot messages are dropped rather than written.
                    thumbnailHandler.removeCallbacksAndMessages(null);
                    thumbnailHandler.getLooper().quitSafely();
                    thumbnailHandler = null;
                }
            }
            if (preProcessThread != null) {
                preProcessThread.join();
                preProcessThread = null;
            }
            if (thumbnailThread != null) {
                thumbnailThread.join();
                thumbnailThread = null;
            }
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
        }
        lastFrame = null;
        if (freeQueue != null) freeQueue.clear();
        if (workQueue != null) workQueue.clear();
        localFileBackground = null;
        lastZoomScale = 1.0f;
        lastZoomData = null;
        lastZoomPath = "";
    }

    /**
     * For localFileType 1 with fill enabled and type 4, builds a blurred cover background once per
     * file path. Each frame then gets its own copy, because padding writes into it. Any other case
     * clears the background and leads to black padding.
     */
    public void processLocalFile(MediaPacket.RawFrame frame) {
        if (frame.type != 4 && frame.type != 7) {
            return;
        }
        byte[] faceBackData = null;
        if (!TextUtils.isEmpty(frame.filePath) && frame.localFileType == 1 && ChatSettingView.fillBackgroundEnabled && frame.type != 7) {
            boolean checkDataNeedUpdate = !lastBackgroundPath.equals(frame.filePath) ? true : false;
            // 判定数据是否需要更新
            lastBackgroundPath = frame.filePath;
            if (checkDataNeedUpdate) {
                localFileBackground = new byte[outputWidth * outputHeight * 3 >> 1];

                MediaPacket.RawFrame chkFrame = new MediaPacket.RawFrame();
                chkFrame.inUseBuffer = frame.inUseBuffer;
                chkFrame.frameWidth = frame.frameWidth;
                chkFrame.frameHeight = frame.frameHeight;
                chkFrame.rotation = frame.rotation;
                chkFrame.colorFormat = frame.colorFormat;
                applyRotation(chkFrame);

                // Example: output 1280x720 and a 720x1280 image give width 405, which is below
                // 1280, so the top and bottom are cropped. Height 2276 gives ys = ((2276 - 720) >>
                // 1) + 1 = 779, cleared to 778.
                int width = (int) (1.0f * outputHeight / chkFrame.frameHeight * chkFrame.frameWidth);
                int height = (int) (1.0f * outputWidth / chkFrame.frameWidth * chkFrame.frameHeight);
                Logger3.info(TAG, "checkLocalFileData:" + width + "x" + height);

                if (width < outputWidth) {
                    //扩上下的边
                    height = (height + 1) & (~1); //对齐为偶数
                    scaleToFit(chkFrame, outputWidth, height);

                    int ys = ((height - outputHeight) >> 1) + 1;
                    ys = ys & (~1); //对齐为偶数
                    TVUEngine.getInstance().ConvertToI420(chkFrame.inUseBuffer, localFileBackground, 0, ys, outputWidth, height, outputWidth, outputHeight, 0, chkFrame.colorFormat);
                }else {
                    //扩左右的边
                    width = (width + 1) & (~1); //对齐为偶数
                    scaleToFit(chkFrame, width, outputHeight);

                    int xs = ((width - outputWidth) >> 1) + 1;
                    xs = xs & (~1); //对齐为偶数
                    TVUEngine.getInstance().ConvertToI420(chkFrame.inUseBuffer, localFileBackground, xs, 0, width, outputHeight, outputWidth, outputHeight, 0, chkFrame.colorFormat);
                }
                localFileBackground = blurI420(localFileBackground);
            }
        } else {
            localFileBackground = null;
        }

        if (localFileBackground != null) {
            faceBackData = new byte[outputWidth * outputHeight * 3 >> 1];
            System.arraycopy(localFileBackground, 0, faceBackData, 0, localFileBackground.length);
        }

        processLocalFileData(frame, faceBackData, true);
    }

    /**
     * Runs the conversion and file write on the thumbnail looper one second later, then posts a
     * created event. It does nothing when no handler exists.
     */
    public void createExternalThumbnail(MediaPacket.RawFrame frame) {
        if (thumbnailHandler != null) {
            thumbnailHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    byte[] nv21Data = convertToNV21(frame);
                    createThumbnail(nv21Data, AppSettings.externalThumbnailPath);
                    if (EventBusHelper.getInstance().getBus() != null) {
                        EventBusHelper.getInstance().getBus().post((LocalParseEventMsg.EXTERNAl_THUMBNAIL_CREATED));
                    }
                }
            }, 1000);
        }
    }

    /**
     * Reads nv21Data as an output-size NV21 image and JPEG-encodes it at quality 50. It then
     * decodes the JPEG, scales it to the fixed thumbnail size without keeping the aspect ratio,
     * and writes it to path at quality 50. Data that the YuvImage constructor rejects ends the
     * call with no file written.
     */
    public void createThumbnail(byte[] nv21Data, String path) {
        Logger3.info(TAG, "Create thumbnail");
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int[] outputSize = getOutputSize();
        int width = outputSize[0];
        int height = outputSize[1];
        YuvImage yuvImage;
        try {
            yuvImage = new YuvImage(nv21Data, ImageFormat.NV21, width, height, null);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return;
        }
        if (AppConfig.highQuality) {
            thumbnailWidth = 720;
            thumbnailHeight = 480;
        } else {
            thumbnailWidth = 320;
            thumbnailHeight = 180;
        }
        yuvImage.compressToJpeg(new Rect(0, 0, width, height), 50, baos);
        byte[] jpegData = baos.toByteArray();
        Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length),
                thumbnailWidth, thumbnailHeight, true);
        File thumbnailFile = new File(path);
        try {
            // A createNewFile failure is only printed; the FileOutputStream below still tries to
            // open the path.
            thumbnailFile.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(thumbnailFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
        } catch (Exception fe) {
            fe.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException fe) {
                    fe.printStackTrace();
                }
            }
        }
    }

    private int[] getOutputSize() {
        return new int[] {outputWidth, outputHeight};
    }

    /**
     * The name comes from the timestamp or from a fresh snapshot name. The file goes to external
     * SD storage when enabled, otherwise to snapshotDir, as a quality-100 JPEG. The path is
     * registered and broadcast only if compression finishes without an exception.
     */
    private void saveSnapshot(byte[] nv21Data, long timestamp) {
        String imageName = "";
        if (AppSettings.useTimestampName) {
            imageName = AppSettings.formatSnapshotName(timestamp);
        } else {
            imageName = AppSettings.newSnapshotName();
        }
        String imagePath = "";
        if (StorageHelper.mediaToSdEnabled) {
            imagePath = StorageHelper.getExternalSdPath() + "/" + AppSettings.snapshotPrefix + imageName + ".jpg";
        } else {
            imagePath = AppSettings.snapshotDir + "/" + AppSettings.snapshotPrefix + imageName + ".jpg";
        }
        Logger3.info(TAG, "Create snapshot:" + imagePath);
        File imageFile = new File(imagePath);
        try {
            imageFile.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        int[] scaleSize = getOutputSize();
        int width = scaleSize[0];
        int height = scaleSize[1];
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imageFile);
            YuvImage yuvImage = new YuvImage(nv21Data, ImageFormat.NV21, width, height, null);
            yuvImage.compressToJpeg(new Rect(0, 0, width, height), 100, fos);
            AppSettings.addSnapshot(imagePath);
            broadcastThumbnail(imagePath);
        } catch (Exception fe) {
            fe.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException fe) {
                    fe.printStackTrace();
                }
            }
        }
    }

    /**
     * Synchronized because it fills the shared nv21Buffer from both the pre-process thread and the
     * thumbnail thread. The returned array is that buffer, or frame.inUseBuffer for format 2, and the
     * next call overwrites it.
     */
    public synchronized byte[] convertToNV21(MediaPacket.RawFrame frame) {
        if (frame == null) {
            return null;
        }
        byte[] i420Data = frame.inUseBuffer;
        int width = frame.frameWidth;
        int height = frame.frameHeight;
        if (i420Data == null) {
            return null;
        }

        // Example: a 1280x720 frame gives 1,382,400 bytes; the array is reused while frames keep
        // that length.
        if (nv21Buffer == null || nv21Buffer.length != i420Data.length) {
            Logger3.info(TAG, "convertToNV21: new nv21Data");
            nv21Buffer = new byte[i420Data.length];
        }

        boolean result = false;

        if (frame.colorFormat == 3) {
            System.arraycopy(i420Data, 0, nv21Buffer, 0, i420Data.length);
            yuvConverter.swapNv12ToNv21(nv21Buffer, width, height);
            result = true;
        } else if (frame.colorFormat == 1) {
            TVUEngine.getInstance().ConvertFromI420(i420Data, nv21Buffer, width, height, ImageFormat.NV21);
            result = true;
        } else if (frame.colorFormat == 2) {
            return i420Data;
        }
        // Formats other than 1, 2 and 3, such as 0, return null, so callers skip their thumbnail
        // or snapshot.
        if (!result) {
            return null;
        }
        return nv21Buffer;
    }

    public boolean isMirrorCorrection() {
        return mirrorCorrection.get();
    }

    /**
     * Whether the stream runs in the vertical (PP vertical) mode; PpVerticalHelper keeps it.
     */
    public boolean isSessionActive() {
        return sessionActive;
    }

    public void setSessionActive(boolean active) {
        sessionActive = active;
    }

    /**
     * volatile makes a write from one thread visible to reads on other threads.
     */
    private volatile boolean sessionActive = false;

    /**
     * Set through setFrontCameraActive; processCameraFrame uses it both as a mirror condition and
     * as a correction flag.
     */
    private final AtomicBoolean mirrorCorrection = new AtomicBoolean();

    public boolean isRunning() {
        return running;
    }

    /**
     * For type 1 frames with blur off, this works out mirror and rotation. The default mirrors
     * when CameraState.facing is 3 and uses a 180 rotation. Camera id 1 goes through
     * transformFrameWithRotation with the adjusted values; other ids go through transformFrame
     * without a rotation.
     */
    private void processCameraFrame(MediaPacket.RawFrame frame) {
        if (frame.type == 1 &&
                !EffectManager.getInstance().isModuleEnabled("blur")) {
            boolean needMirrorHorizontal = CameraState.facing == 3 ? true : false;
            int rotation = CameraState.orientation;
            // 3 when the encoder takes semi-planar, otherwise 1.
            int frameData = colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar ? 3 : 1;
            int screenRotation = RotationMode.Rotate180.getRotation();

            if (CameraController2.getInstance().getCameraId() == 1) {
                boolean needCorrectMirror = false;
                boolean needCorrectRotation = false;
                // Example: joined channel, rotation enabled, not control mode, orientation 90.
                // That mirrors, because 90 is not 270, and keeps Rotate180, because 90 needs
                // correction. Orientation 270 gives no mirror and Rotate0.
                if (AgoraManager.getInstance().isJoinedChannel()
                        && AppSettings.rotateEnabled) {
                    if (!isControlMode()) {
                        if (rotation != 270) {
                            needMirrorHorizontal = true;
                        } else {
                            needMirrorHorizontal = false;
                        }

                        if (rotation == 0 || rotation == 90) {
                            needCorrectRotation = true;
                        } else {
                            needCorrectRotation = false;
                        }

                        screenRotation = needCorrectRotation ? RotationMode.Rotate180.getRotation() : RotationMode.Rotate0.getRotation();
                    } else {
                        needCorrectMirror = (rotation == 90 || rotation == 180) ? true : false;
                        needMirrorHorizontal = needCorrectMirror;
                    }
                } else {
                    // && binds tighter than ||, so this applies when mirror correction is on, or
                    // when control mode is on outside a channel. It mirrors only at orientations
                    // 90 and 180; otherwise the facing-based default stays.
                    if (isMirrorCorrection() || isControlMode() && !AgoraManager.getInstance().isJoinedChannel()) {
                        needCorrectMirror = (rotation == 90 || rotation == 180) ? true : false;
                        needMirrorHorizontal = needCorrectMirror;
                    }
                }

                // The correction flag passed here is mirror correction or control mode, separate
                // from the mirror decision above.
                EffectProcessor.getInstance().transformFrameWithRotation(frame, isMirrorCorrection() || isControlMode(), needMirrorHorizontal, frameData, screenRotation);
            } else {
                EffectProcessor.getInstance().transformFrame(frame, false, needMirrorHorizontal, frameData);
            }
        }
    }

    public static boolean isControlMode() {
        return controlMode;
    }
}
