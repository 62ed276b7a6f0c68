/*
 * Holds a queue of images together with a count, a closed flag and a lock. close sets the flag and
 * drains the queue, closing each image and decrementing the count. getQueuedImageCount reads the
 * queue size while holding the lock.
 */
package com.android.vcamera.internal;

import android.media.Image;
import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.ReentrantLock;

public final class ImageCache {
    public boolean closed = false;
    public int imageCount = 0;
    public final LinkedBlockingQueue<Image> images = new LinkedBlockingQueue<>();
    public final ReentrantLock lock = new ReentrantLock();

    public final void close() {
        this.closed = true;
        while (!this.images.isEmpty()) {
            Image image = this.images.poll();
            if (image != null) {
                decrementImageCount();
                image.close();
            }
        }
    }

    public final void decrementImageCount() {
        // Decrements first and then compares, so the log runs only while images remain and the
        // step down to 0 is not logged.
        if (--this.imageCount > 0) {
            Log.d("ImageCache", " releaseImageCount " + this.imageCount);
        }
    }

    public final int getQueuedImageCount() {
        this.lock.lock();
        try {
            return this.images.size();
        } finally {
            this.lock.unlock();
        }
    }
}
