/*
 * Wraps an ImageWriter that feeds images into a Surface and caps how many input images can be out
 * at once. A semaphore starts with maxImages permits. dequeueInputImage takes one permit before
 * asking the writer for a buffer, and the release listener installed by open gives one back each
 * time the writer reports a released image. open must run before any other call, because the
 * writer field stays null until then.
 */
package com.android.vcamera.internal;

import android.media.Image;
import android.media.ImageWriter;
import android.os.Handler;
import android.view.Surface;

import java.util.concurrent.Semaphore;

/**
 * ImageWriter代理类
 */
public final class ImageWriterProxy {
    public ImageWriter imageWriter;
    public final int maxImages;
    public final Handler handler;
    /**
     * Counts free image slots, so dequeuers block once maxImages images are out and not yet
     * reported released.
     */
    public final Semaphore semaphore;
    public final Surface surface;

    public ImageWriterProxy(Surface surface, int maxImages, Handler handler) {
        this.surface = surface;
        this.maxImages = maxImages;
        this.handler = handler;
        this.semaphore = new Semaphore(maxImages);
    }

    public final Image dequeueInputImage() {
        VCameraLog.logDebug("ImageWriterProxy", "dequeueInputImage acquire E");
        try {
            this.semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // If the thread is interrupted while waiting, the permit is still taken without
            // interruption and the interrupt flag is restored afterwards, so the dequeue below
            // never runs without a permit.
            this.semaphore.acquireUninterruptibly();
            Thread.currentThread().interrupt();
        }
        VCameraLog.logDebug("ImageWriterProxy", "dequeueInputImage acquire X");
        return this.imageWriter.dequeueInputImage();
    }

    public final void queueInputImage(Image image) {
        this.imageWriter.queueInputImage(image);
    }

    public final int getFormat() {
        return this.imageWriter.getFormat();
    }

    public final ImageWriterProxy open() {
        ImageWriter newInstance = ImageWriter.newInstance(this.surface, this.maxImages);
        this.imageWriter = newInstance;
        // Release callbacks arrive on handler, and each one frees exactly one permit.
        newInstance.setOnImageReleasedListener(new ImageWriter.OnImageReleasedListener() {
            @Override
            public final void onImageReleased(ImageWriter imageWriter) {
                ImageWriterProxy.this.semaphore.release();
            }
        }, this.handler);
        this.imageWriter = this.imageWriter;
        return this;
    }
}
