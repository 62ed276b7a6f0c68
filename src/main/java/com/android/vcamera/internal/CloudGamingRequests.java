/*
 * Turns each store call into one message for CloudGamingBridge.send: the method builds a
 * JSONObject payload from its arguments, or passes null when the call takes none, and tags it with
 * the matching SDKMessageEnum value. The caller's ResultCallback2 is passed through untouched, so
 * any reply reaches it through the bridge. When building the payload throws JSONException, nothing
 * is sent and the error goes to ErrorReporter under the same enum value, so the callback is not
 * invoked from here.
 */
package com.android.vcamera.internal;

import android.content.Context;

import androidx.annotation.Nullable;

import com.facebook.gamingservices.cloudgaming.internal.SDKMessageEnum;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudGamingRequests {
    public static void cancelSubscription(Context context, String purchaseToken, CloudGamingBridge.ResultCallback2 callback) {
        JSONObject data;
        try {
            // The send call sits inside the try, so a failed put skips it entirely rather than
            // sending a partial payload.
            data = new JSONObject().put("purchaseToken", purchaseToken);
            CloudGamingBridge.send(context, data, callback, SDKMessageEnum.CANCEL_SUBSCRIPTION);
        } catch (JSONException e) {
            ErrorReporter.report(context, SDKMessageEnum.CANCEL_SUBSCRIPTION, e);
        }
    }

    public static void consumePurchase(Context context, String purchaseToken, CloudGamingBridge.ResultCallback2 callback) {
        JSONObject data;
        try {
            data = new JSONObject().put("purchaseToken", purchaseToken);
            CloudGamingBridge.send(context, data, callback, SDKMessageEnum.CONSUME_PURCHASE);
        } catch (JSONException e) {
            ErrorReporter.report(context, SDKMessageEnum.CONSUME_PURCHASE, e);
        }
    }

    public static void getCatalog(Context context, CloudGamingBridge.ResultCallback2 callback) {
        // Catalog, purchase-list, subscription and ready calls carry no arguments, so they send a
        // null payload and cannot reach the JSON error path.
        CloudGamingBridge.send(context, null, callback, SDKMessageEnum.GET_CATALOG);
    }

    public static void getPurchases(Context context, CloudGamingBridge.ResultCallback2 callback) {
        CloudGamingBridge.send(context, null, callback, SDKMessageEnum.GET_PURCHASES);
    }

    public static void getSubscribableCatalog(Context context, CloudGamingBridge.ResultCallback2 callback) {
        CloudGamingBridge.send(context, null, callback, SDKMessageEnum.GET_SUBSCRIBABLE_CATALOG);
    }

    public static void getSubscriptions(Context context, CloudGamingBridge.ResultCallback2 callback) {
        CloudGamingBridge.send(context, null, callback, SDKMessageEnum.GET_SUBSCRIPTIONS);
    }

    public static void onReady(Context context, CloudGamingBridge.ResultCallback2 callback) {
        CloudGamingBridge.send(context, null, callback, SDKMessageEnum.ON_READY);
    }


    public static void purchase(Context context, String productID, @Nullable String developerPayload, CloudGamingBridge.ResultCallback2 callback) {
        JSONObject data;
        try {
            // org.json's put removes the key when the value is null, so a null developerPayload
            // yields a payload holding only productID, with no developerPayload entry at all.
            data = new JSONObject().put("productID", productID).put("developerPayload", developerPayload);
            CloudGamingBridge.send(context, data, callback, SDKMessageEnum.PURCHASE);
        } catch (JSONException e) {
            ErrorReporter.report(context, SDKMessageEnum.PURCHASE, e);
        }
    }

    public static void purchaseSubscription(Context context, String productID, CloudGamingBridge.ResultCallback2 callback) {
        JSONObject data;
        try {
            data = new JSONObject().put("productID", productID);
            CloudGamingBridge.send(context, data, callback, SDKMessageEnum.PURCHASE_SUBSCRIPTION);
        } catch (JSONException e) {
            ErrorReporter.report(context, SDKMessageEnum.PURCHASE_SUBSCRIPTION, e);
        }
    }


}
