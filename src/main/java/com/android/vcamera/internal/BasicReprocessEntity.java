package com.android.vcamera.internal;

/**
 * Reprocess entity of the basic scenario: the plain reprocess flow under its own log tag.
 */
public final class BasicReprocessEntity extends ReprocessEntity {
    public BasicReprocessEntity(ReprocessConfig config) {
        super(config);
    }

    @Override
    public final String getLogTag() {
        return "BasicReprocessEntity";
    }
}
