/*
 * Connects KsRiskControlHolder's annotated fields and handlers to views in its inflated layout,
 * and undoes this in unbind. The constructor throws when a required view is missing or has the
 * wrong type. The QR view gets both a debounced click listener and a long-click listener, while
 * cancel gets only a click listener.
 */
package com.gardario.android.anywhere.mediastrem;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.gardario.android.anywhere.R;

public class KsRiskControlHolder_ViewBinding implements Unbinder {
  private KsRiskControlHolder target;

  private View imgCancelView;

  private View imgQrcodeView;

  /**
   * The debounced listeners drop a second click that arrives before the first has been handled, so
   * onClick does not run twice for a quick double tap.
   */
  @UiThread
  public KsRiskControlHolder_ViewBinding(final KsRiskControlHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.img_cancel, "field 'mImgCancel' and method 'onClick'");
    target.mImgCancel = Utils.castView(view, R.id.img_cancel, "field 'mImgCancel'", AppCompatImageView.class);
    imgCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_qrcode, "field 'mImgQrcode', method 'onClick', and method 'onLongClick'");
    target.mImgQrcode = Utils.castView(view, R.id.img_qrcode, "field 'mImgQrcode'", AppCompatImageView.class);
    imgQrcodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        // The holder's return value is passed straight through, and returning true consumes the
        // long press.
        return target.onLongClick();
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", AppCompatTextView.class);
  }

  /**
   * unbind works once; a second call throws. It clears the fields and listeners so the views no
   * longer reference the holder.
   */
  @Override
  @CallSuper
  public void unbind() {
    KsRiskControlHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgCancel = null;
    target.mImgQrcode = null;
    target.mTvTitle = null;

    imgCancelView.setOnClickListener(null);
    imgCancelView = null;
    imgQrcodeView.setOnClickListener(null);
    imgQrcodeView.setOnLongClickListener(null);
    imgQrcodeView = null;
  }
}
