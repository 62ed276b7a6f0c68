/*
 * Gson model holding a party code and its invite pass code under JSON keys partyCode and
 * invitePassCode. Both stay null until set or present in parsed JSON. @Expose matters only when
 * Gson is built to skip unannotated fields.
 */
package com.android.vcamera.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PartyCodeInfo {

    @Expose
    @SerializedName("partyCode")
    private String partyCode;

    @Expose
    @SerializedName("invitePassCode")
    private String invitePassCode;

    public String getInvitePassCode() {
        return invitePassCode;
    }

    public String getPartyCode() {
        return partyCode;
    }

    public void setInvitePassCode(String invitePassCode) {
        this.invitePassCode = invitePassCode;
    }

    public void setPartyCode(String partyCode) {
        this.partyCode = partyCode;
    }
}
