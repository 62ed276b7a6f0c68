/*
 * Builds a MessagingStyle notification message from text, a timestamp and a sender Person via the
 * platform constructor.
 */
package com.android.vcamera.internal;

import android.app.Notification;
import android.app.Person;

public final class MessageFactory {

    public static Notification.MessagingStyle.Message createMessage(CharSequence text, long timestamp,
            Person sender) {
        return new Notification.MessagingStyle.Message(text, timestamp, sender);
    }
}
