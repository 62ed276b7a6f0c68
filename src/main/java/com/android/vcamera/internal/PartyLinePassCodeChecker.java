/*
 * Checks over HTTP whether a party line needs an invite passcode and, if so, collects one and
 * verifies it. checkIsNeedPassCode sends a GET, and when the returned invite mode is 3 it shows
 * the passcode dialog on the UI thread. The passcode the user enters goes to checkPassCode, which
 * POSTs it and either reports success or shows the dialog again. Every outcome reaches the caller
 * through PassCodeListener, so setListener must be called before any check. Listener calls from
 * the network callbacks arrive on OkHttp's background thread, while the dialog-related ones arrive
 * on the UI thread.
 */
package com.android.vcamera.internal;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.Utils.Okhttp3Utils;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PartyLinePassCodeChecker {

    public static final String TAG = "up1";
    private String checkInvitePath = "/uniformapi/%s/partyExtendInfo/noLogin/checkInvite";
    private String checkPartyPath = "/uniformapi/partyline/party/noLogin/check?partyCode=%s";
    /**
     * Opened under the "CONFIGURATION" name in private mode; the base API URL is read from it on
     * every request.
     */
    private PreferenceHelper preferences;
    private Activity activity;
    /**
     * One dialog instance is reused for every showing, and its listener is replaced each time.
     */
    private PartyLinePassCodeDialog passCodeDialog;
    private String apiPathSegment = "";
    private String successCode = "0x0";
    /**
     * The inviteMode value that means a passcode is required.
     */
    private int needPassCodeStatus = 3;
    /**
     * Error code from the POST that makes the code reopen the dialog for another passcode.
     */
    private String passCodeRequiredCode = "80520107";
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json;charset=utf-8");
    private PassCodeListener listener;

    public PartyLinePassCodeChecker(Activity activity) {
        this.activity = activity;
        preferences = PreferenceHelper.getInstance("CONFIGURATION", Context.MODE_PRIVATE);

        if (passCodeDialog == null) {
            passCodeDialog = new PartyLinePassCodeDialog();
        }
    }

    private String getUniformApiUrl() {
        // Falls back to the built-in default base URL when none is stored; each request's path is
        // appended to the result.
        return preferences.getString("UNIFORMAPI_URL", "https://api.service.example");
    }

    private void showPassCodeDialog() {
        // Set on every show, so the dialog always appears without a title in the
        // party_line_bottom_dialog style.
        passCodeDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.party_line_bottom_dialog);
        passCodeDialog.show(activity.getFragmentManager(), "PartyLinePassCodeDialog");
    }

    private void postShowPassCodeDialog(String partyCode) {
        // Network callbacks run off the UI thread, and a DialogFragment must be shown on it, hence
        // the hop.
        activity.runOnUiThread(new ShowPassCodeDialogTask(partyCode));
    }

    /**
     * Check the party line needs passcode or not.
     * @param partyCode party code
     */
    public void checkIsNeedPassCode(String partyCode) {
        String path = String.format(checkPartyPath, partyCode);
        // FORCE_NETWORK bypasses the HTTP cache, so each check asks the server.
        Request requestIsNeed = new Request.Builder().url(getUniformApiUrl() + path)
                .cacheControl(CacheControl.FORCE_NETWORK).get().build();
        Okhttp3Utils.getClient().newCall(requestIsNeed).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger4.debug(TAG, "sendCheckIsNeedPassCode: onFailure " + e.getMessage());
                listener.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseString = response.body().string();
                // An empty body is only logged, and the listener hears nothing for it.
                if (!TextUtils.isEmpty(responseString)) {
                    Logger4.debug(TAG, "sendCheckIsNeedPassCode: onResponse == " + responseString);
                    Gson gson = new Gson();
                    ApiResponse3 responseResult;
                    try {
                        responseResult = gson.fromJson(responseString, ApiResponse3.class);
                    } catch (Exception e) {
                        Logger4.error(TAG, "sendCheckIsNeedPassCode onResponse: error = " + e.getMessage());
                        listener.onError(activity.getString(R.string.str_server_error));
                        return;
                    }
                    if (responseResult == null) {
                        listener.onError(activity.getString(R.string.str_server_error));
                        return;
                    }
                    // On "0x0", a missing result is a server error, invite mode 3 opens the
                    // dialog, and any other mode is success. Other codes are reported as
                    // "code:info".
                    if (successCode.equals(responseResult.getErrorCode())) {
                        if (responseResult.getResult() == null) {
                            listener.onError(activity.getString(R.string.str_server_error));
                        } else if (responseResult.getResult().getInviteMode() == needPassCodeStatus) {
                            postShowPassCodeDialog(partyCode);
                        } else {
                            listener.onSuccess();
                        }
                    } else {
                        listener.onError(responseResult.getErrorCode() + ":" + responseResult.getErrorInfo());
                    }
                } else {
                    Logger4.debug(TAG, "sendCheckIsNeedPassCode: onResponse == null");
                }
            }
        });
    }

    /**
     * Check the user input passcode.
     * @param partyCode party code
     * @param invitePassCode passcode entered by the user
     */
    public void checkPassCode(String partyCode, String invitePassCode) {
        // The party path segment is looked up again on each call.
        apiPathSegment = AppContext.getInstance().getPartyPath();
        checkInvitePath = String.format(checkInvitePath, apiPathSegment);
        JsonObject postJson = new JsonObject();
        postJson.addProperty("partyCode", partyCode);
        postJson.addProperty("invitePassCode", invitePassCode);
        // The request body is JSON with the party code, the entered passcode, and this device's
        // peer id as memberId.
        postJson.addProperty("memberId", ChatSettingView.getDevicePeerId());
        String postBody = postJson.toString();
        Logger4.debug(TAG, "sendCheckPassCode: url = " + getUniformApiUrl() + checkInvitePath);
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, postBody);
        Request requestPostPassCode = new Request.Builder()
                .url(getUniformApiUrl() + checkInvitePath)
                .cacheControl(CacheControl.FORCE_NETWORK)
                .post(body).build();
        Okhttp3Utils.getClient().newCall(requestPostPassCode).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger4.error(TAG, "sendCheckPassCode: onFailure " + e.getMessage());
                listener.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseString = response.body().string();
                if (!TextUtils.isEmpty(responseString)) {
                    Logger4.debug(TAG, "sendCheckPassCode: onResponse == " + responseString);
                    Gson gson = new Gson();
                    ErrorResponse errorResponse;
                    try {
                        errorResponse = gson.fromJson(responseString, ErrorResponse.class);
                    } catch (Exception e) {
                        Logger4.error(TAG, "sendCheckPassCode onResponse: error = " + e.getMessage());
                        listener.onError(activity.getString(R.string.str_server_error));
                        return;
                    }

                    // There are three outcomes. "0x0" is success. The passcode-required code
                    // reopens the dialog, and if the user had typed something it also reports an
                    // invalid passcode, while an empty entry just reopens the dialog. Any other
                    // code reports the server's message and reopens the dialog.
                    if (successCode.equals(errorResponse.getErrorCode())) {
                        listener.onSuccess();
                    } else if (passCodeRequiredCode.equals(errorResponse.getErrorCode())) {
                        postShowPassCodeDialog(partyCode);
                        if (!TextUtils.isEmpty(invitePassCode)) {
                            listener.onError(activity.getString(R.string.str_party_invalid_passcode));
                        }
                    } else {
                        listener.onError(errorResponse.getErrorInfo());
                        postShowPassCodeDialog(partyCode);
                    }
                } else {
                    // Unlike in the first check, an empty body here is reported as a server error.
                    Logger4.debug(TAG, "sendCheckIsNeedPassCode: onResponse == null");
                    listener.onError(activity.getString(R.string.str_server_error));
                }
            }
        });
    }

    public void setListener(PassCodeListener listener) {
        this.listener = listener;
    }

    /**
     * Runs on the UI thread through runOnUiThread, and installs a fresh dialog listener bound to
     * this party code before showing the dialog.
     */
    class ShowPassCodeDialogTask implements Runnable {
        final String partyCode;

        ShowPassCodeDialogTask(String partyCode) {
            this.partyCode = partyCode;
        }

        @Override
        public void run() {
            class PassCodeDialogCallback implements PartyLinePassCodeDialog.PassCodeListener {

                @Override
                public void onPassCodeEntered(String passCode) {
                    // Starts the POST first, then calls the listener's onPassCodeEntered right
                    // away, before the result arrives.
                    checkPassCode(partyCode, passCode);
                    listener.onPassCodeEntered();
                }

                @Override
                public void onCancel() {
                    // Cancelling the dialog is reported as an error with the invalid-passcode
                    // text, not as a separate cancel event.
                    listener.onError(activity.getString(R.string.str_key_partyline_passcode_invalid));
                }
            }

            passCodeDialog.setPassCodeListener(new PassCodeDialogCallback());
            showPassCodeDialog();
            // Called on the UI thread right after show is requested.
            listener.onPassCodeDialogShown();
        }
    }

    /**
     * onError receives either a display-ready message or a "code:info" pair from the server.
     */
    public interface PassCodeListener {

        void onPassCodeDialogShown();

        void onPassCodeEntered();

        void onError(String errorInfo);

        void onSuccess();
    }
}
