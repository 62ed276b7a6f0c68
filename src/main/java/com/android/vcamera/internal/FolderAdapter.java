/*
 * RecyclerView adapter that shows one row per LocalMediaFolder, with a cover image, a title built
 * from a format resource, and a count badge. Row styling comes from PictureSelectionConfig.h1 if
 * it is set, otherwise from i1, and otherwise from theme attributes. A row click first flags the
 * clicked folder, redraws every row, and then reports the folder to the listener. setFolders
 * replaces the whole data set and triggers a full redraw.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.d;
import com.luck.picture.lib.entity.LocalMediaFolder;

import java.util.ArrayList;
import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
    private MediaSelectListener listener;
    private List<LocalMediaFolder> folders = new ArrayList();
    /**
     * Compared against MediaTypes.noThumbnailType() in onBindViewHolder to choose between a fixed
     * drawable and a loaded cover.
     */
    private int selectionMode;

    static class FolderViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        TextView folderName;
        TextView imageCount;

        public FolderViewHolder(View view) {
            super(view);
            this.coverImage = (ImageView) view.findViewById(d.g.U1);
            this.folderName = (TextView) view.findViewById(d.g.U5);
            TextView textView = (TextView) view.findViewById(d.g.d6);
            this.imageCount = textView;
            // The three sources never mix: the early returns mean theme attributes are read only
            // when h1 and i1 are both null, and a zero or non-positive field leaves that layout
            // default as it is.
            if (PictureSelectionConfig.h1 != null) {
                int i = PictureSelectionConfig.h1.folderCountBackground;
                if (i != 0) {
                    this.imageCount.setBackgroundResource(i);
                }
                int i2 = PictureSelectionConfig.h1.folderNameTextColor;
                if (i2 != 0) {
                    this.folderName.setTextColor(i2);
                }
                int i3 = PictureSelectionConfig.h1.folderNameTextSize;
                if (i3 > 0) {
                    // The one-argument setTextSize takes scaled sp units, while the theme branch
                    // below passes unit 0 (COMPLEX_UNIT_PX), so that value is in pixels.
                    this.folderName.setTextSize(i3);
                    return;
                }
                return;
            }
            if (PictureSelectionConfig.i1 != null) {
                int i4 = PictureSelectionConfig.i1.folderCountBackground;
                if (i4 != 0) {
                    this.imageCount.setBackgroundResource(i4);
                }
                int i5 = PictureSelectionConfig.i1.folderNameTextColor;
                if (i5 != 0) {
                    this.folderName.setTextColor(i5);
                }
                int i6 = PictureSelectionConfig.i1.folderNameTextSize;
                if (i6 > 0) {
                    this.folderName.setTextSize(i6);
                    return;
                }
                return;
            }
            this.imageCount.setBackground(ThemeAttrUtils.getDrawable(view.getContext(), d.b.r6, d.f.N2));
            int c = ThemeAttrUtils.getColor(view.getContext(), d.b.s6);
            if (c != 0) {
                this.folderName.setTextColor(c);
            }
            float f = ThemeAttrUtils.getDimension(view.getContext(), d.b.t6);
            if (f > 0.0f) {
                this.folderName.setTextSize(0, f);
            }
        }
    }

    public FolderAdapter(PictureSelectionConfig pictureSelectionConfig) {
        this.selectionMode = pictureSelectionConfig.a;
    }

    /**
     * With no listener set, the click does nothing at all, and no flags change. Otherwise the
     * adapter calls n(false) on every folder before n(true) on the clicked one, so exactly one
     * folder ends up with n(true) after each click.
     */
    private void onFolderClicked(LocalMediaFolder localMediaFolder, int i, View view) {
        MediaSelectListener mediaSelectListener = this.listener;
        if (mediaSelectListener != null) {
            int size = this.folders.size();
            for (int i2 = 0; i2 < size; i2++) {
                this.folders.get(i2).n(false);
            }
            localMediaFolder.n(true);
            notifyDataSetChanged();
            this.listener.onMediaSelected(i, localMediaFolder.i(), localMediaFolder.a(), localMediaFolder.g(), localMediaFolder.d());
        }
    }

    public List<LocalMediaFolder> getFolders() {
        List<LocalMediaFolder> list = this.folders;
        // This returns the live list, not a copy, so changes made through it skip
        // notifyDataSetChanged.
        return list == null ? new ArrayList() : list;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.folders.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(FolderViewHolder folderViewHolder, int i) {
        LocalMediaFolder localMediaFolder = this.folders.get(i);
        String g = localMediaFolder.g();
        int f = localMediaFolder.f();
        String e = localMediaFolder.e();
        boolean j = localMediaFolder.j();
        int b = localMediaFolder.b();
        // 0 is View.VISIBLE and 4 is View.INVISIBLE, so an empty folder's badge is hidden but
        // still takes up layout space.
        folderViewHolder.imageCount.setVisibility(b > 0 ? 0 : 4);
        folderViewHolder.itemView.setSelected(j);
        // Item background follows the same h1-then-i1 order as the holder. With neither set, or
        // with a zero value, the inflated background stays.
        if (PictureSelectionConfig.h1 != null) {
            int i2 = PictureSelectionConfig.h1.folderItemBackground;
            if (i2 != 0) {
                folderViewHolder.itemView.setBackgroundResource(i2);
            }
        } else if (PictureSelectionConfig.i1 != null) {
            int i3 = PictureSelectionConfig.i1.folderItemBackground;
            if (i3 != 0) {
                folderViewHolder.itemView.setBackgroundResource(i3);
            }
        }
        // If l1 is null, no cover is loaded, and the ImageView keeps whatever the recycled holder
        // last showed.
        if (this.selectionMode == MediaTypes.noThumbnailType()) {
            folderViewHolder.coverImage.setImageResource(d.f.F1);
        } else {
            ImageLoader imageLoader = PictureSelectionConfig.l1;
            if (imageLoader != null) {
                imageLoader.loadFolderCover(folderViewHolder.itemView.getContext(), e, folderViewHolder.coverImage);
            }
        }
        Context context = folderViewHolder.itemView.getContext();
        // Folders with a type get a generic title; others keep their own name.
        String string = localMediaFolder.h() != -1
                ? localMediaFolder.h() == MediaTypes.noThumbnailType() ? context.getString(d.m.q0) : context.getString(d.m.v0)
                : g;
        // Example: with h() == -1, g is "Camera" and f is 12, so "Camera" and 12 are passed as the
        // format arguments of w0.
        folderViewHolder.folderName.setText(context.getString(d.m.w0, string, Integer.valueOf(f)));
        // The lambda captures the position from this bind; the full redraw after each click
        // rebinds rows, so the captured positions are refreshed.
        folderViewHolder.itemView.setOnClickListener(view -> onFolderClicked(localMediaFolder, i, view));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public FolderViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return new FolderViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(d.j.a0, viewGroup, false));
    }

    public void setFolders(List<LocalMediaFolder> list) {
        // Replacing null with an empty list keeps getItemCount and onBindViewHolder free of null
        // checks; a non-null list is kept by reference.
        if (list == null) {
            list = new ArrayList<>();
        }
        this.folders = list;
        notifyDataSetChanged();
    }

    public void setListener(MediaSelectListener mediaSelectListener) {
        this.listener = mediaSelectListener;
    }

    public void setSelectionMode(int i) {
        // No notify call follows, so rows already bound keep their old cover until they are
        // rebound.
        this.selectionMode = i;
    }
}
