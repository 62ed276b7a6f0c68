/*
 * Holds a static method that does nothing when called.
 */
package com.android.vcamera.internal;

public final class NoOpHook {
  // Intentionally empty.
  public static void doNothing(){}
}
