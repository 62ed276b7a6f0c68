/*
 * Builds a ServiceDiscoveryCache from an RxConnection, a BluetoothGatt and a WriteRequestFactory,
 * each taken from its own provider.
 */
package com.android.vcamera.internal;

import android.bluetooth.BluetoothGatt;

public final class GattSessionFactory implements BindingFactory<ServiceDiscoveryCache> {
    private final Provider3<RxConnection> dxProvider;
    private final Provider3<BluetoothGatt> gattProvider;
    private final Provider3<WriteRequestFactory> olProvider;

    public GattSessionFactory(
            Provider3<RxConnection> dxProvider,
            Provider3<BluetoothGatt> gattProvider,
            Provider3<WriteRequestFactory> olProvider) {
        this.dxProvider = dxProvider;
        this.gattProvider = gattProvider;
        this.olProvider = olProvider;
    }

    @Override
    public ServiceDiscoveryCache get() {
        // Every call asks all three providers again and constructs a new ServiceDiscoveryCache, so
        // the result is not shared between calls.
        return providerGattSocketUrl(dxProvider.get(), gattProvider.get(), olProvider.get());
    }

    public static GattSessionFactory create(
            Provider3<RxConnection> dxProvider,
            Provider3<BluetoothGatt> gattProvider,
            Provider3<WriteRequestFactory> olProvider) {
        return new GattSessionFactory(dxProvider, gattProvider, olProvider);
    }

    /**
     * Static form of the construction, usable with already-resolved dependencies and without a
     * factory instance.
     */
    public static ServiceDiscoveryCache providerGattSocketUrl(RxConnection dx, BluetoothGatt gatt,
                                                              WriteRequestFactory ol) {
        return new ServiceDiscoveryCache(dx, gatt, ol);
    }
}
