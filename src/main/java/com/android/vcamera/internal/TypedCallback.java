/*
 * A SuspendFlow of T that declares no members of its own.
 */
package com.android.vcamera.internal;

public interface TypedCallback<T> extends SuspendFlow<T> {

}
