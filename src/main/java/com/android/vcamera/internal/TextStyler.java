package com.android.vcamera.internal;

import android.content.Context;

import com.gardario.android.anywhere.videoeditor.model.TextStyleBean;

/**
 * Applies one part of a text style (colour, stroke, background, text) to a text sticker.
 */
public interface TextStyler {
    void apply(TextStyleBean styleBean, TextSticker textSticker, Context context, String text);
}
