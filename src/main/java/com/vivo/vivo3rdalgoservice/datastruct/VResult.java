package com.vivo.vivo3rdalgoservice.datastruct;

import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;
import com.vivo.vivo3rdalgoservice.debug.Log;

/**
 * a class used to save results returned by algorithm services, and to return the results to
 * AlgoWrapper or the caller.
 */
public class VResult implements Parcelable {
    /**
     * the request id is copied from request.
     *
     */
    private long mRequestId = 0;

    /**
     * the command type of the request is copied from request.
     *
     */
    private String mCommandType = null;

    /**
     * the request type of the request is copied from request.
     *
     */
    private String mRequestType = null;

    /**
     * used to save result data.
     *
     */
    private VData mData = null;

    /**
     * the client id is copied from request.
     *
     */
    private long mClientId = 0;

    /**
     * the instance index is copied from request.
     *
     */
    private int mAlgoContextIndex = 0;

    /**
     * the async sync info is copied from request.
     *
     */
    private boolean mAsyncProcess = false;

    /**
     * the extra info is copied from request.
     *
     */
    private CaptureResultComposition mExtraInfo = null;

    /**
     * the error message has value only when error happens.
     *
     */
    private String mErrorMessage = null;

    private static final Log.Tag TAG = new Log.Tag("VResult");
    /**
     * This value is independent of the VRequest version, because the two layouts differ: a result
     * also carries an error message.
     */
    private static final int VERSION = 1;

    /**
     * new a VResult object, called by CREATOR.
     */
    private VResult() {
    }

    /**
     * make a VResult object from VRequest.
     *
     * @param request the VRequest to be copied from
     */
    public VResult(VRequest request) {
        // The data object is shared with the request until setData replaces it.
        buildFromRequest(request);
    }

    /**
     * make a VResult object from VRequest with an error message.
     *
     * @param request the VRequest to be copied from
     * @param errorMessage the error message
     */
    public VResult(VRequest request, String errorMessage) {
        buildFromRequest(request);
        mErrorMessage = errorMessage;
    }

    /**
     * copy fields from a VRequest object to make a VResult object.
     *
     * @param request the VRequest object to be copied from
     */
    private void buildFromRequest(VRequest request) {
        // A null request leaves the defaults in place: id 0, a null command type and no data.
        if (request != null) {
            mRequestId = request.getRequestId();
            mCommandType = request.getCommandType();
            mRequestType = request.getRequestType();
            mData = request.getData();
            mClientId = request.getClientId();
            mAlgoContextIndex = request.getAlgoContextIndex();
            mAsyncProcess = request.isAsyncProcess();
            mExtraInfo = request.getExtraInfo();
        }
    }

    /**
     * get request id.
     *
     * @return request id
     */
    public long getRequestId() {
        return mRequestId;
    }

    /**
     * get command type of VResult.
     *
     * @return command type of VResult
     */
    public String getCommandType() {
        return mCommandType;
    }

    /**
     * set command type of VResult.
     *
     * @param commandType the command type to be set
     */
    public void setCommandType(String commandType) {
        mCommandType = commandType;
    }

    /**
     * get request type of VResult.
     *
     * @return request type of VResult
     */
    public String getRequestType() {
        return mRequestType;
    }

    /**
     * get data of VResult.
     *
     * @return data of VResult
     */
    public VData getData() {
        return mData;
    }

    /**
     * set data of VResult.
     *
     * @param data the data to be set
     */
    public void setData(VData data) {
        mData = data;
    }

    /**
     * set error message of VResult.
     *
     * @param error the error message to be set
     */
    public void setErrorMessage(String error) {
        mErrorMessage = error;
    }

    /**
     * get error message of VResult, the error message has value
     * only when error happens.
     *
     * @return error message of VResult
     */
    public String getErrorMessage() {
        return mErrorMessage;
    }

    /**
     * set algorithm process async or sync.
     *
     * @param async the value to be set
     */
    public void setAsyncProcess(boolean async) {
        mAsyncProcess = async;
    }

    /**
     * get algorithm process async or sync.
     *
     * @return whether algorithm process async or sync
     */
    public boolean isAsyncProcess() {
        return mAsyncProcess;
    }

    /**
     * get extra compositional info.
     *
     * @return extra compositional info
     */
    public CaptureResultComposition getExtraInfo() {
        return mExtraInfo;
    }

    /**
     * set extra compositional info.
     *
     * @param info extra compositional info to be set
     */
    public void setExtraInfo(CaptureResultComposition info) {
        mExtraInfo = info;
    }

    @Override
    public String toString() {
        return "reqId = " + mRequestId + " clientId " + mClientId
                + " instIdx " + mAlgoContextIndex + " cmdType " + mCommandType;
    }

    /**
     * read from Parcel, called by {@link #CREATOR}.
     *
     * @param in the parcel to read from
     *
     * @hide
     */
    public void readFromParcel(Parcel in) {
        int version = in.readInt();
        if (version == VERSION) {
            mRequestId = in.readLong();
            mCommandType = in.readString();
            mRequestType = in.readString();
            mClientId = in.readLong();
            mAlgoContextIndex = in.readInt();
            mAsyncProcess = in.readInt() == 1;
            // The error message sits between the async flag and extra info, so the VRequest layout
            // cannot be reused for a result.
            mErrorMessage = in.readString();
            mExtraInfo = in.readParcelable(CaptureResultComposition.class.getClassLoader());
            mData = VData.readDataFromParcel(in);
        } else {
            // The other fields are left unread. A result from CREATOR then keeps id 0 and null
            // fields, since the private constructor draws no id.
            Log.e(TAG, "unsupported version: " + version);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * write to Parcel, called by Framework or user.
     *
     * @param dest the parcel to write to
     * @param flags the flags required to be provided
     *
     * @hide
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep the order as same as readFromParcel
        dest.writeInt(VERSION);

        dest.writeLong(mRequestId);
        dest.writeString(mCommandType);
        dest.writeString(mRequestType);
        dest.writeLong(mClientId);
        dest.writeInt(mAlgoContextIndex);
        dest.writeInt(mAsyncProcess ? 1 : 0);
        // Written even when null, so the positions of extra info and data do not shift.
        dest.writeString(mErrorMessage);
        dest.writeParcelable(mExtraInfo, 0);
        VData.writeDataToParcel(mData, dest, flags);
    }

    public static final Parcelable.Creator<VResult> CREATOR = new Parcelable.Creator<VResult>() {
        @Override
        public VResult createFromParcel(Parcel in) {
            // Uses the private constructor, which sets no fields. Everything comes from the
            // parcel.
            VResult result = new VResult();
            result.readFromParcel(in);
            return result;
        }

        @Override
        public VResult[] newArray(int size) {
            return new VResult[size];
        }
    };
}
