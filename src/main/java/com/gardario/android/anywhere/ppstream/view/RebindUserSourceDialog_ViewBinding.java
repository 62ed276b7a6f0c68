/*
 * Binds RebindUserSourceDialog's tip field and sends the apply and cancel buttons' clicks to its
 * onClick, debounced by ButterKnife. The buttons get no fields: their views are kept only so
 * unbind can remove the listeners, and unbind throws if called a second time.
 */
package com.gardario.android.anywhere.ppstream.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;
import com.gardario.android.anywhere.R;

public class RebindUserSourceDialog_ViewBinding implements Unbinder {
  private RebindUserSourceDialog target;

  private View viewCancel;

  private View viewApply;

  @UiThread public RebindUserSourceDialog_ViewBinding(RebindUserSourceDialog target) {
    // Searches the dialog window's decor view, so the window must exist; onCreate binds through
    // the two-argument constructor with the inflated view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread public RebindUserSourceDialog_ViewBinding(final RebindUserSourceDialog target,
      View source) {
    this.target = target;

    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_stream_bind_device_source_tip, "field 'tvTip'",
        TextView.class);
    View view;
    // The description names only the method, since no field is filled for this button.
    view = Utils.findRequiredView(source, R.id.btn_stream_bind_device_source_cancel, "method 'onClick'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_stream_bind_device_source_apply, "method 'onClick'");
    viewApply = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper public void unbind() {
    RebindUserSourceDialog target = this.target;
    // target is cleared before the views, so a repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTip = null;

    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewApply.setOnClickListener(null);
    viewApply = null;
  }
}
