/*
 * Carries a message type and an int value, both of which can be changed through setters; the type
 * enum has only one constant.
 */
package com.gardario.android.anywhere.agora;

public class RotationMessage {

    public enum RotationMessageType{
        ROTATION_MESSAGE_TYPE
    }

    private RotationMessageType type;
    private int value;

    public RotationMessage(RotationMessageType type, int value){
        this.type = type;
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public RotationMessageType getType() {
        return type;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setType(RotationMessageType type) {
        this.type = type;
    }
}
