/*
 * RecyclerView adapter for a single-choice list of receiver names: the selected row shows a green
 * check and a highlight color, and other rows show a gray name and no icon. setItems supplies the
 * names and the starting selection. A row tap moves the selection, rebinds every row and passes
 * the name and position to the listener. selectedIndex is the shared state that binding reads and
 * taps write.
 */
package com.gardario.android.anywhere.settings;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gardario.android.anywhere.R;

import java.util.ArrayList;
import java.util.List;

class ChooseReceiverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int EMPTY_VIEW_TYPE = -1;

    private Context context;
    private LayoutInflater inflater;
    private ReceiverSelectListener listener;

    private List<String> items = new ArrayList<>();

    /**
     * -1 means nothing is selected, because no row position can equal it.
     */
    private int selectedIndex = -1;

    ChooseReceiverAdapter(@NonNull Context context, ReceiverSelectListener listener) {
        this.context = context;
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException here.
        this.inflater = ((Activity)context).getLayoutInflater();
        this.listener = listener;
    }

    /**
     * The index is updated and the rows are rebound, so the check mark moves to the tapped row at
     * once.
     */
    private void onItemClicked(int position, String name, View view) {
        this.selectedIndex = position;
        notifyDataSetChanged();
        // The listener may be null, since the constructor stores whatever it is given.
        if (listener != null) {
            listener.onReceiverSelected(name, position);
        }
    }

    public void setItems(List<String> items, int selectedIndex){
        // The list is kept by reference, not copied, so later edits to it show only after another
        // notify.
        this.items = items;
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Empty rows carry no data, so binding stops here.
        if (holder instanceof EmptyViewHolder) {
            return;
        }
        ReceiverViewHolder receiverHolder = (ReceiverViewHolder)holder;
        String name = items.get(position);
        receiverHolder.getNameText().setText(name);
        if(selectedIndex == position){
            receiverHolder.getStatusIcon().setImageResource(R.drawable.ic_green_check_status_svg);
            receiverHolder.getNameText().setTextColor(context.getResources().getColor(R.color.enable_submit_choose_receiver_bg_color));
        }else{
            // Resource 0 clears the icon. This is needed because a recycled holder may still show
            // the check from a row that was selected earlier.
            receiverHolder.getStatusIcon().setImageResource(0);
            receiverHolder.getNameText().setTextColor(context.getResources().getColor(R.color.choose_receiver_color_gray));
        }
        // position and name are captured when the row is bound. They stay current because every
        // tap calls notifyDataSetChanged, which rebinds all rows.
        receiverHolder.itemView.setOnClickListener(view -> onItemClicked(position,name, view));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only EMPTY_VIEW_TYPE gets the empty layout; every other type gets a receiver row.
        if (viewType == EMPTY_VIEW_TYPE) {
            View view = inflater.inflate(
                    R.layout.item_empty_layout,
                    parent,
                    false);

            return new EmptyViewHolder(view);
        } else {
            View view = inflater.inflate(
                    R.layout.choose_receiver_item_layout,
                    parent,
                    false);

            return new ReceiverViewHolder(view);
        }
    }

    static class ReceiverViewHolder extends RecyclerView.ViewHolder {

        private ImageView statusIcon;
        private TextView nameText;

        ReceiverViewHolder(@NonNull View itemView) {
            super(itemView);

            // The views are looked up once per holder, and later binds reuse them.
            statusIcon = itemView.findViewById(R.id.iv_choose_receiver_status);
            nameText = itemView.findViewById(R.id.tv_choose_receiver_name);
        }

        public ImageView getStatusIcon() {
            return statusIcon;
        }

        public TextView getNameText(){
            return nameText;
        }

    }

    static class EmptyViewHolder  extends RecyclerView.ViewHolder{

        EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public interface ReceiverSelectListener{
        void onReceiverSelected(String nickName, int position);
    }
}
