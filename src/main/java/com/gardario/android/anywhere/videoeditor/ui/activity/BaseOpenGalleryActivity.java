/*
 * Base activity that opens the PictureSelector gallery filtered to video and passes what the user
 * picks to the subclass. A subclass calls openGallery, the library shows the picker, and its
 * result callback forwards a non-null list to the abstract onMediaSelected hook. Cancelling the
 * picker does nothing, so the subclass gets no call on cancel.
 */
package com.gardario.android.anywhere.videoeditor.ui.activity;

import android.content.pm.ActivityInfo;

import com.android.vcamera.internal.GlideImageLoader;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.gardario.android.anywhere.videoeditor.ui.base.BaseActivity;
import com.gardario.android.anywhere.videoeditor.ui.base.BasePresenter;

import java.util.List;

/**
 * 打开相册基类
 *
 */
public abstract class BaseOpenGalleryActivity<T extends BasePresenter> extends BaseActivity<T> {


    /**
     * Configures the picker with the camera off, no crop, no compression and no GIFs, portrait
     * orientation, Glide as the image loader, and separate selection limits for images (3) and
     * videos (5), then registers the result callback.
     */
    protected void openGallery() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofVideo())
                .imageFormat(PictureMimeType.MP4)
                .imageEngine(GlideImageLoader.getInstance())
                .isSingleDirectReturn(true)
                .isPreviewImage(true)
                .isPreviewVideo(true)
                .isCamera(false)
                .selectionMode(2)
                .isWithVideoImage(true)
                .maxSelectNum(3)
                .maxVideoSelectNum(5)
                .imageSpanCount(4)
                .isReturnEmpty(false)
                .isZoomAnim(true)
                .isEnableCrop(false)
                .isCompress(false)
                .isGif(false)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> medias) {
                        // Only null is filtered here; any non-null list, whatever its size, goes
                        // on to the subclass.
                        if (medias == null) {
                            return;
                        }
                        onMediaSelected(medias);
                    }

                    // Cancelling has no effect, so a subclass that needs to react to a cancelled
                    // picker gets no notice.
                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Receives the non-null list of picked items from openGallery's callback.
     */
    protected abstract void onMediaSelected(List<LocalMedia> medias);

}
