package com.android.vcamera.internal;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

/**
 * One step that fills a capture result composition from an algorithm frame before the composition
 * goes to the algorithm service.
 */
public abstract class CaptureResultHandler {

    public abstract void apply(CaptureResultComposition composition, AlgoFrame frame);
}
