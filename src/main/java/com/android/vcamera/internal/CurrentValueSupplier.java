/*
 * Singleton ValueSource whose get boxes the value from ValueRegistry.currentValue; the static
 * getter reads the same value without needing the instance.
 */
package com.android.vcamera.internal;

public final class CurrentValueSupplier implements ValueSource<Integer> {
    private static final CurrentValueSupplier INSTANCE = new CurrentValueSupplier();

    public static CurrentValueSupplier getInstance() {
        return INSTANCE;
    }

    public static int getCurrentValue() {
        return ValueRegistry.currentValue();
    }

    @Override
    public Integer get() {
        return getCurrentValue();
    }
}
