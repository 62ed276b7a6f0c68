/*
 * Holds server endpoint settings parsed from a JSON response: hosts, ports and service URLs, plus
 * label and meeting fields. parseEnhancedTokenInfo merges that response into SharedPreferences. It
 * parses the text with Gson and fills any endpoint the response left out with the stored value or
 * a built-in default, then compares the result with what is stored. Only when something differs
 * does it write the whole set back, set MODE to Custom and pass the callback the str_restart text.
 * A parse failure reports str_server_error instead and leaves the preferences untouched.
 */
package com.gardario.android.anywhere.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.R;

public final class SuperTokenInfo {
    @Expose
    @SerializedName("PSIP")
    private String psIP;

    /**
     * Ports are Integer, so a port missing from the response reads as null and can be filled from
     * the stored value.
     */
    @Expose
    @SerializedName("PSPort")
    private Integer psPort;

    @Expose
    @SerializedName("newuserservice")
    private String newuserservice;

    @Expose
    @SerializedName("uniformapi")
    private String uniformapi;

    @Expose
    @SerializedName("label")
    private String label;

    @Expose
    @SerializedName("UserUrl")
    private String userUrl;

    @Expose
    @SerializedName("WebRTC")
    private String webRTCUrl;

    @Expose
    @SerializedName("AlertUrl")
    private String alertUrl;

    @Expose
    @SerializedName("MSGPipePort")
    private Integer msgPipePort;

    @Expose
    @SerializedName("MSGPipeIP")
    private String msgPipeIP;

    @Expose
    @SerializedName("TPDS")
    private String tpdsUrl;

    @Expose
    @SerializedName("TPCUrl")
    private String tpcUrl;

    @Expose
    @SerializedName("channel")
    private String meetingChannel;

    @Expose
    @SerializedName("meetingToken")
    private String meetingToken;

    @Expose
    @SerializedName("TVUMe")
    private String tvuMeUrl;

    @Expose
    @SerializedName("TokenIP")
    private String tokenIP;

    @Expose
    @SerializedName("TokenPort")
    private Integer tokenPort;

    @Expose
    @SerializedName("BlobIP")
    private String blobIP;

    @Expose
    @SerializedName("BlobPort")
    private Integer blobPort;

    public String getAlertUrl() {
        return alertUrl;
    }

    public String getBlobIP() {
        return blobIP;
    }

    public Integer getBlobPort() {
        return blobPort;
    }

    public String getLabel() {
        return label;
    }

    public String getMeetingChannel() {
        return meetingChannel;
    }

    public String getMeetingToken() {
        return meetingToken;
    }

    public String getMsgPipeIP() {
        return msgPipeIP;
    }

    public Integer getMsgPipePort() {
        return msgPipePort;
    }

    public String getNewuserservice() {
        return newuserservice;
    }

    public String getPsIP() {
        return psIP;
    }

    public Integer getPsPort() {
        return psPort;
    }

    public String getTokenIP() {
        return tokenIP;
    }

    public Integer getTokenPort() {
        return tokenPort;
    }

    public String getTpcUrl() {
        return tpcUrl;
    }

    public String getTpdsUrl() {
        return tpdsUrl;
    }

    public String getTvuMeUrl() {
        return tvuMeUrl;
    }

    public String getUniformapi() {
        return uniformapi;
    }

    public String getUserUrl() {
        return userUrl;
    }

    public String getWebRTCUrl() {
        return webRTCUrl;
    }

    public void setAlertUrl(String alertUrl) {
        this.alertUrl = alertUrl;
    }

    public void setBlobIP(String blobIP) {
        this.blobIP = blobIP;
    }

