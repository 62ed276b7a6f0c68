package com.android.vcamera.internal;

import android.media.Image;

/**
 * An image handed out by a reader. Closing it closes the Image once and tells the owning
 * DeferredCloseImageReader, so that a deferred close can finish after the last image.
 */
public class ImageWrapper extends ForwardingImageProxy {
    public DeferredCloseImageReader owner;
    private final boolean quietMode;
    private boolean closed;

    public ImageWrapper(Image image) {
        this(image, false);
    }

    public ImageWrapper(Image image, boolean quietMode) {
        super(image);
        this.quietMode = quietMode;
        this.physicalTimestamp = image.getTimestamp();
    }

    @Override
    public void close() {
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
        }
        super.close();
        if (!quietMode) {
            VCameraLog.logVerbose("ImageWrapper", "close " + this);
        }
        if (owner != null) {
            owner.decrementImageCount();
        }
    }

    @Override
    public boolean isReady() {
        return isValid();
    }

    @Override
    public void unlock() {
        imageType = -1;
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
