/*
 * Generic supplier interface whose get returns a value of type T.
 */
package com.android.vcamera.internal;

public interface ValueProvider4<T>
{
    T get();
}
