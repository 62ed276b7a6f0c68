/*
 * Declares an interface with no methods.
 */
package com.android.vcamera.internal;

public interface ConnectionBase {
}
