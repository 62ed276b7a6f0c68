package com.android.vcamera.internal;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.agora.AgoraManager;

import java.util.List;

/**
 * The party line dialog the recorder screens show in debug mode: the channel as title, the party
 * page to open, the joined peers to copy, and the mute and speaker switches. refresh reads the
 * join state again and tells the listener when it changed.
 */
public class ChatManager {

    public interface Listener {
        void onOpenUrl(String url);

        void onJoinStateChanged(boolean joined);

        void onCopyPeerList(String peerList);

        void onMuteChanged(boolean mute);

        void onAudioOnlyLimit(String reason);

        void onSpeakerChanged(boolean speaker);
    }

    private final Context context;
    private final Dialog dialog;
    private final TextView titleView;
    private final TextView peersView;
    private Listener listener;
    private boolean joined;

    public ChatManager(Context context) {
        this.context = context;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtils.dpToPx(context, 16);
        content.setPadding(padding, padding, padding, padding);
        content.setBackgroundColor(Color.WHITE);

        titleView = new TextView(context);
        content.addView(titleView);
        peersView = new TextView(context);
        content.addView(peersView);

        Button openButton = new Button(context);
        openButton.setText(R.string.str_party_debug_open);
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ChatManager.this.context);
                String url = prefs.getString("AGORA_PARTY_URL", null);
                if (listener != null && !TextUtils.isEmpty(url)) {
                    listener.onOpenUrl(url);
                }
            }
        });
        content.addView(openButton);

        Button copyButton = new Button(context);
        copyButton.setText(R.string.str_party_debug_copy);
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCopyPeerList(getPeerList());
                }
            }
        });
        content.addView(copyButton);

        CheckBox muteBox = new CheckBox(context);
        muteBox.setText(R.string.str_party_debug_mute);
        muteBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listener != null) {
                    listener.onMuteChanged(isChecked);
                }
            }
        });
        content.addView(muteBox);

        CheckBox speakerBox = new CheckBox(context);
        speakerBox.setText(R.string.str_party_debug_speaker);
        speakerBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listener != null) {
                    listener.onSpeakerChanged(isChecked);
                }
            }
        });
        content.addView(speakerBox);

        dialog = new Dialog(context);
        dialog.setContentView(content);
    }

    public void setTitleName(String titleName) {
        titleView.setText(titleName);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void show() {
        refresh();
        dialog.show();
    }

    /**
     * Shows the joined peers again; the listener hears when the channel was joined or left since
     * the last look.
     */
    public void refresh() {
        peersView.setText(getPeerList());
        boolean nowJoined = AgoraManager.getInstance().isJoinedChannel();
        if (nowJoined != joined) {
            joined = nowJoined;
            if (listener != null) {
                listener.onJoinStateChanged(nowJoined);
            }
        }
    }

    private String getPeerList() {
        List<Integer> uids = AgoraManager.getInstance().getJoinedUids();
        return uids == null ? "" : TextUtils.join(",", uids);
    }
}
