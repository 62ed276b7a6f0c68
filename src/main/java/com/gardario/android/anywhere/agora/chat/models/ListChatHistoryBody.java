package com.gardario.android.anywhere.agora.chat.models;

public class ListChatHistoryBody {
    private String partyCode;
    private int pageNum;
    private int pageSize = 20;
    private int source;
    private int destination;
    private int type;

    public String getPartyCode() {
        return partyCode;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getSource() {
        return source;
    }

    public int getDestination() {
        return destination;
    }

    public int getType() {
        return type;
    }

    public void setPartyCode(String partyCode) {
        this.partyCode = partyCode;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setDestination(int destination) {
        this.destination = destination;
    }

    public void setType(int type) {
        this.type = type;
    }
}
