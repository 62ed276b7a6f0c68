/*
 * Holds one share-screen record parsed from JSON by Gson: account and member ids, device details,
 * party and rtilCode values, type codes, timestamps and a version string. Each field maps to the
 * JSON key in its @SerializedName, and the accessors read and write fields directly without checks
 * or defaults. toString lists every field for logs.
 */
package com.gardario.android.anywhere.agora.chat.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QueryShareScreenResult {

    @SerializedName("accountId")
    @Expose
    private String accountId;
    @SerializedName("createTime")
    @Expose
    private Long createTime;
    /**
     * deleteFlag is a Boolean here, while QueryPrivateChatResult reads the same key as an Integer.
     * The two records therefore expect different kinds of JSON value under one name.
     */
    @SerializedName("deleteFlag")
    @Expose
    private Boolean deleteFlag;
    @SerializedName("deviceName")
    @Expose
    private String deviceName;
    @SerializedName("devicePeerId")
    @Expose
    private String devicePeerId;
    @SerializedName("devicePlatform")
    @Expose
    private String devicePlatform;
    @SerializedName("deviceType")
    @Expose
    private String deviceType;
    /**
     * id is a Long in this record but a String in QueryPrivateChatResult and
     * QueryPushToTalkResult. Code that compares ids across these types must convert one side
     * first, because Long.equals never matches a String.
     */
    @SerializedName("id")
    @Expose
    private Long id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("originMemberId")
    @Expose
    private String originMemberId;
    @SerializedName("partyCode")
    @Expose
    private String partyCode;
    /**
     * rtilCode and rtilCodeType are separate Integer fields, and either can be null when its key
     * is absent, so unboxing them into int needs a null check first.
     */
    @SerializedName("rtilCode")
    @Expose
    private Integer rtilCode;
    @SerializedName("rtilCodeType")
    @Expose
    private Integer rtilCodeType;
    /**
     * type is a raw Integer code with no mapping in this class, so callers interpret the number
     * themselves.
     */
    @SerializedName("type")
    @Expose
    private Integer type;
    @SerializedName("updateTime")
    @Expose
    private Long updateTime;
    /**
     * version is kept as a String, so it compares as text rather than as a number unless a caller
     * parses it.
     */
    @SerializedName("version")
    @Expose
    private String version;

    public String getAccountId() {
        return accountId;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public Boolean getDeleteFlag() {
        return deleteFlag;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDevicePeerId() {
        return devicePeerId;
    }

    public String getDevicePlatform() {
        return devicePlatform;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOriginMemberId() {
        return originMemberId;
    }

    public String getPartyCode() {
        return partyCode;
    }

    public Integer getRtilCode() {
        return rtilCode;
    }

    public Integer getRtilCodeType() {
        return rtilCodeType;
    }

    public Integer getType() {
        return type;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public String getVersion() {
        return version;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setDeleteFlag(Boolean deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDevicePeerId(String devicePeerId) {
        this.devicePeerId = devicePeerId;
    }

    public void setDevicePlatform(String devicePlatform) {
        this.devicePlatform = devicePlatform;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOriginMemberId(String originMemberId) {
        this.originMemberId = originMemberId;
    }

    public void setPartyCode(String partyCode) {
        this.partyCode = partyCode;
    }

    public void setRtilCode(Integer rtilCode) {
        this.rtilCode = rtilCode;
    }

    public void setRtilCodeType(Integer rtilCodeType) {
        this.rtilCodeType = rtilCodeType;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Output order differs from field order, starting with id and ending with originMemberId.
        // Nulls print as null, and String fields sit in single quotes.
        return "QueryShareScreenResult{" +
                "id=" + id +
                ", accountId='" + accountId + '\'' +
                ", type=" + type +
                ", name='" + name + '\'' +
                ", rtilCode=" + rtilCode +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", deleteFlag=" + deleteFlag +
                ", partyCode='" + partyCode + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", devicePeerId='" + devicePeerId + '\'' +
                ", devicePlatform='" + devicePlatform + '\'' +
                ", rtilCodeType=" + rtilCodeType +
                ", version='" + version + '\'' +
                ", originMemberId='" + originMemberId + '\'' +
                '}';
    }
}
