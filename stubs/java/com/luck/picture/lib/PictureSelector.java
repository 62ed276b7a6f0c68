// Stand-in for com.luck.picture.lib.PictureSelector (PictureSelector 2.x gallery picker), which no registry here
// serves. Starts a pick from the activity or fragment given; the picking itself is done by the system's document
// picker (see PictureSelectorActivity).
package com.luck.picture.lib;

import android.app.Activity;

import androidx.fragment.app.Fragment;

public final class PictureSelector {
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment.getActivity());
    }

    /**
     * chooseMode is one of PictureMimeType.ofAll(), ofImage(), ofVideo().
     */
    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(this, chooseMode);
    }

    Activity getActivity() {
        return activity;
    }
}
