package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Stand-in for play-services-base's GoogleApiAvailability, whose check needs Google Play services
 * signed by Google on the device. It answers from the device's package manager: Play services
 * (com.google.android.gms) missing, disabled, older than this client needs, or available. Its
 * error dialog tells the error and, where Play services can be installed or updated, opens the
 * Play Store's page for them for a result.
 */
public class GoogleApiAvailability extends GoogleApiAvailabilityLight {

    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    @Override
    public int isGooglePlayServicesAvailable(Context context) {
        return isGooglePlayServicesAvailable(context, GOOGLE_PLAY_SERVICES_VERSION_CODE);
    }

    @Override
    public int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        PackageInfo services;
        try {
            services = context.getPackageManager().getPackageInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
        if (!services.applicationInfo.enabled) {
            return ConnectionResult.SERVICE_DISABLED;
        }
        return services.versionCode < minApkVersion ? ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                : ConnectionResult.SUCCESS;
    }

    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        if (errorCode == ConnectionResult.SUCCESS) {
            return null;
        }
        Intent resolution = getErrorResolutionIntent(activity, errorCode, "d");
        return new AlertDialog.Builder(activity).setMessage(getErrorString(errorCode))
                .setPositiveButton(android.R.string.ok, resolution == null ? null
                        : (dialog, which) -> activity.startActivityForResult(resolution, requestCode))
                .create();
    }
}
