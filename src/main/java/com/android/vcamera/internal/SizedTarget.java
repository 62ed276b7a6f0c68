package com.android.vcamera.internal;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A base implementation of {@link ImageTarget2} with a fixed size, which keeps the current request
 * and ignores lifecycle and load events.
 *
 * @param <Z> The type of resource this target will receive.
 */
public abstract class SizedTarget<Z> implements ImageTarget2<Z> {
    private final int width;
    private final int height;

    @Nullable
    private ImageRequest request;

    /**
     * Constructor for building requests with the original size ({@code Integer.MIN_VALUE}) as both
     * the width and the height.
     */
    public SizedTarget() {
        // Integer.MIN_VALUE serves as the marker for the original size.
        this(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    /**
     * Constructor that takes both a width and a height.
     *
     * @param width  The width in pixels to be used in {@link SizeListener#onSizeChanged(int,
     *               int)} or {@code Integer.MIN_VALUE} for the original size.
     * @param height The height in pixels to be used in {@link SizeListener#onSizeChanged(int,
     *               int)} or {@code Integer.MIN_VALUE} for the original size.
     */
    public SizedTarget(int width, int height) {
        // Dimensions that SizeUtils rejects fail at construction, so every instance holds a size
        // it accepted.
        if (!com.bumptech.glide.util.Util.isValidDimensions(width, height)) {
            throw new IllegalArgumentException(
                    "Width and height must both be > 0"
                            + " or Target#SIZE_ORIGINAL, but given"
                            + " width: "
                            + width
                            + " and height: "
                            + height);
        }
        this.width = width;
        this.height = height;
    }

    /**
     * Immediately calls {@link SizeListener#onSizeChanged(int, int)} with the size provided in the
     * constructor.
     */
    @Override
    public final void getSize(@NonNull SizeListener cb) {
        cb.onSizeChanged(width, height);
    }

    /**
     * Does nothing, this class keeps no SizeListener.
     */
    @Override
    public final void removeCallback(@NonNull SizeListener cb) {
        // Do nothing.
    }

    @Override
    public final void setRequest(@Nullable ImageRequest request) {
        // The request is only stored. The lifecycle and load methods below never touch it.
        this.request = request;
    }

    @Nullable
    @Override
    public final ImageRequest getRequest() {
        return request;
    }

    @Override
    public void onStart() {
        // Do nothing.
    }

    @Override
    public void onStop() {
        // Do nothing.
    }

    @Override
    public void onDestroy() {
        // Do nothing.
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
        // Do nothing.
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        // Do nothing.
    }
}
