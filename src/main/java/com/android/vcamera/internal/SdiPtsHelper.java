/*
 * Rewrites video frame timestamps onto an even grid. The first frame after construction or reset
 * fixes basePts, and each later frame gets basePts plus frameCount times the frame interval, using
 * BigDecimal arithmetic. A gap of more than one interval advances frameCount by the whole number
 * of missed frames. A frame arriving more than two intervals early is marked ready and its slot is
 * reused. frame.timestamp is divided by 1000 into the microsecond values and multiplied by 1000
 * when written back.
 */
package com.android.vcamera.internal;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class SdiPtsHelper {

    private static final String TAG = "SDIHelper";

    private long lastPtsUs = 0;
    private float frameIntervalUs;
    private int frameCount = 0;
    private int compensationFrameCount = 0;
    private int dropRedundantFrameCount = 0;

    private final BigDecimal frameInterval;
    private BigDecimal doubleFrameInterval;
    private BigDecimal accuratePts;

    private BigDecimal basePts;

    public SdiPtsHelper(int fps) {
        // At 30 fps this is about 33333.33 microseconds; Float.toString keeps the float's printed
        // digits for the BigDecimal.
        frameIntervalUs = (1000 * 1000f / fps);
        frameInterval = new BigDecimal(Float.toString(frameIntervalUs));
        doubleFrameInterval = frameInterval.multiply(new BigDecimal(2));
    }

    public SdiPtsHelper(int numerator, int denominator) {
        // The rate is given as a period fraction, e.g. 1001 and 30000 give about 33366.67
        // microseconds.
        frameIntervalUs = numerator * 1000000f / denominator;
        frameInterval = new BigDecimal(Float.toString(frameIntervalUs));
        doubleFrameInterval = frameInterval.multiply(new BigDecimal(2));
    }

    public void adjustPts(MediaPacket.RawFrame frame) {
        // A stored value of zero means nothing has been seen yet, so the first frame keeps its own
        // timestamp and becomes the base.
        if (lastPtsUs == 0) {
            lastPtsUs = frame.timestamp / 1000;
            basePts = new BigDecimal(lastPtsUs);
            frameCount = 0;
            return;
        }
        frameCount++;
        // Elapsed time is measured from the first frame, not from the previous one.
        BigDecimal ptsUs = BigDecimal.valueOf(frame.timestamp / 1000 - lastPtsUs);
        if (ptsUs.signum() < 0) {
            Logger3.error(TAG, String.format("video abnormal pts:%f", ptsUs));
            return;
        }

        accuratePts = frameInterval.multiply(new BigDecimal(frameCount));
        BigDecimal ptsOffsetUs = ptsUs.subtract(accuratePts);
        if (ptsOffsetUs.compareTo(frameInterval) > 0) {
            // Rounded to two decimals and then truncated, e.g. interval 33333.33, frameCount 3 and
            // elapsed 170000 give offset 70000, 2.10 and two missed frames, so frameCount becomes
            // 5 and accuratePts 166666.65.
            int drop_frame_count = ptsOffsetUs.divide(frameInterval, 2, RoundingMode.HALF_UP).intValue();
            frameCount += drop_frame_count;
            compensationFrameCount += drop_frame_count;

            accuratePts = frameInterval.multiply(new BigDecimal(frameCount));
            Logger3.debug(TAG, String.format("ptsOffsetUs(%f) > frame_interval(%f) drop_frame_count: %d", ptsOffsetUs, frameIntervalUs, drop_frame_count));
        } else {
            // Only a frame more than two intervals early is dropped; offsets between minus two and
            // plus one interval just snap to the grid.
            if (ptsOffsetUs.signum() < 0 && ptsOffsetUs.abs().compareTo(doubleFrameInterval) > 0) {
                Logger3.error(TAG, "the offset > 2 frames as excepted, drop this frame " + ptsOffsetUs.longValue());
                frame.ready = true;
                dropRedundantFrameCount++;
                // Taking the count back lets the next frame take the slot this one would have
                // used, while this frame is still stamped with it.
                frameCount--;
            }
        }

        // Truncated to whole microseconds before scaling back.
        frame.timestamp = basePts.add(accuratePts).longValue() * 1000;
        Logger3.debug(TAG, String.format("video pts:%d", accuratePts.longValue()));
    }

    /**
     * Empty until a frame after the first has been stamped.
     */
    public String describe() {
        return (frameCount != 0 && accuratePts != null) ? "accuratePtsUs = " + accuratePts.longValue() +
                ", mTotalFrameCount = " + frameCount + ", mFrameIntervalUs = " + frameIntervalUs +
                ", mCompensationFrameCount " + compensationFrameCount + ", mDropRedundantFrameCount " + dropRedundantFrameCount
                : "";
    }

    /**
     * basePts and accuratePts are left in place, but the next frame is treated as first and sets a
     * new base.
     */
    public void reset() {
        lastPtsUs = 0;
        frameCount = 0;
        compensationFrameCount = 0;
        dropRedundantFrameCount = 0;
    }
}
