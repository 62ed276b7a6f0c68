/*
 * Receives RTC engine events as an IRtcEngineEventHandler and forwards some of them to one
 * replaceable RtcEventListener. Every override follows the same pattern: read the listener field
 * once, do nothing if it is null, and otherwise call the matching listener method, sometimes with
 * fewer arguments. Callbacks not overridden here keep the base class behavior and are not
 * forwarded.
 */
package com.android.vcamera.internal;

import io.agora.rtc2.ClientRoleOptions;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.UserInfo;

public class RtcEventForwarder extends IRtcEngineEventHandler {
    /**
     * Single target for forwarded events; while it is null, events are dropped.
     */
    private RtcEventListener listener;

    /**
     * After this, events still arrive from the engine but are discarded.
     */
    public void clearListener() {
        this.listener = null;
    }
    /**
     * Replaces any earlier listener, so only one listener receives events at a time.
     */
    public void setListener(RtcEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAudioRouteChanged(int routing) {
        // Copying the field into a local means the null check and the call use the same reference,
        // even if clearListener runs between them.
        RtcEventListener listener = this.listener;
        if (listener != null) {
            listener.onAudioRouteChanged(routing);
        }
    }

    @Override
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
        RtcEventListener listener = this.listener;
        if (listener != null) {
            listener.onAudioVolumeIndication(speakers, totalVolume);
        }
    }

    @Override
    public void onClientRoleChanged(int oldRole, int newRole, ClientRoleOptions newRoleOptions) {
        RtcEventListener listener = this.listener;
        if (listener != null) {
            // The new role options are not passed on; the listener sees only the old and new role.
            listener.onClientRoleChanged(oldRole, newRole);
        }
    }

    /**
     * The error code is passed on as is, with no mapping here.
     */
    @Override
    public void onError(int err) {
        RtcEventListener listener = this.listener;
        if (listener != null) {
            listener.onError(err);
        }
    }

    @Override
    public void onFirstRemoteAudioDecoded(int uid, int elapsed) {
        RtcEventListener listener = this.listener;
        if (listener != null) {
            listener.onFirstRemoteAudioDecoded(uid, elapsed);
        }
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        RtcEventListener listener = this.listener;
        if (listener != null) {
            listener.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
        }
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        RtcEventListener listener = this.listener;
        if (listener != null) {
            listener.onJoinChannelSuccess(channel, uid, elapsed);
        }
    }

    @Override
    public void onLeaveChannel(RtcStats stats) {
        RtcEventListener listener = this.listener;
        if (listener != null) {
            // The statistics in stats are dropped; the listener learns only that the channel was
            // left.
            listener.onLeaveChannel();
        }
    }

    @Override
    public void onLocalUserRegistered(int uid, String userAccount) {
        RtcEventListener listener = this.listener;
        if (listener != null) {
            listener.onLocalUserRegistered(uid, userAccount);
        }
    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        RtcEventListener listener = this.listener;
        if (listener != null) {
            listener.onNetworkQuality(uid, txQuality, rxQuality);
        }
    }

    @Override
    public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
        RtcEventListener listener = this.listener;
        if (listener != null) {
            listener.onRemoteAudioStateChanged(uid, state, reason, elapsed);
        }
    }

    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
        RtcEventListener listener = this.listener;
        if (listener != null) {
            listener.onRemoteVideoStateChanged(uid, state, reason, elapsed);
        }
    }

    @Override
    public void onUserInfoUpdated(int uid, UserInfo userInfo) {
        RtcEventListener listener = this.listener;
        if (listener != null) {
            listener.onUserInfoUpdated(uid, userInfo);
        }
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        RtcEventListener listener = this.listener;
        if (listener != null) {
            // elapsed is not forwarded; the listener gets only the uid.
            listener.onUserJoined(uid);
        }
    }

    /**
     * Audio and video mute changes go to separate listener methods, each with the uid and the
     * muted flag.
     */
    @Override
    public void onUserMuteAudio(int uid, boolean muted) {
        RtcEventListener listener = this.listener;
        if (listener != null) {
            listener.onUserMuteAudio(uid, muted);
        }
    }

    @Override
    public void onUserMuteVideo(int uid, boolean muted) {
        RtcEventListener listener = this.listener;
        if (listener != null) {
            listener.onUserMuteVideo(uid, muted);
        }
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        // Both uid and reason are forwarded, unlike onUserJoined, which drops its second argument.
        RtcEventListener listener = this.listener;
        if (listener != null) {
            listener.onUserOffline(uid, reason);
        }
    }
}
