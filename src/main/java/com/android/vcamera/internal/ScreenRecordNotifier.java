/*
 * Posts and cancels one ongoing, low-importance notification through the context it wraps. On
 * Android 8.0 and later, the constructor first registers a notification channel and the builder is
 * tied to it. One lazily built builder is shared by getNotification and showNotification, which
 * differ only in the content text they set. cancelNotification removes the notification and drops
 * the builder, so the next one is built afresh.
 */
package com.android.vcamera.internal;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.gardario.android.anywhere.R;

public class ScreenRecordNotifier extends ContextWrapper {
    private static final String NOTIFICATION_TAG = "TVUScreenNotification";
    /**
     * One fixed ID is used by both notify and cancel, so each show replaces the previous
     * notification and cancel removes it.
     */
    private static final int NOTIFICATION_ID = 0x0FFF;
    private static final String CHANNEL_ID = "TVU Screen Recording";
    private static final String CHANNEL_NAME = "TVU Screen Recorder Notifications";
    private NotificationCompat.Builder builder;
    private NotificationCompat.Action action;

    public ScreenRecordNotifier(Context base) {
        super(base);
        // Channels exist only from API 26, so earlier versions skip this step and never set a
        // channel ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel2();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel2() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationChannel notificationChannel = NotificationChannelFactory.createChannel(CHANNEL_ID, CHANNEL_NAME,
                NotificationManager.IMPORTANCE_LOW);

        notificationChannel.setShowBadge(false);
        // Creating a channel whose ID already exists does not add a second one, so building
        // several notifiers is harmless.
        notificationManager.createNotificationChannel(notificationChannel);
    }

    private NotificationCompat.Builder getBuilder() {
        if (builder == null) {
            // setWhen captures the time only once, when the builder is first made; later
            // notifications reuse it until cancelNotification drops the builder.
            builder = new NotificationCompat.Builder(this)
                    .setContentTitle(getString(R.string.str_screen_record_notification_title))
                    .setOngoing(true)
                    .setLocalOnly(true)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.ic_launcher);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId(CHANNEL_ID);
            }
        }

        return builder;
    }

    public void cancelNotification() {
        builder = null;
        action = null;
        NotificationManagerCompat.from(this).cancel(NOTIFICATION_ID);
    }

    public int getNotificationId() {
        return NOTIFICATION_ID;
    }

    public Notification getNotification() {
        return getBuilder().setContentText(getString(R.string.str_screen_record_notification_content)).build();
    }

    public void showNotification(String ip) {
        Notification notification = getBuilder().setContentText(ip).build();
        NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, notification);
    }
}
