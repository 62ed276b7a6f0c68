package com.gardario.android.anywhere.videoeditor.ui.activity;

import com.android.vcamera.internal.GalleryResultListener;
import com.android.vcamera.internal.GlideImageLoader;
import com.android.vcamera.internal.PictureDefaults;
import com.luck.picture.lib.c;
import com.luck.picture.lib.entity.LocalMedia;
import com.gardario.android.anywhere.videoeditor.ui.base.BaseActivity;
import com.gardario.android.anywhere.videoeditor.ui.base.BasePresenter;

import java.util.List;

/**
 * 打开相册基类
 *
 */
public abstract class BaseOpenGalleryActivity<T extends BasePresenter> extends BaseActivity<T> {


    /**
     * Builds and launches the picker in one chain. Picked media come back only through the
     * listener below.
     */
    protected void openGallery() {
        c.a(this)
                .l(PictureDefaults.getMimeType())
                .D0(PictureDefaults.getSelectionStyle())
                .B(GlideImageLoader.getInstance())
                .l0(true)
                .g0(true)
                .f0(true)
                .H(false)
                .M0(2)
                .n0(true)
                .r0(3)
                .s0(5)
                .D(4)
                .E(false)
                .o0(true)
                .M(false)
                .R(false)
                .K(false)
                .d1(1)
                .x(new GalleryResultListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> medias) {
                        // A null result is dropped, so subclasses never see null. An empty list
                        // still passes through.
                        if (medias == null) {
                            return;
                        }
                        onMediaSelected(medias);
                    }

                    // Cancelling does nothing, so onMediaSelected is not called.
                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Called only with a non-null list from the picker result.
     */
    protected abstract void onMediaSelected(List<LocalMedia> medias);

}
