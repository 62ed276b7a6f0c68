package com.android.vcamera.internal;

import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.rtilVFB.RvfRtilMessageBean;
import com.gardario.android.anywhere.rtilVFB.RvfRtilMessageType;
import com.gardario.android.anywhere.rtilVFB.bean.RtilVFBBaseBean;
import com.gardario.android.anywhere.rtilVFB.bean.RtilVFBContentResult;
import com.gardario.android.anywhere.rtilVFB.bean.RtilVFBMessageBean901;

import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.Constants;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcConnection;
import io.agora.rtc2.RtcEngineEx;
import io.agora.rtc2.video.VideoCanvas;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Return video that the RTIL center offers through the media hub, over the party-line engine
 * that AgoraManager creates and shares. Command 901 hands over a party to watch (token, own rtil
 * code, remote rtil code); the user asks for it in the VFB popup, and the picture of the remote
 * rtil code is shown on the RVF surface through a second connection on the engine. Command 902
 * ends it. Results go out as sticky RvfRtilMessageBean events.
 */
public class MediaHubManager {
    private static final String TAG = "MediaHubManager";

    private RtcEngineEx engine;
    /**
     * The 901 messages in arrival order; the first is the one that is played.
     */
    private final List<RtilVFBBaseBean> rtilMessages = new ArrayList<>();
    private final RtcConnection rtcConnection = new RtcConnection();
    /**
     * -1 means no hub connection is joined.
     */
    private int remoteUid = -1;

    private static class InstanceHolder {
        private static final MediaHubManager instance = new MediaHubManager();
    }

    private MediaHubManager() {
    }

    public static MediaHubManager getInstance() {
        return InstanceHolder.instance;
    }

    public void setEngine(RtcEngineEx engine) {
        this.engine = engine;
    }

    private void postMessage(RvfRtilMessageType type, String message) {
        EventBus bus = EventBusHelper.getInstance().getBus();
        if (bus != null) {
            RvfRtilMessageBean messageBean = new RvfRtilMessageBean();
            messageBean.setType(type);
            messageBean.setMessage(message);
            bus.postSticky(messageBean);
        }
    }

    /**
     * 901: keeps the offered party until 902 arrives.
     */
    public void joinVfb(RtilVFBMessageBean901 messageBean) {
        if (messageBean == null || messageBean.getContent() == null) {
            return;
        }
        rtilMessages.add(messageBean);
        Logger4.debug(TAG, "joinVfb: partyCode = " + messageBean.getContent().getPartyCode());
    }

    /**
     * 902: drops the offered parties and leaves the hub connection. hide asks the screen to close
     * the RTIL view when the stop arrives.
     */
    public void leaveVfb(boolean hide) {
        rtilMessages.clear();
        AppSettings.rtilStopPending = hide;
        if (remoteUid != -1) {
            engine.leaveChannelEx(rtcConnection);
            remoteUid = -1;
        }
        postMessage(RvfRtilMessageType.RVF_MSG_STOP_SUCCESS_RTIL, "");
    }

    /**
     * The user picked the media hub as return video source. It starts only when the RTIL center
     * has offered a party and the classic return video is not running.
     */
    public void requestVfb() {
        if (remoteUid != -1) {
            postMessage(RvfRtilMessageType.RVF_MSG_START_TYPE_SAME_RTIL, "");
        } else if (AppSettings.rvfRunning) {
            postMessage(RvfRtilMessageType.RVF_MSG_START_TYPE_OTHER_RTIL, "Another return video is running");
        } else if (rtilMessages.isEmpty() || engine == null) {
            postMessage(RvfRtilMessageType.RVF_MSG_START_TYPE_FAILED_RTIL, "No return video from the media hub");
        } else {
            postMessage(RvfRtilMessageType.RVF_MSG_START_SUCCESS_RTIL, "");
        }
    }

    public List<RtilVFBBaseBean> getRtilMessages() {
        return rtilMessages;
    }

    /**
     * Joins the offered party with its token and own rtil code in the given role, and shows
     * remoteRtilCode on view. Sound stays off until setSoundEnabled(true).
     */
    public void startRtilPlayback(VideoDecoderView view, String channel, int remoteRtilCode, int role) {
        if (engine == null || rtilMessages.isEmpty() || remoteUid != -1) {
            return;
        }
        RtilVFBContentResult content = ((RtilVFBMessageBean901) rtilMessages.get(0)).getContent();
        remoteUid = remoteRtilCode;
        rtcConnection.channelId = channel;
        rtcConnection.localUid = content.getRtilCode();
        ChannelMediaOptions options = new ChannelMediaOptions();
        options.clientRoleType = role;
        options.publishCameraTrack = false;
        options.publishMicrophoneTrack = false;
        options.publishCustomAudioTrack = false;
        options.publishCustomVideoTrack = false;
        options.autoSubscribeVideo = content.isReceiveVideo();
        options.autoSubscribeAudio = false;
        engine.setupRemoteVideoEx(new VideoCanvas(view, Constants.RENDER_MODE_FIT, remoteRtilCode), rtcConnection);
        int err = engine.joinChannelEx(content.getToken(), rtcConnection, options, new IRtcEngineEventHandler() {
            @Override
            public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                Logger4.debug(TAG, "onJoinChannelSuccess: channel = " + channel + ", uid = " + uid);
            }

            @Override
            public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
                if (uid == remoteUid) {
                    postMessage(RvfRtilMessageType.RVF_MSG_DECODE_FIRST_FRAME_RTIL, "");
                }
            }
        });
        Logger4.debug(TAG, "startRtilPlayback: channel = " + channel + ", remote = " + remoteRtilCode + ", joinResult = " + err);
        if (err < 0) {
            remoteUid = -1;
            postMessage(RvfRtilMessageType.RVF_MSG_START_TYPE_FAILED_RTIL, "Failed to join the media hub: " + err);
            return;
        }
        AppSettings.rtilActive = true;
    }

    public void setSoundEnabled(boolean enabled) {
        if (engine != null && remoteUid != -1) {
            engine.muteRemoteAudioStreamEx(remoteUid, !enabled, rtcConnection);
        }
    }
}
