// Stand-in for org.webrtc.MediaConstraints (the app's patched WebRTC build): constraints for sources and descriptions.
package org.webrtc;

public class MediaConstraints {
}
