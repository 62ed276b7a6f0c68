package com.gardario.android.anywhere.agora.chat.models;

public class StopPushStreamBody {
    private String partyCode;

    public String getPartyCode() {
        return partyCode;
    }

    public void setPartyCode(String partyCode) {
        this.partyCode = partyCode;
    }
}
