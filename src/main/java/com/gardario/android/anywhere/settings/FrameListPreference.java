/*
 * A dialog preference for picking one of seven frame rates, where the radio buttons shown depend
 * on the current resolution and on whether the selected camera was found to support high frame
 * rates. The chosen rate is read from default shared preferences under a key built from the
 * resolution and camera id, unless global mode applies (see buildPrefKey). Binding the dialog view
 * runs applyResolution, which sets visibility, may start an FpsChecker probe for cameras with no
 * recorded result, then restores the radio check before attaching the change listener. FpsChecker
 * callbacks store per-camera results in av_config_pre and may reveal the 50p/60p options. A radio
 * click saves the rate through FrameRateStore and closes the dialog.
 */
package com.gardario.android.anywhere.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ArrayRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import com.android.vcamera.internal.ChatSettingView;
import com.android.vcamera.internal.FpsChecker;
import com.android.vcamera.internal.FrameRateStore;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.ResolutionPreferences;
import com.android.vcamera.internal.VturboUtil;
import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.ExternalCameraMonitor;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.Utils.TVUPermissionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Radio children of frame_list are addressed by position: restoreRadioCheck uses
 * getChildAt(clickedIndex) and onFrameRateChecked uses indexOfChild, so the child order must match
 * the order of entryValues.
 */
public class FrameListPreference extends DialogPreference implements FpsChecker.FpsCheckListener {

    private static final String TAG = "FrameListPreference";

    /**
     * Display labels, indexed by the same position that findEntryIndex returns for entryValues.
     */
    protected CharSequence[] entries;
    protected CharSequence[] entryValues;
    /* Frame rate entry */
    protected String value;
    /**
     * False until setFrameRateValue first runs, so that first call persists even when the value is
     * unchanged (for example, null to null).
     */
    private boolean valueSet;
    /**
     * -1 means there is no value yet
     */
    protected final int invalidValue = -1;
    /**
     * Fallback selection, the first radio child, used in applyResolution when the stored value
     * matches no entry.
     */
    protected final int defaultIndex = 0;
    protected final int secondIndex = 1;
    /**
     * Copy of the last non-null summary text; getSummary uses it as a String.format pattern with
     * the selected entry as the argument.
     */
    private String summaryFormat;

    protected SharedPreferences defaultPrefs;
    protected SharedPreferences avConfigPrefs;
    /**
     * Position in entryValues and in the radio group of the current selection. It is set by
     * onPrepareDialogBuilder, applyResolution and radio clicks, and is -1 when findEntryIndex
     * finds no match.
     */
    protected int clickedIndex;
    protected RadioButton rate24p;
    protected RadioButton rate25p;
    protected RadioButton rate30p;
    protected RadioButton rate50p;
    protected RadioButton rate60p;
    protected RadioButton rate50i;
    protected RadioButton rate60i;
    protected TextView frameRateTip;
    protected RadioGroup frameRateGroup;
    protected AppCompatButton checkButton;
    protected View checkingOverlay;

    /**
     * Resolution last applied; buildSupportKey appends it to every support flag key, so probe
     * results are kept per resolution.
     */
    protected String resolutionKey;
    /**
     * Parsed from the resolution in applyResolution and passed to FpsChecker; 1280x720 applies
     * until a resolution parses.
     */
    protected int previewWidth = 1280;
    protected int previewHeight = 720;
    /**
     * Read from "cameraid" in avConfigPrefs on each applyResolution; stays -1 until then.
     */
    protected int cameraId = -1;
    protected String cameraFpsKey;

    public FrameListPreference(Context context) {
        this(context, null);
    }

    public FrameListPreference(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FrameListPreference(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, -1);
    }

