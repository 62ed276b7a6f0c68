/*
 * Preference that shows three radio buttons (auto, rtc, ifb) in a dialog and stores the chosen
 * value string; it works like a list preference without an OK button. The constructor loads
 * entries and values from array resources. When the dialog binds, the stored value decides which
 * button is checked, and checking a button records its index, confirms and dismisses.
 * onDialogClosed then maps the index to a value, offers it to the change listener, saves it and
 * sends it to the engine. When the preference is not persisted, the value also survives state save
 * and restore.
 */
package com.gardario.android.anywhere.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.ArrayRes;
import androidx.annotation.NonNull;

import com.android.vcamera.internal.Logger4;
import com.gardario.android.anywhere.R;
import com.gardario.android.engine.TVUEngine;

public class VoIPListPreference extends DialogPreference {
    private static final String TAG = "VoIPListPreference";

    /**
     * True after the first setValue, so the first call always persists, even if the value is
     * unchanged.
     */
    private boolean valueSet;
    private CharSequence[] entries;
    private CharSequence[] entryValues;
    private String value;
    private String summary;
    /**
     * Index chosen in the dialog. It is seeded from the stored value when the dialog is built, and
     * is -1 if that value is not in entryValues.
     */
    private int clickedIndex;

    private RadioButton autoButton;
    private RadioButton rtcButton;
    private RadioButton ifbButton;

    public VoIPListPreference(Context context) {
        this(context, null);
    }

