/*
 * Final class with no members and no behavior of its own.
 */
package com.android.vcamera.internal;

public final class EmptyMarkerE {
}
