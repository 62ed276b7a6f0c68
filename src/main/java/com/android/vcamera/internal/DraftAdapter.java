package com.android.vcamera.internal;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.videoeditor.db.draft.DraftWithOperation;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * One row per draft: the first clip's frame as cover, the name, the edited length and when it was
 * last saved.
 */
public class DraftAdapter extends BaseQuickAdapter<DraftWithOperation, BaseViewHolder> {

    public DraftAdapter(List<DraftWithOperation> data) {
        super(R.layout.video_editor_item_draft, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, DraftWithOperation item) {
        holder.setText(R.id.tv_draft_name, item.draft.name);
        holder.setText(R.id.tv_draft_duration, TimeFormatUtils.formatMinutesSeconds(item.draft.duration));
        if (item.draft.updatedAt != null) {
            holder.setText(R.id.tv_draft_time, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(item.draft.updatedAt));
        } else {
            holder.setText(R.id.tv_draft_time, "");
        }
        ImageView cover = holder.getView(R.id.iv_draft_cover);
        // A draft whose clips are all gone keeps the placeholder.
        if (item.mSourceFiles != null && !item.mSourceFiles.isEmpty()) {
            Glide.with(getContext()).load(item.mSourceFiles.get(0).path).centerCrop().into(cover);
        } else {
            cover.setImageResource(R.drawable.picture_image_placeholder);
        }
    }
}
