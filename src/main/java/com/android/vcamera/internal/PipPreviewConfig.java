package com.android.vcamera.internal;

public final class PipPreviewConfig {
    public final String name;
    public final int mode;

    public final String getName() {
        return this.name;
    }

    /**
     * The no-argument form uses a fixed name with mode 1. The named form uses mode 0.
     */
    public PipPreviewConfig() {
        this.name = "vcamsdk.control.pip.preview";
        this.mode = 1;
    }

    public PipPreviewConfig(String name) {
        mode = 0;
        this.name = name;
    }
}
