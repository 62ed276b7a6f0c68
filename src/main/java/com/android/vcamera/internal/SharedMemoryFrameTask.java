/*
 * Image-save task that also carries SharedMemory regions. deliver hands the request, image, shared
 * memories and frame result to the handler of the owner's dispatcher. The two constructors differ
 * only in whether a callback is passed to the parent task, and both keep the owner again in this
 * class's own field.
 */
package com.android.vcamera.internal;

import android.media.Image;
import android.os.SharedMemory;

public final class SharedMemoryFrameTask extends ImageSaveTask {

    public final ProcessingOwner owner;
    public final SharedMemory[] sharedMemories;

    @Override
    public void deliver() {
        owner.dispatcher
                .handler.handleSharedMemoryImage(request, image, sharedMemories, frameResult);
    }

    public SharedMemoryFrameTask(ProcessingOwner owner, AlgoFrame request, Image image, SharedMemory[] sharedMemories) {
        super(owner, request, image);
        this.owner = owner;
        this.sharedMemories = sharedMemories;
    }

    public SharedMemoryFrameTask(ProcessingOwner owner, AlgoFrame request, Image image, SharedMemory[] sharedMemories, ResultCallback6 callback) {
        super(owner, request, image, callback);
        this.owner = owner;
        this.sharedMemories = sharedMemories;
    }
}
