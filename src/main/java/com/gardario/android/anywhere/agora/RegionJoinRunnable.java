/*
 * Continues a join after the pass code check. Saves link, code, env and slot number for a later
 * rejoin, records the link's region, then opens the rename entry or, when the link's region
 * differs from the device label, asks for a restart.
 */
package com.gardario.android.anywhere.agora;

import android.text.TextUtils;

import com.android.vcamera.internal.DisplayConfig;
import com.android.vcamera.internal.Logger4;
import com.gardario.android.anywhere.R;

class RegionJoinRunnable implements Runnable {

    final JoinMeetingCallback callback;

    RegionJoinRunnable(JoinMeetingCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        AGDialogManager.getInstance().dismissDialog();
        // With no stored label, the device counts as global.
        String deviceLabel = callback.preferences.getString("DEVICE_CONFIG_LABEL", callback.activity.getString(R.string.str_region_global_value));
        callback.preferences.edit().putString("AGORA_PARTY_URL", callback.url)
                .putString("AGORA_PARTY_CODE", callback.partyCode)
                .putString("AGORA_PARTY_ENV", callback.env)
                .putString("AGORA_SLOT_NUM", DisplayConfig.slotNum).apply();
        // Without a link or label, the region checks are skipped and the rename entry opens
        // directly.
        if (TextUtils.isEmpty(callback.url) || TextUtils.isEmpty(deviceLabel)) {
            PartylineRenameManager.getInstance().showRenameEntry(callback.activity, callback.partyCode, 0, callback.host);
            return;
        }
        // Only the global and cn domains set a region; a partner-domain link leaves the previous
        // value.
        if (callback.url.contains("party-global.example")) {
            AgoraPartyJoiner.setRegion("com");
        } else if (callback.url.contains("party-cn.example")) {
            AgoraPartyJoiner.setRegion("cn");
        }

        // A party link whose region differs from the device's configured region requires a restart
        String originalRegion = null;
        // A global link on a label containing "cn" yields the global value; a cn or partner link
        // on a label containing "global" yields the cn value; any other pair stays null.
        if (callback.url.contains("party-global.example") && deviceLabel.toLowerCase().contains("cn")) {
            originalRegion = callback.activity.getString(R.string.str_region_global_value);
        } else if ((callback.url.contains("party-cn.example") || callback.url.contains("party-partner.example")) && deviceLabel.toLowerCase().contains("global")) {
            originalRegion = callback.activity.getString(R.string.str_region_cn_value);
        }

        StringBuilder builder = new StringBuilder("joinMeeting: ");
        builder.append("partyLink = ").append(callback.url).append(",");
        builder.append("label = ").append(deviceLabel).append(",");
        builder.append("region = ").append(originalRegion);
        Logger4.debug("AGJoinParty", builder.toString());

        // Null means the regions agree, so the join goes on without a restart.
        if (TextUtils.isEmpty(originalRegion)) {
            PartylineRenameManager.getInstance().showRenameEntry(callback.activity, callback.partyCode, 0, callback.host);
        } else {
            AgoraPartyJoiner.promptRestart(callback.activity, callback.preferences, callback.url, originalRegion);
        }
    }
}
