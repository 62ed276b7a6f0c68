package com.gardario.android.anywhere.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import androidx.appcompat.widget.Toolbar;

import com.gardario.android.anywhere.AppStatusBaseActivity;
import com.gardario.android.anywhere.R;

/**
 * The settings screen (action TVU_SETTINGS): the preference widgets of this package on one
 * framework preference screen, under the app's toolbar. The widgets store their values in the
 * default preferences under the str_key_* keys that the recorder reads.
 */
public class SettingsInfoActivity extends AppStatusBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isNotReady()) {
            redirectToAppStart();
            return;
        }
        setContentView(R.layout.activity_settings_info);
        Toolbar toolbar = (Toolbar) findViewById(R.id.settings_toolbar);
        setupToolbarRes(toolbar, R.string.str_title_settings);
        // The framework fragment manager, because the widgets are android.preference ones.
        getFragmentManager().beginTransaction()
                .replace(R.id.settings_container, new SettingsFragment())
                .commit();
    }

    public static class SettingsFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences_settings);
        }
    }
}
