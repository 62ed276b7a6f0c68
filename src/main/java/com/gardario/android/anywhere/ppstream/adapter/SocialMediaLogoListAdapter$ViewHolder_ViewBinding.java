/*
 * Copies the four child views of a logo list row from the inflated layout into the holder's
 * fields, then clears them on unbind. The constructor must run first, and unbind may run only once
 * per binding.
 */
package com.gardario.android.anywhere.ppstream.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import com.gardario.android.anywhere.R;

public class SocialMediaLogoListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SocialMediaLogoListAdapter.ViewHolder target;

  @UiThread
  public SocialMediaLogoListAdapter$ViewHolder_ViewBinding(SocialMediaLogoListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing from the row layout or has a different
    // view type, so the layout must contain all four ids with these types.
    target.ivThumbnail = Utils.findRequiredViewAsType(source, R.id.iv_stream_logo_item_thumbnail, "field 'ivThumbnail'", ImageView.class);
    target.ivEnlargeThumbnail = Utils.findRequiredViewAsType(source, R.id.iv_stream_enlarge_logo_item_thumbnail, "field 'ivEnlargeThumbnail'", ImageView.class);
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btn_delete_stream_logo_item, "field 'btnDelete'", Button.class);
    target.clAddLogoItem = Utils.findRequiredViewAsType(source, R.id.cl_add_logo_item, "field 'clAddLogoItem'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SocialMediaLogoListAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws rather than quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivThumbnail = null;
    target.ivEnlargeThumbnail = null;
    target.btnDelete = null;
    target.clAddLogoItem = null;
  }
}
