package com.android.vcamera.internal;

/**
 * Factory for {@link BleScanChecker}
 */
public final class Ga2ProviderFactory implements ValueSource<BleScanChecker> {
    /**
     * Each get() builds a new BleScanChecker from fresh values of both suppliers.
     */
    private final ValueSupplier<ScanService> serviceProvider;
    private final ValueSupplier<ScanConfig> configProvider;

    public Ga2ProviderFactory(ValueSupplier<ScanService> serviceProvider, ValueSupplier<ScanConfig> configProvider) {
        this.serviceProvider = serviceProvider;
        this.configProvider = configProvider;
    }

    public static Ga2ProviderFactory create(ValueSupplier<ScanService> serviceProvider, ValueSupplier<ScanConfig> configProvider) {
        return new Ga2ProviderFactory(serviceProvider, configProvider);
    }

    @Override
    public BleScanChecker get() {
        return new BleScanChecker(serviceProvider.get(), configProvider.get());
    }
}
