/*
 * Shows a full-screen list of permission entries inside a dialog fragment and reports which entry
 * the user tapped. Callers create it with newInstance, then call setListener and
 * setPermissionList. onViewCreated builds a RecyclerView adapter from whatever list and listener
 * are stored at that moment, and setPermissionList swaps in a fresh adapter if one already exists.
 * Each row's title text and color come from the item's permission name and granted flag, and a tap
 * on the title is passed to the listener. The back image finishes the hosting activity rather than
 * only closing the dialog.
 */
package com.gardario.android.anywhere.tvuscan;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vcamera.internal.Logger4;
import com.gardario.android.anywhere.R;

import java.util.List;

/**
 * @description permission dialog
 */
public class PermissionDialog extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "TVUCheckPermissionsDiaLogUtils";
    /**
     * Both constants are compared with PermissionItem names in onBindViewHolder to pick the row
     * title.
     */
    private static final String CAMERA_PERMISSION = Manifest.permission.CAMERA;
    private static final String MICROPHONE_PERMISSION = Manifest.permission.RECORD_AUDIO;

    private RecyclerView recyclerView;
    private List<PermissionItem> permissionList;
    private PermissionAdapter adapter;

    private ImageView backImageView;
    /**
     * Read only when an adapter is built, so a listener set after onViewCreated or
     * setPermissionList does not reach the current adapter.
     */
    private PermissionClickListener listener;

    public static PermissionDialog newInstance() {
        PermissionDialog dialog = new PermissionDialog();
        // STYLE_NO_TITLE with theme 0 keeps the default dialog theme but drops the title bar.
        dialog.setStyle(STYLE_NO_TITLE, 0);
        return dialog;
    }


    public boolean isShowing() {
        Logger4.debug(TAG, "isShowing: ");
        // Returns false before the dialog is created and after it is destroyed, because
        // getDialog() is then null.
        return getDialog() != null && getDialog().isShowing();
    }

    public void setListener(PermissionClickListener listener) {
        this.listener = listener;
    }


    /**
     * May run before or after the view exists. The adapter is rebuilt with the new list only once
     * onViewCreated has built it. The list must be non-null here because its size is logged.
     */
    public void setPermissionList(List<PermissionItem> permissionList) {
        Logger4.debug(TAG, "setPermissionList: " + permissionList.size());
        this.permissionList = permissionList;
        if (null != adapter){
            // A new adapter is built because the adapter's item list is final; it reuses the
            // context the first adapter captured and the listener held now.
            adapter = new PermissionAdapter(adapter.context, permissionList, listener);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back image is registered with this handler; if the fragment is detached,
        // getActivity() is null and the click does nothing.
        if (getActivity() != null){
            getActivity().finish();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger4.debug(TAG, "onCreateView: ");
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.check_permissions_list_layout, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger4.debug(TAG, "onResume: ");
        // Reapplied on every resume: the back key and outside taps no longer close the dialog, and
        // the window is sized to fill the screen with a transparent background.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //设置hide navigation，全屏
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // These flags hide the status and navigation bars; IMMERSIVE_STICKY lets a swipe show them
        // briefly before they hide again.
        getDialog().getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger4.debug(TAG, "onViewCreated: ");
        backImageView = view.findViewById(R.id.back_imageview);
        recyclerView = view.findViewById(R.id.rv_permissions_list);
        // permissionList may still be null if setPermissionList has not run yet; getItemCount then
        // reports zero rows.
        adapter = new PermissionAdapter(getContext(), permissionList, listener);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        backImageView.setOnClickListener(this);
    }

    public interface PermissionClickListener {

        void onPermissionClick(PermissionItem permission);
    }

    /**
     * Keeps the list reference it is given, so later changes to that list appear only when rows
     * are rebound.
     */
    private static class PermissionAdapter extends RecyclerView.Adapter<PermissionViewHolder> {
        private final Context context;
        private final List<PermissionItem> items;
        private final PermissionClickListener listener;

        public PermissionAdapter(Context context, List<PermissionItem> items, PermissionClickListener listener) {
            this.context = context;
            this.items = items;
            this.listener = listener;
        }

        private void onItemClicked(PermissionItem permission, View v){
            if (null == listener){
                return;
            }

            listener.onPermissionClick(permission);
        }

        @Override
        public void onBindViewHolder(@NonNull PermissionViewHolder holder, int position) {
            PermissionItem permission = items.get(position);
            Logger4.debug(TAG, "onBindViewHolder: " + permission);
            // A null entry returns before any view is touched, so a recycled holder keeps its
            // previous title, color and click handler.
            if (null == permission){
                return;
            }

            // A granted item shows the icon with grey title text. An ungranted item hides the icon
            // with GONE, so it takes no space, and uses the other color.
            if (permission.isGranted()){
                holder.iconView.setVisibility(View.VISIBLE);
                holder.titleView.setTextColor(context.getResources().getColor(R.color.grey));
            }else{
                holder.iconView.setVisibility(View.GONE);
                holder.titleView.setTextColor(context.getResources().getColor(R.color.ppstream_green));
            }
            // Names other than the camera and microphone permissions leave the title text as it
            // was.
            if (CAMERA_PERMISSION.equals(permission.getName())){
                holder.titleView.setText("Allow access to camera");
            }else if (MICROPHONE_PERMISSION.equals(permission.getName())){
                holder.titleView.setText("Allow access to microphone");
            }
            // Only the title view is clickable; the handler is replaced on each bind so that it
            // refers to the current item.
            holder.titleView.setOnClickListener(v -> onItemClicked(permission, v));
        }


        @NonNull
        @Override
        public PermissionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Logger4.debug(TAG, "onCreateViewHolder: ");
            View view = LayoutInflater.from(context).inflate(R.layout.check_permission_item_layout, parent, false);
            return new PermissionViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return null == items ? 0 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }
    }

    private static class PermissionViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final ImageView iconView;

        private PermissionViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_permission_item_title);
            iconView = itemView.findViewById(R.id.iv_permission_item_icon);
        }
    }

    /**
     * name is compared with Manifest.permission strings to choose the title, and granted decides
     * the row's icon visibility and text color.
     */
    public static class PermissionItem {
        private String name;
        private boolean granted;

        public String getName() {
            return name;
        }

        public boolean isGranted() {
            return granted;
        }

        public void setGranted(boolean granted) {
            this.granted = granted;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
