package com.android.vcamera.internal;

/**
 * Key of an open mode in AlgoServiceHolder.openModes: the mode's VModeInfo. Two keys are equal
 * when they hold the same VModeInfo, so a device callback finds its mode's entry with a new key.
 */
public final class CaptureMode {
    public final VModeInfo modeInfo;

    public CaptureMode(VModeInfo modeInfo) {
        this.modeInfo = modeInfo;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CaptureMode && ((CaptureMode) other).modeInfo.equals(modeInfo);
    }

    @Override
    public int hashCode() {
        return modeInfo.hashCode();
    }

    @Override
    public String toString() {
        return "CaptureMode{" + modeInfo + "}";
    }
}
