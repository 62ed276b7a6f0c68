package com.gardario.android.anywhere.extSource;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.gardario.android.anywhere.AppStart;
import com.gardario.android.anywhere.RecorderActivity;
import com.gardario.android.anywhere.TestHost;

import java.io.IOException;
import java.time.Duration;

import org.robolectric.Robolectric;

/**
 * Opens the main screen the way a person does: the app pointed at the local stand-in server, the device's permissions
 * and cameras, AppStart from the launcher, then RecorderActivity with the intent AppStart sends.
 */
public final class RecorderScreen {
    private RecorderScreen() {
    }

    /** Starts the app as the launcher does and returns the intent AppStart sends on to the main screen. */
    public static Intent startApp() throws IOException {
        Application app = TestHost.start();
        AppStart start = Robolectric.buildActivity(AppStart.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(start).getNextStartedActivity();
        assertNotNull("AppStart started no activity", next);
        return next;
    }

    public static RecorderActivity open() throws IOException {
        RecorderActivity recorder = Robolectric.buildActivity(RecorderActivity.class, startApp()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return recorder;
    }
}
