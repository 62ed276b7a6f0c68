/*
 * Supplier-backed factory for GattRequestOperation. Each get call reads the current value from
 * every provider and builds a new operation. The settings provider is read twice and fills both
 * the first and the second timeout config. The Integer from intProvider is unboxed, so a null
 * value throws NullPointerException. The static newInstance builds an operation directly from
 * already resolved values.
 */
package com.android.vcamera.internal;

import android.bluetooth.BluetoothGatt;

public final class GattRequestOperationFactory implements ValueSource<GattRequestOperation> {
    private final ValueSupplier<RxBleConnection2> sessionProvider;
    private final ValueSupplier<BluetoothGatt> gattProvider;
    private final ValueSupplier<TimeoutConfig> settingsProvider;
    private final ValueSupplier<Integer> intProvider;

    public GattRequestOperationFactory(ValueSupplier<RxBleConnection2> sessionProvider, ValueSupplier<BluetoothGatt> gattProvider,
                     ValueSupplier<TimeoutConfig> settingsProvider, ValueSupplier<Integer> intProvider) {
        this.sessionProvider = sessionProvider;
        this.gattProvider = gattProvider;
        this.settingsProvider = settingsProvider;
        this.intProvider = intProvider;
    }

    public static GattRequestOperationFactory create(ValueSupplier<RxBleConnection2> sessionProvider, ValueSupplier<BluetoothGatt> gattProvider,
                                   ValueSupplier<TimeoutConfig> settingsProvider, ValueSupplier<Integer> intProvider) {
        return new GattRequestOperationFactory(sessionProvider, gattProvider, settingsProvider, intProvider);
    }

    public static GattRequestOperation newInstance(RxBleConnection2 connection, BluetoothGatt gatt, TimeoutConfig timeoutConfig,
                                 int value, TimeoutConfig secondTimeoutConfig) {
        return new GattRequestOperation(connection, gatt, timeoutConfig, value, secondTimeoutConfig);
    }

    @Override
    public GattRequestOperation get() {
        // Each provider's get is called again on every call, so later changes in the suppliers
        // show up in new operations.
        return newInstance((RxBleConnection2)this.sessionProvider.get(), (BluetoothGatt)this.gattProvider.get(),
                (TimeoutConfig)this.settingsProvider.get(), (Integer)this.intProvider.get(), this.settingsProvider.get());
    }
}
