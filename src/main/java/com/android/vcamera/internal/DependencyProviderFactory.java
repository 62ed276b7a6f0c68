/*
 * Builds a new DescriptorWriter on each get call from a connection operation queue and an
 * operations provider, both fetched from suppliers at that moment. create builds the factory and
 * newInstance builds the writer directly.
 */
package com.android.vcamera.internal;

import com.polidea.rxandroidble2.internal.operations.OperationsProvider;
import com.polidea.rxandroidble2.internal.serialization.ConnectionOperationQueue;

public final class DependencyProviderFactory implements ValueSource<DescriptorWriter> {
    private final ValueSupplier<ConnectionOperationQueue> connectionProvider;
    private final ValueSupplier<OperationsProvider> opsProvider;

    public DependencyProviderFactory(ValueSupplier<ConnectionOperationQueue> connectionProvider, ValueSupplier<OperationsProvider> opsProvider) {
        this.connectionProvider = connectionProvider;
        this.opsProvider = opsProvider;
    }

    @Override
    public final DescriptorWriter get() {
        // Both suppliers are queried on every call and nothing is cached, so each writer gets
        // whatever they return at that time.
        return newInstance(this.connectionProvider.get(), this.opsProvider.get());
    }

    public static DependencyProviderFactory create(ValueSupplier<ConnectionOperationQueue> connectionProvider, ValueSupplier<OperationsProvider> opsProvider) {
        return new DependencyProviderFactory(connectionProvider, opsProvider);
    }

    public static DescriptorWriter newInstance(ConnectionOperationQueue connection, OperationsProvider ops) {
        return new DescriptorWriter(connection, ops);
    }
}
