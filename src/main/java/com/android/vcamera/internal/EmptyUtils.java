/*
 * A final class that cannot be instantiated, because its constructor is private.
 */
package com.android.vcamera.internal;

public final class EmptyUtils {

    private EmptyUtils() {

    }
}
