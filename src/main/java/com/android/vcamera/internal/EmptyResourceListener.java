package com.android.vcamera.internal;

import com.bumptech.glide.load.DataSource;

/**
 * An empty listener whose callback always returns false.
 *
 * @param <R> The type of resource.
 */
public class EmptyResourceListener<R> implements RequestListener<R> {
    /**
     * One instance is shared for every R; it stores nothing of type R.
     */
    static final EmptyResourceListener<?> EMPTY_INSTANCE = new EmptyResourceListener<>();
    private static final ResourceFactory<?> EMPTY_FACTORY = new Factory<>();

    public static <R> RequestListener<R> empty() {
        return (RequestListener<R>) EMPTY_INSTANCE;
    }

    public static <R> ResourceFactory<R> emptyFactory() {
        return (ResourceFactory<R>) EMPTY_FACTORY;
    }

    @Override
    public boolean onTargetReady(Object caption, Target2 target) {
        // Do nothing.
        return false;
    }

    /**
     * Creates an empty {@link ResourceListener} for any type of resource.
     *
     * @param <R> The type of resource.
     */
    public static class Factory<R> implements ResourceFactory<R> {

        @Override
        public RequestListener<R> create(DataSource dataSource, boolean isFirstResource) {
            return empty();
        }
    }
}
