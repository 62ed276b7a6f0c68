/*
 * Empty final class declaring no fields, methods or behavior.
 */
package com.android.vcamera.internal;

public final class PlaceholderFive3 {}
