/*
 * Applies repeating camera parameters and mode commands to two request templates, and runs most of
 * this work as tasks on a CameraCommandExecutor. bindBuilders must run first, because it stores
 * the session host and both templates that the other methods read. It also links the surface of
 * the host's request builder as an input of the secondary template. The post and schedule methods
 * queue setRepeatingParameter or executeRepeatingCommand, and submitRepeatingCommand queues a task
 * that builds a PREVIEW request from the secondary template and passes it to the host's capture.
 * The bound fields are volatile, so values set by bindBuilders are visible to other threads.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;
import android.view.Surface;

public class RepeatingParameterExecutor {
    public final CameraCommandExecutor executorQueue;
    public final VModeInfo config;
    /**
     * Null until bindBuilders runs, and queued tasks dereference these fields.
     */
    public volatile CameraSessionHost previewRequest;
    public volatile RequestTemplate requestBuilder;
    public volatile RequestTemplate secondaryBuilder;

    public RepeatingParameterExecutor(VModeInfo vModeInfo, CameraCommandExecutor executor) {
        this.config = vModeInfo;
        this.executorQueue = executor;
    }

    /**
     * Wraps the value in a constant supplier and sets it on the primary template only, leaving the
     * secondary template unchanged. This method runs on the caller's thread.
     */
    public final void setRepeatingParameter(CaptureRequest.Key key, Object value) {
        VCameraLog.logDebug("VRepeatingParameter", "executor set google RepeatingParameter: " + key.getName() + " value: " + value);
        this.requestBuilder.setParameter(key, Suppliers.ofConstant(value));
    }

    public final void bindBuilders(CameraSessionHost cameraSessionHost, RequestTemplate requestTemplate, RequestTemplate secondaryTemplate) {
        this.previewRequest = cameraSessionHost;
        this.requestBuilder = requestTemplate;
        this.secondaryBuilder = secondaryTemplate;
        // The input surface is added only when the host has a request builder whose surface is not
        // null.
        if (cameraSessionHost.getRequestBuilder() != null) {
            RequestTemplate secondary = this.secondaryBuilder;
            Surface surface = cameraSessionHost.getRequestBuilder().getSurface();
            if (surface != null) {
                secondary.inputSurfaces.add(surface);
            }
        }
    }

    /**
     * Called before the command lookup and empty here, so a subclass can override it to act on
     * each command.
     */
    public void onApplyCommand(PipPreviewConfig param, Object value) {
    }

    public final void executeRepeatingCommand(PipPreviewConfig param, Object value) {
        VCameraLog.logDebug("VRepeatingParameter", "executor setRepeatingCommand: " + param.name + " value: " + value);
        onApplyCommand(param, value);
        // createCommand returns null when this mode lacks the capability, and then only a warning
        // is logged.
        TargetTypeProvider baseCommand = this.config.createCommand(param);
        if (baseCommand != null) {
            ((BaseComponent) baseCommand).execute(this.config.cameraInfo, this.requestBuilder, this.secondaryBuilder, value);
        } else {
            VCameraLog.logWarning("VRepeatingParameter", "" + this.config.modeName + " is not support the capability " + param.name);
        }
    }

    public final void submitRepeatingCommand() {
        DebugLogger.info("VRepeatingParameter", "submit repeating command");
        // Tags the task with the camera id. The request is built when the task runs, not when it
        // is submitted.
        this.executorQueue.submit(new NamedFutureTask(() -> {
            DebugLogger.info("VRepeatingParameter", "executor submit repeating command");
            CaptureTrace.beginSection("doRepeatingRequest");
            this.previewRequest.capture(this.secondaryBuilder.buildRequest(StreamType2.PREVIEW).build());
            CaptureTrace.endSection("doRepeatingRequest");
        }, this.config.cameraInfo.cameraId));
    }

    public final void postRepeatingParameter(CaptureRequest.Key key, Object value) {
        // Always queued as a plain RunnableWrapper, never as a PriorityCommand.
        this.executorQueue.submit(new RunnableWrapper(() -> setRepeatingParameter(key, value)));
    }

    public final void scheduleRepeatingCommand(PipPreviewConfig param, Object value) {
        CameraCommandExecutor executor = this.executorQueue;
        // Both branches wrap this same runnable. For example, mode 3 gives
        // PriorityCommand(runnable, 3), while mode 0 gives a RunnableWrapper.
        Runnable runnable = () -> executeRepeatingCommand(param, value);
        // A positive mode selects a priority task, otherwise a plain task is queued.
        executor.submit(param.mode > 0 ? new PriorityCommand(runnable, param.mode) : new RunnableWrapper(runnable));
    }
}
