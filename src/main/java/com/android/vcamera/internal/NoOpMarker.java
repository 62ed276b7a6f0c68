/*
 * Final class with no members and no behavior.
 */
package com.android.vcamera.internal;

public final class NoOpMarker {}
