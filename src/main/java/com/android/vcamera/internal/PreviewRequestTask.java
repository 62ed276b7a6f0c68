/*
 * Runnable that first resets the metering state holder to MeteringRegion.DEFAULT, then builds a
 * preview request from the template and submits it through the session's capture call.
 */
package com.android.vcamera.internal;

public final class PreviewRequestTask implements Runnable {
    public final CameraSessionHost session;
    public final MutableValue stateNotifier;
    public final RequestTemplate requestBuilder;

    public PreviewRequestTask(CameraSessionHost session,
                              MutableValue stateNotifier,
                              RequestTemplate requestBuilder) {
        this.session = session;
        this.stateNotifier = stateNotifier;
        this.requestBuilder = requestBuilder;
    }

    @Override
    public final void run() {
        this.stateNotifier.set(MeteringRegion.DEFAULT);
        CaptureConfig request = this.requestBuilder
            .buildRequest(StreamType2.PREVIEW)
            .build();
        this.session.capture(request);
    }
}
