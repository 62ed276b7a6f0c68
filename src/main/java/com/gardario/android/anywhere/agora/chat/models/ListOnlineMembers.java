package com.gardario.android.anywhere.agora.chat.models;

public class ListOnlineMembers {
    private int rtilCode;
    private String nickName;
    private String organization;
    private int role;

    public int getRtilCode() {
        return rtilCode;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOrganization() {
        return organization;
    }

    public int getRole() {
        return role;
    }
}
