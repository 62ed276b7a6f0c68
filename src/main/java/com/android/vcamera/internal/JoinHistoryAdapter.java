/*
 * Lists join-history entries in a RecyclerView. Each entry is a "name,code" string, shown as a
 * name line and a code line grouped in fours. Tapping a row stores its position as
 * selectedPosition and rebinds every row, so the selected row is drawn green and all others black.
 * The value -1, set by the constructor, means no row is selected. The constructor keeps the passed
 * list itself, not a copy.
 */
package com.android.vcamera.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gardario.android.anywhere.R;

import java.util.ArrayList;
import java.util.List;

public class JoinHistoryAdapter extends RecyclerView.Adapter<JoinHistoryAdapter.ItemViewHolder>{
    /**
     * The constructor replaces this initial list with its argument, which may be null;
     * getItemCount then reports 0.
     */
    private List<String> items = new ArrayList<>();
    private Context context;
    private int selectedPosition;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public JoinHistoryAdapter(List<String> items, Context context) {
        this.items = items;
        this.context = context;
        this.selectedPosition = -1;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_join_history, parent, false);
        return new ItemViewHolder(view);
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public void onBindViewHolder(@NonNull  ItemViewHolder holder, @SuppressLint("RecyclerView") int position) {
        String item = items.get(position);
        // Null or empty entries clear the holder's text and click listener, then return.
        if(TextUtils.isEmpty(item)) {
            holder.getPartyNameView().setText("");
            holder.getPartyCodeView().setText("");
            holder.itemView.setOnClickListener(null);
            return;
        }
        // each entry is stored as "name,code"
        String[] split = item.split(",", -1);
        // A non-empty entry needs at least one comma. Limit -1 keeps trailing empty parts, so
        // "Team," gives name "Team" and an empty code, while "a,b,c" uses only "a" and "b".
        String partyName = split[0];
        String partyCode = split[1];

        if(!TextUtils.isEmpty(partyName)){
            holder.getPartyNameView().setText(partyName);
        } else {
            holder.getPartyNameView().setText("");
        }

        if(!TextUtils.isEmpty(partyCode)){
            // Inserts a space after every full group of four characters: "12345678" becomes "1234
            // 5678 " and "123456" becomes "1234 56".
            String formatString = partyCode.replaceAll("(.{4})", "$1 ");
            holder.getPartyCodeView().setText(formatString);
        } else {
            holder.getPartyCodeView().setText("");
        }

        // Both branches set colors because holders are recycled and would otherwise keep the
        // previous row's color.
        if(position == selectedPosition){
            holder.getPartyCodeView().setTextColor(Color.parseColor("#33AB4F"));
            holder.getPartyNameView().setTextColor(Color.parseColor("#33AB4F"));
        }else {
            holder.getPartyCodeView().setTextColor(Color.parseColor("#000000"));
            holder.getPartyNameView().setTextColor(Color.parseColor("#000000"));
        }

        // The listener captures position at bind time. notifyDataSetChanged rebinds all rows, so
        // both the old and the new selection change color.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedPosition(position);
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both count as zero rows.
        if(items == null || items.size() == 0){
            return 0;
        }
        return items.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder{
        private TextView partyNameView,partyCodeView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            partyNameView = itemView.findViewById(R.id.tv_party_name);
            partyCodeView = itemView.findViewById(R.id.tv_party_code);
        }

        public TextView getPartyNameView() {
            return partyNameView;
        }

        public TextView getPartyCodeView() {
            return partyCodeView;
        }
    }
}
