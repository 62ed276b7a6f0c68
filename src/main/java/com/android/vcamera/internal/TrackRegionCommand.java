package com.android.vcamera.internal;

/**
 * A parameter command for "vivo.control.trackRegion"; VModeInfo maps the parameter to this class. It adds nothing to BaseComponent.
 */
public abstract class TrackRegionCommand extends BaseComponent {
}
