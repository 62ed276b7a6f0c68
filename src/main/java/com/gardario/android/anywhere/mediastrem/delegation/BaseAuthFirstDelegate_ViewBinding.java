/*
 * Extends the media account binding with the authenticate button and the main container of
 * BaseAuthFirstDelegate. The superclass constructor binds the inherited fields first. unbind
 * clears this level's fields and listener before delegating to super.unbind. Button clicks call
 * the delegate's no-argument onClick.
 */
package com.gardario.android.anywhere.mediastrem.delegation;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.Group;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;
import com.gardario.android.anywhere.R;

public class BaseAuthFirstDelegate_ViewBinding extends BaseMediaAccountDelegate_ViewBinding {
  /**
   * Separate copy of the delegate, set to null by this unbind so that a repeated call fails here
   * first.
   */
  private BaseAuthFirstDelegate target;

  private View viewMainAuthenticate;

  @UiThread
  public BaseAuthFirstDelegate_ViewBinding(final BaseAuthFirstDelegate target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The button is required, so a layout without it fails at bind time with this message.
    view = Utils.findRequiredView(source, R.id.btn_main_authenticate, "field 'mMainAuthenticateBtn' and method 'onClick'");
    target.mMainAuthenticateBtn = Utils.castView(view, R.id.btn_main_authenticate, "field 'mMainAuthenticateBtn'", AppCompatButton.class);
    viewMainAuthenticate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.mMainContainer = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'mMainContainer'", Group.class);
  }

  @Override
  public void unbind() {
    BaseAuthFirstDelegate target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainAuthenticateBtn = null;
    target.mMainContainer = null;

    viewMainAuthenticate.setOnClickListener(null);
    viewMainAuthenticate = null;

    // Superclass cleanup runs last, after this level's fields and listener are released.
    super.unbind();
  }
}
