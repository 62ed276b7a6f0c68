package com.android.vcamera.internal;

import android.graphics.Rect;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One camera frame sent back to the camera for reprocessing, with the snapshot values it is
 * reprocessed with. Frames are ordered by priority, then by sequence index.
 */
public class ReprocessFrame implements Comparable<ReprocessFrame> {
    /**
     * Counts the frames made so far; each frame takes the next value as its sequenceIndex.
     */
    public static final AtomicInteger instanceCount = new AtomicInteger(0);

    /**
     * Held while a frame is built, so sequence indices follow the order in which frames are made.
     */
    public static final Semaphore lock = new Semaphore(1);

    private static final int STATE_IDLE = 0;
    private static final int STATE_STARTED = 1;
    private static final int STATE_PROCESSED = 2;
    private static final int STATE_CANCELLED = 3;
    private static final int STATE_RELEASED = 4;

    public CameraFrame cameraFrame;
    public CaptureResultComposition captureResult;
    public ObservableFuture frameInfo;
    public int sequenceIndex;
    public int timeoutMark;

    private int priority;
    private Rect cropRegion;
    private float zoom;
    private int state = STATE_IDLE;

    public void setCameraFrame(CameraFrame cameraFrame) {
        this.cameraFrame = cameraFrame;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setCropRegion(Rect cropRegion) {
        this.cropRegion = cropRegion;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public Rect getCropRegion() {
        return cropRegion;
    }

    public float getZoom() {
        return zoom;
    }

    /**
     * Starts the frame: it waits for its reprocess result from here on.
     */
    public synchronized void onStart() {
        if (state != STATE_CANCELLED && state != STATE_RELEASED) {
            state = STATE_STARTED;
        }
    }

    /**
     * Marks the reprocessing of this frame finished.
     */
    public synchronized void onEnd() {
        if (state == STATE_STARTED) {
            state = STATE_PROCESSED;
        }
    }

    public synchronized boolean isProcessed() {
        return state == STATE_PROCESSED;
    }

    /**
     * Complete when processed, cancelled or released: nothing more will come for it.
     */
    public synchronized boolean isComplete() {
        return state >= STATE_PROCESSED;
    }

    /**
     * Valid while it still holds a camera frame with an image and a capture result.
     */
    public synchronized boolean isValid() {
        return state != STATE_CANCELLED && state != STATE_RELEASED && cameraFrame != null && cameraFrame.isValid();
    }

    public synchronized void cancel() {
        if (state != STATE_RELEASED) {
            state = STATE_CANCELLED;
        }
        release();
    }

    /**
     * Drops a frame that will not be used.
     */
    public void discard() {
        release();
    }

    public void close() {
        release();
    }

    /**
     * Releases the camera frame once; later calls do nothing.
     */
    public synchronized void release() {
        if (state == STATE_RELEASED) {
            return;
        }
        if (state != STATE_CANCELLED && state != STATE_PROCESSED) {
            state = STATE_CANCELLED;
        }
        CameraFrame frame = cameraFrame;
        if (frame != null) {
            frame.release();
        }
        state = STATE_RELEASED;
    }

    @Override
    public int compareTo(ReprocessFrame other) {
        int result = Integer.compare(priority, other.priority);
        return result != 0 ? result : Integer.compare(sequenceIndex, other.sequenceIndex);
    }

    @Override
    public String toString() {
        return "ReprocessFrame{sequenceIndex=" + sequenceIndex + ", priority=" + priority + ", state=" + state
                + ", cameraFrame=" + cameraFrame + "}@" + hashCode();
    }
}
