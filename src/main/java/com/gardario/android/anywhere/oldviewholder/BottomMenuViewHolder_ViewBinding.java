/*
 * Fills and clears the eight layout fields of a BottomMenuViewHolder. The constructor looks up
 * each id under the given root view and assigns the result to the holder's package-visible field.
 * Utils.findRequiredViewAsType fails if a view is absent or has the wrong type. unbind nulls the
 * same fields, so the holder stops referencing the views, and it may run only once.
 */
package com.gardario.android.anywhere.oldviewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import com.gardario.android.anywhere.R;

public class BottomMenuViewHolder_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; null means the bindings are already cleared.
     */
    private BottomMenuViewHolder target;

    @UiThread
    public BottomMenuViewHolder_ViewBinding(BottomMenuViewHolder target, View view) {
        this.target = target;

        // The quoted field name only labels the error raised when the id is missing or the view is
        // not a LinearLayout.
        target.mLayoutRecorder = Utils.findRequiredViewAsType(view, R.id.layout_recorder, "field 'mLayoutRecorder'", LinearLayout.class);
        target.mLayoutStream = Utils.findRequiredViewAsType(view, R.id.layout_stream, "field 'mLayoutStream'", LinearLayout.class);
        target.mLayoutLive = Utils.findRequiredViewAsType(view, R.id.layout_live, "field 'mLayoutLive'", LinearLayout.class);
        target.mLayoutPartyline = Utils.findRequiredViewAsType(view, R.id.layout_partyline, "field 'mLayoutPartyline'", LinearLayout.class);
        target.mLayoutUpload = Utils.findRequiredViewAsType(view, R.id.layout_upload, "field 'mLayoutUpload'", LinearLayout.class);
        target.mLayoutScan = Utils.findRequiredViewAsType(view, R.id.layout_scan, "field 'mLayoutScan'", LinearLayout.class);
        target.mLayoutSetting = Utils.findRequiredViewAsType(view, R.id.layout_setting, "field 'mLayoutSetting'", LinearLayout.class);
        target.mLayoutAccount = Utils.findRequiredViewAsType(view, R.id.layout_account, "field 'mLayoutAccount'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BottomMenuViewHolder target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The binding drops its reference to the holder before the holder's fields are cleared.
        this.target = null;

        target.mLayoutRecorder = null;
        target.mLayoutStream = null;
        target.mLayoutLive = null;
        target.mLayoutPartyline = null;
        target.mLayoutUpload = null;
        target.mLayoutScan = null;
        target.mLayoutSetting = null;
        target.mLayoutAccount = null;
    }
}
