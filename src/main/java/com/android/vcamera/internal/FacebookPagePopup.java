/*
 * Shows a popup with an expandable list. Its first group, Timeline, is a single clickable row, and
 * its second group, Page, lists the pages passed to setData. initView builds the list and routes
 * clicks to onGroupClick and onChildClick. Those handlers record the chosen page id in the
 * adapter, notify the listener and dismiss the popup. The adapter keeps the group titles, page
 * items and selected id, and paints the selection green while binding rows. Call setData before
 * showing so the groups exist and are expanded.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatTextView;

import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.mediastrem.models.FBPageResponseBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FacebookPagePopup extends PopupWindow {

    /**
     * getChildrenCount and getChild compare titles against TIMELINE_TAB, so the two titles must
     * stay distinct.
     */
    public static final String TIMELINE_TAB = "Timeline";
    public static final String PAGE_TAB = "Page";
    /**
     * With no pages only this list is used, so the Page header is not shown at all.
     */
    private static final List<String> TIMELINE_ONLY_GROUPS = Arrays.asList(TIMELINE_TAB);
    private static final List<String> ALL_GROUPS = Arrays.asList(TIMELINE_TAB, PAGE_TAB);

    private final Context context;
    private ExpandableListView groupList;
    private PostListAdapter adapter;
    private FacebookPageListener listener;

    public FacebookPagePopup(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.ppstream_media_account_facebook_post_list, null);
        groupList = view.findViewById(R.id.lv_facebook_post_view);
        setContentView(view);
        setOutsideTouchable(true);
        setFocusable(true);
        // A fully transparent background, so only the inflated layout draws.
        setBackgroundDrawable(new ColorDrawable(0));
        adapter = new PostListAdapter();
        groupList.setAdapter(adapter);

        // Both handlers return true, so the list never runs its own expand/collapse toggle on a
        // click; groups stay as setData expanded them.
        groupList.setOnGroupClickListener((parent, v, groupPosition, id) -> onGroupClick(parent, v, groupPosition, id));
        groupList.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> onChildClick(parent, v, groupPosition, childPosition, id));
    }


    private boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Only the first group reacts, and it is always Timeline because both group lists start
        // with it; clearing the selected id makes getGroupView paint Timeline green on the next
        // bind.
        if (groupPosition == 0) {
            adapter.setSelectedPageId(null);
            if (listener != null) listener.onTimelineSelected((String) adapter.getGroup(groupPosition));
            dismiss();
        }
        return true;
    }

    private boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // With no listener nothing is recorded, but the popup still dismisses.
        if (listener != null) {
            FBPageResponseBean.DataBean child = (FBPageResponseBean.DataBean) adapter.getChild(groupPosition, childPosition);
            // getChild returns null for Timeline, so the id is only stored for a real page row.
            if (child != null) {
                adapter.setSelectedPageId(child.getId());
            }
            listener.onPageSelected((String) adapter.getGroup(groupPosition), child);
        }
        dismiss();
        return true;
    }

    /**
     * selectId is the page to highlight; null or empty highlights Timeline. Example: three pages
     * give groups [Timeline, Page] with three rows under Page, while null or empty data gives
     * [Timeline] only.
     */
    public void setData(List<FBPageResponseBean.DataBean> data, String selectId) {
        adapter.setSelectedPageId(selectId);
        List<String> group = ALL_GROUPS;
        if (data == null || data.size() == 0) {
            group = TIMELINE_ONLY_GROUPS;
        }
        adapter.setGroups(group, data);
        int groupCount = group.size();
        // Every group is expanded here because group clicks are consumed, so a user tap can never
        // open the Page group.
        for (int i = 0; i < groupCount; i++) {
            groupList.expandGroup(i);
        }
        adapter.notifyDataSetChanged();
    }

    public void setListener(FacebookPageListener listener) {
        this.listener = listener;
    }

    public void setSize(int width, int height) {
        setWidth(width);
        setHeight(height);
    }

    private static class PostListAdapter extends BaseExpandableListAdapter {

        /**
         * Both lists start empty, so the adapter reports zero groups before setData; setGroups
         * replaces them by reference, so pageItems may be null.
         */
        private List<String> groupTitles = new ArrayList<>();
        private List<FBPageResponseBean.DataBean> pageItems = new ArrayList<>();
        /**
         * Id of the highlighted page; null or empty means Timeline is highlighted instead.
         */
        private String selectedPageId;

        public void setSelectedPageId(String selectedPageId) {
            this.selectedPageId = selectedPageId;
        }

        public void setGroups(List<String> groupTitles, List<FBPageResponseBean.DataBean> pageItems) {
            this.groupTitles = groupTitles;
            this.pageItems = pageItems;
        }


        @Override
        public int getGroupCount() {
            return groupTitles.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Timeline never has children, whatever pageItems holds.
            if (TIMELINE_TAB.equals(groupTitles.get(groupPosition))) {
                return 0;
            }
            return pageItems == null ? 0 : pageItems.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupTitles.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            if (TIMELINE_TAB.equals(groupTitles.get(groupPosition))) {
                return null;
            }
            return pageItems == null ? null : pageItems.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Positions double as ids, which matches hasStableIds returning false.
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
            GroupViewHolder holder;
            if (convertView == null) {
                final View vi = LayoutInflater.from(parent.getContext()).inflate(R.layout.ppstream_media_account_facebook_post_list_group, parent, false);
                holder = new GroupViewHolder(vi);
                vi.setTag(holder);
                convertView = vi;
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            GroupViewHolder.textView(holder).setText(groupTitles.get(groupPosition));
            // Colors and background are set on every bind because a recycled convertView keeps the
            // styling of the row it showed before.
            if (groupPosition == 0) {
                GroupViewHolder.textView(holder).setTextColor(parent.getContext().getColor(android.R.color.black));
                GroupViewHolder.textView(holder).setBackgroundResource(android.R.color.transparent);
                // Timeline turns green only when no page is selected.
                if (TextUtils.isEmpty(selectedPageId)) {
                    GroupViewHolder.textView(holder).setTextColor(parent.getContext().getColor(R.color.ppstream_green));
                }
            } else {
                GroupViewHolder.textView(holder).setTextColor(parent.getContext().getColor(android.R.color.white));
                GroupViewHolder.textView(holder).setBackgroundResource(R.color.grey);
            }

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder;
            if (convertView == null) {
                final View vi = LayoutInflater.from(parent.getContext()).inflate(R.layout.ppstream_media_account_facebook_post_list_child, parent, false);
                holder = new ChildViewHolder(vi);
                vi.setTag(holder);
                convertView = vi;
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            // Goes through getChild, so a Timeline position yields null and the row text is left
            // as is.
            FBPageResponseBean.DataBean item = (FBPageResponseBean.DataBean) getChild(groupPosition, childPosition);
            if (item != null) {
                ChildViewHolder.textView(holder).setText(item.getName());
                // Reset to black first so a recycled row that was green loses the highlight;
                // equals is called on the item id, so each page id must be non-null.
                ChildViewHolder.textView(holder).setTextColor(parent.getContext().getColor(android.R.color.black));
                if (item.getId().equals(selectedPageId)) {
                    ChildViewHolder.textView(holder).setTextColor(parent.getContext().getColor(R.color.ppstream_green));
                }
            }

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

    private static class GroupViewHolder {

        private AppCompatTextView textView;

        GroupViewHolder(View view) {
            textView = view.findViewById(R.id.tv_post_list_group);
        }

        static AppCompatTextView textView(GroupViewHolder holder) {
            return holder.textView;
        }

    }

    private static class ChildViewHolder {

        private AppCompatTextView textView;

        ChildViewHolder(View view) {
            textView = view.findViewById(R.id.tv_post_list_child);
        }

        static AppCompatTextView textView(ChildViewHolder holder) {
            return holder.textView;
        }

    }

    /**
     * Group clicks report only the title; page clicks also pass the page bean, which may be null.
     */
    public interface FacebookPageListener {
        void onTimelineSelected(String groupTitle);

        void onPageSelected(String groupTitle, FBPageResponseBean.DataBean page);
    }

}
