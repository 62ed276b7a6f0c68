/*
 * Receives frames from DjiManager's frame callback, repacks them on a separate thread and passes
 * them to a PictureSource.Callback. The callback fills a YuvFrame, either taken from idleQueue or
 * newly made, and offers it to workingQueue. ParseThread polls workingQueue, builds the output
 * buffer, calls the listener and offers the frame back to idleQueue. initQueues must run before
 * startFrameListener, because both the callback and the thread use the two queues. Most other
 * methods forward to DjiManager or return fixed values, and many are aliases of others.
 */
package com.android.vcamera.internal;

import android.content.Intent;
import android.graphics.PointF;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.TVUApplication;

import dji.v5.manager.interfaces.ICameraStreamManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Singleton that copies stream frames into pooled YuvFrame objects and hands them to a parse
 * thread. The thread trims them and forwards them to the listener. Every DjiManager call is gated
 * by ChatSettingView.pipComposeEnabled.
 */
public class DjiStatusManager {
    private static final int FRAME_POOL_SIZE = 128;
    private static final int QUEUE_CAPACITY = 3;
    private static final String TAG = "com.android.vcamera.internal.xl1";
    public static final String EXTRA_DIAGNOSTIC_SOLUTION = "extra_diagnostic_solution";
    public static final String EXTRA_ERROR_STATUS_CHANGE = "extra_error_status_change";
    public static final String EXTRA_LOGIN_STATUS_CHANGE = "extra_login_status_change";
    public static final String EXTRA_REGISTER_STATUS = "extra_register_status";
    public static final String EXTRA_SCALE_REACH_THE_CRITICAL = "extra_scale_reach_the_critical";
    public static final String EXTRA_VIDEO_HEIGHT = "extra_video_height";
    public static final String EXTRA_VIDEO_WIDTH = "extra_video_width";
    public static final String KEY_DJI_ACTIVATION_STATUS_CHANGE = "key_dji_activation_status_change";
    public static final String KEY_DJI_BINDING_STATUS_CHANGE = "key_dji_binding_status_change";
    public static final String KEY_DJI_DIAGNOSTIC_SOLUTION = "key_dji_diagnostic_solution";
    public static final String KEY_DJI_ERROR_STATUS_CHANGE = "key_dji_error_status_change";
    public static final String KEY_DJI_INFO_CHANGE = "key_dji_info_change";
    public static final String KEY_DJI_LOGIN_STATUS_CHANGE = "key_dji_login_status_change";
    public static final String KEY_DJI_SDK_CONNECTION_CHANGE = "key_dji_sdk_connection_change";
    public static final String KEY_DJI_VIDEO_RESOLUTION = "key_dji_video_resolution";
    public static final String KEY_DJI_VIDEO_SIZE_CHANGED = "key_dji_video_size_changed";
    public static final String KEY_REGISTER_STATUS_CHANGE = "key_register_status_change";
    public static final String KEY_SCALE_REACH_THE_CRITICAL = "key_scale_reach_the_critical";
    /**
     * Created when the class loads; the constructor is private, so getInstance is the only way to
     * reach it.
     */
    private static DjiStatusManager INSTANCE = new DjiStatusManager();
    /**
     * Frames counted over the last measured second, written by the frame callback and readable
     * from anywhere as a static field.
     */
    public static int framesPerSecond = 0;
    private PictureSource.Callback listener;
    private ParseThread parseThread;
    /**
     * workingQueue holds copied frames waiting to be parsed, and idleQueue holds parsed frames
     * waiting for reuse. initQueues creates both with capacity 3, and both are null before that.
     */
    private BlockingQueue<YuvFrame> workingQueue;
    private BlockingQueue<YuvFrame> idleQueue;
    private boolean enabled = false;
    /**
     * Volatile so that ParseThread, which loops while this is true, sees the false written by
     * stopParseThread without a lock.
     */
    private volatile boolean parseRunning = false;
    private long pollIntervalMs = 100;
    private float height = 0.0f;
    private double distance = 0.0;
    private int signal = 0;
    private int battery = 0;
    private int controlBattery = 0;
    private int controlSignal = 0;
    /**
     * frameCount and lastFrameCountTime drive the per-second frame count kept in the frame
     * callback.
     */
    private int frameCount = 0;
    private long lastFrameCountTime = 0;
    private final double earthRadius = 6378137.0;
    private long lastBroadcastTime = 0;

