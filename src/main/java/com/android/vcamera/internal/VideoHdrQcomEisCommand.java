package com.android.vcamera.internal;

/**
 * A parameter command for "vivo.control.video.hdr.qcomeis"; VModeInfo maps the parameter to this class. It adds nothing to BaseComponent.
 */
public abstract class VideoHdrQcomEisCommand extends BaseComponent {
}
