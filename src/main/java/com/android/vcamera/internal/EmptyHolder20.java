/*
 * Declares a public class with no fields, methods or declared constructors.
 */
package com.android.vcamera.internal;

public class EmptyHolder20 {
    // Empty
}
