/*
 * Gson data object. Every field carries @Expose and a @SerializedName equal to its own name, so
 * JSON keys match the field names exactly, including deleteFalg and rtilCode as spelled. Gson
 * fills the fields directly by reflection, while other code uses the plain getters and setters.
 * partyBasicStatus nests a LoginModel object. The class has no logic beyond field access and
 * toString.
 */
package com.android.vcamera.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PartyLineBean {
    @Expose
    @SerializedName("id")
    private long id;
    /**
     * id, partyCode, appType and rtilCode are primitives, so an absent key leaves them at 0, while
     * absent String fields stay null.
     */
    @Expose
    @SerializedName("partyCode")
    private long partyCode;
    @Expose
    @SerializedName("appType")
    private int appType;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("desc")
    private String desc;
    @Expose
    @SerializedName("platform")
    private String platform;
    @Expose
    @SerializedName("refId")
    private String refId;
    @Expose
    @SerializedName("createUserId")
    private String createUserId;
    @Expose
    @SerializedName("state")
    private String state;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("remark")
    private String remark;
    /**
     * The four time fields are longs that read as 0 when the JSON leaves them out; this class sets
     * no unit for them.
     */
    @Expose
    @SerializedName("startPartyTime")
    private long startPartyTime;
    @Expose
    @SerializedName("endPartyTime")
    private long endPartyTime;
    @Expose
    @SerializedName("createTime")
    private long createTime;
    @Expose
    @SerializedName("updateTime")
    private long updateTime;
    /**
     * Primitive booleans stay false when absent from the JSON, so a missing key cannot be told
     * apart from an explicit false.
     */
    @Expose
    @SerializedName("deleteFalg")
    private boolean deleteFalg;
    @Expose
    @SerializedName("rtilCode")
    private long rtilCode;
    @Expose
    @SerializedName("tokenCode")
    private String tokenCode;
    @Expose
    @SerializedName("appId")
    private String appId;
    @Expose
    @SerializedName("lockName")
    private boolean lockName;
    @Expose
    @SerializedName("hasCopy")
    private boolean hasCopy;
    @Expose
    @SerializedName("code")
    private String code;
    /**
     * Mapped by Gson through LoginModel's own fields, and null when the key is missing.
     */
    @Expose
    @SerializedName("partyBasicStatus")
    private LoginModel partyBasicStatus;

    public void setTokenCode(String tokenCode) {
        // Setters only assign the field, with no checks.
        this.tokenCode = tokenCode;
    }


    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public void setDeleteFalg(boolean deleteFalg) {
        this.deleteFalg = deleteFalg;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }


    public void setEndPartyTime(long endPartyTime) {
        this.endPartyTime = endPartyTime;
    }

    public void setHasCopy(boolean hasCopy) {
        this.hasCopy = hasCopy;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLockName(boolean lockName) {
        this.lockName = lockName;
    }


    public void setPartyBasicStatus(LoginModel partyBasicStatus) {
        this.partyBasicStatus = partyBasicStatus;
    }

    public void setPartyCode(long partyCode) {
        this.partyCode = partyCode;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }


    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRtilCode(long rtilCode) {
        this.rtilCode = rtilCode;
    }

    public void setStartPartyTime(long startPartyTime) {
        this.startPartyTime = startPartyTime;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getState() {
        return this.state;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getAppId() {
        // Getters return what is stored, so a field missing from the JSON comes back as null or 0.
        return appId;
    }

    public int getAppType() {
        return appType;
    }

    public String getCode() {
        return code;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public String getDesc() {
        return desc;
    }

    public long getEndPartyTime() {
        return endPartyTime;
    }

    public long getId() {
        return id;
    }

    public LoginModel getPartyBasicStatus() {
        return partyBasicStatus;
    }

    public long getPartyCode() {
        return partyCode;
    }

    public String getPlatform() {
        return platform;
    }

    public String getRefId() {
        return refId;
    }

    public String getRemark() {
        return remark;
    }

    public long getRtilCode() {
        return rtilCode;
    }

    public long getStartPartyTime() {
        return startPartyTime;
    }

    public String getTitle() {
        return title;
    }

    public String getTokenCode() {
        return tokenCode;
    }

    public String getType() {
        return type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public String toString() {
        // Lists every field, quoting the String ones, so a null String prints as 'null'.
        // partyBasicStatus is printed through LoginModel's toString, and the text opens with the
        // label PartyLineListBean.
        return "PartyLineListBean{" +
                "id=" + id +
                ", partyCode=" + partyCode +
                ", appType=" + appType +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", platform='" + platform + '\'' +
                ", refId='" + refId + '\'' +
                ", createUserId='" + createUserId + '\'' +
                ", state='" + state + '\'' +
                ", type='" + type + '\'' +
                ", remark='" + remark + '\'' +
                ", startPartyTime=" + startPartyTime +
                ", endPartyTime=" + endPartyTime +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", deleteFalg=" + deleteFalg +
                ", rtilCode=" + rtilCode +
                ", tokenCode='" + tokenCode + '\'' +
                ", appId='" + appId + '\'' +
                ", lockName=" + lockName +
                ", hasCopy=" + hasCopy +
                ", code='" + code + '\'' +
                ", partyBasicStatus=" + partyBasicStatus +
                '}';
    }

    public boolean isDeleteFalg() {
        // Boolean getters use the is prefix plus the field name as it stands.
        return deleteFalg;
    }

    public boolean isHasCopy() {
        return hasCopy;
    }

    public boolean isLockName() {
        return lockName;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
