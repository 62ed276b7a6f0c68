package com.android.vcamera.internal;

import android.app.Activity;

/**
 * Hands a party line link to the screen that joins it: the listener gets the join URL, the party
 * code and the party name. It turns with the device like the other rotatable parts of the screen.
 */
public class PartyLineLinkHelper implements StatusListener {

    public interface OnLinkListener {
        void onLink(String joinUrl, String partyCode, String partyName);
    }

    private final Activity activity;
    private OnLinkListener onLinkListener;
    private int rotation;

    public PartyLineLinkHelper(Activity activity) {
        this.activity = activity;
    }

    public void setOnLinkListener(OnLinkListener listener) {
        this.onLinkListener = listener;
    }

    @Override
    public void onStatusChanged(int rotation) {
        this.rotation = rotation;
    }
}
