package com.android.vcamera.internal;

/**
 * Snapshot of the push-stream state shown in the debug info: production status code, production
 * id, number of streaming outputs and number of living slots.
 */
public class StreamDebugInfo {
    public final int status;
    public final long productionId;
    public final int streamingCount;
    public final int livingSlots;

    public StreamDebugInfo(int status, long productionId, int streamingCount, int livingSlots) {
        this.status = status;
        this.productionId = productionId;
        this.streamingCount = streamingCount;
        this.livingSlots = livingSlots;
    }
}
