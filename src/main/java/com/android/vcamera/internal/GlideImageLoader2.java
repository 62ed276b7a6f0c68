/*
 * Loads images into views through Glide, from one lazily created shared instance that implements
 * ImageLoader. Each method starts a request tied to the given context. Full images and GIFs load
 * as they are. Thumbnail and circle requests decode at a fixed smaller size with center crop and a
 * placeholder drawable. The two long-image methods decode a bitmap, test its width and height with
 * ImageUtils.isLongImage, and show it either in the plain ImageView or in the
 * SubsamplingScaleImageView. loadLongImage differs from loadLongImageLegacy only by reporting the
 * start and end of loading to an optional callback.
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
import com.gardario.android.anywhere.R;

public class GlideImageLoader2 implements ImageLoader {
    /**
     * volatile makes a thread that sees a non-null value also see the fully constructed object,
     * which the unlocked check in getInstance relies on.
     */
    private static volatile GlideImageLoader2 instance;
    private GlideImageLoader2() {}
    public static GlideImageLoader2 getInstance() {
        // The first check skips the lock once the instance exists; the second, made under the
        // lock, stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (GlideImageLoader2.class) {
                if (instance == null) {
                    instance = new GlideImageLoader2();
                }
            }
        }
        return instance;
    }

    /**
     * 加载原图
     *
     * @param context   上下文
     * @param url       图片路径
     * @param imageView imageView
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // With no override, Glide sizes the decode to the ImageView's laid-out bounds.
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * 加载图片列表图片
     *
     * @param context   上下文
     * @param url       图片路径
     * @param imageView imageView
     */
    @Override
    public void loadThumbnail(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // override(200, 200) decodes at a fixed 200 by 200 pixels instead of the view's size, and
        // centerCrop fills that square by trimming the longer side, so a 400 by 800 image is
        // scaled to 200 by 400 and cut to its middle 200 rows.
        Glide.with(context)
                .load(url)
                .override(200, 200)
                .centerCrop()
                .apply(new RequestOptions().placeholder(R.drawable.picture_image_placeholder))
                .into(imageView);
    }

    @Override
    public void loadCircleImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // The bitmap is shown with 8-pixel rounded corners rather than clipped to a circle.
        // sizeMultiplier(0.5f) halves the 180 by 180 override, so the bitmap is decoded at 90 by
        // 90 pixels.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .override(180, 180)
                .centerCrop()
                .sizeMultiplier(0.5f)
                .apply(new RequestOptions().placeholder(R.drawable.picture_image_placeholder))
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap bitmap) {
                        // Overriding setResource replaces the target's default setImageBitmap, so
                        // the view gets the rounded drawable instead; the context's resources give
                        // the drawable the screen density.
                        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                        drawable.setCornerRadius(8f);
                        imageView.setImageDrawable(drawable);
                    }
                });
    }

    /**
     * 加载网络Gif
     *
     * @param context   上下文
     * @param url       Gif路径
     * @param imageView imageView
     */
    @Override
    public void loadGifImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // asGif decodes the url as an animated GIF, so a source that is not a GIF fails to load
        // rather than showing as a still image.
        Glide.with(context).asGif().load(url).into(imageView);
    }

    /**
     * 加载网络长图
     *
     * @param context   上下文
     * @param url       长图路径
     * @param imageView imageView
     * @param longImage longImage
     */
    @Override
    public void loadLongImageLegacy(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView, SubsamplingScaleImageView longImage) {
        // asBitmap is needed so setResource receives a Bitmap whose width and height can be
        // tested.
        Glide.with(context).asBitmap()
                .load(url)
                .into(new ImageViewTarget<Bitmap>(imageView) {
                    @Override
                    protected void setResource(@Nullable Bitmap resource) {
                        // A null resource leaves both views untouched, keeping whatever visibility
                        // and content they had.
                        if (resource != null) {
                            boolean isLongImage = ImageUtils.isLongImage(resource.getWidth(), resource.getHeight());
                            // Exactly one of the two views is shown: the long-image view when
                            // isLongImage is true, the ImageView otherwise.
                            longImage.setVisibility(isLongImage ? View.VISIBLE : View.GONE);
                            imageView.setVisibility(isLongImage ? View.GONE : View.VISIBLE);

                            if (isLongImage) {
                                // 加载长图时才显示longImageView
                                longImage.setQuickScaleEnabled(true);
                                longImage.setZoomEnabled(true);
                                longImage.setPanEnabled(true);
                                // Double-tap zoom animates over 100 ms.
                                longImage.setDoubleTapZoomDuration(100);
                                longImage.setMinimumScaleType(2);
                                longImage.setDoubleTapZoomDpi(2);
                                // ImageSource.bitmap hands over the bitmap Glide already decoded,
                                // so the long-image view does not fetch the url again.
                                longImage.setImage(ImageSource.bitmap(resource), new ImageViewState(0, new PointF(0, 0), 0));
                            } else {
                                imageView.setImageBitmap(resource);
                            }
                        }
                    }
                });
    }

    /**
     * 加载网络长图
     *
     * @param context   上下文
     * @param url       长图路径
     * @param imageView imageView
     * @param longImage longImage
     */
    @Override
    public void loadLongImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView, SubsamplingScaleImageView longImage, OnImageCompleteCallback callback) {
        // Same display logic as loadLongImageLegacy, with an onShowLoading/onHideLoading pair added for callback. Keep the
        // two methods in step. callback may be null.
        Glide.with(context).asBitmap()
                .load(url)
                .into(new ImageViewTarget<Bitmap>(imageView) {
                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        // The super call keeps ImageViewTarget's placeholder handling before
                        // loading is reported.
                        super.onLoadStarted(placeholder);
                        if (callback != null) {
                            callback.onShowLoading();
                        }
                    }

                    // A failed load also calls onHideLoading, so a started callback is not left running.
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        if (callback != null) {
                            callback.onHideLoading();
                        }
                    }

                    @Override
                    protected void setResource(@Nullable Bitmap resource) {
                        // onHideLoading is called before the null check, so the callback ends even when no
                        // bitmap arrives.
                        if (callback != null) {
                            callback.onHideLoading();
                        }
                        if (resource != null) {
                            // From here on the steps match loadLongImageLegacy.
                            boolean isLongImage = ImageUtils.isLongImage(resource.getWidth(), resource.getHeight());
                            longImage.setVisibility(isLongImage ? View.VISIBLE : View.GONE);
                            imageView.setVisibility(isLongImage ? View.GONE : View.VISIBLE);

                            if (isLongImage) {
                                // 加载长图时才显示longImageView
                                longImage.setQuickScaleEnabled(true);
                                longImage.setZoomEnabled(true);
                                longImage.setPanEnabled(true);
                                longImage.setDoubleTapZoomDuration(100);
                                longImage.setMinimumScaleType(2);
                                longImage.setDoubleTapZoomDpi(2);
                                longImage.setImage(ImageSource.bitmap(resource), new ImageViewState(0, new PointF(0, 0), 0));
                            } else {
                                imageView.setImageBitmap(resource);
                            }
                        }
                    }
                });
    }
}
