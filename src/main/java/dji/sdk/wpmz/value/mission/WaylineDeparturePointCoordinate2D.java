/*
 * Holds a two-dimensional departure point as boxed x and y doubles, and converts it to and from
 * JSON and a flat byte layout. The byte methods share one convention: each takes a start index and
 * returns the index just past the bytes it handled. toBytes writes x and then y, and fromBytes
 * reads them in that same order. serializedLength sizes the buffer that the no-argument toBytes
 * allocates.
 */
package dji.sdk.wpmz.value.mission;

import dji.sdk.wpmz.jni.JNIProguardKeepTag;
import dji.sdk.wpmz.value.ByteResult;
import dji.sdk.wpmz.value.ByteStream;
import dji.sdk.wpmz.value.ByteStreamHelper;
import dji.sdk.wpmz.value.base.DJIValue;

import java.util.Objects;

import org.json.JSONObject;

public class WaylineDeparturePointCoordinate2D implements DJIValue, JNIProguardKeepTag, ByteStream {
    Double x;
    Double y;

    /**
     * Both coordinates start at 0.0 rather than null.
     */
    public WaylineDeparturePointCoordinate2D() {
        Double zero = Double.valueOf(0.0d);
        this.x = zero;
        this.y = zero;
    }

    /**
     * Returns null instead of throwing when the text is not valid JSON or lacks a numeric x or y,
     * because getDouble throws in those cases. The partly filled instance is then discarded.
     */
    public static WaylineDeparturePointCoordinate2D fromJson(String s) {
        WaylineDeparturePointCoordinate2D coordinate = new WaylineDeparturePointCoordinate2D();
        try {
            JSONObject json = new JSONObject(s);
            coordinate.x = Double.valueOf(json.getDouble("x"));
            coordinate.y = Double.valueOf(json.getDouble("y"));
            return coordinate;
        } catch (Exception unused) {
            return null;
        }
    }

    @Override // java.lang.Object
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WaylineDeparturePointCoordinate2D)) {
            return false;
        }
        WaylineDeparturePointCoordinate2D other = (WaylineDeparturePointCoordinate2D) o;
        return Objects.equals(this.x, other.x) && Objects.equals(this.y, other.y);
    }

    @Override // dji.sdk.wpmz.value.ByteStream
    public int fromBytes(byte[] bytes, int index) {
        // y is read starting where the x read ended, which mirrors the order in which toBytes
        // writes them.
        ByteResult xResult = ByteStreamHelper.doubleFromBytes(bytes, index);
        this.x = (Double) xResult.result;
        ByteResult yResult = ByteStreamHelper.doubleFromBytes(bytes, xResult.endIndex);
        this.y = (Double) yResult.result;
        return yResult.endIndex;
    }

    public Double getX() {
        return this.x;
    }

    public Double getY() {
        return this.y;
    }

    @Override // java.lang.Object
    public int hashCode() {
        return Objects.hash(this.x, this.y);
    }

    @Override // dji.sdk.wpmz.value.ByteStream
    public int serializedLength() {
        return ByteStreamHelper.doubleGetLength(this.x) + ByteStreamHelper.doubleGetLength(this.y);
    }

    public void setX(Double x) {
        this.x = x;
    }

    public void setY(Double y) {
        this.y = y;
    }

    @Override // dji.sdk.wpmz.value.ByteStream
    public int toBytes(byte[] bytes, int index) {
        // The inner call writes x at index and returns the position where y goes. The outer call's
        // result is the end of the whole record.
        return ByteStreamHelper.doubleToBytes(bytes, this.y, ByteStreamHelper.doubleToBytes(bytes, this.x, index));
    }

    @Override // dji.sdk.wpmz.value.base.DJIValue
    public JSONObject toJson() {
        // A null coordinate is left out of the object rather than written. fromJson would then
        // reject that output.
        JSONObject json = null;
        try {
            json = new JSONObject();
            Double x = this.x;
            if (x != null) {
                json.put("x", x);
            }
            Double y = this.y;
            if (y != null) {
                json.put("y", y);
            }
            return json;
        } catch (Exception e) {
            e.printStackTrace();
            return json;
        }
    }

    public String toString() {
        // Gives an empty string when toJson yields null. toJson runs twice here, so the object is
        // built a second time to produce the text.
        return toJson() != null ? toJson().toString() : "";
    }

    @Override // dji.sdk.wpmz.value.ByteStream
    public byte[] toBytes() {
        byte[] bytes = new byte[serializedLength()];
        toBytes(bytes, 0);
        return bytes;
    }

    /**
     * A null argument keeps the 0.0 default instead of storing null.
     */
    public WaylineDeparturePointCoordinate2D(Double x, Double y) {
        Double zero = Double.valueOf(0.0d);
        this.x = zero;
        this.y = zero;
        if (x != null) {
            this.x = x;
        }
        if (y != null) {
            this.y = y;
        }
    }
}
