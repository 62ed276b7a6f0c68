/*
 * Connects TrackContainer's view fields and handlers to views in its inflated layout, and
 * disconnects them in unbind. Both trim panels forward every touch to onViewTouched, and the track
 * view forwards clicks to onViewClick through a debouncing listener. Each required lookup throws
 * if its id is missing, and the quoted description goes into the message. The view references kept
 * here exist so that unbind can remove the listeners this class installed.
 */
package com.gardario.android.anywhere.videoeditor.ui.custom;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;
import com.gardario.android.anywhere.R;

public class TrackContainer_ViewBinding implements Unbinder {
  private TrackContainer target;

  private View viewLeftPanel;

  private View viewRightPanel;

  private View viewVideoTrack;

  @UiThread
  public TrackContainer_ViewBinding(TrackContainer target) {
    // Searches the container itself, since the inflate call places the layout inside it.
    this(target, target);
  }

  @UiThread
  public TrackContainer_ViewBinding(final TrackContainer target, View source) {
    this.target = target;

    View view;
    target.mIvTopLine = Utils.findRequiredViewAsType(source, R.id.iv_top_line, "field 'mIvTopLine'", AppCompatImageView.class);
    // One lookup serves both the field and the touch listener, so the message names both of them.
    view = Utils.findRequiredView(source, R.id.iv_left_panel, "field 'mIvLeftPanel' and method 'onViewTouched'");
    target.mIvLeftPanel = Utils.castView(view, R.id.iv_left_panel, "field 'mIvLeftPanel'", AppCompatImageView.class);
    viewLeftPanel = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      @SuppressLint("ClickableViewAccessibility")
      public boolean onTouch(View touchedView, MotionEvent event) {
        return target.onViewTouched(touchedView, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.videoTrackView, "field 'mVideoTrackView' and method 'onViewClick'");
    target.mVideoTrackView = Utils.castView(view, R.id.videoTrackView, "field 'mVideoTrackView'", VideoTrackView.class);
    viewVideoTrack = view;
    // Track clicks arrive through DebouncingOnClickListener.doClick and not through a plain
    // OnClickListener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      // The debouncing base ignores a repeat click until it re-enables itself, so one tap does not
      // run show() twice and flip the handles back.
      @Override
      public void doClick(View clickedView) {
        target.onViewClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_right_panel, "field 'mIvRightPanel' and method 'onViewTouched'");
    target.mIvRightPanel = Utils.castView(view, R.id.iv_right_panel, "field 'mIvRightPanel'", AppCompatImageView.class);
    viewRightPanel = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      @SuppressLint("ClickableViewAccessibility")
      public boolean onTouch(View touchedView, MotionEvent event) {
        return target.onViewTouched(touchedView, event);
      }
    });
    target.mIvBottomLine = Utils.findRequiredViewAsType(source, R.id.iv_bottom_line, "field 'mIvBottomLine'", AppCompatImageView.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.track_container, "field 'mContainer'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrackContainer target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any TrackContainer method that uses a bound view fails on the null field.
    target.mIvTopLine = null;
    target.mIvLeftPanel = null;
    target.mVideoTrackView = null;
    target.mIvRightPanel = null;
    target.mIvBottomLine = null;
    target.mContainer = null;

    // Listeners are removed through the views kept here, because the container's fields are
    // already null.
    viewLeftPanel.setOnTouchListener(null);
    viewLeftPanel = null;
    viewVideoTrack.setOnClickListener(null);
    viewVideoTrack = null;
    viewRightPanel.setOnTouchListener(null);
    viewRightPanel = null;
  }
}
