/*
 * Declares a final class with no fields, methods or constructors.
 */
package com.android.vcamera.internal;

public final class UnusedHolder {}
