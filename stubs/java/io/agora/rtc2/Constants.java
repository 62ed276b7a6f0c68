// Stand-in for io.agora.rtc2.Constants (Agora Video SDK 4.x), whose engine needs native code and the vendor's service.
package io.agora.rtc2;

public class Constants {
    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;
    public static final int CHANNEL_PROFILE_COMMUNICATION = 0;
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;
    public static final int RENDER_MODE_HIDDEN = 1;
    public static final int RENDER_MODE_FIT = 2;

    public enum ExternalVideoSourceType { VIDEO_FRAME, ENCODED_VIDEO_FRAME }

    public enum VideoSourceType { VIDEO_SOURCE_CAMERA_PRIMARY, VIDEO_SOURCE_CUSTOM }

    public enum AudioTrackType { AUDIO_TRACK_MIXABLE, AUDIO_TRACK_DIRECT }

    public enum BytesPerSample {
        TWO_BYTES_PER_SAMPLE(2);

        private final int value;

        BytesPerSample(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
