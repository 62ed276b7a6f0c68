/*
 * Holds eight camera readings, two Double and six Integer, and converts them to and from JSON text
 * and a flat byte layout. Both constructors start every field at zero. The JSON path goes through
 * fromJson and toJson. The byte path goes through fromBytes, toBytes and serializedLength, which
 * all walk the fields in one fixed order. toBytes() sizes its array from serializedLength and then
 * fills it, so the three byte methods must list the same fields, in the same order, with the same
 * helper type for each. equals and hashCode compare the same eight fields.
 */
package dji.sdk.wpmz.value.mission;

import dji.sdk.wpmz.jni.JNIProguardKeepTag;
import dji.sdk.wpmz.value.ByteResult;
import dji.sdk.wpmz.value.ByteStream;
import dji.sdk.wpmz.value.ByteStreamHelper;
import dji.sdk.wpmz.value.base.DJIValue;

import java.util.Objects;

import org.json.JSONObject;

public class WaylineActionOrientedPhotoCameraStateInformation implements DJIValue, JNIProguardKeepTag, ByteStream {
    /**
     * Fields are package-private and mutable, so fromJson assigns them directly. A setter can make
     * any of them null, and toJson then leaves that key out.
     */
    Double focal_distance;
    Integer AF_position;
    Integer cameraApertue;
    Integer cameraLuminance;
    Integer cameraObjectDistance;
    Double cameraShutterTime;
    Integer cameraISO;
    Integer cameraEvBias;

    /**
     * Zero defaults keep every field non-null, so a fresh instance writes all eight keys in toJson
     * and hands a value for each field to the byte helpers.
     */
    public WaylineActionOrientedPhotoCameraStateInformation() {
        focal_distance = 0.0;
        AF_position = 0;
        cameraApertue = 0;
        cameraLuminance = 0;
        cameraObjectDistance = 0;
        cameraShutterTime = 0.0;
        cameraISO = 0;
        cameraEvBias = 0;
    }

    public static WaylineActionOrientedPhotoCameraStateInformation fromJson(final String json) {
        WaylineActionOrientedPhotoCameraStateInformation instance =
                new WaylineActionOrientedPhotoCameraStateInformation();
        // Any failure lands in the catch: unparsable text, a missing key, or a value org.json
        // cannot turn into the requested number. Callers therefore get either a fully filled
        // instance or null, never a partly filled one.
        try {
            JSONObject j = new JSONObject(json);
            instance.focal_distance = j.getDouble("focal_distance");
            instance.AF_position = j.getInt("AF_position");
            instance.cameraApertue = j.getInt("cameraApertue");
            instance.cameraLuminance = j.getInt("cameraLuminance");
            instance.cameraObjectDistance = j.getInt("cameraObjectDistance");
            instance.cameraShutterTime = j.getDouble("cameraShutterTime");
            instance.cameraISO = j.getInt("cameraISO");
            instance.cameraEvBias = j.getInt("cameraEvBias");

        } catch(Exception ignored){
            instance = null;
        }
        return instance;
    }

