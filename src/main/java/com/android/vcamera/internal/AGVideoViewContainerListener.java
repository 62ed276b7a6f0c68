package com.android.vcamera.internal;

import android.view.MotionEvent;

/**
 * What the party-line control bars report to the call screen: a click on one of their buttons, or
 * the touches on the push-to-talk buttons, which act while pressed.
 */
public interface AGVideoViewContainerListener {
    void onMuteMicClick();

    void toggleVideo();

    void onSwitchCamera();

    void onSpeakerToggled();

    void onHangupClicked();

    void onPublicTalkingClicked();

    void onLazyAudioToggled();

    void onChatClick();

    void showIntercomTalkView();

    void onRemoteLockRequested();

    void onRefreshTriggered();

    void onPbpToggled();

    void onMenuClicked();

    void onSettingsClicked();

    void onTouchMixAudio(MotionEvent event);

    void onTouchTalkbackCoord(MotionEvent event);

    void onTouchTalkbackGroup(MotionEvent event);
}
