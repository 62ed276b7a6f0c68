/*
 * Supplies the connection-state relay from SchedulersModule in two ways, through the static
 * provide method and through the ValueSource get method. Both pass the result through NullChecker,
 * which rejects a null relay.
 */
package com.android.vcamera.internal;

import com.polidea.rxandroidble2.RxBleConnection;

public final class ConnectionStateProvider implements ValueSource<StateRelay<RxBleConnection.RxBleConnectionState>> {
    /**
     * Shared single instance. The provider holds no state, so create always returns this same
     * object.
     */
    private static final ConnectionStateProvider INSTANCE = new ConnectionStateProvider();

    public static ConnectionStateProvider create() {
        return INSTANCE;
    }

    public static StateRelay<RxBleConnection.RxBleConnectionState> provide() {
        return NullChecker.checkNotNull(SchedulersModule.provideConnectionStateRelay(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public StateRelay<RxBleConnection.RxBleConnectionState> get() {
        return NullChecker.checkNotNull(SchedulersModule.provideConnectionStateRelay(), "Cannot return null from a non-@Nullable @Provides method");
    }

}
