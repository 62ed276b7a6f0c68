/*
 * Image result task that also carries an array of SharedMemory regions. dispatchResults hands the
 * requests, image, shared memory, callback and config to the owner's algorithm engine in a single
 * processImages call.
 */
package com.android.vcamera.internal;

import android.media.Image;
import android.os.SharedMemory;

import java.util.ArrayList;

public final class ImageSharedMemoryTask extends ImageResultTask {
    public final RawAlgoDispatcher owner2;
    public final SharedMemory[] sharedMemory;

    public ImageSharedMemoryTask(RawAlgoDispatcher owner, ArrayList requests, Image image,
                                 SharedMemory[] sharedMemory, AlgoExtendRequestConfig callback
            , ResultCallback6 config) {
        super(owner, requests, image, callback, config);
        this.owner2 = owner;
        this.sharedMemory = sharedMemory;
    }

    @Override
    public void dispatchResults() {
        owner2.algoHolder.engine.processImages(requests, image, sharedMemory, callback, config);
    }

}
