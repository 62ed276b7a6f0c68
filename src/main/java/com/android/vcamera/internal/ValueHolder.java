/*
 * Holds one public, reassignable value of type T, set at construction.
 */
package com.android.vcamera.internal;

public class ValueHolder<T> {
    public T value;

    public ValueHolder(T value) {
        this.value = value;
    }
}
