/*
 * Shared constants for the remote-preview flow: the uniform API paths, the preference store name
 * and its keys, the mode and authorization states that are stored or compared as ints, and the
 * numeric codes of incoming commands.
 */
package com.gardario.android.anywhere.rtilCenter;

public class RtilCenterConstants {
  public static final String SERVICE_PREVIEWING_PATH =
      "/uniformapi/rtil-center/deviceParty/noLogin/getPreviewingServices";
  public static final String SERVICE_STOP_PREVIEW_PATH =
      "/uniformapi/rtil-center/deviceParty/noLogin/notifyStopAnywherePreview";
  public static final String PREF_NAME_RTIL_CENTER = "RTIL_CENTER_PREF";
  public static final String AUTH_COMMAND_CENTER = "COMMAND_CENTER_AUTH";
  public static final String AUTH_CHANNEL = "CHANNEL_AUTH";
  public static final String AUTH_SEARCH = "SEARCH_AUTH";
  public static final String CAMERA_VIEWING_STATUS_KEY = "CAMERA_REMOTE_VIEWING_STATUS";
  public static final String CAMERA_VIEWING_TIMESTAMP_KEY = "CAMERA_REMOTE_VIEWING_TIMESTAMP";
  public static final String NOTIFY_STOP_BODY_KEY = "NOTIFY_STOP_PREVIEW_SERVICE_BODY";
  public static final long VIEWING_TIMEOUT_MS = 15 * 1000; // ms
  /**
   * Command names accepted by getAuthority, each mapped to one AUTH_* preference key.
   */
  public static final String CMD_CC = "cc";
  public static final String CMD_CHANNEL = "Channel";
  public static final String CMD_SEARCH = "Search";
  public static final String RTIL_CENTER_TYPE = "RTIL-CENTER";

  // region mode
  public static final int MODE_IDLE = 0;
  /**
   * Values held in the API's mode field; only MODE_RTIL is tested directly, and reset returns to
   * MODE_IDLE.
   */
  public static final int MODE_PARTY = 1;
  public static final int MODE_RTIL = 2;
  // endregion

  // region authorization
  public static final int AUTH_REQUEST = 0;
  /**
   * Stored authority values per command; START_PREVIEW is the granted state, and it lets a
   * requested service start at once.
   */
  public static final int AUTH_REFUSED = 1;
  public static final int START_PREVIEW = 2;
  // endregion

  public static final int STOP_PREVIEW = 3;

  /**
   * Numbers of the commands that handleCommand dispatches; NO_COMMAND marks that no reply is
   * pending.
   */
  public static class CommandCode {
    public static final int NO_COMMAND = -1;
    public static final int COMMAND_JOIN_MEETING = 1101;
    public static final int COMMAND_STOP_MEETING = 1102;
    public static final int COMMAND_QUERY_STATUS = 1103;
    public static final int COMMAND_UPDATE_PARTY = 1104;
    public static final int COMMAND_FEATURE_QUERY = 1105;
    public static final int COMMAND_SET_SERVICES = 1106;
  }
}
