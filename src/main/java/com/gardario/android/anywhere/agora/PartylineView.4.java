package com.gardario.android.anywhere.agora;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.vcamera.internal.AnalyticsEventMapper;
import com.android.vcamera.internal.AppRateHelper;
import com.android.vcamera.internal.CameraStatusListener;
import com.android.vcamera.internal.ErrorListener;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.PartyLineRequest;
import com.android.vcamera.internal.PartylineUpdateListener;
import com.android.vcamera.internal.PgmPreviewStreamController;
import com.android.vcamera.internal.RtmEventHandler;
import com.android.vcamera.internal.SearchResultListener;
import com.android.vcamera.internal.StatusListener;
import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.agora.commentator.HttpRequestApi;
import com.gardario.android.anywhere.agora.commentator.PartylineTalkbackStatus;
import com.gardario.android.anywhere.agora.controlbar.AGBottomControlBarView;
import com.gardario.android.anywhere.agora.controlbar.AGLeftControlBarView;
import com.gardario.android.anywhere.agora.controlbar.AGRightControlBarView;
import com.gardario.android.anywhere.component.HorizontalSafetyGuideLine;
import com.gardario.android.anywhere.component.SafetyZoneView;
import com.gardario.android.anywhere.rtilCenter.TVURtilCenterApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.webrtc.audio.WebRtcAudioTrack;

/**
 * Party-line screen that lays out participant video items in a grid or dynamic layout, and
 * switches into single-item (pip) or side-by-side (pbp) focus.
 */
