/*
 * Runs a dialog that holds a grid of six source slots, made up of the camera, local video or
 * picture files and one external device slot, plus buttons for the side-by-side (16:9 and 8:9),
 * picture-in-picture, face replacement and background blur modes. Each slot click is routed by the
 * item's id. Empty slots open a gallery picker, and the picked file is parsed on a worker thread,
 * written back into the slot that was clicked and saved as JSON in shared preferences. Mode
 * buttons drive the effect and mode managers and the host activity's switchSourceType; blur and
 * face replacement start and stop on a private handler thread that posts button updates back to
 * the UI thread. The list, the selected and playing items and the pending slot are shared by all
 * of these paths, and every selection change pushes a recomputed source type into DeviceFlags.
 */
package com.gardario.android.anywhere.extSource;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Size;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.vcamera.internal.AnalyticsEventMapper;
import com.android.vcamera.internal.BaseDialog;
import com.android.vcamera.internal.CameraController2;
import com.android.vcamera.internal.CaptureManager;
import com.android.vcamera.internal.ChatSettingView;
import com.android.vcamera.internal.DeviceFlags;
import com.android.vcamera.internal.DeviceInfo2;
import com.android.vcamera.internal.DjiStatusManager;
import com.android.vcamera.internal.EffectManager;
import com.android.vcamera.internal.EventBusHelper;
import com.android.vcamera.internal.FeatureConflictMessages;
import com.android.vcamera.internal.GlideImageLoader2;
import com.android.vcamera.internal.GridSpacingItemDecoration2;
import com.android.vcamera.internal.IpParseManager;
import com.android.vcamera.internal.ItemClickListener;
import com.android.vcamera.internal.LocalParseManager;
import com.android.vcamera.internal.MediaPacket;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.PbpModeManager;
import com.android.vcamera.internal.PictureInPictureManager;
import com.android.vcamera.internal.PositionListener;
import com.android.vcamera.internal.StatusListener;
import com.android.vcamera.internal.UvcCameraManager;
import com.android.vcamera.internal.VideoResourceManager;
import com.google.gson.JsonSyntaxException;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.gardario.android.anywhere.AppIntroActivity;
import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.BaseRecorderActivity;
import com.gardario.android.anywhere.GlobalConstant;
import com.gardario.android.anywhere.HdmiDeviceHelper;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.NamedThreadFactory;
import com.gardario.android.anywhere.Utils.TVUPermissionUtil;
import com.gardario.android.anywhere.bottomPanel.BottomPanelMsg;
import com.gardario.android.anywhere.component.PopMessageView;
import com.gardario.android.anywhere.localparse.LocalFileListAdapter;
import com.gardario.android.anywhere.localparse.LocalParseEventMsg;
import com.gardario.android.anywhere.model.ParseFileInfoBean;
import com.gardario.android.anywhere.model.SourceItem;
import com.gardario.android.anywhere.model.SourceItemBean;
import com.gardario.android.anywhere.overlay.OverlayCaptureHelper;
import com.gardario.android.anywhere.pbpmodule.PbpEnum;
import com.gardario.android.anywhere.webrtc.VoiceCallManager;
import com.gardario.android.engine.TVUEngine;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Dialog listing the external video sources and the camera effect modes.
 */
