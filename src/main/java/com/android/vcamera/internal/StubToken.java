/*
 * Declares an empty final class holding no fields or methods.
 */
package com.android.vcamera.internal;

public final class StubToken {}