public class PartylineView extends ConstraintLayout implements View.OnClickListener, View.OnTouchListener,
        RtmEventHandler.Listener, ErrorListener, CameraStatusListener, SearchResultListener,
        AGDynamicLayout.LayoutListener, AGVideoViewItem.OnShowCenterNickNameListener, StatusListener,
        PartylineUpdateListener {
    private static final int BASE_ITEM_SIZE = 3;
    /**
     * Delay before the volume layout's hide runnable runs.
     */
    private static final long ADJUST_VOLUME_HIDE_DELAY_MS = 500L;
    private final List<AGVideoViewItem> allItems = new ArrayList<>();
    private final List<VideoViewItemBean> pendingParticipants = new ArrayList<>();
    private final List<Integer> pgmUidList = new ArrayList<>();
    private Context context;
    private Activity activity;
    private PartylineCallback listener;
    private boolean galleryMode;
    private int itemWidth;
    private int currentPage = 1;
    private int totalPages = 1;
    private int localUid = -1;
    private int localUidBackup = -1;
    private int selectedUid = -1;
    private GridLayout gridLayout;
    private ImageView fullScreenButton;
    private TextView speakerNameText;
    private TextView hintText2;
    private ConstraintLayout leftContainer;
    private ConstraintLayout adjustVolumeLayout;
    private SeekBar volumeSeekBar;
    private AGDynamicLayout contentResizer;
    private List<AGJoinPartyResult.PbpSource> pbpSources;
    private AGVideoViewItem pipVideoItem;
    private AGVideoViewItem fifthVideoItem;
    private AGVideoViewItem defaultVideoItem;
    private AGVideoViewItem pgmItem;
    private AGVideoViewItem auxItem;
    private AGVideoViewItem speakerItem;
    private AGVideoViewItem mainItem;
    private AGVideoViewItem backItem;
    private List<AGVideoViewItem> videoItems = new ArrayList<>();
    /**
     * Insertion order is the slot order used by reorderUidSlots; reads and writes are synchronized
     * per call only.
     */
    private final Map<Integer, VideoViewItemBean> participantsByUid = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<Integer, AGVideoViewItem> itemsByUid = Collections.synchronizedMap(new LinkedHashMap<>());
    private AGVideoViewItem focusedItem;
    private boolean hasGLMainWindow;
    private boolean externalMainShown = false;
    private boolean audioMuted;
    private int defaultLayoutMode = 0;
    private int speakerUid = -1;
    private boolean fullScreenLock;
    private int questionSpeakerUid = -1;
    private boolean inGlobalCtlMute;
    private boolean isPbpTransition = false;
    private boolean crewPriorityEnabled = false;
    private boolean isPgmTransitioning = false;
    private boolean audioEnabled = false;
    private PartylineEndDialog rotationListener;
    private AGRightControlBarView rightControlBar;
    private AGBottomControlBarView bottomControlBar;
    private ConstraintLayout bottomLayout;
    private AGDirectionPrompt directionPrompt;
    private AGLeftControlBarView leftControlBar;
    private Runnable delayedRunnable;
    private boolean raiseHandEnabled = true;
    private boolean fullScreen = false;
    private boolean hideAllUiMode = false;
    private String galleryRole;
    private boolean hostMicMuted = false;
    private RtmEventHandler rtmChatCallback;
    private int hostUid = -1;
    private ScaleGestureDetector scaleDetector;
    private PartylineGestureListener gestureListener;
    private GestureDetector gestureDetector;
    private GestureDetector tapDetector;
    private GestureDetector itemGestureDetector;
    private boolean autoPostEnabled;
    private String channelId;
    private Animation enterAnimation;
    private Animation exitAnimation;
    private PartylineTalkbackStatus talkbackStatus = PartylineTalkbackStatus.PARTYLINE_TALKBACK_STATUS_ALL;
    private boolean controlBarsShown = false;
    private SafetyZoneView safetyZoneView;
    private HorizontalSafetyGuideLine safetyGuideLine;
    private boolean dynamicLayoutAttached = false;
    private boolean clickHandled = false;
    private boolean extraModeEnabled = false;
    private long lastClickTime = 0L;
    private ConstraintLayout contentLayout;
    private ConstraintLayout dynamicContainer;
    private ConstraintLayout mainLayout;
    private String intercomChannel;
    private String activeUserName;

    /**
     * Moves targetUid into the second slot of both the view order and the participant order,
     * swapping it with whichever uid held that slot; unknown uids are ignored.
     */
    private void reorderUidSlots(int targetUid) {
        if (!participantsByUid.containsKey(targetUid)) {
            return;
        }
        // 将当前用户uid和第二个界面的uid交换悬浮窗位置
        List<Integer> uidOrder = new ArrayList<>(participantsByUid.keySet());
        List<Integer> viewOrder = new ArrayList<>(itemsByUid.keySet());
        int swapIndex = viewOrder.indexOf(targetUid);
        // Slot 1 is the second position in insertion order, so this throws
        // IndexOutOfBoundsException when fewer than two participants are present.
        Integer tempUid = uidOrder.get(1);
        AGVideoViewItem firstViewItem = itemsByUid.get(tempUid);
        Logger4.debug("partyline", "swapCurrentUidWithSlotTwo: currentUid = " + targetUid + ", uidSlot2 = " + tempUid);
        AGVideoViewItem secondViewItem;
        if (itemsByUid.containsKey(targetUid)) {
            secondViewItem = itemsByUid.get(targetUid);
            if (currentPage == 1) {
                if (swapIndex != 1) {
                    Collections.swap(viewOrder, 1, swapIndex);
                    resetViewItem(firstViewItem);
                    resetViewItem(secondViewItem);
                    bindViewsByUids(viewOrder);
                    refreshViewItem(firstViewItem, targetUid);
                    refreshViewItem(secondViewItem, tempUid);
                }
                showPrivateChannelView(targetUid, true);
            } else {
                // On later pages the target's view slot is given to the uid that sat in slot 1, so
                // targetUid drops out of viewOrder and only its old item is refreshed.
                viewOrder.set(swapIndex, tempUid);
                resetViewItem(secondViewItem);
                bindViewsByUids(viewOrder);
                refreshViewItem(secondViewItem, tempUid);
            }
        } else if (currentPage == 1) {
            // The target has no view item yet; on page 1 it takes over slot 1's item, while on
            // other pages nothing in the view list changes.
            viewOrder.set(1, targetUid);
            resetViewItem(firstViewItem);
            bindViewsByUids(viewOrder);
            refreshViewItem(firstViewItem, targetUid);
        }

        // participantsByUid is a LinkedHashMap, so its iteration order is the slot order; moving
        // targetUid to index 1 means rebuilding the map, because re-putting an existing key keeps
        // its old position.
        int swapIndex1 = uidOrder.indexOf(targetUid);
        if (swapIndex1 != 1) {
            Collections.swap(uidOrder, 1, swapIndex1);
            Map<Integer, VideoViewItemBean> tempParticipants = new LinkedHashMap<>();
            for (Integer item : uidOrder) {
                tempParticipants.put(item, participantsByUid.get(item));
            }
            // clear() and putAll() are two separate synchronized calls, so another thread can
            // briefly see the map empty between them.
            participantsByUid.clear();
            participantsByUid.putAll(tempParticipants);
        }
    }

    private void onFirstPageRefresh() {
        // Nickname changes are requested only on the first page.
        if (currentPage == 1) {
            requestNicknameChange();
        }
    }

    private void onNicknameRefresh() {
        requestNicknameChange();
    }

    private void switchDynamicLayout() {
        // Only runs while joined to a channel in public mode; afterwards a focused mode is exited,
        // or otherwise unused items are cleaned up.
        if (!AgoraManager.getInstance().isJoinedChannel() || !isPublicMode()) {
            return;
        }
        Logger4.debug("partyline", "switchDynamicLayout: isUseDynamicLayout = " + isHostOnlyView());
        if (isHostOnlyView()) {
            addDynamicLayout();
        } else {
            removeDynamicLayout();
        }
        if (hostMicMuted) {
            exitPipMode();
        } else {
            cleanupUnusedItems();
        }
    }

    private boolean handleTouchEvent(View view, MotionEvent event) {
        // Always returns true so this view keeps receiving the rest of each touch sequence after
        // ACTION_DOWN.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private void hangupWithState(boolean startVoipCall) {
        hangupPartyline(startVoipCall);
    }

    private void hangupDefault() {
        hangupPartyline(true);
    }

    private void setPipVideoViewItemVisibility(AGVideoViewItem videoViewItem, boolean isVisible) {
        Logger4.debug("partyline", "setPipVideoViewItemVisibility: isVisible = " + isVisible);
        // Acts only while a focused mode is active; if the focused uid is the local user the
        // surface and visibility are left untouched.
        if (hostMicMuted) {
            int localUid = AgoraManager.getInstance().getLocalUid();
            if (localUid != -1 && (this.localUid == localUid || localUidBackup == localUid)) {
                Logger4.error("partyline", "setPipVideoViewItemVisibility: current switch uid is local uid, do nothing!");
                return;
            }
            if (isVisible) {
                videoViewItem.showSurface();
            } else {
                videoViewItem.hideSurface();
            }

            // In private mode the pip item ignores isVisible: it is shown only outside full screen
            // and when the client role is not 2.
            if (!isPublicMode() && pipVideoItem == videoViewItem) {
                videoViewItem.setVisibility(!fullScreen && AgoraManager.getInstance().getClientRole() != 2 ? VISIBLE : INVISIBLE);
            } else {
                videoViewItem.setVisibility(isVisible ? VISIBLE : INVISIBLE);
            }
        }
    }

    private void updatePipModeUi(AGVideoViewItem videoViewItem) {
        // Acts as a toggle: if a focused mode is active it is exited, otherwise w is focused and
        // fullScreenLock is set.
        if (hostMicMuted) {
            fullScreenLock = false;
            exitPipMode();
        } else {
            fullScreenLock = true;
            enterPipMode(videoViewItem);
            // If the local user is focused, the exit-pip button is shown and the volume layout
            // hidden; otherwise the volume layout is scheduled and the full-screen button stays
            // hidden.
            if (videoViewItem == mainItem && !"Pbp".equals(galleryRole)) {
                if (localUid == AgoraManager.getInstance().getLocalUid() || localUidBackup == AgoraManager.getInstance().getLocalUid()) {
                    fullScreenButton.setImageResource(R.drawable.ic_agora_exit_pip_mode_svg);
                    fullScreenButton.setVisibility(VISIBLE);
                    showAdjustPgmVolumeLayout(false);
                } else {
                    showAdjustPgmVolumeLayout(true);
                }
            } else if (localUid == AgoraManager.getInstance().getLocalUid() || localUidBackup == AgoraManager.getInstance().getLocalUid()) {
                fullScreenButton.setImageResource(R.drawable.ic_agora_exit_pip_mode_svg);
                fullScreenButton.setVisibility(VISIBLE);
                showAdjustPgmVolumeLayout(false);
            } else {
                fullScreenButton.setImageResource(fullScreen ? R.drawable.ic_agora_exit_full_screen_svg : R.drawable.ic_agora_enter_full_screen_svg);
                fullScreenButton.setVisibility(GONE);
                showAdjustPgmVolumeLayout(true);
            }
        }
    }

    private void showSafetyGuides(AGVideoViewItem videoViewItem) {
        // Both overlays are built and measured once from the first item passed in; later calls
        // only make them visible again, so the rects are never recomputed.
        if (safetyZoneView == null || safetyGuideLine == null) {
            safetyZoneView = new SafetyZoneView(getContext());
            safetyGuideLine = new HorizontalSafetyGuideLine(getContext());
            Rect globalRect = new Rect();
            videoViewItem.getGlobalVisibleRect(globalRect);
            int viewWidth = videoViewItem.getMeasuredWidth();
            int viewHeight = videoViewItem.getMeasuredHeight();
            // The safety zone is a 9:16 portrait box centred in the item: a 1280x720 item gives
            // width 720*9/16 = 405 and left offset (1280-405)/2 = 437.
            int centerWidth = (viewHeight * 9) >> 4;
            Rect centerRect = new Rect();
            // Global coordinates are shifted by the container's top padding only; the left offset
            // is used unchanged.
            centerRect.top = globalRect.top - dynamicContainer.getPaddingTop();
            centerRect.left = globalRect.left + ((viewWidth - centerWidth) >> 1);
            centerRect.right = centerRect.left + centerWidth;
            centerRect.bottom = globalRect.bottom - dynamicContainer.getPaddingTop();
            safetyZoneView.setPreviewRect(centerRect);
            Rect guideRect = new Rect();
            // The guide band covers the middle third of the item's height; for 720 px it runs from
            // 240 to 480 below the item's top.
            guideRect.top = globalRect.top + (viewHeight / 3) - dynamicContainer.getPaddingTop();
            guideRect.left = globalRect.left;
            guideRect.right = globalRect.right;
            guideRect.bottom = guideRect.top + (viewHeight / 3);
            safetyGuideLine.setPreviewRect(guideRect);
            dynamicContainer.addView(safetyZoneView);
            dynamicContainer.addView(safetyGuideLine);
        }
        safetyZoneView.setVisibility(VISIBLE);
        safetyGuideLine.setVisibility(VISIBLE);
    }

    private void setViewEnabledWithAlpha(View view, boolean isEnabled) {
        view.setEnabled(isEnabled);
        // Disabled views are dimmed to 30 % opacity.
        view.setAlpha(isEnabled ? 1.0f : 0.3f);
    }

    private void startSlideIn(AGVideoViewItem videoViewItem) {
        startRotateAnimation(videoViewItem, enterAnimation);
    }

    private void updatePbpModeUi(AGVideoViewItem focusedViewItem, AGVideoViewItem fifthViewItem) {
        if (hostMicMuted) {
            fullScreenLock = false;
            exitPipMode();
        } else {
            fullScreenLock = true;
            enterPbpMode(focusedViewItem, fifthViewItem);
            // Same button and volume rules as updatePipModeUi, but the local-user check covers
            // both focused uids and the "Pbp" role only changes how non-local focus is drawn.
            if (focusedViewItem == mainItem || fifthViewItem == backItem) {
                if (!"Pbp".equals(galleryRole)) {
                    if (localUid != AgoraManager.getInstance().getLocalUid() && localUidBackup != AgoraManager.getInstance().getLocalUid()) {
                        showAdjustPgmVolumeLayout(true);
                    } else {
                        fullScreenButton.setImageResource(R.drawable.ic_agora_exit_pip_mode_svg);
                        fullScreenButton.setVisibility(VISIBLE);
                        showAdjustPgmVolumeLayout(false);
                    }
                } else if (localUid != AgoraManager.getInstance().getLocalUid() && localUidBackup != AgoraManager.getInstance().getLocalUid()) {
                    fullScreenButton.setImageResource(fullScreen ? R.drawable.ic_agora_exit_full_screen_svg : R.drawable.ic_agora_enter_full_screen_svg);
                    fullScreenButton.setVisibility(GONE);
                    showAdjustPgmVolumeLayout(true);
                } else {
                    fullScreenButton.setImageResource(R.drawable.ic_agora_exit_pip_mode_svg);
                    fullScreenButton.setVisibility(VISIBLE);
                    showAdjustPgmVolumeLayout(false);
                }
            } else if (localUid != AgoraManager.getInstance().getLocalUid() && localUidBackup != AgoraManager.getInstance().getLocalUid()) {
                fullScreenButton.setImageResource(fullScreen ? R.drawable.ic_agora_exit_full_screen_svg : R.drawable.ic_agora_enter_full_screen_svg);
                fullScreenButton.setVisibility(GONE);
                showAdjustPgmVolumeLayout(true);
            } else {
                fullScreenButton.setImageResource(R.drawable.ic_agora_exit_pip_mode_svg);
                fullScreenButton.setVisibility(VISIBLE);
                showAdjustPgmVolumeLayout(false);
            }
        }

    }

    private void updateMuteLocalAudioView() {
        // Question mode has its own mic control, so the icon here is skipped.
        if (isQuestionMode()) {
            updateMicControl();
            return;
        }
        int audioRes;
        Logger4.debug("partyline", "enableMuteLocalAudioView : " + AgoraManager.getInstance().isAudioMuted() + " localAudioMuted " + audioEnabled);
        // An enabled state shows the disable-audio icon and a disabled state shows the enable
        // icon; portrait draws it on the bottom bar, landscape on the left bar.
        if (audioEnabled) {
            audioRes = R.drawable.ic_agora_disable_audio_svg;
        } else {
            audioRes = R.drawable.ic_agora_enable_audio_svg;
        }
        if (AppSettings.isPortraitMode()) {
            bottomControlBar.setLocalAudioIcon(audioRes);
        } else {
            leftControlBar.setLocalAudioIcon(audioRes);
        }
    }

    private void setSharingScreenNameVisibility(boolean isVisible, String name) {
        Logger4.debug("partyline", "setSharingScreenNameVisibility: isVisible = " + isVisible + ", speakerName = " + name);
        if (isVisible) {
            int width = itemWidth;
            if (speakerItem.getVisibility() == VISIBLE) {
                // The speaker nickname is capped at 3/5 of the item width, for example 300 px of
                // 500.
                speakerItem.setNickName(name, width * 3 / 5);
            }
        }
        // Crew mode shows the raw name with twice the item width; other modes wrap it in the
        // sharing-screen string at one item width.
        int maxWidth = isCrewMode() ? itemWidth << 1 : itemWidth;
        setSharingNameView(isCrewMode() ? name : String.format(context.getString(R.string.agora_sharing_screen_name), name), maxWidth, isVisible);
    }

    private void setRaiseHandVisibility(boolean isVisible) {
        getRaiseHandLayout().setVisibility(isVisible ? VISIBLE : View.GONE);
        getIvRaiseHand().setEnabled(isVisible);
        // Raise-hand uses 35 % opacity when disabled, slightly different from
        // setViewEnabledWithAlpha.
        getIvRaiseHand().setAlpha(isVisible ? 1.0f : 0.35f);
        setRaiseHandDefault();
    }

    private void setSpeakerNameVisibility(boolean isVisible, String name) {
        Logger4.debug("partyline", "setSpeakerNameVisibility: isVisible = " + isVisible + ", speakerName = " + name);
        if (isVisible) {
            // The width cap is applied only when showing, but the text is always replaced.
            speakerNameText.setMaxWidth(itemWidth);
        }
        speakerNameText.setText(String.format(context.getString(R.string.agora_speaker_name), name));
        speakerNameText.setVisibility(isVisible ? VISIBLE : View.GONE);
    }

    private void hangupPartyline(boolean showVictoryScreen) {
        hasGLMainWindow = false;
        galleryMode = false;
        inGlobalCtlMute = false;
        autoPostEnabled = false;
        fullScreen = false;
        isPgmTransitioning = false;
        isPbpTransition = false;
        defaultLayoutMode = 0;
        exitHideAllUiMode();
        HttpRequestApi.getInstance().sendLeavePartyCommand();
        // The preview stop notification carries 1 when the control bars are not shown, which also
        // tags the session and asks for an app review; otherwise 0.
        if (!controlBarsShown) {
            AgoraManager.getInstance().setSessionTag("localClick");
            TVURtilCenterApi.getInstance().sendStopPreviewNotify(1);
            AppRateHelper.getInstance().requestReview(context);
        } else {
            TVURtilCenterApi.getInstance().sendStopPreviewNotify(0);
        }
        PgmPreviewStreamController.startOrStopPushStream(null, false);
        // parseInt throws NumberFormatException if the party type is not a plain integer, before
        // any of the teardown below runs.
        int partyType = Integer.parseInt(AgoraManager.getInstance().getPartyType());
        String channelId = AgoraManager.getInstance().getUserAccount();
        // onResult is sent only with the debug flag set and party type 16.
        if (PartyLineRequest.debugEnabled) {
            if (partyType == 16 && listener != null) {
                listener.onResult(channelId, showVictoryScreen);
            }
        }
        resetPartylineState();
        exitPipMode();
        resetViewItems();
        if (listener != null) {
            listener.onPageSelected(partyType);
        }
        // contentResizer is nulled after the dynamic layout is removed, so host-only paths that
        // use it need a fresh one.
        if (isHostOnlyView()) {
            removeDynamicLayout();
            contentResizer = null;
        }
        setViewEnabledWithAlpha(getIvChat(), true);
        showPromptView(0, R.string.live_status_ntp_syncing, false);
        setTitleVisible(false);
        WebRtcAudioTrack.setSpeakerMute(false);
        AnalyticsEventMapper.getInstance().onButtonClick("partyHangup");
    }

    private void setSharingNameView(String name, int maxWidth, boolean isSharingScreen) {
        if (isSharingScreen) {
            // Text is updated only when showing; hiding keeps the previous text.
            hintText2.setMaxWidth(maxWidth);
            hintText2.setText(name);
        }
        leftContainer.setVisibility(isSharingScreen ? VISIBLE : View.GONE);
    }

    private void setUserVolume(int uid, int volume) {
        Logger4.debug("partyline", "setUserVolume: uid = " + uid + ", volume = " + volume);
        // While the seek bar is visible, the value goes through its progress; otherwise it is
        // applied directly to the uid.
        if (volumeSeekBar.getVisibility() == VISIBLE) {
            volumeSeekBar.setProgress(volume);
        } else {
            adjustUserVolume(uid, volume);
        }
    }

    private void enterHideAllUiMode() {
        // Idempotent: the flag stops a second call from hiding the views again.
        if (hideAllUiMode) {
            return;
        }
        hideAllUiMode = true;
        // Portrait uses only the bottom bar; landscape uses the left and right bars.
        if (AppSettings.isPortraitMode()) {
            bottomControlBar.setVisibility(INVISIBLE);
        } else {
            leftControlBar.setVisibility(INVISIBLE);
            rightControlBar.setVisibility(INVISIBLE);
        }
        if (isOnlyLocalUserShown()) {
            // Assumes the local uid has an entry in itemsByUid; a missing entry throws
            // NullPointerException.
            itemsByUid.get(AgoraManager.getInstance().getLocalUid()).setChildGroupLayoutVisibility(false);
        }
        if (focusedItem != null) {
            focusedItem.setChildGroupLayoutVisibility(false);
        }
        if (fifthVideoItem != null) {
            fifthVideoItem.setChildGroupLayoutVisibility(false);
        }
        contentLayout.setVisibility(INVISIBLE);
        bottomLayout.setVisibility(INVISIBLE);
        Logger4.debug("partyline", "enterHideAllUIMode: ");
    }

    private void showAdjustPgmVolumeLayout(boolean isVisible) {
        Logger4.debug("partyline", "showAdjustPgmVolumeLayout: isVisible = " + isVisible);
        if (isVisible) {
            // Showing only schedules the hide runnable after 500 ms; the layout's visibility is
            // not set here. Hiding cancels any pending run and hides at once.
            adjustVolumeLayout.postDelayed(adjustVolumeHideRunnable, ADJUST_VOLUME_HIDE_DELAY_MS);
        } else {
            adjustVolumeLayout.removeCallbacks(adjustVolumeHideRunnable);
            adjustVolumeLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * Shows two items side by side, each half the grid width. hostMicMuted doubles as the "focused
     * mode active" flag, so a second call is ignored until the mode is left.
     */
    private void enterPbpMode(AGVideoViewItem w, AGVideoViewItem x) {
        if (hostMicMuted) {
            return;
        }
        hostMicMuted = true;
        focusedItem = w;
        focusedItem.setViewSize(gridLayout.getWidth() / 2, gridLayout.getHeight());
        fifthVideoItem = x;
        fifthVideoItem.setViewSize(gridLayout.getWidth() / 2, gridLayout.getHeight());
        hideSafetyZone();
        if (isHostOnlyView()) {
            videoItems = contentResizer.getViewItemList(participantsByUid.size());
        } else {
            videoItems = allItems;
        }

        for (AGVideoViewItem videoViewItem : videoItems) {
            if (w == videoViewItem || x == videoViewItem) {
                if (isHostOnlyView()) {
                    contentResizer.enlargeViewItem(videoViewItem);
                }
            } else {
                videoViewItem.setVisibility(GONE);
                resetViewItem(videoViewItem);
            }
        }

        for (Map.Entry<Integer, AGVideoViewItem> entry : itemsByUid.entrySet()) {
            Integer uid = entry.getKey();
            AGVideoViewItem value = entry.getValue();
            if (w == value || x == value) {
                if (w == value) {
                    // The field localUid records the uid of the first focused item and
                    // localUidBackup that of the second; later local-user checks compare against
                    // both.
                    localUid = uid;
                } else {
                    localUidBackup = uid;
                }
            } else {
                // Unlike enterPipMode, every uid outside the focused pair has its remote video
                // muted, whatever its mic state.
                AgoraManager.getInstance().setRemoteVideoMuted(uid, true);
            }
        }
        if (externalMainShown) {
            List<Integer> uids = getCurrentPgmUids();
            for (Integer uid : uids) {
                AGVideoViewItem videoViewItem = getMainViewItemByUid(uid);
                if (videoViewItem == w) {
                    localUid = uid;
                } else if (videoViewItem == x) {
                    localUidBackup = uid;
                } else {
                    AgoraManager.getInstance().setRemoteVideoMuted(uid, true);
                }
            }
        }

        int beforeVisibility = w.getVisibility();
        int fifthVisibility = x.getVisibility();
        // mainLayout is hidden only when neither focused item is visible.
        if (beforeVisibility != VISIBLE && fifthVisibility != VISIBLE) {
            mainLayout.setVisibility(GONE);
        }
        // When neither focused uid is the local user, the local preview moves into the pip item so
        // it stays on screen.
        if (localUid != AgoraManager.getInstance().getLocalUid() && localUidBackup != AgoraManager.getInstance().getLocalUid()) {
            if (defaultVideoItem != null) {
                setLocalPreview(false);
                defaultVideoItem.setVisibility(GONE);
                defaultVideoItem.hideNickName();
            }
            defaultVideoItem = pipVideoItem;
            showPipVideoItem(defaultVideoItem, AgoraManager.getInstance().getLocalUid());
        }
        refreshPipView();
        Logger4.debug("partyline", "enterPbpMode: current switch uid = " + localUid + " " + localUidBackup);
    }

    private void muteUnusedUids() {
        List<Integer> uids = AgoraManager.getInstance().getRemoteUids();
        if (uids != null && !uids.isEmpty()) {
            for (Integer uid : uids) {
                // Every remote uid except the current speaker and the question speaker loses
                // audio; the host is also spared while crewPriorityEnabled is set. A null or empty
                // list leaves everything unchanged.
                if (uid != speakerUid && uid != questionSpeakerUid) {
                    if (crewPriorityEnabled && uid == hostUid) {
                        continue;
                    }
                    AgoraManager.getInstance().setRemoteAudioMuted(uid, true);
                }
            }
        }
    }

    private void showPartylineToast(String message, int seconds, int i) {
        AGDialogManager.getInstance().showControlMessage(context, message, seconds, i, i);
    }

    /**
     * Single-item variant of enterPbpMode; it reuses the same flag, so pip and pbp cannot both be
     * entered.
     */
    private void enterPipMode(AGVideoViewItem w) {
        if (hostMicMuted) {
            return;
        }
        hostMicMuted = true;
        focusedItem = w;
        focusedItem.setViewSize(gridLayout.getWidth(), gridLayout.getHeight());
        hideSafetyZone();
        if (isHostOnlyView()) {
            videoItems = contentResizer.getViewItemList(participantsByUid.size());
        } else {
            videoItems = allItems;
        }

        for (AGVideoViewItem videoViewItem : videoItems) {
            if (w == videoViewItem) {
                if (isHostOnlyView()) {
                    contentResizer.enlargeViewItem(videoViewItem);
                }
            } else {
                videoViewItem.setVisibility(GONE);
                resetViewItem(videoViewItem);
            }
        }
        for (Map.Entry<Integer, AGVideoViewItem> entry : itemsByUid.entrySet()) {
            Integer uid = entry.getKey();
            AGVideoViewItem value = entry.getValue();
            if (w == value) {
                // localUid keeps its previous value if w matches no uid in either map.
                localUid = uid;
            } else if (!isUserMicOn(uid)) {
                AgoraManager.getInstance().setRemoteVideoMuted(uid, true);
            }
        }
        if (externalMainShown) {
            List<Integer> uids = getCurrentPgmUids();
            for (Integer uid : uids) {
                AGVideoViewItem videoViewItem = getMainViewItemByUid(uid);
                if (videoViewItem == w) {
                    localUid = uid;
                } else {
                    AgoraManager.getInstance().setRemoteVideoMuted(uid, true);
                }
            }
        }

        if (mainItem.getVisibility() != VISIBLE && backItem.getVisibility() != VISIBLE) {
            mainLayout.setVisibility(GONE);
        }
        if (localUid != AgoraManager.getInstance().getLocalUid()) {
            if (defaultVideoItem != null) {
                setLocalPreview(false);
                defaultVideoItem.setVisibility(GONE);
                defaultVideoItem.hideNickName();
            }
            defaultVideoItem = pipVideoItem;
            showPipVideoItem(defaultVideoItem, AgoraManager.getInstance().getLocalUid());
        }
        refreshPipView();
        Logger4.debug("partyline", "enterPipMode: current switch uid = " + localUid);
    }

    /**
     * Host callbacks; onPageSelected receives the party type on hangup, and onResult is sent only
     * in debug mode.
     */
    public interface PartylineCallback {
        void onClose();

        void onPageSelected(int partyLineIndex);

        void onRefresh();

        void onCloseMenu();

        void onCloseRequested();

        void onAudioMuteToggled();

        void onResult(String userId, boolean isEndCall);

        void onPbpChanged();
    }
}
