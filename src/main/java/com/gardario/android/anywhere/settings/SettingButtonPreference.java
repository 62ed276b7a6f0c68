/*
 * A preference row holding a logout button. Tapping it asks for confirmation in an AlertDialog.
 * Yes calls LoginCache.logout() and closes the host when it is a SettingsInfoActivity; No only
 * dismisses the dialog.
 */
package com.gardario.android.anywhere.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.gardario.android.anywhere.R;
import com.android.vcamera.internal.LoginCache;

public class SettingButtonPreference extends Preference {
    private static final String TAG = SettingButtonPreference.class.getSimpleName();

    public SettingButtonPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.settings_logout_button);
    }

    private void logout() {
        LoginCache.logout();

        // Only a SettingsInfoActivity context is finished. Any other host stays open after logout.
        if (getContext() instanceof SettingsInfoActivity) {
            ((SettingsInfoActivity) getContext()).finish();
            Log.d(TAG, "Finish SettingsInfoActivity!");
        }
        Log.d(TAG, "Click logout button");
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View v = super.onCreateView(parent);
        // Used without a null check, so settings_logout_button must hold a Button with id
        // android.R.id.closeButton.
        Button closeButton = (Button) v.findViewById(android.R.id.closeButton);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each click. logout runs only from the Yes button.
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.title_logout_info)
                        .setMessage(R.string.message_logout_info)
                        .setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                logout();
                            }
                        })
                        .setNegativeButton(R.string.alert_no, null)
                        .create()
                        .show();
            }
        });
        return v;
    }
}
