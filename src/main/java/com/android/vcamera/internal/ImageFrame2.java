package com.android.vcamera.internal;

import android.media.Image;

/**
 * Holds a camera {@link Image} or a pair of times, identified by its timestamp.
 */
public final class ImageFrame2 {
    public long startTime;
    public long timestamp;
    public Image image;
    /**
     * Neither constructor sets index, so it stays 0 until assigned.
     */
    public int index = 0;

    public ImageFrame2(long startTime ,long timestamp) {
        this.startTime = startTime;
        this.timestamp = timestamp;
    }

    @Override
    public final String toString() {
        return String.valueOf(this.timestamp);
    }

    public ImageFrame2(Image frame){
        image = frame;
        // Image.getTimestamp() is in nanoseconds. startTime stays 0 on this path.
        timestamp = frame.getTimestamp();
    }
}
