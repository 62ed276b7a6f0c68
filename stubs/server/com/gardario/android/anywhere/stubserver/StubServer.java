/*
 * Stand-in for the product's own servers that the app reaches over HTTP: the cloud device service
 * (ccp/tvucc-device) and the uniformapi REST API. One plain local server on the JDK's
 * com.sun.net.httpserver, bound to 127.0.0.1 on a free port, keeping its state in memory. The app
 * reaches it through the host settings it already reads, which pointAppAt writes.
 */
package com.gardario.android.anywhere.stubserver;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StubServer {

    public static final String GET_DEVICE_PATH = "/ccp/tvucc-device/device/getDevice";
    public static final String PREVIEWING_SERVICES_PATH = "/uniformapi/rtil-center/deviceParty/noLogin/getPreviewingServices";
    public static final String STOP_PREVIEW_PATH = "/uniformapi/rtil-center/deviceParty/noLogin/notifyStopAnywherePreview";

    private static final String SUCCESS = "0x0";
    private static final String NOT_FOUND = "0x80000404";
    private static final String BAD_REQUEST = "0x80000400";

    private static final Gson GSON = new Gson();

    private static HttpServer server;
    private static String baseUrl;

    /** Cloud names of the devices, by peer id, as the cloud console has named them. */
    private static final Map<String, String> deviceNames = new ConcurrentHashMap<>();
    /** Services that preview each device, by peer id. */
    private static final Map<String, List<String>> previewingServices = new ConcurrentHashMap<>();

    private StubServer() {
    }

    /**
     * Starts the server once per class loader and returns its base URL, e.g.
     * "http://127.0.0.1:40123". It does not keep the JVM alive.
     */
    public static synchronized String start() throws IOException {
        if (server != null) {
            return baseUrl;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext(GET_DEVICE_PATH, exchange -> handle(exchange, StubServer::getDevice));
        server.createContext(PREVIEWING_SERVICES_PATH, exchange -> handle(exchange, StubServer::getPreviewingServices));
        server.createContext(STOP_PREVIEW_PATH, exchange -> handle(exchange, StubServer::notifyStopPreview));
        // The dispatcher thread takes the daemon flag of the thread that starts the server, so
        // starting it from a daemon thread lets the JVM exit while it runs.
        HttpServer starting = server;
        Thread starter = new Thread(starting::start, "StubServer-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        return baseUrl;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            baseUrl = null;
        }
    }

    public static synchronized String baseUrl() {
        return baseUrl;
    }

    public static synchronized int port() {
        return server.getAddress().getPort();
    }

    /** Names a device in the cloud, as an operator does in the console. */
    public static void nameDevice(String peerId, String name) {
        deviceNames.put(peerId, name);
    }

    /** Marks the services that preview a device, as the party service does when they subscribe. */
    public static void setPreviewingServices(String peerId, List<String> services) {
        previewingServices.put(peerId, new ArrayList<>(services));
    }

    public static List<String> getPreviewingServices(String peerId) {
        return previewingServices.get(peerId);
    }

    /** Forgets every device and preview, for a test that starts from an empty cloud. */
    public static void clear() {
        deviceNames.clear();
        previewingServices.clear();
    }

    /**
     * Writes every host setting the app reads (the CONFIGURATION preferences) so that each points
     * at this server. Call it after start() and before the first activity runs.
     */
    public static void pointAppAt(Context context) {
        String base = baseUrl;
        int port = port();
        SharedPreferences.Editor editor = context.getSharedPreferences("CONFIGURATION", Context.MODE_PRIVATE).edit();
        editor.putString("PEER_SERVICE_IP", "127.0.0.1").putInt("PEER_SERVICE_PORT", port)
                .putString("MSG_PIPE_IP", "127.0.0.1").putInt("MSG_PIPE_PORT", port)
                .putString("TOKEN_IP", "127.0.0.1").putInt("TOKEN_PORT", port)
                .putString("BLOB_IP", "127.0.0.1").putInt("BLOB_PORT", port)
                .putString("METADATA_URL", base).putInt("MSG_METADATA_PORT", port)
                .putString("USER_SERVICE_URL", base + "/userservice")
                .putString("NEW_USER_SERVICE_URL", base)
                .putString("TVUME_URL", base + "/chatmeservice")
                .putString("TPDS_URL", base + "/tp/servlet/TPDSService")
                .putString("TPC_URL", base + "/tp/tr/TransferServlet")
                .putString("ALERT_URL", base + "/tvucc/newAlertPage.jsp")
                .putString("VOIP_URL", base)
                .putString("UNIFORMAPI_URL", base)
                .putString("MEDIAMIND_URL", base)
                .putString("ICE_SERVER", "turn:127.0.0.1:" + port)
                .putString("ICE_SERVER_US", "turn:127.0.0.1:" + port)
                .commit();
    }

    // ---- endpoints

    private interface Endpoint {
        JsonObject answer(Map<String, String> query, String body);
    }

    /** GET ?peerId=: the cloud name of the device. */
    private static JsonObject getDevice(Map<String, String> query, String body) {
        String peerId = query.get("peerId");
        String name = peerId == null ? null : deviceNames.get(peerId);
        if (name == null) {
            return reply(NOT_FOUND, "device not found: " + peerId, null);
        }
        JsonObject device = new JsonObject();
        device.addProperty("peerId", peerId);
        device.addProperty("name", name);
        return reply(SUCCESS, "", device);
    }

    /** POST {peerId, partyCode, ...}: the services that preview the device. */
    private static JsonObject getPreviewingServices(Map<String, String> query, String body) {
        JsonObject request = parse(body);
        if (request == null || !request.has("peerId")) {
            return reply(BAD_REQUEST, "peerId is missing", null);
        }
        List<String> services = previewingServices.get(request.get("peerId").getAsString());
        return reply(SUCCESS, "", GSON.toJsonTree(services == null ? new ArrayList<String>() : services));
    }

    /** POST {peerId, msgCode, ...}: the device stopped being previewed; its services are dropped. */
    private static JsonObject notifyStopPreview(Map<String, String> query, String body) {
        JsonObject request = parse(body);
        if (request == null || !request.has("peerId")) {
            return reply(BAD_REQUEST, "peerId is missing", null);
        }
        previewingServices.remove(request.get("peerId").getAsString());
        return reply(SUCCESS, "", null);
    }

    // ---- plumbing

    private static JsonObject reply(String errorCode, String errorInfo, JsonElement result) {
        JsonObject json = new JsonObject();
        json.addProperty("errorCode", errorCode);
        json.addProperty("errorInfo", errorInfo);
        json.add("result", result);
        return json;
    }

    private static JsonObject parse(String body) {
        try {
            return JsonParser.parseString(body).getAsJsonObject();
        } catch (JsonSyntaxException | IllegalStateException e) {
            return null;
        }
    }

    private static void handle(HttpExchange exchange, Endpoint endpoint) throws IOException {
        try {
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                }
            }
            byte[] out = GSON.toJson(endpoint.answer(query, body))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } finally {
            exchange.close();
        }
    }
}
