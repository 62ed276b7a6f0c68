/*
 * Overlay panel that lists remote party line members for intercom talk and switches between that
 * list and a help page. setTalkData supplies the member map and the ids to leave out.
 * setViewVisibility(true) then starts a timer that rebuilds the list once a second from those
 * members and the IntercomTalkApi sessions, and posts it to IntercomTalkAdapter on the main
 * thread. Control clicks in the adapter come back through onControlClick and go on to
 * IntercomTalkApi.updateTalkState, and hiding the view stops the timer.
 */
package com.gardario.android.anywhere.agora.intercomtalk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vcamera.internal.IntercomTalkApi;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.PLIntercomTalkUserInfo;
import com.android.vcamera.internal.StatusListener;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.agora.VideoViewItemBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The view for intercom talk
 * */
public class PLIntercomTalkView extends ConstraintLayout implements View.OnClickListener, IntercomTalkAdapter.ControlListener, StatusListener {
    private static final String TAG = "PLIntercomTalkView";

    /**
     * Tracks which page is on show: VIEW_LIST shows the member list and VIEW_HELP shows the help
     * text, and the cancel button acts differently on each.
     */
    private final static int VIEW_LIST = 0;
    private final static int VIEW_HELP = 1;
    /**
     * Period of the refresh task; the first run has no delay.
     */
    private final static int REFRESH_INTERVAL_MS = 1000;

    private final View rootView;

    private final TextView titleText;
    private final TextView detailText;
    private final ImageView cancelButton;
    private final ImageView helpButton;
    private final RecyclerView itemList;
    /**
     * The adapter to display every item data
     * */
    private final IntercomTalkAdapter adapter;

    /**
     * Set by setTalkData and read from the timer thread on each refresh; members is keyed by uid,
     * while excludedIds is searched by value, not by key.
     */
    private Map<Integer, VideoViewItemBean> members;
    private Map<Integer, Integer> excludedIds;

    private Timer refreshTimer;

    private int curView = VIEW_LIST;

    public PLIntercomTalkView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        rootView = LayoutInflater.from(context).inflate(R.layout.agora_intercom_talk_layout, this);

        titleText = rootView.findViewById(R.id.tv_intercom_talk_title);
        detailText = rootView.findViewById(R.id.tv_intercom_talk_detail);
        cancelButton = rootView.findViewById(R.id.iv_intercom_talk_cancel);
        helpButton = rootView.findViewById(R.id.iv_intercom_talk_help);
        itemList = rootView.findViewById(R.id.rv_intercom_talk_view);

        // Rows get the custom divider shape when it loads; if it cannot be found, the decoration
        // keeps its default divider.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.agora_intercom_talk_item_divider_shape);
        if (drawable != null) {
            itemDecoration.setDrawable(drawable);
        }

        itemList.addItemDecoration(itemDecoration);
        itemList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new IntercomTalkAdapter(getContext());
        // The view receives control clicks itself so it can forward them to IntercomTalkApi.
        adapter.setListener(this);
        itemList.setAdapter(adapter);

        cancelButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
    }

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    private void startRefreshTimer() {
        // A Timer is created only when none is held, since stopRefreshTimer drops the old one.
        if (refreshTimer == null) {
            refreshTimer = new Timer("Timer-refreshIntercomTalkView");
        }

        // Delay 0 and period REFRESH_INTERVAL_MS mean the list refreshes at once and then every
        // second, with each run on the Timer's background thread.
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                refreshIntercomTalkView();
            }
        },0, REFRESH_INTERVAL_MS);
        
        Logger4.debug(TAG, "startRefreshTimer: ");
    }

    private void stopRefreshTimer() {
        if (refreshTimer != null) {
            // A cancelled Timer cannot take new tasks, so the field is set to null and the next
            // start builds a fresh one.
            refreshTimer.cancel();
            refreshTimer = null;
            
            Logger4.debug(TAG, "stopRefreshTimer: ");
        }
    }

    /**
     * List page: the cancel icon closes the panel, help is offered, and the list shows while the
     * detail text is hidden but keeps its space.
     */
    private void setCurViewList() {
        curView = VIEW_LIST;

        cancelButton.setImageResource(R.drawable.ic_agora_intercom_talk_cancel_svg);
        helpButton.setVisibility(VISIBLE);
        detailText.setVisibility(INVISIBLE);
        itemList.setVisibility(VISIBLE);

        titleText.setText(getContext().getString(R.string.agora_intercom_talk_create));
    }

    /**
     * Help page: the cancel icon becomes a back arrow that returns to the list, and the list is
     * hidden while the help text shows.
     */
    private void setCurViewHelp() {
        curView = VIEW_HELP;

        cancelButton.setImageResource(R.drawable.ic_agora_intercom_talk_back_svg);
        helpButton.setVisibility(INVISIBLE);
        detailText.setVisibility(VISIBLE);
        itemList.setVisibility(INVISIBLE);

        titleText.setText(getContext().getString(R.string.agora_intercom_talk_help_title));
    }

    @Override
    public void onControlClick(int uid) {
        IntercomTalkApi.getInstance().updateTalkState(uid);
    }

    @Override
    public void onStatusChanged(int degree) {
        // Turns the whole panel to the given degree over 300 ms, so it follows the rotation
        // reported through StatusListener.
        rootView.animate()
                .rotation(degree)
                .setDuration(300);
    }

    /**
     * Refresh intercom talk view data
     * */
    public void refreshIntercomTalkView() {
        int localUid = AgoraManager.getInstance().getLocalUid();
        Map<Integer, PLIntercomTalkUserInfo> remoteUsers = IntercomTalkApi.getInstance().getSessions();
        List<VideoViewItemBean> list = new ArrayList<>();
        // A null or empty member map yields an empty list, which is still posted so stale rows are
        // cleared.
        if (members != null && !members.isEmpty()) {
            for (Map.Entry<Integer, VideoViewItemBean> entry : members.entrySet()) {
                Integer uid = entry.getKey();
                VideoViewItemBean itemBean = entry.getValue();
                // A member is kept only if it is not the local user, its uid is not among the
                // values of excludedIds, and IntercomTalkApi has a session for it. For example,
                // with local uid 5, excluded value 7 and sessions {7, 9}, members 5, 7 and 9 leave
                // only 9. The comparison with the int localUid unboxes uid, so it compares
                // numbers.
                if (localUid != uid
                        && !excludedIds.containsValue(uid)
                        && remoteUsers.containsKey(uid)) {
                    list.add(itemBean);
                }
            }
        }

        // setItems and notifyDataSetChanged must run on the main thread, and this method is called
        // from the timer thread, so both are posted.
        post(() -> {
            // Talking sessions are read at post time on the main thread, so the statuses may be
            // newer than the member filter above.
            adapter.setItems(list, IntercomTalkApi.getInstance().getTalkingSessions());
            refreshAdapter();
        });

        Logger4.debug(TAG, "refreshIntercomTalkView: ");
    }

    /**
     * Set intercom talk data
     * @param members The party line members data
     * @param excludedIds The map whose values are the uids left out of the list
     * */
    public void setTalkData(Map<Integer, VideoViewItemBean> members, Map<Integer, Integer> excludedIds) {
        this.members = members;
        this.excludedIds = excludedIds;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_intercom_talk_cancel:
                // On the list page, cancel closes the panel and stops refreshing; on the help page
                // it only goes back to the list.
                if (curView == VIEW_LIST) {
                    setViewVisibility(false);
                } else {
                    setCurViewList();
                }
                break;
            case R.id.iv_intercom_talk_help:
                setCurViewHelp();
                break;
        }
    }

    /**
     * Set view visibility
     * @param visibility The flag to hide/show the view
     * */
    public void setViewVisibility(boolean visibility) {
        // INVISIBLE keeps the panel's layout space while it is hidden.
        setVisibility(visibility ? VISIBLE : INVISIBLE);
        // Refreshing runs only while the panel is shown, so no timer thread is left running after
        // it hides.
        if (visibility) {
            startRefreshTimer();
        } else {
            stopRefreshTimer();
        }
    }
}
