/*
 * Supplier that builds a new ScanResultMapper on each get, passing it whatever the wrapped
 * ScanRecordParser supplier returns at that moment; create is a static shortcut for the
 * constructor.
 */
package com.android.vcamera.internal;

public final class ProviderFactory4 implements ValueSource<ScanResultMapper> {
    private final ValueSupplier<ScanRecordParser> delegate;

    public ProviderFactory4(ValueSupplier<ScanRecordParser> delegate) {
        this.delegate = delegate;
    }

    public static ProviderFactory4 create(ValueSupplier<ScanRecordParser> delegate) {
        return new ProviderFactory4(delegate);
    }

    @Override
    public ScanResultMapper get() {
        return new ScanResultMapper(this.delegate.get());
    }
}
