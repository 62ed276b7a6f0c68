/*
 * Wraps one Agora RtcEngineEx as a shared singleton that creates the engine, joins a single main
 * channel, pushes the app's own video and audio frames into it, and turns engine callbacks into
 * EventBus messages for the UI. Engine events reach this class through RtcEventForwarder. It also
 * observes playback audio, which it hands to an AudioRecorder, and per-frame video metadata, which
 * it either generates or copies from a received payload and rewrites. The call order matters:
 * createRtcEngine must run first; joinChannel acts only from the initial join status;
 * onJoinChannelSuccess moves the status to success, which gates frame pushing and most callbacks;
 * resetState or leaveChannel returns it to initial. The state shared across these paths is the
 * join status, the local uid, the joined-uid list, the mute flags and the excluded-uid list that
 * filters join and state events.
 */
package com.gardario.android.anywhere.agora;

import android.content.Context;
import android.text.TextUtils;
import android.util.Size;
import android.view.TextureView;

import com.android.vcamera.internal.AGMessageBean;
import com.android.vcamera.internal.AgoraRemoteControlApi;
import com.android.vcamera.internal.ChatSettingView;
import com.android.vcamera.internal.AnalyticsEventMapper;
import com.android.vcamera.internal.AudioRecorder;
import com.android.vcamera.internal.EventBusHelper;
import com.android.vcamera.internal.EventLogger;
import com.android.vcamera.internal.EffectManager;
import com.android.vcamera.internal.MediaPacket;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.MediaHubManager;
import com.android.vcamera.internal.MultiAudioMixer;
import com.android.vcamera.internal.PartylineManager;
import com.android.vcamera.internal.PreferenceHelper;
import com.android.vcamera.internal.RtcEventForwarder;
import com.android.vcamera.internal.RtcEventListener;
import com.android.vcamera.internal.PreviewStats;
import com.android.vcamera.internal.VoipChannelManager;
import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.agora.commentator.HttpRequestApi;
import com.gardario.android.anywhere.agora.commentator.PLWebSocketClientApi;
import com.gardario.android.anywhere.component.NtpHelper;
import com.gardario.android.anywhere.recorder.FilterMode;
import com.gardario.android.anywhere.rtilCenter.TVURtilCenterApi;
import com.gardario.android.anywhere.screenRecord.TVUScreenRecorderService;
import com.gardario.android.engine.TVUEngine;

import io.agora.base.JavaI420Buffer;
import io.agora.base.NV12Buffer;
import io.agora.base.VideoFrame;
import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.Constants;
import io.agora.rtc2.IAudioFrameObserver;
import io.agora.rtc2.IMetadataObserver;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcConnection;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.RtcEngineEx;
import io.agora.rtc2.UserInfo;
import io.agora.rtc2.audio.AudioParams;
import io.agora.rtc2.audio.AudioTrackConfig;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements RtcEventListener for the engine callbacks relayed by RtcEventForwarder,
 * IAudioFrameObserver to tap mixed playback audio, and IMetadataObserver to send and receive
 * per-frame video metadata. Every caller reaches the same instance through getInstance.
 */
public class AgoraManager implements RtcEventListener, IAudioFrameObserver, IMetadataObserver {
    public static final int SAMPLE_RATE = 48000;
    public static final int CHANNEL_COUNT = 2;
    /**
     * Passed as the samples-per-call argument of setPlaybackAudioFrameParameters in joinChannel,
     * together with 48000 Hz and 2 channels.
     */
    private static final int PLAYBACK_FRAME_SIZE = 1920;

    private String channelName;

    private String token;

    private String appId;

    private String userAccount;

    /**
     * Moves from INITIAL to JOINING in joinChannel, then to SUCCESS in onJoinChannelSuccess. It
     * returns to INITIAL in resetState, or in onError for the listed error codes while still
     * JOINING. It is volatile because engine callback threads and caller threads both read it.
     */
    private volatile AGJoinStatus joinStatus = AGJoinStatus.JOIN_STATUS_INITIAL;
    private RtcEngineEx rtcEngine;
    private RtcEventForwarder agoraListener;
    private ChannelMediaOptions channelMediaOptions;

    /**
     * Holds the local uid after join success and each remote uid admitted by
     * postUserJoinedIfAllowed. The contains checks keep it free of duplicates. onUserOffline and
     * onLeaveChannel remove entries, and resetState clears it.
     */
    private final List<Integer> joinedUids;
    /**
     * Uids the call screen marks as talking in a private channel (the private conversation
     * between the host and one participant).
     */
    private final List<Integer> privateChannelUids = new ArrayList<>();
    /**
     * -1 means no uid is known yet. onJoinChannelSuccess or setLocalUid set it. It guards
     * setRemoteAudioMuted and setRemoteVideoMuted, fills the rtil field of outgoing metadata, and
     * binds the video canvases.
     */
    private int localUid = -1;
    private int remoteUid = -1;

    private AudioRecorder audioSink;
    private AGJoinPartyResult.AnywhereGlobalSetting anywhereSetting;
    private volatile boolean audioMuted = false;
    private volatile boolean videoMuted = false;
    /**
     * Kept separately from the speaker state so that setSpeakerOn can restore it when the speaker
     * is turned back on. resetState returns it to 100.
     */
    private volatile int playbackVolume = 100;
    private List<Integer> talkBackUids;
    private boolean localPublishing = false;
    private String partyType;
    /**
     * 0 means no usable value yet, so consumeFrame keeps asking NtpHelper on each frame until it
     * gets one. The value is added to the timestamps of pushed video and audio frames.
     */
    private long ntpOffset = 0L; // offset to the NTP server time
    private String channelCode;
    private String partyCode;
    private String remoteAccount;
    private List<Integer> excludedUids;
    private List<Integer> privilegedUids;
    private AGJoinPartyResult.ExternalJoinInfo externalJoinInfo;
    private List<AGJoinPartyResult.OutputSourceBean> outputSources;
    private boolean screenSharing;
    private boolean remoteTalkback;
    private boolean localAudioOnly;
    private boolean pgmPreview;
    private volatile boolean speakerOn = true;
    /**
     * Holds the last transmit quality reported per uid, so onNetworkQuality posts only changes.
     */
    private final Map<Integer, Integer> uplinkQualityMap;
    /**
     * Counts consecutive poor downlink reports for the local uid. onNetworkQuality uses it to
     * space out its warnings, and it resets to 0 on the first good report.
     */
    private int poorNetworkCount = 0;
    /**
     * Records the mute flag last sent through setRemoteAudioMuted for each uid.
     * getRemoteAudioMuteMap exposes the live map.
     */
    private final Map<Integer, Boolean> remoteAudioMuteMap;

    private String resolution = "360p";
    private String sessionTag = "";

    /**
     * A reusable copy of the incoming frame bytes. It is reallocated only when the frame length
     * changes.
     */
    private byte[] videoFrameBuffer;

    /**
     * Holds the frame type (not the color format) of the last pushed frame, while lastOrientation
     * holds the camera index. consumeFrame reruns applyRenderMode only when either changes;
     * resetState sets lastFormat back to 0 so the next frame of a nonzero type reapplies the
     * mirror setting.
     */
    private int lastFormat = 0;
    private int lastOrientation = 1;

    private boolean commentatorMode;
    private Integer filteredAiUid;
    private boolean autoRecording;
    private final List<Integer> remoteMutedUids;

    /**
     * Holds the latest metadata received from an extra uid or uid 1000. prepareMetadataPayload
     * nulls it after a successful rewrite, so each stored payload is forwarded at most once.
     */
    private byte[] pendingMetadata;
    private boolean forwardMetadataFlag = false;

    /**
     * prepareMetadataPayload sets this to the local pts minus the forwarded payload's timestamp,
     * or to 0 when it sends its own metadata or nothing.
     */
    private long delayTimeMs = 0;
    private long lastUpdateTime = 0;
    private long vframePts = 0;
    private String metadataSummary = "";
    private boolean reconnecting = false;
    private boolean recordingEnabled;
    private final List<Integer> extraUids = new ArrayList<>();
    /**
     * agoraRole is the role last applied to or reported by the engine. savedRole is the raw role
     * requested through setClientRole, which joinChannel applies again. applyClientRole acts only
     * while channelProfile is live broadcasting.
     */
    private int agoraRole = Constants.CLIENT_ROLE_BROADCASTER;
    private int savedRole = 0;
    private int channelProfile = Constants.CHANNEL_PROFILE_LIVE_BROADCASTING;
    private int workMode = 0;
    private boolean talkbackMode;
    private boolean simplifiedMetadataEnabled;
    private boolean audioOnly;
    private VideoEncoderConfiguration.VideoDimensions encodeDimensions;
    private PreferenceHelper partylinePrefs;
    private PreferenceHelper configPrefs;
    private VideoEncoderConfiguration encoderConfig;

    /**
     * Names the main channel for leaveChannelEx in resetState. joinChannel fills it before
     * joining.
     */
    private final RtcConnection rtcConnection = new RtcConnection();
    /**
     * -1 means no custom audio track exists. sendAudioFrame drops frames while it is -1, and
     * createChannelMediaOptions replaces it on every call.
     */
    private int customAudioTrackId = -1;
    private boolean playbackMuted;
    private VideoCanvas localCanvas;

    private static final String TAG = "AGApi";
    private static final int LOW_WIDTH_THRESHOLD = 640;
    private static final int HD_WIDTH = 1280;


    /**
     * Reused across frames. consumeFrame releases it and allocates a new one when the frame size
     * changes.
     */
    private JavaI420Buffer i420Buffer;


    public static AgoraManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * scaledFrameBuffer and scaledFrame are used only on the wsa platform path of consumeFrame.
     * They hold a frame scaled to the encoder size.
     */
    private byte[] scaledFrameBuffer;

    private MediaPacket.RawFrame scaledFrame = new MediaPacket.RawFrame();



    /**
     * Several callbacks can be the first sign of a remote user: first decoded video or audio, mute
     * events, and onUserJoined. The joinedUids check makes sure USER_JOINED is posted once per uid
     * until onUserOffline or resetState removes it. Excluded uids in work modes 12 and 13, and the
     * filtered AI uid, are dropped before they are recorded.
     */
    private void postUserJoinedIfAllowed(int uid) {
        if (isHiddenInCommentator(uid) || isHiddenInKiosk(uid)) {
            Logger4.error("partyline", "postMessageOnUserJoined: filter host in commentator and kiosk mode!");
            return;
        }
        if (isAiAssistantUid(uid)) {
            Logger4.error("partyline", "postMessageOnUserJoined: filter AI assistant!");
            return;
        }
        // The uid is recorded even when no bus is available, so a later callback will not post the
        // event.
        if (!joinedUids.contains(uid)) {
            joinedUids.add(uid);
            EventBus bus = EventBusHelper.getInstance().getBus();
            if (bus != null) {
                bus.post(new AGMessageBean(uid,
                        AGEventBusMsgType.AG_MSG_TYPE_USER_JOINED,
                        channelName));
            }
        }
    }

