/*
 * Holds one Object in a final field, fixed at construction.
 */
package com.android.vcamera.internal;

public final class ValueHolder2 {
    public final Object value;

    public ValueHolder2(Object value) {
        this.value = value;
    }
}
