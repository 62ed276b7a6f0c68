/*
 * Drives the shared account-editing form for a media stream output. It wires up the title, output
 * name, resolution and bitrate inputs, the program/clean/slot stream-type choice and the optional
 * audio-pair remap list, and turns their state into an ExternalParametersBean. inflateView sets up
 * the widgets and listeners, restoreSelection pushes saved parameters back into them, and
 * buildExternalParameters reads them out again; subclasses supply the account name and the
 * onApply* handlers that the Apply button picks by editType. Stream type, slot and remap state are
 * shared through streamMode, selectedSlotIndex, selectedSlot and audioRemapChannels, with the
 * shouldProcess* flags muting listeners while the code changes checks itself.
 */
package com.gardario.android.anywhere.mediastrem.delegation;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.android.vcamera.internal.AudioRemapAdapter;
import com.android.vcamera.internal.EventBusHelper;
import com.android.vcamera.internal.DensityUtils;
import com.android.vcamera.internal.ChatSettingView;
import com.android.vcamera.internal.StreamSettings;
import com.android.vcamera.internal.CryptoUtils;
import com.android.vcamera.internal.Logger4;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.mediastrem.AbstractMediaStreamSettingViewHolder;
import com.gardario.android.anywhere.mediastrem.AccountManagerFactory;
import com.gardario.android.anywhere.mediastrem.BaseMediaStreamSettingViewHolder;
import com.gardario.android.anywhere.mediastrem.MediaStreamAccountViewHolder;
import com.gardario.android.anywhere.mediastrem.component.AdvancedSetting;
import com.gardario.android.anywhere.mediastrem.models.AccountEditEventBean;
import com.gardario.android.anywhere.ppstream.model.ExternalParametersBean;
import com.gardario.android.anywhere.ppstream.model.OutputShmDTO;
import com.gardario.android.anywhere.ppstream.model.SlotInfoBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Abstract base for the account delegates; it implements the advanced-setting callback so that the
 * AdvancedSetting panel it opens reports its latency back here through onApply.
 */
public abstract class BaseAccountDelegate extends AbstractMediaStreamSettingViewHolder implements AdvancedSetting.AdvancedSettingCallback {

    protected String defaultUrlPrefix = "https://";
    /**
     * Tracks the spinner choice; it is overwritten by the resolution spinner listener on every
     * selection.
     */
    protected String selectedResolution = "1920x1080";

    protected static final String TAG = "MediaStreamAccountViewHolder";
    /**
     * Stream modes stored in streamMode and sent through ExternalParametersBean.setMode;
     * restoreSelection also uses the mode as the child index in mStreamTypeGroup, so the radio
     * order in the layout must match these values.
     */
    protected static final int MODE_PROGRAM = 0;
    protected static final int MODE_CLEAN = 1;
    protected static final int MODE_SLOT = 2;

    /**
     * The seek bar works in offset units: the shown bitrate is progress plus BITRATE_OFFSET, so
     * progress 0..MAX_BITRATE maps to 100..10240, and the default progress 5020 shows as 5120.
     */
    protected final int BITRATE_OFFSET = 100;
    protected final int MIN_BITRATE = 0;
    protected final int DEFAULT_BITRATE = 5020;
    protected final int MAX_BITRATE = 10140;
    protected final String NO_RESOLUTION = "0x0";


    /**
     * Filled in the constructor from the abstract getAccountName.
     */
    protected final String accountName;
    @Nullable
    @BindView(R.id.img_advanced_setting)
    AppCompatImageView mImageAdvancedSetting;
    @BindView(R.id.tv_title)
    AppCompatTextView mTitle;

    @Nullable
    @BindView(R.id.ck_share_across_tvu)
    AppCompatCheckBox mShareAcrossTvuService;

    @Nullable
    @BindView(R.id.ck_remap_audio_pairs)
    AppCompatCheckBox mCheckBoxRemapAudioPairs;

    @Nullable
    @BindView(R.id.recycler_remap_audio)
    RecyclerView mRemapAudioRecyclerList;

