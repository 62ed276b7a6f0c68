/*
 * Callback that receives a context, a picture selection config and an integer result code.
 */
package com.android.vcamera.internal;

import android.content.Context;

import com.luck.picture.lib.config.PictureSelectionConfig;

public interface PictureSelectionHandler {
    void onPictureSelect(Context context, PictureSelectionConfig config, int resultCode);
}
