package com.android.vcamera.internal;

/**
 * A final class whose only constructor is private, so code outside it cannot instantiate it.
 */
public final class NonInstantiable {
    private NonInstantiable() {
    }
}
