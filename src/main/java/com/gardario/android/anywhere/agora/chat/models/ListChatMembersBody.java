package com.gardario.android.anywhere.agora.chat.models;

public class ListChatMembersBody {
    private String partyCode;
    private int rtilCode;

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