    @Nullable
    @BindView(R.id.group_remap_audio)
    Group mRemapAudioGroup;

    @Nullable
    @BindView(R.id.group_remap_audio_list)
    Group mRemapAudioListGroup;

    @BindView(R.id.group_stream_type)
    RadioGroup mStreamTypeGroup;

    @Nullable
    @BindView(R.id.layout_stream_slot_feed)
    LinearLayout mStreamSlotFeedLayout;

    @Nullable
    @BindView(R.id.stream_slot_feed_checkbox)
    RadioButton mStreamSlotFeedCheckbox;

    @Nullable
    @BindView(R.id.stream_slot_feed_spinner)
    Spinner mStreamSlotFeedSpinner;

    @BindView(R.id.tv_apply)
    AppCompatTextView mTvApply;

    @BindView(R.id.edit_output_name)
    EditText mEditOutputName;

    @BindView(R.id.list_resolution)
    Spinner mResolutionList;

    @BindView(R.id.edit_selected_bitrate)
    EditText mEditSelectedBitrate;

    @BindView(R.id.seek_bar_bitrate)
    AppCompatSeekBar mBitrateSeekBar;


    /**
     * Chooses which onApply* handler the Apply button calls; onReset puts it back to ADD.
     */
    protected MediaStreamAccountViewHolder.EditType editType = MediaStreamAccountViewHolder.EditType.ADD;
    protected BaseMediaStreamSettingViewHolder settingViewHolder;
    protected int streamMode = MODE_PROGRAM;
    protected SlotInfoBean selectedSlot = null;
    /**
     * -1 means no slot has been picked yet, and applySelectedSlot does nothing while it holds that
     * value.
     */
    protected int selectedSlotIndex = -1;
    /**
     * Set by restoreSelection when a saved remap should be checked once the slot is applied;
     * applySelectedSlot consumes it and clears it.
     */
    private boolean remapCheckPending = false;

    protected AudioRemapAdapter audioRemapAdapter;
    /**
     * One entry per stereo pair of the current slot, handed to audioRemapAdapter; it is empty when
     * the slot has two or fewer channels.
     */
    protected List<Integer> audioRemapChannels;
    private ArrayAdapter<String> resolutionAdapter;
    protected List<String> resolutions;
    /**
     * While false, onStreamTypeChanged and the slot-feed checkbox listener ignore check changes,
     * so code that calls check() itself does not trigger a second round of mode and remap updates.
     */
    protected boolean shouldProcessStreamType = true;
    protected boolean shouldProcessSlotFeed = true;
    protected RelativePopupWindow descriptionPopup;
    protected AdvancedSetting advancedSetting;
    /**
     * Latency handed to AdvancedSetting and updated from its onApply callback.
     */
    protected Integer latencyMs = 2000;
    /**
     * Shared parameter object: restoreSelection reads it, and buildExternalParameters writes into
     * it and returns this same instance.
     */
    protected ExternalParametersBean externalParams = new ExternalParametersBean();
    protected AdapterView.OnItemSelectedListener slotFeedSpinnerListener;

    /**
     * AES transforms the user strings in encryptString and decryptString; DES only unwraps the
     * embedded key and IV.
     */
    private final String aesTransformation = "AES/CBC/ISO10126Padding";
    private final String desTransformation = "DES/ECB/ISO10126Padding";


    public BaseAccountDelegate(Context context, String title, AccountManagerFactory.AccountType type, BaseMediaStreamSettingViewHolder settingViewHolder) {
        super(context, title, type);
        this.settingViewHolder = settingViewHolder;
        // getAccountName runs during construction, before any subclass field initializers, so an
        // override must not depend on subclass instance fields.
        accountName = getAccountName();
    }

