/*
 * Collects capture parameters for one camera mode session and issues capture requests, doing the
 * work on the supplied executor. Callers queue vendor keys through setCaptureCommand, which fills
 * modeCommands and commandValues, and CaptureRequest keys through queueGoogleParameter, which
 * fills pendingParams; beginCapture clears all of these on the same executor. bindOutputs stores
 * the session host, surface and request templates. When a secondary template exists, it also
 * builds the AeCaptureCommand that waitForConvergence waits on. submitCapture assigns a timestamp
 * and passes it to the subclass's dispatchCapture.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.os.Handler;
import android.view.Surface;

import com.android.vcamera.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicLong;

public abstract class CameraParameterController {
    /**
     * Incremented once by each constructor call.
     */
    public static final AtomicLong instanceCount = new AtomicLong();
    public final VModeInfo session;
    public final Executor executor;
    public final ConvergedAeAfController convergenceController;
    public CameraSessionHost params;
    public Surface externalSurface;
    public RequestTemplate primaryRequest;
    public RequestTemplate secondaryRequest;
    public RequestTemplate tertiaryRequest;
    public StreamType2 callback;
    public final ArrayList commands = new ArrayList();
    public final ArrayList modeCommands = new ArrayList();
    public final HashMap commandValues = new HashMap();
    public long lastTimestamp = 0L;
    public long lastRequestId = 0L;
    public boolean requestIdChanged = false;
    public ArrayList pendingParams;
    public CaptureResult lastResult;

    public CameraParameterController(
            VModeInfo session,
            FieldSupplier fieldSupplier,
            CameraCommandExecutor commandExecutor,
            AfScanController convergenceConfig) {
        this.session = session;
        this.executor = commandExecutor;
        this.convergenceController = new ConvergedAeAfController(this.session.cameraInfo, fieldSupplier, convergenceConfig);
        instanceCount.incrementAndGet();
    }

    /**
     * Writes the timestamp into the request's payload. An existing payload is cast to
     * StampedState, so any other type throws ClassCastException; a null payload is replaced by a
     * new StampedState.
     */
    public static void applyTimestamp(long timestamp, RequestTemplate request) {
        Object payload = request.getPayload();
        if (payload != null) {
            StampedState state = (StampedState) payload;
            state.timestamp = timestamp;
        } else {
            StampedState state = new StampedState();
            state.timestamp = timestamp;
            request.payload = state;
        }
    }

    public abstract void dispatchCapture(long timestamp, CaptureListener listener, Handler handler);

    /**
     * Returns the timestamp at once while the capture runs later on the executor. The guard is
     * signed with the same value before dispatchCapture. Timestamps are milliseconds kept strictly
     * above the previous one: two calls within millisecond 1000 return 1000 and 1001.
     */
    public final long submitCapture(CaptureListener listener, Handler handler) {
        long now = System.currentTimeMillis();
        // keep timestamps strictly increasing
        if (now <= this.lastTimestamp) {
            now = 1L + this.lastTimestamp;
        }

        this.lastTimestamp = now;
        // The separate effectively-final copy lets the lambda capture the value; now is reassigned
        // and could not be captured.
        long timestamp = now;
        this.executor.execute(() -> {
            GuardManager.getInstance().signGuard(CameraEvent2.CAMERA_CAPTURE, timestamp);
            this.dispatchCapture(timestamp, listener, handler);
        });
        return timestamp;
    }

    public void beginCapture() {
        VCameraLog.logDebug("VCaptureParameter", "attempt to begin with ext surface: null");

        // Clearing is queued on the executor, so it applies relative to queued setter tasks in
        // whatever order that executor runs them.
        this.executor.execute(() -> {
            VCameraLog.logDebug("VCaptureParameter", "executor begin with ext surface: " + String.valueOf((Object) null));
            this.commands.clear();
            this.modeCommands.clear();
            if (this.pendingParams != null) {
                this.pendingParams.clear();
            }

            this.commandValues.clear();
        });
    }

    public void onFrameTimestamp(long timestamp) {
    }

    public void bindOutputs(
            CameraSessionHost sessionHost,
            Surface surface,
            RequestTemplate primary,
            RequestTemplate secondary,
            StreamType2 mode) {
        this.params = sessionHost;
        this.externalSurface = surface;
        this.primaryRequest = primary;
        this.secondaryRequest = secondary;
        this.callback = mode;
        // Without a secondary template, aeCaptureCommand keeps its earlier value, and
        // waitForConvergence skips the wait while it is null.
        if (secondary != null) {
            ConvergedAeAfController controller = this.convergenceController;
            controller.aeCaptureCommand = new AeCaptureCommand(sessionHost, secondary, controller.aeModeSupplier, controller.settings, controller.afController);
        }

    }

    /**
     * Reached on the executor through setCaptureCommand. A supported key must yield a BaseTask
     * command. The (command, value) pair is appended to modeCommands, and the value replaces any
     * earlier one for the same key in commandValues. Unsupported keys only log a warning, yet the
     * requestId bookkeeping below still runs.
     */
    public final void applyCommand(PipPreviewConfig key, Object value) {
        TargetTypeProvider command = this.session.createCommand(key);
        if (command != null) {
            Pair2 entry = new Pair2(command, value);
            if (!(command instanceof BaseTask)) {
                VCameraLog.throwRuntime("unSupported mode command!!!");
                throw null;
            }

            this.modeCommands.add(entry);
            this.commandValues.put(key, value);
        } else {
            VCameraLog.logWarning("VCaptureParameter", "Mode: " + this.session.modeName + " cameraType " + this.session.cameraType + " is not support the capability " + key.name);
        }

        if ("vivo.debug.capture.requestId".equals(key.name)) {
            Long requestId = (Long) value;
            VCameraLog.logDebug("VCaptureParameter", "setCaptureCommand requestId:" + requestId + " mLastRequestId:" + this.lastRequestId);
            // requestIdChanged is true only when the id differs from the last one: ids 5 then 5
            // give false, and 5 then 6 give true. A null value throws when unboxed.
            this.requestIdChanged = requestId.longValue() != this.lastRequestId;
            this.lastRequestId = requestId;
            return;
        }

        // A null value also throws here, as a NullPointerException from getClass.
        if ("vivo.record.recorder_type".equals(key.name)) {
            // the recorder type must be an Integer
            ((Integer) value).getClass();
        }

    }

    /**
     * @see #commandValues
     */
    public void waitForConvergence() {
        // Runs on the calling thread, not the executor, and reads commandValues directly, so
        // values still queued on the executor may not be included yet.
        long start = System.currentTimeMillis();
        this.convergenceController.evaluateConvergence(this.commandValues);
        ConvergedAeAfController controller = this.convergenceController;
        VCameraLog.logDebug("ConvergedAeAfController", "waitForAeAfConvergence E");
        CaptureTrace.beginSection("waitForAeAfConvergence");
        if (controller.aeCaptureCommand != null) {
            controller.aeCaptureCommand.awaitConvergence(controller);
        }
        VCameraLog.logDebug("ConvergedAeAfController", "waitForAeAfConvergence X");
        CaptureTrace.endSection("waitForAeAfConvergence");
        if (!Utils.isVCF2AndHigherVersion()) {
            String.valueOf(System.currentTimeMillis() - start);
        }
    }

    /**
     * 放google的参数到队列
     */
    public final void queueGoogleParameter(CaptureRequest.Key key, Object value) {
        // pendingParams is created lazily on first use; beginCapture empties it but keeps the
        // list.
        this.executor.execute(() -> {
            VCameraLog.logDebug("VCaptureParameter", "executor set google CaptureParameter: " + key.getName() + " value: " + value);
            if (this.pendingParams == null) {
                this.pendingParams = new ArrayList();
            }

            this.pendingParams.add(new RequestSetting(key, value));
        });
    }

    /**
     * 放vivo的参数到队列
     */
    public void setCaptureCommand(PipPreviewConfig key, Object value) {
        // Logs on the caller's thread and defers applyCommand to the executor.
        VCameraLog.logWarning("VCaptureParameter", "setCaptureCommand key: " + key.name + " value " + value);
        this.executor.execute(() -> {
            this.applyCommand(key, value);
        });
    }

}
