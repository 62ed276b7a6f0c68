// Stand-in for io.agora.rtc2.audio.AudioTrackConfig (Agora Video SDK 4.x): the settings of a custom audio track.
package io.agora.rtc2.audio;

public class AudioTrackConfig {
    public boolean enableLocalPlayback = true;
}
