/*
 * Carries a push-to-talk group state that Gson reads from JSON: an id, a party code, a group name,
 * a starting rtilCode, a list of rtilCode values, a talk flag and a timestamp. It is a plain
 * holder, so setters store what they get and getters hand back the same references.
 */
package com.gardario.android.anywhere.agora.chat.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QueryPushToTalkResult {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("partyCode")
    @Expose
    private String partyCode;
    @SerializedName("startRtilCode")
    @Expose
    private Integer startRtilCode;
    @SerializedName("groupName")
    @Expose
    private String groupName;
    /**
     * The list is whatever Gson built, and a missing key leaves it null, so it needs a check
     * before iterating. getRtilCodeList returns this same list, so changes made through it alter
     * this object.
     */
    @SerializedName("rtilCodeList")
    @Expose
    private List<Integer> rtilCodeList;
    /**
     * talk is a Boolean and can be true, false or null. Writing if (getTalk()) on a null value
     * throws NullPointerException.
     */
    @SerializedName("talk")
    @Expose
    private Boolean talk;
    @SerializedName("timestamp")
    @Expose
    private Long timestamp;

    public String getGroupName() {
        return groupName;
    }

    public String getId() {
        return id;
    }

    public String getPartyCode() {
        return partyCode;
    }

    public List<Integer> getRtilCodeList() {
        return rtilCodeList;
    }

    public Integer getStartRtilCode() {
        return startRtilCode;
    }

    public Boolean getTalk() {
        return talk;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPartyCode(String partyCode) {
        this.partyCode = partyCode;
    }

    public void setRtilCodeList(List<Integer> rtilCodeList) {
        this.rtilCodeList = rtilCodeList;
    }

    public void setStartRtilCode(Integer startRtilCode) {
        this.startRtilCode = startRtilCode;
    }

    public void setTalk(Boolean talk) {
        this.talk = talk;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "QueryPushToTalkResult{" +
                "id='" + id + '\'' +
                ", partyCode='" + partyCode + '\'' +
                ", startRtilCode=" + startRtilCode +
                ", groupName='" + groupName + '\'' +
                ", rtilCodeList=" + rtilCodeList +
                ", talk=" + talk +
                ", timestamp=" + timestamp +
                '}';
    }
}
