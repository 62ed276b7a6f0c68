package com.gardario.android.anywhere;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.util.Patterns;

import androidx.annotation.RequiresApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared state flags and small helpers of the account and notification code.
 */
public class AppFlags {

    public static int liveState;
    public static int busyState;
    public static double latitude;
    public static double longitude;
    public static boolean isPhone;
    public static boolean mirrorSupported;

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The password as the account service takes it: the MD5 digest of the text.
     */
    public static String encrypt(String password) {
        return AppSettings.hash("MD5", password);
    }

    /**
     * Registration sends the password in the same form as login.
     */
    public static String encodePassword(String password) {
        return encrypt(password);
    }

    /**
     * The engine returns the service's error code as 32 bits whose hex digits are the code, so
     * 0x80060018 reads as 80060018. 0 stays 0. A value whose hex digits are not all decimal is
     * returned as it is.
     */
    public static long toResponseCode(long result) {
        String hex = Long.toHexString(result & 0xFFFFFFFFL);
        try {
            return Long.parseLong(hex);
        } catch (NumberFormatException e) {
            return result;
        }
    }

    /**
     * Follows the keys through the nested JSON objects of the message and returns the text of the
     * last one, or an empty string when the message does not hold it.
     */
    public static String parseField(String message, String[] keys) {
        try {
            JSONObject object = new JSONObject(message);
            for (int i = 0; i < keys.length - 1; i++) {
                object = object.getJSONObject(keys[i]);
            }
            return object.getString(keys[keys.length - 1]);
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Posts the notification under the given id on a channel of that id, created with the given
     * importance and sound. An ongoing notification is not cancelled by a tap.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void showChannelNotification(Context context, int id, int icon, String title, String text,
                                               PendingIntent pendingIntent, int importance, Uri sound, boolean ongoing) {
        String channelId = "notification_channel_" + id;
        NotificationChannel channel = new NotificationChannel(channelId, context.getString(R.string.app_name), importance);
        channel.setSound(sound, new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build());
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);

        Notification notification = new Notification.Builder(context, channelId)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setOngoing(ongoing)
                .setAutoCancel(!ongoing)
                .build();
        notificationManager.notify(id, notification);
    }
}
