/*
 * Connects the views of this delegate's layout to YizhiboDelegate's fields and sends their events
 * to its handlers, on top of the base binding. The constructor finds each view by id in source,
 * casts it, stores it on target, and attaches listeners that call onCheckedChanged or onClick.
 * unbind reverses this by clearing the fields and listeners, then calls the base unbind. Each view
 * that gets a listener is also kept in its own field so unbind can detach the listener after
 * target is dropped.
 */
package com.gardario.android.anywhere.mediastrem.delegation;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Group;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.gardario.android.anywhere.R;

public class YizhiboDelegate_ViewBinding extends BaseMediaAccountDelegate_ViewBinding {
  /**
   * Non-null from construction until unbind. unbind uses null to detect a second call.
   */
  private YizhiboDelegate target;

  private View checkboxPortraitModeView;

  private View imagePortraitDescriptionView;

  private View btnGetMessageCodeView;

  private View btnAuthenticateView;

  @UiThread
  public YizhiboDelegate_ViewBinding(final YizhiboDelegate target, View source) {
    // The base bindings are made before the lookups below.
    super(target, source);

    this.target = target;

    // findRequiredViewAsType fails if the id is missing from the layout or the view has another
    // type. The quoted text names the field in that error.
    target.mGroupReAuthenticate = Utils.findRequiredViewAsType(source, R.id.group_re_authenticate, "field 'mGroupReAuthenticate'", Group.class);
    target.mGroupAuthenticate = Utils.findRequiredViewAsType(source, R.id.group_authenticate, "field 'mGroupAuthenticate'", Group.class);
    target.mEditMobilePhone = Utils.findRequiredViewAsType(source, R.id.edit_mobile_phone, "field 'mEditMobilePhone'", EditText.class);
    target.mEditMessageCode = Utils.findRequiredViewAsType(source, R.id.edit_message_code, "field 'mEditMessageCode'", EditText.class);
    target.mEditVideoTitle = Utils.findRequiredViewAsType(source, R.id.edit_stream_title, "field 'mEditVideoTitle'", EditText.class);
    View view;
    // This view is both a field and an event source. It is found once, cast for the field, and
    // kept in checkboxPortraitModeView for unbind.
    view = Utils.findRequiredView(source, R.id.checkbox_portrait_mode, "field 'mCheckBoxPortraitMode' and method 'onCheckedChanged'");
    target.mCheckBoxPortraitMode = Utils.castView(view, R.id.checkbox_portrait_mode, "field 'mCheckBoxPortraitMode'", AppCompatCheckBox.class);
    checkboxPortraitModeView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onCheckedChanged(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_portrait_description, "field 'mImagePortraitDescription' and method 'onClick'");
    target.mImagePortraitDescription = Utils.castView(view, R.id.img_portrait_description, "field 'mImagePortraitDescription'", AppCompatImageView.class);
    imagePortraitDescriptionView = view;
    // DebouncingOnClickListener filters out closely spaced repeat clicks before calling onClick,
    // which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_get_message_code, "field 'mBtnGetMessageCode' and method 'onClick'");
    target.mBtnGetMessageCode = Utils.castView(view, R.id.btn_get_message_code, "field 'mBtnGetMessageCode'", AppCompatButton.class);
    btnGetMessageCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // btn_authenticate is bound only to a method, so no field is set and the view is kept only so
    // unbind can detach it.
    view = Utils.findRequiredView(source, R.id.btn_authenticate, "method 'onClick'");
    btnAuthenticateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Works only once, because target is set to null and a second call throws. Target fields are
   * cleared before the listeners are detached, and the base unbind runs last.
   */
  @Override
  public void unbind() {
    YizhiboDelegate target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGroupReAuthenticate = null;
    target.mGroupAuthenticate = null;
    target.mEditMobilePhone = null;
    target.mEditMessageCode = null;
    target.mEditVideoTitle = null;
    target.mCheckBoxPortraitMode = null;
    target.mImagePortraitDescription = null;
    target.mBtnGetMessageCode = null;

    ((CompoundButton) checkboxPortraitModeView).setOnCheckedChangeListener(null);
    checkboxPortraitModeView = null;
    imagePortraitDescriptionView.setOnClickListener(null);
    imagePortraitDescriptionView = null;
    btnGetMessageCodeView.setOnClickListener(null);
    btnGetMessageCodeView = null;
    btnAuthenticateView.setOnClickListener(null);
    btnAuthenticateView = null;

    super.unbind();
  }
}
