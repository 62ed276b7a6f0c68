/*
 * Holds the nested detail of an account record, mapped by Gson. Boxed types let absent keys stay
 * null instead of 0, and setters allow the fields to be changed after parsing.
 */
package com.gardario.android.anywhere.mediastrem.models;

import com.google.gson.annotations.SerializedName;

public class AccountInfoDetail {
    @SerializedName("liveVideoId")
    private String liveVideoId;
    @SerializedName("authTime")
    private Long authTime;
    @SerializedName("authType")
    private String authType;
    @SerializedName("status")
    private Integer status;

    public Long getAuthTime() {
        return authTime;
    }

    public String getAuthType() {
        return authType;
    }

    public String getLiveVideoId() {
        return liveVideoId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setAuthTime(Long authTime) {
        this.authTime = authTime;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public void setLiveVideoId(String liveVideoId) {
        this.liveVideoId = liveVideoId;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Every value is quoted, numbers included, so a status of 1 prints as status = '1'.
        return "AccountInfoDetail{" +
                "liveVideoId = '" + liveVideoId + '\'' +
                ",authTime = '" + authTime + '\'' +
                ",authType = '" + authType + '\'' +
                ",status = '" + status + '\'' +
                "}";
    }
}
