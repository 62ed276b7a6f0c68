/*
 * Computes the largest write payload for one BLE connection by subtracting an injected overhead
 * from the connection's MTU. The MTU is read again on every call, so a later MTU change shows up
 * in the next result.
 */
package com.android.vcamera.internal;

import androidx.annotation.RestrictTo;

import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.internal.connection.ConnectionScope;
import com.polidea.rxandroidble2.internal.connection.PayloadSizeLimitProvider;
import bleshadow.javax.inject.Inject;
import bleshadow.javax.inject.Named;

/**
 * Payload size limit: the connection's MTU minus the write overhead.
 */
@ConnectionScope
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class MtuPayloadSize implements PayloadSizeLimitProvider {

    private final RxBleConnection connection;
    private final int overhead;

    @Inject
    MtuPayloadSize(RxBleConnection connection, @Named("GATT_WRITE_MTU_OVERHEAD") int overhead) {
        this.connection = connection;
        this.overhead = overhead;
    }

    @Override
    public int getPayloadSizeLimit() {
        // For example, an MTU of 23 with an overhead of 3 gives a limit of 20.
        return connection.getMtu() - overhead;
    }
}
