/*
 * A LinearLayout that shows a tappable list of story items above two action buttons, passing the
 * chosen item to MediaMindManager. Callers load the list with setDate and pick an item with either
 * setSelectItem overload, or the user taps a row. A selection sets selectedBean and
 * selectedPosition, and the inner adapter reads these to place the check icon. The adapter reads
 * the outer contentList directly, so each change ends with notifyDataSetChanged. Both buttons
 * start disabled and are enabled once an item is selected.
 */
package com.gardario.android.anywhere.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vcamera.internal.AnalyticsEventMapper;
import com.android.vcamera.internal.ItemClickListener;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.MediaMindManager;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.model.MediaMindStoryListBean;

import java.util.List;

public class MediaMindStoryView extends LinearLayout implements ItemClickListener {
    public TextView goButton;
    public TextView voiceButton;
    private RecyclerView recyclerView;
    private StoryAdapter adapter;
    /**
     * -1 means no row shows the select icon; the adapter compares each bound position against this
     * value.
     */
    private int selectedPosition = -1;
    private List<MediaMindStoryListBean.ContentBean> contentList = null;
    private MediaMindStoryListBean.ContentBean selectedBean = null;
    /**
     * True only from the moment the hold threshold is crossed until release, so recording starts
     * and stops once per press.
     */
    private boolean touching;
    private long touchStartTime;
    private Context context;
    private static final String TAG = "MediaMindStoryView";

