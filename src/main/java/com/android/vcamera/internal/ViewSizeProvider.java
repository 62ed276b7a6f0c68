/*
 * Supplies a fixed preload size for list preloading, taken from a View once Glide reports its
 * measured size. A SizeTarget waits for the size, onSizeReady stores it and drops the target, and
 * getPreloadSize hands out copies.
 */
package com.android.vcamera.internal;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.ListPreloader;

/**
 * A helper can do sizeProvider preload as soon as the View's size is set
 *
 * @param <T> The type of the model onto which the view sizeProvider will be loaded
 */
public class ViewSizeProvider<T> implements ListPreloader.PreloadSizeProvider<T>, SizeReadyCallback {
    private SizeTarget viewTarget;
    private int[] overrideSize;

    public ViewSizeProvider() {
    }

    /**
     * Starts waiting for the view's size at once; getSize may call back immediately if the view is
     * already measured.
     */
    public ViewSizeProvider(@NonNull View view) {
        viewTarget = new SizeTarget(view);
        viewTarget.getSize(this);
    }

    @Nullable
    @Override
    public int[] getPreloadSize(@NonNull T item, int adapterPosition, int optionalPosition) {
        // Null until onSizeReady has run.
        if (overrideSize == null) {
            return null;
        }

        // Returns a copy, so callers cannot change the stored size.
        return Arrays.copyOf(overrideSize, overrideSize.length);
    }

    public void setView(@NonNull View view) {
        // Ignored once a size is known or a target is already waiting, so only the first view
        // counts.
        if (overrideSize != null || viewTarget != null) {
            return;
        }
        viewTarget = new SizeTarget(view);
        viewTarget.getSize(this);
    }

    @Override
    public void onSizeReady(int width, int height) {
        overrideSize = new int[] {width, height};
        // Releases the target, so setView's guard now rests on overrideSize alone.
        viewTarget = null;
    }

    /**
     * Used only to measure the view; no resource is ever loaded into it, so its callbacks do
     * nothing.
     */
    static final class SizeTarget extends CustomViewTarget<View, Object> {
        SizeTarget(@NonNull View view) {
            super(view);
        }

        @Override
        public void onResourceReady(@NonNull Object resource, @Nullable Transition<? super Object> transition) {
            // Not implemented.
        }

        @Override
        protected void onResourceCleared(@Nullable Drawable placeholder) {
            // Not implemented.
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            // Not implemented.
        }
    }
}
