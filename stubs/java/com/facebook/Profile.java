package com.facebook;

/**
 * Stand-in for the Facebook SDK's Profile: the profile of the signed-in Facebook user, made
 * current by a Facebook login (the LoginManager stand-in).
 */
public final class Profile {

    private static Profile currentProfile;

    private final String name;

    public Profile(String name) {
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        currentProfile = profile;
    }

    public String getName() {
        return name;
    }
}
