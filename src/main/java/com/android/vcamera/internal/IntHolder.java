/*
 * Holds one mutable public int, which a new instance starts at 1.
 */
package com.android.vcamera.internal;

public final class IntHolder {

    public int value;
    public IntHolder() { value = 1; }

}
