/*
 * Singleton PeerClient.Observer that relays WebRTC signaling over the Socket.IO socket taken from
 * VoiceCallManager. When a local SDP arrives, it is stored and then emitted as an "offer" or
 * "answer" event; each local ICE candidate is emitted as an "ice" event. The recipient is found in
 * two steps: WebRtcPeerManager.connectionClients maps the PeerConnection to a PeerClient, and
 * clientNames maps that client to the "to" value. Connection callbacks mostly log, but they also
 * keep the iceConnected and statsReady flags that the two public getters expose.
 */
package com.android.vcamera.internal;

import android.widget.Toast;

import com.gardario.android.anywhere.webrtc.AppRTCAudioManager;
import com.gardario.android.anywhere.webrtc.VoiceCallManager;

import io.socket.client.Socket;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.RTCStatsReport;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;

/**
 * WebRtc call handler.
 */

public class WebRtcCallHandler implements PeerClient.Observer {
    /**
     * Tag for every Logger3 call in this class.
     */
    private static final String TAG = "ExampleCoWebRtcCallInterface";
    private PeerConnectionClient.RoomConnectionParams callback;
    private Socket socket;

    private static final int DEFAULT_TIMEOUT_MS = 1000;
    private static final int DEFAULT_MIN_VALUE = 0;
    private static final int DEFAULT_ZERO_VALUE = 0;

    // Values for settings.
    public static final String EXTRA_ROOMID = "org.appspot.apprtc.ROOMID";
    public static final String EXTRA_LOOPBACK = "org.appspot.apprtc.LOOPBACK";
    public static final String EXTRA_VIDEO_CALL = "org.appspot.apprtc.VIDEO_CALL";
    public static final String EXTRA_CAMERA2 = "org.appspot.apprtc.CAMERA2";
    public static final String EXTRA_VIDEO_WIDTH = "org.appspot.apprtc.VIDEO_WIDTH";
    private static final int DEFAULT_WIDTH = 100;
    public static final String EXTRA_VIDEO_HEIGHT = "org.appspot.apprtc.VIDEO_HEIGHT";
    private static final int DEFAULT_HEIGHT = 100;
    public static final String EXTRA_VIDEO_FPS = "org.appspot.apprtc.VIDEO_FPS";
    private static final int DEFAULT_FPS_LARGE = 72;
    private static final int DEFAULT_FPS_SMALL = 72;

    public static final String
            EXTRA_VIDEO_CAPTURE_QUALITY_SLIDER = "org.appsopt.apprtc.VIDEO_CAPTUREQUALITYSLIDER";

    private static final int DEFAULT_QUALITY = 25;
    private static final int DEFAULT_QUALITY_ALT = 25;
    public static final String EXTRA_VIDEO_BITRATE = "org.appspot.apprtc.VIDEO_BITRATE";
    private static final int DEFAULT_BITRATE_MIN = 0;
    private static final int DEFAULT_BITRATE_ZERO = 0;
    private static final int DEFAULT_BITRATE_MAX = 100;
    private static final int DEFAULT_BITRATE_CAP = 100;

    public static final String EXTRA_VIDEOCODEC = "org.appspot.apprtc.VIDEOCODEC";
    public static final String EXTRA_HWCODEC = "org.appspot.apprtc.HWCODEC";
    public static final String EXTRA_CAPTURE_TO_TEXTURE = "org.appspot.apprtc.CAPTURETOTEXTURE";
    public static final String EXTRA_AUDIO_BITRATE = "org.appspot.apprtc.AUDIO_BITRATE";
    public static final String EXTRA_AUDIOCODEC = "org.appspot.apprtc.AUDIOCODEC";
    public static final String EXTRA_NO_AUDIO_PROCESSING = "org.appspot.apprtc.NOAUDIOPROCESSING";
    public static final String EXTRA_AEC_DUMP = "org.appspot.apprtc.AECDUMP";
    public static final String EXTRA_OPEN_SLES = "org.appspot.apprtc.OPENSLES";
    public static final String EXTRA_DISABLE_BUILT_IN_AEC = "org.appspot.apprtc.DISABLE_BUILT_IN_AEC";
    public static final String EXTRA_DISABLE_BUILT_IN_AGC = "org.appspot.apprtc.DISABLE_BUILT_IN_AGC";
    public static final String EXTRA_DISABLE_BUILT_IN_NS = "org.appspot.apprtc.DISABLE_BUILT_IN_NS";
    public static final String EXTRA_ENABLE_LEVEL_CONTROL = "org.appspot.apprtc.ENABLE_LEVEL_CONTROL";
    public static final String EXTRA_DISPLAY_HUD = "org.appspot.apprtc.DISPLAY_HUD";
    public static final String EXTRA_TRACING = "org.appspot.apprtc.TRACING";
    public static final String EXTRA_CMDLINE = "org.appspot.apprtc.CMDLINE";
    public static final String EXTRA_RUNTIME = "org.appspot.apprtc.RUNTIME";

