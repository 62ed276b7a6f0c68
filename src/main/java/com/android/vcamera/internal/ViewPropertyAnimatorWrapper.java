/*
 * Adapts the platform ViewPropertyAnimator of one view to the ViewPropertyAnimatorBase API by
 * forwarding each call. The animator is held only weakly, so every method first fetches it; once
 * it is gone, setters do nothing but still return this so chains continue, getters return -1, and
 * cancel and start do nothing. setListener translates platform animator events into
 * AnimationEvents callbacks.
 */
package com.android.vcamera.internal;

import android.animation.Animator;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

import java.lang.ref.WeakReference;

class ViewPropertyAnimatorWrapper extends ViewPropertyAnimatorBase {
    /**
     * Real durations and delays are never negative, so -1 marks that no animator was available.
     */
    private static final long NO_VALUE = -1L;

    /**
     * The wrapper does not keep the animator alive; once no strong reference remains, get()
     * returns null and each method falls back.
     */
    private final WeakReference<ViewPropertyAnimator> animatorRef;

    ViewPropertyAnimatorWrapper(View view) {
        // animate() is called once here; all later calls go to this one animator.
        animatorRef = new WeakReference<>(view.animate());
    }

    /**
     * Animates x (left plus translationX) to an absolute pixel value.
     */
    @Override
    public ViewPropertyAnimatorBase x(float value) {
        ViewPropertyAnimator animator = animatorRef.get();
        if (animator != null) {
            animator.x(value);
        }
        return this;
    }

    /**
     * Relative form: xBy(10) on a view at x=100 animates it to 110.
     */
    @Override
    public ViewPropertyAnimatorBase xBy(float value) {
        ViewPropertyAnimator animator = animatorRef.get();
        if (animator != null) {
            animator.xBy(value);
        }
        return this;
    }

    /**
     * Absolute target for y, which is top plus translationY, in pixels.
     */
    @Override
    public ViewPropertyAnimatorBase y(float value) {
        ViewPropertyAnimator animator = animatorRef.get();
        if (animator != null) {
            animator.y(value);
        }
        return this;
    }

    /**
     * Adds the value to the current y instead of replacing it.
     */
    @Override
    public ViewPropertyAnimatorBase yBy(float value) {
        ViewPropertyAnimator animator = animatorRef.get();
        if (animator != null) {
            animator.yBy(value);
        }
        return this;
    }

    /**
     * Absolute alpha target, from 0 (transparent) to 1 (opaque).
     */
    @Override
    public ViewPropertyAnimatorBase alpha(float value) {
        ViewPropertyAnimator animator = animatorRef.get();
        if (animator != null) {
            animator.alpha(value);
        }
        return this;
    }

    /**
     * Adds to alpha: from 0.5, alphaBy(0.25) animates to 0.75.
     */
    @Override
    public ViewPropertyAnimatorBase alphaBy(float value) {
        ViewPropertyAnimator animator = animatorRef.get();
        if (animator != null) {
            animator.alphaBy(value);
        }
        return this;
    }

