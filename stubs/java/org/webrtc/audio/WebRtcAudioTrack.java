// Stand-in for org.webrtc.audio.WebRtcAudioTrack as patched in the app's WebRTC build: the audio a call plays is
// also handed to a callback (the app mixes it into its recording), and the playout can be muted. No media flows in
// this stand-in, so nothing is played and the callback is never called.
package org.webrtc.audio;

import java.nio.ByteBuffer;

public class WebRtcAudioTrack {
    public interface AudioCallBack {
        void onAudioDataPlayed(ByteBuffer audioData);
    }

    private static volatile AudioCallBack audioCallBack;
    private static volatile boolean speakerMute;

    public static void setAudioCallBack(AudioCallBack callBack) {
        audioCallBack = callBack;
    }

    public static void setSpeakerMute(boolean mute) {
        speakerMute = mute;
    }
}
