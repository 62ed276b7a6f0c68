/*
 * ButterKnife binding for HLSDelegate: the base account binding fills the shared views, then this
 * one looks up the two seek bars and three text fields by id. unbind clears them in the same set.
 */
package com.gardario.android.anywhere.mediastrem.delegation;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatSeekBar;

import butterknife.internal.Utils;
import com.gardario.android.anywhere.R;

public class HLSDelegate_ViewBinding extends BaseAccountDelegate_ViewBinding {
    private HLSDelegate target;

    @UiThread
    public HLSDelegate_ViewBinding(HLSDelegate target, View source) {
        super(target, source);
        this.target = target;

        // Each lookup fails at binding time if the id is missing from the layout or has another
        // view type; the quoted field name appears in that error.
        target.mSeekBarDuration = Utils.findRequiredViewAsType(source, R.id.seek_bar_duration, "field 'mSeekBarDuration'", AppCompatSeekBar.class);
        target.mEditSelectedDuration = Utils.findRequiredViewAsType(source, R.id.edit_selected_duration, "field 'mEditSelectedDuration'", EditText.class);
        target.mSeekBarSliceCount = Utils.findRequiredViewAsType(source, R.id.seek_bar_slice_count, "field 'mSeekBarSliceCount'", AppCompatSeekBar.class);
        target.mEditSelectedSliceCount = Utils.findRequiredViewAsType(source, R.id.edit_selected_slice_count, "field 'mEditSelectedSliceCount'", EditText.class);
        target.mEditIndex = Utils.findRequiredViewAsType(source, R.id.edit_index, "field 'mEditIndex'", EditText.class);
    }

    @Override
    public void unbind() {
        HLSDelegate target = this.target;
        // A second unbind throws, because the target is cleared on the first call. The five fields
        // are set to null before the base binding is unbound.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSeekBarDuration = null;
        target.mEditSelectedDuration = null;
        target.mSeekBarSliceCount = null;
        target.mEditSelectedSliceCount = null;
        target.mEditIndex = null;
        super.unbind();
    }
}
