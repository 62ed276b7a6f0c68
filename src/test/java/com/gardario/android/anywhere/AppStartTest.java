package com.gardario.android.anywhere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.gardario.android.anywhere.stubserver.StubServer;

import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * AppStart goes from the launcher to the main screen: permissions, engine set-up, device id, cloud
 * name, camera pre-init, then the recorder of the chosen theme with the deep-link extras.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private Application app;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        StubServer.start();
        StubServer.pointAppAt(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Starts AppStart with the intent, lets the main looper run, and returns the next activity started. */
    private Intent startAppStart(Intent intent) {
        AppStart activity = Robolectric.buildActivity(AppStart.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("AppStart started no activity", next);
        return next;
    }

    @Test
    public void newThemeByDefaultOpensRecorderActivity() {
        Intent next = startAppStart(new Intent(Intent.ACTION_MAIN));
        assertEquals("com.gardario.android.anywhere.RecorderActivity", next.getComponent().getClassName());
    }

    @Test
    public void oldThemeOpensOldRecorderActivity() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.str_key_new_theme), false).commit();
        Intent next = startAppStart(new Intent(Intent.ACTION_MAIN));
        assertEquals("com.gardario.android.anywhere.OldRecorderActivity", next.getComponent().getClassName());
    }

    @Test
    public void deepLinkIsHandedOnAsExtras() {
        Uri uri = Uri.parse("anywhere://party/join?pairCode=PC123&join_id=J42"
                + "&url=http%3A%2F%2F127.0.0.1%2Fparty&env=test&slotNum=3");
        Intent next = startAppStart(new Intent(Intent.ACTION_VIEW, uri));
        assertEquals("com.gardario.android.anywhere.RecorderActivity", next.getComponent().getClassName());
        assertEquals(uri.toString(), next.getStringExtra(AppStart.INTENT_URL_KEY));
        assertEquals("/join", next.getStringExtra(AppStart.INTENT_EXTRA_PATH_KEY));
        assertEquals("PC123", next.getStringExtra(AppStart.INTENT_EXTRA_INFO_KEY));
        assertEquals("http://127.0.0.1/party", next.getStringExtra(AppStart.INTENT_EXTRA_URL_KEY));
        assertEquals("J42", next.getStringExtra(AppStart.INTENT_EXTRA_JOIN_ID_KEY));
        assertEquals("test", next.getStringExtra(AppStart.INTENT_EXTRA_ENV_KEY));
        assertEquals("3", next.getStringExtra(AppStart.INTENT_EXTRA_SLOT_ID_KEY));
    }
}
