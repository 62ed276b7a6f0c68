package com.gardario.android.anywhere.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.android.vcamera.internal.Logger4;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.gardario.android.anywhere.AppStart;
import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.R;

import java.util.Map;

/**
 * Receives FCM data messages and token refreshes. Only the data payload is read, so a message
 * without data shows nothing.
 */
public class MyFcmListenerService extends FirebaseMessagingService {

    private static final String TAG = "MyFcmListenerService";

    private static final int NOTIFICATION_ID = 0x1003;

    public static final String ACTION_MYFCM_ERROR = "android.intent.action.MYFCM_ERROR";

    /**
     * The same notification ID is used on API 26+, so each new message replaces the previous one
     * there.
     */
    public static void showNotification(Context context, int pIconResId, String pTitle, String pMessage) {
        Intent intent = new Intent(context, AppStart.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("media_mind_offline_story", pMessage);
        PendingIntent contentIntent;
        // From API 31 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is required
        // on that branch. FLAG_UPDATE_CURRENT puts this story into the intent that an earlier
        // notification's PendingIntent already holds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {  //android API 31
            contentIntent = PendingIntent.getActivity(context, 0,
                    intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            // Below API 31 the intent may fire only once.
            contentIntent = PendingIntent.getActivity(context, 0,
                    intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // From API 26 notifications need a channel, so posting goes through AppSettings. Below
        // that, the builder is used directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppSettings.postNotification(context, NOTIFICATION_ID, pIconResId,
                    pTitle, pMessage, contentIntent,
                    NotificationManager.IMPORTANCE_HIGH, soundUri, false);
        } else {
            Notification.Builder builder = new Notification.Builder(context)
                    .setSmallIcon(pIconResId)
                    .setContentTitle(pTitle)
                    .setContentText(pMessage).setAutoCancel(true)
                    .setSound(soundUri);
            builder.setContentIntent(contentIntent);

            NotificationManager manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(1, builder.build());
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger4.debug(TAG, "From: " + remoteMessage.getFrom());

        String pMsg;

        Map<String, String> data = remoteMessage.getData();
        if (data.size() > 0) {
            Logger4.debug(TAG, "Message data payload: " + remoteMessage.getData());
            pMsg = data.get("message");
            if (!TextUtils.isEmpty(pMsg)) {
                // The message is expected to contain at least one '}' with JSON after it. For
                // example, "{a}{"Data":"hi"}" splits into "{a" and "{"Data":"hi"". The second
                // piece plus '}' is parsed, and its "Data" value is shown.
                String[] msgContent = pMsg.split("\\}");
                Logger4.debug(TAG, "Message Notification Body: " + pMsg);
                // Fewer than two pieces means the expected form is missing. Trailing empty pieces
                // are dropped by split, so text ending in a single '}' also lands here.
                if (msgContent != null && msgContent.length >= 2) {
                    pMsg = AppSettings.getJsonString(msgContent[1] + "}", "Data");
                    showNotification(this, R.drawable.ic_launcher, "FCM Message", pMsg);
                } else {
                    Intent intent = new Intent(ACTION_MYFCM_ERROR);
                    intent.putExtra("content", pMsg);
                    // Restricting the broadcast to this package keeps the raw message content
                    // inside the app.
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                    Logger4.error(TAG, "Message Notification Body: " + pMsg);
                }
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        Logger4.debug(TAG, "Refreshed token: " + token);
        // Stores the new token and marks it as sent. Nothing here sends it to a server.
        SharedPreferences sharedPreferences =
                getSharedPreferences("gcm_registration", Context.MODE_PRIVATE);
        sharedPreferences.edit()
                .putBoolean("sentTokenToServer", true)
                .putString("gcm_registration_token", token)
                .apply();
    }
}
