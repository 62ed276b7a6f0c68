/*
 * Runs a voice session as one process-wide instance that joins a single channel over two
 * connections of one engine. A broadcaster connection publishes a custom audio track fed by
 * pushAudioFrame, and an audience connection subscribes to the channel's audio. setEngine must
 * come before joinChannel. The status moves from initial to joining, and reaches success only once
 * both connections report a join; otherwise an 8-second timer leaves both and reports failure to
 * the voip API. leaveChannel returns every piece of state to initial.
 */
package com.android.vcamera.internal;

import android.os.CountDownTimer;

import com.gardario.android.anywhere.agora.AGJoinStatus;
import com.gardario.android.anywhere.rtilVoip.TVURtilVoipApi;
import com.gardario.android.anywhere.rtilVoip.models.TVURtilVoIPMsgType;

import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.Constants;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcConnection;
import io.agora.rtc2.RtcEngineEx;
import io.agora.rtc2.audio.AudioTrackConfig;

public class VoipChannelManager extends IRtcEngineEventHandler {
    private static final String TAG = "AGRtilVoip";
    /**
     * joinChannel sets the status to joining, notifyJoinSuccess sets it to success, and
     * leaveChannel sets it back to initial. It is volatile so that engine callbacks and timer
     * callbacks see the latest value.
     */
    private volatile AGJoinStatus joinStatus = AGJoinStatus.JOIN_STATUS_INITIAL;
    private static final int TIMER_TICK_MS = 1000;
    private RtcEngineEx engine;
    /**
     * A value of -1 means the broadcaster connection has nothing to leave; leaveChannel checks it
     * before calling leaveChannelEx.
     */
    private int localUid = -1;
    private final RtcConnection rtcConnection = new RtcConnection();
    /**
     * A value of -1 means the audience connection has nothing to leave.
     */
    private int audienceUid = -1;
    private final RtcConnection audienceRtcConnection = new RtcConnection();
    private CountDownTimer joinTimer;//  用于检查加入超时
    /**
     * A value of -1 means no custom track exists. createChannelMediaOptions creates the track for
     * a non-audience role, and leaveChannel destroys it.
     */
    private int customAudioTrackId = -1; // 音频自定义通路的 ID

    /**
     * Set by the broadcaster join callback; notifyJoinSuccess needs both flags.
     */
    private boolean localJoined = false;
    private boolean audienceJoined = false;

    /**
     * The JVM builds the instance on the first getInstance call, and class initialization makes
     * that creation happen once.
     */
    private static class InstanceHolder {
        private static final VoipChannelManager instance = new VoipChannelManager();
    }

    private VoipChannelManager() {
    }

    /**
     * The audience role publishes nothing and subscribes to all remote audio. Any other role
     * publishes a newly created custom audio track, subscribes to nothing and turns off recording
     * and playout. Video is neither published nor subscribed for either role. A non-audience role
     * needs engine to be set.
     */
    public ChannelMediaOptions createChannelMediaOptions(int role) {
        ChannelMediaOptions options = new ChannelMediaOptions();
        options.clientRoleType = role;
        options.publishCameraTrack = false;
        options.publishMicrophoneTrack = false;

        options.publishCustomVideoTrack = false;
        options.autoSubscribeVideo = false;
        if (role == io.agora.rtc2.Constants.CLIENT_ROLE_AUDIENCE) {
            options.publishCustomAudioTrack = false;
            options.autoSubscribeAudio = true; // 自动订阅所有uid
        } else {
            // 自定义音频采集轨道
            options.publishCustomAudioTrack = true;
            options.autoSubscribeAudio = false;
            options.enableAudioRecordingOrPlayout = false;

            // Destroying the previous track first keeps at most one custom track alive; otherwise
            // its id would be overwritten and it would never be destroyed.
            if (customAudioTrackId != -1) {
                engine.destroyCustomAudioTrack(customAudioTrackId);
                customAudioTrackId = -1;
            }
            AudioTrackConfig audioTrackConfig = new AudioTrackConfig();
            // Frames pushed into this track are published but not played on the device.
            audioTrackConfig.enableLocalPlayback = false;
            customAudioTrackId = engine.createCustomAudioTrack(Constants.AudioTrackType.AUDIO_TRACK_DIRECT, audioTrackConfig);
            Logger4.debug(TAG, "createChannelMediaOptions: audioTrackId=" + customAudioTrackId);
            options.publishCustomAudioTrackId = customAudioTrackId;
        }
        return options;
    }

