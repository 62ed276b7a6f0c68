/*
 * Account delegate for a Pro-MPEG target whose form lets the user choose FEC rows and columns by
 * dragging a seek bar or by typing a number. Each seek bar holds a position from 0 to 16, and its
 * text field shows that position plus 4, so the shown range is 4 to 20. Dragging updates the text.
 * Pressing done in a text field clamps the typed number, rewrites the text and moves the seek bar.
 * Both links depend on inflateView having bound and set up the views first.
 */
package com.gardario.android.anywhere.mediastrem.delegation;

import android.content.Context;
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

public class ProMPEGDelegate extends PpStreamAccountDelegate {
    /**
     * Added to a seek bar position to get the shown FEC value, and subtracted from typed values to
     * get back a position.
     */
    private final int fecOffset = 4;
    @BindView(R.id.edit_selected_fec_rows)
    EditText mEditSelectedFecRows;
    @BindView(R.id.edit_selected_fec_columns)
    EditText mEditSelectedFecColumns;
    @BindView(R.id.seek_bar_fec_rows)
    AppCompatSeekBar mSeekBarFecRows;
    @BindView(R.id.seek_bar_fec_columns)
    AppCompatSeekBar mSeekBarFecColumns;
    @BindView(R.id.edit_ip)
    EditText mEditIp;
    @BindView(R.id.edit_ip_port)
    EditText mEditIpPort;

    private final int minFecValue = 0;
    private final int maxFecValue = 16;
    /**
     * The defaults are seek bar positions, not shown values: 4 rows shows as 8 and 8 columns shows
     * as 12.
     */
    private final int defaultRowsValue = 4;
    private final int defaultColumnsValue = 8;
    private final int minProgress = 0;
    private final int maxProgress = 16;

    public ProMPEGDelegate(Context context, BaseMediaStreamSettingViewHolder viewHolder) {
        super(context, context.getString(R.string.str_ppstream_title_prompeg), AccountManagerFactory.AccountType.PROMPEG, viewHolder);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ppstream_add_media_account_detail_prompeg;
    }

    @Override
    public void inflateView() {
        super.inflateView();

        // Both defaults lie within 0 to 16, so the setMax call that follows keeps them unchanged.
        mSeekBarFecColumns.setProgress(defaultColumnsValue);
        mSeekBarFecColumns.setMax(maxProgress);
        mSeekBarFecColumns.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags write the text. The editor handlers call setProgress in code,
                // which reports fromUser as false, so the text and the seek bar never update each
                // other in a loop.
                if (fromUser) {
                    mEditSelectedFecColumns.setText(String.valueOf(progress + fecOffset));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mSeekBarFecRows.setProgress(defaultRowsValue);
        mSeekBarFecRows.setMax(maxProgress);
        mSeekBarFecRows.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    mEditSelectedFecRows.setText(String.valueOf(progress + fecOffset));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mEditSelectedFecRows.setOnEditorActionListener(this::onBitrateEditorAction);
        mEditSelectedFecColumns.setOnEditorActionListener(this::onColumnsEditorAction);
    }

    /**
     * Handles the done action in the rows field. For example, "25" gives 21, which is clamped to
     * 16, so the field shows "20" and the seek bar moves to 16; "2" gives -2, which is clamped to
     * 0 and shown as "4".
     */
    private boolean onBitrateEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            CharSequence text = mEditSelectedFecRows.getText();
            long aLong;
            if (!TextUtils.isEmpty(text)) {
                try {
                    // Text that is not a whole number, or is too large for a long, throws here and
                    // falls back to the default position.
                    aLong = Long.parseLong(text.toString()) - fecOffset;
                    aLong = aLong > maxFecValue ? maxFecValue : aLong;
                    aLong = aLong < minFecValue ? minFecValue : aLong;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    aLong = defaultRowsValue;
                }

            } else {
                // An empty field becomes the default position 4, shown as "8".
                aLong = defaultRowsValue;
            }

            text = String.valueOf(aLong + fecOffset);
            mEditSelectedFecRows.setText(text);
            // Moves the caret to the end of the rewritten value so further typing appends to it.
            Selection.setSelection(mEditSelectedFecRows.getText(), text.length());
            // The cast is exact because the value was already clamped to 0 to 16.
            mSeekBarFecRows.setProgress((int) aLong);
        }
        // Returning false leaves the action unconsumed, so the keyboard's default handling for
        // done still runs.
        return false;
    }

    /**
     * Follows the same steps as the rows handler but uses the columns default of 8, so empty or
     * unparsable text becomes "12".
     */
    private boolean onColumnsEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            CharSequence text = mEditSelectedFecColumns.getText();
            long aLong;
            if (!TextUtils.isEmpty(text)) {
                try {
                    aLong = Long.parseLong(text.toString()) - fecOffset;
                    aLong = aLong > maxFecValue ? maxFecValue : aLong;
                    aLong = aLong < minFecValue ? minFecValue : aLong;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    aLong = defaultColumnsValue;
                }

            } else {
                aLong = defaultColumnsValue;
            }

            text = String.valueOf(aLong + fecOffset);
            mEditSelectedFecColumns.setText(text);
            Selection.setSelection(mEditSelectedFecColumns.getText(), text.length());
            mSeekBarFecColumns.setProgress((int) aLong);
        }
        return false;
    }

    @Override
    protected String getAccountName() {
        return "prompeg";
    }
}
