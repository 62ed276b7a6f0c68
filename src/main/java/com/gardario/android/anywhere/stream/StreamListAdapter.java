/*
 * Feeds an expandable list with two fixed groups. The receivers come from the list handed to the
 * constructor or to update, and the destinations are read on each call from the shared
 * AppManager.contents. The adapter keeps the chosen receiver and the chosen destination's name and
 * type, and each group header shows that choice. Rendering also changes state: bindGroup drops a
 * choice that no longer appears in its list, and bindChild copies the chosen destination's expired
 * and sharing flags into public fields. update replaces the choice and the list, then asks the
 * list to redraw.
 */
package com.gardario.android.anywhere.stream;

import androidx.appcompat.widget.AppCompatImageView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.component.SelectRView;
import com.gardario.android.anywhere.model.ContentBean;
import com.gardario.android.anywhere.model.StreamConfigurationBean;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class StreamListAdapter extends BaseExpandableListAdapter {

    private String tag = "TVUStreamDialog";

    /**
     * Positions in this list are the group indexes, and groupReceiver and groupDestination below
     * must match them.
     */
    private List<String> groupTitles = Arrays.asList("Receiver", "Destination");
    public final int groupReceiver = 0;
    public final int groupDestination = 1;
    /**
     * Holds the expand arrow of each group's current header view, keyed by group position.
     * getGroupView fills it just before updateExpandIcon reads it.
     */
    private SparseArray<ImageView> expandIcons;
    private List<String> receiverList;
    private String currentName, currentType, currentSelection;
    /**
     * These are set only while the child whose name equals currentName is bound. They hold that
     * destination's state as of its last draw, or false before then.
     */
    public Boolean expired = false;
    public Boolean sharing = false;

    /**
     * A null scb leaves currentName and currentType null, so the destination header starts empty.
     */
    public StreamListAdapter(List<String> receiverList, StreamConfigurationBean scb, String selection) {
        if (scb != null) {
            currentName = scb.getName();
            currentType = scb.getType();
        }
        currentSelection = selection;
        this.receiverList = receiverList;
        expandIcons = new SparseArray<>();
    }

    public String getCurrentSelection() {
        return currentSelection;
    }

    /**
     * A null name, type or list keeps the current value. destination is always used and must be
     * non-null, since equals is called on it.
     */
    void update(String name, String type, String destination, List<String> newReceiverList) {
        if (name != null) {
            currentName = name;
        }
        if (type != null) {
            currentType = type;
        }
        if (newReceiverList != null) {
            receiverList = newReceiverList;
        }
        // A destination of "N/A" falls back to SelectRView.getCurrentR(). For example,
        // update(null, null, "N/A", null) keeps the name, type and receivers and takes the
        // selection from there.
        currentSelection = destination.equals("N/A") ? SelectRView.getCurrentR() : destination;
        notifyDataSetChanged();
    }

    public String getCurrentName() {
        return currentName;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (groupPosition == groupReceiver) {
            if (receiverList == null) return null;
            return receiverList.get(childPosition);
        }

        if (AppManager.contents == null) return null;

        return AppManager.contents.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.stream_child_item, parent, false);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        holder.bindChild(groupPosition, childPosition);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        if (groupPosition == groupReceiver) {
            if (receiverList == null) return 0;
            return receiverList.size();
        }

        if (AppManager.contents == null) return 0;

        return AppManager.contents.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupTitles.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groupTitles == null ? 0 : groupTitles.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.stream_group_item, parent, false);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.bindGroup(groupPosition);
        // Stores this header's arrow before updateExpandIcon runs, since that method reads it back
        // from expandIcons by position.
        expandIcons.put(groupPosition, holder.mExpand);
        updateExpandIcon(groupPosition, isExpanded);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class GroupViewHolder {
        @BindView(R.id.title)
        TextView mTitle;
        @BindView(R.id.now_choice)
        TextView mNowChoice;
        @BindView(R.id.type)
        AppCompatImageView mType;
        @BindView(R.id.expand)
        AppCompatImageView mExpand;
        @BindView(R.id.stream_item)
        RelativeLayout mStreamItem;

        GroupViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * Matches by exact name against every entry of the shared contents, and returns false when
         * contents is null or empty.
         */
        private boolean containsStream(String name) {
            if (AppManager.contents == null) return false;

            for (ContentBean bean : AppManager.contents)
                if (bean.getName().equals(name))
                    return true;

            return false;
        }

        /**
         * Besides drawing, this may clear currentName or currentSelection, so a choice that has
         * vanished from its list stays cleared after the redraw.
         */
        void bindGroup(int i) {
            mTitle.setText(groupTitles.get(i));
            if (i == groupDestination) {
                // With no name or no type yet, the header shows nothing and the type icon is
                // cleared, because "other" is not one of the one-letter codes in setTypeIcon.
                if (currentName == null || currentType == null) {
                    mNowChoice.setText("");
                    setTypeIcon("other");
                } else if (containsStream(currentName)) {
                    mNowChoice.setMaxEms(6);
                    mNowChoice.setText(currentName);
                    setTypeIcon(currentType);
                } else {
                    // The chosen destination is gone from contents, so the name is forgotten while
                    // currentType is kept.
                    currentName = null;
                    mNowChoice.setText("");
                    setTypeIcon("other");
                }
            } else {
                // A receiver of "N/A", or one not in receiverList, becomes null and shows an empty
                // header. For example, with receivers [A, B] and selection C, the header is blank
                // and getCurrentSelection then returns null.
                if (Objects.equals(currentSelection, "N/A") || !receiverList.contains(currentSelection))
                    currentSelection = null;
                mNowChoice.setText(currentSelection);
                mNowChoice.setMaxEms(8);
                mType.setImageDrawable(null);
            }
        }

        /**
         * Maps a one-letter stream type to its icon, and any other string clears the icon. type
         * must be non-null, because a switch on a null String throws.
         */
        void setTypeIcon(String type) {
            switch (type) {
                case "F":
                    mType.setImageResource(R.drawable.ic_icon_facebook);
                    break;
                case "Z":
                    mType.setImageResource(R.drawable.ic_icon_yizhibo);
                    break;
                case "Y":
                    mType.setImageResource(R.drawable.ic_icon_youtube);
                    break;
                case "S":
                    mType.setImageResource(R.drawable.ic_icon_periscope);
                    break;
                case "P":
                    mType.setImageResource(R.drawable.ic_icon_panda);
                    break;
                case "O":
                    mType.setImageResource(R.drawable.ic_icon_other);
                    break;
                default:
                    mType.setImageDrawable(null);
                    break;
            }
        }
    }

    class ChildViewHolder {
        @BindView(R.id.detail)
        TextView mDetail;
        @BindView(R.id.error_message)
        TextView mErrorMessage;
        @BindView(R.id.child_type)
        AppCompatImageView mChildType;
        @BindView(R.id.hide_layout)
        LinearLayout mLinearLayout;

        ChildViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * Receiver rows show only the name, while destination rows also show a type icon and a
         * status line.
         */
        void bindChild(int groupPosition, int childPosition) {
            if (groupPosition == groupReceiver) {
                mDetail.setText(receiverList.get(childPosition));
                mErrorMessage.setText("");
                mChildType.setImageDrawable(null);
            } else {
                // If contents is null or the entry is null, the row is left as it was last bound,
                // since nothing is reset here.
                if (AppManager.contents == null) return;
                ContentBean content = AppManager.contents.get(childPosition);
                if (content == null) return;
                String itemName = content.getName();
                mDetail.setText(itemName);
                // Only the row of the chosen destination updates the adapter's expired and sharing
                // fields.
                if (itemName.equals(currentName)) {
                    expired = content.isExpired();
                    sharing = content.isSharing();
                }
                mLinearLayout.setVisibility(View.VISIBLE);
                switch (AppManager.contents.get(childPosition).getType()) {

                    case "Z":
                        mChildType.setImageResource(R.drawable.ic_icon_yizhibo);
                        break;
                    case "Y":
                        mChildType.setImageResource(R.drawable.ic_icon_youtube);
                        break;
                    case "F":
                        mChildType.setImageResource(R.drawable.ic_icon_facebook);
                        break;
                    case "S":
                        mChildType.setImageResource(R.drawable.ic_icon_periscope);
                        break;
                    case "P":
                        mChildType.setImageResource(R.drawable.ic_icon_panda);
                        break;
                    case "O":
                        mChildType.setImageResource(R.drawable.ic_icon_other);
                        break;
                    // Unknown type codes clear the icon and hide mLinearLayout, and known codes
                    // show it again. This matters because rows are recycled.
                    default:
                        mChildType.setImageDrawable(null);
                        mLinearLayout.setVisibility(View.GONE);
                }
                // Expired takes precedence over sharing when both are set, and when neither is set
                // the message stays empty.
                if (content.isExpired())
                    mErrorMessage.setText(R.string.str_stream_expired);
                else if (content.isSharing())
                    mErrorMessage.setText(R.string.str_stream_sharing);
                else
                    mErrorMessage.setText("");
            }
        }
    }

    /**
     * Relies on getGroupView having stored the arrow for groupPosition first.
     */
    private void updateExpandIcon(int groupPosition, boolean isExpanded) {
        if (isExpanded) {
            expandIcons.get(groupPosition).setImageResource(R.drawable.stream_expand_less);
        } else {
            expandIcons.get(groupPosition).setImageResource(R.drawable.stream_expand_more);
        }
    }

}
