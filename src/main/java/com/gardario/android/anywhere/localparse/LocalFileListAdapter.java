package com.gardario.android.anywhere.localparse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vcamera.internal.ItemClickListener;
import com.android.vcamera.internal.PositionListener;
import com.bumptech.glide.Glide;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.model.SourceItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

/**
 * The slots of the external source dialog. By id: 1 is the camera, showing the last preview frame;
 * 0 an empty slot to fill with a local file; -1 the external device; any other id a parsed file,
 * showing its thumbnail. A click goes to the click listener's onViewBound, a long press to the
 * long-click listener, and the delete button of the marked slot to onPositionChanged.
 */
public class LocalFileListAdapter extends RecyclerView.Adapter<LocalFileListAdapter.ViewHolder> {

    private static final int NO_POSITION = -1;

    private final Context context;
    private final List<SourceItem> items;
    private int selectedPosition = NO_POSITION;
    private ItemClickListener longClickListener;
    private PositionListener clickListener;
    private Bitmap previewBitmap;

    public LocalFileListAdapter(Context context, List<SourceItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setLongClickListener(ItemClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setClickListener(PositionListener clickListener) {
        this.clickListener = clickListener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * The slot marked by a long press, or NO_POSITION for none.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Empties the slot at position; the slot itself stays.
     */
    public void replaceItem(int position) {
        items.set(position, new SourceItem());
        notifyItemChanged(position);
    }

    /**
     * The camera slot shows this YUV 4:2:0 frame, turned upright for the display rotation.
     */
    public void setPreviewFrame(byte[] frame, Size size, int rotation) {
        if (frame == null || size.getWidth() <= 0 || size.getHeight() <= 0) {
            return;
        }
        YuvImage yuvImage = new YuvImage(frame, ImageFormat.NV21, size.getWidth(), size.getHeight(), null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        yuvImage.compressToJpeg(new Rect(0, 0, size.getWidth(), size.getHeight()), 80, out);
        byte[] jpeg = out.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (bitmap != null && rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(-90 * rotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        previewBitmap = bitmap;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == 1L) {
                notifyItemChanged(i);
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.local_file_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SourceItem item = items.get(position);
        long id = item.getId();
        if (id == 1L) {
            holder.image.setImageBitmap(previewBitmap);
            holder.name.setText(R.string.str_pbp_camera_name);
        } else if (id == 0L) {
            holder.image.setImageResource(android.R.drawable.ic_input_add);
            holder.name.setText("");
        } else if (id == -1L) {
            holder.image.setImageResource(android.R.drawable.ic_menu_camera);
            holder.name.setText("");
        } else {
            Glide.with(context).load(item.getPath()).into(holder.image);
            holder.name.setText(new File(item.getPath()).getName());
        }
        holder.itemView.setSelected(item.isSelected());
        holder.delete.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onViewBound(v, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    longClickListener.onItemClick(v, holder.getAdapterPosition());
                }
                return true;
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onPositionChanged(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final ImageView delete;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.logo_image);
            name = itemView.findViewById(R.id.local_file_name);
            delete = itemView.findViewById(R.id.local_file_delete);
        }
    }
}
