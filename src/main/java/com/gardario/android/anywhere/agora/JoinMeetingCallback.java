/*
 * Receives the pass code checker's outcome for one join and keeps the values joinMeeting passed
 * in, which RegionJoinRunnable reads through the package-visible fields. Progress is hidden when
 * the dialog appears, on error and on success, and shown again once a code is entered. The error
 * message and the continuation run through runOnUiThread.
 */
package com.gardario.android.anywhere.agora;

import android.app.Activity;
import android.content.SharedPreferences;

import com.android.vcamera.internal.PartyLinePassCodeChecker;
import com.android.vcamera.internal.ProgressHost;

class JoinMeetingCallback implements PartyLinePassCodeChecker.PassCodeListener {

    final ProgressHost host;
    final Activity activity;
    final SharedPreferences preferences;
    final String url;
    final String partyCode;
    final String env;

    JoinMeetingCallback(ProgressHost host, Activity activity, SharedPreferences preferences, String url, String partyCode, String env) {
        this.host = host;
        this.activity = activity;
        this.preferences = preferences;
        this.url = url;
        this.partyCode = partyCode;
        this.env = env;
    }

    @Override
    public void onPassCodeEntered() {
        host.onShowProgress("");
    }

    @Override
    public void onError(final String message) {
        host.onHideProgress();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                host.onPopResultInfo(message);
            }
        });
    }

    @Override
    public void onPassCodeDialogShown() {
        host.onHideProgress();
    }

    @Override
    public void onSuccess() {
        host.onHideProgress();
        activity.runOnUiThread(new RegionJoinRunnable(JoinMeetingCallback.this));
    }

}
