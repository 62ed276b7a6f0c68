package com.android.vcamera.internal;

import android.media.ImageReader;
import android.media.ImageWriter;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * One ImageReader/ImageWriter pair of BufferSupplier and the count of images handed out from it
 * and not yet released.
 */
public final class ImageWriterSupplier {
    public ImageReader reader;
    public ImageWriter writer;
    public boolean released;
    public final AtomicInteger refCount = new AtomicInteger();

    public final int getFormat() {
        return writer.getFormat();
    }

    /**
     * True when no image of this pair is out.
     */
    public final boolean isIdle() {
        return refCount.get() <= 0;
    }

    /**
     * Counts one image back; true, and released set, once none is out any more.
     */
    public final boolean isReleasable() {
        released = refCount.decrementAndGet() <= 0;
        return released;
    }
}
