package com.gardario.android.anywhere.agora;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.vcamera.internal.CameraStatusListener;
import com.android.vcamera.internal.ChannelWatcher;
import com.android.vcamera.internal.ChatSettingView;
import com.android.vcamera.internal.ErrorListener;
import com.android.vcamera.internal.EventDispatcher;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.MuteStateListener;
import com.android.vcamera.internal.RtmEventHandler;
import com.android.vcamera.internal.SearchResultListener;
import com.android.vcamera.internal.StatusListener;
import com.android.vcamera.internal.SubChannelManager;
import com.android.vcamera.internal.ViewStateCache;
import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.agora.commentator.PartylineTalkbackStatus;
import com.gardario.android.anywhere.agora.controlbar.AGRightControlBarView;
import com.gardario.android.anywhere.agora.intercomtalk.PLIntercomTalkStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PartylineView extends ConstraintLayout
        implements View.OnClickListener, View.OnTouchListener, RtmEventHandler.Listener,
        ErrorListener, CameraStatusListener, SearchResultListener, AGDynamicLayout.LayoutListener,
        AGVideoViewItem.OnShowCenterNickNameListener, StatusListener, MuteStateListener {

    private static final int BASE_ITEM_SIZE = 3;
    private AGDirectionPrompt directionPrompt;
    private boolean galleryMode;
    private String channelId;
    private int selectedIndex;
    private boolean hasGLMainWindow;
    private boolean notifyItemShown;
    private Context context;
    private boolean layoutLocked;
    private PartylineCallback listener;
    private int layoutMode;
    private boolean fullScreenLock;
    private int layoutWidth;
    private ViewStateCache viewStateCache;
    private int itemWidth;
    private int layoutHeight;
    private int itemHeight;
    private AGRightControlBarView rightControlBar;
    private boolean lastLandscape;
    private TextView titleView;
    private ImageView muteIcon;
    private ConstraintLayout rootLayout;
    private ImageView fullScreenIcon;
    private ImageView placeholderIcon;
    private ConstraintLayout pipLayout;
    private ConstraintLayout mainLayout;
    private ConstraintLayout bottomLayout;
    private AGVideoViewItem mainItem;
    private String displayName;
    private AGVideoViewItem backItem;
    private AlertDialog alertDialog;
    private AGVideoViewItem pgmItem;
    private AGVideoViewItem localItem;
    private ScaleGestureDetector scaleGestureDetector;
    private AGVideoViewItem pipLocalItem;
    private AGVideoViewItem pipPrivateItem;
    private ChannelWatcher channelWatcher;
    private AGVideoViewItem pipPgmItem;
    private AGVideoViewItem extraItem;
    private AGVideoViewItem extraSecondItem;
    private boolean restartPreview;
    private GridLayout gridLayout;
    private AGDynamicLayout dynamicLayout;
    private List<AGJoinPartyResult.PbpSource> pbpSources;
    private List<AGVideoViewItem> videoItems = new ArrayList<>();
    private final List<AGVideoViewItem> allItems = new ArrayList<>();
    /**
     * Insertion order is kept, so iteration follows join order. Iterating these maps still needs a
     * lock on the map.
     */
    private final Map<Integer, VideoViewItemBean> participantsByUid =
            Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<Integer, AGVideoViewItem> itemsByUid =
            Collections.synchronizedMap(new LinkedHashMap<>());
    /**
     * Timestamps in milliseconds, compared against System.currentTimeMillis().
     */
    private long lastClickTime = 0L;
    private long lastActionTime = 0L;
    private long lastDoubleTapTime = 0L;
    private long lastScrollTime = 0L;
    private long lastScaleTime = 0L;
    private long lastSwitchTime = 0L;
    private long lastPageTime = 0L;
    private long lastRaiseHandTime = 0L;
    private long lastMuteTime = 0L;
    private long lastLockToastTime = 0L;
    private int currentPage = 1;
    private int pageCount = 1;
    /**
     * The value -1 means no uid for each of these fields.
     */
    private int pipUid = -1;
    private int privateTargetUid = -1;
    private int privateSourceUid = -1;
    private int pipPgmUid = -1;
    private int privateTalkUid = -1;
    private int pipPgmSourceUid = -1;
    private boolean cropEnabled = false;
    private boolean localInPgm = false;
    private boolean audioEnabled = false;
    private boolean inPipMode = false;
    private boolean pendingLayout = false;
    private boolean crewPriorityEnabled = false;
    private boolean scaling = false;
    private boolean scrolling = false;
    private boolean doubleTapped = false;
    private boolean controlsVisible = false;
    private boolean autoHideControls = true;
    private boolean pipHidden = false;
    private boolean released = false;
    private AGPublicTalkingStatus publicTalkingStatus = AGPublicTalkingStatus.PUBLIC_TALKING_STATUS_INITIAL;
    private boolean talkbackStarted = false;
    private boolean dynamicLayoutAdded = false;
    /**
     * Enters PiP with the main item, then reapplies the gallery role for every uid now in PGM.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            PartylineView view = PartylineView.this;
            callEnterPipMode(view, view.mainItem);
            for (Integer uid : getCurrentPgmUids()) {
                setRoleInGalleryMode(uid);
            }
        }
    };
    private Activity activity;
    private final EventDispatcher eventDispatcher;

    /**
     * Skipped entirely while the PiP is hidden. The nickname width is three fifths of the item
     * width; for example, 500 gives 300.
     */
    private void showPipVideoItem(AGVideoViewItem item, int uid) {
        if (pipHidden) {
            return;
        }
        VideoViewItemBean bean = participantsByUid.get(uid);
        boolean showPrivateChannel = false;
        boolean audioMuted = bean != null && bean.isAudioMuted();
        boolean videoMuted = bean != null && bean.isVideoMuted();
        int width = itemWidth;
        // The cast assumes the item is a child of a ConstraintLayout.
        ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) item.getLayoutParams();
        layoutParams.width = width;
        item.setLayoutParams(layoutParams);
        // In PGM mode with user role 2, the local PiP item is hidden and no video is bound.
        if (uid == AgoraManager.getInstance().getLocalUid()) {
            if (isPgmMode() && AgoraManager.getInstance().getUserRole() == 2) {
                setVideoVisible(item, false);
                return;
            }
            AGPublicTalkingStatus status = this.publicTalkingStatus;
            if (crewPriorityEnabled || status == AGPublicTalkingStatus.PUBLIC_TALKING_STATUS_TALKING
                    || status == AGPublicTalkingStatus.PUBLIC_TALKING_STATUS_IN_QUEUE) {
                showPrivateChannel = true;
            }
            applyItemState(item, uid, showPrivateChannel, this.publicTalkingStatus);
            item.bindVideo(uid, AgoraManager.getInstance().createLocalRenderView(context));
        } else {
            item.bindVideo(uid, AgoraManager.getInstance().createRemoteRenderView(context, uid));
            if (uid == privateTalkUid) {
                item.getPrivateChannelView()
                        .update(true, getNickname(uid), width * 3 / 5, AGPublicTalkingStatus.PUBLIC_TALKING_STATUS_TALKING);
            } else {
                item.showCenterNickname(getNickname(uid), width * 3 / 5);
            }
        }
        updateItemStatus(item, bean);
        item.setAudioMuted(audioMuted, audioMuted);
        item.setVideoMuted(uid, videoMuted);
        item.setVideoViewBackgroundRes(videoMuted ? com.gardario.android.anywhere.R.drawable.agora_video_item_bg
                : com.gardario.android.anywhere.R.drawable.agora_video_item_bg_default);
        setVideoVisible(item, !videoMuted);
        Logger4.debug("partyline", "showPipVideoViewItem: uid = " + uid + ", nickname = " + getNickname(uid));
    }

    /**
     * In PiP mode the update goes to the PiP copy of the user. The private-talk and PiP PGM items
     * are forced visible with TALKING status. With crew priority on, a null status is passed.
     */
    private void showPrivateChannelView(int uid, boolean visible) {
        Logger4.debug("partyline", "showPrivateChannelView: uid = " + uid + ", isVisible = " + visible);
        AGVideoViewItem item = itemsByUid.get(uid);
        AGPublicTalkingStatus status = this.publicTalkingStatus;
        if (inPipMode) {
            if (uid == AgoraManager.getInstance().getLocalUid()) {
                item = pipLocalItem;
            } else if (uid == privateTalkUid && pipPrivateItem.getVisibility() == View.VISIBLE) {
                item = pipPrivateItem;
                status = AGPublicTalkingStatus.PUBLIC_TALKING_STATUS_TALKING;
                visible = true;
            } else if (uid == pipPgmUid && pipPgmItem.getVisibility() == View.VISIBLE) {
                item = pipPgmItem;
                status = AGPublicTalkingStatus.PUBLIC_TALKING_STATUS_TALKING;
                visible = true;
            }
        }
        applyItemState(item, uid, visible, crewPriorityEnabled ? null : status);
    }

    private void releaseAudioHelper() {
        AGAudioHelper.getInstance().release();
    }

    /**
     * The page count comes from the number of mapped items. It is refreshed only for the dynamic
     * layout outside PiP and full screen.
     */
    private void updatePageButtons() {
        if (isDynamicLayout() && !inPipMode && !isFullScreen()) {
            dynamicLayout.refreshPage(itemsByUid.size(), currentPage);
        }
    }

    /**
     * Does nothing when the item is null or the nickname is empty. The highlight uses the visible
     * flag as passed in, before the public-talker rules below change it.
     */
    private void applyItemState(AGVideoViewItem item, int uid, boolean visible, AGPublicTalkingStatus status) {
        String nickname = getNickname(uid);
        Logger4.debug("partyline",
                new StringBuilder().append("showPrivateChannelView: name = ").append(nickname).append(", isVisible = ")
                .append(visible).append(", uid = ").append(uid).append(", publicTalkingStatus = ")
                .append(status == null ? "" : (Object) status.getCode()).toString());
        if (item != null && !TextUtils.isEmpty(nickname)) {
            int nicknameWidth = itemWidth * 3 / 5;
            boolean showPrivateView = false;
            setNicknameHighlight(item, visible && (uid == privateTargetUid || uid == privateSourceUid));
            // For a public talker outside TALKING or IN_QUEUE, the private view is hidden unless
            // the user is in a private channel and the uid is not the local one. Inside those
            // states it is always shown.
            if (isPublicTalker(uid)) {
                AGPublicTalkingStatus current = this.publicTalkingStatus;
                if (current != AGPublicTalkingStatus.PUBLIC_TALKING_STATUS_TALKING
                        && current != AGPublicTalkingStatus.PUBLIC_TALKING_STATUS_IN_QUEUE) {
                    if (!AgoraManager.getInstance().isInPrivateChannel() || uid == AgoraManager.getInstance().getLocalUid()) {
                        visible = false;
                    }
                } else {
                    visible = true;
                }
            }
            if (visible) {
                AGPublicTalkingStatus current = this.publicTalkingStatus;
                if (current == AGPublicTalkingStatus.PUBLIC_TALKING_STATUS_TALKING
                        || current == AGPublicTalkingStatus.PUBLIC_TALKING_STATUS_IN_QUEUE) {
                    showPrivateView = true;
                }
            }
            if (showPrivateView) {
                item.hideCenterNickname();
            } else {
                item.showCenterNickname(nickname, nicknameWidth);
            }
            // The dynamic layout draws its own private-channel view outside PiP, so the item's
            // view is left untouched.
            if (isDynamicLayout() && !inPipMode) {
                dynamicLayout.showPrivateChannel(item, showPrivateView, nickname, nicknameWidth);
                return;
            }
            item.getPrivateChannelView().update(showPrivateView, nickname, nicknameWidth, status);
        }
    }

    /**
     * The AgoraManager state is set before the view reads it. The sub-channel manager is updated
     * only in multi-channel mode.
     */
    private void setPrivateChannel(int uid, boolean visible) {
        AgoraManager.getInstance().setPrivateChannelUser(uid, visible);
        showPrivateChannelView(uid, visible);
        if (isMultiChannel()) {
            SubChannelManager.getInstance().setPrivateChannelUser(uid, visible);
        }
    }

    /**
     * The reference is cleared only when the dialog was showing; a dialog that is not showing
     * stays referenced.
     */
    private void dismissAlertDialog() {
        Dialog dialog = this.alertDialog;
        if (dialog != null && dialog.isShowing()) {
            this.alertDialog.dismiss();
            this.alertDialog = null;
        }
    }

    private void setNicknameHighlight(AGVideoViewItem item, boolean highlighted) {
        if (item != null) {
            item.setNicknameColor(highlighted ? context.getResources().getColor(com.gardario.android.anywhere.R.color.bg_private_conversation)
                    : context.getResources().getColor(com.gardario.android.anywhere.R.color.agora_edit_nickname_hint_color));
        }
    }

    /**
     * Created once; later calls with other dimensions keep the first instance.
     */
    private void initDynamicLayout(int width, int height) {
        if (dynamicLayout == null) {
            (dynamicLayout = new AGDynamicLayout(context, width, height, this)).setLayoutListener(this);
            Logger4.debug("partyline", "initDynamicLayout: ");
        }
    }

    /**
     * Lookup order matters, because one uid can sit in several places. The PiP PGM item comes
     * first, but only while pipPgmSourceUid is set. Then the private-talk item, then the PGM item,
     * then the grid item. A uid with no item is ignored.
     */
    private void updateAudioState(int uid, boolean muted, boolean showMuted) {
        if (pipPgmUid == uid && pipPgmSourceUid != -1) {
            pipPgmItem.setAudioMuted(muted, showMuted);
            return;
        }
        if (privateTalkUid == uid) {
            pipPrivateItem.setAudioMuted(muted, showMuted);
            return;
        }
        if (getCurrentPgmUids().contains(uid)) {
            getPgmItem(uid).setAudioMuted(muted, showMuted);
            return;
        }
        AGVideoViewItem item = itemsByUid.get(uid);
        if (item != null) {
            item.setAudioMuted(muted, showMuted);
        }
    }

    private void updateMuteIcon(boolean soundOff) {
        muteIcon.setImageResource(soundOff ? com.gardario.android.anywhere.R.drawable.ic_vfb_sound_off
                : com.gardario.android.anywhere.R.drawable.ic_vfb_sound_on);
    }

    private void setRaiseHandActive() {
        getIvRaiseHand().setImageResource(com.gardario.android.anywhere.R.drawable.ic_agora_raise_hand_svg);
    }

    /**
     * Only detaches the layout; the instance is kept, so initDynamicLayout will not rebuild it.
     * The flag is cleared so it can be added again.
     */
    private void removeDynamicLayout() {
        AGDynamicLayout layout = this.dynamicLayout;
        if (layout != null) {
            dynamicLayoutAdded = false;
            rootLayout.removeView(layout);
            Logger4.debug("partyline", "removeDynamicLayout: ");
        }
    }

    /**
     * IN_QUEUE and TALKING disable the button at 35% alpha. INITIAL restores full alpha and
     * enables it. RAISING changes only the icon and leaves alpha and enabled as they were.
     */
    private void updateRaiseHandIcon() {
        AGPublicTalkingStatus status = this.publicTalkingStatus;
        if (status == AGPublicTalkingStatus.PUBLIC_TALKING_STATUS_INITIAL) {
            setRaiseHandDefault();
            getIvRaiseHand().setAlpha(1.0F);
            getIvRaiseHand().setEnabled(true);
            return;
        }
        if (status == AGPublicTalkingStatus.PUBLIC_TALKING_STATUS_RAISING) {
            setRaiseHandActive();
            return;
        }
        if (status == AGPublicTalkingStatus.PUBLIC_TALKING_STATUS_IN_QUEUE) {
            setRaiseHandActive();
            getIvRaiseHand().setAlpha(0.35F);
            getIvRaiseHand().setEnabled(false);
            return;
        }
        if (status == AGPublicTalkingStatus.PUBLIC_TALKING_STATUS_TALKING) {
            setRaiseHandDefault();
            getIvRaiseHand().setAlpha(0.35F);
            getIvRaiseHand().setEnabled(false);
        }
    }

    private void updateVideoState(int uid, boolean videoMuted) {
        AGVideoViewItem item = itemsByUid.get(uid);
        if (item != null) {
            item.setVideoMuted(uid, videoMuted);
            updateVideoBackground(uid, videoMuted);
        }
    }

    private void setRaiseHandDefault() {
        ImageView raiseHandIcon = getIvRaiseHand();
        raiseHandIcon.setImageResource(com.gardario.android.anywhere.R.drawable.ic_agora_raise_hand_default_svg);
    }

    /**
     * The local PiP video is hidden and shown again only when the local user is not speaking and
     * the PiP local item is visible.
     */
    private void updateItemVideoState(AGVideoViewItem item, int uid, boolean videoMuted) {
        if (item != null) {
            item.setVideoMuted(uid, videoMuted);
            item.setVideoViewBackgroundRes(videoMuted ? com.gardario.android.anywhere.R.drawable.agora_video_item_bg
                    : com.gardario.android.anywhere.R.drawable.agora_video_item_bg_default);
            if (videoMuted) {
                item.hideVideo();
                return;
            }
            item.showVideo();
            if (!AgoraManager.getInstance().isLocalSpeaking() && pipLocalItem.getVisibility() == View.VISIBLE) {
                pipLocalItem.hideVideo();
                pipLocalItem.showVideo();
            }
        }
    }

    private void editNickname() {
        if (AgoraManager.getInstance().isNicknameLocked()) {
            long currentTimeMillis = System.currentTimeMillis();
            // Show the locked-nickname hint at most once every four seconds
            if (currentTimeMillis - lastLockToastTime < 4000L) {
                return;
            }
            lastLockToastTime = currentTimeMillis;
            showToast(context.getString(com.gardario.android.anywhere.R.string.agora_lock_nickname));
            return;
        }
        // An empty nickname falls back to the channel name in the edit dialog.
        String name = TextUtils.isEmpty(AgoraManager.getInstance().getNickName())
                ? AgoraManager.getInstance().getChannelName() : AgoraManager.getInstance().getNickName();
        AGNicknameDialogHelper.getInstance().showEditDialog(context, name, 1, null);
    }

    /**
     * The PGM indicator is kept only when localInPgm is set but the local uid is no longer among
     * the current PGM uids. Every other case clears it.
     */
    private void resetViewItem(AGVideoViewItem item) {
        Logger4.debug("partyline", "resetViewItem: ");
        if (item == null) {
            return;
        }
        if (!localInPgm || getCurrentPgmUids().contains(AgoraManager.getInstance().getLocalUid())) {
            updatePgmIndicator(false);
        }
        item.setCurVideoRotation(0);
        item.resetZoom();
        item.setSignalLevel(0);
        item.setAudioMuted(false, false);
        // The uid -1 marks the item as bound to no user.
        item.setVideoMuted(-1, false);
        item.clearVideo();
        item.setHandRaised(false);
        item.setTalkbackStatus(PartylineTalkbackStatus.PARTYLINE_TALKBACK_STATUS_NONE);
        item.setVideoViewBackgroundRes(com.gardario.android.anywhere.R.drawable.agora_video_item_bg_with_logo);
        item.hideCenterNickname();
        item.setIntercomTalkStatus(PLIntercomTalkStatus.PL_INTERCOM_TALK_STATUS_NONE);
        item.getPrivateChannelView().update(false, null, 0, null);
        setNicknameHighlight(item, false);
        // The dynamic layout keeps its own per-item state, which is reset here as well.
        if (isDynamicLayout()) {
            AGDynamicLayout layout = this.dynamicLayout;
            if (layout != null) {
                layout.resetViewItem(item, inPipMode);
                this.dynamicLayout.showPrivateChannel(item, false, null, 0);
            }
        }
        Logger4.debug("partyline", "resetViewItem: complete");
    }

    private void updateVideoBackground(int uid, boolean videoMuted) {
        AGVideoViewItem item = itemsByUid.get(uid);
        if (item != null) {
            item.setVideoViewBackgroundRes(videoMuted ? com.gardario.android.anywhere.R.drawable.agora_video_item_bg
                    : com.gardario.android.anywhere.R.drawable.agora_video_item_bg_default);
            if (videoMuted) {
                item.hideVideo();
                return;
            }
            item.showVideo();
            // The same local PiP cycle applies here, but only in PiP mode when the uid is the PiP
            // uid.
            if (inPipMode && pipUid == uid && !AgoraManager.getInstance().isLocalSpeaking()) {
                pipLocalItem.hideVideo();
                pipLocalItem.showVideo();
            }
        }
    }

    /**
     * Every item other than main and PGM is made visible and reset, so it counts as free for
     * showViewItem.
     */
    private void resetViewItems() {
        // The local item is kept when it is the main or PGM item while the local user is in PGM
        if (!localInPgm || (localItem != mainItem && localItem != pgmItem)) {
            resetViewItem(this.localItem);
            View localView = this.localItem;
            if (localView != null) {
                // Clearing localItem lets the next local bind pick a fresh item.
                localView.setVisibility(View.GONE);
                this.localItem = null;
            }
        }
        for (AGVideoViewItem item : videoItems) {
            if (item != mainItem && item != pgmItem) {
                item.setVisibility(View.VISIBLE);
                resetViewItem(item);
            }
        }
    }

    /**
     * Shown at most once, because audioEnabled stays true afterwards. It appears only in public
     * mode when participants outnumber the items on one page.
     */
    private void maybeShowLockedToast(String message) {
        if (isPublicMode() && !audioEnabled) {
            if (participantsByUid.size() > getVideoItemsPerPage()) {
                showToast(message);
                audioEnabled = true;
            }
        }
    }

    /**
     * Sizes of zero or below are ignored and the current layout params are kept.
     */
    private void resizeVideoViewItem(AGVideoViewItem item, int width, int height) {
        Logger4.debug("partyline", "resizeVideoViewItem: width = " + width + ", height = " + height);
        if (item != null && width > 0 && height > 0) {
            ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) item.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            item.setLayoutParams(layoutParams);
        }
    }

    /**
     * Binds at most one free item to the given uid, because the loop breaks after the first
     * binding. A free item is one that is not the main item, not the PGM item and not already
     * mapped in itemsByUid. In gallery mode with layout mode 1, a GL main window and the
     * full-screen lock all set, nothing is bound and refreshRunnable is posted instead.
     */
    private void showViewItem(String channel, Integer uid, VideoViewItemBean bean) {
        int localUid = AgoraManager.getInstance().getLocalUid();
        if (isDynamicLayout()) {
            videoItems = dynamicLayout.getViewItemList(participantsByUid.size());
        } else {
            videoItems = allItems;
        }
        Logger4.debug("partyline", "showViewItem: mViewItemList size = " + videoItems.size());
        if (isPublicMode() && (!galleryMode || layoutMode != 1 || !hasGLMainWindow || !fullScreenLock)) {
            for (AGVideoViewItem item : videoItems) {
                if (mainItem == item || pgmItem == item || itemsByUid.containsValue(item)) {
                    continue;
                }
                // Unboxes the uid, so a null uid throws here.
                int uidValue = uid;
                if (uidValue == localUid) {
                    if (isDynamicLayout()) {
                        clearLocalItem();
                    }
                    localItem = item;
                    item.bindVideo(localUid, AgoraManager.getInstance().createLocalRenderView(context));
                    // The local preview restart runs 500 ms later and only when the setting is on
                    // and the camera index is 1.
                    if (restartPreview && AppSettings.autoRestartPreview && ChatSettingView.cameraIndex == 1) {
                        postDelayed(() -> restartLocalPreview(item), 500L);
                    }
                    updateLocalControls();
                    directionPrompt.setViewVisibility(AgoraManager.getInstance().isShowDirectionPrompt()
                            && lastLandscape != AgoraManager.getInstance().isLandscape());
                    itemsByUid.put(uid, item);
                } else {
                    // A remote participant that has not joined gets no item, so only the page
                    // buttons refresh. Each free item in the loop repeats this check for the same
                    // uid.
                    if (!bean.isJoined()) {
                        updatePageButtons();
                        continue;
                    }
                    // A channel equal to the main channel name goes through AgoraManager; any
                    // other channel is unmuted through SubChannelManager. In both cases the remote
                    // video is unmuted before the render view is bound.
                    if (Objects.equals(AgoraManager.getInstance().getChannelName(), channel)) {
                        AgoraManager.getInstance().muteRemoteVideo(uid, false);
                    } else {
                        SubChannelManager.getInstance().muteRemoteVideo(channel, uid, false);
                    }
                    item.bindVideo(uid, AgoraManager.getInstance().createChannelRenderView(context, channel, uid));
                    itemsByUid.put(uid, item);
                }
                item.setVideoMuted(uid, isVideoMuted(bean));
                item.setAudioMuted(isAudioMuted(bean), isAudioMuted(bean));
                item.setHandRaised(bean.isHandRaised());
                item.setTalkbackStatus(bean.getTalkbackStatus());
                Logger4.debug("partyline", "showViewItem: show uid = " + uid + ", channelId = " + bean.getChannelId());
                updateVideoBackground(uid, isVideoMuted(bean));
                refreshItemStatus(bean);
                updateItemStatus(item, bean);
                updatePageButtons();
                break;
            }
            if (notifyItemShown) {
                listener.onViewItemShown();
            }
            // The placeholder is hidden once the first item is mapped; it is not shown again here.
            if (itemsByUid.size() == 1) {
                placeholderIcon.setVisibility(View.GONE);
            }
            return;
        }
        // Posted on mainItem so it runs later on the UI thread, not inside this call.
        mainItem.post(refreshRunnable);
        Logger4.debug("partyline", "showViewItem: enter pip isHasGLMainWindow is" + hasGLMainWindow);
    }

    /**
     * Does nothing without a bean for the uid. The video is unmuted and rebound only when the bean
     * reports video on, and always through the main AgoraManager channel.
     */
    private void refreshViewItem(AGVideoViewItem item, int uid) {
        if (item != null) {
            VideoViewItemBean bean = participantsByUid.get(uid);
            if (bean != null) {
                boolean audioMuted = isAudioMuted(bean);
                boolean videoMuted = isVideoMuted(bean);
                updateAudioState(uid, audioMuted, audioMuted);
                updateVideoState(uid, videoMuted);
                if (!videoMuted) {
                    AgoraManager.getInstance().muteRemoteVideo(uid, false);
                    item.bindVideo(uid, AgoraManager.getInstance().createRemoteRenderView(context, uid));
                }
                refreshItemStatus(bean);
                updateItemStatus(item, bean);
            }
        }
    }
}
