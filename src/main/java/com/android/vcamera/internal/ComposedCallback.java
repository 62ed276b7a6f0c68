/*
 * Marker interface that adds no members to OperationCallback.
 */
package com.android.vcamera.internal;

public interface ComposedCallback extends OperationCallback {
}
