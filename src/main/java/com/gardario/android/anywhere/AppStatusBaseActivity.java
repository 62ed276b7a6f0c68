package com.gardario.android.anywhere;

import android.content.ComponentName;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the screens that can be restored directly by the system after the process was killed.
 * Until AppStart has run in this process the app is not set up, and such a screen sends the user
 * back through AppStart instead of starting itself.
 */
public class AppStatusBaseActivity extends AppCompatActivity {

    /**
     * True until AppStart.onCreate has cleared AppSettings.needsRestart in this process.
     */
    protected boolean isNotReady() {
        return AppSettings.needsRestart;
    }

    /**
     * Relaunches AppStart as the root of a new task and finishes this screen.
     */
    protected void redirectToAppStart() {
        startActivity(Intent.makeRestartActivityTask(new ComponentName(this, AppStart.class)));
        finish();
    }
}
