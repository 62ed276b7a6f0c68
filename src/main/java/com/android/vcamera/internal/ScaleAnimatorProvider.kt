/*
 * Supplies two animators that grow a view's X and Y scale from the given factor to full size over
 * 300 ms with deceleration.
 */
package com.android.vcamera.internal

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

/**
 * With the default of 0.5, the view starts at half size.
 */
class ScaleAnimatorProvider @JvmOverloads constructor(private val scale: Float = DEFAULT_SCALE) : AnimatorProvider {
    companion object {
        private const val DEFAULT_SCALE = 0.5f
    }

    override fun createAnimators(view: View): Array<Animator> {
        return arrayOf<Animator>(
            ObjectAnimator.ofFloat(view, "scaleX", scale, 1F).apply {
                duration = 300
                interpolator = DecelerateInterpolator()
            },
            ObjectAnimator.ofFloat(view, "scaleY", scale, 1F).apply {
                duration = 300
                interpolator = DecelerateInterpolator()
            }
        )
    }
}
