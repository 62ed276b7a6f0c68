/*
 * Supplies a new GattOperationExceptionFactory for each get() call; create is equivalent to the
 * constructor.
 */
package com.android.vcamera.internal;

public final class GattOperationExceptionFactoryProvider implements ValueSource<GattOperationExceptionFactory> {
    private final ValueSupplier<ExceptionFactoryDependency> provider;

    public GattOperationExceptionFactoryProvider(ValueSupplier<ExceptionFactoryDependency> valueSupplier) {
        provider = valueSupplier;
    }

    public static GattOperationExceptionFactoryProvider create(ValueSupplier<ExceptionFactoryDependency> valueSupplier) {
        return new GattOperationExceptionFactoryProvider(valueSupplier);
    }

    @Override
    public GattOperationExceptionFactory get() {
        // provider.get() is called again on every request, so neither the dependency nor the
        // factory is cached.
        return new GattOperationExceptionFactory(provider.get());
    }
}
