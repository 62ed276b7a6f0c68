package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's GraphRequestBatch (the Graph API of Facebook can't be reached
 * from this host). executeAsync answers every request, on the main thread, with an error
 * response, as the SDK does when no Facebook session is available.
 */
public class GraphRequestBatch {
    private final List<GraphRequest> requests;
    private int timeoutInMilliseconds;

    public GraphRequestBatch(GraphRequest... requests) {
        this.requests = Arrays.asList(requests);
    }

    public int getTimeout() {
        return timeoutInMilliseconds;
    }

    public void setTimeout(int timeoutInMilliseconds) {
        if (timeoutInMilliseconds < 0) {
            throw new IllegalArgumentException("Argument timeoutInMilliseconds must be >= 0.");
        }
        this.timeoutInMilliseconds = timeoutInMilliseconds;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (GraphRequest request : requests) {
                if (request.getCallback() != null) {
                    request.getCallback().onCompleted(new GraphResponse(request, null, "No Facebook session."));
                }
            }
        });
    }
}
