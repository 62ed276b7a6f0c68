/*
 * Reads EXIF metadata from a file path or a content URI, returning null on any failure.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.InputStream;

public class ExifUtils {
   public static ExifInterface readExif(Context context, String path) {
      InputStream stream = null;
      try {
         ExifInterface exif;
         // Under scoped storage a content URI cannot be opened as a file path, so it is read
         // through the ContentResolver stream.
         if (BuildChecks.isScopedStorage() && UriUtils.isContentUri(path)) {
            stream = context.getContentResolver().openInputStream(Uri.parse(path));
            if (stream == null) {
               return null;
            }
            exif = new ExifInterface(stream);
         } else {
            exif = new ExifInterface(path);
         }
         return exif;
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      } finally {
         // stream is still null on the path branch, so this closes only the content stream.
         StreamUtils.closeQuietly(stream);
      }
   }
}
