/*
 * Supplies two VivoAlgoContext objects, accepts a frame listener with a width, and has a release
 * step.
 */
package com.android.vcamera.internal;

import com.vivo.vivo3rdalgointerface.VivoAlgoContext;

public interface AlgoContextProvider {
    void attachFrameListener(BooleanValue frameListener, int width);

    VivoAlgoContext getPrimaryContext();

    VivoAlgoContext getSecondaryContext();

    void release();
}
