/*
 * Receives push messages and turns each one into a notification that opens RecorderActivity.
 * onMessageReceived takes the "message" string from the data bundle, pulls its "Data" field
 * through AppFlags.parseField and passes that text to showNotification. showNotification branches
 * on the API level: from Android O it hands off to AppFlags.showChannelNotification with high
 * importance, and below O it builds and posts the notification itself. The static method can also
 * be called from other components.
 */
package com.gardario.android.anywhere.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.gardario.android.anywhere.AppFlags;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.RecorderActivity;

public class MyGcmListenerService extends GcmListenerService {

    public static void showNotification(Context context, int icon, String title, String text) {
        int notificationID = 1;
        Intent myIntent = new Intent(context, RecorderActivity.class);
        // CLEAR_TOP makes a tap reuse an existing RecorderActivity and drop the activities above
        // it, rather than stacking a new copy.
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, myIntent, 0x40000000
                | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Android O and later need a notification channel, so that path is delegated to AppFlags
        // together with the same intent and sound.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            AppFlags.showChannelNotification( context,  4099,  icon,  title,  text,  pendingIntent,  NotificationManager.IMPORTANCE_HIGH,  notificationSound,  false);
        }else {
            Notification.Builder builder = new Notification.Builder(context).setSmallIcon(icon)
                    .setContentTitle(title).setContentText(text).setAutoCancel(true).setSound(notificationSound)
                    .setContentIntent(pendingIntent);
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(NOTIFICATION_SERVICE);
            // The id is always 1, so on older versions each new message replaces the previous
            // notification instead of adding another one.
            notificationManager.notify(notificationID, builder.build());
        }
    }

	/**
	 * Called when message is received.
	 *
	 * @param from SenderID of the sender.
	 * @param data Data bundle containing message data as key/value pairs.
	 *             For Set of keys use data.keySet().
	 */
	@Override
	public void onMessageReceived(String from, Bundle data) {
		String message = data.getString("message");
		Log.d("MyGcmListenerService", "From: " + from);
        // The "Data" field is parsed twice, once for the log line and once for the notification
        // text.
        Log.d("MyGcmListenerService", "Message: " + message + ",Data:" + AppFlags.parseField(message, new String[]{"Data"}));

		showNotification(this, R.drawable.ic_launcher, "GCM Message", AppFlags.parseField(message,
						new String[] { "Data" }));
	}
}
