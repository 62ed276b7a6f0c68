package com.android.vcamera.internal;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells pack codes from other scanned codes and hands them to PackWifiConnector. A pack code is
 * either a JSON object with the pack's "PID" (kind "10") or a Wi-Fi network code
 * "WIFI:...;S:ssid;P:password;" (kind "20"). The kind travels on to the pack page as
 * PACK_WIFI_KIND.
 */
public class TVUParseQRCode {
    private static final String TAG = "TVUParseQRCode";

    /**
     * True from the moment a pack code is handed over until the connection attempt is reset.
     */
    public static boolean connected = false;

    /**
     * Returns true when the code was a pack code and a connection to its hotspot has begun.
     */
    public static boolean parseAndConnect(String result) {
        String kind;
        if (result.startsWith("WIFI:")) {
            kind = "20";
        } else if (!TextUtils.isEmpty(getJsonField(result, "PID"))) {
            kind = "10";
        } else {
            return false;
        }
        Logger4.debug(TAG, "parseAndConnect: pack code of kind " + kind);
        connected = true;
        PackWifiConnector.getInstance().handleConnectResult(result, kind);
        return true;
    }

    /**
     * Returns the string value of key in the JSON object text, or null when the text is no JSON
     * object or has no such key.
     */
    public static String getJsonField(String json, String key) {
        try {
            return new JSONObject(json).optString(key, null);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * A pack's hotspot is named after its PID.
     */
    public static String setTvuPack(String pid) {
        return pid;
    }
}
