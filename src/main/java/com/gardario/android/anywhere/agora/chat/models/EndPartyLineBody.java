package com.gardario.android.anywhere.agora.chat.models;

public class EndPartyLineBody {
    private String partyCode;

    public String getPartyCode() {
        return partyCode;
    }

    public void setPartyCode(String partyCode) {
        this.partyCode = partyCode;
    }

    @Override
    public String toString() {
        return "EndPartyLineBody{partyCode=" + partyCode + "}";
    }
}
