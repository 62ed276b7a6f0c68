/*
 * Supplies a BluetoothDevice on each get call. It reads an address and an adapter wrapper from two
 * suppliers and hands both to SchedulersModule.provideBluetoothDevice. A null result is rejected
 * rather than passed on.
 */
package com.android.vcamera.internal;

import android.bluetooth.BluetoothDevice;

public final class BluetoothDeviceFactory implements ValueSource<BluetoothDevice> {
    private final ValueSupplier<String> addressSupplier;
    private final ValueSupplier<BluetoothAdapterWrapper> adapterSupplier;

    public BluetoothDeviceFactory(ValueSupplier<String> valueSupplier, ValueSupplier<BluetoothAdapterWrapper> valueSupplier2) {
        this.addressSupplier = valueSupplier;
        this.adapterSupplier = valueSupplier2;
    }

    public static BluetoothDeviceFactory create(ValueSupplier<String> valueSupplier, ValueSupplier<BluetoothAdapterWrapper> valueSupplier2) {
        return new BluetoothDeviceFactory(valueSupplier, valueSupplier2);
    }

    public static BluetoothDevice provideDevice(String address, BluetoothAdapterWrapper adapter) {
        // checkNotNull turns a null device into a failure that carries this message, so callers
        // never receive null.
        return NullChecker.checkNotNull(SchedulersModule.provideBluetoothDevice(address, adapter), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public BluetoothDevice get() {
        return provideDevice(addressSupplier.get(), adapterSupplier.get());
    }
}
