/*
 * Shows LocalMedia thumbnails in a RecyclerView, each with a mask, a video badge and a click
 * callback. setNewData must come first: until then the list is null, getItemCount is zero, and
 * setSingleMedia and removeMedia do nothing. The adapter keeps the caller's list object itself, so
 * setSingleMedia and removeMedia change that list too.
 */
package com.android.vcamera.internal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.d;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureAdapter
    extends RecyclerView.Adapter<PictureAdapter.PictureViewHolder> {
    private List<LocalMedia> mediaList;
    private PictureSelectionConfig config;

    public interface OnItemClickListener {
        void onItemClick(int pos, LocalMedia media, View view);
    }

    private OnItemClickListener itemClickListener;

    public PictureAdapter(PictureSelectionConfig config) {
        this.config = config;
    }

    /**
     * The listener gets the holder's current adapter position but the item at the bind-time
     * position. Clicks are dropped while the adapter position is -1, as it is for a removed item.
     */
    private void handleItemClick(PictureViewHolder holder, int position, View view) {
        if (itemClickListener != null && holder.getAdapterPosition() >= 0) {
            itemClickListener.onItemClick(holder.getAdapterPosition(), getItem(position), view);
        }
    }

    /**
     * Replaces all items with the one given, but does nothing before setNewData.
     */
    public void setSingleMedia(LocalMedia media) {
        if (mediaList != null) {
            mediaList.clear();
            mediaList.add(media);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns null for an unset or empty list; an out-of-range position on a non-empty list still
     * throws.
     */
    public LocalMedia getItem(int position) {
        return mediaList != null && mediaList.size() > 0 ? mediaList.get(position) : null;
    }

    public boolean isEmpty() {
        return mediaList == null || mediaList.size() == 0;
    }

    @Override
    public void onBindViewHolder(@NonNull PictureViewHolder holder, int position) {
        LocalMedia media = getItem(position);
        // Nothing is bound for a null item, so a recycled view keeps its previous content.
        if (media == null) {
            return;
        }
        holder.mask.setVisibility(media.t()
            ? View.VISIBLE
            : View.GONE);
        // Images load only when both config and the static PictureSelectionConfig.l1 are set.
        if (config != null && PictureSelectionConfig.l1 != null) {
            PictureSelectionConfig.l1.loadImage(
                holder.itemView.getContext(), media.o(), holder.thumbnail);
        }

        holder.typeIcon.setVisibility(
            MimeTypeUtils.isVideo(media.j())
                ? View.VISIBLE
                : View.GONE);
        // A new listener is attached on each bind and captures this bind's position.
        holder.itemView.setOnClickListener(view -> handleItemClick(holder, position, view));
    }

    @NonNull
    @Override
    public PictureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against parent without attaching it, so the parent supplies the row's layout
        // parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(
            d.j.t0, parent, false);
        return new PictureViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mediaList != null
            ? mediaList.size()
            : 0;
    }

    /**
     * Removes the item by equals and refreshes even when nothing matched.
     */
    public void removeMedia(LocalMedia media) {
        if (mediaList != null && mediaList.size() > 0) {
            mediaList.remove(media);
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setNewData(List<LocalMedia> list) {
        // A null list is replaced with a new empty list, so the adapter counts as set but empty.
        if (list == null) {
            list = new ArrayList<>();
        }
        this.mediaList = list;
        notifyDataSetChanged();
    }

    static class PictureViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail, typeIcon;
        View mask;

        /**
         * Looks up the three views once; when PictureSelectionConfig.h1 is non-null, its
         * maskBackgroundResId becomes the mask background.
         */
        public PictureViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(d.g.G2);
            typeIcon = itemView.findViewById(d.g.I2);
            mask = itemView.findViewById(d.g.o6);
            PictureStyle style = PictureSelectionConfig.h1;
            if (style != null) {
                mask.setBackgroundResource(style.maskBackgroundResId);
            }
        }
    }
}
