package com.android.vcamera.internal;

/**
 * One slow-motion mode of the vendor mode list: the fps range and the batch size of the P2 pass.
 */
public final class SlowMotionParams {
    public final int fpsMin;
    public final int fpsMax;
    public final int cusP2BatchSize;

    public SlowMotionParams(int fpsMin, int fpsMax, int cusP2BatchSize) {
        this.fpsMin = fpsMin;
        this.fpsMax = fpsMax;
        this.cusP2BatchSize = cusP2BatchSize;
    }

    @Override
    public String toString() {
        return "SlowMotionParams{fpsMin=" + fpsMin + ", fpsMax=" + fpsMax + ", cusP2BatchSize=" + cusP2BatchSize + "}";
    }
}
