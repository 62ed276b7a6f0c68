/*
 * Capture-pipeline node that hands reprocess frames to a ReprocessEntity built from its config and
 * registers itself as that entity's dispatcher. Frame lists arriving through transform or onInput
 * are submitted frame by frame, or each frame is cancelled once the node is cancelled. After a
 * result is delivered the node raises a ReprocessEvent and runs dispatchResult on its scheduler's
 * executor, and release aborts the entity on that same executor. A trace section opens when the
 * state becomes 3 and closes when it becomes 7.
 */
package com.android.vcamera.internal;

import java.util.ArrayList;

public class ReprocessNode extends CaptureSink {
    public final String nodeName;
    public final ReprocessEntity processor;

    public ReprocessNode(String nodeName, ReprocessConfig config) {
        super(nodeName);
        this.nodeName = nodeName;
        this.converter = new ReprocessTransformer(config);
        this.processor = ReprocessEntityProvider.createEntity(config);
        this.processor.dispatcher = this;
    }

    @Override
    public final Object transform(Object frames) {
        processRequests((FrameList) frames);
        // Returns null because the frames are consumed by the entity, not turned into an output.
        return null;
    }

    @Override
    public void release() {
        VCameraLog.logCaptureWithId(this.nodeName, this.sequenceId, "release");
        super.release();
        // Read into a local once, so the null check and the executor call use the same scheduler.
        NamedScheduler scheduler = this.scheduler;
        if (scheduler != null) {
            // The abort runs on the scheduler's executor rather than on the releasing thread, and
            // is skipped when no scheduler is set.
            Runnable runnable = () -> {
                this.processor.abort();
            };
            scheduler.createExecutor().execute(runnable);
        }
    }

    @Override
    public final void setState(int state) {
        super.setState(state);
        if (state == 3) {
            CaptureTrace.beginSection("reprocess node");
        } else if (state == 7) {
            CaptureTrace.endSection("reprocess node");
        }
    }

    @Override
    public final void onExecute() {
        // getClass() throws NullPointerException here when no scheduler is set, before any work is
        // queued.
        this.scheduler.getClass();
        NamedScheduler scheduler = this.scheduler;
        Runnable runnable = this::dispatchResult;
        scheduler.createExecutor().execute(runnable);
    }

    @Override
    public final void deliverResult(NodeConfig config) {
        // The cast requires a PendingQueueHolder; any other type throws ClassCastException before
        // the event is raised.
        super.deliverResult((PendingQueueHolder) config);
        dispatchReprocess();
        VCameraLog.logCaptureWithId(this.nodeName, this.sequenceId, "setAResult X");
    }

    @Override
    public final void onInput(Object frames) {
        processRequests((FrameList) frames);
    }

    public final void processRequests(FrameList frameList) {
        // A null list is ignored entirely.
        if (frameList != null) {
            if (!isCancelled()) {
                VCameraLog.logCaptureWithId(this.nodeName, this.sequenceId, "ReprocessNode process E. reprocess count:" + frameList.items.size());
                // Unchecked cast: items must hold ReprocessFrame instances, or the loop throws
                // ClassCastException.
                for (ReprocessFrame frame : (ArrayList<ReprocessFrame>) frameList.items) {
                    this.processor.submit(frame);
                }
                VCameraLog.logCaptureWithId(this.nodeName, this.sequenceId, "ReprocessNode process X.");
            } else {
                // When cancelled, each frame is cancelled instead of being submitted to the
                // entity.
                VCameraLog.logCaptureWithId(this.nodeName, this.sequenceId, "ReprocessNode isCancelled");
                for (ReprocessFrame frame : (ArrayList<ReprocessFrame>) frameList.items) {
                    frame.cancel();
                }
            }
        }
    }

    public void dispatchReprocess() {
        EventGenerator.generateEvent(this, ReprocessEvent.class);
        // The event is generated before dispatchResult is queued on the executor.
        onExecute();
    }
}
