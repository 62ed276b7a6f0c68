// Stand-in for org.webrtc.VideoSink (the app's patched WebRTC build): where decoded video goes. The voice calls draw
// no video.
package org.webrtc;

public interface VideoSink {
}
