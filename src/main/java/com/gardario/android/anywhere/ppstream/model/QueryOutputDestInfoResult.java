/*
 * Receives one output-destination record that Gson builds from a JSON response, filling each field
 * from the key named in its annotation. The class has only the implicit no-argument constructor
 * and plain getter/setter pairs. A missing key therefore leaves a String field null and a numeric
 * or boolean field at 0 or false, which cannot be told apart from a sent zero or false. Values are
 * stored exactly as received, with no conversion. toString prints every field for logging.
 */
package com.gardario.android.anywhere.ppstream.model;

import com.google.gson.annotations.SerializedName;

public class QueryOutputDestInfoResult {

    @SerializedName("id")
    private String id;
    /**
     * An int, not a boolean: any number the response holds is kept as is, and an absent key reads
     * as 0.
     */
    @SerializedName("deleteFlag")
    private int deleteFlag;
    /**
     * createTime and updateTime are kept as raw longs; no unit or time-zone conversion happens in
     * this class.
     */
    @SerializedName("createTime")
    private long createTime;
    @SerializedName("updateTime")
    private long updateTime;
    @SerializedName("nickName")
    private String nickName;
    @SerializedName("type")
    private String type;
    @SerializedName("userId")
    private String userId;
    @SerializedName("resolution")
    private String resolution;
    @SerializedName("bitrate")
    private String bitrate;
    @SerializedName("serverName")
    private String serverName;
    @SerializedName("targetType")
    private String targetType;
    /**
     * A String here, while the destination push body sends targetId as a long; moving a value
     * between the two needs a parse, such as Long.parseLong, which throws on non-numeric text.
     */
    @SerializedName("targetId")
    private String targetId;
    /**
     * Kept as one opaque String; this class does not parse any structure inside it.
     */
    @SerializedName("externalParameters")
    private String externalParameters;
    /**
     * Like the other int fields, a fractional or out-of-range number in the JSON makes Gson fail
     * the parse rather than round the value.
     */
    @SerializedName("gopSizeMs")
    private int gopSizeMs;
    @SerializedName("shareFlag")
    private int shareFlag;
    @SerializedName("autoResolution")
    private int autoResolution;
    @SerializedName("customTag")
    private String customTag;
    /**
     * A key missing from the response reads as false, the same as an explicit false.
     */
    @SerializedName("clusterFlag")
    private boolean clusterFlag;
    @SerializedName("ioType")
    private int ioType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getBitrate() {
        return bitrate;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getExternalParameters() {
        return externalParameters;
    }

    public void setExternalParameters(String externalParameters) {
        this.externalParameters = externalParameters;
    }

    public int getGopSizeMs() {
        return gopSizeMs;
    }

    public void setGopSizeMs(int gopSizeMs) {
        this.gopSizeMs = gopSizeMs;
    }

    public int getShareFlag() {
        return shareFlag;
    }

    public void setShareFlag(int shareFlag) {
        this.shareFlag = shareFlag;
    }

    public int getAutoResolution() {
        return autoResolution;
    }

    public void setAutoResolution(int autoResolution) {
        this.autoResolution = autoResolution;
    }

    public String getCustomTag() {
        return customTag;
    }

    public void setCustomTag(String customTag) {
        this.customTag = customTag;
    }

    public boolean isClusterFlag() {
        return clusterFlag;
    }

    public void setClusterFlag(boolean clusterFlag) {
        this.clusterFlag = clusterFlag;
    }

    public int getIoType() {
        return ioType;
    }

    public void setIoType(int ioType) {
        this.ioType = ioType;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numbers and the flag are not, so a null
        // String prints as 'null' with the quotes.
        return "QueryOutputDestInfoResult{" +
                "id='" + id + '\'' +
                ", deleteFlag=" + deleteFlag +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", nickName='" + nickName + '\'' +
                ", type='" + type + '\'' +
                ", userId='" + userId + '\'' +
                ", resolution='" + resolution + '\'' +
                ", bitrate='" + bitrate + '\'' +
                ", serverName='" + serverName + '\'' +
                ", targetType='" + targetType + '\'' +
                ", targetId='" + targetId + '\'' +
                ", externalParameters='" + externalParameters + '\'' +
                ", gopSizeMs=" + gopSizeMs +
                ", shareFlag=" + shareFlag +
                ", autoResolution=" + autoResolution +
                ", customTag='" + customTag + '\'' +
                ", clusterFlag=" + clusterFlag +
                ", ioType=" + ioType +
                '}';
    }
}
