/*
 * Wraps an ImageReader so that closing it waits until every image handed out has been released.
 * acquireNextImage() and acquireLatestImage() work under one shared lock and refuse once a close
 * is requested. Each successful acquire increments imageCount, decrements availableImages and
 * returns an ImageWrapper whose owner is this object. decrementImageCount() reverses those
 * counters and may discard free buffers. When a close was requested and the count reaches zero, it
 * performs the real ImageReader.close(); close() itself closes the reader at once only when no
 * images are outstanding.
 */
package com.android.vcamera.internal;

import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;

import java.io.Closeable;

public final class DeferredCloseImageReader implements Closeable {
    /**
     * imageReader
     */
    public final ImageReader imageReader;
    /**
     * lock
     */
    public final Object lock = new Object();
    /**
     * quietMode
     */
    public final boolean quietMode;
    /**
     * available images
     */
    public int availableImages;
    /**
     * need discard free buffers
     */
    public boolean needDiscardFreeBuffers;
    /**
     * Set by the first close() call. From then on both acquire methods return null, and the reader
     * closes once imageCount reaches zero.
     */
    public boolean closeRequested = false;
    /**
     * True once ImageReader.close() has been called. Both close paths check it, so the reader is
     * closed at most once.
     */
    public boolean closed = false;
    /**
     * Images acquired through this class and not yet released through decrementImageCount(). The
     * reader is only closed while this is zero.
     */
    public int imageCount = 0;
    /**
     * Decremented once per release in decrementImageCount(). Reaching exactly zero there is one of
     * the triggers for discarding free buffers.
     */
    public int pendingCaptureImages = 0;

    /**
     * unuse
     */
    public boolean unuse = false;

    /**
     * constructor
     *
     * @param imageReader ImageReader
     */
    public DeferredCloseImageReader(ImageReader imageReader) {
        this.imageReader = imageReader;
        this.availableImages = imageReader.getMaxImages();
        this.quietMode = false;
    }

    /**
     * constructor
     *
     * @param imageReader ImageReader
     * @param unuse       unused
     */
    public DeferredCloseImageReader(ImageReader imageReader, int unuse) {
        this.imageReader = imageReader;
        this.availableImages = imageReader.getMaxImages();
        // The int argument is ignored, and this constructor only turns on quietMode. That silences
        // the verbose log in decrementImageCount(), is passed to every ImageWrapper, and disables
        // the buffer discard based on pendingCaptureImages.
        quietMode = true;
    }

    /**
     * constructor
     *
     * @param imageReader        ImageReader
     * @param discardFreeBuffers whether free buffers are discarded when images are released
     */
    public DeferredCloseImageReader(ImageReader imageReader, boolean discardFreeBuffers) {
        this.imageReader = imageReader;
        this.availableImages = imageReader.getMaxImages();
        this.quietMode = false;
        // The other constructors leave needDiscardFreeBuffers at false, so decrementImageCount()
        // does not call discardFreeBuffers() unless it is set.
        this.needDiscardFreeBuffers = discardFreeBuffers;
    }

    /**
     * acquire latest image
     *
     * @return image wrapper, or null
     */
    public ImageFrame acquireLatestImage() {
        // The drain and the counting both run under the lock, so a concurrent close() cannot close
        // the reader between them.
        synchronized (lock) {
            if (closeRequested || closed) {
                VCameraLog.logWarning(
                        "CloseWhenAllImagesCloseImageReader",
                        "acquireLatestImage closePending closePending closed" + closed);
            } else {
                Image image = acquireLatestRawImage();
                if (image != null) {
                    // Only the returned image is counted. The older images that
                    // acquireLatestRawImage() closed along the way were never counted, so a single
                    // decrementImageCount() balances this.
                    imageCount += 1;
                    availableImages--;
                    ImageWrapper wrapper = new ImageWrapper(image, quietMode);
                    wrapper.owner = this;
                    return wrapper;
                }
            }
        }
        VCameraLog.logWarning(
                "CloseWhenAllImagesCloseImageReader", "acquireLatestImage will return null");
        return null;
    }

    /**
     * set image available listener
     *
     * @param listener ResultCallback5
     * @param handler  Handler
     */
    public void setImageAvailableListener(ResultCallback5 listener, Handler handler) {
        imageReader.setOnImageAvailableListener(new ImageAvailableAdapter(this, listener), handler);
    }

