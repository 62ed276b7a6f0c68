package com.android.vcamera.internal;

/**
 * A parameter command for "vivo.ai.sceneDetect.picture.size.index"; VModeInfo maps the parameter to this class. It adds nothing to BaseComponent.
 */
public abstract class SceneDetectPictureSizeIndexCommand extends BaseComponent {
}
