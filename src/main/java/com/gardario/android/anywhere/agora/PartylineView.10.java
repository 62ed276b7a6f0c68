package com.gardario.android.anywhere.agora;

import android.content.Context;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.vcamera.internal.CameraController2;
import com.android.vcamera.internal.RotationListener;
import com.android.vcamera.internal.ViewEventListener;
import com.android.vcamera.internal.ErrorListener;
import com.android.vcamera.internal.AppConfig;
import com.android.vcamera.internal.RtmChatDialog;
import com.android.vcamera.internal.CameraStatusListener;
import com.android.vcamera.internal.LoadingHelper;
import com.android.vcamera.internal.PreferenceStore;
import com.android.vcamera.internal.RtmEventHandler;
import com.android.vcamera.internal.AnalyticsEventMapper;
import com.android.vcamera.internal.PartylineManager;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.SearchResultListener;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.agora.chat.models.MemberBean;
import com.gardario.android.anywhere.agora.commentator.HttpRequestApi;
import com.gardario.android.anywhere.agora.commentator.PartylineTalkbackStatus;
import com.gardario.android.anywhere.agora.controlbar.AGBottomControlBarView;
import com.gardario.android.anywhere.agora.controlbar.AGRightControlBarView;
import com.gardario.android.anywhere.agora.intercomtalk.PLIntercomTalkView;
import com.gardario.android.anywhere.component.SafetyZoneView;
import com.gardario.android.anywhere.AppSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PartylineView extends ConstraintLayout
        implements View.OnClickListener, View.OnTouchListener,
        RtmEventHandler.Listener, ErrorListener, CameraStatusListener, SearchResultListener,
        AGDynamicLayout.LayoutListener, AGVideoViewItem.OnShowCenterNickNameListener, RotationListener, ViewEventListener {

    private static final long AUDIO_MIXING_HIDE_DELAY_MS = 500L;

    public interface PartylineCallback {
        void onCloseRequested();
        void onPageSelected(int pageNumber);
        void onCloseMenu();
        void onClose();
        void onPbpChanged();
        void onAudioMuteToggled();
        void onResult(String modeType, boolean b);
        void onRefresh();
    }

    private final LoadingHelper mAgoraController;
    private ConstraintLayout mLlVideoContainer;
    private ConstraintLayout mLlExternalMainView;
    private ConstraintLayout mLlPlListContainer;
    private ConstraintLayout mClMainContainer;
    private ConstraintLayout mLlAdjustPgmVolume;
    private ConstraintLayout mLlBottomContainer;

    private GridLayout mGlItemContainer;
    /**
     * Insertion order is kept, so iteration follows the order in which participants were added.
     * The wrapper locks single calls only, not a whole iteration.
     */
    private final Map<Integer, VideoViewItemBean> mParticipants =
            Collections.synchronizedMap(new LinkedHashMap<Integer, VideoViewItemBean>());
    /**
     * Keyed by uid, in insertion order, like mParticipants.
     */
    private final Map<Integer, AGVideoViewItem> mAgVideoViewItems =
            Collections.synchronizedMap(new LinkedHashMap<Integer, AGVideoViewItem>());

    private AGRightControlBarView mRightControlBar;
    private AGBottomControlBarView mBottomControlBar;
    private PLIntercomTalkView mPlIntercomTalkView;
    private ImageView mIvFullScreenDefault;
    private ImageView mIvFullScreen;
    private SafetyZoneView mSafetyZoneView;

    private AGVideoViewItem mMainVideoItem;
    private AGVideoViewItem mRemotePipVideoItem;
    private AGVideoViewItem mSpeakerVideoItem;
    private AGVideoViewItem mLocalVideoItem;
    private AGVideoViewItem mVideoItem2;
    private AGVideoViewItem mVideoItem3;
    private AGVideoViewItem mVideoItem4;
    private AGVideoViewItem mVideoItem5;
    private AGVideoViewItem mStreamVideoItem;

    private TextView mTvLoadingStatus;
    private TextView mTvStreamCount;
    private TextView mTvOutputSourceType;
    private TextView mTvNickName;
    private boolean mIsLocalVideoMuted;
    private Context mContext;
    private String mPgmName;

    private int mControlsLength;
    private int mPipWidth;
    private int mPipHeight;
    private String mNickName;
    private String mChannelId;
    private String mDisplayName;

    /**
     * Timestamps of the last accepted actions, used to drop repeats that come too soon.
     */
    private long mLastClickTime = 0;
    private long mLastClickTime2 = 0;
    private long mLastPipClickTime = 0;
    private long mLastSwitchCameraTime = 0;
    private long mLastAudioClickTime = 0;
    private long mLastVideoClickTime = 0;
    private long mLastChatClickTime = 0;
    private long mLastLayoutClickTime = 0;
    private long mLastActionTime = 0;

    // the current pages of the layout
    private int mCurrentPage = 1;
    /**
     * Page numbers start at 1.
     */
    private int mPages = 1;

    private final List<Integer> mPgmUids = new ArrayList<>();

    private Animation mClockwiseAnimation;
    private Animation mAntiClockwiseAnimation;

    private String mClusterName;

    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleGestureDetector;

    private String mPushStreamNickName;
    /**
     * -1 means no uid is assigned.
     */
    private int mSwitchUid = -1;
    private int mSwitchBackupUid = -1;

    private int mLocalBackupUid = -1;

    private int mSwitchAudioRemoteUid = -1;
    private int mMainUid = -1;
    private int mDefaultItemState = 0;
    private int mPreviousMainUid = -1;
    private int mSpeakerUid = -1;
    private int mRemotePipUid = -1;

    private boolean mHasExternalMainView = false;
    private boolean mIsShowingSafetyArea = false;
    private boolean mPgmChanging = false;
    private boolean mIsAudioMuted = false;
    private boolean mIsFullScreen = false;
    private boolean mDefaultVisible = true;

    private RtmChatDialog mChatDialog;
    private boolean mInFocus = false;
    private boolean mFreeTalkMode = false;
    private boolean mForceHideUiMode = false;

    private final List<VideoViewItemBean> mRemoteUids = new ArrayList<>();
    private final Map<Integer, Integer> mShareScreenNickNameMap = new HashMap<>();

    public void setShowingSafetyArea(boolean showingSafetyArea) {
        mIsShowingSafetyArea = showingSafetyArea;
    }

    /**
     * Acts only in private mode. A local backup uid on program puts the speaker in the speaker
     * pip, an unknown uid is only recorded as the program uid, and a known uid becomes the main
     * view.
     */
    public void setSpeaker(int uid) {
        if (!isPrivateMode()) {
            return;
        }
        Logger4.debug("partyline", "setSpeaker: speakerUid = " + uid);
        PartylineRenameManager.getInstance().startQueryTimer(mParticipants, new Integer[]{uid});
        mSpeakerUid = uid;
        // The speaker's audio and video are unmuted before the pip is shown so the pip has a
        // stream to render.
        if (mLocalBackupUid != -1 && getCurrentPgmUids().contains(mLocalBackupUid)) {
            AgoraManager.getInstance().setRemoteAudioMuted(uid, false);
            AgoraManager.getInstance().setRemoteVideoMuted(uid, false);
            showPipVideoItem(mSpeakerVideoItem, uid);
        } else if (!mParticipants.containsKey(uid)) {
            setCurrentPgmUids(uid);
            Logger4.debug("partyline", "setSpeaker: speaker uid not in the uid list, uid = " + uid);
        } else {
            showMainView(uid);
        }
    }

    public void setSwitchingParty(boolean pgmChanging) {
        mPgmChanging = pgmChanging;
    }

    private boolean mIsRotated;

    /**
     * Returns early when the state is unchanged, so a repeated call does not replay the rotation
     * animation.
     */
    public void setVideoViewRotation(boolean isRotated) {
        if (mIsRotated == isRotated) {
            return;
        }
        mIsRotated = isRotated;
        if (AgoraManager.getInstance().isJoinedChannel()) {
            Logger4.debug("partyline", "setVideoViewRotation: isRotated = " + isRotated);
            // Clockwise only when rotated, rotation is enabled and camera index is 1. Every other
            // case, including un-rotating, runs the anticlockwise animation.
            if (isRotated && AppSettings.rotateEnabled && AppConfig.cameraIndex == 1) {
                startRotateAnimation(mAgVideoViewItems.get(AgoraManager.getInstance().getLocalUid()), mClockwiseAnimation);
            } else {
                startRotateAnimation(mAgVideoViewItems.get(AgoraManager.getInstance().getLocalUid()), mAntiClockwiseAnimation);
            }
        } else {
            Logger4.error("partyline", "setVideoViewRotation: not join partyline yet!");
        }
    }

    @Override
    public void onSearchFailure(String s) {
        Logger4.error("partyline", "onSearchFailure: " + s);
    }


    @Override
    public void showIntercomTalkView() {
        mPlIntercomTalkView.setViewVisibility(true);
    }

    /**
     * Mutes only uids found in the party member list. A null or empty list mutes nothing.
     */
    public void muteBackupStreamOnJoin(Integer uid) {
        List<Integer> uids = AgoraManager.getInstance().getPartyMemberUids();
        if (uids != null && uids.size() != 0 && uids.contains(uid)){
            PartylineManager.getInstance().muteRemoteAudioUid(mClusterName, uid, true);
            PartylineManager.getInstance().muteRemoteVideoUid(mClusterName, uid, true);
            Logger4.debug("partyline", "muteExternalPartyBackupStream when join party: rtilCode = " + uid);
        }
    }

    public void saveCompanyName(String companyName) {
        PreferenceStore.getInstance("PARTYLINE_PREF", Context.MODE_PRIVATE).putString("PARTYLINE_COMPANY", companyName);
    }

    @Override
    public void onSearchSuccess(List<MemberBean> list) {
        Logger4.error("partyline", "onSearchSuccess: size = " + list.size());
        if (mChatDialog != null) {
            mChatDialog.setSearchResults(list);
        }
    }

    /**
     * Does nothing while the local uid is the switch or backup uid. Hidden remote pips also get
     * their remote video muted so no stream is received for them. The local pip is only hidden.
     */
    public void enterFullScreen() {
        Logger4.debug("partyline", "enterFullScreen: ");

        if (mSwitchUid != AgoraManager.getInstance().getLocalUid() && mSwitchBackupUid != AgoraManager.getInstance().getLocalUid()) {
            mIsFullScreen = true;
            mIvFullScreenDefault.setImageResource(R.drawable.ic_agora_exit_full_screen_svg);
            mIvFullScreen.setImageResource(R.drawable.ic_agora_exit_full_screen_svg);
            if (mSpeakerUid != -1) {
                if (mSpeakerVideoItem.getVisibility() == View.VISIBLE) {
                    AgoraManager.getInstance().setRemoteVideoMuted(mSpeakerUid, true);
                    setPipVideoViewItemVisibility(mSpeakerVideoItem, false);
                }
            }
            if (mRemotePipUid != -1 && mRemotePipVideoItem.getVisibility() == View.VISIBLE) {
                AgoraManager.getInstance().setRemoteVideoMuted(mRemotePipUid, true);
                setPipVideoViewItemVisibility(mRemotePipVideoItem, false);
            }
            if (mLocalVideoItem.getVisibility() == View.VISIBLE) {
                setPipVideoViewItemVisibility(mLocalVideoItem, false);
            }
        } else {
            Logger4.error("partyline", "enterFullScreen: current switch uid is local uid, do nothing!");
        }

    }

    /**
     * Entries without a party code, source type or uid are skipped, as are uids already on
     * program.
     */
    public void applyOutputSourceMutes() {
        List<AGJoinPartyResult.OutputSourceBean> outputSources =
                AgoraManager.getInstance().getOutputSources();
        if (outputSources == null || outputSources.size() == 0) {
            return;
        }
        for (AGJoinPartyResult.OutputSourceBean outputSource : outputSources) {
            String externalPartyCode = outputSource.getPartyCode();
            String sourceType = outputSource.getSourceType();
            Integer uid = outputSource.getRtilCode();
            if (!TextUtils.isEmpty(externalPartyCode) && !TextUtils.isEmpty(sourceType)
                    && uid != null && !getCurrentPgmUids().contains(uid)) {
                // Participant and Gallery lose audio and video. PublicSpeaker loses only video, so
                // the speaker stays audible. Other types are left untouched.
                switch (sourceType) {
                    case "Participant":
                    case "Gallery":
                        PartylineManager.getInstance().muteRemoteAudioUid(externalPartyCode, uid, true);
                        PartylineManager.getInstance().muteRemoteVideoUid(externalPartyCode, uid, true);
                        break;
                    case "PublicSpeaker":
                        PartylineManager.getInstance().muteRemoteVideoUid(externalPartyCode, uid, true);
                        break;
                }
            }
        }
    }

    /**
     * The name is always stored, but the control bar is updated only while the push stream layout
     * is visible.
     */
    public void setPushStreamNickName(String nickName) {
        mPushStreamNickName = nickName;
        if (getPushStreamLayout().getVisibility() == View.VISIBLE) {
            updatePushStreamNickName(mPushStreamNickName);
        }
    }

    /**
     * When the chat dialog is closed, the message is not delivered and only the chat icon is
     * flagged as unread.
     */
    @Override
    public void onMessage(String account, String msg, boolean isPeerMode) {
        if (mChatDialog.isShowing()) {
            if (isPeerMode) {
                mChatDialog.onPeerMessageReceived(account, msg);
            } else {
                mChatDialog.onGroupMessageReceived(account, msg);
            }
        } else {
            updateChatIcon(true);
        }
    }

    /**
     * When the host join party, the external stream is muted
     *
     * @param uid partyMember uid
     */
    public void muteExternalPartyStream(Integer uid) {
        // Mutes only in question mode, and only for uids that are neither excluded nor on program.
        if (isQuestionMode() && !AgoraManager.getInstance().isExcludedUid(uid) && !getCurrentPgmUids().contains(uid)) {
            PartylineManager.getInstance().muteRemoteAudioUid(mClusterName, uid, true);
            PartylineManager.getInstance().muteRemoteVideoUid(mClusterName, uid, true);
            Logger4.debug("partyline", "muteExternalPartyStreamInCommentator when join party: rtilCode = " + uid);
        }
    }

    /**
     * Writes to the bottom or the right control bar, depending on the layout setting.
     */
    public void updatePushStreamNickName(String nickName) {
        if (AppSettings.isBottomBarLayout()) {
            mBottomControlBar.setStreamCount(nickName);
        } else {
            mRightControlBar.setStreamCount(nickName);
        }
    }

    @Override
    public void onWarningState(boolean isUnRead) {
        Logger4.debug("partyline", "onGetUnReadSuccess: hasUnRead = " + isUnRead);
        updateChatIcon(isUnRead);
    }

    /**
     * Keys must be decimal ints. A non-numeric key throws NumberFormatException, and the entries
     * after it are left unrenamed.
     */
    public void updateShareScreenNickNames(Map<String, String> nickNameMap) {
        // the key is shareScreenUid and the value is nickName
        for (Map.Entry<String, String> entry : nickNameMap.entrySet()) {
            updateNickName(entry.getValue(), Integer.parseInt(entry.getKey()));
        }
    }

    /**
     * Returns early when the requested state is already in effect, so no duplicate toast appears.
     * The toast text and icon are read after controlLocalAudioStatus and reflect the resulting
     * state.
     */
    public void muteLocalAudioFromRemote(boolean isMute) {
        Logger4.debug("partyline", "muteLocalAudioFromRemoteMessage: mute status = " + isMute);
        if (AgoraManager.getInstance().isAudioMuted() == isMute) {
            return;
        }
        controlLocalAudioStatus(isMute);
        int resId = mIsAudioMuted ? R.string.agora_host_turn_off_mic : R.string.agora_host_turn_on_mic;
        showPartylineToast(mContext.getString(resId), mIsAudioMuted ? R.drawable.ic_agora_disable_audio_svg : R.drawable.ic_agora_enable_audio_svg, 130);
    }

    /**
     * The 16 arguments must stay in the order of the placeholders in the agora_debug_info string.
     */
    public String getDebugInfo() {
        List<Integer> itemsKeys = new ArrayList<>(mAgVideoViewItems.keySet());
        List<Integer> joinedUids = AgoraManager.getInstance().getJoinedUids();
        return String.format(mContext.getString(R.string.agora_debug_info),
                mParticipants.size(),
                Arrays.toString(getCurrentPgmUids().toArray()),
                mPages,
                mCurrentPage,
                Arrays.toString(itemsKeys.toArray()),
                AgoraManager.getInstance().getChannelName(),
                Arrays.toString(new int[]{mSwitchAudioRemoteUid, mMainUid}),
                AgoraManager.getInstance().getClientRole(),
                mRemotePipUid,
                PartylineManager.getInstance().dumpState(),
                Arrays.toString(joinedUids.toArray()),
                Arrays.toString(AgoraManager.getInstance().getTalkBackUids().toArray()),
                PreferenceStore.getInstance("CONFIGURATION", Context.MODE_PRIVATE).getString("AGORA_PARTY_ENV", null),
                AgoraManager.getInstance().getDelayTimeMs(),
                AgoraManager.getInstance().getVframePts(),
                Arrays.toString(AgoraManager.getInstance().getPartyMemberUids().toArray())
        );
    }

    /**
     * Takes the uid that started the share, as stored by updateShareScreenNickName. Nothing
     * happens if that uid never shared.
     */
    public void refreshShareScreenNickName(int uid) {
        if (!mShareScreenNickNameMap.isEmpty() && mShareScreenNickNameMap.containsKey(uid)) {
            Integer shareScreenUid = mShareScreenNickNameMap.get(uid);
            if (shareScreenUid != null) {
                updateShareScreenNickName(shareScreenUid, uid);
            }
        }
    }

    /**
     * Does nothing while the local uid is the switch or backup uid. Video is unmuted before each
     * pip is shown again.
     */
    public void exitFullScreen() {
        Logger4.debug("partyline", "exitFullScreen: ");

        if (mSwitchUid != AgoraManager.getInstance().getLocalUid() && mSwitchBackupUid != AgoraManager.getInstance().getLocalUid()) {
            mIsFullScreen = false;
            mIvFullScreenDefault.setImageResource(R.drawable.ic_agora_enter_full_screen_svg);
            mIvFullScreen.setImageResource(R.drawable.ic_agora_enter_full_screen_svg);
            // The speaker pip comes back only if the speaker is not already on program, which
            // would show it twice.
            if (mSpeakerUid != -1 && !getCurrentPgmUids().contains(mSpeakerUid) && mSpeakerVideoItem.getVisibility() != View.VISIBLE) {
                AgoraManager.getInstance().setRemoteVideoMuted(mSpeakerUid, false);
                showPipVideoItem(mSpeakerVideoItem, mSpeakerUid);
            }
            // A remote pip equal to the local uid is skipped, since the local pip covers it.
            int remotePipUid = mRemotePipUid;
            if (remotePipUid != -1 && remotePipUid != AgoraManager.getInstance().getLocalUid()
                    && mRemotePipVideoItem.getVisibility() != View.VISIBLE) {
                AgoraManager.getInstance().setRemoteVideoMuted(mRemotePipUid, false);
                showPipVideoItem(mRemotePipVideoItem, mRemotePipUid);
            }
            // The local pip is not restored for client role 2.
            if (AgoraManager.getInstance().getClientRole() != 2 && mLocalVideoItem.getVisibility() != View.VISIBLE) {
                showPipVideoItem(mLocalVideoItem, AgoraManager.getInstance().getLocalUid());
            }
        } else {
            Logger4.error("partyline", "exitFullScreen: current switch uid is local uid, do nothing!");
        }
    }

    /**
     * Returns early when the video is already in the requested state.
     */
    public void muteLocalVideoFromRemote(boolean isMute) {
        Logger4.debug("partyline", "muteLocalVideoFromRemoteMessage: mute status = " + isMute);
        if (AgoraManager.getInstance().isVideoMuted() == isMute) {
            return;
        }
        updateCameraControl(isMute);
    }

    /**
     * Returns without change when a program preview is required but switched off. An unknown uid
     * gets a placeholder bean marked external, using the default video state.
     */
    public void showExternalMainView(String channelId, int uid) {
        if (!AgoraManager.getInstance().isPgmPreviewOn() && AgoraManager.getInstance().isPgmPreviewRequired()) {
            Logger4.error("partyline", "showExternalMainView: the pgm preview switch is off, so return!");
            return;
        }
        Logger4.debug("partyline", "showExternalMainView: show channelId = " + channelId + ", uid = " + uid);
        mHasExternalMainView = true;
        setCurrentPgmUids(uid);
        mLlExternalMainView.setVisibility(View.VISIBLE);
        mLlExternalMainView.requestLayout();
        VideoViewItemBean bean = mParticipants.get(uid);
        if (bean == null) {
            bean = new VideoViewItemBean(uid, false, false, null, channelId);
            bean.setVideoState(mDefaultItemState);
            bean.setExternal(true);
            mParticipants.put(uid, bean);
        }
        AGVideoViewItem item = getMainViewItemByUid(uid);
        item.setVisibility(View.VISIBLE);
        resetViewItem(item);
        showOutputSourceTextView(true);
        // For the local uid, full screen is left first and the local item fills the whole grid.
        // The program volume control is hidden because there is no remote program audio to adjust.
        if (uid == AgoraManager.getInstance().getLocalUid()) {
            if (mIsFullScreen) {
                exitFullScreen();
            }
            resizeVideoViewItem(mLocalVideoItem, mGlItemContainer.getWidth(), mGlItemContainer.getHeight());
            showAdjustPgmVolumeLayout(false);
        } else {
            // For a remote uid, the local item shrinks to pip size and the remote stream is
            // unmuted before its view is created. The nickname width is three fifths of the pip: a
            // 300 px pip gives 180 px.
            resizeVideoViewItem(mLocalVideoItem, mPipWidth, mPipHeight);
            refreshItemLayout(uid);
            showAdjustPgmVolumeLayout(true);
            PartylineManager.getInstance().muteRemoteAudioUid(channelId, uid, false);
            PartylineManager.getInstance().muteRemoteVideoUid(channelId, uid, false);
            item.setVideoView(uid, AgoraManager.getInstance().createRemoteVideoView(mContext, channelId, uid));
            item.showCenterNickName(mNickName, mPipWidth * 3 / 5);
        }
        // The local view is rebuilt only while the local item is visible.
        if (mLocalVideoItem.getVisibility() == View.VISIBLE) {
            mLocalVideoItem.setVideoView(AgoraManager.getInstance().getLocalUid(), AgoraManager.getInstance().createLocalVideoView(mContext));
            applyItemRotation(mLocalVideoItem, bean);
        }
        applyItemRotation(item, bean);
    }

    /**
     * Stores sharer uid to share uid, so refreshShareScreenNickName can rename the share view once
     * both beans exist. The entry is kept even when a bean is still missing.
     */
    public void updateShareScreenNickName(int shareUid, int startShareUid) {
        mShareScreenNickNameMap.put(startShareUid, shareUid);
        Logger4.debug("partyline", "updateShareScreenNickName: shareUid = " + shareUid + ", startShareUid = " + startShareUid);
        VideoViewItemBean shareBean = mParticipants.get(shareUid);
        VideoViewItemBean startShareBean = mParticipants.get(startShareUid);
        if (shareBean != null && startShareBean != null) {
            shareBean.setNickName(String.format(mContext.getString(R.string.agora_sharing_screen_name), startShareBean.getNickName()));
            showNickName(shareBean);
        }
    }

    /**
     * Ignored while the camera is switching and within 1000 ms of the last accepted switch.
     */
    @Override
    public void onSwitchCamera() {
        if (!CameraController2.getInstance().isSwitching) {
            long currentTimeMillis = System.currentTimeMillis();
            // ignore switches requested less than a second apart
            if (currentTimeMillis - mLastSwitchCameraTime >= 1000L) {
                mLastSwitchCameraTime = currentTimeMillis;
                refreshLocalPreview();
                // While rotated, the animation direction is the reverse of the one
                // setVideoViewRotation picks under the same conditions.
                if (mIsRotated) {
                    if (AppSettings.rotateEnabled && AppConfig.cameraIndex == 1) {
                        startRotateAnimation(mAgVideoViewItems.get(AgoraManager.getInstance().getLocalUid()), mAntiClockwiseAnimation);
                    } else {
                        startRotateAnimation(mAgVideoViewItems.get(AgoraManager.getInstance().getLocalUid()), mClockwiseAnimation);
                    }
                }
                AnalyticsEventMapper.getInstance().logEvent("partySwitchCamera");
            }
        }
    }

    /**
     * A fling is ignored within 1000 ms of the last reset time. Otherwise the current time is
     * stored as the last action time.
     */
    private class FlingScrollListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            setPgmTalking(PartylineView.this, true);
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - getLastResetTime(PartylineView.this) < 1000L) {
                return false;
            }
            setLastActionTime(PartylineView.this, currentTimeMillis);

            float diffX = e2.getX() - e1.getX();
            float diffY = e2.getY() - e1.getY();

            // The larger axis decides the direction, and each axis needs at least 100 px of
            // travel. Horizontal swipes page the grid. In a private channel or during an active
            // switch, they hide the UI (left to right) or refresh the dynamic layout (right to
            // left) instead.
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (diffX >= 100.0F) {
                    if (!isPrivateChannelActive(PartylineView.this) && !hasActiveSwitch(PartylineView.this)) {
                        // Pages are 1-based. Going below 1 or above the total clamps the page and
                        // returns false, so cleanupUnusedItems runs only when the page really
                        // changed.
                        setCurrentPage(PartylineView.this, getCurrentPage(PartylineView.this) - 1);
                        if (getCurrentPage(PartylineView.this) < 1) {
                            setCurrentPage(PartylineView.this, 1);
                            return false;
                        }
                        cleanupUnusedItems();
                    } else {
                        invokeHideAllUi(PartylineView.this);
                    }

                    Logger4.debug("partyline", "onFling: swipe from left to right");
                } else if (diffX <= -100.0F) {
                    if (!isPrivateChannelActive(PartylineView.this) && !hasActiveSwitch(PartylineView.this)) {
                        setCurrentPage(PartylineView.this, getCurrentPage(PartylineView.this) + 1);
                        if (getCurrentPage(PartylineView.this) > getTotalPages2(PartylineView.this)) {
                            setCurrentPage(PartylineView.this, getTotalPages2(PartylineView.this));
                            return false;
                        }
                        cleanupUnusedItems();
                    } else {
                        invokeUpdateDynamicLayout(PartylineView.this);
                    }

                    Logger4.debug("partyline", "onFling: swipe from right to left");
                }
            } else {
                // Vertical swipes act only in a private channel or during an active switch.
                // Downward hides the UI and upward refreshes the layout.
                if (diffY >= 100.0F) {
                    if (isPrivateChannelActive(PartylineView.this) || hasActiveSwitch(PartylineView.this)) {
                        invokeHideAllUi(PartylineView.this);
                    }
                    Logger4.debug("partyline", "onFling: swipe from top to bottom");
                } else if (diffY <= -100.0F) {
                    if (isPrivateChannelActive(PartylineView.this) || hasActiveSwitch(PartylineView.this)) {
                        invokeUpdateDynamicLayout(PartylineView.this);
                    }
                    Logger4.debug("partyline", "onFling: swipe from bottom to top");
                }
            }
            return true;
        }

        /**
         * Dragging pans the main pip only in a private channel. Elsewhere the scroll is left
         * unconsumed.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // drag pip video view item
            if (isPrivateChannelActive(PartylineView.this)) {
                setPgmPinned(PartylineView.this, true);
                if (getMainPipItem(PartylineView.this) != null) {
                    getMainPipItem(PartylineView.this).onPan(distanceX, distanceY);
                }
                return true;
            }
            return false;
        }
    }

    private class PartylineScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private float zoom;
        private String content;
        private Toast toast;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The same scale factor and focus go to the main pip and, if present, the special
            // item, so both zoom together.
            if (isPrivateChannelActive(PartylineView.this) && getMainPipItem(PartylineView.this) != null) {
                setPgmMuted(PartylineView.this, true);
                getMainPipItem(PartylineView.this).onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                if (getSpecialItem(PartylineView.this) != null) {
                    getSpecialItem(PartylineView.this).onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                }
                return true;
            } else {
                return false;
            }
        }

        /**
         * Returns false when there is no main pip, so the detector does not scale. The zoom saved
         * here is the baseline that onScaleEnd compares against.
         */
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            if (getMainPipItem(PartylineView.this) == null) {
                return false;
            }

            if (toast != null) {
                toast.cancel();
            }
            zoom = getMainPipItem(PartylineView.this).getZoom();
            Logger4.debug("partyline", "onScaleBegin: zoom = " + zoom);
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            if (getMainPipItem(PartylineView.this) != null) {
                float newZoom = getMainPipItem(PartylineView.this).getZoom();
                Logger4.debug("partyline", "onScaleEnd: newZoom = " + newZoom);
                if (newZoom > zoom) {
                    content = String.format("%.1fx Zoom in", newZoom);
                } else if (newZoom < zoom) {
                    content = String.format("%.1fx Zoom out", newZoom);
                } else if (newZoom == 1) {
                    content = String.format("%.1fx Zoom out", newZoom);
                }
                if (!TextUtils.isEmpty(content)) {
                    toast = Toast.makeText(getLayoutContext(PartylineView.this), content, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        }
    }

    /**
     * A long press starts internal talk and shows the loading view while the request runs. A
     * single tap only shows a hint.
     */
    private class PartylineGestureListener extends GestureDetector.SimpleOnGestureListener {
        private PartylineTalkbackStatus mStatus;

        public void setStatus(PartylineTalkbackStatus status) {
            Logger4.debug("partyline", "setStatus: status = " + status);
            mStatus = status;
            setTalkbackStatus(PartylineView.this, status);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Logger4.debug("partyline", "setOnTouchListener onLongPress, status = " + mStatus);
            setPipEnabled(PartylineView.this, true);
            refreshAllLayouts(PartylineView.this);
            resetPgmSlots(PartylineView.this);
            HttpRequestApi.getInstance().setList(mStatus, true, isLogoVisible(PartylineView.this),
                    new HttpRequestApi.OnHttpRequestListener() {
                        @Override
                        public void onHideLoadingView() {
                            getAgoraController(PartylineView.this).hide();
                        }

                        @Override
                        public void onShowLoadingView() {
                            getAgoraController(PartylineView.this).show();
                        }
                    });
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Logger4.debug("partyline", "setOnTouchListener onSingleTapUp");
            setPipEnabled(PartylineView.this, false);
            showToast("Please click and hold to start internal talk.");
            return true;
        }
    }

    /**
     * Adjusts the main uid's volume with a vertical drag. It does nothing in program mode.
     */
    private class ProgressScrollListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Logger4.debug("partyline", "onScroll: ");
            if (isPgmMode(PartylineView.this)) {
                return false;
            }
            // Each pixel of scroll moves the volume by 0.1, clamped to 0..100. For example,
            // progress 50 with distanceY 40 (finger moved up) gives 54.
            float offset = (float) (getMicSeekBar(PartylineView.this).getProgress() + distanceY * 0.1);
            if (offset >= 100) {
                offset = 100;
            } else if (offset <= 0) {
                offset = 0;
            }
            invokeSetUserVolume(PartylineView.this, getMainUid(PartylineView.this), (int) offset);
            return true;
        }
    }

}
