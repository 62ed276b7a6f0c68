/*
 * Receives the gallery pick and runs the cover upload as one RxJava chain: compress on io, fetch
 * the user's device info, get or create the upload directory, upload the file, then deliver the
 * result on the main thread to UploadResultSubscriber. The compressed bytes reach the upload step
 * through the imageBytes field. A stage that gets a non-success response skips its request and
 * forwards the error code and info, so the final subscriber reports it. The progress ring is shown
 * from subscription until the chain ends.
 */
package com.gardario.android.anywhere.mediastrem.delegation;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.gardario.android.anywhere.mediastrem.models.GetOrCreateDirBean;
import com.gardario.android.anywhere.mediastrem.models.GetOrCreateDirResultBean;
import com.gardario.android.anywhere.mediastrem.models.UserDeviceInfoBean;
import com.gardario.android.anywhere.ppstream.model.StreamResultBean;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

class PickCallback implements OnResultCallbackListener<LocalMedia> {

    final KuaishouDelegate delegate;
    /**
     * Written by requestUploadToken and read by uploadFile in the same chain; each pick creates
     * its own callback, so chains do not share it.
     */
    private byte[] imageBytes;

    PickCallback(KuaishouDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onResult(List<LocalMedia> result) {
        if (result == null) {
            return;
        }
        // Only the first item is used; the picker is set to single selection.
        final LocalMedia localMedia = result.get(0);
        delegate.toImageBytes(localMedia)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::showProgress)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .flatMap(this::requestUploadToken)
                .flatMap(this::createBucket)
                .flatMap(downBean -> uploadFile(localMedia, downBean))
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::finishProgress)
                .subscribe(new UploadResultSubscriber(this, delegate.disposables, delegate, localMedia));
    }

    private void showProgress(Disposable disposable) throws Exception {
        delegate.mTVUProgressBar.setProgress(0);
        delegate.mTVUProgressBar.setVisibility(View.VISIBLE);
    }

    private ObservableSource<? extends StreamResultBean> requestUploadToken(byte[] bytes) throws Exception {
        // Stores the compressed bytes for uploadFile and continues with the device info request.
        imageBytes = bytes;
        return delegate.streamApi.getUserDeviceInfo();
    }

    // The progress view may only be touched on the main thread.
    private void finishProgress() throws Exception {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            hideProgress();
        } else {
            if (delegate.mainHandler == null) {
                delegate.mainHandler = new Handler(Looper.getMainLooper());
            }
            delegate.mainHandler.post(this::hideProgress);
        }
    }

    private ObservableSource<? extends StreamResultBean> createBucket(StreamResultBean resultData) throws Exception {
        // With success and a bucket id, it requests the directory named by the delegate's
        // bucketName in that bucket. Otherwise it forwards code and info: a "0x0" without a bucket
        // id goes on as "0x0" with no result, uploadFile forwards it again, and the subscriber
        // reports an empty result.
        if ("0x0".equals(resultData.getErrorCode())) {
            final UserDeviceInfoBean result = (UserDeviceInfoBean) resultData.getResult();
            if (result != null && result.getBucketId() != null) {
                final GetOrCreateDirBean dir = new GetOrCreateDirBean();
                dir.setName(delegate.bucketName);
                dir.setBucketId(result.getBucketId());
                return delegate.streamApi.getOrCreateDir(dir);
            }
        }
        StreamResultBean tData = new StreamResultBean<Object>();
        tData.setErrorCode(resultData.getErrorCode());
        tData.setErrorInfo(resultData.getErrorInfo());
        return Observable.just(tData);
    }

    private ObservableSource uploadFile(LocalMedia localMedia, StreamResultBean uploadTokenBean) throws Exception {
        if ("0x0".equals(uploadTokenBean.getErrorCode())) {
            final GetOrCreateDirResultBean result = (GetOrCreateDirResultBean) uploadTokenBean.getResult();
            // All four values are required; the three ids go as form fields and the image as the
            // part "file" under the picked file's name.
            if (result != null && result.getBucketId() != null && !TextUtils.isEmpty(result.getDriveId())
                    && !TextUtils.isEmpty(result.getId())) {
                final long bucketId = result.getBucketId();
                final String driveId = result.getDriveId();
                final String parentId = result.getId();
                final RequestBody drivId = RequestBody.create(MediaType.parse("multipart/form-data"), driveId);
                final RequestBody bucketIdM = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(bucketId));
                final RequestBody parentIdM = RequestBody.create(MediaType.parse("multipart/form-data"), parentId);

                // The body holds the compressed JPEG bytes, not the original file, and reports
                // upload progress to the ring.
                final ProgressRequestBody progressRequestBody = new ProgressRequestBody(imageBytes, "image/*",
                        new UploadProgressListener(this));
                final MultipartBody.Part file = MultipartBody.Part.createFormData("file", localMedia.getFileName(), progressRequestBody);
                return delegate.streamApi.uploadFile(drivId, bucketIdM, parentIdM, file);
            }
        }
        StreamResultBean tData = new StreamResultBean<Object>();
        tData.setErrorCode(uploadTokenBean.getErrorCode());
        tData.setErrorInfo(uploadTokenBean.getErrorInfo());
        return Observable.just(tData);
    }

    @Override
    public void onCancel() {

    }

    private void hideProgress() {
        delegate.mTVUProgressBar.setVisibility(View.GONE);
    }
}