    public void setBlobPort(Integer blobPort) {
        this.blobPort = blobPort;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMeetingChannel(String meetingChannel) {
        this.meetingChannel = meetingChannel;
    }

    public void setMeetingToken(String meetingToken) {
        this.meetingToken = meetingToken;
    }

    public void setMsgPipeIP(String msgPipeIP) {
        this.msgPipeIP = msgPipeIP;
    }

    public void setMsgPipePort(Integer msgPipePort) {
        this.msgPipePort = msgPipePort;
    }

    public void setNewuserservice(String newuserservice) {
        this.newuserservice = newuserservice;
    }

    public void setPsIP(String psIP) {
        this.psIP = psIP;
    }

    public void setPsPort(Integer psPort) {
        this.psPort = psPort;
    }

    public void setTokenIP(String tokenIP) {
        this.tokenIP = tokenIP;
    }

    public void setTokenPort(Integer tokenPort) {
        this.tokenPort = tokenPort;
    }

    public void setTpcUrl(String tpcUrl) {
        this.tpcUrl = tpcUrl;
    }

    public void setTpdsUrl(String tpdsUrl) {
        this.tpdsUrl = tpdsUrl;
    }

    public void setTvuMeUrl(String tvuMeUrl) {
        this.tvuMeUrl = tvuMeUrl;
    }

    public void setUniformapi(String uniformapi) {
        this.uniformapi = uniformapi;
    }

    public void setUserUrl(String userUrl) {
        this.userUrl = userUrl;
    }

    public void setWebRTCUrl(String webRTCUrl) {
        this.webRTCUrl = webRTCUrl;
    }


    /**
     * Does nothing at all, callback included, when response is null or empty. mPreferences is
     * first read for the current values and later written with the merged ones.
     */
    public static void parseEnhancedTokenInfo(Context context, SharedPreferences mPreferences, String response, TVUPairCallback callback) {
        if(!TextUtils.isEmpty(response)){
            SuperTokenInfo superToken = null;

            // A JsonSyntaxException is caught and only printed, leaving superToken null, so the
            // check below treats it like a parse that produced nothing.
            try {
                superToken = new Gson().fromJson(response,SuperTokenInfo.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            // Reports str_server_error through onPopResultInfo when a callback is given, and
            // returns before any preference is read or written.
            if (superToken == null) {
                if (null != callback) {
                    callback.onPopResultInfo(context.getString(R.string.str_server_error));
                }
                return;
            }

            // Current values, each falling back to a fixed default when its key has never been
            // stored; with nothing stored, for example, the peer service port reads as 3970 and
            // the token port as 80.
            String old_peer_service_ip = mPreferences.getString("PEER_SERVICE_IP", "transport.service.example");
            int old_peer_service_port = mPreferences.getInt("PEER_SERVICE_PORT", 3970);
            String old_msgpipe_ip = mPreferences.getString("MSG_PIPE_IP", "msgpipe.service.example");
            int old_msgpipe_port = mPreferences.getInt("MSG_PIPE_PORT", 443);
            String old_token_ip = mPreferences.getString("TOKEN_IP", "token.service.example");
            int old_token_port = mPreferences.getInt("TOKEN_PORT", 80);
            String old_blob_ip = mPreferences.getString("BLOB_IP", "blob.service.example");
            int old_blob_port = mPreferences.getInt("BLOB_PORT",443);
            String old_alert_url= mPreferences.getString("ALERT_URL",
                    "https://cc-ms.service.example/cc/newAlertPage.jsp");
            String old_user_url = mPreferences.getString("USER_SERVICE_URL",
                    "http://userservice.service.example/userservice");
            String old_tpc_url = mPreferences.getString("TPC_URL",
                    "https://tpsvc.service.example/tp/tr/TransferServlet");

            // These two defaults are looked up through context.getString rather than written as
            // literals, and unlike the endpoints below they are not copied into superToken when
            // missing.
            String old_uniformapi_url = mPreferences.getString("UNIFORMAPI_URL",context.getString(R.string.release_url_uniformapi));
            String old_newuserservice_url = mPreferences.getString("NEW_USER_SERVICE_URL", context.getString(R.string.release_url_newuserservice));

            // A field missing from the response keeps its stored value.
            if (superToken.getPsIP() == null) superToken.setPsIP(old_peer_service_ip);
            if (superToken.getPsPort() == null) superToken.setPsPort(old_peer_service_port);
            if (superToken.getMsgPipeIP() == null) superToken.setMsgPipeIP(old_msgpipe_ip);
            if (superToken.getMsgPipePort() == null) superToken.setMsgPipePort(old_msgpipe_port);
            if (superToken.getTokenIP() == null) superToken.setTokenIP(old_token_ip);
            if (superToken.getTokenPort() == null) superToken.setTokenPort(old_token_port);
            if (superToken.getBlobIP() == null) superToken.setBlobIP(old_blob_ip);
            if (superToken.getBlobPort() == null) superToken.setBlobPort(old_blob_port);
            if (superToken.getAlertUrl() == null) superToken.setAlertUrl(old_alert_url);
            if (superToken.getUserUrl() == null) superToken.setUserUrl(old_user_url);

            // The TPC URL is not filled into superToken. A present value goes through
            // AppSettings.formatTpcUrl first, so a response that formats to the stored URL counts
            // as unchanged. In the test below, each Integer port meets an int and unboxes, so
            // ports compare by value, and the two service URLs count only when the response gives
            // them non-empty. Example: with nothing stored, a response holding only PSPort 3971
            // differs from 3970, so the write runs.
            String newTPC = superToken.getTpcUrl() != null ? AppSettings.formatTpcUrl(superToken.getTpcUrl()) : old_tpc_url;
            // Any differing server setting switches the app to a custom configuration
            if (!superToken.getPsIP().equals(old_peer_service_ip) || superToken.getPsPort() != old_peer_service_port
                    || !superToken.getMsgPipeIP().equals(old_msgpipe_ip) || superToken.getMsgPipePort() != old_msgpipe_port
                    || !superToken.getTokenIP().equals(old_token_ip) || superToken.getTokenPort() != old_token_port
                    || !superToken.getBlobIP().equals(old_blob_ip) || superToken.getBlobPort() != old_blob_port
                    || !superToken.getAlertUrl().equals(old_alert_url)
                    || !superToken.getUserUrl().equals(old_user_url)
                    || !newTPC.equals(old_tpc_url)
                    || (!TextUtils.isEmpty(superToken.getNewuserservice())&&!superToken.getNewuserservice().equals(old_newuserservice_url))
                    || (!TextUtils.isEmpty(superToken.getUniformapi())&&!superToken.getUniformapi().equals(old_uniformapi_url)) ) {
                // Writes every merged value, not only the changed ones, so later runs compare
                // against these rather than the defaults. An empty uniformapi or newuserservice
                // keeps its old value. apply updates the in-memory preferences at once and writes
                // to disk in the background.
                mPreferences.edit().putString("MODE", "Custom")
                        .putString("PEER_SERVICE_IP", superToken.getPsIP())
                        .putInt("PEER_SERVICE_PORT", superToken.getPsPort())
                        .putString("MSG_PIPE_IP", superToken.getMsgPipeIP())
                        .putInt("MSG_PIPE_PORT", superToken.getMsgPipePort())
                        .putString("TOKEN_IP", superToken.getTokenIP())
                        .putInt("TOKEN_PORT", superToken.getTokenPort())
                        .putString("BLOB_IP", superToken.getBlobIP())
                        .putInt("BLOB_PORT", superToken.getBlobPort())
                        .putString("ALERT_URL", superToken.getAlertUrl())
                        .putString("USER_SERVICE_URL", superToken.getUserUrl())
                        .putString("TPC_URL", newTPC)
                        .putString("UNIFORMAPI_URL", !TextUtils.isEmpty(superToken.getUniformapi()) ? superToken.getUniformapi() : old_uniformapi_url)
                        .putString("NEW_USER_SERVICE_URL", !TextUtils.isEmpty(superToken.getNewuserservice()) ? superToken.getNewuserservice() : old_newuserservice_url).apply();

                // Fires only after a change is written; when nothing differs, the method returns
                // with no callback.
                if (null != callback) {
                    callback.onConfigureChanged(context.getString(R.string.str_restart));
                }
            }
        }
    }
}
