/*
 * Binds the views of a push-stream item layout into fields of MainPushStreamViewHolder and routes
 * three clicks to its onViewClicked. The constructor looks up each required id in source and casts
 * it to the expected type, keeping the clickable views in private fields. unbind nulls the
 * holder's fields and removes those listeners. Construct once per inflated item and unbind once; a
 * second unbind throws IllegalStateException.
 */
package com.gardario.android.anywhere.ppstream.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.component.TVUProgressRingView;

public class MainPushStreamViewHolder_ViewBinding implements Unbinder {
  private MainPushStreamViewHolder target;

  /**
   * Clickable views kept so unbind can detach their listeners; deleteSourceView has no matching
   * holder field.
   */
  private View cancelDialogView;

  private View showMoreActionView;

  private View deleteSourceView;

  @UiThread
  public MainPushStreamViewHolder_ViewBinding(MainPushStreamViewHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_stream_title, "field 'tvTitle'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_cancel_stream_dialog, "field 'mCancelDialogImgView' and method 'onViewClicked'");
    target.mCancelDialogImgView = Utils.castView(view, R.id.iv_cancel_stream_dialog, "field 'mCancelDialogImgView'", ImageView.class);
    cancelDialogView = view;
    // All three clicks go to one handler, so the holder must tell them apart by the View argument;
    // the debouncing listener suppresses rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ppstream_show_more_action, "field 'mShowMoreActionBtn' and method 'onViewClicked'");
    target.mShowMoreActionBtn = Utils.castView(view, R.id.tv_ppstream_show_more_action, "field 'mShowMoreActionBtn'", TextView.class);
    showMoreActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mSocialMediaRecyclerView = Utils.findRequiredViewAsType(source, R.id.rcv_stream_social_media_accounts, "field 'mSocialMediaRecyclerView'", RecyclerView.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.ppstream_loading_layout, "field 'loadingLayout'", ConstraintLayout.class);
    target.horizontalBar = Utils.findRequiredViewAsType(source, R.id.pb_ppstream_horizontal_bar, "field 'horizontalBar'", ProgressBar.class);
    // The cast fails unless the layout declares TVUProgressRingView for this id.
    target.mTVUProgressRingView = Utils.findRequiredViewAsType(source, R.id.pb_ppstream_progress_bar, "field 'mTVUProgressRingView'", TVUProgressRingView.class);
    target.loadingProgress = Utils.findRequiredViewAsType(source, R.id.tv_ppstream_progress_content, "field 'loadingProgress'", TextView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.stream_swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.tvSourceMessage = Utils.findRequiredViewAsType(source, R.id.tv_ppstream_source_message, "field 'tvSourceMessage'", TextView.class);
    // Stored as a plain View with no cast, so the layout may use any view type here.
    target.deviceSourceLayout = Utils.findRequiredView(source, R.id.ppstream_device_source_layout, "field 'deviceSourceLayout'");
    // Bound for its click only; the holder keeps no field for the delete view.
    view = Utils.findRequiredView(source, R.id.delete_ppstream_source, "method 'onViewClicked'");
    deleteSourceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainPushStreamViewHolder target = this.target;
    // Clearing target first turns a repeated unbind into an exception instead of a second pass
    // over cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.mCancelDialogImgView = null;
    target.mShowMoreActionBtn = null;
    target.mSocialMediaRecyclerView = null;
    target.loadingLayout = null;
    target.horizontalBar = null;
    target.mTVUProgressRingView = null;
    target.loadingProgress = null;
    target.swipeRefreshLayout = null;
    target.tvSourceMessage = null;
    target.deviceSourceLayout = null;

    // Removing the listeners drops the views' references back to the holder through the anonymous
    // listener classes.
    cancelDialogView.setOnClickListener(null);
    cancelDialogView = null;
    showMoreActionView.setOnClickListener(null);
    showMoreActionView = null;
    deleteSourceView.setOnClickListener(null);
    deleteSourceView = null;
  }
}