    /**
     * drain the queue and keep only the newest image
     *
     * @return newest image, or null
     */
    public Image acquireLatestRawImage() {
        // Not synchronized and touches no counters, so callers that count images must hold the
        // lock. An exception from this first acquire is outside the try block and propagates to
        // the caller.
        Image image = imageReader.acquireNextImage();
        if (image == null) {
            return null;
        }

        Image latest = null;
        try {
            // Example: with images A, B and C queued, the loop acquires B and closes A, acquires C
            // and closes B, then gets null and returns C.
            while (true) {
                Image tmp = imageReader.acquireNextImage();
                if (tmp == null) {
                    // Setting latest before returning tells the finally block not to close the
                    // image being handed out.
                    latest = image;
                    return latest;
                }
                image.close();
                image = tmp;
            }
        } catch (IllegalStateException e) {
            // ImageReader.acquireNextImage() throws IllegalStateException when maxImages images
            // are already acquired. The held image is then closed in the finally block and null is
            // returned.
            VCameraLog.logError("CloseWhenAllImagesCloseImageReader", "IllegalStateException " + e);
        } finally {
            // Release the held image unless it is handed to the caller.
            if (latest == null) {
                image.close();
            }
        }
        return null;
    }

    /**
     * get the next queued Image to a ImageWrapper
     *
     * @return ImageWrapper image wrapper
     */
    public ImageWrapper acquireNextImage() {
        Image acquireNextImage;
        synchronized (lock) {
            if (closeRequested || closed) {
                VCameraLog.logWarning(
                        "CloseWhenAllImagesCloseImageReader",
                        "acquireNextImage closePending closePending closed" + closed);
            } else {
                acquireNextImage = imageReader.acquireNextImage();
                if (acquireNextImage != null) {
                    imageCount += 1;
                    availableImages--;
                    VCameraLog.logVerbose(
                            "CloseWhenAllImagesCloseImageReader",
                            "acquireNextImage Increase image count: "
                                    + imageCount
                                    + " Remaining images: "
                                    + availableImages
                                    + this);
                    ImageWrapper wrapper = new ImageWrapper(acquireNextImage, quietMode);
                    wrapper.owner = this;
                    return wrapper;
                } else {
                    VCameraLog.logDebug(
                            "CloseWhenAllImagesCloseImageReader",
                            "acquireNextImage imageReader acquireNextImage image is null");
                }
            }
        }
        VCameraLog.logDebug(
                "CloseWhenAllImagesCloseImageReader", "acquireNextImage will return null");
        return null;
    }

    @Override
    public void close() {
        // A second call finds closeRequested already set, so repeated calls have no further
        // effect.
        synchronized (lock) {
            VCameraLog.logDebug(
                    "CloseWhenAllImagesCloseImageReader",
                    "attempt to close with: imageCount = " + imageCount);

            if (!closed && !closeRequested) {
                this.closeRequested = true;

                // Close immediately if there are no outstanding images.
                if (imageCount == 0) {
                    closed = true;
                    imageReader.close();
                    VCameraLog.logDebug(
                            "CloseWhenAllImagesCloseImageReader",
                            "Close image reader immediately with: imageCount = " + imageCount);
                }
            }
        }
    }

    /**
     * decrease the outstanding image count, discarding free buffers or closing the reader as needed
     */
    public void decrementImageCount() {
        synchronized (lock) {
            // This must run exactly once per image acquired through this class. An extra call
            // leaves imageCount negative, and the close check below never matches.
            imageCount--;
            availableImages++;
            pendingCaptureImages--;
            if (!quietMode) {
                VCameraLog.logVerbose(
                        "CloseWhenAllImagesCloseImageReader",
                        "Decrease image count: "
                                + imageCount
                                + " Remaining images: "
                                + availableImages
                                + "pendingCaptureImages:"
                                + pendingCaptureImages
                                + "mNeedDiscardFreeBuffer "
                                + needDiscardFreeBuffers
                                + this);
            }
            // Discarding needs needDiscardFreeBuffers plus one of two conditions: no pending
            // captures on a reader that is not quiet and not closing, or at least ten images
            // outstanding. Example: imageCount 12 after the decrement discards even with captures
            // pending, while imageCount 3 with pendingCaptureImages 1 does not.
            if (((pendingCaptureImages == 0 && !quietMode && !closeRequested && !closed)
                            || (imageCount >= 10))
                    && needDiscardFreeBuffers) {
                VCameraLog.logDebug(
                        "CloseWhenAllImagesCloseImageReader",
                        "discardFreeBuffers E" + imageReader);
                imageReader.discardFreeBuffers();
                VCameraLog.logDebug(
                        "CloseWhenAllImagesCloseImageReader", "discardFreeBuffers X");
            }

            // Completes a deferred close(): the release that brings imageCount to zero closes the
            // reader.
            if (closeRequested && !closed && imageCount == 0) {
                closed = true;
                imageReader.close();
                VCameraLog.logWarning(
                        "CloseWhenAllImagesCloseImageReader",
                        "Close image reader when all image closed " + this);
            }
        }
    }

    @Override
    public String toString() {
        String retStr = "";
        int width = imageReader.getWidth();
        int height = imageReader.getHeight();
        int format = imageReader.getImageFormat();
        retStr += " size: " + width + "x" + height;
        retStr += " format: " + format;
        retStr += " imageReader: " + imageReader;
        return retStr;
    }
}
