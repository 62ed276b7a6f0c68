/*
 * Connects the switch-region dialog's two buttons to its onViewClick method and holds the
 * references needed to disconnect them later. The constructor looks up each button in the inflated
 * view and attaches a listener; unbind removes both listeners and drops every reference.
 */
package com.gardario.android.anywhere.component;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.gardario.android.anywhere.R;

/**
 * Binds both buttons to onViewClick through DebouncingOnClickListener.
 */
public class PushStreamSwitchRegionDialog_ViewBinding implements Unbinder {
    private PushStreamSwitchRegionDialog target;
    private View cancelRegionView;
    private View confirmRegionView;

    @UiThread
    public PushStreamSwitchRegionDialog_ViewBinding(final PushStreamSwitchRegionDialog dialog, View view) {
        this.target = dialog;
        // findRequiredView throws when the id is not in the layout, and the description string
        // becomes part of that error message.
        View view2 = Utils.findRequiredView(view, R.id.btn_cancel_switch_region, "method 'onViewClick'");
        this.cancelRegionView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                dialog.onViewClick(clickedView);
            }
        });
        View view3 = Utils.findRequiredView(view, R.id.btn_confirm_switch_region, "method 'onViewClick'");
        this.confirmRegionView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                dialog.onViewClick(clickedView);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // A second unbind call throws, because the first call set target to null.
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            this.cancelRegionView.setOnClickListener((View.OnClickListener) null);
            this.cancelRegionView = null;
            this.confirmRegionView.setOnClickListener((View.OnClickListener) null);
            this.confirmRegionView = null;
        }
    }
}
