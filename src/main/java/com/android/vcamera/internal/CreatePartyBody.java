package com.android.vcamera.internal;

public class CreatePartyBody {
    private int platform;
    private int appType;
    private String desc;
    private String title;
    private int type;
    private int maxPeopleCount;

    public int getPlatform() {
        return platform;
    }

    public int getAppType() {
        return appType;
    }

    public String getDesc() {
        return desc;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getMaxPeopleCount() {
        return maxPeopleCount;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMaxPeopleCount(int maxPeopleCount) {
        this.maxPeopleCount = maxPeopleCount;
    }
}
