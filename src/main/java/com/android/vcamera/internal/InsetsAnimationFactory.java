/*
 * Wraps the WindowInsetsAnimation constructor so callers build one from a type mask, an
 * interpolator and a duration in milliseconds.
 */
package com.android.vcamera.internal;

import android.view.WindowInsetsAnimation;
import android.view.animation.Interpolator;

public final class InsetsAnimationFactory {
    public static WindowInsetsAnimation createInsetsAnimation(
            int typeMask,
            Interpolator interpolator,
            long durationMillis) {
        return new WindowInsetsAnimation(typeMask, interpolator, durationMillis);
    }
}
