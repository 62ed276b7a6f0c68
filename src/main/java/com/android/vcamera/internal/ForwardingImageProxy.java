/*
 * Wraps an android.media.Image and passes pixel data, size and buffers straight through to it.
 * Timestamp, tag, type and zoom come from fields that callers set on the proxy. Those setters must
 * run before the matching getters return useful values.
 */
package com.android.vcamera.internal;

import android.graphics.ImageFormat;
import android.hardware.HardwareBuffer;
import android.media.Image;

import java.nio.ByteBuffer;

/**
 * A wrapper around an {@link Image} that forwards calls to the original image via a delegation
 * pattern.
 */
public abstract class ForwardingImageProxy implements ImageFrame {

    public final Image image;
    public Long physicalTimestamp;
    public String tag;
    /**
     * Stays at -1 until lock() sets it to 1, and getFormat() returns this value rather than the
     * image's pixel format.
     */
    public int imageType = -1;
    /**
     * Negative infinity means setZoom has not been called yet.
     */
    public double zoomRatio = Double.NEGATIVE_INFINITY;

    public ForwardingImageProxy(Image image) {
        this.image = image;
    }

    @Override
    public final HardwareBuffer getHardwareBuffer() {
        return image.getHardwareBuffer();
    }

    @Override
    public final Image.Plane[] getPlanes() {
        return image.getPlanes();
    }

    /**
     * Not final, so subclasses may add work around releasing the underlying image.
     */
    @Override
    public void close() {
        image.close();
    }

    @Override
    public final long getTimestamp() {
        // Precondition: setTimestamp must be called first, because unboxing a null Long here
        // throws NullPointerException.
        return physicalTimestamp;
    }

    @Override
    public final String getTag() {
        return tag;
    }

    @Override
    public final int getFormat() {
        return imageType;
    }

    /**
     * Only RAW10, YUV_420_888, RAW_SENSOR and JPEG return plane 0's buffer; for YUV that is just
     * the first plane, and every other format throws.
     */
    @Override
    public final ByteBuffer getBuffer() {
        int format = image.getFormat();
        if (format == ImageFormat.RAW10 || format == ImageFormat.YUV_420_888
                || format == ImageFormat.RAW_SENSOR
                || format == ImageFormat.JPEG) {
            return image.getPlanes()[0].getBuffer();
        }
        throw new UnsupportedOperationException("getByteBuffer ");
    }

    @Override
    public final void lock() {
        imageType = 1;
    }

    @Override
    public final int getWidth() {
        return image.getWidth();
    }

    @Override
    public final int getHeight() {
        return image.getHeight();
    }

    @Override
    public final Image getImage() {
        return image;
    }

    @Override
    public final double getZoom() {
        return zoomRatio;
    }

    @Override
    public final int getRotation() {
        return image.getFormat();
    }

    @Override
    public final long getId() {
        // Returns the image's own timestamp, unlike getTimestamp(), which returns the separately
        // set physicalTimestamp.
        return image.getTimestamp();
    }

    @Override
    public final void setZoom(double zoom) {
        zoomRatio = zoom;
    }

    @Override
    public String toString() {
        return "\n ForwardingImageProxy{"
                + "imageType= " + imageType
                + ", imageFormat = " + image.getFormat()
                + ", size = " + image.getWidth() + "x" + image.getHeight()
                + ", CropRect = " + image.getCropRect()
                + ", Timestamp = " + image.getTimestamp()
                + ", physicalTimestamp = " + physicalTimestamp
                + ", image: " + image
                + "@}" + hashCode();
    }

    @Override
    public final void setTimestamp(long timestamp) {
        physicalTimestamp = timestamp;
    }

    @Override
    public final void setLabel(String tag) {
        this.tag = tag;
    }
}
