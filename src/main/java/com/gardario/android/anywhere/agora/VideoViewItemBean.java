/*
 * Holds the mutable display state of one stream uid: volume, video and audio mute flags, layout
 * flags, channel, nickname, rotation degree, talkback status, an external flag and a video state.
 * The constructor fills in defaults and callers change fields through setters, with isJoined
 * derived from the external flag. PartylineRenameManager reads the nickname to decide whether the
 * uid still needs a nickname query.
 */
package com.gardario.android.anywhere.agora;

import com.gardario.android.anywhere.agora.commentator.PartylineTalkbackStatus;

public class VideoViewItemBean {
    private int uid;
    /**
     * Starts at 100 from the constructor; setVolume stores any int without clamping.
     */
    private int volume;
    private boolean videoMuted;
    private boolean audioMuted;
    private boolean mainViewItem;
    private boolean showGroupTalkMark;
    private boolean needShow;
    private String channelId;
    /**
     * An empty or null value, or one containing "Screen_Share", makes PartylineRenameManager
     * include this uid in its next nickname query.
     */
    private String nickName;
    private int degree;
    private PartylineTalkbackStatus status;
    /**
     * A user of another party whose stream is shown through its channel; such a user never joins
     * this party's channel.
     */
    private boolean external;
    private int videoState;

    /**
     * Package-private. Volume starts at 100, and the item is shown but is not the main view, has
     * no group-talk mark, and has degree 0 and talkback status NONE. external keeps its default of
     * false, so isJoined starts out true.
     */
    VideoViewItemBean(int uid, boolean isVideoMuted, boolean isAudioMuted,
                                 String nickname, String channelId) {
        this.uid = uid;
        this.volume = 100;
        this.videoMuted = isVideoMuted;
        this.audioMuted = isAudioMuted;
        this.nickName = nickname;
        this.channelId = channelId;
        this.mainViewItem = false;
        this.showGroupTalkMark = false;
        this.needShow = true;
        this.degree = 0;
        this.status = PartylineTalkbackStatus.PARTYLINE_TALKBACK_STATUS_NONE;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getDegree() {
        return degree;
    }

    public String getNickName() {
        return nickName;
    }

    public PartylineTalkbackStatus getStatus() {
        return status;
    }

    public int getUid() {
        return uid;
    }

    public int getVolume() {
        return volume;
    }

    public boolean isAudioMuted() {
        return audioMuted;
    }

    public boolean isMainViewItem() {
        return mainViewItem;
    }

    public boolean isNeedShow() {
        return needShow;
    }

    public boolean isShowGroupTalkMark() {
        return showGroupTalkMark;
    }

    public boolean isVideoMuted() {
        return videoMuted;
    }

    public void setAudioMuted(boolean audioMuted) {
        this.audioMuted = audioMuted;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public void setMainViewItem(boolean mainViewItem) {
        this.mainViewItem = mainViewItem;
    }

    public void setNeedShow(boolean needShow) {
        this.needShow = needShow;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setShowGroupTalkMark(boolean showGroupTalkMark) {
        this.showGroupTalkMark = showGroupTalkMark;
    }

    public void setStatus(PartylineTalkbackStatus status) {
        this.status = status;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // external and videoState are not printed, and the label differs from the class name.
        return "AGVideoViewItemBean{" +
                "uid=" + uid +
                ", volume=" + volume +
                ", isVideoMuted=" + videoMuted +
                ", isAudioMuted=" + audioMuted +
                ", isMainViewItem=" + mainViewItem +
                ", showGroupTalkMark=" + showGroupTalkMark +
                ", needShow=" + needShow +
                ", channelId='" + channelId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", degree=" + degree +
                ", status=" + status +
                '}';
    }

    public void setVideoMuted(boolean videoMuted) {
        this.videoMuted = videoMuted;
    }

    /**
     * The inverse of external, so an item counts as joined unless setExternal(true) was called.
     */
    public boolean isJoined() {
        return !external;
    }

    public void setExternal(boolean external) {
        this.external = external;
    }

    public void setVideoState(int videoState) {
        this.videoState = videoState;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

}
