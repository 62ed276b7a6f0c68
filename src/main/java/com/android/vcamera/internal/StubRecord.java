/*
 * Declares an empty final class without any fields or methods.
 */
package com.android.vcamera.internal;

public final class StubRecord {}
