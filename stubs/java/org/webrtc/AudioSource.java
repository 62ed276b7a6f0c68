// Stand-in for org.webrtc.AudioSource (the app's patched WebRTC build): the source an audio track reads from.
package org.webrtc;

public class AudioSource {
}
