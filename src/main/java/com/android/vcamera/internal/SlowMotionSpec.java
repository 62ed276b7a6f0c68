package com.android.vcamera.internal;

/**
 * The slow-motion mode picked for a session, with the version of the vendor mode list it came
 * from (1 for smvrMode, 2 for smvrV2Mode).
 */
public final class SlowMotionSpec {
    public final int version;
    public final SlowMotionParams metaData;

    public SlowMotionSpec(int version, SlowMotionParams metaData) {
        this.version = version;
        this.metaData = metaData;
    }

    @Override
    public String toString() {
        return "SlowMotionSpec{version=" + version + ", " + metaData + "}";
    }
}
