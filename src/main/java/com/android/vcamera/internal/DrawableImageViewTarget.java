/*
 * ImageDrawableTarget specialised to Drawable, where createDrawable hands back the given drawable
 * unchanged; the deprecated constructor also forwards waitForLayout to the superclass.
 */
package com.android.vcamera.internal;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class DrawableImageViewTarget extends ImageDrawableTarget<Drawable> {
    public DrawableImageViewTarget(ImageView view) {
        super(view);
    }

    @Deprecated
    public DrawableImageViewTarget(ImageView view, boolean waitForLayout) {
        super(view, waitForLayout);
    }

    @Override
    protected Drawable createDrawable(Drawable drawable) {
        return drawable;
    }
}
