package com.android.vcamera.internal;

/**
 * A camera parameter command. VModeInfo maps a parameter name to its command class, and the
 * repeating-request executor calls execute with the new value to write it into the request
 * templates.
 */
public abstract class BaseComponent extends TargetTypeProvider {

    /**
     * Writes newValue into the templates. The value's type depends on the parameter, for example
     * Boolean for face detect and Integer for the UI switch state.
     */
    public abstract <T> void execute(CameraCharacteristicsInfo characteristics, RequestTemplate request, RequestTemplate builder, T newValue);
}
