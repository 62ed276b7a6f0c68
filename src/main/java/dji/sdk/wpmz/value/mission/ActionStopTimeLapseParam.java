/*
 * Holds the payload mount position and the list of lens types for a stop-time-lapse mission
 * action, and converts them to and from JSON and a packed byte form. Lenses travel in both forms
 * as their integer value() codes and are mapped back through CameraLensType.find. For bytes,
 * serializedLength, toBytes and fromBytes must agree on one layout: the position integer, a 4-byte
 * list count, then one integer per lens. equals and hashCode cover both fields, and list equality
 * is order-sensitive, so the same lenses in a different order compare unequal.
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

public class ActionStopTimeLapseParam implements DJIValue, JNIProguardKeepTag, ByteStream {
    Integer payloadPositionIndex = 0;
    /**
     * Starts as an empty list rather than null; serializedLength and toBytes call size() on it
     * directly.
     */
    List<CameraLensType> payloadLensIndex = new ArrayList();

    /**
     * 负载在飞机上的挂载位置，默认为 0
     */
    public Integer getPayloadPositionIndex() {
        return this.payloadPositionIndex;
    }

    public void setPayloadPositionIndex(Integer payloadPositionIndex) {
        this.payloadPositionIndex = payloadPositionIndex;
    }

    /**
     * 指定需要执行任务的传感器镜头类型列表
     */
    public List<CameraLensType> getPayloadLensIndex() {
        return this.payloadLensIndex;
    }

    public void setPayloadLensIndex(List<CameraLensType> payloadLensIndex) {
        this.payloadLensIndex = payloadLensIndex;
    }

    public ActionStopTimeLapseParam() {
    }

    /**
     * A null argument keeps the field default (0 or an empty list), whereas the setters store
     * whatever they are given.
     */
    public ActionStopTimeLapseParam(Integer payloadPositionIndex, List<CameraLensType> payloadLensIndex) {
        if (payloadPositionIndex != null) {
            this.payloadPositionIndex = payloadPositionIndex;
        }

        if (payloadLensIndex != null) {
            this.payloadLensIndex = payloadLensIndex;
        }

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof ActionStopTimeLapseParam)) {
            return false;
        }

        ActionStopTimeLapseParam another = (ActionStopTimeLapseParam) o;
        return Objects.equals(this.payloadPositionIndex, another.payloadPositionIndex) && Objects.equals(this.payloadLensIndex, another.payloadLensIndex);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.payloadPositionIndex, this.payloadLensIndex);
    }

    @Override
    public String toString() {
        if (toJson() != null) {
            return toJson().toString();
        }
        return "";
    }

    public static ActionStopTimeLapseParam fromJson(String jsonString) {
        ActionStopTimeLapseParam value = new ActionStopTimeLapseParam();

        try {
            JSONObject jsonValue = new JSONObject(jsonString);
            // getInt and getJSONArray throw when a key is missing or has the wrong type, and the
            // catch turns that into a null result, so both keys are required.
            value.payloadPositionIndex = jsonValue.getInt("payloadPositionIndex");
            JSONArray jsonArrayValue = jsonValue.getJSONArray("payloadLensIndex");
            for (int i = 0; i < jsonArrayValue.length(); i++) {
                // Lens codes are appended to the empty default list in the order they appear in
                // the array.
                value.payloadLensIndex.add(CameraLensType.find(jsonArrayValue.getInt(i)));
            }

        } catch (Exception e) {
            // Any parse failure drops the partly filled value and returns null instead of
            // throwing.
            return null;
        }

        return value;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonValue = null;
        try {
            jsonValue = new JSONObject();

            // Null fields are left out of the object rather than written as JSON null.
            if (payloadPositionIndex != null) {
                jsonValue.put("payloadPositionIndex", payloadPositionIndex);
            }

            if (payloadLensIndex != null) {
                JSONArray jsonArrayValue = new JSONArray();
                for (int i = 0; i < payloadLensIndex.size(); i++) {
                    jsonArrayValue.put(payloadLensIndex.get(i).value());
                }
                jsonValue.put("payloadLensIndex", jsonArrayValue);
            }

        } catch (Exception e) {
            // On failure the partly built object is still returned, not null.
            e.printStackTrace();
        }
        return jsonValue;
    }

    @Override
    public int serializedLength() {
        // Sums the same pieces toBytes writes, in the same order; toBytes() sizes its array from
        // this total, so a new field must be added in both places.
        int result = 0;

        result += ByteStreamHelper.integerGetLength(this.payloadPositionIndex);
        // 列表长度前缀
        result += 4;
        for (int i = 0; i < this.payloadLensIndex.size(); ++i) {
            result += ByteStreamHelper.integerGetLength(this.payloadLensIndex.get(i).value());
        }
        return result;
    }

    @Override
    public byte[] toBytes() {
        byte[] resultStream = new byte[this.serializedLength()];
        this.toBytes(resultStream, 0);
        return resultStream;
    }

    @Override
    public int toBytes(byte[] byteStream, int index) {
        index = ByteStreamHelper.integerToBytes(byteStream, payloadPositionIndex, index);

        // The return value of intArrayTobyte is not used, so the index is moved past the 4-byte
        // count by hand.
        ByteStreamHelper.intArrayTobyte(byteStream, index, payloadLensIndex.size());
        index += 4;
        for (int i = 0; i < payloadLensIndex.size(); ++i) {
            index = ByteStreamHelper.integerToBytes(byteStream, payloadLensIndex.get(i).value(), index);
        }

        return index;
    }

    @Override
    public int fromBytes(byte[] byteStream, int startIndex) {
        // Reads the fields in the order toBytes wrote them and returns the index just past the
        // last lens, so a caller can keep decoding from there.
        int index = startIndex;

        ByteResult intResult = ByteStreamHelper.integerFromBytes(byteStream, index);
        payloadPositionIndex = (Integer) intResult.result;
        index = intResult.endIndex;

        // A fresh list replaces the current one instead of appending to it, so decoding into a
        // reused instance keeps no old lenses.
        payloadLensIndex = new ArrayList<CameraLensType>();
        // The count is read as a 4-byte little-endian int; with a count of 2, two integers follow.
        int payloadLensIndex_count = ByteBuffer.wrap(byteStream, index, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
        index += 4;
        for (int i = 0;i < payloadLensIndex_count;++i) {
            intResult = ByteStreamHelper.integerFromBytes(byteStream, index);
            index = intResult.endIndex;
            payloadLensIndex.add(CameraLensType.find(((Integer) intResult.result).intValue()));
        }

        return index;
    }

}
