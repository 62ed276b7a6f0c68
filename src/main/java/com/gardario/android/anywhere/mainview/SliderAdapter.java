/*
 * Shows a list of SliderItemBean titles as vertical text rows. setItems copies the items, stores
 * the context used to inflate and colour each row, and refreshes everything, so it has to run
 * before rows are created. Binding hides items marked as not shown, colours the selected row green
 * and the others white, then turns a row grey when its matching camera function is locked. Clicks
 * on a row's root view go to one optional listener. measureMaxItemHeight reports the tallest title
 * so a caller can size the list.
 */
package com.gardario.android.anywhere.mainview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.vcamera.internal.CameraControlPanel;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.model.SliderItemBean;

import java.util.ArrayList;
import java.util.List;

public class SliderAdapter extends RecyclerView.Adapter<SliderAdapter.SliderItemViewHolder> {
    private Context context;
    /**
     * -1 means no row is highlighted.
     */
    private int selectedPosition = -1;
    private boolean drawUpward = true;
    private OnItemClickListener clickListener;
    /**
     * Owned by the adapter. setItems copies into it, so later changes to the caller's list do not
     * show up here.
     */
    private List<SliderItemBean> items = new ArrayList<>();


    /**
     * Inflates a throwaway item and measures every title unconstrained. Returns the largest
     * height, including vertical margins. Returns 0 when there is no context or no items.
     */
    public int measureMaxItemHeight(ViewGroup parent) {
        if (context == null || items.isEmpty()) {
            return 0;
        }
        // Inflating against the parent gives the row the parent's layout params, which is where
        // the margins below are read from.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_slider_item, parent, false);
        SliderVerticalTextView textView = view.findViewById(R.id.tv_slider_item);

        int margin = 0;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLp = (ViewGroup.MarginLayoutParams) lp;
            margin = marginLp.topMargin + marginLp.bottomMargin;
        }
        // UNSPECIFIED lets each title take its natural size. One view is reused for every title.
        int unSpecifyMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int max = 0;
        for (SliderItemBean item : items) {
            textView.setText(item.getTitle());
            view.measure(unSpecifyMeasureSpec, unSpecifyMeasureSpec);
            // For example, a measured height of 120 with margins of 8 and 8 counts as 136.
            max = Math.max(max, view.getMeasuredHeight() + margin);
        }
        return max;
    }


    @Override
    public void onBindViewHolder(@NonNull SliderItemViewHolder holder, int position) {
        if (items == null || items.size() == 0) {
            return;
        }
        SliderItemBean item = items.get(position);
        // Set before the visibility check, so even hidden rows follow the current direction.
        holder.menuItem.setDrawUpward(drawUpward);
        // Hidden rows skip colour and text. The explicit VISIBLE below matters when a holder is
        // bound again after its item becomes shown.
        if (!item.isShow()) {
            holder.menuItem.setVisibility(View.GONE);
            return;
        } else {
            holder.menuItem.setVisibility(View.VISIBLE);
        }
        // Base colour first. The lock checks below can override it, so a locked row is grey even
        // when selected.
        if (selectedPosition == position) {
            holder.menuItem.setTextColor(context.getResources().getColor(R.color.green));
        } else {
            holder.menuItem.setTextColor(context.getResources().getColor(android.R.color.white));
        }
        //If any of the corresponding functions is locked, the corresponding slider menu needs to turn to gray
        if (context.getString(R.string.str_menu_item_beauty).equals(item.getTitle())) {
            if (CameraControlPanel.isBeautyLocked()) {
                holder.menuItem.setTextColor(context.getResources().getColor(R.color.dark_grey));
            }
        }
        if (context.getString(R.string.str_menu_item_focus).equals(item.getTitle())) {
            if (CameraControlPanel.isFocusLocked()) {
                holder.menuItem.setTextColor(context.getResources().getColor(R.color.dark_grey));
            }
        }
        if (context.getString(R.string.str_menu_item_exposure).equals(item.getTitle())) {
            if (CameraControlPanel.isExposureLocked()) {
                holder.menuItem.setTextColor(context.getResources().getColor(R.color.dark_grey));
            }
        }
        if (context.getString(R.string.str_menu_item_light).equals(item.getTitle())) {
            if (CameraControlPanel.isLightLocked()) {
                holder.menuItem.setTextColor(context.getResources().getColor(R.color.dark_grey));
            }
        }
        if (context.getString(R.string.str_menu_item_wb).equals(item.getTitle())) {
            if (CameraControlPanel.isWhiteBalanceLocked()) {
                holder.menuItem.setTextColor(context.getResources().getColor(R.color.dark_grey));
            }
        }
        if (context.getString(R.string.str_menu_item_mic).equals(item.getTitle())) {
            if (CameraControlPanel.isMicLocked()) {
                holder.menuItem.setTextColor(context.getResources().getColor(R.color.dark_grey));
            }
        }
        if (context.getString(R.string.str_menu_item_zoom).equals(item.getTitle())) {
            if (CameraControlPanel.isZoomLocked()) {
                holder.menuItem.setTextColor(context.getResources().getColor(R.color.dark_grey));
            }
        }
        holder.menuItem.setText(item.getTitle());
    }

    private void dispatchItemClick(View view) {
        if (clickListener != null) {
            clickListener.onItemClick(view);
        }
    }

    @NonNull
    @Override
    public SliderItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_slider_item, parent, false);
        // One shared listener. It passes the clicked root view rather than a position, so the
        // receiver must work out which item was clicked.
        view.setOnClickListener(itemClickListener);
        return new SliderItemViewHolder(view);
    }

    private View.OnClickListener itemClickListener = view -> dispatchItemClick(view);

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setSelectedPosition(int position) {
        // Only stores the index. Colours change on the next bind, so the caller has to trigger a
        // rebind.
        this.selectedPosition = position;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setItems(Context context, List<SliderItemBean> items, int selectedPosition) {
        this.context = context;
        this.selectedPosition = selectedPosition;
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setDrawUpward(boolean drawUpward) {
        if (this.drawUpward == drawUpward) {
            return;
        }
        this.drawUpward = drawUpward;
        // Rebinds only when the direction actually changes.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only ever reused for the same
        // position.
        return position;
    }


    class SliderItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_slider_item)
        SliderVerticalTextView menuItem;

        SliderItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view);
    }
}
