package com.gardario.android.anywhere.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import com.gardario.android.anywhere.OldRecorderActivity;
import com.gardario.android.anywhere.OldRecorderActivityTest;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.TestHost;
import com.gardario.android.anywhere.screenRecord.MediaProjectionHelper;
import com.gardario.android.anywhere.screenRecord.TVUScreenRecorderService;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

/** Screen recording from the camera menu: the capture permission (request 511), then the recorder service it starts. */
@RunWith(RobolectricTestRunner.class)
public class TVUScreenRecorderServiceTest {
    private Application app;

    @Before
    public void setUp() throws IOException {
        app = TestHost.start();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.str_key_new_theme), false).commit();
    }

    @After
    public void tearDown() {
        OldRecorderActivityTest.release();
    }

    @Test
    public void screenRecordAsksForCaptureThenStartsTheRecorderService() {
        OldRecorderActivity activity = OldRecorderActivityTest.launch().get();
        View menu = activity.findViewById(R.id.camera_menu_list);
        OldRecorderActivityTest.touch(menu.findViewById(R.id.expand_camera_menu_imgview));
        OldRecorderActivityTest.touch(menu.findViewById(R.id.img_screen_record));
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no capture permission asked", ask);
        assertEquals(MediaProjectionHelper.REQUEST_CODE, ask.requestCode);

        // The system hands the granted projection back as the EXTRA_MEDIA_PROJECTION binder.
        Binder projection = new Binder();
        projection.attachInterface(new IMediaProjection.Default(), IMediaProjection.class.getName());
        Bundle grant = new Bundle();
        grant.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, projection);
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, new Intent().putExtras(grant));
        Intent start = null;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (TVUScreenRecorderService.class.getName().equals(i.getComponent().getClassName())) {
                start = i;
            }
        }
        assertNotNull("the recorder service was not started", start);
        assertEquals(Activity.RESULT_OK, start.getIntExtra("code", 0));
        assertTrue(start.getIntExtra("screen_width", 0) > 0);

        // The service goes to the foreground with its notification, mirrors the screen on a virtual
        // display at the capture size and captures.
        ServiceController<TVUScreenRecorderService> service =
                Robolectric.buildService(TVUScreenRecorderService.class, start).create().startCommand(0, 1);
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        assertTrue(TVUScreenRecorderService.isCapturing());
        Display mirror = null;
        for (Display d : app.getSystemService(DisplayManager.class).getDisplays()) {
            if ("ScreenRecorder-display0".equals(d.getName())) {
                mirror = d;
            }
        }
        assertNotNull("no virtual display", mirror);
        DisplayMetrics metrics = new DisplayMetrics();
        mirror.getRealMetrics(metrics);
        assertEquals(start.getIntExtra("width", 0), metrics.widthPixels);
        service.destroy();
        assertFalse(TVUScreenRecorderService.isCapturing());
    }
}
