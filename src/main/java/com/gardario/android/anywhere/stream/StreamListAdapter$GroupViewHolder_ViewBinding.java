/*
 * Connects a group header's five views to the fields of a StreamListAdapter.GroupViewHolder and
 * disconnects them again. The constructor looks each view up by id under the source view and casts
 * it, failing with the quoted field name when a view is missing or of another type. unbind nulls
 * the fields that the constructor filled.
 */
package com.gardario.android.anywhere.stream;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardario.android.anywhere.R;

public class StreamListAdapter$GroupViewHolder_ViewBinding implements Unbinder {
  private StreamListAdapter.GroupViewHolder target;

  @UiThread
  public StreamListAdapter$GroupViewHolder_ViewBinding(StreamListAdapter.GroupViewHolder target,
      View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mNowChoice = Utils.findRequiredViewAsType(source, R.id.now_choice, "field 'mNowChoice'", TextView.class);
    target.mType = Utils.findRequiredViewAsType(source, R.id.type, "field 'mType'", AppCompatImageView.class);
    target.mExpand = Utils.findRequiredViewAsType(source, R.id.expand, "field 'mExpand'", AppCompatImageView.class);
    target.mStreamItem = Utils.findRequiredViewAsType(source, R.id.stream_item, "field 'mStreamItem'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    StreamListAdapter.GroupViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Because target is nulled here, only the first unbind succeeds and any repeat hits the
    // exception above.
    this.target = null;

    target.mTitle = null;
    target.mNowChoice = null;
    target.mType = null;
    target.mExpand = null;
    target.mStreamItem = null;
  }
}
