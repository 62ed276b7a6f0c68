/*
 * Builds a new DependentComponent on every get call, from whatever SharedDependency the supplier
 * returns at that moment. create and newInstance are static shortcuts for the same steps.
 */
package com.android.vcamera.internal;

public final class DependentComponentFactory implements ValueSource<DependentComponent> {
    private final ValueSupplier<SharedDependency> dependencyProvider;

    public DependentComponentFactory(ValueSupplier<SharedDependency> valueSupplier) {
        this.dependencyProvider = valueSupplier;
    }

    public static DependentComponentFactory create(ValueSupplier<SharedDependency> valueSupplier) {
        return new DependentComponentFactory(valueSupplier);
    }

    public static DependentComponent newInstance(SharedDependency dependency) {
        return new DependentComponent(dependency);
    }

    @Override
    public DependentComponent get() {
        return newInstance(dependencyProvider.get());
    }
}
