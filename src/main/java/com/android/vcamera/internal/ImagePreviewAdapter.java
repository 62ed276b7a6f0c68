/*
 * Pages a list of LocalMedia in a ViewPager. Each position gets one inflated preview view, kept in
 * a SparseArray keyed by position so that a revisited page reuses its view. instantiateItem picks
 * a file path from the media's flags and shows a play button only for video. It then shows either
 * a PhotoView or a SubsamplingScaleImageView, depending on whether the image is long and not a
 * GIF, and loads it through the static loader PictureSelectionConfig.l1. Taps on either image view
 * reach the single OnTapListener. setMediaList must be called before pages appear, because
 * getCount reports 0 while the list is null.
 */
package com.android.vcamera.internal;

import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.d;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.photoview.PhotoView;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ImagePreviewAdapter extends PagerAdapter {
    private static final int MAX_CACHED_VIEWS = 20;
    private PictureSelectionConfig config;
    private List<LocalMedia> mediaList;
    private OnTapListener tapListener;
    /**
     * Maps page position to its inflated view; entries survive destroyItem until more than 20 are
     * held.
     */
    private SparseArray<View> viewCache;

    public interface OnTapListener {
        void onTap();
    }

    public ImagePreviewAdapter(PictureSelectionConfig config, OnTapListener onTapListener) {
        this.config = config;
        this.tapListener = onTapListener;
        this.viewCache = new SparseArray<>();
    }

    /**
     * Enables zoom with a 100 ms double-tap animation and opens the image at scale 0, centre
     * (0,0), orientation 0.
     */
    private void setupImageView(Uri uri, SubsamplingScaleImageView subsamplingScaleImageView) {
        subsamplingScaleImageView.setQuickScaleEnabled(true);
        subsamplingScaleImageView.setZoomEnabled(true);
        subsamplingScaleImageView.setDoubleTapZoomDuration(100);
        subsamplingScaleImageView.setMinimumScaleType(2);
        subsamplingScaleImageView.setDoubleTapZoomDpi(2);
        subsamplingScaleImageView.setImage(ImageSource.uri(uri), new ImageViewState(0.0f, new PointF(0.0f, 0.0f), 0));
    }

    /**
     * Tap coordinates are ignored; any tap just forwards to the listener, if one is set.
     */
    private void onPhotoTap(View view, float f, float f2) {
        OnTapListener onTapListener = this.tapListener;
        if (onTapListener != null) {
            onTapListener.onTap();
        }
    }

    private void onImageClick(View view) {
        OnTapListener onTapListener = this.tapListener;
        if (onTapListener != null) {
            onTapListener.onTap();
        }
    }

    public void setMediaList(List<LocalMedia> list) {
        this.mediaList = list;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        viewGroup.removeView((View) obj);
        // Views leave the cache only once it holds over 20: with 21 cached, destroying position 3
        // evicts position 3, while with 20 cached the detached view stays for reuse.
        if (this.viewCache.size() > 20) {
            this.viewCache.remove(i);
        }
    }

    public void clearViewCache() {
        SparseArray<View> sparseArray = this.viewCache;
        if (sparseArray != null) {
            sparseArray.clear();
            this.viewCache = null;
        }
    }

    public List<LocalMedia> getMediaList() {
        List<LocalMedia> list = this.mediaList;
        // An unset list yields a fresh empty list, so adding to it does not change the adapter.
        return list == null ? new ArrayList() : list;
    }

    @Override
    public int getCount() {
        List<LocalMedia> list = this.mediaList;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public int getItemPosition(@NonNull Object obj) {
        // -2 is PagerAdapter.POSITION_NONE, so each notifyDataSetChanged destroys and
        // re-instantiates every live page.
        return -2;
    }

    public LocalMedia getMedia(int i) {
        // An index at or past the end, or an empty or unset list, gives null instead of throwing.
        if (getMediaCount() <= 0 || i >= getMediaCount()) {
            return null;
        }
        return this.mediaList.get(i);
    }

    public int getMediaCount() {
        List<LocalMedia> list = this.mediaList;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    @NotNull
    public Object instantiateItem(@NotNull ViewGroup viewGroup, int i) {
        View view = this.viewCache.get(i);
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(d.j.i0, viewGroup, false);
            this.viewCache.put(i, view);
        }
        PhotoView photoView = (PhotoView) view.findViewById(d.g.Q3);
        SubsamplingScaleImageView subsamplingScaleImageView = (SubsamplingScaleImageView) view.findViewById(d.g.b3);
        ImageView imageView = (ImageView) view.findViewById(d.g.L2);
        LocalMedia media = getMedia(i);
        if (media != null) {
            String mimeType = media.j();
            // With u() true the path is d(); with v() true and u() false it is e(); with both
            // false it is o().
            String path = (!media.v() || media.u()) ? (media.u() || (media.v() && media.u())) ? media.d() : media.o() : media.e();
            boolean isGif = MimeTypeUtils.isGif(mimeType);
            // 0 and 8 are View.VISIBLE and View.GONE, so the play button shows only for video mime
            // types.
            imageView.setVisibility(MimeTypeUtils.isVideo(mimeType) ? 0 : 8);
            imageView.setOnClickListener(clickedView -> {
                // A registered static o1 handler takes over the video click; otherwise the path
                // goes in a bundle, flagged isExternalPreviewVideo, to ActivityLauncher with
                // request code 166.
                if (PictureSelectionConfig.o1 != null) {
                    PictureSelectionConfig.o1.onResult(media);
                    return;
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isExternalPreviewVideo", true);
                bundle.putString("videoPath", path);
                intent.putExtras(bundle);
                ActivityLauncher.launch(viewGroup.getContext(), bundle, 166);
            });
            boolean isLongImage = ImageUtils.isLongImage(media);
            // Exactly one of the two image views is visible: the subsampling view only for a long
            // image that is not a GIF.
            photoView.setVisibility((!isLongImage || isGif) ? 0 : 8);
            photoView.setOnViewTapListener((tappedView, x, y) -> onPhotoTap(tappedView, x, y));
            subsamplingScaleImageView.setVisibility((!isLongImage || isGif) ? 8 : 0);
            subsamplingScaleImageView.setOnClickListener(clickedView -> onImageClick(clickedView));
            // A GIF flagged u() skips GIF loading and is drawn as a still image by the branch
            // below; both branches do nothing when config or l1 is null, leaving the page empty.
            if (isGif && !media.u()) {
                if (!(this.config == null || PictureSelectionConfig.l1 == null)) {
                    PictureSelectionConfig.l1.loadGifImage(view.getContext(), path, photoView);
                }
            } else if (this.config != null && PictureSelectionConfig.l1 != null) {
                if (isLongImage) {
                    // Content-scheme paths are parsed as URIs; anything else is treated as a file
                    // system path.
                    setupImageView(MimeTypeUtils.isContent(path) ? Uri.parse(path) : Uri.fromFile(new File(path)), subsamplingScaleImageView);
                } else {
                    PictureSelectionConfig.l1.loadImage(view.getContext(), path, photoView);
                }
            }
        }
        viewGroup.addView(view, 0);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NotNull View view, @NotNull Object obj) {
        // instantiateItem returns the page view itself as its key, so an identity comparison
        // suffices.
        return view == obj;
    }

    public void removeMedia(int i) {
        // Out-of-range positions are ignored; the caller must still notify the adapter for the
        // pager to update.
        if (getMediaCount() > i) {
            this.mediaList.remove(i);
        }
    }

    public void removeCachedView(int i) {
        SparseArray<View> sparseArray = this.viewCache;
        // i is an index into the SparseArray's entries sorted by key, not a page position: with
        // views cached for positions 3, 4 and 5, removeCachedView(0) drops position 3.
        if (sparseArray != null && i < sparseArray.size()) {
            this.viewCache.removeAt(i);
        }
    }
}
