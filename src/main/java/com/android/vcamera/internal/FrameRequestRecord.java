/*
 * Immutable record pairing a reprocess frame with the timestamp and buffered image reader given at
 * construction. getDelegate always returns null, so it exposes no synchronized buffer.
 */
package com.android.vcamera.internal;

public final class FrameRequestRecord extends DelegatingHolder {
    public final BufferedImageReader callbackSink;
    public final ReprocessFrame sourceRequest;
    public final long timestamp;

    public FrameRequestRecord(long timestamp, ReprocessFrame req, BufferedImageReader reader) {
        super();
        this.timestamp = timestamp;
        sourceRequest = req;
        callbackSink = reader;
    }

    @Override
    public final SynchronizedBuffer getDelegate() {
        return null;
    }
}
