/*
 * Final class with no members, so it holds no state or behavior.
 */
package com.android.vcamera.internal;

public final class EmptyMarker {}
