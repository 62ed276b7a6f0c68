/*
 * Holds one flag saying whether the gimbal is locked, and converts it to and from JSON text and a
 * binary byte form. Constructors and the setter fill the flag, and toJson and toString read it for
 * text. toBytes, fromBytes and serializedLength pass the byte layout to ByteStreamHelper, so the
 * buffer size and the write stay in step. Equality and hashing depend on the flag alone.
 */
package dji.sdk.wpmz.value.mission;

import dji.sdk.wpmz.jni.JNIProguardKeepTag;
import dji.sdk.wpmz.value.ByteResult;
import dji.sdk.wpmz.value.ByteStream;
import dji.sdk.wpmz.value.ByteStreamHelper;
import dji.sdk.wpmz.value.base.DJIValue;

import java.util.Objects;

import org.json.JSONObject;

public class ActionLockGimbal implements DJIValue, JNIProguardKeepTag, ByteStream {
    /**
     * Defaults to false. The Boolean constructor keeps this default when given null, but
     * setLockGimbal can still store null.
     */
    Boolean lockGimbal = Boolean.FALSE;

    public ActionLockGimbal() {
    }

    public ActionLockGimbal(Boolean bool) {
        if (bool != null) {
            this.lockGimbal = bool;
        }
    }

    public static ActionLockGimbal fromJson(String str) {
        ActionLockGimbal actionLockGimbal = new ActionLockGimbal();
        try {
            // getBoolean throws when the key is missing or the value is not a boolean, and the
            // catch then returns null rather than a half-filled object.
            actionLockGimbal.lockGimbal = Boolean.valueOf(new JSONObject(str).getBoolean("lockGimbal"));
            return actionLockGimbal;
        } catch (Exception e) {
            return null;
        }
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ActionLockGimbal)) {
            return false;
        }
        return Objects.equals(this.lockGimbal, ((ActionLockGimbal) obj).lockGimbal);
    }

    public Boolean getLockGimbal() {
        return this.lockGimbal;
    }

    public int hashCode() {
        return Objects.hash(new Object[]{this.lockGimbal});
    }

    public void setLockGimbal(Boolean bool) {
        this.lockGimbal = bool;
    }

    public JSONObject toJson() {
        JSONObject jSONObject = null;
        try {
            jSONObject = new JSONObject();
            // A null flag yields an empty object {} rather than a key with a null value.
            if (this.lockGimbal != null) {
                jSONObject.put("lockGimbal", this.lockGimbal);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jSONObject;
    }

    public String toString() {
        // Gives text such as {"lockGimbal":true}, or {} when the flag is null.
        return toJson() != null ? toJson().toString() : "";
    }

    public int toBytes(byte[] bArr, int i) {
        return ByteStreamHelper.booleanToBytes(bArr, this.lockGimbal, i);
    }

    public int fromBytes(byte[] bArr, int i) {
        // endIndex is the offset ByteStreamHelper reports after reading, which is returned so a
        // caller can continue reading later fields from the same array.
        ByteResult booleanFromBytes = ByteStreamHelper.booleanFromBytes(bArr, i);
        this.lockGimbal = (Boolean) booleanFromBytes.result;
        return booleanFromBytes.endIndex;
    }

    public int serializedLength() {
        return ByteStreamHelper.booleanGetLength(this.lockGimbal);
    }

    public byte[] toBytes() {
        // The array is sized from serializedLength, so the write starting at offset 0 is meant to
        // fill it exactly.
        byte[] bArr = new byte[serializedLength()];
        toBytes(bArr, 0);
        return bArr;
    }
}
