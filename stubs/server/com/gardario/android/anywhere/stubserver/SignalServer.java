/*
 * Stand-in for the product's socket.io signalling server of the WebRTC voice calls (VOIP_URL). It
 * runs on netty-socketio (socket.io 2.x protocol, which the 0.8.3 client speaks), bound to
 * 127.0.0.1 on a free port, and relays the calls between the users logged in on it: login,
 * call_request, call_response, offer, answer, ice and disconnectpeer. The app reaches it through
 * VOIP_URL, which pointAppAt writes.
 */
package com.gardario.android.anywhere.stubserver;

import android.content.Context;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class SignalServer {

    /** The events that carry a "to" field and go to that user, with "from" set to the sender. */
    private static final String[] RELAYED = {"call_response", "offer", "answer", "ice", "disconnectpeer"};

    private static SocketIOServer server;
    private static int port;

    /** The logged-in clients by user name, and the name of each client session. */
    private static final Map<String, SocketIOClient> clients = new ConcurrentHashMap<>();
    private static final Map<UUID, String> names = new ConcurrentHashMap<>();

    private SignalServer() {
    }

    /** Starts the relay once and returns its URL, e.g. "http://127.0.0.1:40124". */
    public static synchronized String start() throws IOException {
        if (server != null) {
            return baseUrl();
        }
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = probe.getLocalPort();
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        server = new SocketIOServer(config);
        server.addEventListener("login", String.class, SignalServer::login);
        server.addEventListener("call_request", String.class, SignalServer::callRequest);
        for (String event : RELAYED) {
            server.addEventListener(event, String.class, (client, data, ack) -> relay(event, client, data));
        }
        server.addDisconnectListener(client -> {
            String name = names.remove(client.getSessionId());
            if (name != null) {
                clients.remove(name, client);
            }
        });
        server.start();
        return baseUrl();
    }

    /** Stops the relay; its event loop threads keep a JVM alive until then. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
            clients.clear();
            names.clear();
        }
    }

    public static synchronized String baseUrl() {
        return "http://127.0.0.1:" + port;
    }

    /** The users logged in now. */
    public static java.util.Set<String> loggedIn() {
        return new java.util.HashSet<>(clients.keySet());
    }

    /** Points VOIP_URL (the CONFIGURATION preferences) at this relay. Call it after start(). */
    public static void pointAppAt(Context context) {
        context.getSharedPreferences("CONFIGURATION", Context.MODE_PRIVATE).edit()
                .putString("VOIP_URL", baseUrl()).commit();
    }

    private static JsonObject parse(String data) {
        try {
            JsonElement element = JsonParser.parseString(data);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /** {username, passwd}: the client is that user from now on; the ack tells it so. */
    private static void login(SocketIOClient client, String data, AckRequest ack) {
        JsonObject request = parse(data);
        boolean success = request != null && request.has("username") && !request.get("username").isJsonNull();
        if (success) {
            String name = request.get("username").getAsString();
            clients.put(name, client);
            names.put(client.getSessionId(), name);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("success", success);
        if (ack.isAckRequested()) {
            ack.sendAckData(reply.toString());
        }
    }

    /** {ids:[...]}: each logged-in callee gets call_request from the caller. */
    private static void callRequest(SocketIOClient client, String data, AckRequest ack) {
        String from = names.get(client.getSessionId());
        JsonObject request = parse(data);
        if (from == null || request == null || !request.has("ids")) {
            return;
        }
        for (JsonElement id : request.getAsJsonArray("ids")) {
            SocketIOClient callee = clients.get(id.getAsString());
            if (callee != null) {
                JsonObject message = new JsonObject();
                message.addProperty("from", from);
                callee.sendEvent("call_request", message.toString());
            }
        }
    }

    /** {to, ...}: the message goes to the user named in "to", with "from" set to the sender. */
    private static void relay(String event, SocketIOClient client, String data) {
        String from = names.get(client.getSessionId());
        JsonObject message = parse(data);
        if (from == null || message == null || !message.has("to")) {
            return;
        }
        SocketIOClient target = clients.get(message.get("to").getAsString());
        if (target != null) {
            message.addProperty("from", from);
            target.sendEvent(event, message.toString());
        }
    }
}
