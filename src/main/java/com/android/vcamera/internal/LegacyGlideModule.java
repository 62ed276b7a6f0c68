/*
 * Deprecated Glide module contract that redeclares registerComponents and applyOptions with
 * non-null parameters and adds nothing else.
 */
package com.android.vcamera.internal;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;

@Deprecated
public interface LegacyGlideModule extends com.bumptech.glide.module.GlideModule {

    @Override
    void registerComponents(@NonNull Context context, @NonNull Glide glide,
           @NonNull Registry registry);

    @Override
    void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder);

}