    /**
     * metadataSentPerSec and forwardedPerSec count payloads inside one-second windows that start
     * at sentSecondStartMs and forwardSecondStartMs. Because those windows start at 0, the first
     * call logs and resets right away.
     */
    private int metadataSentPerSec = 0;

    private int forwardedPerSec = 0;

    private long sentSecondStartMs = 0L;
    private long forwardSecondStartMs = 0L;

    private int ignoredMetadataCount = 0;
    private int validDelayCount = 0;
    private int delaySumMs = 0;

    /**
     * Each call hands one JSON key and value to the engine's private parameter interface; what
     * each key does is defined by the SDK. createRtcEngine calls this right after the engine is
     * created, and it does nothing while no engine exists.
     */
    private void applyRtcDefaults() {
        if (rtcEngine == null) {
            return;
        }
        rtcEngine.setParameters("{\"che.video.vpr.enable\":false}");
        rtcEngine.setParameters("{\"rtc.video.playout_delay_max\":0}");
        rtcEngine.setParameters("{\"rtc.video.playout_delay_min\":0}");
        rtcEngine.setParameters("{\"rtc.paced_sender_enabled\":false}");
        rtcEngine.setParameters("{\"rtc.audio.downlink_max_retry_times\":3}");
        rtcEngine.setParameters("{\"rtc.video.downMaxRetryTimes\":3}");
    }

