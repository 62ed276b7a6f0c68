/*
 * Holds the values of one party join as plain fields, each with a getter and setter, plus a nested
 * PartyJoinState of a timestamp and two AGJoinPartyResult values. Nothing is validated. Setters
 * store the given reference and getters return it, so objects such as the pbpSources list stay
 * shared with whoever passed them. The one side effect is setPartyType, which also writes the
 * static DisplayConfig.partyType, so the value last set through any instance is visible
 * process-wide.
 */
package com.gardario.android.anywhere.agora;

import com.android.vcamera.internal.DisplayConfig;

import java.util.List;

public class AGJoinPartyInfo {
    /**
     * mode, maxUsers and priority are boxed and start null; unboxing them into an int before they
     * are set throws NullPointerException.
     */
    private Integer mode;

    private String mediaServer;

    private List<AGJoinPartyResult.PbpSource> pbpSources;

    private String userName;

    private String streamUrl;

    private String displayName;

    private String logoUrl;

    private String audioCodec;

    private String deviceId;

    private String clientVersion;

    private String channelName;

    private String signature;

    private String sessionId;

    private String roomId;

    private String sdkVersion;

    private String region;

    private String videoCodec;

    private String apiKey;

    private String channelKey;

    private String userToken;

    private String platform;

    private Integer maxUsers;

    private String layoutMode;

    private String layoutName;

    private String layoutType;

    private String layoutId;

    private String partyId;

    private String partyName;

    private String pushUrl;

    private String pullUrl;

    private Integer priority;

    private String partyCode;

    /**
     * The only field with a non-null start value; it stays 0, and DisplayConfig.partyType is
     * untouched, until setPartyType runs.
     */
    private int partyType = 0;

    private String liveUrl;

    private String replayUrl;

    private String recordingUrl;

    private String shareUrl;

    private String shareCode;

    /**
     * Leaves every field null and partyType 0; the setters fill them later.
     */
    public AGJoinPartyInfo() {
    }

    /**
     * A long timestamp plus globalControl and mainWindowJoinVO values from AGJoinPartyResult, all
     * 0 or null until set.
     */
    public static class PartyJoinState {
        private long timestamp;
        private AGJoinPartyResult.globalControl globalControl;
        private AGJoinPartyResult.mainWindowJoinVO mainWindowJoinVO;

        public AGJoinPartyResult.globalControl getGlobalControl() {
            return globalControl;
        }

        public AGJoinPartyResult.mainWindowJoinVO getMainWindowJoinVO() {
            return mainWindowJoinVO;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setGlobalControl(AGJoinPartyResult.globalControl globalControl) {
            this.globalControl = globalControl;
        }

        public void setMainWindowJoinVO(AGJoinPartyResult.mainWindowJoinVO mainWindowJoinVO) {
            this.mainWindowJoinVO = mainWindowJoinVO;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }

    /**
     * Null until setJoinState; getJoinState returns this same object, so edits through either side
     * are shared.
     */
    private PartyJoinState joinState;

    /**
     * Sets only partyId; everything else starts as in the no-argument constructor.
     */
    public AGJoinPartyInfo(String partyId) {
        this.partyId = partyId;
    }

    public String getSignature() {
        return signature;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public String getAudioCodec() {
        return audioCodec;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getPullUrl() {
        return pullUrl;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getChannelKey() {
        return channelKey;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public String getReplayUrl() {
        return replayUrl;
    }

    public String getShareCode() {
        return shareCode;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setMode(Integer mode) {
        this.mode = mode;
    }

    public void setVideoCodec(String videoCodec) {
        this.videoCodec = videoCodec;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setLayoutMode(String layoutMode) {
        this.layoutMode = layoutMode;
    }

    public void setLayoutName(String layoutName) {
        this.layoutName = layoutName;
    }

    public void setLayoutId(String layoutId) {
        this.layoutId = layoutId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setJoinState(PartyJoinState joinState) {
        this.joinState = joinState;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    /**
     * Neither constructor calls this, so a new object leaves DisplayConfig unchanged until the
     * first set.
     */
    public void setPartyType(int partyType) {
        this.partyType = partyType;
        DisplayConfig.partyType = partyType;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    /**
     * Null when setMode was never called.
     */
    public Integer getMode() {
        return mode;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getVideoCodec() {
        return videoCodec;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    /**
     * Overrides any partyId given to the constructor.
     */
    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getLayoutMode() {
        return layoutMode;
    }

    public void setLayoutType(String layoutType) {
        this.layoutType = layoutType;
    }

    public String getLayoutName() {
        return layoutName;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getLayoutId() {
        return layoutId;
    }

    public void setPartyCode(String partyCode) {
        this.partyCode = partyCode;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setPbpSources(List<AGJoinPartyResult.PbpSource> pbpSources) {
        this.pbpSources = pbpSources;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public PartyJoinState getJoinState() {
        return joinState;
    }

    public void setRecordingUrl(String recordingUrl) {
        this.recordingUrl = recordingUrl;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setMediaServer(String mediaServer) {
        this.mediaServer = mediaServer;
    }

    /**
     * Reads this object's own field, which can differ from DisplayConfig.partyType after another
     * instance's setPartyType.
     */
    public int getPartyType() {
        return partyType;
    }

    public void setMaxUsers(Integer maxUsers) {
        this.maxUsers = maxUsers;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getUserName() {
        return userName;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setAudioCodec(String audioCodec) {
        this.audioCodec = audioCodec;
    }

    public String getPartyId() {
        return partyId;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public String getPlatform() {
        return platform;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getLayoutType() {
        return layoutType;
    }

    public void setPullUrl(String pullUrl) {
        this.pullUrl = pullUrl;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getPartyCode() {
        return partyCode;
    }

    public void setChannelKey(String channelKey) {
        this.channelKey = channelKey;
    }

    /**
     * Returns the stored list itself, so edits through it change this object's state too.
     */
    public List<AGJoinPartyResult.PbpSource> getPbpSources() {
        return pbpSources;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getRegion() {
        return region;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public String getRecordingUrl() {
        return recordingUrl;
    }

    public void setReplayUrl(String replayUrl) {
        this.replayUrl = replayUrl;
    }

    public String getMediaServer() {
        return mediaServer;
    }

    public void setShareCode(String shareCode) {
        this.shareCode = shareCode;
    }

    /**
     * Null when setMaxUsers was never called; check before unboxing.
     */
    public Integer getMaxUsers() {
        return maxUsers;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
