/*
 * Drives the detail screen for one streaming account type: it binds the cover image and title
 * views, reacts to clicks, and fills the auth request from them. After the inherited auth check,
 * onAuthChecked shows the account and either loads the stored cover or, in save-and-go-live mode,
 * submits straight away; requestAccessToken handles a fresh login code. A cover picked from the
 * gallery is handed to PickCallback, which compresses and uploads it and finally sets coverImage,
 * the field buildAuthInfo requires. coverImage and token are the state shared across these paths,
 * and onReset clears both.
 */
package com.gardario.android.anywhere.mediastrem.delegation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.android.vcamera.internal.AccountActivityHelper;
import com.android.vcamera.internal.CommonSubscriber;
import com.android.vcamera.internal.GlideImageLoader2;
import com.android.vcamera.internal.JsonUtils;
import com.android.vcamera.internal.Logger3;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.component.TVUProgressRingView;
import com.gardario.android.anywhere.mediastrem.AccountManagerFactory;
import com.gardario.android.anywhere.mediastrem.BaseMediaStreamSettingViewHolder;
import com.gardario.android.anywhere.mediastrem.MediaStreamAccountViewHolder;
import com.gardario.android.anywhere.mediastrem.models.AuthInfoBean;
import com.gardario.android.anywhere.mediastrem.models.CustomDataBean;
import com.gardario.android.anywhere.mediastrem.models.DeleteFileBean;
import com.gardario.android.anywhere.mediastrem.models.KuaiShouTokenBean;
import com.gardario.android.anywhere.mediastrem.models.UploadFileResultBean;
import com.gardario.android.anywhere.ppstream.model.StreamResultBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Type;

public class KuaishouDelegate extends BaseAuthFirstDelegate {

    @BindView(R.id.pb_ppstream_progress_bar)
    TVUProgressRingView mTVUProgressBar;
    @BindView(R.id.img_upload_image)
    AppCompatImageView mImgUploadPicture;
    @BindView(R.id.cover_image_container)
    Group mGroupCoverImage;
    @BindView(R.id.edit_stream_title)
    EditText mEditVideoTitle;
    @BindView(R.id.img_clear_cover_image)
    AppCompatImageView mImgClearCoverImage;
    @BindView(R.id.tv_image_file_name)
    AppCompatTextView mTvImageFileName;
    @BindView(R.id.btn_delete_img)
    AppCompatButton mBtnDeleteImg;

    /**
     * Upper bound for the compressed cover JPEG, 2 * 1024 * 1024 = 2,097,152 bytes, checked after
     * each compression pass.
     */
    private final long MAX_IMAGE_BYTES = 2 * 1024 * 1024;
    /**
     * Created lazily by PickCallback so it can post progress-view updates to the main looper; it
     * stays null until that first happens.
     */
    Handler mainHandler;
    private CustomDataBean customData = new CustomDataBean();
    /**
     * Directory name that PickCallback asks the server to get or create before uploading the
     * cover.
     */
    final String bucketName = "tvuanywhere";
    /**
     * Set only by a successful requestAccessToken and cleared in onReset; while it is null,
     * buildAuthInfo sends no key.
     */
    KuaiShouTokenBean token;
    /**
     * Non-null means a cover is in place: it blocks a new pick, enables the long-press toggle, and
     * supplies the URL that buildAuthInfo sends. When it comes from the auth check, only its URL
     * is set.
     */
    UploadFileResultBean coverImage;

    public KuaishouDelegate(@NonNull Context context, BaseMediaStreamSettingViewHolder holder) {
        super(context, context.getString(R.string.str_ppstream_title_kuaishou)
                , AccountManagerFactory.AccountType.KuaiShou, holder);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ppstream_add_media_account_detail_kuaishou;
    }

    // Toggles the delete button between visible and gone.
    @OnLongClick(R.id.img_upload_image)
    public boolean onLongClick() {
        if (coverImage != null) {
            // View.GONE is 8 and View.VISIBLE is 0, so 8 - 0 gives GONE and 8 - 8 gives VISIBLE;
            // INVISIBLE (4) would map to itself.
            mBtnDeleteImg.setVisibility(View.GONE - mBtnDeleteImg.getVisibility());
        }
        // Returning true consumes the long press, so the click handler does not also run for it.
        return true;
    }

