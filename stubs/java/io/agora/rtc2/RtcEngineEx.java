// Stand-in for io.agora.rtc2.RtcEngineEx (Agora Video SDK 4.x), the engine with several connections. It joins
// in-process channels (LocalChannels): a join or leave, a role or mute change reaches the handlers of the other users
// of the channel; pushed audio is played by the others (pullPlaybackAudioFrame, the playback observer, the volume
// report) and pushed video frames carry their metadata to the others' metadata observers.
package io.agora.rtc2;

import io.agora.base.VideoFrame;
import io.agora.rtc2.audio.AudioTrackConfig;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class RtcEngineEx extends RtcEngine {
    private static final int ERR_INVALID_ARGUMENT = -2;
    private static final int ERR_NOT_READY = -3;
    private static final int ERR_JOIN_CHANNEL_REJECTED = -17;
    private static final int ERR_NOT_IN_CHANNEL = -113;
    private static final int MAX_QUEUED_BYTES = 48000 * 2 * 2;

    private final String appId;
    private final IRtcEngineEventHandler handler;
    private final List<LocalChannels.Member> connections = new ArrayList<>();
    private final Map<String, Object> parameters = new HashMap<>();
    private final Map<Integer, AudioTrackConfig> audioTracks = new HashMap<>();
    private final Map<Integer, VideoCanvas> remoteCanvases = new HashMap<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "agora-timer");
        t.setDaemon(true);
        return t;
    });
    private ScheduledFuture<?> playbackTask;
    private ScheduledFuture<?> volumeTask;
    private int nextTrackId = 1;
    private int logFilter;
    private int channelProfile = Constants.CHANNEL_PROFILE_LIVE_BROADCASTING;
    private boolean videoEnabled;
    private boolean externalVideoSource;
    private boolean previewing;
    private VideoEncoderConfiguration encoderConfig = new VideoEncoderConfiguration();
    private VideoCanvas localCanvas;
    private int playbackSampleRate = 48000;
    private int playbackChannels = 2;
    private int samplesPerCall = 1024;
    private IAudioFrameObserver audioFrameObserver;
    private IMetadataObserver metadataObserver;
    private int playbackVolume = 100;

    RtcEngineEx(String appId, IRtcEngineEventHandler handler) {
        this.appId = appId;
        this.handler = handler;
    }

    // ---- settings ----

    @Override
    public synchronized int setParameters(String json) {
        try {
            JSONObject object = new JSONObject(json);
            for (java.util.Iterator<String> it = object.keys(); it.hasNext(); ) {
                String key = it.next();
                parameters.put(key, object.get(key));
            }
            return 0;
        } catch (JSONException e) {
            return ERR_INVALID_ARGUMENT;
        }
    }

    @Override
    public synchronized int setLogFilter(int filter) {
        logFilter = filter;
        return 0;
    }

    @Override
    public synchronized int setChannelProfile(int profile) {
        channelProfile = profile;
        return 0;
    }

    @Override
    public synchronized int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    @Override
    public synchronized int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        if (config == null) {
            return ERR_INVALID_ARGUMENT;
        }
        encoderConfig = config;
        return 0;
    }

    @Override
    public synchronized int setExternalVideoSource(boolean enable, boolean useTexture,
            Constants.ExternalVideoSourceType sourceType) {
        externalVideoSource = enable;
        return 0;
    }

    @Override
    public synchronized int setupLocalVideo(VideoCanvas canvas) {
        localCanvas = canvas;
        return 0;
    }

    public synchronized int setupRemoteVideoEx(VideoCanvas canvas, RtcConnection connection) {
        if (canvas == null) {
            return ERR_INVALID_ARGUMENT;
        }
        remoteCanvases.put(canvas.uid, canvas);
        return 0;
    }

    @Override
    public synchronized int startPreview(Constants.VideoSourceType sourceType) {
        previewing = true;
        return 0;
    }

    @Override
    public synchronized int stopPreview(Constants.VideoSourceType sourceType) {
        previewing = false;
        return 0;
    }

    @Override
    public synchronized int setPlaybackAudioFrameParameters(int sampleRate, int channel, int mode, int samplesPerCall) {
        this.playbackSampleRate = sampleRate;
        this.playbackChannels = channel;
        this.samplesPerCall = samplesPerCall;
        return 0;
    }

    @Override
    public synchronized boolean registerAudioFrameObserver(IAudioFrameObserver observer) {
        audioFrameObserver = observer;
        if (playbackTask != null) {
            playbackTask.cancel(false);
            playbackTask = null;
        }
        if (observer != null) {
            long periodMs = Math.max(10, samplesPerCall * 1000L / playbackSampleRate);
            playbackTask = timer.scheduleAtFixedRate(this::deliverPlayback, periodMs, periodMs, TimeUnit.MILLISECONDS);
        }
        return true;
    }

    @Override
    public synchronized int registerMediaMetadataObserver(IMetadataObserver observer, int type) {
        metadataObserver = observer;
        return 0;
    }

    @Override
    public synchronized int createCustomAudioTrack(Constants.AudioTrackType trackType, AudioTrackConfig config) {
        int id = nextTrackId++;
        audioTracks.put(id, config);
        return id;
    }

    @Override
    public synchronized int destroyCustomAudioTrack(int trackId) {
        return audioTracks.remove(trackId) != null ? 0 : ERR_INVALID_ARGUMENT;
    }

    // ---- joining ----

    @Override
    public int joinChannel(String token, String channelId, int uid, ChannelMediaOptions options) {
        return join(channelId, uid, null, options, handler, true);
    }

    @Override
    public int joinChannelWithUserAccount(String token, String channelId, String userAccount,
            ChannelMediaOptions options) {
        if (userAccount == null || userAccount.isEmpty()) {
            return ERR_INVALID_ARGUMENT;
        }
        return join(channelId, LocalChannels.uidFor(userAccount), userAccount, options, handler, true);
    }

    public int joinChannelEx(String token, RtcConnection connection, ChannelMediaOptions options,
            IRtcEngineEventHandler eventHandler) {
        if (connection == null) {
            return ERR_INVALID_ARGUMENT;
        }
        return join(connection.channelId, connection.localUid, null, options, eventHandler, false);
    }

    private int join(String channelId, int uid, String account, ChannelMediaOptions options,
            IRtcEngineEventHandler eventHandler, boolean main) {
        if (channelId == null || channelId.isEmpty()) {
            return ERR_INVALID_ARGUMENT;
        }
        LocalChannels.Member member = new LocalChannels.Member(this, channelId, eventHandler, main);
        member.uid = uid == 0 ? LocalChannels.newUid() : uid;
        member.account = account;
        member.role = Constants.CLIENT_ROLE_AUDIENCE;
        applyOptions(member, options);
        synchronized (this) {
            for (LocalChannels.Member m : connections) {
                if (m.channelId.equals(channelId) && (m.main && main || m.uid == member.uid)) {
                    return ERR_JOIN_CHANNEL_REJECTED;
                }
            }
            if (!LocalChannels.join(member)) {
                return ERR_JOIN_CHANNEL_REJECTED;
            }
            connections.add(member);
        }
        List<LocalChannels.Member> others = LocalChannels.others(member);
        LocalChannels.post(() -> {
            if (eventHandler == null) {
                return;
            }
            if (account != null) {
                eventHandler.onLocalUserRegistered(member.uid, account);
            }
            eventHandler.onJoinChannelSuccess(channelId, member.uid, member.elapsed());
            for (LocalChannels.Member other : others) {
                if (other.broadcaster()) {
                    announce(other, member);
                }
            }
        });
        if (member.broadcaster()) {
            for (LocalChannels.Member other : others) {
                LocalChannels.post(() -> announce(member, other));
            }
        }
        return 0;
    }

    /** Tells listener that broadcaster is in the channel, with its account and its media states. */
    private static void announce(LocalChannels.Member broadcaster, LocalChannels.Member listener) {
        if (listener.handler == null) {
            return;
        }
        String account = broadcaster.account != null ? broadcaster.account : LocalChannels.accountOf(broadcaster.uid);
        if (account != null) {
            listener.handler.onUserInfoUpdated(broadcaster.uid, new UserInfo(broadcaster.uid, account));
        }
        listener.handler.onUserJoined(broadcaster.uid, listener.elapsed());
        if (broadcaster.publishAudio) {
            if (broadcaster.audioMuted) {
                listener.handler.onUserMuteAudio(broadcaster.uid, true);
                listener.handler.onRemoteAudioStateChanged(broadcaster.uid, 0, 5, listener.elapsed());
            } else {
                listener.handler.onRemoteAudioStateChanged(broadcaster.uid, 1, 0, listener.elapsed());
            }
        }
        if (broadcaster.publishVideo) {
            if (broadcaster.videoMuted) {
                listener.handler.onUserMuteVideo(broadcaster.uid, true);
                listener.handler.onRemoteVideoStateChanged(broadcaster.uid, 0, 5, listener.elapsed());
            } else {
                listener.handler.onRemoteVideoStateChanged(broadcaster.uid, 1, 0, listener.elapsed());
            }
        }
    }

    private static void applyOptions(LocalChannels.Member member, ChannelMediaOptions options) {
        if (options == null) {
            return;
        }
        if (options.clientRoleType != null) {
            member.role = options.clientRoleType;
        }
        if (options.publishCustomAudioTrack != null) {
            member.publishAudio = options.publishCustomAudioTrack;
        }
        if (options.publishCustomAudioTrackId != null) {
            member.audioTrackId = options.publishCustomAudioTrackId;
        }
        if (options.publishCustomVideoTrack != null) {
            member.publishVideo = options.publishCustomVideoTrack;
        }
        if (options.autoSubscribeAudio != null) {
            member.autoSubscribeAudio = options.autoSubscribeAudio;
        }
        if (options.autoSubscribeVideo != null) {
            member.autoSubscribeVideo = options.autoSubscribeVideo;
        }
    }

    @Override
    public int updateChannelMediaOptions(ChannelMediaOptions options) {
        LocalChannels.Member member = mainConnection();
        return member == null ? ERR_NOT_IN_CHANNEL : update(member, options);
    }

    public int updateChannelMediaOptionsEx(ChannelMediaOptions options, RtcConnection connection) {
        LocalChannels.Member member = find(connection);
        return member == null ? ERR_NOT_IN_CHANNEL : update(member, options);
    }

    private int update(LocalChannels.Member member, ChannelMediaOptions options) {
        int oldRole = member.role;
        applyOptions(member, options);
        int newRole = member.role;
        if (oldRole != newRole) {
            List<LocalChannels.Member> others = LocalChannels.others(member);
            LocalChannels.post(() -> {
                if (member.handler != null) {
                    member.handler.onClientRoleChanged(oldRole, newRole, new ClientRoleOptions());
                }
                for (LocalChannels.Member other : others) {
                    if (newRole == Constants.CLIENT_ROLE_BROADCASTER) {
                        announce(member, other);
                    } else if (other.handler != null) {
                        // reason 2: the user became an audience member
                        other.handler.onUserOffline(member.uid, 2);
                    }
                }
            });
        }
        return 0;
    }

    public int leaveChannelEx(RtcConnection connection) {
        LocalChannels.Member member = find(connection);
        if (member == null) {
            return ERR_NOT_IN_CHANNEL;
        }
        leave(member, true);
        return 0;
    }

    private void leave(LocalChannels.Member member, boolean notifySelf) {
        synchronized (this) {
            connections.remove(member);
        }
        List<LocalChannels.Member> others = LocalChannels.others(member);
        LocalChannels.leave(member);
        LocalChannels.post(() -> {
            if (notifySelf && member.handler != null) {
                IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
                stats.totalDuration = member.elapsed() / 1000;
                stats.users = others.size() + 1;
                member.handler.onLeaveChannel(stats);
            }
            if (member.broadcaster()) {
                for (LocalChannels.Member other : others) {
                    if (other.handler != null) {
                        // reason 0: the user quit
                        other.handler.onUserOffline(member.uid, 0);
                    }
                }
            }
        });
    }

    synchronized void release() {
        for (LocalChannels.Member member : new ArrayList<>(connections)) {
            leave(member, false);
        }
        timer.shutdownNow();
    }

    private synchronized LocalChannels.Member mainConnection() {
        for (LocalChannels.Member m : connections) {
            if (m.main) {
                return m;
            }
        }
        return null;
    }

    /** The connection with this channel and uid; else the main connection of that channel, joined by account. */
    private synchronized LocalChannels.Member find(RtcConnection connection) {
        if (connection == null) {
            return null;
        }
        LocalChannels.Member fallback = null;
        for (LocalChannels.Member m : connections) {
            if (m.channelId.equals(connection.channelId)) {
                if (m.uid == connection.localUid) {
                    return m;
                }
                if (m.main) {
                    fallback = m;
                }
            }
        }
        return fallback;
    }

    // ---- local streams ----

    @Override
    public int muteLocalAudioStream(boolean muted) {
        LocalChannels.Member member = mainConnection();
        return member == null ? 0 : muteLocalAudio(member, muted);
    }

    public int muteLocalAudioStreamEx(boolean muted, RtcConnection connection) {
        LocalChannels.Member member = find(connection);
        return member == null ? ERR_NOT_IN_CHANNEL : muteLocalAudio(member, muted);
    }

    private int muteLocalAudio(LocalChannels.Member member, boolean muted) {
        if (member.audioMuted == muted) {
            return 0;
        }
        member.audioMuted = muted;
        if (member.broadcaster() && member.publishAudio) {
            for (LocalChannels.Member other : LocalChannels.others(member)) {
                LocalChannels.post(() -> {
                    if (other.handler != null) {
                        other.handler.onUserMuteAudio(member.uid, muted);
                        // state 0 reason 5: remote muted; state 2 reason 6: remote unmuted
                        other.handler.onRemoteAudioStateChanged(member.uid, muted ? 0 : 2, muted ? 5 : 6,
                                other.elapsed());
                    }
                });
            }
        }
        return 0;
    }

    @Override
    public int muteLocalVideoStream(boolean muted) {
        LocalChannels.Member member = mainConnection();
        return member == null ? 0 : muteLocalVideo(member, muted);
    }

    public int muteLocalVideoStreamEx(boolean muted, RtcConnection connection) {
        LocalChannels.Member member = find(connection);
        return member == null ? ERR_NOT_IN_CHANNEL : muteLocalVideo(member, muted);
    }

    private int muteLocalVideo(LocalChannels.Member member, boolean muted) {
        if (member.videoMuted == muted) {
            return 0;
        }
        member.videoMuted = muted;
        if (member.broadcaster() && member.publishVideo) {
            for (LocalChannels.Member other : LocalChannels.others(member)) {
                LocalChannels.post(() -> {
                    if (other.handler != null) {
                        other.handler.onUserMuteVideo(member.uid, muted);
                        other.handler.onRemoteVideoStateChanged(member.uid, muted ? 0 : 2, muted ? 5 : 6,
                                other.elapsed());
                    }
                });
            }
        }
        return 0;
    }

    // ---- remote streams ----

    @Override
    public int muteRemoteAudioStream(int uid, boolean muted) {
        LocalChannels.Member member = mainConnection();
        if (member == null) {
            return ERR_NOT_IN_CHANNEL;
        }
        member.remoteAudioMuted.put(uid, muted);
        return 0;
    }

    public int muteRemoteAudioStreamEx(int uid, boolean muted, RtcConnection connection) {
        LocalChannels.Member member = find(connection);
        if (member == null) {
            return ERR_NOT_IN_CHANNEL;
        }
        member.remoteAudioMuted.put(uid, muted);
        return 0;
    }

    @Override
    public int muteRemoteVideoStream(int uid, boolean muted) {
        LocalChannels.Member member = mainConnection();
        if (member == null) {
            return ERR_NOT_IN_CHANNEL;
        }
        member.remoteVideoMuted.put(uid, muted);
        return 0;
    }

    public int muteRemoteVideoStreamEx(int uid, boolean muted, RtcConnection connection) {
        LocalChannels.Member member = find(connection);
        if (member == null) {
            return ERR_NOT_IN_CHANNEL;
        }
        member.remoteVideoMuted.put(uid, muted);
        return 0;
    }

    @Override
    public int muteAllRemoteVideoStreams(boolean muted) {
        LocalChannels.Member member = mainConnection();
        if (member != null) {
            member.allRemoteVideoMuted = muted;
        }
        return 0;
    }

    public int muteAllRemoteAudioStreamsEx(boolean muted, RtcConnection connection) {
        LocalChannels.Member member = find(connection);
        if (member == null) {
            return ERR_NOT_IN_CHANNEL;
        }
        member.allRemoteAudioMuted = muted;
        return 0;
    }

    public int muteAllRemoteVideoStreamsEx(boolean muted, RtcConnection connection) {
        LocalChannels.Member member = find(connection);
        if (member == null) {
            return ERR_NOT_IN_CHANNEL;
        }
        member.allRemoteVideoMuted = muted;
        return 0;
    }

    @Override
    public synchronized int adjustPlaybackSignalVolume(int volume) {
        if (volume < 0 || volume > 400) {
            return ERR_INVALID_ARGUMENT;
        }
        playbackVolume = volume;
        return 0;
    }

    @Override
    public int adjustUserPlaybackSignalVolume(int uid, int volume) {
        LocalChannels.Member member = mainConnection();
        if (member == null) {
            return ERR_NOT_IN_CHANNEL;
        }
        member.userVolume.put(uid, volume);
        return 0;
    }

    public int adjustUserPlaybackSignalVolumeEx(int uid, int volume, RtcConnection connection) {
        LocalChannels.Member member = find(connection);
        if (member == null) {
            return ERR_NOT_IN_CHANNEL;
        }
        member.userVolume.put(uid, volume);
        return 0;
    }

    // ---- audio ----

    @Override
    public int pushExternalAudioFrame(byte[] data, long timestamp, int sampleRate, int channels,
            Constants.BytesPerSample bytesPerSample, int trackId) {
        synchronized (this) {
            if (!audioTracks.containsKey(trackId)) {
                return ERR_INVALID_ARGUMENT;
            }
        }
        List<LocalChannels.Member> senders = new ArrayList<>();
        synchronized (this) {
            for (LocalChannels.Member m : connections) {
                if (m.audioTrackId == trackId && m.publishAudio && m.broadcaster() && !m.audioMuted) {
                    senders.add(m);
                }
            }
        }
        for (LocalChannels.Member sender : senders) {
            sender.lastLevel = level(data, data.length);
            for (LocalChannels.Member other : LocalChannels.others(sender)) {
                if (!other.autoSubscribeAudio || other.allRemoteAudioMuted
                        || Boolean.TRUE.equals(other.remoteAudioMuted.get(sender.uid))) {
                    continue;
                }
                synchronized (other) {
                    ByteArrayOutputStream queue = other.incoming.get(sender.uid);
                    if (queue == null) {
                        queue = new ByteArrayOutputStream();
                        other.incoming.put(sender.uid, queue);
                    }
                    if (queue.size() + data.length > MAX_QUEUED_BYTES) {
                        // the oldest audio goes first when a listener falls a second behind
                        byte[] kept = queue.toByteArray();
                        int drop = Math.min(kept.length, kept.length + data.length - MAX_QUEUED_BYTES);
                        queue.reset();
                        queue.write(kept, drop, kept.length - drop);
                    }
                    queue.write(data, 0, data.length);
                }
            }
            if (!sender.audioSent) {
                sender.audioSent = true;
                for (LocalChannels.Member other : LocalChannels.others(sender)) {
                    LocalChannels.post(() -> {
                        if (other.handler != null) {
                            other.handler.onFirstRemoteAudioDecoded(sender.uid, other.elapsed());
                            other.handler.onRemoteAudioStateChanged(sender.uid, 2, 0, other.elapsed());
                        }
                    });
                }
            }
        }
        return 0;
    }

    @Override
    public int pullPlaybackAudioFrame(byte[] data, int lengthInByte) {
        if (data == null || lengthInByte > data.length) {
            return ERR_INVALID_ARGUMENT;
        }
        mix(data, lengthInByte);
        return 0;
    }

    /** Mixes the 16-bit audio received on every connection into out, at the set volumes. */
    private void mix(byte[] out, int length) {
        int[] sum = new int[length / 2];
        List<LocalChannels.Member> members;
        int volume;
        synchronized (this) {
            members = new ArrayList<>(connections);
            volume = playbackVolume;
        }
        for (LocalChannels.Member member : members) {
            synchronized (member) {
                for (Map.Entry<Integer, ByteArrayOutputStream> e : member.incoming.entrySet()) {
                    byte[] queued = e.getValue().toByteArray();
                    int take = Math.min(queued.length, length) & ~1;
                    Integer userVolume = member.userVolume.get(e.getKey());
                    int gain = volume * (userVolume == null ? 100 : userVolume) / 100;
                    for (int i = 0; i < take / 2; i++) {
                        short s = (short) ((queued[2 * i] & 0xff) | (queued[2 * i + 1] << 8));
                        sum[i] += s * gain / 100;
                    }
                    e.getValue().reset();
                    e.getValue().write(queued, take, queued.length - take);
                }
            }
        }
        for (int i = 0; i < sum.length; i++) {
            int v = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sum[i]));
            out[2 * i] = (byte) v;
            out[2 * i + 1] = (byte) (v >> 8);
        }
    }

    private void deliverPlayback() {
        IAudioFrameObserver observer;
        LocalChannels.Member main = mainConnection();
        synchronized (this) {
            observer = audioFrameObserver;
        }
        if (observer == null || main == null) {
            return;
        }
        byte[] frame = new byte[samplesPerCall * playbackChannels * 2];
        mix(frame, frame.length);
        observer.onPlaybackAudioFrame(main.channelId, 0, samplesPerCall, 2, playbackChannels, playbackSampleRate,
                ByteBuffer.wrap(frame), System.currentTimeMillis(), 0);
    }

    /** 0..255 from the mean absolute value of 16-bit samples. */
    private static int level(byte[] data, int length) {
        if (length < 2) {
            return 0;
        }
        long total = 0;
        for (int i = 0; i + 1 < length; i += 2) {
            total += Math.abs((short) ((data[i] & 0xff) | (data[i + 1] << 8)));
        }
        return (int) Math.min(255, total / (length / 2) * 255 / Short.MAX_VALUE);
    }

    @Override
    public synchronized int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        if (volumeTask != null) {
            volumeTask.cancel(false);
            volumeTask = null;
        }
        if (interval > 0) {
            volumeTask = timer.scheduleAtFixedRate(this::reportVolumes, interval, interval, TimeUnit.MILLISECONDS);
        }
        return 0;
    }

    private void reportVolumes() {
        LocalChannels.Member main = mainConnection();
        if (main == null || main.handler == null) {
            return;
        }
        List<IRtcEngineEventHandler.AudioVolumeInfo> infos = new ArrayList<>();
        int total = 0;
        IRtcEngineEventHandler.AudioVolumeInfo local = new IRtcEngineEventHandler.AudioVolumeInfo();
        local.uid = 0;
        local.volume = main.audioMuted ? 0 : main.lastLevel;
        local.vad = local.volume > 0 ? 1 : 0;
        infos.add(local);
        main.lastLevel = 0;
        for (LocalChannels.Member other : LocalChannels.others(main)) {
            if (!other.broadcaster() || !other.publishAudio) {
                continue;
            }
            IRtcEngineEventHandler.AudioVolumeInfo info = new IRtcEngineEventHandler.AudioVolumeInfo();
            info.uid = other.uid;
            info.volume = other.audioMuted ? 0 : other.lastLevel;
            infos.add(info);
            total = Math.max(total, info.volume);
        }
        int totalVolume = Math.max(total, local.volume);
        LocalChannels.post(() -> main.handler.onAudioVolumeIndication(
                infos.toArray(new IRtcEngineEventHandler.AudioVolumeInfo[0]), totalVolume));
    }

    // ---- video ----

    @Override
    public boolean pushExternalVideoFrame(VideoFrame frame) {
        if (frame == null || !externalVideoSource) {
            return false;
        }
        List<LocalChannels.Member> senders = new ArrayList<>();
        IMetadataObserver observer;
        synchronized (this) {
            for (LocalChannels.Member m : connections) {
                if (m.publishVideo && m.broadcaster() && !m.videoMuted) {
                    senders.add(m);
                }
            }
            observer = metadataObserver;
        }
        if (senders.isEmpty()) {
            return false;
        }
        long timestampMs = frame.getTimestampNs() / 1000000L;
        byte[] metadata = observer != null ? observer.onReadyToSendMetadata(timestampMs, 0) : null;
        int width = frame.getBuffer().getWidth();
        int height = frame.getBuffer().getHeight();
        for (LocalChannels.Member sender : senders) {
            boolean first = !sender.videoSent;
            sender.videoSent = true;
            for (LocalChannels.Member other : LocalChannels.others(sender)) {
                if (!other.autoSubscribeVideo || other.allRemoteVideoMuted
                        || Boolean.TRUE.equals(other.remoteVideoMuted.get(sender.uid))) {
                    continue;
                }
                IMetadataObserver receiver;
                synchronized (other.engine) {
                    receiver = other.engine.metadataObserver;
                }
                LocalChannels.post(() -> {
                    if (first && other.handler != null) {
                        other.handler.onFirstRemoteVideoDecoded(sender.uid, width, height, other.elapsed());
                        other.handler.onRemoteVideoStateChanged(sender.uid, 2, 0, other.elapsed());
                    }
                    if (metadata != null && receiver != null) {
                        receiver.onMetadataReceived(metadata, sender.uid, timestampMs);
                    }
                });
            }
        }
        return true;
    }
}
