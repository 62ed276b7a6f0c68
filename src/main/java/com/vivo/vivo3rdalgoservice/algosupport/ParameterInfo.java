/*
 * Describes one algorithm parameter (name, type string, allowed value ranges and an optional
 * CaptureResultComposition) and moves it across a Parcel. writeToParcel and readFromParcel must
 * walk the same fixed field order: name, type, three count-prefixed range sections, then the
 * reserved value. getParamType turns the free-form type string into a Class through
 * analyzeDataType's table of JVM descriptors. CREATOR rebuilds an instance by calling
 * readFromParcel on a fresh object.
 */
package com.vivo.vivo3rdalgoservice.algosupport;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Range;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

import java.util.ArrayList;
import java.util.List;

public class ParameterInfo implements Parcelable {
    /**
     * Each list stays null unless its section arrived with a count of zero or more, so a null list
     * (written as -1) and an empty list (written as 0) stay distinct after a round trip.
     */
    public static class ParameterRange {
        public List<Range<Long>> intRange = null;
        public List<Range<Double>> doubleRange = null;
        public List<String> validStrVals = null;
    }

    public String name = null;
    public String type = null;
    public ParameterRange range = null;
    /**
     * Written with writeValue, so it may be null; readFromParcel only assigns it when the read
     * value is a CaptureResultComposition.
     */
    public CaptureResultComposition reserved = null;

    /**
     * Matches the lower-cased name exactly against the table and returns its JVM descriptor, e.g.
     * "Float" becomes "float" and then "F", and "bool[]" maps to "[Z" like "boolean[]". A null or
     * unlisted name, or one with extra spaces, yields null.
     */
    private static String analyzeDataType(String type) {
        final String[][] typeMap = new String[][] {
                {"int[]", "[I"},
                {"long[]", "[J"},
                {"float[]", "[F"},
                {"double[]", "[D"},
                {"byte[]", "[B"},
                {"char[]", "[C"},
                {"short[]", "[S"},
                {"boolean[]", "[Z"},
                {"bool[]", "[Z"},
                {"string[]", "[Ljava/lang/String;"},
                {"int", "I"},
                {"long", "J"},
                {"float", "F"},
                {"double", "D"},
                {"byte", "B"},
                {"char", "C"},
                {"short", "S"},
                {"boolean", "Z"},
                {"bool", "Z"},
                {"string", "Ljava/lang/String;"}
        };
        if (type == null) {
            return null;
        }
        String target = type.toLowerCase();
        for (String[] t: typeMap) {
            if (t[0].compareTo(target) == 0) {
                return t[1];
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ParameterInfo> CREATOR =
            new Parcelable.Creator<ParameterInfo>() {
                public ParameterInfo createFromParcel(Parcel in) {
                    ParameterInfo param = new ParameterInfo();
                    param.readFromParcel(in);
                    return param;
                }

                public ParameterInfo[] newArray(int size) {
                    return new ParameterInfo[size];
                }
            };

    /**
     * Example: "int" maps to "I", so "[I" loads int[].class and its component type is int.class;
     * "string" gives "[Ljava.lang.String;" and so String.class; "int[]" gives "[[I" and so
     * int[].class.
     */
    public Class getParamType() {
        if (type == null) {
            return null;
        }
        String className = analyzeDataType(type);
        if (className == null) {
            return null;
        }
        try {
            // The extra "[" makes an array class name that Class.forName accepts even for
            // primitives, and the '/' to '.' swap turns the descriptor into that form; the
            // component type then undoes the extra array level.
            return Class.forName("[" + className.replace('/', '.')).getComponentType();
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Always replaces range with a new object, so lists from an earlier read are dropped.
     */
    public void readFromParcel(Parcel in) {
        name = in.readString();
        type = in.readString();
        range = new ParameterRange();
        int rangeSize = in.readInt();
        // A count of -1, as written for a null list, skips this block and leaves the list null.
        if (rangeSize >= 0) {
            if (range.intRange == null) {
                range.intRange = new ArrayList<Range<Long>>();
            }
            for (int i = 0; i < rangeSize; i++) {
                long lower = in.readLong();
                long upper = in.readLong();
                range.intRange.add(new Range<Long>(lower, upper));
            }
        }
        rangeSize = in.readInt();
        if (rangeSize >= 0) {
            if (range.doubleRange == null) {
                range.doubleRange = new ArrayList<Range<Double>>();
            }
            for (int i = 0; i < rangeSize; i++) {
                double lower = in.readDouble();
                double upper = in.readDouble();
                range.doubleRange.add(new Range<Double>(lower, upper));
            }
        }
        rangeSize = in.readInt();
        if (rangeSize >= 0) {
            if (range.validStrVals == null) {
                range.validStrVals = new ArrayList<String>();
            }
            for (int i = 0; i < rangeSize; i++) {
                range.validStrVals.add(in.readString());
            }
        }
        // The class loader of CaptureResultComposition is passed so that value can be rebuilt; any
        // other value leaves reserved as it was.
        Object value = in.readValue(CaptureResultComposition.class.getClassLoader());
        if (value instanceof CaptureResultComposition) {
            reserved = (CaptureResultComposition)value;
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Each range list is sent as a count, or -1 for null, followed by its lower and upper
        // bounds or strings; readFromParcel relies on this exact order.
        out.writeString(name);
        out.writeString(type);
        if (range.intRange == null) {
            out.writeInt(-1);
        } else {
            out.writeInt(range.intRange.size());
            for (Range<Long> innerRange: range.intRange) {
                out.writeLong(innerRange.getLower());
                out.writeLong(innerRange.getUpper());
            }
        }
        if (range.doubleRange == null) {
            out.writeInt(-1);
        } else {
            out.writeInt(range.doubleRange.size());
            for (Range<Double> innerRange: range.doubleRange) {
                out.writeDouble(innerRange.getLower());
                out.writeDouble(innerRange.getUpper());
            }
        }
        if (range.validStrVals == null) {
            out.writeInt(-1);
        } else {
            out.writeInt(range.validStrVals.size());
            for (String str: range.validStrVals) {
                out.writeString(str);
            }
        }
        out.writeValue(reserved);
    }
}
