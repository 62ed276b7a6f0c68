/*
 * Runs one reprocess session on the device handler and tears it down. An atomic state gates the
 * lifecycle: run() starts a RefreshTask only from state 1, and scheduleClose() posts close() to
 * the same handler and marks the state as 4. close() waits for each image sink's processor and
 * closes it along with its device. All RefreshTask work is expected on that handler's looper.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CameraCaptureSession;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public final class DummyReprocessTask
        implements Runnable {

    public final ReprocessSessionManager device;
    public final CameraCaptureSession captureSession;
    public final Map requests;
    public final Map callbacks;
    /**
     * Starts at 1. It becomes 2 when run() begins and 4 once close is scheduled, so a run that has
     * not yet started will no longer start.
     */
    public final AtomicInteger state;
    public final int sessionId;
    public final MarkerInterface3 listener;

    /**
     * Stays null until run() succeeds, which is how close() tells that there is nothing to tear
     * down.
     */
    public RefreshTask reprocessTask;

    public DummyReprocessTask(ReprocessSessionManager cameraDevice, int id, CameraCaptureSession cameraCaptureSession, Map requestMap, HashMap callbackMap, SourceWrapper sourceWrapper) {
        device = cameraDevice;
        state = new AtomicInteger(1);
        sessionId = id;
        captureSession = cameraCaptureSession;
        requests = requestMap;
        callbacks = callbackMap;
        listener = sourceWrapper;
    }

    public final void scheduleClose() {
        device.handler.post(this::close);
        state.set(4);
    }

    public final void close() {
        // If run() never got past its state check, there is no RefreshTask and close does nothing.
        RefreshTask rp = reprocessTask;
        if (rp == null) {
            return;
        }
        VCameraLog.logDebug("ReprocessModule_DummyReprocessTask", "close");
        if (!RefreshTask.$assertionsOff && rp.handler.getLooper() != Looper.myLooper()) {
            throw new AssertionError();
        }
        // Tear-down proceeds only from a RefreshTask state other than 1, 4, 5 or 6. The state is
        // set to 4 first so a repeated close is skipped while this one runs.
        if (rp.state != 1 && rp.state != 4 && rp.state != 5 && rp.state != 6) {
            rp.state = 4;
            ProcessingException timeout = null;
            for (Map.Entry entry : (Set<Map.Entry>) rp.imageSinks.entrySet()) {
                String key = (String) entry.getKey();
                // Waits up to 5000 units of Timing.timeUnit per session; a null result is reported
                // with ProcessingException after the remaining sessions are closed.
                ImageProcessor imageProcessor = (ImageProcessor) ((ImageSink) entry.getValue()).get(5000L, Timing.timeUnit);
                if (imageProcessor == null) {
                    // Only the first timed-out sink's exception is kept, and the loop continues so
                    // every other session still gets closed.
                    if (timeout == null) {
                        timeout = new ProcessingException("close() getSessionsFromFuture in id: " + key + "time out");
                    }
                    continue;
                }
                try {
                    imageProcessor.close();
                    ((DummyCameraDevice) imageProcessor.getConfig()).closeDevice();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // State 5 is recorded before the stored timeout is thrown, so a later close is skipped
            // even when this one fails.
            rp.state = 5;
            if (timeout != null) {
                throw timeout;
            }
            VCameraLog.logDebug("ReprocessModule_DummyReprocessTask", "close end");
        } else {
            VCameraLog.logDebug("ReprocessModule_DummyReprocessTask", "!needClose");
        }
    }

    @Override
    public final void run() {
        // Only the first run() moves the state from 1 to 2. Later calls, or a call after
        // scheduleClose set the state to 4, return without starting anything.
        if (!state.compareAndSet(1, 2)) {
            return;
        }
        state.set(2);
        reprocessTask = new RefreshTask(device.handler, callbacks, sessionId);
        reprocessTask.start(captureSession, requests, listener);
    }

}
