/*
 * Connects the main stream view's list, go button and layout to the StreamViewHolder target. The
 * go button and the layout are both target fields and click sources for its onClick, so each is
 * looked up once, cast to its field type and kept here for unbind. unbind clears the fields and
 * listeners and throws if called twice.
 */
package com.gardario.android.anywhere.stream;

import androidx.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardario.android.anywhere.R;

public class StreamDialog$StreamViewHolder_ViewBinding implements Unbinder {
  private StreamDialog.StreamViewHolder target;

  private View goView;

  private View streamLayoutView;

  @UiThread
  public StreamDialog$StreamViewHolder_ViewBinding(
      final StreamDialog.StreamViewHolder target, View source) {
    this.target = target;

    View view;
    target.mExpandableListView = Utils.findRequiredViewAsType(source, R.id.stream_content, "field 'mExpandableListView'", ExpandableListView.class);
    // One lookup serves both the field and the click handler; castView throws if the view is not a
    // Button.
    view = Utils.findRequiredView(source, R.id.go, "field 'btnGo' and method 'onClick'");
    target.btnGo = Utils.castView(view, R.id.go, "field 'btnGo'", Button.class);
    goView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.stream_layout, "field 'mStreamLayout' and method 'onClick'");
    target.mStreamLayout = Utils.castView(view, R.id.stream_layout, "field 'mStreamLayout'", RelativeLayout.class);
    streamLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    StreamDialog.StreamViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mExpandableListView = null;
    target.btnGo = null;
    target.mStreamLayout = null;

    // The views kept in this binding are needed here because the target's fields were already
    // nulled above.
    goView.setOnClickListener(null);
    goView = null;
    streamLayoutView.setOnClickListener(null);
    streamLayoutView = null;
  }
}