    @OnClick({R.id.btn_save_and_live, R.id.img_upload_image, R.id.btn_delete_img, R.id.img_clear_cover_image})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save_and_live:
                onApplyUpdateAndLive();
                break;
            // The server delete is fire-and-forget; a failure is only logged. The case then falls
            // through on purpose, so the local cover state is cleared as well.
            case R.id.btn_delete_img:
                // The server delete is sent only when the cover carries a non-empty id; otherwise
                // only the local state below is cleared.
                if (coverImage != null && !TextUtils.isEmpty(coverImage.getId())) {
                    streamApi.deleteFile(new DeleteFileBean(coverImage.getId()))
                            .subscribeOn(Schedulers.io())
                            .subscribe(result -> { }, e -> Logger3.error("MediaStreamAccountViewHolder"
                                    , "deleteFile: onError " + e.getMessage()));
                }
            case R.id.img_clear_cover_image:
                customData.setBase64("");
                mImgUploadPicture.setImageResource(R.drawable.ic_add_svg);
                mTvImageFileName.setText("");
                mImgClearCoverImage.setVisibility(View.GONE);
                mBtnDeleteImg.setVisibility(View.GONE);
                // With coverImage null, the next tap on the image opens the picker again, and
                // buildAuthInfo refuses to save until a new cover is set.
                coverImage = null;
                break;
            case R.id.img_upload_image:
                // A tap on an existing cover does nothing; it has to be cleared or deleted first.
                if (coverImage != null) {
                    return;
                }
                pickCoverImage();
                break;
            default:
                // Any other bound id goes to the base class handler.
                super.onClick(view);
        }
    }

    @Override
    protected void onAuthChecked() {
        Logger3.error("MediaStreamAccountViewHolder"
                , "onCheckAuthSuccess: ");
        // A user name of "unknown" is not shown, so the text view keeps what it held.
        if (!"unknown".equals(authCheckResponse.getKsUserName())) {
            mTvUserName.setText(authCheckResponse.getKsUserName());
        }
        updateAuthenticateButton(authCheckResponse.isValid());
        mImageAdvancedSetting.setVisibility(View.VISIBLE);
        mEditVideoTitle.setText(authCheckResponse.getTitle());
        mGroupCoverImage.setVisibility(View.VISIBLE);

        // In save-and-go-live mode the screen submits at once when both cover and title are
        // stored. A missing cover stops with an error and loads nothing; a missing title stops
        // with an error but still loads the cover, so only the title has to be typed.
        if (editType == MediaStreamAccountViewHolder.EditType.UPDATE_AND_LIVE) {
            mTvApply.setText(R.string.str_ppstream_save_go_live);
            if (TextUtils.isEmpty(authCheckResponse.getCoverImg())) {
                onError5(context.getString(R.string.str_ppstream_err_require_cover_image));
                return;
            }
            if (TextUtils.isEmpty(authCheckResponse.getTitle())) {
                onError5(context.getString(R.string.str_ppstream_err_require_stream_title));
                coverImage = new UploadFileResultBean();
                coverImage.setUrl(authCheckResponse.getCoverImg());
                loadCoverImage(authCheckResponse.getCoverImg());
                return;
            }
            // On this path the cover is not downloaded; only its URL is kept for the update
            // request.
            coverImage = new UploadFileResultBean();
            coverImage.setUrl(authCheckResponse.getCoverImg());
            onApplyUpdate();
            return;
        }
        // loadCoverImage returns at once for an empty URL, and coverImage is then left as it was.
        loadCoverImage(authCheckResponse.getCoverImg());
        if (!TextUtils.isEmpty(authCheckResponse.getCoverImg())) {
            coverImage = new UploadFileResultBean();
            coverImage.setUrl(authCheckResponse.getCoverImg());
        }
    }

    @Override
    protected void requestAccessToken(String code) {
        // Runs on the io scheduler, delivers on the main thread, and shows the loading state from
        // subscription until termination.
        streamApi.getAuthToken(baseUrl, accountName, code, accountName, defaultUrlPrefix)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::showLoading)
                .doFinally(this::hideLoading)
                .subscribe(new CommonSubscriber<StreamResultBean<Object>>(disposables, this) {
                    @Override
                    public void onNext(@NonNull StreamResultBean<Object> authInfo) {
                        // The code treats error code "0x0" as success; any other code goes to
                        // onResult with the server's code and info.
                        if (authInfo.getErrorCode().equals("0x0")) {
                            try {
                                // The result arrives as an untyped Object, so it is serialized to
                                // JSON again and parsed into the token type; a null result or a
                                // parse exception ends in an error message.
                                String resultJson = JsonUtils.toJson(authInfo.getResult());
                                Type type = new TypeToken<KuaiShouTokenBean>() {
                                }.getType();
                                token = (KuaiShouTokenBean) JsonUtils.fromJson(resultJson, type);
                                if (token == null) {
                                    onError5(context.getString(R.string.str_ppstream_err_auth_account_failed));
                                } else {
                                    // The screen switches from the authenticate button to the main
                                    // container, and the listener is told before the user name and
                                    // cover group are shown.
                                    updateAuthenticateButton(true);
                                    mImageAdvancedSetting.setVisibility(View.VISIBLE);
                                    mTvAccountPrompt.setVisibility(View.GONE);
                                    mMainAuthenticateBtn.setVisibility(View.INVISIBLE);
                                    mMainContainer.setVisibility(View.VISIBLE);
                                    listener.onSuccess();
                                    if (!"unknown".equals(token.getKsUserName())) {
                                        mTvUserName.setText(token.getKsUserName());
                                    }
                                    mGroupCoverImage.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                onError5("Internal error: " + e.getMessage());
                            }
                        } else {
                            onResult(authInfo.getErrorCode(), authInfo.getErrorInfo());
                        }
                    }
                });
    }

    @Override
    protected void onApplyUpdateAndLive() {
        super.onApplyUpdateAndLive();
        onApplyUpdate();
    }

    @Override
    protected AuthInfoBean buildUpdateAuthInfo() {
        // The media id comes from the earlier auth check result, so without it no update request
        // is built.
        if (authCheckResponse == null) {
            onError5(context.getString(R.string.str_ppstream_err_auth_account_failed));
            return null;
        }
        AuthInfoBean bean = buildAuthInfo();
        // A null here means buildAuthInfo already showed its error, so null is passed on.
        if (bean == null) {
            return null;
        }
        bean.setMediaId(authCheckResponse.getMediaId());
        return bean;
    }

    @Override
    protected AuthInfoBean buildAuthInfo() {
        // Checks run in a fixed order, cover first, then title, then the base fields; the first
        // failure shows its message and returns null, the signal buildUpdateAuthInfo checks.
        if (coverImage == null) {
            onError5(context.getString(R.string.str_ppstream_err_require_cover_image));
            return null;
        }
        if (TextUtils.isEmpty(mEditVideoTitle.getText())) {
            onError5(context.getString(R.string.str_ppstream_err_empty_stream_title));
            return null;
        }
        final AuthInfoBean authInfoBean = super.buildAuthInfo();
        if (authInfoBean == null) {
            return null;
        }
        // Auth type is fixed to "0"; the key is added only when a token was obtained since the
        // last reset, and the cover URL and typed title are then set.
        authInfoBean.setAuthType("0");
        if (token != null) {
            authInfoBean.setKey(token.getKey());
        }
        authInfoBean.setCoverImg(coverImage.getUrl());
        authInfoBean.setTitle(mEditVideoTitle.getText().toString());
        return authInfoBean;
    }

    @Override
    protected String getAccountName() {
        return "kuaishou";
    }

    /**
     * Wraps compressImage so it runs on whatever scheduler the caller subscribes on; a null result
     * becomes an IllegalArgumentException error instead of a value.
     */
    public Observable<byte[]> toImageBytes(final LocalMedia localMedia) {
        return Observable.create(it -> {
            final byte[] data = compressImage(localMedia);
            if (data == null) {
                it.onError(new IllegalArgumentException("Open image failed."));
            } else {
                it.onNext(data);
            }
            it.onComplete();
        });
    }

    private byte[] compressImage(LocalMedia media) {
        byte[] output = null;
        FileInputStream inputStream = null;
        // Null media or an empty path gives null without opening any file.
        if (media == null || TextUtils.isEmpty(media.getPath())) {
            return null;
        }
        try {
            inputStream = new FileInputStream(media.getPath());
            // If the file cannot be decoded, decodeStream returns null and the compress call below
            // throws; the catch turns that into a null result.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // Starts at full quality; for example, a first pass over the limit is retried at 90,
            // then 80, and so on, each pass rewriting the reset stream.
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            // Lower the JPEG quality step by step until the image fits the size limit.
            while (outputStream.size() > MAX_IMAGE_BYTES) {
                Logger3.debug("MediaStreamAccountViewHolder", "before compress: " + outputStream.size());
                outputStream.reset();
                quality -= 10;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                Logger3.debug("MediaStreamAccountViewHolder", "after compress: " + outputStream.size());
            }
            output = outputStream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The input stream is closed on every path, including decode failures.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return output;
    }

    private void pickCoverImage() {
        // The picker needs an Activity, taken from the helper registered for this account type;
        // without one the pick stops with an error.
        final AccountActivityHelper activityHelper = AccountManagerFactory.getInstance().getHandler(accountType);
        if (activityHelper == null || activityHelper.getActivity() == null) {
            onError5("Internal error: activity is null.");
            return;
        }
        // Opens the gallery for one image, with no camera, crop, built-in compression or GIFs; the
        // result goes to a PickCallback that holds this delegate.
        PictureSelector.create(activityHelper.getActivity())
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideImageLoader2.getInstance())
                .isPreviewImage(true)
                .isPreviewVideo(true)
                .isSingleDirectReturn(true)
                .isCamera(false)
                .selectionMode(PictureConfig.SINGLE)
                .imageFormat(PictureMimeType.PNG)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .isEnableCrop(false)
                .isCompress(false)
                .isGif(false)
                .forResult(new PickCallback(this));
    }

    /**
     * These helpers match RxJava's Consumer and Action signatures so they can be passed as method
     * references to doOnSubscribe and doFinally.
     */
    private void showLoading(Disposable disposable) throws Exception {
        setLoading(true);
    }

    private void hideLoading() throws Exception {
        setLoading(false);
    }

    private void updateProgress(long cur, long total, boolean done) {
        // Percent of bytes received, e.g. 512 of 2048 gives 100 * 512 / 2048 = 25; multiplying
        // first keeps integer division from rounding small ratios to 0.
        mTVUProgressBar.setProgress((int) (100 * cur / total));
    }

    private void downloadImage(final HttpDownloader downloader, String url
            , ObservableEmitter<byte[]> it) throws Exception {
        // Blocks on the subscribing thread, io here; if the subscriber was disposed during the
        // download, nothing is emitted.
        final byte[] data = downloader.downloadBytes(url, this::updateProgress);
        if (it.isDisposed()) {
            Logger3.error("MediaStreamAccountViewHolder", "isDisposed: ");
            return;
        }
        if (data == null) {
            it.onError(new IllegalArgumentException("Download image failed."));
        } else {
            it.onNext(data);
        }
        it.onComplete();
    }

    private void showProgress(Disposable disposable) throws Exception {
        mTVUProgressBar.setProgress(0);
        mTVUProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() throws Exception {
        mTVUProgressBar.setVisibility(View.GONE);
    }

    private void loadCoverImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Logger3.error("MediaStreamAccountViewHolder", "load image: ");
        final HttpDownloader downloader = new HttpDownloader();
        // The inner subscribeOn puts the download on io, while the outer one makes showProgress
        // run on the main thread, where the view may be touched.
        Observable.<byte[]>create(it -> downloadImage(downloader, url, it))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::showProgress)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::hideProgress)
                .subscribe(new CommonSubscriber<byte[]>(disposables, this) {
                    @Override
                    public void onNext(@NonNull byte[] bytes) {
                        Logger3.debug("MediaStreamAccountViewHolder", "loadImage: " + bytes.length);
                        // Decodes the downloaded bytes with Glide, center-cropped and without a
                        // disk cache.
                        com.bumptech.glide.Glide.with(context)
                                .asBitmap()
                                .load(bytes)
                                .apply(new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE))
                                .into(mImgUploadPicture);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        Logger3.error("MediaStreamAccountViewHolder", "loadImage: onError " + e.getMessage());
                        // A failed download drops the cover, so saving asks for a new one and a
                        // tap on the image opens the picker.
                        coverImage = null;
                    }
                });

    }

    @Override
    public void onReset() {
        // Restores the unauthenticated layout and drops the auth result, token and cover before
        // the base reset runs.
        mMainAuthenticateBtn.setVisibility(View.VISIBLE);
        mMainContainer.setVisibility(View.INVISIBLE);
        mTvUserName.setText("");
        mTvImageFileName.setText("");
        authCheckResponse = null;
        token = null;
        mGroupCoverImage.setVisibility(View.GONE);
        mTvApply.setText(R.string.str_ppstream_save);
        coverImage = null;
        super.onReset();
    }
}
