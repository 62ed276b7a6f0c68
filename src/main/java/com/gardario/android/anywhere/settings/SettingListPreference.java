/*
 * A ListPreference with a custom row whose summary is always visible. For four keys (resolution,
 * frame rate, color format, record type) the summary shows the stored string, or a fixed resource
 * default when the key is unset. The preference listens to its own changes, so the summary shows a
 * newly picked value at once.
 */
package com.gardario.android.anywhere.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardario.android.anywhere.R;

public class SettingListPreference extends ListPreference implements Preference.OnPreferenceChangeListener {

    private static final String TAG = "SettingListPreference";
    private Context context;
    private SharedPreferences prefs;
    private View view;
    private TextView summaryView;

    public SettingListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setLayoutResource(R.layout.settings_list_item);
        // The summary update depends on this self-registration. Replacing the change listener
        // elsewhere would stop it.
        setOnPreferenceChangeListener(this);
        // The four keys are read from default shared preferences, so they must be stored there.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
    }

    private String resolveString(int resid) {
        return getContext().getResources().getString(resid);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        view = super.onCreateView(parent);
        return view;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        this.view = view;
        // Looked up on every bind and kept for onPreferenceChange to write into.
        summaryView = (TextView) view.findViewById(android.R.id.summary);
        summaryView.setVisibility(View.VISIBLE);

        // Keys are matched by their resource strings. For example, an unset resolution key shows
        // the thrid_resolution string. A key outside the four keeps the summary that super set,
        // but still made visible.
        if (resolveString(R.string.str_key_resolution_pref).equals(getKey())) {
            summaryView.setText(prefs.getString(resolveString(R.string.str_key_resolution_pref), resolveString(R.string.thrid_resolution)));
        } else if (resolveString(R.string.str_key_framerate_pref).equals(getKey())) {
            summaryView.setText(prefs.getString(resolveString(R.string.str_key_framerate_pref), resolveString(R.string.framerate_values_30p)));
        } else if (resolveString(R.string.str_key_colorformat_pref).equals(getKey())) {
            summaryView.setText(prefs.getString(resolveString(R.string.str_key_colorformat_pref), resolveString(R.string.first_color)));
        } else if (resolveString(R.string.str_key_recordtype_pref).equals(getKey())) {
            summaryView.setText(prefs.getString(resolveString(R.string.str_key_recordtype_pref), resolveString(R.string.recordtype_options_mp4_av)));
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (resolveString(R.string.str_key_resolution_pref).equals(preference.getKey())
                || resolveString(R.string.str_key_framerate_pref).equals(preference.getKey())
                || resolveString(R.string.str_key_colorformat_pref).equals(preference.getKey())
                || resolveString(R.string.str_key_recordtype_pref).equals(preference.getKey())) {
            // Shows the raw value string, the same form read from preferences in onBindView.
            // summaryView exists only after onBindView has run. Returning true lets the value be
            // saved.
            summaryView.setText((String) newValue);
        }
        // Every change is accepted, including for keys outside the four.
        return true;
    }
}