    /**
     * The go button stays disabled until a selection call enables it, so this sends whichever bean
     * was chosen last.
     */
    private View.OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            AnalyticsEventMapper.getInstance().onButtonClick(v.getId());
            MediaMindManager.getInstance().insertUuid();
            MediaMindManager.getInstance().startLiveRequest(selectedBean);
        }

    };

    // Holding the voice button for at least one second starts recording; releasing it stops and uploads.
    private View.OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Recorded once per press, on the down event.
                    AnalyticsEventMapper.getInstance().onButtonClick(v.getId());
                    Logger4.error(TAG, "onTouch: down");
                    // Stored in milliseconds, so the hold check measures a full second.
                    touchStartTime = System.currentTimeMillis();
                    return true;
                // The hold time is checked only on move events, so a finger held perfectly still
                // never starts recording. For example, with down at 0 ms, a move at 400 ms does
                // nothing and a move at 1200 ms starts it.
                case MotionEvent.ACTION_MOVE:
                    if (!touching && (System.currentTimeMillis() - touchStartTime >= 1000)) {
                        touching = true;
                        MediaMindManager.getInstance().showVoiceRecordingDialog();
                        MediaMindManager.getInstance().startUploading();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                // Cancel is handled like up, so a gesture taken over by a parent still stops
                // uploading; a release before the threshold changes nothing.
                case MotionEvent.ACTION_UP:
                    Logger4.error(TAG, "onTouch: ACTION_UP--" + touching);
                    if (touching) {
                        touching = false;
                        Logger4.error(TAG, "onReceive: up");
                        MediaMindManager.getInstance().dismissVoiceDialog();
                        MediaMindManager.getInstance().stopUploading();
                        MediaMindManager.getInstance().uploadAudioMetadata(selectedBean);
                        break;
                    }
                    break;
            }
            // Returning true on ACTION_DOWN is what keeps the move and up events arriving for this
            // press.
            return false;
        }
    };

    public MediaMindStoryView(Context context) {
        this(context, null);
    }

    public MediaMindStoryView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MediaMindStoryView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Inflating with this view as root attaches the children, so the findViewById calls below
        // must come after it.
        LayoutInflater.from(context).inflate(R.layout.view_mediamind_story, this);

        recyclerView = findViewById(R.id.story_list);
        goButton = findViewById(R.id.story_go);
        voiceButton = findViewById(R.id.story_voice);
        goButton.setOnClickListener(clickListener);
        voiceButton.setOnTouchListener(touchListener);
        goButton.setEnabled(false);
        voiceButton.setEnabled(false);

        adapter = new StoryAdapter();
        adapter.setItemClickListener(this);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // With no cache, a row scrolled back into view goes through onBindViewHolder again and
        // picks up the current selectedPosition.
        recyclerView.setItemViewCacheSize(0);
    }

    public void setDate(List<MediaMindStoryListBean.ContentBean> contentList) {
        // The current selection is kept and its row is found again by id when the list is replaced.
        this.contentList = contentList;
        // Example: if the selected id was at index 2 and the new list puts it first,
        // selectedPosition becomes 0. If the id is gone, it becomes -1, but selectedBean and the
        // enabled buttons stay.
        selectedPosition = (selectedBean == null || contentList == null) ? -1 : indexOfBean(selectedBean);
        adapter.notifyDataSetChanged();
    }

    /**
     * Scans in order comparing ids with equals, so the first duplicate wins; contentList must not
     * be null here.
     */
    private int indexOfBean(MediaMindStoryListBean.ContentBean bean) {
        for (int i = 0; i < contentList.size(); i++) {
            if (contentList.get(i).getId().equals(bean.getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A bean that is not in the list still enables the buttons, but no row is marked, because the
     * position is -1.
     */
    public void setSelectItem(MediaMindStoryListBean.ContentBean bean) {
        selectedBean = bean;
        selectedPosition = indexOfBean(bean);
        goButton.setEnabled(true);
        voiceButton.setEnabled(true);
        adapter.notifyDataSetChanged();
    }

    /**
     * An unknown id, or one missing from the list, leaves the previous selection and button state
     * unchanged; contentList must already be set.
     */
    public void setSelectItem(String customId) {
        MediaMindStoryListBean.ContentBean found = null;
        for (MediaMindStoryListBean.ContentBean bean : contentList) {
            if (bean.getId().equals(customId)) {
                found = bean;
                break;
            }
        }
        if (found == null) {
            Logger4.error(TAG, "setSelectItem: not found default select item!");
            return;
        }
        selectedBean = found;
        selectedPosition = indexOfBean(selectedBean);
        goButton.setEnabled(true);
        voiceButton.setEnabled(true);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position) {
        Logger4.error(TAG, "onListItemClick: position = " + position);
        // selectedPosition was already set by the row's listener before this call, so only the
        // bean is updated here.
        selectedBean = contentList.get(position);
        goButton.setEnabled(true);
        voiceButton.setEnabled(true);
        adapter.notifyDataSetChanged();
    }

    class StoryViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView selectIcon;
        View rootView;

        StoryViewHolder(@NonNull View itemView) {
            super(itemView);
            this.rootView = itemView;
            nameView = itemView.findViewById(R.id.story_item_name);
            selectIcon = itemView.findViewById(R.id.story_item_select_icon);
        }
    }

    public class StoryAdapter extends RecyclerView.Adapter<StoryViewHolder> {
        private ItemClickListener itemClickListener;

        @Override
        public void onBindViewHolder(@NonNull StoryViewHolder holder, final int position) {
            // Avoids indexing an empty or missing list if a bind arrives after the data was
            // cleared.
            if (contentList == null || contentList.size() <= 0) {
                return;
            }
            MediaMindStoryListBean.ContentBean bean = contentList.get(position);
            holder.nameView.setText(bean.getTitle());

            if (position == selectedPosition) {
                holder.selectIcon.setVisibility(VISIBLE);
            } else {
                holder.selectIcon.setVisibility(INVISIBLE);
            }
            if (itemClickListener != null) {
                // Each bind installs a fresh listener that captures this position; every data
                // change rebinds all rows, so the captured index stays in step with the list.
                holder.rootView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedPosition = position;
                        itemClickListener.onItemClick(v, position);
                    }
                });
            }
        }

        @NonNull
        @Override
        public StoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.layout_story_view_item, parent, false);
            return new StoryViewHolder(view);
        }

        public void setItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }


        @Override
        public int getItemCount() {
            // A null list yields zero rows, so onBindViewHolder is not reached before setDate
            // supplies data.
            return contentList == null ? 0 : contentList.size();
        }
    }

    /**
     * Returns null until a selection call has run.
     */
    public MediaMindStoryListBean.ContentBean getmSelectContentBean() {
        return selectedBean;
    }
}
