/*
 * Shows a dialog where the user picks an R name and a stream destination from an expandable list,
 * optionally edits post settings, and starts streaming. onCreate reads the saved JSON
 * configuration from shared preferences, computes the window size, inflates a main view and a
 * settings panel, then applies the size and immersive flags. StreamViewHolder drives the list and
 * the go button; picking an item of type "F" swaps the content view to the settings panel of
 * StreamSettingViewHolder, whose apply or cancel swaps back. Both holders read and write the
 * dialog's config, savedConfig, name and rName fields, and saveStreamConfig keeps the preference
 * entry, savedConfig and config in step.
 */
package com.gardario.android.anywhere.stream;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow;
import com.gardario.android.anywhere.AppFlags;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.RecorderActivity;
import com.gardario.android.anywhere.component.SelectRView;
import com.gardario.android.anywhere.model.ContentBean;
import com.gardario.android.anywhere.model.StreamConfigurationBean;
import com.gardario.android.anywhere.model.StreamingActionBean;
import com.gardario.android.engine.TVUEngine;
import com.gardario.android.tvuchat.ChatHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Dialog for choosing a stream destination and its settings
 */
public class StreamDialog extends Dialog {

    private String logTag = "AcmeStreamDialog";

    // host activity
    private RecorderActivity activity;

    // cached stream content
    private String name = null, rName = null, type = null;

    // user saved settings
    private StreamConfigurationBean config = new StreamConfigurationBean();

    // list adapter and R names
    private StreamListAdapter listAdapter;
    /**
     * Holders for the two inflated views; both are created in inflateViews during onCreate, so
     * they are null before then.
     */
    private StreamViewHolder viewHolder;
    private StreamSettingViewHolder settingHolder;
    /**
     * Latest R names from ChatHelper, replaced on every refreshRNames call; an empty list when
     * none are reported.
     */
    private List<String> rNames;

    // dialog style
    private int width, height, yOffset, densityDpi;

    // saved configuration key (sp key)
    private static final String CONFIGURATION = "STREAM_CONFIGURATION";

    // settings values
    private SharedPreferences prefs;
    /**
     * JSON of the last stored configuration, or null if nothing was ever saved; the go button
     * re-parses it before streaming.
     */
    private String savedConfig;
    /**
     * Plain Gson used for parsing; writing uses a separate pretty-printing instance in
     * buildConfigJson.
     */
    private Gson gson;

    // view
    private int layoutRes;
    /**
     * Both views are kept so setContentView can swap between the list and the settings panel
     * without inflating again.
     */
    private View mainView, settingView;
    private Context context;


    /**
     * Uses the stream_view layout and the streamDialog theme; the context must be a
     * RecorderActivity, since onCreate casts it.
     */
    public StreamDialog(Context context) {
        this(context, R.layout.stream_view);
    }

    private StreamDialog(Context context, int layoutRes) {
        this(context, R.style.streamDialog, layoutRes);
    }

    private StreamDialog(Context context, int themeResId, int layoutRes) {
        super(context, themeResId);
        this.context = context;
        this.layoutRes = layoutRes;
    }

    /**
     * Multiplies dp by the display density, e.g. 80 dp at density 3.0 gives 240 px; any fraction
     * is truncated by the int cast.
     */
    private int dpToPx(Context context, float dp) {
        Resources r = context.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    /**
     * Null or empty input yields an empty list; otherwise Arrays.asList gives a fixed-size list,
     * e.g. "r1,r2" becomes [r1, r2], and String.split drops trailing empty pieces, so "r1," gives
     * [r1].
     */
    private List<String> splitCsv(String streamingRNames) {
        List<String> rName = new ArrayList<>();
        if (!TextUtils.isEmpty(streamingRNames)) {
            rName = Arrays.asList(streamingRNames.split(","));
        }
        return rName;
    }

    // handle size, config parser
    private void initSizeAndConfig() {

        // size
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();

        assert wm != null;

        Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);

        // Phone: 80% of the activity's content height and of the screen width, e.g. content 1000
        // px and width 1080 px give 800 by 864. Otherwise 60% of screen height by half the width,
        // shifted up 5%: heightPixels 1600 and widthPixels 2560 give 960 by 1280 with yOffset -80.
        // On phones yOffset stays 0.
        if (AppFlags.isPhone) {
            height = (RecorderActivity.contentBottom - RecorderActivity.contentTop) * 4 / 5;
            width = metrics.widthPixels * 4 / 5;
        } else {
            yOffset = (int) (-0.05 * metrics.heightPixels);
            height = metrics.heightPixels * 3 / 5;
            width = metrics.widthPixels / 2;
        }
        // Kept for setupPopups, which sizes the post-to popup from it; the settings holder is
        // built after this method runs.
        densityDpi = metrics.densityDpi;
        Log.d(logTag, "dp = " + densityDpi);

        // config
        if (savedConfig != null) {
            // Replaces the default empty bean and seeds name with the saved channel name, so an
            // apply in the settings panel keeps it.
            config = gson.fromJson(savedConfig, StreamConfigurationBean.class);
            Log.d(logTag, "last configure " + config);
            // refresh cached settings
            name = config.getName();
        }
    }

