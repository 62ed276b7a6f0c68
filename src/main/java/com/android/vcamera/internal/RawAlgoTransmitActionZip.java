/*
 * Combines a list of ImageSaveTask objects into one fusion request. Each task contributes its
 * request in list order, and the transmitter builds the result from those requests plus data taken
 * from the final task.
 */
package com.android.vcamera.internal;

import android.media.Image;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RawAlgoTransmitActionZip {
    public final AlgoContext2 transmitter;

    public RawAlgoTransmitActionZip(AlgoContext2 transmitter) {
        this.transmitter = transmitter;
    }

    public final BatchItem transmitZip(List tasks) {
        VCameraLog.logDebug("RawAlgoTransmitActionZip", "RawAlgoTransmitActionZip zip E");

        // With assertions disabled, an empty list fails at get(-1) with IndexOutOfBoundsException.
        // An element that is not an ImageSaveTask throws ClassCastException.
        assert tasks.size() > 0;
        ImageSaveTask lastTask =(ImageSaveTask) tasks.get(tasks.size() - 1);
        ArrayList imgRequests = new ArrayList(tasks.size());
        Iterator iterator = tasks.iterator();

        while(iterator.hasNext()) {
            ImageSaveTask task = (ImageSaveTask) iterator.next();
            imgRequests.add(task.request);
        }

        // The last task supplies the image, result listener and request config
        Image image = lastTask.image;
        ResultCallback6 frameResult = lastTask.frameResult;
        AlgoExtendRequestConfig algoParams = lastTask.request.getAlgoParams();
        return transmitter.createFusionRequest(imgRequests,
                image,
                algoParams,
                frameResult);
    }
}
