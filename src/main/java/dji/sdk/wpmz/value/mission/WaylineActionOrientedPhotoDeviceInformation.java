/*
 * Holds three Integer values describing a device and converts them to and from JSON text and a
 * flat byte layout. Construction starts every field at zero. fromJson and toJson handle text,
 * while fromBytes, toBytes and serializedLength walk camera_type, payloadPositionIndex and
 * gimbal_port in that fixed order. toBytes() allocates serializedLength() bytes and fills them, so
 * the three byte methods must change together when a field is added or moved.
 */
package dji.sdk.wpmz.value.mission;

import dji.sdk.wpmz.jni.JNIProguardKeepTag;
import dji.sdk.wpmz.value.ByteResult;
import dji.sdk.wpmz.value.ByteStream;
import dji.sdk.wpmz.value.ByteStreamHelper;
import dji.sdk.wpmz.value.base.DJIValue;

import java.util.Objects;

import org.json.JSONObject;

public class WaylineActionOrientedPhotoDeviceInformation implements DJIValue, JNIProguardKeepTag, ByteStream {
    /**
     * Package-private and mutable, so fromJson assigns these directly. Setters accept null, which
     * toJson then omits.
     */
    Integer camera_type;
    Integer payloadPositionIndex;
    Integer gimbal_port;

    public WaylineActionOrientedPhotoDeviceInformation() {
        camera_type = 0;
        payloadPositionIndex = 0;
        gimbal_port = 0;
    }

    public static WaylineActionOrientedPhotoDeviceInformation fromJson(final String json) {
        WaylineActionOrientedPhotoDeviceInformation instance =
                new WaylineActionOrientedPhotoDeviceInformation();
        // Bad JSON, a missing key or a non-numeric value throws into the catch. The caller gets
        // null instead of an instance with only some fields read.
        try {
            JSONObject j = new JSONObject(json);
            instance.camera_type = j.getInt("camera_type");
            instance.payloadPositionIndex = j.getInt("payloadPositionIndex");
            instance.gimbal_port = j.getInt("gimbal_port");

        } catch(Exception ignored){
            instance = null;
        }
        return instance;
    }

    /**
     * Null-safe field comparison via Objects.equals. hashCode uses the same three fields, keeping
     * the two consistent.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof WaylineActionOrientedPhotoDeviceInformation))
            return false;
        WaylineActionOrientedPhotoDeviceInformation that = (WaylineActionOrientedPhotoDeviceInformation) other;
        return Objects.equals(camera_type, that.camera_type) &&
                Objects.equals(payloadPositionIndex, that.payloadPositionIndex) &&
                Objects.equals(gimbal_port, that.gimbal_port);
    }

    /**
     * Three integer reads run back to back from beginIndex, each starting at the previous
     * endIndex. The result is the index where the next item in the buffer starts, so a parent
     * object can continue reading from there.
     */
    @Override
    public int fromBytes(byte[] bytes, int beginIndex) {
        ByteResult r;
        int position = beginIndex;

        r = ByteStreamHelper.integerFromBytes(bytes, position);
        position = r.endIndex;
        this.camera_type = (Integer) r.result;
        r = ByteStreamHelper.integerFromBytes(bytes, position);
        position = r.endIndex;
        this.payloadPositionIndex = (Integer) r.result;
        r = ByteStreamHelper.integerFromBytes(bytes, position);
        position = r.endIndex;
        this.gimbal_port = (Integer) r.result;
        return position;
    }

    public Integer getCamera_type() {
        return camera_type;
    }

    public Integer getGimbal_port() {
        return gimbal_port;
    }

    public Integer getPayloadPositionIndex() {
        return payloadPositionIndex;
    }

    @Override
    public int hashCode() {
        return Objects.hash(camera_type, payloadPositionIndex, gimbal_port);
    }

    /**
     * Must count exactly the fields toBytes writes, using the same helper kind. toBytes() uses
     * this sum as its array size.
     */
    @Override
    public int serializedLength() {
        int length = 0;
        length += ByteStreamHelper.integerGetLength(this.camera_type);
        length += ByteStreamHelper.integerGetLength(this.payloadPositionIndex);
        length += ByteStreamHelper.integerGetLength(this.gimbal_port);
        return length;
    }

    public void setCamera_type(Integer camera_type) {
        this.camera_type = camera_type;
    }

    public void setGimbal_port(Integer gimbal_port) {
        this.gimbal_port = gimbal_port;
    }

    public void setPayloadPositionIndex(Integer payloadPositionIndex) {
        this.payloadPositionIndex = payloadPositionIndex;
    }

    /**
     * Writes in the order fromBytes reads and returns the index after gimbal_port. The array needs
     * serializedLength() free bytes from beginIndex.
     */
    @Override
    public int toBytes(byte[] bytes, int beginIndex) {
        int position = beginIndex;

        position = ByteStreamHelper.integerToBytes(bytes, this.camera_type, position);
        position = ByteStreamHelper.integerToBytes(bytes, this.payloadPositionIndex, position);
        position = ByteStreamHelper.integerToBytes(bytes, this.gimbal_port, position);
        return position;
    }

    /**
     * Null fields are left out, not written as JSON null. Text from an instance with a null field
     * therefore makes fromJson return null.
     */
    @Override
    public JSONObject toJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            if (this.camera_type != null)
                json.put("camera_type", this.camera_type);
            if (this.payloadPositionIndex != null)
                json.put("payloadPositionIndex", this.payloadPositionIndex);
            if (this.gimbal_port != null)
                json.put("gimbal_port", this.gimbal_port);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        if (toJson() != null)
            return toJson().toString();
        return "";
    }

    @Override
    public byte[] toBytes() {
        // The array is sized exactly by serializedLength, and the returned end index is discarded.
        byte[] bytes =  new byte[serializedLength()];
        toBytes(bytes, 0);
        return bytes;
    }

    /**
     * Constructor with all variables
     */
    public WaylineActionOrientedPhotoDeviceInformation(final Integer camera_type, final Integer payloadPositionIndex, final Integer gimbal_port) {
        // Zero defaults are set first, and only non-null arguments replace them. Example: (null,
        // 2, null) yields camera_type 0, payloadPositionIndex 2, gimbal_port 0.
        this.camera_type = 0;
        this.payloadPositionIndex = 0;
        this.gimbal_port = 0;
        if (camera_type != null) {
            this.camera_type = camera_type;
        }
        if (payloadPositionIndex != null) {
            this.payloadPositionIndex = payloadPositionIndex;
        }
        if (gimbal_port != null) {
            this.gimbal_port = gimbal_port;
        }
    }
}
