package com.android.vcamera.internal;

import android.app.Presentation;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Shows an overlay's web view on the virtual display the overlay renders from.
 */
public class OverlayPresentation extends Presentation {
    private final FrameLayout container;

    public OverlayPresentation(Context outerContext, Display display) {
        super(outerContext, display);
        container = new FrameLayout(getContext());
        setContentView(container);
    }

    /**
     * Moves the view into this presentation, taking it out of any other parent first.
     */
    public void addContent(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
    }
}
