/*
 * Backs a multi-select list of peers for a call. setPeers fixes the row order from the map's keys
 * and resets a parallel array of checked flags. Each getView draws one row in that order and shows
 * a lit or grey check icon from its flag. It then brings the selected-peer map in line with the
 * flag and reports the whole map to the listener. The selection therefore follows the flags only
 * as rows are drawn, and clearSelection and setCheckedStates change the flags without redrawing.
 */
package com.gardario.android.anywhere.webrtc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vcamera.internal.PeerInfo;
import com.gardario.android.anywhere.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallChooseAdapter extends BaseAdapter {

    private static final String TAG = "b";

    private LayoutInflater inflater;
    /**
     * Caches the two child views of a recycled row, so getView skips findViewById when a row is
     * reused.
     */
    static class ViewHolder {
        TextView nameView;
        ImageView checkView;
    }

    /**
     * Row order, taken from peers.keySet() in setPeers; index i here matches checkedStates[i].
     */
    private List<String> peerIds;
    private boolean[] checkedStates;
    private Map<String, PeerInfo> peers;
    /**
     * Peers whose rows were last drawn as checked, keyed by peer id; getView is the only place
     * that keeps it in line with checkedStates.
     */
    private Map<String, PeerInfo> selectedPeers;
    private Context context;

    public CallChooseAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        selectedPeers = new HashMap<>();
    }

    public void clearSelection() {
        // Resets every flag to unchecked and empties the selection; this call alone does not
        // redraw the list.
        if (peers != null) {
            checkedStates = new boolean[peers.size()];
        }

        if (selectedPeers != null) {
            selectedPeers.clear();
        }
    }

    public void setPeers(Map<String, PeerInfo> peers) {
        this.peers = peers;
        // A null map keeps the old order and flags, but getCount drops to 0, so no rows are drawn.
        if (peers != null) {
            peerIds = new ArrayList<>(peers.keySet());
            checkedStates = new boolean[peers.size()];
        }
        notifyDataSetChanged();
    }

    public void setCheckedStates(boolean[] isChecked) {
        // The array is stored as given. It needs at least one entry per peer, or getView throws
        // ArrayIndexOutOfBoundsException.
        this.checkedStates = isChecked;
    }

    private OnSelectionChangedListener listener;

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    public interface  OnSelectionChangedListener {
        void onSelectionChanged(Map<String, PeerInfo> selectedPeers);
    }

    @Override
    public int getCount() {
        return peers == null ? 0 : peers.size();
    }

    @Override
    public Object getItem(int i) {
        // The row index maps to a peer through peerIds, so it follows the order fixed in setPeers.
        String pid = peerIds.get(i);
        return peers.get(pid);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.multi_call_choose_list_item, null);
            holder = new ViewHolder();
            holder.nameView = convertView.findViewById(R.id.tv_choose_item_peername);
            holder.checkView = convertView.findViewById(R.id.image_view_choose);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        final String pid = peerIds.get(i);
        PeerInfo selectedPeerInfo = (PeerInfo)this.getItem(i);
        // Fills the row text format with the peer's name, then its id.
        String txt = String.format(context.getString(R.string.str_call_bookmark_content), selectedPeerInfo.getPeerName(), selectedPeerInfo.getPeerId());
        holder.nameView.setText(txt);
        boolean checked = checkedStates[i];

        // A checked row adds its peer with selected state 1 if absent, and an unchecked row
        // removes it with state 0 if present. Rows already in line are left as they are.
        if (checked) {
            holder.checkView.setImageDrawable(context.getDrawable(R.drawable.voice_call_choose_light));
            if (!selectedPeers.containsKey(pid)) {
                selectedPeerInfo.setSelectedState(1);
                selectedPeers.put(pid, selectedPeerInfo);
            }

        } else {
            holder.checkView.setImageDrawable(context.getDrawable(R.drawable.voice_call_choose_grey));
            if (selectedPeers.containsKey(pid)) {
                selectedPeerInfo.setSelectedState(0);
                selectedPeers.remove(pid);
            }
        }
        // Called for every drawn row, changed or not, so the listener must be set before the list
        // is shown.
        listener.onSelectionChanged(selectedPeers);
        return convertView;
    }
}
