/*
 * Scroller that can skip animation: when the instant flag is set, startScroll passes a zero
 * duration, otherwise the caller's duration. By default it eases with a quintic ease-out curve.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class NoDurationScroller extends Scroller {

    public boolean instant;

    /**
     * Computes (t-1)^5 + 1, so 0 maps to 0 and 1 maps to 1, and t=0.5 gives (-0.5)^5 + 1 =
     * 0.96875: most of the distance is covered early.
     */
    private static final Interpolator QUINT_OUT = input -> {
        input -= 1.0f;
        return input * input * input * input * input + 1.0f;
    };

    public NoDurationScroller(Context ctx) {
        this(ctx, QUINT_OUT);
    }

    public NoDurationScroller(Context ctx, Interpolator interpolator) {
        super(ctx, interpolator);
    }

    public void setInstant(boolean aBool) {
        instant = aBool;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Read at each call, so setInstant affects only scrolls started afterwards.
        if (instant) {
            super.startScroll(startX, startY, dx, dy, 0);
        } else {
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }
}