    private DjiStatusManager() {
    }

    private class FrameBuffer {
        private byte[] data;
        private int length;
        private int capacity;

        private FrameBuffer() {
        }
    }

    private void reservedInit() {
    }

    private void reservedStart() {
    }

    private void reservedStop() {
    }

    private void reservedReset() {
    }

    private void reservedUpdate() {
    }

    private void reservedClear() {
    }

    /**
     * Reads the static flag on every call instead of caching it, so a change takes effect at the
     * next call.
     */
    private boolean isEnabled() {
        return ChatSettingView.pipComposeEnabled;
    }

    /**
     * One reusable frame. rawData holds the copy made in the callback, and convertedData is the
     * buffer handed to the listener; each array is kept while its length still matches. timestamp
     * is wall-clock milliseconds times 1000, so it is in microseconds.
     */
    private class YuvFrame {
        private byte[] rawData;
        private byte[] convertedData;
        private int width;
        private int height;
        private long timestamp;
    }

    private void copyIntoBuffer(byte[] dataIn, int size) throws InterruptedException {
        int capacity = size + 4096;
        byte[] buffer = new byte[capacity];
        FrameBuffer frm = new FrameBuffer();
        System.arraycopy(dataIn, 0, buffer, 0, size);
        frm.data = buffer;
        frm.capacity = capacity;
        frm.length = size;
    }

    public static DjiStatusManager getInstance() {
        return INSTANCE;
    }

    public PictureSource.Callback getListener() {
        return listener;
    }

    /**
     * Starts the parse thread before registering the callback, so queued frames already have a
     * consumer. An already live thread is not started a second time.
     */
    public void startFrameListener() {
        if (! isEnabled()) {
            return;
        }

        startParseThread();

        // The callback only copies and enqueues; the plane repacking happens on ParseThread, so
        // the thread that delivers frames is not held up by it.
        DjiManager.getInstance().setFrameListener(new ICameraStreamManager.CameraFrameListener() {
            @Override
            public void onFrame(@NonNull byte[] data, int offset, int length, int width, int height, @NonNull ICameraStreamManager.FrameFormat format) {
                Logger3.debug(TAG, "onYuvDataReceived: " + format + ", offset = " + offset
                        + ", length = " + length + ",dataSize = " + data.length
                        + ", videoWidth = " + width + ", videoHeight = " + height);

                // When a second or more has passed since the last reset, the count so far is
                // published and restarted at 0; otherwise the count goes up by one. The very first
                // frame always resets, because lastFrameCountTime starts at 0, and it publishes 0.
                long currentTime = System.currentTimeMillis();
                if ((currentTime - lastFrameCountTime) >= 1000) {
                    framesPerSecond = frameCount;
                    Logger3.debug(TAG, "onYuvDataReceived: count per second = " + frameCount);
                    lastFrameCountTime = currentTime;
                    frameCount = 0;
                } else {
                    frameCount++;
                }

                try {
                    // Waits up to 20 ms for a spare frame. When none arrives in that time, a new
                    // YuvFrame is made, so the callback blocks for at most about 20 ms here.
                    YuvFrame frame = idleQueue.poll(20, TimeUnit.MILLISECONDS);
                    if (frame == null) {
                        frame = new YuvFrame();
                        frame.rawData = new byte[data.length];
                    } else {
                        // rawData is reallocated only when the incoming array length differs, for
                        // example after a resolution change.
                        if (frame.rawData.length != data.length) {
                            frame.rawData = new byte[data.length];
                        }
                    }
                    frame.width = width;
                    frame.height = height;
                    frame.timestamp = System.currentTimeMillis() * 1000;
                    // The whole data array is copied from index 0; offset and length are only
                    // logged.
                    System.arraycopy(data, 0, frame.rawData, 0, data.length);
                    // offer does not wait. With 3 frames already queued, this frame is logged and
                    // dropped without going back to idleQueue, and a later callback makes a new
                    // one.
                    if (! workingQueue.offer(frame)) {
                        Logger3.error(TAG, "onYuvDataReceived: failed to insert data in working queue!");
                    }
                } catch (InterruptedException e) {
                    Logger3.error(TAG, "onYuvDataReceived: InterruptedException error = " + e.getMessage());
                }
                // Runs after the try block, so DjiManager gets the size of every frame, dropped
                // ones included.
                DjiManager.getInstance().updateVideoSize(width, height);
            }
        });
    }