    /**
     * Writes the configuration with apply(), which commits asynchronously, then mirrors the same
     * JSON into savedConfig and re-parses it into config so in-memory state matches what was
     * stored.
     */
    private void saveStreamConfig(String videoTitle, String channelName,
                                  String description, String postTo, String privacy,
                                  String streamType, String type) {
        SharedPreferences.Editor editor = prefs.edit();
        String data = buildConfigJson(videoTitle, channelName, description, postTo, privacy, streamType, type);
        Log.d(logTag, "saveStreamConfig data " + data);
        editor.putString(CONFIGURATION, data);
        editor.apply();
        savedConfig = data;
        // update config
        config = gson.fromJson(savedConfig, StreamConfigurationBean.class);
    }

    /**
     * Fills a fresh bean from the arguments; null arguments stay null, and Gson omits null fields
     * by default, so a direct-stream save stores only name and type.
     */
    private String buildConfigJson(String videoTitle, String channelName, String description, String postTo, String privacy, String streamType, String type) {
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        StreamConfigurationBean bean = new StreamConfigurationBean();

        bean.setPost(postTo);
        bean.setTitle(videoTitle);
        bean.setName(channelName);
        bean.setDescription(description);
        bean.setPrivacy(privacy);
        bean.setStreamType(streamType);
        bean.setType(type);

        return gson.toJson(bean);
    }

    // inflate main view and setting panel
    private void inflateViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent because it becomes the dialog's content; the settings panel
        // below is only inflated here and shown later by a child click.
        mainView = inflater.inflate(layoutRes, null);
        viewHolder = new StreamViewHolder(mainView);
        setContentView(mainView);
        ButterKnife.bind(viewHolder, mainView);

