// Stand-in for io.rong.push.notification.PushNotificationMessage (Rong push 2.x): a push notification of the
// vendor's push service, which can't run here.
package io.rong.push.notification;

public class PushNotificationMessage {
}
