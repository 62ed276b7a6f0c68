package com.vivo.vivo3rdalgoservice.datastruct;

import com.vivo.vivo3rdalgointerface.exception.UnsupportedInputException;

/**
 * Stand-in for the vivo algorithm-service SDK's VReadFailedData: data whose kind could not be read
 * from a parcel; it is never valid input.
 */
public class VReadFailedData extends VData {
    public VReadFailedData(String name) {
        super(name);
    }

    @Override
    public void checkData() throws UnsupportedInputException {
        throw new UnsupportedInputException("unreadable data: " + getName());
    }
}
