/*
 * Binds the ISSP stream-type radio group after the base binding has bound the shared account
 * views. On unbind it clears that field before handing over to the base unbind.
 */
package com.gardario.android.anywhere.mediastrem.delegation;

import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.UiThread;

import com.gardario.android.anywhere.R;

import butterknife.internal.Utils;

public class ISSPDelegate_ViewBinding extends BaseAccountDelegate_ViewBinding {
    private ISSPDelegate target;

    @UiThread
    public ISSPDelegate_ViewBinding(ISSPDelegate target, View source) {
        super(target, source);

        this.target = target;

        // Throws if the source view has no group_stream_type view, or if that view is not a
        // RadioGroup.
        target.mStreamTypeSelector = Utils.findRequiredViewAsType(source, R.id.group_stream_type, "field 'mStreamTypeSelector'", RadioGroup.class);
    }

    @Override
    public void unbind() {
        ISSPDelegate target = this.target;
        // Because target is nulled on the first call, a second unbind throws. The subclass field
        // is cleared before super.unbind releases the base fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mStreamTypeSelector = null;

        super.unbind();
    }
}
