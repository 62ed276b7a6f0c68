package com.android.vcamera.internal;

import android.content.Context;

import androidx.core.app.NotificationCompat;

/**
 * Starts a notification on the given channel with its title, text (may be null) and small icon.
 */
public class NotificationBuilderFactory {

    public static NotificationCompat.Builder newBuilder(Context context, String channelId, String title, String text, int smallIcon) {
        return new NotificationCompat.Builder(context, channelId)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(smallIcon);
    }
}
