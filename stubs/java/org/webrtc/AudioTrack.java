// Stand-in for org.webrtc.AudioTrack (the app's patched WebRTC build): the microphone track sent in a call.
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {
}
