/*
 * Holds an optional TextStyler and forwards applyStyle to it. Nothing happens when no styler is
 * set, and any RuntimeException the styler throws is printed rather than passed on.
 */
package com.android.vcamera.internal;

import android.content.Context;

import com.gardario.android.anywhere.videoeditor.model.TextStyleBean;

public class TextStyleHolder {
    private TextStyler styleApplier;

    public void applyStyle(TextStyleBean styleBean, TextSticker sticker, Context context, String str) {
        if (styleApplier != null) {
            try {
                styleApplier.apply(styleBean, sticker, context, str);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public void setStyleApplier(TextStyler styleApplier) {
        this.styleApplier = styleApplier;
    }
}
