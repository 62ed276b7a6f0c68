/*
 * Factory that builds a new ScanSession on each get call, taking a repository, config mapper,
 * result mapper and dispatcher from four suppliers.
 */
package com.android.vcamera.internal;

public final class ScanSessionFactory implements ValueSource<ScanSession> {

    private final ValueSupplier<ScanRepository> firstProvider;
    private final ValueSupplier<ScanConfigMapper> secondProvider;
    private final ValueSupplier<ScanResultMapper> thirdProvider;
    private final ValueSupplier<ScanDispatcher> fourthProvider;

    /**
     * The suppliers are stored unread; nothing is resolved until get runs.
     */
    public ScanSessionFactory(ValueSupplier<ScanRepository> firstProvider, ValueSupplier<ScanConfigMapper> secondProvider, ValueSupplier<ScanResultMapper> thirdProvider, ValueSupplier<ScanDispatcher> fourthProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
        this.fourthProvider = fourthProvider;
    }

    /**
     * Equivalent to calling the constructor with the same four suppliers.
     */
    public static ScanSessionFactory create(ValueSupplier<ScanRepository> firstProvider, ValueSupplier<ScanConfigMapper> secondProvider, ValueSupplier<ScanResultMapper> thirdProvider, ValueSupplier<ScanDispatcher> fourthProvider) {
        return new ScanSessionFactory(firstProvider, secondProvider, thirdProvider, fourthProvider);
    }

    /**
     * Builds a session straight from dependencies that are already resolved, in the constructor's
     * argument order.
     */
    public static ScanSession newInstance(ScanRepository repository, ScanConfigMapper scanConfigMapper, ScanResultMapper scanResultMapper, ScanDispatcher dispatcher) {
        return new ScanSession(repository, scanConfigMapper, scanResultMapper, dispatcher);
    }

    @Override
    public ScanSession get() {
        // Every supplier is queried again on each call, so separate sessions do not share
        // dependencies unless a supplier returns the same object.
        return newInstance(firstProvider.get(), secondProvider.get(), thirdProvider.get(), fourthProvider.get());
    }
}
