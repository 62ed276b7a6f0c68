package com.vivo.vivo3rdalgoservice.datastruct;

import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;
import com.vivo.vivo3rdalgoservice.debug.Log;

/**
 * a unified request class used when communicate between AlgoWrapper and algorithm services.
 */
public class VRequest implements Parcelable {
    /**
     * the command types of a request.
     */
    public static final String COMMAND_REGISTER = "register";
    /**
     * These strings travel in the parcel as the command type, so both sides must use the same
     * values.
     */
    public static final String COMMAND_CREATE = "create";
    public static final String COMMAND_DESTROY = "destroy";
    public static final String COMMAND_INIT = "init";
    public static final String COMMAND_PROCESS = "process";
    public static final String COMMAND_ABORT = "abort";
    public static final String COMMAND_FLUSH = "flush";
    public static final String COMMAND_RELEASE = "release";
    public static final String COMMAND_QUERY = "query";

    public static final String COMMAND_FILEOPS_WRITE_ALGO_RESDATA = "write_algo_resdata";
    public static final String COMMAND_FILEOPS_CLEAR_APP_CACHEDATA = "clear_app_cachedataa";
    public static final String COMMAND_FILEOPS_CHECK_ALGO_RESDATA = "check_algo_resdata";

    private static final Log.Tag TAG = new Log.Tag("VRequest");
    /**
     * Written first in every parcel. A reader with a different value skips all fields, so change
     * it whenever the field layout changes.
     */
    private static final int VERSION = 1;

    /**
     * the request id is used to distinguish between different requests.
     *
     */
    private long mRequestId = 0;

    /**
     * the command type of this request.
     *
     */
    private String mCommandType = null;

    /**
     * this is used in {@link #COMMAND_PROCESS} command.
     * the type of process request made by caller.
     */
    private String mRequestType = null;

    /**
     * {@code mData} is the request data.
     */
    private VData mData = null;

    /**
     * used to set the client id.
     *
     */
    private long mClientId = 0;

    /**
     * the algorithm context index.
     *
     */
    private int mAlgoContextIndex = 0;

    /**
     * set algorithm process async or sync.
     *
     */
    private boolean mAsyncProcess = false;

    /**
     * extra compositional info.
     *
     */
    private CaptureResultComposition mExtraInfo = null;

    /**
     * global counter used to generate unique request id for every instance.
     *
     */
    private static long mRequestIdCounter = 0;
    /**
     * Guards the static counter. Ids start at 0 and count per process, and every instance takes
     * one, including those built by CREATOR.
     */
    private static final Object mRequestIdCounterLock = new Object();

    /**
     * new a VRequest object, called by CREATOR.
     */
    public VRequest() {
        // The id drawn here is overwritten by readFromParcel when the version matches. On a
        // version mismatch the request keeps this local id and a null command type.
        generateRequestId();
    }

    /**
     * An init request carries no request type and no data.
     */
    public VRequest(InitParam param, long clientId, int algoCtxIdx) {
        mAsyncProcess = param.mAsyncProcess;
        mExtraInfo = param.mExtraInfo;
        mClientId = clientId;
        mAlgoContextIndex = algoCtxIdx;
        mCommandType = COMMAND_INIT;

        generateRequestId();
    }

    /**
     * Only process requests carry a request type and data. The data object is shared with the
     * param, not copied.
     */
    public VRequest(ProcessParam param, long clientId, int algoCtxIdx) {
        mRequestType = param.mRequestType;
        mData = param.mData;
        mAsyncProcess = param.mAsyncProcess;
        mExtraInfo = param.mExtraInfo;
        mClientId = clientId;
        mAlgoContextIndex = algoCtxIdx;
        mCommandType = COMMAND_PROCESS;

        generateRequestId();
    }

    public VRequest(AbortParam param, long clientId, int algoCtxIdx) {
        mAsyncProcess = param.mAsyncProcess;
        mExtraInfo = param.mExtraInfo;
        mClientId = clientId;
        mAlgoContextIndex = algoCtxIdx;
        mCommandType = COMMAND_ABORT;

        generateRequestId();
    }

    public VRequest(FlushParam param, long clientId, int algoCtxIdx) {
        mAsyncProcess = param.mAsyncProcess;
        mExtraInfo = param.mExtraInfo;
        mClientId = clientId;
        mAlgoContextIndex = algoCtxIdx;
        mCommandType = COMMAND_FLUSH;

        generateRequestId();
    }

