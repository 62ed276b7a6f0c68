/*
 * Handles scene-change messages on the main looper. For message code 5100 it reads the sub-scene
 * from arg1, the entry flag from obj and extras from the message data. It then posts a
 * SceneChangeNotifier to the shared "immediately_task" handler and logs memory figures from the
 * data. Any exception, such as a missing or wrongly typed field, is swallowed, so a malformed
 * message is dropped without notice.
 */
package com.android.vcamera.internal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.android.vcamera.util.strategy.MemoryStrategy;

import java.util.HashMap;

/**
 * 场景策略通用处理
 *
 */
public final class MemoryStrategyHandler extends Handler {

    public MemoryStrategyHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public final void handleMessage(Message message) {
        // Every other message code is ignored.
        if (message.what == 5100) {
            try {
                int subScene = message.arg1;
                // obj must be a non-null Boolean. Otherwise the cast or the unboxing throws, and
                // nothing is posted.
                boolean entry = (Boolean) message.obj;
                Bundle bundle = message.getData();
                SceneChangeNotifier notifier = new SceneChangeNotifier(subScene, entry, bundle);
                HashMap handlers = HandlerThreads.threadIds;
                // The handler returned by getOrCreateHandler is stored back so later messages reuse it.
                HandlerThreads threads = ConstantsHolder2.defaultInstance;
                (threads.primaryHandler = HandlerThreads.getOrCreateHandler(threads.primaryHandler, "immediately_task")).post(notifier);
                // Unboxing throws when "needFreeze" is missing, which skips the log below.
                int needFreeze = (Integer) message.getData().get("needFreeze");
                MemoryStrategyHandler strategyHandler = MemoryStrategy.handler;

                // Logs the ion and pss values from the data bundle, a fixed major scene of 2001,
                // the sub-scene, the entry flag and the strategy id from arg2.
                Log.d("MemoryStrategyImpl", "doSceneStrategy notifyVideoState"
                        + " ion_uncache = " + message.getData().get("ion_uncache")
                        + " ion_total = " + message.getData().get("ion_total")
                        + " pss = " + message.getData().get("pss")
                        + " ,majorScene = " + 2001
                        + " subScene = " + subScene
                        + " entry = " + entry
                        + " , strategyId = " + message.arg2
                        );
            } catch (Exception e) {
            }
        }
    }
}
