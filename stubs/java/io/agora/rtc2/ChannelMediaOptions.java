// Stand-in for io.agora.rtc2.ChannelMediaOptions (Agora Video SDK 4.x): the join and update options of a connection.
package io.agora.rtc2;

public class ChannelMediaOptions {
    public Integer clientRoleType;
    public Boolean autoSubscribeAudio;
    public Boolean autoSubscribeVideo;
    public Boolean publishCustomAudioTrack;
    public Integer publishCustomAudioTrackId;
    public Boolean publishCustomVideoTrack;
    public Boolean publishMicrophoneTrack;
    public Boolean publishCameraTrack;
    public Boolean enableAudioRecordingOrPlayout;

    @Override
    public String toString() {
        return "ChannelMediaOptions{clientRoleType=" + clientRoleType + ", autoSubscribeAudio=" + autoSubscribeAudio
                + ", autoSubscribeVideo=" + autoSubscribeVideo + ", publishCustomAudioTrack=" + publishCustomAudioTrack
                + ", publishCustomAudioTrackId=" + publishCustomAudioTrackId + ", publishCustomVideoTrack="
                + publishCustomVideoTrack + ", publishMicrophoneTrack=" + publishMicrophoneTrack
                + ", publishCameraTrack=" + publishCameraTrack + ", enableAudioRecordingOrPlayout="
                + enableAudioRecordingOrPlayout + "}";
    }
}
