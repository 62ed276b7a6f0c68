package com.android.vcamera.internal;

/**
 * The Google account that signed in: the given and family names are the user's first and last
 * name, and the account id is the openId the login service keys the user by.
 */
public class GoogleLoginInfo implements ThirdPartyUserInfo {

    private String email;
    private String givenName;
    private String familyName;
    private String id;

    @Override
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getFirstName() {
        return givenName;
    }

    @Override
    public String getLastName() {
        return familyName;
    }

    @Override
    public String getOpenId() {
        return id;
    }
}
