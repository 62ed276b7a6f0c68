package com.android.vcamera.internal;

public final class ParamHolder {
    public final String name;
    public final int mode;

    public final String getName() {
        return this.name;
    }

    /**
     * The no-argument form uses a fixed name with mode 1. The named form uses mode 0.
     */
    public ParamHolder() {
        this.name = "vcamsdk.control.pip.preview";
        this.mode = 1;
    }

    public ParamHolder(String name) {
        mode = 0;
        this.name = name;
    }
}
