/*
 * Forwards each upload progress value from the request body, logged and unchanged, to the
 * delegate's progress ring.
 */
package com.gardario.android.anywhere.mediastrem.delegation;

import com.android.vcamera.internal.Logger3;

class UploadProgressListener implements ProgressRequestBody.ProgressListener {

    final PickCallback holder;

    UploadProgressListener(PickCallback holder) {
        this.holder = holder;
    }

    @Override
    public void onProgress(int progress) {
        Logger3.error("MediaStreamAccountViewHolder", "onProgressUpdate: " + progress);
        holder.delegate.mTVUProgressBar.setProgress(progress);
    }
}
