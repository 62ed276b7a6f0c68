/*
 * Gson-mapped bean with three fields, each marked @Expose and bound to the JSON key named in
 * @SerializedName. rtilCode is a boxed Integer, so it stays null when its key is absent.
 */
package com.android.vcamera.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PeerInfo2 {

    @SerializedName("partyCode")
    @Expose
    private String partyCode;

    @SerializedName("peerId")
    @Expose
    private String peerId;
    @Expose
    @SerializedName("rtilCode")
    private Integer rtilCode;

    public String getPartyCode() {
        return partyCode;
    }

    public String getPeerId() {
        return peerId;
    }

    public Integer getRtilCode() {
        return rtilCode;
    }

    public void setPartyCode(String partyCode) {
        this.partyCode = partyCode;
    }

    public void setPeerId(String peerId) {
        this.peerId = peerId;
    }

    public void setRtilCode(Integer rtilCode) {
        this.rtilCode = rtilCode;
    }
}
