/*
 * Keeps the user's chosen R name in private SharedPreferences and starts or stops an R, either
 * through the engine's native call or through an HTTP command sent to the engine's local listener.
 * startOrStopLiveWithRName checks that the name is an entry of the engine's comma-separated R
 * list, builds a loopback T_CMD URL with that R's peer id, and sends it with
 * Okhttp3Utils.doGetEnqueue. It then turns the outcome into a numeric code and a message for a
 * ResultCallback2. startOrStopR uses the saved name instead, falling back to the first listed R
 * and saving it.
 */
package com.gardario.android.anywhere.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.vcamera.internal.Logger4;
import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.component.NtpHelper;
import com.gardario.android.engine.TVUEngine;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("SpellCheckingInspection")
public class RSelectionHelper {

    private static final String TAG = "TVUSelectRHelper";

    public static final String UNSET_R_NAME = "fffffffff";
    public static final String PREF_FILE_NAME = "r_name_selection";
    public static final String KEY_R_NAME = "r_name";
    public static final String KEY_R_NAME_LIST = "r_name_list";

    /**
     * This is initialized when the class is first loaded, so AppSettings.getContext() must already
     * return a context by then.
     */
    private static final SharedPreferences preferences = AppSettings.getContext().getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);

    public static String getSelectedRName() {
        // Returns "N/A" when nothing is saved. startOrStopR falls back to the list when an empty
        // string was saved or nothing is saved.
        return preferences.getString(KEY_R_NAME, "N/A");
    }

    /**
     * apply writes to disk in the background, but the in-memory value changes at once, so a
     * getSelectedRName call right after this sees the new name.
     */
    public static void saveRName(String rName) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_R_NAME, rName);
        editor.apply();
    }

    /**
     * The codes produced in this class are -1, -2, -3, -6, -7 and 7, or the server's errorcode
     * read as an unsigned 32-bit value.
     */
    public interface ResultCallback2 {
        /**
         * @param errorcode 错误码
         * @param info      错误信息
         */
        void onResult(long errorcode, String info);
    }

    private static ResultCallback2 emptyCallback = (errorcode, info) -> {
    };

    public static void startOrStopLiveWithRName(String rName, boolean stopLive, ResultCallback2 callback2) {
        // A null rName never matches a list entry, so it always ends in code -6.
        ResultCallback2 resultCallback = callback2 == null ? emptyCallback : callback2;

        String rListStr = TVUEngine.getInstance().native_get_R_list();
        // The check looks for rName as an entry of the comma-separated list, and the request
        // targets rName.
        if (!TextUtils.isEmpty(rListStr) && Arrays.asList(rListStr.split(",")).contains(rName)) {
            // 无 NTP offset 且 rStatus 为 0 时不进行任何操作
            if (!NtpHelper.hasNtpOffset() && AppSettings.rStatus == 0) {
                // Code -3 is returned before any request is built.
                resultCallback.onResult(-3, "");
                return;
            }
            // The command goes to the engine's own HTTP listener on the loopback address, using
            // the port the engine reports.
            String requestUrl = String.format("http://127.0.0.1:%d", TVUEngine.getInstance().getHttpListenPort());
            String peerId = TVUEngine.getInstance().native_get_R_peerID(rName);

            if (stopLive) {
                requestUrl += "/T_CMD?A=STOPLIVE&PEERID=" + peerId;
            } else {
                // Starting adds FORCE=0. Stopping sends only the action and the peer id.
                requestUrl += "/T_CMD?A=LIVE&PEERID=" + peerId + "&FORCE=0";
            }

            Logger4.debug(TAG, "startOrStopLiveWithRName: requestUrl = " + requestUrl);
            Okhttp3Utils.doGetEnqueue(requestUrl, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // -1 covers any other IOException, such as a refused connection.
                    int errorCode = -1;
                    if (e instanceof SocketTimeoutException) {
                        errorCode = -2;
                    } else if (e instanceof Okhttp3Utils.InvalidArgumentException) {
                        // -7 comes from doGetEnqueue rejecting the URL. That failure is delivered
                        // on the calling thread, before this method returns.
                        errorCode = -7;
                    }
                    resultCallback.onResult(errorCode, e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    int responseCode = response.code();
                    ResponseBody body = response.body();
                    // Only a 200 response is parsed. Any other status is reported as code 7
                    // together with the status.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        if (body != null) {
                            // string() reads the whole body and closes it, so this branch needs no
                            // separate close.
                            String content = body.string();
                            try {
                                JSONObject jsonObject = new JSONObject(content);
                                // getLong and getString throw JSONException when a key is missing,
                                // which leads to code 7 with the raw content in the message.
                                long errorCode = jsonObject.getLong("errorcode");
                                String info = jsonObject.getString("info");
                                resultCallback.onResult(toUnsigned(errorCode), info);
                            } catch (JSONException e) {
                                Logger4.error(TAG, "startOrStopLiveWithRName: parse body error: " + e.getMessage());
                                resultCallback.onResult(7, "content = " + content);
                            }
                        }
                    } else {
                        // The body is not read on this path, so the response is closed here to
                        // release the connection.
                        response.close();
                        resultCallback.onResult(7, "response code = " + responseCode);
                    }
                }

                // Keeps only the low 32 bits, so an errorcode of -1 reaches the callback as
                // 4294967295.
                public long toUnsigned(long v) {
                    return v & 0xFFFFFFFFL;
                }
            });
        } else {
            // 当前R无效
            resultCallback.onResult(-6, "");
        }
    }

    /**
     * isStop is passed unchanged to the native call. A saved name is used as is, without checking
     * that it is still in the R list.
     */
    public static void startOrStopR(int isStop) {
        String currentRName = RSelectionHelper.getSelectedRName();
        Logger4.debug(TAG, "METime: start/stop R on UI:" + System.currentTimeMillis() + ",current R:" + currentRName);
        if (currentRName.length() == 0 || "N/A".equals(currentRName)) {
            String rListStr = TVUEngine.getInstance().native_get_R_list();
            if (!TextUtils.isEmpty(rListStr)) {
                // With an empty or unset saved name, the first comma-separated R is used and saved so later
                // calls target it.
                String[] split = rListStr.split(",");
                // 停止直播/开始热端
                TVUEngine.getInstance().native_start_stop_R(split[0], isStop);
                RSelectionHelper.saveRName(split[0]);
            } else {
                // With no saved name and an empty R list, nothing is started, stopped or saved.
                return;
            }
        } else {
            // 停止直播/开始热端
            TVUEngine.getInstance().native_start_stop_R(currentRName, isStop);
        }
    }

}
