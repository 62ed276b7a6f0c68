package com.android.vcamera.internal;

/**
 * Reprocess entity of the dual-stream reprocess type: the plain reprocess flow under its own log
 * tag.
 */
public final class DualStreamReprocessEntity extends ReprocessEntity {
    public DualStreamReprocessEntity(ReprocessConfig config) {
        super(config);
    }

    @Override
    public final String getLogTag() {
        return "RepeatingReprocessEntity";
    }
}
