package com.android.vcamera.internal;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 图片显示特定的Target实现类，继承自父类BaseImageTarget
 */
public class ImageViewBitmapTarget extends com.bumptech.glide.request.target.ImageViewTarget<Bitmap> {

    public ImageViewBitmapTarget(ImageView imageView) {
        super(imageView);
    }

    /**
     * 构造函数
     * @param imageView 显示图片的ImageView
     * @param waitForLayout 传给父类的标志
     */
    @Deprecated
    public ImageViewBitmapTarget(ImageView imageView, boolean waitForLayout) {
        super(imageView, waitForLayout);
    }

    /**
     * 显示图片
     * @param resource The resource to display.
     */
    @Override
    protected void setResource(Bitmap resource) {
        // The loaded bitmap replaces whatever the view showed before.
        this.view.setImageBitmap(resource);
    }
}
