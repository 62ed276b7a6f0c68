package com.android.vcamera.internal;

import com.polidea.rxandroidble2.RxBleConnection;

/**
 * Builds BleSessionController instances from four dependencies. get pulls each dependency from its
 * stored supplier and creates a new controller on every call. The static provide method builds one
 * from values passed in directly.
 */
public final class ProviderFactory51 implements ValueSource<BleSessionController> {
    private final ValueSupplier<BleErrorListener> dependencyA;
    private final ValueSupplier<BleDeviceState> dependencyB;
    private final ValueSupplier<RxBleConnection> connectionProvider;
    private final ValueSupplier<BleConnectionOps> dependencyD;

    public ProviderFactory51(ValueSupplier<BleErrorListener> dependencyA, ValueSupplier<BleDeviceState> dependencyB, ValueSupplier<RxBleConnection> connectionProvider, ValueSupplier<BleConnectionOps> dependencyD) {
        this.dependencyA = dependencyA;
        this.dependencyB = dependencyB;
        this.connectionProvider = connectionProvider;
        this.dependencyD = dependencyD;
    }

    public static ProviderFactory51 create(ValueSupplier<BleErrorListener> q, ValueSupplier<BleDeviceState> q1, ValueSupplier<RxBleConnection> q2, ValueSupplier<BleConnectionOps> q3) {
        return new ProviderFactory51(q, q1, q2, q3);
    }

    public static BleSessionController provide(BleErrorListener errorListener, Object deviceState, RxBleConnection connection, BleConnectionOps ops) {
        // deviceState arrives typed as Object and is cast here, so any value that is not a
        // BleDeviceState throws ClassCastException.
        return new BleSessionController(errorListener, (BleDeviceState) deviceState, connection, ops);
    }

    @Override
    public BleSessionController get() {
        // The suppliers are read left to right in constructor-argument order, once each per call.
        return new BleSessionController(dependencyA.get(), dependencyB.get(), connectionProvider.get(), dependencyD.get());
    }
}
