/*
 * Holds the parameters of a wayline action that sets a camera focus type: a payload position
 * index, a list of lens types and a focus type. It converts them to and from JSON and a packed
 * byte form. The byte layout is the position integer, a 4-byte element count, one integer per
 * lens, then the focus-type integer. fromBytes, toBytes and serializedLength all walk this same
 * order, so a change to one must be mirrored in the other two. The array-returning toBytes sizes
 * its buffer from serializedLength before writing.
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

import org.json.JSONArray;
import org.json.JSONObject;

public class ActionSetFocusTypeParam implements DJIValue, JNIProguardKeepTag, ByteStream {

    /**
     * These defaults apply when the no-argument constructor is used, or when the full constructor
     * receives null for a field.
     */
    Integer payloadPositionIndex = 0;
    List<CameraLensType> payloadLensIndex = new ArrayList();
    WaylineActionCameraFocusType focusType = WaylineActionCameraFocusType.UNKNOWN;

    public ActionSetFocusTypeParam() {
    }

    /**
     * Returns null rather than a partly filled object when the string is not valid JSON or any of
     * the three keys is missing or of the wrong type, because getInt and getJSONArray throw and
     * the catch discards the result.
     */
    public static ActionSetFocusTypeParam fromJson(String jsonString) {
        ActionSetFocusTypeParam res = new ActionSetFocusTypeParam();
        try {
            JSONObject obj = new JSONObject(jsonString);
            res.payloadPositionIndex = obj.getInt("payloadPositionIndex");
            final JSONArray payloadLensIndex = obj.getJSONArray("payloadLensIndex");
            for (int i = 0; i < payloadLensIndex.length(); i++) {
                // Each array entry is an integer code mapped to a lens type and appended in array
                // order.
                res.payloadLensIndex.add(CameraLensType.find(payloadLensIndex.getInt(i)));
            }
            res.focusType = WaylineActionCameraFocusType.find(obj.getInt("focusType"));
        } catch (Exception e) {
            return null;
        }
        return res;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ActionSetFocusTypeParam)) return false;
        ActionSetFocusTypeParam that = (ActionSetFocusTypeParam) o;
        // List equality is order-sensitive, so the same lenses in a different order compare
        // unequal.
        return java.util.Objects.equals(payloadPositionIndex, that.payloadPositionIndex)
                && java.util.Objects.equals(payloadLensIndex, that.payloadLensIndex)
                && java.util.Objects.equals(focusType, that.focusType);
    }

    @Override
    public int fromBytes(byte[] buf, int offset) {
        ByteResult<Integer> rIndex = ByteStreamHelper.integerFromBytes(buf, offset);
        payloadPositionIndex = rIndex.result;
        int curIndex = rIndex.endIndex;

        // A fresh list replaces the old one, so decoding into a reused object does not append to
        // earlier lenses.
        payloadLensIndex = new ArrayList();
        // The count is read as a 4-byte little-endian int rather than through the helper, so the
        // count written in toBytes must use the same width and byte order.
        int length = ByteBuffer.wrap(buf, curIndex, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
        curIndex += 4;
        for (int i = 0; i < length; i++) {
            rIndex = ByteStreamHelper.integerFromBytes(buf, curIndex);
            curIndex = rIndex.endIndex;
            payloadLensIndex.add(CameraLensType.find(rIndex.result));
        }

        rIndex = ByteStreamHelper.integerFromBytes(buf, curIndex);
        focusType = WaylineActionCameraFocusType.find(rIndex.result);

        curIndex = rIndex.endIndex;

        // The returned index is just past the focus type, letting a caller decode the next value
        // from the same buffer.
        return curIndex;
    }

    public WaylineActionCameraFocusType getFocusType() {
        return focusType;
    }

    public List<CameraLensType> getPayloadLensIndex() {
        // Returns the field itself, so changes made through the returned list alter this object.
        return payloadLensIndex;
    }

    public Integer getPayloadPositionIndex() {
        return payloadPositionIndex;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(payloadPositionIndex
                , payloadLensIndex
                , focusType
        );
    }

    @Override
    public int serializedLength() {
        int res = 0;

        res += ByteStreamHelper.integerGetLength(payloadPositionIndex);

        // Accounts for the 4-byte count prefix; an empty list still contributes these 4 bytes.
        res += 4;
        for (int i = 0; i < payloadLensIndex.size(); i++) {
            // With two lenses the total is the position's length, plus 4, plus both lens lengths,
            // plus the focus type's length.
            res += ByteStreamHelper.integerGetLength(payloadLensIndex.get(i).value());
        }

        res += ByteStreamHelper.integerGetLength(focusType.value());

        return res;
    }


    public void setFocusType(WaylineActionCameraFocusType focusType) {
        this.focusType = focusType;
    }

    public void setPayloadLensIndex(List<CameraLensType> payloadLensIndex) {
        this.payloadLensIndex = payloadLensIndex;
    }

    public void setPayloadPositionIndex(Integer payloadPositionIndex) {
        this.payloadPositionIndex = payloadPositionIndex;
    }

    @Override
    public int toBytes(byte[] buf, int offset) {
        int res = offset;

        res = ByteStreamHelper.integerToBytes(buf, payloadPositionIndex, res);

        int arrayLen = payloadLensIndex.size();
        // The count is written at the current offset without advancing it, hence the manual step
        // of 4 on the next line.
        ByteStreamHelper.intArrayTobyte(buf, res, arrayLen);
        res += 4;
        for (int i = 0; i < arrayLen; i++) {
            res = ByteStreamHelper.integerToBytes(buf, payloadLensIndex.get(i).value(), res);
        }

        res = ByteStreamHelper.integerToBytes(buf, focusType.value(), res);

        return res;
    }

    @Override
    public JSONObject toJson() {
        JSONObject resObj = null;
        try {
            resObj = new JSONObject();
            if (payloadPositionIndex != null) {
                resObj.put("payloadPositionIndex", payloadPositionIndex);
            }
            // Fields set to null through the setters are left out of the JSON rather than written.
            if (payloadLensIndex != null) {
                JSONArray subObj = new JSONArray();
                for (int i = 0; i < payloadLensIndex.size(); i++) {
                    subObj.put(payloadLensIndex.get(i).value());
                }
                resObj.put("payloadLensIndex", subObj);
            }
            if (focusType != null) {
                resObj.put("focusType", focusType.value());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resObj;
    }

    @Override
    public String toString() {
        // Yields an empty string when toJson returns null.
        return toJson() != null ? toJson().toString() : "";
    }

    public ActionSetFocusTypeParam(Integer payloadPositionIndex, List<CameraLensType> payloadLensIndex, WaylineActionCameraFocusType focusType) {

        // A null argument leaves that field's default in place instead of storing null.
        if (payloadPositionIndex != null) {
            this.payloadPositionIndex = payloadPositionIndex;
        }

        if (payloadLensIndex != null) {
            this.payloadLensIndex = payloadLensIndex;
        }

        if (focusType != null) {
            this.focusType = focusType;
        }

    }

    @Override
    public byte[] toBytes() {
        byte[] result = new byte[serializedLength()];
        toBytes(result, 0);
        return result;
    }
}
