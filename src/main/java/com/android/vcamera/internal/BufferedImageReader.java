package com.android.vcamera.internal;

import android.hardware.camera2.CaptureResult;
import android.media.ImageReader;
import android.os.Handler;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * A capture stream's image reader. Images are taken from the reader as they arrive and kept by
 * timestamp until awaitImage claims the one that matches a capture result.
 */
public final class BufferedImageReader implements Closeable {
    public final DeferredCloseImageReader readerHolder;
    public final boolean isPreview;
    private final HashMap<Long, ImageWrapper> images = new HashMap<>();

    public BufferedImageReader(ImageReader imageReader, boolean isPreview, Handler handler) {
        // Preview streams run quietly, without the per-image log.
        this.readerHolder = isPreview ? new DeferredCloseImageReader(imageReader, 0) : new DeferredCloseImageReader(imageReader);
        this.isPreview = isPreview;
        imageReader.setOnImageAvailableListener(reader -> onImageAvailable(), handler);
    }

    private void onImageAvailable() {
        ImageWrapper image = readerHolder.acquireNextImage();
        if (image == null) {
            return;
        }
        synchronized (images) {
            ImageWrapper previous = images.put(image.getId(), image);
            if (previous != null) {
                previous.close();
            }
            images.notifyAll();
        }
    }

    /**
     * Waits until the image with the result's sensor timestamp has arrived and hands it over; the
     * caller then owns it. Returns null when it does not come in time.
     */
    public ImageFrame awaitImage(CaptureResult result, long timeout, TimeUnit unit) {
        long timestamp = result.get(CaptureResult.SENSOR_TIMESTAMP);
        long deadline = System.nanoTime() + unit.toNanos(timeout);
        synchronized (images) {
            while (true) {
                ImageWrapper image = images.remove(timestamp);
                if (image != null) {
                    return image;
                }
                long left = deadline - System.nanoTime();
                if (left <= 0 || readerHolder.closeRequested) {
                    return null;
                }
                try {
                    TimeUnit.NANOSECONDS.timedWait(images, left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return null;
                }
            }
        }
    }

    /**
     * Sets how many images the capture now sent is expected to bring.
     */
    public void setPendingCount(int count) {
        synchronized (readerHolder.lock) {
            readerHolder.pendingCaptureImages = count;
        }
    }

    /**
     * Closes every image that arrived and was not claimed.
     */
    public void drain() {
        synchronized (images) {
            Iterator<Map.Entry<Long, ImageWrapper>> iterator = images.entrySet().iterator();
            while (iterator.hasNext()) {
                iterator.next().getValue().close();
                iterator.remove();
            }
            images.notifyAll();
        }
    }

    @Override
    public void close() {
        drain();
        readerHolder.close();
    }
}
