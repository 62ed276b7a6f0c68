/*
 * Final RunnableHolder subtype that only passes its Runnable to the parent.
 */
package com.android.vcamera.internal;

public final class RunnableWrapper extends RunnableHolder {

  public RunnableWrapper(Runnable innerRunnable) {
    super(innerRunnable);
  }
}
