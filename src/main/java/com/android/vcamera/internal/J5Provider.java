/*
 * Builds a new ScanConfigMapper on every get() from the current int of the wrapped Integer
 * supplier; create() is a static factory for the same constructor.
 */
package com.android.vcamera.internal;

public final class J5Provider implements ValueSource<ScanConfigMapper> {
    private final ValueSupplier<Integer> valueProvider;

    public J5Provider(ValueSupplier<Integer> valueProvider) {
        this.valueProvider = valueProvider;
    }

    @Override
    public ScanConfigMapper get() {
        return new ScanConfigMapper(valueProvider.get().intValue());
    }

    public static J5Provider create(ValueSupplier<Integer> valueProvider) {
        return new J5Provider(valueProvider);
    }
}
