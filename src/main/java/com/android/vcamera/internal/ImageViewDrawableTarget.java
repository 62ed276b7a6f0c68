/*
 * Glide image target that hands each loaded Drawable straight to its ImageView through
 * setImageDrawable, so a null resource clears the image; both constructors only forward to the
 * library base class.
 */
package com.android.vcamera.internal;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public class ImageViewDrawableTarget extends com.bumptech.glide.request.target.ImageViewTarget<Drawable> {

    public ImageViewDrawableTarget(ImageView view) {
        super(view);
    }

    @Deprecated
    public ImageViewDrawableTarget(ImageView view, boolean waitForLayout) {
        super(view, waitForLayout);
    }

    @Override
    protected void setResource(@Nullable Drawable resource) {
        view.setImageDrawable(resource);
    }
}
