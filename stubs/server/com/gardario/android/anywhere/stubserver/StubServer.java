/*
 * Stand-in for the product's own servers that the app reaches over HTTP: the cloud device service
 * (ccp/tvucc-device), the uniformapi REST API (party line, RTIL centre, sign-in, producer and media
 * services), the user-group service, MediaMind, the metadata uploader, the TVUCC token pairing and
 * the video editor's font host, and Twitter's OAuth sign-in and tweet endpoints that twitter4j calls.
 * It also answers the Facebook Graph requests (a user's pages) that the Facebook stand-in sends.
 * One plain local server on the JDK's com.sun.net.httpserver, bound to
 * 127.0.0.1 on a free port, keeping parties, members, chat messages, accounts, sessions, programs,
 * productions, outputs, stories, drive folders and files in memory and answering from them. The app reaches it through
 * the host settings it already reads, which pointAppAt writes; the font host is read from a string
 * resource (http://127.0.0.1:18733/font), so a second listener on that fixed port answers the same
 * routes from the same state.
 */
package com.gardario.android.anywhere.stubserver;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.ConcurrentHashMap;

public final class StubServer {

    public static final String GET_DEVICE_PATH = "/ccp/tvucc-device/device/getDevice";
    public static final String PREVIEWING_SERVICES_PATH = "/uniformapi/rtil-center/deviceParty/noLogin/getPreviewingServices";
    public static final String STOP_PREVIEW_PATH = "/uniformapi/rtil-center/deviceParty/noLogin/notifyStopAnywherePreview";
    public static final String STOP_BY_CALLEE_PATH = "/uniformapi/rtil-center/deviceCall/noLogin/stopByCallee";

    /** The fixed port of the font host that R.string.download_font names; it serves every route. */
    public static final int FONT_PORT = 18733;

    private static final String SUCCESS = "0x0";
    private static final String NOT_FOUND = "0x80000404";
    private static final String BAD_REQUEST = "0x80000400";
    private static final String NOT_LOGGED_IN = "0x80000401";
    /** The codes the party-line client tells apart. */
    private static final String PARTY_NOT_EXIST = "82201504";
    private static final String PASS_CODE_REQUIRED = "80520107";
    /** Invite mode of a party that asks for a pass code, as PartyLinePassCodeChecker reads it. */
    private static final int INVITE_MODE_PASS_CODE = 3;
    /** Production states, as ProductionStatusType numbers them. */
    private static final int PRODUCTION_STARTING = 1;
    private static final int PRODUCTION_READY = 4;
    private static final int PRODUCTION_STREAMING = 5;
    private static final int PRODUCTION_END = 8;

    private static final Gson GSON = new Gson();

    private static HttpServer server;
    private static HttpServer fontServer;
    private static String baseUrl;

    /** Cloud names of the devices, by peer id, as the cloud console has named them. */
    private static final Map<String, String> deviceNames = new ConcurrentHashMap<>();
    /** Services that preview each device, by peer id. */
    private static final Map<String, List<String>> previewingServices = new ConcurrentHashMap<>();
    /** RTIL calls that their callee stopped: the request bodies, in order. */
    private static final List<JsonObject> stoppedCalls = Collections.synchronizedList(new ArrayList<>());

    private static final Map<Long, Party> parties = new ConcurrentHashMap<>();
    private static final AtomicLong nextPartyCode = new AtomicLong(100000001L);
    private static final AtomicInteger nextRtilCode = new AtomicInteger(1001);

    private static final Map<String, Account> accountsByKey = new ConcurrentHashMap<>();
    private static final Map<String, Account> accountsBySession = new ConcurrentHashMap<>();
    private static final Map<String, Account> accountsByEmail = new ConcurrentHashMap<>();

    private static final Map<Long, Program> programs = new ConcurrentHashMap<>();
    private static final Map<Integer, Production> productions = new ConcurrentHashMap<>();
    private static final Map<String, JsonObject> outputs = new ConcurrentHashMap<>();
    private static final Map<String, String> pairedTokens = new ConcurrentHashMap<>();
    private static final AtomicLong nextProgramId = new AtomicLong(1);
    private static final AtomicInteger nextProductionId = new AtomicInteger(1);
    private static final AtomicInteger nextOutputId = new AtomicInteger(1);
    /** Production templates by id, as the app created and updated them, with what they were applied to. */
    private static final Map<Long, JsonObject> templates = new ConcurrentHashMap<>();
    private static final AtomicLong nextTemplateId = new AtomicLong(1);
    /** Accounts on the streaming platforms (user name, id, key) by platform, and the sign-in codes issued for them. */
    private static final Map<String, JsonObject> platformAccounts = new ConcurrentHashMap<>();
    private static final Map<String, String> platformCodes = new ConcurrentHashMap<>();
    /** Background and drive files the app uploaded, by file id. */
    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Drive folders (id, driveId, bucketId, name) by folder id, and the next program's drive bucket. */
    private static final Map<String, JsonObject> driveDirs = new ConcurrentHashMap<>();
    private static final AtomicLong nextBucketId = new AtomicLong(1001);

    /** MediaMind stories by id, the terminal each is assigned to, and the story each UUID is paired with. */
    private static final Map<String, JsonObject> stories = new ConcurrentHashMap<>();
    private static final Map<String, String> storyTerminals = new ConcurrentHashMap<>();
    private static final Map<String, String> storyPairs = new ConcurrentHashMap<>();
    private static final Map<String, String> liveStories = new ConcurrentHashMap<>();
    /** Bodies the metadata uploader pushed, by method name (PushAudio, PushSlot). */
    private static final Map<String, List<JsonObject>> metadata = new ConcurrentHashMap<>();

    /** Twitter: the user signed in on the sign-in page, request tokens (token -> secret, callback,
     * verifier), users by access token, and the tweets posted. */
    private static volatile TwitterUser twitterSignedIn;
    private static final Map<String, String[]> twitterRequestTokens = new ConcurrentHashMap<>();
    private static final Map<String, TwitterUser> twitterUsers = new ConcurrentHashMap<>();
    private static final List<JsonObject> tweets = Collections.synchronizedList(new ArrayList<>());
    private static final AtomicLong nextTwitterId = new AtomicLong(1001);

    /** The version the font host names in anywherefont_version.txt; "0" means none to fetch. */
    private static volatile String fontVersion = "0";
    /** The anywherefont.tar.gz the font host serves; none until one is published. */
    private static volatile byte[] fontArchive;

    /** Paid producer time left in seconds; the billing stand-in answers unpaid unless a test sets it. */
    private static volatile int paidSeconds = 0;

    private StubServer() {
    }

    /** A party of the party line and its members, chat and commands. */
    private static final class Party {
        long partyCode;
        long id;
        String title = "";
        String desc = "";
        int partyType;
        int platform;
        int maxPeopleCount;
        String createUserId = "";
        long createTime = System.currentTimeMillis();
        String passCode;
        String tokenCode = UUID.randomUUID().toString().replace("-", "");
        JsonObject pushStream;
        final Map<String, Member> members = new LinkedHashMap<>();
        final List<ChatMessage> chat = new ArrayList<>();
        final List<JsonObject> commands = new ArrayList<>();
        final java.util.Set<String> invited = new java.util.HashSet<>();
    }

    private static final class Member {
        String memberId;
        int rtilCode;
        int role;
        long partyCode;
        boolean online = true;
        final Map<String, String> behaviors = new LinkedHashMap<>();
    }

    private static final class ChatMessage {
        int source;
        int destination;
        String message;
        long timestamp;
        boolean read;
    }

    private static final class Account {
        String userId;
        String email;
        String firstName;
        String autoLoginKey;
    }

    private static final class TwitterUser {
        long id;
        String name;
        String screenName;
    }

    private static final class Program {
        long id;
        String name;
        String mainRid;
        Integer currentProductionId;
        /** Features by name: a new program has the producer's defaults, replaced by those sent. */
        final Map<String, String> features = new LinkedHashMap<>();
        /** The drive bucket the program's files go to, as its setting names it. */
        final long driveBucketId = nextBucketId.getAndIncrement();
        /** The files imported as the program's Logo sources (id, url, sourceId), in order. */
        final List<JsonObject> logos = new ArrayList<>();
    }

