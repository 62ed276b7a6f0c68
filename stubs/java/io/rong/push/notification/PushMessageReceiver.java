// Stand-in for io.rong.push.notification.PushMessageReceiver (Rong push 2.x): the vendor's push service that calls
// it can't run here, so it is only the base the app's receiver extends.
package io.rong.push.notification;

import android.content.Context;

public abstract class PushMessageReceiver {
    public abstract boolean onNotificationMessageArrived(Context context, PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushNotificationMessage message);
}
