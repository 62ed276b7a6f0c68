/*
 * ValueSource that builds a new ServiceImpl on each get, taking its dependency from the stored
 * provider at that call rather than at construction.
 */
package com.android.vcamera.internal;

public final class ServiceFactory implements ValueSource<ServiceImpl> {
    private final ValueSupplier<ServiceDependency> provider;

    public ServiceFactory(ValueSupplier<ServiceDependency> provider) {
        this.provider = provider;
    }

    public static ServiceFactory create(ValueSupplier<ServiceDependency> provider) {
        return new ServiceFactory(provider);
    }

    @Override
    public ServiceImpl get() {
        return new ServiceImpl(provider.get());
    }
}
