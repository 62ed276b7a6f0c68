/*
 * Holds the single payload position index for a stop-smart-oblique action and converts it to and
 * from JSON and bytes. The binary form is just that integer as ByteStreamHelper writes it, so
 * serializedLength, toBytes and fromBytes each make one matching helper call and must stay in
 * step.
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
 * 停止智能倾斜拍摄动作参数
 */
public class ActionStopSmartObliqueParam implements DJIValue, JNIProguardKeepTag, ByteStream {


    /**
     * 载荷序号
     */
    Integer payloadPositionIndex = 0;

    /**
     * Returns null when the text is not JSON or lacks an integer payloadPositionIndex, rather than
     * an object still holding the default 0.
     */
    public static ActionStopSmartObliqueParam fromJson(String jsonStr) {
        ActionStopSmartObliqueParam value = new ActionStopSmartObliqueParam();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            value.payloadPositionIndex = jsonObject.getInt("payloadPositionIndex");

            return value;
        } catch (Exception ignored) {
        }
        return null;
    }

    public ActionStopSmartObliqueParam() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ActionStopSmartObliqueParam)) return false;
        ActionStopSmartObliqueParam that = (ActionStopSmartObliqueParam) o;
        return Objects.equals(payloadPositionIndex, that.payloadPositionIndex) ;
    }

    @Override
    public int fromBytes(byte[] bytes, int offset) {
        ByteResult byteResult = ByteStreamHelper.integerFromBytes(bytes, offset);
        payloadPositionIndex = (Integer) byteResult.result;
        offset = byteResult.endIndex;

        return offset;
    }

    public Integer getPayloadPositionIndex() {
        return payloadPositionIndex;
    }

    @Override
    public int hashCode() {
        return Objects.hash(payloadPositionIndex);
    }

    @Override
    public int serializedLength() {
        int temp = 0;
        temp += ByteStreamHelper.integerGetLength(payloadPositionIndex);
        return temp;

    }


    public void setPayloadPositionIndex(Integer payloadPositionIndex) {
        this.payloadPositionIndex = payloadPositionIndex;
    }


    @Override
    public byte[] toBytes() {
        // Allocates exactly serializedLength bytes and fills them starting at index 0.
        int length = this.serializedLength();
        byte[] bytes = new byte[length];
        toBytes(bytes, 0);
        return bytes;
    }


    @Override
    public int toBytes(byte[] bytes, int offset) {
        offset = ByteStreamHelper.integerToBytes(bytes, payloadPositionIndex, offset);
        return offset;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            if (payloadPositionIndex != null) {
                jsonObject.put("payloadPositionIndex", payloadPositionIndex);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return jsonObject;
    }

    @Override
    public String toString() {
        if (this.toJson() != null) {
            return this.toJson().toString();
        }
        return "";
    }

    /**
     * Passing null keeps the default index of 0.
     */
    public ActionStopSmartObliqueParam(Integer payloadPositionIndex) {
        if (payloadPositionIndex != null) {
            this.payloadPositionIndex = payloadPositionIndex;
        }
    }

}
