/*
 * Keeps one stored name in the CONFIGURATION preferences and uses it to drive a session flag in
 * PreviewStats. handleRemoteInfo handles VERTICAL_TYPE content that carries a vertical value. It
 * saves the selected name when vertical is true and live status is 1, otherwise clears the name,
 * and then sets the flag to vertical. handleLiveRName compares an incoming name with the stored
 * one to turn the flag on or off.
 */
package com.android.vcamera.internal;

import android.text.TextUtils;

import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.model.TVUCCRemoteInfo;

public class PpVerticalHelper {
    public static final int VERTICAL_TYPE = 500;
    private static final String TAG = "PpVerticalHelper";
    private static final String KEY_RNAME = "LIVING_RNAME_PPVERTICAL";

    private final PreferenceHelper mPreference;

    private String rName;

    private PpVerticalHelper() {
        mPreference = PreferenceHelper.getInstance("CONFIGURATION");
        // The loaded value is checked only with TextUtils.isEmpty, which treats null and an empty
        // string alike.
        rName = mPreference.getString(KEY_RNAME);
    }

    public static PpVerticalHelper getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * 清除本地PpVerticalMode存储的RName
     */
    private void clearRName() {
        // Clearing writes an empty string rather than removing the preference key.
        rName = "";
        mPreference.putString(KEY_RNAME, "");
        Logger4.debug(TAG, "clearRNameInPpVerticalMode: ");
    }

    private void saveRName(String rNameShouldSave) {
        // Empty names are ignored, so saving an empty selection never clears the stored name.
        if (!TextUtils.isEmpty(rNameShouldSave)) {
            if (!rNameShouldSave.equals(rName)) {//非空且与上次rName不相同，进行存储操作
                rName = rNameShouldSave;
                mPreference.putString(KEY_RNAME, rNameShouldSave);
                Logger4.debug(TAG, "saveRNameInPpVerticalMode: rName = " + rName);
            }
        }
    }

    public void handleLiveRName(String rNamePpVertical) {

        Logger4.debug(TAG, "enter >>> handleLiveInPpVerticalMode: rNamePpVertical = " + rName + ", new RName = " + rNamePpVertical + ", isPpVerticalMode = " + PreviewStats.getInstance().isSessionActive());
        // With a stored name, a matching incoming name turns the flag on; any other name clears
        // the stored one and turns the flag off. Example: stored "A" with incoming "B" gives an
        // empty name and a false flag. With no stored name, the incoming name is saved only if the
        // flag is already on.
        if (!TextUtils.isEmpty(rName)) {
            if (rName.equals(rNamePpVertical)) {
                PreviewStats.getInstance().setSessionActive(true);
            } else {
                clearRName();
                PreviewStats.getInstance().setSessionActive(false);
            }
        } else {//为空
            if (PreviewStats.getInstance().isSessionActive()) {
                //保存
                saveRName(rNamePpVertical);
            }
        }

        Logger4.debug(TAG, "exit >>> handleLiveInPpVerticalMode: rNamePpVertical = " + rName + ", new RName = " + rNamePpVertical + ", isPpVerticalMode = " + PreviewStats.getInstance().isSessionActive());

    }

    public void handleRemoteInfo(TVUCCRemoteInfo.Content content, int type) {
        if (content != null && type == VERTICAL_TYPE) {
            Boolean vertical = content.getVertical();//获取是否为Vertical
            // A null vertical value leaves both the stored name and the flag unchanged.
            if (vertical != null) {
                if (vertical && AppSettings.liveStatus == 1) {
                    saveRName(com.gardario.android.anywhere.Utils.RSelectionHelper.getSelectedRName());
                } else {//非PpVertical   --》清除RName数据
                    clearRName();
                }
                //更新标志
                PreviewStats.getInstance().setSessionActive(vertical);
            }
        }
    }

    /**
     * The holder class delays construction, and its preference read, until getInstance is first
     * called. JVM class initialisation runs that construction exactly once, even with concurrent
     * callers.
     */
    private static class SingletonHolder {
        private static final PpVerticalHelper instance = new PpVerticalHelper();

        static PpVerticalHelper getInstance() {
            return instance;
        }
    }
}
