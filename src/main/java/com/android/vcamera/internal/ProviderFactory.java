/*
 * On every get, builds a new DependentService from the supplier's current value; nothing is
 * cached.
 */
package com.android.vcamera.internal;

public final class ProviderFactory implements ValueSource<DependentService> {
    private final ValueSupplier<ServiceDependency> provider;

    public ProviderFactory(ValueSupplier<ServiceDependency> valueSupplier) {
        this.provider = valueSupplier;
    }

    public static ProviderFactory create(ValueSupplier<ServiceDependency> valueSupplier) {
        return new ProviderFactory(valueSupplier);
    }

    @Override
    public DependentService get() {
        return new DependentService(this.provider.get());
    }
}
