package com.android.vcamera.internal;

/**
 * A parameter command for "previewdetect"; VModeInfo maps the parameter to this class. It adds nothing to BaseComponent.
 */
public abstract class AbstractTask extends BaseComponent {
}
