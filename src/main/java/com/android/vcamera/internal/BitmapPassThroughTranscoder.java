package com.android.vcamera.internal;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * A {@link BitmapTranscoder} for plain {@link Bitmap}s.
 */
public class BitmapPassThroughTranscoder extends BitmapTranscoder<Bitmap> {
    public BitmapPassThroughTranscoder(@NonNull ResourceFactory<Drawable> resourceFactory) {
        super(resourceFactory);
    }

    /**
     * Returns the given bitmap unchanged.
     */
    @NonNull
    @Override
    protected Bitmap toBitmap(@NonNull Bitmap toTransform) {
        // No copy is made; the caller gets back the same Bitmap it passed in.
        return toTransform;
    }
}