    @Override
    protected int getHeaderLayout() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ppstream_add_media_account_default;
    }

    @Override
    protected int getFooterLayout() {
        return 0;
    }

    @Override
    public void inflateView() {
        // Everything below works on the bound views and the context, so it must run after the base
        // inflation.
        super.inflateView();
        // Created before setupStreamControls, which calls updateAudioRemap, and that method clears
        // or fills this list.
        audioRemapChannels = new ArrayList<>();
        setupResolutionSpinner();
        mTitle.setText(title);
        // Sets the maximum before the progress so that the default 5020 is not clamped by the seek
        // bar's earlier maximum.
        mBitrateSeekBar.setMax(MAX_BITRATE);
        mBitrateSeekBar.setProgress(DEFAULT_BITRATE);
        mBitrateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the text field; the setProgress call in
                // onBitrateEditorAction passes fromUser false, so it does not rewrite the field it
                // has just set.
                if (fromUser) {
                    mEditSelectedBitrate.setText(String.valueOf(BITRATE_OFFSET + progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Two passes per edit: onTextChanged drops characters that isInvalidXmlChar rejects, and
        // afterTextChanged strips spaces and caps the length at 32.
        mEditOutputName.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean hasChanged = false;
                StringBuilder filteredString = new StringBuilder();
                for (int i = s.length() - 1; i >= 0; i--) {
                    char currentChar = s.charAt(i);
                    if (isInvalidXmlChar(currentChar)) {
                        hasChanged = true;
                    } else {
                        filteredString.append(currentChar);
                    }
                }
                if (hasChanged) {
                    // setText runs this watcher again, but the second pass finds nothing to remove
                    // and leaves the text alone, so the calls do not loop.
                    mEditOutputName.setText(filteredString.reverse().toString());
                    Selection.setSelection(mEditOutputName.getText(), filteredString.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // Removes every space, so "my out put" becomes "myoutput"; replacing the Editable
                // calls the watcher again, which then finds no spaces.
                if (content.contains(" ")) {
                    content = content.replaceAll(" ", "");
                    s.replace(0, s.length(), content);
                }
                // Keeps only the first 32 characters, counted after the spaces are removed.
                if (s.length() > 32) {
                    s.delete(32, s.length());
                }

            }
        });
        mEditSelectedBitrate.setOnEditorActionListener(this::onBitrateEditorAction);
        if (mRemapAudioRecyclerList != null) {
            audioRemapAdapter = new AudioRemapAdapter(context);
            mRemapAudioRecyclerList.setLayoutManager(new LinearLayoutManager(context));
            mRemapAudioRecyclerList.setAdapter(audioRemapAdapter);
        }
        setupStreamControls();
    }

    /**
     * Returns true when c lies outside every accepted range; 0x0, tab, line feed and carriage
     * return are all treated as acceptable here.
     */
    private boolean isInvalidXmlChar(char c) {
        return c != 0x0 &&
                c != 0x9 &&
                c != 0xA &&
                c != 0xD &&
                !(c >= 0x20 && c <= 0xD7FF) &&
                !(c >= 0xE000 && c <= 0xFFFD) &&
                !(c >= 0x10000 && c <= 0x10FFFF);
    }

    @Override
    public void onDataReceived(String data) {
    }

    @Override
    public void onReset() {
        super.onReset();
        editType = MediaStreamAccountViewHolder.EditType.ADD;
    }

    @OnClick({R.id.img_latency_description, R.id.tv_cancel, R.id.tv_apply, R.id.img_advanced_setting, R.id.img_remap_description,
            R.id.stream_slot_feed_description
    })
    @Optional
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.stream_slot_feed_description:
                showDescription(view, R.string.str_ppstream_stream_slot_prompt);
                break;
            case R.id.img_remap_description:
                showDescriptionPopup(view, R.string.str_stream_remap_audio_pairs_prompt, ViewGroup.LayoutParams.WRAP_CONTENT);
                break;
            case R.id.img_latency_description:
                showDescriptionPopup(view, R.string.str_stream_latency_prompt, ViewGroup.LayoutParams.WRAP_CONTENT);
                break;
            case R.id.img_advanced_setting:
                showAdvancedSettings();
                break;
            case R.id.tv_apply:
                // Any edit type other than UPDATE_AND_LIVE and UPDATE, including the default ADD,
                // is handled as an add.
                if (editType == MediaStreamAccountViewHolder.EditType.UPDATE_AND_LIVE) {
                    onApplyUpdateAndLive();
                } else if (editType == MediaStreamAccountViewHolder.EditType.UPDATE) {
                    onApplyUpdate();
                } else {
                    onApplyAdd();
                }
                break;
            case R.id.tv_cancel:
                // The edit type is reset to ADD before the listener is told the form is finished,
                // so the next time the form opens it starts as an add.
                onReset();
                listener.onFinished(settingViewHolder);
                break;
        }
    }

    private static void makeVisible(View view, boolean visible) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Hooks for subclasses, called from the Apply button; each does nothing here.
     */
    protected void onApplyUpdateAndLive() {
    }

    protected void onApplyAdd() {
    }

    protected void onApplyUpdate() {
    }

    /**
     * Makes selectedSlotIndex the active slot, but only when the slot list is non-empty and an
     * index has been chosen. It first applies the remap check deferred by restoreSelection, then
     * refreshes the remap controls for the slot's channel count.
     */
    private void applySelectedSlot() {
        final List<SlotInfoBean> shms = StreamSettings.slotInfos;
        if (shms != null && !shms.isEmpty() && selectedSlotIndex != -1) {
            if (mCheckBoxRemapAudioPairs != null) {
                mCheckBoxRemapAudioPairs.setChecked(remapCheckPending);
                remapCheckPending = false;
            }
            selectedSlot = shms.get(selectedSlotIndex);
            // If the slot has two or fewer channels, this hides the remap group and unchecks the
            // box again, which undoes the pending check set just above.
            updateAudioRemap(selectedSlot.getAudioChannelNum());
            Logger4.debug(
                    TAG, "checkCurrentSlot = " + selectedSlot);
        }
    }

    /**
     * Channels are grouped in pairs: 8 channels show the remap group with 4 pair entries, while 2
     * or fewer hide it and empty the list.
     */
    protected void updateAudioRemap(int audioChannelNum) {
        Logger4.debug(
                TAG, "checkAudioRemapList = " + audioChannelNum);
        if (audioChannelNum > 2) {
            setAudioRemapVisibility(View.VISIBLE);
            initRemapChannels(audioChannelNum / 2);
        } else {
            setAudioRemapVisibility(View.GONE);
            audioRemapChannels.clear();
        }
    }

    protected void setAudioRemapVisibility(int visibility) {
        if (mRemapAudioGroup != null) {
            mRemapAudioGroup.setVisibility(visibility);
            // Hiding the group also unchecks the box, so buildExternalParameters sends no track
            // map for a hidden remap.
            if (visibility != View.VISIBLE && mCheckBoxRemapAudioPairs != null) {
                mCheckBoxRemapAudioPairs.setChecked(false);
            }
        }
    }

    protected void hideAudioRemapList() {
        if (mRemapAudioRecyclerList == null) return;
        mRemapAudioRecyclerList.setVisibility(View.GONE);
        Logger4.debug(
                TAG, "hideAudioRemapList ");
    }

    protected void showAudioRemapList() {
        if (mRemapAudioRecyclerList == null) return;
        mRemapAudioRecyclerList.setVisibility(View.VISIBLE);
        Logger4.debug(
                TAG, "showAudioRemapList ");
    }

    /**
     * Wraps the popup text at a fixed 300dp, converted to pixels, instead of letting it size
     * itself to the content.
     */
    protected void showDescription(View view, int res) {
        int width = DensityUtils.dp2px(context, 300.0F);
        showDescriptionPopup(view, res, width);
    }

    /**
     * All descriptions share one lazily created popup; the width is changed and update() is called
     * before the text is set and the popup is shown on the anchor.
     */
    protected void showDescriptionPopup(View view, int res, int width) {
        final RelativePopupWindow popup = getDescriptionPopup();
        TextView content = popup.getContentView().findViewById(R.id.tv_description);
        ViewGroup.LayoutParams layoutParams;
        layoutParams = content.getLayoutParams();
        layoutParams.width = width;
        content.setLayoutParams(layoutParams);
        popup.update();
        content.setText(res);
        popup.showOnAnchor(view, 2, 0, true);
    }

    /**
     * Pushes externalParams back into the form. Without a saved output shm, it checks the radio at
     * the mode index; with an output shm but no slots, it checks the slot radio while the
     * listeners are muted. With both, it finds the slot by shared-memory name and selects it in
     * the spinner. StreamSettings.slotInfos must not be null and the remap views must be bound.
     */
    protected void restoreSelection() {
        if (externalParams != null) {
            OutputShmDTO outputshm = externalParams.getOutputShm();
            if (outputshm == null || StreamSettings.slotInfos.size() <= 0) {
                if (outputshm == null) {
                    View targetRadio = mStreamTypeGroup.getChildAt(externalParams.getMode());
                    mStreamTypeGroup.check(targetRadio.getId());
                } else {
                    // Both flags are lowered so that the checkbox and group listeners ignore this
                    // programmatic check, and streamMode is set directly instead.
                    shouldProcessStreamType = false;
                    shouldProcessSlotFeed = false;
                    mStreamTypeGroup.check(mStreamSlotFeedCheckbox.getId());
                    shouldProcessSlotFeed = true;
                    shouldProcessStreamType = true;
                    streamMode = MODE_SLOT;
                }
                updateAudioRemap(StreamSettings.selectedSlotIndex);
                if (mRemapAudioGroup.getVisibility() == View.VISIBLE) {
                    // A saved track map is restored only when its size equals the current pair
                    // count; for example, a 3-entry map is ignored when 4 pairs are shown.
                    if (externalParams.getAudioTrackMap() != null && externalParams.getAudioTrackMap().size() == audioRemapChannels.size()) {
                        mCheckBoxRemapAudioPairs.setChecked(true);
                        audioRemapAdapter.setSelections(externalParams.getAudioTrackMap());
                    }
                }
            } else {
                String name = outputshm.getSharedMemoryName();
                if (!TextUtils.isEmpty(name)) {
                    for (int i = 0; i < StreamSettings.slotInfos.size(); i++) {
                        SlotInfoBean bean = StreamSettings.slotInfos.get(i);
                        if (name.equals(bean.getSharedMemoryName())) {
                            updateAudioRemap(bean.getAudioChannelNum());
                            if (mRemapAudioGroup.getVisibility() == View.VISIBLE) {
                                if (externalParams.getAudioTrackMap() != null && externalParams.getAudioTrackMap().size() == audioRemapChannels.size()) {
                                    // The checkbox is not ticked here; the pending flag lets
                                    // applySelectedSlot tick it when the slot from the spinner is
                                    // applied.
                                    remapCheckPending = true;
                                    audioRemapAdapter.setSelections(externalParams.getAudioTrackMap());
                                }
                            }
                            // Selecting the matching index passes control to the slot spinner
                            // listener; only the first match is used.
                            mStreamSlotFeedSpinner.setSelection(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the AES key by DES-decrypting an embedded Base64 value with a password made of the
     * package name followed by a fixed suffix, so the result depends on the app's package name.
     */
    private byte[] getCipherKey() {
        String passWord = (context.getPackageName() + "294145b99ac29534b7afcf069742af65");
        byte[] b_encrpt_pwd = Base64.decode("YacqXop7cmDiQbEfkVKKkpFnwWkRPyM3".getBytes(), Base64.NO_WRAP);
        return CryptoUtils.crypt(b_encrpt_pwd, passWord.getBytes(), "DES", desTransformation, null, false);
    }

    /**
     * Same scheme as getCipherKey, but the suffix comes before the package name and a different
     * embedded value yields the IV.
     */
    private byte[] getCipherIv() {
        String passWord = "294145b99ac29534b7afcf069742af65" + context.getPackageName();
        byte[] encryptedIv = Base64.decode("6duD6UemhyTVXhUDpOeolivLRCXDXfdx".getBytes(), Base64.NO_WRAP);
        return CryptoUtils.crypt(encryptedIv, passWord.getBytes(), "DES", desTransformation, null, false);
    }

    /**
     * The panel is created once and reused, but the current latency and externalParams are pushed
     * into it on every open before it is attached.
     */
    protected void showAdvancedSettings() {
        if (advancedSetting == null) {
            advancedSetting = new AdvancedSetting(context, AccountManagerFactory.AccountType.Default);
            advancedSetting.setApplyCallback(this);
        }
        advancedSetting.setGopSizeMillis(latencyMs);
        advancedSetting.setExternalParams(externalParams);
        listener.onAttached(advancedSetting);
    }

    /**
     * If the bus is not available, the event is dropped without any error.
     */
    protected void postAccountEditEvent(AccountEditEventBean bean) {
        if (EventBusHelper.getInstance().getBus() != null)
            EventBusHelper.getInstance().getBus().post(bean);
    }

    /**
     * Base64-decodes without line wrapping, then decrypts with the derived key and IV; when
     * CryptoUtils returns null the result is an empty string, not an exception.
     */
    protected String decryptString(String original) {
        byte[] cipherText = Base64.decode(original, Base64.NO_WRAP);
        byte[] plainText = CryptoUtils.decrypt(cipherText, getCipherKey(), aesTransformation, getCipherIv());
        return plainText != null ? new String(plainText) : "";
    }

    /**
     * Reverse of decryptString; a null result from CryptoUtils gives an empty string, so the
     * caller cannot tell a failure from empty input.
     */
    protected String encryptString(String original) {
        byte[] encrypted = CryptoUtils.encrypt(original.getBytes(), getCipherKey(), aesTransformation, getCipherIv());
        return encrypted != null ? Base64.encodeToString(encrypted, Base64.NO_WRAP) : "";
    }

    /**
     * Returns the first index whose item text equals text, or 0 when none matches, which looks the
     * same as a match at 0; a null text throws.
     */
    protected int findSpinnerPosition(Spinner spinner, String text) {
        int position = 0;

        for (int i = 0; i < spinner.getCount(); i++) {
            if (text.equals(spinner.getItemAtPosition(i).toString())) {
                position = i;
                break;
            }
        }
        return position;
    }


    /**
     * Rebuilds the list only when the pair count changes, so repeated calls with the same count
     * keep the adapter's current data; for size 4 the list becomes four entries that each hold 4.
     */
    protected void initRemapChannels(int size) {
        if (audioRemapChannels.size() != size) {
            audioRemapChannels.clear();
            for (int i = 0; i < size; i++) {
                audioRemapChannels.add(i, size);
            }
            if (audioRemapChannels != null)
                audioRemapAdapter.updateData(audioRemapChannels);
        }
    }

    /**
     * Writes the form state into the shared externalParams and returns it. In slot mode with no
     * selected slot, the earlier outputShm is left unchanged; the other modes clear it.
     */
    protected ExternalParametersBean buildExternalParameters() {
        externalParams.setMode(streamMode);
        if (streamMode == MODE_SLOT) {
            if (selectedSlot != null) {
                OutputShmDTO outputshm = new OutputShmDTO();
                outputshm.setAshMName(selectedSlot.getASHMName());
                outputshm.setAudioChannelNum(selectedSlot.getAudioChannelNum());
                outputshm.setSharedMemoryName(selectedSlot.getSharedMemoryName());
                outputshm.setVshMName(selectedSlot.getVSHMName());
                externalParams.setOutputShm(outputshm);
            }
        } else {
            externalParams.setOutputShm(null);
        }
        // A track map is sent only while the remap box is checked, and otherwise cleared to null.
        if (mCheckBoxRemapAudioPairs != null && mCheckBoxRemapAudioPairs.isChecked() && audioRemapAdapter != null) {
            externalParams.setAudioTrackMap(audioRemapAdapter.getSelections());
        } else {
            externalParams.setAudioTrackMap(null);
        }

        return externalParams;
    }

    /**
     * The setting is a comma-separated list; spaces are stripped first, so "1920x1080, 3840x2160,
     * 1280x720" yields 1920x1080 and 1280x720 after the two removals below.
     */
    protected void loadResolutionList() {
        String list = ChatSettingView.getResolution_list();
        list = list.replaceAll(" ", "");
        String resolutions_array[] = list.split(",");
        if (resolutions == null)
            resolutions = new ArrayList<>();
        resolutions.clear();
        resolutions.addAll(Arrays.asList(resolutions_array));
        // remove(Object) deletes only the first occurrence of each of these two resolutions.
        resolutions.remove("3840x2160");
        resolutions.remove("640x480");
    }

    protected abstract String getAccountName();

    /**
     * Created on first use with wrap-content size, then reused; setOutsideTouchable lets a tap
     * outside the popup dismiss it.
     */
    public RelativePopupWindow getDescriptionPopup() {
        if (descriptionPopup == null) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.ppstream_common_description, null);
            descriptionPopup = new RelativePopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            descriptionPopup.setOutsideTouchable(true);
        }
        return descriptionPopup;
    }

    /**
     * On IME done, parses the typed bitrate, takes off the offset and clamps it. For example,
     * "20000" gives 19900, capped to 10140, and shows "10240"; "50" gives -50, raised to 0, and
     * shows "100". Returning false lets the editor's default done handling run too.
     */
    private boolean onBitrateEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {

            long bitrate = DEFAULT_BITRATE;
            try {
                CharSequence charSequence = mEditSelectedBitrate.getText();
                if (!TextUtils.isEmpty(charSequence)) {
                    // Long parsing handles numbers too large for an int before clamping;
                    // non-numeric text goes to the catch, and the default 5020 is shown as "5120".
                    bitrate = Long.parseLong(charSequence.toString()) - BITRATE_OFFSET;
                    if (bitrate > MAX_BITRATE) {
                        bitrate = MAX_BITRATE;
                    }
                    if (bitrate < MIN_BITRATE) {
                        bitrate = MIN_BITRATE;
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                onError5(context.getString(R.string.str_ppstream_err_invalid_number));
            }
            String str = String.valueOf(bitrate + BITRATE_OFFSET);
            mEditSelectedBitrate.setText(str);
            // The cursor moves to the end of the rewritten text, and the seek bar takes the
            // clamped value so both controls agree.
            Selection.setSelection(mEditSelectedBitrate.getText(), str.length());
            mBitrateSeekBar.setProgress((int) (bitrate));
        }
        return false;
    }

    public void setEditType(MediaStreamAccountViewHolder.EditType editType) {
        this.editType = editType;
    }

    @Override
    public void onApply(ExternalParametersBean externalParams, int latencyMs) {
        Logger4.debug(TAG, "onAdvancedSettingSaved: " + externalParams + " , " + latencyMs);
        this.latencyMs = latencyMs;
    }

    /**
     * Loads the resolution list and binds it to the spinner; selectedResolution follows each
     * selection.
     */
    protected void setupResolutionSpinner() {
        loadResolutionList();
        resolutionAdapter = new ArrayAdapter<>(context,
                R.layout.ppstream_simple_spinner, resolutions);
        resolutionAdapter.setDropDownViewResource(R.layout.ppstream_spinner_dropdown_item);
        mResolutionList.setAdapter(resolutionAdapter);
        mResolutionList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                Logger4.debug(TAG, "onItemSelected: " + resolutionAdapter.getItem(position));
                selectedResolution = resolutionAdapter.getItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });
        mResolutionList.setOnFocusChangeListener((v, hasFocus) -> makeVisible(v, hasFocus));
    }

    /**
     * Labels each slot as "Slot " plus its slot number minus the first character, so "S3" becomes
     * "Slot 3"; each slot number needs at least one character. Returns null when there are no
     * slots.
     */
    protected String[] buildSlotNames() {
        final List<SlotInfoBean> shms = StreamSettings.slotInfos;
        if (shms != null && !shms.isEmpty()) {
            int count = shms.size();
            String[] slotFeeds = new String[count];
            for (int i = 0; i < count; i++) {
                String slotStr = shms.get(i).getSlotNo();
                slotFeeds[i] = "Slot " + slotStr.substring(1);
            }
            return slotFeeds;
        }

        return null;
    }

    /**
     * Handles only the program and clean radios; a check of the slot radio matches neither id, and
     * its own listener sets the mode.
     */
    private void onStreamTypeChanged(RadioGroup radioGroup, int checkedId) {
        Logger4.debug(
                TAG, "mStreamTypeGroup onCheckedChanged = " + checkedId + ", shouldProcess = " + shouldProcessStreamType);
        if (shouldProcessStreamType) {
            int remapCount = StreamSettings.selectedSlotIndex;
            if (checkedId == R.id.stream_program_feed) {
                streamMode = MODE_PROGRAM;
                updateAudioRemap(remapCount);

            } else if (checkedId == R.id.stream_clean_feed) {
                streamMode = MODE_CLEAN;
                updateAudioRemap(remapCount);
            }
        }
    }

    /**
     * Wires the listeners for stream type, slot feed and remap. With no slots, the slot feed row
     * and the remap list group are hidden; these views must be bound whenever the slot spinner is.
     */
    protected void setupStreamControls() {
        if (mRemapAudioRecyclerList != null)
            updateAudioRemap(StreamSettings.selectedSlotIndex);

        if (mStreamTypeGroup != null) {
            mStreamTypeGroup.setOnCheckedChangeListener(this::onStreamTypeChanged);
        }

        if (mStreamSlotFeedCheckbox != null)
            mStreamSlotFeedCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                    Logger4.debug(
                            TAG, "mStreamSlotFeedCheckbox onCheckedChanged = " + isChecked + ", shouldProcessSlotFeedCheck = " + shouldProcessSlotFeed);

                    // A user check switches to slot mode; the group listener is muted while the
                    // radio group is told to check this same button, then the current slot is
                    // applied.
                    if (isChecked && shouldProcessSlotFeed) {
                        shouldProcessStreamType = false;
                        mStreamTypeGroup.check(compoundButton.getId());
                        streamMode = MODE_SLOT;
                        applySelectedSlot();
                        shouldProcessStreamType = true;
                    }

                }
            });

        if (mStreamSlotFeedSpinner != null) {
            String[] slots = buildSlotNames();
            if (slots == null || slots.length == 0) {
                mRemapAudioListGroup.setVisibility(View.GONE);
                mStreamSlotFeedLayout.setVisibility(View.GONE);
            } else {
                ArrayAdapter<String> slotFeedAdapter = new ArrayAdapter<>(context, R.layout.ppstream_simple_spinner, slots);
                slotFeedAdapter.setDropDownViewResource(R.layout.ppstream_spinner_dropdown_item);
                mStreamSlotFeedSpinner.setAdapter(slotFeedAdapter);
                slotFeedSpinnerListener = new AdapterView.OnItemSelectedListener() {
                    // The first callback only records the index and does not switch the stream to
                    // slot mode, so an initial selection does not override the chosen stream type.
                    boolean firstCall = true;

                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        Logger4.debug(
                                TAG, "mStreamSlotFeedSpinnerSelectedListener = " + position);
                        selectedSlotIndex = position;
                        if (firstCall) {
                            firstCall = false;
                        } else {

                            // A later pick moves the radio group to the slot radio if needed, with
                            // both listeners muted so that mode and slot are applied only once,
                            // here.
                            if (streamMode != MODE_SLOT) {
                                shouldProcessStreamType = false;
                                shouldProcessSlotFeed = false;
                                mStreamTypeGroup.check(mStreamSlotFeedCheckbox.getId());
                                shouldProcessSlotFeed = true;
                                shouldProcessStreamType = true;
                            }
                            streamMode = MODE_SLOT;
                            applySelectedSlot();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                };
                mStreamSlotFeedSpinner.setOnItemSelectedListener(slotFeedSpinnerListener);
            }
        }

        // The remap list is shown only while the box is checked.
        if (mCheckBoxRemapAudioPairs != null)
            mCheckBoxRemapAudioPairs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        showAudioRemapList();
                    } else {
                        hideAudioRemapList();
                    }
                }
            });
    }

    /**
     * Stays null until setupResolutionSpinner has run.
     */
    public ArrayAdapter<String> getResolutionAdapter() {
        return resolutionAdapter;
    }
}
