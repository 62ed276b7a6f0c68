/*
 * Shows color swatches in a RecyclerView, one per ArrayMap entry, and reports taps through
 * OnColorSelectedListener. onCreateViewHolder inflates the item layout and ColorViewHolder caches
 * its colored view. onBindViewHolder then paints that view from the bean's ARGB values and wires
 * the click.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.graphics.Color;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.videoeditor.model.ColorBean;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {


    private Context context;
    private ArrayMap<Integer, ColorBean> colors = new ArrayMap<>();
    private OnColorSelectedListener listener;

    public ColorAdapter(Context context, ArrayMap<Integer, ColorBean> colors) {
        this.context = context;
        this.colors = colors;

    }
    @Override
    public void onBindViewHolder(@NonNull ColorViewHolder holder, int position) {
        if (null == holder) {
            return;
        }
        // The lookup is by key, not by index, so the map's Integer keys must be exactly 0 to
        // size-1. Otherwise a position returns null and the color call fails.
        ColorBean colorBean = colors.get(position);
        holder.colorView.setBackgroundColor(Color.argb(colorBean.getAlpha(), colorBean.getRed(),
                colorBean.getGreen(), colorBean.getBlue()));

        // The click handler is attached only if a listener was set before binding. Rows bound
        // earlier get it only when they are rebound.
        if (null != listener) {
            holder.colorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time and reads the map again at click
                    // time.
                    listener.onColorSelected(colors.get(position));
                }
            });
        }
    }

    @NonNull
    @Override
    public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView adds the view itself.
        View colorView = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_editor_color_item, parent, false);

        return new ColorViewHolder(colorView);
    }


    public void setOnColorSelectedListener(OnColorSelectedListener l) {
        this.listener = l;
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    class ColorViewHolder extends RecyclerView.ViewHolder {

        View colorView;
        public ColorViewHolder(@NonNull View itemView) {
            super(itemView);
            bindView(itemView);
        }

        private void bindView(View view) {
            colorView = (View) view.findViewById(R.id.view_color);
        }
    }

    public interface OnColorSelectedListener {
        void onColorSelected(ColorBean color);
    }

}
