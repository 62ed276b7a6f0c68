package com.android.vcamera.internal;

import android.media.Image;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs one batch of requests against one image and hands the unwrapped requests to the owner's
 * algorithm service.
 */
public class ImageResultTask implements BatchItem {
    public final List requests;
    public final Image image;
    public final AlgoExtendRequestConfig config;
    public final ResultCallback6 callback;

    public ArrayList processedList;
    public final AlgoContext2 owner;

    public ImageResultTask(AlgoContext2 context, ArrayList requests, Image image, AlgoExtendRequestConfig config, ResultCallback6 callback) {
        this.owner = context;
        this.requests = requests;
        this.image = image;
        this.config = config;
        this.callback = callback;
    }

    public void dispatchResults() {
        owner.algoService.onImageList(processedList, image, config, callback);
    }

    @Override
    public final void run() {
        int size = requests.size();
        // A single invalid request rejects the whole batch. Every request is finished with false,
        // the output image is released and nothing is dispatched.
        for (int i = 0; i < size; i++) {
            if (!((AlgoFrame) requests.get(i)).isValid()) {
                for (int j = 0; j < size; j++) {
                    ((AlgoFrame) requests.get(j)).finish(false);
                }
                owner.releaseOutputImage();
                return;
            }
        }
        // processedList is null until this point, so dispatchResults must not be called before run
        // gets here.
        processedList = new ArrayList<>(requests.size());
        for (int i = 0; i < size; i++) {
            ArrayList ret = processedList;
            AlgoFrame item = (AlgoFrame) requests.get(i);
            AlgoFrame retItem;
            // MoonFrame wrappers are replaced by their inner request, so listeners never receive
            // the wrapper.
            if (item instanceof MoonFrame) {
                retItem = ((MoonFrame) item).primaryFrame;
            } else {
                retItem = item;
            }
            ret.add(retItem);
        }
        dispatchResults();
        // Requests are released only after results are dispatched, so listeners can still read
        // them.
        for (int i = 0; i < size; i++) {
            ((AlgoFrame) requests.get(i)).release();
        }
    }
}
