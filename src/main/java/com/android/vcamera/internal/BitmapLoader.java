/*
 * Declares one loader that builds a Bitmap from a Context and an image Uri; it may throw any
 * Exception.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public interface BitmapLoader {
	Bitmap loadBitmap(Context context, Uri imageUri) throws Exception;
}
