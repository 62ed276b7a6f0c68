/*
 * Holds the size, path, MD5 text and suffix of a photo file for an accurate-shoot wayline action,
 * and converts it to and from JSON and a byte form. The constructors replace null inputs with 0 or
 * empty strings, while the setters store whatever they are given. toBytes, serializedLength and
 * fromBytes all walk the fields in the same order (size, path, md5, suffix), so bytes written by
 * one instance can be read back into another.
 */
package dji.sdk.wpmz.value.mission;

import dji.sdk.wpmz.jni.JNIProguardKeepTag;
import dji.sdk.wpmz.value.ByteResult;
import dji.sdk.wpmz.value.ByteStream;
import dji.sdk.wpmz.value.ByteStreamHelper;
import dji.sdk.wpmz.value.base.DJIValue;

import java.util.Objects;

import org.json.JSONObject;

public class WaylineActionAccurateShootPhotoFileInformation implements DJIValue, JNIProguardKeepTag, ByteStream {
    Integer file_size;
    String file_path;
    String file_md5;
    String fileSuffix;

    /*--------------------------------Constructors--------------------------------*/
    public WaylineActionAccurateShootPhotoFileInformation() {
        this.file_size = 0;
        this.file_path = "";
        this.file_md5 = "";
        this.fileSuffix = "";
    }

    /**
     * Each field starts at its default and only a non-null argument replaces it, so (null,
     * "a.jpg", null, null) yields size 0, path "a.jpg", and empty md5 and suffix.
     */
    public WaylineActionAccurateShootPhotoFileInformation(Integer file_size, String file_path, String file_md5, String fileSuffix) {
        this.file_size = 0;
        this.file_path = "";
        this.file_md5 = "";
        this.fileSuffix = "";
        if (file_size != null) {
            this.file_size = file_size;
        }
        if (file_path != null) {
            this.file_path = file_path;
        }
        if (file_md5 != null) {
            this.file_md5 = file_md5;
        }
        if (fileSuffix != null) {
            this.fileSuffix = fileSuffix;
        }
    }

    /*--------------------------------hashcode & equals--------------------------------*/
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WaylineActionAccurateShootPhotoFileInformation)) {
            return false;
        }
        WaylineActionAccurateShootPhotoFileInformation other = (WaylineActionAccurateShootPhotoFileInformation) obj;
        // Objects.equals counts two null fields as equal, which matters because the setters can
        // store null.
        return Objects.equals(this.file_size, other.file_size) && Objects.equals(this.file_path, other.file_path) && Objects.equals(this.file_md5, other.file_md5) && Objects.equals(this.fileSuffix, other.fileSuffix);
    }

    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal objects get equal hash codes.
        return Objects.hash(file_size, file_path, file_md5, fileSuffix);
    }

    /*--------------------------------Getters & Setters--------------------------------*/
    // getters

    public String getFileSuffix() {
        return fileSuffix;
    }

    public String getFile_md5() {
        return file_md5;
    }

    public String getFile_path() {
        return file_path;
    }

    public Integer getFile_size() {
        return file_size;
    }
    // setters

    public void setFileSuffix(String fileSuffix) {
        this.fileSuffix = fileSuffix;
    }

    public void setFile_md5(String file_md5) {
        this.file_md5 = file_md5;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    /**
     * Unlike the constructor, no default replaces a null argument here.
     */
    public void setFile_size(Integer file_size) {
        this.file_size = file_size;
    }

    /*--------------------------------Serialization & deserialization--------------------------------*/
    // Returns null if the string is not valid JSON or any field is missing
    public static WaylineActionAccurateShootPhotoFileInformation fromJson(String jsonString) {
        // Starting from defaults means a successfully parsed object has no null fields.
        WaylineActionAccurateShootPhotoFileInformation ret = new WaylineActionAccurateShootPhotoFileInformation();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // getInt and getString throw when a key is absent, and the catch turns that into a
            // null result, so a partly filled object is never returned.
            ret.file_size = jsonObject.getInt("file_size");
            ret.file_path = jsonObject.getString("file_path");
            ret.file_md5 = jsonObject.getString("file_md5");
            ret.fileSuffix = jsonObject.getString("fileSuffix");
            return ret;
        } catch (Exception e) {
            return null;
        }
    }

    public String toString() {
        // Falls back to an empty string only when toJson returns null.
        return toJson() != null ? toJson().toString() : "";
    }

    public JSONObject toJson() {
        JSONObject tmpObj = null;
        try {
            tmpObj = new JSONObject();
            // Null fields are left out of the JSON, and fromJson on such output then returns null
            // because the key is missing.
            if (file_size != null) {
                tmpObj.put("file_size", file_size);
            }
            if (file_path != null) {
                tmpObj.put("file_path", file_path);
            }
            if (file_md5 != null) {
                tmpObj.put("file_md5", file_md5);
            }
            if (fileSuffix != null) {
                tmpObj.put("fileSuffix", fileSuffix);
            }
            return tmpObj;
        } catch (Exception e) {
            // tmpObj still holds any keys put before the failure, so a partial object is returned.
            e.printStackTrace();
            return tmpObj;
        }
    }

    public byte[] toBytes() {
        // The buffer is sized by serializedLength, so the fields must not change between sizing
        // and writing.
        byte[] bytes = new byte[serializedLength()];
        toBytes(bytes, 0);
        return bytes;
    }

    public int toBytes(byte[] buffer, int offset) {
        // Each helper returns the offset just past what it wrote, and that offset becomes the next
        // field's start. The final return is the end offset, so a caller can keep writing after
        // this record.
        int offset2 = ByteStreamHelper.integerToBytes(buffer, file_size, offset);
        int offset3 = ByteStreamHelper.stringToBytes(buffer, file_path, offset2);
        int offset4 = ByteStreamHelper.stringToBytes(buffer, file_md5, offset3);
        return ByteStreamHelper.stringToBytes(buffer, fileSuffix, offset4);
    }

    public int serializedLength() {
        int result = ByteStreamHelper.integerGetLength(file_size);
        int result2 = ByteStreamHelper.stringGetLength(file_path);
        int result3 = ByteStreamHelper.stringGetLength(file_md5);
        // Adds the encoded length of the same four fields that toBytes writes, so the two must be
        // changed together.
        return ByteStreamHelper.stringGetLength(fileSuffix) + result2 + result3 + result;
    }

    public int fromBytes(byte[] buffer, int offset) {
        // Reads in the order toBytes writes and overwrites this object's fields in place. The
        // returned endIndex after the suffix lets a caller continue parsing from there.
        ByteResult result = ByteStreamHelper.integerFromBytes(buffer, offset);
        int endIndex = result.endIndex;
        this.file_size = (Integer) result.result;
        int offset2 = endIndex;
        ByteResult result2 = ByteStreamHelper.stringFromBytes(buffer, offset2);
        int endIndex2 = result2.endIndex;
        this.file_path = (String) result2.result;
        int offset3 = endIndex2;
        ByteResult result3 = ByteStreamHelper.stringFromBytes(buffer, offset3);
        int endIndex3 = result3.endIndex;
        this.file_md5 = (String) result3.result;
        int offset4 = endIndex3;
        ByteResult result4 = ByteStreamHelper.stringFromBytes(buffer, offset4);
        this.fileSuffix = (String) result4.result;
        return result4.endIndex;
    }

}
