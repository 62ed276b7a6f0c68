package com.android.vcamera.internal;

import com.gardario.android.anywhere.model.MediaMindStoryListBean;

/**
 * Defines a story screen's view and presenter contract: the view supplies a story id and receives
 * progress, image bytes, content, selection, status, start, empty and error callbacks, while the
 * presenter is a ValueCallback2 over that view.
 */
public interface MediaMindStoryContract {

    interface StoryView extends Startable {
        String getStoryId();

        void onProgress(int processType, int progress, int max);

        void onImageLoaded(byte[] bytes);

        void onError(String msg);

        void onContentLoaded(String assetId, MediaMindStoryListBean.ContentBean bean);

        void onStatus(String msg);

        void onContentSelected(String url, MediaMindStoryListBean.ContentBean asset);

        void onStart();

        void onEmpty();
    }

    interface Presenter extends ValueCallback2<StoryView> {
    }
}
