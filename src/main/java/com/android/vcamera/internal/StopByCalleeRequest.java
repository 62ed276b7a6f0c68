package com.android.vcamera.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of stopByCallee: the device tells the RTIL center that it ended the VoIP call itself. The
 * keys are those of the join command (rpid, channel).
 */
public class StopByCalleeRequest {

    @SerializedName("rpid")
    @Expose
    private String rPid;
    @SerializedName("channel")
    @Expose
    private String meetingChannel;
    @SerializedName("peerId")
    @Expose
    private String peerId;

    public void setRPid(String rPid) {
        this.rPid = rPid;
    }

    public void setMeetingChannel(String meetingChannel) {
        this.meetingChannel = meetingChannel;
    }

    public void setPeerId(String peerId) {
        this.peerId = peerId;
    }
}
