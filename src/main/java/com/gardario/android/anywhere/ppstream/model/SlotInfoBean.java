/*
 * Carries one slot's full description as parsed from JSON by Gson, which fills the private fields
 * by reflection under the @SerializedName keys, so the hand-written getters and setters serve only
 * Java callers. Each field maps to one key, and the rtilUsers key expands into a list of nested
 * RtilUsersDTO entries. toString renders every field, including that list. No field is validated
 * or derived: the bean holds whatever the JSON carried, with Java defaults for absent keys.
 */
package com.gardario.android.anywhere.ppstream.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SlotInfoBean {

    /**
     * Gson matches these key strings exactly, so a key must stay as the JSON spells it, while the
     * Java field name can change freely.
     */
    @SerializedName("slotNo")
    private String slotNo;
    @SerializedName("sharedMemoryName")
    private String sharedMemoryName;
    @SerializedName("vSHMName")
    private String vSHMName;
    @SerializedName("aSHMName")
    private String aSHMName;
    /**
     * Primitive fields cannot be null: an absent key leaves 0 or false, so JSON without sourceType
     * reads back the same as JSON with sourceType 0.
     */
    @SerializedName("sourceType")
    private int sourceType;
    @SerializedName("isEnabled")
    private boolean isEnabled;
    @SerializedName("previewID")
    private String previewID;
    @SerializedName("isPreivewing")
    private boolean isPreivewing;
    @SerializedName("channelId")
    private String channelId;
    @SerializedName("liveState")
    private int liveState;
    @SerializedName("tType")
    private int tType;
    @SerializedName("rid")
    private String rid;
    @SerializedName("shmRtilCode")
    private String shmRtilCode;
    @SerializedName("supportMeeting")
    private int supportMeeting;
    @SerializedName("meetingUserAcount")
    private String meetingUserAcount;
    @SerializedName("audioChannelNum")
    private int audioChannelNum;
    @SerializedName("audioIsOnPGM")
    private boolean audioIsOnPGM;
    /**
     * Stays null rather than empty when the key is missing, so callers need a null check before
     * iterating; each element is built as a RtilUsersDTO from one object in the JSON array.
     */
    @SerializedName("rtilUsers")
    private List<RtilUsersDTO> rtilUsers;
    @SerializedName("ptzControl")
    private boolean ptzControl;
    @SerializedName("previewReady")
    private boolean previewReady;
    @SerializedName("replayAppRecordingStatus")
    private int replayAppRecordingStatus;
    @SerializedName("living")
    private boolean living;

    /**
     * Each accessor name is the field name with its first letter upper-cased, so aSHMName gives
     * getASHMName, vSHMName gives getVSHMName and tType gives getTType.
     */
    public String getASHMName() {
        return aSHMName;
    }

    public int getAudioChannelNum() {
        return audioChannelNum;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getLiveState() {
        return liveState;
    }

    public String getMeetingUserAcount() {
        return meetingUserAcount;
    }

    public String getPreviewID() {
        return previewID;
    }

    public int getReplayAppRecordingStatus() {
        return replayAppRecordingStatus;
    }

    public String getRid() {
        return rid;
    }

    /**
     * Returns the stored list itself, and setRtilUsers stores the caller's reference, so later
     * changes to that list show up in this bean.
     */
    public List<RtilUsersDTO> getRtilUsers() {
        return rtilUsers;
    }

    public String getSharedMemoryName() {
        return sharedMemoryName;
    }

    public String getShmRtilCode() {
        return shmRtilCode;
    }

    public String getSlotNo() {
        return slotNo;
    }

    public int getSourceType() {
        return sourceType;
    }

    public int getSupportMeeting() {
        return supportMeeting;
    }

    public int getTType() {
        return tType;
    }

    public String getVSHMName() {
        return vSHMName;
    }

    public boolean isAudioIsOnPGM() {
        return audioIsOnPGM;
    }

    /**
     * The field name already starts with is, so the prefix is doubled here and in setIsEnabled;
     * isIsPreivewing follows the same pattern.
     */
    public boolean isIsEnabled() {
        return isEnabled;
    }

    public boolean isIsPreivewing() {
        return isPreivewing;
    }

    public boolean isLiving() {
        return living;
    }

    public boolean isPreviewReady() {
        return previewReady;
    }

    public boolean isPtzControl() {
        return ptzControl;
    }

    public void setASHMName(String aSHMName) {
        this.aSHMName = aSHMName;
    }

    public void setAudioChannelNum(int audioChannelNum) {
        this.audioChannelNum = audioChannelNum;
    }

    public void setAudioIsOnPGM(boolean audioIsOnPGM) {
        this.audioIsOnPGM = audioIsOnPGM;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setIsEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public void setIsPreivewing(boolean isPreivewing) {
        this.isPreivewing = isPreivewing;
    }

    public void setLiveState(int liveState) {
        this.liveState = liveState;
    }

    public void setLiving(boolean living) {
        this.living = living;
    }

    public void setMeetingUserAcount(String meetingUserAcount) {
        this.meetingUserAcount = meetingUserAcount;
    }

    public void setPreviewID(String previewID) {
        this.previewID = previewID;
    }

    public void setPreviewReady(boolean previewReady) {
        this.previewReady = previewReady;
    }

    public void setPtzControl(boolean ptzControl) {
        this.ptzControl = ptzControl;
    }

    public void setReplayAppRecordingStatus(int replayAppRecordingStatus) {
        this.replayAppRecordingStatus = replayAppRecordingStatus;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setRtilUsers(List<RtilUsersDTO> rtilUsers) {
        this.rtilUsers = rtilUsers;
    }

    public void setSharedMemoryName(String sharedMemoryName) {
        this.sharedMemoryName = sharedMemoryName;
    }

    public void setShmRtilCode(String shmRtilCode) {
        this.shmRtilCode = shmRtilCode;
    }

    public void setSlotNo(String slotNo) {
        this.slotNo = slotNo;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setSupportMeeting(int supportMeeting) {
        this.supportMeeting = supportMeeting;
    }

    public void setTType(int tType) {
        this.tType = tType;
    }

    public void setVSHMName(String vSHMName) {
        this.vSHMName = vSHMName;
    }

    /**
     * Prints all 22 fields with string values quoted, so a null slotNo shows as slotNo='null'; the
     * order differs from the declarations, with rid after isPreivewing and channelId after
     * audioIsOnPGM.
     */
    @Override
    public String toString() {
        // rtilUsers is appended through List.toString, which calls RtilUsersDTO.toString on each
        // element, e.g. rtilUsers=[RtilUsersDTO{channelId='c1', userId='u1'}], or rtilUsers=null
        // when the key was absent.
        return "SlotInfoBean{" +
                "slotNo='" + slotNo + '\'' +
                ", sharedMemoryName='" + sharedMemoryName + '\'' +
                ", vSHMName='" + vSHMName + '\'' +
                ", aSHMName='" + aSHMName + '\'' +
                ", sourceType=" + sourceType +
                ", isEnabled=" + isEnabled +
                ", previewID='" + previewID + '\'' +
                ", isPreivewing=" + isPreivewing +
                ", rid='" + rid + '\'' +
                ", liveState=" + liveState +
                ", tType=" + tType +
                ", shmRtilCode='" + shmRtilCode + '\'' +
                ", supportMeeting=" + supportMeeting +
                ", meetingUserAcount='" + meetingUserAcount + '\'' +
                ", audioChannelNum=" + audioChannelNum +
                ", audioIsOnPGM=" + audioIsOnPGM +
                ", channelId='" + channelId + '\'' +
                ", rtilUsers=" + rtilUsers +
                ", ptzControl=" + ptzControl +
                ", previewReady=" + previewReady +
                ", replayAppRecordingStatus=" + replayAppRecordingStatus +
                ", living=" + living +
                '}';
    }

    /**
     * One entry of the rtilUsers array, pairing a channelId with a userId; it is static, so it can
     * be created without an enclosing SlotInfoBean instance.
     */
    public static class RtilUsersDTO {
        @SerializedName("channelId")
        private String channelId;
        @SerializedName("userId")
        private String userId;

        public String getChannelId() {
            return channelId;
        }

        public String getUserId() {
            return userId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        /**
         * Both values are quoted, so an entry with no userId prints userId='null'.
         */
        @Override
        public String toString() {
            return "RtilUsersDTO{" +
                    "channelId='" + channelId + '\'' +
                    ", userId='" + userId + '\'' +
                    '}';
        }
    }
}
