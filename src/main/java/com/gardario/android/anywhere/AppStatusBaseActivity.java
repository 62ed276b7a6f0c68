package com.gardario.android.anywhere;

import android.content.ComponentName;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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

    /**
     * Makes the toolbar the action bar with an up button. The title goes in the toolbar's
     * activity_toolbar_title view, and the action bar's own title is hidden.
     */
    protected void setupToolbar(Toolbar toolbar, String title) {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        TextView titleView = (TextView) toolbar.findViewById(R.id.activity_toolbar_title);
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        if (actionBar != null) {
            actionBar.setElevation(0.4f);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    protected void setupToolbarRes(Toolbar toolbar, int titleRes) {
        setupToolbar(toolbar, getString(titleRes));
    }

    /**
     * The up button closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