    private void updateMetadataDelay(String metadata) {
        long currentTs = System.currentTimeMillis();
        if (ntpOffset == 0) {
            return;
        }
        if (++ignoredMetadataCount <= 30) {
            Logger4.debug("onMetadataReceived: ignore the first 30 metadata!");
            return;
        }
        if (ignoredMetadataCount <= 60) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(metadata);
            } catch (JSONException e) {
                Logger4.error("onMetadataReceived: exception occur = " + e.getMessage());
                return;
            }
            long metadataRecvTs = Long.parseLong(jsonObject.optString("timestamp", "0"));
            long metadataDelay = currentTs + ntpOffset - metadataRecvTs;
            Logger4.debug("onMetadataReceived",
                    "currentTs=" + currentTs + " ,ntpOffset=" + ntpOffset
                            + " ,metadataRecvTs=" + metadataRecvTs
                            + " ,metadataDelay=" + metadataDelay);
            if (metadataDelay >= 200 && metadataDelay <= 800) {
                validDelayCount++;
                delaySumMs += metadataDelay;
            }
        } else if (validDelayCount == 0) {
            delayTimeMs = 400;
            Logger4.debug("onMetadataReceived", "use default delayTimeMs=" + delayTimeMs);
        } else if (delayTimeMs == 0) {
            delayTimeMs = delaySumMs / validDelayCount;
            Logger4.debug("onMetadataReceived",
                    "metadataTotalDelay=" + delaySumMs + " ,metadataValidRecvCount=" + validDelayCount + " ,delayTimeMs=" + delayTimeMs);
        }
    }

    /**
     * NtpHelper values of 0 and 1 are both treated as no offset and turned into 0, which makes
     * consumeFrame try again on the next frame. Any other value is divided by 1000; for example,
     * 2500000 becomes 2500.
     */
    private long getValidNtpOffset() {
        long offset = NtpHelper.getNtpOffset();
        Logger4.debug("getValidNtpOffset", "getValidNtpOffset: ntp_offset = " + offset);
        if (offset == 0 || offset == 1) {
            return 0;
        }
        return offset / 1000;
    }

    /**
     * Builds the metadata when nothing is being forwarded. With localUid 42 and pts 9000 the
     * payload is {"rtil":42,"vframe_pts":9000}. The delay is reset to 0 because no upstream
     * timestamp exists, and the summary reports time code 0 with the pts standing in as the
     * timestamp.
     */
    private byte[] buildCustomMetadata(long pts) {
        setDelayTimeMs(0);
        String content = "{\"rtil\":" + localUid + ",\"vframe_pts\":" + pts + "}";
        Logger4.debug("buildCustomMetadata", "build custom metadata content = " + content);
        setMetadataSummary(String.format("timeCode:%d timestamp:%d rtil:%d vframe_pts:%d", 0, pts, localUid, pts));
        metadataSentPerSec++;
        long currentTs = System.currentTimeMillis();
        // Rolls the one-second window. If the window opened at 10000 ms and this call comes at
        // 11000 ms, the count is logged and both the start and the count reset.
        if (currentTs - sentSecondStartMs >= 1000) {
            Logger4.debug("buildCustomMetadata", "build custom metadata count per second = " + metadataSentPerSec);
            sentSecondStartMs = currentTs;
            metadataSentPerSec = 0;
        }
        return content.getBytes(Charset.forName("UTF-8"));
    }

    /**
     * The engine asks for this on each metadata slot through onReadyToSendMetadata. It returns
     * freshly built local metadata unless forwarding is on; when forwarding, it returns the stored
     * received payload rewritten with the local pts and uid. A null return means no metadata is
     * attached to this frame.
     */
    public byte[] prepareMetadataPayload() {
        long pts = TVUEngine.getInstance().getVFramePts();
        vframePts = pts;
        // In work mode 12, when HttpRequestApi asks for simplified metadata, local metadata is
        // sent even while forwarding is on.
        boolean keepMetadata = getWorkMode() == 12 && HttpRequestApi.getInstance().isSendSimplifiedMetadata();
        if (!isForwardMetadata() || keepMetadata) {
            return buildCustomMetadata(pts);
        }
        byte[] content = pendingMetadata;
        // No payload has arrived since the last forward, so this slot carries nothing and the
        // delay reads 0.
        if (content == null) {
            Logger4.error("onReadyToSendMetadata", "Metadata is null!");
            setDelayTimeMs(0);
            return null;
        }

        JSONObject jsonObject;
        long oldTimeCode;
        long oldTimestamp;
        int oldRtil;
        String jsonStr = new String(content, Charset.forName("UTF-8"));
        // The old time code, timestamp and rtil are read before vframe_pts and rtil are
        // overwritten, so the summary can show both. The delay is pts minus the upstream
        // timestamp; for example, pts 5000 and timestamp 4600 give 400.
        try {
            jsonObject = new JSONObject(jsonStr);
            oldTimeCode = jsonObject.optLong("timeCode", 0);
            oldTimestamp = jsonObject.optLong("timestamp", 0);
            oldRtil = jsonObject.optInt("rtil", 0);
            jsonObject.put("vframe_pts", pts);
            jsonObject.put("rtil", localUid);
            setDelayTimeMs(pts - oldTimestamp);
        } catch (JSONException e) {
            Logger4.error("onReadyToSendMetadata: exception occur = " + e.getMessage());
            setDelayTimeMs(0);
            return content;
        }
        setMetadataSummary(String.format("timeCode:%d timestamp:%d rtil:%d vframe_pts:%d", oldTimeCode, oldTimestamp, oldRtil, pts));
        String newJsonStr = jsonObject.toString();
        Logger4.debug("onReadyToSendMetadata", "send metadata content = " + newJsonStr);
        byte[] newContent = newJsonStr.getBytes(Charset.forName("UTF-8"));

        // Cleared before the size check, so an oversized payload is dropped instead of being tried
        // again on the next slot.
        pendingMetadata = null;

        // The 1024-byte limit matches the value getMaxMetadataSize reports to the engine.
        if (newContent.length > 1024) {
            Logger4.error("onReadyToSendMetadata", "Metadata exceeding max length!");
            setDelayTimeMs(0);
            return null;
        }

        forwardedPerSec++;
        long currentTs = System.currentTimeMillis();
        if (currentTs - forwardSecondStartMs >= 1000) {
            Logger4.debug("onReadyToSendMetadata", "forward metadata count per second = " + forwardedPerSec);
            forwardSecondStartMs = currentTs;
            forwardedPerSec = 0;
        }
        return newContent;
    }

    /**
     * Registers this instance as the forwarder's listener, so callbacks from the engine that
     * createRtcEngine builds with agoraListener arrive here. The CONFIGURATION preferences are
     * read later by createRtcEngine to choose the app id.
     */
    private AgoraManager() {
        agoraListener = new RtcEventForwarder();
        agoraListener.setListener(this);
        joinedUids = new ArrayList<>();
        remoteMutedUids = new ArrayList<>();
        uplinkQualityMap = new HashMap<>();
        remoteAudioMuteMap = new HashMap<>();
        configPrefs = PreferenceHelper.getInstance("CONFIGURATION", 0);
    }


    /**
     * True only in work mode 12 for a uid in the excluded list. A null list gives false through
     * isExcludedUid.
     */
    private boolean isHiddenInCommentator(int uid) {
        if (workMode == 12 && isExcludedUid(uid)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same test as isHiddenInCommentator, but for work mode 13.
     */
    private boolean isHiddenInKiosk(int uid) {
        if (workMode == 13 && isExcludedUid(uid)) {
            return true;
        } else {
            return false;
        }
    }

    public int getWorkMode() {
        return workMode;
    }

    public boolean isRemoteTalkback() {
        return remoteTalkback;
    }

    /**
     * The engine is told to mute only while this client is a broadcaster, while the sub-channels
     * are always updated. The videoMuted flag is left unchanged; setVideoMuted is the method that
     * records it.
     */
    public void setLocalVideoMuted(boolean mute) {
        Logger4.debug("partyline", "setLocalVideoMuted: muted = " + mute + ", role = " + getAgoraRole());
        if (getAgoraRole() == Constants.CLIENT_ROLE_BROADCASTER) {
            rtcEngine.muteLocalVideoStream(mute);
        }
        PartylineManager.getInstance().muteLocalVideoInSubChannels(mute);
    }

    /**
     * A null or empty party type reads as "0".
     */
    public String getPartyType() {
        if (TextUtils.isEmpty(partyType)) {
            return "0";
        } else {
            return partyType;
        }
    }

    /**
     * Work mode 1 counts as publishing even when the flag is false.
     */
    public boolean isPublishing() {
        return (localPublishing || getWorkMode() == 1);
    }

    public void setPlaybackMuted(boolean mute) {
        playbackMuted = mute;
    }


    public long getVframePts() {
        return vframePts;
    }

    public boolean isAutoRecording() {
        return autoRecording;
    }

    /**
     * Bits are tested from the highest down, so the highest set bit decides. For example, 0x06
     * takes the 0x04 branch. Only a level whose lowest bit is set and that has no higher bit
     * reaches the final branch, so both 0 and 0x02 land on the branch before it. Before the engine
     * exists, the level is only logged.
     */
    public void setLogLevel(int logLevel) {
        // map the app log level bits to an Agora log filter
        int filter;
        if ((logLevel & 0x0010) == 0x0010) {
            filter = 2063;
        } else if ((logLevel & 0x0008) == 0x0008) {
            filter = 15;
        } else if ((logLevel & 0x0004) == 0x0004) {
            filter = 14;
        } else if ((logLevel & 0x0002) == 0x0002 || (logLevel & 0x0001) != 0x0001) {
            filter = 12;
        } else {
            filter = 8;
        }
        Logger4.debug("partyline", "setLogLevel: level = " + logLevel + ", filter = " + filter);
        if (rtcEngine != null) {
            rtcEngine.setLogFilter(filter);
        }
    }

    public List<Integer> getExtraUids() {
        return extraUids;
    }

    public boolean isReconnecting() {
        return reconnecting;
    }

    public void setExcludedUids(List<Integer> uids) {
        excludedUids = uids;
    }

    public boolean isAudioMuted() {
        return audioMuted;
    }

    public void setMetadataSummary(String value) {
        metadataSummary = value;
    }

    public long getDelayTimeMs() {
        return delayTimeMs;
    }

    public boolean isSpeakerOn() {
        return speakerOn;
    }

    public void setRecordingEnabled(boolean enabled) {
        recordingEnabled = enabled;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public boolean isVideoMuted() {
        return videoMuted;
    }

    /**
     * Parses a comma-separated list and trims each entry: "12, 34" gives [12, 34]. A null or empty
     * string only clears the list, and an entry that is not a number makes Integer.valueOf throw
     * NumberFormatException. The list is applied by applyPendingRemoteMutes on join success.
     */
    public void setRemoteMutedUidList(String uids) {
        remoteMutedUids.clear();
        if (!TextUtils.isEmpty(uids)) {
            String[] segments = uids.split(",");
            if (segments.length > 0) {
                for (String part : segments) {
                    remoteMutedUids.add(Integer.valueOf(part.trim()));
                }
            }
        }
    }

    public String getSessionTag() {
        return sessionTag;
    }


    /**
     * Does nothing unless the engine exists and the status is INITIAL, so a second call while
     * joining or joined is ignored. The steps run in order: switch to an external video source and
     * fix the playback audio format, register this class for audio frames, join sub-channels,
     * register for video metadata, apply the saved role, then build options, which creates the
     * custom audio track, and join. The userId type selects the join by account or by numeric uid.
     */
    public void joinChannel(String channel, String tokenValue, Object userId) {
        if (rtcEngine == null || joinStatus != AGJoinStatus.JOIN_STATUS_INITIAL) {
            return;
        }
        this.channelName = channel;
        this.token = tokenValue;
        joinStatus = AGJoinStatus.JOIN_STATUS_JOINING;
        rtcEngine.setExternalVideoSource(true, false, Constants.ExternalVideoSourceType.VIDEO_FRAME);
        rtcEngine.setPlaybackAudioFrameParameters(48000, 2, 0,
                PLAYBACK_FRAME_SIZE);
        rtcEngine.registerAudioFrameObserver(this);
        // Drops audio queued for mixing from an earlier session before new playback frames arrive.
        if (audioSink != null) {
            audioSink.clearMixQueue();
        }
        // Each external party that carries join info is joined as a sub-channel through
        // PartylineManager, with the same uid, before the main channel.
        if (getExternalJoinInfo() != null) {
            List<AGJoinPartyResult.ExternalPartyInfo> subPartyList = getExternalJoinInfo().getExternalPartyInfo();
            if (subPartyList != null && subPartyList.size() > 0) {
                for (AGJoinPartyResult.ExternalPartyInfo subParty : subPartyList) {
                    if (subParty.getJoinInfo() != null) {
                        PartylineManager.getInstance().joinSubChannel(subParty.getJoinInfo().getRealPartyCode(),
                                subParty.getJoinInfo().getTokenCode(),
                                (Integer) userId,
                                0);
                    }
                }
            }
        }
        int ret = -1;
        rtcEngine.registerMediaMetadataObserver(this, IMetadataObserver.VIDEO_METADATA);
        // After resetState, or on the first join, channelMediaOptions is still null at this point,
        // so applyClientRole only records the role locally. The options created a few lines below
        // then pick up that role through getAgoraRole.
        setClientRole(savedRole);
        rtcConnection.channelId = channelName;
        // When joining by account, the connection uses the current localUid, which can be -1 until
        // join success sets it.
        rtcConnection.localUid = (userId instanceof Integer) ? (Integer) userId : localUid;
        channelMediaOptions = createChannelMediaOptions(getAgoraRole());
        if (userId instanceof String) {
            ret = rtcEngine.joinChannelWithUserAccount(token, channelName, (String) userId,
                    channelMediaOptions);
        } else if (userId instanceof Integer) {
            ret = rtcEngine.joinChannel(token, channelName, (Integer) userId, channelMediaOptions);
        }
        // Volume reports arrive every 2000 ms with a smoothing factor of 3, and the third argument
        // asks for voice activity in each report. The results reach onAudioVolumeIndication.
        rtcEngine.enableAudioVolumeIndication(2000, 3, true);
        Logger4.debug("partyline", "joinRtcEngineChannel: channel=" + channel + ",token="
                + (TextUtils.isEmpty(tokenValue) ? "" : "***") + ",id=" + userId + ",joinResult=" + ret);
        // partylinePrefs is first assigned here, and setPgmPreview and setAudioOnly write through
        // it, so those need a prior join. Audio-only defaults to false and PGM preview to true; a
        // stored audio-only flag mutes all remote video, sub-channels included.
        partylinePrefs = PreferenceHelper.getInstance("PARTYLINE_PREF", Context.MODE_PRIVATE);
        audioOnly = partylinePrefs.getBoolean("PARTYLINE_AUDIO_ONLY_STATUS", false);
        pgmPreview = partylinePrefs.getBoolean("PARTYLINE_PGM_PREVIEW_STATUS", true);
        if (audioOnly) {
            setAllRemoteVideoMuted(true);
        }
        AnalyticsEventMapper.getInstance().onButtonClick("partyJoin");
    }

    public void setOutputSources(List<AGJoinPartyResult.OutputSourceBean> outputSources) {
        this.outputSources = outputSources;
    }


    public AGJoinPartyResult.ExternalJoinInfo getExternalJoinInfo() {
        return externalJoinInfo;
    }


    /**
     * resetState leaves the main channel first, then PartylineManager leaves every sub-channel.
     */
    public void leaveChannel() {
        resetState();
        PartylineManager.getInstance().leaveAllSubChannels();
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getChannelCode() {
        return channelCode;
    }

    /**
     * The engine-side reset runs only when an engine exists; flags, lists and the helper
     * singletons are reset in every case. The custom audio track is destroyed and the
     * custom-source preview stopped before leaveChannelEx on the saved connection. Turning off
     * talkback mode also turns off audio-only.
     */
    public void resetState() {
        if (rtcEngine != null) {
            rtcEngine.registerAudioFrameObserver(null);
            if (audioSink != null) {
                audioSink.clearMixQueue();
                audioSink.onChannelSwitch(false);
            }
            // Read before the status is cleared, so EventLogger stops the partyline only when a
            // join had fully succeeded.
            boolean needStopService = joinStatus == AGJoinStatus.JOIN_STATUS_SUCCESS;
            joinStatus = AGJoinStatus.JOIN_STATUS_INITIAL;
            if (needStopService) {
                EventLogger.getInstance().stopPartyline();
            }
            playbackVolume = 100;
            joinedUids.clear();
            uplinkQualityMap.clear();
            localUid = -1;
            remoteUid = -1;
            // 0 is not the audience value, so the next joinChannel applies the broadcaster role
            // through setClientRole.
            savedRole = 0;
            lastFormat = 0;
            poorNetworkCount = 0;
            ntpOffset = 0L;
            workMode = 0;
            channelName = null;
            token = null;
            userAccount = null;
            playbackMuted = false;
            partyType = null;
            setRemoteAccount(null);
            setChannelCode(null);
            setFilteredAiUid(-1);
            setExcludedUids(null);
            setExternalJoinInfo(null);
            setOutputSources(null);
            setTalkBackList(null);
            setPrivilegedUids(null);
            setMetadataSummary("");
            setAnywhereSetting(null);
            setForwardMetadata(false);
            clearCachedMetadata();

            channelMediaOptions = null;
            // Destroying the track and resetting the id to -1 makes sendAudioFrame stop pushing,
            // and lets the next createChannelMediaOptions start without an old track.
            if (customAudioTrackId != -1) {
                rtcEngine.destroyCustomAudioTrack(customAudioTrackId);
                customAudioTrackId = -1;
            }
            rtcEngine.stopPreview(Constants.VideoSourceType.VIDEO_SOURCE_CUSTOM);
            rtcEngine.leaveChannelEx(rtcConnection);
        }
        remoteMutedUids.clear();
        remoteAudioMuteMap.clear();
        privateChannelUids.clear();
        // The local role record goes to audience, while savedRole still decides the role of the
        // next join.
        setAgClientRole(Constants.CLIENT_ROLE_AUDIENCE);
        if (isTalkbackMode()) {
            setTalkbackMode(false);
            setAudioOnly(false);
        }
        setScreenSharing(false);
        setRemoteTalkback(false);
        setLocalPublishing(false);
        HttpRequestApi.getInstance().setSendSimplifiedMetadata(false);
        PLWebSocketClientApi.getInstance().destroy();
    }

    public void setSimplifiedMetadataEnabled(boolean enable) {
        simplifiedMetadataEnabled = enable;
    }

    public AGJoinPartyResult.AnywhereGlobalSetting getAnywhereSetting() {
        return anywhereSetting;
    }


    /**
     * onJoinChannelSuccess calls this after localUid is set, so the local-uid guard in
     * setRemoteAudioMuted works. Every listed uid is muted on the main channel, and the same list
     * is passed to PartylineManager for the commentator sub-channels.
     */
    public void applyPendingRemoteMutes() {
        if (remoteMutedUids.isEmpty()) {
            return;
        }
        Iterator<Integer> iterator = remoteMutedUids.iterator();
        while (iterator.hasNext()) {
            setRemoteAudioMuted(iterator.next(), true);
        }
        PartylineManager.getInstance().muteUidListInCommentator(remoteMutedUids);
    }


    public void setPgmPreview(boolean status) {
        Logger4.debug("partyline", "setPgmPreview: pgmPreview = " + status);
        pgmPreview = status;
        partylinePrefs.putBoolean("PARTYLINE_PGM_PREVIEW_STATUS", status);
    }

    public void postHideMoveTip() {
        EventBus bus = EventBusHelper.getInstance().getBus();
        if (bus != null) {
            bus.post(new AGMessageBean(-1,
                    AGEventBusMsgType.AG_MSG_TYPE_HIDE_MOVE_PARTY_TIP, null));
        }
    }

    public void setRemoteTalkback(boolean remoteTalkback) {
        this.remoteTalkback = remoteTalkback;
    }


    public String getRemoteAccount() {
        return remoteAccount;
    }


    public void setLocalPublishing(boolean status) {
        localPublishing = status;
    }

    public AGJoinStatus getJoinStatus() {
        return joinStatus;
    }

    public void postPartyOngoing(String partyCode) {
        EventBus bus = EventBusHelper.getInstance().getBus();
        if (bus != null) {
            bus.post(new AGMessageBean(-1,
                    AGEventBusMsgType.AG_MSG_TYPE_PARTY_IS_ONGOING,
                    partyCode));
        }
    }

    /**
     * The local uid and a missing engine are ignored, and such calls leave no entry in the map.
     * Uids are logged as unsigned values, so -1 prints as 4294967295.
     */
    public void setRemoteAudioMuted(int uid, boolean muted) {
        if (rtcEngine == null || uid == localUid) {
            return;
        }
        remoteAudioMuteMap.put(uid, muted);
        rtcEngine.muteRemoteAudioStream(uid, muted);
        Logger4.debug("partyline", "setRemoteAudioMuted: uid = " + (uid & 0xFFFFFFFFL)
                + ",muted = " + muted);
    }


    public String getPartyCode() {
        return partyCode;
    }

    public void postSwitchingCamera() {
        EventBus bus = EventBusHelper.getInstance().getBus();
        if (bus != null) {
            bus.post(new AGMessageBean(-1,
                    AGEventBusMsgType.AG_MSG_TYPE_SWITCHING_NATIVE_CAMERA,
                    null));
        }
    }

    /**
     * Same guards as setRemoteAudioMuted, but nothing is recorded locally.
     */
    public void setRemoteVideoMuted(int uid, boolean muted) {
        if (rtcEngine == null || uid == localUid) {
            return;
        }
        rtcEngine.muteRemoteVideoStream(uid, muted);
        Logger4.debug("partyline", "setRemoteVideoMuted: uid = " + (uid & 0xFFFFFFFFL)
                + ",muted = " + muted);
    }

    public int getRemoteUid() {
        return remoteUid;
    }


    /**
     * Fills the caller's byte array (the parameter named len) with up to lengthInByte bytes of the
     * engine's playback audio. It does nothing while no engine exists.
     */
    public void pullPlaybackAudio(byte[] len, int lengthInByte) {
        Logger4.error("receiveAudioFrame", "receiveAudioFrame: len=" + len.length + ",lengthInByte=" + lengthInByte);
        if (rtcEngine != null) {
            rtcEngine.pullPlaybackAudioFrame(len, lengthInByte);
        }
    }

    /**
     * Needs the canvas made by startLocalPreview, and calls setupLocalVideo again on each change.
     * Mirroring is on only when the app mirror setting is on, camera index 1 is active, no mirror
     * correction or effect is running, and the screen is not being captured.
     */
    public void applyRenderMode() {
        if (rtcEngine == null || localCanvas == null) {
            return;
        }
        boolean mirror;
        if (AppSettings.mirrorEnabled && ChatSettingView.cameraIndex == 1 && !PreviewStats.getInstance().isMirrorCorrection()
                && !EffectManager.getInstance().isAnyEnabled() && !TVUScreenRecorderService.isCapturing()) {
            mirror = true;
        } else {
            mirror = false;
        }
        Logger4.debug("partyline", "setRenderMode: mirror = "+ mirror);
        // 1: mirror enabled, 2: mirror disabled
        localCanvas.mirrorMode = mirror ? 1 : 2;
        rtcEngine.setupLocalVideo(localCanvas);
    }

    public int getLocalUid() {
        return localUid;
    }

    /**
     * Keeps only the newest payload from an extra uid or uid 1000, replacing any payload that has
     * not been sent yet. Payloads from other uids are logged and dropped.
     */
    public void storeMetadata(byte[] metadata, int uid) {
        Logger4.debug("onMetadataReceived", "uid = " + uid + ", recv data = " + new String(metadata, Charset.forName("UTF-8")));
        if (getExtraUids().contains(Integer.valueOf(uid)) || uid == 1000) {
            pendingMetadata = metadata;
        }
    }

    /**
     * The raw value goes into savedRole, but only the audience value maps to audience; every other
     * value, 0 included, applies the broadcaster role.
     */
    public void setClientRole(int role) {
        Logger4.debug("partyline", "setClientRole: role = " + role);
        savedRole = role;
        if (role == Constants.CLIENT_ROLE_AUDIENCE) {
            applyClientRole(Constants.CLIENT_ROLE_AUDIENCE);
        } else {
            applyClientRole(Constants.CLIENT_ROLE_BROADCASTER);
        }
    }

    public List<Integer> getExcludedUids() {
        return excludedUids;
    }

    /**
     * Does nothing for an empty id or the id already in use. Otherwise the global engine is
     * destroyed and a new one created with that id; no channel is rejoined here.
     */
    public void recreateRtcEngine(Context context, String appId) {
        if (TextUtils.isEmpty(appId) || appId.equals(this.appId)) {
            return;
        }
        RtcEngine.destroy();
        createRtcEngine(context, appId);
        Logger4.debug("partyline", "recreateRtcEngine: new appId = " + appId);
    }


    /**
     * The Integer parameter makes List.remove(Object) remove by value, not by index.
     */
    public void removeExcludedUid(Integer uid) {
        if (excludedUids == null || uid == null) {
            return;
        }
        excludedUids.remove(uid);
    }

    public void setReconnecting(boolean reconnecting) {
        this.reconnecting = reconnecting;
    }

    public String getMetadataSummary() {
        return metadataSummary;
    }

    /**
     * Takes an Integer for the same reason: remove(Object) matches by value.
     */
    public void removeTalkBackUid(Integer uid) {
        if (talkBackUids != null && talkBackUids.contains(uid)) {
            talkBackUids.remove(uid);
        }
    }

    public void setAudioSink(AudioRecorder listener) {
        this.audioSink = listener;
    }

    public long getNtpOffset() {
        return ntpOffset;
    }

    /**
     * Drops any stored payload and zeroes the delay along with the delay sample counters, so delay
     * measurement starts again from scratch.
     */
    public void clearCachedMetadata() {
        pendingMetadata = null;
        delayTimeMs = 0;
        delaySumMs = 0;
        validDelayCount = 0;
        ignoredMetadataCount = 0;
    }

    /**
     * Always replaces the list, so null input leaves an empty list and not null. Entries with a
     * null rtil code are skipped. Until this first runs, talkBackUids is null and addTalkBackUid
     * does nothing.
     */
    public void setTalkBackList(List<AGJoinPartyResult.TalkBackBean> talkBackList) {
        talkBackUids = new ArrayList<>();
        if (talkBackList != null && talkBackList.size() > 0) {
            for (AGJoinPartyResult.TalkBackBean talkBackBean : talkBackList) {
                Integer rtilCode = talkBackBean.getRtilCode();
                if (rtilCode != null) {
                    talkBackUids.add(rtilCode);
                }
            }
        }
    }

    public List<AGJoinPartyResult.OutputSourceBean> getOutputSources() {
        return outputSources;
    }

    /**
     * Reapplies the configuration last stored by setEncoderConfiguration or setEncoderResolution,
     * which undoes setEncoderTo720p because that method does not store its configuration. With
     * none stored, nothing happens.
     */
    public void restoreEncoderConfiguration() {
        if (encoderConfig != null) {
            Logger4.debug("partyline", "restoreEncoderConfiguration: width = "
                    + encoderConfig.dimensions.width + ", height = " + encoderConfig.dimensions.height
                    + ", fps = " + encoderConfig.frameRate + ", bitrate = " + encoderConfig.bitrate);
            rtcEngine.setVideoEncoderConfiguration(encoderConfig);
            encodeDimensions = encoderConfig.dimensions;
        }
    }

    /**
     * The mixer gain becomes 0 or 1, the engine stream is muted only while this client is a
     * broadcaster, and sub-channels always follow. sendAudioFrame also stops pushing while the
     * flag is set.
     */
    public void setAudioMuted(boolean mute) {
        Logger4.debug("partyline", "setmAudioMuted: muted = " + mute);
        audioMuted = mute;
        MultiAudioMixer.getInstance().setGain(mute ? 0.0f : 1.0f);
        if (getAgoraRole() == Constants.CLIENT_ROLE_BROADCASTER) {
            rtcEngine.muteLocalAudioStream(mute);
        }
        PartylineManager.getInstance().muteLocalAudioInSubChannels(mute);
    }

    public String getUserAccount() {
        return userAccount;
    }


    /**
     * Frames are dropped unless the client has joined, is unmuted, and has both an engine and a
     * custom track. They are pushed as 48 kHz stereo 16-bit PCM on that track, with ntpOffset
     * added to the caller's timestamp in the caller's units.
     */
    public void sendAudioFrame(byte[] frameData, long timestamp) {
        if (!isJoinedChannel() || audioMuted || rtcEngine == null || customAudioTrackId == -1) {
            return;
        }
        Logger4.debug("sendAudioFrame", "sendAudioFrame: len=" + frameData.length + ",ts=" + timestamp);
        rtcEngine.pushExternalAudioFrame(frameData, timestamp + ntpOffset, 48000, 2,
                Constants.BytesPerSample.TWO_BYTES_PER_SAMPLE, customAudioTrackId);
    }


    /**
     * The stored volume is what setSpeakerOn brings back when the speaker is turned on again.
     */
    public void setPlaybackVolume(int volume) {
        Logger4.debug("partyline", "setmPlaybackVolume: volume = " + volume);
        playbackVolume = volume;
        if (rtcEngine != null) {
            rtcEngine.adjustPlaybackSignalVolume(volume);
        }
        AgoraRemoteControlApi.getInstance().requestSpeakerVolume();
    }

    public boolean isSimplifiedMetadataEnabled() {
        return simplifiedMetadataEnabled;
    }


    /**
     * Turning the speaker off sets the playback volume to 0; turning it on restores the stored
     * volume, so a stored 80 comes back as 80. A call that repeats the current state only logs.
     */
    public void setSpeakerOn(boolean enable) {
        if (speakerOn != enable) {
            speakerOn = enable;
            int volume = enable ? getPlaybackVolume() : 0;
            Logger4.debug("partyline", "setmSpeakerOn: status = " + enable + ", volume = " + volume);
            if (rtcEngine != null) {
                rtcEngine.adjustPlaybackSignalVolume(volume);
            }
            AgoraRemoteControlApi.getInstance().requestSpeakerStatus();
        } else {
            Logger4.error("partyline", "setmSpeakerOn: speaker status not changed!");
        }
    }


    public int getClientRole() {
        return savedRole;
    }

    /**
     * Changes only the local record. The engine learns the role through applyClientRole or
     * updateChannelRole.
     */
    public void setAgClientRole(int role) {
        Logger4.debug("partyline", "setAgClientRole: role = " + role);
        agoraRole = role;
    }

    /**
     * Records the flag that consumeFrame checks, then mutes the engine and the sub-channels
     * through setLocalVideoMuted.
     */
    public void setVideoMuted(boolean muted) {
        Logger4.debug("partyline", "setmVideoMuted: muted = " + muted + ", role = " + getAgoraRole());
        videoMuted = muted;
        setLocalVideoMuted(muted);
    }

    public Map<Integer, Boolean> getRemoteAudioMuteMap() {
        return remoteAudioMuteMap;
    }

    public void setFilteredAiUid(Integer id) {
        filteredAiUid = id;
    }

    /**
     * The canvas is bound to localUid as it is at call time and kept for later applyRenderMode
     * calls. Preview runs on the custom video source that consumeFrame feeds. Without an engine
     * the result is null.
     */
    public TextureView startLocalPreview(Context context) {
        if (rtcEngine != null) {
            TextureView surfaceView = new TextureView(context);
            localCanvas = new VideoCanvas(surfaceView, Constants.RENDER_MODE_HIDDEN, localUid);
            // custom video source
            localCanvas.sourceType = 4;
            applyRenderMode();
            rtcEngine.startPreview(Constants.VideoSourceType.VIDEO_SOURCE_CUSTOM);
            return surfaceView;
        } else {
            return null;
        }
    }

    /**
     * Clears any remote video mute for the uid and removes it from joinedUids, so a later return
     * of the same uid posts USER_JOINED again.
     */
    @Override
    public void onUserOffline(int uid, int reason) {
        Logger4.debug("partyline", "onUserOffline: uid = " + (uid & 0xFFFFFFFFL) + ", reason = " + reason);
        setRemoteVideoMuted(uid, false);
        joinedUids.remove(Integer.valueOf(uid));
        EventBus bus = EventBusHelper.getInstance().getBus();
        if (bus != null) {
            bus.post(new AGMessageBean(uid, AGEventBusMsgType.AG_MSG_TYPE_USER_LEFT, null));
        }
    }


    /**
     * When no list has been set, a fresh empty list is returned, and additions to it are not kept.
     */
    public List<Integer> getTalkBackUids() {
        return (talkBackUids == null ? new ArrayList<Integer>() : talkBackUids);
    }

    /**
     * Needs an engine. Applies to the main channel and every sub-channel.
     */
    public void setAllRemoteVideoMuted(boolean muted) {
        Logger4.debug("partyline", "setAllRemoteVideoMuted: muted = " + muted);
        rtcEngine.muteAllRemoteVideoStreams(muted);
        PartylineManager.getInstance().muteAllSubChannelsRemoteVideo(muted);
    }

    public TextureView createRemoteView(Context context, int uid) {
        return createRemoteViewForChannel(context, channelName, uid);
    }

    /**
     * The local role is always updated, but the event is posted only while joined.
     */
    @Override
    public void onClientRoleChanged(int oldRole, int newRole) {
        setAgClientRole(newRole);
        Logger4.debug("partyline", "onClientRoleChanged: oldRole = " + oldRole + ", newRole = " + newRole);
        if (isJoinedChannel()) {
            EventBus bus = EventBusHelper.getInstance().getBus();
            if (bus != null) {
                bus.post(new AGMessageBean(localUid, AGEventBusMsgType.AG_MSG_TYPE_CLIENT_ROLE_CHANGED, newRole));
            }
        }
    }

    /**
     * Returns the live list, so changes by the caller affect join tracking.
     */
    public List<Integer> getJoinedUids() {
        return joinedUids;
    }

    public void setAudioOnly(boolean status) {
        Logger4.debug("partyline", "setAudioOnly: audioOnly = " + status);
        audioOnly = status;
        partylinePrefs.putBoolean("PARTYLINE_AUDIO_ONLY_STATUS", status);
    }

    /**
     * Uses render mode 2 on the given channel.
     */
    public TextureView createRemoteViewForChannel(Context context, String channel, int uid) {
        return createRemoteViewInternal(context, channel, uid, 2);
    }

    /**
     * Posts only in work mode 13 and only for uids that are not excluded. A nonzero state of 1 or
     * 2 posts a message with a null payload, and state 0 with reason 5 posts TRUE. Other
     * combinations are only logged.
     */
    @Override
    public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
        Logger4.debug("partyline", "onRemoteAudioStateChanged: uid = " + (uid & 0xFFFFFFFFL) + ", state = "
                + state + ", reason = " + reason + ", elapsed = " + elapsed);
        if (state != 0) {
            if ((state == 1 || state == 2) && workMode == 13 && !isExcludedUid(uid)) {
                EventBus bus = EventBusHelper.getInstance().getBus();
                if (bus != null) {
                    bus.post(new AGMessageBean(uid,
                            AGEventBusMsgType.AG_MSG_TYPE_REMOTE_AUDIO_MUTED, null));
                }
            }
        } else if (reason == 5 && workMode == 13 && !isExcludedUid(uid)) {
            EventBus bus = EventBusHelper.getInstance().getBus();
            if (bus != null) {
                bus.post(new AGMessageBean(uid,
                        AGEventBusMsgType.AG_MSG_TYPE_REMOTE_AUDIO_MUTED, Boolean.TRUE));
            }
        }
    }

    public void setTalkbackMode(boolean status) {
        talkbackMode = status;
    }

    /**
     * Binds the view to the uid on a connection made from the given channel id and the current
     * localUid. Without an engine the result is null.
     */
    public TextureView createRemoteViewInternal(Context context, String channelId, int uid, int renderMode) {
        if (rtcEngine != null) {
            TextureView textureView = new TextureView(context);
            VideoCanvas canvas = new VideoCanvas(textureView, renderMode, uid);
            rtcEngine.setupRemoteVideoEx(canvas, new RtcConnection(channelId, localUid));
            return textureView;
        } else {
            return null;
        }
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        Logger4.debug("partyline", "onFirstRemoteVideoDecoded: uid = " + (uid & 0xFFFFFFFFL) + ", width = "
                + width + ", height = " + height + ", elapsed = " + elapsed);
        postUserJoinedIfAllowed(uid);
    }

    /**
     * getBitrate, getFrameRate, getEncodeWidth and getEncodeHeight read encoderConfig, which
     * createRtcEngine first sets through setEncoderResolution.
     */
    public int getBitrate() {
        return encoderConfig.bitrate;
    }

    public void setPrivilegedUids(List<Integer> uidList) {
        privilegedUids = uidList;
    }

    /**
     * The broadcaster options are built fresh through createChannelMediaOptions, which also
     * replaces the custom audio track; audience options come from PartylineManager. The result is
     * not stored in channelMediaOptions.
     */
    public void updateChannelRole(int role) {
        ChannelMediaOptions options;
        if (role == Constants.CLIENT_ROLE_BROADCASTER) {
            options = createChannelMediaOptions(Constants.CLIENT_ROLE_BROADCASTER);
        } else {
            options = PartylineManager.getInstance().createRoleMediaOptions(Constants.CLIENT_ROLE_AUDIENCE);
        }
        rtcEngine.updateChannelMediaOptions(options);
        Logger4.debug("partyline", "updateChannelMediaOptions: role = " + role + ", options = " + options);
    }

    /**
     * resetState sets the status to INITIAL before calling leaveChannelEx, so the callback from
     * that leave is only logged. The event is posted only for a leave while still joined.
     */
    @Override
    public void onLeaveChannel() {
        if (!isJoinedChannel()) {
            Logger4.error("partyline", "onLeaveChannel: has left channel, so do nothing!");
            return;
        }
        EventBus bus = EventBusHelper.getInstance().getBus();
        if (bus != null) {
            bus.post(new AGMessageBean(localUid, AGEventBusMsgType.AG_MSG_TYPE_LEAVE_CHANNEL, null));
        }
        joinedUids.remove(Integer.valueOf(localUid));
    }

    public int getFrameRate() {
        return encoderConfig.frameRate;
    }

    public void setWorkMode(int workMode) {
        this.workMode = workMode;
    }

    public int getEncodeHeight() {
        return encoderConfig.dimensions.height;
    }

    /**
     * Needs an engine; createRtcEngine calls this with the stored profile.
     */
    public void setChannelProfile(int channelProfile) {
        Logger4.debug("partyline", "setChannelProfile: profile = " + channelProfile);
        this.channelProfile = channelProfile;
        rtcEngine.setChannelProfile(channelProfile);
    }

    /**
     * A second success while already joined is only logged, so localUid and the pending mutes are
     * set only once per join. localUid is assigned before applyPendingRemoteMutes so its local-uid
     * guard works.
     */
    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        if (isJoinedChannel()) {
            Logger4.error("partyline", "onJoinChannelSuccess: reJoin Channel Success, channel = "
                    + channel + ", uid = " + (uid & 0xFFFFFFFFL));
            return;
        }
        localUid = uid;
        joinStatus = AGJoinStatus.JOIN_STATUS_SUCCESS;
        if (!joinedUids.contains(Integer.valueOf(uid))) {
            joinedUids.add(Integer.valueOf(uid));
        }
        applyPendingRemoteMutes();
        Logger4.debug("partyline", "onJoinChannelSuccess: channel = " + channel
                + ", uid = " + (uid & 0xFFFFFFFFL) + "(" + uid + ")" + ", elapsed=" + elapsed);
        EventBus bus = EventBusHelper.getInstance().getBus();
        if (bus != null) {
            bus.post(new AGMessageBean(uid, AGEventBusMsgType.AG_MSG_TYPE_JOIN_SUCCESS, channel));
        }
    }

    public int getEncodeWidth() {
        return encoderConfig.dimensions.width;
    }

    /**
     * Outside the live-broadcasting profile nothing changes, not even the local role. The stored
     * options are updated only once joinChannel has created them.
     */
    public void applyClientRole(int role) {
        if (channelProfile == Constants.CHANNEL_PROFILE_LIVE_BROADCASTING) {
            setAgClientRole(role);
            if (channelMediaOptions != null) {
                channelMediaOptions.clientRoleType = role;
                rtcEngine.updateChannelMediaOptions(channelMediaOptions);
            }
        }
    }

    /**
     * Uid 0 stands for the local user and is replaced by localUid. An uplink change is posted only
     * when the 0 to 6 value differs from the last one; a missing entry counts as 0, so a first
     * report of 0 posts nothing. For the local downlink, values of 4 or more count as poor: FALSE
     * is posted on the 1st, 6th, 11th and later poor reports in every fifth step, and the first
     * report below 4 posts TRUE and resets the count.
     */
    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        Logger4.debug("partyline", "onNetworkQuality: uid = "
                + uid + ", txQuality = " + txQuality + ", rxQuality = " + rxQuality + ", poorCount = " + poorNetworkCount);
        if (isJoinedChannel()) {
            uid = (uid == 0 ? localUid : uid);
            if (txQuality >= 0 && txQuality <= 6) {
                int tmpQuality = uplinkQualityMap.get(uid) == null ? 0 : uplinkQualityMap.get(uid);
                if (tmpQuality != txQuality) {
                    uplinkQualityMap.put(uid, txQuality);
                    EventBus bus = EventBusHelper.getInstance().getBus();
                    if (bus != null) {
                        bus.post(new AGMessageBean(uid, AGEventBusMsgType.AG_MSG_TYPE_UPLINK_NETWORK_QUALITY_CHANGED, txQuality));
                    }
                }
            }
            if (uid == localUid) {
                if (rxQuality >= 0 && rxQuality <= 6) {
                    if (rxQuality >= 4) {
                        if ((poorNetworkCount % 5) == 0) {
                            EventBus bus = EventBusHelper.getInstance().getBus();
                            if (bus != null) {
                                bus.post(new AGMessageBean(uid, AGEventBusMsgType.AG_MSG_TYPE_DOWNLINK_NETWORK_QUALITY_CHANGED, Boolean.FALSE));
                            }
                        }
                        poorNetworkCount++;
                    } else {
                        if (poorNetworkCount > 0) {
                            poorNetworkCount = 0;
                            EventBus bus = EventBusHelper.getInstance().getBus();
                            if (bus != null) {
                                bus.post(new AGMessageBean(uid, AGEventBusMsgType.AG_MSG_TYPE_DOWNLINK_NETWORK_QUALITY_CHANGED, Boolean.TRUE));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The user is admitted first, so USER_JOINED, when allowed, comes before the mute event.
     */
    @Override
    public void onUserMuteAudio(int uid, boolean muted) {
        Logger4.debug("partyline", "onUserMuteAudio: uid = " + (uid & 0xFFFFFFFFL) + ", muted = " + muted);
        postUserJoinedIfAllowed(uid);
        EventBus bus = EventBusHelper.getInstance().getBus();
        if (bus != null) {
            bus.post(new AGMessageBean(uid, AGEventBusMsgType.AG_MSG_TYPE_REMOTE_AUDIO_MUTED, muted));
        }
    }

    public int getPlaybackVolume() {
        return playbackVolume;
    }


    public void setPartyType(String partyType) {
        this.partyType = partyType;
    }

    /**
     * Same ordering as onUserMuteAudio: join first, then the video mute flag.
     */
    @Override
    public void onUserMuteVideo(int uid, boolean muted) {
        Logger4.debug("partyline", "onUserMuteVideo: uid = " + (uid & 0xFFFFFFFFL) + ", muted = " + muted);
        postUserJoinedIfAllowed(uid);
        EventBus bus = EventBusHelper.getInstance().getBus();
        if (bus != null) {
            bus.post(new AGMessageBean(uid, AGEventBusMsgType.AG_MSG_TYPE_REMOTE_VIDEO_MUTED, muted));
        }
    }

    public RtcEngineEx getRtcEngine() {
        return rtcEngine;
    }

    /**
     * -1 clears every extra uid; other values are added once. storeMetadata accepts metadata only
     * from these uids and uid 1000.
     */
    public void addExtraUid(int uid) {
        if (uid == -1) {
            extraUids.clear();
        } else if (!extraUids.contains(Integer.valueOf(uid))) {
            extraUids.add(Integer.valueOf(uid));
        }
    }

    /**
     * Acts only in work mode 13 for uids that are not excluded. In other modes a user is posted on
     * first decoded media or a mute event.
     */
    @Override
    public void onUserJoined(int uid) {
        Logger4.debug("partyline", "onUserJoined: uid = " + (uid & 0xFFFFFFFFL));
        if (workMode == 13 && !isExcludedUid(uid)) {
            postUserJoinedIfAllowed(uid);
        }
    }

    /**
     * False while no AI uid is set. resetState sets it to -1, which matches uid -1.
     */
    public boolean isAiAssistantUid(int uid) {
        if (filteredAiUid != null && filteredAiUid == uid) {
            return true;
        } else {
            return false;
        }
    }

    public void setDelayTimeMs(long timeMs) {
        delayTimeMs = timeMs;
    }

    /**
     * For nonzero state 1 or 2 with reason 6 or 0, FALSE is posted, except for excluded uids in
     * work mode 13. State 0 with reason 5 posts TRUE only in work mode 13 for uids that are not
     * excluded.
     */
    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
        Logger4.debug("partyline", "onRemoteVideoStateChanged: uid = " + (uid & 0xFFFFFFFFL) + ", state = "
                + state + ", reason = " + reason + ", elapsed = " + elapsed);
        if (state != 0) {
            if ((state == 1 || state == 2) && (reason == 6 || reason == 0)
                    && (workMode != 13 || !isExcludedUid(uid))) {
                EventBus bus = EventBusHelper.getInstance().getBus();
                if (bus != null) {
                    bus.post(new AGMessageBean(uid,
                            AGEventBusMsgType.AG_MSG_TYPE_REMOTE_VIDEO_MUTED, Boolean.FALSE));
                }
            }
        } else if (reason == 5 && workMode == 13 && !isExcludedUid(uid)) {
            EventBus bus = EventBusHelper.getInstance().getBus();
            if (bus != null) {
                bus.post(new AGMessageBean(uid,
                        AGEventBusMsgType.AG_MSG_TYPE_REMOTE_VIDEO_MUTED, Boolean.TRUE));
            }
        }
    }

    public boolean isLocalAudioOnly() {
        return audioOnly;
    }


    /**
     * Only the encoder dimensions are updated; encoderConfig keeps the earlier settings, so the
     * encoder getters and restoreEncoderConfiguration still refer to them.
     */
    public void setEncoderTo720p() {
        Logger4.debug("partyline", "setEncoderConfiguration: 720P");
        VideoEncoderConfiguration config = new VideoEncoderConfiguration();
        config.dimensions = VideoEncoderConfiguration.VD_1280x720;
        rtcEngine.setVideoEncoderConfiguration(config);
        encodeDimensions = config.dimensions;
    }

    /**
     * The list is created even when uid is null, so it is not null after any call.
     */
    public void addExcludedUid(Integer uid) {
        if (excludedUids == null) {
            excludedUids = new ArrayList<>();
        }
        if (uid == null) {
            return;
        }
        if (!excludedUids.contains(uid)) {
            excludedUids.add(uid);
        }
    }

    public boolean isTalkbackMode() {
        return talkbackMode;
    }


    /**
     * On the wsa platform, any width above 1280 is capped to 1280x720 whatever the height, so
     * 1920x1080 becomes 1280x720. The configuration favours keeping the frame rate, and it is
     * stored for the getters and for restoreEncoderConfiguration.
     */
    public void setEncoderConfiguration(int width, int height, int bitrate, int frameRate) {
        Logger4.debug("partyline", "setEncoderConfiguration: width = " + width + ", height = "
                + height + ", fps = " + frameRate + ", bitrate = " + bitrate);
        encoderConfig = new VideoEncoderConfiguration();
        if (AppSettings.wsaPlatform && width > 1280) {
            Logger4.debug("partyline", "setEncoderConfiguration: limit agora video resolution to max 720P on wsa platform");
            encoderConfig.dimensions = VideoEncoderConfiguration.VD_1280x720;
        } else {
            encoderConfig.dimensions = new VideoEncoderConfiguration.VideoDimensions(width, height);
        }
        encoderConfig.bitrate = bitrate;
        encoderConfig.frameRate = frameRate;
        encoderConfig.degradationPrefer = VideoEncoderConfiguration.DEGRADATION_PREFERENCE.MAINTAIN_FRAMERATE;
        rtcEngine.setVideoEncoderConfiguration(encoderConfig);
        encodeDimensions = encoderConfig.dimensions;
    }

    public void addTalkBackUid(Integer uid) {
        if (talkBackUids != null) {
            if (!talkBackUids.contains(uid)) {
                talkBackUids.add(uid);
            }
        }
    }

    public boolean isPartyTypeSpecial() {
        return String.valueOf(16).equals(partyType);
    }

    /**
     * Any string other than "1080p" or "720p" gives 640x360. Bitrate and frame rate keep their
     * defaults, and the string is kept so that createRtcEngine applies it again; the default
     * "360p" gives 640x360.
     */
    public void setEncoderResolution(String resolution) {
        Logger4.debug("partyline", "setEncoderConfiguration: resolution = " + resolution);
        this.resolution = resolution;
        encoderConfig = new VideoEncoderConfiguration();
        switch (resolution) {
            case "1080p":
                encoderConfig.dimensions = VideoEncoderConfiguration.VD_1280x720;
                break;
            case "720p":
                encoderConfig.dimensions = VideoEncoderConfiguration.VD_1280x720;
                break;
            default:
                encoderConfig.dimensions = VideoEncoderConfiguration.VD_640x360;
                break;
        }
        encoderConfig.degradationPrefer = VideoEncoderConfiguration.DEGRADATION_PREFERENCE.MAINTAIN_FRAMERATE;
        rtcEngine.setVideoEncoderConfiguration(encoderConfig);
        encodeDimensions = encoderConfig.dimensions;
    }

    /**
     * Null until an encoder configuration has been applied, and in that case consumeFrame skips
     * scaling.
     */
    private Size getDimensionsSize() {
        Size dimensionsSize = null;
        if (encodeDimensions != null) {
            dimensionsSize = new Size(encodeDimensions.width, encodeDimensions.height);
        }
        return dimensionsSize;
    }


    public void adjustUserVolume(int uid, int volume) {
        if (rtcEngine != null) {
            rtcEngine.adjustUserPlaybackSignalVolume(uid, volume);
            Logger4.debug("partyline", "adjustUserVolume: uid = " + (uid & 0xFFFFFFFFL) + ",volume = " + volume);
        }
    }

    public boolean isForwardMetadata() {
        return forwardMetadataFlag;
    }

    public void setLastUpdateTime(long time) {
        lastUpdateTime = time;
    }

    public boolean isLocalAudioOnlyFlag() {
        return localAudioOnly;
    }

    public void setSessionTag(String tag) {
        sessionTag = tag;
        setLastUpdateTime(System.currentTimeMillis());
    }


    /**
     * Tells the audio sink that a channel switch happened whenever the audio route changes.
     */
    @Override
    public void onAudioRouteChanged(int routing) {
        Logger4.debug("partyline", "onAudioRouteChanged: routing = " + routing);
        if (audioSink != null) {
            audioSink.onChannelSwitch(true);
        }
    }

    /**
     * Uid 0 is the local user and is posted on its own only when its volume is above 0. Remote
     * volumes are gathered into one map and posted once per callback, and only when at least one
     * remote speaker is present.
     */
    @Override
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
        Map<Integer, Integer> volumeMap = new HashMap<>();
        EventBus eventBus = EventBusHelper.getInstance().getBus();
        for (IRtcEngineEventHandler.AudioVolumeInfo volumeInfo : speakers) {
            Logger4.debug("onAudioVolumeIndication",
                    "onAudioVolumeIndication: uid=" + volumeInfo.uid
                            + ",vad=" + volumeInfo.vad
                            + ",volume=" + volumeInfo.volume
                            + ",totalVolume = " + totalVolume);
            if (volumeInfo.uid == 0) {
                if (volumeInfo.volume > 0 && eventBus != null) {
                    eventBus.post(new AGMessageBean(0,
                            AGEventBusMsgType.AG_MSG_TYPE_LOCAL_AUDIO_CHANGED,
                            volumeInfo.volume));
                }
            } else {
                volumeMap.put(volumeInfo.uid, volumeInfo.volume);
            }
        }
        if (eventBus != null && volumeMap.size() > 0) {
            eventBus.post(new AGMessageBean(-1,
                    AGEventBusMsgType.AG_MSG_TYPE_REMOTE_AUDIO_CHANGED,
                    volumeMap));
        }
    }

    /**
     * Errors matter only while joining, and only codes 109, 110 and 17 end the attempt, which lets
     * joinChannel run again. Every other error is only logged.
     */
    @Override
    public void onError(int err) {
        Logger4.debug("partyline", "onError errorCode = " + err);
        if (joinStatus == AGJoinStatus.JOIN_STATUS_JOINING) {
            if (err == 109 || err == 110 || err == 17) {
                joinStatus = AGJoinStatus.JOIN_STATUS_INITIAL;
                EventLogger.getInstance().logFailure("partyline_start", "rtc_" + err);
                EventBus bus = EventBusHelper.getInstance().getBus();
                if (bus != null) {
                    bus.post(new AGMessageBean(-1, AGEventBusMsgType.AG_MSG_TYPE_JOIN_ERROR, err));
                }
            }
        }
    }

    @Override
    public void onFirstRemoteAudioDecoded(int uid, int elapsed) {
        Logger4.debug("partyline", "onFirstRemoteAudioDecoded: uid = " + (uid & 0xFFFFFFFFL) + ", elapsed = " + elapsed);
        postUserJoinedIfAllowed(uid);
    }

    @Override
    public void onLocalUserRegistered(int uid, String userAccount) {
        Logger4.debug("partyline", "onLocalUserRegistered: uid = "
                + (uid & 0xFFFFFFFFL) + "(" + uid + "), userAccount=" + userAccount);

    }

    /**
     * Received payloads are stored only while forwarding is on.
     */
    @Override
    public void onMetadataReceived(byte[] buffer, int uid, long timestampMs) {
        if (isForwardMetadata()) {
            storeMetadata(buffer, uid);
        }
    }

    /**
     * Matches the length check in prepareMetadataPayload.
     */
    @Override
    public int getMaxMetadataSize() {
        return 1024;
    }

    /**
     * Hands each mixed playback frame to the audio sink. A buffer without an accessible backing
     * array, such as a direct buffer, is skipped.
     */
    @Override
    public boolean onPlaybackAudioFrame(String channelId, int type, int samplesPerChannel, int bytesPerSample, int channels,
                                        int samplesPerSec, ByteBuffer buffer, long renderTimeMs, int avsync_type) {
        if (audioSink != null && buffer != null && buffer.hasArray()) {
            audioSink.onAgoraAudioPlayed(buffer.array(), samplesPerChannel, bytesPerSample, channels, samplesPerSec);
        }
        return true;
    }

    @Override
    public byte[] onReadyToSendMetadata(long timeStampMs, int sourceType) {
        return prepareMetadataPayload();
    }

    @Override
    public void onUserInfoUpdated(int uid, UserInfo userInfo) {
        Logger4.debug("partyline", "onUserInfoUpdated: uid = " + (uid & 0xFFFFFFFFL) + "(" + uid
                + "), userInfo(uid=" + userInfo.uid + ", userAccount=" + userInfo.userAccount + ")");
    }

    /**
     * This and the other remaining observer methods return fixed values; no recorded, mixed,
     * ear-monitoring or pre-mixing audio is handled here.
     */
    @Override
    public boolean onRecordAudioFrame(String channelId, int type, int samplesPerChannel, int bytesPerSample,
                                      int channels, int samplesPerSec, ByteBuffer buffer, long renderTimeMs, int avsync_type) {
        return true;
    }

    /**
     * An empty code or no current channel gives false.
     */
    public boolean isCurrentChannel(String partyCode) {
        return !TextUtils.isEmpty(partyCode) && partyCode.equals(channelName);
    }

    public boolean isCommentatorMode() {
        return commentatorMode;
    }

    @Override
    public boolean onMixedAudioFrame(String channelId, int type, int samplesPerChannel, int bytesPerSample,
                                     int channels, int samplesPerSec, ByteBuffer buffer, long renderTimeMs,
                                     int avsync_type) {
        return false;
    }

    @Override
    public boolean onEarMonitoringAudioFrame(int type, int samplesPerChannel, int bytesPerSample,
                                             int channels, int samplesPerSec, ByteBuffer buffer,
                                             long renderTimeMs, int avsync_type) {
        return false;
    }

    @Override
    public boolean onPlaybackAudioFrameBeforeMixing(String channelId, int uid, int type, int samplesPerChannel,
                                                    int bytesPerSample, int channels, int samplesPerSec,
                                                    ByteBuffer buffer, long renderTimeMs, int avsync_type,
                                                    int rtpTimestamp) {
        return false;
    }

    @Override
    public int getObservedAudioFramePosition() {
        return 0;
    }

    @Override
    public AudioParams getRecordAudioParams() {
        return null;
    }

    @Override
    public AudioParams getPlaybackAudioParams() {
        return null;
    }

    @Override
    public AudioParams getMixedAudioParams() {
        return null;
    }

    @Override
    public AudioParams getEarMonitoringAudioParams() {
        return null;
    }

    public boolean isLocalUid(int uid) {
        return localUid == uid;
    }

    public void setExternalJoinInfo(AGJoinPartyResult.ExternalJoinInfo externalJoinInfo) {
        this.externalJoinInfo = externalJoinInfo;
    }


    public boolean isJoinStatusInitial() {
        return getJoinStatus() == AGJoinStatus.JOIN_STATUS_INITIAL;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    /**
     * Feeds one camera or screen frame to the engine's custom video source. Frames are dropped
     * unless the client has joined, with video on and no reconnect in progress.
     */
    public void consumeFrame(MediaPacket.RawFrame frame) {
        // frames of type 5 are only pushed while screen recording
        if ((!TVUScreenRecorderService.isCapturing() && frame.type == 5)
                || !isJoinedChannel() || videoMuted || isReconnecting()) {
            return;
        }
        // On wsa, a frame whose width is not 640 and whose size differs from the encoder
        // dimensions is scaled as I420 to the encoder size. For 1280x720 the target buffer holds
        // 1280*720*3/2 = 1382400 bytes.
        if (AppSettings.wsaPlatform) {
            Size size = getDimensionsSize();
            if (size != null) {
                int actualWidth = size.getWidth();
                int actualHeight = size.getHeight();
                if (frame.frameWidth != LOW_WIDTH_THRESHOLD && (frame.frameWidth != actualWidth
                        || frame.frameHeight != actualHeight)) {
                    scaledFrame.copyFrom(frame);
                    Logger4.debug(TAG, "dataScale: source: " + frame.frameWidth + "x" + frame.frameHeight
                            + ", " + actualWidth + "x" + actualHeight);
                    if (scaledFrameBuffer == null || scaledFrameBuffer.length != actualWidth * actualHeight * 3 / 2) {
                        scaledFrameBuffer = new byte[actualWidth * actualHeight * 3 / 2];
                    }
                    TVUEngine.getInstance().ScaleI420(frame.inUseBuffer,
                            scaledFrameBuffer,
                            frame.frameWidth,
                            frame.frameHeight,
                            actualWidth,
                            actualHeight,
                            FilterMode.Filter3.getFilterMode());
                    // The shared scaledFrame takes the place of the caller's frame, so the
                    // caller's frame is not changed.
                    frame = scaledFrame;
                    frame.frameWidth = actualWidth;
                    frame.frameHeight = actualHeight;
                    frame.inUseBuffer = scaledFrameBuffer;
                }
            }
        }
        int width = frame.frameWidth;
        int height = frame.frameHeight;
        // The frame timestamp is divided by a million; 5000000000 becomes 5000, and the push below
        // multiplies the sum back up.
        long timestampMs = frame.timestamp / 1000 / 1000;
        int format = frame.colorFormat;
        // Mirroring depends on the camera index, so a change of frame type or camera reapplies the
        // render mode.
        if (lastFormat != frame.type || lastOrientation != ChatSettingView.cameraIndex) {
            applyRenderMode();
            lastFormat = frame.type;
            lastOrientation = ChatSettingView.cameraIndex;
        }
        Logger4.debug("consumeFrame", "consumeFrame: format=" + format + ",width=" + width
                + ",height=" + height + ",ts=" + timestampMs);
        // The offset is fetched when the first frame arrives and asked for again on each frame
        // while it stays 0.
        if (ntpOffset == 0) {
            ntpOffset = getValidNtpOffset();
        }
        byte[] frameData = frame.inUseBuffer;
        int bufferLength = frameData.length;
        if (videoFrameBuffer == null || videoFrameBuffer.length != bufferLength) {
            videoFrameBuffer = new byte[bufferLength];
        }
        System.arraycopy(frameData, 0, videoFrameBuffer, 0, bufferLength);

        VideoFrame.Buffer buffer = null;
        // format 3 is NV12, everything else is treated as I420
        if (format == 3) {
            buffer = new NV12Buffer(width, height, width, height,
                    ByteBuffer.allocateDirect(bufferLength).put(videoFrameBuffer), null);
        } else {
            // JavaI420Buffer.allocate sizes the planes from width and height, and the puts below
            // read the copied bytes as tightly packed Y, then U, then V planes. For 640x360 that
            // is 230400 Y bytes followed by 57600 U bytes and 57600 V bytes.
            if (i420Buffer == null || i420Buffer.getHeight() != height || i420Buffer.getWidth() != width) {
                if (i420Buffer != null) {
                    Logger4.debug(TAG, "consumeFrame: release i420 buffer first !");
                    i420Buffer.release();
                }
                Logger4.debug(TAG, "consumeFrame: allocate i420 buffer!");
                i420Buffer = JavaI420Buffer.allocate(width, height);
            }
            i420Buffer.getDataY().put(videoFrameBuffer, 0, i420Buffer.getDataY().limit());
            i420Buffer.getDataU().put(videoFrameBuffer, i420Buffer.getDataY().limit(),
                    i420Buffer.getDataU().limit());
            i420Buffer.getDataV().put(videoFrameBuffer,
                    i420Buffer.getDataY().limit() + i420Buffer.getDataU().limit(),
                    i420Buffer.getDataV().limit());
            buffer = i420Buffer;
        }
        // Adds the NTP offset and converts back to nanoseconds: 5000 ms plus an offset of 20 gives
        // 5020000000 ns.
        VideoFrame videoFrame = new VideoFrame(buffer, 0, (timestampMs + ntpOffset) * 1000 * 1000);
        Logger4.debug("consumeFrame", "consumeFrame: pushRet =" + rtcEngine.pushExternalVideoFrame(videoFrame));
    }

    public boolean isSpecialWorkMode() {
        return workMode == 19;
    }

    public void setForwardMetadata(boolean status) {
        Logger4.debug("partyline", "setForwardMetadata: forwardMetadata = " + status);
        forwardMetadataFlag = status;
    }


    /**
     * Auto-subscribe to remote audio and video is off whenever TVURtilCenterApi reports services.
     * Only the custom audio and video tracks are published. Each call destroys any previous custom
     * track and creates a new one, so the id used by sendAudioFrame changes with every call.
     */
    public ChannelMediaOptions createChannelMediaOptions(int role) {
        ChannelMediaOptions options = new ChannelMediaOptions();
        options.clientRoleType = role;
        if (TVURtilCenterApi.getInstance().hasServices()) {
            options.autoSubscribeAudio = Boolean.FALSE;
            options.autoSubscribeVideo = Boolean.FALSE;
        } else {
            options.autoSubscribeAudio = Boolean.TRUE;
            options.autoSubscribeVideo = Boolean.TRUE;
        }
        options.publishCustomAudioTrack = Boolean.TRUE;
        options.publishCustomVideoTrack = Boolean.TRUE;
        options.publishMicrophoneTrack = Boolean.FALSE;
        options.publishCameraTrack = Boolean.FALSE;
        if (customAudioTrackId != -1) {
            rtcEngine.destroyCustomAudioTrack(customAudioTrackId);
            customAudioTrackId = -1;
        }
        AudioTrackConfig audioTrackConfig = new AudioTrackConfig();
        audioTrackConfig.enableLocalPlayback = false;
        customAudioTrackId = rtcEngine.createCustomAudioTrack(Constants.AudioTrackType.AUDIO_TRACK_DIRECT, audioTrackConfig);
        Logger4.debug("partyline", "createChannelMediaOptions: audioTrackId=" + customAudioTrackId);
        options.publishCustomAudioTrackId = customAudioTrackId;
        return options;
    }

    public boolean isScreenSharing() {
        return screenSharing;
    }

    /**
     * Adding is done once per uid. Removal wraps the uid in Integer.valueOf so it removes by value
     * rather than by index.
     */
    public void setPrivateChannelUser(int uid, boolean inPrivateChannel) {
        Logger4.debug("partyline", "setPrivateChannelUser: uid = " + uid + ", inPrivateChannel = " + inPrivateChannel);
        if (inPrivateChannel) {
            if (!privateChannelUids.contains(uid)) {
                privateChannelUids.add(uid);
            }
        } else {
            privateChannelUids.remove(Integer.valueOf(uid));
        }
    }

    /**
     * True while some user is marked as talking in a private channel.
     */
    public boolean isInPrivateChannel() {
        return !privateChannelUids.isEmpty();
    }


    public void setAnywhereSetting(AGJoinPartyResult.AnywhereGlobalSetting anywhereSetting) {
        this.anywhereSetting = anywhereSetting;
    }

    /**
     * A non-empty configText is the app id; otherwise it comes from the region preference: the CN
     * value selects the CN id, and anything else selects the global id. Creation failures are
     * rethrown unchecked. Defaults are applied and the engine is shared with the other managers
     * before the profile, encoder, video and log level are set.
     */
    public void createRtcEngine(Context context, String configText) {
        // The region preference falls back to the global value when it is not set. It is read even
        // when configText is given, although it is then ignored.
        String configValue = configPrefs.getString("DEVICE_CONFIG_LABEL",
                context.getString(R.string.str_region_global_value));
        if (!TextUtils.isEmpty(configText)) {
            appId = configText;
        } else if (context.getString(R.string.str_region_cn_value).equals(configValue)) {
            appId = context.getString(R.string.agora_app_id_cn);
        } else {
            appId = context.getString(R.string.agora_app_id);
        }
        Logger4.debug("partyline", "createRtcEngine: appId = " + appId);
        try {
            rtcEngine = (RtcEngineEx) RtcEngine.create(context.getApplicationContext(), appId, agoraListener);
            applyRtcDefaults();
            VoipChannelManager.getInstance().setEngine(rtcEngine);
            MediaHubManager.getInstance().setEngine(rtcEngine);
        } catch (Exception e) {
            throw new RuntimeException("Failed to create rtc engine: " + e.getMessage());
        }
        // These run only after creation succeeded. The stored profile, which defaults to live
        // broadcasting, and the stored resolution, which defaults to "360p" and so 640x360, are
        // applied before video is enabled and the current log level is mapped.
        setChannelProfile(channelProfile);
        setEncoderResolution(resolution);
        rtcEngine.enableVideo();
        setLogLevel(Logger4.getLogLevel());
    }

    public boolean isJoinedChannel() {
        return getJoinStatus() == AGJoinStatus.JOIN_STATUS_SUCCESS;
    }


    public void setLocalAudioOnly(boolean status) {
        localAudioOnly = status;
        AgoraRemoteControlApi.getInstance().requestLock();
    }


    /**
     * The voice channel is left first if it was joined, then the main channel and every
     * sub-channel, before the global engine is destroyed. The forwarder's listener is cleared, so
     * later engine callbacks no longer reach this instance.
     */
    public void destroy() {
        if (VoipChannelManager.getInstance().isJoined()) {
            VoipChannelManager.getInstance().leaveChannel();
        }
        leaveChannel();
        RtcEngine.destroy();
        if (agoraListener != null) {
            agoraListener.clearListener();
            agoraListener = null;
        }
    }

    public boolean isPlaybackMuted() {
        return playbackMuted;
    }


    public void setCommentatorMode(boolean commentatorMode) {
        this.commentatorMode = commentatorMode;
        AgoraRemoteControlApi.getInstance().requestDisplayView();
    }

    /**
     * True when the code names the main channel or a joined sub-channel.
     */
    public boolean isUserPresent(String account) {
        return (isCurrentChannel(account) || PartylineManager.getInstance().isSubChannelJoined(account));
    }

    /**
     * The int uid is boxed, so contains matches by value. A null list gives false.
     */
    public boolean isExcludedUid(int uid) {
        return (getExcludedUids() != null && getExcludedUids().contains(uid));
    }

    public void setAutoRecording(boolean autoRecording) {
        this.autoRecording = autoRecording;
    }

    public int getAgoraRole() {
        return agoraRole;
    }

    public void setRemoteAccount(String remoteAccount) {
        this.remoteAccount = remoteAccount;
    }


    public String getAppId() {
        return appId;
    }

    public void setScreenSharing(boolean screenSharing) {
        this.screenSharing = screenSharing;
    }

    public List<Integer> getPrivilegedUids() {
        return (privilegedUids == null ? new ArrayList<Integer>() : privilegedUids);
    }

    public boolean isRecordingEnabled() {
        return recordingEnabled;
    }

    public void setPartyCode(String partyCode) {
        this.partyCode = partyCode;
    }

    public String getChannelName() {
        return channelName;
    }

    public boolean isPgmPreview() {
        return pgmPreview;
    }

    public void setLocalUid(int uid) {
        localUid = uid;
    }


    /**
     * The instance is built on the first getInstance call; Java class initialization makes that
     * creation happen once even across threads.
     */
    private static class InstanceHolder {
        private static final AgoraManager INSTANCE = new AgoraManager();

        static AgoraManager getInstance() {
            return INSTANCE;
        }
    }
}
