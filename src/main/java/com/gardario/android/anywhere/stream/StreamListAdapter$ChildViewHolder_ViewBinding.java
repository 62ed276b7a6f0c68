/*
 * Connects a child row's four views to the fields of a StreamListAdapter.ChildViewHolder and later
 * disconnects them. The constructor finds each view by id under the source view and casts it to
 * the field's type, failing with the quoted field name when a view is absent or of another type.
 * unbind then nulls those same fields.
 */
package com.gardario.android.anywhere.stream;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardario.android.anywhere.R;

public class StreamListAdapter$ChildViewHolder_ViewBinding implements Unbinder {
  private StreamListAdapter.ChildViewHolder target;

  @UiThread
  public StreamListAdapter$ChildViewHolder_ViewBinding(StreamListAdapter.ChildViewHolder target,
      View source) {
    this.target = target;

    target.mDetail = Utils.findRequiredViewAsType(source, R.id.detail, "field 'mDetail'", TextView.class);
    target.mErrorMessage = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'mErrorMessage'", TextView.class);
    target.mChildType = Utils.findRequiredViewAsType(source, R.id.child_type, "field 'mChildType'", AppCompatImageView.class);
    target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.hide_layout, "field 'mLinearLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    StreamListAdapter.ChildViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind call throw.
    this.target = null;

    target.mDetail = null;
    target.mErrorMessage = null;
    target.mChildType = null;
    target.mLinearLayout = null;
  }
}
