package com.android.vcamera.internal;

import android.media.ImageReader;

/**
 * Hands the image-available events of the wrapped ImageReader to a ResultCallback5, naming the
 * DeferredCloseImageReader that owns it.
 */
public final class ImageAvailableAdapter implements ImageReader.OnImageAvailableListener {
    public final DeferredCloseImageReader owner;
    public final ResultCallback5 listener;

    public ImageAvailableAdapter(DeferredCloseImageReader owner, ResultCallback5 listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onImageAvailable(ImageReader reader) {
        this.listener.onImageAvailable(this.owner);
    }
}
