/*
 * Declares a request lifecycle: begin, pause and clear it, query whether it is running, complete
 * or has a resource set, and compare it with another request.
 */
package com.android.vcamera.internal;

public interface ImageRequest {
  void begin();

  void clear();

  boolean isRunning();

  boolean isComplete();

  boolean isResourceSet();

  boolean canNotifyCompletion();

  void pause();

  boolean isEquivalentTo(ImageRequest other);
}
