/*
 * Talks to a configurable HTTP API through OkHttp asynchronous calls. requestMuteInfo fetches mute
 * data for a party code and parses the JSON reply with Gson into ApiResponse2. The reply goes to
 * the listener as success when its error code is "0x0", and as an error otherwise.
 * sendPartyCommand sends a control request and ignores the result. The base URL is read from the
 * CONFIGURATION preferences on every request, and both path templates take deviceId in place of
 * %s. Callbacks run on OkHttp's worker threads, not on the caller's thread.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.gardario.android.anywhere.Utils.Okhttp3Utils;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

public class MuteInfoApi {

    private final String tag = MuteInfoApi.class.getSimpleName();
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json;charset=utf-8");
    private MuteInfoListener listener;
    private HttpRequestHelper.RequestCallback requestCallback;

    /**
     * The first requestMuteInfo call overwrites this field with the formatted path; later calls
     * format a string with no %s left, which leaves it unchanged.
     */
    private String mutePathFormat = "/uniformapi/%s/audioMatrix/noLogin/getAll?";
    private String controlPathFormat = "/uniformapi/%s/audioMatrix/noLogin/get?";

    /**
     * Read once, when this instance is constructed.
     */
    private String deviceId = AppContext.getInstance().getPartyPath();

    /**
     * Error code that counts as success in the mute reply; any other value goes to onError.
     */
    private String resolution = "0x0";

    private PreferenceHelper preferences = PreferenceHelper.getInstance("CONFIGURATION", Context.MODE_PRIVATE);
    /**
     * Read on every request, so a changed preference takes effect on the next call.
     */
    private String getBaseUrl() {
        return preferences.getString("UNIFORMAPI_URL", "https://api.media-uplink.example");
    }


    /**
     * Set this before calling requestMuteInfo: the failure and error-code paths call the listener
     * without a null check.
     */
    public void setListener(MuteInfoListener listener) {
        this.listener = listener;

    }

    public void requestMuteInfo(String partyCode) {


        // A null or empty party code returns at once: no request is made and no callback fires.
        if (TextUtils.isEmpty(partyCode))
            return;

        mutePathFormat = String.format(mutePathFormat, deviceId);
        // The party code is appended as is, without URL encoding; FORCE_NETWORK skips any cached
        // response.
        Request request = new Request.Builder()
                .url(getBaseUrl() + mutePathFormat + "partyCode=" + partyCode)
                .cacheControl(CacheControl.FORCE_NETWORK)
                .get()
                .build();

        // The logged URL leaves out the partyCode query value.
        Logger3.debug(tag,"getMuteInfo: url == " + getBaseUrl() + mutePathFormat);

        Okhttp3Utils.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {

                listener.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                // An empty body triggers neither onSuccess nor onError.
                if (!TextUtils.isEmpty(res)) {
                    Logger3.debug(tag,"getMuteInfo: onResponse == " + res);
                    ApiResponse2 apiResponse = new Gson().fromJson(res, ApiResponse2.class);
                    // For example, an error code of "0x1" with info "busy" reaches onError as
                    // "0x1:busy".
                    if (resolution.equals(apiResponse.getErrorCode())) {
                        if (listener != null) {
                            listener.onSuccess(apiResponse);
                        }
                    } else {
                        listener.onError(apiResponse.getErrorCode() + ":" + apiResponse.getErrorInfo());
                    }
                }
            }
        });
    }

    public void sendPartyCommand(String partyCode, String rtilCode) {
        // Formats into a local string, so controlPathFormat keeps its %s for the next call.
        String controlPath = String.format(controlPathFormat, deviceId) + "partyCode=" + partyCode + "&rtilCode=" + rtilCode;
        Request request = new Request.Builder()
                .url(getBaseUrl() + controlPath)
                .cacheControl(CacheControl.FORCE_NETWORK)
                .get()
                .build();

        Okhttp3Utils.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is never read; closing the response releases its connection.
                response.close();
            }
        });
    }

    public interface MuteInfoListener {
        void onSuccess(ApiResponse2 response);

        void onError(String errorMessage);
    }
}
