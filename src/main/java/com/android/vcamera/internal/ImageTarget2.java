/*
 * Defines a load target for a resource of type R that also receives lifecycle events. It holds its
 * ImageRequest, reports its size through SizeListener callbacks that can be removed again, and is
 * told when a load starts, fails, delivers the resource or is cleared.
 */
package com.android.vcamera.internal;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ImageTarget2<R> extends com.bumptech.glide.manager.LifecycleListener {

    int SIZE_ORIGINAL = Integer.MIN_VALUE;

    void setRequest(@Nullable ImageRequest request);

    @Nullable
    ImageRequest getRequest();

    void getSize(@NonNull SizeListener callback);

    void onLoadStarted(@Nullable Drawable placeholder);

    void onLoadFailed(@Nullable Drawable errorDrawable);

    void onResourceReady(@NonNull R resource, @Nullable RequestListener<? super R> glideAnimation);

    void onLoadCleared(@Nullable Drawable placeholder);

    void removeCallback(@NonNull SizeListener callback);
}
