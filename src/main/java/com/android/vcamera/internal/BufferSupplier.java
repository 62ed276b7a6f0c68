/*
 * Hands out writable images from ImageWriter and ImageReader pairs cached by output size and
 * format, and closes pairs once they are no longer needed. getOutputImage reuses or creates the
 * pair for a size and format, marks it in use, bumps its reference count and dequeues an input
 * image. releaseImage closes one image and drops its pair when the pair reports itself releasable.
 * releaseAllImages drops every idle pair of one format. All three methods hold the instance lock
 * while they read or change the cache map.
 */
package com.android.vcamera.internal;

import android.graphics.ImageFormat;
import android.media.Image;
import android.media.ImageReader;
import android.media.ImageWriter;
import android.util.Size;

import java.util.ArrayList;
import java.util.HashMap;

public final class BufferSupplier {
    /**
     * A fresh BufferKey is built on every call, so a later call finds an existing entry only
     * through BufferKey's own equals and hashCode over the size and format it is given.
     */
    public final HashMap<BufferKey, ImageWriterSupplier> imageWriterCache = new HashMap<>();

    public final Image getOutputImage(Size size, int format) {
        VCameraLog.logDebug("BufferSupplier", "getOutputImage outputSize " + size + " format " + format);
        synchronized (this) {
            BufferKey bufferKey = new BufferKey();
            bufferKey.outputSize = size;
            bufferKey.format = format;
            ImageWriterSupplier imageWriterSupplier;
            if (imageWriterCache.containsKey(bufferKey)) {
                imageWriterSupplier = imageWriterCache.get(bufferKey);
                VCameraLog.logDebug("BufferSupplier", "supplier from mImageWriterCache");
            } else {
                // The reader holds one image; the writer allows 25 queued images for YUV_420_888 and
                // 10 for any other format.
                ImageReader reader = ImageReader.newInstance(size.getWidth(), size.getHeight(), format, 1);
                ImageWriter writer = ImageWriter.newInstance(reader.getSurface(), format == ImageFormat.YUV_420_888 ? 25 : 10, format);
                imageWriterSupplier = new ImageWriterSupplier();
                imageWriterSupplier.reader = reader;
                imageWriterSupplier.writer = writer;

                imageWriterCache.put(bufferKey, imageWriterSupplier);
                VCameraLog.logDebug("BufferSupplier", "Supplier.create");
            }
            // For both new and reused entries, released is reset to false before the reference
            // count rises by one, once per image dequeued.
            imageWriterSupplier.released = false;
            imageWriterSupplier.refCount.incrementAndGet();
            // The dequeue runs inside the lock, so other callers of this supplier wait until it
            // returns.
            Image dequeueInputImage = imageWriterSupplier.writer.dequeueInputImage();
            VCameraLog.logDebug("BufferSupplier", "getOutputImage image " + dequeueInputImage);
            return dequeueInputImage;
        }
    }

    public final void releaseAllImages(int format) {
        synchronized (this) {
            VCameraLog.logDebug("BufferSupplier", "release all images of format " + format);
            // The loop walks a copy of the key set because entries are removed inside it, and
            // removing through the live key view would make the next step of the iteration throw
            // ConcurrentModificationException.
            for (BufferKey next : new ArrayList<>(imageWriterCache.keySet())) {
                ImageWriterSupplier imageWriterSupplier = imageWriterCache.get(next);
                // Only pairs of the requested format that report idle are closed; pairs of that
                // format still in use stay cached.
                if (format == imageWriterSupplier.getFormat() && imageWriterSupplier.isIdle()) {
                    VCameraLog.logDebug("BufferSupplier", "releaseImage mImageWriterCache remove");
                    imageWriterCache.remove(next);
                    // The writer is closed before the reader whose surface it was created on.
                    imageWriterSupplier.writer.close();
                    imageWriterSupplier.reader.close();
                }
            }
        }
    }

    public final void releaseImage(Image image) {
        synchronized (this) {
            VCameraLog.logDebug("BufferSupplier", "releaseImage image " + image);
            // A null image is only logged and changes nothing.
            if (image != null) {
                // The key is rebuilt from the image's own width, height and format, so it finds
                // the entry only when these equal the size and format that were passed to
                // getOutputImage.
                Size size = new Size(image.getWidth(), image.getHeight());
                int format = image.getFormat();
                BufferKey bufferKey = new BufferKey();
                bufferKey.outputSize = size;
                bufferKey.format = format;
                // The entry is dropped, and its reader and writer closed, only when the supplier
                // reports it releasable. The image is closed either way.
                ImageWriterSupplier imageWriterSupplier = imageWriterCache.get(bufferKey);
                if (imageWriterSupplier.isReleasable()) {
                    VCameraLog.logDebug("BufferSupplier", "releaseImage mImageWriterCache remove");
                    imageWriterCache.remove(bufferKey);
                    imageWriterSupplier.writer.close();
                    imageWriterSupplier.reader.close();
                }
                image.close();
            }
        }
    }
}
