/*
 * Decides whether a streaming feature may be turned on, checking static flags for features that
 * conflict with it. When one does, it builds a localized "not available" message naming the
 * requested feature and the one in the way. checkFeatureAvailable uses that message to return true
 * when there is no conflict, or to show the message and return false. For each feature the
 * conflicts are checked in a fixed priority order, and the first match decides the message.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.text.TextUtils;

import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.component.PopMessageView;

public class FeatureConflictMessages {
    /**
     * These names serve as switch keys, and PAN and VFB are also inserted into messages as literal
     * text.
     */
    public static final String FEATURE_EXTERNAL_SOURCE = "External Source";
    public static final String FEATURE_OBJECT_TRACKING = "Object Tracking";
    public static final String FEATURE_PAN = "PAN";
    public static final String FEATURE_PIP = "PIP";
    public static final String FEATURE_SWITCH_CAMERA = "Switch Camera";
    public static final String FEATURE_VFB = "VFB";

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private FeatureConflictMessages() {
    }

    /**
     * Returns null when nothing conflicts or the feature is not one of the constants. A null
     * feature throws NullPointerException from the string switch.
     */
    public static String getFeatureConflictMessage(Context context, String feature) {
        String featureConflictMessage = null;
        // Always PAN, and used in a message only when the guide flag is set.
        String alreadyInUseFeature = FEATURE_PAN;
        switch (feature) {
            // For VFB, the guide flag, reported as PAN, takes priority over object tracking.
            case FEATURE_VFB:
                if (ChatSettingView.guideShown) {
                    alreadyInUseFeature = FEATURE_PAN;
                    // For example, with the guide shown, the VFB request formats the not-available
                    // string with "VFB" and "PAN".
                    featureConflictMessage = String.format(context.getString(R.string.str_feature_not_available), "VFB", alreadyInUseFeature);
                    break;
                } else if (AppSettings.objectTrackingEnabled) {
                    featureConflictMessage = String.format(context.getString(R.string.str_feature_not_available), "VFB", context.getString(R.string.str_object_tracking));
                    break;
                }
                break;
            case FEATURE_PIP:
                if (ChatSettingView.guideShown) {
                    alreadyInUseFeature = FEATURE_PAN;
                    featureConflictMessage = String.format(context.getString(R.string.str_feature_not_available), "PIP", alreadyInUseFeature);
                    break;
                } else if (AppSettings.objectTrackingEnabled) {
                    featureConflictMessage = String.format(context.getString(R.string.str_feature_not_available), "PIP", context.getString(R.string.str_object_tracking));
                    break;
                }
                break;
            // Switching cameras conflicts only with object tracking.
            case FEATURE_SWITCH_CAMERA:
                if (AppSettings.objectTrackingEnabled) {
                    featureConflictMessage = String.format(context.getString(R.string.str_feature_not_available), context.getString(R.string.str_switch_camera), context.getString(R.string.str_object_tracking));
                    break;
                }
                break;
            // Object tracking is blocked first by PAN, then by VFB, then by the camera-source
            // check.
            case FEATURE_OBJECT_TRACKING:
                if (ChatSettingView.guideShown) {
                    featureConflictMessage = String.format(context.getString(R.string.str_feature_not_available), context.getString(R.string.str_object_tracking), FEATURE_PAN);
                    break;
                } else if (AppSettings.vfbEnabled) {
                    featureConflictMessage = String.format(context.getString(R.string.str_feature_not_available), context.getString(R.string.str_object_tracking), FEATURE_VFB);
                    break;
                } else if (!AppSettings.cameraSourceActive) {
                    featureConflictMessage = String.format(context.getString(R.string.str_feature_not_available), context.getString(R.string.str_object_tracking), context.getString(R.string.str_external_source));
                    break;
                }
                break;
            // External source uses the same PAN-then-object-tracking order as VFB and PIP.
            case FEATURE_EXTERNAL_SOURCE:
                if (ChatSettingView.guideShown) {
                    alreadyInUseFeature = FEATURE_PAN;
                    featureConflictMessage = String.format(context.getString(R.string.str_feature_not_available), context.getString(R.string.str_external_source), alreadyInUseFeature);
                    break;
                } else if (AppSettings.objectTrackingEnabled) {
                    featureConflictMessage = String.format(context.getString(R.string.str_feature_not_available), context.getString(R.string.str_external_source), context.getString(R.string.str_object_tracking));
                    break;
                }
                break;
        }
        return featureConflictMessage;
    }

    public static boolean checkFeatureAvailable(Context context, PopMessageView popMessageView, String featureToCheck) {
        String messageText = getFeatureConflictMessage(context, featureToCheck);
        // Both null and an empty string count as no conflict.
        if (TextUtils.isEmpty(messageText)) {
            return true;
        }
        // Without a view the conflict is still reported by returning false, but no message is
        // shown.
        if (popMessageView != null) {
            popMessageView.showMessage(messageText);
            return false;
        } else {
            return false;
        }
    }
}
