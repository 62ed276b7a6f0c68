package com.android.vcamera.internal;

/**
 * Reprocess entity of the light-stream scenario: the plain reprocess flow under its own log tag.
 */
public final class DummyStreamConfigProvider extends ReprocessEntity {
    public DummyStreamConfigProvider(ReprocessConfig config) {
        super(config);
    }

    @Override
    public final String getLogTag() {
        return "LightStreamReprocessEntity";
    }
}
