/*
 * Generic single-method interface that accepts one value, usable as a lambda target.
 */
package com.android.vcamera.internal;

public interface ValueCallback3<T> {
    void accept(T value);
}
