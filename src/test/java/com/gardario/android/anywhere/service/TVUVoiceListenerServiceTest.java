package com.gardario.android.anywhere.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import com.gardario.android.anywhere.OldRecorderActivityTest;
import com.gardario.android.anywhere.TestHost;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** The voice listener service the recorder screen starts. */
@RunWith(RobolectricTestRunner.class)
public class TVUVoiceListenerServiceTest {
    private Application app;

    @Before
    public void setUp() throws IOException {
        app = TestHost.start();
    }

    @After
    public void tearDown() {
        OldRecorderActivityTest.release();
    }

    @Test
    public void recorderScreenStartsTheVoiceListener() {
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(com.gardario.android.anywhere.R.string.str_key_new_theme), false).commit();
        OldRecorderActivityTest.launch();
        Intent start = null;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (TVUVoiceListenerService.class.getName().equals(i.getComponent().getClassName())) {
                start = i;
            }
        }
        assertNotNull("the screen started no voice listener", start);
        ServiceController<TVUVoiceListenerService> service =
                Robolectric.buildService(TVUVoiceListenerService.class, start).create().startCommand(0, 1);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals(17, shadowOf(service.get()).getLastForegroundNotificationId());
        service.destroy();
    }
}
