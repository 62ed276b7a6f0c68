/*
 * Manages the images behind streaming templates: it downloads and caches background and overlay
 * logo images, deletes and uploads logo files, imports them into a program, and reads and rewrites
 * the server's template layouts. The seven network actions each build one RxJava chain. Each chain
 * runs file and network work on the io scheduler, shows a toast through the view on subscribe,
 * delivers results on the main thread and hides the loading view in doFinally. Image bytes are
 * cached as Base64 strings in one preference file keyed by item id, so the cache reads in
 * loadImage and downloadOverlayLogos find bytes stored by downloads, uploads and imports.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.mediastrem.delegation.HttpDownloader;
import com.gardario.android.anywhere.mediastrem.delegation.ProgressRequestBody;
import com.gardario.android.anywhere.mediastrem.models.GetOrCreateDirBean;
import com.gardario.android.anywhere.mediastrem.models.GetOrCreateDirResultBean;
import com.gardario.android.anywhere.mediastrem.models.GetProgramSettingResultBean;
import com.gardario.android.anywhere.mediastrem.models.ImportSourceFileBean;
import com.gardario.android.anywhere.mediastrem.models.RemoveSourceFileBean;
import com.gardario.android.anywhere.mediastrem.models.UploadFileResultBean;
import com.gardario.android.anywhere.mediastrem.partylineps.PPTemplate;
import com.gardario.android.anywhere.mediastrem.partylineps.RequestBody.PPUpTemplateBody;
import com.gardario.android.anywhere.mediastrem.partylineps.ResponseBody.TemplateResultBean;
import com.gardario.android.anywhere.ppstream.model.BaseItemBean;
import com.gardario.android.anywhere.ppstream.model.OverlayLogoListBean;
import com.gardario.android.anywhere.ppstream.model.StreamResultBean;
import com.gardario.android.engine.TVUEngine;
import com.bumptech.glide.request.target.ImageViewTarget;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

/**
 * Holds one screen view, one API service and the overlay list fetched by the most recent template
 * load. Every chain it starts reports back to that view on the main thread.
 */
public class StreamBgmAndLogoPresenter {
    private static final String LOG_TAG = "StreamBgmAndLogoPresenter";
    /**
     * May be null. Each callback checks it before showing anything, so results that arrive without
     * a view are only logged.
     */
    private final PPStreamView view;

    /**
     * Taken once from the shared ApiClient in the constructor. Every request below, from template
     * lists to uploads, goes through it.
     */
    private final StreamApiService2 streamService;

    /**
     * Name of the preference file that holds the Base64 image caches. The read, save and remove
     * helpers all open it by this name, with the item id or a server-returned file id as key.
     */
    private static final String PREF_NAME = "stream_bgm";
    /**
     * Server replies and the synthetic results built when a step is skipped are judged by
     * comparing their error code to this string with equals, so a null code counts as failure.
     */
    private static final String SUCCESS_CODE = "0x0";
    /**
     * Directory name passed to getOrCreateDir during importFile. The upload then targets the
     * directory id that this call returns.
     */
    private static final String DRIVE_DIR_NAME = "tvuanywhere";

    public static final String SOURCE_TYPE_LOGO = "Logo";
    public static final String SOURCE_TYPE_QUADVIEW_LOGO = "QuadviewLogo";

    /**
     * Upper bound for compressImageFile output: 2 * 1024 * 1024 = 2,097,152 bytes. JPEG quality
     * drops in steps of 10 until the encoded image fits.
     */
    private static final long MAX_IMAGE_BYTES = 2 * 1024 * 1024; // 2MB

    // Output dimensions 1920x1080 (16:9)
    public static final int OUTPUT_WIDTH = 1920;
    /**
     * Target size for centerScaleBitmap. 1920 / 1080 equals ASPECT_RATIO, so an image already
     * cropped to that ratio is resized without distortion.
     */
    public static final int OUTPUT_HEIGHT = 1080;
    /**
     * Width over height, used to decide the crop. A height of 1080 gives 1080 * 16 / 9 = 1920 as
     * the ideal width.
     */
    public final static float ASPECT_RATIO = 16.0f / 9.0f;

    private final Context context;
    /**
     * Overlay logos from the latest successful getOverlayLogoList reply. fetchOverlayLogoList
     * writes it on an io thread, and loadDefaultTemplates' onNext reads it on the main thread to
     * resolve template overlay ids into items. It is null until the first successful list.
     */
    private List<OverlayLogoListBean> overlayLogoList;

    public StreamBgmAndLogoPresenter(Context context, PPStreamView view) {
        this.context = context;
        this.view = view;

        this.streamService = ApiClient.getInstance().getMediaApi();
    }

    /**
     * Center-crop bitmap to fit 16:9 aspect ratio, then scale to outputWidth x outputHeight.
     * If image is already the exact target aspect ratio, only scale is applied.
     */
    public static Bitmap centerScaleBitmap(Bitmap src) {
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        // The width a 16:9 frame of this height would have. Comparing it to the real width decides
        // whether to trim the sides or the top and bottom.
        float ratioWidth = srcHeight * ASPECT_RATIO;

        int cropX = 0, cropY = 0, cropW = srcWidth, cropH = srcHeight;


        // Too wide, for example 2000x1000: ratioWidth is 1777.8, cropW is 1778 and cropX is (2000
        // - 1778) >> 1 = 111. Too tall, for example 1000x1000: cropH is round(562.5) = 563 and
        // cropY is (1000 - 563) >> 1 = 218.
        if (srcWidth != ratioWidth) {
            if (srcWidth > ratioWidth) {
                // Image is too wide — crop left and right
                cropW = Math.round(ratioWidth);
                // Shifting right by one halves the leftover width so the crop is centered. With an
                // odd leftover such as 223, the left margin is 111 and the extra pixel stays on
                // the right.
                cropX = (srcWidth - cropW) >> 1;
            } else {
                // Image is too tall — crop top and bottom
                cropH = Math.round(srcWidth / ASPECT_RATIO);
                cropY = (srcHeight - cropH) >> 1;
            }
            // src is reassigned to the cropped bitmap so that the scale check below measures the
            // cropped size rather than the original.
            src = Bitmap.createBitmap(src, cropX, cropY, cropW, cropH);
            Logger4.debug(LOG_TAG, "centerScaleBitmap: srcWidth = " + srcWidth +
                ", srcHeight = " + srcHeight + ", dstWidth = " + cropW + ", dstHeight = " + cropH +
                ", xOffset = " + cropX + ", yOffset = " + cropY);
        }

        // Scale if needed
        if (src.getWidth() != OUTPUT_WIDTH || src.getHeight() != OUTPUT_HEIGHT) {
            src = Bitmap.createScaledBitmap(src, OUTPUT_WIDTH, OUTPUT_HEIGHT, true);
        }
        return src;
    }

