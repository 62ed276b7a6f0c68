// Stand-in for com.luck.picture.lib.PictureSelectionModel (PictureSelector 2.x), which no registry here serves.
// Keeps the options of one pick; forResult opens the picker and hands the picked media to the listener. Options that
// only shape the library's own picking screen (styles, preview, crop, compress, camera) are kept and not used,
// because the system's picker draws the screen here.
package com.luck.picture.lib;

import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

public class PictureSelectionModel {
    private final PictureSelector selector;
    final int chooseMode;
    int selectionMode = PictureConfig.MULTIPLE;
    int maxSelectNum = 9;
    int minSelectNum = 0;
    int maxVideoSelectNum = 0;
    boolean returnEmpty;
    ImageEngine imageEngine;
    String imageFormat;
    int imageSpanCount = 4;
    int requestedOrientation = -1;
    boolean singleDirectReturn;
    boolean previewImage = true;
    boolean previewVideo = true;
    boolean camera = true;
    boolean withVideoImage;
    boolean zoomAnim = true;
    boolean enableCrop;
    boolean compress;
    boolean gif;

    public PictureSelectionModel(PictureSelector selector, int chooseMode) {
        this.selector = selector;
        this.chooseMode = chooseMode;
    }

    public PictureSelectionModel imageEngine(ImageEngine engine) {
        this.imageEngine = engine;
        return this;
    }

    /**
     * PictureConfig.SINGLE or PictureConfig.MULTIPLE.
     */
    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        this.minSelectNum = minSelectNum;
        return this;
    }

    /**
     * Most videos in one pick; 0 means maxSelectNum counts for videos too.
     */
    public PictureSelectionModel maxVideoSelectNum(int maxVideoSelectNum) {
        this.maxVideoSelectNum = maxVideoSelectNum;
        return this;
    }

    /**
     * With true, a pick of nothing still reaches onResult (with an empty list) instead of onCancel.
     */
    public PictureSelectionModel isReturnEmpty(boolean returnEmpty) {
        this.returnEmpty = returnEmpty;
        return this;
    }

    public PictureSelectionModel imageFormat(String suffix) {
        this.imageFormat = suffix;
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        this.imageSpanCount = imageSpanCount;
        return this;
    }

    public PictureSelectionModel setRequestedOrientation(int requestedOrientation) {
        this.requestedOrientation = requestedOrientation;
        return this;
    }

    public PictureSelectionModel isSingleDirectReturn(boolean singleDirectReturn) {
        this.singleDirectReturn = singleDirectReturn;
        return this;
    }

    public PictureSelectionModel isPreviewImage(boolean previewImage) {
        this.previewImage = previewImage;
        return this;
    }

    public PictureSelectionModel isPreviewVideo(boolean previewVideo) {
        this.previewVideo = previewVideo;
        return this;
    }

    public PictureSelectionModel isCamera(boolean camera) {
        this.camera = camera;
        return this;
    }

    public PictureSelectionModel isWithVideoImage(boolean withVideoImage) {
        this.withVideoImage = withVideoImage;
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean zoomAnim) {
        this.zoomAnim = zoomAnim;
        return this;
    }

    public PictureSelectionModel isEnableCrop(boolean enableCrop) {
        this.enableCrop = enableCrop;
        return this;
    }

    public PictureSelectionModel isCompress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public PictureSelectionModel isGif(boolean gif) {
        this.gif = gif;
        return this;
    }

    /**
     * Opens the picker; the result comes back to listener on the main thread, once.
     */
    public void forResult(OnResultCallbackListener<LocalMedia> listener) {
        PictureSelectorActivity.start(selector.getActivity(), this, listener);
    }
}
