/*
 * Declares a final public class whose body is entirely empty.
 */
package com.android.vcamera.internal;

public final class Utils2 {}
