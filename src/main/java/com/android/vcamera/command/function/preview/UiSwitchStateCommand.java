/*
 * Writes an integer UI switch state into the capture request under a custom request key.
 */
package com.android.vcamera.command.function.preview;

import com.android.vcamera.internal.BaseComponent;
import com.android.vcamera.internal.CameraCharacteristicsInfo;
import com.android.vcamera.internal.CameraRequestKeys;
import com.android.vcamera.internal.RequestTemplate;
import com.android.vcamera.internal.Suppliers;

/**
 * camera ui 开关控制信息
 */
public class UiSwitchStateCommand extends BaseComponent {
    @Override
    public <T> void execute(CameraCharacteristicsInfo characteristics, RequestTemplate request, RequestTemplate builder, T newValue) {
        // newValue must be an Integer; it is passed on unchecked as a constant supplier.
        Integer uiSwitchState = (Integer) newValue;
        request.setParameter(CameraRequestKeys.uiSwitchState, Suppliers.ofConstant(uiSwitchState));
    }
}
