package com.android.vcamera.internal;

import com.gardario.android.anywhere.mainview.SliderMenuMessageType;

/**
 * Bus message of the camera sliders: which adjustment it is and its value.
 */
public class AdjustEvent {
    private SliderMenuMessageType type;
    private float value;

    public AdjustEvent() {
    }

    public AdjustEvent(SliderMenuMessageType type, float value) {
        this.type = type;
        this.value = value;
    }

    public SliderMenuMessageType getType() {
        return type;
    }

    public void setType(SliderMenuMessageType type) {
        this.type = type;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
