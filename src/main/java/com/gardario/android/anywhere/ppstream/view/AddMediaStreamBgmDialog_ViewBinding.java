/*
 * Binds the views of the bgm dialog's inflated layout into fields of AddMediaStreamBgmDialog, and
 * wires click and long-click handlers that forward to the dialog's onViewClick and
 * onViewLongClick. The constructor looks up each required view by id inside source and casts it to
 * the type the field expects. Each view that gets a listener is also kept in a private field of
 * this binding. unbind then clears the dialog's fields and detaches those listeners. Construct
 * once, after the layout is inflated, and call unbind once; a second unbind throws.
 */
package com.gardario.android.anywhere.ppstream.view;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

public class AddMediaStreamBgmDialog_ViewBinding implements Unbinder {
  /**
   * The dialog whose fields are filled; unbind sets this to null, which also marks the binding as
   * cleared.
   */
  private AddMediaStreamBgmDialog target;

  /**
   * The View fields below exist so unbind can detach the listeners installed on them. Each holds
   * the same instance as the matching dialog field, or the only reference where the dialog has no
   * field for that view.
   */
  private View cancelBgmHintView;

  private View previewOneSourceView;

  private View previewTwoSourceView;

  private View previewThreeSourceView;

  private View previewFourSourceView;

  private View addStreamLogoView;

  private View bgmThumbnailView;

  private View updateBgmThumbnailView;

  private View switchBgmView;

  private View switchLogoView;

  private View switchSourceView;

  private View restoreView;

  private View addBgmBackView;

  private View addLogoBackView;

  private View sourcePreviewView;

  private View cancelAddBgmView;

  private View changePictureView;

