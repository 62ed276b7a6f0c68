/*
 * A TextView that applies a font from the app's assets, named by an XML attribute. The font file
 * is loaded from the assets "fonts" folder, and the Typeface is kept in a static cache shared by
 * every instance, so views naming the same font reuse one object. The lookup is skipped in the
 * layout editor, and a missing or empty name leaves the default typeface.
 */
package com.gardario.android.anywhere.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.LruCache;
import android.widget.TextView;

import com.gardario.android.anywhere.AppStyleables;
import com.gardario.android.anywhere.R;

public class TypefaceTextView extends TextView {

  /**
   * Holds at most two fonts; a third name evicts the least recently used one, which is reloaded
   * from assets if needed again.
   */
  private static LruCache<String, Typeface> typefaceCache = new LruCache<>(2);

  public TypefaceTextView(Context context) {
    this(context, null);
  }

  public TypefaceTextView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TypefaceTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    // The editor preview skips asset loading and shows the default font.
    if (!isInEditMode()) {

      TypedArray attributeArray = context.getTheme().obtainStyledAttributes(attrs, AppStyleables.ShadowStyleable.TypefaceTextView, 0, 0);

      if (attributeArray != null) {
        try {
          String fontName = attributeArray.getString(R.styleable.TypefaceTextView_typefaceAsset);

          if (!TextUtils.isEmpty(fontName)) {
            Typeface typeface = typefaceCache.get(fontName);

            if (typeface == null) {
              typeface = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s", fontName));
              typefaceCache.put(fontName, typeface);
            }

            setTypeface(typeface);
            // Subpixel positioning is added on top of the existing flags, so other paint flags
            // stay as they were.
            setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
          }
        } finally {
          // Recycling in finally releases the TypedArray even if font loading throws.
          attributeArray.recycle();
        }
      }
    }
  }
}
