/*
 * Factory that builds a new ScanCoordinator on each get call, taking the repository, result mapper
 * and options from three suppliers.
 */
package com.android.vcamera.internal;

public final class ScanCoordinatorFactory implements ValueSource<ScanCoordinator> {

    private final ValueSupplier<ScanRepository> firstProvider;
    private final ValueSupplier<ScanResultMapper> secondProvider;
    private final ValueSupplier<ScanOptions> thirdProvider;

    public ScanCoordinatorFactory(ValueSupplier<ScanRepository> firstProvider, ValueSupplier<ScanResultMapper> secondProvider, ValueSupplier<ScanOptions> thirdProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
    }

    /**
     * Equivalent to calling the constructor with the same three suppliers.
     */
    public static ScanCoordinatorFactory create(ValueSupplier<ScanRepository> firstProvider, ValueSupplier<ScanResultMapper> secondProvider, ValueSupplier<ScanOptions> thirdProvider) {
        return new ScanCoordinatorFactory(firstProvider, secondProvider, thirdProvider);
    }

    /**
     * Builds a coordinator straight from dependencies that are already resolved, without going
     * through suppliers.
     */
    public static ScanCoordinator newInstance(ScanRepository repository, ScanResultMapper scanResultMapper, ScanOptions options) {
        return new ScanCoordinator(repository, scanResultMapper, options);
    }

    @Override
    public ScanCoordinator get() {
        // All three suppliers are queried again on every call, so each coordinator gets whatever
        // the suppliers return at that moment.
        return newInstance(firstProvider.get(), secondProvider.get(), thirdProvider.get());
    }
}
