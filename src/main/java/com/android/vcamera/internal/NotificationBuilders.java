/*
 * Creates a Notification.Builder bound to a channel id; that constructor requires API level 26.
 */
package com.android.vcamera.internal;

import android.app.Notification;
import android.content.Context;

public final class NotificationBuilders {
    public static Notification.Builder createNotificationBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }
}
