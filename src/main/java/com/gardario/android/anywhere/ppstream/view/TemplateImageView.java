/*
 * Shows a bitmap inside a FrameLayout parent in the same way as LogoImageView. The constructor
 * stores the parent's size and a minimum size for BaseStreamView and registers the view as its own
 * touch listener. applyBitmap gives the view an explicit size and margins and crops the bitmap to
 * fill it. Each touch-down is reported to the StreamViewListener before BaseStreamView handles the
 * event, so the listener must be set first.
 */
package com.gardario.android.anywhere.ppstream.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.android.vcamera.internal.Logger4;
import com.gardario.android.anywhere.R;

public class TemplateImageView extends BaseStreamView {
  private static final String TAG = "TemplateImageView";
  public TemplateImageView(Context context, @NonNull FrameLayout parentLayout) {
    super(context);
    this.parentLayout = parentLayout;
    // Captured once at construction; a parent not yet laid out gives 0 for width and height.
    this.maxWidth = parentLayout.getWidth();
    this.maxHeight = parentLayout.getHeight();
    chosenBorder = false;
    // The 40 dp dimension in pixels for this screen.
    minSize = context.getResources()
        .getDimensionPixelSize(R.dimen.dp_40);
    setOnTouchListener(this);
  }

  public void applyBitmap(@NonNull Bitmap bitmap, int bitmapWidth, int bitmapHeight,
      int marginLeft, int marginTop) {
    Logger4.debug(TAG, "setBitmap: container width = " + maxWidth + ", height = " + maxHeight
        + ", bitmap width = " + bitmapWidth + ", bitmap height = " + bitmapHeight + ", leftMargin = "
        + marginLeft + ", topMargin = " + marginTop + ", width = " + bitmap.getWidth()
        + ", height = " + bitmap.getHeight());
    // The view takes these dimensions and CENTER_CROP covers them, e.g. a 200x400 bitmap in a
    // 100x100 view scales by 0.5 to 100x200 and loses 50 px at top and bottom.
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(bitmapWidth, bitmapHeight);
    // With FrameLayout's default gravity the margins set the view's top-left position.
    layoutParams.leftMargin = marginLeft;
    layoutParams.topMargin = marginTop;
    setLayoutParams(layoutParams);
    setImageBitmap(bitmap);
    setCropToPadding(true);
    setScaleType(ScaleType.CENTER_CROP);
  }

  @Override public boolean onTouch(View v, MotionEvent event) {
    // Report touch-down to the listener, then continue with the default touch handling
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      // No null check, so setOnLogoViewActionListener must run before the first touch.
      stateListener.onStreamTouched(this);
    }
    return super.onTouch(v, event);
  }

  public void setOnLogoViewActionListener(StreamViewListener stateListener) {
    this.stateListener = stateListener;
  }
}
