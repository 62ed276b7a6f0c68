package com.android.vcamera.internal;

/**
 * Interface for an object with a start and a stop.
 */
public interface Startable {

  /**
   * Counterpart of stop().
   */
  void start();

  void stop();
}
