/*
 * Keeps a static registry of WebRTC peer clients keyed by peer name and builds new clients with a
 * fixed ICE server list. Constructing a manager makes sure the shared peer connection factory
 * exists and loads the two TURN hosts from the CONFIGURATION preferences into static fields. The
 * static creation methods read those fields, so a manager must be constructed before
 * createPeerConnection or getOrCreateClient is called. disconnectPeer asks the signalling socket
 * to drop a peer, and removePeerConnection closes and forgets the local client.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.webrtc.VoiceCallManager;

import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;

public class WebRtcPeerManager {
    private static final String TAG = "TVUWebRtcPeerManager";
    /**
     * Shared by every instance and thread. It is read by createPeerConnection and getClient, and
     * entries are removed one at a time in removePeerConnection.
     */
    public static ConcurrentHashMap<String, PeerClient> peerClients = new ConcurrentHashMap<>();
    public static ConcurrentHashMap<PeerClient, String> clientNames = new ConcurrentHashMap<>();
    public static ConcurrentHashMap<PeerConnection, PeerClient> connectionClients = new ConcurrentHashMap<>();
    public static ConcurrentHashMap<PeerClient, PeerConnection> connections = new ConcurrentHashMap<>();
    private String peerName;
    private Context context;
    /**
     * These are static so the static creation methods can read them; each new manager overwrites
     * the values.
     */
    private static String iceServer;
    private static String iceServerUs;
    private PeerClient.Observer observer;
    private PeerConnection peerConnection;

    public WebRtcPeerManager(Context context) {
        this.context = context;
        // The factory is created only once, and later managers reuse it.
        if (PeerClient.getPeerConnectionFactory() == null) {
            Logger3.debug(TAG, "create peerConnectionFactory");
            PeerClient.getFactoryHelper().initFactory(new PeerConnectionFactory.Options());
        } else {
            Logger3.debug(TAG, "peerConnectionFactory is not null");
        }
        SharedPreferences prefs = context.getSharedPreferences("CONFIGURATION", Context.MODE_PRIVATE);
        // Saved preferences take priority; the string resources supply defaults when no value is
        // saved.
        iceServer = prefs.getString("ICE_SERVER", context.getString(R.string.ice_server));
        iceServerUs = prefs.getString("ICE_SERVER_US", context.getString(R.string.ice_server_us));
        Logger3.debug(TAG, "iceServer = " + iceServer + ", iceServerUS = " + iceServerUs);
    }

    /**
     * Returns the registered client for the name, creating and connecting one if none exists. A
     * null name gives null.
     */
    public static PeerClient getOrCreateClient(String peerName) {
        if (peerName != null) {
            PeerClient peerConnClient = getClient(peerName);
            if (peerConnClient != null) {
                Logger3.debug(TAG, "peerConnClient has former created--->" + peerName);
                return peerConnClient;
            } else {
                Logger3.debug(TAG, "peerConnClient has not created.");
                return createPeerConnection(peerName);
            }
        } else {
            return null;
        }
    }

    public static PeerClient createPeerConnection(String peerName) {
        if (peerName != null) {
            LinkedList<PeerConnection.IceServer> iceServers = new LinkedList<>();
            // A host without the turn: scheme gets it prefixed, so host:3478 becomes
            // turn:host:3478. Both TURN entries use the same credentials.
            PeerConnection.IceServer turnServer = new PeerConnection.IceServer(iceServer.startsWith("turn:") ? iceServer : "turn:" + iceServer, "YOUR_TURN_USERNAME", "YOUR_TURN_PASSWORD");
            PeerConnection.IceServer turnServerUs = new PeerConnection.IceServer(iceServerUs.startsWith("turn:") ? iceServerUs : "turn:" + iceServerUs, "YOUR_TURN_USERNAME", "YOUR_TURN_PASSWORD");
            // Two STUN servers without credentials are added after the two TURN entries.
            PeerConnection.IceServer stunGoogle = new PeerConnection.IceServer("stun:stun.l.google.com:19302");
            PeerConnection.IceServer stunSipGate = new PeerConnection.IceServer("stun:stun.sipgate.net");
            iceServers.add(turnServer);
            iceServers.add(turnServerUs);
            iceServers.add(stunGoogle);
            iceServers.add(stunSipGate);
            PeerConnectionClient.RoomConnectionParams roomConnectionParams = new PeerConnectionClient.RoomConnectionParams(iceServers, false, null, null, null, null, null);
            Logger3.debug("TVUWebRtcPeerManager", "webrtc createPeerConnection");
            PeerClient client = PeerClient.createClient(peerName);
            if (client != null) {
                client.connect(null, null, null, roomConnectionParams);
            }

            // Returns whatever the registry holds for the name after connecting, not the client
            // just created. The result is null unless that client has been registered under this
            // name.
            return peerClients.get(peerName);
        } else {
            Logger3.error("TVUWebRtcPeerManager", "createPeerConnection error, peer name = null. ");
            return null;
        }
    }

    public static PeerClient getClient(String peer) {
        if (peer != null) {
            // A name with no entry logs and returns null.
            PeerClient client = peerClients.get(peer);
            Logger3.debug("TVUWebRtcPeerManager", "peerConnectionClient is exist, value = " + client + ",its key is :" + peer);
            return client;
        } else {
            Logger3.debug("TVUWebRtcPeerManager", "peerConnectionClient is not exist. " + peer);
            return null;
        }
    }

    public void disconnectPeer(String peerName) {
        JSONObject request = new JSONObject();
        try {
            // Builds a message of the form {"to": peerName}; a JSONException is rethrown
            // unchecked.
            request.put("to", peerName);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        Logger3.debug("TVUWebRtcPeerManager", "disconnect request:" + request.toString());
        // Nothing is sent when there is no signalling socket.
        if (VoiceCallManager.getSocket() != null) {
            VoiceCallManager.getSocket().emit("disconnectpeer", request.toString());
        }
    }

    public void removePeerConnection(String peerName) {
        if (peerClients != null && peerName != null) {
            PeerClient client = peerClients.get(peerName);
            if (client != null) {
                Logger3.debug("TVUWebRtcPeerManager", "removePeerConnection:" + peerName);
                // The client is closed before its registry entry is removed, so a later
                // getOrCreateClient for the name creates a fresh one.
                client.close();
                peerClients.remove(peerName);
            }
        }

    }
}
