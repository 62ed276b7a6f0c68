/*
 * Interface for one image buffer: size, format, planes or a ByteBuffer, timestamp, rotation, id,
 * tag, zoom and label. It also gives access to an Image or HardwareBuffer, locking, readiness and
 * validity checks, and close and release.
 */
package com.android.vcamera.internal;

import android.hardware.HardwareBuffer;
import android.media.Image;

import java.nio.ByteBuffer;

/**
 * Common interface for all image data.
 */
public interface ImageFrame {

    int getWidth();

    int getHeight();

    int getFormat();

    Image.Plane[] getPlanes();

    ByteBuffer getBuffer();

    long getTimestamp();

    void setTimestamp(long timestamp);

    int getRotation();

    long getId();

    String getTag();

    void close();

    Image getImage();

    HardwareBuffer getHardwareBuffer();

    void setLabel(String label);

    void setZoom(double zoom);

    double getZoom();

    boolean isReady();

    void lock();

    void unlock();

    void release();

    boolean isValid();
}
