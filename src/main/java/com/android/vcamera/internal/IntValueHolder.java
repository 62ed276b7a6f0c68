/*
 * Reports a constant payload size limit, fixed at construction, through rxandroidble's
 * PayloadSizeLimitProvider.
 */
package com.android.vcamera.internal;

import androidx.annotation.RestrictTo;

/**
 * Supplies a fixed int value.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class IntValueHolder implements com.polidea.rxandroidble2.internal.connection.PayloadSizeLimitProvider {

    private final int value;

    IntValueHolder(int value) {
        this.value = value;
    }

    @Override
    public int getPayloadSizeLimit() {
        return value;
    }
}
