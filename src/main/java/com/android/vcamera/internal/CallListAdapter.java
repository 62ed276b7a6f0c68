/*
 * Backs an expandable list of call peers. Each group is a key of a two-level map, and each child
 * is the PeerInfo stored under a child key. setData replaces the map and the group keys.
 * getChildrenCount must run for group 0 before getChild reads that group, because only
 * getChildrenCount fills firstChildKeys. Rows are recycled through holder objects kept in each
 * view's tag, and each child row uses one of two layouts chosen by getChildType.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardario.android.anywhere.R;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Expandable list of peers grouped by map key. Group 0 reads firstChildKeys, and every other group
 * shares secondChildKeys. Both lists are rebuilt in getChildrenCount, and secondChildKeys again in
 * getChild, so child lookups for a group read that group's own keys.
 */
public class CallListAdapter extends BaseExpandableListAdapter {
    private static final String TAG = "d10";

    private Context context;
    private LayoutInflater inflater;
    /**
     * These are the view types returned by getChildType, and getChildTypeCount reports both, so
     * the list only recycles a row into a row of the same layout.
     */
    private static final int TYPE_ADD = 0;
    private static final int TYPE_CALL = 1;

    /**
     * Group keys in setData order, or null before any data is set; getGroupCount turns null into
     * zero groups.
     */
    private List<String> groupKeys;
    /**
     * Child keys of group 0, refreshed by getChildrenCount(0); a child position is an index into
     * this list.
     */
    private List<String> firstChildKeys;
    /**
     * Holds the child keys of whichever non-zero group was last counted or read, so it is rebuilt
     * before each read.
     */
    private List<String> secondChildKeys;
    /**
     * Maps a group key to its own map from child key to peer; child order follows that inner map's
     * key iteration order.
     */
    private Map<String, Map<String, PeerInfo>> data;
    /**
     * Reused output buffer for formatTime; formatter writes into it, so it must be emptied before
     * each format.
     */
    private StringBuilder formatBuilder;
    private Formatter formatter;

