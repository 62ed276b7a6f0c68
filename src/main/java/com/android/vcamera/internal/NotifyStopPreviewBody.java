package com.android.vcamera.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of notifyStopAnywherePreview: the session that the previewing services must stop, the
 * device peer id and the message code (STOP_PREVIEW).
 */
public class NotifyStopPreviewBody {

    @SerializedName("partyCode")
    @Expose
    private String partyCode;
    @SerializedName("rtilCode")
    @Expose
    private Integer rtilCodePgm;
    @SerializedName("needVideo")
    @Expose
    private Boolean needVideo;
    @SerializedName("needAudio")
    @Expose
    private Boolean needAudio;
    @SerializedName("resolution")
    @Expose
    private String resolution;
    @SerializedName("bitrate")
    @Expose
    private String bitrate;
    @SerializedName("frameRate")
    @Expose
    private Integer frameRate;
    @SerializedName("peerId")
    @Expose
    private String peerId;
    @SerializedName("project")
    @Expose
    private String projectType;
    @SerializedName("msgCode")
    @Expose
    private Integer msgCode;

    public void setPartyCode(String partyCode) {
        this.partyCode = partyCode;
    }

    public void setRtilCodePgm(Integer rtilCodePgm) {
        this.rtilCodePgm = rtilCodePgm;
    }

    public void setNeedVideo(Boolean needVideo) {
        this.needVideo = needVideo;
    }

    public void setNeedAudio(Boolean needAudio) {
        this.needAudio = needAudio;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public void setFrameRate(Integer frameRate) {
        this.frameRate = frameRate;
    }

    public void setPeerId(String peerId) {
        this.peerId = peerId;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    public void setMsgCode(Integer msgCode) {
        this.msgCode = msgCode;
    }
}
