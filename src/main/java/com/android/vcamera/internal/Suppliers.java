/*
 * Wraps a fixed value in a ValueProvider3 lambda returning it on every call.
 */
package com.android.vcamera.internal;

public final class Suppliers {
    public static ValueProvider3 ofConstant(Object value) {
        return (() -> value);
    }
}
