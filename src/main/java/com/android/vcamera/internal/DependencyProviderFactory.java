package com.android.vcamera.internal;

public final class DependencyProviderFactory implements ValueSource<DescriptorWriter> {
    private final ValueSupplier<RxConnection> connectionProvider;
    private final ValueSupplier<BleConnectionOps> opsProvider;

    public DependencyProviderFactory(ValueSupplier<RxConnection> connectionProvider, ValueSupplier<BleConnectionOps> opsProvider) {
        this.connectionProvider = connectionProvider;
        this.opsProvider = opsProvider;
    }

    @Override
    public final DescriptorWriter get() {
        // Each call reads both suppliers again and builds a new DescriptorWriter; nothing is
        // cached.
        return newInstance(this.connectionProvider.get(), this.opsProvider.get());
    }

    public static DependencyProviderFactory create(ValueSupplier<RxConnection> connectionProvider, ValueSupplier<BleConnectionOps> opsProvider) {
        return new DependencyProviderFactory(connectionProvider, opsProvider);
    }

    /**
     * Static, so callers with both values in hand can build one without a factory.
     */
    public static DescriptorWriter newInstance(RxConnection connection, BleConnectionOps ops) {
        return new DescriptorWriter(connection, ops);
    }
}
