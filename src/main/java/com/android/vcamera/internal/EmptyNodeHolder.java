/*
 * Declares an empty final class; it defines no fields or methods.
 */
package com.android.vcamera.internal;

public final class EmptyNodeHolder {
}
