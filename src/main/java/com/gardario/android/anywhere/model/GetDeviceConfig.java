/*
 * Loads and sends device configuration, all of it gated by one process-wide enable flag.
 * parseConfigResult decodes a server reply with Gson and accepts it only when errorCode is "0x0"
 * and status is 1. It then saves the config id and label to SharedPreferences and passes the
 * result string to DeviceConfigInfo. loadDeviceConfigWhenAppStart replays stored content when the
 * stored command type is 1. sendDeviceConfigCommandToMsgpipe reads the stored type, id and label
 * into the static fields, sends the matching message over the engine's message pipe, then resets
 * the stored content and type. The preference keys are shared by these methods, so renaming one
 * breaks the hand-off between them.
 */
package com.gardario.android.anywhere.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.vcamera.internal.Logger4;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.R;
import com.gardario.android.engine.TVUEngine;

public final class GetDeviceConfig {

    private static final String TAG = "GetDeviceConfig";

    /**
     * Starts false; until setDeviceConfigEnabled(true) is called, the load, parse and send methods
     * all return without doing anything.
     */
    private static boolean enableDeviceConfig = false;
    /**
     * Both are overwritten from preferences on each sendDeviceConfigCommandToMsgpipe call, falling
     * back to "0" and "Global" when the keys are absent.
     */
    public static String deviceConfigId = null;
    public static String deviceConfigRegion = "Global";

    /**
     * Filled by Gson through reflection; with no annotations, the Java field names themselves are
     * the JSON keys.
     */
    private String errorCode;
    private String errorInfo;
    private GetConfigResult result;

