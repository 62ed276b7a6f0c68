/*
 * Declares an empty final class with no fields, methods or behaviour.
 */
package com.android.vcamera.internal;

public final class EmptyStub { }
