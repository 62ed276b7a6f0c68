package com.android.vcamera.internal;

/**
 * A user signed in through an outside account (Google), as the uniformapi third-party login
 * takes it: email, first and last name, and the account's own id as openId.
 */
public interface ThirdPartyUserInfo {

    String getEmail();

    String getFirstName();

    String getLastName();

    String getOpenId();
}
