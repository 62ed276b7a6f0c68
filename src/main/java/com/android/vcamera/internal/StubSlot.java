/*
 * Declares an empty final class, with no fields or methods inside.
 */
package com.android.vcamera.internal;

public final class StubSlot {}
