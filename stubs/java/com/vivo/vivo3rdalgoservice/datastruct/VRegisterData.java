package com.vivo.vivo3rdalgoservice.datastruct;

import android.os.Parcel;

import com.vivo.vivo3rdalgointerface.exception.UnsupportedInputException;
import com.vivo.vivo3rdalgoservice.callback.IVivoAlgoCallbackInterface;

/**
 * Stand-in for the vivo algorithm-service SDK's VRegisterData: the data of a register request,
 * the client's callback binder.
 */
public class VRegisterData extends VData {
    private IVivoAlgoCallbackInterface mCallback = null;

    public VRegisterData(IVivoAlgoCallbackInterface callback) {
        super(VRegisterData.class.getName());
        mCallback = callback;
    }

    @Override
    public void checkData() throws UnsupportedInputException {
        if (mCallback == null) {
            throw new UnsupportedInputException("callback is null");
        }
    }

    public static VRegisterData readFromParcel(Parcel parcel) {
        return new VRegisterData(IVivoAlgoCallbackInterface.Stub.asInterface(parcel.readStrongBinder()));
    }

    public static void writeToParcel(VRegisterData data, Parcel parcel, int flags) {
        parcel.writeStrongBinder(data.mCallback != null ? data.mCallback.asBinder() : null);
    }
}