    /**
     * Android permission names for changing audio settings, recording audio and network access.
     */
    private static final String[] PERMISSIONS = new String[]{

            "android.permission.MODIFY_AUDIO_SETTINGS",
            "android.permission.RECORD_AUDIO",
            "android.permission.INTERNET"
    };

    private AppRTCAudioManager audioManager = null;

    private boolean callActive;
    private int connectionAttempts = 0;
    private boolean offerPending = false;
    /**
     * Set by onIceConnected and cleared by onIceDisconnected; read through isIceConnected.
     */
    private boolean iceConnected = false;
    private boolean answerPending = false;
    private long lastStatsTime = 0;

    private boolean videoEnabled = true;
    private boolean audioEnabled = true;

    /**
     * True after onPeerConnectionStatsReady; cleared by onPeerConnectionError and
     * onPeerConnectionClosed.
     */
    private boolean statsReady = false;

    private Toast toast;
    private SurfaceViewRenderer localRenderer;
    private SurfaceViewRenderer remoteRenderer;
    private EglBase eglBase;
    /**
     * The last SDP passed to onLocalDescription. sendOffer and sendAnswer read its description, so
     * one must have arrived before either is called.
     */
    private SessionDescription localDescription;

    public static WebRtcCallHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Created when the class is initialized, so the socket is read from VoiceCallManager once and
     * the same Socket object is used for the handler's whole life.
     */
    private static final WebRtcCallHandler INSTANCE = new WebRtcCallHandler();

    private WebRtcCallHandler() {
        socket = VoiceCallManager.getSocket();
    }

