package com.gardario.android.anywhere.component;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.android.vcamera.internal.ChatSettingView;
import com.android.vcamera.internal.EventBusHelper;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.PreferenceHelper;
import com.android.vcamera.internal.StatusListener;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.Utils.Okhttp3Utils;
import com.gardario.android.anywhere.Utils.RSelectionHelper;
import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.engine.TVUEngine;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class LiveSettingView extends ConstraintLayout implements StatusListener, View.OnClickListener, NumberPicker.OnValueChangeListener,
        NumberPicker.OnScrollListener {


    private static final String TAG = "LiveSettingView";

    private Context context;

    /**
     * Bitrate increment: subtracted from maxBitrate for the seek bar's maximum, and multiplied by
     * the second wheel's digit when the pending bitrate is rebuilt.
     */
    private final int bitrateStep = 100;
    /**
     * Sets the bitrate bar's initial position: progress 5020 plus the 100 offset shows 5120.
     */
    private final int defaultBitrate = 5 * 1024;//default 5Mbps

    /**
     * Bounds used to clamp engine values and to size the wheel ranges; the setters below change
     * only these fields.
     */
    private int minBitrate = 100;
    private int maxBitrate = 10 * 1024;

    /**
     * Offset from delay seek bar progress to milliseconds, so progress 0 means 300 ms.
     */
    private final int defaultMinDelay = 300;
    private final int defaultDelay = 2000;//default 2000ms -> 2.0s

    private int minDelay = 300;
    private int maxDelay = 50000;

    private final int delayUnit = 1000;

    /**
     * Last values applied or confirmed; checkLiveInfo refreshes the controls only when the engine
     * reports something different. Both start at 0, so the first check always applies.
     */
    private int lastBitrate = 0;
    private int lastDelay = 0;
    /**
     * Requests sent but not yet answered; while either is above zero, checkLiveInfo leaves the
     * controls alone.
     */
    private int pendingDelayCount = 0;
    private int pendingBitrateCount = 0;

    /**
     * Targets for the reset button; replaced by getRestoreValue with clamped engine values.
     */
    private int restoreBitrate = 5 * 1024;
    private int restoreDelay = 2000;//default 2000ms -> 2.0s

    /**
     * Values stored in wheelMode and passed to openWheelSetting.
     */
    private final int typeBitrate = 0;
    private final int typeDelay = 1;

    /**
     * Also read by both picker formatters, so the wheel labels change units when the mode changes.
     */
    private int wheelMode = 0;//0-set bitrate  1-set delay
    /**
     * Value the wheels currently show, rebuilt by saveWheelValue and sent only when the wheel
     * dialog is confirmed.
     */
    private int pendingBitrate = 0;
    private int pendingDelay = 0;

    private View rootView;

    private View anchorView;

    private ConstraintLayout settingPanel;
    private ConstraintLayout noLongerShowLayout;
    private Group normalGroup;
    private Group wheelSettingGroup;

    private View resetLayout;
    private AppCompatImageView resetImage;
    private AppCompatTextView resetText;

    private AppCompatCheckBox noLongerShowCheckBox;

    private AppCompatSeekBar bitrateSeekBar;
    private AppCompatSeekBar delaySeekBar;

    private AppCompatTextView bitrateText;
    private AppCompatTextView selectedBitrateText;
    private AppCompatTextView delayText;
    private AppCompatTextView selectedDelayText;

    private NumberPicker firstPicker;
    private NumberPicker secondPicker;

    private AppCompatTextView wheelConfirmText;
    private AppCompatTextView wheelCancelText;

    private AppCompatTextView bottomTitle;

    /**
     * Range states for the second wheel: first digit 0 (lower bound raised to the minimum), first
     * digit at the top (upper bound cut to the remainder), or any other digit (full 0..9).
     */
    private final int modeUnset = 0;
    private final int modeDelayValue = 1;
    private final int modeCount = 2;

    // -1 forces the first range update to apply
    private int firstPickerState = -1;
    private int secondPickerState = -1;

    /**
     * Added to bitrate seek bar progress to get kbps, so progress 0 means 100.
     */
    private final int bitrateSeekOffset = 100;
    private final int delaySeekOffset = 100;

    /**
     * True while either picker is moving, meaning its scroll state is not idle (0).
     */
    private boolean pickerScrolling = false;

    /**
     * Sends a bitrate and, once any HTTP response arrives, records it as lastBitrate so the next
     * checkLiveInfo does not treat it as a change. A bitrate of 0 is dropped without touching the
     * counter.
     */
    private void sendEncodeBitrate(final int bitrate) {
        Logger4.debug(TAG, "doSetEncodeBitrate: bitrate = " + bitrate);
        if (bitrate == 0) {
            return;
        }
        // Counted before the request is queued, so a checkLiveInfo call during the request returns
        // early.
        pendingBitrateCount++;
        String peerId = TVUEngine.getInstance().native_get_R_peerID(RSelectionHelper.getSelectedRName());

        // The selected R name resolves to a peer ID, and the bitrate goes in the query string,
        // e.g. ...&PEERID=<id>&BITRATE=5120.
        String url = String.format("http://127.0.0.1:%d", TVUEngine.getInstance().getHttpListenPort()) + "/T_CMD?A=SET_ENCODE_CONFIG&PEERID=" + peerId
                + "&BITRATE=" + bitrate;
        Okhttp3Utils.doGetEnqueue(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger4.error(TAG, "doSetEncodeBitrate: failure message = " + e.getMessage());
                // Decremented on failure as well, so a failed request does not stop later live
                // updates; lastBitrate keeps its old value.
                pendingBitrateCount--;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Logger4.debug(TAG, "doSetEncodeBitrate: bitrate = " + bitrate + ", response message = " + response.body().string());
                pendingBitrateCount--;
                lastBitrate = bitrate;
            }
        });
    }

    /**
     * Same flow as sendEncodeBitrate, but the delay is in seconds as a float (e.g. "DELAY=2.4"),
     * and a zero delay is dropped.
     */
    private void sendEncodeDelay(final float delay) {
        Logger4.debug(TAG, "doSetEncodeDelay: delay = " + delay);
        if (delay == 0) {
            return;
        }
        pendingDelayCount++;
        String peerId = TVUEngine.getInstance().native_get_R_peerID(RSelectionHelper.getSelectedRName());

        String url = String.format("http://127.0.0.1:%d", TVUEngine.getInstance().getHttpListenPort()) + "/T_CMD?A=SET_ENCODE_CONFIG&PEERID=" + peerId
                + "&DELAY=" + delay;
        Okhttp3Utils.doGetEnqueue(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger4.error(TAG, "doSetEncodeDelay: failure message = " + e.getMessage());
                pendingDelayCount--;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Logger4.debug(TAG, "doSetEncodeDelay: delay = " + delay + ", response message = " + response.body().string());
                pendingDelayCount--;
                // Converted back to milliseconds, e.g. 2.4 becomes 2400, matching the units of
                // getLivingDelayTime.
                lastDelay = (int) (delay * 1000);
            }
        });
    }

    /**
     * Converts milliseconds to seconds rounded to one decimal: 2350 / 100 = 23.5, rounded to 24,
     * divided by 10 gives 2.4.
     */
    private void sendEncodeDelayMs(int delay) {
        float actualDelay = ((float) (Math.round((float) delay / 100))) / 10;
        sendEncodeDelay(actualDelay);
    }

    private void showMainPanel() {
        normalGroup.setVisibility(View.VISIBLE);
        wheelSettingGroup.setVisibility(View.INVISIBLE);
    }

    /**
     * Bar progress runs 0..maxBitrate-100 (0..10140 at the defaults), and the offset maps it to
     * 100..10240 kbps. Progress is set before the listener is attached, so the initial value sends
     * nothing.
     */
    private void initBitrateSeekBar() {
        bitrateSeekBar = rootView.findViewById(R.id.seek_bar_bitrate);
        bitrateText = rootView.findViewById(R.id.tv_bitrate);
        selectedBitrateText = rootView.findViewById(R.id.tv_selected_bitrate);
        selectedBitrateText.setOnClickListener(this);
        bitrateSeekBar.setMax(maxBitrate - bitrateStep);
        bitrateSeekBar.setProgress(defaultBitrate - bitrateStep);
        bitrateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // While dragging, only the label changes; the bitrate is sent once, when the
                    // touch ends.
                    selectedBitrateText.setText(String.valueOf(progress + bitrateSeekOffset));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                final int bitrate = seekBar.getProgress() + bitrateSeekOffset;
                sendEncodeBitrate(bitrate);
            }
        });
    }

    /**
     * Bar progress runs 0..maxDelay-minDelay (0..49700 at the defaults), so the delay is progress
     * plus 300 ms, up to 50000 ms.
     */
    private void initDelaySeekBar() {
        delaySeekBar = rootView.findViewById(R.id.seek_bar_delay);
        delayText = rootView.findViewById(R.id.tv_delay);
        selectedDelayText = rootView.findViewById(R.id.tv_selected_delay);
        selectedDelayText.setOnClickListener(this);
        delaySeekBar.setMax(maxDelay - minDelay);
        delaySeekBar.setProgress(defaultDelay - minDelay);
        delaySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Shown in seconds to one decimal, e.g. progress 1950 gives 2250 ms, then
                    // 22.5, rounded to 23, then 2.3. Whole values drop the decimal, so 2000 ms
                    // shows "2".
                    float delay = Math.round((float) (progress + defaultMinDelay) / 100) / 10f;
                    if (Math.abs(delay - (int) delay) < 0.00001) {
                        selectedDelayText.setText(String.format("%.0f", delay));
                    } else {
                        selectedDelayText.setText(String.format("%.1f", delay));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                final int delay = seekBar.getProgress() + defaultMinDelay;
                // Only the released position is sent, rounded to a tenth of a second by
                // sendEncodeDelayMs.
                sendEncodeDelayMs(delay);
            }
        });
    }

    /**
     * The first wheel holds the thousands part of a value and the second holds the hundreds digit,
     * so 5120 appears as 5 and 1. Wrapping is turned off on both, so values stop at the range
     * ends.
     */
    private void initWheelPickers() {
        wheelConfirmText = rootView.findViewById(R.id.tv_wheel_setting_confirm);
        wheelCancelText = rootView.findViewById(R.id.tv_wheel_setting_cancel);
        wheelConfirmText.setOnClickListener(this);
        wheelCancelText.setOnClickListener(this);

        firstPicker = rootView.findViewById(R.id.picker_first);
        // When the picker's first child is its inner EditText, its input filters are removed.
        View pickerChildView = firstPicker.getChildAt(0);
        if (pickerChildView instanceof EditText) {
            EditText editText = (EditText) pickerChildView;
            editText.setFilters(new InputFilter[]{});
        }
        firstPicker.setOnValueChangedListener(this);
        firstPicker.setOnClickListener(this);
        firstPicker.setWrapSelectorWheel(false);
        firstPicker.setOnScrollListener(this);
        firstPicker.setFormatter(value -> formatFirstPickerValue(value));

        secondPicker = rootView.findViewById(R.id.picker_second);
        View secondPickerChildView = secondPicker.getChildAt(0);
        if (secondPickerChildView instanceof EditText) {
            EditText editText = (EditText) secondPickerChildView;
            editText.setFilters(new InputFilter[]{});
        }
        secondPicker.setOnValueChangedListener(this);
        secondPicker.setOnScrollListener(this);
        secondPicker.setWrapSelectorWheel(false);
        // Shows the hundreds digit scaled back up, e.g. 3 becomes "300 ms" in delay mode or "300
        // kbps" in bitrate mode.
        secondPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                    if (wheelMode == typeBitrate) {
                        return String.format("%d kbps", value*100);
                    } else {
                        return String.format("%d ms", value*100);
                    }
            }
        });
    }

    private String formatFirstPickerValue(int value){
        return String.format("%d %s", value, wheelMode == typeBitrate ? "mbps" : "s");
    }
    /**
     * Layout is inflated into this view, so every child lookup below depends on the ids in
     * layout_live_setting. The wheels are set up before the seek bars, and the seek bars read the
     * min and max fields as they stand at this point.
     */
    public LiveSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_live_setting, this);

        anchorView = rootView.findViewById(R.id.view_anchor);

        settingPanel = rootView.findViewById(R.id.layout_setting_panel);

        noLongerShowLayout = rootView.findViewById(R.id.layout_no_longer_show);

        normalGroup = rootView.findViewById(R.id.group_normal);
        wheelSettingGroup = rootView.findViewById(R.id.group_wheel_setting);
        initWheelPickers();

        resetLayout = rootView.findViewById(R.id.layout_reset);
        resetImage = rootView.findViewById(R.id.img_reset);
        resetText = findViewById(R.id.tv_reset);
        bottomTitle = findViewById(R.id.tv_bottom_title);

        resetLayout.setOnClickListener(this);

        noLongerShowCheckBox = rootView.findViewById(R.id.ck_no_longer_show);
        // The checkbox shows the inverse of ChatSettingView.debugEnabled. Toggling it writes the
        // inverse to that static field and to the AUTO_SHOW_LIVE_SETTING preference.
        noLongerShowCheckBox.setChecked(!ChatSettingView.debugEnabled);
        noLongerShowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ChatSettingView.debugEnabled = !isChecked;
                PreferenceHelper.getInstance("av_config_pre",
                        Context.MODE_PRIVATE).putBoolean("AUTO_SHOW_LIVE_SETTING", !isChecked);
            }
        });

        initBitrateSeekBar();
        initDelaySeekBar();
    }


    /**
     * Turns the reset and seek bar labels to the given degree over 300 ms. The bottom title is
     * also moved, but only while it is visible.
     */
    @Override
    public void onStatusChanged(int degree) {
        resetText.animate().rotation(degree).setDuration(300);
        resetImage.animate().rotation(degree).setDuration(300);
        delayText.animate().rotation(degree).setDuration(300);
        bitrateText.animate().rotation(degree).setDuration(300);

        if (bottomTitle.getVisibility() == VISIBLE) {
            // Posted to run later on the UI thread, so the title's width and height are read at
            // that time.
            bottomTitle.post(() -> LiveSettingView.this.animateBottomTitleRotation(degree));
        }
    }

    /**
     * Reads the engine's live bitrate and delay, clamps them to the configured ranges, and pushes
     * them into the seek bars. When the wheel dialog is open, it pushes the value for the current
     * mode into the wheels as well.
     */
    public void checkLiveInfo() {
        if (pendingDelayCount > 0 || pendingBitrateCount > 0) {
            return;
        }
        int livingBitrate = TVUEngine.getInstance().getLivingBitrate();
        int livingDelayTimeMs = TVUEngine.getInstance().getLivingDelayTime();

        // Clamps, e.g. a live delay of 100 ms becomes 300 and 60000 becomes 50000 at the default
        // bounds.
        livingDelayTimeMs = (livingDelayTimeMs < minDelay) ? minDelay : (livingDelayTimeMs > maxDelay) ? maxDelay : livingDelayTimeMs;
        livingBitrate = (livingBitrate < minBitrate) ? minBitrate : (livingBitrate > maxBitrate) ? maxBitrate : livingBitrate;

        if (livingDelayTimeMs != lastDelay || livingBitrate != lastBitrate) {
            Logger4.debug(TAG, "checkLiveInfo livingBitrate = " + livingBitrate + ", livingDelayTimeMs =  " + livingDelayTimeMs);
            lastDelay = livingDelayTimeMs;
            lastBitrate = livingBitrate;
            setSeekBarValues(livingDelayTimeMs, livingBitrate);
            if (wheelSettingGroup.getVisibility() == VISIBLE) {
                if (wheelMode == typeBitrate) {
                    updateWheelSetting(livingBitrate);
                } else {
                    updateWheelSetting(livingDelayTimeMs);
                }
            }
        }
    }

    /**
     * For 0 or 180 degrees (including negatives, via +360) the condition is 0, so the title goes
     * back to no offset. For 90 or 270 it moves right by (viewWidth - titleHeight) / 2 and up by
     * (titleWidth - titleHeight) / 2 plus a dimension. For example, a 1080 px wide view and a 100
     * px tall title give an x of 490.
     */
    private void animateBottomTitleRotation(int degree) {
        int condition = (degree + 360) % 180 == 0 ? 0 : 1;
        float x = (getWidth() - bottomTitle.getHeight() >> 1) * condition;
        float y = (-condition) * ((bottomTitle.getWidth() - bottomTitle.getHeight() >> 1)
                + bottomTitle.getResources().getDimension(R.dimen.party_line_video_item_size_2));
        bottomTitle.animate()
                .translationX(x)
                .translationY(y)
                .rotation(degree).setDuration(300);
    }


    /**
     * Handles reset, opening the wheel dialog from either value label, and confirming or
     * cancelling the wheel dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_reset:
                // In wheel mode only the edited value is sent, and only its seek bar is set to the
                // restore value.
                if (wheelSettingGroup.getVisibility() == VISIBLE) {
                    if (wheelMode == typeBitrate) {
                        sendEncodeBitrate(restoreBitrate);
                        updateWheelSetting(restoreBitrate);
                        setBitrateSeekBarValue(restoreBitrate);
                    } else {
                        sendEncodeDelayMs(restoreDelay);
                        updateWheelSetting(restoreDelay);
                        setDelaySeekBarValue(restoreDelay);
                    }
                } else {
                    sendEncodeBitrate(restoreBitrate);
                    sendEncodeDelayMs(restoreDelay);
                    setSeekBarValues(restoreDelay, restoreBitrate);
                }
                break;
            case R.id.tv_selected_bitrate:
                openWheelSetting(typeBitrate);
                break;

            case R.id.tv_selected_delay:
                openWheelSetting(typeDelay);
                break;

            case R.id.tv_wheel_setting_confirm:
                // The pending value is sent before the dialog closes. Cancel skips this, and the
                // next open recomputes the pending value from the seek bar.
                confirmWheelSetting();
                showMainPanel();
                break;

            case R.id.tv_wheel_setting_cancel:
                showMainPanel();
                break;

            default:
                break;
        }
    }

    /**
     * Sends the value held in the wheels and moves the matching seek bar to it. The other setting
     * is left unchanged.
     */
    private void confirmWheelSetting() {
        if (wheelMode == typeBitrate) {
            sendEncodeBitrate(pendingBitrate);
            setBitrateSeekBarValue(pendingBitrate);
        } else {
            sendEncodeDelayMs(pendingDelay);
            setDelaySeekBarValue(pendingDelay);
        }
    }

    private void setSeekBarValues(int delay, int bitrate) {
        setDelaySeekBarValue(delay);
        setBitrateSeekBarValue(bitrate);
    }


    /**
     * Seeds the wheels from the seek bar rather than the engine. Delay is rounded to whole 100 ms
     * steps because the wheels hold no finer value: progress 1950 gives 2250, rounded to 2300.
     */
    private void openWheelSetting(int type) {
        wheelMode = type;
        // Both modes share the second wheel, so its range is rewritten on every open.
        firstPickerState = -1;
        secondPickerState = -1;
        normalGroup.setVisibility(INVISIBLE);
        wheelSettingGroup.setVisibility(VISIBLE);
        updateWheelSetting(wheelMode == typeBitrate ? bitrateSeekBar.getProgress() + bitrateSeekOffset//set bitrate
                : Math.round((float) (delaySeekBar.getProgress() + defaultMinDelay)/100)*100);
    }

    /**
     * Rebuilds the pending value from the two wheels, e.g. digits 2 and 3 give 2300. Called after
     * every wheel change, so confirm always sends what is on screen.
     */
    private void saveWheelValue() {
        int part1 = firstPicker.getValue();
        int part2 = secondPicker.getValue();
        if (wheelMode == typeBitrate) {
            pendingBitrate = part1 * 1000 + part2 * bitrateStep;
        } else {
            pendingDelay = part1 * 1000 + part2 * 100;
        }
    }

    /**
     * Progress is bitrate minus 100, so 5120 sets progress 5020. Setting it from code reports
     * fromUser as false, so the listener sends nothing.
     */
    private void setBitrateSeekBarValue(int bitrate) {
        if (bitrateSeekBar == null) {
            return;
        }
        bitrateSeekBar.setProgress(bitrate - bitrateSeekOffset);
        selectedBitrateText.setText(String.valueOf(bitrate));
    }

    /**
     * Same progress offset and label formatting as the drag path in initDelaySeekBar, e.g. 2300
     * shows "2.3".
     */
    private void setDelaySeekBarValue(int delayMs) {
        if (delaySeekBar == null) {
            return;
        }
        delaySeekBar.setProgress(delayMs - defaultMinDelay);
        float delay = Math.round((float) delayMs / 100) / 10f;
        if (Math.abs(delay - (int) delay) < 0.00001) {
            selectedDelayText.setText(String.format("%.0f", delay));
        } else {
            selectedDelayText.setText(String.format("%.1f", delay));
        }
    }


    /**
     * Fits the second wheel's range to the first digit. At 0 the range is 1..9, so the lowest
     * value is 100. At the top digit (10 for 10240) the range is 0..2, so the highest is 10200.
     * Otherwise the range is 0..9. The range is rewritten only when the state changes.
     */
    private void updateBitrateWheelRange(int firstDigit) {
        int nextState = (firstDigit == 0) ? modeUnset
                : (firstDigit == maxBitrate/1000) ? modeDelayValue
                : modeCount;
        if (firstPickerState != nextState) {
            firstPickerState = nextState;
            switch (nextState) {
                case modeUnset:
                    setBitrateWheelRange(minBitrate/100, 9);
                    break;
                case modeDelayValue:
                    int range = (maxBitrate - (maxBitrate/1000)*1000)/100;
                    setBitrateWheelRange(0, range);
                    break;
                default:
                    setBitrateWheelRange(0, 9);
            }
        }
    }

    /**
     * Same rule for delay: with first digit 0 the range is 3..9 (300 ms minimum), at 50 it is
     * 0..0, and otherwise it is 0..9. Its state is kept in secondPickerState.
     */
    private void updateDelayWheelRange(int firstDigit) {
        int nextState = (firstDigit == 0) ? modeUnset
                : (firstDigit == maxDelay/1000) ? modeDelayValue
                : modeCount;
        if (secondPickerState != nextState) {
            secondPickerState = nextState;
            switch (nextState) {
                case modeUnset:
                    setDelayWheelRange(minDelay/100, 9);
                    break;
                case modeDelayValue:
                    int range = (maxDelay - (maxDelay/1000)*1000)/100;
                    setDelayWheelRange(0, range);
                    break;
                default:
                    setDelayWheelRange(0, 9);
            }
        }
    }

    private void setBitrateWheelRange(int minValue, int maxValue) {
        secondPicker.setMinValue(minValue);
        secondPicker.setMaxValue(maxValue);
    }

    private void setDelayWheelRange(int minValue, int maxValue) {
        secondPicker.setMinValue(minValue);
        secondPicker.setMaxValue(maxValue);
    }

    /**
     * Splits a value across the wheels, e.g. 5120 gives 5 and (5120 - 5000) / 100 = 1. The first
     * digit is set before the second wheel's range is updated, so the second digit is placed
     * inside the correct range.
     */
    private void updateWheelSetting(int value) {
        final int type = 0;
        Logger4.debug(TAG, " updateWheelSettingValue = " + value + " , type = " + type);
        if (wheelMode == typeBitrate) {
            firstPicker.setMinValue(0);
            firstPicker.setMaxValue(maxBitrate / 1000);
            int part1 = value/1000;
            firstPicker.setValue(part1);
            updateBitrateWheelRange(part1);

            int part2 = (value - part1*1000)/100;
            // With wrapping off, NumberPicker clamps a digit outside the current range, e.g. 10240
            // gives 10 and 2, while 10290 would clamp 2.9 down to the 0..2 range.
            secondPicker.setValue(part2);
        } else {
            firstPicker.setMinValue(0);
            firstPicker.setMaxValue(maxDelay / 1000);
            int part1 = value/1000;
            firstPicker.setValue(part1);
            updateDelayWheelRange(part1);

            int part2 = (value - part1*1000)/100;
            secondPicker.setValue(part2);
        }
        // Sets the pending value from what the wheels ended up showing, so any clamping or dropped
        // tens are included; 10240 becomes 10200.
        saveWheelValue();
    }

    @Override
    public void onScrollStateChange(NumberPicker view, int scrollState) {
        pickerScrolling = (scrollState != 0);
    }

    /**
     * A change on the first wheel can change the second wheel's allowed range; either change then
     * refreshes the pending value.
     */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (picker.getId() == R.id.picker_first) {
            if (wheelMode == typeBitrate) {
                updateBitrateWheelRange(newVal);
            } else {
                updateDelayWheelRange(newVal);
            }
        }
        saveWheelValue();
    }

    public int getMaxBitrate() {
        return maxBitrate;
    }

    public int getMinBitrate() {
        return minBitrate;
    }

    public int getMinDelay() {
        return minDelay;
    }

    public int getMaxDelay() {
        return maxDelay;
    }

    /**
     * Captures the engine's current bitrate and delay, clamped the same way as in checkLiveInfo,
     * as the targets for the reset button.
     */
    public void getRestoreValue() {
        restoreBitrate = TVUEngine.getInstance().getLivingBitrate();
        restoreDelay = TVUEngine.getInstance().getLivingDelayTime();
        Logger4.debug(TAG, "getRestoreValue livingBitrate = " + restoreBitrate);
        Logger4.debug(TAG, "getRestoreValue livingDelayTime = " + restoreDelay);
        restoreDelay = (restoreDelay < minDelay) ? minDelay : (restoreDelay > maxDelay) ? maxDelay : restoreDelay;
        restoreBitrate = (restoreBitrate < minBitrate) ? minBitrate : (restoreBitrate > maxBitrate) ? maxBitrate : restoreBitrate;
    }

    /**
     * Checks the live values only when AppSettings.liveMode is 1.
     */
    public void refreshIfLive() {
        if (AppSettings.liveMode == 1) {
            checkLiveInfo();
        }
    }

    public void setBottomTitleVisible(boolean visible) {
        bottomTitle.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Sizes the seek bars with width equal to the anchor's height and height equal to half this
     * view's width, and sets the pickers to two thirds of the anchor's height. This is posted so
     * the sizes are read on a later UI-thread pass, not during the call.
     */
    public void adjustLayoutSize() {
        anchorView.post(new Runnable() {
            @Override
            public void run() {
                final int verticalSize = anchorView.getHeight();
                final int horizontalSize = getWidth() >> 1;

                ViewGroup.LayoutParams bitrateLp = bitrateSeekBar.getLayoutParams();
                bitrateLp.width = verticalSize;
                bitrateLp.height = horizontalSize;
                bitrateSeekBar.setLayoutParams(bitrateLp);

                ViewGroup.LayoutParams delayLp = delaySeekBar.getLayoutParams();
                delayLp.width = verticalSize;
                delayLp.height = horizontalSize;
                delaySeekBar.setLayoutParams(delayLp);

                int pickerSize = anchorView.getHeight() * 2 / 3;
                ViewGroup.LayoutParams firstPickerLp = firstPicker.getLayoutParams();
                firstPickerLp.height = pickerSize;
                firstPicker.setLayoutParams(firstPickerLp);

                ViewGroup.LayoutParams secondPickerLp = secondPicker.getLayoutParams();
                secondPickerLp.height = pickerSize;
                secondPicker.setLayoutParams(secondPickerLp);
            }
        });
    }

    /**
     * Posts a sticky PopMessageView.MessageBean2 only when the event bus exists; otherwise the
     * message is dropped.
     */
    public void postPopMessage(String message) {
        if (EventBusHelper.getInstance().getBus() != null) {
            EventBusHelper.getInstance().getBus().postSticky(new PopMessageView.MessageBean2(message));
        }
    }

    public void setCbNoLongerShow(boolean isChecked) {
        noLongerShowCheckBox.setChecked(isChecked);
    }

    /**
     * Loads the same drawable resource separately for the settings panel and the checkbox row.
     */
    public void setCustomBackgroundDrawable(int id) {
        settingPanel.setBackground(context.getDrawable(id));
        noLongerShowLayout.setBackground(context.getDrawable(id));
    }

    public void setMaxBitrate(int maxBitrate) {
        this.maxBitrate = maxBitrate;
    }

    public void setMaxDelay(int maxDelay) {
        this.maxDelay = maxDelay;
    }

    public void setMinBitrate(int minBitrate) {
        this.minBitrate = minBitrate;
    }

    public void setMinDelay(int minDelay) {
        this.minDelay = minDelay;
    }
}
