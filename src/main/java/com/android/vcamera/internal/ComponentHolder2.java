/*
 * Plain mutable holder for seven typed components and a raw Map; with no constructor logic, every
 * field starts null.
 */
package com.android.vcamera.internal;

import java.util.Map;

public final class ComponentHolder2 {
    public RequestTemplate component;
    public ParamsHolder secondComponent;
    public CaptureResultHolder thirdComponent;
    public BaseSatZoomController fourthComponent;
    public VModeInfo fifthComponent;
    public CaptureRequestBuilderWrapper sixthComponent;
    public DefaultConfig seventhComponent;
    public Map componentMap;
}
