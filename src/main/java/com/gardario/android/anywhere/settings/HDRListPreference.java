/*
 * A list preference for HDR mode whose options are rebuilt from the selected camera's reported
 * dynamic-range support: off, plus HLG, HDR10 and HDR10+ for each mode the camera supports. Values
 * are stored in default shared preferences under the preference key followed by the camera id from
 * av_config_pre, so each camera keeps its own choice. Once options are loaded, any value not among
 * them is replaced by "hdr_off".
 */
package com.gardario.android.anywhere.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.android.vcamera.internal.DynamicRangeNames;
import com.android.vcamera.internal.Logger4;
import com.gardario.android.anywhere.R;

import java.util.ArrayList;
import java.util.List;

public class HDRListPreference extends ListPreference {

    private static final String TAG = "HDRListPreference";

    private SharedPreferences defaultPrefs;
    private SharedPreferences avConfigPrefs;
    /**
     * False until refreshOptions runs. It makes validateValue accept any value and makes
     * onBindView load options lazily.
     */
    private boolean optionsLoaded;

    public HDRListPreference(Context context) {
        this(context, null);
    }

    public HDRListPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HDRListPreference(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public HDRListPreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        setDialogIcon(null);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        avConfigPrefs = context.getSharedPreferences("av_config_pre", Context.MODE_PRIVATE);
    }

    public void refreshOptions() {
        // Should run again after the camera changes, because the options and the key depend on the
        // camera id.
        String cameraIdStr = getCameraIdString();
        DynamicRangeNames.HdrSupportMatrix support = DynamicRangeNames.getHdrSupportMatrix(getContext(), cameraIdStr);
        List<CharSequence> entries = new ArrayList<>();
        List<CharSequence> entryValues = new ArrayList<>();

        addOption(entries, entryValues, R.string.str_hdr_off_option, R.string.str_hdr_off_value);
        if (support.getSupportsHlg()) {
            addOption(entries, entryValues, R.string.str_hdr_hlg_option, R.string.str_hdr_hlg_value);
        }
        if (support.getSupportsHdr10()) {
            addOption(entries, entryValues, R.string.str_hdr_hdr10_option, R.string.str_hdr_hdr10_value);
        }
        if (support.getSupportsHdr10Plus()) {
            addOption(entries, entryValues, R.string.str_hdr_hdr10_plus_option, R.string.str_hdr_hdr10_plus_value);
        }

        setEntries(entries.toArray(new CharSequence[0]));
        setEntryValues(entryValues.toArray(new CharSequence[0]));
        optionsLoaded = true;

        String persistedValue = getPersistedString("hdr_off");
        String validValue = validateValue(persistedValue);
        // An unsupported stored value is corrected on disk. For example, a stored HDR10 value on a
        // camera with only HLG is rewritten as hdr_off.
        if (!TextUtils.equals(persistedValue, validValue)) {
            persistString(validValue);
        }
        // The value is already validated, so the superclass setter is used directly; the
        // framework's persist call from it lands in the override below.
        super.setValue(validValue);
        updateSummary();
        Logger4.debug(TAG, "refreshOptions cameraId=" + cameraIdStr
                + ", supportsHlg=" + support.getSupportsHlg()
                + ", supportsHdr10=" + support.getSupportsHdr10()
                + ", supportsHdr10Plus=" + support.getSupportsHdr10Plus()
                + ", value=" + validValue);
    }

    public void updateSummary() {
        String value = validateValue(getValue());
        // Compares against literal value strings, not the value resources; anything else shows the
        // off label.
        if (TextUtils.equals(value, "hdr_hlg")) {
            setSummary(getContext().getString(R.string.str_hdr_hlg_option));
        } else if (TextUtils.equals(value, "hdr_hdr10")) {
            setSummary(getContext().getString(R.string.str_hdr_hdr10_option));
        } else if (TextUtils.equals(value, "hdr_hdr10_plus")) {
            setSummary(getContext().getString(R.string.str_hdr_hdr10_plus_option));
        } else {
            setSummary(getContext().getString(R.string.str_hdr_off_option));
        }
    }

    @Override
    protected String getPersistedString(String defaultReturnValue) {
        // Reads the per-camera key instead of the plain preference key.
        if (!shouldPersist()) {
            return defaultReturnValue;
        }
        return defaultPrefs.getString(getPrefKey(), defaultReturnValue);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // Options load once, on the first bind.
        if (!optionsLoaded) {
            refreshOptions();
        }
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // A non-string default falls back to "hdr_off".
        String fallback = defaultValue instanceof String ? (String) defaultValue : "hdr_off";
        String value = getPersistedString(fallback);
        setValue(value);
    }

    @Override
    protected boolean persistString(String value) {
        if (!shouldPersist()) {
            return false;
        }
        // The write is skipped when the stored value is already equal, and the method still
        // reports success.
        if (TextUtils.equals(value, getPersistedString(null))) {
            return true;
        }
        defaultPrefs.edit().putString(getPrefKey(), value).apply();
        return true;
    }

    @Override
    public void setValue(String value) {
        // Validation turns an unsupported value into "hdr_off" once options are loaded.
        super.setValue(validateValue(value));
        updateSummary();
    }

    private void addOption(List<CharSequence> entries, List<CharSequence> entryValues, int entryRes, int valueRes) {
        entries.add(getContext().getString(entryRes));
        entryValues.add(getContext().getString(valueRes));
    }

    @NonNull
    private String getPrefKey() {
        // The camera id is appended directly; camera 1 adds "1" to the preference key.
        return getKey() + getCameraIdString();
    }

    @NonNull
    private String getCameraIdString() {
        // Camera 0 is used when no id is stored.
        return String.valueOf(avConfigPrefs.getInt("cameraid", 0));
    }

    @NonNull
    private String validateValue(String value) {
        if (!optionsLoaded) {
            // Before options load there is nothing to validate against, so only null is replaced.
            return value != null ? value : "hdr_off";
        }
        CharSequence[] entryValues = getEntryValues();
        if (entryValues == null) {
            return "hdr_off";
        }
        for (CharSequence entryValue : entryValues) {
            if (TextUtils.equals(String.valueOf(entryValue), value)) {
                return value;
            }
        }
        return "hdr_off";
    }
}
