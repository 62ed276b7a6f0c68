/*
 * Mirrors the Content object of a 901 join message, which Gson fills field by field; keys absent
 * from the JSON keep Java defaults (0, false or null), and the class itself only stores values
 * through getters and setters.
 */
package com.gardario.android.anywhere.rtilVFB.bean;

/**
 * @ClassName RtilVFBContentResult
 */
public class RtilVFBContentResult {

    /**
     * A long because party codes such as 199176790102 exceed the int maximum of 2147483647.
     */
    private long partyCode;
    private int remoteRtilCode;
    private String token;
    private int rtilCode;
    private boolean receiveVideo;
    private boolean receiveAudio;
    /**
     * Kept as text in the form width x height, for example "640x360", not parsed into numbers.
     */
    private String resolution;
    /**
     * Also text, for example "600", even though frameRate is an int.
     */
    private String bitrate;
    private int frameRate;
    private String title;
    private String project;
    private String appId;
    /**
     * The sample 901 message has no timestamp key, so parsing it leaves this field at 0.
     */
    private long timestamp;

    public String getAppId() {
        return appId;
    }

    public String getBitrate() {
        return bitrate;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public long getPartyCode() {
        return partyCode;
    }

    public String getProject() {
        return project;
    }

    public int getRemoteRtilCode() {
        return remoteRtilCode;
    }

    public String getResolution() {
        return resolution;
    }

    public int getRtilCode() {
        return rtilCode;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    public String getToken() {
        return token;
    }

    public boolean isReceiveAudio() {
        return receiveAudio;
    }

    public boolean isReceiveVideo() {
        return receiveVideo;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setPartyCode(long partyCode) {
        this.partyCode = partyCode;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public void setReceiveAudio(boolean receiveAudio) {
        this.receiveAudio = receiveAudio;
    }

    public void setReceiveVideo(boolean receiveVideo) {
        this.receiveVideo = receiveVideo;
    }

    public void setRemoteRtilCode(int remoteRtilCode) {
        this.remoteRtilCode = remoteRtilCode;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setRtilCode(int rtilCode) {
        this.rtilCode = rtilCode;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
