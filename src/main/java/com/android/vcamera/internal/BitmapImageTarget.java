/*
 * ImageView target that turns each loaded Bitmap into a BitmapDrawable, leaving the display work
 * to ImageDrawableTarget.
 */
package com.android.vcamera.internal;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class BitmapImageTarget extends ImageDrawableTarget<Bitmap> {
   public BitmapImageTarget(ImageView view) {
      super(view);
   }

   @Deprecated
   public BitmapImageTarget(ImageView view, boolean flag) {
      super(view, flag);
   }

   @Override
   protected Drawable createDrawable(Bitmap bitmap) {
      // Passing the view's Resources lets the BitmapDrawable scale the bitmap to the display
      // density.
      return new BitmapDrawable(this.view.getResources(), bitmap);
   }
}
