/*
 * Carries one output setting decoded from JSON by Gson, with each field bound to an exact key
 * through @SerializedName. The keys mix capitalised and lower-case forms, so renaming a Java field
 * is harmless but editing an annotation changes which JSON key is read and written. It is a plain
 * holder: getters return and setters store values with no checks or conversion.
 */
package com.gardario.android.anywhere.ppstream.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OutputSettingResultBean {
    /**
     * Gson fills this with a list it creates. A missing key leaves it null rather than empty, so
     * callers must check before iterating.
     */
    @SerializedName("AudioTrackMap")
    private List<Integer> audioTrackMap;
    @SerializedName("CopierNickName")
    private String copierNickName;
    @SerializedName("CopierType")
    private String copierType;
    @SerializedName("EncoderIndex")
    private String encoderIndex;
    @SerializedName("Extra")
    private String extra;
    @SerializedName("id")
    private String id;
    @SerializedName("nickname")
    private String nickname;
    /**
     * Declared as Object, so Gson picks the runtime type from the JSON: a number arrives as a
     * Double, a string as a String, and an object as a map.
     */
    @SerializedName("platformType")
    private Object platformType;
    @SerializedName("pushTime")
    private String pushTime;
    /**
     * Primitive int: an absent key leaves 0, which cannot be told apart from an explicit 0.
     */
    @SerializedName("RetryTimes")
    private int retryTimes;
    @SerializedName("RtmpUrl")
    private String rtmpUrl;
    @SerializedName("Type")
    private int type;

    public List<Integer> getAudioTrackMap() {
        return this.audioTrackMap;
    }

    public String getCopierNickName() {
        return this.copierNickName;
    }

    public String getCopierType() {
        return this.copierType;
    }

    public String getEncoderIndex() {
        return this.encoderIndex;
    }

    public String getExtra() {
        return this.extra;
    }

    public String getId() {
        return this.id;
    }

    public String getNickname() {
        return this.nickname;
    }

    public Object getPlatformType() {
        return this.platformType;
    }

    public String getPushTime() {
        return this.pushTime;
    }

    public int getRetryTimes() {
        return this.retryTimes;
    }

    public String getRtmpUrl() {
        return this.rtmpUrl;
    }

    public int getType() {
        return this.type;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getAudioTrackMap.
     */
    public void setAudioTrackMap(List<Integer> audioTrackMap) {
        this.audioTrackMap = audioTrackMap;
    }

    public void setCopierNickName(String copierNickName) {
        this.copierNickName = copierNickName;
    }

    public void setCopierType(String copierType) {
        this.copierType = copierType;
    }

    public void setEncoderIndex(String encoderIndex) {
        this.encoderIndex = encoderIndex;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPlatformType(Object platformType) {
        this.platformType = platformType;
    }

    public void setPushTime(String pushTime) {
        this.pushTime = pushTime;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public void setRtmpUrl(String rtmpUrl) {
        this.rtmpUrl = rtmpUrl;
    }

    public void setType(int type) {
        this.type = type;
    }
}
