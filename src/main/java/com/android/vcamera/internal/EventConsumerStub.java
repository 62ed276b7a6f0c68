/*
 * Implements ResultCallback7 with an onResult that ignores every result.
 */
package com.android.vcamera.internal;

public final class EventConsumerStub implements ResultCallback7 {
    @Override
    public final void onResult(CaptureResultHolder result) {
        // do nothing
    }
}
