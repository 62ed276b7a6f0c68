package com.gardario.android.anywhere.watchme.util;

/**
 * The Google API access the app asks a Google account for: managing the account's YouTube
 * live events.
 */
public class GoogleApiConfig {

    public static final String[] SCOPES = {"https://www.googleapis.com/auth/youtube"};
}
