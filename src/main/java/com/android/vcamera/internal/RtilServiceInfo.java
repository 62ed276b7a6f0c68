package com.android.vcamera.internal;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One party entry in the replies to the RTIL center: the encoder settings and the services that
 * preview the party. The keys are those of the command that started the session.
 */
public class RtilServiceInfo {

    @SerializedName("partyCode")
    @Expose
    private String partyCode;
    @SerializedName("rtilCode")
    @Expose
    private Integer rtilCodePgm;
    @SerializedName("resolution")
    @Expose
    private String resolution;
    @SerializedName("bitrate")
    @Expose
    private String bitrate;
    @SerializedName("frameRate")
    @Expose
    private Integer frameRate;
    @SerializedName("needAudio")
    @Expose
    private Boolean needAudio;
    @SerializedName("needVideo")
    @Expose
    private Boolean needVideo;
    @SerializedName("project")
    @Expose
    private String projectType;
    @SerializedName("serviceNames")
    @Expose
    private List<String> serviceNameList;

    public void setPartyCode(String partyCode) {
        this.partyCode = partyCode;
    }

    public void setRtilCodePgm(Integer rtilCodePgm) {
        this.rtilCodePgm = rtilCodePgm;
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

    public void setNeedAudio(Boolean needAudio) {
        this.needAudio = needAudio;
    }

    public void setNeedVideo(Boolean needVideo) {
        this.needVideo = needVideo;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    public void setServiceNameList(List<String> serviceNameList) {
        this.serviceNameList = serviceNameList;
    }
}
