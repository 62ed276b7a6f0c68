/*
 * Sends interstitial and rewarded-video ad load and show requests through CloudGamingBridge. Each
 * of the four methods follows the same steps. It wraps the placement ID in a JSON object under the
 * key "placementID". It then sends that object with the caller's callback, tagged by the matching
 * SDKMessageEnum value. If the JSON cannot be built, it passes the JSONException to ErrorReporter
 * under the same enum value and does not throw to the caller.
 */
package com.android.vcamera.internal;

import android.content.Context;

import com.facebook.gamingservices.cloudgaming.internal.SDKMessageEnum;

import org.json.JSONException;
import org.json.JSONObject;

public class AdRequestHelper {
  public static void loadInterstitialAd(Context context, String placementID,
      final CloudGamingBridge.ResultCallback2 keyValue) {
    try {
      JSONObject jsonObject = new JSONObject();
      // With org.json, putting a null value removes the key, so a null placementID sends an empty
      // object.
      jsonObject.put("placementID", placementID);
      CloudGamingBridge.sendMessage(context, jsonObject, keyValue,
          SDKMessageEnum.LOAD_INTERSTITIAL_AD);
    } catch (JSONException e) {
      // On this path nothing is sent, so this method never hands the callback to the bridge.
      ErrorReporter.report(context, SDKMessageEnum.LOAD_INTERSTITIAL_AD, e);
    }
  }

  public static void loadRewardedVideoAd(Context context, String placementID,
      final CloudGamingBridge.ResultCallback2 keyValue) {
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("placementID", placementID);
      CloudGamingBridge.sendMessage(context, jsonObject, keyValue,
          SDKMessageEnum.LOAD_REWARDED_VIDEO);
    } catch (JSONException e) {
      ErrorReporter.report(context, SDKMessageEnum.LOAD_REWARDED_VIDEO, e);
    }
  }

  public static void showInterstitialAd(Context context, String placementID,
      final CloudGamingBridge.ResultCallback2 keyValue) {
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("placementID", placementID);
      CloudGamingBridge.sendMessage(context, jsonObject, keyValue,
          SDKMessageEnum.SHOW_INTERSTITIAL_AD);
    } catch (JSONException e) {
      ErrorReporter.report(context, SDKMessageEnum.SHOW_INTERSTITIAL_AD, e);
    }
  }

  public static void showRewardedVideoAd(Context context, String placementID,
      final CloudGamingBridge.ResultCallback2 keyValue) {
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("placementID", placementID);
      CloudGamingBridge.sendMessage(context, jsonObject, keyValue,
          SDKMessageEnum.SHOW_REWARDED_VIDEO);
    } catch (JSONException e) {
      ErrorReporter.report(context, SDKMessageEnum.SHOW_REWARDED_VIDEO, e);
    }
  }
}
