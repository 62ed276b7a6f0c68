/*
 * Declares one method that loads an image file into an ImageView.
 */
package com.android.vcamera.internal;

import android.widget.ImageView;

import java.io.File;

public interface ImageLoader2 {
    void loadInto(File image, ImageView view);
}
