/*
 * Binds a BaseAccountDelegate's view fields to the widgets inside a source view, routes clicks on
 * six views to the delegate's onClick(View), and undoes all of it in unbind. Required views are
 * resolved with findRequired* calls, which fail when the id is absent. Optional views use
 * findOptionalViewAsType or a plain findViewById, and a null result leaves the field empty and
 * skips the listener. Each clickable view is kept in its own field so that unbind can detach its
 * listener later. Construction is marked for the UI thread, and unbind may run only once per
 * instance.
 */
package com.gardario.android.anywhere.mediastrem.delegation;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;
import com.gardario.android.anywhere.R;

public class BaseAccountDelegate_ViewBinding implements Unbinder {
  /**
   * Delegate whose fields are filled in. unbind sets it to null, which is how a second unbind call
   * is detected.
   */
  private BaseAccountDelegate target;

  /**
   * The apply label is required, so this stays non-null from construction until unbind, and unbind
   * clears it without a null check.
   */
  private View viewTvApply;

  /**
   * This and the clickable-view fields below stay null when their id is missing from the inflated
   * layout, and unbind then skips them.
   */
  private View viewAdvancedSetting;

  private View viewCancel;

  private View viewStreamSlotFeedDescription;

  private View viewRemapDescription;

  private View viewLatencyDescription;

  @UiThread
  public BaseAccountDelegate_ViewBinding(final BaseAccountDelegate target, View source) {
    this.target = target;

    // Reused holder for each looked-up view that also receives a click listener.
    View view;
    // Required lookups throw, naming the quoted field, when the id is missing or the view is not
    // of the given class. The layout must therefore contain every view bound this way.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", AppCompatTextView.class);
    target.mEditSelectedBitrate = Utils.findRequiredViewAsType(source, R.id.edit_selected_bitrate, "field 'mEditSelectedBitrate'", EditText.class);
    target.mEditOutputName = Utils.findRequiredViewAsType(source, R.id.edit_output_name, "field 'mEditOutputName'", EditText.class);
    target.mResolutionList = Utils.findRequiredViewAsType(source, R.id.list_resolution, "field 'mResolutionList'", Spinner.class);
    target.mBitrateSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar_bitrate, "field 'mBitrateSeekBar'", AppCompatSeekBar.class);
    view = Utils.findRequiredView(source, R.id.tv_apply, "field 'mTvApply'");
    target.mTvApply = Utils.castView(view, R.id.tv_apply, "field 'mTvApply'", AppCompatTextView.class);
    viewTvApply = view;
    // Every clickable view forwards the clicked view itself, so the delegate's single onClick must
    // tell the sources apart by the view's id. The debouncing listener drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mStreamTypeGroup = Utils.findRequiredViewAsType(source, R.id.group_stream_type, "field 'mStreamTypeGroup'", RadioGroup.class);
    // Optional lookups leave the field null when the id is absent, so the delegate must null-check
    // these before use.
    target.mShareAcrossTvuService = Utils.findOptionalViewAsType(source, R.id.ck_share_across_tvu, "field 'mShareAcrossTvuService'", AppCompatCheckBox.class);
    target.mRemapAudioRecyclerList = Utils.findOptionalViewAsType(source, R.id.recycler_remap_audio, "field 'mRemapAudioRecyclerList'", RecyclerView.class);
    target.mRemapAudioGroup = Utils.findOptionalViewAsType(source, R.id.group_remap_audio, "field 'mRemapAudioGroup'", Group.class);
    target.mRemapAudioListGroup = Utils.findOptionalViewAsType(source, R.id.group_remap_audio_list, "field 'mRemapAudioListGroup'", Group.class);
    target.mStreamSlotFeedCheckbox = Utils.findOptionalViewAsType(source, R.id.stream_slot_feed_checkbox, "field 'mStreamSlotFeedCheckbox'", RadioButton.class);
    target.mStreamSlotFeedSpinner = Utils.findOptionalViewAsType(source, R.id.stream_slot_feed_spinner, "field 'mStreamSlotFeedSpinner'", Spinner.class);
    target.mStreamSlotFeedLayout = Utils.findOptionalViewAsType(source, R.id.layout_stream_slot_feed, "field 'mStreamSlotFeedLayout'", LinearLayout.class);
    // Looked up directly so the field can end up null when the image is absent, and the listener
    // is attached only if the view exists.
    view = source.findViewById(R.id.img_advanced_setting);
    target.mImageAdvancedSetting = Utils.castView(view, R.id.img_advanced_setting, "field 'mImageAdvancedSetting'", AppCompatImageView.class);
    if (view != null) {
      viewAdvancedSetting = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    target.mCheckBoxRemapAudioPairs = Utils.findOptionalViewAsType(source, R.id.ck_remap_audio_pairs, "field 'mCheckBoxRemapAudioPairs'", AppCompatCheckBox.class);
    // The cancel view has no field on the delegate; only its click listener is bound.
    view = source.findViewById(R.id.tv_cancel);
    if (view != null) {
      viewCancel = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.stream_slot_feed_description);
    if (view != null) {
      viewStreamSlotFeedDescription = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.img_remap_description);
    if (view != null) {
      viewRemapDescription = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.img_latency_description);
    if (view != null) {
      viewLatencyDescription = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
  }

  /**
   * Subclass bindings overriding this must call it so the base fields and listeners are released.
   */
  @Override
  @CallSuper
  public void unbind() {
    BaseAccountDelegate target = this.target;
    // A second call throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the delegate's references to the widgets, including the optional ones that may already
    // be null.
    target.mTitle = null;
    target.mEditSelectedBitrate = null;
    target.mEditOutputName = null;
    target.mResolutionList = null;
    target.mBitrateSeekBar = null;
    target.mTvApply = null;
    target.mStreamTypeGroup = null;
    target.mShareAcrossTvuService = null;
    target.mRemapAudioRecyclerList = null;
    target.mRemapAudioGroup = null;
    target.mRemapAudioListGroup = null;
    target.mStreamSlotFeedCheckbox = null;
    target.mStreamSlotFeedSpinner = null;
    target.mStreamSlotFeedLayout = null;
    target.mImageAdvancedSetting = null;
    target.mCheckBoxRemapAudioPairs = null;

    // Each listener is an anonymous class holding the delegate, so clearing it stops the views
    // from referencing the delegate.
    viewTvApply.setOnClickListener(null);
    viewTvApply = null;
    // Optional clickable views are null if their id was missing at bind time, hence each check.
    if (viewAdvancedSetting != null) {
      viewAdvancedSetting.setOnClickListener(null);
      viewAdvancedSetting = null;
    }
    if (viewCancel != null) {
      viewCancel.setOnClickListener(null);
      viewCancel = null;
    }
    if (viewStreamSlotFeedDescription != null) {
      viewStreamSlotFeedDescription.setOnClickListener(null);
      viewStreamSlotFeedDescription = null;
    }
    if (viewRemapDescription != null) {
      viewRemapDescription.setOnClickListener(null);
      viewRemapDescription = null;
    }
    if (viewLatencyDescription != null) {
      viewLatencyDescription.setOnClickListener(null);
      viewLatencyDescription = null;
    }
  }
}
