package com.gardario.android.anywhere.agora.chat.models;

/**
 * A chat member: the user id is the rtil code as text, or "Group Chat" for the group entry.
 */
public class MemberBean {
    private String userId;
    private String nickName;
    private String organization;
    private int role;
    private boolean hasUnRead;

    public MemberBean() {
    }

    public MemberBean(String userId, String nickName, String organization, int role, boolean hasUnRead) {
        this.userId = userId;
        this.nickName = nickName;
        this.organization = organization;
        this.role = role;
        this.hasUnRead = hasUnRead;
    }

    public String getUserId() {
        return userId;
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

    public boolean isHasUnRead() {
        return hasUnRead;
    }

    public void setHasUnRead(boolean hasUnRead) {
        this.hasUnRead = hasUnRead;
    }
}