    public int getLocalUid() {
        return localUid;
    }

    /**
     * Returns true both while joining and after success; it returns false only in the initial
     * state.
     */
    public boolean isJoining() {
        return joinStatus != AGJoinStatus.JOIN_STATUS_INITIAL;
    }

    public boolean isJoined() {
        return joinStatus == AGJoinStatus.JOIN_STATUS_SUCCESS;
    }

    /**
     * Returns early if a timer exists, so repeated calls never stack timers. The timer runs 8000
     * ms and its ticks do nothing; onFinish fires only if neither notifyJoinSuccess nor
     * leaveChannel cancelled it first.
     */
    private void startJoinCheckTimer() {
        if (joinTimer != null) {
            return;
        }
        int totalTime = 8 * 1000;
        joinTimer = new CountDownTimer(totalTime, TIMER_TICK_MS) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                leaveChannel();
                // leaveChannel already clears the timer; this repeat is harmless and keeps the
                // next startJoinCheckTimer from returning early.
                stopJoinCheckTimer();
                // Reports the join failure to the voip API, then resets that API's data.
                final TVURtilVoipApi voipApi = TVURtilVoipApi.getInstance();
                voipApi.buildCommonResponse(false, new TypedPayload(TVURtilVoIPMsgType.TVU_RTIL_VOIP_MSG_TYPE_JOIN_FAILURE, "start VoIP process failed"));
                voipApi.resetData();
            }
        };
        joinTimer.start();
        Logger4.debug(TAG, "startCheckJoinChannelStatusTimer: ");
    }

    private void stopJoinCheckTimer() {
        if (joinTimer != null) {
            joinTimer.cancel();
            joinTimer = null;
            Logger4.debug(TAG, "stopCheckJoinChannelStatusTimer: ");
        }
    }

    /**
     * Returns silently unless the engine is set and the status is initial; for example, a second
     * call while joining does nothing. The status becomes joining before any engine call. The two
     * joinChannelEx results are only logged, so a failed join is caught by the timer.
     */
    public void joinChannel(
            String channelId, String optionalToken,
            int optionalUid,
            String audienceToken,
            int audienceOptionalUid) {
        if (engine == null || joinStatus != AGJoinStatus.JOIN_STATUS_INITIAL) {
            return;
        }
        joinStatus = AGJoinStatus.JOIN_STATUS_JOINING;
        localUid = optionalUid;
        rtcConnection.localUid = optionalUid;
        rtcConnection.channelId = channelId;
        // Building the broadcaster options also creates the custom track, so its id exists before
        // the first connection joins.
        ChannelMediaOptions options = createChannelMediaOptions(io.agora.rtc2.Constants.CLIENT_ROLE_BROADCASTER);
        int err = engine.joinChannelEx(optionalToken, rtcConnection, options, new IRtcEngineEventHandler() {
            @Override
            public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                // uid & 0xFFFFFFFFL prints the uid as unsigned; for example, -1 prints as
                // 4294967295.
                Logger4.debug(TAG, "onJoinChannelSuccess: "
                        + "channel = " + channel + ", uid = " + (uid & 0xFFFFFFFFL) + "(" + uid + ")"
                        + ", elapsed=" + elapsed);
                localJoined = true;
                notifyJoinSuccess();
            }

            @Override
            public void onUserJoined(int uid, int elapsed) {
                Logger4.debug(TAG, "onUserJoined: "
                        + "uid = " + (uid & 0xFFFFFFFFL) + "(" + uid + ")"
                        + ", elapsed=" + elapsed);
            }
        });
        Logger4.debug(TAG, "joinChannel: channel=" + channelId + ",id=" + optionalUid + ",joinResult=" + err);

        // The audience connection joins the same channel under its own uid.
        audienceUid = audienceOptionalUid;
        audienceRtcConnection.localUid = audienceUid;
        audienceRtcConnection.channelId = channelId;

        ChannelMediaOptions optionsAudience = createChannelMediaOptions(io.agora.rtc2.Constants.CLIENT_ROLE_AUDIENCE);
        int rtnA = engine.joinChannelEx(audienceToken, audienceRtcConnection, optionsAudience, new IRtcEngineEventHandler() {
            @Override
            public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                Logger4.debug(TAG, "onJoinChannelSuccessXX: "
                        + "channel = " + channel + ", uid = " + (uid & 0xFFFFFFFFL) + "(" + uid + ")"
                        + ", elapsed=" + elapsed);
                audienceJoined = true;
                notifyJoinSuccess();
            }

            @Override
            public void onUserJoined(int uid, int elapsed) {
                Logger4.debug(TAG, "onUserJoinedXX: "
                        + "uid = " + (uid & 0xFFFFFFFFL) + "(" + uid + ")"
                        + ", elapsed=" + elapsed);
                // muteRemoteAudioStream int uid, boolean mute, RtcConnection connection
                if (uid == localUid || TVURtilVoipApi.getInstance().isRtilCodeMismatch(uid)) {
                    engine.muteRemoteAudioStreamEx(uid, true, audienceRtcConnection);
                    Logger4.debug(TAG, "muteRemoteAudioStreamEx: uid = " + uid);
                }
            }
        });
        Logger4.debug(TAG, "joinChannelXX: channel=" + channelId + ",audienceUid=" + audienceOptionalUid + ",joinResult=" + rtnA);

        // The timer starts after both join requests; if both succeed within 8 s, notifyJoinSuccess
        // cancels it.
        startJoinCheckTimer();
    }

    /**
     * Resets the status and stops the timer first, then destroys the custom track and leaves each
     * connection whose uid is not -1. engine must be set whenever a track or uid is recorded. The
     * timer's onFinish also calls this method.
     */
    public void leaveChannel() {
        joinStatus = AGJoinStatus.JOIN_STATUS_INITIAL;
        stopJoinCheckTimer();
        if (customAudioTrackId != -1) {
            engine.destroyCustomAudioTrack(customAudioTrackId);
            customAudioTrackId = -1;
        }

        Logger4.debug(TAG, "leaveChannel: mRtcConnection = " + rtcConnection);
        if (localUid != -1) {
            engine.leaveChannelEx(rtcConnection);
            localUid = -1;
        }

        Logger4.debug(TAG, "leaveChannel: mAudienceRtcConnection = " + audienceRtcConnection);
        if (audienceUid != -1) {
            engine.leaveChannelEx(audienceRtcConnection);
            audienceUid = -1;
        }
        audienceJoined = false;
        localJoined = false;
    }

    /**
     * Affects only the broadcaster connection; the audience connection is untouched.
     */
    public void muteLocalAudio(boolean mute) {
        if (engine != null) {
            engine.muteLocalAudioStreamEx(mute, rtcConnection);
            Logger4.debug(TAG, "muteLocalAudioStream: mute = " + mute);
        }
    }

    private void notifyJoinSuccess() {
        // 音频两个信道都已经成功的时候才处理通知
        if (localJoined && audienceJoined) {
            joinStatus = AGJoinStatus.JOIN_STATUS_SUCCESS;
            stopJoinCheckTimer();

            final TVURtilVoipApi voipApi = TVURtilVoipApi.getInstance();
            voipApi.buildCommonResponse(true, new TypedPayload(TVURtilVoIPMsgType.TVU_RTIL_VOIP_MSG_TYPE_START_SUCCESS, ""));
        }
    }

    public static VoipChannelManager getInstance() {
        return VoipChannelManager.InstanceHolder.instance;
    }

    public void setEngine(RtcEngineEx engine) {
        this.engine = engine;
    }

    public void pushAudioFrame(byte[] buffer, long ts) {
        // Frames are dropped silently until both connections have joined and a track exists. The
        // format is 48000 Hz, 2 channels and 2 bytes per sample, so 10 ms of audio is 480 × 2 × 2
        // = 1920 bytes.
        if (isJoined() && engine != null && customAudioTrackId != -1) {
            Logger4.debug("sendVoipAudioFrame", "sendVoipAudioFrame: data len=" + buffer.length + " ,ts=" + ts);
            engine.pushExternalAudioFrame(buffer, ts, 48000, 2, Constants.BytesPerSample.TWO_BYTES_PER_SAMPLE, customAudioTrackId);
        }
    }
}
