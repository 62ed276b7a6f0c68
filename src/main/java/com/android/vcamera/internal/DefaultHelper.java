/*
 * Utility holding a static init method whose body does nothing.
 */
package com.android.vcamera.internal;

public final class DefaultHelper {
    public static void init() {
    }
}