    /**
     * With no animator left there is nothing running to stop.
     */
    @Override
    public void cancel() {
        ViewPropertyAnimator animator = animatorRef.get();
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * Callers must treat -1 as unknown, not as a real duration.
     */
    @Override
    public long getDuration() {
        ViewPropertyAnimator animator = animatorRef.get();
        if (animator != null) {
            return animator.getDuration();
        }
        return NO_VALUE;
    }

    /**
     * Same -1 fallback as getDuration.
     */
    @Override
    public long getStartDelay() {
        ViewPropertyAnimator animator = animatorRef.get();
        if (animator != null) {
            return animator.getStartDelay();
        }
        return NO_VALUE;
    }

    /**
     * Rotation in degrees around the axis perpendicular to the screen.
     */
    @Override
    public ViewPropertyAnimatorBase rotation(float value) {
        ViewPropertyAnimator animator = animatorRef.get();
        if (animator != null) {
            animator.rotation(value);
        }
        return this;
    }

    /**
     * From 45 degrees, rotationBy(90) animates to 135.
     */
    @Override
    public ViewPropertyAnimatorBase rotationBy(float value) {
        ViewPropertyAnimator animator = animatorRef.get();
        if (animator != null) {
            animator.rotationBy(value);
        }
        return this;
    }

    /**
     * Rotation in degrees around the horizontal axis.
     */
    @Override
    public ViewPropertyAnimatorBase rotationX(float value) {
        ViewPropertyAnimator animator = animatorRef.get();
        if (animator != null) {
            animator.rotationX(value);
        }
        return this;
    }

    @Override
    public ViewPropertyAnimatorBase rotationXBy(float value) {
        ViewPropertyAnimator animator = animatorRef.get();
        if (animator != null) {
            animator.rotationXBy(value);
        }
        return this;
    }

    /**
     * Rotation in degrees around the vertical axis.
     */
    @Override
    public ViewPropertyAnimatorBase rotationY(float value) {
        ViewPropertyAnimator animator = animatorRef.get();
        if (animator != null) {
            animator.rotationY(value);
        }
        return this;
    }

    @Override
    public ViewPropertyAnimatorBase rotationYBy(float value) {
        ViewPropertyAnimator animator = animatorRef.get();
        if (animator != null) {
            animator.rotationYBy(value);
        }
        return this;
    }

    /**
     * Scale factor in which 1 is the view's natural width.
     */
    @Override
    public ViewPropertyAnimatorBase scaleX(float value) {
        ViewPropertyAnimator animator = animatorRef.get();
        if (animator != null) {
            animator.scaleX(value);
        }
        return this;
    }

    /**
     * Adds to the scale: from 1, scaleXBy(0.5) animates to 1.5.
     */
    @Override
    public ViewPropertyAnimatorBase scaleXBy(float value) {
        ViewPropertyAnimator animator = animatorRef.get();
        if (animator != null) {
            animator.scaleXBy(value);
        }
        return this;
    }

    @Override
    public ViewPropertyAnimatorBase scaleY(float value) {
        ViewPropertyAnimator animator = animatorRef.get();
        if (animator != null) {
            animator.scaleY(value);
        }
        return this;
    }

    @Override
    public ViewPropertyAnimatorBase scaleYBy(float value) {
        ViewPropertyAnimator animator = animatorRef.get();
        if (animator != null) {
            animator.scaleYBy(value);
        }
        return this;
    }

    /**
     * Duration in milliseconds; the platform throws IllegalArgumentException for a negative value.
     */
    @Override
    public ViewPropertyAnimatorBase setDuration(long duration) {
        ViewPropertyAnimator animator = animatorRef.get();
        if (animator != null) {
            animator.setDuration(duration);
        }
        return this;
    }

    @Override
    public ViewPropertyAnimatorBase setInterpolator(Interpolator interpolator) {
        ViewPropertyAnimator animator = animatorRef.get();
        if (animator != null) {
            animator.setInterpolator(interpolator);
        }
        return this;
    }

    /**
     * Null clears the platform listener; otherwise each platform event maps to the matching
     * AnimationEvents callback. If the animator is gone, nothing is attached and no events arrive.
     */
    @Override
    public ViewPropertyAnimatorBase setListener(final AnimationEvents.AnimatorListener listener) {
        ViewPropertyAnimator animator = animatorRef.get();
        if (animator != null) {
            if (listener == null) {
                animator.setListener(null);
            } else {
                animator.setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // Each callback passes null, so listeners must not rely on the argument.
                        listener.onCancel(null);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        listener.onEnd(null);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        listener.onRepeat(null);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        listener.onStart(null);
                    }
                });
            }
        }
        return this;
    }

    /**
     * Delay in milliseconds before the animation begins.
     */
    @Override
    public ViewPropertyAnimatorBase setStartDelay(long startDelay) {
        ViewPropertyAnimator animator = animatorRef.get();
        if (animator != null) {
            animator.setStartDelay(startDelay);
        }
        return this;
    }

    /**
     * Starts the pending animations right away instead of at the next frame.
     */
    @Override
    public void start() {
        ViewPropertyAnimator animator = animatorRef.get();
        if (animator != null) {
            animator.start();
        }
    }

    /**
     * Offset in pixels from the view's layout position.
     */
    @Override
    public ViewPropertyAnimatorBase translationX(float value) {
        ViewPropertyAnimator animator = animatorRef.get();
        if (animator != null) {
            animator.translationX(value);
        }
        return this;
    }

    @Override
    public ViewPropertyAnimatorBase translationXBy(float value) {
        ViewPropertyAnimator animator = animatorRef.get();
        if (animator != null) {
            animator.translationXBy(value);
        }
        return this;
    }

    @Override
    public ViewPropertyAnimatorBase translationY(float value) {
        ViewPropertyAnimator animator = animatorRef.get();
        if (animator != null) {
            animator.translationY(value);
        }
        return this;
    }

    /**
     * Adds to translationY instead of replacing it.
     */
    @Override
    public ViewPropertyAnimatorBase translationYBy(float value) {
        ViewPropertyAnimator animator = animatorRef.get();
        if (animator != null) {
            animator.translationYBy(value);
        }
        return this;
    }
}
