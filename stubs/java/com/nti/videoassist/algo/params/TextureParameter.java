// Stand-in for com.nti.videoassist.algo.params.TextureParameter (the video-assist algorithm SDK,
// a vendor library no registry serves): a GL texture and its size.
package com.nti.videoassist.algo.params;

public class TextureParameter {
    public int textureId;
    public int width;
    public int height;
}
