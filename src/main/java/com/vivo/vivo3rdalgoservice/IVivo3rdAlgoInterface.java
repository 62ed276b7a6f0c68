package com.vivo.vivo3rdalgoservice;

import android.hardware.HardwareBuffer;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SharedMemory;

import com.vivo.vivo3rdalgoservice.algosupport.AlgoCombination;
import com.vivo.vivo3rdalgoservice.algosupport.AlgoSupportInfo;
import com.vivo.vivo3rdalgoservice.algosupport.FrameInfo;
import com.vivo.vivo3rdalgoservice.algosupport.ParameterInfo;
import com.vivo.vivo3rdalgoservice.callback.IResultCallback;
import com.vivo.vivo3rdalgoservice.callback.IVivoAlgoCallbackInterface;
import com.vivo.vivo3rdalgoservice.datastruct.VRequest;
import com.vivo.vivo3rdalgoservice.datastruct.VResult;

import java.util.List;

/**
 * The interface of Vivo 3rd Algo.
 */
public interface IVivo3rdAlgoInterface extends android.os.IInterface {

    /**
     * Default implementation for IVivo3rdAlgoInterface.
     */
    class Default implements IVivo3rdAlgoInterface {
        /**
         * Default does nothing. Void methods return at once, and queries return null, false or 0.
         * asBinder returns null, so an instance cannot be sent over Binder.
         */
        @Override
        public void algoProcess(long token, long frameNumber, HardwareBuffer[] hwb,
                                SharedMemory[] colorShMem, CaptureResultComposition[] result,
                                int[] hwbAlgoId, int[] colorShMemAlgoId, int[] resultAlgoId,
                                int[] algoId) {

        }

        @Override
        public void algoInit(long token, CaptureResultComposition cptResult) {

        }

        @Override
        public void algoRelease(long token, CaptureResultComposition cptResult) {

        }

        @Override
        public long register(IVivoAlgoCallbackInterface callback) {
            return 0;
        }

        @Override
        public void unregister(long token) {

        }

        @Override
        public void setData(long token, CaptureResultComposition result) {

        }

        @Override
        public CaptureResultComposition getData(long token,
                                                CaptureResultComposition result) {
            return null;
        }

        @Override
        public void process(long token, CaptureResultComposition result) {

        }

        @Override
        public String queryServiceVersion() {
            return null;
        }

        @Override
        public String queryAlgoVersion(long token, String algorithmName) {
            return null;
        }

        @Override
        public boolean queryAlgoSupport(long token, String algorithmName) {
            return false;
        }

        @Override
        public List<FrameInfo> queryAlgoInputFramesRequirement(
                long token, String algorithmName) {
            return null;
        }

        @Override
        public List<FrameInfo> queryAlgoOutputFramesInfo(
                long token, String algorithmName) {
            return null;
        }

        @Override
        public List<ParameterInfo> queryAlgoInputParamsRequirement(
                long token, String algorithmName) {
            return null;
        }

        @Override
        public List<ParameterInfo> queryAlgoOutputParamsInfo(
                long token, String algorithmName) {
            return null;
        }

        @Override
        public List<AlgoSupportInfo> queryAlgoSupportList(long token) {
            return null;
        }

        @Override
        public List<AlgoCombination> querySupportedAlgoCombinations(long token) {
            return null;
        }

        @Override
        public void stopProcessWithBuffer(
                long token, HardwareBuffer[] hwb,
                SharedMemory[] colorShMem, CaptureResultComposition[] result) {

        }

        @Override
        public int startProcess(long token,
                                CaptureResultComposition result) {
            return 0;
        }

        @Override
        public VResult submitRequest(IResultCallback callback,
                                     VRequest request) {
            return null;
        }

        @Override
        public void submitRequestAsync(IResultCallback callback,
                                       VRequest request) {

        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }

