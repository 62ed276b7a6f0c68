// Stand-in for io.agora.rtc2.video.VideoCanvas (Agora Video SDK 4.x): the view a uid's video is drawn in.
package io.agora.rtc2.video;

import android.view.View;

public class VideoCanvas {
    public View view;
    public int renderMode;
    public int uid;
    public int mirrorMode;
    public int sourceType;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
