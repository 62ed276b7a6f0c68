package com.facebook;

/**
 * Stand-in for the Facebook SDK's Profile: the profile of the signed-in Facebook user. The login
 * stand-in signs nobody in, so there is no current profile.
 */
public final class Profile {

    private static Profile currentProfile;

    private final String name;

    Profile(String name) {
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    public String getName() {
        return name;
    }
}
