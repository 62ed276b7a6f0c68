/*
 * Binds a ScanWithSelectRDialog's views to its fields and sends clicks on three of them to the
 * dialog's onViewClicked. The constructor looks up each id under the source view, casts it and
 * stores it on the target. For each clickable view it also keeps a private reference, so unbind
 * can later detach that listener. unbind clears everything and may run only once; a second call
 * throws.
 */
package com.gardario.android.anywhere.component;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.gardario.android.anywhere.R;

public class ScanWithSelectRDialog_ViewBinding implements Unbinder {
  private ScanWithSelectRDialog target;

  private View closeView;

  private View scanView;

  private View goLiveView;

  @UiThread
  public ScanWithSelectRDialog_ViewBinding(ScanWithSelectRDialog target) {
    // The dialog window's decor view is the root under which every id below is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanWithSelectRDialog_ViewBinding(final ScanWithSelectRDialog target, View source) {
    this.target = target;

    // ButterKnife's required lookups throw, naming the quoted field, if the id is missing or the
    // view has another type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rec_r_list, "field 'mRecyclerView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.im_select_dialog_close, "field 'mCloseView' and method 'onViewClicked'");
    target.mCloseView = Utils.castView(view, R.id.im_select_dialog_close, "field 'mCloseView'", ImageView.class);
    // Kept so unbind can remove this listener, whose anonymous class holds the dialog.
    closeView = view;
    // The debouncing listener drops taps that arrive before the previous click has been handled,
    // so rapid taps reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.im_scan_view, "field 'mScanView' and method 'onViewClicked'");
    target.mScanView = Utils.castView(view, R.id.im_scan_view, "field 'mScanView'", ImageView.class);
    scanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ic_go_live, "field 'mGoLive' and method 'onViewClicked'");
    target.mGoLive = Utils.castView(view, R.id.ic_go_live, "field 'mGoLive'", Button.class);
    goLiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTipsView = Utils.findRequiredViewAsType(source, R.id.tv_tips_no_r, "field 'mTipsView'", TextView.class);
    target.mContentView = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContentView'", LinearLayout.class);
    // Bound as a plain View, with no cast and no listener.
    target.mTouchOutSideView = Utils.findRequiredView(source, R.id.touch_outside, "field 'mTouchOutSideView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanWithSelectRDialog target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the work below, so any later call fails at the check above.
    this.target = null;

    target.mRecyclerView = null;
    target.mCloseView = null;
    target.mScanView = null;
    target.mGoLive = null;
    target.mTipsView = null;
    target.mContentView = null;
    target.mTouchOutSideView = null;

    // Removing the listeners stops the views from keeping the dialog reachable through them.
    closeView.setOnClickListener(null);
    closeView = null;
    scanView.setOnClickListener(null);
    scanView = null;
    goLiveView.setOnClickListener(null);
    goLiveView = null;
  }
}
