/*
 * Uploads a local video with a caption through the Facebook SDK. Both public entry points funnel
 * into uploadVideo. It wraps the Uri in a ShareVideo and then in a ShareVideoContent that also
 * carries the caption, then hands that content and a callback to VideoUploader.v.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.net.Uri;

import com.facebook.GraphRequest;
import com.facebook.share.internal.VideoUploader;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;

import java.io.FileNotFoundException;

public class VideoShareHelper {

    private Context context;

    public VideoShareHelper(Context context){
        this.context = context;
    }

    /**
     * The line to upload video
     * */
    public void shareVideo(String caption,Uri videoUri)
            throws FileNotFoundException{
        // Passes a null callback, and shareVideoWithCallback then passes justCallback false, so
        // the uploader receives null.
        shareVideoWithCallback(caption,videoUri,null);
    }

    /**
     * with callback
     */
    public void shareVideoWithCallback(String caption,Uri videoUri,
                                       GraphRequest.g callback)
    throws FileNotFoundException{
        uploadVideo(caption,videoUri,false,callback);
    }

    /**
     * The base Method
     */
    public void uploadVideo(String caption,Uri videoUri,
                             boolean justCallback,GraphRequest.g callback)
      throws FileNotFoundException{

        ShareVideo video = new ShareVideo.Builder()
                .setLocalUrl(videoUri).build();
        ShareVideoContent content = new ShareVideoContent.Builder()
                .setVideo(video)
                .A(caption).build();

        // When justCallback is true, the caller's callback is wrapped in UploadCallback together
        // with the stored context; otherwise it is passed on as is, possibly null.
        GraphRequest.g mCallback = justCallback?
                new UploadCallback(context,callback) : callback;

        VideoUploader.v(content, mCallback);
    }
}
