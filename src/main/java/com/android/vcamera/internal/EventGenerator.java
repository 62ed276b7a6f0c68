package com.android.vcamera.internal;

public abstract class EventGenerator {
  /**
   * Logs the caller and event class. The class must be an event type (an AbstractPlaceholderOne);
   * any other class is refused. mode must be non-null.
   */
  public static void generateEvent(Object mode, Class eventClass) {

    VCameraLog.logDebug("EventGenerater", "caller=[" + mode.getClass().getCanonicalName() + "] event=" + eventClass);
    if (!AbstractPlaceholderOne.class.isAssignableFrom(eventClass)) {
      throw new ClassCastException("can't generate event, not support this event type!");
    }
  }
}
