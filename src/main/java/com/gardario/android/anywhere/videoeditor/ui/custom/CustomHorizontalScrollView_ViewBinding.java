/*
 * When built with only the target, it uses that view as its own source, because the view inflates
 * its layout into itself. unbind detaches the click listener, clears mMainContainer, and throws on
 * a second call.
 */
package com.gardario.android.anywhere.videoeditor.ui.custom;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;
import com.gardario.android.anywhere.R;

/**
 * Binds mMainContainer and sends its clicks to onViewClicked through a DebouncingOnClickListener.
 */
public class CustomHorizontalScrollView_ViewBinding implements Unbinder {
  private CustomHorizontalScrollView target;

  /**
   * Kept so unbind can remove the click listener after mMainContainer is cleared.
   */
  private View viewMainContainer;

  @UiThread
  public CustomHorizontalScrollView_ViewBinding(CustomHorizontalScrollView target) {
    this(target, target);
  }

  @UiThread
  public CustomHorizontalScrollView_ViewBinding(final CustomHorizontalScrollView target,
      View source) {
    this.target = target;

    View view;
    // Throws an exception naming the field when main_container is missing or is not a
    // CustomRulerLinearLayout.
    view = Utils.findRequiredView(source, R.id.main_container, "field 'mMainContainer' and method 'onViewClicked'");
    target.mMainContainer = Utils.castView(view, R.id.main_container, "field 'mMainContainer'", CustomRulerLinearLayout.class);
    viewMainContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomHorizontalScrollView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainContainer = null;

    viewMainContainer.setOnClickListener(null);
    viewMainContainer = null;
  }
}
