/*
 * Generic interface extending ListFlow<T> with one accessor returning a T.
 */
package com.android.vcamera.internal;

public interface ValueHolder3<T> extends ListFlow<T> {

    T getValue();
}
