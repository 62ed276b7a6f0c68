/*
 * Shows logo items in a RecyclerView, drawing each row from a BaseItemBean's bitmap and its
 * isClicked and isLongClicked flags. Taps, long presses and delete-button taps are passed on as
 * adapter positions to one optional OnItemActionListener. The adapter reads the flags but never
 * sets them.
 */
package com.gardario.android.anywhere.ppstream.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.ppstream.model.BaseItemBean;

import java.util.List;

/**
 * 编辑logo 界面 logo列表 适配器
 */
public class SocialMediaLogoListAdapter extends RecyclerView.Adapter<SocialMediaLogoListAdapter.ViewHolder> {

    /**
     * Held by reference, not copied; when null, getItemCount returns 0 and the list shows no rows.
     */
    private final List<BaseItemBean> items;
    private OnItemActionListener actionListener;
    private static final String TAG = "SocialMediaLogoListAdapter";

    public SocialMediaLogoListAdapter(List<BaseItemBean> items) {
        this.items = items;
    }

    public SocialMediaLogoListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.stream_add_logo_item_layout, viewGroup, false);
        ViewHolder vh = new ViewHolder(view);
        // Listeners are attached once per holder and read the position only when a click happens,
        // so a recycled holder reports the row it currently shows.
        view.setOnClickListener(v -> {
            onItemClicked(vh, v);
        });
        view.setOnLongClickListener(v -> {
            return onItemLongClicked(vh, v);
        });
        return vh;
    }

    public void onBindViewHolder(@NonNull SocialMediaLogoListAdapter.ViewHolder holder, int position) {
        // Every view is reset to the plain add-logo look first, because holders are recycled and a
        // previous row's visibility and background would otherwise stay.
        holder.ivThumbnail.setVisibility(View.GONE);
        holder.ivEnlargeThumbnail.setVisibility(View.GONE);
        holder.btnDelete.setVisibility(View.GONE);
        holder.clAddLogoItem.setVisibility(View.VISIBLE);
        holder.clAddLogoItem.setBackgroundResource(R.drawable.media_stream_logo_item_bg);
        // A null item, or one without a bitmap, keeps that reset look with no thumbnail.
        if (items == null || items.get(position) == null) {
            return;
        }
        BaseItemBean logo = items.get(position);
        if (logo.getBitmap() == null) {
            return;
        }
        holder.ivThumbnail.setImageBitmap(logo.getBitmap());
        holder.ivEnlargeThumbnail.setImageBitmap(logo.getBitmap());
        // Long click overrides click because its background is set afterwards; with both flags
        // true the row gets the long-click background, the enlarged thumbnail and the delete
        // button, and the small thumbnail stays hidden.
        if (logo.isClicked()) {
            holder.clAddLogoItem.setBackgroundResource(R.drawable.shape_media_stream_click_logo_item);
        }
        if (logo.isLongClicked()) {
            holder.ivEnlargeThumbnail.setVisibility(View.VISIBLE);
            holder.btnDelete.setVisibility(View.VISIBLE);
            holder.clAddLogoItem.setBackgroundResource(R.drawable.shape_media_stream_long_click_logo_item);
            // Set only on long-clicked rows and never removed, but the button is hidden in every
            // other row; the position is read at tap time.
            holder.btnDelete.setOnClickListener(v -> {
                onDeleteClicked(holder.getBindingAdapterPosition(), v);
            });
        } else {
            holder.ivThumbnail.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setActionListener(OnItemActionListener actionListener) {
        this.actionListener = actionListener;
    }

    private void onItemClicked(ViewHolder holder, View v) {
        if (actionListener != null) {
            actionListener.onItemClick(holder.getBindingAdapterPosition());
        }
    }

    private void onDeleteClicked(int position, View v) {
        if (actionListener != null) {
            actionListener.onDeleteClick(position);
        }
    }

    /**
     * Returns true even with no listener, so the long press is consumed and no plain click follows
     * it.
     */
    private boolean onItemLongClicked(ViewHolder holder, View v) {
        if (actionListener != null) {
            actionListener.onItemLongClick(holder.getBindingAdapterPosition());

        }
        return true;
    }

    /**
     * ButterKnife.bind fills the four annotated fields through
     * SocialMediaLogoListAdapter$ViewHolder_ViewBinding, which assigns them directly, so they
     * cannot be private.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_stream_logo_item_thumbnail)
        ImageView ivThumbnail;
        @BindView(R.id.iv_stream_enlarge_logo_item_thumbnail)
        ImageView ivEnlargeThumbnail;
        @BindView(R.id.btn_delete_stream_logo_item)
        Button btnDelete;
        @BindView(R.id.cl_add_logo_item)
        ConstraintLayout clAddLogoItem;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public ImageView getEnlargeThumbnail() {
            return ivEnlargeThumbnail;
        }
    }

    /**
     * Positions come from getBindingAdapterPosition and can be RecyclerView.NO_POSITION (-1) if
     * the row left the adapter before the event was handled.
     */
    public interface OnItemActionListener {
        void onItemPicked(BaseItemBean logo);

        void onDeleteClick(int position);

        void onItemClick(int position);

        void onItemLongClick(int position);

    }
}
