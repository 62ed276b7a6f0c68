package com.android.vcamera.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gardario.android.anywhere.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * RecyclerView adapter that displays audio remapping options for streaming outputs.
 *
 * <p>Each item represents one streaming output, with a spinner whose selection carries
 * the chosen audio pair index.
 */
public class AudioRemapAdapter extends RecyclerView.Adapter<AudioRemapAdapter.AudioRemapViewHolder> {
    private static final String TAG = "AudioRemapListAdapter";

    private Context context;
    private List<Integer> pairCounts;
    private List<Integer> selections;

    public AudioRemapAdapter(Context context) {
        this.context = context;
        this.selections = new ArrayList<>();
        this.pairCounts = new ArrayList<>();
    }

    @NonNull
    @Override
    public AudioRemapViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.ppstream_audio_remap_layout, parent, false);
        return new AudioRemapViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull AudioRemapViewHolder holder, int position) {
        // The absolute position drives both the title and the selection index; the title is
        // 1-based, so absPos 0 shows "1".
        int absPos = holder.getAbsoluteAdapterPosition();
        holder.title.setText(String.format(context.getString(R.string.str_stream_output_title), absPos + 1));
        Spinner spinner = holder.spinner;
        int pairCount = pairCounts.get(position);
        String[] pairLabels = new String[pairCount];
        for (int i = 0; i < pairCount; i++) {
            pairLabels[i] = String.format(context.getString(R.string.str_stream_output_audio_pairs), i + 1);
        }
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter(context, R.layout.ppstream_simple_spinner, pairLabels);
        spinnerAdapter.setDropDownViewResource(R.layout.ppstream_spinner_dropdown_item);
        spinner.setAdapter(spinnerAdapter);
        // Fall back to the item's own position when no valid stored selection exists
        int pos = absPos < selections.size() ? selections.get(absPos) : absPos;
        // A stored choice past the last label is replaced; e.g. pairCount 2 with stored 3 falls
        // back to absPos, or to 0 when absPos is also past the last label.
        if (pos >= pairCount) {
            pos = absPos < pairCount ? absPos : 0;
        }
        spinner.setSelection(pos);
        Logger4.debug(TAG, "baseViewHolder absPos = " + absPos + " , pos = " + pos);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // set does not grow the list, so a selection is kept only when an entry exists at absPos.
                if (absPos < selections.size()) {
                    selections.set(absPos, pos);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return pairCounts.size();
    }

    public void updateData(@Nullable Collection<? extends Integer> pairCounts) {
        // Passing the adapter's own list back is a no-op.
        if (pairCounts == this.pairCounts) {
            return;
        }
        // Null clears only the selections; the counts stay and no refresh is sent, so the item
        // count is unchanged.
        if (pairCounts == null) {
            selections.clear();
            return;
        }
        // Selections reset to the identity mapping only when the size changes; e.g. 3 outputs give
        // [0, 1, 2]. A same-size update keeps earlier choices.
        if (pairCounts.size() != selections.size()) {
            selections.clear();
            for (int i = 0; i < pairCounts.size(); i++) {
                selections.add(i);
            }
        }
        // Elements are copied, so later changes to the caller's collection do not affect the
        // adapter.
        this.pairCounts.clear();
        this.pairCounts.addAll(pairCounts);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list that spinner selections write into.
     */
    public List<Integer> getSelections() {
        return selections;
    }

    public void setSelections(List<Integer> selections) {
        // The caller's list is stored as is, so later spinner selections write into it.
        this.selections = selections;
        notifyDataSetChanged();
    }

    static class AudioRemapViewHolder extends RecyclerView.ViewHolder {
        Spinner spinner;
        TextView title;

        AudioRemapViewHolder(View itemView) {
            super(itemView);
            spinner = itemView.findViewById(R.id.spinner_audio_output);
            title = itemView.findViewById(R.id.tv_title);
        }
    }
}
