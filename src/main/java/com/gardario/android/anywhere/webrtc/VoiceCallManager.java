package com.gardario.android.anywhere.webrtc;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.android.vcamera.internal.EventLogger;
import com.android.vcamera.internal.MediaPacket;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.PeerClient;
import com.android.vcamera.internal.StringPair;
import com.android.vcamera.internal.VoipChannelManager;
import com.android.vcamera.internal.WebRtcPeerManager;
import com.android.vcamera.internal.AudioRecorder;
import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.NamedThreadFactory;
import com.gardario.android.anywhere.R;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;
import org.webrtc.StatsObserver;
import org.webrtc.StatsReport;
import org.webrtc.audio.WebRtcAudioRecord;
import org.webrtc.audio.WebRtcAudioTrack;

public class VoiceCallManager {
    private static final String TAG = "TVUWebRtcVoiceCall";

    public static final String ACTION_DISCONNECT_VOICE = "disconnect_tvu_voice";
    public static final String EXTRA_DISCONNECT_VOICE = "extra_disconnect_tvu_voice";
    public static final String ACTION_DECLINE_IFB = "decline_ifb";
    public static final String EXTRA_DECLINE_IFB = "extra_decline_ifb";

    private static Socket socket;
    private static List<ConnectedPeer> connectedPeers = new CopyOnWriteArrayList<>();
    private static String devicePeerId = null;
    /**
     * volatile because the socket callbacks, the dial thread and the UI all read and write the
     * call state.
     */
    public static volatile VoiceCallState callState = VoiceCallState.CALL_END;
    public static boolean phoneLoggedIn = false;
    public static boolean callConnected = false;
    public static String connectionStatus = "N/A";
    public static String peerStatus = "N/A";

