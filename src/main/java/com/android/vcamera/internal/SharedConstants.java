/*
 * Holds one ReprocessSessionManager, created at class load and shared by all callers.
 */
package com.android.vcamera.internal;

public abstract class SharedConstants {

  public static final ReprocessSessionManager sharedInstance = new ReprocessSessionManager();
}
