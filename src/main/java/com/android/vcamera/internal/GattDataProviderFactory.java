/*
 * Builds a new GattOperation on every get() by pulling one value from each of six suppliers: three
 * byte arrays, a BluetoothGatt, a GattConnection and a DescriptorWriter. The suppliers are stored
 * once, by the constructor or by create, which does the same. newInstanceFromProviders holds the
 * actual assembly and can also be called directly with ready values.
 */
package com.android.vcamera.internal;

import android.bluetooth.BluetoothGatt;

public final class GattDataProviderFactory implements ValueSource<GattOperation> {

    private final ValueSupplier<byte[]> bytesProvider;
    private final ValueSupplier<byte[]> secondBytesProvider;
    private final ValueSupplier<byte[]> thirdBytesProvider;
    private final ValueSupplier<BluetoothGatt> gattProvider;
    private final ValueSupplier<GattConnection> sourceProvider;
    private final ValueSupplier<DescriptorWriter> settingsProvider;

    public GattDataProviderFactory(final ValueSupplier<byte[]> bytesProvider,
            final ValueSupplier<byte[]> secondBytesProvider,
            final ValueSupplier<byte[]> thirdBytesProvider,
            final ValueSupplier<BluetoothGatt> gattProvider,
            final ValueSupplier<GattConnection> sourceProvider,
            final ValueSupplier<DescriptorWriter> settingsProvider) {
        this.bytesProvider = bytesProvider;
        this.secondBytesProvider = secondBytesProvider;
        this.thirdBytesProvider = thirdBytesProvider;
        this.gattProvider = gattProvider;
        this.sourceProvider = sourceProvider;
        this.settingsProvider = settingsProvider;
    }

    public static GattDataProviderFactory create(final ValueSupplier<byte[]> bytesProvider,
            final ValueSupplier<byte[]> secondBytesProvider,
            final ValueSupplier<byte[]> thirdBytesProvider,
            final ValueSupplier<BluetoothGatt> gattProvider,
            final ValueSupplier<GattConnection> sourceProvider,
            final ValueSupplier<DescriptorWriter> settingsProvider) {
        return new GattDataProviderFactory(bytesProvider,
                secondBytesProvider,
                thirdBytesProvider,
                gattProvider,
                sourceProvider,
                settingsProvider);
    }

    /**
     * settings is typed Object and cast to DescriptorWriter, so an argument of another type throws
     * ClassCastException, while null passes through.
     */
    public static GattOperation newInstanceFromProviders(final byte[] bytes,
            final byte[] secondBytes,
            final byte[] thirdBytes,
            final BluetoothGatt gatt,
            final GattConnection source,
            final Object settings) {
        return new GattOperation(bytes, secondBytes, thirdBytes, gatt, source, (DescriptorWriter) settings);
    }

    @Override
    public GattOperation get() {
        // Calls all six suppliers once per get(), in argument order from left to right, so nothing
        // is cached and each operation reflects the suppliers' current values.
        return newInstanceFromProviders(bytesProvider.get(),
                secondBytesProvider.get(),
                thirdBytesProvider.get(),
                gattProvider.get(),
                sourceProvider.get(),
                settingsProvider.get());
    }
}
