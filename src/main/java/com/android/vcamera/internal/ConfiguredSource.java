package com.android.vcamera.internal;

/**
 * Only the extended flag varies (executor type 8 or 7); the schedule type and config are fixed here.
 */
public final class ConfiguredSource extends AlgoContext {
    public ReferenceImageReader sourceConfig;

    public ConfiguredSource(boolean extended) {
        this.scheduleType = 2;
        this.executorType = extended ? 8 : 7;
        this.config = new DefaultConfig();
    }
}
