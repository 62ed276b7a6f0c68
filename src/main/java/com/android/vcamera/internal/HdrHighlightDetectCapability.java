package com.android.vcamera.internal;

/**
 * A parameter command for "vivo.control.hdr.highlight.detect.capability"; VModeInfo maps the parameter to this class. It adds nothing to BaseComponent.
 */
public abstract class HdrHighlightDetectCapability extends BaseComponent {
}
