package com.android.vcamera.internal;

import android.util.Size;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * The JPEG stream sizes of a mode, by physical camera id, for the captureStateForDetect session
 * parameter. The mode hands over its picked sizes after each pick.
 */
public final class JpegStreamState {
    public HashMap sizes = new HashMap();

    /**
     * Width then height of each picked size.
     */
    public Collection<Integer> getStates() {
        ArrayList<Integer> states = new ArrayList<>();
        for (Object value : sizes.values()) {
            Size size = (Size) value;
            states.add(size.getWidth());
            states.add(size.getHeight());
        }
        return states;
    }
}
