/*
 * Styles a text sticker from a style bean: it sets the style and stroke width, loads an asset font
 * when one is named, then fits the text to its bounds.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.gardario.android.anywhere.videoeditor.model.TextStyleBean;

public class TextStyleApplier4 implements TextStyler {
    @Override
    public void apply(TextStyleBean data, TextSticker view, Context ctx, String displayText) {
        if (view == null) return;
        int strokeProgressValue = data.getStrokeProgress();
        view.setTextStyle(data);
        // Integer division: a stroke progress of 25 gives width 2, and anything below 10 gives 0.
        view.setStrokeWidth(strokeProgressValue / 10);

        if (!TextUtils.isEmpty(data.getFontName())) {
            Typeface font = Typeface.createFromAsset(ctx.getAssets(), data.getFontName());
            view.setTypeface(font);
        }

        view.fitTextToBounds();
    }
}
