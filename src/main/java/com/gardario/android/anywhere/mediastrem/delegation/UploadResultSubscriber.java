/*
 * Final step of the cover upload: it receives the upload response on the main thread and turns it
 * into delegate state and a preview.
 */
package com.gardario.android.anywhere.mediastrem.delegation;

import androidx.annotation.NonNull;

import com.android.vcamera.internal.CommonSubscriber;
import com.android.vcamera.internal.Logger3;
import com.android.vcamera.internal.ResultCallback8;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.entity.LocalMedia;
import com.gardario.android.anywhere.mediastrem.models.UploadFileResultBean;
import com.gardario.android.anywhere.ppstream.model.StreamResultBean;

import java.util.List;

class UploadResultSubscriber extends CommonSubscriber<StreamResultBean<UploadFileResultBean>> {

    final LocalMedia localMedia;
    final PickCallback holder;

    UploadResultSubscriber(PickCallback holder, List list, ResultCallback8 cb, LocalMedia localMedia) {
        super(list, cb);
        this.holder = holder;
        this.localMedia = localMedia;
    }

    @Override
    public void onNext(@NonNull StreamResultBean<UploadFileResultBean> res) {
        Logger3.debug("MediaStreamAccountViewHolder", "Upload File Result: " + res);
        // On "0x0" with a result, the uploaded file becomes the delegate's coverImage, whose URL
        // buildAuthInfo sends later; a null result shows an error and leaves coverImage as it was.
        if ("0x0".equals(res.getErrorCode())) {
            final UploadFileResultBean result = res.getResult();
            if (result == null) {
                holder.delegate.onError5("Service error: empty result.");
                return;
            }
            holder.delegate.coverImage = result;
            // The preview is loaded from the local file path rather than the uploaded copy,
            // center-cropped and without a disk cache.
            com.bumptech.glide.Glide.with(holder.delegate.context)
                    .load(localMedia.getPath())
                    .apply(new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(holder.delegate.mImgUploadPicture);
        } else {
            // Any other code goes to the delegate's result handler with the server's code and
            // info.
            holder.delegate.onResult(res.getErrorCode(), res.getErrorInfo());
        }
    }
}
