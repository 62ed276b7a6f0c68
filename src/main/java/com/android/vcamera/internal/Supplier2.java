/*
 * Generic interface with one method that returns a value of type T.
 */
package com.android.vcamera.internal;

public interface Supplier2<T> {
    T get();
}