    /**
     * Compares boxed values with Objects.equals, so two null fields count as equal. Double.equals
     * treats NaN as equal to NaN but 0.0 and -0.0 as different. hashCode hashes the same eight
     * fields, so equal objects hash alike.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof WaylineActionOrientedPhotoCameraStateInformation))
            return false;
        WaylineActionOrientedPhotoCameraStateInformation that = (WaylineActionOrientedPhotoCameraStateInformation) other;
        return Objects.equals(focal_distance, that.focal_distance) &&
                Objects.equals(AF_position, that.AF_position) &&
                Objects.equals(cameraApertue, that.cameraApertue) &&
                Objects.equals(cameraLuminance, that.cameraLuminance) &&
                Objects.equals(cameraObjectDistance, that.cameraObjectDistance) &&
                Objects.equals(cameraShutterTime, that.cameraShutterTime) &&
                Objects.equals(cameraISO, that.cameraISO) &&
                Objects.equals(cameraEvBias, that.cameraEvBias);
    }

    /**
     * Reads the fields in the same order toBytes writes them, each read starting where the
     * previous one ended. The returned index is where the next value in the buffer begins, which
     * lets an enclosing object chain its reads. Reordering these reads without the same change in
     * toBytes would put bytes into the wrong fields.
     */
    @Override
    public int fromBytes(byte[] bytes, int beginIndex) {
        ByteResult r;
        int position = beginIndex;

        r = ByteStreamHelper.doubleFromBytes(bytes, position);
        position = r.endIndex;
        this.focal_distance = (Double) r.result;
        r = ByteStreamHelper.integerFromBytes(bytes, position);
        position = r.endIndex;
        this.AF_position = (Integer) r.result;
        r = ByteStreamHelper.integerFromBytes(bytes, position);
        position = r.endIndex;
        this.cameraApertue = (Integer) r.result;
        r = ByteStreamHelper.integerFromBytes(bytes, position);
        position = r.endIndex;
        this.cameraLuminance = (Integer) r.result;
        r = ByteStreamHelper.integerFromBytes(bytes, position);
        position = r.endIndex;
        this.cameraObjectDistance = (Integer) r.result;
        r = ByteStreamHelper.doubleFromBytes(bytes, position);
        position = r.endIndex;
        this.cameraShutterTime = (Double) r.result;
        r = ByteStreamHelper.integerFromBytes(bytes, position);
        position = r.endIndex;
        this.cameraISO = (Integer) r.result;
        r = ByteStreamHelper.integerFromBytes(bytes, position);
        position = r.endIndex;
        this.cameraEvBias = (Integer) r.result;
        return position;
    }

    public Integer getAF_position() {
        return AF_position;
    }

    public Integer getCameraApertue() {
        return cameraApertue;
    }

    public Integer getCameraEvBias() {
        return cameraEvBias;
    }

    public Integer getCameraISO() {
        return cameraISO;
    }

    public Integer getCameraLuminance() {
        return cameraLuminance;
    }

    public Integer getCameraObjectDistance() {
        return cameraObjectDistance;
    }

    public Double getCameraShutterTime() {
        return cameraShutterTime;
    }

    public Double getFocal_distance() {
        return focal_distance;
    }

    @Override
    public int hashCode() {
        return Objects.hash(focal_distance, AF_position, cameraApertue, cameraLuminance, cameraObjectDistance, cameraShutterTime, cameraISO, cameraEvBias);
    }

    /**
     * Sums each field's encoded size using the helper that matches how toBytes writes that field.
     * toBytes() trusts this total as the exact array size.
     */
    @Override
    public int serializedLength() {
        int length = 0;
        length += ByteStreamHelper.doubleGetLength(this.focal_distance);
        length += ByteStreamHelper.integerGetLength(this.AF_position);
        length += ByteStreamHelper.integerGetLength(this.cameraApertue);
        length += ByteStreamHelper.integerGetLength(this.cameraLuminance);
        length += ByteStreamHelper.integerGetLength(this.cameraObjectDistance);
        length += ByteStreamHelper.doubleGetLength(this.cameraShutterTime);
        length += ByteStreamHelper.integerGetLength(this.cameraISO);
        length += ByteStreamHelper.integerGetLength(this.cameraEvBias);
        return length;
    }

    public void setAF_position(Integer AF_position) {
        this.AF_position = AF_position;
    }

    public void setCameraApertue(Integer cameraApertue) {
        this.cameraApertue = cameraApertue;
    }

    public void setCameraEvBias(Integer cameraEvBias) {
        this.cameraEvBias = cameraEvBias;
    }

    public void setCameraISO(Integer cameraISO) {
        this.cameraISO = cameraISO;
    }

    public void setCameraLuminance(Integer cameraLuminance) {
        this.cameraLuminance = cameraLuminance;
    }

    public void setCameraObjectDistance(Integer cameraObjectDistance) {
        this.cameraObjectDistance = cameraObjectDistance;
    }

    public void setCameraShutterTime(Double cameraShutterTime) {
        this.cameraShutterTime = cameraShutterTime;
    }

