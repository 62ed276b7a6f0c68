/*
 * Holds the party code and rtilCode sent when requesting a token; the constructor sets both
 * together.
 */
package com.gardario.android.anywhere.agora.chat.models;

public class RequestTokenBody {

    private String partyCode;
    /**
     * rtilCode is a primitive int, so it is never null and defaults to 0 if it were unset.
     */
    private int rtilCode;

    public RequestTokenBody(String partyCode, int rtilCode) {
        this.partyCode = partyCode;
        this.rtilCode = rtilCode;
    }

    public String getPartyCode() {
        return partyCode;
    }

    public int getRtilCode() {
        return rtilCode;
    }

    public void setPartyCode(String partyCode) {
        this.partyCode = partyCode;
    }

    public void setRtilCode(int rtilCode) {
        this.rtilCode = rtilCode;
    }
}
