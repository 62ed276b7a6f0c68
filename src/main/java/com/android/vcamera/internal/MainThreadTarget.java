/*
 * A sized target that, once a delivered resource's request reports complete, posts itself to a
 * main-looper handler, which then calls removeFromManager on the main thread; that method passes
 * the target to the request manager's y method. Load failures are ignored. Instances come only
 * from the static of factory, since the constructor is private.
 */
package com.android.vcamera.internal;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class MainThreadTarget<Z> extends SizedTarget<Z> {
    private static final int MESSAGE_CLEAR = 1;

    private static final Handler mainHandler =
            new Handler(
                    Looper.getMainLooper(),
                    new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message message) {
                            // Only MESSAGE_CLEAR is handled; returning false for other codes lets
                            // the Handler fall back to its own handleMessage.
                            if (message.what == MESSAGE_CLEAR) {
                                ((MainThreadTarget<?>) message.obj).removeFromManager();
                                return true;
                            }
                            return false;
                        }
                    });

    private final com.bumptech.glide.h requestManager;

    private MainThreadTarget(
            com.bumptech.glide.h requestManager, int overrideWidth, int overrideHeight) {
        super(overrideWidth, overrideHeight);
        this.requestManager = requestManager;
    }

    public static <Z> MainThreadTarget<Z> of(
            com.bumptech.glide.h requestManager, int overrideWidth, int overrideHeight) {
        return new MainThreadTarget<>(requestManager, overrideWidth, overrideHeight);
    }

    void removeFromManager() {
        requestManager.y(this);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
    }

    @Override
    public void onResourceReady(
            @NonNull Z resource, @Nullable ResourceTransition<? super Z> transition) {
        ImageRequest request = getRequest();
        if (request != null && request.isComplete()) {
            // Posting instead of calling directly defers removal until after this callback
            // returns, and runs it on the main thread even if the resource arrives on another
            // thread.
            mainHandler.obtainMessage(MESSAGE_CLEAR, this).sendToTarget();
        }
    }
}
