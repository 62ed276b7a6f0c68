/*
 * Fills TwitterDelegate's three view fields from the inflated source after the base binding has
 * run. It also keeps its own references to the clickable views so unbind can detach their
 * listeners. The key visibility image is both a field and a click target, so it is looked up once
 * and then cast; the guide images are looked up only as click targets.
 */
package com.gardario.android.anywhere.mediastrem.delegation;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.gardario.android.anywhere.R;

/**
 * Binds the key and URL fields and routes three clickable views to onClick through
 * DebouncingOnClickListener.
 */
public class TwitterDelegate_ViewBinding extends BaseMediaAccountDelegate_ViewBinding {
  private TwitterDelegate target;

  /**
   * These references exist only so unbind can remove the listeners, because the guide views have
   * no matching field on the target.
   */
  private View keyVisibilityView;
  private View guide1View;
  private View guide2View;

  @UiThread
  public TwitterDelegate_ViewBinding(TwitterDelegate target, View source) {
    super(target, source);
    this.target = target;

    View view;
    target.mEditStreamKey = Utils.findRequiredViewAsType(source, R.id.edit_stream_key, "field 'mEditStreamKey'", EditText.class);
    target.mEditServerUrl = Utils.findRequiredViewAsType(source, R.id.edit_server_url, "field 'mEditServerUrl'", EditText.class);
    view = Utils.findRequiredView(source, R.id.img_key_visibility, "field 'mImgKeyVisible' and method 'onClick'");
    target.mImgKeyVisible = Utils.castView(view, R.id.img_key_visibility, "field 'mImgKeyVisible'", AppCompatImageView.class);
    keyVisibilityView = view;
    // DebouncingOnClickListener ignores repeated clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three listeners call the same onClick, which picks the action by view id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_guide_1, "method 'onClick'");
    guide1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_guide_2, "method 'onClick'");
    guide2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TwitterDelegate target = this.target;
    // target is nulled on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditStreamKey = null;
    target.mEditServerUrl = null;
    target.mImgKeyVisible = null;

    // Removing the listeners stops the views from calling into a delegate that has been unbound.
    keyVisibilityView.setOnClickListener(null);
    keyVisibilityView = null;
    guide1View.setOnClickListener(null);
    guide1View = null;
    guide2View.setOnClickListener(null);
    guide2View = null;

    super.unbind();
  }
}
