package com.android.vcamera.internal;

import android.media.Image;

/**
 * An interface that listens to incoming {@link android.media.Image} frames.
 ***/
public interface ImageListener {

    /**
     * Called when an image is available.
     ***/
    void onImageAvailable(Image image);
}
