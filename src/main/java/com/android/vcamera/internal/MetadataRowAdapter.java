/*
 * Adapts a list of ChatSession rows to a list view. Each row shows a name, content text and a
 * delete button. getView inflates a row layout only when no recycled view is offered, and caches
 * the row's child views in a ViewHolder stored as the view's tag. Pressing delete removes that
 * row's item from the list passed to the constructor, which the caller also holds, and then asks
 * the view to rebind.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.gardario.android.anywhere.R;

import java.util.List;

public class MetadataRowAdapter extends BaseAdapter {

    private Context context;
    /**
     * This is the caller's list, not a copy, so deletions made here are visible to the caller too.
     */
    private List<ChatSession> items;

    public MetadataRowAdapter(Context context, List<ChatSession> items) {
        super();
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes when an item above it is deleted.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        ChatSession rowItem = (ChatSession) getItem(position);
        
        // Inflates and looks up child views only for a new row. A recycled view reuses the holder
        // saved in its tag, which avoids calling findViewById on every bind.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);      
            // The parent is passed so the layout params resolve, but attachToRoot is false because
            // the list attaches the row itself.
            convertView = mInflater.inflate(R.layout.metadata_custom_row, viewGroup, false);

            holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_item_name);
            holder.contentText = (TextView) convertView.findViewById(R.id.tv_item_content);
            holder.deleteButton = (Button) convertView.findViewById(R.id.delete_metadata_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nameText.setText(rowItem.getName());
        holder.contentText.setText(rowItem.getContent());
        // A new listener is set on every bind because recycled rows move between positions. The
        // captured position must match the row as it is currently bound.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removes by the bound position and then calls notifyDataSetChanged, which rebinds
                // every visible row so that later positions shift down by one.
                items.remove(position);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
    
    class ViewHolder {
        TextView nameText;
        TextView contentText;
        Button deleteButton;
    }
}
