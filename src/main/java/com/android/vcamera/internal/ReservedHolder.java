/*
 * An empty final class with no fields, methods or declared constructors.
 */
package com.android.vcamera.internal;

public final class ReservedHolder {
}
