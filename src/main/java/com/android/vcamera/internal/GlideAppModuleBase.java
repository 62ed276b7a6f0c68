/*
 * Abstract base for Glide app modules. It gives a no-op initialize hook and reports itself enabled
 * by returning true.
 */
package com.android.vcamera.internal;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;

public abstract class GlideAppModuleBase extends GlideModuleBase implements GlideModuleLoader {

    @Override
    public void initialize(@NonNull Context context, @NonNull GlideBuilder builder) {
    }

    public boolean isEnabled() {
        return true;
    }
}
