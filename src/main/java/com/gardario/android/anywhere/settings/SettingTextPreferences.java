/*
 * A read-only information row whose summary is filled at bind time from its key. The key selects
 * either the NTP value string, the cached peer ID, or a version string joined to the device model.
 * Rows with other keys keep the summary as the base class left it.
 */
package com.gardario.android.anywhere.settings;

import android.content.Context;
import android.os.Build;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.gardario.android.anywhere.R;
import com.android.vcamera.internal.LoginCache;

public class SettingTextPreferences extends Preference {
    private Context context;
    private View view;

    public SettingTextPreferences(Context c, AttributeSet attrs) {
        super(c, attrs);
        this.context = c;
        setLayoutResource(R.layout.settings_simple_item);
    }

    private String resolveString(int resid) {
        return getContext().getResources().getString(resid);
    }

    @Override
    protected void onBindView(View view) {
        // Bound here, after Preference.onBindView, which hides a summary the preference itself
        // does not hold.
        super.onBindView(view);
        this.view = view;
        TextView summary = (TextView) view.findViewById(android.R.id.summary);
        // summaryRet stays null for other keys, and also when LoginCache.getPeerId() returns null.
        // In both cases the visibility is left as super set it.
        String summaryRet = null;
        if (resolveString(R.string.str_key_ntp_pref).equals(getKey())) {
            summaryRet = context.getString(R.string.str_ntp_value);
            summary.setText(summaryRet);
        } else if (resolveString(R.string.str_key_pid_pref).equals(getKey())) {
            summaryRet = LoginCache.getPeerId();
            summary.setText(summaryRet);
        } else if (resolveString(R.string.str_key_version_pref).equals(getKey())) {
            summaryRet = "7.0.5.185" + resolveString(R.string.metadata_colon) + Build.MODEL;
            summary.setText(summaryRet);
        }
        if (summaryRet != null) {
            summary.setVisibility(View.VISIBLE);
        }
    }

}
