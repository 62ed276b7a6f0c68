package com.gardario.android.anywhere.agora;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.widget.EditText;

import com.android.vcamera.internal.PartyLineDialog;
import com.android.vcamera.internal.PartyLineJoinDialog;
import com.gardario.android.anywhere.R;
import android.content.Intent;
import android.os.Looper;

import com.gardario.android.anywhere.AppStart;
import com.gardario.android.anywhere.RecorderActivity;
import com.gardario.android.anywhere.TestHost;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The main screen for the party-line tests: the local stand-in server, the device, and RecorderActivity started with
 * the intent AppStart sends. The party line's REST calls answer on OkHttp's and AsyncTask's threads, so a test waits
 * for their result while the main looper (and the recorder's LocalThread looper) run.
 */
final class PartyLineHost {
    private PartyLineHost() {
    }

    static Application prepare() throws IOException {
        Application app = TestHost.start();
        return app;
    }

    static RecorderActivity startRecorder() {
        AppStart appStart = Robolectric.buildActivity(AppStart.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(appStart).getNextStartedActivity();
        assertNotNull(next);
        RecorderActivity activity = Robolectric.buildActivity(RecorderActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return activity;
    }

    /** Opens the party menu from the main screen's party button and returns the dialog it shows. */
    static Dialog openPartyMenu(RecorderActivity activity) {
        activity.findViewById(R.id.im_join_party_line).performClick();
        idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(menu), menu instanceof PartyLineDialog);
        return menu;
    }

    /** Fills in the nickname on the rename step the join stops at, and submits it. */
    static AgoraRenameDialog submitNickname(RecorderActivity activity, String nickname) {
        until("the rename dialog", () -> rename(activity) != null && rename(activity).getView() != null);
        AgoraRenameDialog rename = rename(activity);
        ((EditText) rename.getView().findViewById(R.id.et_rename)).setText(nickname);
        rename.getView().findViewById(R.id.btn_submit_name).performClick();
        return rename;
    }

    /** Leaves the channel a test joined, so the next test starts from no party (the engine is one per process). */
    static void leave() {
        AgoraManager.getInstance().leaveChannel();
        idle();
    }

    static AgoraRenameDialog rename(RecorderActivity activity) {
        return (AgoraRenameDialog) activity.getFragmentManager().findFragmentByTag("RENAME_PARTYLINE_DIALOG");
    }

    /** Joins a party by its code the way a person does: party button, Join, the code, a nickname. */
    static void joinByCode(RecorderActivity activity, String partyCode, String nickname) {
        openPartyMenu(activity).findViewById(R.id.btn_join_party_line).performClick();
        idle();
        Dialog join = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(join), join instanceof PartyLineJoinDialog);
        ((EditText) join.findViewById(R.id.edit_join_url)).setText(partyCode);
        join.findViewById(R.id.btn_party_line_join).performClick();
        submitNickname(activity, nickname);
        until("the joined channel", () -> AgoraManager.getInstance().isJoinedChannel());
    }

    /** Runs the app's loopers until the condition holds (at most 10 s of work off the main thread). */
    static void until(String what, BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    static void idle() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals("Thread-LocalThread") && looper.getThread().isAlive()) {
                shadowOf(looper).idle();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
