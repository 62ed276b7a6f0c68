/*
 * Holds one static method that takes no arguments and does nothing.
 */
package com.android.vcamera.internal;

public final class VoidUtils {
  public static void doNothing() {}
}
