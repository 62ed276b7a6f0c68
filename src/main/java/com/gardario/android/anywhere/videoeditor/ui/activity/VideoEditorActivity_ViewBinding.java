/*
 * Connects VideoEditorActivity's annotated fields and click handler to the views in its layout.
 * The constructor looks up each id under the given root, casts the view to the field's type and
 * assigns it. The four clickable views also get a debouncing listener that forwards to
 * onViewClicked, and they are kept in fields so unbind can detach them. unbind nulls the activity
 * fields and listeners and may run only once.
 */
package com.gardario.android.anywhere.videoeditor.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.gardario.android.anywhere.R;

public class VideoEditorActivity_ViewBinding implements Unbinder {
  private VideoEditorActivity target;

  /**
   * Kept only so unbind can remove the listener set on this view.
   */
  private View ivBackgroundView;

  private View draftManageView;

  private View draftManageTextView;

  private View closeButtonView;

  @UiThread
  public VideoEditorActivity_ViewBinding(VideoEditorActivity target) {
    // Uses the window's decor view as the search root, so the content layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoEditorActivity_ViewBinding(final VideoEditorActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method in the error raised when the id is absent
    // from the layout.
    view = Utils.findRequiredView(source, R.id.iv_background, "field 'mIvBackground' and method 'onViewClicked'");
    target.mIvBackground = Utils.castView(view, R.id.iv_background, "field 'mIvBackground'", AppCompatImageView.class);
    ivBackgroundView = view;
    // The debouncing listener drops rapid repeat clicks before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Views without a click binding are looked up and cast in one step and are not kept here.
    target.mIvAddSource = Utils.findRequiredViewAsType(source, R.id.iv_add_source, "field 'mIvAddSource'", AppCompatImageView.class);
    target.mGuideline = Utils.findRequiredViewAsType(source, R.id.guideline, "field 'mGuideline'", Guideline.class);
    target.mTvEditDraft = Utils.findRequiredViewAsType(source, R.id.tv_edit_draft, "field 'mTvEditDraft'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.iv_draft_manage, "field 'mIvDraftManage' and method 'onViewClicked'");
    target.mIvDraftManage = Utils.castView(view, R.id.iv_draft_manage, "field 'mIvDraftManage'", AppCompatImageView.class);
    draftManageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_draft_manage, "field 'mTvDraftManage' and method 'onViewClicked'");
    target.mTvDraftManage = Utils.castView(view, R.id.tv_draft_manage, "field 'mTvDraftManage'", AppCompatTextView.class);
    draftManageTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mRecyclerDraft = Utils.findRequiredViewAsType(source, R.id.recycler_draft, "field 'mRecyclerDraft'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.video_editor_edit_close, "field 'mCloseButton' and method 'onViewClicked'");
    target.mCloseButton = Utils.castView(view, R.id.video_editor_edit_close, "field 'mCloseButton'", AppCompatImageView.class);
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoEditorActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBackground = null;
    target.mIvAddSource = null;
    target.mGuideline = null;
    target.mTvEditDraft = null;
    target.mIvDraftManage = null;
    target.mTvDraftManage = null;
    target.mRecyclerDraft = null;
    target.mCloseButton = null;

    // Detaching the listeners stops the views from holding the activity through them.
    ivBackgroundView.setOnClickListener(null);
    ivBackgroundView = null;
    draftManageView.setOnClickListener(null);
    draftManageView = null;
    draftManageTextView.setOnClickListener(null);
    draftManageTextView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
