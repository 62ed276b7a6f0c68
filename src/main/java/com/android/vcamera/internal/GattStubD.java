package com.android.vcamera.internal;

/**
 * A parameter command for "vivo.control.wb.recognition.region"; VModeInfo maps the parameter to this class. It adds nothing to BaseComponent.
 */
public abstract class GattStubD extends BaseComponent {
}
