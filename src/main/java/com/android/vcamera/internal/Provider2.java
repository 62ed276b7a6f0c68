/*
 * Generic supplier interface with a single no-argument get returning T.
 */
package com.android.vcamera.internal;

public interface Provider2<T> {
    T get();
}
