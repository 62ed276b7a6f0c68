package com.gardario.android.anywhere.model;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.android.vcamera.internal.Logger4;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.OldRecorderActivity;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.RecorderActivity;
import com.gardario.android.anywhere.component.PopMessageView;
import com.gardario.android.engine.TVUEngine;

public final class DeviceConfigInfo {

    /**
     * Peer id that the config status messages are addressed to over msgPipe.
     */
    public static final String SERVER_PEER_ID = "0000000100000021";

    /**
     * These values are stored under DEVICE_CONFIG_COMMAND_TYPE. GET (0) is the default when
     * nothing is stored, and only UPDATE (1) makes the compare methods write new values.
     */
    public static final int DEVICE_CONFIG_COMMAND_SET = 0x02;
    public static final int DEVICE_CONFIG_COMMAND_GET = 0x00;
    public static final int DEVICE_CONFIG_COMMAND_UPDATE = 0x01;
    public static final int DEVICE_CONFIG_MSG_TYPE = 0x40;

    public static final String KEY_DC_GLOBAL = "Global";
    private static final String TAG = "DeviceConfigInfo";

    private String tpdsHttp4Status;
    private String tpdsHttpL4Geo;
    private String blobWs4Image;
    private String blobHttp4Image;
    private String msgpipeWs;
    private String rtcHttp;
    private String peerService;
    private String tvumeHttp;
    private String userServiceHttp;
    private String rtcHttps;
    private String rtcturn1;
    private String rtcturn3;
    private String rtcturn2;
    private String MediaMind;//media mind的 url加端口
    private String metadatahttp;
    private String appkey;  //流服务器
    private String appSecret; //流服务器
    private String ccAlert;//cc alert
    private String uniformapi;
    private String newuserservice; //new userservice


    /**
     * show error message if found any mistakes
     *
     * @param context      application context
     * @param errorMessage error message to show
     */
    static void showErrorMsg(Context context, String errorMessage) {
        // Only the two recorder activities expose a PopMessageView. For any other context,
        // including an application context, the message is dropped and nothing is shown.
        PopMessageView popMessageView = null;
        if (context instanceof RecorderActivity) {
            popMessageView = ((RecorderActivity) context).getPopMessageView();
        } else if (context instanceof OldRecorderActivity) {
            popMessageView = ((OldRecorderActivity) context).getPopMessageView();
        }
        if (popMessageView != null) {
            popMessageView.showMessage(errorMessage);
        }
    }

    /**
     * convert resource content to device config info object
     *
     * @param context        application context
     * @param resourceParams resource content
     * @return success: instance of DeviceConfigInfo, failed: null
     */
    static DeviceConfigInfo convertToConfigInfo(Context context, String resourceParams) {
        // TextUtils.isEmpty covers both null and "", so both report a fetch failure, not a parse
        // failure.
        if (TextUtils.isEmpty(resourceParams)) {
            showErrorMsg(context, "Get device config service list failed");
            return null;
        }
        DeviceConfigInfo configInfo;
        try {
            configInfo = new Gson().fromJson(resourceParams, DeviceConfigInfo.class);
        } catch (JsonSyntaxException e) {
            showErrorMsg(context, "Parse device config service list failed");
            return null;
        }
        // Gson can still return null without throwing, so callers must check the result.
        if (configInfo != null) {
            Logger4.debug(TAG, "convertToConfigInfo configInfo = " + configInfo.toString());
        }
        return configInfo;
    }

