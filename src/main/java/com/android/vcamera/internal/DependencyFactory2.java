/*
 * Creates a new RxBleClientCache on every get(), resolving the first supplier at that moment and
 * passing the second supplier itself along, unresolved.
 */
package com.android.vcamera.internal;

public final class DependencyFactory2 implements ValueSource<RxBleClientCache> {

    private final ValueSupplier<DeviceComponentCache> firstProvider;
    private final ValueSupplier<BleDeviceComponent.Builder> secondProvider;

    public DependencyFactory2(final ValueSupplier<DeviceComponentCache> firstProvider, final ValueSupplier<BleDeviceComponent.Builder> secondProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
    }

    @Override
    public RxBleClientCache get() {
        // firstProvider.get() runs on each call, so repeated get() calls receive whatever
        // DeviceComponentCache the supplier yields at that time.
        return new RxBleClientCache(firstProvider.get(), secondProvider);
    }

    public static DependencyFactory2 create(final ValueSupplier<DeviceComponentCache> firstProvider, final ValueSupplier<BleDeviceComponent.Builder> secondProvider) {
        return new DependencyFactory2(firstProvider, secondProvider);
    }
}
