/*
 * Final class with no fields, methods or behavior of its own.
 */
package com.android.vcamera.internal;

public final class ReservedMarker {}