    /**
     * Puts a value into the JSON object, rethrowing JSON errors as unchecked exceptions.
     */
    private static void putJson(JSONObject json, String field, Object value) {
        // Rethrows JSONException as an unchecked RuntimeException so the message builders need no
        // try blocks.
        try {
            json.put(field, value);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Send ICE message to the server
     */
    private void sendIceCandidate(String targetSocketId, String candidate, String sdpMid, int sdpMLineIndex) {
        // Builds a JSON object with the fields to, candidate, sdpMid and sdpMLineIndex, then emits
        // it as a string under the "ice" event.
        JSONObject json = new JSONObject();
        putJson(json, "to", targetSocketId);
        putJson(json, "candidate", candidate);
        putJson(json, "sdpMid", sdpMid);
        putJson(json, "sdpMLineIndex", sdpMLineIndex);
        Logger3.debug(TAG,"sendIce, json = " + json.toString());
        socket.emit("ice", json.toString());
    }

    /**
     * Send Answer message to the server
     */
    public void sendAnswer(PeerConnection pc) {
        // A null connection is logged and nothing is sent.
        if (pc == null) {
            Logger3.error(TAG, "answerSdpToPeer error PeerConnection =  null");
            return;
        }
        JSONObject json = new JSONObject();
        // If the connection has no PeerClient mapped, nothing is emitted. If the client has no
        // name, "to" is null, and org.json's put removes that key, so the answer goes out without
        // a "to" field.
        PeerClient peer = WebRtcPeerManager.connectionClients.get(pc);
        if (peer != null) {
            String to = WebRtcPeerManager.clientNames.get(peer);
            Logger3.debug(TAG,"answerSdpToPeer: " + to);
            putJson(json, "to", to);
            putJson(json, "type", "answer");
            putJson(json, "sdp", localDescription.description);
            Logger3.debug(TAG,"answerSdpToPeer, prepare json =" + json.toString());
            socket.emit("answer", json.toString());
        }
    }

    /**
     * Send Offer message to server
     */
    public void sendOffer(PeerConnection pc) {
        if (pc == null) {
            Logger3.error(TAG, "offerSdpToPeer error PeerConnection =  null");
            return;
        }
        JSONObject json = new JSONObject();
        // Same two-step recipient lookup as sendAnswer, with the same silent skip when no
        // PeerClient is found.
        PeerClient peer = WebRtcPeerManager.connectionClients.get(pc);
        Logger3.debug(TAG,"mClient = " + peer);
        if (peer != null) {
            String to = WebRtcPeerManager.clientNames.get(peer);
            Logger3.debug(TAG,"offerSdpToPeer, peerName = " + to);
            putJson(json, "to", to);
            putJson(json, "type", "offer");
            putJson(json, "sdp", localDescription.description);
            Logger3.debug(TAG,"offerSdpToPeer, json = " + json.toString());
            socket.emit("offer", json.toString());
        }
    }


    // PeerClient.Observer callbacks

    @Override
    public void onLocalDescription(SessionDescription sdp, PeerConnection pc) {
        System.currentTimeMillis();

        Logger3.debug(TAG,"onLocalDescription, sdp.type:" + sdp.type
                + "  sdp: " + sdp.description);

        // Stored before sending, because sendOffer and sendAnswer read this field rather than the
        // argument.
        this.localDescription = sdp;

        // Only OFFER and ANSWER are emitted; any other SDP type is stored but not sent.
        if (sdp.type == SessionDescription.Type.OFFER) {
            sendOffer(pc);
        } else if (sdp.type == SessionDescription.Type.ANSWER) {
            sendAnswer(pc);
        }
    }

    @Override
    public void onPeerConnectionError(final String error) {
        Logger3.debug(TAG,"onPeerConnectionError");
        statsReady = false;
    }

    @Override
    public void onIceCandidate(IceCandidate candidate, PeerConnection pc) {
        Logger3.debug(TAG,"onIceCandidate");
        if (pc == null) {
            Logger3.error(TAG, "onIceCandidate error PeerConnection =  null");
            return;
        }

        // Unlike sendOffer and sendAnswer, this also skips sending when the client has no name, so
        // an "ice" message always carries a recipient.
        PeerClient peerClient = WebRtcPeerManager.connectionClients.get(pc);

        if (peerClient != null) {
            String toID = WebRtcPeerManager.clientNames.get(peerClient);

            Logger3.debug(TAG,"onIceCandidate: " + toID);

            if (toID != null) {
               sendIceCandidate(toID, candidate.sdp, candidate.sdpMid, candidate.sdpMLineIndex);
            }
        }
    }

    @Override
    public void onIceDisconnected() {
        Logger3.debug(TAG,"onIceDisconnected");
        iceConnected = false;
    }

    @Override
    public void onPeerConnectionClosed() {
        Logger3.debug(TAG,"onPeerConnectionClosed");
        statsReady = false;
    }

    @Override
    public void onPeerConnectionStatsReady(final RTCStatsReport report) {
        Logger3.debug(TAG,"onPeerConnectionStatsReady");
        statsReady = true;
    }

    @Override
    public void onIceConnected() {
        Logger3.debug(TAG,"onIceConnected");
        iceConnected = true;
    }

    @Override
    public void onDisconnected() {
        Logger3.debug(TAG,"onDisconnected");
    }

    @Override
    public void onConnected() {
        Logger3.debug(TAG,"onConnected");
    }

    @Override
    public void onIceCandidatesRemoved(final IceCandidate[] candidates) {
        Logger3.debug(TAG,"onIceCandidatesRemoved");
    }



    /**
     * Logs the message and cancels the toast held in the field, if there is one.
     */
    private void showToast(final String errorMessage) {
        Logger3.debug(TAG,errorMessage);

        if (toast != null) {
            toast.cancel();
        }
    }

    /**
     * Forwards the message to showToast.
     */
    private void reportError(final String errorMessage) {
        showToast(errorMessage);
    }

    public boolean isIceConnected() {
        return iceConnected;
    }

    public boolean isStatsReady() {
        return statsReady;
    }
}
