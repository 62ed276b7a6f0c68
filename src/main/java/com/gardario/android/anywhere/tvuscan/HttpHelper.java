package com.gardario.android.anywhere.tvuscan;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.android.vcamera.internal.ChatSettingView;
import com.android.vcamera.internal.Logger4;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Keyboard and pairing helpers of the scan screen.
 */
class HttpHelper {
    private static final String TAG = "HttpHelper";
    /**
     * Appended to REQUEST_URL, the alert service base that ends in "tvucc".
     */
    private static final String PAIR_PATH = "/token/pair";
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    static void hideSoftInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Pairs this device with the entered code. Parameters: request URL, request params, code,
     * phone, extra text. The server's errorCode is shown as text; on success onPaired runs, or the
     * activity finishes when it is null.
     */
    static class PairTask extends AsyncTask<CharSequence, Void, String> {
        private final Activity activity;
        private final Runnable onPaired;

        PairTask(Activity activity, Runnable onPaired) {
            this.activity = activity;
            this.onPaired = onPaired;
        }

        /**
         * Returns the response body, or null when the server could not be reached.
         */
        @Override
        protected String doInBackground(CharSequence... params) {
            if (TextUtils.isEmpty(params[0])) {
                return null;
            }
            String url = params[0] + PAIR_PATH;
            String body = ChatSettingView.buildTokenRequestJson(activity, params[2].toString(), params[3].toString(), params[4].toString());
            Request request = new Request.Builder()
                    .url(url)
                    .post(RequestBody.create(JSON_MEDIA_TYPE, body))
                    .build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                return response.body() != null ? response.body().string() : null;
            } catch (IOException e) {
                Logger4.error(TAG, "pair request failed: " + e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            Toast.makeText(activity, ErrorResponse.getErrorMessage(activity, result), Toast.LENGTH_SHORT).show();
            ErrorResponse response = null;
            try {
                response = ErrorResponse.parse(result, ErrorResponse.class);
            } catch (JsonSyntaxException e) {
                Logger4.error(TAG, "pair response is no JSON: " + result);
            }
            if (response != null && "0x0".equals(response.getErrorCode())) {
                if (onPaired != null) {
                    onPaired.run();
                } else {
                    activity.finish();
                }
            }
        }
    }
}
