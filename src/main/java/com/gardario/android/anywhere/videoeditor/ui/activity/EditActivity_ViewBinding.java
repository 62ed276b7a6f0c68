/*
 * Butterknife-style binder that fills an EditActivity's view fields and wires its click handlers.
 * The constructor looks up each required ID under a root view, casts it to the field's type and
 * assigns it to the activity. Eleven clickable views also get a debouncing listener that forwards
 * to the activity's single onViewClicked. unbind reverses all of this: it nulls every activity
 * field, detaches each listener through the references saved here, and refuses a second call.
 */
package com.gardario.android.anywhere.videoeditor.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.google.android.exoplayer2.ui.PlayerView;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.videoeditor.ui.component.EditBottomBar;
import com.gardario.android.anywhere.videoeditor.ui.component.EditSubTitleView;
import com.gardario.android.anywhere.videoeditor.ui.component.StickerView;
import com.gardario.android.anywhere.videoeditor.ui.custom.CustomHorizontalScrollView;

public class EditActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, and that null is how a second unbind is
   * detected.
   */
  private EditActivity target;

  /**
   * Each of these *View fields keeps the clickable view itself, because unbind nulls the
   * activity's fields first and still needs these references to remove the listeners.
   */
  private View editCloseView;

  private View editFullscreenView;

  private View editExportView;

  private View editAddSourceView;

  private View editSkipPreviousView;

  private View editPlayView;

  private View editSkipNextView;

  private View editActionPreviousView;

  private View editActionNextView;

  private View controllerPlayView;

  private View zoomOutView;

  /**
   * Searches the window's decor view, so the activity's layout must already be set; otherwise the
   * first required ID is not found and construction fails.
   */
  @UiThread
  public EditActivity_ViewBinding(EditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup fails with an error naming the field if the ID is missing or has the wrong type,
   * and a failure part way leaves the earlier fields already assigned.
   */
  @UiThread
  public EditActivity_ViewBinding(final EditActivity target, View source) {
    this.target = target;

    // Reused for each clickable lookup so that one object serves as the typed field, the saved
    // reference and the listener host.
    View view;
    view = Utils.findRequiredView(source, R.id.edit_close, "field 'mEditClose' and method 'onViewClicked'");
    target.mEditClose = Utils.castView(view, R.id.edit_close, "field 'mEditClose'", AppCompatImageView.class);
    editCloseView = view;
    // Every clickable view routes to the same onViewClicked, so the activity must tell the buttons
    // apart by the clicked view's ID; the debouncing base class filters rapid repeat taps before
    // doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_fullscreen, "field 'mEditFullscreen' and method 'onViewClicked'");
    target.mEditFullscreen = Utils.castView(view, R.id.edit_fullscreen, "field 'mEditFullscreen'", AppCompatImageView.class);
    editFullscreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_export, "field 'mEditExport' and method 'onViewClicked'");
    target.mEditExport = Utils.castView(view, R.id.edit_export, "field 'mEditExport'", AppCompatTextView.class);
    editExportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Bound as a plain View with no cast and no click handler.
    target.mVideoBackGroundView = Utils.findRequiredView(source, R.id.edit_video_view_bg, "field 'mVideoBackGroundView'");
    view = Utils.findRequiredView(source, R.id.edit_add_source, "field 'mEditAddSource' and method 'onViewClicked'");
    target.mEditAddSource = Utils.castView(view, R.id.edit_add_source, "field 'mEditAddSource'", AppCompatImageView.class);
    editAddSourceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_skip_previous, "field 'mEditSkipPrevious' and method 'onViewClicked'");
    target.mEditSkipPrevious = Utils.castView(view, R.id.edit_skip_previous, "field 'mEditSkipPrevious'", AppCompatImageView.class);
    editSkipPreviousView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_play, "field 'mEditPlay' and method 'onViewClicked'");
    target.mEditPlay = Utils.castView(view, R.id.edit_play, "field 'mEditPlay'", AppCompatImageView.class);
    editPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_skip_next, "field 'mEditSkipNext' and method 'onViewClicked'");
    target.mEditSkipNext = Utils.castView(view, R.id.edit_skip_next, "field 'mEditSkipNext'", AppCompatImageView.class);
    editSkipNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_action_previous, "field 'mEditActionPrevious' and method 'onViewClicked'");
    target.mEditActionPrevious = Utils.castView(view, R.id.edit_action_previous, "field 'mEditActionPrevious'", AppCompatImageView.class);
    editActionPreviousView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_action_next, "field 'mEditActionNext' and method 'onViewClicked'");
    target.mEditActionNext = Utils.castView(view, R.id.edit_action_next, "field 'mEditActionNext'", AppCompatImageView.class);
    editActionNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // findRequiredViewAsType does the lookup and the cast in one step; these views get no
    // listener, so no separate reference is kept for unbind.
    target.mEditBottomNavigation = Utils.findRequiredViewAsType(source, R.id.edit_bottom_navigation, "field 'mEditBottomNavigation'", EditBottomBar.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", ConstraintLayout.class);
    target.mLayoutContainer = Utils.findRequiredViewAsType(source, R.id.scrollContainer, "field 'mLayoutContainer'", ViewGroup.class);
    target.mHorizontalScroll = Utils.findRequiredViewAsType(source, R.id.horizontal_scroll, "field 'mHorizontalScroll'", CustomHorizontalScrollView.class);
    // The controller play button and the zoom-out button are wired like the top bar buttons and
    // share the same handler.
    view = Utils.findRequiredView(source, R.id.iv_controller_play, "field 'mControllerPlay' and method 'onViewClicked'");
    target.mControllerPlay = Utils.castView(view, R.id.iv_controller_play, "field 'mControllerPlay'", AppCompatImageView.class);
    controllerPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_zoom_out, "field 'mZoomOut' and method 'onViewClicked'");
    target.mZoomOut = Utils.castView(view, R.id.iv_zoom_out, "field 'mZoomOut'", AppCompatImageView.class);
    zoomOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The rest are display-only bindings: the playback time labels, seek bar, indicator, control
    // layout, ExoPlayer PlayerView, sticker and subtitle views, and export labels.
    target.mHasPlayed = Utils.findRequiredViewAsType(source, R.id.tv_has_played, "field 'mHasPlayed'", TextView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'mSeekBar'", SeekBar.class);
    target.mDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'mDuration'", TextView.class);
    // Bound as a plain View, like the video background.
    target.mIndicator = Utils.findRequiredView(source, R.id.indicator, "field 'mIndicator'");
    target.mControlLayout = Utils.findRequiredViewAsType(source, R.id.control_layout, "field 'mControlLayout'", RelativeLayout.class);
    target.mPlayerView = Utils.findRequiredViewAsType(source, R.id.edit_play_view, "field 'mPlayerView'", PlayerView.class);
    target.PlayFrameLayout = Utils.findRequiredViewAsType(source, R.id.fl_PlayView, "field 'PlayFrameLayout'", FrameLayout.class);
    target.mStickerView = Utils.findRequiredViewAsType(source, R.id.sv_subTitle_view, "field 'mStickerView'", StickerView.class);
    target.mEditSubTitleView = Utils.findRequiredViewAsType(source, R.id.edit_subtitle_view, "field 'mEditSubTitleView'", EditSubTitleView.class);
    target.mExportRes = Utils.findRequiredViewAsType(source, R.id.tv_export_res, "field 'mExportRes'", TextView.class);
    target.mTimeText = Utils.findRequiredViewAsType(source, R.id.tv_time_view, "field 'mTimeText'", TextView.class);
    target.mTotalTime = Utils.findRequiredViewAsType(source, R.id.tv_time_total_view, "field 'mTotalTime'", TextView.class);
  }

  /**
   * Must be called at most once per binder, after which the activity's bound fields are all null.
   */
  @Override
  @CallSuper
  public void unbind() {
    EditActivity target = this.target;
    // A second call reaches this throw, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before any work, so even if a later step fails the binder counts as
    // unbound.
    this.target = null;

    // Nulling the activity's fields drops its references to the views, so the activity no longer
    // keeps them reachable after unbinding.
    target.mEditClose = null;
    target.mEditFullscreen = null;
    target.mEditExport = null;
    target.mVideoBackGroundView = null;
    target.mEditAddSource = null;
    target.mEditSkipPrevious = null;
    target.mEditPlay = null;
    target.mEditSkipNext = null;
    target.mEditActionPrevious = null;
    target.mEditActionNext = null;
    target.mEditBottomNavigation = null;
    target.mContainer = null;
    target.mLayoutContainer = null;
    target.mHorizontalScroll = null;
    target.mControllerPlay = null;
    target.mZoomOut = null;
    target.mHasPlayed = null;
    target.mSeekBar = null;
    target.mDuration = null;
    target.mIndicator = null;
    target.mControlLayout = null;
    target.mPlayerView = null;
    target.PlayFrameLayout = null;
    target.mStickerView = null;
    target.mEditSubTitleView = null;
    target.mExportRes = null;
    target.mTimeText = null;
    target.mTotalTime = null;

    // Each listener captures target, so leaving it set would let the view keep the activity
    // reachable; after detaching, the saved reference is dropped as well.
    editCloseView.setOnClickListener(null);
    editCloseView = null;
    editFullscreenView.setOnClickListener(null);
    editFullscreenView = null;
    editExportView.setOnClickListener(null);
    editExportView = null;
    editAddSourceView.setOnClickListener(null);
    editAddSourceView = null;
    editSkipPreviousView.setOnClickListener(null);
    editSkipPreviousView = null;
    editPlayView.setOnClickListener(null);
    editPlayView = null;
    editSkipNextView.setOnClickListener(null);
    editSkipNextView = null;
    editActionPreviousView.setOnClickListener(null);
    editActionPreviousView = null;
    editActionNextView.setOnClickListener(null);
    editActionNextView = null;
    controllerPlayView.setOnClickListener(null);
    controllerPlayView = null;
    zoomOutView.setOnClickListener(null);
    zoomOutView = null;
  }
}
