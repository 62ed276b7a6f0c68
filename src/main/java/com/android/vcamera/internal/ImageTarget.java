/*
 * Base for ImageTarget2 that stores one request and leaves its six lifecycle and load callbacks
 * empty, so subclasses override only what they need and supply the rest of the interface.
 */
package com.android.vcamera.internal;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

@Deprecated
public abstract class ImageTarget<Z> implements ImageTarget2<Z> {
    /**
     * Null until setRequest is called, or after it is passed null.
     */
    private ImageRequest request;

    @Override
    public void setRequest(@Nullable ImageRequest request) {
        this.request = request;
    }

    @Override
    @Nullable
    public ImageRequest getRequest() {
        return request;
    }

    @Override
    public void onStart() {
        // Do nothing.
    }

    @Override
    public void onStop() {
        // Do nothing.
    }

    @Override
    public void onDestroy() {
        // Do nothing.
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
        // Do nothing.
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        // Do nothing.
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        // Do nothing.
    }

}
