/*
 * Stores one string preference chosen with two radio buttons, manual and auto, whose labels and
 * values come from string arrays loaded in the constructor. Checking a button records its index,
 * simulates a positive click and dismisses the dialog. onDialogClosed then maps that index to an
 * entry value, asks the change listener and saves the value through setValue. setValue persists
 * the string and also makes it the summary, which getSummary formats with the current entry. For a
 * non-persistent preference the value is carried across instance-state save and restore in
 * SavedState.
 */
package com.gardario.android.anywhere.settings;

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

import com.android.vcamera.internal.Logger4;
import com.gardario.android.anywhere.R;

public class CustomDialogPreference extends DialogPreference {
    private static final String TAG = "CustomDialogPreference";
    private CharSequence[] mEntries;
    private CharSequence[] mEntryValues;
    private RadioButton mManualRadio;
    private RadioButton mAutoRadio;
    /**
     * Index into mEntryValues: the radio listener sets 0 for manual and 1 for auto. Before any
     * click it holds the int default 0.
     */
    private int mClickedDialogEntryIndex;
    private String mValue;
    /**
     * Format string for getSummary, kept in step with setSummary.
     */
    private String mSummary;
    /**
     * Makes the first setValue persist its value even when it equals the current one, e.g. null.
     */
    private boolean mValueSet;

    public CustomDialogPreference(Context context) {
        this(context, null);
    }

    public CustomDialogPreference(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CustomDialogPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, -1);
    }

    public CustomDialogPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // These arrays replace whatever the XML supplied; setEntries and setEntryValues can
        // replace them again later.
        mEntries = context.getResources().getStringArray(R.array.pref_pan_mode_options);
        mEntryValues = context.getResources().getStringArray(R.array.pref_pan_mode_values);
        setDialogLayoutResource(R.layout.item_custom_dialog_preference);
        setNegativeButtonText(android.R.string.cancel);
        setDialogIcon(null);
    }

    private int getCurrentValueIndex() {
        return findIndexOfValue(mValue);
    }

    public int findIndexOfValue(String value) {
        if (value != null && mEntryValues != null) {
            // Scans from the end, so with duplicate values the last index wins. A null value or
            // null array gives -1.
            for (int i = mEntryValues.length - 1; i >= 0; i--) {
                if (mEntryValues[i].equals(value)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public CharSequence[] getEntries() {
        return mEntries;
    }

    public void setEntriesById(@ArrayRes int entriesResId) {
        setEntries(getContext().getResources().getTextArray(entriesResId));
    }

    public void setEntries(CharSequence[] entries) {
        mEntries = entries;
    }

    public void setEntryValuesById(@ArrayRes int entryValuesResId) {
        setEntryValues(getContext().getResources().getTextArray(entryValuesResId));
    }

    public void setEntryValues(CharSequence[] entryValues) {
        mEntryValues = entryValues;
    }

    @Override
    public CharSequence getSummary() {
        final CharSequence entry = getEntry();
        if (mSummary == null) {
            return super.getSummary();
        } else {
            // mSummary is used as a format string with the entry as its argument. Because setValue
            // stores the raw value as the summary, a value of "Auto" gives a summary of "Auto".
            return String.format(mSummary, entry == null ? "" : entry);
        }
    }

    public CharSequence getEntry() {
        int index = getCurrentValueIndex();
        // Assumes mEntries is at least as long as mEntryValues, since the index is found in the
        // latter.
        return index >= 0 && mEntries != null ? mEntries[index] : null;
    }

    public CharSequence[] getEntryValues() {
        return mEntryValues;
    }

    public String getValue() {
        return mValue;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        mManualRadio = view.findViewById(R.id.rb_manual);
        mAutoRadio = view.findViewById(R.id.rb_auto);
        RadioGroup panGroup = view.findViewById(R.id.rg_pan_group);

        Logger4.error(TAG, "onBindDialogView:mClickedDialogEntryIndex = " + mClickedDialogEntryIndex);
        Logger4.error(TAG, "onBindDialogView:mValue = " + mValue);
        // Either of the two literal values checks the auto button; any other value checks manual.
        if (mValue.equals("\u81ea\u52a8") || mValue.equals("Auto")) {
            mAutoRadio.setChecked(true);
        } else {
            mManualRadio.setChecked(true);
        }

        // The listener is attached only after the initial check state is set, so restoring the
        // state does not fire it or close the dialog.
        panGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (mManualRadio.getId() == checkedId) {
                    mClickedDialogEntryIndex = 0;
                    mManualRadio.setChecked(true);
                    mAutoRadio.setChecked(false);
                } else if (mAutoRadio.getId() == checkedId) {
                    mClickedDialogEntryIndex = 1;
                    mAutoRadio.setChecked(true);
                    mManualRadio.setChecked(false);
                }
                // Simulating a positive click marks the result as positive, so dismissing leads to
                // onDialogClosed(true) and the pick is saved without an OK button.
                onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
                getDialog().dismiss();
            }
        });
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // 将摘要的透明度设为 0.7
        final View tvSummary = view.findViewById(android.R.id.summary);
        tvSummary.setAlpha(0.7f);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // Example: picking auto gives index 1 and value mEntryValues[1]. If the change listener
        // returns false, the value is not stored.
        if (positiveResult && mClickedDialogEntryIndex >= 0 && mEntryValues != null) {
            String value = mEntryValues[mClickedDialogEntryIndex].toString();
            if (callChangeListener(value)) {
                setValue(value);
            }
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Any state that is not exactly SavedState, such as the plain base state returned for a
        // persistent preference, goes straight to super.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            // 未保存状态，调用supper
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        setValue(myState.value);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        if (isPersistent()) {
            // 如果持久化存储了，就不用化去保存实例的状态了
            return superState;
        }

        final SavedState myState = new SavedState(superState);
        myState.value = getValue();
        return myState;
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // On restore the persisted string is read, with mValue as the fallback; otherwise the XML
        // default from onGetDefaultValue is used.
        setValue(restoreValue ? getPersistedString(mValue) : (String) defaultValue);
    }

    public void setValue(String value) {
        final boolean changed = !TextUtils.equals(mValue, value);
        // Persists on every change and on the first call. Only a real change replaces the summary
        // with the new value and calls notifyChanged to refresh the row.
        if (changed || !mValueSet) {
            mValue = value;
            mValueSet = true;
            persistString(value);
            if (changed) {
                setSummary(mValue);
                notifyChanged();
            }
        }
    }

    @Override
    public void setSummary(CharSequence summary) {
        super.setSummary(summary);
        // Keeps mSummary equal to the last summary passed in, or null, so getSummary formats the
        // current text.
        if (summary == null && mSummary != null) {
            mSummary = null;
        } else if (summary != null && !summary.equals(mSummary)) {
            mSummary = summary.toString();
        }
    }

    /**
     * Writes value after the base state and reads it back in the same order, so the two
     * constructors and writeToParcel must stay in step.
     */
    private static class SavedState extends BaseSavedState {
        String value;

        public SavedState(Parcel source) {
            super(source);
            value = source.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(value);
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable
                .Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
