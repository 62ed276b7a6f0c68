/*
 * Holds the settings of a continuous-shooting start action and converts them to and from a compact
 * byte layout and JSON. The two toBytes methods, fromBytes and serializedLength all walk the
 * fields in one fixed order: position index, global-lens flag, a 4-byte lens count, one integer
 * per lens, then the file suffix. toBytes() sizes its buffer from serializedLength, so the two
 * must change together whenever a field is added or reordered. Fields left unset default to 0,
 * false, an empty list and an empty string.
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

public class ActionStartContinuousShootingParam implements DJIValue, JNIProguardKeepTag, ByteStream {
    Integer payloadPositionIndex = 0;
    Boolean useGlobalPayloadLensIndex = false;
    /**
     * Lens types are stored as enum values but serialized as their value() integers.
     */
    List<CameraLensType> payloadLensIndex;
    String fileSuffix = "";

    public ActionStartContinuousShootingParam() {
        this.payloadLensIndex = new ArrayList();
    }

    /**
     * A null argument keeps the field default, so a partly filled constructor call still
     * serializes. The given list is stored directly rather than copied.
     */
    public ActionStartContinuousShootingParam(Integer payloadPositionIndex, Boolean useGlobalPayloadLensIndex, List<CameraLensType> payloadLensIndex, String fileSuffix) {
        this.payloadLensIndex = new ArrayList();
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

    /**
     * Writes from startIndex and returns the index just past the suffix. The buffer needs at least
     * serializedLength() bytes after startIndex.
     */
    public int toBytes(byte[] result, int startIndex) {
        int currentIndex = ByteStreamHelper.integerToBytes(result, this.payloadPositionIndex, startIndex);
        currentIndex = ByteStreamHelper.booleanToBytes(result, this.useGlobalPayloadLensIndex, currentIndex);
        int size = this.payloadLensIndex.size();
        // The helper's return value is not used here. The cursor is moved by exactly 4 bytes
        // instead, matching the fixed-width count that fromBytes reads back.
        ByteStreamHelper.intArrayTobyte(result, currentIndex, size);
        currentIndex += 4;
        for (int i = 0; i < size; i++) {
            // For example, two lenses give a 4-byte count of 2 followed by two lens integers.
            currentIndex = ByteStreamHelper.integerToBytes(result, this.payloadLensIndex.get(i).value(), currentIndex);
        }
        return ByteStreamHelper.stringToBytes(result, this.fileSuffix, currentIndex);
    }

    /**
     * Reads fields in the same order toBytes writes them and returns the index after the suffix,
     * so a caller can keep reading data that follows.
     */
    public int fromBytes(byte[] source, int startIndex) {
        ByteResult<Integer> integerResult = ByteStreamHelper.integerFromBytes(source, startIndex);
        this.payloadPositionIndex = integerResult.result;
        ByteResult<Boolean> booleanResult = ByteStreamHelper.booleanFromBytes(source, integerResult.endIndex);
        this.useGlobalPayloadLensIndex = booleanResult.result;
        startIndex = booleanResult.endIndex;
        // The list is replaced rather than appended to, so earlier contents never mix with decoded
        // lenses.
        this.payloadLensIndex = new ArrayList();
        // The count is read directly as a little-endian int rather than through the helper, and
        // its value sets how many lens integers follow.
        int size = ByteBuffer.wrap(source, startIndex, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
        startIndex += 4;
        for (int i = 0; i < size; i++) {
            ByteResult<Integer> element = ByteStreamHelper.integerFromBytes(source, startIndex);
            startIndex = element.endIndex;
            // Each stored integer is mapped back to a lens type through CameraLensType.find.
            this.payloadLensIndex.add(CameraLensType.find(element.result.intValue()));
        }
        ByteResult<String> stringResult = ByteStreamHelper.stringFromBytes(source, startIndex);
        this.fileSuffix = stringResult.result;
        return stringResult.endIndex;
    }

    public int serializedLength() {
        // The +4 is the lens count. A three-lens list totals position length plus flag length plus
        // 4, three lens lengths and the suffix length.
        int result = (ByteStreamHelper.integerGetLength(this.payloadPositionIndex) + ByteStreamHelper.booleanGetLength(this.useGlobalPayloadLensIndex)) + 4;
        for (int i = 0; i < this.payloadLensIndex.size(); i++) {
            result += ByteStreamHelper.integerGetLength(this.payloadLensIndex.get(i).value());
        }
        return result + ByteStreamHelper.stringGetLength(this.fileSuffix);
    }

    /**
     * Null fields are left out of the output. If a put throws, the trace is printed and the partly
     * filled object is still returned.
     */
    public JSONObject toJson() {
        JSONObject result = null;
        try {
            result = new JSONObject();
            if (this.payloadPositionIndex != null) {
                result.put("payloadPositionIndex", this.payloadPositionIndex);
            }
            if (this.useGlobalPayloadLensIndex != null) {
                result.put("useGlobalPayloadLensIndex", this.useGlobalPayloadLensIndex);
            }
            if (this.payloadLensIndex != null) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < this.payloadLensIndex.size(); i++) {
                    array.put(this.payloadLensIndex.get(i).value());
                }
                result.put("payloadLensIndex", array);
            }
            if (this.fileSuffix != null) {
                result.put("fileSuffix", this.fileSuffix);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Every key is required, because getInt, getBoolean, getJSONArray and getString throw when a
     * key is missing or has the wrong type. Any such failure, including malformed JSON, returns
     * null instead of a partial object.
     */
    public static ActionStartContinuousShootingParam fromJson(String JsonString) {
        ActionStartContinuousShootingParam actionStartContinuousShootingParam = new ActionStartContinuousShootingParam();
        try {
            JSONObject jsonObject = new JSONObject(JsonString);
            actionStartContinuousShootingParam.payloadPositionIndex = Integer.valueOf(jsonObject.getInt("payloadPositionIndex"));
            actionStartContinuousShootingParam.useGlobalPayloadLensIndex = Boolean.valueOf(jsonObject.getBoolean("useGlobalPayloadLensIndex"));
            JSONArray tempJsonArrayOfpayloadLensIndex = jsonObject.getJSONArray("payloadLensIndex");
            for (int i = 0; i < tempJsonArrayOfpayloadLensIndex.length(); i++) {
                actionStartContinuousShootingParam.payloadLensIndex.add(CameraLensType.find(tempJsonArrayOfpayloadLensIndex.getInt(i)));
            }
            actionStartContinuousShootingParam.fileSuffix = jsonObject.getString("fileSuffix");
            return actionStartContinuousShootingParam;
        } catch (Exception e) {
            return null;
        }
    }

    public String toString() {
        // Returns an empty string only when toJson yields null. toJson is called twice, so a
        // second JSON object is built.
        return toJson() != null ? toJson().toString() : "";
    }

    public String getFileSuffix() {
        return this.fileSuffix;
    }

    public List<CameraLensType> getPayloadLensIndex() {
        return this.payloadLensIndex;
    }

    public Integer getPayloadPositionIndex() {
        return this.payloadPositionIndex;
    }

    public Boolean getUseGlobalPayloadLensIndex() {
        return this.useGlobalPayloadLensIndex;
    }

    public void setFileSuffix(String fileSuffix) {
        this.fileSuffix = fileSuffix;
    }

    public void setPayloadLensIndex(List<CameraLensType> payloadLensIndex) {
        this.payloadLensIndex = payloadLensIndex;
    }

    public void setPayloadPositionIndex(Integer payloadPositionIndex) {
        this.payloadPositionIndex = payloadPositionIndex;
    }

    public void setUseGlobalPayloadLensIndex(Boolean useGlobalPayloadLensIndex) {
        this.useGlobalPayloadLensIndex = useGlobalPayloadLensIndex;
    }

    public byte[] toBytes() {
        // The array is exactly serializedLength() bytes long and is filled from offset 0.
        byte[] result = new byte[serializedLength()];
        toBytes(result, 0);
        return result;
    }

    public int hashCode() {
        // Uses the same four fields as equals, so equal objects hash alike.
        return Objects.hash(new Object[]{this.payloadPositionIndex, this.useGlobalPayloadLensIndex, this.payloadLensIndex, this.fileSuffix});
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ActionStartContinuousShootingParam)) {
            return false;
        }
        ActionStartContinuousShootingParam other = (ActionStartContinuousShootingParam) obj;
        // Lens lists compare element by element in order, so the same lenses in a different order
        // are not equal.
        if (Objects.equals(this.payloadPositionIndex, other.payloadPositionIndex) && Objects.equals(this.useGlobalPayloadLensIndex, other.useGlobalPayloadLensIndex) && Objects.equals(this.payloadLensIndex, other.payloadLensIndex) && Objects.equals(this.fileSuffix, other.fileSuffix)) {
            return true;
        }
        return false;
    }
}
