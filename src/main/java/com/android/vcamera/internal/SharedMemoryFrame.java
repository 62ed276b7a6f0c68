package com.android.vcamera.internal;

import android.graphics.ImageFormat;
import android.hardware.HardwareBuffer;
import android.media.Image;
import android.os.SharedMemory;
import android.system.ErrnoException;

import java.nio.ByteBuffer;

/**
 * A raw frame whose pixels the algorithm service wrote into shared memory rather than an Image.
 * Closing it closes the memory once.
 */
public final class SharedMemoryFrame implements ImageFrame {
    public final SharedMemory sharedMemory;
    public final int width;
    public final int height;
    public String tag;
    public long timestamp;
    public double zoom = Double.NEGATIVE_INFINITY;
    public boolean locked;
    public boolean closed;
    public ByteBuffer buffer;

    public SharedMemoryFrame(SharedMemory sharedMemory, int width, int height) {
        this.sharedMemory = sharedMemory;
        this.width = width;
        this.height = height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getFormat() {
        return ImageFormat.RAW_SENSOR;
    }

    /**
     * Shared memory has no image planes.
     */
    @Override
    public Image.Plane[] getPlanes() {
        return new Image.Plane[0];
    }

    /**
     * The memory mapped read-only, mapped on the first call; null when mapping fails.
     */
    @Override
    public synchronized ByteBuffer getBuffer() {
        if (buffer == null && !closed) {
            try {
                buffer = sharedMemory.mapReadOnly();
            } catch (ErrnoException e) {
                e.printStackTrace();
            }
        }
        return buffer;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int getRotation() {
        return 0;
    }

    @Override
    public long getId() {
        return timestamp;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public synchronized void close() {
        if (closed) {
            return;
        }
        closed = true;
        if (buffer != null) {
            SharedMemory.unmap(buffer);
            buffer = null;
        }
        sharedMemory.close();
    }

    @Override
    public Image getImage() {
        return null;
    }

    @Override
    public HardwareBuffer getHardwareBuffer() {
        return null;
    }

    @Override
    public void setLabel(String label) {
        this.tag = label;
    }

    @Override
    public void setZoom(double zoom) {
        this.zoom = zoom;
    }

    @Override
    public double getZoom() {
        return zoom;
    }

    @Override
    public boolean isReady() {
        return isValid();
    }

    @Override
    public void lock() {
        locked = true;
    }

    @Override
    public void unlock() {
        locked = false;
    }

    @Override
    public void release() {
        close();
    }

    @Override
    public synchronized boolean isValid() {
        return !closed;
    }
}
