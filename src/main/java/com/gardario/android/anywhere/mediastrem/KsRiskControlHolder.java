/*
 * Shows a QR code for a face-verification link that arrives as JSON and lets the user save it as a
 * JPEG. onDataReceived parses the data, builds a request to a QR generator, downloads the image
 * bytes on an IO thread, and hands them to Glide on the main thread, setting qrReady. A long press
 * saves the shown bitmap, at most once until onReset clears the saved flag. The cancel button
 * resets and asks the listener to finish. All user messages, success included, go through
 * onError5.
 */
package com.gardario.android.anywhere.mediastrem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.android.vcamera.internal.CommonSubscriber;
import com.android.vcamera.internal.ExternalStorageHelper;
import com.android.vcamera.internal.JsonUtils;
import com.android.vcamera.internal.Logger4;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.mediastrem.delegation.HttpDownloader;
import com.gardario.android.anywhere.ppstream.model.KsRiskControlBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;

public class KsRiskControlHolder extends AbstractMediaStreamSettingViewHolder {
    @BindView(R.id.img_qrcode)
    AppCompatImageView mImgQrcode;
    @BindView(R.id.img_cancel)
    AppCompatImageView mImgCancel;
    @BindView(R.id.tv_title)
    AppCompatTextView mTvTitle;
    /**
     * Becomes true once the bytes arrive in onNext, which happens before Glide has finished
     * putting the image into the view.
     */
    private boolean qrReady = false;
    private boolean saved = false;

    public KsRiskControlHolder(Context context) {
        super(context, context.getString(R.string.str_ppstream_title_ks_risk_control));
    }

    @Override
    protected int getHeaderLayout() {
        return 0;
    }

    @Override
    protected int getFooterLayout() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ppstream_ks_risk_control;
    }

    /**
     * This runs from the base constructor, where title is already set but this class's field
     * initializers have not yet run.
     */
    @Override
    protected void inflateView() {
        super.inflateView();
        mTvTitle.setText(title);
    }

    /**
     * Any exception while parsing or building the URL reports an internal error and finishes the
     * holder. A failed download is handled separately, by the subscriber's onError.
     */
    @Override
    public void onDataReceived(String data) {
        super.onDataReceived(data);
        try {
            // String.valueOf on the next lines turns a null verify URL into the text null instead
            // of throwing, so a request is still made.
            KsRiskControlBean bean = JsonUtils.fromJson(data, KsRiskControlBean.class);
            // The verify URL carries its own query string, so it is encoded as one parameter value
            String codeUrl = "http://ksurl.cn/createqrcode?content="
                    + URLEncoder.encode(String.valueOf(bean.getQrCodeFaceVerifyUrl()), "UTF-8")
                    + "&contentType=URL&toShortUrl=true&errorCorrectionLevel=Q&width=118&height=118";
            HttpDownloader httpDownloader = new HttpDownloader();
            // After the blocking download, disposal is checked so no event reaches a disposed
            // subscriber. A null result becomes an error, and RxJava ignores the onComplete that
            // follows a terminal onError.
            Observable.<byte[]>create(emitter -> {
                byte[] bytes = httpDownloader.downloadBytes(codeUrl , null);
                if (emitter.isDisposed()) {
                    Logger4.error("MediaStreamSettingViewHolder", "isDisposed: ");
                    return;
                }
                if (bytes == null) {
                    emitter.onError(new IllegalArgumentException("Download image failed."));
                } else {
                    emitter.onNext(bytes);
                }
                emitter.onComplete();
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonSubscriber<byte[]>(disposables, this) {
                @Override
                public void onNext(@NonNull byte[] bytes) {
                    Logger4.debug("MediaStreamSettingViewHolder", "loadImage: " + bytes.length);
                    // The image is cached on disk in both source and transformed form because of
                    // DiskCacheStrategy.ALL.
                    qrReady = true;
                    Glide.with(context)
                            .asBitmap()
                            .load(bytes)
                            .apply(new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL))
                            .into(mImgQrcode);
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    // Handling is left to CommonSubscriber, which was built with this holder as
                    // its callback.
                    super.onError(e);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            onError5("Internal error.");
            listener.onFinished(this);
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        qrReady = false;
        saved = false;
    }

    /**
     * Tapping the QR image does nothing. Only cancel resets the holder and closes it.
     */
    @OnClick({R.id.img_qrcode, R.id.img_cancel})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_qrcode:
                break;
            case R.id.img_cancel:
                onReset();
                listener.onFinished(this);
                break;
        }
    }

    @OnLongClick(R.id.img_qrcode)
    public boolean onLongClick() {
        if (qrReady)
            saveSnapshot();
        else
            onError5(context.getString(R.string.str_ppstream_err_ks_risk_qrcode_not_ready));
        return true;
    }

    /**
     * The path is <directory>/<filePrefix><timestamp>.jpg. The directory is the external SD path
     * when mediaToSdEnabled is set, otherwise mediaDirectory, and the timestamp is the formatted
     * current time when useTimestampNames is set.
     */
    private void saveSnapshot() {
        if (saved) {
            onError5(context.getString(R.string.str_ppstream_srt_ks_risk_control_has_saved));
            return;
        }
        String timestamp;
        if (AppSettings.useTimestampNames) {
            timestamp = AppSettings.formatTimestamp(System.currentTimeMillis());
        } else {
            timestamp = AppSettings.getTimestamp();
        }
        String imagePath;
        if (ExternalStorageHelper.mediaToSdEnabled) {
            imagePath = ExternalStorageHelper.getExternalSdPath() + "/" + AppSettings.filePrefix + timestamp + ".jpg";
        } else {
            imagePath = AppSettings.mediaDirectory + "/" + AppSettings.filePrefix + timestamp + ".jpg";
        }
        Logger4.debug("MediaStreamSettingViewHolder", "Create snapshot:" + imagePath);

        File imageFile = new File(imagePath);
        try {
            // A failure here is only printed, since FileOutputStream below creates or truncates
            // the file anyway.
            imageFile.createNewFile();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        Drawable drawable = mImgQrcode.getDrawable();
        // With no drawable yet, nothing is written, no message is shown and saved stays false, but
        // the file created above stays on disk.
        if (drawable != null) {
            FileOutputStream fos = null;
            try {
                // The cast expects Glide to have set a BitmapDrawable; any other type throws
                // ClassCastException, which is caught below. Quality 100 is the highest JPEG
                // setting.
                fos = new FileOutputStream(imageFile);
                ((BitmapDrawable) drawable).getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                AppSettings.notifyFileSaved(imagePath);
                onError5(context.getString(R.string.str_ppstream_srt_ks_risk_control_save_success));
                // Set only after a successful write, so a failed attempt can be retried.
                saved = true;
            } catch (Exception e) {
                e.printStackTrace();
                onError5("Internal error.");
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }


    }
}
