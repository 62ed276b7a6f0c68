/*
 * Final class with no fields or methods beyond an empty constructor.
 */
package com.android.vcamera.internal;

public final class ReservedMarkerGamma {
    public ReservedMarkerGamma() { }
}
