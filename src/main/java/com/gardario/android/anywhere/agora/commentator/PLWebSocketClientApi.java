/*
 * Singleton WebSocket listener that keeps a live subscription to pair updates and turns each
 * update into one on-air flag for the local user, posted on the event bus. start() builds a wss
 * URL from DisplayConfig in one of two forms, v2 or graphql with a base64 header, opens the socket
 * and starts a 3-second timer. onOpen sends a v2 subscribe or connection_init. An ack sends
 * per-pair start messages and restarts the timer, and data messages update onAirStatusMap before
 * the status is posted. The timer sends v2 heartbeats and, after a close or failure with the
 * network up, asks HttpRequestApi once for the mixer config.
 */
package com.gardario.android.anywhere.agora.commentator;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Nullable;

import com.android.vcamera.internal.AGMessageBean;
import com.android.vcamera.internal.DisplayConfig;
import com.android.vcamera.internal.EventBusHelper;
import com.android.vcamera.internal.JsonUtils;
import com.android.vcamera.internal.Logger4;
import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.Utils.Okhttp3Utils;
import com.gardario.android.anywhere.agora.AGEventBusMsgType;
import com.gardario.android.anywhere.agora.AgoraManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

public class PLWebSocketClientApi extends WebSocketListener {
    /**
     * Holder class: the JVM creates INSTANCE only when getInstance first touches INNER, and static
     * initialization runs once under the class-init lock.
     */
    private static class INNER {
        private final static PLWebSocketClientApi INSTANCE = new PLWebSocketClientApi();

        static PLWebSocketClientApi getInstance() {
            return INNER.INSTANCE;
        }
    }

    private static final String TAG = "PLWebSocketClientApi";
    /**
     * In v2 the timer sends "1" on each tick while connected, and onMessage drops any text exactly
     * equal to "2" before parsing.
     */
    private static final String HEARTBEAT_SEND_MESSAGE_V2 = "1";
    private static final String HEARTBEAT_RECV_MESSAGE_V2 = "2";
    private static final String VERSION_V2 = "v2";

    private static final int NORMAL_CLOSURE_CODE = 1000;

    /**
     * onMessage finds both acks by substring. connection_init and start are sent only in the
     * non-v2 flow.
     */
    private static final String CONNECTION_TYPE_INIT = "connection_init";
    private static final String CONNECTION_TYPE_ACK = "connection_ack";
    private static final String CONNECTION_TYPE_START = "start";
    private static final String SUBSCRIBE_TYPE_ACK = "subscribe_ack";

    /**
     * 62 symbols; each random id draws 28 of them, used as the clientId suffix and as message ids.
     */
    private static final String CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();
    private static final int UNIQUE_ID_LENGTH = 28;

    /**
     * Observable.interval delay and period: the first tick comes 3 s after start, then one every 3
     * s.
     */
    private static final int INTERVAL_SECOND = 3;

    private PLWebSocketClientApi() {
    }

    public static PLWebSocketClientApi getInstance() {
        return INNER.getInstance();
    }

    /**
     * key: pair id
     * value: on air status
     */
    private final Map<String, Boolean> onAirStatusMap = new HashMap<>();

    private volatile WebSocket mWebSocket = null;
    private volatile boolean mConnected = false;
    /**
     * Set true by start() and by the timer after it calls the config query, and reset only by
     * close(). So the query runs at most once per close or failure.
     */
    private volatile boolean hasSendHttpRequest = false;

    /**
     * Non-null means a timer is running; it is assigned in onSubscribe and cleared by
     * stopHeartBeatTimer.
     */
    private Disposable heartBeatDisposable;

    /**
     * Resets both flags first, so even when there is no socket the next tick can issue the config
     * query. close() sends the normal closure frame, and cancel() then drops the socket at once
     * instead of waiting for the peer.
     */
    private void close() {
        hasSendHttpRequest = false;
        mConnected = false;
        if (mWebSocket != null) {
            mWebSocket.close(NORMAL_CLOSURE_CODE, null);
            mWebSocket.cancel();
            mWebSocket = null;
            Logger4.debug(TAG, "close websocket: ");
        }
    }

