package com.gardario.android.anywhere.rtil;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.android.vcamera.internal.LoginCache;
import com.gardario.android.anywhere.AppStart;
import com.gardario.android.anywhere.RecorderActivity;
import com.gardario.android.anywhere.TestHost;
import com.gardario.android.engine.TVUEngine;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * The main screen for the RTIL tests, and commands sent to it the way the cloud sends them: over the engine's message
 * pipe to this device's own peer id, which the engine stand-in hands back as an incoming pipe message.
 */
final class RtilHost {
    private RtilHost() {
    }

    static RecorderActivity startRecorder() throws Exception {
        Application app = TestHost.start();
        AppStart appStart = Robolectric.buildActivity(AppStart.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        RecorderActivity activity = Robolectric.buildActivity(RecorderActivity.class,
                shadowOf(appStart).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return activity;
    }

    static void send(int type, String content) {
        String json = "{\"DataType\":" + type + ",\"Content\":" + content
                + ",\"MetaData\":{\"timestamp\":" + System.currentTimeMillis() + ",\"peerId\":\"cc\",\"requestId\":\"r" + type + "\"}}";
        TVUEngine.getInstance().native_write_msg_pipe(LoginCache.getPeerId(), 0, json);
    }

    /** Runs the main looper until the condition holds (the pipe and the Agora stand-in answer on their own threads). */
    static void until(String what, BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }
}
