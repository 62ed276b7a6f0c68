package com.android.vcamera.internal;

/**
 * Gson model of a party line's "partyBasicStatus" object, nested in PartyLineBean. No caller
 * reads its keys, so none are mapped.
 */
public class LoginModel {
}
