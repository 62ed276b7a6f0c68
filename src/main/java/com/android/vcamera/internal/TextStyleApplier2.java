/*
 * Applies a TextStyleBean to a TextSticker. It stores the style, recolours the sticker's gradient
 * background and sets the text colour, max lines and stroke width. When a font is named it loads
 * that font from the app assets, and it refits the text to the sticker's bounds last.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.gardario.android.anywhere.videoeditor.model.TextStyleBean;

public class TextStyleApplier2 implements TextStyler {

    @Override
    public void apply(TextStyleBean style, TextSticker textSticker, Context context, String editText) {
        // Only a null sticker is tolerated, and it makes the call a no-op; the style and context
        // must be non-null.
        if (textSticker == null) {
            return;
        }

        textSticker.setTextStyle(style);

        // The sticker's drawable must be a GradientDrawable, or this cast throws
        // ClassCastException; it is recoloured in place and then set back on the sticker.
        GradientDrawable gradientDrawable = (GradientDrawable) textSticker.getDrawable();
        gradientDrawable.setColor(EditorUtils.getStyleColor(style, 1));
        textSticker.setDrawable(gradientDrawable);
        textSticker.setTextColor(EditorUtils.getStyleColor(style, 0));
        textSticker.setMaxLines(EditorUtils.getStyleColor(style, 1));
        textSticker.setStrokeWidth(style.getStrokeProgress() / 10);

        // With a null or empty font name, the sticker keeps its current typeface.
        if (!TextUtils.isEmpty(style.getFontName())) {
            textSticker.setTypeface(Typeface.createFromAsset(context.getAssets(), style.getFontName()));
        }
        textSticker.fitTextToBounds();
    }
}
