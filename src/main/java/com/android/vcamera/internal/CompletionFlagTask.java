/*
 * Runs the inherited release step, then completes the frame's frameInfo future with true, when one
 * is attached, which also notifies its observers.
 */
package com.android.vcamera.internal;

public final class CompletionFlagTask extends ReprocessFrameReleaser {
    public CompletionFlagTask(DualStreamReprocessEntity entity, ReprocessFrame frame) {
        super(entity, frame);
    }

    @Override
    public final void process() {
        super.process();
        ObservableFuture frameInfo = this.frame.frameInfo;
        if (frameInfo != null) {
            frameInfo.set(true);
        }

    }
}
