/*
 * Holds the parameters of a stop-continuous-shooting action, a payload position index and a list
 * of lens types, and converts them to and from JSON and a binary layout. The binary layout is the
 * index as written by ByteStreamHelper, then a 4-byte lens count, then the numeric value of each
 * lens type. serializedLength, toBytes and fromBytes must walk the fields in this same order, so a
 * change to one needs the same change in the other two.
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
 * 停止连拍动作参数
 */
public class ActionStopContinuousShootingParam implements DJIValue, JNIProguardKeepTag, ByteStream {

    /**
     * 云台序号
     */
    Integer payloadPositionIndex = 0;

    /**
     * 镜头类型
     */
    List<CameraLensType> payloadLensIndex = new ArrayList<>();


    /**
     * Any missing key, non-integer entry or malformed text throws inside the try, and the method
     * then returns null rather than a partly filled object.
     */
    public static ActionStopContinuousShootingParam fromJson(String jsonStr) {
        ActionStopContinuousShootingParam value = new ActionStopContinuousShootingParam();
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

    public ActionStopContinuousShootingParam() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ActionStopContinuousShootingParam)) return false;
        ActionStopContinuousShootingParam that = (ActionStopContinuousShootingParam) o;
        // List equality is element by element in order, so the same lenses in a different order do
        // not count as equal.
        return Objects.equals(payloadPositionIndex, that.payloadPositionIndex) && Objects.equals(payloadLensIndex, that.payloadLensIndex);
    }

    @Override
    public int fromBytes(byte[] bytes, int offset) {
        ByteResult byteResult = ByteStreamHelper.integerFromBytes(bytes, offset);
        payloadPositionIndex = (Integer) byteResult.result;
        offset = byteResult.endIndex;

        // A fresh list replaces the old one, so decoding into a reused object does not append to
        // lenses it already held.
        payloadLensIndex = new ArrayList<>();

        // The count is read as a 4-byte little-endian int; a count of 0 leaves the list empty and
        // the returned offset 4 bytes past the index.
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
     * Keeps the caller's list itself rather than a copy, so later changes to that list show up in
     * this object.
     */
    public void setPayloadLensIndex(List<CameraLensType> payloadLensIndex) {
        this.payloadLensIndex = payloadLensIndex;
    }

    public void setPayloadPositionIndex(Integer payloadPositionIndex) {
        this.payloadPositionIndex = payloadPositionIndex;
    }


    @Override
    public byte[] toBytes() {
        // The array is sized by serializedLength, so if that disagrees with the writer the write
        // overruns or leaves unused bytes at the end.
        int length = this.serializedLength();
        byte[] bytes = new byte[length];
        toBytes(bytes, 0);
        return bytes;
    }


    @Override
    public int toBytes(byte[] bytes, int offset) {
        offset = ByteStreamHelper.integerToBytes(bytes, payloadPositionIndex, offset);

        int tempArrayLength = payloadLensIndex.size();
        // The count always takes 4 bytes, which is why offset is advanced by hand here instead of
        // from a return value.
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
     * A null argument keeps that field's default, 0 for the index or an empty list for the lenses.
     */
    public ActionStopContinuousShootingParam(Integer payloadPositionIndex, List<CameraLensType> payloadLensIndex) {
        if (payloadPositionIndex != null) {
            this.payloadPositionIndex = payloadPositionIndex;
        }
        if (payloadLensIndex != null) {
            this.payloadLensIndex = payloadLensIndex;
        }
    }

}
