/*
 * Holds one frame waiting to be processed: its surface context and size are fixed, while the
 * timestamp, retry count and attached camera frame can change.
 */
package com.android.vcamera.internal;

public final class PendingFrame {

    public final AlgoContext surface;
    public final int width;
    public final int height;
    /**
     * Starts at negative infinity, below any real timestamp, until one is assigned.
     */
    public double timestamp = Double.NEGATIVE_INFINITY;
    public int retryCount = 0;
    public CameraFrame request;

    public PendingFrame(AlgoContext surface, int width, int height) {
        this.surface = surface;
        this.width = width;
        this.height = height;
    }
}
