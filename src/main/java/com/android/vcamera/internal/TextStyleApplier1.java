package com.android.vcamera.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.gardario.android.anywhere.videoeditor.model.TextStyleBean;

public class TextStyleApplier1 implements TextStyler {

    @Override
    public void apply(TextStyleBean style, TextSticker textSticker, Context context, String text) {
        // A null sticker makes this a no-op.
        if (textSticker == null) {
            return;
        }
        textSticker.setTextStyle(style);
        // The font colour carries the transparency the seek bar sets, so its alpha goes with it.
        textSticker.setTextColor(EditorUtils.getStyleColor(style, 0));
        // An empty font name keeps the current typeface.
        if (!TextUtils.isEmpty(style.getFontName())) {
            textSticker.setTypeface(Typeface.createFromAsset(context.getAssets(), style.getFontName()));
        }
        textSticker.fitTextToBounds();
    }
}
