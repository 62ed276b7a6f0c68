/*
 * Implements ImageLoader with Glide as a lazily created singleton; each method starts a Glide
 * request tied to the given context and draws the result into the given view. The methods differ
 * in decoding and sizing: a small rounded thumbnail, a plain load, a center-cropped grid thumbnail
 * and a GIF. Two long-image loaders decode a bitmap and show it either in a
 * SubsamplingScaleImageView or in a plain ImageView, depending on ImageUtils.isLongImage.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

public class GlideImageLoader implements ImageLoader {
    /**
     * 单例模式
     */
    private static volatile GlideImageLoader instance;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private GlideImageLoader() {
    }

    /**
     * 单例模式
     */
    public static GlideImageLoader getInstance() {
        // The outer check avoids locking once the instance exists; the inner check stops two
        // threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (GlideImageLoader.class) {
                if (instance == null) {
                    instance = new GlideImageLoader();
                }
            }
        }
        return instance;
    }


    /**
     * 加载图片列表图片方法
     *
     * @param context   上下文
     * @param url       资源
     * @param imageView 图片承载控件
     */
    @Override
    public void loadCircleImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // The request is sized to 180 by 180 and then halved by sizeMultiplier, so the bitmap is
        // center-cropped at 90 by 90. setResource then wraps it in a drawable with an 8-pixel
        // corner radius instead of setting the bitmap directly, and the placeholder shows while it
        // loads.
        Glide.with(context).asBitmap().load(url)
                .override(180, 180)
                .centerCrop().sizeMultiplier(0.5f)
                .apply(new RequestOptions().placeholder(com.gardario.android.anywhere.R.drawable.picture_image_placeholder)).into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCornerRadius(8);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    /**
     * 加载图片方法
     *
     * @param context   上下文
     * @param url       资源
     * @param imageView 图片承载控件
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // No size, crop or placeholder is set, so Glide sizes the image to the view.
        Glide.with(context)
                .load(url)
                .into(imageView);
    }

    /**
     * 加载长图方法
     *
     * @param context   上下文
     * @param url       资源
     * @param imageView 图片承载控件
     */
    @Override
    public void loadLongImage(@NonNull Context context,
                          @NonNull String url,
                          @NonNull ImageView imageView,
                          SubsamplingScaleImageView longImageView,
                          OnImageCompleteCallback callback) {
        // Long image loading with a progress callback. onShowLoading is called when loading begins. onHideLoading
        // is called on failure and on completion, and a null callback is allowed.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new ImageViewTarget<Bitmap>(imageView) {
                    // super sets the placeholder on the view, and then the callback enters its
                    // loading state; onLoadFailed likewise lets super show the error drawable
                    // first.
                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        if (callback != null) {
                            callback.onShowLoading();
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        if (callback != null) {
                            callback.onHideLoading();
                        }
                    }

                    @Override
                    protected void setResource(@Nullable Bitmap resource) {
                        // onHideLoading runs before the null check, so the callback is stopped even when no
                        // bitmap arrives.
                        if (callback != null) {
                            callback.onHideLoading();
                        }
                        if (resource != null) {
                            // Exactly one of the two views is made visible: the long-image view
                            // for bitmaps that ImageUtils counts as long, and the plain ImageView
                            // otherwise.
                            boolean eqLongImage = ImageUtils.isLongImage(resource.getWidth(), resource.getHeight());
                            longImageView.setVisibility(eqLongImage ? View.VISIBLE : View.GONE);
                            imageView.setVisibility(eqLongImage ? View.GONE : View.VISIBLE);
                            if (eqLongImage) {
                                // 加载长图
                                longImageView.setQuickScaleEnabled(true);
                                longImageView.setZoomEnabled(true);
                                longImageView.setPanEnabled(true);
                                // Quick scale, zoom and pan are enabled with a 100 ms double-tap
                                // zoom before the bitmap is handed to the long-image view.
                                longImageView.setDoubleTapZoomDuration(100);
                                longImageView.setMinimumScaleType(2);
                                longImageView.setDoubleTapZoomDpi(2);
                                longImageView.setImage(ImageSource.bitmap(resource), new ImageViewState(0, new PointF(0, 0), 0));
                            } else {
                                // 普通图片
                                imageView.setImageBitmap(resource);
                            }
                        }
                    }
                });
    }

    /**
     * 加载宫格图片
     *
     * @param context
     * @param url
     * @param imageView
     */
    @Override
    public void loadThumbnail(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Grid thumbnails are center-cropped to 200 by 200 with the same placeholder; unlike
        // loadCircleImage, there is no size multiplier and no rounding.
        Glide.with(context)
                .load(url)
                .override(200, 200)
                .centerCrop().apply(new RequestOptions().placeholder(com.gardario.android.anywhere.R.drawable.picture_image_placeholder))
                .into(imageView);
    }

    /**
     * @param context
     * @param url
     * @param imageView
     */
    @Override
    public void loadGifImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // asGif decodes the source as an animated GIF drawable.
        Glide.with(context)
                .asGif()
                .load(url)
                .into(imageView);
    }

    /**
     * 加载长图方案
     *
     * @param context
     * @param url
     * @param imageView
     * @param longImageView
     */
    @Override
    public void loadLongImageLegacy(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView, SubsamplingScaleImageView longImageView) {
        // Uses the same split between the two views as loadLongImage, but with no loading callback
        // and no onLoadStarted or onLoadFailed overrides, so the base target's placeholder and
        // error handling apply.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new ImageViewTarget<Bitmap>(imageView) {
                    @Override
                    protected void setResource(@Nullable Bitmap resource) {
                        if (resource != null) {
                            boolean eqLongImage = ImageUtils.isLongImage(resource.getWidth(), resource.getHeight());
                            longImageView.setVisibility(eqLongImage ? View.VISIBLE : View.GONE);
                            imageView.setVisibility(eqLongImage ? View.GONE : View.VISIBLE);
                            if (eqLongImage) {
                                // 加载长图
                                longImageView.setQuickScaleEnabled(true);
                                longImageView.setZoomEnabled(true);
                                longImageView.setPanEnabled(true);
                                longImageView.setDoubleTapZoomDuration(100);
                                longImageView.setMinimumScaleType(2);
                                longImageView.setDoubleTapZoomDpi(2);
                                longImageView.setImage(ImageSource.bitmap(resource), new ImageViewState(0, new PointF(0, 0), 0));
                            } else {
                                // 普通图片
                                imageView.setImageBitmap(resource);
                            }
                        }
                    }
                });
    }
}
