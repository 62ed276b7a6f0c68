/*
 * A full-screen dialog that lists names returned by the native engine, marks the one saved last
 * time and stores whichever name the user taps. The list is rebuilt on every start from a
 * comma-separated string and shown through RListAdapter, which shares its list with the dialog.
 * Buttons report the choice through SelectionCallback, and onStatusChanged rotates and re-centres
 * the content panel. The saved name is kept in a static SharedPreferences that is assigned only in
 * onCreate, so the static getSavedRName and saveRName need an instance to have been created first.
 */
package com.gardario.android.anywhere.component;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.vcamera.internal.StatusListener;
import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.R;
import com.gardario.android.engine.TVUEngine;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

public class ScanWithSelectRDialog extends AppCompatDialog implements StatusListener {
    private static SharedPreferences preferences;
    public static final String R_NAME_KEY = "r_name";
    private static final String NOT_AVAILABLE = "N/A";
    private Context context;
    private View rootView;
    private List<RInfoBean> rInfos = new ArrayList<>();
    private RListAdapter adapter;
    private SelectionCallback callback;

    @BindView(R.id.content)
    LinearLayout mContentView;

    @BindView(R.id.touch_outside)
    View mTouchOutSideView;

    @BindView(R.id.im_select_dialog_close)
    ImageView mCloseView;

    @BindView(R.id.ic_go_live)
    Button mGoLive;

    @BindView(R.id.tv_tips_no_r)
    TextView mTipsView;

    @BindView(R.id.im_scan_view)
    ImageView mScanView;

    @BindView(R.id.rec_r_list)
    RecyclerView mRecyclerView;

