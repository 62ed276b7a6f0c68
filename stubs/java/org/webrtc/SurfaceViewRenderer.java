// Stand-in for org.webrtc.SurfaceViewRenderer (the app's patched WebRTC build): the view video is drawn in. The voice
// calls draw no video.
package org.webrtc;

public class SurfaceViewRenderer {
}