    /**
     * Each character is drawn on its own from CHARACTERS with SecureRandom; a length of 0 returns
     * "".
     */
    private String generateRandomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            int index = random.nextInt(CHARACTERS.length());
            sb.append(CHARACTERS.charAt(index));
        }
        return sb.toString();
    }

    /**
     * If the UTF-8 lookup ever failed, the empty starting array would encode to "". Base64.DEFAULT
     * output includes line breaks.
     */
    private String base64Encoder(String src) {
        byte[] result = new byte[0];
        try {
            result = src.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return Base64.encodeToString(result, Base64.DEFAULT);
    }

    /**
     * Returns "" when the api key or host is empty. getWssUrl then returns "" and start() aborts.
     * The key is written under two letter cases of the same header name.
     */
    private String getHeaderJson(String host) {
        String apiKey = DisplayConfig.apiKey;
        if (TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(host)) {
            return "";
        }
        JSONObject json = new JSONObject();
        try {
            json.put("host", host);
            json.put("x-api-key", apiKey);
            json.put("X-Api-Key", apiKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Returns the subscription as a JSON string of query plus variables (taskid from
     * DisplayConfig.taskId, pairId). sendSubscribeWithPairId embeds that string as the "data"
     * value, not as a nested object.
     */
    private String getPayloadData(int pairId) {
        JSONObject json = new JSONObject();
        JSONObject variablesJson = new JSONObject();
        try {
            json.put("query", "subscription getPair($pairId: Int!, $taskid: String!) {\n" +
                    "  onUpdatedPair(ID: $pairId, taskid: $taskid) {\n" +
                    "    clientid\n" +
                    "    AFV\n" +
                    "    ID\n" +
                    "    outputData {\n" +
                    "      previewID\n" +
                    "      mute\n" +
                    "      sliderPosition\n" +
                    "      __typename\n" +
                    "    }\n" +
                    "    taskid\n" +
                    "    inputDatas {\n" +
                    "      ID\n" +
                    "      previewID\n" +
                    "      index\n" +
                    "      RTILCode\n" +
                    "      living\n" +
                    "      slotNo\n" +
                    "      partyCode\n" +
                    "      sourceName\n" +
                    "      sourceType\n" +
                    "      description\n" +
                    "      sequence\n" +
                    "      visible\n" +
                    "      audioStreams {\n" +
                    "        ID\n" +
                    "        mode\n" +
                    "        sliderPosition\n" +
                    "        balance\n" +
                    "        leftChannelSliderPosition\n" +
                    "        rightChannelSliderPosition\n" +
                    "        channelDatas {\n" +
                    "          ID\n" +
                    "          mute\n" +
                    "          output\n" +
                    "          pan\n" +
                    "          sliderPosition\n" +
                    "          commentratorMute\n" +
                    "          commentratorMicMute\n" +
                    "          __typename\n" +
                    "        }\n" +
                    "        description\n" +
                    "        visible\n" +
                    "        stereoBalance\n" +
                    "        __typename\n" +
                    "      }\n" +
                    "      AFV\n" +
                    "      __typename\n" +
                    "    }\n" +
                    "    timestamp\n" +
                    "    __typename\n" +
                    "  }\n" +
                    "}\n");
            variablesJson.put("taskid", DisplayConfig.taskId);
            variablesJson.put("pairId", pairId);
            json.put("variables", variablesJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private String getHost() {
        String url = DisplayConfig.url;
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Uri.getHost returns null for a URL without an authority; getWssUrl treats that like ""
        // through TextUtils.isEmpty.
        Uri uri = Uri.parse(url);
        return uri.getHost();
    }

    private String getPath() {
        String url = DisplayConfig.url;
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        return uri.getPath();
    }

    /**
     * Both forms return "" when no host can be read. The v2 form needs no api key; the other form
     * also returns "" without one.
     */
    private String getWssUrl() {
        String host = getHost();
        Logger4.debug(TAG, "buildWssUrl: host = " + host);
        if (TextUtils.isEmpty(host)) return "";
        String url;
        if (isVersionV2()) {
            // A new 28-character suffix is generated on every call, so each start() connects with
            // a different clientId for the same party code.
            String clientId = String.format("commentator_pip_partyCode%s_%s", AgoraManager.getInstance().getPartyCode(), generateRandomString(UNIQUE_ID_LENGTH));
            // The path of the configured URL is appended after "/ws", and taskId and clientId go
            // in the query string.
            url = String.format("wss://%s/ws%s?taskId=%s&clientId=%s&origin=commentator", host, getPath(), DisplayConfig.taskId, clientId);
        } else {
            String headerJson = getHeaderJson(host);
            if (TextUtils.isEmpty(headerJson)) {
                return "";
            }
            // The header carries the api key, so its content is not logged
            Logger4.debug(TAG, "buildWssUrl: header created");
            String headerBase64;
            String payloadBase64;
            // String.replace changes every occurrence, so a host containing "appsync" gets
            // "appsync-realtime" in its place.
            if (host.contains("appsync")) {
                host = host.replace("appsync", "appsync-realtime");
            }
            headerBase64 = base64Encoder(headerJson);
            payloadBase64 = base64Encoder("{}");
            url = String.format("wss://%s/graphql?header=%s&payload=%s", host, headerBase64, payloadBase64);
        }
        // The pattern masks only up to the next '&', so the base64 payload parameter still shows
        // in the log.
        Logger4.debug(TAG, "buildWssUrl: url = " + url.replaceAll("header=[^&]*", "header=***"));
        return url;
    }

    /**
     * Read fresh on every call, including timer ticks. A null or any other version selects the
     * graphql flow.
     */
    private boolean isVersionV2() {
        return VERSION_V2.equals(DisplayConfig.version);
    }

    /**
     * Returns quietly at the first missing level. Only a message that yields onUpdatedPair updates
     * the map for that pair's id and posts the combined status.
     */
    private void parseSubscribeMessage(String data) {
        if (TextUtils.isEmpty(data)) return;
        WSSubscribeChannelBean subscribeChannelBean = JsonUtils.fromJson(data, WSSubscribeChannelBean.class);
        if (subscribeChannelBean == null) return;
        WSSubscribeChannelBean.Payload payload = subscribeChannelBean.getPayload();
        if (payload == null) return;
        WSSubscribeChannelBean.Payload.Data payloadData = payload.getData();
        if (payloadData == null) return;
        WSSubscribeChannelBean.Payload.Data.OnUpdatedPair onUpdatedPair = payloadData.getOnUpdatedPair();
        if (onUpdatedPair == null) return;
        parseInputDataList(String.valueOf(onUpdatedPair.getId()), onUpdatedPair.getInputDatas());
        sendUpdateOnAirStatusMessage();
    }

    /**
     * Non-v2 only, called from onOpen. The server's connection_ack reply triggers the per-pair
     * start messages in onMessage.
     */
    private void sendInitMessage() {
        if (mWebSocket == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("type", CONNECTION_TYPE_INIT);
            String jsonStr = json.toString();
            Logger4.debug(TAG, "sendInitMessage: json = " + jsonStr);
            mWebSocket.send(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendSubscribeMessageForV2() {
        if (mWebSocket == null) {
            return;
        }
        JSONObject json = new JSONObject();
        JSONObject payloadJson = new JSONObject();
        JSONObject dataJson = new JSONObject();
        try {
            // Pair ids are joined with commas in HashMap order, e.g. keys "12" and "34" give
            // "12,34" or "34,12". An empty map sends "".
            dataJson.put("pairIds", String.join(",", onAirStatusMap.keySet()));
            payloadJson.put("data", dataJson);
            json.put("id", generateRandomString(UNIQUE_ID_LENGTH));
            json.put("type", "subscribe");
            json.put("payload", payloadJson);
            String jsonStr = json.toString();
            Logger4.debug(TAG, "sendSubscribeMessageForV2: json = " + jsonStr);
            mWebSocket.send(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * One start message per pair, each with its own random id and an authorization extension that
     * repeats the connection header.
     */
    private void sendSubscribeWithPairId(int pairId) {
        if (mWebSocket == null) {
            return;
        }
        JSONObject json = new JSONObject();
        JSONObject payloadJson = new JSONObject();
        JSONObject extensionsJson = new JSONObject();
        try {
            // With an empty header, new JSONObject("") throws JSONException. The catch below takes
            // it, so no message is sent for that pair.
            extensionsJson.put("authorization", new JSONObject(getHeaderJson(getHost())));
            payloadJson.put("extensions", extensionsJson);
            payloadJson.put("data", getPayloadData(pairId));
            json.put("payload", payloadJson);
            json.put("id", generateRandomString(UNIQUE_ID_LENGTH));
            json.put("type", CONNECTION_TYPE_START);
            String jsonStr = json.toString();
            // The message carries the api key, so only the pair id is logged
            Logger4.debug(TAG, "sendSubscribeWithPairId: pairId = " + pairId);
            mWebSocket.send(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void startHeartBeatTimer() {
        // Disposing the old subscription first keeps a single interval running even though every
        // ack calls this again.
        stopHeartBeatTimer();
        Logger4.debug(TAG, "startHeartBeatTimer: ");
        Observable.interval(INTERVAL_SECOND, INTERVAL_SECOND, TimeUnit.SECONDS).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                Logger4.debug(TAG, "startHeartBeatTimer: onSubscribe");
                // Observable.interval calls onSubscribe during subscribe(), before the first tick,
                // so the field is set before any onNext.
                heartBeatDisposable = d;
            }

            @Override
            public void onNext(Long aLong) {
                Logger4.debug(TAG, "startHeartBeatTimer: onNext aLong = " + aLong);
                // The volatile field is read once, so the null check and send() use the same
                // socket even if close() clears the field in between.
                WebSocket ws = mWebSocket;
                if (isVersionV2() && mConnected && ws != null) {
                    ws.send(HEARTBEAT_SEND_MESSAGE_V2);
                }
                if (isNetworkConnected() && !mConnected && !hasSendHttpRequest) {
                    // There is an internet connection, but the websocket is not connected, execute request api again
                    HttpRequestApi.getInstance().queryAudioMixerConfig();
                    // Set after the query so later ticks skip it until close() resets the flag.
                    hasSendHttpRequest = true;
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger4.error(TAG, "startHeartBeatTimer: onError");
            }

            @Override
            public void onComplete() {
                Logger4.debug(TAG, "startHeartBeatTimer: onComplete");
            }
        });
    }

    /**
     * Clearing the field lets start() see that no timer is running and start a new one.
     */
    private void stopHeartBeatTimer() {
        if (heartBeatDisposable != null) {
            heartBeatDisposable.dispose();
            heartBeatDisposable = null;
            Logger4.debug(TAG, "stopHeartBeatTimer: ");
        }
    }

    /**
     * The map is cleared, so a later connection subscribes to no pairs until parseInputDataList
     * adds them again. The timer is stopped before close(), so the flags close() resets cannot
     * lead to a config query.
     */
    public void destroy() {
        onAirStatusMap.clear();
        stopHeartBeatTimer();
        close();
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        Logger4.debug(TAG, "onOpen response = " + response);
        // mConnected becomes true only here, once the handshake succeeds, and not when start()
        // opens the socket.
        mConnected = true;
        if (isVersionV2()) {
            sendSubscribeMessageForV2();
        } else {
            sendInitMessage();
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        Logger4.debug(TAG, "onMessage text = " + text);
        // Matching is by substring and connection_ack is tested first. Each ack restarts the
        // timer that start() began.
        if (text.contains(CONNECTION_TYPE_ACK)) {
            // Each tracked pair id is parsed back to an int for its own start message. With an
            // empty map nothing is sent, but the timer still restarts.
            if (!onAirStatusMap.isEmpty()) {
                for (String pairId : onAirStatusMap.keySet()) {
                    sendSubscribeWithPairId(Integer.parseInt(pairId));
                }
            }
            startHeartBeatTimer();
        } else if (text.contains(SUBSCRIBE_TYPE_ACK)) {
            startHeartBeatTimer();
        } else {
            // Any other text goes to parseSubscribeMessage, whose null checks ignore anything that
            // does not yield onUpdatedPair.
            if (HEARTBEAT_RECV_MESSAGE_V2.equals(text)) return;
            parseSubscribeMessage(text);
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        // Binary frames are only logged.
        Logger4.debug(TAG, "onMessage bytes = " + bytes);
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        Logger4.debug(TAG, "onClosing code = " + code + ", reason = " + reason);
        // Answers the server's close frame with a normal closure; state is reset later, in
        // onClosed.
        webSocket.close(NORMAL_CLOSURE_CODE, null);
    }

    @Override
    public void onClosed(WebSocket ws, int code, String reason) {
        Logger4.debug(TAG, "onClosed code = " + code + ", reason = " + reason);
        // close() resets the flags while the timer keeps running. With the network up, the next
        // tick calls the config query.
        close();
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, @Nullable Response response) {
        Logger4.error(TAG, "onFailure error = " + t.getMessage());
        // Same reset as onClosed; response may be null when the failure happened before any HTTP
        // reply.
        close();
    }

    /**
     * False when there is no context, no ConnectivityManager or no active network.
     */
    private boolean isNetworkConnected() {
        if (AppSettings.getContext() == null) {
            return false;
        }
        ConnectivityManager netManager = (ConnectivityManager) AppSettings.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != netManager) {
            NetworkInfo activeNetInfo = netManager.getActiveNetworkInfo();
            return activeNetInfo != null && activeNetInfo.isConnected();
        }
        return false;
    }

    /**
     * Marks the pair false first, so it is tracked even when its input list is empty. The scan
     * looks for the first input whose id ends, after the last '_', with the local uid. For
     * example, "a_b_1234" matches uid 1234. Only the first channel of the first audio stream
     * decides: on air when output is true and mute is false. The break ends the scan after the
     * first match, even when that input has no channel data.
     */
    public void parseInputDataList(String pairId, List<WSSubscribeChannelBean.Payload.Data.OnUpdatedPair.InputDatas> inputDataList) {
        onAirStatusMap.put(pairId, false); // Init on air status map
        if (inputDataList == null || inputDataList.isEmpty()) return;
        for (WSSubscribeChannelBean.Payload.Data.OnUpdatedPair.InputDatas inputData : inputDataList) {
            String inputDataId = inputData.getId();
            Logger4.debug(TAG, "parseInputDataList inputDataId = " + inputDataId);
            if (TextUtils.isEmpty(inputDataId)) {
                continue; // Avoid error condition
            }
            String[] split = inputDataId.split("_");
            // An id made only of underscores, e.g. "_", splits to an empty array and is skipped.
            // For "abc_" the trailing empty piece is dropped, so "abc" is compared.
            if (split.length > 0) {
                String checkUid = split[split.length - 1];
                if (TextUtils.isEmpty(checkUid) || !checkUid.equals(String.valueOf(AgoraManager.getInstance().getLocalUid()))) {
                    continue; // Not the local user's input
                }
            } else {
                continue;
            }
            boolean isOnAir = false;
            Logger4.debug(TAG, "parseInputDataList inputData = " + inputData);
            List<WSSubscribeChannelBean.Payload.Data.OnUpdatedPair.InputDatas.AudioStreams> audioStreamsList = inputData.getAudioStreams();
            if (audioStreamsList != null && !audioStreamsList.isEmpty()) {
                WSSubscribeChannelBean.Payload.Data.OnUpdatedPair.InputDatas.AudioStreams audioStreams = audioStreamsList.get(0);
                if (audioStreams != null) {
                    List<WSSubscribeChannelBean.Payload.Data.OnUpdatedPair.InputDatas.AudioStreams.ChannelDatas> channelDatasList = audioStreams.getChannelDatas();
                    if (channelDatasList != null && !channelDatasList.isEmpty()) {
                        WSSubscribeChannelBean.Payload.Data.OnUpdatedPair.InputDatas.AudioStreams.ChannelDatas channelDatas = channelDatasList.get(0);
                        if (channelDatas != null) {
                            if (channelDatas.getOutput() && !channelDatas.getMute()) {
                                isOnAir = true;
                            }
                            onAirStatusMap.put(pairId, isOnAir);
                        }
                    }
                }
            }
            break;
        }
    }

    /**
     * True when any tracked pair is on air, e.g. {"1": false, "2": true} gives true; an empty map
     * gives false.
     */
    private boolean checkOnAirStatus() {
        if (onAirStatusMap.isEmpty()) {
            return false;
        }
        for (Boolean pairOnAirStatus : onAirStatusMap.values()) {
            if (pairOnAirStatus) {
                return true;
            }
        }
        return false;
    }

    /**
     * Posts the combined flag after every parsed update, even when it has not changed since the
     * last post.
     */
    public void sendUpdateOnAirStatusMessage() {
        boolean airStatus = checkOnAirStatus();
        EventBusHelper.getInstance().getBus().post(new AGMessageBean(-1, AGEventBusMsgType.AG_MSG_TYPE_QUERY_ONAIR_STATUS, airStatus));
        Logger4.debug(TAG, "sendUpdateOnAirStatusMessage: airStatus = " + airStatus);
    }

    /**
     * Does nothing while connected, and opens nothing when no URL can be built. Both versions
     * request the graphql-ws subprotocol. A cookie is added only when both name and value are set.
     */
    public void start() {
        if (mConnected) {
            return;
        }
        String url = getWssUrl();
        if (TextUtils.isEmpty(url)) {
            Logger4.error(TAG, "start websocket: invalid url");
            return;
        }
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.addHeader("Sec-WebSocket-Protocol", "graphql-ws");
        if (!TextUtils.isEmpty(DisplayConfig.cookieName) && !TextUtils.isEmpty(DisplayConfig.cookieValue)) {
            builder.addHeader("Cookie", DisplayConfig.cookieName + "=" + DisplayConfig.cookieValue);
        }
        // The timer's reconnect check waits for this socket to fail or close before it queries.
        hasSendHttpRequest = true;
        // newWebSocket returns at once; the handshake runs asynchronously and reports to onOpen or
        // onFailure on this listener.
        mWebSocket = Okhttp3Utils.getClient().newWebSocket(builder.build(), this);
        // The timer is started only when none is running; when one already runs it keeps its
        // period.
        if (heartBeatDisposable == null) {
            startHeartBeatTimer();
        }
        Logger4.debug(TAG, "start websocket: ");
    }
}
