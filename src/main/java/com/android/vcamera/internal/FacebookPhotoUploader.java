/*
 * Uploads a photo, given as a Bitmap, a content Uri or a File, to the current user's photos edge
 * of the Graph API using the currently stored access token. Each three-argument overload delegates
 * with a null callback. Each four-argument overload may wrap the callback in a
 * DialogRequestCallback bound to the stored context, then builds an upload request and calls n()
 * on it.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;

import java.io.File;
import java.io.FileNotFoundException;

public class FacebookPhotoUploader {
   private Context context;
   private static final String PHOTOS_PATH = "me/photos";

   public FacebookPhotoUploader(Context context) {
      this.context = context;
   }

   public void uploadBitmap(String caption, Bitmap image, boolean showDialog) {
      this.uploadBitmap(caption, image, showDialog, (GraphRequest.Callback)null);
   }

   public void uploadBitmap(String caption, Bitmap image, boolean showDialog, GraphRequest.Callback callback) {
      // With showDialog set, the caller's callback, null included, becomes the inner callback of
      // the dialog wrapper; otherwise it is passed through as is.
      if (showDialog) {
         callback = new DialogRequestCallback(this.context, callback);
      }

      GraphRequest.newUploadPhotoRequest(AccessToken.getCurrentAccessToken(), "me/photos", image, caption, null, callback).n();
   }

   /**
    * The checked FileNotFoundException from the four-argument overload reaches the caller
    * unchanged.
    */
   public void uploadUri(String caption, Uri imageUri, boolean showDialog) throws FileNotFoundException {
      this.uploadUri(caption, imageUri, showDialog, (GraphRequest.Callback)null);
   }

   public void uploadUri(String caption, Uri imageUri, boolean showDialog, GraphRequest.Callback callback) throws FileNotFoundException {
      if (showDialog) {
         callback = new DialogRequestCallback(this.context, callback);
      }

      GraphRequest.newUploadPhotoRequest(AccessToken.getCurrentAccessToken(), "me/photos", imageUri, caption, null, callback).n();
   }

   public void uploadFile(String caption, File file, boolean showDialog) throws FileNotFoundException {
      this.uploadFile(caption, file, showDialog, (GraphRequest.Callback)null);
   }

   public void uploadFile(String caption, File file, boolean showDialog, GraphRequest.Callback callback) throws FileNotFoundException {
      if (showDialog) {
         callback = new DialogRequestCallback(this.context, callback);
      }

      GraphRequest.newUploadPhotoRequest(AccessToken.getCurrentAccessToken(), "me/photos", file, caption, null, callback).n();
   }
}