    public CallListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());

    }

    /**
     * Renders a duration as mm:ss, or as hh:mm:ss from one hour up. For example, 3725 seconds
     * gives hour 1, min 2 and sec 5, so "01:02:05", and 125 gives "02:05". Hours do not wrap, so
     * 90000 gives "25:00:00".
     */
    private String formatTime(int seconds) {
        int min = (seconds / 60) % 60;
        int hour = (int) (seconds / 3600);
        int sec = seconds % 60;
        // Without this reset, each call would append to the previous string and return both.
        formatBuilder.setLength(0);
        return hour > 0
            ? formatter
                .format("%02d:%02d:%02d", hour, min, sec)
                .toString()
            : formatter
                .format("%02d:%02d", min, sec)
                .toString();
    }

    /**
     * A non-null map rebuilds groupKeys, a null map clears them, and either refreshes the list.
     * Group order follows the map's key iteration order.
     */
    public void setData(Map<String, Map<String, PeerInfo>> data) {
        this.data = data;
        if (this.data != null) {
            this.groupKeys = new ArrayList<String>(this.data.keySet());
        } else {
            this.groupKeys = null;
        }
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Object result = null;
        String key = (String) getGroup(groupPosition);
        // Group 0 reads firstChildKeys. Every later group rebuilds secondChildKeys from its own map
        // before reading it.
        if (groupPosition == 0) {
            result = this.data
                .get(key)
                .get(this.firstChildKeys.get(childPosition));
        } else {
            this.secondChildKeys = new ArrayList<String>(this.data.get(key).keySet());
            result = this.data
                .get(key)
                .get(this.secondChildKeys.get(childPosition));
        }
        return result;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        PeerInfo info = (PeerInfo) getChild(groupPosition, childPosition);
        if (info != null && info.getType() == 1)
            return 1;
        else
            return 0;
    }

    @Override
    public int getChildTypeCount() {
        return 2;
    }

    @Override
    public View getChildView(
        int groupPosition,
        int childPosition,
        boolean isLastChild,
        View convertView,
        ViewGroup parent) {
        AddViewHolder addHolder = null;
        CallViewHolder callHolder = null;
        View view = convertView;
        PeerInfo info = null;
        info = (PeerInfo) getChild(groupPosition, childPosition);
        int type = getChildType(groupPosition, childPosition);

        // The list hands back a convertView of the same type, so casting the tag to that type's
        // holder matches the holder set at inflation.
        switch (type) {
            case TYPE_ADD:
                if (view == null) {
                    addHolder = new AddViewHolder();
                    view = inflater.inflate(R.layout.multi_call_add_list_item, null);
                    addHolder.peerName =
                        (TextView) view.findViewById(R.id.tv_add_item_peername);
                    addHolder.addButton =
                        (ImageView) view.findViewById(R.id.image_view_add_more);
                    view.setTag(addHolder);
                } else {
                    addHolder = (AddViewHolder) view.getTag();
                }
                if (info == null) {
                    return view;
                }

                // The bookmark string resource is used as a format that takes the peer name and
                // then the peer id.
                addHolder.peerName.setText(
                    String.format(
                        context.getResources().getString(R.string.str_call_bookmark_content),
                        info.getPeerName(),
                        info.getPeerId()));
                break;
            case TYPE_CALL:
                if (view == null) {
                    callHolder = new CallViewHolder();
                    view = inflater.inflate(R.layout.multi_call_call_list_item, null);
                    callHolder.peerName =
                        (TextView) view.findViewById(R.id.tv_call_item_peername);
                    callHolder.time = (TextView) view.findViewById(R.id.tv_call_item_time);
                    callHolder.connectingView =
                        (ImageView) view.findViewById(R.id.image_view_connecting);
                    callHolder.removeButton =
                        (ImageView) view.findViewById(R.id.image_view_remove);
                    view.setTag(callHolder);

                } else {
                    callHolder = (CallViewHolder) view.getTag();
                }
                if (info == null) {
                    return view;
                }

                callHolder.peerName.setText(
                    String.format(
                        context.getResources().getString(R.string.str_call_bookmark_content),
                        info.getPeerName(),
                        info.getPeerId()));
                // A peer in state 1 shows its elapsed duration and hides the animation. Any other
                // state hides the time and shows the connecting animation.
                if (info.getState() == 1) { // connected
                    callHolder.time.setVisibility(View.VISIBLE);
                    callHolder.time.setText(formatTime(info.getDuration()));
                    callHolder.connectingView.setVisibility(View.INVISIBLE);
                } else {
                    callHolder.time.setVisibility(View.INVISIBLE);
                    callHolder.connectingView.setVisibility(View.VISIBLE);
                    // The animation is set as the background and then started, because an
                    // AnimationDrawable does not play until start is called.
                    callHolder.connectingView.setBackgroundResource(
                        R.drawable.anim_voice_call_connecting);
                    AnimationDrawable drawable =
                        (AnimationDrawable) callHolder.connectingView.getBackground();
                    drawable.start();
                }
                break;
            default:
                break;
        }
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        Map<String, PeerInfo> dataMap = null;
        String key = (String) getGroup(groupPosition);
        dataMap = this.data.get(key);
        if (groupPosition == 0) {
            this.firstChildKeys = new ArrayList<String>(dataMap.keySet());
            return this.firstChildKeys.size();
        } else {
            this.secondChildKeys = new ArrayList<String>(dataMap.keySet());
            return this.secondChildKeys.size();
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.groupKeys.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        if (this.groupKeys == null) {
            return 0;
        } else {
            return this.groupKeys.size();
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(
        int groupPosition,
        boolean isExpanded,
        View convertView,
        ViewGroup parent) {
        View view = convertView;
        GroupViewHolder holder = null;
        String key = (String) getGroup(groupPosition);

        if (view == null) {
            holder = new GroupViewHolder();
            view = inflater.inflate(R.layout.multi_call_group_list_item, null);
            holder.title = (TextView) view.findViewById(R.id.tv_group_title);
            view.setTag(holder);
        } else {
            holder = (GroupViewHolder) view.getTag();
        }
        holder.title.setText(key);
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Keeps the views of a call row so that a recycled row skips findViewById.
     */
    static class CallViewHolder {
        TextView peerName;
        TextView time;
        ImageView connectingView;
        ImageView removeButton;
    }

    /**
     * Keeps the views of an add row for reuse.
     */
    static class AddViewHolder {
        TextView peerName;
        ImageView addButton;
    }

    /**
     * Keeps the title view of a group row for reuse.
     */
    static class GroupViewHolder {
        TextView title;
    }
}
