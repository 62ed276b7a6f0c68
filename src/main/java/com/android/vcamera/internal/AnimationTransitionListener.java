/*
 * Request listener that, once a target is ready, restarts an animation on the target's view. A
 * supplied factory builds the animation from that view's context.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

public class AnimationTransitionListener<R> implements RequestListener<R> {

    private final AnimationFactory animationFactory;

    AnimationTransitionListener(AnimationFactory animationFactory) {
        this.animationFactory = animationFactory;
    }

    @Override
    public boolean onTargetReady(R resource, RequestListener.Target2 target) {
        View view = target.getView();

        if (view != null) {
            // Clearing first cancels any animation still running, so the new one always starts
            // from its beginning.
            view.clearAnimation();
            view.startAnimation(animationFactory.createAnimation(view.getContext()));
        }

        // Returns false on every path, including when the target has no view.
        return false;
    }

    interface AnimationFactory {
        Animation createAnimation(Context context);
    }

}
