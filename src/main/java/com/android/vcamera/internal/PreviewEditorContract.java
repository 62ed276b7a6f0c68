/*
 * Groups the view and presenter interfaces for a preview editor. The presenter binds a TextureView
 * with a video configuration, reacts to its surface, and controls preparation, release, seeking by
 * milliseconds and pausing.
 */
package com.android.vcamera.internal;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.gardario.android.anywhere.videoeditor.ui.base.BaseContract;

public interface PreviewEditorContract extends BaseContract {

    interface ViewStateContract extends BaseContract.View2 {
    }

    interface ViewContract extends BaseContract.EmptyMarker {

    }

    interface PresenterContract<V extends PreviewEditorContract.ViewStateContract> extends BaseContract.Presenter<V> {
        void bindSurface(TextureView textureView, VideoConfig videoConfig);

        void onSurfaceAvailable(SurfaceTexture surfaceTexture);

        void prepare();

        void release();

        void seekTo(int msec);

        void pausePlayback();
    }
}
