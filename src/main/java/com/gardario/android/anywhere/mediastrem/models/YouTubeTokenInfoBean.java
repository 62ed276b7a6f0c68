/*
 * Holds a YouTube token plus the account's id and name; Gson reads and writes these fields under
 * the JSON keys given by @SerializedName, and plain getters and setters expose them without
 * checks.
 */
package com.gardario.android.anywhere.mediastrem.models;

import com.google.gson.annotations.SerializedName;

public class YouTubeTokenInfoBean {
    /**
     * Each key equals its field name, so renaming a field keeps the JSON key unchanged.
     */
    @SerializedName("key")
    /***YouTube token**/
    private String key;
    @SerializedName("ytbUserId")
    /**YouTube open api uid**/
    private String ytbUserId;
    @SerializedName("ytbUserName")
    /**YouTube account name**/
    private String ytbUserName;

    public String getKey() {
        return key;
    }

    public String getYtbUserId() {
        return ytbUserId;
    }

    public String getYtbUserName() {
        return ytbUserName;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setYtbUserId(String ytbUserId) {
        this.ytbUserId = ytbUserId;
    }

    public void setYtbUserName(String ytbUserName) {
        this.ytbUserName = ytbUserName;
    }
}
