/*
 * Binds the rename dialog's four views and connects its close and confirm buttons to one shared
 * click handler. Each clickable view is stored as it is found, so unbind can later detach its
 * listener. unbind nulls the dialog's fields and drops both listeners, and it may run only once.
 */
package com.gardario.android.anywhere.videoeditor.ui.component;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;
import com.gardario.android.anywhere.R;

public class RenameDialog_ViewBinding implements Unbinder {
  private RenameDialog target;

  /**
   * Held only so unbind can remove the click listener that keeps a reference to the dialog.
   */
  private View closeView;
  private View confirmView;

  @UiThread
  public RenameDialog_ViewBinding(RenameDialog target) {
    // Searches from the window's decor view, so the content view must already be set or every
    // required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RenameDialog_ViewBinding(RenameDialog target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler; the string appears only in the error
    // raised if the id is missing.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'mIvClose' and method 'onViewClicked'");
    target.mIvClose = Utils.castView(view, R.id.iv_close, "field 'mIvClose'", AppCompatImageView.class);
    closeView = view;
    // Clicks go through DebouncingOnClickListener before reaching onViewClicked, which tells the
    // views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The listener captures the dialog directly; it stays valid until unbind clears it below.
        target.onViewClicked(v);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", AppCompatTextView.class);
    target.mEditTvName = Utils.findRequiredViewAsType(source, R.id.edit_tv_name, "field 'mEditTvName'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm' and method 'onViewClicked'");
    target.mBtnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'mBtnConfirm'", AppCompatButton.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RenameDialog target = this.target;
    // A second unbind throws, because the target reference is gone after the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvClose = null;
    target.mTvTitle = null;
    target.mEditTvName = null;
    target.mBtnConfirm = null;

    // Removing listeners after nulling fields means a later click can no longer reach a dialog
    // whose views are cleared.
    closeView.setOnClickListener(null);
    closeView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
