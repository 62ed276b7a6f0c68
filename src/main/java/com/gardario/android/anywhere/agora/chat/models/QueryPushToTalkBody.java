package com.gardario.android.anywhere.agora.chat.models;

public class QueryPushToTalkBody {
    private String partyCode;

    public String getPartyCode() {
        return partyCode;
    }

    public void setPartyCode(String partyCode) {
        this.partyCode = partyCode;
    }

    @Override
    public String toString() {
        return "QueryPushToTalkBody{partyCode=" + partyCode + "}";
    }
}
