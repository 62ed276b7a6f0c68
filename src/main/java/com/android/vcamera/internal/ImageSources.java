package com.android.vcamera.internal;

/**
 * The shared supplier of the images that the algo entities write their output into.
 */
public final class ImageSources {
    public static final BufferSupplier DEFAULT = new BufferSupplier();

    private ImageSources() {
    }
}
