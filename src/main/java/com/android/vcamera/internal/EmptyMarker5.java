/*
 * Final class with no fields, methods or constructors declared.
 */
package com.android.vcamera.internal;

public final class EmptyMarker5 {
}
