/*
 * Shows a closable panel of per-link rows built from a list of LinkSpeedInfo. Each row shows a
 * strength number, a label and a formatted bitrate. setData stores the list, grows the container's
 * rows to match it (extra rows are hidden, never removed) and rebinds them when the card is meant
 * to be visible. show, hide and toggle change the requested flag. updateVisibility shows the root
 * only when that flag is set and at least one row is visible, and it reports real changes to the
 * Listener. Column widths are measured once, from the first row created, and reused as minimum
 * widths for every row.
 */
package com.android.vcamera.internal;

import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.mainview.link.LinkSpeedInfo;

import java.util.List;

public class LinkSpeedCard {
    private final View rootView;
    private final ViewGroup container;
    private final LayoutInflater inflater;
    private final int unitTextColor;
    private List<LinkSpeedInfo> speedInfos;
    private int slotWidth;
    private int bitrateWidth;
    /**
     * This is the requested state. The real on-screen state is the root view's visibility, which
     * isShowing reads.
     */
    private boolean visible;
    private Listener listener;

    public LinkSpeedCard(View root) {
        rootView = root;
        container = root.findViewById(R.id.link_speed_card);
        inflater = LayoutInflater.from(root.getContext());
        unitTextColor = ContextCompat.getColor(root.getContext(), R.color.link_speed_unit_text);
        container.setBackground(new LinkSpeedPanelDrawable(root.getContext()));
        root.findViewById(R.id.iv_link_speed_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    private static class ViewHolder {
        final TextView slotIdView;
        final TextView typeView;
        final TextView bitrateView;

        ViewHolder(View v) {
            slotIdView = v.findViewById(R.id.tv_link_slot_id);
            typeView = v.findViewById(R.id.tv_link_type);
            bitrateView = v.findViewById(R.id.tv_link_bitrate);
        }
    }

    private void updateVisibility() {
        boolean show = visible && hasVisibleItem();
        // The old state is read before the change, so the listener fires only on a real
        // transition; calling hide on a card that is already gone gives no callback.
        boolean wasShown = isShowing();
        rootView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show != wasShown) {
            if (listener != null) {
                listener.onVisibilityChanged(show);
            }
        }
    }

    private void bindItem(View view, LinkSpeedInfo info) {
        ViewHolder h = (ViewHolder) view.getTag();
        // The slot-id view is filled with the link's strength value, turned into text.
        h.slotIdView.setText(String.valueOf(info.getStrength()));
        h.typeView.setText(info.getLabel());
        h.bitrateView.setText(BitrateTextFormatter.formatBitrateLabel(BitrateFormatter.formatBitsPerSecond(info.getSpeed()), unitTextColor));
    }

    private void bindItems(List<LinkSpeedInfo> infos) {
        if (infos == null) {
            return;
        }
        // Binds only as many rows as both the list and the container have. In setData,
        // updateItemCount runs first, so the container then has at least as many rows as the list.
        int count = Math.min(infos.size(), container.getChildCount());
        for (int i = 0; i < count; i++) {
            bindItem(container.getChildAt(i), infos.get(i));
        }
    }

    private View createItemView() {
        View view = this.inflater.inflate(R.layout.item_link_speed, container, false);
        ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);
        // A slotWidth of 0 means the widths have not been measured yet. Both widths are measured
        // on the first row and kept. Example: if the widest default label is 57.2px, the width
        // becomes 58, plus the start and end padding.
        if (slotWidth == 0) {
            TextView textView = holder.typeView;
            slotWidth = (int) measureMaxTextWidth(textView, LinkSpeedInfo.getDefaultLabels()) + textView.getPaddingStart() + textView.getPaddingEnd();
            bitrateWidth = BitrateTextFormatter.measureBitrateWidth(holder.bitrateView, unitTextColor);
        }
        holder.typeView.setMinWidth(slotWidth);
        holder.bitrateView.setMinWidth(bitrateWidth);
        return view;
    }

    private boolean hasVisibleItem() {
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    public void hide() {
        visible = false;
        updateVisibility();
    }

    public boolean isShowing() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    private void updateItemCount(List<LinkSpeedInfo> data) {
        int count = data == null ? 0 : data.size();
        // Rows are only ever added. With 3 items and 5 existing rows, rows 3 and 4 are set to GONE
        // and kept for reuse.
        while (container.getChildCount() < count) {
            container.addView(createItemView());
        }
        for (int i = 0; i < container.getChildCount(); i++) {
            container.getChildAt(i).setVisibility(i < count ? View.VISIBLE : View.GONE);
        }
    }

    private static int measureMaxTextWidth(TextView textView, List<? extends CharSequence> labels) {
        float maxWidth = 0f;
        for (CharSequence label : labels) {
            float width = Layout.getDesiredWidth(label, textView.getPaint());
            maxWidth = Math.max(maxWidth, width);
        }
        // Rounding up keeps the minimum width at or above the fractional text width.
        return (int) Math.ceil((double) maxWidth);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void show() {
        // With no visible rows, visible stays false, so a later setData will not reveal the card
        // until show is called again.
        visible = hasVisibleItem();
        if (visible) {
            bindItems(speedInfos);
        }
        updateVisibility();
    }

    public void toggle() {
        if (isShowing()) {
            hide();
        } else {
            show();
        }
    }

    public void setData(List<LinkSpeedInfo> infos) {
        this.speedInfos = infos;
        updateItemCount(infos);
        // Binding is skipped while the card is hidden; show binds the stored list later.
        if (visible && hasVisibleItem()) {
            bindItems(infos);
        }
        updateVisibility();
    }

    public interface Listener {
        void onVisibilityChanged(boolean showing);
    }

    /**
     * Turns the card with the device, like the other rotatable views of the screen.
     */
    public void setRotation(int rotation) {
        // Animates the root's rotation to the given angle in degrees over 300 ms.
        rootView.animate().rotation(rotation).setDuration(300);
    }
}
