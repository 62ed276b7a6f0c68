/*
 * Groups the image buffers of one capture by format, with separate lists for JPEG, YUV_420_888 and
 * RAW_SENSOR, next to the capture's timestamp, frame count, capture results and metadata.
 * addBuffer routes each buffer into the list for its format and creates that list on first use.
 * getBuffer and getBuffers read the lists back and throw when the requested list is null or empty.
 * setBufferTimestamps writes one time onto every buffer held, and any other format makes the add
 * and get methods throw a RuntimeException.
 */
package com.android.vcamera.internal;

import android.graphics.ImageFormat;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

import java.util.ArrayList;
import java.util.Iterator;

public final class FrameBuffers {

    public long timestamp;
    public int frameCount;
    public CaptureResultComposition previousCaptureResult;
    public CaptureResultComposition captureResult;
    /**
     * Each list stays null until addBuffer sees its first buffer of that format, and isEmpty
     * relies on that.
     */
    public ArrayList<ImageBuffer> jpegBuffers;
    public ArrayList<ImageBuffer> yuvBuffers;
    public ArrayList<ImageBuffer> rawBuffers;
    public SessionHolder2 metadata;

    public final long getTimestamp() {
        return timestamp;
    }

    /**
     * Returns only the first buffer in the list for the format, so after two YUV buffers are
     * added, getBuffer(YUV_420_888) gives the one added first. A null or empty list, or any other
     * format, throws instead of returning null.
     */
    public final ImageBuffer getBuffer(int format) {
        ArrayList<ImageBuffer> imageBuffers;
        if (format == ImageFormat.JPEG) {
            imageBuffers = jpegBuffers;
            if (imageBuffers == null || imageBuffers.isEmpty()) {
                throw new RuntimeException("VIVO_ERROR: mJpegBuffers is null or empty: " + jpegBuffers);
            }
            imageBuffers = jpegBuffers;
        } else if (format == ImageFormat.YUV_420_888) {
            imageBuffers = yuvBuffers;
            if (imageBuffers == null || imageBuffers.isEmpty()) {
                throw new RuntimeException("VIVO_ERROR: mYuvBuffers is null or empty: " + yuvBuffers);
            }
            imageBuffers = yuvBuffers;
        } else {
            if (format != ImageFormat.RAW_SENSOR) {
                throw new RuntimeException("VIVO_ERROR: unsupported format: " + format);
            }
            imageBuffers = rawBuffers;
            if (imageBuffers == null || imageBuffers.isEmpty()) {
                throw new RuntimeException("VIVO_ERROR: mRawBuffers is null or empty: " + rawBuffers);
            }
            imageBuffers = rawBuffers;
        }
        return imageBuffers.get(0);
    }

    /**
     * Writes the same value into mTimestamp of every buffer in all three lists and skips lists
     * that are null or empty, so afterwards all held buffers share one timestamp. The timestamp
     * field of this object is left unchanged.
     */
    public final void setBufferTimestamps(long timestamp) {
        ArrayList<ImageBuffer> imageBuffers;
        if (jpegBuffers != null && !jpegBuffers.isEmpty()) {
            Iterator<ImageBuffer> iterator = jpegBuffers.iterator();
            while (iterator.hasNext()) {
                iterator.next().mTimestamp = timestamp;
            }
        }
        imageBuffers = yuvBuffers;
        if (imageBuffers != null && !imageBuffers.isEmpty()) {
            Iterator<ImageBuffer> iterator = yuvBuffers.iterator();
            while (iterator.hasNext()) {
                iterator.next().mTimestamp = timestamp;
            }
        }
        imageBuffers = rawBuffers;
        if (imageBuffers != null && !imageBuffers.isEmpty()) {
            Iterator<ImageBuffer> iterator = rawBuffers.iterator();
            while (iterator.hasNext()) {
                iterator.next().mTimestamp = timestamp;
            }
        }
    }

    /**
     * Picks the list by mFormat. If that list is still null, it is created holding just this
     * buffer and the method returns early; otherwise the buffer is appended. Duplicates are not
     * checked, so adding the same buffer twice stores it twice.
     */
    public final void addBuffer(ImageBuffer mCaptureBuffer) {
        ArrayList<ImageBuffer> imageBuffers;
        if (mCaptureBuffer.mFormat == ImageFormat.JPEG) {
            imageBuffers = jpegBuffers;
            if (imageBuffers == null) {
                jpegBuffers = new ArrayList<>();
                jpegBuffers.add(mCaptureBuffer);
                return;
            }
        } else if (mCaptureBuffer.mFormat == ImageFormat.YUV_420_888) {
            imageBuffers = yuvBuffers;
            if (imageBuffers == null) {
                yuvBuffers = new ArrayList<>();
                yuvBuffers.add(mCaptureBuffer);
                return;
            }
        } else {
            if (mCaptureBuffer.mFormat != ImageFormat.RAW_SENSOR) {
                // Throws before touching any list, so a buffer in an unsupported format leaves all
                // three lists unchanged.
                throw new RuntimeException("VIVO_ERROR: unsupported format: " + mCaptureBuffer.mFormat);
            }
            imageBuffers = rawBuffers;
            if (imageBuffers == null) {
                rawBuffers = new ArrayList<>();
                rawBuffers.add(mCaptureBuffer);
                return;
            }
        }
        imageBuffers.add(mCaptureBuffer);
    }

    /**
     * Returns the list object itself, not a copy, so changes the caller makes show up here; it
     * throws under the same conditions as getBuffer.
     */
    public final ArrayList<ImageBuffer> getBuffers(int format) {
        if (format == ImageFormat.JPEG) {
            ArrayList<ImageBuffer> imageBuffers = jpegBuffers;
            if (imageBuffers == null || imageBuffers.isEmpty()) {
                throw new RuntimeException("VIVO_ERROR: mJpegBuffers is null or empty: " + jpegBuffers);
            }
            return jpegBuffers;
        } else if (format == ImageFormat.YUV_420_888) {
            ArrayList<ImageBuffer> imageBuffers = yuvBuffers;
            if (imageBuffers == null || imageBuffers.isEmpty()) {
                throw new RuntimeException("VIVO_ERROR: mYuvBuffers is null or empty: " + yuvBuffers);
            }
            return yuvBuffers;
        } else if (format == ImageFormat.RAW_SENSOR) {
            ArrayList<ImageBuffer> imageBuffers = rawBuffers;
            if (imageBuffers == null || imageBuffers.isEmpty()) {
                throw new RuntimeException("VIVO_ERROR: mRawBuffers is null or empty: " + rawBuffers);
            }
            return rawBuffers;
        } else {
            throw new RuntimeException("VIVO_ERROR: unsupported format: " + format);
        }
    }

    /**
     * Checks only whether the lists exist, not their sizes, so a list that is present but empty
     * still makes this return false.
     */
    public final boolean isEmpty() {
        return jpegBuffers == null && yuvBuffers == null && rawBuffers == null;
    }
}