    public VoIPListPreference(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public VoIPListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, -1);
    }

    public VoIPListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Entries and values pair by position: entries[i] is the label for entryValues[i].
        setEntriesResource(R.array.pref_voip_ifb_options);
        setEntryValuesResource(R.array.pref_voip_ifb_values);
        setDialogLayoutResource(R.layout.item_custom_voip_ifb_preference);
        setNegativeButtonText(android.R.string.cancel);
        setDialogIcon(null);

    }

    private int getValueIndex() {
        return findIndexOfValue(value);
    }

    private void onRadioChecked(RadioGroup group, int checkedId) {
        // The radio ids map to positions 0, 1 and 2 in entryValues, so the arrays must list the
        // options in that order.
        switch (checkedId) {
            case R.id.btn_voip_auto:
                clickedIndex = 0;
                break;
            case R.id.btn_voip_rtc:
                clickedIndex = 1;
                break;
            case R.id.btn_voip_ifb:
                clickedIndex = 2;
                break;
        }
        // Selecting an option confirms the dialog right away.
        onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
        // onClick records the positive button, so the dismiss that follows ends in
        // onDialogClosed(true).
        getDialog().dismiss();
    }

    public int findIndexOfValue(String value) {
        CharSequence[] entryValues = this.entryValues;
        if (value != null && entryValues != null) {
            // The search runs from the end, so a repeated value returns its last position; e.g.
            // values {a, b, a} and "a" give 2.
            for (int i = entryValues.length - 1; i >= 0; i--) {
                if (entryValues[i].equals(value)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public CharSequence[] getEntries() {
        return this.entries;
    }

    public CharSequence getEntry() {
        int index = getValueIndex();
        // An unknown or null value gives -1 and therefore null.
        if (index >= 0 && this.entries != null) {
            return this.entries[index];
        }
        return null;
    }

    public CharSequence[] getEntryValues() {
        return this.entryValues;
    }

    @Override
    public CharSequence getSummary() {
        CharSequence entry = getEntry();
        // Returns empty text instead of null when the value matches no entry.
        if (entry == null) return "";
        else return entry;
    }

    public String getValue() {
        return this.value;
    }

    public void setEntriesResource(@ArrayRes int id) {
        setEntries(getContext().getResources().getTextArray(id));
    }

    public void setEntries(CharSequence[] entries) {
        this.entries = entries;
    }

    public void setEntryValuesResource(@ArrayRes int id) {
        setEntryValues(getContext().getResources().getTextArray(id));
    }

    public void setEntryValues(CharSequence[] entryValues) {
        this.entryValues = entryValues;
    }

    public void setValue(String value) {
        // changed is true when the old and new strings are equal; two nulls count as equal.
        boolean changed = TextUtils.equals(this.value, value);
        // The value is stored and persisted when it differs or when no value was set yet. The
        // summary refresh and notifyChanged run only when it differs.
        if (!changed || !this.valueSet) {
            this.value = value;
            this.valueSet = true;
            persistString(value);
            if (!changed) {
                setSummary(getSummary());
                notifyChanged();
            }
        }
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        autoButton = view.findViewById(R.id.btn_voip_auto);
        rtcButton = view.findViewById(R.id.btn_voip_rtc);
        ifbButton = view.findViewById(R.id.btn_voip_ifb);
        Logger4.debug(TAG, "onBindDialogView: mClickedDialogEntryIndex = " + clickedIndex);
        Logger4.debug(TAG, "onBindDialogView: mValue = " + value + ", mSummary = " + summary);
        // Value strings from resources decide the checked button; any value other than the auto
        // and rtc values, null included, checks ifb. The check listener is attached afterwards, so
        // setting the first button does not close the dialog.
        if (getContext().getString(R.string.str_voip_rtil_value).equals(value)) {
            autoButton.setChecked(true);
        } else if (getContext().getString(R.string.str_voip_rtc_value).equals(value)) {
            rtcButton.setChecked(true);
        } else {
            ifbButton.setChecked(true);
        }
        ((RadioGroup) view.findViewById(R.id.voip_list_group)).setOnCheckedChangeListener((group, checkedId) -> onRadioChecked(group, checkedId));
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // A negative result, an index of -1 or missing values leave the stored value untouched.
        if (positiveResult && this.clickedIndex >= 0 && this.entryValues != null) {
            String value = this.entryValues[this.clickedIndex].toString();
            // A change listener that returns false blocks both the save and the engine message.
            if (callChangeListener(value)) {
                setValue(value);
                // Sent after setValue, whether or not the value differs from the old one.
                TVUEngine.getInstance().sendVoIPConfigureMessage(value);
            }
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The XML default is read as a string.
        return a.getString(index);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        if (this.entries == null || this.entryValues == null) {
            // Both arrays are required, because the index chosen in the dialog becomes a value
            // through entryValues.
            throw new IllegalStateException("ListPreference requires an entries array and an entryValues array.");
        }
        this.clickedIndex = getValueIndex();
        // Removes the OK button; checking a radio button confirms instead.
        builder.setPositiveButton(null, null);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only a SavedState from this class carries a value; any other state goes straight to the
        // superclass.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        setValue(myState.value);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // A persisted preference reloads its value from storage, so nothing extra is saved.
        if (isPersistent()) {
            return superState;
        }
        SavedState myState = new SavedState(superState);
        myState.value = getValue();
        return myState;
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // Restores from storage, falling back to the current value, or else applies the XML
        // default.
        setValue(restoreValue ? getPersistedString(this.value) : (String) defaultValue);
    }

    public void setValueIndex(int index) {
        if (this.entryValues != null) {
            // index must lie within entryValues.
            setValue(this.entryValues[index].toString());
        }
    }

    @Override
    public void setSummary(CharSequence summary) {
        super.setSummary(summary);
        // Keeps a string copy of the summary; it is read only in the bind log.
        if (summary == null && this.summary != null) {
            this.summary = null;
        } else if (summary != null && !summary.equals(this.summary)) {
            this.summary = summary.toString();
        }
    }

    private static class SavedState extends BaseSavedState {
        @NonNull
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int length) {
                return new SavedState[length];
            }
        };
        String value;

        public SavedState(Parcel source) {
            super(source);
            // The read order must match writeToParcel: superclass fields first, then value.
            this.value = source.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.value);
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }
    }
}
