package com.android.vcamera.internal;

import android.app.NotificationChannel;
import android.os.Build;

import androidx.annotation.RequiresApi;

/**
 * Builds the notification channels of the app's foreground services; the caller registers them.
 */
public class NotificationChannelFactory {

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static NotificationChannel createChannel(String channelId, String channelName, int importance) {
        return new NotificationChannel(channelId, channelName, importance);
    }
}
