/*
 * Declares an empty final class with no fields or methods of its own.
 */
package com.android.vcamera.internal;

public final class StubEntry {}
