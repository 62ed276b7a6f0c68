/*
 * Plays short scale and rotation animations on views. animateScaleUp shrinks a view from 1.12 to
 * normal size and animateScaleDown grows it from normal to 1.12, both over 450 ms and only when
 * enable is true. rotateImage ignores enable and turns an image half a turn about its centre in
 * 350 ms. ObjectAnimator changes the real scale properties, so a view stays at its end scale
 * afterward.
 */
package com.android.vcamera.internal;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class ViewAnimations {

    private static final int ANIMATION_DURATION = 450;


    public static void animateScaleUp(View target, boolean enable) {
        if (enable) {
            AnimatorSet shrinkAnimation = new AnimatorSet();
            shrinkAnimation.playTogether(
                    ObjectAnimator.ofFloat(target,
                            "scaleX",
                            1.12f,
                            1.0f),
                    ObjectAnimator.ofFloat(target,
                            "scaleY",
                            1.12f,
                            1.0f));
            shrinkAnimation.setDuration(ANIMATION_DURATION);
            shrinkAnimation.start();
        }


    }

    public static void rotateImage(ImageView iv, boolean enable) {
        // The pivot comes from the current size, so a view that has not been laid out yet rotates
        // about its top-left corner.
        float px = iv.getWidth() / 2.0f;
        float py = iv.getHeight() / 2.0f;
        // Rotating from 180 to 360 degrees ends at the same angle as 0, so the view looks
        // unchanged once this view animation finishes.
        Animation mAnim = new RotateAnimation(180, 360, px, py);
        mAnim.setDuration(350);
        iv.startAnimation(mAnim);

    }

    public static void animateScaleDown(View target, boolean enable) {
        if (enable) {
            AnimatorSet shrinkAnimation = new AnimatorSet();
            // "scaleX" and "scaleY" name the View properties the animators set on each frame.
            shrinkAnimation.playTogether(
                    ObjectAnimator.ofFloat(target,
                            "scaleX",
                            1.0f,
                            1.12f),
                    ObjectAnimator.ofFloat(target,
                            "scaleY",
                            1.0f,
                            1.12f));
            shrinkAnimation.setDuration(ANIMATION_DURATION);
            shrinkAnimation.start();
        }

    }


}
