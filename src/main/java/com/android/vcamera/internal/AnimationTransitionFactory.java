package com.android.vcamera.internal;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.android.vcamera.internal.AnimationTransitionListener.AnimationFactory;
import com.bumptech.glide.load.DataSource;

/**
 * A {@link ResourceFactory} for transitions that animate the resource using an
 * {@link android.view.animation.Animation}. The created transition is reused for later calls.
 *
 * @param <R> The type of resource this factory can create transitions for.
 */
public class AnimationTransitionFactory<R> implements ResourceFactory<R> {
    private final AnimationFactory animationFactory;
    private RequestListener<R> transition;

    /**
     * @param resourceId The resource id of the animation to load.
     */
    public AnimationTransitionFactory(int resourceId) {
        this(new ResourceAnimationFactory(resourceId));
    }

    /**
     * @param animation The animation to apply to all resources using this factory.
     */
    public AnimationTransitionFactory(Animation animation) {
        this(new InstanceAnimationFactory(animation));
    }

    /**
     * The public constructors funnel here. They differ only in how the Animation is obtained.
     */
    AnimationTransitionFactory(AnimationFactory animationFactory) {
        this.animationFactory = animationFactory;
    }


    /**
     * Returns an empty transition if the resource comes from the memory cache or is not the first
     * resource, otherwise an {@link AnimationTransitionListener}.
     */
    @Override
    public RequestListener<R> create(DataSource dataSource, boolean isFirstResource) {
        // We don't want to apply animations for resources loaded from the memory cache.
        if (dataSource == DataSource.MEMORY_CACHE || !isFirstResource) {
            // Memory-cache hits and non-first resources get the empty transition, so they appear
            // without animating.
            return EmptyResourceListener.empty();
        } else if (transition == null) {
            // Created on first need, then the same transition is returned for every later call.
            transition = new AnimationTransitionListener<>(animationFactory);
        }
        return transition;
    }

    private static class ResourceAnimationFactory implements AnimationFactory {
        private final int resourceId;

        ResourceAnimationFactory(int resourceId) {
            this.resourceId = resourceId;
        }

        @Override
        public Animation createAnimation(Context context) {
            // Loads a new Animation from the resource on every call.
            return AnimationUtils.loadAnimation(context, resourceId);
        }
    }

    private static class InstanceAnimationFactory implements AnimationFactory {
        private final Animation animation;

        InstanceAnimationFactory(Animation animation) {
            this.animation = animation;
        }

        @Override
        public Animation createAnimation(Context context) {
            // Always returns the same instance, so every transition shares one Animation object.
            return animation;
        }
    }
}
