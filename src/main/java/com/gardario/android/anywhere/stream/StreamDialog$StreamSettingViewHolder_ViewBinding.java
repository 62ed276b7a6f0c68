/*
 * Connects the settings panel's views to the StreamSettingViewHolder target and sends clicks from
 * four views to its onClick. The constructor looks up each view by id in the source view, throwing
 * if one is missing, and keeps the clickable views so unbind can remove their listeners. unbind
 * clears the target's fields and the listeners and may run only once; a second call throws.
 */
package com.gardario.android.anywhere.stream;

import androidx.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardario.android.anywhere.R;

public class StreamDialog$StreamSettingViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private StreamDialog.StreamSettingViewHolder target;

  private View applyView;

  private View cancelView;

  private View pageView;

  private View typeRuleView;

  @UiThread
  public StreamDialog$StreamSettingViewHolder_ViewBinding(
      final StreamDialog.StreamSettingViewHolder target, View source) {
    this.target = target;

    View view;
    target.mVideoTitle = Utils.findRequiredViewAsType(source, R.id.video_title, "field 'mVideoTitle'", EditText.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescription'", EditText.class);
    target.mPostTo = Utils.findRequiredViewAsType(source, R.id.post_to, "field 'mPostTo'", RadioGroup.class);
    target.mPrivacy = Utils.findRequiredViewAsType(source, R.id.privacy, "field 'mPrivacy'", RadioGroup.class);
    target.mType = Utils.findRequiredViewAsType(source, R.id.type, "field 'mType'", RadioGroup.class);
    // The description string only names the method in the error raised when the id is absent from
    // the layout.
    view = Utils.findRequiredView(source, R.id.btn_setting_apply, "method 'onClick'");
    applyView = view;
    // The debouncing listener collapses rapid repeat clicks into a single call of target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_setting_cancel, "method 'onClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.page, "method 'onClick'");
    pageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.type_rule, "method 'onClick'");
    typeRuleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    StreamDialog.StreamSettingViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoTitle = null;
    target.mDescription = null;
    target.mPostTo = null;
    target.mPrivacy = null;
    target.mType = null;

    // Removing the listeners drops the anonymous classes' reference to the target, so the holder
    // is no longer reachable through these views.
    applyView.setOnClickListener(null);
    applyView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    pageView.setOnClickListener(null);
    pageView = null;
    typeRuleView.setOnClickListener(null);
    typeRuleView = null;
  }
}
