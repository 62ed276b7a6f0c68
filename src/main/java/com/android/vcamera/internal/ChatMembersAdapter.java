package com.android.vcamera.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.agora.chat.models.MemberBean;
import com.gardario.android.anywhere.agora.chat.models.RtmConstants;

import java.util.List;

/**
 * The chat dialog's conversation list: the public room group holds the "Group Chat" entry, the
 * personal room group the members. The open conversation is drawn in light_green, and a
 * conversation with unread messages carries a dot after its name.
 */
public class ChatMembersAdapter extends BaseExpandableListAdapter {
    private static final String UNREAD_MARK = " \u25CF";
    private final Context context;
    /**
     * The lists are the dialog's own; it changes them and then calls notifyDataSetChanged.
     */
    private final List<MemberBean> groupChatEntries;
    private final List<MemberBean> members;
    private String currentChatId;

    public ChatMembersAdapter(Context context, List<MemberBean> groupChatEntries, List<MemberBean> members) {
        this.context = context;
        this.groupChatEntries = groupChatEntries;
        this.members = members;
    }

    private List<MemberBean> getChildren(int groupPosition) {
        return groupPosition == 0 ? groupChatEntries : members;
    }

    public void setCurrentChatId(String currentChatId) {
        this.currentChatId = currentChatId;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return RtmConstants.GROUP_ITEMS.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return getChildren(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return RtmConstants.GROUP_ITEMS.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildren(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView groupView = convertView instanceof TextView ? (TextView) convertView : newTextView();
        groupView.setText((String) getGroup(groupPosition));
        groupView.setTextColor(context.getResources().getColor(R.color.agora_edit_nickname_hint_color));
        return groupView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView childView = convertView instanceof TextView ? (TextView) convertView : newTextView();
        MemberBean memberBean = (MemberBean) getChild(groupPosition, childPosition);
        childView.setText(memberBean.isHasUnRead() ? memberBean.getNickName() + UNREAD_MARK : memberBean.getNickName());
        childView.setTextColor(context.getResources().getColor(
                memberBean.getUserId().equals(currentChatId) ? R.color.light_green : R.color.white));
        return childView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private TextView newTextView() {
        TextView textView = new TextView(context);
        int padding = (int) context.getResources().getDimension(R.dimen.dp_48) / 2;
        textView.setPadding(padding * 2, padding, padding, padding);
        textView.setSingleLine(true);
        return textView;
    }
}
