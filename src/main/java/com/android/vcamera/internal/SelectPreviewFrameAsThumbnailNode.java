/*
 * Capture-pipeline node that hands each CaptureResult it receives to a delegate callback chosen
 * once, at construction. Delivering a result runs the parent handling, raises an
 * AbstractSessionState event, then queues dispatchResult on an executor from the node's scheduler.
 * Aborting clears the delegate callback's captures for its nodeId. This runs on the scheduler's
 * executor when one is set, otherwise on the calling thread. setSequenceId keeps the node's and
 * delegate's ids equal, which abort relies on.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureResult;

import com.android.vcamera.util.Utils;

/**
 * 根据 CameraRequest 的配置和 VCF 版本选择处理 CaptureResult 的回调，并将接收的 CaptureResult 转交给它。
 */
public final class SelectPreviewFrameAsThumbnailNode extends CaptureSink {

    private static final String TAG = "SelectPreviewFrameAsThumbnailNode";
    public final BaseCaptureCallback delegate;

    public SelectPreviewFrameAsThumbnailNode(ReferenceImageReader captureSink, CaptureState2 baseCaptureSink, String nodeName, ObjectValueHolder processorConfig) {
        super(TAG);
        this.converter = new NodeOutput();
        // Four outcomes: VCF2+ with PROCESS_RESULT true gives ResultNodeFactory and VCF2+ with
        // false gives DefaultCaptureCallback. An older version with true gives CaptureResultOp,
        // and with false BaseCaptureCallback.
        if (Utils.isVCF2AndHigherVersion()) {
            // Precondition: pending must hold a Boolean under PROCESS_RESULT; a missing entry
            // makes booleanValue() throw NullPointerException.
            if (((Boolean) baseCaptureSink.pending.get(CaptureState2.PROCESS_RESULT)).booleanValue()) {
                this.delegate = new ResultNodeFactory(captureSink, baseCaptureSink, nodeName, processorConfig);
            } else {
                this.delegate = new DefaultCaptureCallback(captureSink, baseCaptureSink);
            }
        } else if (((Boolean) baseCaptureSink.pending.get(CaptureState2.PROCESS_RESULT)).booleanValue()) {
            this.delegate = new CaptureResultOp(captureSink, baseCaptureSink, nodeName);
        } else {
            this.delegate = new BaseCaptureCallback(captureSink, baseCaptureSink);
        }
        // Back-reference set after the branch so whichever delegate was chosen can reach this
        // node.
        this.delegate.node = this;
    }

    @Override
    public final void setSequenceId(long sequenceId) {
        this.sequenceId = sequenceId;
        // Both ids must change together, because abort clears captures using the delegate's
        // nodeId, not this node's sequenceId.
        this.delegate.nodeId = sequenceId;
    }

    @Override
    public final void onExecute() {
        Runnable runnable = this::dispatchResult;
        // Unlike abort, there is no null check here, so scheduler must be set before a result is
        // delivered.
        this.scheduler.createExecutor().execute(runnable);
    }

    @Override
    public void deliverResult(NodeConfig config) {
        super.deliverResult(config);

        EventGenerator.generateEvent(this, AbstractSessionState.class);

        onExecute();

        VCameraLog.logCaptureWithId(TAG, this.sequenceId, "setAResult X");
    }


    @Override
    public final Object transform(Object input) {
        CaptureResult captureResult = (CaptureResult) input;
        VCameraLog.logCaptureWithId(TAG, this.sequenceId, "process E.");
        this.delegate.onCaptureResult(captureResult);
        VCameraLog.logCaptureWithId(TAG, this.sequenceId, "process X.");
        return null;
    }

    @Override
    public final void onInput(Object input) {
        CaptureResult captureResult = (CaptureResult) input;
        VCameraLog.logCaptureWithId(TAG, this.sequenceId, "process E.");
        this.delegate.onCaptureResult(captureResult);
        VCameraLog.logCaptureWithId(TAG, this.sequenceId, "process X.");
    }

    @Override
    public final void abort() {
        VCameraLog.logCaptureWithId(TAG, this.sequenceId, "abort");
        super.abort();
        NamedScheduler scheduler = this.scheduler;
        // With a scheduler, clearing is deferred to its executor and the method returns at once;
        // without one, the same clearing runs inline below.
        if (scheduler != null) {
            scheduler.createExecutor().execute(this::abortDelegate);
            return;
        }
        BaseCaptureCallback firstNodeCallback2 = this.delegate;
        firstNodeCallback2.callback.clearCaptures(firstNodeCallback2.nodeId);
    }

    public final void abortDelegate() {
        BaseCaptureCallback firstNodeCallback2 = this.delegate;
        firstNodeCallback2.callback.clearCaptures(firstNodeCallback2.nodeId);
    }
}
