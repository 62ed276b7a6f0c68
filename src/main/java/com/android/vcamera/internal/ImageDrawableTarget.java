/*
 * Glide ImageView target that turns each loaded resource into a Drawable through the subclass's
 * createDrawable and shows it. When the view's layout params give a positive width and height, the
 * drawable is wrapped in a FixedSizeDrawable of that size; otherwise it is set exactly as created.
 */
package com.android.vcamera.internal;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public abstract class ImageDrawableTarget<T> extends com.bumptech.glide.request.target.ImageViewTarget<T> {
    public ImageDrawableTarget(ImageView view) {
        super(view);
    }

    @Deprecated
    public ImageDrawableTarget(ImageView view, boolean waitForLayout) {
        super(view, waitForLayout);
    }

    @Override
    protected void setResource(@Nullable T resource) {
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        Drawable drawable = createDrawable(resource);
        // MATCH_PARENT and WRAP_CONTENT are negative, so only explicit positive sizes are wrapped
        // in a FixedSizeDrawable.
        if (params != null
                && params.width > 0 && params.height > 0) {
            drawable = new com.bumptech.glide.request.target.FixedSizeDrawable(drawable, params.width, params.height);
        }

        view.setImageDrawable(drawable);
    }

    /**
     * Receives the resource passed to setResource, which is annotated as possibly null.
     */
    protected abstract Drawable createDrawable(T resource);
}
