/*
 * Shows a bitmap inside a FrameLayout parent. The constructor records the parent's size and a
 * minimum size for BaseStreamView, and makes the view its own touch listener. applyBitmap sizes
 * and places the view with margins and crops the bitmap to fill it. Each touch-down goes to the
 * StreamViewListener before BaseStreamView's touch handling runs, so setOnLogoViewActionListener
 * must be called before the first touch.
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

public class LogoImageView extends BaseStreamView {
  private static final String TAG = "LogoImageView";
  public LogoImageView(Context context, @NonNull FrameLayout parentLayout) {
    super(context);
    this.parentLayout = parentLayout;
    // The parent's size is read only once, here; a parent that has not been laid out yet reports 0
    // for both.
    this.maxWidth = parentLayout.getWidth();
    this.maxHeight = parentLayout.getHeight();
    chosenBorder = false;
    // The 40 dp dimension resolved to pixels for the current screen.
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
    // The given width and height become the view's own size, not the bitmap's: CENTER_CROP scales
    // the bitmap to cover it, e.g. a 400x200 bitmap in a 100x100 view is scaled by 0.5 to 200x100
    // and 50 px is cut from each side.
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(bitmapWidth, bitmapHeight);
    // In a FrameLayout with default gravity these margins place the view's top-left corner at
    // (marginLeft, marginTop).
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
      // stateListener is used without a null check, so a touch before the listener is set fails
      // here.
      stateListener.onStreamTouched(this);
    }
    return super.onTouch(v, event);
  }

  public void setOnLogoViewActionListener(StreamViewListener stateListener) {
    this.stateListener = stateListener;
  }
}