    private static final class Production {
        int id;
        long programId;
        String mainRid;
        String devicePID;
        String tokenCode;
        String pairedPeerId;
        String pairedName;
        /** A production comes up through its start steps (starting, started, restoring) to ready. */
        int status = PRODUCTION_STARTING;
        long startTime = System.currentTimeMillis();
        long endTime;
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
        server.createContext("/", exchange -> handle(exchange, StubServer::route));
        try {
            fontServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), FONT_PORT), 0);
            fontServer.createContext("/", exchange -> handle(exchange, StubServer::route));
        } catch (BindException e) {
            // Another stand-in in this machine already serves the fonts.
            fontServer = null;
        }
        // The dispatcher thread takes the daemon flag of the thread that starts the server, so
        // starting it from a daemon thread lets the JVM exit while it runs.
        HttpServer starting = server;
        HttpServer startingFonts = fontServer;
        Thread starter = new Thread(() -> {
            starting.start();
            if (startingFonts != null) {
                startingFonts.start();
            }
        }, "StubServer-start");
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
        if (fontServer != null) {
            fontServer.stop(0);
            fontServer = null;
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

    public static List<JsonObject> stoppedCalls() {
        return new ArrayList<>(stoppedCalls);
    }

    /**
     * Opens a party, as a producer does on the web console, and returns its party code. A
     * non-empty pass code makes the party ask for it before a guest joins.
     */
    public static String createParty(String title, String passCode) {
        Party party = newParty();
        party.title = title;
        party.passCode = passCode == null || passCode.isEmpty() ? null : passCode;
        return String.valueOf(party.partyCode);
    }

    /** The rtil codes of the members online in a party, in joining order. */
    public static List<Integer> onlineMembers(String partyCode) {
        List<Integer> codes = new ArrayList<>();
        Party party = findParty(partyCode);
        if (party != null) {
            synchronized (party) {
                for (Member member : party.members.values()) {
                    if (member.online) {
                        codes.add(member.rtilCode);
                    }
                }
            }
        }
        return codes;
    }

    /** A behavior value (nickName, organization...) that a member holds, or null. */
    public static String behavior(int rtilCode, String key) {
        Member member = findMember(rtilCode);
        return member == null ? null : member.behaviors.get(key);
    }

    /** The commands that clients sent to a party, in order. */
    public static List<JsonObject> commands(String partyCode) {
        Party party = findParty(partyCode);
        return party == null ? new ArrayList<>() : new ArrayList<>(party.commands);
    }

    /**
     * Posts a chat message to a party, as the party's chat channel stores it: destination 0 is the
     * group chat, any other destination the rtil code of a private chat.
     */
    public static void addChatMessage(String partyCode, int source, int destination, String message) {
        Party party = findParty(partyCode);
        if (party == null) {
            throw new IllegalArgumentException("no party " + partyCode);
        }
        ChatMessage chat = new ChatMessage();
        chat.source = source;
        chat.destination = destination;
        chat.message = message;
        chat.timestamp = System.currentTimeMillis();
        synchronized (party) {
            party.chat.add(chat);
        }
    }

    /** Registers an account, as signing up does, and returns the auto-login key it signs in with. */
    public static String addAccount(String email, String firstName) {
        Account account = new Account();
        account.userId = UUID.randomUUID().toString().replace("-", "");
        account.email = email;
        account.firstName = firstName;
        account.autoLoginKey = UUID.randomUUID().toString().replace("-", "");
        accountsByKey.put(account.autoLoginKey, account);
        accountsByEmail.put(email, account);
        return account.autoLoginKey;
    }

    /** Signs a user in on Twitter's sign-in page, as in the browser before the app asks. */
    public static void signInTwitter(String name) {
        TwitterUser user = new TwitterUser();
        user.id = nextTwitterId.getAndIncrement();
        user.name = name;
        user.screenName = name.toLowerCase(java.util.Locale.ROOT).replace(' ', '_');
        twitterSignedIn = user;
    }

    /** The tweets posted, in order: text, user's screen name and the media file name. */
    public static List<JsonObject> tweets() {
        synchronized (tweets) {
            return new ArrayList<>(tweets);
        }
    }

    public static boolean hasAccount(String email) {
        return accountsByEmail.containsKey(email);
    }

    public static boolean hasSession(String session) {
        return accountsBySession.containsKey(session);
    }

    /** Assigns a MediaMind story to a terminal (tid, the formatted peer id). */
    public static void addStory(String tid, String storyId, String title) {
        JsonObject story = new JsonObject();
        story.addProperty("id", storyId);
        story.addProperty("title", title);
        story.addProperty("receiver", tid);
        story.addProperty("delete_flag", 0);
        story.addProperty("create_time", System.currentTimeMillis());
        story.addProperty("update_time", System.currentTimeMillis());
        stories.put(storyId, story);
        storyTerminals.put(storyId, tid);
    }

    /** The story a UUID was paired with through saveStoryPair, or null. */
    public static String pairedStory(String uid) {
        return storyPairs.get(uid);
    }

    /** The source that went live on a story through startlive, or null. */
    public static String liveSource(String storyId) {
        return liveStories.get(storyId);
    }

    public static List<JsonObject> metadata(String method) {
        List<JsonObject> list = metadata.get(method);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** The peer id of the device paired with a production through its token code, or null. */
    public static String pairedPeer(int productionId) {
        Production production = productions.get(productionId);
        return production == null ? null : production.pairedPeerId;
    }

    public static void setFontVersion(String version) {
        fontVersion = version;
    }

    /** Publishes the anywherefont.tar.gz the font host serves with the version above. */
    public static void setFontArchive(byte[] archive) {
        fontArchive = archive;
    }

    /** Test code only: the paid seconds the producer account has left (none unless a test buys some). */
    public static void setPaidSeconds(int seconds) {
        paidSeconds = seconds;
    }

    /** The saved output of that name, or null. */
    public static JsonObject output(String nickName) {
        for (JsonObject output : outputs.values()) {
            if (nickName.equals(string(output, "nickName"))) {
                return output.deepCopy();
            }
        }
        return null;
    }

    /** The app types of the parties opened, in party-code order. */
    public static List<Integer> partyTypes() {
        List<Integer> types = new ArrayList<>();
        for (Party party : new java.util.TreeMap<>(parties).values()) {
            types.add(party.partyType);
        }
        return types;
    }

    /** The production templates the app created, as the template list answers them. */
    public static List<JsonObject> templates() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject template : templates.values()) {
            list.add(template.deepCopy());
        }
        return list;
    }

    /** An account on a streaming platform (twitch, ...) that its web sign-in page signs in. */
    public static void addPlatformAccount(String platform, String userName) {
        JsonObject account = new JsonObject();
        account.addProperty("userName", userName);
        account.addProperty("userId", String.valueOf(Math.abs(userName.hashCode())));
        platformAccounts.put(platform, account);
    }

    /** The stream key the platform account's sign-in was exchanged for, or null. */
    public static String platformKey(String platform) {
        JsonObject account = platformAccounts.get(platform);
        return account == null ? null : string(account, "key");
    }

    /** The bytes of an uploaded file, or null. */
    public static byte[] file(String fileId) {
        return files.get(fileId);
    }

    /** The status of each production by id (4 ready, 5 streaming, 8 ended). */
    public static Map<Integer, Integer> productionStates() {
        Map<Integer, Integer> states = new java.util.TreeMap<>();
        for (Production production : productions.values()) {
            states.put(production.id, production.status);
        }
        return states;
    }

    /** The overlay logos of the program, as its overlay list answers them. */
    public static List<JsonObject> overlayLogos(long programId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement logo : overlayLogoList(String.valueOf(programId)).getAsJsonArray("result")) {
            list.add(logo.getAsJsonObject().deepCopy());
        }
        return list;
    }

    /** Forgets every device, preview, party, account, program, output and story. */
    public static void clear() {
        deviceNames.clear();
        previewingServices.clear();
        stoppedCalls.clear();
        parties.clear();
        accountsByKey.clear();
        accountsBySession.clear();
        accountsByEmail.clear();
        programs.clear();
        productions.clear();
        outputs.clear();
        templates.clear();
        files.clear();
        driveDirs.clear();
        platformAccounts.clear();
        platformCodes.clear();
        pairedTokens.clear();
        stories.clear();
        storyTerminals.clear();
        storyPairs.clear();
        liveStories.clear();
        metadata.clear();
        twitterSignedIn = null;
        twitterRequestTokens.clear();
        twitterUsers.clear();
        tweets.clear();
        fontVersion = "0";
        fontArchive = null;
        paidSeconds = 0;
    }

    /**
     * Writes every host setting the app reads (the CONFIGURATION preferences) so that each points
     * at this server. Call it after start() and before the first activity runs. VOIP_URL points
     * here too; SignalServer.pointAppAt points it at the socket.io relay instead.
     */
    public static void pointAppAt(Context context) {
        String base = baseUrl;
        int port = port();
        SharedPreferences.Editor editor = context.getSharedPreferences("CONFIGURATION", Context.MODE_PRIVATE).edit();
        editor.putString("PEER_SERVICE_IP", "127.0.0.1").putInt("PEER_SERVICE_PORT", port)
                .putString("MSG_PIPE_IP", "127.0.0.1").putInt("MSG_PIPE_PORT", port)
                .putString("TOKEN_IP", "127.0.0.1").putInt("TOKEN_PORT", port)
                .putString("BLOB_IP", "127.0.0.1").putInt("BLOB_PORT", port)
                // MediaMindManager appends ":" + MSG_METADATA_PORT to METADATA_URL itself.
                .putString("METADATA_URL", "http://127.0.0.1").putInt("MSG_METADATA_PORT", port)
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
        // twitter4j reads its hosts from the twitter4j.* system properties (PropertyConfiguration).
        System.setProperty("twitter4j.oauth.requestTokenURL", base + "/twitter/oauth/request_token");
        System.setProperty("twitter4j.oauth.authorizationURL", base + "/twitter/oauth/authorize");
        System.setProperty("twitter4j.oauth.authenticationURL", base + "/twitter/oauth/authenticate");
        System.setProperty("twitter4j.oauth.accessTokenURL", base + "/twitter/oauth/access_token");
        System.setProperty("twitter4j.restBaseURL", base + "/twitter/1.1/");
        // The Facebook Graph stand-in (GraphRequestBatch) reads its host from facebook.graph.url.
        System.setProperty("facebook.graph.url", base + "/graph");
    }

    // ---- routing

    /** What a request carries: path, query, cookies, body, and the body as JSON or form fields. */
    private static final class Request {
        String method;
        String path;
        final Map<String, String> query = new HashMap<>();
        final Map<String, String> cookies = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();
        String body;
        byte[] raw;
        JsonObject json;
        JsonArray jsonArray;

        /** A field of the JSON body, else of the form body, else of the query; null if absent. */
        String field(String name) {
            if (json != null && json.has(name) && !json.get(name).isJsonNull()) {
                JsonElement value = json.get(name);
                return value.isJsonPrimitive() ? value.getAsString() : value.toString();
            }
            return query.get(name);
        }
    }

    private interface Endpoint {
        /** Returns the JSON answer, or a String for a plain-text one, or bytes for a file, or null for 404. */
        Object answer(Request request);
    }

    private static Object route(Request r) {
        String p = r.path;
        switch (p) {
            case GET_DEVICE_PATH: return getDevice(r);
            case PREVIEWING_SERVICES_PATH: return getPreviewingServices(r);
            case STOP_PREVIEW_PATH: return notifyStopPreview(r);
            case STOP_BY_CALLEE_PATH: return stopByCallee(r);
            case "/font/anywherefont_version.txt": return fontVersion;
            case "/font/anywherefont.tar.gz": return fontArchive;
            case "/uniformapi/partyline/party/noLogin/check":
            case "/uniformapi/partyline/party/noLogin/checkV2": return checkParty(r);
            case "/uniformapi/userGroup/login/autoSignIn": return autoSignIn(r);
            case "/uniformapi/userGroup/login/logout": return logout(r);
            case "/uniformapi/userGroup/login/refreshSession": return refreshSession(r);
            case "/userGroup/user-group/user/deleteUser": return deleteUser(r);
            case "/userGroup/user-group/openapi/v3.0/userGroup/getInfoWithAppThirdLogin": return thirdLogin(r);
            case "/mma/getAllStoryListByTid": return storyList(r);
            case "/mma/saveStoryPair": return saveStoryPair(r);
            case "/mma/v1/startlive": return startLive(r);
            case "/metadataproto.MetadataUploader.PushAudio": return pushMetadata(r, "PushAudio");
            case "/metadataproto.MetadataUploader.PushSlot": return pushMetadata(r, "PushSlot");
            case "/tvucc/token/pair": return pairToken(r);
            case "/twitter/oauth/request_token": return twitterRequestToken(r);
            case "/twitter/oauth/authenticate": return twitterAuthenticate(r);
            case "/twitter/oauth/access_token": return twitterAccessToken(r);
            case "/twitter/1.1/users/show.json": return twitterShowUser(r);
            case "/twitter/1.1/statuses/update_with_media.json": return twitterUpdateWithMedia(r);
            case "/uniformapi/user/userDevice/listUserSource": return listUserSources(r);
            case "/uniformapi/producer/3.0/program/userList": return programList(r);
            case "/uniformapi/producer/3.0/program/create": return createProgram(r);
            case "/uniformapi/producer/3.0/program/start": return startProgram(r);
            case "/uniformapi/producer/3.0/production/end": return endProduction(r);
            case "/uniformapi/producer/3.0/pay/getRemainAndExpireTime": return remainingTime(r);
            case "/uniformapi/producer/3.0/pay/queryAccountAndTotalTransaction02": return consumedTime(r);
            case "/uniformapi/producer/3.0/template/create": return createTemplate(r);
            case "/uniformapi/producer/3.0/template/update": return updateTemplate(r);
            case "/uniformapi/producer/3.0/template/apply": return applyTemplate(r);
            case "/uniformapi/producer/3.0/file/upload-background": return uploadBackground(r);
            case "/uniformapi/producer/3.0/file/import-as-source": return importAsSource(r);
            case "/uniformapi/producer/3.0/file/remove-source": return removeSource(r);
            case "/uniformapi/drive/3.0/file/get-or-create-dir": return getOrCreateDir(r);
            case "/uniformapi/drive/3.0/file-upload/upload": return uploadDriveFile(r);
            case "/uniformapi/media/3.1/tvucc-media/media/checkAuth": return checkAuth(r);
            case "/uniformapi/media/3.1/tvucc-media/media/facebook/getKey": return facebookKey(r);
            case "/uniformapi/media/3.1/tvucc-media/outputSetting/get": return getOutput(r);
            case "/uniformapi/media/3.1/tvucc-media/outputSetting/save": return saveOutput(r);
            case "/uniformapi/media/3.1/tvucc-media/outputSetting/update": return updateOutput(r);
            case "/uniformapi/media/3.1/tvucc-media/outputSetting/delete": return deleteOutput(r);
            case "/uniformapi/media/3.1/tvucc-media/media/program/stream/list": return streamList(r);
            case "/uniformapi/media/3.1/tvucc-share/receiver/listCopier": return listCopiers(r);
            case "/uniformapi/media/3.1/tvucc-share/output/goLive": return setLive(r, "rId", true);
            case "/uniformapi/media/3.1/tvucc-share/output/stopLive": return setLive(r, "rId", false);
            case "/uniformapi/media/3.1/tvucc-share/shareVideo/startShareVideo": return setLive(r, "rid", true);
            case "/uniformapi/media/3.1/tvucc-share/shareVideo/stopShareVideo": return setLive(r, "rId", false);
            default: break;
        }
        if (p.startsWith("/uniformapi/media/3.1/tvucc-media/media/") && p.endsWith("/saveAuth")) {
            return saveAuth(r, p.substring("/uniformapi/media/3.1/tvucc-media/media/".length(), p.lastIndexOf('/')));
        }
        if (p.startsWith("/uniformapi/media/3.1/tvucc-media/media/") && p.endsWith("/authorize")) {
            return authorize(r, p.substring("/uniformapi/media/3.1/tvucc-media/media/".length(), p.lastIndexOf('/')));
        }
        if (p.startsWith("/uniformapi/media/3.1/tvucc-media/media/") && p.endsWith("/getToken")) {
            return platformToken(r, p.substring("/uniformapi/media/3.1/tvucc-media/media/".length(), p.lastIndexOf('/')));
        }
        if (p.startsWith("/uniformapi/media/3.1/tvucc-media/media/") && p.endsWith("/updateAuth")) {
            return updateAuth(r);
        }
        if (p.startsWith("/uniformapi/producer/3.0/production/state/")) {
            return productionState(r, p.substring(p.lastIndexOf('/') + 1));
        }
        if (p.startsWith("/uniformapi/producer/3.0/program-setting/get/")) {
            return programSetting(p.substring(p.lastIndexOf('/') + 1));
        }
        if (p.startsWith("/uniformapi/producer/3.0/program-setting/overlay-logo/list/")) {
            return overlayLogoList(p.substring(p.lastIndexOf('/') + 1));
        }
        if (p.startsWith("/uniformapi/producer/3.0/template/list/")) {
            return templateList(p.substring(p.lastIndexOf('/') + 1));
        }
        if (p.startsWith("/graph/")) {
            return graph(r, p.substring("/graph".length()));
        }
        if (p.startsWith("/files/")) {
            return files.get(p.substring("/files/".length()));
        }
        if (p.startsWith("/uniformapi/producer/3.0/anywhere/getTokenCode/")) {
            return tokenCode(r, p.substring(p.lastIndexOf('/') + 1));
        }
        // Party-line calls carry their service segment (partyline plus the party's environment)
        // after /uniformapi/; what follows names the call.
        if (p.startsWith("/uniformapi/")) {
            int slash = p.indexOf('/', "/uniformapi/".length());
            String call = slash < 0 ? "" : p.substring(slash);
            switch (call) {
                case "/party/noLogin/join": return joinParty(r);
                case "/party/v2/noLogin/generateToken": return generateToken(r);
                case "/partyExtendInfo/noLogin/checkInvite": return checkInvite(r);
                case "/commonParty/create": return createParty(r);
                case "/commonParty/page": return pageParties(r);
                case "/commonParty/delete": return deleteParties(r);
                case "/commonParty/startPushStream": return pushStream(r, true);
                case "/commonParty/stopPushStream": return pushStream(r, false);
                case "/chat/noLogin/getChatToken": return chatToken(r);
                case "/chat/noLogin/listChatRecord": return chatRecord(r);
                case "/chat/noLogin/listChatHistory": return chatHistory(r);
                case "/chat/noLogin/isChannelUnRead": return channelUnread(r);
                case "/party/noLogin/command": return partyCommand(r);
                case "/behavior/noLogin/setList": return setBehaviors(r);
                case "/behavior/noLogin/listForMarkValue": return listForMarkValue(r);
                default: break;
            }
            if (call.startsWith("/party/noLogin/onlineMembers/")) {
                return onlineMembersOf(call.substring(call.lastIndexOf('/') + 1));
            }
            if (call.startsWith("/member/noLogin/queryByRtilCode/")) {
                return queryByRtilCode(call.substring(call.lastIndexOf('/') + 1));
            }
        }
        return null;
    }

    // ---- cloud device and RTIL centre

    /** GET ?peerId=: the cloud name of the device. */
    private static JsonObject getDevice(Request r) {
        String peerId = r.query.get("peerId");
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
    private static JsonObject getPreviewingServices(Request r) {
        String peerId = r.field("peerId");
        if (peerId == null) {
            return reply(BAD_REQUEST, "peerId is missing", null);
        }
        List<String> services = previewingServices.get(peerId);
        return reply(SUCCESS, "", GSON.toJsonTree(services == null ? new ArrayList<String>() : services));
    }

    /** POST {peerId, msgCode, ...}: the device stopped being previewed; its services are dropped. */
    private static JsonObject notifyStopPreview(Request r) {
        String peerId = r.field("peerId");
        if (peerId == null) {
            return reply(BAD_REQUEST, "peerId is missing", null);
        }
        previewingServices.remove(peerId);
        return reply(SUCCESS, "", null);
    }

    /** POST {rPid, meetingChannel, peerId}: the callee ended an RTIL call. */
    private static JsonObject stopByCallee(Request r) {
        if (r.json == null || r.field("peerId") == null) {
            return reply(BAD_REQUEST, "peerId is missing", null);
        }
        stoppedCalls.add(r.json);
        return reply(SUCCESS, "", null);
    }

    // ---- party line

    private static Party newParty() {
        Party party = new Party();
        party.partyCode = nextPartyCode.getAndIncrement();
        party.id = party.partyCode;
        parties.put(party.partyCode, party);
        return party;
    }

    private static Party findParty(String partyCode) {
        if (partyCode == null) {
            return null;
        }
        try {
            return parties.get(Long.parseLong(partyCode.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Member findMember(int rtilCode) {
        for (Party party : parties.values()) {
            synchronized (party) {
                for (Member member : party.members.values()) {
                    if (member.rtilCode == rtilCode) {
                        return member;
                    }
                }
            }
        }
        return null;
    }

    private static int intField(Request r, String name, int fallback) {
        String value = r.field(name);
        if (value == null) {
            return fallback;
        }
        try {
            return (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * GET [?partyCode=]: the environment of the party service (none here, so the calls go to
     * "partyline") and, for a party, whether it asks for a pass code.
     */
    private static JsonObject checkParty(Request r) {
        JsonObject result = new JsonObject();
        result.addProperty("apiEnv", "");
        String partyCode = r.query.get("partyCode");
        if (partyCode != null && !partyCode.isEmpty()) {
            Party party = findParty(partyCode);
            if (party == null) {
                return reply(PARTY_NOT_EXIST, "party does not exist: " + partyCode, null);
            }
            result.addProperty("inviteMode", party.passCode == null ? 0 : INVITE_MODE_PASS_CODE);
        }
        return reply(SUCCESS, "", result);
    }

    /** POST {partyCode, invitePassCode, memberId}: admits the member when the pass code matches. */
    private static JsonObject checkInvite(Request r) {
        Party party = findParty(r.field("partyCode"));
        if (party == null) {
            return reply(PARTY_NOT_EXIST, "party does not exist", null);
        }
        String passCode = r.field("invitePassCode");
        if (party.passCode != null && !party.passCode.equals(passCode)) {
            return reply(PASS_CODE_REQUIRED, "pass code required", null);
        }
        synchronized (party) {
            party.invited.add(String.valueOf(r.field("memberId")));
        }
        return reply(SUCCESS, "", null);
    }

    /**
     * POST {memberId, partyCode, role, type, behaviors[{key, value}]}: the member joins (or joins
     * again under the same rtil code) and gets the party's channel.
     */
    private static JsonObject joinParty(Request r) {
        Party party = findParty(r.field("partyCode"));
        if (party == null) {
            return reply(PARTY_NOT_EXIST, "party does not exist", null);
        }
        String memberId = r.field("memberId");
        if (memberId == null) {
            return reply(BAD_REQUEST, "memberId is missing", null);
        }
        Member member;
        synchronized (party) {
            if (party.passCode != null && !party.invited.contains(memberId)) {
                return reply(PASS_CODE_REQUIRED, "pass code required", null);
            }
            member = party.members.get(memberId);
            if (member == null) {
                member = new Member();
                member.memberId = memberId;
                member.rtilCode = nextRtilCode.getAndIncrement();
                member.partyCode = party.partyCode;
                party.members.put(memberId, member);
            }
            member.role = intField(r, "role", 0);
            member.online = true;
            JsonElement behaviors = r.json == null ? null : r.json.get("behaviors");
            if (behaviors != null && behaviors.isJsonArray()) {
                putBehaviors(member, behaviors.getAsJsonArray());
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("id", member.memberId);
        result.addProperty("joinCode", party.partyCode + "_" + member.rtilCode);
        result.addProperty("realPartyCode", String.valueOf(party.partyCode));
        result.addProperty("title", party.title);
        result.addProperty("rtilCode", String.valueOf(member.rtilCode));
        result.addProperty("tokenCode", party.tokenCode);
        result.addProperty("role", String.valueOf(member.role));
        result.addProperty("partyType", String.valueOf(party.partyType));
        // The Agora project the party runs in; the app creates its engine for it (the Agora stand-in takes any id).
        result.addProperty("appId", "partyline-" + party.platform);
        Account account = signedIn(r);
        result.addProperty("owner", account != null && account.userId.equals(party.createUserId));
        result.add("managerRtils", new JsonArray());
        return reply(SUCCESS, "", result);
    }

    private static void putBehaviors(Member member, JsonArray behaviors) {
        for (JsonElement element : behaviors) {
            if (element.isJsonObject()) {
                JsonObject behavior = element.getAsJsonObject();
                if (behavior.has("key") && behavior.has("value") && !behavior.get("value").isJsonNull()) {
                    member.behaviors.put(behavior.get("key").getAsString(), behavior.get("value").getAsString());
                }
            }
        }
    }

    /** POST {partyCode, memberId}: the party's channel token for a member of it. */
    private static JsonObject generateToken(Request r) {
        Party party = findParty(r.field("partyCode"));
        if (party == null) {
            return reply(PARTY_NOT_EXIST, "party does not exist", null);
        }
        JsonObject result = new JsonObject();
        result.addProperty("tokenCode", party.tokenCode);
        return reply(SUCCESS, "", result);
    }

    /**
     * POST {platform, appType, desc, title, type, maxPeopleCount}: opens a party owned by the
     * signed-in user; the app type is the party type that page filters on. Answers the party code.
     */
    private static JsonObject createParty(Request r) {
        Party party = newParty();
        party.title = r.field("title") == null ? "" : r.field("title");
        party.desc = r.field("desc") == null ? "" : r.field("desc");
        party.partyType = intField(r, "appType", 0);
        party.platform = intField(r, "platform", 0);
        party.maxPeopleCount = intField(r, "maxPeopleCount", 0);
        Account account = signedIn(r);
        party.createUserId = account == null ? "" : account.userId;
        return reply(SUCCESS, "", new com.google.gson.JsonPrimitive(String.valueOf(party.partyCode)));
    }

    /** POST {pageNum, pageSize, partyType, sortField, sortDirection}: the parties, newest first. */
    private static JsonObject pageParties(Request r) {
        int partyType = intField(r, "partyType", -1);
        int pageNum = Math.max(1, intField(r, "pageNum", 1));
        int pageSize = Math.max(1, intField(r, "pageSize", 10));
        Account account = signedIn(r);
        List<Party> matching = new ArrayList<>();
        for (Party party : parties.values()) {
            if ((partyType < 0 || party.partyType == partyType)
                    && (account == null || account.userId.equals(party.createUserId))) {
                matching.add(party);
            }
        }
        matching.sort((a, b) -> Long.compare(b.createTime, a.createTime) != 0
                ? Long.compare(b.createTime, a.createTime) : Long.compare(b.partyCode, a.partyCode));
        JsonArray list = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < matching.size() && i < pageNum * pageSize; i++) {
            Party party = matching.get(i);
            JsonObject bean = new JsonObject();
            bean.addProperty("id", party.id);
            bean.addProperty("partyCode", party.partyCode);
            bean.addProperty("appType", party.partyType);
            bean.addProperty("type", String.valueOf(party.partyType));
            bean.addProperty("title", party.title);
            bean.addProperty("desc", party.desc);
            bean.addProperty("platform", String.valueOf(party.platform));
            bean.addProperty("createUserId", party.createUserId);
            bean.addProperty("createTime", party.createTime);
            bean.addProperty("tokenCode", party.tokenCode);
            bean.addProperty("code", String.valueOf(party.partyCode));
            list.add(bean);
        }
        JsonObject result = new JsonObject();
        result.addProperty("total", matching.size());
        result.add("list", list);
        return reply(SUCCESS, "", result);
    }

    /** POST {idList:[partyCode...]}: closes the parties. */
    private static JsonObject deleteParties(Request r) {
        JsonElement ids = r.json == null ? null : r.json.get("idList");
        if (ids == null || !ids.isJsonArray()) {
            return reply(BAD_REQUEST, "idList is missing", null);
        }
        for (JsonElement id : ids.getAsJsonArray()) {
            Party party = findParty(id.getAsString());
            if (party != null) {
                parties.remove(party.partyCode);
            }
        }
        return reply(SUCCESS, "", null);
    }

    /** POST {partyCode, sourceType, receiverSource}: the party's programme output starts or stops. */
    private static JsonObject pushStream(Request r, boolean start) {
        Party party = findParty(r.field("partyCode"));
        if (party == null) {
            return reply(PARTY_NOT_EXIST, "party does not exist", null);
        }
        party.pushStream = start ? r.json : null;
        return reply(SUCCESS, "", null);
    }

    /**
     * POST {partyCode, module, msg} to a party, or {partyCode} alone, which ends the party: its
     * members go offline. Answers the party code.
     */
    private static JsonObject partyCommand(Request r) {
        Party party = findParty(r.field("partyCode"));
        if (party == null) {
            return reply(PARTY_NOT_EXIST, "party does not exist", null);
        }
        synchronized (party) {
            party.commands.add(r.json);
            if (r.field("module") == null) {
                for (Member member : party.members.values()) {
                    member.online = false;
                }
            }
        }
        return reply(SUCCESS, "", new com.google.gson.JsonPrimitive(String.valueOf(party.partyCode)));
    }

    /** GET: the online members of a party, under its party code. */
    private static JsonObject onlineMembersOf(String partyCode) {
        Party party = findParty(partyCode);
        if (party == null) {
            return reply(PARTY_NOT_EXIST, "party does not exist", null);
        }
        JsonArray list = new JsonArray();
        synchronized (party) {
            for (Member member : party.members.values()) {
                if (member.online) {
                    list.add(memberJson(member));
                }
            }
        }
        JsonObject result = new JsonObject();
        result.add(String.valueOf(party.partyCode), list);
        return reply(SUCCESS, "", result);
    }

    private static JsonObject memberJson(Member member) {
        JsonObject json = new JsonObject();
        json.addProperty("rtilCode", member.rtilCode);
        json.addProperty("nickName", member.behaviors.get("nickName"));
        json.addProperty("organization", member.behaviors.get("organization"));
        json.addProperty("role", member.role);
        return json;
    }

    /** POST (empty): the member that holds an rtil code, with the device it joined from. */
    private static JsonObject queryByRtilCode(String uid) {
        Member member;
        try {
            member = findMember(Integer.parseInt(uid));
        } catch (NumberFormatException e) {
            member = null;
        }
        if (member == null) {
            return reply(NOT_FOUND, "member not found: " + uid, null);
        }
        JsonObject result = new JsonObject();
        result.addProperty("accountId", member.memberId);
        result.addProperty("devicePeerId", member.memberId);
        result.addProperty("deviceType", "Anywhere");
        result.addProperty("devicePlatform", "Android");
        result.addProperty("name", member.behaviors.get("nickName"));
        result.addProperty("partyCode", String.valueOf(member.partyCode));
        result.addProperty("rtilCode", member.rtilCode);
        return reply(SUCCESS, "", result);
    }

    /** POST [{annotation, initiator, mark, key, value, notify}]: members set behavior values. */
    private static JsonObject setBehaviors(Request r) {
        if (r.jsonArray == null) {
            return reply(BAD_REQUEST, "a list is expected", null);
        }
        for (JsonElement element : r.jsonArray) {
            JsonObject behavior = element.getAsJsonObject();
            Member member = findMember(behavior.get("mark").getAsInt());
            if (member != null && behavior.has("key") && behavior.has("value")) {
                member.behaviors.put(behavior.get("key").getAsString(), behavior.get("value").getAsString());
            }
        }
        return reply(SUCCESS, "", null);
    }

    /** POST {mark:"uid,uid", annotation, key}: the value of the key for each uid that has one. */
    private static JsonObject listForMarkValue(Request r) {
        String marks = r.field("mark");
        String key = r.field("key");
        if (marks == null || key == null) {
            return reply(BAD_REQUEST, "mark or key is missing", null);
        }
        JsonObject result = new JsonObject();
        for (String mark : marks.split(",")) {
            try {
                Member member = findMember(Integer.parseInt(mark.trim()));
                if (member != null && member.behaviors.containsKey(key)) {
                    result.addProperty(mark.trim(), member.behaviors.get(key));
                }
            } catch (NumberFormatException e) {
                // not an rtil code: nothing to list for it
            }
        }
        return reply(SUCCESS, "", result);
    }

    /** The party and member named by {partyCode, rtilCode}, or null. */
    private static Member chatMember(Request r) {
        Party party = findParty(r.field("partyCode"));
        if (party == null) {
            return null;
        }
        int rtilCode = intField(r, "rtilCode", -1);
        synchronized (party) {
            for (Member member : party.members.values()) {
                if (member.rtilCode == rtilCode) {
                    return member;
                }
            }
        }
        return null;
    }

    /** POST {partyCode, rtilCode}: the chat token of a member of the party. */
    private static JsonObject chatToken(Request r) {
        Member member = chatMember(r);
        if (member == null) {
            return reply(NOT_FOUND, "no such member in the party", null);
        }
        String token = parties.get(member.partyCode).tokenCode + "_" + member.rtilCode;
        return reply(SUCCESS, "", new com.google.gson.JsonPrimitive(token));
    }

    /** POST {partyCode, rtilCode}: the other members, each marked when it sent unread messages. */
    private static JsonObject chatRecord(Request r) {
        Member self = chatMember(r);
        if (self == null) {
            return reply(NOT_FOUND, "no such member in the party", null);
        }
        Party party = parties.get(self.partyCode);
        JsonArray list = new JsonArray();
        synchronized (party) {
            for (Member member : party.members.values()) {
                if (member == self) {
                    continue;
                }
                JsonObject record = memberJson(member);
                boolean unread = false;
                for (ChatMessage chat : party.chat) {
                    unread |= !chat.read && chat.source == member.rtilCode && chat.destination == self.rtilCode;
                }
                record.addProperty("existUnRead", unread);
                list.add(record);
            }
        }
        JsonObject result = new JsonObject();
        result.add("list", list);
        return reply(SUCCESS, "", result);
    }

    /**
     * POST {partyCode, pageNum, pageSize, source, destination, type}: type 2 is the group chat,
     * type 1 the private chat between source and destination, whose messages to destination count
     * as read once listed. Newest first, pageNum from 1.
     */
    private static JsonObject chatHistory(Request r) {
        Party party = findParty(r.field("partyCode"));
        if (party == null) {
            return reply(PARTY_NOT_EXIST, "party does not exist", null);
        }
        int type = intField(r, "type", 2);
        int source = intField(r, "source", 0);
        int destination = intField(r, "destination", 0);
        int pageNum = Math.max(1, intField(r, "pageNum", 1));
        int pageSize = Math.max(1, intField(r, "pageSize", 20));
        List<ChatMessage> matching = new ArrayList<>();
        synchronized (party) {
            for (ChatMessage chat : party.chat) {
                boolean group = chat.destination == 0;
                if (type == 2 ? group : !group && ((chat.source == source && chat.destination == destination)
                        || (chat.source == destination && chat.destination == source))) {
                    matching.add(chat);
                }
            }
            Collections.reverse(matching);
            JsonArray list = new JsonArray();
            for (int i = (pageNum - 1) * pageSize; i < matching.size() && i < pageNum * pageSize; i++) {
                ChatMessage chat = matching.get(i);
                if (type != 2 && chat.destination == destination) {
                    chat.read = true;
                }
                Member sender = null;
                for (Member member : party.members.values()) {
                    if (member.rtilCode == chat.source) {
                        sender = member;
                    }
                }
                JsonObject bean = new JsonObject();
                bean.addProperty("source", chat.source);
                bean.addProperty("sourceNickName", sender == null ? null : sender.behaviors.get("nickName"));
                bean.addProperty("message", chat.message);
                bean.addProperty("role", sender == null ? 0 : sender.role);
                bean.addProperty("timestamp", chat.timestamp);
                list.add(bean);
            }
            JsonObject result = new JsonObject();
            result.add("list", list);
            result.addProperty("hasNextPage", matching.size() > pageNum * pageSize);
            return reply(SUCCESS, "", result);
        }
    }

    /** POST {partyCode, rtilCode}: whether private messages to the member wait unread. */
    private static JsonObject channelUnread(Request r) {
        Member self = chatMember(r);
        if (self == null) {
            return reply(NOT_FOUND, "no such member in the party", null);
        }
        Party party = parties.get(self.partyCode);
        boolean unread = false;
        synchronized (party) {
            for (ChatMessage chat : party.chat) {
                unread |= !chat.read && chat.destination == self.rtilCode;
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("existUnRead", unread);
        return reply(SUCCESS, "", result);
    }

    // ---- sign-in

    /** The account of the session that the request carries as its SID cookie or session query. */
    private static Account signedIn(Request r) {
        String session = r.query.containsKey("session") ? r.query.get("session") : r.cookies.get("SID");
        return session == null ? null : accountsBySession.get(session);
    }

    private static JsonObject userInfo(Account account, String session) {
        JsonObject info = new JsonObject();
        info.addProperty("userId", account.userId);
        info.addProperty("session", session);
        info.addProperty("firstName", account.firstName);
        info.addProperty("email", account.email);
        info.add("tagList", new JsonArray());
        info.addProperty("loginType", "email");
        return info;
    }

    /** GET with Cookie autoLoginKey=: opens a session for the account that holds the key. */
    private static JsonObject autoSignIn(Request r) {
        String key = r.cookies.get("autoLoginKey");
        Account account = key == null ? null : accountsByKey.get(key);
        if (account == null) {
            return reply(NOT_LOGGED_IN, "auto login key is not valid", null);
        }
        String session = UUID.randomUUID().toString().replace("-", "");
        accountsBySession.put(session, account);
        return reply(SUCCESS, "", userInfo(account, session));
    }

    /** GET ?session=: closes the session. */
    private static JsonObject logout(Request r) {
        String session = r.query.get("session");
        if (session == null || accountsBySession.remove(session) == null) {
            return reply(NOT_LOGGED_IN, "session is not valid", null);
        }
        return reply(SUCCESS, "", null);
    }

    /** GET ?session=: keeps a live session. */
    private static JsonObject refreshSession(Request r) {
        String session = r.query.get("session");
        Account account = session == null ? null : accountsBySession.get(session);
        if (account == null) {
            return reply(NOT_LOGGED_IN, "session is not valid", null);
        }
        return reply(SUCCESS, "", userInfo(account, session));
    }

    /** POST with Cookie SID=: deletes the signed-in account with its key and sessions. */
    private static JsonObject deleteUser(Request r) {
        Account account = signedIn(r);
        if (account == null) {
            return reply(NOT_LOGGED_IN, "not signed in", null);
        }
        accountsByKey.remove(account.autoLoginKey);
        accountsByEmail.remove(account.email);
        accountsBySession.values().removeIf(a -> a == account);
        return reply(SUCCESS, "", null);
    }

    /**
     * POST {email, firstName, lastName, openId, loginType, type, peerId, platform}: signs up or
     * finds the account of a third-party sign-in, opens a session for it and answers its user info.
     */
    private static JsonObject thirdLogin(Request r) {
        String email = r.field("email");
        if (email == null || email.isEmpty()) {
            return reply(BAD_REQUEST, "email is missing", null);
        }
        Account account = accountsByEmail.get(email);
        if (account == null) {
            account = accountsByKey.get(addAccount(email, r.field("firstName")));
        }
        String session = UUID.randomUUID().toString().replace("-", "");
        accountsBySession.put(session, account);
        return reply(SUCCESS, "", userInfo(account, session));
    }

    // ---- Twitter OAuth and tweets

    /** The oauth_* values of the request's Authorization header. */
    private static Map<String, String> oauthHeader(Request r) {
        Map<String, String> values = new HashMap<>();
        String header = r.headers.get("authorization");
        if (header != null) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header);
            while (m.find()) {
                values.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static TwitterUser twitterUser(Request r) {
        String token = oauthHeader(r).get("oauth_token");
        return token == null ? null : twitterUsers.get(token);
    }

    /** POST oauth_callback, signed by a consumer key: a request token for the sign-in page. */
    private static Object twitterRequestToken(Request r) {
        if (oauthHeader(r).get("oauth_consumer_key") == null) {
            return null;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        String secret = UUID.randomUUID().toString().replace("-", "");
        twitterRequestTokens.put(token, new String[] {secret, r.field("oauth_callback"), null, null});
        return "oauth_token=" + token + "&oauth_token_secret=" + secret + "&oauth_callback_confirmed=true";
    }

    /** GET ?oauth_token=: the page authorizes the signed-in user and sends the browser to the callback. */
    private static Object twitterAuthenticate(Request r) {
        String token = r.query.get("oauth_token");
        String[] request = token == null ? null : twitterRequestTokens.get(token);
        TwitterUser user = twitterSignedIn;
        if (request == null || user == null) {
            return null;
        }
        request[2] = UUID.randomUUID().toString().replace("-", "");
        request[3] = String.valueOf(user.id);
        return new Redirect(request[1] + "?oauth_token=" + token + "&oauth_verifier=" + request[2]);
    }

    /** POST oauth_verifier with the request token: the user's access token. */
    private static Object twitterAccessToken(Request r) {
        String token = oauthHeader(r).get("oauth_token");
        String[] request = token == null ? null : twitterRequestTokens.get(token);
        TwitterUser user = twitterSignedIn;
        if (request == null || request[2] == null || !request[2].equals(r.field("oauth_verifier"))
                || user == null || !String.valueOf(user.id).equals(request[3])) {
            return null;
        }
        twitterRequestTokens.remove(token);
        String access = user.id + "-" + UUID.randomUUID().toString().replace("-", "");
        String secret = UUID.randomUUID().toString().replace("-", "");
        twitterUsers.put(access, user);
        return "oauth_token=" + access + "&oauth_token_secret=" + secret + "&user_id=" + user.id
                + "&screen_name=" + user.screenName;
    }

    private static JsonObject twitterUserJson(TwitterUser user) {
        JsonObject json = new JsonObject();
        json.addProperty("id", user.id);
        json.addProperty("id_str", String.valueOf(user.id));
        json.addProperty("name", user.name);
        json.addProperty("screen_name", user.screenName);
        return json;
    }

    /** GET ?user_id=, with an access token. */
    private static JsonObject twitterShowUser(Request r) {
        if (twitterUser(r) == null) {
            return null;
        }
        for (TwitterUser user : twitterUsers.values()) {
            if (String.valueOf(user.id).equals(r.query.get("user_id"))) {
                return twitterUserJson(user);
            }
        }
        return null;
    }

    /** A text field of a multipart/form-data body, or null. */
    private static String multipartField(String body, String name) {
        String head = "name=\"" + name + "\"";
        int at = body.indexOf(head);
        int start = at < 0 ? -1 : body.indexOf("\r\n\r\n", at);
        int end = start < 0 ? -1 : body.indexOf("\r\n--", start + 4);
        return end < 0 ? null : body.substring(start + 4, end);
    }

    /** POST multipart status and media[], with an access token: the tweet, as posted. */
    private static JsonObject twitterUpdateWithMedia(Request r) {
        TwitterUser user = twitterUser(r);
        String status = multipartField(r.body, "status");
        java.util.regex.Matcher media = java.util.regex.Pattern
                .compile("name=\"media\\[\\]\"; filename=\"([^\"]*)\"").matcher(r.body);
        if (user == null || status == null || !media.find()) {
            return null;
        }
        JsonObject tweet = new JsonObject();
        tweet.addProperty("id", nextTwitterId.getAndIncrement());
        tweet.addProperty("text", status);
        tweet.addProperty("media", media.group(1));
        tweet.add("user", twitterUserJson(user));
        tweets.add(tweet);
        return tweet;
    }

    // ---- MediaMind and metadata

    private static JsonObject mmReply(String errorCode, String errorInfo) {
        JsonObject json = new JsonObject();
        json.addProperty("errorCode", errorCode);
        json.addProperty("errorInfo", errorInfo);
        return json;
    }

    /** POST form {tid, appkey, timestamp, signature}: the stories assigned to the terminal. */
    private static JsonObject storyList(Request r) {
        String tid = r.field("tid");
        if (tid == null) {
            return mmReply(BAD_REQUEST, "tid is missing");
        }
        JsonArray content = new JsonArray();
        for (Map.Entry<String, String> entry : storyTerminals.entrySet()) {
            if (entry.getValue().equalsIgnoreCase(tid)) {
                content.add(stories.get(entry.getKey()));
            }
        }
        JsonObject json = mmReply(SUCCESS, "");
        json.add("content", content);
        return json;
    }

    /** POST form {storyId, uid, appkey, signature, timestamp}: pairs the recording UUID with a story. */
    private static JsonObject saveStoryPair(Request r) {
        String storyId = r.field("storyId");
        String uid = r.field("uid");
        if (storyId == null || uid == null || !stories.containsKey(storyId)) {
            return mmReply(NOT_FOUND, "story not found: " + storyId);
        }
        storyPairs.put(uid, storyId);
        return mmReply(SUCCESS, "");
    }

    /** POST {storyId, sourceId}: the source goes live on the story. */
    private static JsonObject startLive(Request r) {
        String storyId = r.field("storyId");
        JsonObject json = new JsonObject();
        if (storyId == null || !stories.containsKey(storyId)) {
            json.addProperty("error_code", "0x80000001");
            json.addProperty("error_message", "story not found: " + storyId);
            return json;
        }
        liveStories.put(storyId, String.valueOf(r.field("sourceId")));
        json.addProperty("error_code", SUCCESS);
        json.addProperty("error_message", "success");
        json.addProperty("content", storyId);
        return json;
    }

    /** POST JSON: audio or location metadata, kept in arrival order. */
    private static JsonObject pushMetadata(Request r, String method) {
        if (r.json == null) {
            return mmReply(BAD_REQUEST, "a JSON body is expected");
        }
        metadata.computeIfAbsent(method, m -> Collections.synchronizedList(new ArrayList<>())).add(r.json);
        return mmReply(SUCCESS, "");
    }

    // ---- pairing and push streaming

    /** POST {device.peerId, device.name, ..., tokenCode.code}: pairs the device with the production. */
    private static JsonObject pairToken(Request r) {
        String token = r.field("tokenCode.code");
        String productionId = token == null ? null : pairedTokens.get(token);
        if (productionId == null) {
            return reply(NOT_FOUND, "token code is not valid: " + token, null);
        }
        productions.get(Integer.parseInt(productionId)).pairedPeerId = r.field("device.peerId");
        productions.get(Integer.parseInt(productionId)).pairedName = r.field("device.name");
        return reply(SUCCESS, "", null);
    }

    /** POST: the devices paired with the productions, as the user's sources. */
    private static JsonObject listUserSources(Request r) {
        JsonArray list = new JsonArray();
        for (Production production : productions.values()) {
            if (production.pairedPeerId != null && production.status != PRODUCTION_END) {
                JsonObject source = new JsonObject();
                source.addProperty("id", production.pairedPeerId);
                source.addProperty("peerId", production.pairedPeerId);
                source.addProperty("name", production.pairedName);
                source.addProperty("livePeerId", production.mainRid);
                source.addProperty("type", "T");
                source.addProperty("status", production.status == PRODUCTION_STREAMING ? "2" : "1");
                source.addProperty("available", true);
                list.add(source);
            }
        }
        return reply(SUCCESS, "", list);
    }

    private static int productionStatus(Program program) {
        Production production = program.currentProductionId == null ? null : productions.get(program.currentProductionId);
        return production == null ? 0 : production.status;
    }

    /** POST {pageIndex, pageSize, name}: the programs whose name contains the name given. */
    private static JsonObject programList(Request r) {
        String name = r.field("name");
        int pageIndex = Math.max(1, intField(r, "pageIndex", 1));
        int pageSize = Math.max(1, intField(r, "pageSize", 10));
        List<Program> matching = new ArrayList<>();
        for (Program program : programs.values()) {
            if (name == null || program.name.contains(name)) {
                matching.add(program);
            }
        }
        matching.sort((a, b) -> Long.compare(a.id, b.id));
        JsonArray records = new JsonArray();
        for (int i = (pageIndex - 1) * pageSize; i < matching.size() && i < pageIndex * pageSize; i++) {
            Program program = matching.get(i);
            JsonObject record = new JsonObject();
            record.addProperty("id", program.id);
            record.addProperty("name", program.name);
            record.addProperty("mainRid", program.mainRid);
            record.addProperty("currentProductionId", program.currentProductionId);
            record.addProperty("status", productionStatus(program));
            records.add(record);
        }
        JsonObject result = new JsonObject();
        result.addProperty("total", matching.size());
        result.addProperty("pages", (matching.size() + pageSize - 1) / pageSize);
        result.add("records", records);
        return reply(SUCCESS, "", result);
    }

    /** POST {name, origin, features}: a new program with its own main receiver; answers its id. */
    private static JsonObject createProgram(Request r) {
        String name = r.field("name");
        if (name == null) {
            return reply(BAD_REQUEST, "name is missing", null);
        }
        Program program = new Program();
        program.id = nextProgramId.getAndIncrement();
        program.name = name;
        program.mainRid = String.format("%016x", program.id);
        program.features.put("receiverNum", "1");
        program.features.put("audioChannelNum", "2");
        if (r.json != null && r.json.has("features") && r.json.get("features").isJsonArray()) {
            for (JsonElement feature : r.json.getAsJsonArray("features")) {
                program.features.put(string(feature.getAsJsonObject(), "name"), string(feature.getAsJsonObject(), "value"));
            }
        }
        programs.put(program.id, program);
        return reply(SUCCESS, "", new com.google.gson.JsonPrimitive(program.id));
    }

    /** POST {devicePID, programId, startOrigin}: starts a production of the program; answers its id. */
    private static JsonObject startProgram(Request r) {
        String programId = r.field("programId");
        Program program = programId == null ? null : programs.get((long) Double.parseDouble(programId));
        if (program == null) {
            return reply(NOT_FOUND, "program not found: " + programId, null);
        }
        Production production = new Production();
        production.id = nextProductionId.getAndIncrement();
        production.programId = program.id;
        production.mainRid = program.mainRid;
        production.devicePID = r.field("devicePID");
        productions.put(production.id, production);
        program.currentProductionId = production.id;
        return reply(SUCCESS, "", new com.google.gson.JsonPrimitive(production.id));
    }

    private static Production findProduction(String id) {
        try {
            return productions.get((int) Double.parseDouble(id));
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    /** GET: the state of a production with its live outputs. */
    private static JsonObject productionState(Request r, String id) {
        Production production = findProduction(id);
        if (production == null) {
            return reply(NOT_FOUND, "production not found: " + id, null);
        }
        JsonArray shareIds = new JsonArray();
        JsonArray copiers = new JsonArray();
        for (JsonObject output : outputs.values()) {
            if (output.has("living") && output.get("living").getAsBoolean()
                    && production.mainRid.equals(string(output, "rid"))) {
                shareIds.add(Integer.parseInt(output.get("id").getAsString()));
                JsonObject copier = new JsonObject();
                copier.addProperty("nickName", string(output, "nickName"));
                copiers.add(copier);
            }
        }
        JsonObject out = new JsonObject();
        out.add("copiers", copiers);
        JsonArray outs = new JsonArray();
        outs.add(out);
        JsonObject result = new JsonObject();
        result.addProperty("id", production.id);
        result.addProperty("mainRid", production.mainRid);
        result.addProperty("status", production.status);
        result.addProperty("streaming", production.status == PRODUCTION_STREAMING);
        // Each look at a production that is coming up finds it one start step further.
        if (production.status < PRODUCTION_READY) {
            production.status++;
        }
        result.addProperty("streamingNum", shareIds.size());
        Program program = programs.get(production.programId);
        if (program != null) {
            result.add("features", GSON.toJsonTree(program.features));
        }
        result.add("streamingShareIds", shareIds);
        result.add("outputs", outs);
        return reply(SUCCESS, "", result);
    }

    /** POST {productionId}: ends the production; its live outputs stop. */
    private static JsonObject endProduction(Request r) {
        Production production = findProduction(r.field("productionId"));
        if (production == null) {
            return reply(NOT_FOUND, "production not found", null);
        }
        production.status = PRODUCTION_END;
        production.endTime = System.currentTimeMillis();
        Program program = programs.get(production.programId);
        if (program != null && Integer.valueOf(production.id).equals(program.currentProductionId)) {
            program.currentProductionId = null;
        }
        for (JsonObject output : outputs.values()) {
            if (production.mainRid.equals(string(output, "rid"))) {
                output.addProperty("living", false);
            }
        }
        return reply(SUCCESS, "", null);
    }

    /** GET: the token code a device pairs with the production through /tvucc/token/pair. */
    private static JsonObject tokenCode(Request r, String id) {
        Production production = findProduction(id);
        if (production == null || production.status == PRODUCTION_END) {
            return reply(NOT_FOUND, "production not found: " + id, null);
        }
        if (production.tokenCode == null) {
            // Eight digits: the scan screen takes a hand-entered code of exactly eight characters.
            production.tokenCode = String.format("%08d", 10000000 + production.id);
            pairedTokens.put(production.tokenCode, String.valueOf(production.id));
        }
        return reply(SUCCESS, "", new com.google.gson.JsonPrimitive(production.tokenCode));
    }

    /** GET: the settings of a program: its id, name, main receiver, features and drive bucket. */
    private static JsonObject programSetting(String id) {
        Program program;
        try {
            program = programs.get((long) Double.parseDouble(id));
        } catch (NumberFormatException e) {
            program = null;
        }
        if (program == null) {
            return reply(NOT_FOUND, "program not found: " + id, null);
        }
        JsonObject result = new JsonObject();
        result.addProperty("programId", program.id);
        result.addProperty("name", program.name);
        result.addProperty("mainRid", program.mainRid);
        result.add("features", GSON.toJsonTree(program.features));
        result.addProperty("driveBucketId", program.driveBucketId);
        return reply(SUCCESS, "", result);
    }

    /** GET: the overlay logos of the program (none for an unknown one), as import-as-source added them. */
    private static JsonObject overlayLogoList(String id) {
        JsonArray result = new JsonArray();
        for (Program program : programs.values()) {
            if (id.equals(String.valueOf(program.id))) {
                program.logos.forEach(result::add);
            }
        }
        return reply(SUCCESS, "", result);
    }

    /** POST {programId, sourceType, fileIds}: each uploaded file becomes a Logo source of the program, with a source id of its own. */
    private static JsonObject importAsSource(Request r) {
        String programId = r.field("programId");
        Program program = programId == null ? null : programs.get((long) Double.parseDouble(programId));
        if (program == null || r.json == null || !"Logo".equals(r.field("sourceType")) || !r.json.has("fileIds")) {
            return reply(BAD_REQUEST, "program, Logo source type or fileIds is missing", null);
        }
        for (JsonElement fileId : r.json.getAsJsonArray("fileIds")) {
            if (!files.containsKey(fileId.getAsString())) {
                return reply(NOT_FOUND, "file not found: " + fileId.getAsString(), null);
            }
        }
        for (JsonElement fileId : r.json.getAsJsonArray("fileIds")) {
            JsonObject logo = new JsonObject();
            logo.addProperty("id", fileId.getAsString());
            logo.addProperty("url", baseUrl + "/files/" + fileId.getAsString());
            logo.addProperty("sourceId", UUID.randomUUID().toString().replace("-", ""));
            program.logos.add(logo);
        }
        return reply(SUCCESS, "", null);
    }

    /** POST {id, operator}: the Logo source of that source id leaves its program. */
    private static JsonObject removeSource(Request r) {
        String id = r.field("id");
        for (Program program : programs.values()) {
            if (id != null && program.logos.removeIf(logo -> id.equals(string(logo, "sourceId")))) {
                return reply(SUCCESS, "", null);
            }
        }
        return reply(NOT_FOUND, "source not found: " + id, null);
    }

    /** POST {name, bucketId}: the folder of that name in a program's drive bucket, made if it is not there yet. */
    private static JsonObject getOrCreateDir(Request r) {
        String name = r.field("name");
        String bucketId = r.field("bucketId");
        if (name == null || programs.values().stream().noneMatch(p -> String.valueOf(p.driveBucketId).equals(bucketId))) {
            return reply(NOT_FOUND, "name or bucket not found: " + bucketId, null);
        }
        for (JsonObject dir : driveDirs.values()) {
            if (name.equals(string(dir, "name")) && bucketId.equals(string(dir, "bucketId"))) {
                return reply(SUCCESS, "", dir);
            }
        }
        JsonObject dir = new JsonObject();
        dir.addProperty("id", UUID.randomUUID().toString().replace("-", ""));
        dir.addProperty("driveId", "drive-" + bucketId);
        dir.addProperty("bucketId", Long.parseLong(bucketId));
        dir.addProperty("name", name);
        driveDirs.put(string(dir, "id"), dir);
        return reply(SUCCESS, "", dir);
    }

    /** POST multipart driveId, bucketId, parentId (a folder of that drive and bucket) and "file": keeps the file; answers its id and URL. */
    private static JsonObject uploadDriveFile(Request r) {
        JsonObject dir = driveDirs.get(partText(r, "parentId"));
        if (dir == null || !string(dir, "driveId").equals(partText(r, "driveId"))
                || !string(dir, "bucketId").equals(partText(r, "bucketId"))) {
            return reply(NOT_FOUND, "folder not found: " + partText(r, "parentId"), null);
        }
        byte[] file = part(r, "file");
        if (file == null || file.length == 0) {
            return reply(BAD_REQUEST, "file is missing", null);
        }
        String fileId = UUID.randomUUID().toString().replace("-", "");
        files.put(fileId, file);
        JsonObject uploaded = new JsonObject();
        uploaded.addProperty("id", fileId);
        uploaded.addProperty("url", baseUrl + "/files/" + fileId);
        return reply(SUCCESS, "", uploaded);
    }

    /** The bytes of the named part of the request's multipart body, or null. */
    private static byte[] part(Request r, String name) {
        String type = r.headers.get("content-type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        return at < 0 ? null : multipartFile(r.raw, type.substring(at + "boundary=".length()), name);
    }

    /** The text of the named part of the request's multipart body, or "" (no folder has that id). */
    private static String partText(Request r, String name) {
        byte[] text = part(r, name);
        return text == null ? "" : new String(text, StandardCharsets.UTF_8);
    }

    /** GET: the templates of the program, layout and overlay as JSON text, with the URL of the file set on each. */
    private static JsonObject templateList(String programId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject template : templates.values()) {
            if (programId.equals(string(template, "programId"))) {
                list.add(template);
            }
        }
        list.sort((a, b) -> Long.compare(a.get("id").getAsLong(), b.get("id").getAsLong()));
        JsonArray result = new JsonArray();
        for (JsonObject template : list) {
            result.add(template);
        }
        return reply(SUCCESS, "", result);
    }

    /** Copies name, user, program, file, layout and overlay of a template body onto the template kept. */
    private static void putTemplate(JsonObject template, JsonObject body) {
        for (String name : new String[]{"name", "userId", "fileId"}) {
            if (body.has(name) && !body.get(name).isJsonNull()) {
                template.add(name, body.get(name));
            }
        }
        if (body.has("programId") && !body.get("programId").isJsonNull()) {
            template.addProperty("programId", String.valueOf(body.get("programId").getAsLong()));
        }
        for (String name : new String[]{"layout", "overlay"}) {
            if (body.has(name) && !body.get(name).isJsonNull()) {
                template.addProperty(name, body.get(name).toString());
            }
        }
        String fileId = string(template, "fileId");
        if (fileId != null) {
            template.addProperty("url", baseUrl + "/files/" + fileId);
        }
        template.addProperty("updateTime", System.currentTimeMillis());
    }

    /** POST {userId, name, layout, apply, slotNo, productionId, programId}: a new template; answers its id. */
    private static JsonObject createTemplate(Request r) {
        if (r.json == null || r.field("name") == null || r.field("programId") == null) {
            return reply(BAD_REQUEST, "name or programId is missing", null);
        }
        JsonObject template = new JsonObject();
        long id = nextTemplateId.getAndIncrement();
        template.addProperty("id", id);
        template.addProperty("createTime", System.currentTimeMillis());
        putTemplate(template, r.json);
        templates.put(id, template);
        return reply(SUCCESS, "", new com.google.gson.JsonPrimitive(id));
    }

    /** POST {id, name, layout, overlay, fileId, ...}: replaces what the template body carries; answers its id. */
    private static JsonObject updateTemplate(Request r) {
        JsonObject template = null;
        try {
            template = templates.get(Long.parseLong(r.field("id")));
        } catch (NumberFormatException e) {
            // no such template
        }
        if (template == null) {
            return reply(NOT_FOUND, "template not found: " + r.field("id"), null);
        }
        putTemplate(template, r.json);
        return reply(SUCCESS, "", template.get("id"));
    }

    /** POST {id, slotNo, productionId}: the template goes on that slot of the production; answers its id. */
    private static JsonObject applyTemplate(Request r) {
        JsonObject template = null;
        try {
            template = templates.get(Long.parseLong(r.field("id")));
        } catch (NumberFormatException e) {
            // no such template
        }
        Production production = findProduction(r.field("productionId"));
        if (template == null || production == null) {
            return reply(NOT_FOUND, "template or production not found", null);
        }
        template.addProperty("appliedProductionId", production.id);
        template.addProperty("appliedSlotNo", r.field("slotNo"));
        return reply(SUCCESS, "", template.get("id"));
    }

    /** POST multipart ?operator=&programId=, part "file": keeps the picture; answers its file id. */
    private static JsonObject uploadBackground(Request r) {
        String type = r.headers.get("content-type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        byte[] file = at < 0 ? null : multipartFile(r.raw, type.substring(at + "boundary=".length()), "file");
        if (file == null || file.length == 0) {
            return reply(BAD_REQUEST, "file is missing", null);
        }
        String fileId = UUID.randomUUID().toString().replace("-", "");
        files.put(fileId, file);
        return reply(SUCCESS, "", new com.google.gson.JsonPrimitive(fileId));
    }

    /** The bytes of the named part of a multipart body, or null. */
    private static byte[] multipartFile(byte[] raw, String boundary, String name) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        String marker = new String(delimiter, StandardCharsets.ISO_8859_1);
        int part = text.indexOf(marker);
        while (part >= 0) {
            int headersEnd = text.indexOf("\r\n\r\n", part);
            int next = text.indexOf("\r\n" + marker, part + marker.length());
            if (headersEnd < 0 || next < 0) {
                return null;
            }
            if (text.substring(part, headersEnd).contains("name=\"" + name + "\"")) {
                return java.util.Arrays.copyOfRange(raw, headersEnd + 4, next);
            }
            part = text.indexOf(marker, next + 2);
        }
        return null;
    }

    /** POST {}: the paid time left: none, unless a test has set some. */
    private static JsonObject remainingTime(Request r) {
        JsonObject result = new JsonObject();
        result.addProperty("availableAmount", paidSeconds);
        return reply(SUCCESS, "", result);
    }

    /** POST {...}: the seconds the productions ran, summed. */
    private static JsonObject consumedTime(Request r) {
        long total = 0;
        for (Production production : productions.values()) {
            long end = production.endTime == 0 ? System.currentTimeMillis() : production.endTime;
            total += (end - production.startTime) / 1000;
        }
        JsonObject result = new JsonObject();
        result.addProperty("totalConsumeTime", total);
        return reply(SUCCESS, "", result);
    }

    private static String string(JsonObject json, String name) {
        JsonElement value = json.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** A redirect answer: the page leads the browser to the location. */
    private static final class Redirect {
        final String location;

        Redirect(String location) {
            this.location = location;
        }
    }

    /**
     * GET ?redirect_uri=: the platform's sign-in page; it signs in the platform's account and leads
     * to the redirect URI with a code for it.
     */
    private static Object authorize(Request r, String platform) {
        String redirect = r.query.get("redirect_uri");
        if (redirect == null || !platformAccounts.containsKey(platform)) {
            return "no account on " + platform + " to sign in";
        }
        String code = UUID.randomUUID().toString().replace("-", "");
        platformCodes.put(code, platform);
        return new Redirect(redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code);
    }

    /** GET ?code=&type=&protocol=: exchanges a sign-in code for the account's key and user. */
    private static JsonObject platformToken(Request r, String platform) {
        if ("youtube".equals(platform)) {
            return youtubeToken(r);
        }
        String code = r.query.get("code");
        if (code == null || !platform.equals(platformCodes.remove(code))) {
            return reply(NOT_LOGGED_IN, "code is not valid: " + code, null);
        }
        JsonObject account = platformAccounts.get(platform);
        account.addProperty("key", UUID.randomUUID().toString().replace("-", ""));
        JsonObject result = new JsonObject();
        result.addProperty("key", string(account, "key"));
        if ("twitch".equals(platform)) {
            result.addProperty("twUserId", string(account, "userId"));
            result.addProperty("twUserName", string(account, "userName"));
        }
        return reply(SUCCESS, "", result);
    }

    // ---- YouTube (Google sign-in) and Facebook accounts, and Facebook's Graph

    /** The JSON object that a base64url text (a sign-in code or token's body) encodes, or null. */
    private static JsonObject decodeJson(String text) {
        try {
            return JsonParser.parseString(new String(java.util.Base64.getUrlDecoder().decode(text),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * GET ?code=: exchanges the server auth code of a Google sign-in ("4/" and the encoded account
     * and scopes, as the Google sign-in stand-in issues it) for a key of the YouTube account.
     */
    private static JsonObject youtubeToken(Request r) {
        String code = r.query.get("code");
        JsonObject google = code == null || !code.startsWith("4/") ? null : decodeJson(code.substring(2));
        if (google == null || string(google, "sub") == null) {
            return reply(NOT_LOGGED_IN, "code is not valid: " + code, null);
        }
        JsonObject account = new JsonObject();
        account.addProperty("userId", string(google, "sub"));
        account.addProperty("userName", string(google, "name") != null ? string(google, "name") : string(google, "email"));
        account.addProperty("key", UUID.randomUUID().toString().replace("-", ""));
        platformAccounts.put("youtube", account);
        JsonObject result = new JsonObject();
        result.addProperty("key", string(account, "key"));
        result.addProperty("ytbUserId", string(account, "userId"));
        result.addProperty("ytbUserName", string(account, "userName"));
        return reply(SUCCESS, "", result);
    }

    /**
     * POST {fbUserId, shortLivedToken, fbUserName}: keeps the Facebook account with its token (as the
     * app encrypted it) and answers a key for it.
     */
    private static JsonObject facebookKey(Request r) {
        if (r.field("fbUserId") == null || r.field("shortLivedToken") == null) {
            return reply(BAD_REQUEST, "fbUserId or shortLivedToken is missing", null);
        }
        JsonObject account = new JsonObject();
        account.addProperty("userId", r.field("fbUserId"));
        account.addProperty("userName", r.field("fbUserName"));
        account.addProperty("token", r.field("shortLivedToken"));
        account.addProperty("key", UUID.randomUUID().toString().replace("-", ""));
        platformAccounts.put("facebook", account);
        JsonObject result = new JsonObject();
        result.addProperty("key", string(account, "key"));
        result.addProperty("valid", true);
        return reply(SUCCESS, "", result);
    }

    /** A saved YouTube or Facebook output carries the account its key was issued for, as checkAuth answers it. */
    private static void bindSignedInAccount(JsonObject output, String platform) {
        String prefix = "youtube".equals(platform) ? "ytb" : "facebook".equals(platform) ? "fb" : null;
        JsonObject account = platformAccounts.get(platform);
        if (prefix == null || account == null || !string(account, "key").equals(string(output, "key"))) {
            return;
        }
        output.addProperty(prefix + "UserId", string(account, "userId"));
        output.addProperty(prefix + "UserName", string(account, "userName"));
        if (account.has("token")) {
            output.addProperty("token", string(account, "token"));
        }
    }

    /**
     * GET /graph/{user id}/accounts?access_token=: the Facebook pages the token's user manages (a
     * user token, as the Facebook login stand-in issues it, names its user); none are kept here.
     */
    private static JsonObject graph(Request r, String path) {
        String token = r.query.get("access_token");
        JsonObject user = token == null || !token.startsWith("EAA") ? null : decodeJson(token.substring(3));
        if (user == null || string(user, "id") == null) {
            return graphError("Invalid OAuth access token.", 190);
        }
        if (!path.equals("/" + string(user, "id") + "/accounts")) {
            return graphError("Unsupported get request: " + path, 100);
        }
        JsonObject pages = new JsonObject();
        pages.add("data", new JsonArray());
        return pages;
    }

    private static JsonObject graphError(String message, int code) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        error.addProperty("type", "OAuthException");
        error.addProperty("code", code);
        JsonObject body = new JsonObject();
        body.add("error", error);
        return body;
    }

    /** POST the edited account settings with their mediaId to media/{platform}/updateAuth: replaces them. */
    private static JsonObject updateAuth(Request r) {
        JsonObject output = r.field("mediaId") == null ? null : outputs.get(r.field("mediaId"));
        if (output == null) {
            return reply(NOT_FOUND, "output not found: " + r.field("mediaId"), null);
        }
        for (Map.Entry<String, JsonElement> entry : r.json.entrySet()) {
            if (!entry.getValue().isJsonNull()) {
                output.add(entry.getKey(), entry.getValue());
            }
        }
        return reply(SUCCESS, "", null);
    }

    /** GET ?mediaId=&flag=: whether the saved output is authorized (it is, while it exists). */
    private static JsonObject checkAuth(Request r) {
        String mediaId = r.query.get("mediaId");
        JsonObject output = mediaId == null ? null : outputs.get(mediaId);
        if (output == null) {
            return reply(NOT_FOUND, "output not found: " + mediaId, null);
        }
        // The settings saved with the output come back with the check, as an editor reloads them.
        JsonObject result = output.deepCopy();
        result.addProperty("mediaId", mediaId);
        result.addProperty("valid", true);
        if (!result.has("authType")) {
            result.addProperty("authType", string(output, "type"));
        }
        return reply(SUCCESS, "", result);
    }

    /** POST {id}: a saved output setting. */
    private static JsonObject getOutput(Request r) {
        JsonObject output = r.field("id") == null ? null : outputs.get(r.field("id"));
        if (output == null) {
            return reply(NOT_FOUND, "output not found: " + r.field("id"), null);
        }
        return reply(SUCCESS, "", output);
    }

    /** POST an output setting: saves it under a new id, which it answers. */
    private static JsonObject saveOutput(Request r) {
        if (r.json == null) {
            return reply(BAD_REQUEST, "a JSON body is expected", null);
        }
        String id = String.valueOf(nextOutputId.getAndIncrement());
        JsonObject output = r.json.deepCopy();
        output.addProperty("id", id);
        output.addProperty("createTime", System.currentTimeMillis());
        output.addProperty("updateTime", System.currentTimeMillis());
        output.addProperty("living", false);
        Account account = signedIn(r);
        if (account != null) {
            output.addProperty("userId", account.userId);
        }
        outputs.put(id, output);
        return reply(SUCCESS, "", new com.google.gson.JsonPrimitive(id));
    }

    /**
     * POST the account settings a destination editor sends (nickName, rtmpUrl, resolution, ...)
     * to media/{platform}/saveAuth: saved as an output of that platform; answers its mediaId.
     */
    private static JsonObject saveAuth(Request r, String platform) {
        if (r.json == null || r.field("nickName") == null) {
            return reply(BAD_REQUEST, "nickName is missing", null);
        }
        String id = String.valueOf(nextOutputId.getAndIncrement());
        JsonObject output = r.json.deepCopy();
        output.addProperty("id", id);
        output.addProperty("platform", platform);
        output.addProperty("living", false);
        bindSignedInAccount(output, platform);
        outputs.put(id, output);
        JsonObject result = new JsonObject();
        result.addProperty("mediaId", id);
        return reply(SUCCESS, "", result);
    }

    /** POST an output setting with its id: replaces the fields it carries. */
    private static JsonObject updateOutput(Request r) {
        JsonObject output = r.field("id") == null ? null : outputs.get(r.field("id"));
        if (output == null) {
            return reply(NOT_FOUND, "output not found: " + r.field("id"), null);
        }
        for (Map.Entry<String, JsonElement> entry : r.json.entrySet()) {
            if (!entry.getValue().isJsonNull()) {
                output.add(entry.getKey(), entry.getValue());
            }
        }
        output.addProperty("updateTime", System.currentTimeMillis());
        return reply(SUCCESS, "", new com.google.gson.JsonPrimitive(r.field("id")));
    }

    /** POST {id}: deletes an output setting. */
    private static JsonObject deleteOutput(Request r) {
        if (r.field("id") == null || outputs.remove(r.field("id")) == null) {
            return reply(NOT_FOUND, "output not found: " + r.field("id"), null);
        }
        return reply(SUCCESS, "", null);
    }

    /** POST {nickName, targetId, pageSize, pageNum, ...}: the saved outputs of the program. */
    private static JsonObject streamList(Request r) {
        String targetId = r.field("targetId");
        String nickName = r.field("nickName");
        int pageNum = Math.max(1, intField(r, "pageNum", 1));
        int pageSize = Math.max(1, intField(r, "pageSize", 10));
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject output : outputs.values()) {
            String outputTarget = string(output, "targetId");
            String outputName = string(output, "nickName");
            if ((targetId == null || outputTarget == null || outputTarget.isEmpty()
                    || String.valueOf((long) Double.parseDouble(outputTarget)).equals(targetId))
                    && (nickName == null || nickName.isEmpty() || (outputName != null && outputName.contains(nickName)))) {
                matching.add(output);
            }
        }
        matching.sort((a, b) -> Integer.compare(Integer.parseInt(string(a, "id")), Integer.parseInt(string(b, "id"))));
        JsonArray list = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < matching.size() && i < pageNum * pageSize; i++) {
            list.add(matching.get(i));
        }
        JsonObject result = new JsonObject();
        result.addProperty("total", matching.size());
        result.addProperty("pageNum", pageNum);
        result.addProperty("pages", (matching.size() + pageSize - 1) / pageSize);
        result.add("list", list);
        return reply(SUCCESS, "", result);
    }

    /** POST {rId, module}: the outputs live on the receiver, each with its id and address. */
    private static JsonObject listCopiers(Request r) {
        String rid = r.field("rId");
        JsonArray list = new JsonArray();
        for (JsonObject output : outputs.values()) {
            if (output.get("living").getAsBoolean() && rid != null && rid.equals(string(output, "rid"))) {
                JsonObject copier = new JsonObject();
                for (String name : new String[]{"id", "nickName", "rtmpUrl", "resolution", "bitrate"}) {
                    if (output.has(name)) {
                        copier.add(name, output.get(name));
                    }
                }
                list.add(copier);
            }
        }
        return reply(SUCCESS, "", list);
    }

    /**
     * POST {id, rId or rid, ...} (goLive and startShareVideo as JSON, stopShareVideo as form
     * fields): the output starts or stops carrying the receiver's programme, and the production of
     * that receiver streams while any output is live.
     */
    private static JsonObject setLive(Request r, String ridField, boolean live) {
        String id = r.field("id");
        JsonObject output = id == null ? null : outputs.get(id);
        if (output == null) {
            return reply(NOT_FOUND, "output not found: " + id, null);
        }
        String rid = live ? r.field(ridField) : string(output, "rid");
        output.addProperty("living", live);
        if (live) {
            output.addProperty("rid", rid);
        }
        for (Production production : productions.values()) {
            if (production.status != PRODUCTION_END && production.mainRid.equals(rid)) {
                boolean anyLive = false;
                for (JsonObject other : outputs.values()) {
                    anyLive |= other.get("living").getAsBoolean() && rid.equals(string(other, "rid"));
                }
                production.status = anyLive ? PRODUCTION_STREAMING : PRODUCTION_READY;
            }
        }
        return reply(SUCCESS, "", live ? null : new com.google.gson.JsonPrimitive(id));
    }

    // ---- plumbing

    private static JsonObject reply(String errorCode, String errorInfo, JsonElement result) {
        JsonObject json = new JsonObject();
        json.addProperty("errorCode", errorCode);
        json.addProperty("errorInfo", errorInfo);
        json.add("result", result == null ? JsonNull.INSTANCE : result);
        return json;
    }

    private static void parseBody(Request r) {
        try {
            JsonElement element = JsonParser.parseString(r.body);
            if (element.isJsonObject()) {
                r.json = element.getAsJsonObject();
            } else if (element.isJsonArray()) {
                r.jsonArray = element.getAsJsonArray();
            }
        } catch (JsonSyntaxException e) {
            // not JSON: form fields below
        }
        String type = r.headers.get("content-type");
        if (r.json == null && type != null && type.startsWith("application/x-www-form-urlencoded")) {
            Map<String, String> form = new HashMap<>();
            decodePairs(r.body, form);
            r.json = GSON.toJsonTree(form).getAsJsonObject();
        }
    }

    private static void decodePairs(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void handle(HttpExchange exchange, Endpoint endpoint) throws IOException {
        try {
            Request request = new Request();
            request.method = exchange.getRequestMethod();
            request.path = exchange.getRequestURI().getPath();
            try (InputStream in = exchange.getRequestBody()) {
                request.raw = in.readAllBytes();
                request.body = new String(request.raw, StandardCharsets.UTF_8);
            }
            decodePairs(exchange.getRequestURI().getRawQuery(), request.query);
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                request.headers.put(header.getKey().toLowerCase(java.util.Locale.ROOT), header.getValue().get(0));
                if ("cookie".equalsIgnoreCase(header.getKey())) {
                    for (String line : header.getValue()) {
                        for (String cookie : line.split(";")) {
                            int eq = cookie.indexOf('=');
                            if (eq > 0) {
                                request.cookies.put(cookie.substring(0, eq).trim(), cookie.substring(eq + 1).trim());
                            }
                        }
                    }
                }
            }
            parseBody(request);
            Object answer = endpoint.answer(request);
            if (answer == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            if (answer instanceof Redirect) {
                exchange.getResponseHeaders().set("Location", ((Redirect) answer).location);
                exchange.sendResponseHeaders(302, -1);
                return;
            }
            byte[] out;
            if (answer instanceof byte[]) {
                out = (byte[]) answer;
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            } else if (answer instanceof String) {
                out = ((String) answer).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            } else if (answer instanceof byte[]) {
                out = (byte[]) answer;
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            } else {
                out = GSON.toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } finally {
            exchange.close();
        }
    }
}
