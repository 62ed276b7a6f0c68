/*
 * Custom View holding a bitmap rendered from the media_stream_source_item_svg drawable and a list
 * of SourceItem rectangles. The bitmap is built once while the view is constructed.
 * setSourcePreviewList swaps the list and asks for a redraw through onDraw.
 */
package com.gardario.android.anywhere.ppstream.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.gardario.android.anywhere.R;

import java.util.List;

public class MediaStreamSourcePreview extends View {
  private final Paint  paint      = new Paint(Paint.ANTI_ALIAS_FLAG);
  /**
   * Field initializers run after the super constructor, so getResources() already works here.
   */
  private final Bitmap itemBitmap = loadBitmap(R.drawable.media_stream_source_item_svg);
  private List<SourceItem> sourcePreviewList;

  public MediaStreamSourcePreview(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  // Renders the drawable into a bitmap of its intrinsic size
  private Bitmap loadBitmap(int resId) {
    Drawable vectorDrawable = getResources().getDrawable(resId);
    Canvas bitmapCanvas = new Canvas();
    // ARGB_8888 keeps the drawable's transparency; createBitmap rejects a width or height of 0 or
    // less, so the drawable needs an intrinsic size.
    Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(),
        vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
    bitmapCanvas.setBitmap(bitmap);
    // A drawable draws only inside its bounds, so they are set to cover the whole bitmap.
    vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(),
        vectorDrawable.getIntrinsicHeight());
    vectorDrawable.draw(bitmapCanvas);
    return bitmap;
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

  }

  public void setSourcePreviewList(List<SourceItem> sourceItemList) {
    // The caller's list itself is kept, not a copy.
    sourcePreviewList = sourceItemList;
    // Asks for onDraw to run on a later frame rather than drawing now.
    invalidate();
  }

  /**
   * A mutable rectangle: top-left corner x, y plus width and height.
   */
  static class SourceItem {
    private int x;
    private int y;
    private int width;
    private int height;

    public SourceItem(int x, int y, int width, int height) {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
    }

    public int getHeight() {
      return height;
    }

    public int getWidth() {
      return width;
    }

    public int getX() {
      return x;
    }

    public int getY() {
      return y;
    }

    public void setHeight(int height) {
      this.height = height;
    }

    public void setWidth(int width) {
      this.width = width;
    }

    public void setX(int x) {
      this.x = x;
    }

    public void setY(int y) {
      this.y = y;
    }
  }
}