    public ScanWithSelectRDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.scan_select_r_dialog_layout, null);
        ButterKnife.bind(this,rootView);
        ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
        // The content panel takes two thirds of the screen height; for example, a 1920 px screen
        // gives 1280 px.
        lp.height = AppSettings.screenHeight * 2 / 3;
        mContentView.setLayoutParams(lp);
        mTouchOutSideView.setOnClickListener(view -> onTouchOutside(view));
        // Touches inside the panel are consumed here, so they never reach the outside view behind
        // it, which dismisses the dialog.
        mContentView.setOnTouchListener((view, motionEvent) -> true);
        setContentView(rootView);
        applyFullscreen();
        setupAdapter();
    }

    /**
     * get the last time used r name
     */
    public static  String getSavedRName() {
        // Returns "N/A" when nothing has been saved; the go-live button checks for that value.
        return preferences.getString(R_NAME_KEY, NOT_AVAILABLE);
    }

    private void setupAdapter() {
        adapter = new RListAdapter(context, rInfos);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    private void onTouchOutside(View view) {
        dismiss();
    }

    /**
     * load r list info and set to show
     */
    private void loadRList() {
        //get r list info
        String rNames = TVUEngine.getInstance().native_get_R_list();
        String savedName = getSavedRName();
        rInfos.clear();
        //if none
        if (TextUtils.isEmpty(rNames)) {
            adapter.notifyDataSetChanged();
            mTipsView.setVisibility(View.VISIBLE);
            mGoLive.setVisibility(View.GONE);
        } else {
            mTipsView.setVisibility(View.GONE);
            mGoLive.setVisibility(View.VISIBLE);
            // Names are split on commas without trimming. "a,b" gives two entries, and an entry
            // appears ticked only if it exactly equals the saved name.
            String[] names = rNames.split(",");
            for (String name : names) {
                RInfoBean info = new RInfoBean(name, savedName.equals(name));
                rInfos.add(info);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * save selected r name
     */
    public static void saveRName(String rName){
        SharedPreferences.Editor editor=preferences.edit();
        editor.putString(R_NAME_KEY, rName);
        editor.apply();
    }

    @Override
    public void onStatusChanged(int rotation) {
        int width = AppSettings.screenWidth;
        int height = AppSettings.screenHeight;
        float tx = 0;
        float ty = 0;
        // Rotations of 0 or 180 keep the panel full width and two thirds tall; 90 or 270 swap the
        // sizes and shift the panel back into view. For a 1080 × 1920 screen at 90, contentHeight
        // is 1280, tx is (1080 − 1280) / 2 = −100 and is then negated to 100, and ty is (1280 −
        // 1920) / 2 = −320. The panel becomes 1920 wide and 1280 tall.
        if((rotation + 360) % 180 == 0){
            height = height * 2 / 3;
            width = ViewGroup.LayoutParams.MATCH_PARENT;
        }else {
            int contentHeight = height * 2 / 3;
            tx = (width - contentHeight) / 2f;
            ty = (contentHeight - height) / 2f;
            tx = (rotation == 90) ? -tx:tx;
            width = height;
            height = contentHeight;
        }
        ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        mContentView.setLayoutParams(lp);
        mContentView.setRotation(rotation);
        mContentView.setTranslationX(tx);
        mContentView.setTranslationY(ty);
    }
    protected void applyFullscreen() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
        // The immersive flags are set again on attach and whenever the window regains focus.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    public void refreshRList(){
        // Posted to the RecyclerView, so the list is loaded on the UI thread on a later turn of
        // its message loop.
        mRecyclerView.post(
            ()->loadRList()
        );
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        applyFullscreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigns the shared static preferences; the static getters and setters depend on this
        // having run.
        preferences = context.getSharedPreferences("r_name_selection", Context.MODE_PRIVATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        refreshRList();
    }

    @OnClick({R.id.im_select_dialog_close, R.id.im_scan_view, R.id.ic_go_live})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.im_select_dialog_close:
                dismiss();
                break;
            case R.id.im_scan_view:
                // The callback must be set before these buttons are tapped, because it is called
                // without a null check.
                callback.onScan();
                dismiss();
                break;
            case R.id.ic_go_live:
                // Passes true when a name has been saved, meaning the stored value is not "N/A".
                callback.onConfirm(!NOT_AVAILABLE.equals(getSavedRName()));
                dismiss();
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            applyFullscreen();
        }
    }

    public void setCallback(SelectionCallback callback) {
        this.callback = callback;
    }

    @Data
    public class RInfoBean{
        private String name;
        private boolean isSelected;

        public RInfoBean() {
        }

        public RInfoBean(String name, boolean isSelected) {
            this.name = name;
            this.isSelected = isSelected;
        }
    }

    /**
     * r list adapter
     */
    public class RListAdapter extends RecyclerView.Adapter<RListViewHolder> {
        private Context context;
        private List<RInfoBean> rInfos = new ArrayList<>();

        public RListAdapter(Context context, List<RInfoBean>rInfos) {
            this.context = context;
            // Keeps the dialog's own list, so loadRList's clear and add calls appear here after
            // notifyDataSetChanged.
            this.rInfos = rInfos;
        }

        @NonNull
        @Override
        public RListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.scan_select_r_item, parent, false);
            return new RListViewHolder(convertView);
        }

        @Override
        public void onBindViewHolder(@NonNull RListViewHolder holder, final int position) {
            holder.nameView.setText(rInfos.get(position).name);
            if (rInfos.get(position).isSelected) {
                holder.tickView.setVisibility(View.VISIBLE);
            } else {
                holder.tickView.setVisibility(View.GONE);
            }
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears every tick, marks the tapped row, saves its name and redraws all
                    // rows, so at most one row is ticked after a tap.
                    for (int i = 0; i < rInfos.size(); i ++) {
                        rInfos.get(i).isSelected = false;
                    }
                    rInfos.get(position).isSelected = true;
                    saveRName(rInfos.get(position).name);
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            if (rInfos == null || rInfos.size() == 0) {
                return 0;
            } else {
                return rInfos.size();
            }
        }
    }

    public class RListViewHolder extends RecyclerView.ViewHolder{
        public TextView nameView;
        public ImageView tickView;
        public ConstraintLayout itemLayout;

        public RListViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_select_r);
            tickView = itemView.findViewById(R.id.im_select_tick);
            itemLayout = itemView.findViewById(R.id.cl_item_layout);
        }
    }

    public interface SelectionCallback {
        /**
         * tap on scan
         */
        void onConfirm(boolean hasSavedRName);

        /**
         * Tap on the scan icon; the dialog is dismissed right after this call.
         */
        void onScan();
    }
}