    /**
     * apply for compare device config by configInfo
     *
     * @param context      application context
     * @param paramsFlag   settings save flag
     * @param resourceInfo Server resource object
     */
    static void parseDeviceconfigInfo(Context context, SharedPreferences paramsFlag, String resourceInfo) {
        DeviceConfigInfo configInfo = convertToConfigInfo(context, resourceInfo);
        // convertToConfigInfo has already shown its own message on failure. This adds the generic
        // server error on top.
        if (configInfo == null) {
            showErrorMsg(context, context.getString(R.string.str_server_error));
            return;
        }
        // A false result alone is not enough to stop here. The stored config id must also match
        // the current one, so a new id still triggers the update dialog when every URL is
        // unchanged.
        boolean isNeedCompare = compareConfigInfo(context, paramsFlag, configInfo);
        if (!isNeedCompare) {
            // "0" is the default when no id has been stored yet.
            if (paramsFlag.getString("DEVICE_CONFIG_ID", String.valueOf(0)).equals(GetDeviceConfig.deviceConfigId)) {
                return;
            }
        }
        // The content and the UPDATE flag are saved before the user answers the dialog. Pressing
        // cancel leaves them stored, and a later compare with this flag set writes the new URLs
        // into the preferences.
        paramsFlag.edit().putString("DEVICE_CONFIG_CONTENT", resourceInfo).putInt("DEVICE_CONFIG_COMMAND_TYPE", DEVICE_CONFIG_COMMAND_UPDATE).apply();
        Dialog dialog = new AlertDialog.Builder(context).setTitle(R.string.str_prompt)
                .setMessage(R.string.str_restart).setNegativeButton(R.string.dialog_cancel, null)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //通知
                        AppSettings.showNotification(context, 16, R.drawable.ic_launcher, context
                                .getString(R.string.str_title_restart_app), context
                                .getString(R.string.str_message_restart_app));
                        //重启
                        AppSettings.restartApp(context);
                    }
                }).create();
        // The dialog cannot be dismissed by back or by an outside touch. The user must choose
        // cancel or ok.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }


    /**
     * 确认更新 通过msgPipe 发送 Status=3
     **/
    public static void sendAcceptConfigInfoToMsgPipe(String configId, String configLabel) {
        // This does nothing unless device config is enabled. Status 3 here is the accept step, and
        // sendApplyConfigInfoToMsgPipe sends 4 for apply.
        if (!GetDeviceConfig.isDeviceConfigEnabled()) {
            return;
        }
        // The JSON is built by concatenating strings, so configId and configLabel go in verbatim.
        // Platform 11 and type updateConfigStatus are sent on every call.
        String msgBody = "{" +
                "\"peerId\":\"" + AppSettings.formatPeerId(TVUEngine.getInstance().native_get_peerID()) + "\"," +
                "\"platform\":11," +
                "\"status\":3," +
                "\"configId\":\"" + configId + "\"," +
                "\"label\":\"" + configLabel + "\"," +
                "\"type\":\"updateConfigStatus\"" +   // 消息类型，必需参数: updateConfigStatus
                "}";
        Logger4.debug(TAG, "sendAcceptConfigInfoToMsgPipe: msgBody = " + msgBody);
        // The body is encoded by the engine before writing, and it is sent with message type 0x40
        // to SERVER_PEER_ID.
        TVUEngine.getInstance().native_write_msg_pipe(SERVER_PEER_ID, DEVICE_CONFIG_MSG_TYPE, TVUEngine.getInstance().encodeMsgPipeData(msgBody));
    }


    /**
     * 应用更新 通过msgPipe 发送 Status=4
     **/
    public static void sendApplyConfigInfoToMsgPipe(String configId, String configLabel) {
        // This is the same no-op rule as the accept message. Only the status value differs (4
        // instead of 3).
        if (!GetDeviceConfig.isDeviceConfigEnabled()) {
            return;
        }
        String msgBody = "{" +
                "\"peerId\":\"" + AppSettings.formatPeerId(TVUEngine.getInstance().native_get_peerID()) + "\"," +
                "\"platform\":11," +
                "\"status\":4," +
                "\"configId\":\"" + configId + "\"," +
                "\"label\":\"" + configLabel + "\"," +
                "\"type\":\"updateConfigStatus\"" +   // 消息类型，必需参数: updateConfigStatus
                "}";
        Logger4.debug(TAG, "sendApplyConfigInfoToMsgPipe: msgBody = " + msgBody);
        TVUEngine.getInstance().native_write_msg_pipe(SERVER_PEER_ID, DEVICE_CONFIG_MSG_TYPE, TVUEngine.getInstance().encodeMsgPipeData(msgBody));
    }

    /**
     * compare between preference url and server url
     *
     * @param context    application context
     * @param paramsFlag settings save flag
     * @param configInfo Server config object
     * @return true: different, false: the same
     */
    static boolean compareConfigInfo(Context context, SharedPreferences paramsFlag,
                                     DeviceConfigInfo configInfo) {
        // If any argument is null, the result is "no difference" and nothing is read or written.
        if (context != null && paramsFlag != null && configInfo != null) {
            String releasePeerServiceIp = paramsFlag.getString("PEER_SERVICE_IP",
                    context.getString(R.string.release_peerservice_ip));
            // The port defaults come from string resources that must hold plain decimal integers.
            // A non-numeric value throws NumberFormatException here, and nothing catches it.
            int releasePeerServicePort = paramsFlag.getInt("PEER_SERVICE_PORT", Integer.parseInt(context.getString(R.string.release_peerservice_port)));
            String releaseMsgPipeIp = paramsFlag.getString("MSG_PIPE_IP",
                    context.getString(R.string.release_msgpipe_ip));
            int releaseMsgPipePort = paramsFlag.getInt("MSG_PIPE_PORT", Integer.parseInt(context.getString(R.string.release_msgpipe_port)));
            String releaseBlobIp = paramsFlag.getString("BLOB_IP",
                    context.getString(R.string.release_blob_ip));
            int releaseBlobPort = paramsFlag.getInt("BLOB_PORT", Integer.parseInt(context.getString(R.string.release_blob_port)));
            String releaseMetadataUrl = paramsFlag.getString("METADATA_URL",
                    context.getString(R.string.release_metadata_ip));
            int releaseMetadataPort = paramsFlag.getInt("MSG_METADATA_PORT", Integer.parseInt(context.getString(R.string.release_metadata_port)));
            String releaseUserServiceUrl = paramsFlag.getString("USER_SERVICE_URL",
                    context.getString(R.string.release_url_userservice));
            String releaseMediaMindUrl = paramsFlag.getString("MEDIAMIND_URL",
                    context.getString(R.string.release_url_mediamind));
            String releaseVoipUrl = paramsFlag.getString("VOIP_URL",
                    context.getString(R.string.release_url_voip));
            String releaseIceServer = paramsFlag.getString("ICE_SERVER",
                    context.getString(R.string.ice_server));
            String releaseIceServerUS = paramsFlag.getString("ICE_SERVER_US",
                    context.getString(R.string.ice_server_us));
            String releaseAppKey = paramsFlag.getString("STREAM_APP_KEY",
                    context.getString(R.string.release_url_appkey));
            String releaseAppSecret = paramsFlag.getString("STREAM_SIGNATURE",
                    context.getString(R.string.release_url_appsecret));
            String releaseAlert = paramsFlag.getString("ALERT_URL",
                    context.getString(R.string.release_url_alert));
            String releaseTpc = paramsFlag.getString("TPC_URL",
                    context.getString(R.string.release_url_tpc));
            String releaseUniformApi = paramsFlag.getString("UNIFORMAPI_URL",
                    context.getString(R.string.release_url_uniformapi));
            //newuserservice
            String releaseNewUserServiceUrl = paramsFlag.getString("NEW_USER_SERVICE_URL",
                    context.getString(R.string.release_url_newuserservice));

            // Every comparison is assigned to its own variable before being combined. This way
            // each one runs and, with the UPDATE flag set, saves its own key. Folding them into a
            // single || chain would stop at the first difference and leave later keys unsaved.
            boolean isNeedResetPeerService = comparePeerService(paramsFlag, configInfo.getPeerService(),
                    releasePeerServiceIp, releasePeerServicePort);
            boolean isNeedResetMsgPipe = compareMsgPipe(paramsFlag, configInfo.getMsgpipeWs(),
                    releaseMsgPipeIp, releaseMsgPipePort);
            boolean isNeedResetBlob = compareBlob(paramsFlag, configInfo.getBlobWs4Image(),
                    releaseBlobIp, releaseBlobPort);
            boolean isNeedResetMetadata = compareMetadata(paramsFlag, configInfo.getMetadatahttp(),
                    releaseMetadataUrl, releaseMetadataPort);
            boolean isNeedResetUserService = compareUserService(paramsFlag, configInfo.getUserServiceHttp(), releaseUserServiceUrl);
            boolean isNeedResetMediaMind = compareMediaMind(paramsFlag, configInfo.getMediaMind(), releaseMediaMindUrl);
            boolean isNeedResetVoip = compareVoip(paramsFlag, configInfo.getRtcHttp(),
                    releaseVoipUrl);
            boolean isNeedResetIceServer = compareIceServer(paramsFlag, configInfo.getRtcturn1(),
                    releaseIceServer);
            boolean isNeedResetIceServerUS = compareIceServerUS(paramsFlag, configInfo.getRtcturn3(),
                    releaseIceServerUS);
            boolean isNeedResetStreamAppKey = compareAppKey(paramsFlag, configInfo.getAppkey(),
                    releaseAppKey);
            boolean isNeedResetStreamAppSecret = compareAppSecret(paramsFlag, configInfo.getAppSecret(), releaseAppSecret);
            boolean isNeedResetAlert = compareAlert(paramsFlag, configInfo.getCcAlert(), releaseAlert);
            boolean isNeedResetTpc = compareTpc(paramsFlag, configInfo.getTpdsHttp4Status(), releaseTpc);
            boolean isNeedResetUniformApi = compareUniformApi(paramsFlag, configInfo.getUniformapi(), releaseUniformApi);
            //newuserservice
            boolean isNeedReNewUserService = compareNewUserService(paramsFlag, configInfo.getNewuserservice(), releaseNewUserServiceUrl);
            return isNeedResetPeerService || isNeedResetMsgPipe || isNeedResetBlob
                    || isNeedResetMetadata || isNeedResetUserService || isNeedResetMediaMind || isNeedResetVoip
                    || isNeedResetIceServer || isNeedResetIceServerUS || isNeedResetStreamAppKey || isNeedResetStreamAppSecret
                    || isNeedResetAlert || isNeedResetTpc || isNeedResetUniformApi || isNeedReNewUserService;
        }
        return false;
    }

    /**
     * compare and save Media Mind url
     *
     * @param paramsFlag           settings save flag
     * @param configResource       url from server
     * @param preferenceMediaMind url from preference
     * @return 是否需要保存
     */
    private static boolean compareMediaMind(SharedPreferences paramsFlag, String configResource, String preferenceMediaMind) {
        return compareUrl(paramsFlag, "MEDIAMIND_URL", configResource, preferenceMediaMind);
    }

    private static boolean compareUserService(SharedPreferences paramsFlag, String configResource, String preferenceUserService) {
        return compareUrl(paramsFlag, "USER_SERVICE_URL", configResource, preferenceUserService);
    }

    /**
     * compare and save blob server url
     *
     * @param paramsFlag      settings save flag
     * @param configResource  url from server
     * @param preferenceBlob  url from preference
     * @param preferencePort  port from preference
     * @return 是否需要保存
     */
    private static boolean compareBlob(SharedPreferences paramsFlag, String configResource,
                                       String preferenceBlob,
                                       int preferencePort) {
        return compareIPAndPort(paramsFlag, "BLOB_IP", "BLOB_PORT", configResource, preferenceBlob, preferencePort);
    }

    /**
     * compare and save IP and port
     *
     * @param paramsFlag         settings save flag
     * @param ipKey              field name for IP
     * @param portKey            filed name for port
     * @param configResource     url from server
     * @param preferenceIp       IP from preference
     * @param preferencePort     port from preference
     * @return true: different, false: the same or not comparable
     */
    private static boolean compareIPAndPort(SharedPreferences paramsFlag, String ipKey, String portKey,
                                            String configResource, String preferenceIp, int preferencePort) {
        // An empty value on either side counts as "not comparable" and returns false, so no write
        // happens.
        if (TextUtils.isEmpty(configResource) || TextUtils.isEmpty(preferenceIp)) {
            return false;
        }
        String requestIP;
        int requestPort;
        try {
            requestIP = Uri.parse(configResource).getHost();
            requestPort = Uri.parse(configResource).getPort();
            // fall back to a plain "host:port" form
            if (requestIP == null || requestPort == -1) {
                requestIP = configResource.split(":")[0];
                requestPort = Integer.parseInt(configResource.split(":")[1]);
            }
            Logger4.debug(TAG, "compareIPAndPort: " + "host = " + requestIP + ", port = " + requestPort + ", uri = " + configResource);
        } catch (Exception e) {
            Logger4.error(TAG, "compareIPAndPort exception = " + e.getMessage());
            return false;
        }
        // Both the host and the port must match. A different port on the same host still counts as
        // a change.
        if (preferenceIp.equals(requestIP) && requestPort == preferencePort) {
            return false;
        }
        // The new values are written only when UPDATE was already stored before this comparison
        // ran. Otherwise a difference is reported but the preferences stay as they are.
        int type = paramsFlag.getInt("DEVICE_CONFIG_COMMAND_TYPE", DEVICE_CONFIG_COMMAND_GET);
        if (type == DEVICE_CONFIG_COMMAND_UPDATE) {
            paramsFlag.edit().putString(ipKey, requestIP).putInt(portKey, requestPort).apply();
        }
        // The method returns true whether or not anything was saved. The return value signals a
        // difference, not a write.
        return true;
    }

    /**
     * compare and save AppKey
     *
     * @param paramsFlag      settings save flag
     * @param configResource  url from server
     * @param preferenceAppKey  AppKey from preference
     * @return 是否需要保存
     */
    private static boolean compareAppKey(SharedPreferences paramsFlag, String configResource, String preferenceAppKey) {
        return compareUrl(paramsFlag, "STREAM_APP_KEY", configResource, preferenceAppKey);
    }

    private static boolean compareAppSecret(SharedPreferences paramsFlag, String configResource, String preferenceAppSecret) {
        return compareUrl(paramsFlag, "STREAM_SIGNATURE", configResource, preferenceAppSecret);
    }

    /**
     * compare and save metadata url
     *
     * @param paramsFlag       settings save flag
     * @param configResource   url from server
     * @param preferenceMetadata url from preference
     * @param preferencePort      port from preference
     * @return 是否需要保存
     */
    private static boolean compareMetadata(SharedPreferences paramsFlag, String configResource,
                                           String preferenceMetadata,
                                           int preferencePort) {
        return compareIPAndPort(paramsFlag, "METADATA_URL", "MSG_METADATA_PORT", configResource, preferenceMetadata, preferencePort);
    }

    /**
     * compare and save ice server
     *
     * @param paramsFlag      settings save flag
     * @param configResource  url from server
     * @param preferenceIce  url from preference
     * @return 是否需要保存
     */
    private static boolean compareIceServer(SharedPreferences paramsFlag, String configResource,
                                            String preferenceIce) {
        return compareUrl(paramsFlag, "ICE_SERVER", configResource, preferenceIce);
    }


    /**
     * compare and save ice server us
     *
     * @param paramsFlag      settings save flag
     * @param configResource  url from server
     * @param preferenceIceUs  url from preference
     * @return 是否需要保存
     */
    private static boolean compareIceServerUS(SharedPreferences paramsFlag, String configResource,
                                              String preferenceIceUs) {
        return compareUrl(paramsFlag, "ICE_SERVER_US", configResource, preferenceIceUs);
    }

    private static boolean compareAlert(SharedPreferences paramsFlag, String configResource,
                                        String preferenceUrl) {
        return compareUrl(paramsFlag, "ALERT_URL", configResource, preferenceUrl);
    }

    /**
     * compare and save voip url
     *
     * @param paramsFlag     settings save flag
     * @param configResource url from server
     * @param preferenceVoip url from preference
     * @return 是否需要保存
     */
    private static boolean compareVoip(SharedPreferences paramsFlag, String configResource,
                                       String preferenceVoip) {
        return compareUrl(paramsFlag, "VOIP_URL", configResource, preferenceVoip);
    }

    /**
     * compare and save message pipe IP and port
     *
     * @param paramsFlag     settings save flag
     * @param configResource url from server
     * @param preferenceMsgPipe  url from preference
     * @param preferencePort  port from preference
     * @return 是否需要保存
     */
    private static boolean compareMsgPipe(SharedPreferences paramsFlag, String configResource,
                                          String preferenceMsgPipe,
                                          int preferencePort) {
        return compareIPAndPort(paramsFlag, "MSG_PIPE_IP", "MSG_PIPE_PORT", configResource, preferenceMsgPipe, preferencePort);
    }

    /**
     * compare and save peer service IP and port
     *
     * @param paramsFlag     settings save flag
     * @param configResource url from server
     * @param preferencePeerService url from preference
     * @param preferencePort        port from preference
     * @return 是否需要保存
     */
    private static boolean comparePeerService(SharedPreferences paramsFlag, String configResource,
                                              String preferencePeerService,
                                              int preferencePort) {
        return compareIPAndPort(paramsFlag, "PEER_SERVICE_IP", "PEER_SERVICE_PORT", configResource, preferencePeerService, preferencePort);
    }

    /**
     * compare and save a url under the given preference key
     *
     * @param paramsFlag     settings save flag
     * @param prefenceKey    preference key to save under
     * @param configResource url from server
     * @param preferenceUrl  url from preference
     * @return 是否需要保存
     */
    private static boolean compareUrl(SharedPreferences paramsFlag, String prefenceKey, String configResource,
                                      String preferenceUrl) {
        // Blank on either side means no comparison and no write, so an empty server value never
        // clears a stored one.
        if (TextUtils.isEmpty(configResource) || TextUtils.isEmpty(preferenceUrl)) {
            return false;
        }
        // The comparison is an exact string match. A trailing slash or different letter case
        // counts as a change.
        if (!configResource.equals(preferenceUrl)) {
            // Saving follows the same rule as compareIPAndPort: the value is written only when
            // UPDATE is stored, and the method reports true either way.
            int type = paramsFlag.getInt("DEVICE_CONFIG_COMMAND_TYPE", DEVICE_CONFIG_COMMAND_GET);
            if (type == DEVICE_CONFIG_COMMAND_UPDATE) {
                paramsFlag.edit().putString(prefenceKey, configResource).apply();
            }
            return true;
        }
        return false;
    }


    /**
     * compare and save new userservice server url
     *
     * @param paramsFlag      settings save flag
     * @param configResource  url from server
     * @param preferenceTpc   url from preference
     * @return 是否需要保存
     */
    private static boolean compareNewUserService(SharedPreferences paramsFlag, String configResource, String preferenceTpc) {
        return compareUrl(paramsFlag, "NEW_USER_SERVICE_URL", configResource, preferenceTpc);
    }

    /**
     * compare and save tpc server url
     *
     * @param paramsFlag      settings save flag
     * @param configResource  url from server
     * @param preferenceTpc   url from preference
     * @return 是否需要保存
     */
    private static boolean compareTpc(SharedPreferences paramsFlag, String configResource, String preferenceTpc) {
        return compareUrl(paramsFlag, "TPC_URL", configResource, preferenceTpc);
    }

    /**
     * compare and save uniform api server url
     *
     * @param paramsFlag      settings save flag
     * @param configResource  url from server
     * @param preferenceUniformApi   url from preference
     * @return 是否需要保存
     */
    private static boolean compareUniformApi(SharedPreferences paramsFlag, String configResource, String preferenceUniformApi) {
        return compareUrl(paramsFlag, "UNIFORMAPI_URL", configResource, preferenceUniformApi);
    }

    public String getTpdsHttp4Status() {
        return tpdsHttp4Status;
    }

    public void setTpdsHttp4Status(String tpdsHttp4Status) {
        this.tpdsHttp4Status = tpdsHttp4Status;
    }

    public String getTpdsHttpL4Geo() {
        return tpdsHttpL4Geo;
    }

    public void setTpdsHttpL4Geo(String tpdsHttpL4Geo) {
        this.tpdsHttpL4Geo = tpdsHttpL4Geo;
    }

    public String getBlobWs4Image() {
        return blobWs4Image;
    }

    public void setBlobWs4Image(String blobWs4Image) {
        this.blobWs4Image = blobWs4Image;
    }

    public String getBlobHttp4Image() {
        return blobHttp4Image;
    }

    public void setBlobHttp4Image(String blobHttp4Image) {
        this.blobHttp4Image = blobHttp4Image;
    }

    public String getMsgpipeWs() {
        return msgpipeWs;
    }

    public void setMsgpipeWs(String msgpipeWs) {
        this.msgpipeWs = msgpipeWs;
    }

    public String getRtcHttp() {
        return rtcHttp;
    }

    public void setRtcHttp(String rtcHttp) {
        this.rtcHttp = rtcHttp;
    }

    public String getPeerService() {
        return peerService;
    }

    public void setPeerService(String peerService) {
        this.peerService = peerService;
    }

    public String getTvumeHttp() {
        return tvumeHttp;
    }

    public void setTvumeHttp(String tvumeHttp) {
        this.tvumeHttp = tvumeHttp;
    }

    public String getUserServiceHttp() {
        return userServiceHttp;
    }

    public void setUserServiceHttp(String userServiceHttp) {
        this.userServiceHttp = userServiceHttp;
    }

    public String getRtcHttps() {
        return rtcHttps;
    }

    public void setRtcHttps(String rtcHttps) {
        this.rtcHttps = rtcHttps;
    }

    public String getRtcturn1() {
        return rtcturn1;
    }

    public void setRtcturn1(String rtcturn1) {
        this.rtcturn1 = rtcturn1;
    }

    public String getRtcturn3() {
        return rtcturn3;
    }

    public void setRtcturn3(String rtcturn3) {
        this.rtcturn3 = rtcturn3;
    }

    public String getRtcturn2() {
        return rtcturn2;
    }

    public void setRtcturn2(String rtcturn2) {
        this.rtcturn2 = rtcturn2;
    }

    public String getMediaMind() {
        return MediaMind;
    }

    public void setMediaMind(String mediaMind) {
        MediaMind = mediaMind;
    }

    public String getMetadatahttp() {
        return metadatahttp;
    }

    public void setMetadatahttp(String metadatahttp) {
        this.metadatahttp = metadatahttp;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getCcAlert() {
        return ccAlert;
    }

    public void setCcAlert(String ccAlert) {
        this.ccAlert = ccAlert;
    }


    public String getUniformapi() {
        return uniformapi;
    }

    public void setUniformapi(String uniformapi) {
        this.uniformapi = uniformapi;
    }

    //new userservice
    public String getNewuserservice() {
        return newuserservice;
    }

    public void setNewuserservice(String newuserservice) {
        this.newuserservice = newuserservice;
    }

    @Override
    public String toString() {
        return "configInfo{" +
                "tpdsHttp4Status='" + tpdsHttp4Status + '\'' +
                ", tpdsHttpL4Geo='" + tpdsHttpL4Geo + '\'' +
                ", blobWs4Image='" + blobWs4Image + '\'' +
                ", blobHttp4Image='" + blobHttp4Image + '\'' +
                ", msgpipeWs='" + msgpipeWs + '\'' +
                ", rtcHttp='" + rtcHttp + '\'' +
                ", peerService='" + peerService + '\'' +
                ", tvumeHttp='" + tvumeHttp + '\'' +
                ", userServiceHttp='" + userServiceHttp + '\'' +
                ", rtcHttps='" + rtcHttps + '\'' +
                ", rtcturn1='" + rtcturn1 + '\'' +
                ", rtcturn3='" + rtcturn3 + '\'' +
                ", rtcturn2='" + rtcturn2 + '\'' +
                ", MediaMind='" + MediaMind + '\'' +
                ", metadatahttp='" + metadatahttp + '\'' +
                ", appkey='" + appkey + '\'' +
                // the secret is masked so it does not end up in logs
                ", appSecret='" + (appSecret == null ? null : "***") + '\'' +
                ", ccAlert='" + ccAlert + '\'' +
                ", uniformapi='" + uniformapi + '\'' +
                // new userservice
                ", newuserservice='" + newuserservice + '\'' +
                '}';
    }

}