    /**
     * Unlike the other commands, query does not copy extra info.
     */
    public VRequest(QueryParam param, long clientId, int algoCtxIdx) {
        mAsyncProcess = param.mAsyncProcess;
        mClientId = clientId;
        mAlgoContextIndex = algoCtxIdx;
        mCommandType = COMMAND_QUERY;

        generateRequestId();
    }

    /**
     * A register request has no client id or context index, so both stay 0. Its data wraps the
     * caller's callback.
     */
    public VRequest(RegisterParam param) {
        mData = new VRegisterData(param.mCallback);
        mExtraInfo = param.mExtraInfo;
        mCommandType = COMMAND_REGISTER;

        generateRequestId();
    }

    /**
     * The context index comes from the param rather than an argument, and the request is never
     * async.
     */
    public VRequest(CreateParam param, long clientId) {
        mClientId = clientId;
        mAlgoContextIndex = param.mAlgoContextIndex;
        mCommandType = COMMAND_CREATE;

        generateRequestId();
    }

    /**
     * Destroy does not copy extra info.
     */
    public VRequest(DestroyParam param, long clientId, int algoCtxIdx) {
        mAsyncProcess = param.mAsyncProcess;
        mClientId = clientId;
        mAlgoContextIndex = algoCtxIdx;
        mCommandType = COMMAND_DESTROY;

        generateRequestId();
    }

    public VRequest(ReleaseParam param, long clientId, int algoCtxIdx) {
        mAsyncProcess = param.mAsyncProcess;
        mExtraInfo = param.mExtraInfo;
        mClientId = clientId;
        mAlgoContextIndex = algoCtxIdx;
        mCommandType = COMMAND_RELEASE;

        generateRequestId();
    }

    private void generateRequestId() {
        synchronized (mRequestIdCounterLock) {
            mRequestId = mRequestIdCounter++;
        }
    }

    /**
     * get the request id of this request.
     *
     * @return request id
     */
    public long getRequestId() {
        return mRequestId;
    }

    /**
     * get command type of this request.
     *
     * @return command type string
     */
    public String getCommandType() {
        return mCommandType;
    }

    /**
     * set command type of this request.
     *
     * @param commandType the command type to be set
     */
    public void setCommandType(String commandType) {
        mCommandType = commandType;
    }

    /**
     * get request type of this request.
     *
     * @return request type
     */
    public String getRequestType() {
        return mRequestType;
    }

    /**
     * get request data of this request.
     *
     * @return request data
     */
    public VData getData() {
        return mData;
    }

    /**
     * set request data of this request.
     *
     * @param data the request data to be set
     */
    public void setData(VData data) {
        mData = data;
    }

    /**
     * set client id.
     *
     * @param clientId the client id to be set
     */
    public void setClientId(long clientId) {
        mClientId = clientId;
    }

    /**
     * get the client id.
     *
     * @return the client id
     */
    public long getClientId() {
        return mClientId;
    }

    /**
     * set algorithm context index.
     *
     * @param index the algorithm context index to be set
     */
    public void setAlgoContextIndex(int index) {
        mAlgoContextIndex = index;
    }

    /**
     * get the algorithm context index.
     *
     * @return the algorithm context index
     */
    public int getAlgoContextIndex() {
        return mAlgoContextIndex;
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
            // The flag is sent as 1 or 0; any value other than 1 reads as false.
            mAsyncProcess = in.readInt() == 1;
            mExtraInfo = in.readParcelable(CaptureResultComposition.class.getClassLoader());
            // Data is read last, after extra info, matching writeToParcel.
            mData = VData.readDataFromParcel(in);
        } else {
            // The remaining fields are left unread and keep their prior values.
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

        // The order below is the wire layout: id, command, request type, client id, context index,
        // async flag, extra info, then data.
        dest.writeLong(mRequestId);
        dest.writeString(mCommandType);
        dest.writeString(mRequestType);
        dest.writeLong(mClientId);
        dest.writeInt(mAlgoContextIndex);
        dest.writeInt(mAsyncProcess ? 1 : 0);
        dest.writeParcelable(mExtraInfo, 0);
        VData.writeDataToParcel(mData, dest, flags);
    }

    public static final Parcelable.Creator<VRequest> CREATOR = new Parcelable.Creator<VRequest>() {
        @Override
        public VRequest createFromParcel(Parcel in) {
            VRequest req = new VRequest();
            req.readFromParcel(in);
            return req;
        }

        @Override
        public VRequest[] newArray(int size) {
            return new VRequest[size];
        }
    };
}
