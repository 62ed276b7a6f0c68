package com.android.vcamera.internal;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Called when a resource is ready to be shown in a target view.
 */
public interface RequestListener<R> {
    /**
     * getDrawable may return null, so callers must check it before use.
     */
    interface Target2 {
        void setDrawable(Drawable drawable);

        @Nullable
        Drawable getDrawable();

        View getView();
    }

    boolean onTargetReady(R resource, Target2 view);
}