    public void setFocal_distance(Double focal_distance) {
        this.focal_distance = focal_distance;
    }

    /**
     * Writes into the caller's array starting at beginIndex and returns the index just past the
     * last field. The caller must leave room for serializedLength() bytes from that point.
     */
    @Override
    public int toBytes(byte[] bytes, int beginIndex) {
        int position = beginIndex;

        position = ByteStreamHelper.doubleToBytes(bytes, this.focal_distance, position);
        position = ByteStreamHelper.integerToBytes(bytes, this.AF_position, position);
        position = ByteStreamHelper.integerToBytes(bytes, this.cameraApertue, position);
        position = ByteStreamHelper.integerToBytes(bytes, this.cameraLuminance, position);
        position = ByteStreamHelper.integerToBytes(bytes, this.cameraObjectDistance, position);
        position = ByteStreamHelper.doubleToBytes(bytes, this.cameraShutterTime, position);
        position = ByteStreamHelper.integerToBytes(bytes, this.cameraISO, position);
        position = ByteStreamHelper.integerToBytes(bytes, this.cameraEvBias, position);
        return position;
    }

    /**
     * Skips null fields rather than writing JSON null. Example: after setAF_position(null), the
     * output has no AF_position key. Passing its text back to fromJson then returns null, because
     * getInt throws on the missing key.
     */
    @Override
    public JSONObject toJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            if (this.focal_distance != null)
                json.put("focal_distance", this.focal_distance);
            if (this.AF_position != null)
                json.put("AF_position", this.AF_position);
            if (this.cameraApertue != null)
                json.put("cameraApertue", this.cameraApertue);
            if (this.cameraLuminance != null)
                json.put("cameraLuminance", this.cameraLuminance);
            if (this.cameraObjectDistance != null)
                json.put("cameraObjectDistance", this.cameraObjectDistance);
            if (this.cameraShutterTime != null)
                json.put("cameraShutterTime", this.cameraShutterTime);
            if (this.cameraISO != null)
                json.put("cameraISO", this.cameraISO);
            if (this.cameraEvBias != null)
                json.put("cameraEvBias", this.cameraEvBias);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Falls back to an empty string when toJson yields null.
     */
    @Override
    public String toString() {
        if (toJson() != null)
            return toJson().toString();
        return "";
    }

    @Override
    public byte[] toBytes() {
        // The array length comes from serializedLength, so the write fills it from index 0. The
        // end index that toBytes returns is not used here.
        byte[] bytes =  new byte[serializedLength()];
        toBytes(bytes, 0);
        return bytes;
    }

    /**
     * Constructor with all variables
     */
    public WaylineActionOrientedPhotoCameraStateInformation(final Double focal_distance, final Integer AF_position, final Integer cameraApertue, final Integer cameraLuminance, final Integer cameraObjectDistance, final Double cameraShutterTime, final Integer cameraISO, final Integer cameraEvBias) {
        // Defaults are set first, then each non-null argument overrides its field. Example: null
        // for focal_distance and 5 for AF_position leave 0.0 and 5, so this constructor never
        // stores null.
        this.focal_distance = 0.0;
        this.AF_position = 0;
        this.cameraApertue = 0;
        this.cameraLuminance = 0;
        this.cameraObjectDistance = 0;
        this.cameraShutterTime = 0.0;
        this.cameraISO = 0;
        this.cameraEvBias = 0;
        if (focal_distance != null) {
            this.focal_distance = focal_distance;
        }
        if (AF_position != null) {
            this.AF_position = AF_position;
        }
        if (cameraApertue != null) {
            this.cameraApertue = cameraApertue;
        }
        if (cameraLuminance != null) {
            this.cameraLuminance = cameraLuminance;
        }
        if (cameraObjectDistance != null) {
            this.cameraObjectDistance = cameraObjectDistance;
        }
        if (cameraShutterTime != null) {
            this.cameraShutterTime = cameraShutterTime;
        }
        if (cameraISO != null) {
            this.cameraISO = cameraISO;
        }
        if (cameraEvBias != null) {
            this.cameraEvBias = cameraEvBias;
        }
    }
}
