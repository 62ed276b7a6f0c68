/*
 * Sends probe commands to a local HTTP server whose port comes from TVUEngine, by building a
 * loopback URL and passing it to Okhttp3Utils as an asynchronous GET. The peer variant hands the
 * reply to the caller's callback, while the two probe variants only log the outcome. Each method
 * returns at once, and the response arrives later on the OkHttp callback.
 */
package com.android.vcamera.internal;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.Utils.Okhttp3Utils;
import com.gardario.android.engine.TVUEngine;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class CmdUtil {

  private static final String TAG = "TCmdUtil";

  public static void sendCmdToPeer(String peerId, Callback callback) {
    String baseUrl = String.format("http://127.0.0.1:%d", TVUEngine.getInstance().getHttpListenPort());
    // The peer ID is put into the URL without escaping, so callers must pass one without
    // URL-reserved characters.
    String url = String.format("%s/R_IpPortInfo?RPEERID=%s", baseUrl, peerId) + "/T_CMD?A=SOLO&CHECK=0";
    Okhttp3Utils.doGetEnqueue(url, callback);
  }

  /**
   * Sends the SOLO command with CHECK=0 and no peer, and only logs the reply body or the failure.
   */
  public static void sendCmdToProbeAll() {
    String baseUrl = String.format("http://127.0.0.1:%d", TVUEngine.getInstance().getHttpListenPort());
    String url = baseUrl + "/T_CMD?A=SOLO&CHECK=0";
    Okhttp3Utils.doGetEnqueue(url, new Callback() {
      @Override
      public void onFailure(@NonNull Call call, @NonNull IOException e) {
        Logger4.error(TAG, "sendCmdToProbeAllRList: failure message = " + e.getMessage());
      }

      @Override
      public void onResponse(@NonNull Call call, @NonNull Response response) {
        try {
          Logger4.debug(TAG, "sendCmdToProbeAllRList: response message = " + response.body().string());
        } catch (IOException e) {
          Logger4.error(TAG, "sendCmdToProbeAllRList: failure message = " + e.getMessage());
        } finally {
          // Closing in finally releases the response even when reading the body throws.
          response.close();
        }
      }
    });
  }

  public static void sendCmdToProbeSpecific(String peerId) {
    // Sends nothing when probing is switched off in AppSettings or when the peer ID is null or
    // empty.
    if (AppSettings.disableCmdProbe) {
      return;
    }
    if (TextUtils.isEmpty(peerId)) {
      return;
    }
    // The ID sent with CHECK=1 is the one native_get_R_peerID returns for peerId, not peerId
    // itself.
    String RPeerId = TVUEngine.getInstance().native_get_R_peerID(peerId);
    String baseUrl = String.format("http://127.0.0.1:%d", TVUEngine.getInstance().getHttpListenPort());
    String url = baseUrl + "/T_CMD?A=SOLO&CHECK=1&PEERID=" + RPeerId;
    Okhttp3Utils.doGetEnqueue(url, new Callback() {
      @Override
      public void onFailure(@NonNull Call call, @NonNull IOException e) {
        Logger4.error(TAG, "sendCmdToProbeSpecificRName: failure message = " + e.getMessage());
      }

      @Override
      public void onResponse(@NonNull Call call, @NonNull Response response) {
        try {
          Logger4.debug(TAG, "sendCmdToProbeSpecificRName: response message = " + response.body());
        } finally {
          response.close();
        }
      }
    });
  }
}
