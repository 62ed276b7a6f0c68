package com.gardario.android.anywhere.osmo;

/**
 * What a connected DJI Osmo reports about its stream, posted on the event bus.
 */
public enum OsmoMessageType {
    OSMO_MESSAGE_SUPPORT_1080P_STREAM,
    OSMO_MESSAGE_NOT_SUPPORT_1080P_STREAM,
    OSMO_MESSAGE_SUPPORT_SET_PHOTO_ASPECT_RATIO,
    OSMO_MESSAGE_NOT_SUPPORT_SET_PHOTO_ASPECT_RATIO
}
