package com.android.vcamera.internal;

import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.UserInfo;

/**
 * The engine callbacks that RtcEventForwarder passes on.
 */
public interface RtcEventListener {
    void onAudioRouteChanged(int routing);

    void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume);

    void onClientRoleChanged(int oldRole, int newRole);

    void onError(int err);

    void onFirstRemoteAudioDecoded(int uid, int elapsed);

    void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed);

    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    void onLeaveChannel();

    void onLocalUserRegistered(int uid, String userAccount);

    void onNetworkQuality(int uid, int txQuality, int rxQuality);

    void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed);

    void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed);

    void onUserInfoUpdated(int uid, UserInfo userInfo);

    void onUserJoined(int uid);

    void onUserMuteAudio(int uid, boolean muted);

    void onUserMuteVideo(int uid, boolean muted);

    void onUserOffline(int uid, int reason);
}