    /**
     * Despite its name, this verifier accepts exactly what the platform default HostnameVerifier
     * accepts.
     */
    public static class AcceptAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession sslSession) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
        }
    }

    private CallStateListener callStateListener;
    private SendAudioThread sendAudioThread;
    private long lastCallRequestTime;
    /**
     * 30 * 1000 = 30000 ms window for repeated call requests from a disconnected peer.
     */
    private final int callRequestTimeoutMs = 30 * 1000;
    /**
     * A rejected login is sent again after 5 * 1000 = 5000 ms; unregisterLoginListeners cancels a
     * pending one.
     */
    private static final int loginRetryDelayMs = 5 * 1000;
    private static final Handler loginRetryHandler = new Handler(Looper.getMainLooper());
    private static final Runnable loginRetry = new Runnable() {
        @Override
        public void run() {
            requestLogin();
        }
    };
    private WebRtcPeerManager peerConnectionManager;
    private JSONObject callRequestJson;
    private Emitter.Listener reconnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            connectionStatus = "reconnect";
            Logger4.debug(TAG, "Socket.EVENT_RECONNECT  " + args);
        }
    };
    private Emitter.Listener connectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            connectionStatus = "connect";
            Logger4.debug(TAG, "Socket.EVENT_CONNECT  " + args);
            // Every connect, including reconnects, sends a fresh login.
            requestLogin();
        }
    };
    private Emitter.Listener connectErrorListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            connectionStatus = "connect_error";
            Logger4.debug(TAG, "Socket.EVENT_CONNECT_ERROR  " + Arrays.toString(args));

            // Audio is stopped before the peers are torn down. Login is cleared so that the next
            // connect event logs in again.
            stopSendAudio();
            hangUpAll();

            phoneLoggedIn = false;
            callState = VoiceCallState.SOCKET_ERROR;
        }
    };
    private Emitter.Listener connectTimeoutListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            connectionStatus = "connect_timeout";
            Logger4.debug(TAG, "Socket.EVENT_CONNECT_TIMEOUT  " + args);
        }
    };
    private Emitter.Listener loginListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                JSONObject data = new JSONObject(args[0].toString());
                Logger4.debug(TAG, "onLogin:data=" + data.toString());
                if (data.getBoolean("success")) {
                    connectionStatus = "login";
                    phoneLoggedIn = true;
                    callState = VoiceCallState.CALL_PREPARE;
                } else {
                    // A failed login is retried with another login request after
                    // loginRetryDelayMs. Malformed replies are only logged.
                    loginRetryHandler.removeCallbacks(loginRetry);
                    loginRetryHandler.postDelayed(loginRetry, loginRetryDelayMs);
                }
            } catch (JSONException e) {
                Logger4.error(TAG, "JSONException:" + e.getMessage());
            }
        }
    };

    private boolean loginRegistered = false;
    private volatile boolean dialRunning = false;
    private DialThread dialThread;

    private final Context context;
    private final SharedPreferences preferences;

    public VoiceCallManager(Context context) {
        this.context = context;

        // devicePeerId must be loaded before the socket is created, because the connect listener
        // logs in with it.
        preferences = context.getSharedPreferences("CONFIGURATION", Context.MODE_PRIVATE);
        loadDevicePeerId(preferences);
        createSocket(loadVoipUrl(preferences));
        startDialing();

        peerConnectionManager = new WebRtcPeerManager(context);

        peerStatus = context.getString(R.string.str_multi_call_disconnect);
    }

    private Emitter.Listener callRequestListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // Ignored calls get no call_response at all, unlike the empty-caller case below, which
            // is actively declined.
            if (AppSettings.ignoreVoipCalls || Build.MODEL.startsWith("ZS")) {
                return;
            }

            try {
                JSONObject data = new JSONObject(args[0].toString());
                Logger4.debug(TAG, "in onCallRequest, data = " + data.toString());

                String name = data.getString("from");
                Logger4.debug(TAG, "name=" + name);
                JSONObject ja = new JSONObject();
                if (name.trim().equals("")) {
                    sendFalseResponse(ja, name);
                    broadcastDeclineIfb("Caller ID is empty, decline the IFB");
                    return;
                }
                // Statuses are refreshed first so that findPeer below sees current ICE states, and
                // dropped peers have already been removed.
                refreshCallState();
                if (sendingAudio) {
                    Logger4.info(TAG, "onCallRequest: incoming new call");
                }

                ConnectedPeer peer = findPeer(name);
                if (peer != null) {
                    // Any status other than the "disconnect" label counts as still connected, so a
                    // repeat call from that peer is ignored without any response.
                    if (peer.status != null) {
                        String status = context.getString(R.string.str_multi_call_disconnect);
                        if (!peer.status.equals(status)) {
                            Logger4.debug(TAG, "onCallRequest:same peer call, if previous connected, return");
                            return;
                        }

                        // lastCallRequestTime is one field shared by all peers, and it starts at
                        // 0, so the first check always counts as timed out. Example: a request at
                        // t=0 ms and a repeat from the same disconnected peer at t=31000 ms gives
                        // 31000 >= 30000. That repeat is declined and the clock moves to 31000; a
                        // repeat within 30000 ms falls through and is accepted again.
                        if (isCallRequestTimedOut(lastCallRequestTime)) {
                            lastCallRequestTime = System.currentTimeMillis();
                            releasePeerConnection(name);
                            sendFalseResponse(ja, name);
                            Logger4.debug(TAG, "onCallRequest:same peer call , if disconnect time surpass, return");
                            return;
                        }

                    } else if (peer.iceState == VoiceCallState.CALL_COMING) {
                        Logger4.debug(TAG, "onCallRequest:it has no connection, but there was a peer call request before :" + name);
                        return;
                    }
                }

                // The request is stored before the session check because rejectVoIPCall takes the
                // caller name from callRequestJson. Moving this below the check would decline the
                // previous caller instead of this one.
                callRequestJson = data;
                VoiceCallState currentState = VoiceCallState.CALL_COMING;
                callState = currentState;
                lastCallRequestTime = System.currentTimeMillis();
                Logger4.debug(TAG, "is phone login :" + phoneLoggedIn);

                // When another VoIP session is running, the caller is declined and callState goes
                // back to CALL_END, although CALL_COMING was set just above.
                if (VoipChannelManager.getInstance().isJoining()) {
                    rejectVoIPCall();
                    Logger4.error(TAG, "rejectVoIPCall: Another VoIP session: RTIL is in progress");
                    return;
                }

                ConnectedPeer request = new ConnectedPeer();
                request.peerId = name;
                request.iceState = currentState;
                connectedPeers.add(request);

                acceptVoIPCall();
            } catch (JSONException e) {
                Logger4.error(TAG, "call: " + e.getMessage());
            }
        }
    };

    private Emitter.Listener callResponseListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                JSONObject data = new JSONObject(args[0].toString());
                Logger4.debug(TAG, "onCallResponse, data = " + data.toString());

                // Positive responses are queued for the dial thread, which creates the offer. A
                // refusal removes the first entry with that peer id, since ConnectedPeer equality
                // compares peerId only.
                if (data.getBoolean("response")) {
                    SignalMsgProcess.getInstance().addMessage(SignalMsgProcess.SignalType.ST_CallResponse, data.toString());
                } else {
                    ConnectedPeer response = new ConnectedPeer();
                    response.peerId = data.getString("from");

                    Logger4.error(TAG, "call: " + response.peerId);
                    int idx = connectedPeers.indexOf(response);
                    if (idx >= 0) {
                        connectedPeers.remove(idx);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    private Emitter.Listener answerListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                JSONObject data = new JSONObject(args[0].toString());
                Logger4.debug(TAG, "onSendOffer, data = " + data.toString());
                SignalMsgProcess.getInstance().addMessage(SignalMsgProcess.SignalType.ST_Answer, data.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    private Emitter.Listener offerListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                JSONObject data = new JSONObject(args[0].toString());

                SignalMsgProcess.getInstance().addMessage(SignalMsgProcess.SignalType.ST_Offer, data.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    private Emitter.Listener iceListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                JSONObject data = new JSONObject(args[0].toString());
                SignalMsgProcess.getInstance().addMessage(SignalMsgProcess.SignalType.ST_Ice, data.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    private Emitter.Listener disconnectPeerListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // Disconnect messages arriving while no peer is tracked are dropped, not queued.
            if (connectedPeers.isEmpty()) {
                Logger4.error(TAG, "onDisconnectpeer: no connected peer, do nothing!");
                return;
            }
            try {
                JSONObject data = new JSONObject(args[0].toString());
                Logger4.debug(TAG, "onDisconnectpeer:" + args[0].toString());
                SignalMsgProcess.getInstance().addMessage(SignalMsgProcess.SignalType.ST_DisconnectPeer, data.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    private void updateIceStates() {
        if (connectedPeers.isEmpty()) {
            return;
        }
        Logger4.debug(TAG, "find current peerConnClient");
        for (Iterator<ConnectedPeer> it = connectedPeers.iterator(); it.hasNext(); ) {
            ConnectedPeer request = it.next();
            PeerClient peerConnClient = WebRtcPeerManager.getClient(request.peerId);
            if (peerConnClient != null) {
                String ice_stage = peerConnClient.getIceConnectionState();
                if (ice_stage != null) {
                    // The three checks below are independent. A peer matching none of these
                    // strings keeps its previous status. callState and peerStatus end up
                    // reflecting the last peer in the list.
                    if (ice_stage.equals("IceConnectionState:NEW") || ice_stage.equals("IceConnectionState:CHECKING")) {
                        request.status = context.getString(R.string.str_multi_call_connecting);
                        callState = VoiceCallState.ICE_CONNECTING;
                        request.iceState = VoiceCallState.ICE_CONNECTING;
                        peerStatus = request.status;
                    }

                    if (ice_stage.equals("IceConnectionState:CONNECTED") || ice_stage.equals("IceConnectionState:COMPLETED")) {
                        request.status = context.getString(R.string.str_multi_call_calling);
                        callState = VoiceCallState.ICE_CALLING;
                        request.iceState = VoiceCallState.ICE_CALLING;
                        peerStatus = request.status;
                        if (!sendingAudio) {
                            startSendAudio();
                        }
                        PeerConnection peerConn = peerConnClient.getPeerConnection();
                        if (peerConn != null) {
                            // Legacy stats are scanned in array order. The googComponent report
                            // must come before the candidate pair report whose id it names, or
                            // ConnId is still null and the pair is skipped. The result reads like
                            // "local[<address>:<type>],remote[<address>:<type>]".
                            peerConn.getStats(new StatsObserver() {
                                @Override
                                public void onComplete(StatsReport[] statsReports) {
                                    String ConnId = null;
                                    for (StatsReport rProc : statsReports) {
                                        if ("googComponent".equals(rProc.type)) {
                                            for (StatsReport.Value vProc : rProc.values) {
                                                if (vProc.name.equals("selectedCandidatePairId")) {
                                                    ConnId = vProc.value;
                                                    break;
                                                }
                                            }
                                            continue;
                                        }
                                        if (ConnId == null || !ConnId.equals(rProc.id)) {
                                            continue;
                                        }
                                        StringBuilder rv = new StringBuilder();
                                        for (StatsReport.Value vProc : rProc.values) {
                                            if (vProc.name.equals("googLocalAddress")) {
                                                rv.append("local[").append(vProc.value).append(":");
                                            }
                                            if (vProc.name.equals("googLocalCandidateType")) {
                                                rv.append(vProc.value).append("]").append(",");
                                            }
                                            if (vProc.name.equals("googRemoteAddress")) {
                                                rv.append("remote[").append(vProc.value).append(":");
                                            }
                                            if (vProc.name.equals("googRemoteCandidateType")) {
                                                rv.append(vProc.value).append("]");
                                            }
                                        }
                                        connectionStats = rv.toString();
                                        Logger4.debug(TAG, "onComplete: " + connectionStats);
                                        break;
                                    }
                                }
                            }, null);
                        }
                    }
                    if (ice_stage.equals("IceConnectionState:FAILED") ||
                            ice_stage.equals("IceConnectionState:DISCONNECTED") ||
                            ice_stage.equals("IceConnectionState:CLOSED")) {
                        request.status = context.getString(R.string.str_multi_call_disconnect);
                        callState = VoiceCallState.ICE_DISCONNECT;
                        request.iceState = VoiceCallState.ICE_DISCONNECT;
                        peerStatus = request.status;
                        disconnectPeer(request.peerId);

                        // The list is copy-on-write, so removing from connectedPeers directly is
                        // safe while this loop iterates over its snapshot.
                        connectedPeers.remove(request);
                    }
                }
                Logger4.debug(TAG, "peerConnClient is not null, ice_stage = " + ice_stage);
            } else {
                Logger4.debug(TAG, "peerConnClient is null");
            }
        }
        Logger4.debug(TAG, "IsPeerDisconnect: " + connectedPeers);
        // Audio stops once the last peer has been dropped.
        stopAudioIfNoPeers();
    }

    private void handleAnswer(JSONObject data, PeerClient client) {
        try {
            String from = data.getString("from");
            String sdp = data.getString("sdp");
            String type = data.getString("type");
            Logger4.debug(TAG, "from:" + from + " sdp:" + sdp + " type:" + type);
            client.setRemoteDescription(new SessionDescription(SessionDescription.Type.fromCanonicalForm(type), sdp));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleIceCandidate(JSONObject data, PeerClient client) {
        try {
            // sdpMLineIndex is read as an int. A missing field drops the candidate through the
            // JSONException handler.
            IceCandidate mIceCandidate = new IceCandidate(data.getString("sdpMid"), data.getInt("sdpMLineIndex"), data.getString("candidate"));
            Logger4.debug(TAG, "mIceCandidate = " + mIceCandidate.toString());
            client.addRemoteIceCandidate(mIceCandidate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleOffer(JSONObject data, PeerClient client) {
        try {
            String from = data.getString("from");
            String sdp = data.getString("sdp");
            String type = data.getString("type");
            Logger4.debug(TAG, "from:" + from + " sdp:" + sdp + " type:" + type);

            // The remote offer must be applied before createAnswer, as WebRTC answers only an
            // offer it already holds.
            client.setRemoteDescription(new SessionDescription(SessionDescription.Type.fromCanonicalForm(type), sdp));
            client.createAnswer();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void stopAudioIfNoPeers() {
        if (connectedPeers.isEmpty()) {
            stopSendAudio();
        }
    }

    private void createSocket(String socketUrl) {
        Logger4.debug(TAG, "enter createVoiceCallSocket(.) server url = " + socketUrl);
        String server = socketUrl;
        // The socket is static and is created only once per process. A later instance reuses it
        // and ignores its own URL until unregisterLoginListeners clears it.
        if (socket != null) {
            return;
        }
        try {
            // Passing null key and trust managers makes the TLS context use the platform defaults.
            // Host names are checked by the platform default verifier.
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            IO.setDefaultSSLContext(sc);
            IO.setDefaultHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());

            IO.Options opts = new IO.Options();
            opts.forceNew = true;
            opts.reconnection = true;
            opts.transports = new String[]{"websocket"};
            socket = IO.socket(server, opts);
            if (socket == null) {
                Logger4.debug(TAG, "mSocket  = null");
                return;
            }
            Logger4.debug(TAG, "mSocket create = " + socket);
            socket.on("connect", connectListener);
            socket.on("connect_error", connectErrorListener);
            socket.on("connect_timeout", connectTimeoutListener);
            socket.on("reconnect", reconnectListener);

            socket.connect();
        } catch (URISyntaxException e) {
            Logger4.error(TAG, "uriSyntaxException:" + e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            Logger4.error(TAG, "noSuchAlgorithmException:" + e.getMessage());
        } catch (KeyManagementException e) {
            Logger4.error(TAG, "KeyManagementException: " + e.getMessage());
        }
    }

    private void releasePeerConnection(String peerName) {
        peerConnectionManager.disconnectPeer(peerName);
    }

    private void sendCallResponse(String name) {
        JSONObject ja = new JSONObject();
        try {
            ja.put("to", name);
            ja.put("response", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger4.debug(TAG, "emit_callResponse, msg =" + ja.toString());
        socket.emit("call_response", ja.toString());
    }

    /**
     * Returns the live static list, not a copy, so changes made by callers alter the manager's own
     * state.
     */
    public static List<ConnectedPeer> getConnectedPeers() {
        return connectedPeers;
    }

    public static String loadDevicePeerId(SharedPreferences settings) {
        devicePeerId = settings.getString("DEVICE_PEER_ID", null);
        return devicePeerId;
    }

    public static Socket getSocket() {
        return socket;
    }

    /**
     * Names the peer that the in-call screen answers, so that its answer and ICE candidates are
     * addressed to that peer.
     */
    public static void setRemotePeer(String peerName) {
        WebRtcPeerManager.clientNames.put(PeerConnectionClient.getInstance(), peerName);
    }

    /**
     * The speaker mode outside a call: 1, the earpiece that AppRTCAudioManager selects by default
     * (0 is the speaker).
     */
    public static int getDefaultSpeakerMode() {
        return 1;
    }

    /**
     * Returns the first matching entry. peerName must not be null.
     */
    private ConnectedPeer findPeer(String peerName) {
        for (ConnectedPeer peer : connectedPeers) {
            if (peerName.equals(peer.peerId)) {
                return peer;
            }
        }
        return null;
    }

    /**
     * Example: with time 0, the elapsed time is the whole current epoch time, which is always over
     * 30000 ms.
     */
    private boolean isCallRequestTimedOut(long time) {
        return System.currentTimeMillis() - time >= callRequestTimeoutMs;
    }

    /**
     * CALL_PREPARE, CALL_IN, CALL_END, ICE_DISCONNECT and SOCKET_ERROR do not count as in a call.
     */
    public static boolean isInCall() {
        return callState == VoiceCallState.CALL_COMING ||
                callState == VoiceCallState.ICE_CONNECTING ||
                callState == VoiceCallState.ICE_CALLING;
    }

    /**
     * Maps each peer's raw ICE state to a display label. A missing client is shown as
     * disconnected, and states outside the listed ones pass through unchanged. Null names are
     * looked up but not added to stringList.
     */
    public void fillPeerStates(LinkedList<String> peerList, LinkedList<StringPair> stringList) {
        for (int i = 0; i < peerList.size(); ++i) {
            PeerClient peerConnClient = WebRtcPeerManager.getClient(peerList.get(i));
            String ice_stage = null;
            if (peerConnClient != null) {

                ice_stage = peerConnClient.getIceConnectionState();
                if (ice_stage != null) {
                    if (ice_stage.equals("IceConnectionState:NEW") || ice_stage.equals("IceConnectionState:CHECKING")) {
                        ice_stage = context.getString(R.string.str_multi_call_connecting);
                    }

                    if (ice_stage.equals("IceConnectionState:CONNECTED") || ice_stage.equals("IceConnectionState:COMPLETED")) {
                        ice_stage = context.getString(R.string.str_multi_call_calling);
                    }
                    if (ice_stage.equals("IceConnectionState:FAILED") ||
                            ice_stage.equals("IceConnectionState:DISCONNECTED") ||
                            ice_stage.equals("IceConnectionState:CLOSED")) {

                        ice_stage = context.getString(R.string.str_multi_call_disconnect);
                    }

                }
            } else {
                ice_stage = context.getString(R.string.str_multi_call_disconnect);
            }
            if (peerList.get(i) != null) {
                Logger4.debug(TAG, "add  peerComponent");
                StringPair stringPair = new StringPair();
                stringPair.setFirst(peerList.get(i));
                stringPair.setSecond(ice_stage);
                stringList.add(stringPair);
            }

            Logger4.debug(TAG, "PEER:" + peerList.get(i) + ",  ICE_STAGE:" + ice_stage);
        }
    }

    /**
     * Does nothing until a call request has been stored. The request is queued so that the dial
     * thread sends the positive call_response.
     */
    public void acceptVoIPCall() {
        if (callRequestJson == null) {
            Logger4.error(TAG, "acceptVoIPCall: callRequestJsonObject is null!");
            return;
        }
        startVoipSession();
        startSendAudio();
        SignalMsgProcess.getInstance().addMessage(SignalMsgProcess.SignalType.ST_CallRequest, callRequestJson.toString());
    }

    /**
     * Requires the shared socket, which is null after unregisterLoginListeners.
     */
    public void setSocketConnected(boolean connected) {
        if (connected) {
            socket.connect();
        } else {
            socket.disconnect();
        }
    }

    /**
     * Declines whoever sent the stored request, or "" if none was stored, and drops that peer from
     * the list.
     */
    public void rejectVoIPCall() {
        String name = getCallerName();
        JSONObject ja = new JSONObject();
        sendFalseResponse(ja, name);
        ConnectedPeer peer = findPeer(name);
        if (peer != null) {
            connectedPeers.remove(peer);
        }
        callState = VoiceCallState.CALL_END;
    }

    /**
     * The shared list is cleared only after the loop, not during it. Audio sending is not stopped
     * here; resetCall does both.
     */
    public void hangUpAll() {
        List<ConnectedPeer> list = getConnectedPeers();
        for (ConnectedPeer request : list) {
            disconnectPeer(request.peerId);
        }
        list.clear();
        WebRtcAudioTrack.setAudioCallBack(null);
        callState = VoiceCallState.CALL_END;
    }

    public void resetCall() {
        hangUpAll();
        stopSendAudio();
    }

    public void dialPeers(final LinkedList<String> peerList) {
        new NamedThreadFactory.Builder()
                .setName("Dial Call")
                .build()
                .newThread(new Runnable() {
                    @Override
                    public void run() {

                        // Runs on its own thread. Peers are added to connectedPeers before
                        // call_request is emitted, so responses and refusals find them. The
                        // payload is {"ids":[...]}.
                        if (peerList.size() <= 0) {
                            Logger4.debug(TAG, "peerList is empty");
                            return;
                        }

                        JSONObject ja = new JSONObject();
                        JSONArray array = new JSONArray();


                        for (int i = 0; i < peerList.size(); ++i) {
                            String peerName = peerList.get(i);
                            array.put(peerList.get(i));
                            ConnectedPeer request = new ConnectedPeer();
                            request.peerId = peerName;
                            connectedPeers.add(request);
                        }
                        startVoipSession();
                        try {
                            ja.put("ids", array);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Logger4.debug(TAG, "call request json String:" + ja.toString());
                        socket.emit("call_request", ja.toString());
                    }
                }).start();
    }

    public void disconnectPeer(String peerName) {
        releasePeerConnection(peerName);
        removePeerStream(peerName);
    }

    /**
     * Stops and joins the dial thread first, so queued signalling is no longer processed until
     * startDialing runs again. Peers are not removed from connectedPeers here.
     */
    public void disconnectPeers(LinkedList<String> peerList) {
        stopDialThread();
        if (peerList != null && peerList.size() > 0) {
            for (int i = 0; i < peerList.size(); ++i) {
                disconnectPeer(peerList.get(i));
            }
        }
    }

    public void stopDialing() {
        stopDialThread();
    }

    private volatile boolean voipStartPending = false;

    private void removePeerStream(String peerName) {
        peerConnectionManager.removePeerConnection(peerName);
    }

    /**
     * setPackage restricts the broadcast to this app's own receivers.
     */
    private void broadcastDeclineIfb(String reason) {
        Intent intent = new Intent(ACTION_DECLINE_IFB);
        intent.putExtra(EXTRA_DECLINE_IFB, reason);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    private void broadcastDisconnectVoice(String reason) {
        Intent intent = new Intent(ACTION_DISCONNECT_VOICE);
        intent.putExtra(EXTRA_DISCONNECT_VOICE, reason);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * isChanged holds the previous callConnected value. A call that is still connected only clears
     * the pending start. A call that just dropped logs voip_stop. A pending start that ended with
     * no peers logs one failure with the current state name and is then cleared.
     */
    private void reportVoipState(boolean isChanged) {
        EventLogger eventLogger = EventLogger.getInstance();
        if (callConnected) {
            voipStartPending = false;
            return;
        }
        if (isChanged) {
            eventLogger.logSimpleEvent("voip_stop");
            return;
        }
        if (voipStartPending && connectedPeers.isEmpty()) {
            eventLogger.logFailure("voip_start", callState.name());
            voipStartPending = false;
        }
    }

    /**
     * Returns "" when no call request has been stored.
     */
    public String getCallerName() {
        return callRequestJson != null ? callRequestJson.optString("from") : "";
    }

    public boolean isSendingAudio() {
        return sendingAudio;
    }

    public String loadVoipUrl(SharedPreferences settings) {
        return settings.getString("VOIP_URL", context.getString(R.string.release_url_voip));
    }

    public enum VoiceCallState {
        CALL_PREPARE,
        CALL_COMING,
        CALL_IN,
        CALL_END,
        ICE_CONNECTING,
        ICE_CALLING,
        ICE_DISCONNECT,
        SOCKET_ERROR,
    }

    /**
     * Non-static inner class, so instances can only be created through a VoiceCallManager.
     */
    public class ConnectedPeer {
        String peerId;
        String status;
        VoiceCallState iceState;

        @Override
        public boolean equals(@Nullable Object obj) {
            // Equality uses peerId alone, so a fresh object carrying only an id finds the tracked
            // entry. peerId must not be null on the receiver.
            if (obj instanceof ConnectedPeer) {
                return this.peerId.equals(((ConnectedPeer) obj).peerId);
            } else {
                return false;
            }
        }

        @Override
        public String toString() {
            return "ConnectedPeer{" +
                    "peerName='" + peerId + '\'' +
                    ", status='" + status + '\'' +
                    ", state=" + iceState +
                    '}';
        }
    }

    private class DialThread extends Thread {
        @Override
        public void run() {
            Thread.currentThread().setName("Dial-Thread");
            while (dialRunning) {
                try {
                    // Signalling messages are queued by the socket listeners and handled here one
                    // at a time, in arrival order. An empty queue is polled again after 500 ms.
                    SignalMsgProcess.SignalMsg sMsg = SignalMsgProcess.getInstance().pollMessage();
                    if (sMsg == null) {
                        Thread.sleep(500);
                        continue;
                    }
                    JSONObject evtJson = new JSONObject(sMsg.content);
                    // A message without "from" throws JSONException and is dropped.
                    // getOrCreateClient makes a client for any peer named in a message.
                    String peerName = evtJson.getString("from");
                    Logger4.debug(TAG, "fetch msg, filter peerName:" + peerName);
                    PeerClient peerClient = WebRtcPeerManager.getOrCreateClient(peerName);
                    if (peerClient == null) continue;
                    // Waits in 50 ms steps until the manager has a connection for this client. If
                    // dialing stops meanwhile, the wait ends and the message is still handled once
                    // below.
                    while (WebRtcPeerManager.connections.get(peerClient) == null) {
                        Logger4.debug(TAG, "waiting for peerConnecton created");
                        if (!dialRunning) break;
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    switch (sMsg.type) {
                        case ST_CallResponse:
                            Logger4.debug(TAG, "process callResponse msg, from peerName:" + peerName);
                            peerClient.createOffer();
                            break;
                        case ST_Ice:
                            Logger4.debug(TAG, "process Ice msg");
                            handleIceCandidate(evtJson, peerClient);
                            break;
                        case ST_Offer:
                            Logger4.debug(TAG, "process offer msg:" + evtJson.toString());
                            handleOffer(evtJson, peerClient);
                            break;
                        case ST_Answer:
                            Logger4.debug(TAG, "process answer msg:" + evtJson.toString());
                            handleAnswer(evtJson, peerClient);
                            break;
                        case ST_DisconnectPeer:
                            Logger4.debug(TAG, "process disconnectPeer msg");
                            removePeerStream(peerName);
                            ConnectedPeer request = findPeer(peerName);
                            if (request != null) {
                                connectedPeers.remove(request);
                            }
                            stopAudioIfNoPeers();
                            callState = VoiceCallState.CALL_END;
                            if (callStateListener != null) {
                                Logger4.debug(TAG, "VoIP call disconnected!!!");
                                callStateListener.onStateChanged(null, VoiceCallState.CALL_END);
                            }
                            break;
                        // Answers the queued incoming request with a positive call_response.
                        // Falling through only reaches the break in default.
                        case ST_CallRequest:
                            Logger4.debug(TAG, "process callRequest msg");
                            sendCallResponse(peerName);
                        default:
                            break;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void startDialing() {
        startDialThread();
    }

    public void refreshCallState() {
        try {
            // Exceptions from the ICE scan are swallowed so that callConnected and the start/stop
            // events are still updated.
            updateIceStates();
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean oldCallConnected = callConnected;
        // The call counts as connected only when at least one peer remains and the overall state
        // is ICE_CALLING.
        callConnected = !connectedPeers.isEmpty() && callState == VoiceCallState.ICE_CALLING;
        reportVoipState(oldCallConnected);
    }

    public void registerLoginListeners() {
        // The flag keeps the listeners from being added twice for the same socket.
        if (!loginRegistered) {
            loginRegistered = true;
            Logger4.debug(TAG, "register_login");
            socket = getSocket();
            socket.on("login", loginListener);
            socket.on("call_request", callRequestListener);  //监听来电
            socket.on("answer", answerListener);
            socket.on("call_response", callResponseListener);
            socket.on("offer", offerListener);
            socket.on("ice", iceListener);
            socket.on("disconnectpeer", disconnectPeerListener);
        }
    }

    public void startVoipSession() {
        // The pending flag is set before logging so that reportVoipState can report the start as
        // failed if no peer ever connects.
        voipStartPending = true;
        EventLogger.getInstance().logSimpleEvent("voip_start");
    }

    /**
     * ja is filled in place and sent as a refusal to name.
     */
    private void sendFalseResponse(JSONObject ja, String name) {
        Logger4.debug(TAG, "sendFalseResponse");
        try {
            ja.put("to", name);
            ja.put("response", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger4.debug(TAG, "ja =" + ja.toString());
        socket.emit("call_response", ja.toString());

    }

    public void setCallStateListener(CallStateListener callStateListener) {
        this.callStateListener = callStateListener;
    }

    /**
     * Static, so it can run from socket callbacks. It uses the stored devicePeerId as both
     * username and password. A failed ack sends another login after loginRetryDelayMs.
     */
    private static void requestLogin() {
        Logger4.debug(TAG, "enter requestLogin()");
        socket = getSocket();
        JSONObject data = new JSONObject();
        Logger4.debug(TAG, "peerID=" + devicePeerId);
        try {
            data.put("username", devicePeerId);
            data.put("passwd", devicePeerId);
        } catch (JSONException e) {
            // put only fails on invalid values, so this is rethrown unchecked rather than handled.
            throw new RuntimeException(e);
        }
        socket.emit("login", data.toString(), new Ack() {
            @Override
            public void call(Object... args) {
                try {
                    JSONObject data = new JSONObject(args[0].toString());
                    Logger4.debug(TAG, "emit-->login return:" + data.toString());
                    if (data.getBoolean("success")) {
                        phoneLoggedIn = true;
                        callState = VoiceCallState.CALL_PREPARE;
                    } else {
                        loginRetryHandler.removeCallbacks(loginRetry);
                        loginRetryHandler.postDelayed(loginRetry, loginRetryDelayMs);
                    }

                } catch (JSONException e) {
                }
            }
        });
        Logger4.debug(TAG, "msocket emit");
    }

    /**
     * Nulls the static socket, so the next createSocket call builds a new one. Login and call
     * state are reset only when a socket existed.
     */
    public void unregisterLoginListeners() {
        if (loginRegistered) {
            loginRegistered = false;
            Logger4.debug(TAG, "unregister_login");
            if (socket != null) {
                socket.disconnect();
                Logger4.debug(TAG, "mSocket disconnect");
                socket.off("login", loginListener);
                socket.off("call_request", callRequestListener);  //监听来电
                socket.off("answer", answerListener);
                socket.off("call_response", callResponseListener);
                socket.off("offer", offerListener);
                socket.off("ice", iceListener);
                socket.off("disconnectpeer", disconnectPeerListener);
                socket.off("connect", connectListener);
                socket.off("connect_error", connectErrorListener);
                socket.off("connect_timeout", connectTimeoutListener);
                socket = null;
                loginRetryHandler.removeCallbacks(loginRetry);

                phoneLoggedIn = false;
                callState = VoiceCallState.CALL_END;
            }
        }
    }

    private void startDialThread() {

        Logger4.debug(TAG, "start dial msg process thread");
        // Only one dial thread runs at a time. A finished thread is replaced by a new one.
        if (dialThread != null) {
            if (dialThread.isAlive()) {
                return;
            }
        }
        dialRunning = true;
        dialThread = new DialThread();
        dialThread.start();
    }

    /**
     * Blocks the caller until the dial thread exits, which can take up to one 500 ms idle sleep.
     * If interrupted, dialThread stays set.
     */
    private void stopDialThread() {
        Logger4.debug(TAG, "stop dial msg process thread");
        if (dialThread != null) {
            try {
                dialRunning = false;
                dialThread.join();
                dialThread = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private volatile boolean sendingAudio = false;
    private boolean audioSwitched = false;
    private Lock audioLock = new ReentrantLock();

    public void startSendAudio() {
        try {
            // audioLock makes start and stop exclusive, so at most one send thread exists. A start
            // while one is running does nothing.
            audioLock.lock();
            if (sendAudioThread == null) {
                Logger4.debug(TAG, "start_sendAudio");
                sendingAudio = true;
                audioSwitched = false;
                sendAudioThread = new SendAudioThread();
                sendAudioThread.start();
            }
        } finally {
            audioLock.unlock();
        }

    }

    public void stopSendAudio() {
        try {
            audioLock.lock();

            // Cleared on every stop, even when no send thread exists, so old route stats are not
            // shown after a call.
            connectionStats = "";

            // join blocks the caller until the send loop sees sendingAudio false. The recorder's
            // thread id is cleared only if a recorder was ever obtained.
            if (sendAudioThread != null) {
                Logger4.debug(TAG, "stop_sendAudio");
                try {
                    sendingAudio = false;
                    sendAudioThread.join();
                    sendAudioThread = null;
                    if (webRtcAudioRecord != null) {
                        Logger4.debug(TAG, "setSendAudioThreadId to 0");
                        WebRtcAudioRecord.setSendAudioThreadId(0L);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        } finally {
            audioLock.unlock();
        }
    }

    private WebRtcAudioRecord webRtcAudioRecord;

    /**
     * Written from the WebRTC stats callback and cleared by stopSendAudio.
     */
    public static String connectionStats = "";

    private final String statsComponentType = "googComponent";
    private final String selectedCandidatePairIdKey = "selectedCandidatePairId";
    private final String activeConnectionKey = "googActiveConnection";

    private final String localAddressKey = "googLocalAddress";
    private final String localCandidateTypeKey = "googLocalCandidateType";
    private final String remoteAddressKey = "googRemoteAddress";
    private final String remoteCandidateTypeKey = "googRemoteCandidateType";


    private class SendAudioThread extends Thread {

        @Override
        public void run() {
            // poll waits at most 20 ms, so sendingAudio is re-checked at least that often and
            // stopSendAudio's join does not hang on an empty queue.
            while (sendingAudio) {
                MediaPacket.FrameInfo2 audioFrame = null;
                try {
                    audioFrame = AudioRecorder.rawAudioQueue.poll(20, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                webRtcAudioRecord = WebRtcAudioRecord.getWebRtcAudioRecord();
                // Blocks in 20 ms steps until WebRTC has created its recorder, or until sending
                // stops. The frame polled above is kept and written afterwards.
                while (webRtcAudioRecord == null && sendingAudio) {
                    Logger4.debug(TAG, "in loop, mWebRtcAudioRecord.");
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    webRtcAudioRecord = WebRtcAudioRecord.getWebRtcAudioRecord();
                    Logger4.debug(TAG, "mWebRtcAudioRecord = " + webRtcAudioRecord);
                }
                // Runs once per start of this thread, since startSendAudio resets audioSwitched.
                // It registers this thread's id with the recorder before any frame is written.
                if (!audioSwitched) {
                    audioSwitched = true;
                    Logger4.debug(TAG, "set not switch to webrtc");
                    WebRtcAudioRecord.setAudioSwitchToWebRtc(false);
                    Logger4.debug(TAG, "mSendAudioThread id = " + this.getId());
                    WebRtcAudioRecord.setSendAudioThreadId(this.getId());
                }
                if (audioFrame != null) {
                    // Frames are dropped rather than buffered while there are no peers.
                    if (audioSwitched &&
                            sendingAudio && !connectedPeers.isEmpty()) {
                        webRtcAudioRecord.writeByteBuffer(audioFrame.data);
                    }
                }
            }
        }
    }

    public interface CallStateListener {
        void onStateChanged(String status, VoiceCallState state);
    }
}
