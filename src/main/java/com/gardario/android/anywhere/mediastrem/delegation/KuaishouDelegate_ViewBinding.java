/*
 * Wires a KuaishouDelegate to the views inside a given root view. The parent binding runs first.
 * Then each required view is found by id, cast and stored in the delegate's fields. Clicks on four
 * views are forwarded to the delegate's OnClick, and a long click on the upload image goes to
 * onLongClick. The clickable views are also kept here so that unbind can detach their listeners,
 * clear the delegate's fields and then let the parent binding clear its own.
 */
package com.gardario.android.anywhere.mediastrem.delegation;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.component.TVUProgressRingView;

public class KuaishouDelegate_ViewBinding extends BaseAuthFirstDelegate_ViewBinding {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the bindings as already
   * released.
   */
  private KuaishouDelegate target;

  /**
   * Kept only so unbind can remove the click and long-click listeners from this view.
   */
  private View uploadImageView;

  private View clearCoverImageView;

  private View deleteImgView;

  private View saveAndLiveView;

  @UiThread
  public KuaishouDelegate_ViewBinding(final KuaishouDelegate target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws an exception carrying the description string when the id is missing from
    // the layout or the view has another type, so a layout mismatch shows at bind time rather than
    // as a later null.
    target.mGroupCoverImage = Utils.findRequiredViewAsType(source, R.id.cover_image_container, "field 'mGroupCoverImage'", Group.class);
    target.mTvImageFileName = Utils.findRequiredViewAsType(source, R.id.tv_image_file_name, "field 'mTvImageFileName'", AppCompatTextView.class);
    target.mEditVideoTitle = Utils.findRequiredViewAsType(source, R.id.edit_stream_title, "field 'mEditVideoTitle'", EditText.class);
    view = Utils.findRequiredView(source, R.id.img_upload_image, "field 'mImgUploadPicture', method 'OnClick', and method 'onLongClick'");
    target.mImgUploadPicture = Utils.castView(view, R.id.img_upload_image, "field 'mImgUploadPicture'", AppCompatImageView.class);
    uploadImageView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap
    // reaches OnClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        // A true result from the delegate consumes the long press, so no click follows it.
        return target.onLongClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_clear_cover_image, "field 'mImgClearCoverImage' and method 'OnClick'");
    target.mImgClearCoverImage = Utils.castView(view, R.id.img_clear_cover_image, "field 'mImgClearCoverImage'", AppCompatImageView.class);
    clearCoverImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    target.mTVUProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_ppstream_progress_bar, "field 'mTVUProgressBar'", TVUProgressRingView.class);
    view = Utils.findRequiredView(source, R.id.btn_delete_img, "field 'mBtnDeleteImg' and method 'OnClick'");
    target.mBtnDeleteImg = Utils.castView(view, R.id.btn_delete_img, "field 'mBtnDeleteImg'", AppCompatButton.class);
    deleteImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    // This button has no delegate field and only its listener is bound, so this reference is the
    // one handle unbind has on it.
    view = Utils.findRequiredView(source, R.id.btn_save_and_live, "method 'OnClick'");
    saveAndLiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    KuaishouDelegate target = this.target;
    // Calling unbind a second time fails here instead of touching views that were already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGroupCoverImage = null;
    target.mTvImageFileName = null;
    target.mEditVideoTitle = null;
    target.mImgUploadPicture = null;
    target.mImgClearCoverImage = null;
    target.mTVUProgressBar = null;
    target.mBtnDeleteImg = null;

    uploadImageView.setOnClickListener(null);
    uploadImageView.setOnLongClickListener(null);
    uploadImageView = null;
    clearCoverImageView.setOnClickListener(null);
    clearCoverImageView = null;
    deleteImgView.setOnClickListener(null);
    deleteImgView = null;
    saveAndLiveView.setOnClickListener(null);
    saveAndLiveView = null;

    // The parent is cleared last, after this class has released the fields and listeners it added.
    super.unbind();
  }
}