  @UiThread
  public AddMediaStreamBgmDialog_ViewBinding(AddMediaStreamBgmDialog target, View source) {
    this.target = target;

    target.ivStreamBgm = Utils.findRequiredViewAsType(source, R.id.iv_stream_bgm, "field 'ivStreamBgm'", ImageView.class);
    View view;
    // Lookup and cast are split so the same View can be stored both in the dialog field and in
    // cancelBgmHintView, which unbind uses to remove the listener.
    view = Utils.findRequiredView(source, R.id.iv_cancel_stream_bgm_hint, "field 'ivCancelBgmHint' and method 'onViewClick'");
    target.ivCancelBgmHint = Utils.castView(view, R.id.iv_cancel_stream_bgm_hint, "field 'ivCancelBgmHint'", ImageView.class);
    cancelBgmHintView = view;
    // The debouncing listener suppresses a rapid repeat click, so a double tap reaches onViewClick
    // once. Every click in this binding goes to that one handler, which can only tell the buttons
    // apart by the View passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // Plain findRequiredView returns an untyped View, so these fields need no cast and get no
    // listener.
    target.statusBarView = Utils.findRequiredView(source, R.id.view_stream_status_bar_layout, "field 'statusBarView'");
    target.addBgmView = Utils.findRequiredView(source, R.id.view_stream_add_bgm_layout, "field 'addBgmView'");
    target.addLogoView = Utils.findRequiredView(source, R.id.view_stream_add_logo_layout, "field 'addLogoView'");
    target.addSourceView = Utils.findRequiredView(source, R.id.view_stream_add_source_layout, "field 'addSourceView'");
    target.bgmHintLayout = Utils.findRequiredView(source, R.id.stream_bgm_hint_layout, "field 'bgmHintLayout'");
    target.tvBgmHint = Utils.findRequiredViewAsType(source, R.id.tv_stream_bgm_hint, "field 'tvBgmHint'", TextView.class);
    target.streamBgmLayout = Utils.findRequiredViewAsType(source, R.id.cl_stream_bgm_layout, "field 'streamBgmLayout'", ConstraintLayout.class);
    target.bgmContentLayout = Utils.findRequiredViewAsType(source, R.id.bgm_content_layout, "field 'bgmContentLayout'", FrameLayout.class);
    target.statusBarLayout = Utils.findRequiredViewAsType(source, R.id.bgm_status_bar_layout, "field 'statusBarLayout'", ConstraintLayout.class);
    // The cast fails if the layout declares a different class for this id.
    target.streamSourcePreview = Utils.findRequiredViewAsType(source, R.id.stream_source_preview, "field 'streamSourcePreview'", MediaStreamSourcePreview.class);
    // The four preview buttons bind identically; only the id, the field and the private View field
    // differ.
    view = Utils.findRequiredView(source, R.id.btn_preview_one_source, "field 'btnPreviewOneSource' and method 'onViewClick'");
    target.btnPreviewOneSource = Utils.castView(view, R.id.btn_preview_one_source, "field 'btnPreviewOneSource'", Button.class);
    previewOneSourceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_preview_two_source, "field 'btnPreviewTwoSource' and method 'onViewClick'");
    target.btnPreviewTwoSource = Utils.castView(view, R.id.btn_preview_two_source, "field 'btnPreviewTwoSource'", Button.class);
    previewTwoSourceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_preview_three_source, "field 'btnPreviewThreeSource' and method 'onViewClick'");
    target.btnPreviewThreeSource = Utils.castView(view, R.id.btn_preview_three_source, "field 'btnPreviewThreeSource'", Button.class);
    previewThreeSourceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_preview_four_source, "field 'btnPreviewFourSource' and method 'onViewClick'");
    target.btnPreviewFourSource = Utils.castView(view, R.id.btn_preview_four_source, "field 'btnPreviewFourSource'", Button.class);
    previewFourSourceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_stream_logo, "field 'btnAddStreamLogo' and method 'onViewClick'");
    target.btnAddStreamLogo = Utils.castView(view, R.id.btn_add_stream_logo, "field 'btnAddStreamLogo'", Button.class);
    addStreamLogoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // A RecyclerView bound for the field only; any adapter or layout manager must be set by the
    // dialog itself.
    target.rvStreamLogo = Utils.findRequiredViewAsType(source, R.id.rv_stream_logo, "field 'rvStreamLogo'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_stream_bgm_thumbnail, "field 'streamBgmThumbnail' and method 'onViewLongClick'");
    target.streamBgmThumbnail = Utils.castView(view, R.id.iv_stream_bgm_thumbnail, "field 'streamBgmThumbnail'", ImageView.class);
    bgmThumbnailView = view;
    // Long-press only: the thumbnail gets no click listener here. Returning true consumes the
    // gesture, so no click is dispatched after the long press.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        target.onViewLongClick(v);
        return true;
      }
    });
    target.streamEnlargeBgmThumbnail = Utils.findRequiredViewAsType(source, R.id.iv_stream_enlarge_bgm_thumbnail, "field 'streamEnlargeBgmThumbnail'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_update_stream_bgm_thumbnail, "field 'btnUpdateStreamBgmThumbnail' and method 'onViewClick'");
    target.btnUpdateStreamBgmThumbnail = Utils.castView(view, R.id.btn_update_stream_bgm_thumbnail, "field 'btnUpdateStreamBgmThumbnail'", Button.class);
    updateBgmThumbnailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // The swipe-refresh layout gets no listener here; refresh handling, if any, is attached by the
    // dialog.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.stream_bgm_swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_restore, "field 'restoreBottom' and method 'onViewClick'");
    target.restoreBottom = Utils.castView(view, R.id.tv_restore, "field 'restoreBottom'", TextView.class);
    restoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // From here on, views are bound for their click only. The dialog has no field for them, so
    // these private fields are their sole handle for cleanup.
    view = Utils.findRequiredView(source, R.id.btn_switch_stream_bgm, "method 'onViewClick'");
    switchBgmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_switch_stream_logo, "method 'onViewClick'");
    switchLogoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_switch_stream_source, "method 'onViewClick'");
    switchSourceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_stream_add_bgm_layout_back, "method 'onViewClick'");
    addBgmBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_stream_add_logo_layout_back, "method 'onViewClick'");
    addLogoBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_source_preview, "method 'onViewClick'");
    sourcePreviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_cancel_add_stream_bgm, "method 'onViewClick'");
    cancelAddBgmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_stream_change_picture, "method 'onViewClick'");
    changePictureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing this.target before any other step means a second call hits the check and throws
    // IllegalStateException instead of touching already-cleared fields.
    AddMediaStreamBgmDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the dialog's references lets the view hierarchy be collected while the dialog
    // object lives on. After this, any dialog code that reads these fields sees null.
    target.ivStreamBgm = null;
    target.ivCancelBgmHint = null;
    target.statusBarView = null;
    target.addBgmView = null;
    target.addLogoView = null;
    target.addSourceView = null;
    target.bgmHintLayout = null;
    target.tvBgmHint = null;
    target.streamBgmLayout = null;
    target.bgmContentLayout = null;
    target.statusBarLayout = null;
    target.streamSourcePreview = null;
    target.btnPreviewOneSource = null;
    target.btnPreviewTwoSource = null;
    target.btnPreviewThreeSource = null;
    target.btnPreviewFourSource = null;
    target.btnAddStreamLogo = null;
    target.rvStreamLogo = null;
    target.streamBgmThumbnail = null;
    target.streamEnlargeBgmThumbnail = null;
    target.btnUpdateStreamBgmThumbnail = null;
    target.swipeRefreshLayout = null;
    target.restoreBottom = null;

    // Removing each listener breaks the link from the view back to the dialog through the
    // anonymous listener; the order of these pairs does not matter.
    cancelBgmHintView.setOnClickListener(null);
    cancelBgmHintView = null;
    previewOneSourceView.setOnClickListener(null);
    previewOneSourceView = null;
    previewTwoSourceView.setOnClickListener(null);
    previewTwoSourceView = null;
    previewThreeSourceView.setOnClickListener(null);
    previewThreeSourceView = null;
    previewFourSourceView.setOnClickListener(null);
    previewFourSourceView = null;
    addStreamLogoView.setOnClickListener(null);
    addStreamLogoView = null;
    // The thumbnail had a long-click listener, not a click listener, so that is the one removed.
    bgmThumbnailView.setOnLongClickListener(null);
    bgmThumbnailView = null;
    updateBgmThumbnailView.setOnClickListener(null);
    updateBgmThumbnailView = null;
    restoreView.setOnClickListener(null);
    restoreView = null;
    switchBgmView.setOnClickListener(null);
    switchBgmView = null;
    switchLogoView.setOnClickListener(null);
    switchLogoView = null;
    switchSourceView.setOnClickListener(null);
    switchSourceView = null;
    addBgmBackView.setOnClickListener(null);
    addBgmBackView = null;
    addLogoBackView.setOnClickListener(null);
    addLogoBackView = null;
    sourcePreviewView.setOnClickListener(null);
    sourcePreviewView = null;
    cancelAddBgmView.setOnClickListener(null);
    cancelAddBgmView = null;
    changePictureView.setOnClickListener(null);
    changePictureView = null;
  }
}
