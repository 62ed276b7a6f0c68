/*
 * Fills YouTubeDelegate's view fields with views looked up by id in source, and routes clicks on
 * the key-visibility icon and the guide button to the delegate's onClick. Utils.findRequiredView
 * and its typed form throw when a view is missing or has the wrong type. unbind undoes all of
 * this: it nulls the fields, removes both click listeners, then hands over to the base unbind.
 */
package com.gardario.android.anywhere.mediastrem.delegation;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Group;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.gardario.android.anywhere.R;

public class YouTubeDelegate_ViewBinding extends BaseMediaAccountDelegate_ViewBinding {
  /**
   * Set to null by unbind, which marks the binding as cleared.
   */
  private YouTubeDelegate target;

  private View keyVisibilityView;

  /**
   * Kept so unbind can detach its click listener.
   */
  private View authenticateGuideView;

  @UiThread
  public YouTubeDelegate_ViewBinding(final YouTubeDelegate target, View source) {
    // The base constructor runs first and binds the fields the base delegate declares.
    super(target, source);

    this.target = target;

    target.mGroupAuto = Utils.findRequiredViewAsType(source, R.id.group_auto, "field 'mGroupAuto'", Group.class);
    target.mGroupManual = Utils.findRequiredViewAsType(source, R.id.group_manual, "field 'mGroupManual'", Group.class);
    target.mShareWaySelector = Utils.findRequiredViewAsType(source, R.id.group_share_way, "field 'mShareWaySelector'", RadioGroup.class);
    target.mEditStreamKey = Utils.findRequiredViewAsType(source, R.id.edit_stream_key, "field 'mEditStreamKey'", EditText.class);
    target.mEditServerUrl = Utils.findRequiredViewAsType(source, R.id.edit_server_url, "field 'mEditServerUrl'", EditText.class);
    // The view is kept in a field so that unbind can remove its click listener later. Clicks go
    // through DebouncingOnClickListener.doClick to the delegate's onClick.
    keyVisibilityView = Utils.findRequiredView(source, R.id.img_key_visibility, "field 'mImgKeyVisible' and method 'onClick'");
    target.mImgKeyVisible = Utils.castView(keyVisibilityView, R.id.img_key_visibility, "field 'mImgKeyVisible'", AppCompatImageView.class);
    keyVisibilityView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // Same pattern as the key-visibility icon: one lookup feeds both the cast field and the
    // debounced click route to onClick.
    authenticateGuideView = Utils.findRequiredView(source, R.id.btn_authenticate_guide, "field 'mBtnAuthenticateGuide' and method 'onClick'");
    target.mBtnAuthenticateGuide = Utils.castView(authenticateGuideView, R.id.btn_authenticate_guide, "field 'mBtnAuthenticateGuide'", AppCompatButton.class);
    authenticateGuideView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.mPrivacyTypeGroup = Utils.findRequiredViewAsType(source, R.id.group_privacy_type, "field 'mPrivacyTypeGroup'", RadioGroup.class);
    target.mVideoTitle = Utils.findRequiredViewAsType(source, R.id.edit_video_title, "field 'mVideoTitle'", EditText.class);
    target.mVideoDescription = Utils.findRequiredViewAsType(source, R.id.edit_video_description, "field 'mVideoDescription'", EditText.class);
  }

  @Override
  public void unbind() {
    YouTubeDelegate target = this.target;
    // A second unbind fails here instead of touching fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGroupAuto = null;
    target.mGroupManual = null;
    target.mShareWaySelector = null;
    target.mEditStreamKey = null;
    target.mEditServerUrl = null;
    target.mImgKeyVisible = null;
    target.mBtnAuthenticateGuide = null;
    target.mPrivacyTypeGroup = null;
    target.mVideoTitle = null;
    target.mVideoDescription = null;

    // Removing the listeners stops the views from holding the delegate after unbind.
    keyVisibilityView.setOnClickListener(null);
    keyVisibilityView = null;
    authenticateGuideView.setOnClickListener(null);
    authenticateGuideView = null;

    // The base unbind runs last, after this class's own fields are cleared.
    super.unbind();
  }
}