    public FrameListPreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);

        // The labels double as stored values: setEntryValues(entries) makes both fields the same
        // array, so persisted frame rates are these resource strings.
        entries = new CharSequence[]{
                context.getString(R.string.framerate_values_24p),
                context.getString(R.string.framerate_values_25p),
                context.getString(R.string.framerate_values_30p),
                context.getString(R.string.framerate_values_50p),
                context.getString(R.string.framerate_values_60p),
                context.getString(R.string.framerate_values_50i),
                context.getString(R.string.framerate_values_60i)};

        setEntryValues(entries);

        setDialogLayoutResource(R.layout.item_custom_frame_preference);
        setNegativeButtonText(R.string.dialog_cancel);
        setDialogIcon(null);
        // avConfigPrefs holds the camera id and the per-camera support flags; defaultPrefs holds
        // the chosen frame rate per key.
        avConfigPrefs = context.getSharedPreferences("av_config_pre", Context.MODE_PRIVATE);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void setEntriesFromRes(@ArrayRes int entryArrayResId) {
        // Only entryValues is replaced; entries keep the constructor strings, while
        // getSelectedEntry indexes entries with a position found in entryValues.
        setEntryValues(getContext().getResources().getTextArray(entryArrayResId));
    }

    public void setEntryValues(CharSequence[] entryValues) {
        this.entryValues = entryValues;
    }


    public void setFrameRateValue(String value) {
        // Writes when the value changes or on the very first call. The summary and change
        // notification run only on a real change, so re-setting the same string persists it once
        // but leaves the summary alone.
        final boolean changed = !TextUtils.equals(this.value, value);
        if (changed || !valueSet) {
            this.value = value;
            valueSet = true;
            persistString(value);
            if (changed) {
                // setSummary also copies this text into summaryFormat. A value with no format
                // specifiers therefore comes back unchanged from getSummary.
                setSummary(this.value);
                notifyChanged();
            }
        }
    }

    /**
     * get persist frame string by resolution
     */
    protected String getFrameRateByResolution(String resolution) {
        // The default is the 30p string. seventh_resolution forces 50i and second_resolution
        // forces 60i. For those two the default is written first, and apply() updates the
        // in-memory map right away, so the getString below returns it and overrides any earlier
        // stored choice.
        String key = buildPrefKey(resolution);
        String defaultFrameRate = getContext().getString(R.string.framerate_values_30p);
        if (!getContext().getString(R.string.seventh_resolution).equals(resolution)) {
            if (getContext().getString(R.string.second_resolution).equals(resolution)) {
                defaultFrameRate = getContext().getString(R.string.framerate_values_60i);
                defaultPrefs.edit().putString(key, defaultFrameRate).apply();
            }
        } else {
            defaultFrameRate = getContext().getString(R.string.framerate_values_50i);
            defaultPrefs.edit().putString(key, defaultFrameRate).apply();
        }
        Logger4.debug(TAG, "getFrameRateByResolution:key = " + key + ", defaultFrameRate = " + defaultFrameRate);
        return defaultPrefs.getString(key, defaultFrameRate);
    }

    public void setValueByIndex(int index) {
        // The index is not range-checked; it must lie within entryValues.
        if (entryValues != null) {
            setFrameRateValue(entryValues[index].toString());
        }
    }

    protected void updateTipVisibility() {
        // The tip is shown whenever either interlaced option is visible. The radio fields are set
        // only after onBindDialogView.
        if (rate50i.getVisibility() == View.VISIBLE || rate60i.getVisibility() == View.VISIBLE) {
            frameRateTip.setVisibility(View.VISIBLE);
        } else {
            frameRateTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFpsResult(String key, boolean supports, int maxFps) {
        // The key is the decimal camera id built in checkSupport, so a non-numeric key throws
        // NumberFormatException. The flag is stored as 0 for supported and 1 for unsupported,
        // under a key that includes the current resolutionKey.
        int cam = Integer.parseInt(key);
        avConfigPrefs.edit()
                .putInt(buildSupportKey(cam), supports ? 0 : 1)
                .apply();
    }

    @Override
    public void onFinished(Map<String, Boolean> results, int maxFps) {
        // Posting to the overlay runs hideChecking on that view's UI thread.
        checkingOverlay.post(this::hideChecking);
        syncFrameRate(resolutionKey);

        // Only the current camera's result drives the UI; other probed ids are recorded through
        // onFpsResult alone. A null result means the current camera was not in this probe, so no
        // toast is shown.
        Boolean ok = results.get(String.valueOf(cameraId));
        if (ok == null) return;

        if (ok) {
            checkingOverlay.post(this::showHighRateOptions);
            Toast.makeText(getContext(), "Supported!", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), "Unsupported!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the frame rate stored for the current resolution.
     */
    @Override
    protected String getPersistedString(String defaultReturnValue) {
        // The default argument is ignored; the lookup uses the resolution held by
        // ResolutionPreferences, so the value follows the current resolution and camera.
        return getFrameRateByResolution(ResolutionPreferences.getInstance().getResolution());
    }

    @Override
    public CharSequence getSummary() {
        final CharSequence summary = getSelectedEntry();
        if (summaryFormat == null) {
            return super.getSummary();
        } else {
            // A null selection is formatted as an empty string.
            return String.format(summaryFormat, summary == null ? "" : summary);
        }
    }

    /**
     * Binds the FPS radio buttons and applies the current resolution.
     * The check state is restored before the listener is registered,
     * so the listener is not triggered by the restore.
     */
    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        checkButton = view.findViewById(R.id.btn_check_fps);
        // Probing starts from applyResolution rather than from this button.
        checkButton.setVisibility(View.GONE);
        checkingOverlay = view.findViewById(R.id.checking_overlay);
        frameRateGroup = view.findViewById(R.id.frame_list);
        rate24p = view.findViewById(R.id.fps_24p);
        rate25p = view.findViewById(R.id.fps_25p);
        rate30p = view.findViewById(R.id.fps_30p);
        rate50p = view.findViewById(R.id.fps_50p);
        rate60p = view.findViewById(R.id.fps_60p);
        rate50i = view.findViewById(R.id.fps_50i);
        rate60i = view.findViewById(R.id.fps_60i);
        frameRateTip = view.findViewById(R.id.tv_frame_rate_tip);


        ResolutionPreferences instance = ResolutionPreferences.getInstance();
        // Must come after every findViewById above, because applyResolution touches all the radio
        // fields, the tip and the group.
        applyResolution(instance.getResolution());
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // A radio click reaches here as a positive result through the onClick call in
        // onFrameRateChecked. callChangeListener can veto the new value before it is stored.
        if (positiveResult && clickedIndex >= 0 && entryValues != null) {
            final String value = entryValues[clickedIndex].toString();
            if (callChangeListener(value)) {
                setFrameRateValue(value);
            }
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    /**
     * Prepares the dialog builder to be shown when the preference is clicked.
     * Use this to set custom properties on the dialog.
     * <p>
     * <p>Do not {@link AlertDialog.Builder#create()} or
     * {@link AlertDialog.Builder#show()}.
     */
    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);

        // Both arrays are set in the constructor; this catches a later setEntryValues(null).
        if (entries == null || entryValues == null) {
            throw new IllegalStateException("ListPreference requires an entries array "
                    + "and an entryValues array.");
        }

        // Seeds the selection from the current value.
        clickedIndex = getCurrentIndex();
        // The positive button is removed, so a radio click is the only way to confirm a choice.
        builder.setPositiveButton(null, null);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // An exact class check means any other state type, including a subclass's, goes straight
        // to the superclass.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        // The restored value goes through setFrameRateValue, so it is also persisted.
        setFrameRateValue(myState.savedValue);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // A persistent preference reloads its value from shared preferences, so only the
        // superclass state is kept.
        if (isPersistent()) {
            // No need to save instance state since it's persistent
            return superState;
        }

        final SavedState myState = new SavedState(superState);
        myState.savedValue = getFrameRateValue();
        return myState;
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // Both arguments are ignored; the initial value is the stored rate for the current
        // resolution, falling back to the resolution default.
        setFrameRateValue(getPersistedString(value));
    }

    private void checkSupport(List<Integer> cameraIds) {
        // An empty list does nothing.
        if (!cameraIds.isEmpty()) {
            // Relies on the dialog being shown. Without the permission, it is requested only while
            // the dialog is shown and the current camera is among the pending ids.
            if (TVUPermissionUtil.isTypeGranted(TVUPermissionUtil.PERMISSION_TYPE_FPS_CHECK)) {
                // The overlay stays visible until onFinished posts hideChecking.
                checkingOverlay.setVisibility(View.VISIBLE);
                List<String> idStrs = new ArrayList<>();
                for (Integer id : cameraIds) idStrs.add(String.valueOf(id));
                FpsChecker fpsChecker = new FpsChecker();
                // Probes each id at the current preview size with a 60 fps target; per-camera
                // results arrive in onFpsResult and the summary in onFinished.
                fpsChecker.start(
                        getContext(),
                        new Size(previewWidth, previewHeight),
                        idStrs,
                        60,
                        this);
            } else {
                if (cameraIds.contains(cameraId) && getDialog() != null) {
                    TVUPermissionUtil.request(getDialog().getContext(), 4);
                }
            }
        }
    }

    /**
     * Persists a user-chosen rate for the given resolution and the current cameraId.
     */
    private void saveFrameRate(String resolution, String entryValue) {
        FrameRateStore.save(
                getContext(),
                defaultPrefs,
                avConfigPrefs,
                resolution,
                cameraId,
                entryValue);
    }

    /**
     * Reconciles the stored rate for the resolution and current cameraId; it runs after probes
     * finish and when no probe is needed.
     */
    private void syncFrameRate(String resolution) {
        FrameRateStore.sync(
                getContext(),
                defaultPrefs,
                avConfigPrefs,
                resolution,
                cameraId);
    }

    private List<Integer> getPendingCheckIds() {
        // Collects the current camera and its partner when either has no stored flag for the
        // current resolution. The partner is 1 for camera 0, otherwise 0. For example, cameraId 1
        // with its flag stored and camera 0's flag missing gives [0].
        List<Integer> pending = new ArrayList<>();
        if (avConfigPrefs.getInt(buildSupportKey(cameraId), invalidValue) == invalidValue) {
            pending.add(cameraId);
        }
        int otherId = (cameraId == 0) ? 1 : 0;
        if (avConfigPrefs.getInt(buildSupportKey(otherId), invalidValue) == invalidValue) {
            pending.add(otherId);
        }
        return pending;
    }

    private void showHighRateOptions() {
        // These two resolutions offer only interlaced rates, so 50p and 60p stay hidden even when
        // supported.
        if (getContext().getString(R.string.seventh_resolution).equals(resolutionKey)
                || getContext().getString(R.string.second_resolution).equals(resolutionKey)) {
            return;
        }
        rate50p.setVisibility(View.VISIBLE);
        rate60p.setVisibility(View.VISIBLE);
    }

    private void hideChecking() {
        checkingOverlay.setVisibility(View.GONE);
    }

    private void onFrameRateChecked(
            boolean disabledByOverlay,
            String resolution,
            RadioGroup group,
            int checkedId) {
        // An id not found in the group gives -1, which keeps the previous clickedIndex.
        View btn = group.findViewById(checkedId);
        int idx = group.indexOfChild(btn);
        if (idx >= 0) clickedIndex = idx;
        String fps = entryValues[clickedIndex].toString();
        // Saves only on a real change, and only when support checks are active.
        if (!TextUtils.equals(value, fps) && !disabledByOverlay) {
            saveFrameRate(resolution, fps);
        }
        // Recording a positive click before dismissing makes the framework call
        // onDialogClosed(true), which applies the value. getDialog() must be showing here.
        onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
        getDialog().dismiss();
    }

    /**
     * Find the entry index of the value.
     *
     * @param value value of the entry
     * @return index of the entry if found, else -1
     */
    public int findEntryIndex(String value) {
        // Scans from the end, so duplicates yield the last match. A null value or null array gives
        // -1.
        if (value != null && entryValues != null) {
            for (int i = entryValues.length - 1; i >= 0; i--) {
                if (entryValues[i].equals(value)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public CharSequence[] getEntries() {
        return entries;
    }

    public CharSequence getSelectedEntry() {
        int index = getCurrentIndex();
        // Null when the value matches no entry.
        return index >= 0 && entries != null ? entries[index] : null;
    }

    public String getFrameRateValue() {
        return value;
    }

    protected int getCurrentIndex() {
        // value could be null after it is restored.
        return findEntryIndex(value);
    }

    @Override
    public void setSummary(CharSequence summary) {
        // A null summary clears summaryFormat; any other text becomes the new format pattern used
        // by getSummary.
        super.setSummary(summary);
        if (summary == null && summaryFormat != null) {
            summaryFormat = null;
        } else if (summary != null && !summary.equals(summaryFormat)) {
            summaryFormat = summary.toString();
        }
    }

    /**
     * Carries the value across recreation, used only when the preference is not persistent.
     */
    private static class SavedState extends Preference.BaseSavedState {
        String savedValue;

        public SavedState(Parcel source) {
            super(source);
            // Read after the superclass fields, matching the write order in writeToParcel.
            savedValue = source.readString();
        }

        @Override
        public void writeToParcel(@NonNull Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(savedValue);
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Required by Parcelable so the framework can rebuild this state from a parcel.
         */
        @NonNull
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    @NonNull
                    @Override
                    public SavedState createFromParcel(@NonNull Parcel in) {
                        return new SavedState(in);
                    }

                    @NonNull
                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }

    /**
     * Updates the visible frame rate options and the selected index
     * for the given resolution.
     *
     * @param resolution target selected resolution, as "WIDTHxHEIGHT"
     */
    protected void applyResolution(String resolution) {
        try {
            // For example, "1920x1080" gives width 1920 and height 1080, and trim allows spaces
            // around "x". A non-numeric part is caught and leaves the previous size.
            String[] sizes = resolution.split("x");
            previewWidth = Integer.parseInt(sizes[0].trim());
            previewHeight = Integer.parseInt(sizes[1].trim());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        resolutionKey = resolution;
        cameraId = avConfigPrefs.getInt("cameraid", 0);
        cameraFpsKey = buildSupportKey(cameraId);
        Logger4.debug(TAG, "FrameListPreference = " + cameraFpsKey);
        // With the dual-data path active and checks enabled, a fixed set (25p, 30p, 50p, 60p) is
        // shown without probing. The selection is 60p, 50p or 25p when the value matches one of
        // them, otherwise 30p.
        if (!isSupportDisabled() && VturboUtil.getInstance().isDualDataActive()) {
            syncFrameRate(resolution);
            rate24p.setVisibility(View.GONE);
            rate25p.setVisibility(View.VISIBLE);
            rate30p.setVisibility(View.VISIBLE);
            rate50p.setVisibility(View.VISIBLE);
            rate60p.setVisibility(View.VISIBLE);
            rate50i.setVisibility(View.GONE);
            rate60i.setVisibility(View.GONE);
            final String str25p = getContext().getString(R.string.framerate_values_25p);
            final String str30p = getContext().getString(R.string.framerate_values_30p);
            final String str50p = getContext().getString(R.string.framerate_values_50p);
            final String str60p = getContext().getString(R.string.framerate_values_60p);
            if (value != null && value.contentEquals(str60p)) {
                clickedIndex = findEntryIndex(str60p);
            } else if (value != null && value.contentEquals(str50p)) {
                clickedIndex = findEntryIndex(str50p);
            } else if (value != null && value.contentEquals(str25p)) {
                clickedIndex = findEntryIndex(str25p);
            } else {
                clickedIndex = findEntryIndex(str30p);
            }
            updateTipVisibility();
            restoreRadioCheck();
            listenFrameRateChanges(resolution, false);
            return;
        }
        // -1 means not probed, 0 supported, 1 unsupported, as written by onFpsResult. On a Pdt
        // device the stored flag is ignored, so the active camera is probed each time.
        int support = avConfigPrefs.getInt(cameraFpsKey, invalidValue);
        if (ExternalCameraMonitor.getInstance().isPdtDevice()) {
            support = invalidValue;
        }
        // When disabled, no probe starts and 50p/60p are hidden. Each known flag still reloads
        // support, which may probe the partner camera.
        boolean disabledByOverlay = isSupportDisabled();
        if (disabledByOverlay) {
            rate50p.setVisibility(View.GONE);
            rate60p.setVisibility(View.GONE);
        } else if (support == invalidValue) {
            rate50p.setVisibility(View.GONE);
            rate60p.setVisibility(View.GONE);
            loadFrameRateSupport();
        } else if (support == 0) {
            rate50p.setVisibility(View.VISIBLE);
            rate60p.setVisibility(View.VISIBLE);
            loadFrameRateSupport();
        } else if (support == 1) {
            rate50p.setVisibility(View.GONE);
            rate60p.setVisibility(View.GONE);
            loadFrameRateSupport();
        }

        // This runs after the support block and overrides it. seventh_resolution shows only 50i
        // and second_resolution only 60i. Other resolutions show 25p and 30p, and
        // fourth_resolution also shows both interlaced rates.
        if (getContext().getString(R.string.seventh_resolution).equals(resolution)) {
            rate25p.setVisibility(View.GONE);
            rate30p.setVisibility(View.GONE);
            rate50p.setVisibility(View.GONE);
            rate60p.setVisibility(View.GONE);
            rate50i.setVisibility(View.VISIBLE);
            rate60i.setVisibility(View.GONE);
            clickedIndex = findEntryIndex(getContext().getString(R.string.framerate_values_50i));
        } else if (!getContext().getString(R.string.second_resolution).equals(resolution)) {
            rate25p.setVisibility(View.VISIBLE);
            rate30p.setVisibility(View.VISIBLE);
            if (getContext().getString(R.string.fourth_resolution).equals(resolution)) {
                rate50i.setVisibility(View.VISIBLE);
                rate60i.setVisibility(View.VISIBLE);
            }
            //restore user's frame rate selection
            clickedIndex = defaultIndex;
            // Matches by content; when nothing matches, the selection stays on defaultIndex.
            for (int i = 0; i < entryValues.length; i++) {
                if (value != null && value.contentEquals(entryValues[i])) {
                    clickedIndex = i;
                    break;
                }
            }
        } else {
            rate25p.setVisibility(View.GONE);
            rate30p.setVisibility(View.GONE);
            rate50p.setVisibility(View.GONE);
            rate60p.setVisibility(View.GONE);
            rate50i.setVisibility(View.GONE);
            rate60i.setVisibility(View.VISIBLE);
            clickedIndex = findEntryIndex(getContext().getString(R.string.framerate_values_60i));
        }
        updateTipVisibility();
        Logger4.debug(TAG, "onBindDialogView:mClickedDialogEntryIndex = " + clickedIndex);
        Logger4.debug(TAG, "onBindDialogView:mValue = " + value);
        restoreRadioCheck();
        listenFrameRateChanges(resolution, disabledByOverlay);
    }

    protected void restoreRadioCheck() {
        // getChildAt returns null for -1 or an index past the end, which falls back to the 30p
        // radio.
        View initView = frameRateGroup.getChildAt(clickedIndex);
        final int initId = initView == null ? R.id.fps_30p : initView.getId();
        // The listener is cleared first so the programmatic check below does not run
        // onFrameRateChecked, which would save and dismiss.
        frameRateGroup.setOnCheckedChangeListener(null);
        frameRateGroup.check(initId);
    }

    protected void listenFrameRateChanges(String resolution, boolean disabled) {
        // The resolution and disabled flag are captured at bind time; a later resolution change
        // registers a new listener.
        frameRateGroup.setOnCheckedChangeListener(
                (group, checkedId) -> onFrameRateChecked(disabled, resolution, group, checkedId)
        );
    }

    protected boolean isSupportDisabled() {
        // Support checks are off when the global setting disables them or while
        // ChatSettingView.guideShown is set.
        return !AppSettings.frameRateCheckEnabled || ChatSettingView.guideShown;
    }

    protected void loadFrameRateSupport() {
        // On a Pdt device, the active external camera replaces cameraId when known and is probed
        // alone. Otherwise only cameras lacking a stored flag are probed, and the stored rate is
        // synced when none is missing.
        boolean isPdt = ExternalCameraMonitor.getInstance().isPdtDevice();
        if (isPdt) {
            if (ExternalCameraMonitor.getInstance().getActiveCameraId() != null) {
                cameraId = Integer.parseInt(ExternalCameraMonitor.getInstance().getActiveCameraId());
            }
            checkSupport(Collections.singletonList(cameraId));
        } else {
            List<Integer> pending = getPendingCheckIds();
            if (pending.isEmpty()) {
                syncFrameRate(resolutionKey);
            } else {
                checkSupport(pending);
            }
        }
    }

    private String buildSupportKey(int id) {
        // The resolution and id are joined directly: "1920x1080" with id 0 gives
        // "high_frame_rate_support:1920x10800".
        return "high_frame_rate_support:" + resolutionKey + id;
    }

    protected String buildPrefKey(String resolution) {
        String baseKey = getContext().getString(R.string.str_key_framerate_pref);
        // The camera id comes from preferences, not from the cameraId field, which
        // loadFrameRateSupport can change.
        int idx = avConfigPrefs.getInt("cameraid", 0);
        // The bare base key, shared by all resolutions and cameras, is used when checks are off,
        // the guide is shown or the global rate is enabled. Otherwise "1280x720" with camera 1
        // gives base + "1280x7201".
        if (!AppSettings.frameRateCheckEnabled || ChatSettingView.guideShown || AppSettings.useGlobalFrameRate) return baseKey;
        return baseKey + resolution + idx;
    }

    /**
     * Called when the resolution changes and frame rate options
     * need to be updated.
     *
     * @param newResolution the newly selected resolution
     */
    public void onResolutionChanged(CharSequence newResolution) {
        Logger4.debug(TAG, "onResolutionChanged = " + newResolution);

        // The stored value is loaded even if the dialog was never bound. The visible options are
        // updated only after a first bind has set frameRateGroup.
        setFrameRateValue(getFrameRateByResolution((String.valueOf(newResolution))));
        if (frameRateGroup == null) {
            Logger4.error(TAG, "mFpsGroup == null");
            return;
        }
        applyResolution(String.valueOf(newResolution));
    }
}
