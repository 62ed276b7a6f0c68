/*
 * Renders a list of chat messages in a RecyclerView and treats each null entry as a load-more row
 * that shows a progress layout. getItemViewType picks the row kind, and onCreateViewHolder
 * inflates the matching layout and records the parent's context. onBindViewHolder then hands
 * message rows to bindMessageHolder, which reads that context for colours. The list is the one
 * passed to the constructor, and the adapter never changes it or sends change notifications
 * itself.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.agora.chat.models.MessageBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChatMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * TYPE_LOAD_MORE belongs to null list entries, and any view type other than TYPE_MESSAGE that
     * reaches onCreateViewHolder also gets the load-more layout.
     */
    private static final int TYPE_MESSAGE = 0;
    private static final int TYPE_LOAD_MORE = 1;
    /**
     * One formatter is shared by all rows and gives 24-hour local time; a timestamp in
     * milliseconds since the epoch that falls at 9:05 pm local time shows as "21:05".
     */
    private final static SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");

    private List<MessageBean> messages;
    /**
     * Set in onCreateViewHolder, so it is null until the first holder is created; binding relies
     * on RecyclerView creating a holder before it binds one.
     */
    private Context context;

    ChatMessageAdapter(List<MessageBean> messages) {
        this.messages = messages;
    }

    /**
     * Builds one message row. The sender name gets a " (me)" suffix when senderId equals the local
     * uid from AgoraManager written as a decimal string: for example, local uid 42 and senderId
     * "42" give "name (me)". The time and text are filled in after that.
     */
    private void bindMessageHolder(MessageViewHolder messageViewHolder, int position) {
        final MessageBean lastMessageBean = messages.get(position);
        String senderId = lastMessageBean.getSenderId();
        String senderName = lastMessageBean.getSenderName();
        MessageViewHolder.getSenderNameView(messageViewHolder).setText(String.valueOf(AgoraManager.getInstance().getLocalUid()).equals(senderId) ? senderName + " (me)" : senderName);
        MessageViewHolder.getSendTimeView(messageViewHolder).setText(TIME_FORMAT.format(new Date(lastMessageBean.getTimestamp())));
        MessageViewHolder.getMessageText(messageViewHolder).setText(lastMessageBean.getMessage());
        // Role codes 5, 1 and 4 show the Interviewer, Host and Speaker labels with a light green
        // sender name. Every other code hides the label with GONE and uses the hint colour. Each
        // branch sets both visibility and colour because recycled rows would otherwise keep the
        // previous message's styling.
        switch (lastMessageBean.getRole()) {
            case 5:
                MessageViewHolder.getRoleView(messageViewHolder).setText("Interviewer");
                MessageViewHolder.getRoleView(messageViewHolder).setVisibility(View.VISIBLE);
                MessageViewHolder.getSenderNameView(messageViewHolder).setTextColor(context.getResources().getColor(R.color.light_green));
                break;
            case 1:
                MessageViewHolder.getRoleView(messageViewHolder).setText("Host");
                MessageViewHolder.getRoleView(messageViewHolder).setVisibility(View.VISIBLE);
                MessageViewHolder.getSenderNameView(messageViewHolder).setTextColor(context.getResources().getColor(R.color.light_green));
                break;
            case 4:
                MessageViewHolder.getRoleView(messageViewHolder).setText("Speaker");
                MessageViewHolder.getRoleView(messageViewHolder).setVisibility(View.VISIBLE);
                MessageViewHolder.getSenderNameView(messageViewHolder).setTextColor(context.getResources().getColor(R.color.light_green));
                break;
            default:
                MessageViewHolder.getRoleView(messageViewHolder).setVisibility(View.GONE);
                MessageViewHolder.getSenderNameView(messageViewHolder).setTextColor(context.getResources().getColor(R.color.agora_edit_nickname_hint_color));
                break;
        }
    }

    /**
     * Placeholder rows carry no per-item data, so there is nothing to bind.
     */
    private void bindLoadMoreHolder(LoadMoreViewHolder loadMoreViewHolder, int position) {
        // Do Nothing...
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry at this position marks the load-more row; the list itself must be non-null
        // when this is called.
        return messages.get(position) == null ? TYPE_LOAD_MORE : TYPE_MESSAGE;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Dispatches on the holder class that onCreateViewHolder produced for this view type.
        if (viewHolder instanceof MessageViewHolder) {
            bindMessageHolder(((MessageViewHolder) viewHolder), position);
        } else if (viewHolder instanceof LoadMoreViewHolder) {
            bindLoadMoreHolder(((LoadMoreViewHolder) viewHolder), position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The context is refreshed from the parent on every creation, and bindMessageHolder later
        // uses it for colour lookups.
        context = viewGroup.getContext();
        if (viewType == TYPE_MESSAGE) {
            View view = LayoutInflater.from(context).inflate(R.layout.rtm_chat_message_list_item, viewGroup, false);
            return new MessageViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_load_more_layout, viewGroup, false);
            return new LoadMoreViewHolder(view);
        }
    }

    /**
     * Holds the four text views of a message row, looked up once per inflated view.
     */
    static class MessageViewHolder extends RecyclerView.ViewHolder {
        private final TextView messageText;
        private final TextView senderNameView;
        private final TextView roleView;
        private final TextView sendTimeView;

        MessageViewHolder(@NonNull View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.tv_rtm_sender_name);
            roleView = itemView.findViewById(R.id.tv_rtm_sender_role);
            sendTimeView = itemView.findViewById(R.id.tv_rtm_send_time);
            senderNameView = itemView.findViewById(R.id.tv_rtm_message_text);
        }

        /**
         * The fields and view ids are paired crosswise, and these getters cross them back. As a
         * result, getSenderNameView returns the view with id tv_rtm_sender_name and getMessageText
         * returns the one with id tv_rtm_message_text, so any edit must change both pairings
         * together.
         */
        static TextView getMessageText(MessageViewHolder instance) {
            return instance.senderNameView;
        }

        static TextView getSenderNameView(MessageViewHolder instance) {
            return instance.messageText;
        }

        static TextView getRoleView(MessageViewHolder instance) {
            return instance.roleView;
        }

        static TextView getSendTimeView(MessageViewHolder instance) {
            return instance.sendTimeView;
        }

    }

    /**
     * Row for null list entries, inflated from list_item_load_more_layout; it keeps a reference to
     * its progress bar.
     */
    static class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        LoadMoreViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progress_bar_loading);
        }

    }
}
