/*
 * Connects the resolution dialog's four views by id and sends all of their clicks to the dialog's
 * onViewClicked. Each view is kept in its own field so that unbind can remove its listener. unbind
 * nulls the dialog's four view fields and then detaches every listener, and a second call throws.
 */
package com.gardario.android.anywhere.videoeditor.ui.component;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;
import com.gardario.android.anywhere.R;

public class ResSettingDialog_ViewBinding implements Unbinder {
  private ResSettingDialog target;

  /**
   * These four references exist only so unbind can detach listeners; the dialog's own fields hold
   * the typed views.
   */
  private View closeView;
  private View enterView;
  private View resolution1080View;
  private View resolution720View;

  @UiThread
  public ResSettingDialog_ViewBinding(ResSettingDialog target) {
    // Uses the window's decor view as search root; content must be set first or the required
    // lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResSettingDialog_ViewBinding(ResSettingDialog target, View source) {
    this.target = target;

    View view;
    // Fails at bind time if the id is missing; the quoted names appear only in that error message.
    view = Utils.findRequiredView(source, R.id.iv_res_setting_close, "field 'mCloseImageView' and method 'onViewClicked'");
    target.mCloseImageView = Utils.castView(view, R.id.iv_res_setting_close, "field 'mCloseImageView'", ImageView.class);
    closeView = view;
    // Every listener goes through DebouncingOnClickListener, and onViewClicked then tells the views
    // apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_res_setting_enter, "field 'mEnterImageView' and method 'onViewClicked'");
    target.mEnterImageView = Utils.castView(view, R.id.iv_res_setting_enter, "field 'mEnterImageView'", ImageView.class);
    enterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_setting_1080p, "field 'mTextView1080' and method 'onViewClicked'");
    target.mTextView1080 = Utils.castView(view, R.id.tv_setting_1080p, "field 'mTextView1080'", TextView.class);
    resolution1080View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_setting_720p, "field 'mTextView720' and method 'onViewClicked'");
    target.mTextView720 = Utils.castView(view, R.id.tv_setting_720p, "field 'mTextView720'", TextView.class);
    resolution720View = view;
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
    ResSettingDialog target = this.target;
    // Nulling the target right after the check makes a second unbind throw rather than clear the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCloseImageView = null;
    target.mEnterImageView = null;
    target.mTextView1080 = null;
    target.mTextView720 = null;

    // Detaching each listener ends the views' hold on the dialog, so they no longer reach it after
    // unbind.
    closeView.setOnClickListener(null);
    closeView = null;
    enterView.setOnClickListener(null);
    enterView = null;
    resolution1080View.setOnClickListener(null);
    resolution1080View = null;
    resolution720View.setOnClickListener(null);
    resolution720View = null;
  }
}
