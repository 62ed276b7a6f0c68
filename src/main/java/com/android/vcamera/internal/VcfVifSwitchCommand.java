package com.android.vcamera.internal;

/**
 * A parameter command for "vcamsdk.control.VcfVifSwitch"; VModeInfo maps the parameter to this class. It adds nothing to BaseComponent.
 */
public abstract class VcfVifSwitchCommand extends BaseComponent {
}
