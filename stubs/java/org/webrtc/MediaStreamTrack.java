// Stand-in for org.webrtc.MediaStreamTrack (the app's patched WebRTC build): a track of a peer connection.
package org.webrtc;

public class MediaStreamTrack {
}
