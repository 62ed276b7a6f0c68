package com.android.vcamera.internal;

/**
 * A parameter command for "vivo.control.document.aiSceneType"; VModeInfo maps the parameter to this class. It adds nothing to BaseComponent.
 */
public abstract class DocumentAiSceneTypeCommand extends BaseComponent {
}