    /**
     * Wraps compressImageFile so the file read and JPEG encoding run on whatever scheduler the
     * caller subscribes on; uploadBgmFile and importFile both use io. A null result becomes an
     * IllegalArgumentException, which reaches the observer's onError.
     */
    private Observable<byte[]> readImageBytesObservable(String filePath) {
        return Observable.create((ObservableEmitter<byte[]> emitter) -> {
            byte[] compressedBytes = compressImageFile(filePath);
            if (compressedBytes == null) {
                emitter.onError(new IllegalArgumentException("Open image failed."));
            } else {
                emitter.onNext(compressedBytes);
            }
            // After onError, RxJava's emitter ignores this onComplete because the stream has
            // already terminated. After onNext, it ends the single-item stream.
            emitter.onComplete();
        });
    }

    /**
     * Returns null for a null or empty path and for any exception while reading or encoding. A
     * file BitmapFactory cannot decode gives a null bitmap, whose compress call throws; the
     * exception is caught here and null is returned.
     */
    @Nullable
    private byte[] compressImageFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        byte[] results = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filePath);
            Bitmap originalBitmap = BitmapFactory.decodeStream(fis);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // compressed to JPEG with 100% quality first
            int quality = 100;
            // The first pass at quality 100 is kept if it fits. Otherwise each loop pass
            // re-encodes the same decoded bitmap at a lower quality. For example, a 5 MB result at
            // 100 is retried at 90, then 80, stopping at the first quality whose output is at most
            // 2,097,152 bytes.
            originalBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            // if size do not meet requirement, adjust compressing ratio to make it smaller
            while (baos.size() > MAX_IMAGE_BYTES) {
                Logger4.debug(LOG_TAG, "before compress: " + baos.size());
                // reset discards the previous attempt so that baos.size() measures only the newest
                // encoding.
                baos.reset();
                quality -= 10;
                originalBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                Logger4.debug(LOG_TAG, "after compress: " + baos.size());
            }

            // The bytes are JPEG whatever the source format, since every encoding above uses
            // CompressFormat.JPEG.
            results = baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the stream on both the success path and the exception path. A failing close
            // is only printed.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return results;
    }

    /**
     * The name is built from the last 8 characters of the peer id, StreamSettings.lastTimestamp,
     * the current time in seconds, and the path's extension. The peer id must have at least 8
     * characters or substring throws. A peer id ending "ABCD1234" with lastTimestamp 42, at 5999
     * ms, gives "ABCD1234-42-5.jpg" for "x.jpg".
     */
    public static String generateNewFilename(String filePath) {
        Logger4.debug(LOG_TAG, "generateNewFilename: original filePath = " + filePath);
        long time = System.currentTimeMillis();
        String peerId = TVUEngine.getInstance().native_get_peerID();
        peerId = peerId.substring(peerId.length() - 8);

        StringBuilder newFileNameBuilder = new StringBuilder(peerId);
        // time / 1000 truncates to whole seconds. Two calls for the same path within the same
        // second and program therefore produce the same name.
        newFileNameBuilder.append("-").append(StreamSettings.lastTimestamp)
            .append("-").append(time / 1000);

        if (!TextUtils.isEmpty(filePath)) {
            // lastIndexOf finds the final dot. A dot at index 0, as in ".png", fails the > 0 test
            // and no extension is added. "a.b.jpg" contributes ".jpg".
            int firstIndexOfDot = filePath.lastIndexOf(".");
            if (firstIndexOfDot > 0) {
                newFileNameBuilder.append(filePath.substring(firstIndexOfDot));
            }
        }
        return newFileNameBuilder.toString();
    }

    /**
     * Saves the bitmap as JPEG into the image directory.
     *
     * @param bmp      : bitmap to save
     * @param fileName : file name inside the image directory
     * @return path of the saved file
     */
    public static String saveBitmapToFile(Bitmap bmp, String fileName) {
        // The file goes into AppSettings.imageDir under fileName, replacing any file already
        // there. If the directory is missing, opening the stream throws, the exception is caught
        // and printed, and the path is still returned.
        File file = new File(AppSettings.imageDir, fileName);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 JPEG, matching saveBitmapToPref. Any alpha channel in the bitmap is
            // lost, since JPEG has none.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returned on both the success and the exception path, so the path alone does not show
        // whether the image was written.
        return file.getPath();
    }

    /**
     * Decodes the Base64 string stored under key back to raw bytes. loadImage and
     * downloadOverlayLogos treat an empty result as a cache miss and download instead.
     */
    public static byte[] readDataFromPref(String key) {
        String base64Str = PreferenceHelper.getInstance(PREF_NAME).getString(key);
        byte[] data = Base64.decode(base64Str.getBytes(), Base64.DEFAULT);
        Logger4.debug(LOG_TAG, "readDataFromPref: len = " + data.length + ", key = " + key);
        return data;
    }

    /**
     * An empty or undecodable cache entry makes BitmapFactory return null, which is passed
     * straight to the caller.
     */
    public static Bitmap decodeBitmapFromPref(String key) {
        byte[] data = readDataFromPref(key);
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * Encodes at JPEG quality 100 and stores the result through saveDataToPref, so
     * decodeBitmapFromPref can read it back under the same key.
     */
    public static void saveBitmapToPref(String key, Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] data = baos.toByteArray();
        saveDataToPref(key, data);
    }

    public static void saveDataToPref(String key, byte[] data) {
        Logger4.debug(LOG_TAG, "saveDataToPref: len = " + data.length + ", key = " + key);
        // Base64.DEFAULT inserts line breaks, which Base64.decode in readDataFromPref accepts, so
        // the round trip gives back the same bytes.
        PreferenceHelper.getInstance(PREF_NAME).putString(key, Base64.encodeToString(data, Base64.DEFAULT));
    }

    public static void removeDataFromPref(String key) {
        Logger4.debug(LOG_TAG, "removeDataFromPrefByKey: key = " + key);
        // removeFile calls this only after the server reports a successful delete, so a failed
        // delete leaves the cached image in place.
        PreferenceHelper.getInstance(PREF_NAME).remove(key);
    }

    /**
     * Does nothing when the bean is null or has no download URL. Otherwise it tries the cache
     * under the bean id first. On a miss it downloads from getDriverUrl and stores the bytes, so
     * the next call for the same id reads them from preferences.
     */
    public void loadImage(ImageView iv, BaseItemBean itemBean) {
        if (itemBean != null && !TextUtils.isEmpty(itemBean.getDriverUrl())) {
            final HttpDownloader downloader = new HttpDownloader();
            // The create block runs on io because the subscribeOn nearest the source takes effect
            // for it. The later subscribeOn(main) makes doOnSubscribe, and so the toast, run on
            // the main thread. Results arrive on main, and doFinally hides the loading view after
            // completion, error or disposal.
            Observable.create((ObservableEmitter<byte[]> emitter) -> {
                    byte[] savedPicBytes = readDataFromPref(itemBean.getId());
                    if (savedPicBytes == null || savedPicBytes.length == 0) {
                        // downloadBytes blocks until the transfer ends. The progress callback only
                        // logs a percentage; for example, 512 of 2048 bytes logs 25.
                        byte[] bytes = downloader.downloadBytes(itemBean.getDriverUrl(),
                            (currentBytes, totalBytes, downloadComplete) -> {
                                int progress = (int) (currentBytes * 100 / totalBytes);
                                Logger4.debug(LOG_TAG, "downLoadImage load image progress: " + progress);
                            });

                        // The download can outlast the subscriber. Returning here when the chain
                        // was disposed during the transfer skips both the emission and the cache
                        // write.
                        if (emitter.isDisposed()) {
                            Logger4.error(LOG_TAG, "isDisposed: ");
                            return;
                        }
                        if (bytes == null) {
                            emitter.onError(new IllegalArgumentException("Download background image failed."));
                        } else {
                            // Emitted before caching. The observer receives the bytes on the main
                            // thread through observeOn, while the Base64 write continues on this
                            // io thread.
                            emitter.onNext(bytes);
                            saveDataToPref(itemBean.getId(), bytes);
                        }
                    } else {
                        emitter.onNext(savedPicBytes);
                    }
                    emitter.onComplete();
                })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::showImageLoadingMessage)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::hideLoadingAfterImageLoad)
                .subscribe(new ImageLoadObserver(this, iv, itemBean));
        }
    }

    /**
     * Runs on the main thread because of the outer subscribeOn. The disposable argument is
     * ignored.
     */
    private void showImageLoadingMessage(Disposable disposable) throws Exception {
        if (view != null) {
            view.showToast(context.getString(R.string.str_ppstream_set_bgm_load_msg));
        }
    }

    /**
     * Runs from doFinally, so it fires once whether the load completed, failed or was disposed.
     */
    private void hideLoadingAfterImageLoad() throws Exception {
        if (view != null) {
            view.onHideLoadingView();
        }
    }

    /**
     * Resolves a bitmap for each bean in itemBeanList, from the preference cache or by download,
     * and stores it on the bean itself. onComplete shows the same list the caller passed, now
     * carrying the bitmaps. The first failing item ends the stream with onError, and showItems is
     * then not called.
     */
    public void downloadOverlayLogos(List<BaseItemBean> itemBeanList) {
        Observable.fromIterable(itemBeanList)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe(this::showOverlayLoadingMessage)
            .subscribeOn(AndroidSchedulers.mainThread())
            .flatMap(new Function<BaseItemBean, ObservableSource<BaseItemBean>>() {
                // One downloader is created with the Function and reused for every item in this
                // call.
                final HttpDownloader downloader = new HttpDownloader();
                @Override
                public ObservableSource<BaseItemBean> apply(@NotNull BaseItemBean itemBean) throws Exception {
                    Logger4.debug(LOG_TAG, "downloadOverlayLogo: apply itemBean = " + itemBean);
                    // A bean without a URL becomes an error even if its bitmap is cached, because
                    // this check comes before the cache lookup.
                    if (TextUtils.isEmpty(itemBean.getDriverUrl())) {
                        return Observable.error(new IllegalArgumentException("overlay logo url invalid"));
                    }

                    byte[] savedPicBytes = readDataFromPref(itemBean.getId());
                    if (savedPicBytes == null || savedPicBytes.length == 0) {
                        byte[] bytes = downloader.downloadBytes(itemBean.getDriverUrl(),
                            (currentBytes, totalBytes, downloadComplete) -> {
                            int progress = (int) (currentBytes * 100 / totalBytes);
                            Logger4.debug(LOG_TAG, "downloadOverlayLogo load image progress: " + progress);
                        });
                        if (bytes == null) {
                            return Observable.error(new IllegalArgumentException("Download logo image failed."));
                        } else {
                            saveDataToPref(itemBean.getId(), bytes);
                            // decodeByteArray returns null for undecodable data. In that case the
                            // bean is still emitted, with a null bitmap.
                            itemBean.setBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                            return Observable.just(itemBean);
                        }
                    } else {
                        itemBean.setBitmap(BitmapFactory.decodeByteArray(savedPicBytes, 0, savedPicBytes.length));
                        return Observable.just(itemBean);
                    }
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally(this::hideLoadingAfterOverlayDownload)
            .subscribe(new Observer<BaseItemBean>() {
                @Override
                public void onSubscribe(@NotNull Disposable d) {
                    Logger4.debug(LOG_TAG, "downloadOverlayLogo: onSubscribe ");
                }

                @Override
                public void onNext(@NotNull BaseItemBean itemBean) {
                    Logger4.debug(LOG_TAG, "downloadOverlayLogo: onNext itemBean = " + itemBean);
                }

                @Override
                public void onError(@NotNull Throwable e) {
                    Logger4.error(LOG_TAG, "downloadOverlayLogo: onError = " + e.getMessage());

                    // An error from any item ends the whole download, so the message shows that
                    // item's failure and no list is displayed.
                    if (view != null) {
                        view.showMessage(String.format(context.getString(R.string.str_ppstream_set_bgm_load_error_msg),
                            e.getMessage()));
                    }
                }

                @Override
                public void onComplete() {
                    Logger4.debug(LOG_TAG, "downloadOverlayLogo: onComplete ");
                    if (view != null) {
                        view.showItems(itemBeanList);
                    }
                }
            });
    }

    private void showOverlayLoadingMessage(Disposable disposable) throws Exception {
        if (view != null) {
            view.showToast(context.getString(R.string.str_ppstream_set_bgm_load_msg));
        }
    }

    private void hideLoadingAfterOverlayDownload() throws Exception {
        if (view != null) {
            view.onHideLoadingView();
        }
    }

    /**
     * Runs two requests in order: getOverlayLogoList, then getTemplateList for the same program
     * timestamp, issued from fetchOverlayLogoList. observeOn(io) before the flatMap keeps the
     * second request's setup off the main thread. onNext then turns the templates into
     * per-template background, overlay and picture-in-picture maps for the view.
     */
    public void loadDefaultTemplates() {
        streamService.getOverlayLogoList(StreamSettings.lastTimestamp)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe(this::showTemplateLoadingMessage)
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(Schedulers.io())
            .flatMap(this::fetchOverlayLogoList)
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally(this::hideLoadingAfterTemplateLoad)
            .subscribe(new Observer<StreamResultBean<List<TemplateResultBean>>>() {
                @Override
                public void onSubscribe(@NotNull Disposable d) {

                }

                @Override
                public void onNext(@NotNull StreamResultBean<List<TemplateResultBean>> streamResultBean) {
                    Logger4.debug(LOG_TAG, "getDefaultTemplateBgAndLogos sendInquireTemplateList: " + streamResultBean);
                    // Also handles a failed overlay list, because fetchOverlayLogoList forwards
                    // that error code in a synthetic template result.
                    if (!SUCCESS_CODE.equals(streamResultBean.getErrorCode())) {
                        if (view != null) {
                            String errorMsg = streamResultBean.getErrorCode() + ": " +
                                streamResultBean.getErrorInfo();
                            view.showMessage(String.format(
                                context.getString(R.string.str_ppstream_set_bgm_load_error_msg),
                                errorMsg));
                        }
                        return;
                    }

                    // bgBeans, overlayBeans and pipListMap are keyed by template name. overlays
                    // holds every overlay logo from the earlier list call; it serves both as the
                    // pick list and as the lookup table for the ids below.
                    List<BaseItemBean> overlays = new ArrayList<>();
                    Map<String, BaseItemBean> bgBeans = new HashMap<>();
                    Map<String, List<BaseItemBean>> overlayBeans = new HashMap<>();
                    Map<String, List<PPUpTemplateBody.PPTemplateListBean>> pipListMap = new HashMap<>();

                    // Each entry becomes an item with the entry's id and URL. When a studio logo
                    // is present, its image width and height are copied as well.
                    if (overlayLogoList != null && overlayLogoList.size() > 0) {
                        for (OverlayLogoListBean overlayLogoListBean : overlayLogoList) {
                            BaseItemBean itemBean = new BaseItemBean();
                            itemBean.setId(overlayLogoListBean.getId());
                            itemBean.setDriverUrl(overlayLogoListBean.getUrl());
                            OverlayLogoListBean.OverlayLogo studioLogo = overlayLogoListBean.getStudioLogo();
                            if (studioLogo != null) {
                                itemBean.setWidth(studioLogo.getImageWidth());
                                itemBean.setHeight(studioLogo.getImageHeight());
                            }
                            overlays.add(itemBean);
                        }
                    }

                    List<TemplateResultBean> templateResultBeans = streamResultBean.getResult();
                    for (TemplateResultBean templateResultBean : templateResultBeans) {
                        // If name not included in our default names list then check the next name.
                        if (!PPTemplate.TEMPLATE_LIST.contains(templateResultBean.getName())) {
                            continue;
                        }

                        String layout = templateResultBean.getLayout();
                        String overlay = templateResultBean.getOverlay();
                        Logger4.debug(LOG_TAG, "getDefaultTemplateBgAndLogos InquireTemplate name = "
                            + templateResultBean.getName()
                            + ", layout = " + layout + ", overlay = " + overlay);

                        PPUpTemplateBody.PPTemplateLayout pTemplateLayout = null;
                        PPUpTemplateBody.PPTemplateOverlay pTemplateOverlay = null;
                        // A parse failure is logged and leaves one or both objects null; if layout
                        // parsing throws, overlay parsing is skipped. A null layout keeps the
                        // template out of bgBeans and pipListMap, and a null overlay keeps it out
                        // of overlayBeans.
                        try {
                            pTemplateLayout = JsonUtils.fromJson(layout,
                                PPUpTemplateBody.PPTemplateLayout.class);

                            pTemplateOverlay = JsonUtils.fromJson(overlay,
                                PPUpTemplateBody.PPTemplateOverlay.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger4.error(LOG_TAG, "getDefaultTemplateBgAndLogos recoveryLayout error = " + e.getMessage());
                        }
                        if (pTemplateLayout != null) {
                            List<PPUpTemplateBody.PPTemplateLogoListBean> logoList = pTemplateLayout.getLogoList();
                            if (logoList != null && logoList.size() > 0) {
                                // Only the first logo in the layout's logo list becomes the
                                // background item. Its size, offsets and z-order come from the
                                // layout, while its id and URL come from the template's file
                                // fields.
                                PPUpTemplateBody.PPTemplateLogoListBean ppTemplateLogoListBean = logoList.get(0);
                                if (ppTemplateLogoListBean != null) {
                                    BaseItemBean itemBean = new BaseItemBean();
                                    itemBean.setId(templateResultBean.getFileId());
                                    itemBean.setDriverUrl(templateResultBean.getUrl());
                                    itemBean.setWidth(ppTemplateLogoListBean.getImageWidth());
                                    itemBean.setHeight(ppTemplateLogoListBean.getImageHeight());
                                    itemBean.setxOffset(ppTemplateLogoListBean.getXOffset());
                                    itemBean.setyOffset(ppTemplateLogoListBean.getYOffset());
                                    itemBean.setZorder(ppTemplateLogoListBean.getZorder());

                                    bgBeans.put(templateResultBean.getName(), itemBean);
                                }
                            }

                            // Stored even when getPIPList returns null, so the map can hold a null
                            // list for a template name.
                            pipListMap.put(templateResultBean.getName(), pTemplateLayout.getPIPList());
                        }
                        if (pTemplateOverlay != null) {
                            List<PPUpTemplateBody.PPTemplateLogos> logos = pTemplateOverlay.getLogos();
                            List<BaseItemBean> overlayList = new ArrayList<>();
                            if (logos != null && logos.size() > 0) {
                                // Each template logo id is looked up in overlays by a linear scan.
                                // The first match is copied with the template's size, position and
                                // z-order and marked clicked. For example, logo id "L2" at x 100
                                // matches overlay item "L2" and yields a new item at x 100 with
                                // that item's URL. Ids with no match are dropped.
                                if (overlays.size() > 0) {
                                    for (PPUpTemplateBody.PPTemplateLogos logo : logos) {
                                        if (TextUtils.isEmpty(logo.getId())) {
                                            continue;
                                        }
                                        for (BaseItemBean overlayItem : overlays) {
                                            if (logo.getId().equals(overlayItem.getId())) {
                                                BaseItemBean item = new BaseItemBean();
                                                item.setId(overlayItem.getId());
                                                item.setDriverUrl(overlayItem.getDriverUrl());
                                                item.setWidth(logo.getWidth());
                                                item.setHeight(logo.getHeight());
                                                item.setxOffset(logo.getX());
                                                item.setyOffset(logo.getY());
                                                item.setZorder(logo.getZorder());
                                                item.setClicked(true);
                                                overlayList.add(item);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            // Put even when empty, so a parsed overlay with no matching logos maps
                            // to an empty list rather than being absent.
                            overlayBeans.put(templateResultBean.getName(), overlayList);
                        }
                    }

                    if (view != null) {
                        // Reached for every successful reply. When no template name is in
                        // PPTemplate.TEMPLATE_LIST, bgBeans, overlayBeans and pipListMap are
                        // empty, while overlays still holds the logo list.
                        view.showItemList(bgBeans, overlayBeans, pipListMap, overlays);
                    }
                }

                @Override
                public void onError(@NotNull Throwable e) {
                    Logger4.error(LOG_TAG, "getDefaultTemplateBgAndLogos: onError = " + e.getMessage());

                    if (view != null) {
                        view.showMessage(String.format(context.getString(R.string.str_ppstream_set_bgm_load_error_msg),
                            e.getMessage()));
                    }
                }

                @Override
                public void onComplete() {

                }
            });
    }

    private void showTemplateLoadingMessage(Disposable disposable) throws Exception {
        if (view != null) {
            view.showToast(context.getString(R.string.str_ppstream_set_bgm_load_msg));
        }
    }

    /**
     * Stores the overlay list in the field for onNext, then returns the template list request.
     * When the overlay list failed, it returns a synthetic template result with that code and info
     * instead, so onNext shows the error.
     */
    private ObservableSource fetchOverlayLogoList(StreamResultBean streamResultBean) throws Exception {
        Logger4.debug(LOG_TAG, "getDefaultTemplateBgAndLogos getOverlayLogoList: " + streamResultBean);
        if (!SUCCESS_CODE.equals(streamResultBean.getErrorCode())) {
            StreamResultBean<List<TemplateResultBean>> result = new StreamResultBean<>();
            result.setErrorCode(streamResultBean.getErrorCode());
            result.setErrorInfo(streamResultBean.getErrorInfo());
            return Observable.just(result);
        }

        // Unchecked cast: the raw StreamResultBean carries the overlay list as its result.
        overlayLogoList = (List<OverlayLogoListBean>) streamResultBean.getResult();

        return streamService.getTemplateList(String.valueOf(StreamSettings.lastTimestamp));
    }

    private void hideLoadingAfterTemplateLoad() throws Exception {
        if (view != null) {
            view.onHideLoadingView();
        }
    }

    /**
     * Needs a bean with an id. The remove request takes a source id rather than the item id, so
     * the overlay list is fetched first and the entry whose id equals the item id supplies its
     * source id.
     */
    public void removeFile(BaseItemBean itemBean) {
        if (itemBean == null || TextUtils.isEmpty(itemBean.getId())) {
            Logger4.error(LOG_TAG, "removeFile: file name is empty!");
            return;
        }

        // removeFile && getOverlayLogoList
        streamService.getOverlayLogoList(StreamSettings.lastTimestamp)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe(this::showDeleteLoadingMessage)
            .subscribeOn(AndroidSchedulers.mainThread())
            .flatMap((StreamResultBean streamResultBean)-> deleteSourceFile(itemBean, streamResultBean))
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally(this::hideLoadingAfterRemove)
            .subscribe(new Observer<StreamResultBean<Object>>() {
                @Override
                public void onSubscribe(@NotNull Disposable d) {

                }

                @Override
                public void onNext(@NotNull StreamResultBean<Object> streamResultBean) {
                    Logger4.debug(LOG_TAG, "removeFile: onNext = " + streamResultBean);
                    String errorCode = streamResultBean.getErrorCode();
                    String errorInfo = streamResultBean.getErrorInfo();
                    // On success, the view is told through onItemSelected and the cached image
                    // bytes for this id are dropped. Any other code shows a message with the code
                    // and info.
                    if (SUCCESS_CODE.equals(errorCode)) {
                        if (view != null) {
                            view.onItemSelected(itemBean);
                            view.showMessage(context.getString(R.string.str_ppstream_set_bgm_delete_success_msg));
                        }
                        removeDataFromPref(itemBean.getId());
                    } else {
                        if (view != null) {
                            String errorMsg = errorCode + ": " + errorInfo;
                            view.showMessage(String.format(
                                context.getString(R.string.str_ppstream_set_bgm_delete_error_msg),
                                errorMsg));
                        }
                    }
                }

                @Override
                public void onError(@NotNull Throwable e) {
                    Logger4.error(LOG_TAG, "removeFile: onError = " + e.getMessage());

                    if (view != null) {
                        view.showMessage(String.format(
                            context.getString(R.string.str_ppstream_set_bgm_delete_error_msg),
                            e.getMessage()));
                    }
                }

                @Override
                public void onComplete() {

                }
            });
    }

    private void showDeleteLoadingMessage(Disposable disposable) throws Exception {
        if (view != null) {
            view.showToast(context.getString(R.string.str_ppstream_set_bgm_delete_msg));
        }
    }

    /**
     * Returns the remove request for the first overlay entry whose id equals the item's id. Later
     * entries with the same id are not examined.
     */
    private ObservableSource deleteSourceFile(BaseItemBean itemBean, StreamResultBean str) throws Exception {
        Logger4.debug(LOG_TAG, "removeFile: getOverlayLogoList = " + str);
        if (SUCCESS_CODE.equals(str.getErrorCode())) {
            List<OverlayLogoListBean> overlayLogoListBeans = (List<OverlayLogoListBean>) str.getResult();
            if (overlayLogoListBeans != null && overlayLogoListBeans.size() > 0) {
                for (OverlayLogoListBean overlayLogoListBean : overlayLogoListBeans) {
                    if (!itemBean.getId().equals(overlayLogoListBean.getId())) {
                        continue;
                    }

                    RemoveSourceFileBean removeSourceFileRequest = new RemoveSourceFileBean();
                    removeSourceFileRequest.setId(overlayLogoListBean.getSourceId());
                    removeSourceFileRequest.setOperator(LoginCache.getPassword());
                    return streamService.removeSourceFile(removeSourceFileRequest);
                }
            }
        }

        // If no matched source id, means do not imported in, so make a fake
        // successfully result to skip the subsequent unImport operation.
        StreamResultBean result = new StreamResultBean();
        // The list reply's own code is copied. A failed list therefore reaches onNext as an error,
        // while a successful list without a match arrives as SUCCESS_CODE and is handled as a
        // completed delete.
        result.setErrorCode(str.getErrorCode());
        result.setErrorInfo(str.getErrorInfo());

        return Observable.just(result);
    }

    private void hideLoadingAfterRemove() throws Exception {
        if (view != null) {
            view.onHideLoadingView();
        }
    }


    /**
     * Fetches the current template list and rewrites each named template with the caller's logos,
     * picture-in-picture lists and overlays. It sends one upTemplate request per template and
     * merges them. onComplete fires after every merged request ends; it shows the success message
     * and posts Boolean.TRUE when an event bus exists.
     */
    public void saveTemplateLayouts(List<PPUpTemplateBody.PPTemplateLogoListBean> ppTemplateLogoList,
                                    Map<String, List<PPUpTemplateBody.PPTemplateLogos>> overlaysMap,
                                    Map<String, List<PPUpTemplateBody.PPTemplateListBean>> pipListMap) {
        streamService.getTemplateList(String.valueOf(StreamSettings.lastTimestamp))
            .subscribeOn(Schedulers.io())
            .doOnSubscribe(this::showSaveLoadingMessage)
            .subscribeOn(AndroidSchedulers.mainThread())
            .flatMap((StreamResultBean streamResultBean) ->
                    sendUpdateTemplateRequest(ppTemplateLogoList, pipListMap, overlaysMap, streamResultBean)
            )
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally(this::hideLoadingAfterTemplateSave)
            .subscribe(new Observer<StreamResultBean<Long>>() {
                @Override
                public void onSubscribe(@NotNull Disposable d) {

                }

                @Override
                public void onNext(@NotNull StreamResultBean<Long> streamResultBean) {
                    Logger4.debug(LOG_TAG, "sendUpdateTemplateRequest streamResultBean = " + streamResultBean);
                    // Each merged reply arrives here separately, so several failing templates show
                    // several messages.
                    if (!SUCCESS_CODE.equals(streamResultBean.getErrorCode())) {
                        if (view != null) {
                            String errorMsg = streamResultBean.getErrorCode() + ": " +
                                streamResultBean.getErrorInfo();
                            view.showMessage(String.format(
                                context.getString(R.string.str_ppstream_set_bgm_save_error_msg),
                                errorMsg));
                        }
                    }
                }

                @Override
                public void onError(@NotNull Throwable e) {
                    Logger4.error(LOG_TAG, "sendUpdateTemplateRequest onError message = " + e.getMessage());

                    if (view != null) {
                        view.showMessage(String.format(context.getString(R.string.str_ppstream_set_bgm_save_error_msg),
                            e.getMessage()));
                    }
                }

                @Override
                public void onComplete() {
                    Logger4.debug(LOG_TAG, "sendUpdateTemplateRequest onComplete ");
                    if (view != null) {
                        view.showLoadingView();
                        view.showMessage(context.getString(R.string.str_ppstream_set_bgm_save_success_msg));
                    }

                    if (EventBusHelper.getInstance().getBus() != null) {
                        EventBusHelper.getInstance().getBus().post(Boolean.TRUE);
                    }
                }
            });

    }

    private void showSaveLoadingMessage(Disposable disposable) throws Exception {
        if (view != null) {
            view.showToast(context.getString(R.string.str_ppstream_set_bgm_save_msg));
        }
    }

    /**
     * Returns the list's code and info in a synthetic result when the list is null or empty.
     * Templates outside PPTemplate.TEMPLATE_LIST are skipped. For the rest, the stored layout and
     * overlay JSON are parsed and then patched with the caller's values.
     */
    private ObservableSource sendUpdateTemplateRequest(List<PPUpTemplateBody.PPTemplateLogoListBean> ppTemplateLogoList,
                                                       Map<String, List<PPUpTemplateBody.PPTemplateListBean>> pipListMap,
                                                       Map<String, List<PPUpTemplateBody.PPTemplateLogos>> overlaysMap,
                                                       StreamResultBean str) throws Exception {
        List<TemplateResultBean> inquiryResultBeans = (List<TemplateResultBean>) str.getResult();
        if (inquiryResultBeans == null || inquiryResultBeans.size() == 0) {
            StreamResultBean<List<TemplateResultBean>> streamResultBean = new StreamResultBean<>();
            streamResultBean.setErrorCode(str.getErrorCode());
            streamResultBean.setErrorInfo(str.getErrorInfo());
            return Observable.just(streamResultBean);
        }

        PPUpTemplateBody ppUpTemplateBody;
        List<Observable<StreamResultBean<Long>>> upTemplateList = new ArrayList<>();
        for (TemplateResultBean inquiryResultBean : inquiryResultBeans) {
            if (!PPTemplate.TEMPLATE_LIST.contains(inquiryResultBean.getName())) {
                continue;
            }
            String layout = inquiryResultBean.getLayout();
            String overlay = inquiryResultBean.getOverlay();
            Logger4.debug(LOG_TAG, "sendUpdateTemplateRequest InquireTemplate name = "
                + inquiryResultBean.getName()
                + ", layout = " + layout + ", overlay = " + overlay);

            PPUpTemplateBody.PPTemplateLayout pTemplateLayout = null;
            PPUpTemplateBody.PPTemplateOverlay pTemplateOverlay = null;
            try {
                pTemplateLayout = JsonUtils.fromJson(layout,
                    PPUpTemplateBody.PPTemplateLayout.class);

                pTemplateOverlay = JsonUtils.fromJson(overlay,
                    PPUpTemplateBody.PPTemplateOverlay.class);
            } catch (Exception e) {
                e.printStackTrace();
                Logger4.error(LOG_TAG, "sendUpdateTemplateRequest recoveryLayout error = " + e.getMessage());
            }

            // Reset for each template, so a failed layout parse is detected below instead of
            // reusing the previous template's body.
            ppUpTemplateBody = null;
            if (pTemplateLayout != null) {
                ppUpTemplateBody = new PPUpTemplateBody();
                ppUpTemplateBody.setUserId(inquiryResultBean.getUserId());
                ppUpTemplateBody.setName(inquiryResultBean.getName());
                ppUpTemplateBody.setApply(false);
                ppUpTemplateBody.setProgramId(inquiryResultBean.getProgramId());
                // A productionId of -1 is sent as null. Any other value is widened to Long.
                if (StreamSettings.productionId == -1) {
                    ppUpTemplateBody.setProductionId(null);
                } else {
                    ppUpTemplateBody.setProductionId((long) StreamSettings.productionId);
                }
                ppUpTemplateBody.setId(inquiryResultBean.getId());

                // The caller's logo list replaces the stored one, and its first entry's id becomes
                // the body's file id. A null or empty list keeps the stored logos and leaves the
                // file id unset.
                if (ppTemplateLogoList != null && ppTemplateLogoList.size() > 0) {
                    pTemplateLayout.setLogoList(ppTemplateLogoList);
                    ppUpTemplateBody.setFileId(ppTemplateLogoList.get(0).getId());
                }
                if (pipListMap != null) {
                    // Picture-in-picture lists are looked up by template name. A name missing from
                    // the map, or mapped to null, keeps the stored list.
                    List<PPUpTemplateBody.PPTemplateListBean> pipList = pipListMap.get(inquiryResultBean.getName());
                    if (pipList != null) {
                        pTemplateLayout.setPIPList(pipList);
                    }
                }
                ppUpTemplateBody.setLayout(pTemplateLayout);

                // When a map is given, the parsed overlay is replaced by a new one whose logos are
                // the map's entry for this name. That entry is null if the name is absent.
                if (overlaysMap != null) {
                    pTemplateOverlay = new PPUpTemplateBody.PPTemplateOverlay();
                    pTemplateOverlay.setLogos(overlaysMap.get(inquiryResultBean.getName()));
                }
                ppUpTemplateBody.setOverlay(pTemplateOverlay);

                ppUpTemplateBody.setSlotNo("s7");
                ppUpTemplateBody.setDontWaitThumbnail(true);
            }
            Logger4.debug(LOG_TAG, "sendUpdateTemplateRequest sendUpTemplate body = " + ppUpTemplateBody);
            // A template whose layout did not parse ends the method with one synthetic result. The
            // requests already collected in upTemplateList are then not sent.
            if (ppUpTemplateBody != null) {
                upTemplateList.add(streamService.upTemplate(ppUpTemplateBody));
            } else {
                StreamResultBean<Long> result = new StreamResultBean<>();
                result.setErrorCode(str.getErrorCode());
                result.setErrorInfo(str.getErrorInfo());
                return Observable.just(result);
            }
        }
        // merge subscribes to all requests and forwards each reply as it arrives. When no template
        // matched, the list is empty and merge completes without emitting, which still reaches
        // onComplete.
        return Observable.merge(upTemplateList);
    }

    private void hideLoadingAfterTemplateSave() throws Exception {
        if (view != null) {
            view.onHideLoadingView();
        }
    }

    /**
     * Compresses the file at filePath and uploads it as multipart field "file" under fileName for
     * the current program. On success it caches the uploaded bytes under the string the server
     * returns. Returns early when either argument is empty.
     */
    public void uploadBgmFile(String fileName, String filePath) {
        Logger4.debug(LOG_TAG, "uploadBgmFile: fileName = " + fileName + ", filePath = " + filePath);

        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(filePath)) {
            Logger4.error(LOG_TAG, "uploadBgmFile: file name or path is empty!");
            return;
        }

        // One-slot holder: lambdas can capture only effectively final variables, so the compressed
        // bytes travel from the flatMap to onNext through index 0. The initial one-byte array is
        // replaced before any request is made.
        final byte[][] bytesArr = new byte[1][1];
        readImageBytesObservable(filePath)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe(this::showUploadLoadingMessage)
            .subscribeOn(AndroidSchedulers.mainThread())
            .flatMap((byte[] data) -> {
                bytesArr[0] = data;
                MultipartBody.Part body = MultipartBody.Part.createFormData("file", fileName,
                    new ProgressRequestBody(data, "image/*", new BgmUploadProgressListener(this)));
                return streamService.uploadBgmFile(LoginCache.getPassword(), StreamSettings.lastTimestamp,
                    body);
            })
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally(this::hideLoadingAfterUpload)
            .subscribe(new Observer<StreamResultBean<String>>() {
                @Override
                public void onSubscribe(@NotNull Disposable d) {

                }

                @Override
                public void onNext(@NotNull StreamResultBean<String> stringStreamResultBean) {
                    Logger4.debug(LOG_TAG, "uploadBgmFile Result: " + stringStreamResultBean);
                    if (SUCCESS_CODE.equals(stringStreamResultBean.getErrorCode())) {
                        if (view != null) {
                            view.showErrorMessage(stringStreamResultBean.getResult());
                            view.showMessage(context.getString(R.string.str_ppstream_set_bgm_upload_success_msg));
                        }
                        // The returned string is the cache key, so a later load whose item id
                        // equals that string reads these bytes instead of downloading.
                        saveDataToPref(stringStreamResultBean.getResult(), bytesArr[0]);
                    } else {
                        if (view != null) {
                            String errorMsg = stringStreamResultBean.getErrorCode() + ": " +
                                stringStreamResultBean.getErrorInfo();
                            view.showMessage(String.format(
                                context.getString(R.string.str_ppstream_set_bgm_upload_error_msg),
                                errorMsg));
                        }
                    }
                }

                @Override
                public void onError(@NotNull Throwable e) {
                    Logger4.debug(LOG_TAG, "uploadBgmFile Result: onError = " + e.getMessage());

                    if (view != null) {
                        view.showMessage(String.format(
                            context.getString(R.string.str_ppstream_set_bgm_upload_error_msg),
                            e.getMessage()));
                    }
                }

                @Override
                public void onComplete() {

                }
            });
    }

    private void showUploadLoadingMessage(Disposable disposable) throws Exception {
        if (view != null) {
            view.showToast(context.getString(R.string.str_ppstream_set_bgm_upload_msg));
        }
    }

    private void hideLoadingAfterUpload() throws Exception {
        if (view != null) {
            view.onHideLoadingView();
        }
    }

    /**
     * Runs five steps in order: compress the image, get the program setting, get or create the
     * upload directory in its drive bucket, upload the file, and import it as a Logo source. A
     * step that receives a failed reply passes a synthetic result with the same code and info, so
     * the first error code reaches onNext. Nothing happens unless the bean has a path and a file
     * name.
     */
    public void importFile(BaseItemBean baseItemBean) {
        if (baseItemBean != null && !TextUtils.isEmpty(baseItemBean.getPath()) && !TextUtils.isEmpty(baseItemBean.getFileName())) {
            final byte[][] bytesArr = new byte[1][1];
            readImageBytesObservable(baseItemBean.getPath())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::showImportLoadingMessage)
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap((byte[] data) -> storeImageAndRequestSetting(bytesArr, data))
                .flatMap(this::createUploadDirectory)
                .flatMap((StreamResultBean streamResultBean)-> uploadFileToDrive(bytesArr, baseItemBean, streamResultBean))
                .flatMap((StreamResultBean streamResultBean)-> importSourceFile(baseItemBean, streamResultBean))
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::hideLoadingAfterImport)
                .subscribe(new Observer<StreamResultBean<Object>>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NotNull StreamResultBean<Object> objectStreamResultBean) {
                        Logger4.debug(LOG_TAG, "Import File Result: " + objectStreamResultBean);
                        // On success, importSourceFile has already set the bean's id to the
                        // uploaded file's id, so the bytes are cached under that new id.
                        if (SUCCESS_CODE.equals(objectStreamResultBean.getErrorCode())) {
                            if (view != null) {
                                view.onItemRemoved(baseItemBean);
                                view.showMessage(context.getString(R.string.str_ppstream_set_bgm_upload_success_msg));
                            }
                            saveDataToPref(baseItemBean.getId(), bytesArr[0]);
                        } else {
                            if (view != null) {
                                String errorMsg = objectStreamResultBean.getErrorCode() + ": " +
                                    objectStreamResultBean.getErrorInfo();
                                view.showMessage(String.format(
                                    context.getString(R.string.str_ppstream_set_bgm_upload_error_msg),
                                    errorMsg));
                            }
                        }
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        Logger4.error(LOG_TAG, "Upload File Result: onError = " + e.getMessage());
                        if (view != null) {
                            view.showMessage(String.format(
                                context.getString(R.string.str_ppstream_set_bgm_upload_error_msg),
                                e.getMessage()));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        }
    }

    private void showImportLoadingMessage(Disposable disposable) throws Exception {
        if (view != null) {
            view.showToast(context.getString(R.string.str_ppstream_set_bgm_upload_msg));
        }
    }

    /**
     * Keeps the compressed bytes for the later upload and for the final cache write, then requests
     * the program setting.
     */
    private ObservableSource<? extends StreamResultBean> storeImageAndRequestSetting(byte[][] bytesArr, byte[] data) throws Exception {
        bytesArr[0] = data;
        return streamService.getProgramSetting(StreamSettings.lastTimestamp, false);
    }

    /**
     * Continues only when the setting reply succeeded and names a drive bucket. Otherwise it
     * passes on a synthetic result with the reply's code and info.
     */
    private ObservableSource<? extends StreamResultBean> createUploadDirectory(StreamResultBean str) throws Exception {
        Logger4.debug(LOG_TAG, "getProgramSetting: " + str);
        if (SUCCESS_CODE.equals(str.getErrorCode())) {
            GetProgramSettingResultBean settingBean = (GetProgramSettingResultBean) str.getResult();
            if (settingBean != null && settingBean.getDriveBucketId() != null) {
                GetOrCreateDirBean getOrCreateDirBean = new GetOrCreateDirBean();
                getOrCreateDirBean.setName(DRIVE_DIR_NAME);
                getOrCreateDirBean.setBucketId(settingBean.getDriveBucketId());

                return streamService.getOrCreateDir(getOrCreateDirBean);
            }
        }

        StreamResultBean<Long> result = new StreamResultBean<>();
        result.setErrorCode(str.getErrorCode());
        result.setErrorInfo(str.getErrorInfo());
        return Observable.just(result);
    }

    /**
     * Needs a bucket id, a drive id and a directory id from the directory reply. Each becomes its
     * own multipart form part, sent beside the file part, which carries the bytes kept in bytesArr
     * under the bean's file name.
     */
    private ObservableSource<? extends StreamResultBean> uploadFileToDrive(byte[][] bytesArr, BaseItemBean baseItemBean, StreamResultBean str) throws Exception {
        Logger4.debug(LOG_TAG, "getOrCreateDir: " + str);
        if (SUCCESS_CODE.equals(str.getErrorCode())) {
            GetOrCreateDirResultBean dirResultBean = (GetOrCreateDirResultBean) str.getResult();
            if (dirResultBean != null && dirResultBean.getBucketId() != null
                && !TextUtils.isEmpty(dirResultBean.getDriveId())
                && !TextUtils.isEmpty(dirResultBean.getId())) {
                Long bucketId = dirResultBean.getBucketId();
                String driverId = dirResultBean.getDriveId();
                String fileId = dirResultBean.getId();

                RequestBody driveId = RequestBody.create(MediaType.parse("multipart/form-data"),
                    driverId);
                RequestBody bucketID = RequestBody.create(MediaType.parse("multipart/form-data"),
                    String.valueOf(bucketId));
                RequestBody dirID = RequestBody.create(MediaType.parse("multipart/form-data"), fileId);

                ProgressRequestBody requestFile = new ProgressRequestBody(bytesArr[0], "image/*",
                    new FileUploadProgressListener(this));
                MultipartBody.Part rfile = MultipartBody.Part.createFormData("file",
                    baseItemBean.getFileName(), requestFile);
                return streamService.uploadFile(driveId, bucketID, dirID, rfile);
            }
        }

        StreamResultBean result = new StreamResultBean();
        result.setErrorCode(str.getErrorCode());
        result.setErrorInfo(str.getErrorInfo());
        return Observable.just(result);
    }

    /**
     * Writes the uploaded file's id and URL onto the bean before importing, so the bean points at
     * the server copy even if the import then fails. The import request lists that single id under
     * the current program with source type Logo.
     */
    private ObservableSource importSourceFile(BaseItemBean baseItemBean, StreamResultBean str) throws Exception {
        Logger4.debug(LOG_TAG, "uploadFile: " + str);
        if (SUCCESS_CODE.equals(str.getErrorCode())) {
            UploadFileResultBean uploadFileResultBean = (UploadFileResultBean) str.getResult();
            if (uploadFileResultBean != null) {
                baseItemBean.setId(uploadFileResultBean.getId());
                baseItemBean.setDriverUrl(uploadFileResultBean.getUrl());

                ImportSourceFileBean importSourceFileBean = new ImportSourceFileBean();
                importSourceFileBean.setProgramId(StreamSettings.lastTimestamp);
                importSourceFileBean.setSourceType(SOURCE_TYPE_LOGO);

                ArrayList<String> fileIds = new ArrayList<>();
                fileIds.add(baseItemBean.getId());
                importSourceFileBean.setFileIds(fileIds);

                return streamService.importSourceFile(importSourceFileBean);
            }
        }

        StreamResultBean result = new StreamResultBean();
        result.setErrorCode(str.getErrorCode());
        result.setErrorInfo(str.getErrorInfo());
        return Observable.just(result);
    }

    private void hideLoadingAfterImport() throws Exception {
        if (view != null) {
            view.onHideLoadingView();
        }
    }

    /**
     * Receives image bytes on the main thread and passes them to Glide. Its field view is the
     * ImageView being filled, while presenter.view is the screen view used for messages and list
     * refresh.
     */
    private class ImageLoadObserver implements Observer<byte[]> {
        final ImageView view;
        final BaseItemBean bean;
        final StreamBgmAndLogoPresenter presenter;

        ImageLoadObserver(StreamBgmAndLogoPresenter presenter, ImageView view, BaseItemBean bean) {
            this.presenter = presenter;
            this.view = view;
            this.bean = bean;
        }

        @Override
        public void onSubscribe(@NotNull Disposable d) {
            Logger4.debug(LOG_TAG, "loadImage: onSubscribe ");
        }

        @Override
        public void onNext(@NotNull byte[] bytes) {
            // Glide decodes the bytes off the main thread and shows the placeholder while it
            // works. If decoding fails, it shows the error drawable.
            com.bumptech.glide.Glide.with(view).asBitmap()
                .load(bytes)
                .placeholder(R.drawable.picture_image_placeholder)
                .error(R.drawable.ic_load_img_error)
                .into(new BitmapViewTarget(this, view));
        }

        @Override
        public void onError(@NotNull Throwable e) {
            Logger4.error(LOG_TAG, "loadImage: onError = " + e.getMessage());
            if (presenter.view != null) {
                presenter.view.showMessage(String.format(
                    presenter.context.getString(R.string.str_ppstream_set_bgm_load_error_msg),
                    e.getMessage()));
            }
        }

        @Override
        public void onComplete() {
            Logger4.debug(LOG_TAG, "loadImage: onComplete ");
        }
    }

    /**
     * Glide target that sets the bitmap on the ImageView, stores it on the bean and asks the
     * screen view to refresh its list.
     */
    private class BitmapViewTarget extends ImageViewTarget<Bitmap> {
        final ImageLoadObserver observer;

        public BitmapViewTarget(ImageLoadObserver imageLoadObserver, ImageView view) {
            super(view);
            this.observer = imageLoadObserver;
        }

        @Override
        protected void setResource(@Nullable Bitmap resource) {
            // Glide passes null here when a request is cleared, for example. A null resource
            // changes nothing.
            if (resource != null) {
                // Set the bitmap into the imageView
                observer.view.setImageBitmap(resource);
                // Keep the bitmap on the item bean
                observer.bean.setBitmap(resource);
                if (observer.presenter.view != null) {
                    observer.presenter.view.refreshList();
                }
            }
        }
    }

    /**
     * Only logs each progress value reported while uploadBgmFile sends its file.
     */
    private class BgmUploadProgressListener implements ProgressRequestBody.ProgressListener {
        final StreamBgmAndLogoPresenter presenter;

        public BgmUploadProgressListener(StreamBgmAndLogoPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onProgress(int progress) {
            Logger4.debug(LOG_TAG, "uploadBgmFile onProgressUpdate: " + progress);
        }
    }

    /**
     * Only logs each progress value reported while importFile uploads the image to the drive
     * directory.
     */
    private class FileUploadProgressListener implements ProgressRequestBody.ProgressListener {
        final StreamBgmAndLogoPresenter presenter;

        public FileUploadProgressListener(StreamBgmAndLogoPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onProgress(int progress) {
            Logger4.debug(LOG_TAG, "uploadFile onProgressUpdate: " + progress);
        }
    }
}
