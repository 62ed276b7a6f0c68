package com.android.vcamera.internal;

import com.gardario.android.anywhere.BaseRecorderActivity;

/**
 * The sources that make up the composed video, one bit each: 1 the main output, 2 a DJI drone, 4 a
 * UVC camera, 8 a local file, 16 the phone camera, 32 an IP stream. A frame's reserved field names
 * its source by the same bits. 1 alone means nothing is composed.
 */
public class DeviceFlags {
    private static final DeviceFlags INSTANCE = new DeviceFlags();

    private volatile int flags = 1;

    private DeviceFlags() {
    }

    public static DeviceFlags getInstance() {
        return INSTANCE;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * True while a source besides the main output is composed in.
     */
    public boolean isAvailable() {
        return flags > 1;
    }

    /**
     * True when the source with the given bit is part of the composition.
     */
    public boolean hasFlag(int source) {
        return (flags & source) != 0;
    }

    /**
     * True when two or more sources are composed.
     */
    public boolean isMultiFlag() {
        return Integer.bitCount(flags) > 1;
    }

    /**
     * The phone camera's frame size, which composed camera frames take.
     */
    public int getWidth() {
        return BaseRecorderActivity.videoWidth;
    }

    public int getHeight() {
        return BaseRecorderActivity.videoHeight;
    }

    /**
     * The other names callers use for the calls above.
     */
    public boolean isCompositeEnabled() {
        return isAvailable();
    }

    public boolean isSourceInUse(int source) {
        return hasFlag(source);
    }

    public boolean isMainSourceOnly() {
        return !isMultiFlag() && hasFlag(1);
    }

    public int getCompositeType() {
        return getFlags();
    }
}
