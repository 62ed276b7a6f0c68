package com.android.vcamera.internal;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * A class for tracking, canceling, and restarting in progress, completed, and failed requests.
 *
 * <p>This class is not thread safe.
 */
public class RequestTracker {

    private static final String TAG = "RequestTracker";

    // Requests are held weakly; paused ones are also held strongly in pendingRequests.
    private final Set<ImageRequest> allRequests =
            Collections.newSetFromMap(new WeakHashMap<>());
    private final Set<ImageRequest> pendingRequests = new HashSet<>();
    private boolean paused;

    /**
     * Starts tracking the given request.
     */
    @VisibleForTesting
    void addRequest(ImageRequest request) {
        allRequests.add(request);
    }

    /**
     * Stops tracking the given request.
     *
     * @return {@code true} If successfully removed from one of the pending or non-pending trackers.
     */
    public boolean removeRequest(@Nullable ImageRequest request) {
        if (request == null) {
            // Null counts as removed and returns true.
            return true;
        }
        boolean isOwnedByUs = allRequests.remove(request);
        // Avoid short circuiting.
        isOwnedByUs = pendingRequests.remove(request) || isOwnedByUs;
        if (isOwnedByUs) {
            // Clears only requests this tracker held.
            request.clear();
        }
        return isOwnedByUs;
    }

    /**
     * Stops tracking and cancels all requests.
     */
    public void clearRequests() {
        // Iterates a snapshot because removeRequest changes allRequests during the loop.
        for (ImageRequest request : com.bumptech.glide.util.Util.getSnapshot(allRequests)) {
            removeRequest(request);
        }
        // Drops any pending entries left after the loop.
        pendingRequests.clear();
    }

    /**
     * Returns true if requests are paused and should not be executed.
     */
    public boolean isPaused() {
        return paused;
    }

    /**
     * Stops any in progress requests.
     */
    public void pauseAllRequests() {
        paused = true;
        for (ImageRequest request : com.bumptech.glide.util.Util.getSnapshot(allRequests)) {
            // Completed requests are cleared too and queued, so resuming restarts them.
            if (request.isRunning() || request.isComplete()) {
                request.clear();
                pendingRequests.add(request);
            }
        }
    }

    /**
     * Stops any in progress requests, but not those that have already completed.
     */
    public void pauseRunningRequests() {
        paused = true;
        for (ImageRequest request : com.bumptech.glide.util.Util.getSnapshot(allRequests)) {
            if (request.isRunning()) {
                // Uses pause rather than clear and leaves completed requests untouched.
                request.pause();
                pendingRequests.add(request);
            }
        }
    }

    /**
     * Restart failed requests that have not been cancelled.
     */
    public void retryFailedRequests() {
        for (ImageRequest request : com.bumptech.glide.util.Util.getSnapshot(allRequests)) {
            // Skips completed requests and those that can notify completion. The rest are cleared,
            // then begun, or parked while paused.
            if (request.isComplete() || request.canNotifyCompletion()) {
                continue;
            }
            request.clear();
            if (!paused) {
                request.begin();
            } else {
                pendingRequests.add(request);
            }
        }
    }

    /**
     * Restart any requests that have not been cancelled or are already running.
     */
    public void resumeRequests() {
        paused = false;
        for (ImageRequest request : com.bumptech.glide.util.Util.getSnapshot(allRequests)) {
            if (!request.isComplete() && !request.isRunning()) {
                request.begin();
            }
        }

        // Resume begins every tracked request that is neither complete nor running, not just
        // pending ones, and then drops the strong references.
        pendingRequests.clear();
    }

    /**
     * Starts tracking the given request and begins it, or delays it while paused.
     */
    public void runRequest(@NonNull ImageRequest request) {
        allRequests.add(request);
        if (!paused) {
            request.begin();
        } else {
            // While paused, the request is cleared and held strongly in pendingRequests until
            // resumeRequests.
            request.clear();
            if (Log.isLoggable(TAG, Log.VERBOSE)) {
                Log.v(TAG, "Paused, delaying request");
            }
            pendingRequests.add(request);
        }
    }

    @Override
    public String toString() {
        return super.toString() + "{numRequests=" + allRequests.size() + ", isPaused=" + paused + "}";
    }
}