    private class ParseThread extends Thread {
        public ParseThread() {
            super("parse-thread");
        }

        @Override
        public void run() {
            try {
                // Polling with a 20 ms timeout, instead of a blocking take, lets the loop notice a
                // cleared parseRunning within about that time even when no frames arrive.
                while (parseRunning) {
                    YuvFrame frame = workingQueue.poll(20, TimeUnit.MILLISECONDS);
                    if (frame == null) {
                        continue;
                    }

                    // The frame is read into locals. While a frame is out of both queues the
                    // callback cannot touch it, because the callback only takes frames from
                    // idleQueue or makes new ones.
                    byte[] rawData = frame.rawData;
                    int width = frame.width;
                    int sourceHeight = frame.height;
                    long timestamp = frame.timestamp;
                    
                    int height = sourceHeight;
                    int dataOffset = 0;
                    // A 1088-row source is handled as 1080 rows; any other height is kept as it
                    // is.
                    if (sourceHeight == 1088) {
                        height = 1080;
                    }
                    
                    // I420 size is width times height luma bytes plus two chroma planes of a
                    // quarter of that each; for 1920 x 1080 this is 2073600 + 2 * 518400 =
                    // 3110400.
                    int convertedSize = width * height * 3 / 2;
                    if (sourceHeight == 1088) {
                        // The 8 padding luma rows at the bottom, which is 8 * width bytes. The
                        // U plane starts this far past the end of the kept luma rows, and the V
                        // plane this plus the U plane's padding, a quarter of it, past the kept
                        // U rows. Other heights have no padding, so the offset stays 0.
                        dataOffset = (sourceHeight - height) * width;
                    }
                    
                    // convertedData is reused while the resolution stays the same. The listener
                    // receives this very array, and the frame is recycled right after the call, so
                    // a listener that keeps the data must copy it.
                    if (frame.convertedData == null || frame.convertedData.length != convertedSize) {
                        frame.convertedData = new byte[convertedSize];
                    }
                    // The frame is I420 (colorFormat 1 downstream): Y, U and V planes in turn.
                    int lumaSize = width * height;
                    int chromaSize = lumaSize / 4;
                    System.arraycopy(rawData, 0, frame.convertedData, 0, lumaSize);
                    // For 1920 x 1088, dataOffset is 15360. U is read from 2073600 + 15360 =
                    // 2088960, and V from 2088960 + 518400 + 3840 = 2611200, each 518400 bytes
                    // long. These match the source layout, where the Y plane takes 2088960 bytes
                    // and U takes 522240.
                    System.arraycopy(rawData, lumaSize + dataOffset, frame.convertedData, lumaSize,
                            chromaSize);
                    System.arraycopy(rawData, lumaSize + dataOffset + chromaSize + dataOffset / 4,
                            frame.convertedData, lumaSize + chromaSize, chromaSize);

                    // The listener is checked for every frame; with no listener, converted frames
                    // are just recycled.
                    if (listener != null) {
                        listener.onPictureDataReceived(frame.convertedData, timestamp, width, height);
                    }

                    // Does not wait; if idleQueue already holds 3 frames, this one is left for
                    // garbage collection.
                    idleQueue.offer(frame);
                }
            } catch (InterruptedException e) {
                Logger3.error(TAG, "parseThread exception: " + e.getMessage());
            }
        }
    }

