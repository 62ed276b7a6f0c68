// Stand-in for io.agora.rtc2.RtcEngine (Agora Video SDK 4.x), whose engine needs native code and the vendor's
// service. One engine per process, as in the SDK; RtcEngineEx does the work on in-process channels (LocalChannels).
package io.agora.rtc2;

import android.content.Context;

import io.agora.base.VideoFrame;
import io.agora.rtc2.audio.AudioTrackConfig;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;

public abstract class RtcEngine {
    private static RtcEngineEx instance;

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler)
            throws Exception {
        if (context == null || appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("context and appId are required");
        }
        if (instance == null) {
            instance = new RtcEngineEx(appId, handler);
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.release();
            instance = null;
        }
    }

    public abstract int setParameters(String parameters);

    public abstract int setLogFilter(int filter);

    public abstract int setChannelProfile(int profile);

    public abstract int enableVideo();

    public abstract int setVideoEncoderConfiguration(VideoEncoderConfiguration config);

    public abstract int setExternalVideoSource(boolean enable, boolean useTexture,
            Constants.ExternalVideoSourceType sourceType);

    public abstract boolean pushExternalVideoFrame(VideoFrame frame);

    public abstract int setPlaybackAudioFrameParameters(int sampleRate, int channel, int mode, int samplesPerCall);

    public abstract boolean registerAudioFrameObserver(IAudioFrameObserver observer);

    public abstract int registerMediaMetadataObserver(IMetadataObserver observer, int type);

    public abstract int createCustomAudioTrack(Constants.AudioTrackType trackType, AudioTrackConfig config);

    public abstract int destroyCustomAudioTrack(int trackId);

    public abstract int pushExternalAudioFrame(byte[] data, long timestamp, int sampleRate, int channels,
            Constants.BytesPerSample bytesPerSample, int trackId);

    public abstract int pullPlaybackAudioFrame(byte[] data, int lengthInByte);

    public abstract int joinChannel(String token, String channelId, int uid, ChannelMediaOptions options);

    public abstract int joinChannelWithUserAccount(String token, String channelId, String userAccount,
            ChannelMediaOptions options);

    public abstract int updateChannelMediaOptions(ChannelMediaOptions options);

    public abstract int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad);

    public abstract int muteLocalAudioStream(boolean muted);

    public abstract int muteLocalVideoStream(boolean muted);

    public abstract int muteRemoteAudioStream(int uid, boolean muted);

    public abstract int muteRemoteVideoStream(int uid, boolean muted);

    public abstract int muteAllRemoteVideoStreams(boolean muted);

    public abstract int adjustPlaybackSignalVolume(int volume);

    public abstract int adjustUserPlaybackSignalVolume(int uid, int volume);

    public abstract int setupLocalVideo(VideoCanvas canvas);

    public abstract int startPreview(Constants.VideoSourceType sourceType);

    public abstract int stopPreview(Constants.VideoSourceType sourceType);
}
