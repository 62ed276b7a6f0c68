/*
 * Provides a static init method whose body is empty.
 */
package com.android.vcamera.internal;

public final class NoOpHelper8 {

    public static void init() {
    }
}
