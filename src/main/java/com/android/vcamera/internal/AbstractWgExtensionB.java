package com.android.vcamera.internal;

/**
 * A parameter command for "previewAiDetect"; VModeInfo maps the parameter to this class. It adds nothing to BaseComponent.
 */
public abstract class AbstractWgExtensionB extends BaseComponent {
}
