package com.android.vcamera.internal;

/**
 * An adapter class for Animator2.AnimatorListener. Extend this class
 * to override only the desired events.
 */
public abstract class AnimatorListenerAdapter2 implements Animator2.AnimatorListener {

    /**
     * Every callback here has an empty body, so subclasses need not call super.
     */
    @Override
    public void onStart(Animator2 animation) {
    }

    @Override
    public void onEnd(Animator2 animation) {
    }

    @Override
    public void onCancel(Animator2 animation) {
    }

    @Override
    public void onRepeat(Animator2 animation) {
    }
}
