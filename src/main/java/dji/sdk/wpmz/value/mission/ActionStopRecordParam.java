/*
 * Holds the parameters of a stop-recording action, a payload position index and the lens types it
 * applies to, and moves them between JSON, a byte array and Java objects. In bytes the index comes
 * first in ByteStreamHelper's integer form, then a 4-byte count, then one integer per lens.
 * fromBytes, toBytes and serializedLength each rely on this exact order and sizing, so they have
 * to be kept matched.
 */
package dji.sdk.wpmz.value.mission;

import dji.sdk.wpmz.jni.JNIProguardKeepTag;
import dji.sdk.wpmz.value.ByteResult;
import dji.sdk.wpmz.value.ByteStream;
import dji.sdk.wpmz.value.ByteStreamHelper;
import dji.sdk.wpmz.value.base.DJIValue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 停止录像动作参数
 */
public class ActionStopRecordParam implements DJIValue, JNIProguardKeepTag, ByteStream {

    /**
     * 云台序号
     */
    Integer payloadPositionIndex = 0;

    /**
     * 镜头类型
     */
    List<CameraLensType> payloadLensIndex = new ArrayList<>();


    /**
     * Returns null, not an object with defaults, when the text fails to parse or either key is
     * absent or holds the wrong type.
     */
    public static ActionStopRecordParam fromJson(String jsonStr) {
        ActionStopRecordParam value = new ActionStopRecordParam();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            value.payloadPositionIndex = jsonObject.getInt("payloadPositionIndex");

            JSONArray payloadLensIndexArray = jsonObject.getJSONArray("payloadLensIndex");
            for (int i = 0; i < payloadLensIndexArray.length(); i++) {
                value.payloadLensIndex.add(CameraLensType.find(payloadLensIndexArray.getInt(i)));
            }
            return value;
        } catch (Exception ignored) {
        }
        return null;
    }

    public ActionStopRecordParam() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ActionStopRecordParam)) return false;
        ActionStopRecordParam that = (ActionStopRecordParam) o;
        // Two instances are equal only when the index matches and both lens lists hold equal types
        // in the same order.
        return Objects.equals(payloadPositionIndex, that.payloadPositionIndex) && Objects.equals(payloadLensIndex, that.payloadLensIndex);
    }

    @Override
    public int fromBytes(byte[] bytes, int offset) {
        ByteResult byteResult = ByteStreamHelper.integerFromBytes(bytes, offset);
        payloadPositionIndex = (Integer) byteResult.result;
        offset = byteResult.endIndex;

        // Replacing the list instead of clearing it means decoding never mixes old lenses with new
        // ones.
        payloadLensIndex = new ArrayList<>();

        // The lens count is a fixed 4-byte little-endian int; for a count of 2 the loop reads two
        // integers after it.
        int tmpNum = ByteBuffer.wrap(bytes, offset, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
        offset = offset + 4;
        for (int i = 0; i < tmpNum; i++) {
            ByteResult tempByteResult = ByteStreamHelper.integerFromBytes(bytes, offset);
            offset = tempByteResult.endIndex;
            CameraLensType temp = CameraLensType.find(((Integer) tempByteResult.result).intValue());
            payloadLensIndex.add(temp);
        }

        return offset;
    }

    public List<CameraLensType> getPayloadLensIndex() {
        return payloadLensIndex;
    }

    public Integer getPayloadPositionIndex() {
        return payloadPositionIndex;
    }

    @Override
    public int hashCode() {
        return Objects.hash(payloadPositionIndex, payloadLensIndex);
    }

    @Override
    public int serializedLength() {
        int temp = 0;
        temp += ByteStreamHelper.integerGetLength(payloadPositionIndex);
        temp += 4;//数组的长度占用四个字节
        for (int i = 0; i < payloadLensIndex.size(); i++) {
            CameraLensType tmpDate = payloadLensIndex.get(i);
            temp += ByteStreamHelper.integerGetLength(tmpDate.value());
        }
        return temp;

    }

    /**
     * The given list is stored by reference, so the caller and this object share it afterwards.
     */
    public void setPayloadLensIndex(List<CameraLensType> payloadLensIndex) {
        this.payloadLensIndex = payloadLensIndex;
    }

    public void setPayloadPositionIndex(Integer payloadPositionIndex) {
        this.payloadPositionIndex = payloadPositionIndex;
    }


    @Override
    public byte[] toBytes() {
        // Writing starts at index 0 into an array of exactly serializedLength bytes, so both
        // methods must agree on the size.
        int length = this.serializedLength();
        byte[] bytes = new byte[length];
        toBytes(bytes, 0);
        return bytes;
    }


    @Override
    public int toBytes(byte[] bytes, int offset) {
        offset = ByteStreamHelper.integerToBytes(bytes, payloadPositionIndex, offset);

        int tempArrayLength = payloadLensIndex.size();
        // The count occupies 4 bytes, so offset is moved forward by 4 here rather than taken from
        // a return value.
        ByteStreamHelper.intArrayTobyte(bytes, offset, tempArrayLength);
        offset += 4;
        for (int j = 0; j < tempArrayLength; j++) {
            offset = ByteStreamHelper.integerToBytes(bytes, payloadLensIndex.get(j).value(), offset);
        }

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

            if (payloadLensIndex != null) {
                JSONArray temppayloadLensIndexArray = new JSONArray();
                for (int i = 0; i < payloadLensIndex.size(); i++) {
                    temppayloadLensIndexArray.put(payloadLensIndex.get(i).value());
                }
                jsonObject.put("payloadLensIndex", temppayloadLensIndexArray);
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
     * Null arguments leave the defaults in place, an index of 0 and an empty lens list.
     */
    public ActionStopRecordParam(Integer payloadPositionIndex, List<CameraLensType> payloadLensIndex) {
        if (payloadPositionIndex != null) {
            this.payloadPositionIndex = payloadPositionIndex;
        }
        if (payloadLensIndex != null) {
            this.payloadLensIndex = payloadLensIndex;
        }
    }

}
