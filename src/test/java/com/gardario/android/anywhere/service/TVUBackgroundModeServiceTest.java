package com.gardario.android.anywhere.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.OldRecorderActivity;
import com.gardario.android.anywhere.OldRecorderActivityTest;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.TestHost;
import com.gardario.android.anywhere.webrtc.VoiceCallManager;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** The foreground service that keeps live, party line and VoIP going while the recorder screen is in the background. */
@RunWith(RobolectricTestRunner.class)
public class TVUBackgroundModeServiceTest {
    private Application app;

    @Before
    public void setUp() throws IOException {
        app = TestHost.start();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.str_key_new_theme), false).commit();
    }

    @After
    public void tearDown() {
        AppSettings.liveStatus = 0;
        VoiceCallManager.callConnected = false;
        OldRecorderActivityTest.release();
    }

    /** Finds the next start of the background service the app asked for. */
    private Intent nextServiceStart() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (TVUBackgroundModeService.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    private static String text(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void backgroundWhileLiveShowsTheNotificationAndForegroundStopsIt() {
        ActivityController<OldRecorderActivity> screen = OldRecorderActivityTest.launch();
        shadowOf(app).clearStartedServices();
        AppSettings.liveStatus = 1;
        screen.pause().stop();

        Intent start = nextServiceStart();
        assertNotNull("the screen started no background service", start);
        ServiceController<TVUBackgroundModeService> service =
                Robolectric.buildService(TVUBackgroundModeService.class, start).create().startCommand(0, 1);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals("Live running in the background", text(notification));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(OldRecorderActivity.class.getName(), open.getComponent().getClassName());

        screen.start();
        Intent stop = nextServiceStart();
        assertEquals("stop", stop.getAction());
        service.withIntent(stop).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void notificationNamesEachActiveJob() {
        ServiceController<TVUBackgroundModeService> service = Robolectric.buildService(TVUBackgroundModeService.class).create();
        service.startCommand(0, 1);
        assertEquals(" running in the background", text(shadowOf(service.get()).getLastForegroundNotification()));

        AppSettings.liveStatus = 1;
        VoiceCallManager.callConnected = true;
        service.get().onBind(new Intent());
        ((TVUBackgroundModeService.LocalBinder) service.get().onBind(new Intent())).refreshNotification();
        Notification refreshed = shadowOf(app.getSystemService(android.app.NotificationManager.class)).getNotification(19);
        assertEquals("Live and VoIP running in the background", text(refreshed));
    }
}
