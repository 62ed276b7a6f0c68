/*
 * Keeps a bounded, lock-guarded, in-memory log of app events, reached through one shared instance.
 * Each line looks like <name ts="UTC time" key="value" />. Logging methods build a line with
 * EventBuilder and hand it to addEvent, which keeps at most MAX_EVENTS lines by dropping the
 * oldest. dumpEvents renders every line inside action tags and marks them pending, and
 * trimPendingEvents then removes only those, so lines added between the two calls survive. Camera
 * and mic switches are logged only when the remembered device changes.
 */
package com.android.vcamera.internal;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Deque;
import java.util.Locale;
import java.util.TimeZone;

public final class EventLogger {

  public static final String MODE_HEADPHONE = "headphone";
  public static final String EVENT_VOIP_START = "voip_start";
  public static final String EVENT_STATUS_TIMEOUT = "status_timeout";
  public static final String EVENT_PARTYLINE_STOP = "partyline_stop";
  public static final String EVENT_APP_GO_BG = "app_go_bg";
  public static final String EVENT_LIVE_START = "live_start";
  public static final String EVENT_VOIP_STOP = "voip_stop";
  public static final String EVENT_APP_BACK_FROM_SETTING = "app_back_from_setting";
  public static final String EVENT_VTURBO_SWITCH_ON = "vturbo_link_switch_on";
  public static final String EVENT_VTURBO_START = "vturbo_link_start";
  public static final String EVENT_VTURBO_UP = "vturbo_link_up";
  public static final String EVENT_VTURBO_DOWN = "vturbo_link_down";
  public static final String EVENT_RECORD_STOP = "record_stop";
  public static final String EVENT_VTURBO_STOP = "vturbo_link_stop";
  public static final String MODE_MIC = "mic";
  public static final String MODE_PIP = "pip";
  public static final String EVENT_RECORD_START = "record_start";
  public static final String EVENT_APP_GO_SETTING = "app_go_setting";
  public static final String EVENT_APP_RESUME_BG = "app_resume_bg";
  /**
   * Capacity of the deque; adding a 33rd line evicts the oldest.
   */
  static final int MAX_EVENTS = 32;
  public static final String EVENT_LIVE_STOP = "live_stop";
  public static final String EVENT_PARTYLINE_START = "partyline_start";
  public static final String MODE_BLUETOOTH = "bluetooth";
  public static final String EVENT_VTURBO_UPDATE = "vturbo_link_update";
  public static final String MODE_PBP = "pbp";
  private static final String MEETING_ID_KEY = "meeting_id";
  public static final String MODE_USB = "usb";
  public static final String MODE_OFF = "off";
  public static final String EVENT_VTURBO_SWITCH_OFF = "vturbo_link_switch_off";
  private final Object lock;
  static final String UNKNOWN_VALUE = "unknown";
  private static final String MANUAL_KEY = "manual";
  private final Deque<String> events;
  /**
   * How many lines at the front of the deque were returned by the last dumpEvents and are not yet
   * trimmed.
   */
  private int pendingCount;
  private String cameraId;
  private String dualMode;
  private String micDevice;
  private String micType;
  /**
   * A value above zero makes the next mic change log manual=1. resetState sets it to 2 and each
   * repeat report of the same mic lowers it by one. Example: reset, one repeat, then a change
   * gives manual=1; reset, two repeats, then a change gives manual=0.
   */
  private int micSwitchCount;
  static final String FAILED_SUFFIX = "_failed";
  /**
   * Package-private time source; defaults to System.currentTimeMillis.
   */
  Clock clock;
  private String meetingId;
  /**
   * SimpleDateFormat is not thread-safe, so each thread gets its own US-locale, UTC formatter.
   */
  private static final ThreadLocal<SimpleDateFormat> DATE_FORMAT;
  static final int MAX_VALUE_LENGTH = 64;
  static final int STATE_STOPPED = 2;
  private static final EventLogger INSTANCE;

  private static String formatTime(long millis) {
    return DATE_FORMAT.get().format(new Date(millis));
  }

  public static EventLogger getInstance() {
    return INSTANCE;
  }

