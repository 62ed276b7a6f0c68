package com.android.vcamera.internal;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;

/**
 * Adapts a {@link ResourceFactory} for {@link Drawable}s to resources of type R by turning each
 * resource into a {@link Bitmap} and wrapping it in a {@link BitmapDrawable}.
 *
 * @param <R> The type of the resource.
 */
public abstract class BitmapTranscoder<R> implements ResourceFactory<R> {
    private final ResourceFactory<Drawable> delegate;

    public BitmapTranscoder(ResourceFactory<Drawable> delegate) {
        this.delegate = delegate;
    }

    @Override
    public RequestListener<R> create(
            final DataSource dataSource, boolean isFirstResource) {
        RequestListener<Drawable> delegateTransition =
                delegate.create(dataSource, isFirstResource);
        // Each call wraps a fresh transition from the delegate for the same data source and
        // first-resource flag.
        return new DrawableWrapper(delegateTransition);
    }

    /**
     * Turns a resource into the bitmap to display; called once per onTargetReady.
     */
    protected abstract Bitmap toBitmap(R resource);

    private final class DrawableWrapper implements RequestListener<R> {
        private final RequestListener<Drawable> delegate;

        DrawableWrapper(RequestListener<Drawable> delegate) {
            this.delegate = delegate;
        }

        @Override
        public boolean onTargetReady(R resource, RequestListener.Target2 target) {
            // The target view's resources set the drawable's density. The wrapped drawable is then
            // handed to the delegate, whose result is returned.
            Resources resources = target.getView().getResources();
            BitmapDrawable drawable = new BitmapDrawable(resources, toBitmap(resource));
            return delegate.onTargetReady(drawable, target);
        }
    }
}
