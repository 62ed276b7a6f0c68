package com.android.vcamera.internal;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

public interface ImageLoader extends ImageEngine {
    /**
     * load image
     *
     * @param context
     * @param url
     * @param imageView
     */
    void loadImage(@NonNull Context context, @NonNull String url,
                   @NonNull ImageView imageView);

    /**
     * load gif image
     *
     * @param context
     * @param url
     * @param imageView
     */
    void loadGifImage(@NonNull Context context, @NonNull String url,
                      @NonNull ImageView imageView);

    /**
     * 加载长图
     *
     * @param context
     * @param url
     * @param imageView
     */
    void loadLongImage(@NonNull Context context, @NonNull String url,
                       @NonNull ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback startable);

    /**
     * load image
     *
     * @param context
     * @param url
     * @param imageView
     */
    void loadCircleImage(@NonNull Context context, @NonNull String url,
                         @NonNull ImageView imageView);

    /**
     * load image
     *
     * @param context
     * @param img
     * @param imageView
     */
    void loadThumbnail(@NonNull Context context, @NonNull String img,
                       @NonNull ImageView imageView);

    /**
     * 加载长图（旧版）
     *
     * @param context
     * @param url
     * @param imageView
     */
    @Deprecated
    void loadLongImageLegacy(@NonNull Context context, @NonNull String url,
                             @NonNull ImageView imageView, SubsamplingScaleImageView longImageView);
}