    public static boolean isDeviceConfigEnabled() {
        return enableDeviceConfig;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public GetConfigResult getResult() {
        return result;
    }

    public static void loadDeviceConfigWhenAppStart(Context context, SharedPreferences preferences) {
        if (context == null || preferences == null || !isDeviceConfigEnabled()) {
            return;
        }
        // A missing key reads as 0, so nothing is replayed unless a type-1 command was saved
        // earlier.
        int type = preferences.getInt("DEVICE_CONFIG_COMMAND_TYPE", 0);
        if (type == 1) {
            String readConfigString = preferences.getString("DEVICE_CONFIG_CONTENT", null);
            // Conversion can return null, for example when no content is stored, and the
            // comparison step is then skipped.
            DeviceConfigInfo info = DeviceConfigInfo.convertToConfigInfo(context, readConfigString);
            if (info != null) {
                DeviceConfigInfo.compareConfigInfo(context, preferences, info);
            }
        }
    }

    public static void parseConfigResult(Context context, SharedPreferences preferences, String info) {
        if (!isDeviceConfigEnabled()) {
            return;
        }
        Logger4.debug(TAG, "getDeviceConfig: before parse = " + info);
        // Catches both null and "" before Gson sees the text.
        if (TextUtils.isEmpty(info)) {
            DeviceConfigInfo.showErrorMsg(context, "Request device config failed");
            return;
        }
        GetDeviceConfig getDeviceConfig = null;
        // Only malformed JSON is caught here; any other runtime exception from parsing propagates
        // to the caller.
        try {
            getDeviceConfig = new Gson().fromJson(info, GetDeviceConfig.class);
        } catch (JsonSyntaxException e) {
            DeviceConfigInfo.showErrorMsg(context, "Parse device config failed");
            return;
        }
        // Gson can yield null for input that holds no JSON value; this is reported with the
        // localized server-error string.
        if (getDeviceConfig == null) {
            DeviceConfigInfo.showErrorMsg(context, context.getString(R.string.str_server_error));
            return;
        }
        Logger4.debug(TAG, "getDeviceConfig: after parse = " + getDeviceConfig.toString());
        // Success needs the code to be exactly "0x0"; a missing (null) code also fails, and the
        // server's errorInfo is shown.
        if (!"0x0".equals(getDeviceConfig.getErrorCode())) {
            DeviceConfigInfo.showErrorMsg(context, getDeviceConfig.getErrorInfo());
            return;
        }
        GetDeviceConfig.GetConfigResult result = getDeviceConfig.getResult();
        // A null result returns with no message, and a status other than 1 stores nothing, so only
        // status 1 changes saved state.
        if (result != null) {
            if (result.getStatus() == null) {
                DeviceConfigInfo.showErrorMsg(context, "Illegal status");
                return;
            }
            if (result.getStatus().intValue() == 1) {
                // The id and label are saved before parsing so a later
                // sendDeviceConfigCommandToMsgpipe reads this config; apply() updates the
                // in-memory values at once and writes to disk in the background.
                preferences.edit().putString("DEVICE_CONFIG_ID", result.getConfigId())
                        .putString("DEVICE_CONFIG_LABEL", result.getLabel())
                        .apply();
                DeviceConfigInfo.parseDeviceconfigInfo(context, preferences, result.getResult());
            }
        }
    }

    public static void sendDeviceConfigCommandToMsgpipe(SharedPreferences preferences) {
        if (preferences == null || !isDeviceConfigEnabled()) {
            return;
        }
        // Dispatch on the stored type: 1 sends accept then apply with the stored id, 2 sends
        // setUpdateConfig with id "0", and any other value, including the default 0, sends a
        // getUpdateConfig request.
        int type = preferences.getInt("DEVICE_CONFIG_COMMAND_TYPE", 0);
        deviceConfigId = preferences.getString("DEVICE_CONFIG_ID", String.valueOf(0));
        deviceConfigRegion = preferences.getString("DEVICE_CONFIG_LABEL", "Global");
        if (type == 1) {
            DeviceConfigInfo.sendAcceptConfigInfoToMsgPipe(deviceConfigId, deviceConfigRegion);
            DeviceConfigInfo.sendApplyConfigInfoToMsgPipe(deviceConfigId, deviceConfigRegion);
        } else if (type == 2) {
            sendSetUpdateConfigToMsgPipe(String.valueOf(0), deviceConfigRegion);
        } else {
            sendRequestConfigInfoToMsgPipe(deviceConfigId, deviceConfigRegion);
        }
        // Resetting afterwards means the next call, with no new command saved, falls through to a
        // plain request; putString with null removes the key.
        preferences.edit().putString("DEVICE_CONFIG_CONTENT", null).putInt("DEVICE_CONFIG_COMMAND_TYPE", 0).apply();
    }

    public static void sendRequestConfigInfoToMsgPipe(String configId, String label) {
        if (isDeviceConfigEnabled()) {
            String peerId = AppSettings.formatPeerId(TVUEngine.getInstance().native_get_peerID());
            // The JSON is built by concatenation, with the values inserted as-is, e.g.
            // {"peerId":"<formatted
            // id>","platform":11,"configId":"0","label":"Global","type":"getUpdateConfig"}.
            String msgBody = "{\"peerId\":\"" + peerId + "\"," +
                    "\"platform\":11," +
                    "\"configId\":\"" + configId + "\"," +
                    "\"label\":\"" + label + "\"," +
                    "\"type\":\"getUpdateConfig\"}";
            Logger4.debug(TAG, "sendRequestConfigInfoToMsgPipe: msgBody = " + msgBody);
            // Writes the encoded body using the same fixed channel string and number as
            // sendSetUpdateConfigToMsgPipe.
            TVUEngine.getInstance().native_write_msg_pipe("0000000100000021",
                    64, TVUEngine.getInstance().encodeMsgPipeData(msgBody));
        }
    }

    /**
     * Identical to sendRequestConfigInfoToMsgPipe except for the "setUpdateConfig" type value in
     * the body.
     */
    public static void sendSetUpdateConfigToMsgPipe(String configId, String label) {
        if (isDeviceConfigEnabled()) {
            String peerId = AppSettings.formatPeerId(TVUEngine.getInstance().native_get_peerID());
            String msgBody = "{\"peerId\":\"" + peerId + "\"," +
                    "\"platform\":11," +
                    "\"configId\":\"" + configId + "\"," +
                    "\"label\":\"" + label + "\"," +
                    "\"type\":\"setUpdateConfig\"}";
            Logger4.debug(TAG, "sendSetUpdateConfigToMsgPipe: msgBody = " + msgBody);
            TVUEngine.getInstance().native_write_msg_pipe("0000000100000021",
                    64, TVUEngine.getInstance().encodeMsgPipeData(msgBody));
        }
    }

    public static void setDeviceConfigEnabled(boolean enable) {
        enableDeviceConfig = enable;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setResult(GetConfigResult result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // Used by the post-parse debug log; the nested result prints through its own toString, or
        // as "null".
        return "GetDeviceConfig{" +
                "errorCode='" + errorCode + '\'' +
                ", errorInfo='" + errorInfo + '\'' +
                ", result=" + result +
                '}';
    }

    /**
     * Private, but Gson still creates it through reflection. status is an Integer so that a
     * missing status stays null and is reported apart from a real value.
     */
    private static class GetConfigResult {

        private Integer status;
        private String result;
        private String requestId;
        private String configId;
        private String label;

        public String getConfigId() {
            return configId;
        }

        public String getLabel() {
            return label;
        }

        public String getRequestId() {
            return requestId;
        }

        public String getResult() {
            return result;
        }

        public Integer getStatus() {
            return status;
        }

        public void setConfigId(String configId) {
            this.configId = configId;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setRequestId(String requestId) {
            this.requestId = requestId;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        @Override
        public String toString() {
            return "RequestConfigResult{" +
                    "status=" + status +
                    ", result='" + result + '\'' +
                    ", requestId='" + requestId + '\'' +
                    ", configId='" + configId + '\'' +
                    ", label='" + label + '\'' +
                    '}';
        }
    }

}