public class ExternalSourceView extends BaseDialog
        implements StatusListener {

    private static final String TAG = "ExternalSource";

    /**
     * Slot count the list is padded to on load; index 0 is forced to the camera item and the
     * padding gives index 5 the id -1, which restoreSelection and startSourceItem look up by that
     * index.
     */
    private static final int SLOT_COUNT = 6;
    /**
     * Marker for "no item marked" in the adapter and for an unset pendingPosition, matching
     * RecyclerView's own -1 for a position that no longer exists.
     */
    private static final int NO_POSITION = -1;

    /**
     * What codes handled by handleMessage on the Ext-Handler thread; the ON and OFF codes for each
     * mode pair are posted by the start and stop methods below.
     */
    private static final int MSG_FACE_PIP_ON = 39;
    private static final int MSG_FACE_PIP_OFF = 40;
    private static final int MSG_BLUR_ON = 42;
    private static final int MSG_BLUR_OFF = 43;

    /**
     * Length of the lock set by startClickThrottle, during which isClickBlocked rejects clicks on
     * both the list and the mode buttons.
     */
    private static final int CLICK_THROTTLE_MS = 1000;

    /**
     * Static, so the frame outlives this dialog and is shared with other classes; show() builds a
     * blank buffer when none is held and dismiss() drops it when the overlay is off.
     */
    public static MediaPacket.RawFrame sharedFrame = new MediaPacket.RawFrame();

    /**
     * sp
     */
    private SharedPreferences itemPrefs;
    private SharedPreferences configPrefs;

    /**
     * source list
     */
    private List<SourceItem> items = new ArrayList<>();
    /**
     * Built in onCreate after loadSavedItems, because loading may replace the items reference and
     * the adapter has to be given the final list.
     */
    private LocalFileListAdapter listAdapter;

    /**
     * Item whose source is currently feeding the output; updateCompositeSourceType reads it to
     * choose the device flags, and it can differ from selectedItem while a parse thread is still
     * running.
     */
    private SourceItem playingItem;
    /**
     * Item shown as selected in the grid; its selected flag is part of the saved JSON, which lets
     * syncSelection find it again after a restart.
     */
    private SourceItem selectedItem;

    /**
     * Preference file and key under which saveItemList stores the whole slot list and
     * loadSavedItems reads it back.
     */
    private final String prefsName = "source_item_preference";
    private final String listKey = "source_item_list";

    @BindView(R.id.multi_source_list)
    RecyclerView mMultiSourceList;

    @BindView(R.id.img_blur_background)
    AppCompatImageView mBlurFaceImgView;
    @BindView(R.id.tv_blur_background_title)
    TextView mBlurFaceText;

    @BindView(R.id.img_pbp_16_9)
    AppCompatImageView mImage16_9;
    @BindView(R.id.text_pbp_16_9_title)
    TextView mTV16_9;

    @BindView(R.id.img_pbp_8_9)
    AppCompatImageView mImage8_9;
    @BindView(R.id.text_pbp_8_9_title)
    TextView mTV8_9;

    @BindView(R.id.img_face_pip)
    AppCompatImageView mFacePipImgView;
    @BindView(R.id.tv_face_pip_title)
    TextView mFacePipText;

    @BindView(R.id.img_picture_in_picture)
    AppCompatImageView mPipView;
    @BindView(R.id.text_pip_title)
    TextView mPipText;

    @BindView(R.id.layout_16_9)
    ConstraintLayout mLayout16_9;
    @BindView(R.id.layout_8_9)
    ConstraintLayout mLayout8_9;
    @BindView(R.id.layout_face_pip)
    ConstraintLayout mLayoutFacePip;
    @BindView(R.id.layout_picture_in_picture)
    ConstraintLayout mLayoutPip;
    @BindView(R.id.layout_blur_background)
    ConstraintLayout mLayoutBlurBackGround;

    /**
     * Built on first use in showSourcePopup and reused after that; dismiss() closes it along with
     * the dialog.
     */
    private RelativePopupWindow sourcePopup;
    /**
     * Slot chosen in showSourcePopup, read later by addParsedItem once the picker returns, so the
     * new item replaces the slot that was clicked and not whichever slot was clicked last.
     */
    private int pendingPosition = NO_POSITION;
    /**
     * Local copy of the blur state, switched on in startBlurMode and off by onViewClicked or by
     * refreshSelectionStates whenever the blur module is reported as off.
     */
    private boolean blurEnabled = false;

    /**
     * Set by startClickThrottle and cleared one second later, which rejects a second click made
     * before the first one's parse or mode switch has settled.
     */
    private boolean clickThrottled = false;
    /**
     * Set from outside through setClickable and its alias setters; while false, isClickBlocked
     * rejects every click without posting a message.
     */
    private boolean clickable = true;
    /**
     * Make sure the first start of face replacement or blur on this dialog instance switches away
     * from camera index 0; after that the current index is left as the user set it.
     */
    private boolean replaceInitialized = false;
    private boolean blurInitialized = false;

    private VideoResourceManager modeController;

    /**
     * Tap handler for the grid. onPositionChanged commits the action on a marked slot, and
     * onViewBound carries out a normal tap.
     */
    private final PositionListener itemClickListener = new PositionListener() {

        @Override
        public void onPositionChanged(int position) {
            // Calls the same adapter method clearItemAt uses, then clears the mark and saves, so
            // the slot change also persists across restarts.
            listAdapter.replaceItem(position);
            listAdapter.setSelectedPosition(NO_POSITION);
            listAdapter.notifyDataSetChanged();

            saveItemList();
        }

        @Override
        public void onViewBound(View v, int position) {
            // Taps are ignored while the list is disabled, the click lock is active, or the guide
            // flag in ChatSettingView is set.
            if (isClickBlocked()) {
                return;
            }

            if (position == NO_POSITION) {
                Logger4.error(TAG, "onItemClick: invalid position: " + NO_POSITION + ".");
                return;
            }

            final int selectedPosition = listAdapter.getSelectedPosition();
            // A tap on the marked slot itself falls through here as well and returns without
            // change, so only a tap on a different slot clears the mark.
            if (selectedPosition != NO_POSITION) {
                // while a long-pressed item is marked, a click only clears the mark
                if (position != selectedPosition) {
                    listAdapter.setSelectedPosition(NO_POSITION);
                    listAdapter.notifyDataSetChanged();
                }
                return;
            }

            // Stop capture.
            if (CaptureManager.getInstance().isStarted()) {
                CaptureManager.getInstance().stop();
            }
            if (OverlayCaptureHelper.getInstance().isRunning()) {
                OverlayCaptureHelper.getInstance().stopAll();
            }

            final SourceItem item = items.get(position);
            final long id = item.getId();
            // Ids pick the action: 0 is an empty slot, -1 is the external device or IP stream
            // slot, 1 is the camera, and any other value is a parsed local file whose id came from
            // the gallery.
            if (id == 0L) {
                // empty slot: choose a local video or picture.
                showSourcePopup(v, position);
            } else if (id == -1L) {
                startSourceItem(item);
            } else if (id == 1L) {
                // A tap on the camera slot that is already playing does nothing, so applyModeState
                // only restarts the modes when the output actually moves back to the camera.
                if (playingItem != item) {
                    playingItem = item;
                    applyModeState();
                    selectItem(item);
                }
            } else {
                parseSourceItem(item, position);
            }
        }
    };

    /**
     * Long-press handler for the grid, which marks or unmarks a slot for onPositionChanged to act
     * on.
     */
    private final ItemClickListener itemLongClickListener = new ItemClickListener() {

        @Override
        public void onItemClick(View v, int position) {
            if (isClickBlocked()) {
                return;
            }

            if (position == NO_POSITION) {
                Logger4.error(TAG, "onItemLongClick: position = -1");
                return;
            }

            SourceItem item = items.get(position);
            // Only ids 0 and -1 are excluded here, so the camera slot with id 1 can be marked as
            // well as file slots.
            boolean removable = item.getId() != 0L && item.getId() != -1L;
            int selectedPosition = listAdapter.getSelectedPosition();
            // With a slot already marked, a long press on that same slot or on an empty or device
            // slot clears the mark; a long press on another removable slot moves the mark to it
            // below.
            if (selectedPosition != NO_POSITION && (selectedPosition == position || !removable)) {
                listAdapter.setSelectedPosition(NO_POSITION);
                listAdapter.notifyDataSetChanged();
                return;
            }

            if (removable) {
                // the item being parsed cannot be marked
                if (selectedItem != null && selectedItem.getId() == item.getId()
                        && DeviceInfo2.getInstance().isActive()) {
                    EventBus bus = EventBusHelper.getInstance().getBus();
                    if (bus != null) {
                        LocalParseEventMsg msg = LocalParseEventMsg.LOCAL_PARSE_EVENT_ERROR_MSG;
                        msg.setMessage(context.getString(R.string.local_file_parse_str_is_parsing));
                        bus.postSticky(msg);
                    }
                    position = NO_POSITION;
                }
                listAdapter.setSelectedPosition(position);
                listAdapter.notifyDataSetChanged();
            }
        }
    };


    /**
     * Callers have to pass a BaseRecorderActivity, which is what lets the later casts of the
     * activity field to that type succeed.
     */
    public ExternalSourceView(@NonNull BaseRecorderActivity activity, int themeResId) {
        this(activity, themeResId, new VideoResourceManager(activity));
    }

    private ExternalSourceView(@NonNull Activity activity, int themeResId, VideoResourceManager videoResourceManager) {
        super(activity, themeResId);

        modeController = videoResourceManager;
        this.activity = activity;

        // Starts the thread that runs handleMessage, so blur and face-replacement start and stop
        // calls are made off the UI thread; the dialog's views are only touched through posted
        // runnables.
        handlerThread = new HandlerThread("Ext-Handler");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), this::handleMessage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        itemPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        configPrefs = context.getSharedPreferences("CONFIGURATION", Context.MODE_PRIVATE);
        // Loads the list before the adapter is built, since loading can swap the items list for
        // the deserialized one.
        loadSavedItems();

        listAdapter = new LocalFileListAdapter(context, items);
        // A three-column grid, which shows the six slots as two rows.
        GridLayoutManager listLayoutManager = new GridLayoutManager(context, 3);
        GridSpacingItemDecoration2 itemDecoration = new GridSpacingItemDecoration2();
        mMultiSourceList.addItemDecoration(itemDecoration);
        mMultiSourceList.setLayoutManager(listLayoutManager);

        listAdapter.setLongClickListener(itemLongClickListener);
        listAdapter.setClickListener(itemClickListener);
        mMultiSourceList.setAdapter(listAdapter);
    }

    /**
     * Rebuilds the slot list from the saved JSON and repairs it, so slot 0 is always the camera
     * item and there are at least six slots. Example: a saved list of three items is padded as
     * sizes 3 to 4, 4 to 5, and then the item added at size 5 gets id -1, giving six items with
     * the device slot at index 5.
     */
    private void loadSavedItems() {
        String itemListStr = itemPrefs.getString(listKey, null);
        if (itemListStr != null) {
            SourceItemBean itemBean = gson.fromJson(itemListStr, SourceItemBean.class);
            items = itemBean.getSourceItems();
        }

        // Covers both a missing preference and JSON whose list field was absent.
        if (items == null) {
            items = new ArrayList<>();
        }
        if (items.size() == 0) {
            //init
            items.add(0, createCameraItem());
        } else if (items.get(0) != null
                && items.get(0).getId() != 1L) {
            items.set(0, createCameraItem());
        }

        //supply empty source item if necessary.
        while (items.size() < SLOT_COUNT) {
            SourceItem item = new SourceItem();
            if (items.size() == 5) {
                item.setId(-1L);
            }
            items.add(item);
        }

        //last slot opens the local file picker.
        if (AppSettings.zeroSlotEnabled) {
            // Runs after the padding, so with exactly six items this changes index 5 from the id
            // -1 given above to 0, and that slot then opens the picker.
            items.get(items.size() - 1).setId(0L);
        }

        syncSelection();
    }

    /**
     * Swaps any null entries for new empty items in place, so list indices and slot positions stay
     * fixed. It also keeps only the last item that is flagged selected: if items 2 and 4 are both
     * flagged, item 2 is unflagged and selectedItem ends as item 4.
     */
    private void syncSelection() {
        for (int i = 0; i < items.size(); i++) {
            SourceItem item = items.get(i);
            if (item == null) {
                items.remove(i);
                items.add(i, new SourceItem());
                continue;
            }

            if (item.isSelected()) {
                if (selectedItem != null) {
                    selectedItem.setSelected(false);
                }
                selectedItem = item;
            }
        }
    }

    /**
     * Checks run in a fixed order: disabled, then throttled, then guide shown. Only the last two
     * post a sticky error message. The shared error message object is reused, so its text is
     * always whatever was set just before posting.
     */
    private boolean isClickBlocked() {

        if (!clickable) {
            Logger4.error(TAG, "onItemClick: not clickable.");
            return true;
        }

        if (clickThrottled) {
            Logger4.error(TAG, "onItemClick: click too quickly.");
            EventBus bus = EventBusHelper.getInstance().getBus();
            if (bus != null) {
                LocalParseEventMsg msg = LocalParseEventMsg.LOCAL_PARSE_EVENT_ERROR_MSG;
                msg.setMessage(context.getString(R.string.str_frequently_click_error));
                bus.postSticky(msg);
            }
            return true;
        }

        if (ChatSettingView.guideShown) {
            EventBus bus = EventBusHelper.getInstance().getBus();
            if (bus != null) {
                LocalParseEventMsg msg = LocalParseEventMsg.LOCAL_PARSE_EVENT_ERROR_MSG;
                msg.setMessage(context.getString(R.string.str_not_support_external_device_tip));
                bus.postSticky(msg);
            }
            return true;
        }

        return false;
    }

    /**
     * Opens the video or picture chooser for an empty slot. It is refused while streaming,
     * recording or in a voice call, because adding a source would change what is being sent out.
     */
    private void showSourcePopup(View v, int position) {
        if (AppSettings.isStreaming == 1
                || AppSettings.isRecording == 1
                || VoiceCallManager.isInCall()) {
            showLivingWarning();
            return;
        }

        // Saved before the popup opens, since the picker result arrives later and on another
        // thread.
        pendingPosition = position;

        if (sourcePopup == null) {
            LayoutInflater i = LayoutInflater.from(context);
            View popupContent = i.inflate(R.layout.local_parse_popup_window, null);
            sourcePopup = new RelativePopupWindow(popupContent,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            popupContent.findViewById(R.id.select_video).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sourcePopup.dismiss();
                    launchPicker(false);
                }
            });

            popupContent.findViewById(R.id.select_picture).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sourcePopup.dismiss();
                    launchPicker(true);
                }
            });
            sourcePopup.setClippingEnabled(false);
            sourcePopup.setOutsideTouchable(true);
            sourcePopup.setFocusable(true);
        }

        // Anchors to the slot's logo image when the item layout has one, otherwise to the whole
        // slot view.
        View anchor = v.findViewById(R.id.logo_image);
        if (anchor == null) {
            anchor = v;
        }
        // Models whose name starts with this prefix get the manual placement in showPopupAtView,
        // and all other models use the library's anchor placement.
        if (Build.MODEL.startsWith("BKL")) {
            showPopupAtView(anchor);
        } else {
            sourcePopup.showOnAnchor(anchor, 0, 2, true);
        }
    }

    /**
     * Shows the popup at the right of the view, vertically centred on it.
     */
    private void showPopupAtView(View v) {
        // The popup is measured before it is shown, so its height is known when centring.
        // WRAP_CONTENT sizes map to an unspecified measure mode, which lets the content take its
        // natural height.
        View popupView = sourcePopup.getContentView();
        popupView.measure(
                toMeasureSpec(sourcePopup.getWidth()),
                toMeasureSpec(sourcePopup.getHeight()));

        int avgHeight = popupView.getMeasuredHeight();
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int locateX = location[0];
        // Example: a view at y=100 with height 60 and a popup 40 high gives 100+60=160, minus
        // 30+20=50, so y=110. The popup then spans 110 to 150 and its centre matches the view's
        // centre at 130.
        int locateY = location[1] + v.getHeight();
        //bias center
        locateY -= v.getHeight() / 2 + avgHeight / 2;
        //center -> right
        locateX += v.getWidth();
        sourcePopup.showAtLocation(v, Gravity.NO_GRAVITY, locateX, locateY);
    }

    /**
     * Handles a tap on the device slot (id -1). An IP stream that is already running takes
     * priority over DJI or UVC devices. With no usable device the camera slot is selected again
     * and the setup guide opens.
     */
    private void startSourceItem(SourceItem item) {
        if (IpParseManager.getInstance().isIpStreamStarted()) {
            if (EventBusHelper.getInstance().getBus() != null) {
                EventBusHelper.getInstance().getBus().post(LocalParseEventMsg.LOCAL_PARSE_IP_STREAM_START);
                if (DeviceInfo2.getInstance().isActive()) {
                    // Resetting an active parser stops local file playback, so the IP stream
                    // replaces it.
                    DeviceInfo2.getInstance().resetParser();
                }
            }

            playingItem = item;
            selectItem(item);
            return;
        }

        boolean hasItem = DjiStatusManager.getInstance().isDjiConnected()
                || UvcCameraManager.getInstance().isConnected();
        // A DJI device of this exact model is handled as if no device were connected and goes to
        // the guide branch.
        final boolean sink = "OSMO MOBILE 2".equals(DjiStatusManager.getInstance().getDeviceModel());
        if (hasItem && !sink) {
            // Three cases when a device is present: a running parser is stopped so the device can
            // take over; with overlay or an effect active, the source switch is reset (keeping the
            // replacement process if it is on); otherwise the method returns without selecting the
            // slot.
            if (DeviceInfo2.getInstance().isActive()) {
                //already active
                GlobalConstant.localSourceActive = true;
                LocalParseManager.getInstance().getCurrentGroup().stopImmediately = true;
                ((GlobalConstant.SourceState) null).switching = true;
                DeviceInfo2.getInstance().resetParser();
            } else if (AppSettings.overlayEnabled || EffectManager.getInstance().isAnyEnabled()) {
                GlobalConstant.localSourceActive = true;

                if (!EffectManager.getInstance().isModuleEnabled("replace")) {
                    modeController.stopAllBackgroundProcesses();
                }
                ((BaseRecorderActivity) activity).resetSourceSwitch();
            } else {
                return;
            }

            playingItem = item;
            selectItem(item);

            // The switch flag is set only when the device is a UVC camera, so a DJI-only
            // connection leaves it false.
            AppSettings.localFileSwitch = UvcCameraManager.getInstance().isConnected();
        } else {
            if (AppSettings.isStreaming == 1
                    || AppSettings.isRecording == 1
                    || VoiceCallManager.isInCall()) {
                showLivingWarning();
                return;
            }

            // Before the guide opens, the mode buttons follow the camera's readiness, every button
            // selection is cleared, and the camera slot is marked as both selected and playing.
            updatePipButtons(CameraController2.initialized, false);
            setPbpEnabled(CameraController2.initialized);
            clearSelectedStates();
            clearSelection();
            playingItem = null;
            selectSourceSlot(0);

            //start user guide
            AnalyticsEventMapper.getInstance().onButtonClick("ExtSourceUserGuide");
            Intent intent = new Intent(activity, AppIntroActivity.class);
            intent.putExtra("start_activity_name_key", ExternalSourceView.class.getSimpleName());
            activity.startActivity(intent);
        }
    }

    /**
     * Starts playback of a parsed local file. It asks for permission group 3 first and calls
     * itself again once that is granted. It stops early if the file is already playing or has been
     * deleted, and otherwise hands the file to a parser thread from DeviceInfo2.
     */
    private void parseSourceItem(SourceItem item, int position) {
        if (!TVUPermissionUtil.isTypeGranted(3)) {
            TVUPermissionUtil.request(activity, 3, new TVUPermissionUtil.PermissionCallback() {
                @Override
                public void onGranted(List<String> list) {
                    parseSourceItem(item, position);
                }

                @Override
                public void onDenied(List<String> names, List<String> allowed, String nonTips) {
                    // After a denial, the two-argument request overload is called with the
                    // dialog's context and no callback, so nothing here retries the parse.
                    TVUPermissionUtil.request(ExternalSourceView.this.context, 3);
                }
            });
            return;
        }

        // Files are compared by id, so tapping the file that is playing right now gives a notice
        // instead of starting a second parse.
        if (selectedItem != null && selectedItem.getId() == item.getId()
                && DeviceInfo2.getInstance().isActive()) {
            EventBus bus = EventBusHelper.getInstance().getBus();
            if (bus != null) {
                LocalParseEventMsg msg = LocalParseEventMsg.LOCAL_PARSE_EVENT_ERROR_MSG;
                msg.setMessage(context.getString(R.string.local_file_parse_str_is_parsing));
                bus.post(msg);
            }
            return;
        }

        final String path = item.getPath();
        if (!AppSettings.fileExists(path)) {
            final EventBus bus = EventBusHelper.getInstance().getBus();
            if (bus != null) {
                LocalParseEventMsg msg = LocalParseEventMsg.LOCAL_PARSE_EVENT_ERROR_MSG;
                msg.setMessage(context.getString(R.string.local_file_parse_str_file_not_exist));
                bus.postSticky(msg);
            }
            // A missing file is removed from its slot and the list is saved, so the stale entry
            // does not return on the next load.
            clearItemAt(position);
            return;
        }

        // Decides whether the parser treats the file as a still picture, based on the stored MIME
        // type such as "image/jpeg".
        boolean isPicture = item.getMimeType().contains("image");
        EventBus bus = EventBusHelper.getInstance().getBus();
        if (bus != null) {
            // Sent before the thread is requested, so the source button is disabled even if the
            // parser queue then turns out to be full.
            bus.post(LocalParseEventMsg.LOCAl_PARSE_DISABLE_SOURCE_BUTTON);
        }

        Thread thread = DeviceInfo2.getInstance().createParseThread(path, isPicture);
        // createParseThread returns null when its queue is full, and the file is then not played.
        if (thread == null) {
            Logger4.error(TAG, "onItemClick: thread queue is full");
            LocalParseEventMsg msg = LocalParseEventMsg.LOCAL_PARSE_EVENT_ERROR_MSG;
            msg.setMessage("Thread queue is full !");
            bus = EventBusHelper.getInstance().getBus();
            if (bus != null) {
                bus.postSticky(msg);
            }
            return;
        }
        // The lock starts just before the thread does, so a fast second tap cannot queue another
        // parse.
        startClickThrottle();
        thread.start();

        // playingItem changes at once, but the grid selection does not change here.
        playingItem = item;
        AppSettings.localFileSwitch = false;
        AnalyticsEventMapper.getInstance().onButtonClick("ExtSourceSwitchToLocalFile");
    }

    /**
     * Unselects all ten mode button views; refreshSelectionStates calls it first and then selects
     * only the modes that are on.
     */
    private void clearSelectedStates() {
        if (mBlurFaceImgView != null) {
            mBlurFaceImgView.setSelected(false);
        }
        if (mBlurFaceText != null) {
            mBlurFaceText.setSelected(false);
        }

        if (mFacePipImgView != null) {
            mFacePipImgView.setSelected(false);
        }
        if (mFacePipText != null) {
            mFacePipText.setSelected(false);
        }

        if (mImage16_9 != null) {
            mImage16_9.setSelected(false);
        }
        if (mTV16_9 != null) {
            mTV16_9.setSelected(false);
        }

        if (mImage8_9 != null) {
            mImage8_9.setSelected(false);
        }
        if (mTV8_9 != null) {
            mTV8_9.setSelected(false);
        }

        if (mPipView != null) {
            mPipView.setSelected(false);
        }
        if (mPipText != null) {
            mPipText.setSelected(false);
        }
    }

    /**
     * Names the first active activity, in the order streaming, recording, voice call, inside the
     * localized "is live" message.
     */
    private void showLivingWarning() {
        String liveVideo;

        if (AppSettings.isStreaming == 1) {
            liveVideo = context.getString(R.string.menu_start_r);
        } else if (AppSettings.isRecording == 1) {
            liveVideo = context.getString(R.string.menu_record);
        } else if (VoiceCallManager.isInCall()) {
            liveVideo = context.getString(R.string.str_tvu_voice);
        } else {
            liveVideo = "";
        }

        EventBus bus = EventBusHelper.getInstance().getBus();
        if (bus != null) {
            LocalParseEventMsg msg = LocalParseEventMsg.LOCAL_PARSE_EVENT_ERROR_MSG;
            msg.setMessage(String.format(context.getString(R.string.local_file_parse_str_is_living), liveVideo));
            bus.postSticky(msg);
        }
    }

    /**
     * WRAP_CONTENT becomes UNSPECIFIED so the view can choose its own size; any other value is
     * measured EXACTLY.
     */
    private static int toMeasureMode(int layoutParam) {
        if (layoutParam == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return View.MeasureSpec.UNSPECIFIED;
        }
        return View.MeasureSpec.EXACTLY;
    }

    private static int toMeasureSpec(int layoutParam) {
        int mode = View.MeasureSpec.getSize(layoutParam);
        int specMode = toMeasureMode(layoutParam);
        return View.MeasureSpec.makeMeasureSpec(mode, specMode);
    }

    /**
     * Runs on the parse thread. A duplicate is found with List.contains, which uses SourceItem's
     * equals. A new item is written into pendingPosition on the UI thread, because the adapter and
     * its list have to be changed there.
     */
    private void addParsedItem(SourceItem item) {
        if (items.contains(item)) {
            Logger4.error(TAG, "onActivityResult: repeated item!");
            EventBus bus = EventBusHelper.getInstance().getBus();
            if (bus != null) {
                LocalParseEventMsg msg = LocalParseEventMsg.LOCAL_PARSE_EVENT_ERROR_MSG;
                msg.setMessage(context.getString(R.string.local_file_parse_str_repeated_item));
                bus.postSticky(msg);
            }
            return;
        } else if (item != null) {
            //show in list
            final int position = pendingPosition;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    items.remove(position);
                    items.add(position, item);
                    listAdapter.notifyItemChanged(position);
                    saveItemList();
                }
            });

            EventBus bus = EventBusHelper.getInstance().getBus();
            if (bus != null) {
                LocalParseEventMsg msg = LocalParseEventMsg.LOCAL_PARSE_EVENT_ERROR_MSG;
                msg.setMessage(context.getString(R.string.local_file_parse_str_add_success));
                bus.postSticky(msg);
            }

            AnalyticsEventMapper.getInstance().onButtonClick("ExtSourceClickOnAdd");
        }
    }

    /**
     * Runs on the "parse_file_info" thread. It asks the engine for the file's info as JSON and
     * rejects any non-zero code or unreadable JSON through showParseError. Only a file that passes
     * becomes a slot item.
     */
    private void buildVideoItem(LocalMedia localMedia) {
        SourceItem item = new SourceItem();

        String fileInfo = TVUEngine.getInstance()
                .getFileInfo(localMedia.getPath());
        Logger4.debug(TAG, "generateItem: " + fileInfo);

        try {
            ParseFileInfoBean bean = gson.fromJson(fileInfo, ParseFileInfoBean.class);
            if (bean != null) {
                int res = bean.getCode();
                if (res != 0) {
                    showParseError(bean);
                    addParsedItem(null);
                    return;
                } else {
                    item.setFileInfoBean(bean);
                }

                long duration = localMedia.getDuration();
                // The gallery can report a duration of zero. The length is then read from the file
                // itself. A missing metadata value makes parseLong throw NumberFormatException,
                // which is caught, so the duration stays 0.
                if (duration == 0) {
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    try {
                        mmr.setDataSource(localMedia.getPath());
                        duration = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            mmr.release();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                item.setPath(localMedia.getPath());
                item.setSize(localMedia.getSize());
                item.setDuration(duration);
                // The gallery id is narrowed to int before it is stored, so only its low 32 bits
                // are kept.
                item.setId((int) localMedia.getId());
                item.setMimeType(localMedia.getMimeType());
            } else {
                Logger4.error(TAG, "onError: receive wrong msg!");
                addParsedItem(null);
                return;
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            // Unparseable JSON is given code -1, so the user gets the same "unsupported type" text
            // as codes -2 to -6.
            ParseFileInfoBean bean = new ParseFileInfoBean();
            bean.setCode(-1);
            showParseError(bean);
            addParsedItem(null);
            return;
        }

        addParsedItem(item);
    }

    /**
     * Pictures skip the engine check and the duration lookup; only path, size, id and MIME type
     * are stored.
     */
    private void buildImageItem(LocalMedia localMedia) {
        SourceItem item = new SourceItem();

        item.setPath(localMedia.getPath());
        item.setSize(localMedia.getSize());
        item.setId((int) localMedia.getId());
        item.setMimeType(localMedia.getMimeType());
        addParsedItem(item);
    }

    /**
     * Turns a parse error code into a localized message. Codes -1 to -6 share one fixed text.
     * Codes -7 to -10 put the engine's error info into a specific template. -11 has a fixed
     * duration text. Any other code shows the engine's error info as it is.
     */
    private void showParseError(ParseFileInfoBean bean) {
        int code = bean.getCode();
        String msg = bean.getErrorInfo();
        switch (code) {
            case -1:
            case -2:
            case -3:
            case -4:
            case -5:
            case -6:
                msg = context.getString(R.string.local_file_parse_str_nonsupport_type);
                break;
            case -7:
                msg = String.format(context.getString(R.string.local_file_add_str_video_codec_nonsupport), msg);
                break;
            case -8:
                msg = String.format(context.getString(R.string.local_file_add_str_fps_nonsupport), msg);
                break;
            case -9:
                msg = String.format(context.getString(R.string.local_file_add_str_resolution_nonsupport), msg);
                break;
            case -10:
                msg = String.format(context.getString(R.string.local_file_add_str_audio_codec_nonsupport), msg);
                break;
            case -11:
                msg = context.getString(R.string.local_file_add_str_duration_nonsupport);
                break;
            default:
                break;
        }
        LocalParseEventMsg.LOCAL_PARSE_EVENT_ERROR_MSG.setMessage(msg);

        EventBus bus = EventBusHelper.getInstance().getBus();
        if (bus != null) {
            bus.postSticky(LocalParseEventMsg.LOCAL_PARSE_EVENT_ERROR_MSG);
        }
    }

    /**
     * Slot 0 always holds a new item with id 1, and the click and long-click handlers treat id 1
     * as the camera.
     */
    private SourceItem createCameraItem() {
        SourceItem item = new SourceItem();
        item.setId(1L);
        return item;
    }

    private void clearItemAt(int position) {
        listAdapter.replaceItem(position);
        saveItemList();
    }

    /**
     * Saves the whole list, selection flags included, as one JSON string. apply() writes it in the
     * background, so callers are not blocked.
     */
    private void saveItemList() {
        SourceItemBean itemBean = new SourceItemBean();
        itemBean.setSourceItems(items);
        String itemListStr = gson.toJson(itemBean, SourceItemBean.class);
        itemPrefs.edit().putString(listKey, itemListStr).apply();
    }

    /**
     * Each picked file gets its own new named thread, so the engine call and the metadata read
     * stay off the UI thread.
     */
    private void parseMedia(LocalMedia localMedia) {

        NamedThreadFactory threadBuilder = new NamedThreadFactory
                .Builder()
                .setName("parse_file_info")
                .build();

        threadBuilder.newThread(new Runnable() {
            @Override
            public void run() {
                // MIME types that contain neither "video" nor "image" are ignored, and the slot is
                // left as it was.
                if (localMedia.getMimeType().contains("video")) {
                    buildVideoItem(localMedia);
                } else if (localMedia.getMimeType().contains("image")) {
                    buildImageItem(localMedia);
                }
            }
        }).start();


    }

    /**
     * Opens the gallery for one file, with no camera, crop, compression or GIFs. It returns at
     * once after the selection is made.
     */
    private void launchPicker(boolean isPicture) {
        int count = isPicture ? PictureMimeType.ofImage() : PictureMimeType.ofVideo();
        String title = isPicture ? PictureMimeType.JPEG : PictureMimeType.MP4;
        PictureSelector.create(activity).openGallery(count).imageEngine(GlideImageLoader2.getInstance())
                .isPreviewImage(true).isPreviewVideo(true).isSingleDirectReturn(true).isCamera(false)
                .selectionMode(PictureConfig.SINGLE).imageFormat(title).maxSelectNum(1).minSelectNum(1)
                .imageSpanCount(4).isEnableCrop(false).isCompress(false).isGif(false)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // The gallery may have changed the mode buttons' look while it was open,
                        // so they are redrawn whether the user picks a file or cancels.
                        refreshSelectionStates();
                        if (result == null) {
                            return;
                        }
                        parseMedia(result.get(0));
                    }

                    @Override
                    public void onCancel() {
                        refreshSelectionStates();
                    }
                });
    }

    /**
     * Same as launchPicker, except that it first asks for permission group 3; after a grant the
     * picker opens, and after a denial the request is repeated without a callback.
     */
    private void checkPermissionAndLaunchPicker(boolean isPicture) {
        if (TVUPermissionUtil.isTypeGranted(3)) {
            launchPicker(isPicture);
            return;
        }
        TVUPermissionUtil.request(activity, 3, new TVUPermissionUtil.PermissionCallback() {
            @Override
            public void onDenied(List<String> names, List<String> allowed, String nonTips) {
                TVUPermissionUtil.request(ExternalSourceView.this.context, 3);
            }

            @Override
            public void onGranted(List<String> list) {
                launchPicker(isPicture);
            }
        });
    }

    /**
     * Moves the output back to the camera slot and restarts any side-by-side, picture-in-picture
     * or effect mode on it. It returns without a change when permission group 999 is missing, so a
     * tap before the grant only shows the request.
     */
    public void applyModeState() {
        if (!TVUPermissionUtil.isTypeGranted(999)) {
            // Permissions needed for PBP, PinP and background modes.
            TVUPermissionUtil.request(activity, 999);
            return;
        }

        ((BaseRecorderActivity) activity).showLastFramePrompt(false);

        AppSettings.overlayEnabled = true;

        // The buttons are set once before the branches run, with face replacement disabled, so
        // they are in a known state while the source switch is in progress.
        setPipButtonsState(CameraController2.initialized);
        setPbpEnabled(CameraController2.initialized);
        setFacePipButtonsState(false);
        setBlurButtonsState(true);
        // Restore button names to default
        getPbp16Text().setText(context.getString(R.string.str_pbp_camera_name));
        getPbp8Text().setText(context.getString(R.string.str_pbp_camera_name));

        // Restart the active PBP, PinP or background mode on the camera source.
        if (PbpModeManager.getInstance().getMode() != null && CameraController2.initialized) {
            DeviceInfo2.getInstance().resetParser();
            // Any mode other than 16:9 is re-applied as 8:9, because the outer check already made
            // sure some mode is set.
            if (PbpEnum.PBP_ENUM_16_9.equals(PbpModeManager.getInstance().getMode())) {
                modeController.clearPool();
                PbpModeManager.getInstance().set16to9();
            } else {
                modeController.clearPool();
                PbpModeManager.getInstance().set8to9();
            }
            modeController.startPbp();
            modeController.setBufferSize(16);
            ((BaseRecorderActivity) activity).switchSourceType(256);
        } else if (PictureInPictureManager.getInstance().isPipEnabled() && CameraController2.initialized) {
            modeController.releaseCamera();
            modeController.setBufferSize(16);
            ((BaseRecorderActivity) activity).switchSourceType(128);
            DeviceInfo2.getInstance().resetParser();
        } else if (EffectManager.getInstance().isAnyEnabled()) {
            if (CameraController2.initialized) {
                modeController.setBufferSize(16);
            }
            // With face replacement on, both paths return early and skip the button refresh at the
            // end, so the buttons keep the state set above until handleMessage or show() updates
            // them.
            if (EffectManager.getInstance().isModuleEnabled("replace")) {
                if (CameraController2.initialized) {
                    if (DeviceInfo2.getInstance().isActive()) {
                        DeviceInfo2.getInstance().resetParser();
                        restoreSelection();
                    }
                    ((BaseRecorderActivity) activity).switchSourceType(256);
                    return;
                }
                ((BaseRecorderActivity) activity).prepareSourceSwitch();
                return;
            }
            ((BaseRecorderActivity) activity).prepareSourceSwitch();
            // Other effects are turned off before the camera source is restored, so they do not
            // run on top of the plain camera.
            EffectManager.getInstance().resetAll();
            ((BaseRecorderActivity) activity).restoreCameraSource();
        } else {
            ((BaseRecorderActivity) activity).prepareSourceSwitch();
            modeController.clearPool();
            ((BaseRecorderActivity) activity).restoreCameraSource();
            DeviceInfo2.getInstance().resetParser();
        }

        // Runs only for the branches that did not return early; face replacement is enabled again
        // now that the switch is done.
        setPipButtonsState(CameraController2.initialized);
        setPbpEnabled(CameraController2.initialized);
        setFacePipButtonsState(true);
        setBlurButtonsState(true);

        refreshSelectionStates();
    }

    /**
     * The Handler is tied to the calling thread's looper, so this has to be called from a looper
     * thread; all callers shown here run on the UI thread.
     */
    private void startClickThrottle() {
        clickThrottled = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clickThrottled = false;
            }
        }, CLICK_THROTTLE_MS);
    }

    @OnClick({R.id.img_face_pip, R.id.img_blur_background,
            R.id.img_pbp_16_9, R.id.text_pbp_16_9_title,
            R.id.img_pbp_8_9, R.id.text_pbp_8_9_title,
            R.id.img_picture_in_picture, R.id.text_pip_title,
            R.id.tv_blur_background_title, R.id.tv_face_pip_title})
    public void onViewClicked(View v) {
        // Mode buttons share the click lock, the disabled state and the guide check with the slot
        // grid.
        if (isClickBlocked()) {
            return;
        }

        // Any conflict text from FeatureConflictMessages blocks every mode button here, not only
        // picture-in-picture, and is shown to the user.
        final String prompt = FeatureConflictMessages.getFeatureConflictMessage(context, "PIP");
        if (!TextUtils.isEmpty(prompt)) {
            EventBus bus = EventBusHelper.getInstance().getBus();
            if (bus != null) {
                LocalParseEventMsg msg = LocalParseEventMsg.LOCAL_PARSE_EVENT_ERROR_MSG;
                msg.setMessage(prompt);
                bus.postSticky(msg);
            }
            return;
        }

        if (!TVUPermissionUtil.isTypeGranted(999)) {
            // Permissions needed for PBP, PinP and background modes.
            TVUPermissionUtil.request(activity, 999);
            return;
        }

        // Record analytics data
        AnalyticsEventMapper.getInstance().onButtonClick(v.getId());

        switch (v.getId()) {
            case R.id.img_face_pip:
            case R.id.tv_face_pip_title:
                mFacePipImgView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.back_scale));
                if (EffectManager.getInstance().isModuleEnabled("replace")) {
                    stopFacePipMode();
                } else {
                    startFacePipMode();
                }
                // Every mode button is disabled until the handler thread finishes the switch; the
                // runnable posted in handleMessage enables them again.
                setPipButtonsState(false);
                setFacePipButtonsState(false);
                setBlurButtonsState(false);
                setPbpEnabled(false);
                refreshSelectionStates();
                break;
            case R.id.img_blur_background:
            case R.id.tv_blur_background_title:
                mBlurFaceImgView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.back_scale));
                if (EffectManager.getInstance().isModuleEnabled("blur")) {
                    setBlurEnabled(false);
                    stopBlurMode();
                } else {
                    startBlurMode();
                }
                setPipButtonsState(false);
                setFacePipButtonsState(false);
                setBlurButtonsState(false);
                setPbpEnabled(false);
                refreshSelectionStates();
                break;
            case R.id.text_pbp_16_9_title:
            case R.id.img_pbp_16_9:
                mImage16_9.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.back_scale));
                // Tapping the active ratio turns side-by-side off, and tapping the other ratio
                // switches to it through togglePbp.
                if (PbpEnum.PBP_ENUM_16_9.equals(PbpModeManager.getInstance().getMode())) {
                    stopPbpMode();
                } else {
                    togglePbp(PbpEnum.PBP_ENUM_16_9);
                }
                refreshSelectionStates();
                break;
            case R.id.text_pbp_8_9_title:
            case R.id.img_pbp_8_9:
                mImage8_9.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.back_scale));
                if (PbpEnum.PBP_ENUM_8_9.equals(PbpModeManager.getInstance().getMode())) {
                    stopPbpMode();
                } else {
                    togglePbp(PbpEnum.PBP_ENUM_8_9);
                }
                refreshSelectionStates();
                break;
            case R.id.text_pip_title:
            case R.id.img_picture_in_picture:
                Animation animation = AppSettings.buildPipAnimation(mPipView, mPipText);
                // When no animation is returned, the tap does nothing, and the click lock is also
                // not set.
                if (animation == null) {
                    return;
                }
                mPipView.startAnimation(animation);
                if (PictureInPictureManager.getInstance().isPipEnabled()) {
                    stopPipMode();
                } else {
                    startPipMode();
                }
                // Unlike the effect buttons, picture-in-picture enables the other buttons straight
                // away, because its switch is done synchronously in startPipMode or stopPipMode.
                setPipButtonsState(true);
                setFacePipButtonsState(true);
                setBlurButtonsState(true);
                refreshSelectionStates();
                break;
        }

        //set global click state to avoid frequent click to cause crash
        startClickThrottle();
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * Clears the pool and sends the start request to the handler thread; the background process
     * and the source switch then happen in handleMessage.
     */
    public void startFacePipMode() {
        modeController.clearPool();
        if (!replaceInitialized) {
            if (ChatSettingView.getCurrent_camera_index() == 0) {
                ChatSettingView.toggleCameraIndex();
            }
            replaceInitialized = true;
        }
        handler.sendEmptyMessage(MSG_FACE_PIP_ON);
    }

    /**
     * Does nothing when no item is selected; otherwise it unflags that item, saves and redraws,
     * and leaves playingItem as it is.
     */
    public void clearSelection() {
        if (selectedItem != null) {
            selectedItem.setSelected(false);
            selectedItem = null;
            saveItemList();
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Flags the new item before unflagging the old one and compares them by id, so an old item
     * with the same id stays flagged. The list is saved and the device flags are recomputed from
     * playingItem as it stands when the call is made.
     */
    public void selectItem(SourceItem item) {
        if (item == null) {
            return;
        }

        item.setSelected(true);
        if (selectedItem != null && selectedItem.getId() != item.getId()) {
            selectedItem.setSelected(false);
        }
        listAdapter.notifyDataSetChanged();
        selectedItem = item;
        saveItemList();

        updateCompositeSourceType();
    }

    /**
     * Chooses a source type from the playing item and what is connected, and stores it in
     * DeviceFlags. Example: a playing item with id -1 and a UVC camera but no DJI device gives 5;
     * the camera item with blur off and the camera initialized gives 17; any file id gives 9; no
     * playing item gives 1.
     */
    private void updateCompositeSourceType() {

        int type = 1;

        SourceItem item = getPlayingItem();
        if (item != null) {
            final long id = item.getId();
            if (id == -1L) {
                if (DjiStatusManager.getInstance().isDjiConnected()) {
                    type = 3;
                } else if (UvcCameraManager.getInstance().isConnected()) {
                    type = 5;
                } else if (IpParseManager.getInstance().hasIpSource()) {
                    type = 33;
                }
            } else if (id == 1L) {
                // With blur on, or the camera not initialized, the camera slot keeps the default
                // 1.
                if (!EffectManager.getInstance().isBlurEnabled()
                        && CameraController2.initialized) {
                    type = 17;
                }
            } else {
                type = 9;
            }
        }

        Logger4.debug(TAG, "checkCompositeSourceType = " + type);

        DeviceFlags.getInstance().setFlags(type);
    }

    public void setPbpEnabled(boolean enabled) {
        // The views are null until the layout is bound, so calls made before onCreate are ignored.
        if (mImage16_9 == null || mTV16_9 == null || mImage8_9 == null || mTV8_9 == null) {
            return;
        }

        // When HdmiDeviceHelper reports device support, side-by-side is always off, whatever the
        // caller asked for.
        if (HdmiDeviceHelper.getInstance().isDeviceSupported()) {
            enabled = false;
        }

        mImage16_9.setEnabled(enabled);
        mImage8_9.setEnabled(enabled);
        mTV16_9.setEnabled(enabled);
        mTV8_9.setEnabled(enabled);
    }

    public void setBlurEnabled(boolean blurEnabled) {
        this.blurEnabled = blurEnabled;
    }

    /**
     * enabled follows the argument, but the selected look always follows whether the replacement
     * module is on. With device support reported, the buttons are disabled and their selected look
     * is left as it was.
     */
    public void setFacePipButtonsState(boolean state) {
        if (mFacePipImgView == null || mFacePipText == null) {
            return;
        }

        if (HdmiDeviceHelper.getInstance().isDeviceSupported()) {
            mFacePipImgView.setEnabled(false);
            mFacePipText.setEnabled(false);
            return;
        }

        mFacePipImgView.setEnabled(state);
        mFacePipText.setEnabled(state);
        boolean replaceOn = EffectManager.getInstance().isModuleEnabled("replace");
        mFacePipImgView.setSelected(replaceOn);
        mFacePipText.setSelected(replaceOn);
    }

    /**
     * Works the same way as setFacePipButtonsState, with the selected look taken from the blur
     * module instead.
     */
    public void setBlurButtonsState(boolean state) {
        if (mBlurFaceImgView == null || mBlurFaceText == null) {
            return;
        }

        if (HdmiDeviceHelper.getInstance().isDeviceSupported()) {
            mBlurFaceImgView.setEnabled(false);
            mBlurFaceText.setEnabled(false);
            return;
        }

        mBlurFaceImgView.setEnabled(state);
        mBlurFaceText.setEnabled(state);
        boolean blurOn = EffectManager.getInstance().isModuleEnabled("blur");
        mBlurFaceImgView.setSelected(blurOn);
        mBlurFaceText.setSelected(blurOn);
    }

    public void setPipButtonsState(boolean state) {
        if (mPipView == null || mPipText == null) {
            return;
        }

        updatePipButtons(state, PictureInPictureManager.getInstance().isPipEnabled());
    }

    /**
     * Lets a caller choose the selected look directly, as startSourceItem does when it clears it.
     * setPipButtonsState instead passes the manager's current state.
     */
    private void updatePipButtons(boolean enabled, boolean selected) {
        if (mPipView == null || mPipText == null) {
            return;
        }

        if (HdmiDeviceHelper.getInstance().isDeviceSupported()) {
            mPipView.setEnabled(false);
            mPipText.setEnabled(false);
            return;
        }

        mPipView.setEnabled(enabled);
        mPipText.setEnabled(enabled);
        mPipView.setSelected(selected);
        mPipText.setSelected(selected);
    }

    @Override
    public int getLayoutId() {
        return R.layout.multi_source_dialog;
    }

    /**
     * Each call posts a new MessageBean2, so separate pop messages do not overwrite each other's
     * text the way the shared error message does.
     */
    private void postPopMessage(String msg) {
        EventBus bus = EventBusHelper.getInstance().getBus();
        if (bus != null) {
            bus.postSticky(new PopMessageView.MessageBean2(msg));
        }
    }

    /**
     * Calling with the mode that is already set only clears it in PbpModeManager and leaves the
     * source alone. Any other mode is applied, and the source becomes the camera side-by-side
     * (256) when the camera is playing and initialized, or 32 otherwise.
     */
    public void togglePbp(@NonNull PbpEnum pbpEnum) {
        if (pbpEnum.equals(PbpModeManager.getInstance().getMode())) {
            PbpModeManager.getInstance().clearMode();
            return;
        }

        SourceItem item = getPlayingItem();
        int newSourceType;
        modeController.clearPool();
        PbpModeManager.getInstance().setMode(pbpEnum);
        modeController.startPbp();

        if (item != null && item.getId() == 1L
                && CameraController2.initialized) {
            newSourceType = 256;
            // Selecting slot 0 here marks the camera as playing, so the side-by-side view stays
            // tied to the camera slot.
            selectSourceSlot(0);
            postPopMessage(context.getString(R.string.str_pbp_mode_camera_on));
        } else {
            newSourceType = 32;
            postPopMessage(context.getString(R.string.str_pbp_mode_view_on));
        }

        updateCompositeSourceType();
        ((BaseRecorderActivity) activity).switchSourceType(newSourceType);
    }

    public SourceItem getPlayingItem() {
        return playingItem;
    }

    public VideoResourceManager getModeController() {
        return modeController;
    }

    public AppCompatImageView getBlurImageView() {
        return mBlurFaceImgView;
    }

    public AppCompatImageView getFacePipImageView() {
        return mFacePipImgView;
    }

    public AppCompatImageView getPbp16ImageView() {
        return mImage16_9;
    }

    public AppCompatImageView getPbp8ImageView() {
        return mImage8_9;
    }

    public AppCompatImageView getPipImageView() {
        return mPipView;
    }

    public TextView getFacePipText() {
        return mFacePipText;
    }

    public TextView getPbp16Text() {
        return mTV16_9;
    }

    public TextView getPbp8Text() {
        return mTV8_9;
    }

    public TextView getPipText() {
        return mPipText;
    }

    public boolean isBlurEnabled() {
        return blurEnabled;
    }

    /**
     * Turns on overlay and gets the activity ready for a source switch before the handler thread
     * starts the blur process. The camera index is changed from 0 only the first time on this
     * instance.
     */
    public void startBlurMode() {
        modeController.clearPool();
        AppSettings.overlayEnabled = true;
        ((BaseRecorderActivity) activity).prepareSourceSwitch();
        setBlurEnabled(true);
        if (!blurInitialized) {
            if (ChatSettingView.getCurrent_camera_index() == 0) {
                ChatSettingView.toggleCameraIndex();
            }
            blurInitialized = true;
        }
        handler.sendEmptyMessage(MSG_BLUR_ON);
    }

    public void stopBlurMode() {
        handler.sendEmptyMessage(MSG_BLUR_OFF);
    }

    public void stopFacePipMode() {
        handler.sendEmptyMessage(MSG_FACE_PIP_OFF);
    }

    /**
     * A dual-camera device gets the "camera off" message and keeps overlay on. Every other device
     * gets the "view off" message. In both cases the camera source is restored afterwards.
     */
    public void stopPbpMode() {
        if (CameraController2.getInstance().isDualCamera) {
            postPopMessage(context.getString(R.string.str_pbp_mode_camera_off));
            AppSettings.overlayEnabled = true;
        } else {
            postPopMessage(context.getString(R.string.str_pbp_mode_view_off));
        }
        modeController.stopPbp();
        ((BaseRecorderActivity) activity).restoreCameraSource();
    }

    /**
     * Picture-in-picture needs the preview to be wider than 640 and taller than 480. For example,
     * 1280x720 passes, while exactly 640x480 is refused with a message and nothing changes.
     */
    public void startPipMode() {
        modeController.clearPool();
        if (BaseRecorderActivity.previewWidth > 640 && BaseRecorderActivity.previewHeight > 480) {
            modeController.stopAllBackgroundProcesses();
            modeController.releaseCamera();
            // Unlike blur and face replacement, the camera index is changed from 0 on every start.
            if (ChatSettingView.getCurrent_camera_index() == 0) {
                ChatSettingView.toggleCameraIndex();
            }
            postPopMessage(context.getString(R.string.str_pip_mode_on));
            restoreSelection();
            SourceItem item = getPlayingItem();
            updateCompositeSourceType();
            // Java groups this as (a playing item that is not the camera) or (an IP source
            // present). Either case keeps the current source with type 1; otherwise the camera
            // goes into picture-in-picture (128) and slot 0 is selected.
            if (item != null && item.getId() != 1L
                    || IpParseManager.getInstance().hasIpSource()) {
                ((BaseRecorderActivity) activity).switchSourceType(1);
            } else {
                ((BaseRecorderActivity) activity).switchSourceType(128);
                selectSourceSlot(0);
                Logger4.debug(TAG, "getPipSourceType" + DeviceFlags.getInstance().getFlags());
            }
        } else {
            postPopMessage(context.getString(R.string.str_pip_mode_refuse));
        }
    }

    /**
     * Always posts the "off" message and releases buffers, even when picture-in-picture was not
     * on, so release(), reset() and closePip() all send that message too.
     */
    public void stopPipMode() {
        modeController.releaseBuffers();
        postPopMessage(context.getString(R.string.str_pip_mode_off));
        SourceItem item = getPlayingItem();
        // Grouped as in startPipMode: a non-camera or IP source switches to type 4, and otherwise
        // the camera source is restored with overlay on.
        if (item != null && item.getId() != 1L
                || IpParseManager.getInstance().hasIpSource()) {
            ((BaseRecorderActivity) activity).switchSourceType(4);
        } else {
            AppSettings.overlayEnabled = true;
            ((BaseRecorderActivity) activity).prepareSourceSwitch();
            ((BaseRecorderActivity) activity).restoreCameraSource();
        }
    }

    private HandlerThread handlerThread;
    private Handler handler;

    /**
     * Rotates the five mode button groups to the given angle in degrees. The turn is animated over
     * 300 ms while the dialog is on screen and applied at once when it is hidden, so it is already
     * correct the next time it opens.
     */
    @Override
    public void onStatusChanged(int orientation) {
        if (isShowing()) {
            mLayout16_9.animate().rotation(orientation).setDuration(300);
            mLayout8_9.animate().rotation(orientation).setDuration(300);
            mLayoutPip.animate().rotation(orientation).setDuration(300);
            mLayoutFacePip.animate().rotation(orientation).setDuration(300);
            mLayoutBlurBackGround.animate().rotation(orientation).setDuration(300);
        } else {
            mLayout16_9.setRotation(orientation);
            mLayout8_9.setRotation(orientation);
            mLayoutPip.setRotation(orientation);
            mLayoutFacePip.setRotation(orientation);
            mLayoutBlurBackGround.setRotation(orientation);
        }
    }

    private Activity activity;

    /**
     * Expects 0 to 5, indexing items directly; camera name text goes back onto both side-by-side
     * labels.
     */
    public void selectSourceSlot(int position) {
        SourceItem item = items.get(position);
        selectItem(item);
        playingItem = item;
        mTV16_9.setText(context.getString(R.string.str_pbp_camera_name));
        mTV8_9.setText(context.getString(R.string.str_pbp_camera_name));
    }

    /**
     * restoreSelection is called after super.show() because it does nothing unless the dialog is
     * showing.
     */
    @Override
    public void show() {
        super.show();
        refreshSelectionStates();
        restoreSelection();
        if (CameraController2.initialized) {
            setPipButtonsState(true);
            setPbpEnabled(true);
        } else {
            // With the camera not ready, the picture-in-picture and side-by-side buttons are
            // enabled only when overlay is off.
            setPipButtonsState(!AppSettings.overlayEnabled);
            setPbpEnabled(!AppSettings.overlayEnabled);
        }
        setFacePipButtonsState(DeviceInfo2.getInstance().isActive());
        setBlurButtonsState(true);

        EventBus bus = EventBusHelper.getInstance().getBus();
        if (bus != null) {
            bus.post(BottomPanelMsg.HIDE_TOP_DJI_INFO);
        }

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm.getDefaultDisplay().getRotation();
        int width = sharedFrame.frameWidth;
        int height = sharedFrame.frameHeight;
        if (sharedFrame.inUseBuffer == null) {
            // blank YUV420 frame: black luma, neutral chroma
            int ySize = width * height;
            int uvSize = ySize >> 1;
            int total = ySize + uvSize;

            sharedFrame.inUseBuffer = new byte[total];
            Arrays.fill(sharedFrame.inUseBuffer, 0, ySize, (byte) 0);
            Arrays.fill(sharedFrame.inUseBuffer, ySize, ySize + uvSize, (byte) -128);
        }
        // Every slot preview is given the shared frame, the frame size and the current display
        // rotation.
        listAdapter.setPreviewFrame(sharedFrame.inUseBuffer, new Size(width, height), rotation);
    }

    /**
     * Brings the grid selection in line with the live source, in priority order: an IP source
     * selects slot 5; overlay with no mode or effect on selects the camera; a connected device
     * with neither overlay nor parsing selects slot 5. When no device is connected, a leftover
     * selection of the device slot is cleared.
     */
    public void restoreSelection() {
        if (!isShowing()) {
            return;
        }

        if (IpParseManager.getInstance().hasIpSource()) {
            clearSelection();
            playingItem = null;
            selectSourceSlot(5);
            return;
        }

        if (AppSettings.overlayEnabled
                && !PictureInPictureManager.getInstance().isPipEnabled()
                && PbpModeManager.getInstance().getMode() == null
                && !EffectManager.getInstance().isAnyEnabled()) {
            clearSelection();
            playingItem = null;
            selectSourceSlot(0);
            return;
        }

        boolean localConnected = DjiStatusManager.getInstance().isDjiConnected()
                || UvcCameraManager.getInstance().isConnected();
        // True only when overlay is off and the parser is not running, so the device slot is not
        // taken while another source is in use.
        boolean localInactive = !(AppSettings.overlayEnabled
                || DeviceInfo2.getInstance().isActive());
        SourceItem replaceItem = items.get(5);
        if (localConnected && localInactive) {
            GlobalConstant.localSourceActive = true;
            selectItem(replaceItem);
            playingItem = replaceItem;
            listAdapter.notifyDataSetChanged();
        }

        if (!localConnected) {
            if (selectedItem != null && selectedItem.getId() == -1L) {
                //deselect DJI button
                clearSelection();
                updateCompositeSourceType();
            }
        }
    }

    /**
     * Rebuilds only the selected look of the mode buttons, not their enabled state: everything is
     * cleared, then each mode that is on is selected again. It reads the views without null
     * checks, so it must not be called before onCreate.
     */
    public void refreshSelectionStates() {
        clearSelectedStates();

        //1. blur state
        if (EffectManager.getInstance().isModuleEnabled("blur")) {
            mBlurFaceImgView.setSelected(true);
            mBlurFaceText.setSelected(true);
        } else {
            // Keeps the local flag matching the module when blur was turned off somewhere outside
            // this dialog.
            setBlurEnabled(false);
        }

        //2. replacement state
        if (EffectManager.getInstance().isModuleEnabled("replace")) {
            mFacePipImgView.setSelected(true);
            mFacePipText.setSelected(true);
        }

        //3. pbp states
        if (PbpModeManager.getInstance().getMode() != null) {
            // PbpModeManager decides which of the two ratio buttons to highlight.
            PbpModeManager.getInstance().updateSelection(mImage16_9, mTV16_9,
                    mImage8_9, mTV8_9);
        }

        //4. pip state
        if (PictureInPictureManager.getInstance().isPipEnabled()) {
            mPipView.setSelected(true);
            mPipText.setSelected(true);
        }
    }

    /**
     * Closes the popup, clears any marked slot and shows the top info again. The shared frame
     * buffer is dropped when overlay is off, so the next show() builds a new blank buffer at the
     * frame size in use then.
     */
    @Override
    public void dismiss() {
        if (sourcePopup != null) {
            sourcePopup.dismiss();
        }
        clearListSelection();

        EventBus bus = EventBusHelper.getInstance().getBus();
        if (bus != null) {
            bus.post(BottomPanelMsg.SHOW_TOP_DJI_INFO);
        }

        if (!AppSettings.overlayEnabled) {
            sharedFrame.inUseBuffer = null;
        }

        super.dismiss();
    }

    public void notifyListChanged() {
        listAdapter.notifyDataSetChanged();
    }

    public void clearListSelection() {
        if (listAdapter != null) {
            listAdapter.setSelectedPosition(NO_POSITION);
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The other names callers use for the calls above.
     */
    public void setSourceEnabled(boolean clickable) {
        setClickable(clickable);
    }

    public void setDjiEnabled(boolean clickable) {
        setClickable(clickable);
    }

    public void setSourceClickable(boolean clickable) {
        setClickable(clickable);
    }

    public void setExternalSourceEnabled(boolean clickable) {
        setClickable(clickable);
    }

    /**
     * Returns whether the dialog is showing, which is the same result as isVisible().
     */
    public boolean hasExternalSource() {
        return isShowing();
    }

    public boolean isVisible() {
        return isShowing();
    }

    /**
     * All three picture-in-picture aliases call stopPipMode, which switches the source whatever
     * the current mode is.
     */
    public void release() {
        stopPipMode();
    }

    public void reset() {
        stopPipMode();
    }

    public void closePip() {
        stopPipMode();
    }

    public void closeReplace() {
        stopFacePipMode();
    }

    public void closeBlur() {
        stopBlurMode();
    }

    public void setZoomEnabled(boolean state) {
        setPipButtonsState(state);
    }

    public void setPreviewReady(boolean state) {
        setPipButtonsState(state);
    }

    public void setPlaybackEnabled(boolean state) {
        setPipButtonsState(state);
    }

    public void setCameraEnabled(boolean state) {
        setPipButtonsState(state);
    }

    public void setSourceSwitchEnabled(boolean state) {
        setPipButtonsState(state);
    }

    public void setZoomBarVisible(boolean enabled) {
        setPbpEnabled(enabled);
    }

    public void setCameraReady(boolean enabled) {
        setPbpEnabled(enabled);
    }

    public void setSourceActive(boolean enabled) {
        setPbpEnabled(enabled);
    }

    public void setSourceVisible(boolean enabled) {
        setPbpEnabled(enabled);
    }

    public void setLocalPlayEnabled(boolean enabled) {
        setPbpEnabled(enabled);
    }

    public void setCameraButtonEnabled(boolean state) {
        setFacePipButtonsState(state);
    }

    public void setNativeCameraMode(boolean state) {
        setFacePipButtonsState(state);
    }

    public void setMuted(boolean state) {
        setFacePipButtonsState(state);
    }

    public void setLiveEnabled(boolean state) {
        setFacePipButtonsState(state);
    }

    public void setPlaying(boolean state) {
        setFacePipButtonsState(state);
    }

    public void setSwitchButtonEnabled(boolean state) {
        setBlurButtonsState(state);
    }

    public void setSwitchEnabled(boolean state) {
        setBlurButtonsState(state);
    }

    public void setVisible(boolean state) {
        setBlurButtonsState(state);
    }

    public void setControlsVisible(boolean state) {
        setBlurButtonsState(state);
    }

    public void refresh() {
        restoreSelection();
    }

    public void refreshState() {
        restoreSelection();
    }

    public void resetPlayButton() {
        restoreSelection();
    }

    public void resetZoom() {
        refreshSelectionStates();
    }

    public void showNativePreview() {
        refreshSelectionStates();
    }

    public void enableNetworkButton() {
        refreshSelectionStates();
    }

    public void refreshThumbnails() {
        notifyListChanged();
    }

    public void clearThumbnail() {
        clearListSelection();
    }

    /**
     * Both aliases go through applyModeState, so they can ask for permission group 999 and return
     * without a change when it is missing.
     */
    public void onNativeCameraBackground() {
        applyModeState();
    }

    public void stopSource() {
        applyModeState();
    }

    public TextView getMainNameView() {
        return getPbp16Text();
    }

    public TextView getSubNameView() {
        return getPbp8Text();
    }

    public AppCompatImageView getPbpButton() {
        return getPbp16ImageView();
    }

    public AppCompatImageView getPbp169Button() {
        return getPbp16ImageView();
    }

    public AppCompatImageView getMediaButton() {
        return getPbp8ImageView();
    }

    public AppCompatImageView getPbpAltButton() {
        return getPbp8ImageView();
    }

    public SourceItem getSelectedSource() {
        return getPlayingItem();
    }

    public void showSource(SourceItem item) {
        selectItem(item);
    }

    public void onRotationChanged(int orientation) {
        onStatusChanged(orientation);
    }

    /**
     * Runs on the Ext-Handler thread. Background processes and source switches happen here, and
     * all view work is posted back to the UI thread through a view's post. It returns false, so
     * the Handler's own handleMessage also runs.
     */
    private boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_FACE_PIP_ON:

                modeController.startBackgroundProcess("replace");
                updateCompositeSourceType();
                // With overlay on and the camera ready, face replacement uses the camera
                // side-by-side source (256); otherwise it switches to source 0.
                if (AppSettings.overlayEnabled && CameraController2.initialized) {
                    ((BaseRecorderActivity) activity).switchSourceType(256);
                } else {
                    ((BaseRecorderActivity) activity).switchSourceType(0);
                }

                mFacePipImgView.post(new Runnable() {
                    @Override
                    public void run() {
                        postPopMessage(context.getString(R.string.str_face_pip_mode_on));
                        // The buttons are enabled again when the camera is ready or overlay is
                        // off, which ends the lock that onViewClicked set.
                        boolean enabled = CameraController2.initialized || !AppSettings.overlayEnabled;
                        setPipButtonsState(enabled);
                        setFacePipButtonsState(enabled);
                        setBlurButtonsState(enabled);
                        setPbpEnabled(enabled);
                    }
                });

                mFacePipImgView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again when the 2-second delay ends, so the hint is not shown if
                        // replacement was turned off in that time.
                        if (EffectManager.getInstance().isModuleEnabled("replace")) {
                            postPopMessage(context.getString(R.string.str_face_pip_remove_hole));
                        }
                    }
                }, 2000);
                break;
            case MSG_FACE_PIP_OFF:
                modeController.stopBackgroundProcess("replace");
                ((BaseRecorderActivity) activity).switchSourceType(0);

                mFacePipImgView.post(new Runnable() {
                    @Override
                    public void run() {
                        postPopMessage(context.getString(R.string.str_face_pip_mode_off));
                        boolean enabled = CameraController2.initialized || !AppSettings.overlayEnabled;
                        setPipButtonsState(enabled);
                        setFacePipButtonsState(enabled);
                        setBlurButtonsState(enabled);
                        setPbpEnabled(enabled);
                    }
                });
                break;
            case MSG_BLUR_ON:
                modeController.startBackgroundProcess("blur");
                updateCompositeSourceType();
                ((BaseRecorderActivity) activity).switchSourceType(0);
                mBlurFaceImgView.post(new Runnable() {
                    @Override
                    public void run() {
                        postPopMessage(context.getString(R.string.str_blur_face_mode_on));
                        // After a blur change, the face-replacement and blur buttons are always
                        // enabled, while picture-in-picture and side-by-side follow the camera's
                        // readiness.
                        setPipButtonsState(CameraController2.initialized);
                        setPbpEnabled(CameraController2.initialized);
                        setFacePipButtonsState(true);
                        setBlurButtonsState(true);
                    }
                });
                break;
            case MSG_BLUR_OFF:
                modeController.stopBackgroundProcess("blur");
                ((BaseRecorderActivity) activity).switchSourceType(0);
                mBlurFaceImgView.post(new Runnable() {
                    @Override
                    public void run() {
                        postPopMessage(context.getString(R.string.str_blur_face_mode_off));
                        setPipButtonsState(CameraController2.initialized);
                        setPbpEnabled(CameraController2.initialized);
                        setFacePipButtonsState(true);
                        setBlurButtonsState(true);
                    }
                });
                break;
        }
        return false;
    }
}