  static {
    DATE_FORMAT = new ThreadLocal<SimpleDateFormat>() {
      @Override
      protected SimpleDateFormat initialValue() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
      }
    };
    // Created after DATE_FORMAT in the same static block, so the formatter exists before any
    // logging.
    INSTANCE = new EventLogger();
  }

  private String now() {
    return formatTime(this.clock.currentTimeMillis());
  }

  private static String nullToEmpty(String value) {
    return value == null ? "" : value;
  }

  /**
   * Java monitors are reentrant, so callers that already hold lock can call this.
   */
  private void addEvent(String event) {
    synchronized (lock) {
      this.events.addLast(event);

      // Each eviction also lowers pendingCount, because the evicted line is the oldest and so was
      // among the dumped ones. A later trim then cannot remove newer, undumped lines.
      while (this.events.size() > MAX_EVENTS) {
        this.events.removeFirst();
        if (this.pendingCount > 0) {
          --this.pendingCount;
        }
      }
    }
  }

  /**
   * Trims and cuts to 64 characters. Null, empty or whitespace-only input becomes "unknown", so
   * the result is never empty.
   */
  private static String sanitizeOrUnknown(String value) {
    value = truncate(value);
    if (value != null && !value.isEmpty()) {
      return value;
    }
    return UNKNOWN_VALUE;
  }

  /**
   * A null or empty name logs nothing; the key attribute is left out when the value is null or
   * empty.
   */
  private void logEvent(String name, String key,
                        String value) {
    if (name != null && !name.isEmpty()) {
      synchronized (lock) {
        this.addEvent(
          EventBuilder.start(name, this.now()).appendIfPresent(key, value).build());
      }
    }
  }

  /**
   * Trims before checking length. Example: "  abc  " gives "abc"; a 70-character value keeps its
   * first 64.
   */
  private static String truncate(String value) {
    if (value == null) {
      return null;
    } else {
      value = value.trim();
      if (value.length() <= MAX_VALUE_LENGTH) {
        return value;
      } else {
        return value.substring(0, MAX_VALUE_LENGTH);
      }
    }
  }

  /**
   * pendingCount is set even when the deque is empty (to 0), and an empty string is returned.
   */
  public String dumpEvents() {
    synchronized (lock) {
      this.pendingCount = this.events.size();
      if (this.events.isEmpty()) {
        return "";
      } else {
        StringBuilder builder = new StringBuilder();
        builder.append("<action>\n");

        for (String event : this.events) {
          builder.append(event);
          builder.append('\n');
        }

        builder.append("</action>\n");
        return builder.toString();
      }
    }
  }

  /**
   * The loop stops early if the deque empties; pendingCount ends at 0 either way.
   */
  public void trimPendingEvents() {
    synchronized (lock) {
      while (this.pendingCount > 0 && !this.events.isEmpty()) {
        this.events.removeFirst();
        --this.pendingCount;
      }

      this.pendingCount = 0;
    }
  }

  public void resetState() {
    synchronized (lock) {
      this.micSwitchCount = STATE_STOPPED;
    }
  }

  public void logSimpleEvent(String name) {
    this.logEvent(name, null, null);
  }

  /**
   * The flag is written as manual="1" or manual="0".
   */
  public void logManualEvent(String name, boolean manual) {
    if (name != null && !name.isEmpty()) {
      synchronized (lock) {
        this.addEvent(
          EventBuilder.start(name, this.now()).appendInt(MANUAL_KEY, manual ? 1 : 0).build());
      }
    }
  }

  /**
   * Logged under the name plus "_failed". Because sanitizeOrUnknown never returns empty, the
   * reason attribute is always present.
   */
  public void logFailure(String name, String reason) {
    if (name != null && !name.isEmpty()) {
      synchronized (lock) {
        name = name + FAILED_SUFFIX;
        String time = this.now();
        this.addEvent(EventBuilder.start(name, time)
                .appendIfPresent("reason", sanitizeOrUnknown(reason)).build());
      }
    }
  }

  /**
   * The numeric status is turned into a reason name by LiveStatusCodes.statusName.
   */
  public void logTimedFailure(String name, long status) {
    this.logFailure(name, LiveStatusCodes.statusName(status));
  }

  public void startPartyline(String id) {
    synchronized (lock) {
      // A null id is stored as "", so the meeting_id attribute is left out.
      this.meetingId = nullToEmpty(id);
      this.logEvent(EVENT_PARTYLINE_START, MEETING_ID_KEY, this.meetingId);
    }
  }

  /**
   * Logs the id kept by startPartyline, then clears it; without a prior start the attribute is
   * left out.
   */
  public void stopPartyline() {
    synchronized (lock) {
      this.logEvent(EVENT_PARTYLINE_STOP, MEETING_ID_KEY, this.meetingId);
      this.meetingId = null;
    }
  }

  /**
   * The reason is trimmed and cut but not replaced by "unknown"; a null or empty reason is left
   * out.
   */
  public void logVturboSwitch(boolean on, boolean manual, String reason) {
    synchronized (lock) {
      String name;
      if (on) {
        name = EVENT_VTURBO_SWITCH_ON;
      } else {
        name = EVENT_VTURBO_SWITCH_OFF;
      }

      String time = this.now();
      this.addEvent(EventBuilder.start(name, time).appendInt(MANUAL_KEY, manual ? 1 : 0)
        .appendIfPresent("reason", truncate(reason)).build());
    }
  }

  /**
   * Nulls count as "". The first call only records the device and dual mode. Later calls log
   * camera_switch, with the previous device as from, only when either value differs.
   */
  public void logCameraSwitch(String device, String dual) {
    device = nullToEmpty(device);
    dual = nullToEmpty(dual);
    synchronized (lock) {
      if (this.cameraId == null) {
        this.cameraId = device;
        this.dualMode = dual;
      } else if (!device.equals(this.cameraId) || !dual.equals(this.dualMode)) {
        String previous = this.cameraId;
        this.cameraId = device;
        this.dualMode = dual;
        String time = this.now();
        this.addEvent(EventBuilder.start("camera_switch", time).appendIfPresent("device", this.cameraId)
          .appendIfPresent("from", previous).appendIfPresent("dual", this.dualMode).build());
      }
    }
  }

  /**
   * The first call records the mic and zeroes the counter. A repeat of the same device and type
   * lowers the counter. A change logs mic_switch with manual taken from the counter, then zeroes
   * it.
   */
  public void logMicSwitch(String device, String type) {
    synchronized (lock) {
      device = nullToEmpty(device);
      type = nullToEmpty(type);
      if (this.micDevice == null) {
        this.micDevice = device;
        this.micType = type;
        this.micSwitchCount = 0;
      } else if (device.equals(this.micDevice) && type.equals(this.micType)) {
        if (this.micSwitchCount > 0) {
          --this.micSwitchCount;
        }
      } else {
        String previous = this.micDevice;
        this.micDevice = device;
        this.micType = type;
        int manual;
        if (this.micSwitchCount > 0) {
          manual = 1;
        } else {
          manual = 0;
        }

        this.micSwitchCount = 0;
        String time = this.now();
        this.addEvent(EventBuilder.start("mic_switch", time).appendIfPresent("device", this.micDevice)
          .appendIfPresent("from", previous).appendIfPresent("type", this.micType).appendInt("manual", manual)
          .build());
      }
    }
  }

  EventLogger() {
    this.lock = new Object();
    this.events = new ArrayDeque<>();
    this.pendingCount = 0;
    this.cameraId = null;
    this.dualMode = null;
    this.micDevice = null;
    this.micType = null;
    this.micSwitchCount = 0;
    this.meetingId = null;
    this.clock = System::currentTimeMillis;
  }

  /**
   * Time source interface so the timestamp can be replaced in package code.
   */
  interface Clock {

    long currentTimeMillis();

  }

  /**
   * Builds one self-closing tag per event; the name, time and integer values are written
   * unescaped.
   */
  private static final class EventBuilder {

    private final StringBuilder builder;

    private EventBuilder(String name, String time) {
      this.builder = (new StringBuilder(64)).append('<').append(name).append(" ts=\"").append(time).append(
        '\"');
    }

    private EventBuilder appendAttribute(String key, String value) {
      this.builder.append(' ').append(key).append("=\"").append(value).append('\"');
      return this;
    }

    static EventBuilder start(String name, String time) {
      return new EventBuilder(name, time);
    }

    EventBuilder appendInt(String key, int value) {
      return this.appendAttribute(key, Integer.toString(value));
    }

    EventBuilder appendIfPresent(String key, String value) {
      // Only these values go through TextEscaper.escape; null or empty values add nothing.
      return value != null && !value.isEmpty() ? this.appendAttribute(key, TextEscaper.escape(value))
        : this;
    }

    String build() {
      return this.builder.append(" />").toString();
    }

  }

}
