/*
 * Shows HLS account settings with two linked controls, each a seek bar paired with a text field,
 * for duration and slice count. Each bar stores the displayed value minus a fixed offset, so
 * progress 0..max maps to shown values offset..offset+max. Moving a bar writes the offset value
 * into its text field. Pressing Done in the field parses the text, clamps it, rewrites the text
 * and moves the bar to match.
 */
package com.gardario.android.anywhere.mediastrem.delegation;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import butterknife.BindView;

import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.mediastrem.AccountManagerFactory;
import com.gardario.android.anywhere.mediastrem.BaseMediaStreamSettingViewHolder;

public class HLSDelegate extends PpStreamAccountDelegate {
    /**
     * Duration range is 3 to 100: progress 0 shows 3 and MAX_DURATION 97 shows 97 + 3 = 100.
     */
    private final int DURATION_OFFSET = 3;
    private final int initialDurationProgress = 0;
    private final int initialSliceProgress = 0;

    private final int MAX_DURATION = 97;
    /**
     * Slice count range is 10 to 100: progress 0 shows 10 and MAX_SLICE_COUNT 90 shows 100.
     */
    private final int SLICE_OFFSET = 10;
    private final int MAX_SLICE_COUNT = 90;
    private final int defaultIndex = 0;
    private final int defaultOffset = 0;

    private final String EXTENSION = ".m3u8";

    @BindView(R.id.seek_bar_duration)
    AppCompatSeekBar mSeekBarDuration;
    @BindView(R.id.edit_selected_duration)
    EditText mEditSelectedDuration;

    @BindView(R.id.seek_bar_slice_count)
    AppCompatSeekBar mSeekBarSliceCount;
    @BindView(R.id.edit_selected_slice_count)
    EditText mEditSelectedSliceCount;

    @BindView(R.id.edit_index)
    EditText mEditIndex;

    public HLSDelegate(Context context, BaseMediaStreamSettingViewHolder viewHolder) {
        super(context, context.getString(R.string.str_ppstream_title_hls), AccountManagerFactory.AccountType.HLS, viewHolder);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ppstream_add_media_account_detail_hls;
    }

    @Override
    public void inflateView() {
        super.inflateView();
        mSeekBarDuration.setMax(MAX_DURATION);
        // Progress 0 puts the duration bar at its lowest shown value, 3.
        mSeekBarDuration.setProgress(initialDurationProgress);
        mSeekBarDuration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The fromUser check skips the setProgress call made by the Done handler, so that
                // programmatic move does not rewrite the text again.
                if (fromUser) {
                    mEditSelectedDuration.setText(String.valueOf(progress + DURATION_OFFSET));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // do nothing
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // do nothing
            }
        });
        mEditSelectedDuration.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is handled; other editor actions leave text and bar
                // untouched.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Editable editable = mEditSelectedDuration.getText();
                    // Stays 0 when the field is empty or parsing fails, so for example "abc" or an
                    // overlong number becomes the minimum, 3.
                    long value = 0;
                    if (!TextUtils.isEmpty(editable)) {
                        try {
                            String sourceText = editable.toString();
                            // Worked example: "150" gives 147, clamped to 97, shown as "100". "1"
                            // gives -2, clamped to 0, shown as "3".
                            value = Long.parseLong(sourceText) - DURATION_OFFSET;
                            if (value > MAX_DURATION) {
                                value = MAX_DURATION;
                            }
                            if (value < 0) {
                                value = 0;
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    String selectedDurationStr = String.valueOf(DURATION_OFFSET + value);
                    mEditSelectedDuration.setText(selectedDurationStr);
                    // Puts the cursor at the end of the rewritten text.
                    Selection.setSelection(mEditSelectedDuration.getText(), selectedDurationStr.length());
                    mSeekBarDuration.setProgress((int) value);
                }
                // Returning false leaves the action unconsumed, so the editor's default Done
                // handling still runs.
                return false;
            }
        });

        mSeekBarSliceCount.setMax(MAX_SLICE_COUNT);
        // Progress 0 puts the slice bar at its lowest shown value, 10.
        mSeekBarSliceCount.setProgress(initialSliceProgress);
        mSeekBarSliceCount.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    mEditSelectedSliceCount.setText(String.valueOf(progress + SLICE_OFFSET));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // do nothing
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // do nothing
            }
        });
        mEditSelectedSliceCount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Editable editable = mEditSelectedSliceCount.getText();
                    long value = 0;
                    if (!TextUtils.isEmpty(editable)) {
                        try {
                            String sourceText = editable.toString();
                            // Same scheme with offset 10: "5" gives -5, clamped to 0, shown as
                            // "10"; "250" gives 240, clamped to 90, shown as "100".
                            value = Long.parseLong(sourceText) - SLICE_OFFSET;
                            // 不能大于最大值
                            if (value > MAX_SLICE_COUNT) {
                                value = MAX_SLICE_COUNT;
                            }
                            if (value < 0) {
                                value = 0;
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    // The text is rebuilt from the clamped value, so an out-of-range entry is
                    // replaced on screen by the value actually used.
                    String selectedSliceCount = String.valueOf(SLICE_OFFSET + value);
                    mEditSelectedSliceCount.setText(selectedSliceCount);
                    Selection.setSelection(mEditSelectedSliceCount.getText(), selectedSliceCount.length());
                    mSeekBarSliceCount.setProgress((int) value);
                }
                return false;
            }
        });
    }

    @Override
    protected String getAccountName() {
        return "HLS";
    }

}
