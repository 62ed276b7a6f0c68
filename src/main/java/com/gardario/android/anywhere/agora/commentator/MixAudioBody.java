/*
 * Gson data holder with the same shape as ControlMicBody: an Integer under "rtilCode" and a String
 * under "partyCode", both @Expose, with a toString that prints both.
 */
package com.gardario.android.anywhere.agora.commentator;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MixAudioBody {
    /**
     * Boxed, so a missing "rtilCode" in parsed JSON leaves null and an unset value is omitted or
     * written as null, depending on the Gson settings.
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
        return "MixAudioBody{" +
                "rtilCode=" + rtilCode +
                ", partyCode='" + partyCode + '\'' +
                '}';
    }
}
