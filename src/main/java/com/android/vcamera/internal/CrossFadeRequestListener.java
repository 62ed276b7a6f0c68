/*
 * Holds a fade duration and a cross-fade flag, both fixed at construction, and applies them each
 * time a target is ready.
 */
package com.android.vcamera.internal;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

/**
 * Transitions from the target's current drawable to the new one by doing a cross-fade.
 */
public class CrossFadeRequestListener implements RequestListener<Drawable> {
    private final int crossFadeDuration;
    private final boolean crossFadeEnabled;

    public CrossFadeRequestListener(int duration, boolean enable) {
        this.crossFadeDuration = duration;
        this.crossFadeEnabled = enable;
    }

    @Override
    public boolean onTargetReady(Drawable drawable, RequestListener.Target2 target) {
        Drawable previous = target.getDrawable();
        // With no current drawable, a fully transparent ColorDrawable stands in as the first
        // layer, so the new image fades in from clear.
        if (previous == null) previous = new ColorDrawable(0);

        TransitionDrawable td = new TransitionDrawable(new Drawable[] {previous, drawable});
        // When enabled, the first layer fades out while the second fades in; when disabled, the
        // second fades in over an unchanged first layer.
        td.setCrossFadeEnabled(crossFadeEnabled);
        td.startTransition(crossFadeDuration);
        target.setDrawable(td);

        // Returns true after the listener has installed the drawable on the target itself.
        return true;
    }
}
