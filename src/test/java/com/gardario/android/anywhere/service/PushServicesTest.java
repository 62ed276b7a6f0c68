package com.gardario.android.anywhere.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.gardario.android.anywhere.AppStart;
import com.gardario.android.anywhere.OldRecorderActivityTest;
import com.gardario.android.anywhere.RecorderActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push messages and tokens: the InstanceID refresh, the registration service, FCM and GCM messages. */
@RunWith(RobolectricTestRunner.class)
public class PushServicesTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private Notification posted(int id) {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
    }

    @Test
    public void tokenRefreshRegistersAndStoresTheToken() throws Exception {
        Robolectric.buildService(MyInstanceIDListenerService.class, new Intent("com.google.android.gms.iid.InstanceID"))
                .create().startCommand(0, 1);
        Intent registration = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), registration.getComponent().getClassName());

        Robolectric.buildService(RegistrationIntentService.class, registration).create().startCommand(0, 1);
        SharedPreferences prefs = app.getSharedPreferences("gcm_registration", 0);
        OldRecorderActivityTest.await(() -> prefs.getBoolean("sentTokenToServer", false));
        assertNotNull(prefs.getString("gcm_registration_token", null));
    }

    @Test
    public void fcmMessageNotifiesWithTheStoryForAppStart() {
        MyFcmListenerService service = Robolectric.buildService(MyFcmListenerService.class).create().get();
        Bundle data = new Bundle();
        data.putString("message", "{head}{\"Data\":\"Story ready\"}");
        service.onMessageReceived(new RemoteMessage(data));
        Notification notification = posted(0x1003);
        assertEquals("Story ready", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AppStart.class.getName(), open.getComponent().getClassName());
        assertEquals("Story ready", open.getStringExtra("media_mind_offline_story"));
        // The next story's notification opens that story, not the first.
        data.putString("message", "{head}{\"Data\":\"Next story\"}");
        service.onMessageReceived(new RemoteMessage(data));
        assertEquals("Next story", shadowOf(posted(0x1003).contentIntent).getSavedIntent()
                .getStringExtra("media_mind_offline_story"));

        // A message without the JSON part goes to the screen as an error broadcast, not as a notification.
        data.putString("message", "plain text");
        service.onMessageReceived(new RemoteMessage(data));
        Intent error = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(MyFcmListenerService.ACTION_MYFCM_ERROR, error.getAction());
        assertEquals("plain text", error.getStringExtra("content"));

        service.onNewToken("fcm-token-1");
        SharedPreferences prefs = app.getSharedPreferences("gcm_registration", 0);
        assertEquals("fcm-token-1", prefs.getString("gcm_registration_token", null));
    }

    @Test
    public void gcmMessageNotifiesAndOpensTheRecorder() throws Exception {
        Intent receive = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "/topics/global").putExtra("message", "{\"Data\":\"Hello\"}");
        Robolectric.buildService(MyGcmListenerService.class, receive).create().startCommand(0, 1);
        OldRecorderActivityTest.await(() -> posted(4099) != null);
        Notification notification = posted(4099);
        assertEquals("Hello", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals(RecorderActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
