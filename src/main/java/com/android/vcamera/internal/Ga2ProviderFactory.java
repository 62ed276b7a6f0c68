/*
 * Builds a new BleScanChecker from the adapter wrapper and location-services status that its two
 * suppliers give.
 */
package com.android.vcamera.internal;

/**
 * Factory for {@link BleScanChecker}
 */
public final class Ga2ProviderFactory implements ValueSource<BleScanChecker> {
    private final ValueSupplier<com.polidea.rxandroidble2.internal.util.RxBleAdapterWrapper> serviceProvider;
    private final ValueSupplier<com.polidea.rxandroidble2.internal.util.LocationServicesStatus> configProvider;

    public Ga2ProviderFactory(ValueSupplier<com.polidea.rxandroidble2.internal.util.RxBleAdapterWrapper> serviceProvider, ValueSupplier<com.polidea.rxandroidble2.internal.util.LocationServicesStatus> configProvider) {
        this.serviceProvider = serviceProvider;
        this.configProvider = configProvider;
    }

    /**
     * Does the same as the constructor.
     */
    public static Ga2ProviderFactory create(ValueSupplier<com.polidea.rxandroidble2.internal.util.RxBleAdapterWrapper> serviceProvider, ValueSupplier<com.polidea.rxandroidble2.internal.util.LocationServicesStatus> configProvider) {
        return new Ga2ProviderFactory(serviceProvider, configProvider);
    }

    @Override
    public BleScanChecker get() {
        // Both suppliers are read again on each call, so every get() returns a separate checker
        // built from the values they give at that moment. Nothing is cached.
        return new BleScanChecker(serviceProvider.get(), configProvider.get());
    }
}
