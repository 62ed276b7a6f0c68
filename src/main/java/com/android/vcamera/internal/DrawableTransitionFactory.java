/*
 * Supplies Glide request listeners for drawables, with no cross-fade listener when a resource
 * comes from the memory cache. For other sources it builds the cross-fade listener lazily from the
 * duration and the cross-fade flag, then reuses it for every later request. Builder defaults the
 * duration to 300 and cross-fade to false.
 */
package com.android.vcamera.internal;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;

public class DrawableTransitionFactory implements ResourceFactory<Drawable> {


    private final int duration;
    private final boolean crossFade;
    private CrossFadeRequestListener transition;

    protected DrawableTransitionFactory(int duration, boolean crossFade) {
        this.duration = duration;
        this.crossFade = crossFade;
    }


    private RequestListener<Drawable> getTransition() {
        // Lazy creation without synchronization. Once made, this one listener is shared by all
        // non-memory-cache requests.
        if (transition == null) {
            transition = new CrossFadeRequestListener(duration, crossFade);
        }

        return transition;
    }

    @Override
    public RequestListener<Drawable> create(DataSource dataSource,
        boolean isFirstResource) {
        // Memory-cache hits get EmptyResourceListener.empty() in place of the cross-fade listener.
        if (dataSource == DataSource.MEMORY_CACHE) {
            return EmptyResourceListener.empty();
        }

        return getTransition();
    }

    public static class Builder {
        private static final int DEFAULT_DURATION = 300;

        private final int duration;
        private boolean crossFade;

        public Builder() {
            this(DEFAULT_DURATION);
        }

        public Builder(int duration) {
            this.duration = duration;
        }


        public Builder setCrossFade(
            boolean enabled) {
            this.crossFade = enabled;
            return this;
        }

        public DrawableTransitionFactory build() {
            return new DrawableTransitionFactory(duration, crossFade);
        }
    }
}
