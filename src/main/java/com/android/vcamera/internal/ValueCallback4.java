/*
 * Single-method callback that receives one value of type T.
 */
package com.android.vcamera.internal;

public interface ValueCallback4<T> {
	void accept(T value);
}
