/*
 * Gson maps a JSON account record onto these fields by their serialized names. There are no
 * setters, so the values come only from deserialization, and detail holds a nested
 * AccountInfoDetail.
 */
package com.gardario.android.anywhere.mediastrem.models;

import com.google.gson.annotations.SerializedName;

public class AccountInfoBean {
    /**
     * When the key is absent, primitive longs such as createTime and updateTime stay 0 rather than
     * null.
     */
    @SerializedName("createTime")
    private long createTime;

    @SerializedName("nickName")
    private String nickName;

    @SerializedName("bitrate")
    private String bitrate;

    @SerializedName("updateTime")
    private long updateTime;

    @SerializedName("id")
    private String id;

    /**
     * This is null when the JSON has no "detail" object.
     */
    @SerializedName("detail")
    private AccountInfoDetail detail;

    @SerializedName("type")
    private String type;

    @SerializedName("authType")
    private String authType;

    @SerializedName("childId")
    private String childId;

    @SerializedName("userId")
    private String userId;

    @SerializedName("resolution")
    private String resolution;



    public String getAuthType() {
        return authType;
    }

    public String getBitrate() {
        return bitrate;
    }

    public String getChildId() {
        return childId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public AccountInfoDetail getDetail() {
        return detail;
    }

    public String getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getResolution() {
        return resolution;
    }

    public String getType() {
        return type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        // String fields that are null print as null, and detail is printed through its own
        // toString.
        return "" + "AccountInfoBean{" +
                "createTime=" + createTime +
                ", nickName='" + nickName + '\'' +
                ", bitrate='" + bitrate + '\'' +
                ", updateTime=" + updateTime +
                ", id='" + id + '\'' +
                ", detail=" + detail +
                ", type='" + type + '\'' +
                ", authType='" + authType + '\'' +
                ", childId='" + childId + '\'' +
                ", userId='" + userId + '\'' +
                ", resolution='" + resolution + '\'' +
                '}';
    }
}
