/*
 * Binds a slider item holder's menuItem to the required tv_slider_item view inside the item view,
 * and clears that field on unbind. A second unbind throws because the stored target is already
 * null.
 */
package com.gardario.android.anywhere.mainview;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import com.gardario.android.anywhere.R;

public class SliderAdapter$SliderItemViewHolder_ViewBinding implements Unbinder {
  private SliderAdapter.SliderItemViewHolder target;

  @UiThread
  public SliderAdapter$SliderItemViewHolder_ViewBinding(SliderAdapter.SliderItemViewHolder target,
      View source) {
    this.target = target;

    // A missing view makes this throw.
    target.menuItem = Utils.findRequiredViewAsType(source, R.id.tv_slider_item, "field 'menuItem'", SliderVerticalTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SliderAdapter.SliderItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuItem = null;
  }
}
