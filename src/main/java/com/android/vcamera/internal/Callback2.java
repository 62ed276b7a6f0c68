/*
 * Single-method callback whose execute takes no arguments and returns nothing.
 */
package com.android.vcamera.internal;

public interface Callback2 {
    void execute();
}
