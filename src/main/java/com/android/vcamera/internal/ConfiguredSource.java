package com.android.vcamera.internal;

/**
 * Only the extended flag varies; kind and config are fixed here.
 */
public final class ConfiguredSource extends AlgoContext {
    public ReferenceImageReader sourceConfig;

    public ConfiguredSource(boolean extended) {
        this.kind = 2;
        this.variant = extended ? 8 : 7;
        this.config = new DefaultConfig();
    }
}
