package com.android.vcamera.internal;

/**
 * Specializes AlgoContext only by reporting a fixed priority of 5.
 */
public final class FiveValueProvider
        extends AlgoContext {

    @Override
    public final int getPriority() {
        return 5;
    }
}
