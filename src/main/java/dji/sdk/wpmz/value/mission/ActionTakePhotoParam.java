/*
 * Holds the settings of a take-photo mission action: payload mount position, whether to use the
 * global lens list, a local lens list and a file-name suffix. It converts them to and from JSON
 * and a packed byte form. Lenses travel as their integer value() codes and are mapped back through
 * CameraLensType.find. The byte layout shared by serializedLength, toBytes and fromBytes is the
 * position integer, a boolean, a 4-byte lens count, one integer per lens, and then the suffix
 * string. equals and hashCode cover all four fields, with order-sensitive list comparison.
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

public class ActionTakePhotoParam implements DJIValue, JNIProguardKeepTag, ByteStream {
    Integer payloadPositionIndex = 0;
    Boolean useGlobalPayloadLensIndex = false;
    /**
     * Starts empty rather than null; the byte methods call size() on it directly.
     */
    List<CameraLensType> payloadLensIndex = new ArrayList();
    String fileSuffix = "";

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
     * true：使用全局定义的 payloadLensIndex。
     * false：使用本参数中定义的 payloadLensIndex。
     * 默认为 false
     */
    public Boolean getUseGlobalPayloadLensIndex() {
        return this.useGlobalPayloadLensIndex;
    }

    public void setUseGlobalPayloadLensIndex(Boolean useGlobalPayloadLensIndex) {
        this.useGlobalPayloadLensIndex = useGlobalPayloadLensIndex;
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

    /**
     * 指定相机拍摄的照片的文件名后缀
     */
    public String getFileSuffix() {
        return this.fileSuffix;
    }

    public void setFileSuffix(String fileSuffix) {
        this.fileSuffix = fileSuffix;
    }

    public ActionTakePhotoParam() {
    }

    /**
     * Each null argument keeps its field default (0, false, an empty list or an empty string); the
     * setters store values as given.
     */
    public ActionTakePhotoParam(Integer payloadPositionIndex, Boolean useGlobalPayloadLensIndex, List<CameraLensType> payloadLensIndex, String fileSuffix) {
        if (payloadPositionIndex != null) {
            this.payloadPositionIndex = payloadPositionIndex;
        }

        if (useGlobalPayloadLensIndex != null) {
            this.useGlobalPayloadLensIndex = useGlobalPayloadLensIndex;
        }

        if (payloadLensIndex != null) {
            this.payloadLensIndex = payloadLensIndex;
        }

        if (fileSuffix != null) {
            this.fileSuffix = fileSuffix;
        }

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof ActionTakePhotoParam)) {
            return false;
        }

        ActionTakePhotoParam another = (ActionTakePhotoParam) o;
        return Objects.equals(this.payloadPositionIndex, another.payloadPositionIndex) && Objects.equals(this.useGlobalPayloadLensIndex, another.useGlobalPayloadLensIndex) && Objects.equals(this.payloadLensIndex, another.payloadLensIndex) && Objects.equals(this.fileSuffix, another.fileSuffix);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.payloadPositionIndex, this.useGlobalPayloadLensIndex, this.payloadLensIndex, this.fileSuffix);
    }

    @Override
    public String toString() {
        if (toJson() != null) {
            return toJson().toString();
        }
        return "";
    }

    public static ActionTakePhotoParam fromJson(String jsonString) {
        ActionTakePhotoParam value = new ActionTakePhotoParam();

        try {
            JSONObject jsonValue = new JSONObject(jsonString);
            // Every one of the four keys is required, because any missing or mistyped key throws
            // and the method then returns null.
            value.payloadPositionIndex = jsonValue.getInt("payloadPositionIndex");
            value.useGlobalPayloadLensIndex = jsonValue.getBoolean("useGlobalPayloadLensIndex");
            JSONArray jsonArrayValue = jsonValue.getJSONArray("payloadLensIndex");
            for (int i = 0; i < jsonArrayValue.length(); i++) {
                // Lens codes are appended to the empty default list in array order.
                value.payloadLensIndex.add(CameraLensType.find(jsonArrayValue.getInt(i)));
            }
            value.fileSuffix = jsonValue.getString("fileSuffix");

        } catch (Exception e) {
            // A partly decoded value is dropped rather than returned.
            return null;
        }

        return value;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonValue = null;
        try {
            jsonValue = new JSONObject();

            // Null fields are left out of the object instead of being written as JSON null.
            if (payloadPositionIndex != null) {
                jsonValue.put("payloadPositionIndex", payloadPositionIndex);
            }

            if (useGlobalPayloadLensIndex != null) {
                jsonValue.put("useGlobalPayloadLensIndex", useGlobalPayloadLensIndex);
            }

            if (payloadLensIndex != null) {
                JSONArray jsonArrayValue = new JSONArray();
                for (int i = 0; i < payloadLensIndex.size(); i++) {
                    jsonArrayValue.put(payloadLensIndex.get(i).value());
                }
                jsonValue.put("payloadLensIndex", jsonArrayValue);
            }

            if (fileSuffix != null) {
                jsonValue.put("fileSuffix", fileSuffix);
            }

        } catch (Exception e) {
            // The partly built object is still returned after a failure.
            e.printStackTrace();
        }
        return jsonValue;
    }

    @Override
    public int serializedLength() {
        // Must add up the same pieces, in the same order, as toBytes; toBytes() allocates exactly
        // this many bytes, so a field added to one method has to be added to the other.
        int result = 0;

        result += ByteStreamHelper.integerGetLength(this.payloadPositionIndex);

        result += ByteStreamHelper.booleanGetLength(this.useGlobalPayloadLensIndex);

        // 列表长度前缀
        result += 4;
        // A list of three lenses adds the 4-byte count plus three integer lengths.
        for (int i = 0; i < this.payloadLensIndex.size(); ++i) {
            result += ByteStreamHelper.integerGetLength(this.payloadLensIndex.get(i).value());
        }
        // The suffix is counted through stringGetLength, so its byte size follows that helper and
        // not the character count alone.
        result += ByteStreamHelper.stringGetLength(this.fileSuffix);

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
        // Field order here is the wire order: position, flag, lens count, lenses, suffix.
        index = ByteStreamHelper.integerToBytes(byteStream, payloadPositionIndex, index);

        index = ByteStreamHelper.booleanToBytes(byteStream, useGlobalPayloadLensIndex, index);

        // The helper's return value is not used, so the index is moved past the 4-byte count by
        // hand.
        ByteStreamHelper.intArrayTobyte(byteStream, index, payloadLensIndex.size());
        index += 4;
        for (int i = 0; i < payloadLensIndex.size(); ++i) {
            index = ByteStreamHelper.integerToBytes(byteStream, payloadLensIndex.get(i).value(), index);
        }

        // The suffix goes last, and the returned index points just past it.
        index = ByteStreamHelper.stringToBytes(byteStream, fileSuffix, index);

        return index;
    }

    @Override
    public int fromBytes(byte[] byteStream, int startIndex) {
        // Each step takes its end index from the previous ByteResult, so the fields must be read
        // in exactly the order toBytes wrote them.
        int index = startIndex;

        ByteResult intResult = ByteStreamHelper.integerFromBytes(byteStream, index);
        payloadPositionIndex = (Integer) intResult.result;
        index = intResult.endIndex;

        ByteResult boolResult = ByteStreamHelper.booleanFromBytes(byteStream, index);
        useGlobalPayloadLensIndex = (Boolean) boolResult.result;
        index = boolResult.endIndex;

        // A fresh list replaces the current one, so decoding into a reused instance keeps no old
        // lenses.
        payloadLensIndex = new ArrayList<CameraLensType>();
        // The lens count is read as a 4-byte little-endian int, then that many integers follow;
        // with a count of 0 the loop is skipped and the suffix starts right after the count.
        int payloadLensIndex_count = ByteBuffer.wrap(byteStream, index, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
        index += 4;
        for (int i = 0;i < payloadLensIndex_count;++i) {
            intResult = ByteStreamHelper.integerFromBytes(byteStream, index);
            index = intResult.endIndex;
            payloadLensIndex.add(CameraLensType.find(((Integer) intResult.result).intValue()));
        }

        ByteResult stringResult = ByteStreamHelper.stringFromBytes(byteStream, index);
        fileSuffix = (String) stringResult.result;
        index = stringResult.endIndex;

        // Returns the offset just past the suffix, so a caller can go on decoding whatever follows
        // in the same buffer.
        return index;
    }

}
