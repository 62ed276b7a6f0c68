/*
 * Exposes Counter.current() as a ValueSource through one shared instance. It also offers a static
 * int accessor that avoids boxing.
 */
package com.android.vcamera.internal;

public final class CounterSupplier implements ValueSource<Integer> {
    private static final CounterSupplier INSTANCE = new CounterSupplier();

    public static CounterSupplier getInstance() {
        return INSTANCE;
    }

    // Unboxed form of get().
    public static int getValue() {
        return Counter.current();
    }

    @Override
    public Integer get() {
        return Counter.current();
    }
}
