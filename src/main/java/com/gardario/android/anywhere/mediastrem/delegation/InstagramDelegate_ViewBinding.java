/*
 * Binds InstagramDelegate's account, password and visibility-icon views from a source view, and
 * routes clicks on the icon to target.onClick through a debouncing listener. The constructor binds
 * after the superclass has done its own binding. unbind works in reverse, clearing this class's
 * references and listener before calling super.unbind, and it may run only once.
 */
package com.gardario.android.anywhere.mediastrem.delegation;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.gardario.android.anywhere.R;

public class InstagramDelegate_ViewBinding extends BaseMediaAccountDelegate_ViewBinding {
  private InstagramDelegate target;

  private View keyVisibilityView;

  @UiThread
  public InstagramDelegate_ViewBinding(final InstagramDelegate target, View source) {
    super(target, source);
    this.target = target;

    target.mEditAccount = Utils.findRequiredViewAsType(source, R.id.edit_account, "field 'mEditAccount'", EditText.class);
    target.mEditPassword = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'mEditPassword'", EditText.class);
    // The icon view is kept in a field because it is both mImgKeyVisible and the click source, and
    // unbind needs it to remove the listener.
    keyVisibilityView = Utils.findRequiredView(source, R.id.img_key_visibility, "field 'mImgKeyVisible' and method 'onClick'");
    target.mImgKeyVisible = Utils.castView(keyVisibilityView, R.id.img_key_visibility, "field 'mImgKeyVisible'", AppCompatImageView.class);
    // DebouncingOnClickListener ignores clicks that come too soon after a previous one, so a quick
    // double tap toggles visibility once.
    keyVisibilityView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View appCompatImageView) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    InstagramDelegate target = this.target;
    // A second unbind finds target null and throws instead of clearing again.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mEditAccount = null;
    target.mEditPassword = null;
    target.mImgKeyVisible = null;

    this.keyVisibilityView.setOnClickListener(null);
    this.keyVisibilityView = null;

    super.unbind();
  }
}
