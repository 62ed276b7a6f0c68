/*
 * Applies an optional text style to a sticker view, then sets the given text and fits it to the
 * view's bounds; a null view makes it return at once.
 */
package com.android.vcamera.internal;

import android.content.Context;

import com.gardario.android.anywhere.videoeditor.model.TextStyleBean;

public class TextStyleApplier3 implements TextStyler {

    @Override
    public void apply(TextStyleBean style, TextSticker view, Context context, String defaultText) {
        if (view == null) return;

        if (style != null) {
            view.setTextStyle(style);
        }
        view.setText(defaultText);
        view.fitTextToBounds();
    }

}