        // setting panel
        inflater = LayoutInflater.from(context);
        settingView = inflater.inflate(R.layout.stream_output_setting, null);
        settingHolder = new StreamSettingViewHolder(settingView);
        ButterKnife.bind(settingHolder, settingView);
    }

    private void applyWindowLayout() {
        Window window = getWindow();
        assert window != null;

        // Uses the size and offset computed in initSizeAndConfig, so that method must run first.
        WindowManager.LayoutParams params = window.getAttributes();
        params.y = yOffset; // dialog y offset
        params.height = height;
        params.width = width;
        window.setAttributes(params);

        // The immersive flags hide the status and navigation bars for this window, and the LAYOUT_
        // flags lay content out as if those bars were hidden.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        window.getDecorView().setSystemUiVisibility(uiOptions);
    }

    // refresh rName list
    private void refreshRNames() {
        // Any current R not in the fresh list, including null, becomes "N/A", which
        // isReadyToStream treats as not ready.
        rNames = splitCsv(ChatHelper.getRNames());
        rName = SelectRView.getCurrentR();
        rName = (rNames.contains(rName)) ? rName : "N/A";
    }

    // refresh list content
    public void refreshAdapter(String name, String type, String rName, List<String> rNames) {
        Log.d(logTag, "dialog refresh");
        if (listAdapter != null) {
            listAdapter.update(name, type, rName, rNames);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast ties the dialog to RecorderActivity. Order matters below: gson and savedConfig
        // must be set before initSizeAndConfig parses them, and the sizes, density and config it
        // sets are read by the holders built in inflateViews and by applyWindowLayout.
        activity = (RecorderActivity) context;
        prefs = AppManager.getInstance().getPreferences();
        savedConfig = prefs.getString(CONFIGURATION, null);
        gson = new Gson();

        initSizeAndConfig();
        inflateViews();
        applyWindowLayout();
    }

    /**
     * Holds the list and go button; its constructor builds listAdapter, so the adapter exists once
     * this holder is created.
     */
    class StreamViewHolder {
        @BindView(R.id.stream_layout)
        RelativeLayout mStreamLayout;
        @BindView(R.id.go)
        Button btnGo;
        @BindView(R.id.stream_content)
        ExpandableListView mExpandableListView;

        StreamViewHolder(View view) {
            ButterKnife.bind(this, view);
            // The adapter has to exist before updateGoButton, which reads it through
            // isReadyToStream.
            setupExpandableList();
            // init go button shape
            updateGoButton();
        }

        // update button appearance based on current status
        private void updateGoButton() {
            // Gray shape when not ready, normal shape otherwise; the readiness check itself
            // refreshes rNames and rName.
            if (!isReadyToStream()) {
                btnGo.setBackground(activity.getResources().getDrawable(R.drawable.stream_button_shape_gray));
            } else {
                btnGo.setBackground(activity.getResources().getDrawable(R.drawable.stream_button_shape));
            }
        }

        @OnClick({R.id.stream_layout, R.id.go})
        public void onClick(View view) {
            // For go, checks run in order: no R or no destination, then expired, then sharing,
            // each showing its own alert and leaving the dialog open.
            switch (view.getId()) {
                case R.id.go:
                    if (!isReadyToStream()) {
                        AppManager.getInstance().showAlert(context.getString(R.string.stream_not_selected_alert));
                    } else if (listAdapter.expired) {
                        AppManager.getInstance().showAlert(context.getString(R.string.stream_expired_alert));
                    } else if (listAdapter.sharing) {
                        AppManager.getInstance().showAlert(context.getString(R.string.stream_sharing_alert));
                    } else {
                        StreamingActionBean actionBean = new StreamingActionBean();
                        // Only when a configuration was saved; for type "F" the saved title,
                        // description, privacy and stream type go into the action, other types
                        // send just the name and the two ids.
                        if (savedConfig != null) {
                            config = gson.fromJson(savedConfig, StreamConfigurationBean.class);
                            Log.d(logTag, "start push configure " + config);
                            if (config.getType().equals("F")) {
                                actionBean.setTitle(config.getTitle());
                                actionBean.setDescription(config.getDescription());
                                actionBean.setPrivacy(config.getPrivacy());
                                actionBean.setStreamType(config.getStreamType());
                            }
                        }
                        actionBean.setName(listAdapter.getCurrentName());
                        // substring(2) drops the first two characters of each peer ID before it is
                        // sent.
                        actionBean.setTid(TVUEngine.getInstance().native_get_peerID().substring(2));
                        actionBean.setRid(TVUEngine.getInstance().native_get_R_peerID(listAdapter.getCurrentSelection()).substring(2));
                        // runOnUiThread runs onStreamStarting at once here, since click handlers
                        // already run on the UI thread, before startStreaming is called and the
                        // dialog dismissed.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.onStreamStarting();
                            }
                        });
                        AppManager.getInstance().startStreaming(actionBean, config.getType());
                        dismiss();
                    }
                    break;
                // ui only, no action now
                case R.id.stream_layout:
                default:
                    break;
            }
        }

        // validate input and state
        private boolean isReadyToStream() {
            // Ready only when the freshly refreshed rName is a listed R name and the adapter has a
            // current destination name.
            refreshRNames();
            Log.d(logTag, "rName = " + rName);
            String name = listAdapter.getCurrentName();
            Log.d(logTag, "name = " + name);
            return !(rName.equals("N/A") || name == null);
        }

        private void setupExpandableList() {
            refreshRNames();
            // Built from the refreshed R names, the loaded config and the current R.
            listAdapter = new StreamListAdapter(rNames, config, rName);
            mExpandableListView.setAdapter(listAdapter);
            // remove default group indicator
            mExpandableListView.setGroupIndicator(null);

            mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    Object item = listAdapter.getChild(groupPosition, childPosition);
                    // A null child is not consumed, so the list applies its default click
                    // handling.
                    if (item == null) return false;
                    // first group holds the R names, the others hold content
                    if (groupPosition == 0) {
                        // The chosen R is stored both here and in SelectRView, so later
                        // refreshRNames calls find it in the list and keep it; the group then
                        // collapses.
                        rName = (String) item;
                        SelectRView.setCurrentR(rName);
                        listAdapter.update(null, null, rName, null);
                        updateGoButton();
                        parent.collapseGroup(groupPosition);
                    } else {
                        ContentBean bean = (ContentBean) item;
                        // Expired or sharing destinations are refused with an alert and the click
                        // is not consumed.
                        if (bean.isExpired()) {
                            AppManager.getInstance().showAlert(context.getString(R.string.stream_expired_alert));
                            return false;
                        } else if (bean.isSharing()) {
                            AppManager.getInstance().showAlert(context.getString(R.string.stream_sharing_alert));
                            return false;
                        } else {
                            // Clears the adapter's expired and sharing flags so the go button
                            // checks pass for the newly picked destination.
                            listAdapter.sharing = listAdapter.expired = false;
                            parent.collapseGroup(groupPosition);
                            listAdapter.update(bean.getName(), bean.getType(), "N/A", null);
                            updateGoButton();

                            type = bean.getType();
                            name = bean.getName();

                            // start add settings
                            if (type.equals("F")) {
                                saveStreamConfig(config.getTitle(), name, config.getDescription(), config.getPost(), config.getPrivacy(), config.getStreamType(), "F");
                                settingHolder.readSettings();
                                settingHolder.applySettingsToViews();
                                setContentView(settingView);
                            } else {
                                // stream going directly
                                saveStreamConfig(null, name, null, null, null, null, type);
                            }
                        }
                    }
                    // Returning true marks the child click as handled.
                    return true;
                }
            });

            // one group at any one time
            mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {
                    // Collapses every other group so at most one is open at a time.
                    int groupCount = mExpandableListView.getExpandableListAdapter().getGroupCount();
                    for (int i = 0; i < groupCount; i++) {
                        if (i != groupPosition) {
                            mExpandableListView.collapseGroup(i);
                        }
                    }
                }
            });

            mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                    // refresh rNames before expanding
                    if (!parent.isGroupExpanded(groupPosition)) {
                        refreshRNames();
                        listAdapter.update(null, null, rName, rNames);
                        updateGoButton();
                    }
                    // Returning false lets the list perform its normal expand or collapse after
                    // the refresh.
                    return false;
                }
            });
        }
    }

    /**
     * Edits post-to, privacy and stream type for type "F" destinations. Radio changes only update
     * the local caches postTo, privacy and streamType; nothing is stored until apply.
     */
    class StreamSettingViewHolder implements RadioGroup.OnCheckedChangeListener {

        @BindView(R.id.video_title)
        EditText mVideoTitle;
        @BindView(R.id.description)
        EditText mDescription;
        @BindView(R.id.post_to)
        RadioGroup mPostTo;
        @BindView(R.id.privacy)
        RadioGroup mPrivacy;
        @BindView(R.id.type)
        RadioGroup mType;

        /**
         * Stored values for each radio group; onCheckedChanged writes the same literals and
         * applySettingsToViews maps them back to radio ids.
         */
        private final String timelineValue = "timeline";
        private final String pageValue = "page";

        private final String everyoneValue = "EVERYONE";
        private final String allFriendsValue = "ALL_FRIENDS";
        private final String selfValue = "SELF";

        private final String regularValue = "REGULAR";
        private final String ambientValue = "AMBIENT";

        // local settings caches
        private String postTo, privacy, streamType;

        private RelativePopupWindow postToPopup, typePopup;
        private ListView postToList;
        private ArrayAdapter<String> postToAdapter;
        /**
         * Fixed choices listed in the post-to popup.
         */
        private String[] channelNames = {"ACMEME", "ACMECC", "ACMETEST"};

        StreamSettingViewHolder(View view) {
            ButterKnife.bind(this, view);

            // popup windows
            setupPopups();

            // Listeners are attached after the first read and apply, so the initial radio checks
            // don't pass through onCheckedChanged.
            readSettings();
            applySettingsToViews();

            // listeners
            mPostTo.setOnCheckedChangeListener(this);
            mPrivacy.setOnCheckedChangeListener(this);
            mType.setOnCheckedChangeListener(this);

        }

        private void setupPopups() {
            // post to list
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.stream_post_to_list, null);
            // Width is densityDpi/6 dp with integer division, e.g. 480 dpi gives 80 dp, which is
            // 240 px at density 3.0.
            postToPopup = new RelativePopupWindow(view, dpToPx(context, densityDpi / 6), ViewGroup.LayoutParams.WRAP_CONTENT);
            postToList = (ListView) view.findViewById(R.id.post_to_list);
            postToAdapter = new ArrayAdapter<String>(context, R.layout.stream_post_list_item, channelNames);
            postToList.setAdapter(postToAdapter);
            // Picking a channel only shows its name in a toast and closes the popup; no setting
            // changes.
            postToList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // show the chosen channel name in a toast
                    Toast.makeText(context, postToAdapter.getItem(position), Toast.LENGTH_SHORT).show();
                    postToPopup.dismiss();
                }
            });
            postToPopup.setOutsideTouchable(true);

            // type rules
            inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.stream_type_rule, null);
            typePopup = new RelativePopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            typePopup.setOutsideTouchable(true);
        }

        /**
         * Reloads the caches from config, defaulting null values to timeline, EVERYONE and
         * REGULAR; any unsaved radio changes are discarded.
         */
        public void readSettings() {
            postTo = config.getPost();
            postTo = (postTo == null) ? timelineValue : postTo;

            privacy = config.getPrivacy();
            privacy = (privacy == null) ? everyoneValue : privacy;

            streamType = config.getStreamType();
            streamType = (streamType == null) ? regularValue : streamType;
        }

        /**
         * Unrecognised values fall to the default radio: page for post-to, public for privacy,
         * Regular for stream type.
         */
        public void applySettingsToViews() {
            mVideoTitle.setText(config.getTitle());
            mDescription.setText(config.getDescription());

            switch (postTo) {
                case timelineValue:
                    mPostTo.check(R.id.timeline);
                    break;
                case pageValue:
                default:
                    mPostTo.check(R.id.page);
                    break;
            }

            switch (privacy) {
                case allFriendsValue:
                    mPrivacy.check(R.id.share_friends);
                    break;
                case selfValue:
                    mPrivacy.check(R.id.share_self);
                    break;
                case everyoneValue:
                default:
                    mPrivacy.check(R.id.share_public);
                    break;
            }

            switch (streamType) {
                case ambientValue:
                    mType.check(R.id.Continuous);
                    break;
                case regularValue:
                default:
                    mType.check(R.id.Regular);
                    break;
            }
        }

        @OnClick({R.id.btn_setting_apply, R.id.btn_setting_cancel, R.id.page, R.id.type_rule})
        public void onClick(View v) {
            switch (v.getId()) {
                // Apply saves the text fields, the cached radio values and the dialog's current
                // channel name with type "F", then, with no break, continues into the cancel
                // branch, which rereads the just-saved config and returns to the main view.
                case R.id.btn_setting_apply:
                    // update settings
                    saveStreamConfig(mVideoTitle.getText().toString(), name, mDescription.getText().toString(), postTo, privacy, streamType, "F");
                    // update settings from last session
                case R.id.btn_setting_cancel:
                    readSettings();
                    // update views from last session
                    applySettingsToViews();
                    // Swaps back to the list; the settings panel stays inflated for the next "F"
                    // pick.
                    setContentView(mainView);
                    break;
                case R.id.page:
                    // Returns early so a second tap does not show the popup again while it is
                    // open.
                    if (postToPopup.isShowing()) {
                        return;
                    }
                    postToPopup.showOnAnchor(v, 1, 2);
                    break;
                case R.id.type_rule:
                    typePopup.showOnAnchor(v, 1, 2);
                    break;
            }
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (group.getId()) {
                case R.id.type:
                    // Any id other than Regular counts as AMBIENT and any post-to id other than
                    // timeline as page; an unknown privacy id leaves privacy unchanged.
                    streamType = checkedId == R.id.Regular ? "REGULAR" : "AMBIENT";
                    break;
                case R.id.post_to:
                    postTo = checkedId == R.id.timeline ? "timeline" : "page";
                    break;
                case R.id.privacy:
                    switch (checkedId) {
                        case R.id.share_public:
                            privacy = "EVERYONE";
                            break;
                        case R.id.share_friends:
                            privacy = "ALL_FRIENDS";
                            break;
                        case R.id.share_self:
                            privacy = "SELF";
                            break;
                    }
                    break;
            }
        }
    }
}
