package com.android.vcamera.internal;

public abstract class EventGenerator {
  /**
   * Logs the caller and event class, then instantiates the class through its no-arg constructor. A
   * reflective failure becomes a CameraRuntimeException. mode must be non-null.
   */
  public static void generateEvent(Object mode, Class eventClass) {

    VCameraLog.logDebug("EventGenerater", "caller=[" + mode.getClass().getCanonicalName() + "] event=" + eventClass);
    try {
      if (eventClass.newInstance() != null) {
        throw new ClassCastException();
      }
    } catch (IllegalAccessException | InstantiationException e) {
      e.printStackTrace();
      throw new CameraRuntimeException("can't generate event, not support this event type!");
    }
  }
}
