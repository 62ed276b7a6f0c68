package com.gardario.android.anywhere.overlay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vcamera.internal.BaseDialog;
import com.gardario.android.anywhere.R;

import java.util.List;

/**
 * The saved overlay sources. A tap starts or stops a source, the edit and delete buttons change or
 * remove it, and the add button opens OverlayAddDialog for a new one. At most
 * OverlayCaptureHelper.BITMAP_POOL_SIZE sources run at once, one per capture slot.
 */
public class OverlaySourceDialog extends BaseDialog {

    private final int themeResId;
    private SourceAdapter adapter;

    public OverlaySourceDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.themeResId = themeResId;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.overlay_source_dialog;
    }

    @Override
    protected void initView() {
        super.initView();
        RecyclerView list = rootView.findViewById(R.id.rv_overlay_sources);
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new SourceAdapter();
        list.setAdapter(adapter);

        rootView.findViewById(R.id.btn_overlay_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new OverlayAddDialog(context, themeResId, null, new OverlayAddDialog.OnSourceSavedListener() {
                    @Override
                    public void onSourceSaved(OverlaySource source) {
                        OverlayCaptureHelper helper = OverlayCaptureHelper.getInstance();
                        helper.getSourceList().add(source);
                        helper.saveSourceList();
                        adapter.notifyDataSetChanged();
                    }
                }).show();
            }
        });
        rootView.findViewById(R.id.btn_overlay_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The slot running this source, else the first free slot, else -1.
     */
    private static int findSlot(OverlaySource source) {
        List<OverlayRenderer> slots = OverlayCaptureHelper.getInstance().getCaptureSlots();
        for (int i = 0; i < slots.size(); i++) {
            if (slots.get(i).getSource() == source) {
                return i;
            }
        }
        for (int i = 0; i < slots.size(); i++) {
            if (slots.get(i).getSource() == null) {
                return i;
            }
        }
        return -1;
    }

    private class SourceAdapter extends RecyclerView.Adapter<SourceAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.overlay_source_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final OverlaySource source = OverlayCaptureHelper.getInstance().getSourceList().get(position);
            holder.name.setText(source.getName());
            holder.itemView.setSelected(source.isUsing());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int slot = findSlot(source);
                    if (slot < 0) {
                        return;
                    }
                    OverlayCaptureHelper.getInstance().onSourceClicked(source, slot);
                    notifyDataSetChanged();
                }
            });
            holder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new OverlayAddDialog(context, themeResId, source, new OverlayAddDialog.OnSourceSavedListener() {
                        @Override
                        public void onSourceSaved(OverlaySource saved) {
                            OverlayCaptureHelper.getInstance().updateSource(saved);
                            OverlayCaptureHelper.getInstance().saveSourceList();
                            notifyDataSetChanged();
                        }
                    }).show();
                }
            });
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OverlayCaptureHelper helper = OverlayCaptureHelper.getInstance();
                    int slot = findSlot(source);
                    if (slot >= 0) {
                        helper.onSourceDeleted(source, slot);
                    }
                    helper.getSourceList().remove(source);
                    helper.saveSourceList();
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return OverlayCaptureHelper.getInstance().getSourceList().size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView name;
            final View edit;
            final View delete;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.tv_overlay_source_name);
                edit = itemView.findViewById(R.id.iv_overlay_source_edit);
                delete = itemView.findViewById(R.id.iv_overlay_source_delete);
            }
        }
    }
}
