/*
 * Holds the single payload position index of a spray-close wayline action and converts it to and
 * from JSON and bytes. The byte form is just that one integer, so fromBytes, toBytes and
 * serializedLength each handle one helper-encoded integer. The array-returning toBytes sizes its
 * buffer from serializedLength before writing into it.
 */
package dji.sdk.wpmz.value.mission;

import dji.sdk.wpmz.jni.JNIProguardKeepTag;
import dji.sdk.wpmz.value.ByteResult;
import dji.sdk.wpmz.value.ByteStream;
import dji.sdk.wpmz.value.ByteStreamHelper;
import dji.sdk.wpmz.value.base.DJIValue;

import org.json.JSONObject;

public class ActionSprayCloseParam implements DJIValue, JNIProguardKeepTag, ByteStream {

    Integer payloadPositionIndex = 0;

    public ActionSprayCloseParam() {
    }

    /**
     * Returns null when the text is not valid JSON or lacks an integer payloadPositionIndex,
     * because getInt throws and the catch drops the result.
     */
    public static ActionSprayCloseParam fromJson(String jsonString) {
        ActionSprayCloseParam res = new ActionSprayCloseParam();
        try {
            JSONObject obj = new JSONObject(jsonString);
            res.payloadPositionIndex = obj.getInt("payloadPositionIndex");
        } catch (Exception e) {
            return null;
        }
        return res;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ActionSprayCloseParam)) return false;
        ActionSprayCloseParam that = (ActionSprayCloseParam) o;
        return java.util.Objects.equals(payloadPositionIndex, that.payloadPositionIndex);
    }

    @Override
    public int fromBytes(byte[] buf, int offset) {
        ByteResult<Integer> rIndex = ByteStreamHelper.integerFromBytes(buf, offset);
        payloadPositionIndex = rIndex.result;
        int curIndex = rIndex.endIndex;


        // Returns the index just past the integer, so a caller can continue decoding from the same
        // buffer.
        return curIndex;
    }

    public Integer getPayloadPositionIndex() {
        return payloadPositionIndex;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(payloadPositionIndex
        );
    }

    @Override
    public int serializedLength() {
        int res = 0;

        res += ByteStreamHelper.integerGetLength(payloadPositionIndex);

        return res;
    }


    public void setPayloadPositionIndex(Integer payloadPositionIndex) {
        this.payloadPositionIndex = payloadPositionIndex;
    }

    @Override
    public int toBytes(byte[] buf, int offset) {
        int res = offset;

        // The returned offset is where the next value would start, matching what fromBytes reports
        // for the same bytes.
        res = ByteStreamHelper.integerToBytes(buf, payloadPositionIndex, res);

        return res;
    }

    @Override
    public JSONObject toJson() {
        JSONObject resObj = null;
        try {
            resObj = new JSONObject();
            // A null index, possible through the setter, is left out of the JSON rather than
            // written.
            if (payloadPositionIndex != null) {
                resObj.put("payloadPositionIndex", payloadPositionIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resObj;
    }

    @Override
    public String toString() {
        return toJson() != null ? toJson().toString() : "";
    }

    public ActionSprayCloseParam(Integer payloadPositionIndex) {

        // Passing null keeps the default of 0.
        if (payloadPositionIndex != null) {
            this.payloadPositionIndex = payloadPositionIndex;
        }
    }

    @Override
    public byte[] toBytes() {
        byte[] result = new byte[serializedLength()];
        toBytes(result, 0);
        return result;
    }
}
