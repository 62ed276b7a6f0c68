/*
 * Abstract base whose subclasses build a capture result snapshot from a list and capture data,
 * sharing a context.
 */
package com.android.vcamera.internal;

import java.util.ArrayList;

/**
 * Result policy
 */
public abstract class AlgoResultPolicy {
    public final AlgoContext context;

    public final FrameIndexHelper entitySupport;

    public AlgoResultPolicy(AlgoContext context) {
        this.context = context;
        // The frame index helper is built from the same context at construction.
        entitySupport = new FrameIndexHelper(context);
    }

    public abstract CaptureResultSnapshot execute(ArrayList l, CaptureResultData data);

}
