// Stand-in for org.webrtc.audio.WebRtcAudioRecord as patched in the app's WebRTC build: instead of opening the
// microphone, the recorder of a call takes the app's own captured audio through writeByteBuffer, from the thread that
// registered with setSendAudioThreadId. It exists while a call with an audio track is connected. No media flows in
// this stand-in: the written audio is counted and dropped.
package org.webrtc.audio;

public class WebRtcAudioRecord {
    private static WebRtcAudioRecord instance;
    private static int connectedCalls;
    private static volatile long sendAudioThreadId;
    private static volatile boolean audioSwitchToWebRtc = true;

    private long bytesWritten;

    public static synchronized void onRecordingStarted() {
        if (connectedCalls++ == 0) {
            instance = new WebRtcAudioRecord();
        }
    }

    public static synchronized void onRecordingStopped() {
        if (connectedCalls > 0 && --connectedCalls == 0) {
            instance = null;
        }
    }

    public static synchronized WebRtcAudioRecord getWebRtcAudioRecord() {
        return instance;
    }

    public static void setSendAudioThreadId(long threadId) {
        sendAudioThreadId = threadId;
    }

    /**
     * true: the recorder reads the microphone itself; false: it takes what writeByteBuffer gives.
     */
    public static void setAudioSwitchToWebRtc(boolean switchToWebRtc) {
        audioSwitchToWebRtc = switchToWebRtc;
    }

    public void writeByteBuffer(byte[] data) {
        if (audioSwitchToWebRtc || Thread.currentThread().getId() != sendAudioThreadId || data == null) {
            return;
        }
        bytesWritten += data.length;
    }
}
