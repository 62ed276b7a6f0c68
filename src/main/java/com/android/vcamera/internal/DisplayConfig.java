package com.android.vcamera.internal;

import java.util.Locale;

/**
 * Process-wide values shared between the recorder screen, the party line and the commentator
 * connection. Plain static fields without locking: each is written by one flow and read by others.
 */
public class DisplayConfig {

    /**
     * The screen rotation in degrees, -180..180, stored by the recorder screen on each device
     * orientation change. Rotatable dialogs read it when they are created.
     */
    public static int rotation;

    /**
     * This device's party line slot, saved under AGORA_SLOT_NUM and sent with a join.
     */
    public static String slotNum;

    /**
     * The type of the party most recently set on any AGJoinPartyInfo.
     */
    public static int partyType;

    public static String activePartyCode;

    // Commentator audio mixer: set by HttpRequestApi before the websocket starts, read by
    // PLWebSocketClientApi.
    public static String taskId;
    public static String apiKey;
    /**
     * The websocket endpoint; its host and path build the wss url.
     */
    public static String url;
    public static String version;
    public static String audioMixerTagKey;
    public static String audioMixerTagValue;
    public static String cookieName;
    public static String cookieValue;

    private DisplayConfig() {
    }

    /**
     * Brings a resolution to the lower-case "widthxheight" form that callers split on "x", so
     * "1280X720" gives "1280x720". Null gives "", which splits into one part and is ignored.
     */
    public static String normalizeResolution(String resolution) {
        if (resolution == null) {
            return "";
        }
        return resolution.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * The other name callers use for normalizeResolution.
     */
    public static String parseResolution(String resolution) {
        return normalizeResolution(resolution);
    }
}
