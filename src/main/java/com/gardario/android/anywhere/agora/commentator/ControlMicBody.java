/*
 * Gson data holder that maps an integer and a string to the JSON keys "rtilCode" and "partyCode".
 * Both fields carry @Expose, so they are written and read even by a Gson built to require that
 * annotation. toString prints both values.
 */
package com.gardario.android.anywhere.agora.commentator;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ControlMicBody {
    /**
     * Boxed Integer with no initializer, so an unset code stays null rather than 0, and the getter
     * can return null.
     */
    @Expose
    @SerializedName("rtilCode")
    private Integer rtilCode;//	integer
    @Expose
    @SerializedName("partyCode")
    private String partyCode;


    public String getPartyCode() {
        return partyCode;
    }

    public Integer getRtilCode() {
        return rtilCode;
    }

    public void setPartyCode(String partyCode) {
        this.partyCode = partyCode;
    }

    public void setRtilCode(Integer rtilCode) {
        this.rtilCode = rtilCode;
    }

    @Override
    public String toString() {
        return "ControlMicBody{" +
                "rtilCode=" + rtilCode +
                ", partyCode='" + partyCode + '\'' +
                '}';
    }
}
