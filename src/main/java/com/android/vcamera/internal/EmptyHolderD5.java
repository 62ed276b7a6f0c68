/*
 * An empty final class; it declares no fields, methods or constructors.
 */
package com.android.vcamera.internal;

public final class EmptyHolderD5 {
}
