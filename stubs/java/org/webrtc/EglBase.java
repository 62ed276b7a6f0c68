// Stand-in for org.webrtc.EglBase (the app's patched WebRTC build): the EGL context video would be drawn with. The
// voice calls draw no video.
package org.webrtc;

public interface EglBase {
    interface Context {
    }
}
