package com.android.vcamera.internal;

/**
 * A request ready to submit to a session, with the listener of its results.
 */
public final class CaptureConfig {
    public final CaptureRequestBuilderWrapper requestBuilder;
    public final PlaybackEventListener callback;

    public CaptureConfig(CaptureRequestBuilderWrapper requestBuilder, PlaybackEventListener callback) {
        this.requestBuilder = requestBuilder;
        this.callback = callback;
    }
}
