package com.android.vcamera.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Content of the reply to the RTIL VoIP client query (404): the device peer id, how many VoIP
 * sessions run now and how many may run at once.
 */
public class PeerConfig {

    @SerializedName("peerId")
    @Expose
    private String peerId;
    @SerializedName("runningNumber")
    @Expose
    private Integer runningNumber;
    @SerializedName("maximumNumber")
    @Expose
    private Integer maximumNumber;

    public void setPeerId(String peerId) {
        this.peerId = peerId;
    }

    public void setRunningNumber(Integer runningNumber) {
        this.runningNumber = runningNumber;
    }

    public void setMaximumNumber(Integer maximumNumber) {
        this.maximumNumber = maximumNumber;
    }
}
