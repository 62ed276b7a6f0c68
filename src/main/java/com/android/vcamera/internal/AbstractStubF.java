/*
 * Declares an empty abstract class with no fields, methods or constructors.
 */
package com.android.vcamera.internal;

public abstract class AbstractStubF {
}
