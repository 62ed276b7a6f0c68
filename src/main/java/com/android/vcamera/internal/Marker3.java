/*
 * Empty final marker class; it has no members and no behavior.
 */
package com.android.vcamera.internal;

public final class Marker3 {}