    /**
     * Abstract implementation of IVivo3rdAlgoInterface.
     */
    abstract class Stub extends android.os.Binder implements IVivo3rdAlgoInterface {
        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Attaching under DESCRIPTOR is what lets queryLocalInterface find this object.
            // Because of it, asInterface in the same process returns the stub itself instead of
            // wrapping it in a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IVivo3rdAlgoInterface interface,
         * generating a proxy if needed.
         */
        public static IVivo3rdAlgoInterface asInterface(android.os.IBinder obj) {
            // A null binder gives a null interface rather than a Proxy around null. This is also
            // how a null callback argument reaches the implementation.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // In the same process the local object is returned directly. Calls then skip
            // onTransact and parceling altogether, so one-way methods run synchronously on the
            // caller's thread and no interface token is checked.
            if (((iin != null) && (iin instanceof IVivo3rdAlgoInterface))) {
                return ((IVivo3rdAlgoInterface) iin);
            }
            // Remote binder: every call is marshalled into a Parcel and sent through transact.
            return new IVivo3rdAlgoInterface.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * Transaction codes are the wire contract. The proxy in the client and the stub in the
         * service must number every method the same way, so a new method goes after code 20 and no
         * existing offset may change. FIRST_CALL_TRANSACTION is 1, so algoProcess travels as code
         * 1, register as 13 and submitRequestAsync as 21.
         */
        static final int TRANSACTION_algoProcess =
                (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_algoInit = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_algoRelease =
                (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_queryServiceVersion =
                (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_queryAlgoVersion =
                (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_queryAlgoSupport =
                (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_queryAlgoInputFramesRequirement =
                (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_queryAlgoOutputFramesInfo =
                (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_queryAlgoInputParamsRequirement =
                (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_queryAlgoOutputParamsInfo =
                (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_queryAlgoSupportList =
                (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_querySupportedAlgoCombinations =
                (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_register = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_unregister = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_setData = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_getData = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_process = (android.os.IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_startProcess = (android.os.IBinder.FIRST_CALL_TRANSACTION + 17);
        static final int TRANSACTION_stopProcessWithBuffer =
                (android.os.IBinder.FIRST_CALL_TRANSACTION + 18);
        static final int TRANSACTION_submitRequest =
                (android.os.IBinder.FIRST_CALL_TRANSACTION + 19);
        static final int TRANSACTION_submitRequestAsync =
                (android.os.IBinder.FIRST_CALL_TRANSACTION + 20);

        /**
         * Returning true marks the code as handled. Two-way cases must fill reply before
         * returning, because the caller reads it as soon as this returns.
         */
        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
                                  int flags) throws android.os.RemoteException {
            String descriptor = DESCRIPTOR;
            // Only application call codes carry an interface token. System codes such as
            // INTERFACE_TRANSACTION arrive without one, so checking them would fail.
            // enforceInterface throws before any argument is read when the caller wrote a
            // different descriptor.
            if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION
                    && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }

            // Every case declares its locals directly in the switch body, which is one shared
            // scope, so each name must be unique (token, token2, token3 and so on). Arguments must
            // be read in exactly the order the proxy wrote them, because one mismatched read
            // shifts every later field.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                // One-way case. The proxy sends algoProcess with FLAG_ONEWAY and no reply parcel,
                // so nothing is written to reply here, not even writeNoException. An exception
                // thrown by the implementation never reaches the caller.
                case TRANSACTION_algoProcess:
                    long token = data.readLong();
                    long frameNumber = data.readLong();
                    HardwareBuffer[] hwb = data.createTypedArray(HardwareBuffer.CREATOR);
                    SharedMemory[] colorShMem = data.createTypedArray(SharedMemory.CREATOR);
                    CaptureResultComposition[] result = data.createTypedArray(
                            CaptureResultComposition.CREATOR);
                    int[] hwbAlgoId = data.createIntArray();
                    int[] colorShMemAlgoId = data.createIntArray();
                    int[] resultAlgoId = data.createIntArray();
                    int[] algoId = data.createIntArray();
                    this.algoProcess(token, frameNumber, hwb, colorShMem, result, hwbAlgoId,
                            colorShMemAlgoId, resultAlgoId, algoId);
                    return true;
                case TRANSACTION_algoInit:
                    long token2 = data.readLong();
                    CaptureResultComposition initResult =
                            _Parcel.readTypedObjectValue(data, CaptureResultComposition.CREATOR);
                    this.algoInit(token2, initResult);
                    return true;
                case TRANSACTION_algoRelease:
                    long token3 = data.readLong();
                    CaptureResultComposition releaseResult =
                            _Parcel.readTypedObjectValue(data, CaptureResultComposition.CREATOR);
                    this.algoRelease(token3, releaseResult);
                    return true;
                // Two-way cases write writeNoException before the return value. This is the header
                // the proxy's readException consumes first.
                case TRANSACTION_queryServiceVersion:
                    String retVal = this.queryServiceVersion();
                    reply.writeNoException();
                    reply.writeString(retVal);
                    return true;
                case TRANSACTION_queryAlgoVersion:
                    long token4 = data.readLong();
                    String algName = data.readString();
                    String retVal1 = this.queryAlgoVersion(token4, algName);
                    reply.writeNoException();
                    reply.writeString(retVal1);
                    return true;
                case TRANSACTION_queryAlgoSupport:
                    long token5 = data.readLong();
                    String algName1 = data.readString();
                    boolean retVal2 = this.queryAlgoSupport(token5, algName1);
                    reply.writeNoException();
                    // The boolean travels as an int, 1 for true and 0 for false.
                    reply.writeInt((retVal2 ? 1 : 0));
                    return true;
                case TRANSACTION_queryAlgoInputFramesRequirement:
                    long token6 = data.readLong();
                    String algName2 = data.readString();
                    List<FrameInfo> requirements = this.queryAlgoInputFramesRequirement(token6,
                            algName2);
                    reply.writeNoException();
                    // A null list from the implementation is written as -1 and reaches the caller
                    // as null. An empty list is written as 0 and arrives empty. Return values use
                    // PARCELABLE_WRITE_RETURN_VALUE, while the proxy writes arguments with flags
                    // 0.
                    _Parcel.writeTypedListOf(reply, requirements,
                            android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                case TRANSACTION_queryAlgoOutputFramesInfo:
                    long token7 = data.readLong();
                    String algName3 = data.readString();
                    List<FrameInfo> allFrameInfo = this.queryAlgoOutputFramesInfo(token7, algName3);
                    reply.writeNoException();
                    _Parcel.writeTypedListOf(reply, allFrameInfo,
                            android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                case TRANSACTION_queryAlgoInputParamsRequirement:
                    long token8 = data.readLong();
                    String algName4 = data.readString();
                    List<ParameterInfo> requirements2 = this.queryAlgoInputParamsRequirement(token8
                            , algName4);
                    reply.writeNoException();
                    _Parcel.writeTypedListOf(reply, requirements2,
                            android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                case TRANSACTION_queryAlgoOutputParamsInfo:
                    long token9 = data.readLong();
                    String algName5 = data.readString();
                    List<ParameterInfo> allParamInfo = this.queryAlgoOutputParamsInfo(token9,
                            algName5);
                    reply.writeNoException();
                    _Parcel.writeTypedListOf(reply, allParamInfo,
                            android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                case TRANSACTION_queryAlgoSupportList:
                    long token10 = data.readLong();
                    List<AlgoSupportInfo> supportAlgoSupportList =
                            this.queryAlgoSupportList(token10);
                    reply.writeNoException();
                    _Parcel.writeTypedListOf(reply, supportAlgoSupportList,
                            android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                case TRANSACTION_querySupportedAlgoCombinations:
                    long token11 = data.readLong();
                    List<AlgoCombination> combinations =
                            this.querySupportedAlgoCombinations(token11);
                    reply.writeNoException();
                    _Parcel.writeTypedListOf(reply, combinations,
                            android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                case TRANSACTION_register:
                    // A null binder from the caller becomes a null callback, because asInterface
                    // returns null for null.
                    IVivoAlgoCallbackInterface callback =
                            IVivoAlgoCallbackInterface.Stub.asInterface(data.readStrongBinder());
                    long retVal4 = this.register(callback);
                    reply.writeNoException();
                    reply.writeLong(retVal4);
                    return true;
                // unregister, setData, startProcess and stopProcessWithBuffer are two-way. The
                // caller blocks until the implementation returns, and exceptions come back through
                // writeNoException and readException.
                case TRANSACTION_unregister:
                    long token12 = data.readLong();
                    this.unregister(token12);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setData:
                    long token13 = data.readLong();
                    CaptureResultComposition input =
                            _Parcel.readTypedObjectValue(data, CaptureResultComposition.CREATOR);
                    this.setData(token13, input);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getData:
                    long token14 = data.readLong();
                    CaptureResultComposition input1 =
                            _Parcel.readTypedObjectValue(data, CaptureResultComposition.CREATOR);
                    CaptureResultComposition retVal3 = this.getData(token14, input1);
                    reply.writeNoException();
                    _Parcel.writeTypedObjectOf(reply, retVal3,
                            android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                // process is one-way, like algoInit and algoRelease. Making it two-way needs both
                // sides changed together: the proxy must pass a reply parcel and drop FLAG_ONEWAY,
                // and this case must write writeNoException.
                case TRANSACTION_process:
                    long token15 = data.readLong();
                    CaptureResultComposition input2 =
                            _Parcel.readTypedObjectValue(data, CaptureResultComposition.CREATOR);
                    this.process(token15, input2);
                    return true;
                case TRANSACTION_startProcess:
                    long token16 = data.readLong();
                    CaptureResultComposition captureResult =
                            _Parcel.readTypedObjectValue(data, CaptureResultComposition.CREATOR);
                    int retVal5 = this.startProcess(token16, captureResult);
                    reply.writeNoException();
                    reply.writeInt(retVal5);
                    return true;
                case TRANSACTION_stopProcessWithBuffer:
                    long token17 = data.readLong();
                    HardwareBuffer[] hwb1 = data.createTypedArray(HardwareBuffer.CREATOR);
                    SharedMemory[] colorShMem1 = data.createTypedArray(SharedMemory.CREATOR);
                    CaptureResultComposition[] result1 = data.createTypedArray(
                            CaptureResultComposition.CREATOR);
                    this.stopProcessWithBuffer(token17, hwb1, colorShMem1, result1);
                    reply.writeNoException();
                    return true;
                // The synchronous variant: the result object is written back behind
                // writeNoException. The callback is passed along with the request.
                case TRANSACTION_submitRequest:
                    IResultCallback callback1 =
                            IResultCallback.Stub.asInterface(data.readStrongBinder());
                    VRequest request = _Parcel.readTypedObjectValue(data, VRequest.CREATOR);
                    VResult result4 = this.submitRequest(callback1, request);
                    reply.writeNoException();
                    _Parcel.writeTypedObjectOf(reply, result4,
                            android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                // One-way case: the proxy passes no reply parcel, so nothing is written back.
                case TRANSACTION_submitRequestAsync:
                    IResultCallback callback2 =
                            IResultCallback.Stub.asInterface(data.readStrongBinder());
                    VRequest request1 = _Parcel.readTypedObjectValue(data, VRequest.CREATOR);
                    this.submitRequestAsync(callback2, request1);
                    return true;
                // Codes not listed here, including unknown ones, are left to Binder's own
                // handling.
                default:
                    return super.onTransact(code, data, reply, flags);
            }

        }

        /**
         * Proxy class for IVivo3rdAlgoInterface.
         */
        public static class Proxy implements IVivo3rdAlgoInterface {
            /**
             * The remote binder that every call goes through; asBinder returns it unchanged.
             */
            private android.os.IBinder mRemote;

            /**
             * Construct proxy for IVivo3rdAlgoInterface.
             */
            public Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Process current frame with algo identified by algoId.
             *
             * @param token          Corresponding survival token.
             * @param frameNumber    Current frame number.
             * @param hwb            Array of input HwBuffers.
             * @param colorShMem     Array of input color shared memory.
             * @param result         Array of output result.
             * @param hwbAlgoId      Array of input HwBuffers algo id.
             * @param colorShMemAlgoId Array of input color shared memory algo id.
             * @param resultAlgoId   Array of output result algo id.
             * @param algoId        Array of algo id.
             */
            @Override
            public void algoProcess(long token, long frameNumber, HardwareBuffer[] hwb,
                                    SharedMemory[] colorShMem,
                                    CaptureResultComposition[] result,
                                    int[] hwbAlgoId,
                                    int[] colorShMemAlgoId, int[] resultAlgoId,
                                    int[] algoId)
                    throws android.os.RemoteException {
                // One-way call: only a data parcel is obtained, and transact returns once the call
                // is handed to Binder. Each array is written as its length followed by its
                // elements, and a null array arrives as null. The three object arrays and four id
                // arrays are sent independently, and nothing here checks that their lengths agree.
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    // The interface token goes first because the stub's enforceInterface reads it
                    // before any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(token);
                    _data.writeLong(frameNumber);
                    _data.writeTypedArray(hwb, 0);
                    _data.writeTypedArray(colorShMem, 0);
                    _data.writeTypedArray(result, 0);
                    _data.writeIntArray(hwbAlgoId);
                    _data.writeIntArray(colorShMemAlgoId);
                    _data.writeIntArray(resultAlgoId);
                    _data.writeIntArray(algoId);
                    mRemote.transact(
                            Stub.TRANSACTION_algoProcess, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws.
                    _data.recycle();
                }
            }

            /**
             * Algo initialization with sample frame and param.
             *
             * @param token    Corresponding survival token.
             * @param cptResult CaptureResultComposition contains frame and param.
             */
            @Override
            public void algoInit(long token, CaptureResultComposition cptResult)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(token);
                    // The object is preceded by a 1/0 presence marker, so a null cptResult reaches
                    // the implementation as null.
                    _Parcel.writeTypedObjectOf(_data, cptResult, 0);
                    mRemote.transact(
                            Stub.TRANSACTION_algoInit, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Algo's resources release.
             *
             * @param token    Corresponding survival token.
             * @param cptResult CaptureResultComposition contains frame and param.
             */
            @Override
            public void algoRelease(long token, CaptureResultComposition cptResult)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(token);
                    _Parcel.writeTypedObjectOf(_data, cptResult, 0);
                    mRemote.transact(
                            Stub.TRANSACTION_algoRelease, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Query service version.
             *
             * @return service version.
             */
            @Override
            public String queryServiceVersion()
                    throws android.os.RemoteException {
                // Two-way pattern: transact blocks until the service replies. readException
                // rethrows an exception the stub reported and must run before the value is read,
                // because the reply starts with that status header.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(
                            Stub.TRANSACTION_queryServiceVersion, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                // The value was read out before the finally block recycled _reply, so nothing is
                // read from a recycled parcel.
                return _result;
            }

            /**
             * Query Algorithm version.
             *
             * @param token         Corresponding survival token.
             * @param algorithmName Specific Algorithm name.
             * @return Algorithm version.
             */
            @Override
            public String queryAlgoVersion(long token, String algorithmName)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(token);
                    _data.writeString(algorithmName);
                    mRemote.transact(
                            Stub.TRANSACTION_queryAlgoVersion, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Query Algorithm support.
             *
             * @param token         Corresponding survival token.
             * @param algorithmName Specific Algorithm name.
             * @return Algorithm support or not.
             */
            @Override
            public boolean queryAlgoSupport(long token, String algorithmName)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(token);
                    _data.writeString(algorithmName);
                    mRemote.transact(
                            Stub.TRANSACTION_queryAlgoSupport, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int counts as true, which matches the stub writing 1.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Query Algorithm frame input requirement.
             *
             * @param token         Corresponding survival token.
             * @param algorithmName Specific Algorithm name.
             * @return {@code List<FrameInfo>} detailed info of requirement.
             */
            @Override
            public List<FrameInfo> queryAlgoInputFramesRequirement(
                    long token, String algorithmName)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                List<FrameInfo> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(token);
                    _data.writeString(algorithmName);
                    mRemote.transact(
                            Stub.TRANSACTION_queryAlgoInputFramesRequirement, _data, _reply, 0);
                    _reply.readException();
                    // This is null when the implementation returned null, and an empty list when
                    // it returned an empty one.
                    _result = _reply.createTypedArrayList(FrameInfo.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Query algorithm frame output info .
             *
             * @param token         Corresponding survival token.
             * @param algorithmName Specific Algorithm name.
             * @return {@code List<FrameInfo>} detailed info of frame output.
             */
            @Override
            public List<FrameInfo> queryAlgoOutputFramesInfo(long token,
                                                             String
                                                                     algorithmName)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                List<FrameInfo> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(token);
                    _data.writeString(algorithmName);
                    mRemote.transact(
                            Stub.TRANSACTION_queryAlgoOutputFramesInfo, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(FrameInfo.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Query algorithm input parameter requirement.
             *
             * @param token         Corresponding survival token.
             * @param algorithmName Specific Algorithm name.
             * @return {@code List<ParameterInfo>} detailed info of parameter input.
             */
            @Override
            public List<ParameterInfo> queryAlgoInputParamsRequirement(
                    long token, String algorithmName)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                List<ParameterInfo> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(token);
                    _data.writeString(algorithmName);
                    mRemote.transact(
                            Stub.TRANSACTION_queryAlgoInputParamsRequirement, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(ParameterInfo.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Query algorithm output parameter info.
             *
             * @param token         Corresponding survival token.
             * @param algorithmName Specific Algorithm name.
             * @return {@code List<ParameterInfo>} detailed info of parameter output.
             */

            @Override
            public List<ParameterInfo> queryAlgoOutputParamsInfo(
                    long token, String algorithmName)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                List<ParameterInfo> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(token);
                    _data.writeString(algorithmName);
                    mRemote.transact(
                            Stub.TRANSACTION_queryAlgoOutputParamsInfo, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(ParameterInfo.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Query algorithm Support capability.
             *
             * @param token Corresponding survival token.
             * @return {@code List<AlgoSupportInfo>} algorithm support capability info.
             */
            @Override
            public List<AlgoSupportInfo> queryAlgoSupportList(long token)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                List<AlgoSupportInfo> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(token);
                    mRemote.transact(
                            Stub.TRANSACTION_queryAlgoSupportList, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(AlgoSupportInfo.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Query algorithm combinations info.
             *
             * @param token Corresponding survival token.
             * @return {@code List<AlgoCombination>} algorithm combinations info.
             */
            @Override
            public List<AlgoCombination> querySupportedAlgoCombinations(long token)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                List<AlgoCombination> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(token);
                    mRemote.transact(
                            Stub.TRANSACTION_querySupportedAlgoCombinations, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(AlgoCombination.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Algo callback register.
             *
             * @param callback {@link IVivoAlgoCallbackInterface} callback.
             * @return Corresponding survival token.
             */

            @Override
            public long register(IVivoAlgoCallbackInterface callback)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The callback goes over as its binder, and a null callback is sent as a null
                    // binder. The stub turns the binder back into an IVivoAlgoCallbackInterface
                    // with asInterface.
                    _data.writeStrongInterface(callback);
                    mRemote.transact(
                            Stub.TRANSACTION_register, _data, _reply, 0);
                    _reply.readException();
                    // The javadoc calls this value the survival token, which the other methods
                    // take as their token argument. Default returns 0 here.
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Unregister algo callback.
             *
             * @param token Corresponding survival token.
             */
            @Override
            public void unregister(long token)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                // There is no return value, but a reply parcel is still used. The call blocks
                // until unregister has run, and a failure is rethrown by readException.
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(token);
                    mRemote.transact(
                            Stub.TRANSACTION_unregister, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Set data for algo.
             *
             * @param token Corresponding survival token.
             * @param data  {@link CaptureResultComposition} algo input data.
             */

            @Override
            public void setData(long token, CaptureResultComposition data)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(token);
                    _Parcel.writeTypedObjectOf(_data, data, 0);
                    mRemote.transact(
                            Stub.TRANSACTION_setData, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Get data from algo.
             *
             * @param token Corresponding survival token.
             * @param data  {@link CaptureResultComposition} algo output data.
             * @return {@link CaptureResultComposition} algo output data.
             */

            @Override
            public CaptureResultComposition getData(
                    long token, CaptureResultComposition data)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                CaptureResultComposition _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(token);
                    // The argument is written with flags 0, and the stub writes its result with
                    // PARCELABLE_WRITE_RETURN_VALUE. This method does not update the object that
                    // was passed in. The result is the object read from the reply, or null when
                    // the stub wrote the 0 marker.
                    _Parcel.writeTypedObjectOf(_data, data, 0);
                    mRemote.transact(
                            Stub.TRANSACTION_getData, _data, _reply, 0);
                    _reply.readException();
                    _result = _Parcel.readTypedObjectValue(_reply,
                            CaptureResultComposition.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Run algo specific algorithm.
             *
             * @param token Corresponding survival token.
             * @param data  {@link CaptureResultComposition} algo input data.
             */

            @Override
            public void process(long token, CaptureResultComposition data)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(token);
                    _Parcel.writeTypedObjectOf(_data, data, 0);
                    // One-way: nothing comes back, not even an exception raised by the
                    // implementation of process.
                    mRemote.transact(Stub.TRANSACTION_process, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Start Algo Processing.
             *
             * @param token    Corresponding survival token.
             * @param cptResult {@link CaptureResultComposition} algo start result info.
             * @return Request Id.
             */

            @Override
            public int startProcess(long token, CaptureResultComposition cptResult)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(token);
                    _Parcel.writeTypedObjectOf(_data, cptResult, 0);
                    mRemote.transact(
                            Stub.TRANSACTION_startProcess, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Stop Algo Processing.
             *
             * @param token Corresponding survival token.
             */
            @Override
            public void stopProcessWithBuffer(long token, HardwareBuffer[] hwb,
                                              SharedMemory[] colorShMem,
                                              CaptureResultComposition[] result)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(token);
                    // The arrays use the same encoding as algoProcess. Unlike algoProcess, this
                    // call is two-way, so it returns only after the implementation has finished.
                    _data.writeTypedArray(hwb, 0);
                    _data.writeTypedArray(colorShMem, 0);
                    _data.writeTypedArray(result, 0);
                    mRemote.transact(
                            Stub.TRANSACTION_stopProcessWithBuffer, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Submit request to algo.
             *
             * @param callback {@link IResultCallback} algo callback.
             * @param request  {@link VRequest} detailed request info.
             * @return {@link VResult} detailed result info.
             */

            @Override
            public VResult submitRequest(IResultCallback callback,
                                         VRequest request)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                VResult _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongInterface(callback);
                    _Parcel.writeTypedObjectOf(_data, request, 0);
                    mRemote.transact(
                            Stub.TRANSACTION_submitRequest, _data, _reply, 0);
                    _reply.readException();
                    // This is null when the implementation returned null, because the stub then
                    // wrote only the 0 marker.
                    _result = _Parcel.readTypedObjectValue(_reply, VResult.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Submit async request to algo.
             *
             * @param callback {@link IResultCallback} algo callback.
             * @param request  {@link VRequest} detailed request info.
             */
            @Override
            public void submitRequestAsync(IResultCallback callback,
                                           VRequest request)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongInterface(callback);
                    _Parcel.writeTypedObjectOf(_data, request, 0);
                    // One-way like algoProcess: the callback and request are sent and the call
                    // returns without waiting. Any outcome can only arrive through the callback.
                    mRemote.transact(
                            Stub.TRANSACTION_submitRequestAsync, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Internal helper class for writing and reading objects to and from a {@link Parcel}.
     */
    class _Parcel {

        /**
         * Read a typed object value from a {@link Parcel}.
         *
         * @param parcel the {@link Parcel} to read from.
         * @param creator the {@link Parcelable.Creator} for the object.
         * @param <T> the type of the object.
         * @return the object value.
         */
        static <T> T readTypedObjectValue(
                android.os.Parcel parcel, android.os.Parcelable.Creator<T> creator) {
            // Reads the presence marker written by writeTypedObject, and any nonzero value means
            // an object follows. Both sides use these helpers for every nullable object, so
            // changing the marker format here breaks both directions at once.
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            } else {
                return null;
            }
        }

        /**
         * Write a list of typed objects to a {@link Parcel}.
         *
         * @param parcel the {@link Parcel} to write to.
         * @param list the list of objects to write.
         * @param flags flags for writing the objects.
         * @param <T> the type of objects in the list.
         */
        static <T extends android.os.Parcelable> void writeTypedListOf(
                android.os.Parcel parcel, List<T> list, int flags) {
            writeTypedList(parcel, list, flags);
        }

        /**
         * Write a list of typed objects to a {@link Parcel}.
         *
         * @param parcel the {@link Parcel} to write to.
         * @param list the list of objects to write.
         * @param flags flags for writing the objects.
         * @param <T> the type of objects in the list.
         */
        private static <T extends android.os.Parcelable> void writeTypedList(
                android.os.Parcel parcel, List<T> list, int flags) {
            // The length -1 marks a null list, so the reader can tell null apart from an empty
            // list. createTypedArrayList on the proxy side turns -1 back into null and 0 into an
            // empty list.
            if (list == null) {
                parcel.writeInt(-1);
                return;
            }
            int N = list.size();
            parcel.writeInt(N);
            // Each element carries its own marker. For example, the list [a, null, b] is written
            // as 3, then 1 and a's fields, then 0, then 1 and b's fields.
            for (int i = 0; i < N; i++) {
                writeTypedObject(parcel, list.get(i), flags);
            }
        }

        /**
         * Write a typed object to a {@link Parcel}.
         *
         * @param parcel the {@link Parcel} to write to.
         * @param object the object to write.
         * @param flags flags for writing the object.
         * @param <T> the type of the object.
         */
        static <T extends android.os.Parcelable> void writeTypedObjectOf(
                android.os.Parcel parcel, T object, int flags) {
            writeTypedObject(parcel, object, flags);
        }

        /**
         * Write a typed object to a {@link Parcel}.
         *
         * @param parcel the {@link Parcel} to write to.
         * @param object the object to write.
         * @param flags flags for writing the object.
         * @param <T> the type of the object.
         */
        private static <T extends android.os.Parcelable> void writeTypedObject(
                android.os.Parcel parcel, T object, int flags) {
            // A present object is written as 1 followed by its fields, and null as a single 0.
            // readTypedObjectValue expects exactly this layout.
            if (object != null) {
                parcel.writeInt(1);
                object.writeToParcel(parcel, flags);
            } else {
                parcel.writeInt(0);
            }
        }
    }

    /**
     * Every proxy call writes this string as its interface token, and the stub checks it. Both
     * processes must use this exact string.
     */
    String DESCRIPTOR = "com.vivo.vivo3rdalgoservice.IVivo3rdAlgoInterface";

    /**
    * Process current frame with algo identified by algoId.
    *
    * @param token Corresponding survival token.
    * @param frameNumber Current frame number.
    * @param hwb Array of input HwBuffers.
    * @param colorShMem Array of input color shared memory.
    * @param result Array of output result.
    * @param hwbAlgoId Array of input HwBuffers algo id.
    * @param colorShMemAlgoId Array of input color shared memory algo id.
    * @param resultAlgoId Array of output result algo id.
    * @param algoId Array of algo id.
    */
    public void algoProcess(long token, long frameNumber, HardwareBuffer[] hwb,
                            SharedMemory[] colorShMem,
                            CaptureResultComposition[] result, int[] hwbAlgoId,
                            int[] colorShMemAlgoId, int[] resultAlgoId, int[] algoId)
            throws android.os.RemoteException;

    /**
     * Algo initialize with sample frame and param.
     *
     * @param token     Corresponding survival token.
     * @param cptResult CaptureResultComposition contains frame and param.
     */
    public void algoInit(long token, CaptureResultComposition cptResult)
            throws android.os.RemoteException;

    /**
     * Algo release all resources.
     *
     * @param token     Corresponding survival token.
     * @param cptResult CaptureResultComposition contains frame and param.
     */
    public void algoRelease(long token, CaptureResultComposition cptResult)
            throws android.os.RemoteException;

    /**
     * Query service version.
     *
     * @return the service version.
     */
    public String queryServiceVersion()
            throws android.os.RemoteException;

    /**
     * Query algorithm version.
     *
     * @param token         Corresponding survival token.
     * @param algorithmName Specific algorithm name.
     * @return algorithm version.
     */
    public String queryAlgoVersion(long token, String algorithmName)
            throws android.os.RemoteException;

    /**
     * Query algorithm support.
     *
     * @param token         Corresponding survival token.
     * @param algorithmName Specific algorithm name.
     * @return algorithm support or not.
     */
    public boolean queryAlgoSupport(long token, String algorithmName)
            throws android.os.RemoteException;

    /**
     * Query algorithm input frame requirement.
     *
     * @param token         Corresponding survival token.
     * @param algorithmName Specific algorithm name.
     * @return algorithm input frame requirement.
     */
    public List<FrameInfo> queryAlgoInputFramesRequirement(
            long token, String algorithmName) throws android.os.RemoteException;

    /**
     * Query algorithm output frame info.
     *
     * @param token         Corresponding survival token.
     * @param algorithmName Specific algorithm name.
     * @return algorithm output frame info.
     */
    public List<FrameInfo> queryAlgoOutputFramesInfo(long token,
                                                     String algorithmName)
            throws android.os.RemoteException;

    /**
     * Query algorithm input parameter requirement.
     *
     * @param token         Corresponding survival token.
     * @param algorithmName Specific algorithm name.
     * @return algorithm input parameter requirement.
     */
    public List<ParameterInfo> queryAlgoInputParamsRequirement(
            long token, String algorithmName)
            throws android.os.RemoteException;

    /**
     * Query algorithm output parameter info.
     *
     * @param token         Corresponding survival token.
     * @param algorithmName Specific algorithm name.
     * @return algorithm output parameter info.
     */
    public List<ParameterInfo> queryAlgoOutputParamsInfo(long token,
                                                         String algorithmName)
            throws android.os.RemoteException;

    /**
     * Query algorithm support capability.
     *
     * @param token Corresponding survival token.
     * @return algorithm support capability.
     */
    public List<AlgoSupportInfo> queryAlgoSupportList(long token)
            throws android.os.RemoteException;

    /**
     * Query algorithm combination capability.
     *
     * @param token Corresponding survival token.
     * @return algorithm combination capability.
     */
    public List<AlgoCombination> querySupportedAlgoCombinations(long token)
            throws android.os.RemoteException;

    /**
     * algo callback register.
     *
     * @param callback algo callback.
     * @return corresponding survival token.
     */
    public long register(IVivoAlgoCallbackInterface callback)
            throws android.os.RemoteException;

    /**
     * unregister algo callback.
     *
     * @param token Corresponding survival token.
     */
    public void unregister(long token) throws android.os.RemoteException;

    /**
     * set data to algo.
     *
     * @param token Corresponding survival token.
     * @param data  algo input data.
     */
    public void setData(long token, CaptureResultComposition data)
            throws android.os.RemoteException;

    /**
     * get data from algo.
     *
     * @param token Corresponding survival token.
     * @param data  algo output data.
     * @return algo output data.
     */
    public CaptureResultComposition getData(
            long token, CaptureResultComposition data)
            throws android.os.RemoteException;

    /**
     * run algo with input data.
     *
     * @param token Corresponding survival token.
     * @param data  algo input data.
     */
    public void process(long token, CaptureResultComposition data)
            throws android.os.RemoteException;

    /**
    * Start Algo Processing.
    *
    * @param token Corresponding survival token.
    * @param cptResult algo start result info.
    * @return request Id.
    */
    public int startProcess(long token, CaptureResultComposition cptResult)
            throws android.os.RemoteException;

    /**
     * Stop algo processing.
     *
     * @param token Corresponding survival token.
     */
    public void stopProcessWithBuffer(
            long token, HardwareBuffer[] hwb,
            SharedMemory[] colorShMem,
            CaptureResultComposition[] result) throws android.os.RemoteException;

    /**
     * Submit request to algo.
     *
     * @param callback algo callback.
     * @param request  detailed request info.
     * @return detailed result info.
     */
    public VResult submitRequest(IResultCallback callback,
                                 VRequest request)
            throws android.os.RemoteException;

    /**
     * Submit async request to algo.
     *
     * @param callback algo callback.
     * @param request  detailed request info.
     */
    public void submitRequestAsync(IResultCallback callback,
                                   VRequest request)
            throws android.os.RemoteException;
}
