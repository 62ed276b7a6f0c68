/*
 * Wraps a camera2 CaptureResult together with a string-keyed map of extra metadata so that both
 * can be sent through a Parcel. Building from a CaptureResult keeps its request, sequence id and
 * frame number, and uses reflection to take the private mResults native metadata object;
 * assembleResultComposition later rebuilds a CaptureResult from those pieces. The parcel layout is
 * the map count, then key/value pairs, then a flag int, then sequence id, frame number, native
 * metadata and request, and readFromParcel reads them back in that same order. getMetadata,
 * putMetadata and writeMetadata hold mLock while they touch the map.
 */
package com.vivo.vivo3rdalgoservice;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.vivo3rdalgoservice.debug.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public final class CaptureResultComposition implements Parcelable {
    private static final Log.Tag TAG = new Log.Tag("CaptureRetComposition");

    /**
     * Set only by the CaptureResult constructor and never by readFromParcel, so an object rebuilt
     * from a Parcel has a null result here and writes flag 0 if it is parcelled again.
     */
    private CaptureResult mCaptureResult;
    /**
     * Keyed by metadata name and created lazily by the put, transfer and readMetadata paths, so it
     * can still be null when read.
     */
    private HashMap<String, Object> mVendorMetadata = null;
    private CaptureRequest mRequest;
    private int mSequenceId;
    private long mFrameNumber;
    /**
     * Holds the CameraMetadataNative taken from the result or read from a parcel; it stays null
     * when reflection fails, which stops both assembleResultComposition and the capture-result
     * part of writeToParcel.
     */
    private Object mCameraMetadataNativeObj;

    private final ReentrantLock mLock = new ReentrantLock();

    /**
     * Only mName is used for map lookups; mType is stored but is never checked against the value
     * put under the key.
     */
    public static final class Key<T> {
        private final Class<T> mType;
        private final String mName;

        public Key(String name, Class<T> type) {
            mName = name;
            mType = type;
        }

        public String getName() {
            return mName;
        }
    }

    public CaptureResultComposition() {}

    public CaptureResultComposition(CaptureResult result) {
        mCaptureResult = result;
        disassembleResult(result);
    }

    public CaptureResultComposition(HashMap<String, Object> map) {
        mVendorMetadata = map;
    }

    /**
     * Reflection failures are only logged, which leaves mCameraMetadataNativeObj null while the
     * request, sequence id and frame number are still kept.
     */
    private void disassembleResult(CaptureResult res) {
        mRequest = res.getRequest();
        mSequenceId = res.getSequenceId();
        mFrameNumber = res.getFrameNumber();
        try {
            Field resultField = CaptureResult.class.getDeclaredField("mResults");
            resultField.setAccessible(true);
            mCameraMetadataNativeObj = resultField.get(res);
        } catch (NoSuchFieldException e) {
            Log.e(TAG, "Error in find mResults");
        } catch (IllegalAccessException e) {
            Log.e(TAG, "Error in access mResults");
        }
    }

    /**
     * Calls the public CaptureResult(CameraMetadataNative, int) constructor through reflection and
     * then sets the private mRequest and mFrameNumber fields. It returns null when the native
     * object is missing, but if a field lookup fails after construction it returns the partly
     * filled result.
     */
    public CaptureResult assembleResultComposition() {
        if (mCameraMetadataNativeObj == null) {
            Log.e(TAG, "assembleResultComposition failed, mCameraMetadataNativeObj is null");
            return null;
        }
        CaptureResult result = null;
        try {
            Class<?> clazz = Class.forName("android.hardware.camera2.CaptureResult");
            Constructor<?> constructor = clazz.getConstructor(new Class<?>[]{
                    Class.forName("android.hardware.camera2.impl.CameraMetadataNative"),
                    int.class});
            result = (CaptureResult) constructor.newInstance(new Object[]{mCameraMetadataNativeObj, mSequenceId});

            Field requestField = result.getClass().getDeclaredField("mRequest");
            requestField.setAccessible(true);
            requestField.set(result, mRequest);

            Field frameField = result.getClass().getDeclaredField("mFrameNumber");
            frameField.setAccessible(true);
            frameField.set(result, mFrameNumber);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "Error in getting CaptureResult constructor method");
        } catch (IllegalAccessException e) {
            Log.e(TAG, "Error in illegal access CaptureResult constructor method");
        } catch (InvocationTargetException e) {
            Log.e(TAG, "Error in invocation CaptureResult constructor");
        } catch (InstantiationException e) {
            Log.e(TAG, "Error in instantiation CaptureResult constructor");
        } catch (NoSuchFieldException e) {
            Log.e(TAG, "Error in access mRequest or mFrameNumber field");
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Error in no CaptureResult class");
        }
        return result;
    }

    /**
     * Copies a request key's value into the map under the key's name, which is a null entry when
     * the request has no value; nothing happens without a request, and an exception from get
     * leaves the key absent.
     */
    public void addMetadataToTransfer(CaptureRequest.Key<?> key) {
        if (mRequest != null) {
            if (mVendorMetadata == null) {
                mVendorMetadata = new HashMap<>();
            }
            try {
                mVendorMetadata.put(key.getName(), mRequest.get(key));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Same as the request overload, but reads from the wrapped CaptureResult, which exists only
     * when this object was built from one.
     */
    public void addMetadataToTransfer(CaptureResult.Key<?> key) {
        if (mCaptureResult != null) {
            if (mVendorMetadata == null) {
                mVendorMetadata = new HashMap<>();
            }
            try {
                mVendorMetadata.put(key.getName(), mCaptureResult.get(key));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Returns null both when the name is absent and when it was stored with a null value; the
     * key's type is not checked.
     */
    public Object getMetadata(Key key) {
        Object value = null;
        mLock.lock();
        if (mVendorMetadata != null) {
            value = mVendorMetadata.get(key.getName());
        }
        mLock.unlock();
        return value;
    }

    public Object getMetadata(String tag) {
        Object value = null;
        mLock.lock();
        if (mVendorMetadata != null) {
            value = mVendorMetadata.get(tag);
        }
        mLock.unlock();
        return value;
    }

    /**
     * Overwrites any earlier value under the same name.
     */
    public <T> void putMetadata(Key<T> key, T data) {
        mLock.lock();
        if (mVendorMetadata == null) {
            mVendorMetadata = new HashMap<>();
        }
        mVendorMetadata.put(key.getName(), data);
        mLock.unlock();
    }

    public void putMetadata(String tag, Object data) {
        mLock.lock();
        if (mVendorMetadata == null) {
            mVendorMetadata = new HashMap<>();
        }
        mVendorMetadata.put(tag, data);
        mLock.unlock();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * If writeValue throws, a null is written in its place so that the pair count still matches
     * what readMetadata loops over.
     */
    public void writeMetadata(Parcel out) {
        if (mVendorMetadata == null) {
            out.writeInt(0);
        } else {
            mLock.lock();
            out.writeInt(mVendorMetadata.size());
            for (Map.Entry<String, Object> entry : mVendorMetadata.entrySet()) {
                out.writeString(entry.getKey());
                try {
                    out.writeValue(entry.getValue());
                } catch (Exception e) {
                    out.writeValue(null);
                }
            }
            mLock.unlock();
        }
    }

    /**
     * Field order must mirror readFromParcel exactly: metadata, flag, sequence id, frame number,
     * native metadata, request.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        writeMetadata(out);
        // Recorded before the flag so that a failed native write can be truncated back to this
        // point.
        int start = out.dataPosition();
        out.writeInt(mCaptureResult != null && mCameraMetadataNativeObj != null ? 1 : 0);
        if (mCaptureResult == null || mCameraMetadataNativeObj == null) {
            return;
        }
        boolean written = false;
        out.writeInt(mSequenceId);
        out.writeLong(mFrameNumber);
        try {
            Class clazz = mCameraMetadataNativeObj.getClass();
            Method method = clazz.getMethod("writeToParcel", Parcel.class, int.class);
            method.invoke(mCameraMetadataNativeObj, out, flags);
            written = true;
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "Error in no writeToParcel method");
        } catch (InvocationTargetException e) {
            Log.e(TAG, "Error in invocate writeToParcel method");
        } catch (IllegalAccessException e) {
            Log.e(TAG, "Error in illegal access writeToParcel method");
        }
        if (!written) {
            // Rewinds and truncates to just before the flag, dropping the sequence id and frame
            // number already written, then writes flag 0 so the reader stops after the metadata.
            out.setDataPosition(start);
            out.setDataSize(start);
            out.writeInt(0);
            return;
        }
        // Written last because readFromParcel reads it through CaptureRequest.CREATOR only after
        // the native metadata has been read successfully.
        mRequest.writeToParcel(out, flags);
    }

    public static final Parcelable.Creator<CaptureResultComposition> CREATOR = new Creator<CaptureResultComposition>() {
        @Override
        public CaptureResultComposition createFromParcel(Parcel in) {
            CaptureResultComposition result = new CaptureResultComposition();
            result.readFromParcel(in);
            return result;
        }

        @Override
        public CaptureResultComposition[] newArray(int size) {
            return new CaptureResultComposition[size];
        }
    };

    /**
     * A size of zero or less leaves the map untouched; otherwise entries are merged into any
     * existing map, and a value whose readValue throws is skipped.
     */
    public void readMetadata(Parcel in) {
        int size = in.readInt();
        if (size > 0) {
            if (mVendorMetadata == null) {
                mVendorMetadata = new HashMap<>();
            }
            ClassLoader cl = ClassLoader.getSystemClassLoader();
            for (int i = 0; i < size; i++) {
                String key = in.readString();
                try {
                    mVendorMetadata.put(key, in.readValue(cl));
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Restores the native metadata and request but not mCaptureResult; call
     * assembleResultComposition to get a CaptureResult back.
     */
    public void readFromParcel(Parcel in) {
        readMetadata(in);
        boolean hasCaptureResult = in.readInt() != 0;
        if (!hasCaptureResult) {
            return;
        }
        mSequenceId = in.readInt();
        mFrameNumber = in.readLong();
        boolean read = false;
        try {
            Class clazz = Class.forName("android.hardware.camera2.impl.CameraMetadataNative");
            // Built through its no-argument constructor, then filled by its own readFromParcel.
            mCameraMetadataNativeObj = clazz.newInstance();
            Method method = clazz.getMethod("readFromParcel", Parcel.class);
            method.invoke(mCameraMetadataNativeObj, in);
            read = true;
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Error in not found CameraMetadataNative class");
        } catch (InstantiationException e) {
            Log.e(TAG, "Error in instantiation CameraMetadataNative class");
        } catch (IllegalAccessException e) {
            Log.e(TAG, "Error in illegal access CameraMetadataNative class metadata native");
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "Error in no CameraMetadataNative method");
        } catch (InvocationTargetException e) {
            Log.e(TAG, "Error in invoke CameraMetadataNative method");
        }
        // When the read fails the request is not read either, so mRequest keeps its earlier value,
        // which is null on the CREATOR path.
        if (!read) {
            mCameraMetadataNativeObj = null;
            return;
        }
        mRequest = CaptureRequest.CREATOR.createFromParcel(in);
    }

    /**
     * Returns the internal map itself without taking mLock, so changes made by the caller affect
     * this object.
     */
    public HashMap<String, Object> getMap() {
        return mVendorMetadata;
    }

    public CaptureResult getCaptureResult() {
        return mCaptureResult;
    }

    public void setMap(HashMap<String, Object> map) {
        mVendorMetadata = map;
    }
}
