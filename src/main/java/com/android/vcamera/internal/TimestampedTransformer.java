/*
 * Transformer that wraps a CameraFrame using the timestamp fixed at construction. A
 * MultiCameraFrame becomes a MoonFrame that holds the original frame plus AlgoFrame wrappers for
 * its primary and secondary frames, all three carrying the same timestamp. Any other frame becomes
 * a single AlgoFrame.
 */
package com.android.vcamera.internal;

public final class TimestampedTransformer implements Transformer3 {
    public final long startTimestamp;

    public TimestampedTransformer(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    @Override
    public final Object apply(Object o) {
        // Input that is not a CameraFrame throws ClassCastException.
        CameraFrame input = (CameraFrame) o;
        long startTimestamp = this.startTimestamp;

        Object holder;
        if (input instanceof MultiCameraFrame) {
            MultiCameraFrame originHolder = (MultiCameraFrame) input;

            MoonFrame destHolder = new MoonFrame();
            destHolder.cameraFrame = originHolder;
            destHolder.timestamp = startTimestamp;

            // Child frames are wrapped separately, so each AlgoFrame keeps its own source frame
            // while sharing the holder's timestamp.
            CameraFrame originFrame = originHolder.getPrimaryFrame();
            AlgoFrame destFrame = new AlgoFrame();
            destFrame.cameraFrame = originFrame;
            destFrame.timestamp = startTimestamp;
            destHolder.primaryFrame = destFrame;

            originFrame = originHolder.getSecondaryFrame();
            destFrame = new AlgoFrame();
            destFrame.cameraFrame = originFrame;
            destFrame.timestamp = startTimestamp;
            destHolder.secondaryFrame = destFrame;

            holder = destHolder;
        } else {
            AlgoFrame destHolder = new AlgoFrame();
            destHolder.cameraFrame = input;
            destHolder.timestamp = startTimestamp;

            holder = destHolder;
        }
        return holder;
    }
}
