/*
 * An abstract Glide library module whose registerComponents does nothing, so a subclass registers
 * no components unless it overrides it.
 */
package com.android.vcamera.internal;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Registry;

public abstract class GlideModuleBase extends com.bumptech.glide.module.LibraryGlideModule {
   @Override
   public void registerComponents(@NonNull Context context, @NonNull com.bumptech.glide.Glide glide, @NonNull Registry registry) {}
}
