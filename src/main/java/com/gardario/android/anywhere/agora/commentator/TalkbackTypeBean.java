package com.gardario.android.anywhere.agora.commentator;

public class TalkbackTypeBean {
    private Boolean callAll;
    private Boolean callHost;
    private Boolean callPip;

    public Boolean getCallAll() {
        return callAll;
    }

    public Boolean getCallHost() {
        return callHost;
    }

    public Boolean getCallPip() {
        return callPip;
    }
}
