/*
 * Applies a text style bean to a text sticker. It sets the style, then a background colour whose
 * alpha comes from the bean's background progress, then an optional asset font, and finally refits
 * the text to the sticker bounds.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.gardario.android.anywhere.videoeditor.model.TextStyleBean;

public class TextStyleApplier implements TextStyler {

    @Override
    public void apply(TextStyleBean styleBean, TextSticker textSticker, Context context, String preFix) {
        if (textSticker == null) {
            return;
        }
        int bgOpacity = styleBean.getBackgroundProgress();
        textSticker.setTextStyle(styleBean);
        GradientDrawable background = (GradientDrawable) textSticker.getDrawable();
        // Converts the background progress (presumably 0 to 100) to a 0 to 255 alpha. 100 gives
        // 255, and 50 gives 127 after truncating 127.5.
        styleBean.getBgColor().setAlpha((int) (bgOpacity * 2.55));
        background.setColor(EditorUtils.getStyleColor(styleBean, 1));
        textSticker.setMaxLines((EditorUtils.getStyleColor(styleBean, 1)));

        textSticker.setDrawable(background);
        // The font is loaded from the app's assets only when a font name is set. Otherwise the
        // current typeface is kept.
        if (!TextUtils.isEmpty(styleBean.getFontName())) {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), styleBean.getFontName());
            textSticker.setTypeface(typeface);
        }
        // Refits last, after style, background and typeface are in place, so the fit reflects the
        // final appearance.
        textSticker.fitTextToBounds();
    }
}
