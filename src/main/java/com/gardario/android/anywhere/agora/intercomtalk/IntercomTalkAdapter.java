/*
 * Binds a list of party line members to rows that show a name, video and audio mute icons, and an
 * intercom control button. setItems takes the member list and a uid-to-session map together but
 * does not notify RecyclerView, so the owner must call notifyDataSetChanged afterwards. Each bind
 * looks up the member's talk status in that map to pick the control icon and to decide whether the
 * control is enabled. A click on an enabled control goes back to the ControlListener with the
 * row's uid.
 */
package com.gardario.android.anywhere.agora.intercomtalk;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vcamera.internal.IntercomTalkApi;
import com.android.vcamera.internal.PLIntercomTalkUserInfo;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.agora.VideoViewItemBean;

import java.util.List;
import java.util.Map;

/**
 * The adapter of intercom talk view
 * */
public class IntercomTalkAdapter extends RecyclerView.Adapter<IntercomTalkAdapter.ItemViewHolder> {
    /**
     * Holds the four views of one row so onBindViewHolder does not look them up again on each
     * bind.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final ImageView videoStatusView;
        private final ImageView audioStatusView;
        private final ImageView controlView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tv_intercom_talk_item_name);
            videoStatusView = itemView.findViewById(R.id.iv_intercom_talk_item_video_status);
            audioStatusView = itemView.findViewById(R.id.iv_intercom_talk_item_audio_status);
            controlView = itemView.findViewById(R.id.iv_intercom_talk_item_control);
        }
    }

    /**
     * Listen to control button clicking event
     * */
    public interface ControlListener {
        /**
         * Called when click control button on item
         * @param uid The uid of item
         * */
        void onControlClick(int uid);
    }

    private List<VideoViewItemBean> items;
    /**
     * Talk state keyed by uid; a uid with no entry counts as PL_INTERCOM_TALK_STATUS_NONE.
     */
    private Map<Integer, PLIntercomTalkUserInfo> statuses;
    private ControlListener listener;

    private final Context context;

    public IntercomTalkAdapter(Context context) {
        this.context = context;
    }

    /**
     * The control is usable on every row while IntercomTalkApi reports an interview in progress;
     * otherwise it is usable only for members whose status is not NONE.
     */
    private boolean isControllable(Integer uid) {
        if (IntercomTalkApi.getInstance().isInterviewing()) {
            return true;
        }

        PLIntercomTalkStatus status = PLIntercomTalkStatus.PL_INTERCOM_TALK_STATUS_NONE;
        // The int uid from onBindViewHolder arrives boxed as an Integer, so the map lookup matches
        // keys by value.
        PLIntercomTalkUserInfo info = statuses.get(uid);
        if (info != null) {
            status = info.getTalkStatus();
        }

        return status != PLIntercomTalkStatus.PL_INTERCOM_TALK_STATUS_NONE;
    }

    private int getStatusIcon(Integer uid) {
        PLIntercomTalkStatus status = PLIntercomTalkStatus.PL_INTERCOM_TALK_STATUS_NONE;
        PLIntercomTalkUserInfo info = statuses.get(uid);
        if (info != null) {
            status = info.getTalkStatus();
        }

        switch (status) {
            // default shares the NONE branch, so any status not listed shows the off icon.
            default:
            case PL_INTERCOM_TALK_STATUS_NONE:
                return R.drawable.ic_agora_intercom_talk_off_svg;
            case PL_INTERCOM_TALK_STATUS_TWO_WAY:
                return R.drawable.ic_agora_intercom_talk_two_way;
            case PL_INTERCOM_TALK_STATUS_ONE_WAY_IN:
                return R.drawable.ic_agora_intercom_talk_in;
            case PL_INTERCOM_TALK_STATUS_ONE_WAY_OUT:
                return R.drawable.ic_agora_intercom_talk_out;
        }
    }

    private void onControlClicked(int uid, View view) {
        if (listener != null) {
            listener.onControlClick(uid);
        }
    }

    public void setItems(List<VideoViewItemBean> items, Map<Integer, PLIntercomTalkUserInfo> statuses) {
        this.items = items;
        this.statuses = statuses;
    }

    public void setListener(ControlListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (items == null) return 0;
        return items.size();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.agora_intercom_talk_item_layout, parent, false);
        return new ItemViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // A null list or a null entry at this position leaves the row as it is instead of
        // throwing.
        if (items == null
                || items.get(position) == null) {
            return;
        }

        VideoViewItemBean data = items.get(position);
        int uid = data.getUid();
        String name = data.getNickName();
        int statusIconId = getStatusIcon(uid);
        boolean controllable = isControllable(uid);
        // Members without a nickname are labelled by uid; for example, uid 1234 shows "1234".
        if (TextUtils.isEmpty(name)) {
            name = String.valueOf(uid);
        }

        holder.nameView.setText(name);
        holder.nameView.setTextColor(context.getResources().getColor(R.color.white));
        holder.videoStatusView.setImageResource(data.isVideoMuted() ? R.drawable.ic_agora_disable_video_svg : R.drawable.ic_agora_enable_video_svg);
        holder.audioStatusView.setImageResource(data.isAudioMuted() ? R.drawable.ic_agora_disable_audio_svg : R.drawable.ic_agora_enable_audio_svg);
        holder.controlView.setImageResource(statusIconId);
        holder.controlView.setEnabled(controllable);
        // A disabled control is drawn nearly transparent at 0.1 alpha so it reads as unavailable.
        holder.controlView.setAlpha(controllable ? 1f : 0.1f);

        // The listener is set on every bind so a recycled row reports the uid of its current
        // member, not the one it held before.
        holder.controlView.setOnClickListener((view) -> {
            onControlClicked(uid, view);
        });
    }
}
