/*
 * Gets a channel token over HTTP and joins a sub-channel with it. handleJoinResult acts only on a
 * join state whose global control has a nonzero party code and output, and an output timestamp
 * newer than the state's. It then joins with the main window's token or, if there is none, calls
 * requestToken; requestTokenIfEmpty also calls requestToken when no token is given. requestToken
 * posts a JSON body via OkHttp, parses the reply with Gson, and joins on the UI thread on success.
 * Failures go to the optional ErrorCallback.
 */
package com.android.vcamera.internal;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.gardario.android.anywhere.Utils.Okhttp3Utils;
import com.gardario.android.anywhere.agora.AGJoinPartyInfo;
import com.gardario.android.anywhere.agora.AGJoinPartyResult;
import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.agora.globalcontrol.responsebean.GlobalControlResponseBean;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 1. Check for successful joining and get AG token information, and process link requests
 */
public class TokenRequester {
    private final static String TAG = "eo0";
    private final static MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    // The link address of the token.
    private String tokenPath = "/uniformapi/partyline/%sparty/v2/noLogin/generateToken";
    private String urlPrefix = "";
    /**
     * This is the reply errorCode that counts as success; any other value, including a null code,
     * is reported through the callback.
     */
    private String successCode = "0x0";

    private Activity activity;
    /**
     * Optional; every error path checks for null, so with no callback set, errors go unreported.
     */
    private ErrorCallback callback;

    private PreferenceHelper preferences;

    public TokenRequester(Activity activity) {
        this.activity = activity;
        preferences = PreferenceHelper.getInstance("CONFIGURATION", Context.MODE_PRIVATE);
    }

    /**
     * The base URL is read from preferences on each request, so a changed UNIFORMAPI_URL takes
     * effect on the next call.
     */
    private String getApiUrl() {
        return preferences.getString("UNIFORMAPI_URL", "https://api.partyline.example");
    }

    /**
     * Returns as soon as the call is enqueued; the outcome shows only as a join or as an onError
     * call.
     */
    private void requestToken(final String partyCode, final String memberId) {
        // 2. Request for TokenCode
        JsonObject json = new JsonObject();
        // String.valueOf turns a null argument into the text "null", so a missing party code or
        // member id is sent as that string rather than omitted.
        json.addProperty("partyCode", String.valueOf(partyCode));
        json.addProperty("memberId", String.valueOf(memberId));
        String jsonStr = json.toString();

        LogUtil.d(TAG, "sendGetTokenRequest = " + jsonStr);
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, jsonStr);
        tokenPath = String.format(tokenPath, urlPrefix);
        // FORCE_NETWORK makes OkHttp bypass any cached response, so each call reaches the server.
        Request request = new Request.Builder().url(getApiUrl() + tokenPath).cacheControl(CacheControl.FORCE_NETWORK)
                .post(body).build();
        LogUtil.d(TAG, "sendGetTokenRequest = " + getApiUrl() + tokenPath);
        // Asynchronous call, the callback runs on a background thread
        Okhttp3Utils.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onError(e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body and closes it. An empty body is reported as an
                // error instead of being parsed.
                String responseData = response.body().string();
                if (!TextUtils.isEmpty(responseData)) {
                    LogUtil.d(TAG, "sendGetTokenRequest: onResponse == " + responseData);
                    Gson gson = new Gson();
                    GlobalControlResponseBean jsonObject;
                    try {
                        jsonObject = gson.fromJson(responseData, GlobalControlResponseBean.class);
                    } catch (JsonParseException e) {
                        if (callback != null) {
                            callback.onError(e.getMessage());
                        }
                        return;
                    }
                    if (successCode.equals(jsonObject.getErrorCode())) {
                        // A success reply without a result object ends here silently, with neither
                        // a join nor a callback.
                        if (jsonObject.getResult() != null) {
                            String tokenCode = jsonObject.getResult().getTokenCode();

                            // switch to main thread
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Joins with the server's token and the local uid, read when
                                    // the runnable runs. handleJoinResult instead passes the
                                    // caller's user id.
                                    PartylineManager.getInstance().joinSubChannel(partyCode, tokenCode, AgoraManager.getInstance().getLocalUid(), 0);
                                }
                            });
                        }

                    } else {
                        // Report the error code
                        if (callback != null) {
                            // The code and info are joined with no separator; for example, code E1
                            // and info bad give E1bad.
                            callback.onError(jsonObject.getErrorCode() + jsonObject.getErrorInfo());
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError("sendGetTokenRequest: onResponse == null");
                    }
                }
            }
        });
    }

    /**
     * A null or empty tokenCode starts a request; otherwise nothing happens, and the given token
     * is not used here.
     */
    public void requestTokenIfEmpty(String partyCode, String tokenCode, String memberId) {
        // 1. Check the token code, proceed to the next step if there is no token code
        if (TextUtils.isEmpty(tokenCode)) {
            requestToken(partyCode, memberId);
        }
    }

    /**
     * Processes a join result; returns true when the global control output was handled
     */
    public boolean handleJoinResult(
            AGJoinPartyInfo.PartyJoinState partyJoinState, String user) {
        // 1.1 Get global linkage information
        AGJoinPartyResult.globalControl globalControl = partyJoinState.getGlobalControl();
        // With no global control, or a zero party code or output, the method returns false without
        // any request.
        if (globalControl != null
                && globalControl.getPartyCode() != 0
                && globalControl.getOutput() != 0) {
            // 1.2 Get main banner connection information
            AGJoinPartyResult.mainWindowJoinVO mainWindowJoinVO = partyJoinState.getMainWindowJoinVO();
            long timestamp = partyJoinState.getTimestamp();

            // The output must be strictly newer than the state's timestamp: output 1001 against
            // 1000 proceeds, while an equal 1000 does not. A null main window also leads to false.
            if (mainWindowJoinVO != null && globalControl.getOutputTimestamp() > timestamp) {
                String tokenCode;
                // 1.3 Get token code
                if (!TextUtils.isEmpty(mainWindowJoinVO.getTokenCode())) {
                    tokenCode = mainWindowJoinVO.getTokenCode();

                    // An empty outputId ends the method here with true, meaning the result counts
                    // as handled although no join happened.
                    if (globalControl.getPartyCode() == 0 || TextUtils.isEmpty(globalControl.getOutputId())) {
                        return true;
                    }
                    // user must be a decimal int, or Integer.parseInt throws NumberFormatException
                    // before the join. The request branch below passes user as text without
                    // parsing it.
                    PartylineManager.getInstance().joinSubChannel(String.valueOf(globalControl.getPartyCode()), tokenCode, Integer.parseInt(user), 0);
                    LogUtil.d(TAG, " ParytCode:" + globalControl.getPartyCode() + " token:" + tokenCode + " id:" + user);
                } else {
                    // 2. Request for TokenCode
                    requestToken(String.valueOf(globalControl.getPartyCode()), user);
                }
                // true does not wait for the asynchronous token request, so it does not mean the
                // join succeeded.
                return true;
            }
        }

        return false;
    }

    /**
     * Can be set or replaced at any time. Pending requests read the field when their response
     * arrives, so they report to the latest callback.
     */
    public void setCallback(ErrorCallback callback) {
        this.callback = callback;
    }

    /**
     * Every onError call shown comes from an OkHttp callback, so it runs on a background thread,
     * not the UI thread.
     */
    public interface ErrorCallback {
        void onError(String msg);
    }

}
