/*
 * Declares a single no-argument dispose method with no return value.
 */
package com.android.vcamera.internal;

public interface Releasable3 {
    void dispose();
}
