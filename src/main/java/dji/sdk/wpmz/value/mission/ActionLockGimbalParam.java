/*
 * Carries the gimbal-lock setting of a mission action as one Boolean, with the same text and byte
 * conversions as the other value types here. JSON goes out through toJson and comes back through
 * fromJson, which returns null on any parse failure. Byte output is sized by serializedLength
 * before toBytes writes into the buffer, and fromBytes reads the flag back and reports where
 * reading stopped. Equality, hashing and the text form all derive from that single field.
 */
package dji.sdk.wpmz.value.mission;

import dji.sdk.wpmz.jni.JNIProguardKeepTag;
import dji.sdk.wpmz.value.ByteResult;
import dji.sdk.wpmz.value.ByteStream;
import dji.sdk.wpmz.value.ByteStreamHelper;
import dji.sdk.wpmz.value.base.DJIValue;

import java.util.Objects;

import org.json.JSONObject;

/**
 * 功能：锁定云台状态信息
 */

public class ActionLockGimbalParam implements DJIValue, JNIProguardKeepTag, ByteStream {
    /**
     * 是否锁定云台
     */
    Boolean lockGimbal = false;

    public ActionLockGimbalParam() {
    }

    /**
     * Passing null keeps the field at its default of false instead of clearing it.
     */
    public ActionLockGimbalParam(Boolean lockGimbal) {
        if (lockGimbal != null) {
            this.lockGimbal = lockGimbal;
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            if (lockGimbal != null) {
                obj.put("lockGimbal", lockGimbal);
            }
            return obj;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static ActionLockGimbalParam fromJson(String json) {
        ActionLockGimbalParam param = new ActionLockGimbalParam();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // The primitive from getBoolean is boxed into the field. A missing key, a non-boolean
            // value or malformed JSON throws before the return.
            param.lockGimbal = jsonObject.getBoolean("lockGimbal");
            return param;
        } catch (Exception e) {

        }
        // Reached only through the empty catch, so callers must check for null.
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ActionLockGimbalParam)) return false;
        ActionLockGimbalParam that = (ActionLockGimbalParam) o;
        // Objects.equals treats two null flags as equal and a null flag as unequal to false.
        return Objects.equals(this.lockGimbal, that.lockGimbal);
    }


    public Boolean getLockGimbal() {
        return lockGimbal;
    }

    public void setLockGimbal(Boolean lockGimbal) {
        // Unlike the constructor, this accepts null, after which toJson writes an empty object.
        this.lockGimbal = lockGimbal;
    }

    @Override
    public String toString() {
        return toJson() != null ? toJson().toString() : "";
    }

    @Override
    public int hashCode() {
        return Objects.hash(lockGimbal);
    }


    @Override
    public int toBytes(byte[] bytes, int start) {
        // Returns whatever offset booleanToBytes reports after writing at start.
        return ByteStreamHelper.booleanToBytes(bytes, lockGimbal, start);
    }

    @Override
    public int fromBytes(byte[] bytes, int start) {
        ByteResult res = ByteStreamHelper.booleanFromBytes(bytes, start);
        // The cast assumes booleanFromBytes puts a Boolean in result.
        lockGimbal = (Boolean) res.result;
        return res.endIndex;
    }

    @Override
    public int serializedLength() {
        return ByteStreamHelper.booleanGetLength(lockGimbal);
    }

    @Override
    public byte[] toBytes() {
        // serializedLength decides the array size before the write, and the returned offset is
        // ignored here.
        byte[] result = new byte[this.serializedLength()];
        this.toBytes(result, 0);
        return result;
    }
}
