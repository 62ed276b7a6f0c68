package com.gardario.android.anywhere.extSource;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.gardario.android.anywhere.R;

/**
 * Binds the views of ExternalSourceView and routes the clicks of the mode buttons and their titles
 * to its single onViewClicked.
 */
public class ExternalSourceView_ViewBinding implements Unbinder {
  private ExternalSourceView target;
  private View mBlurFaceImgViewView;
  private View mBlurFaceTextView;
  private View mImage16_9View;
  private View mTV16_9View;
  private View mImage8_9View;
  private View mTV8_9View;
  private View mFacePipImgViewView;
  private View mFacePipTextView;
  private View mPipViewView;
  private View mPipTextView;

  @UiThread
  public ExternalSourceView_ViewBinding(ExternalSourceView target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExternalSourceView_ViewBinding(ExternalSourceView target, View source) {
    this.target = target;

    View view;
    target.mMultiSourceList = Utils.findRequiredViewAsType(source, R.id.multi_source_list, "field 'mMultiSourceList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.img_blur_background, "field 'mBlurFaceImgView' and method 'onViewClicked'");
    target.mBlurFaceImgView = Utils.castView(view, R.id.img_blur_background, "field 'mBlurFaceImgView'", AppCompatImageView.class);
    mBlurFaceImgViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_blur_background_title, "field 'mBlurFaceText' and method 'onViewClicked'");
    target.mBlurFaceText = Utils.castView(view, R.id.tv_blur_background_title, "field 'mBlurFaceText'", TextView.class);
    mBlurFaceTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_pbp_16_9, "field 'mImage16_9' and method 'onViewClicked'");
    target.mImage16_9 = Utils.castView(view, R.id.img_pbp_16_9, "field 'mImage16_9'", AppCompatImageView.class);
    mImage16_9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_pbp_16_9_title, "field 'mTV16_9' and method 'onViewClicked'");
    target.mTV16_9 = Utils.castView(view, R.id.text_pbp_16_9_title, "field 'mTV16_9'", TextView.class);
    mTV16_9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_pbp_8_9, "field 'mImage8_9' and method 'onViewClicked'");
    target.mImage8_9 = Utils.castView(view, R.id.img_pbp_8_9, "field 'mImage8_9'", AppCompatImageView.class);
    mImage8_9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_pbp_8_9_title, "field 'mTV8_9' and method 'onViewClicked'");
    target.mTV8_9 = Utils.castView(view, R.id.text_pbp_8_9_title, "field 'mTV8_9'", TextView.class);
    mTV8_9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_face_pip, "field 'mFacePipImgView' and method 'onViewClicked'");
    target.mFacePipImgView = Utils.castView(view, R.id.img_face_pip, "field 'mFacePipImgView'", AppCompatImageView.class);
    mFacePipImgViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_face_pip_title, "field 'mFacePipText' and method 'onViewClicked'");
    target.mFacePipText = Utils.castView(view, R.id.tv_face_pip_title, "field 'mFacePipText'", TextView.class);
    mFacePipTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_picture_in_picture, "field 'mPipView' and method 'onViewClicked'");
    target.mPipView = Utils.castView(view, R.id.img_picture_in_picture, "field 'mPipView'", AppCompatImageView.class);
    mPipViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_pip_title, "field 'mPipText' and method 'onViewClicked'");
    target.mPipText = Utils.castView(view, R.id.text_pip_title, "field 'mPipText'", TextView.class);
    mPipTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mLayout16_9 = Utils.findRequiredViewAsType(source, R.id.layout_16_9, "field 'mLayout16_9'", ConstraintLayout.class);
    target.mLayout8_9 = Utils.findRequiredViewAsType(source, R.id.layout_8_9, "field 'mLayout8_9'", ConstraintLayout.class);
    target.mLayoutFacePip = Utils.findRequiredViewAsType(source, R.id.layout_face_pip, "field 'mLayoutFacePip'", ConstraintLayout.class);
    target.mLayoutPip = Utils.findRequiredViewAsType(source, R.id.layout_picture_in_picture, "field 'mLayoutPip'", ConstraintLayout.class);
    target.mLayoutBlurBackGround = Utils.findRequiredViewAsType(source, R.id.layout_blur_background, "field 'mLayoutBlurBackGround'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExternalSourceView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMultiSourceList = null;
    target.mBlurFaceImgView = null;
    target.mBlurFaceText = null;
    target.mImage16_9 = null;
    target.mTV16_9 = null;
    target.mImage8_9 = null;
    target.mTV8_9 = null;
    target.mFacePipImgView = null;
    target.mFacePipText = null;
    target.mPipView = null;
    target.mPipText = null;
    target.mLayout16_9 = null;
    target.mLayout8_9 = null;
    target.mLayoutFacePip = null;
    target.mLayoutPip = null;
    target.mLayoutBlurBackGround = null;

    mBlurFaceImgViewView.setOnClickListener(null);
    mBlurFaceImgViewView = null;
    mBlurFaceTextView.setOnClickListener(null);
    mBlurFaceTextView = null;
    mImage16_9View.setOnClickListener(null);
    mImage16_9View = null;
    mTV16_9View.setOnClickListener(null);
    mTV16_9View = null;
    mImage8_9View.setOnClickListener(null);
    mImage8_9View = null;
    mTV8_9View.setOnClickListener(null);
    mTV8_9View = null;
    mFacePipImgViewView.setOnClickListener(null);
    mFacePipImgViewView = null;
    mFacePipTextView.setOnClickListener(null);
    mFacePipTextView = null;
    mPipViewView.setOnClickListener(null);
    mPipViewView = null;
    mPipTextView.setOnClickListener(null);
    mPipTextView = null;
  }
}
