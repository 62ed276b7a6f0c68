package com.gardario.android.anywhere.settings;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.gardario.android.anywhere.AppStart;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.TVUApplication;

/**
 * Shows the privacy policy with accept and decline. Accept stores that the policy need not be
 * shown again and returns RESULT_OK; decline returns RESULT_CANCELED and keeps it due.
 */
public class TVUPrivacyActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String PRIVACY_DIALOG_TAG = "fragment_dialog_privacy";

    /**
     * Dismisses the privacy dialog that the activity shows under PRIVACY_DIALOG_TAG, if any.
     */
    public static void dismissPrivacyDialog(FragmentActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(PRIVACY_DIALOG_TAG);
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tvu_privacy);
        findViewById(R.id.privacy_accept).setOnClickListener(this);
        findViewById(R.id.privacy_decline).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.privacy_accept) {
            TVUApplication.getPreferences().edit().putBoolean(AppStart.SHOW_PRIVACY_KEY, false).apply();
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
