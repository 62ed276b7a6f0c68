/*
 * Gathers image processors for a reprocessing session. action takes up to
 * session.config.frameCount frames from the session's blocking frameQueue, asks
 * session.createProcessor for a processor for each valid frame and appends it to processors; a
 * multi-camera frame yields a master and then a slave processor. A RetainedStateHolder taken from
 * the queue aborts the run and releases every non-null processor in the list. Every exit from the
 * loop, whether finished, aborted or interrupted, ends by clearing the queue.
 */
package com.android.vcamera.internal;

import java.util.ArrayList;
import java.util.function.Consumer;

public final class ReprocessFrameCollector implements ActionHandler {

    public final ReprocessSession session;

    /**
     * Filled in take order, master before slave for multi-camera frames; null entries are skipped
     * when released on abort.
     */
    public final ArrayList processors;

    public ReprocessFrameCollector(ReprocessSession session) {
        this.session = session;
        processors = new ArrayList();
    }

    @Override
    public final void action() {
        // A count of zero or less means no frame is taken; i counts every frame handled, including
        // invalid ones that produce no processor.
        int count = this.session.config.frameCount;
        int i = 0;
        while (true) {
            if (i >= count) {
                break;
            }
            try {
                // take blocks. On interrupt the interrupt status is restored and the loop ends.
                ReprocessFrame reprocessFrame = (ReprocessFrame) this.session.frameQueue.take();
                // A RetainedStateHolder in the queue acts as the abort signal rather than as a
                // frame.
                if (reprocessFrame instanceof RetainedStateHolder) {
                    VCameraLog.logDebug("SolutionNrReprocessEntity",
                            "SolutionNrDummyCommandReceiver action occurred abort. loopCount:" + i + " taskReprocessSessionSize:" + processors.size());
                    processors.forEach((Consumer<ImageProcessor>) processor -> {
                        if (processor != null) {
                            processor.release();
                        }
                    });
                    break;
                }

                CameraFrame frame = reprocessFrame.cameraFrame;
                frame.getClass();
                // A MultiCameraFrame is read as a GpuProcessRequest that carries both a master and
                // a slave frame.
                if (frame instanceof MultiCameraFrame) {
                    GpuProcessRequest masterRequest = (GpuProcessRequest) reprocessFrame;
                    VCameraLog.logDebug("MultiReprocessFrame", "getMasterFrame mMasterReprocessFrame=" + masterRequest.masterFrame);
                    ReprocessFrame masterFrame = masterRequest.masterFrame;
                    try {
                        if (masterFrame.isValid()) {
                            ImageProcessor processor = this.session.createProcessor(masterFrame);
                            processors.add(processor);
                        }
                    } finally {
                        // The master frame is closed even if createProcessor throws.
                        masterFrame.close();
                    }

                    GpuProcessRequest slaveRequest = (GpuProcessRequest) reprocessFrame;
                    VCameraLog.logDebug("MultiReprocessFrame", "getSlaveFrame mSlaveReprocessFrame=" + slaveRequest.slaveFrame);
                    // From here reprocessFrame is the slave frame, so the close after the branch
                    // closes the slave.
                    reprocessFrame = slaveRequest.slaveFrame;
                    try {
                        if (reprocessFrame.isValid()) {
                            ImageProcessor processor = this.session.createProcessor(reprocessFrame);
                            processors.add(processor);
                        }
                    } catch (Throwable e) {
                        // Closed here only on failure, since the normal close after the branch is
                        // then skipped.
                        reprocessFrame.close();
                        throw e;
                    }
                } else {
                    try {
                        if (reprocessFrame.isValid()) {
                            ImageProcessor processor = this.session.createProcessor(reprocessFrame);
                            processors.add(processor);
                        }
                    } catch (Throwable e) {
                        reprocessFrame.close();
                        throw e;
                    }
                }
                reprocessFrame.close();
                i++;
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restoring the interrupt flag keeps the interruption visible to callers; frames
                // still queued are cleared below.
                Thread.currentThread().interrupt();
                break;
            }
        }
        // Drops frames left over from an abort, an interrupt or beyond frameCount so they are not
        // read by a later run.
        this.session.frameQueue.clear();
        VCameraLog.logDebug("SolutionNrReprocessEntity", "SolutionNrDummyCommandReceiver action END");
    }
}