    /**
     * Sends at most once per second: a call within 1000 ms of the last broadcast returns without
     * sending, and the first call always sends because lastBroadcastTime starts at 0. setPackage
     * limits delivery to this app's own package.
     */
    private void sendInfoBroadcast() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastBroadcastTime < 1000) {
            return;
        }

        Intent intent = new Intent(KEY_DJI_INFO_CHANGE);
        intent.putExtra("dji_info_high", height);
        intent.putExtra("dji_info_distance", distance);
        intent.putExtra("dji_info_battery", battery);
        intent.putExtra("dji_info_signal", signal);
        intent.putExtra("dji_info_control_battery", controlBattery);
        intent.putExtra("dji_info_control_signal", controlSignal);
        intent.setPackage(TVUApplication.getAppContext().getPackageName());
        TVUApplication.getAppContext().sendBroadcast(intent);
        lastBroadcastTime = currentTime;
    }

    /**
     * parseRunning is set to true before start; otherwise, after a stop has left it false, the new
     * thread's loop would exit at once.
     */
    private void startParseThread() {
        if (parseThread != null && parseThread.isAlive()) {
            return;
        }
        parseThread = new ParseThread();
        parseRunning = true;
        parseThread.start();
        Logger3.debug(TAG, "start parse thread!");
    }

    /**
     * Clears the flag and then joins, so the caller blocks until run leaves its loop, which takes
     * about one 20 ms poll plus any listener call in progress. If the join is interrupted, the
     * thread reference is kept and the interrupt status is restored.
     */
    private void stopParseThread() {
        if (parseThread == null || ! parseThread.isAlive()) {
            return;
        }
        try {
            parseRunning = false;
            parseThread.join();
            parseThread = null;
            Logger3.debug(TAG, "wait to stop ParseThread successfully!");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            Logger3.error(TAG, "stopParseThread exception: " + e.getMessage());
        }
    }

    /**
     * Each call builds fresh queues of capacity 3, discarding any frames held by the old ones, and
     * then registers with DjiManager. While the flag is off it does nothing and leaves the queues
     * null.
     */
    public synchronized void initQueues() {
        if (! isEnabled()) {
            return;
        }

        workingQueue = new LinkedBlockingQueue<>(3);
        idleQueue = new LinkedBlockingQueue<>(3);

        DjiManager.getInstance().registerApp();
    }

    public void onInit() {
    }

    /**
     * The && short-circuits, so DjiManager is not queried while the flag is off.
     */
    public boolean isConnected() {
        return isEnabled() && DjiManager.getInstance().queryConnection();
    }

    public void onDisconnected() {
    }

    public void onVideoSizeChanged(int width, int height) {
    }

    public void setListener(PictureSource.Callback callback) {
        listener = callback;
    }

    public String getConnectionStatusText() {
        if (isConnected()) {
            return "Unknown HandHeld Connected";
        }
        return "No Product Connected";
    }

    /**
     * DjiManager listeners are released only while the flag is on. The parse thread is stopped and
     * the callback cleared in either case; the queues are left as they are.
     */
    public void release() {
        if (isEnabled()) {
            DjiManager.getInstance().releaseListeners();
        }
        stopParseThread();
        if (listener != null) {
            listener = null;
        }
    }

    public void tearDownListener() {
        release();
        Logger3.debug(TAG, "tearDownListener: ");
    }

    public String getProductName() {
        if (isEnabled()) {
            return DjiManager.getInstance().getProductName();
        }
        return "UnKnown";
    }

    public String getModelName() {
        return "Model Not Available";
    }

    public boolean isScaleReachedCritical() {
        return false;
    }

    public boolean isConnectionAvailable() {
        return isConnected();
    }

    public boolean hasDiagnosticSolution() {
        return false;
    }

    public void onTouchFocus(@NonNull PointF pointF) {
    }

    /**
     * While the flag is off, no login is attempted.
     */
    public void logIn(FragmentActivity fragmentActivity) {
        if (isEnabled()) {
            DjiManager.getInstance().logInDjiAccount(fragmentActivity);
        }
    }

    public void logOut() {
        if (isEnabled()) {
            DjiManager.getInstance().logOutDjiAccount();
        }
    }

    /**
     * While the flag is off, this falls back to a string resource.
     */
    public String getRegisterStatusText() {
        if (isEnabled()) {
            return DjiManager.getInstance().getRegisterStatus();
        }
        return TVUApplication.getAppContext().getString(R.string.str_register_dji_initial);
    }

    /**
     * Synchronized on the instance, as initQueues is, so registering and unregistering never run
     * at the same time.
     */
    public synchronized void unregister() {
        if (isEnabled()) {
            DjiManager.getInstance().unregisterApp();
        }
    }

    public boolean isDjiNotLoggedIn() {
        return isEnabled() && DjiManager.getInstance().isNotLoggedIn();
    }

    /**
     * Restores the 100 ms default and also stops the parse thread, blocking until that thread
     * exits.
     */
    public void resetPollInterval() {
        pollIntervalMs = 100;
        stopParseThread();
    }

    public long getPollIntervalMs() {
        return pollIntervalMs;
    }

    /**
     * Gimbal speeds in degrees per second, pitch and yaw; a connected product turns its gimbal.
     */
    public void rotateGimbal(int pitchSpeed, int yawSpeed) {
        if (isEnabled()) {
            DjiManager.getInstance().rotateGimbal(pitchSpeed, yawSpeed);
        }
    }

    /**
     * No product reports its holder orientation or lock here, so neither is set.
     */
    public boolean isPortraitMode() {
        return false;
    }

    public boolean isMobileLocked() {
        return false;
    }

    /**
     * The product's name while one is connected, else null.
     */
    public String getDevice() {
        return isConnected() ? getProductName() : null;
    }

    /**
     * The other names callers use for the calls above.
     */
    public boolean isDjiConnected() {
        return isConnected();
    }

    public boolean isDjiActive() {
        return isConnected();
    }

    /**
     * Both readiness checks come down to isConnected.
     */
    public boolean isStreamReady() {
        return isConnectionAvailable();
    }

    public boolean isShotReady() {
        return isConnectionAvailable();
    }

    public String getDeviceName() {
        return getProductName();
    }

    /**
     * Returns the product name, the same as getDeviceName does; getModelName returns a fixed text
     * instead.
     */
    public String getDeviceModel() {
        return getProductName();
    }

    public String getCurrentDevice() {
        return getDevice();
    }

    public void moveGimbal(int pitchSpeed, int yawSpeed) {
        rotateGimbal(pitchSpeed, yawSpeed);
    }

    /**
     * Both calls go through the one-second limit in sendInfoBroadcast, so a second call within
     * 1000 ms sends nothing.
     */
    public void syncState() {
        sendInfoBroadcast();
    }

    public void requestState() {
        sendInfoBroadcast();
    }

    public void focusAt(@NonNull PointF pointF) {
        onTouchFocus(pointF);
    }

    public void setFocusPoint(@NonNull PointF pointF) {
        onTouchFocus(pointF);
    }

    public void attachResourceManager(PictureSource.Callback callback) {
        setListener(callback);
    }

    public void setVideoCapture(PictureSource.Callback callback) {
        setListener(callback);
    }

    public void start() {
        startFrameListener();
    }

    public void startStream() {
        startFrameListener();
    }

    /**
     * stop and stopStream both run the full release, which blocks until the parse thread ends and
     * then drops the listener.
     */
    public void stop() {
        release();
    }

    public void stopStream() {
        release();
    }

    /**
     * Compares the same fields that hashCode mixes, so equal objects hash alike. The float and
     * double fields go through Float.compare and Double.compare, so NaN equals NaN while 0.0 and
     * -0.0 differ.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof DjiStatusManager)) return false;
        final DjiStatusManager other = (DjiStatusManager) o;
        if (!other.canEqual((Object) this)) return false;
        if (this.enabled != other.enabled) return false;
        if (this.parseRunning != other.parseRunning) return false;
        if (this.getPollIntervalMs() != other.getPollIntervalMs()) return false;
        if (Float.compare(this.height, other.height) != 0) return false;
        if (Double.compare(this.distance, other.distance) != 0) return false;
        if (this.signal != other.signal) return false;
        if (this.battery != other.battery) return false;
        if (this.controlBattery != other.controlBattery) return false;
        if (this.controlSignal != other.controlSignal) return false;
        if (this.frameCount != other.frameCount) return false;
        if (this.lastFrameCountTime != other.lastFrameCountTime) return false;
        if (Double.compare(this.earthRadius, other.earthRadius) != 0) return false;
        if (this.lastBroadcastTime != other.lastBroadcastTime) return false;
        final Object this$workingQueue = this.workingQueue;
        final Object other$workingQueue = other.workingQueue;
        if (this$workingQueue == null ? other$workingQueue != null : !this$workingQueue.equals(other$workingQueue))
            return false;
        final Object this$idleQueue = this.idleQueue;
        final Object other$idleQueue = other.idleQueue;
        if (this$idleQueue == null ? other$idleQueue != null : !this$idleQueue.equals(other$idleQueue))
            return false;
        final Object this$parseThread = this.parseThread;
        final Object other$parseThread = other.parseThread;
        if (this$parseThread == null ? other$parseThread != null : !this$parseThread.equals(other$parseThread))
            return false;
        final Object this$listener = this.listener;
        final Object other$listener = other.listener;
        if (this$listener == null ? other$listener != null : !this$listener.equals(other$listener))
            return false;
        return true;
    }

    /**
     * equals asks the other object through this method, so both objects have to accept the
     * comparison.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof DjiStatusManager;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + (this.enabled ? 79 : 97);
        result = result * PRIME + (this.parseRunning ? 79 : 97);
        final long $pollIntervalMs = this.getPollIntervalMs();
        result = result * PRIME + (int) ($pollIntervalMs >>> 32 ^ $pollIntervalMs);
        result = result * PRIME + Float.floatToIntBits(this.height);
        final long $distance = Double.doubleToLongBits(this.distance);
        result = result * PRIME + (int) ($distance >>> 32 ^ $distance);
        result = result * PRIME + this.signal;
        result = result * PRIME + this.battery;
        result = result * PRIME + this.controlBattery;
        result = result * PRIME + this.controlSignal;
        result = result * PRIME + this.frameCount;
        final long $lastFrameCountTime = this.lastFrameCountTime;
        result = result * PRIME + (int) ($lastFrameCountTime >>> 32 ^ $lastFrameCountTime);
        final long $earthRadius = Double.doubleToLongBits(this.earthRadius);
        result = result * PRIME + (int) ($earthRadius >>> 32 ^ $earthRadius);
        final long $lastBroadcastTime = this.lastBroadcastTime;
        result = result * PRIME + (int) ($lastBroadcastTime >>> 32 ^ $lastBroadcastTime);
        final Object $workingQueue = this.workingQueue;
        result = result * PRIME + ($workingQueue == null ? 43 : $workingQueue.hashCode());
        final Object $idleQueue = this.idleQueue;
        result = result * PRIME + ($idleQueue == null ? 43 : $idleQueue.hashCode());
        final Object $parseThread = this.parseThread;
        result = result * PRIME + ($parseThread == null ? 43 : $parseThread.hashCode());
        final Object $listener = this.listener;
        result = result * PRIME + ($listener == null ? 43 : $listener.hashCode());
        return result;
    }
}
