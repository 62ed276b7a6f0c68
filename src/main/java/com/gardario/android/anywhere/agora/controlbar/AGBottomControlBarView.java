/*
 * Bottom call control bar: it binds the inflated buttons and their wrapper layouts. Taps on most
 * buttons go through onClick to the shared container listener, while raw touch events from the
 * mix-audio button and the two talkback buttons are streamed to it. The owner calls
 * setControlBarLayoutWidth to fix the unit width and then attachLayoutListener. After that, every
 * layout pass recounts the visible wrappers in controlLayout and resizes the horizontal scroll
 * view to match, within the base class cap. updateControlVisibility chooses wrappers by work mode,
 * the icon setters and setStreamCount show call state, and detachLayoutListener removes the layout
 * hook.
 */
package com.gardario.android.anywhere.agora.controlbar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.vcamera.internal.Logger4;
import com.gardario.android.anywhere.R;

public class AGBottomControlBarView extends AGBaseControlBarView implements View.OnClickListener {

    /**
     * Its width follows the visible control count up to the cap, and any controls past that width
     * scroll inside it.
     */
    private HorizontalScrollView bottomScrollView;
    /**
     * Parent whose visible ConstraintLayout children are counted, and the group whose tree
     * observer carries the layout listener.
     */
    private ConstraintLayout controlLayout;
    private ConstraintLayout remoteControlLayout;
    private ImageView endCallButton;
    private ImageView localVideoButton;
    private ImageView localAudioButton;
    private ImageView switchCameraButton;
    private ImageView raiseHandButton;
    private ImageView speakerButton;
    private ImageView goBackButton;
    private ImageView mixAudioButton;
    private ImageView chatButton;
    private ImageView talkbackButton;
    private ImageView markButton;
    private ImageView pushStreamButton;
    private ImageView micControlButton;
    private ImageView screenShareButton;
    private ImageView talkbackCoordButton;
    private ImageView talkbackGroupButton;
    private ImageView intercomTalkButton;
    private ImageView lockScreenButton;
    private ImageView backToMainButton;
    private View horizontalLine;

    /**
     * Wrappers around each button. Visibility and unit width are set on these rather than on the
     * icons, because only ConstraintLayout children enter the visible count.
     */
    private ConstraintLayout endCallLayout;
    private ConstraintLayout speakerLayout;
    private ConstraintLayout localVideoLayout;
    private ConstraintLayout localAudioLayout;
    private ConstraintLayout localCameraLayout;
    private ConstraintLayout raiseHandLayout;
    private ConstraintLayout goBackLayout;
    private ConstraintLayout mixAudioLayout;
    private ConstraintLayout chatLayout;
    private ConstraintLayout talkbackLayout;
    private ConstraintLayout markLayout;
    private ConstraintLayout pushStreamLayout;
    private ConstraintLayout micControlLayout;
    private ConstraintLayout talkbackCoordLayout;
    private ConstraintLayout talkbackGroupLayout;
    private ConstraintLayout screenShareLayout;
    private ConstraintLayout intercomTalkLayout;

    /**
     * Count badge over the push stream button, shown only while setStreamCount holds non-empty
     * text.
     */
    private TextView streamCountView;

    public AGBottomControlBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Every ID must exist in the inflated layout, because the listener registrations below
        // dereference these results straight away.
        bottomScrollView = rootView.findViewById(R.id.sv_agora_control_layout_bottom);
        controlLayout = rootView.findViewById(R.id.cl_agora_control_layout_bottom);
        remoteControlLayout = rootView.findViewById(R.id.cl_agora_remote_control_tablet_layout);
        endCallButton = rootView.findViewById(R.id.agora_end_call);
        localVideoButton = rootView.findViewById(R.id.agora_control_local_video);
        localAudioButton = rootView.findViewById(R.id.agora_control_local_audio);
        switchCameraButton = rootView.findViewById(R.id.agora_control_local_camera);
        raiseHandButton = rootView.findViewById(R.id.agora_raise_hand);
        speakerButton = rootView.findViewById(R.id.agora_control_speaker);
        goBackButton = rootView.findViewById(R.id.agora_go_back);
        mixAudioButton = rootView.findViewById(R.id.agora_mix_audio);
        chatButton = rootView.findViewById(R.id.iv_agora_chat);
        talkbackButton = rootView.findViewById(R.id.iv_agora_talk_back);
        markButton = rootView.findViewById(R.id.agora_mark);
        pushStreamButton = rootView.findViewById(R.id.agora_push_steam);
        micControlButton = rootView.findViewById(R.id.agora_mic_control);
        screenShareButton = rootView.findViewById(R.id.agora_control_screen_share);
        talkbackCoordButton = rootView.findViewById(R.id.agora_talkback_coord);
        talkbackGroupButton = rootView.findViewById(R.id.agora_talkback_group);
        intercomTalkButton = rootView.findViewById(R.id.iv_agora_intercom_talk);
        lockScreenButton = rootView.findViewById(R.id.agora_control_lock_screen);
        backToMainButton = rootView.findViewById(R.id.agora_control_back_to_main);
        horizontalLine = rootView.findViewById(R.id.video_view_horizontal_line_1);

        endCallLayout = rootView.findViewById(R.id.agora_end_call_layout);
        speakerLayout = rootView.findViewById(R.id.agora_control_speaker_layout);
        localVideoLayout = rootView.findViewById(R.id.agora_control_local_video_layout);
        localAudioLayout = rootView.findViewById(R.id.agora_control_local_audio_layout);
        localCameraLayout = rootView.findViewById(R.id.agora_control_local_camera_layout);
        raiseHandLayout = rootView.findViewById(R.id.agora_raise_hand_layout);
        goBackLayout = rootView.findViewById(R.id.agora_go_back_layout);
        mixAudioLayout = rootView.findViewById(R.id.agora_mix_audio_layout);
        chatLayout = rootView.findViewById(R.id.chat_image_layout);
        talkbackLayout = rootView.findViewById(R.id.agora_talk_back_layout);
        markLayout = rootView.findViewById(R.id.agora_mark_layout);
        pushStreamLayout = rootView.findViewById(R.id.agora_push_steam_layout);
        micControlLayout = rootView.findViewById(R.id.agora_mic_control_layout);
        talkbackCoordLayout = rootView.findViewById(R.id.agora_talkback_coord_layout);
        talkbackGroupLayout = rootView.findViewById(R.id.agora_talkback_group_layout);
        screenShareLayout = rootView.findViewById(R.id.agora_control_screen_share_layout);
        intercomTalkLayout = rootView.findViewById(R.id.agora_intercom_talk_layout);

        streamCountView = rootView.findViewById(R.id.tvStreamCount);

        // The mix audio button and both talkback buttons are not registered here; they get touch
        // listeners below instead.
        endCallButton.setOnClickListener(this);
        markButton.setOnClickListener(this);
        localVideoButton.setOnClickListener(this);
        localAudioButton.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);
        raiseHandButton.setOnClickListener(this);
        speakerButton.setOnClickListener(this);
        goBackButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        talkbackButton.setOnClickListener(this);
        pushStreamButton.setOnClickListener(this);
        micControlButton.setOnClickListener(this);
        screenShareButton.setOnClickListener(this);
        lockScreenButton.setOnClickListener(this);
        backToMainButton.setOnClickListener(this);
        intercomTalkButton.setOnClickListener(this);

        // Returns true for every event, so the whole gesture from press to release is consumed and
        // passed to the listener, and this button never gets a click. Events are dropped while
        // listener is null.
        mixAudioButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (null != listener) {
                    listener.onTouchMixAudio(event);
                }
                return true;
            }
        });

        // Same consuming pattern as the mix audio button, forwarding each event to
        // onTouchTalkbackCoord.
        talkbackCoordButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (null != listener) {
                    listener.onTouchTalkbackCoord(event);
                }
                return true;
            }
        });

        // Same consuming pattern, forwarding each event to onTouchTalkbackGroup.
        talkbackGroupButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (null != listener) {
                    listener.onTouchTalkbackGroup(event);
                }
                return true;
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.agora_video_call_bottom_control_bar_layout;
    }

    @Override
    protected void onControlLayoutChanged() {
        // Runs on every global layout pass, so the scroll view is resized only when the count
        // changes. setLayoutParams requests a new layout, and calling it on every pass would start
        // yet another one. If the count drops to 0, it is stored but setChildWidth keeps the old
        // width.
        int count = countVisibleChildren(controlLayout);
        if (visibleControlCount != count) {
            Logger4.debug(TAG, "onGlobalLayout: last control views = " + visibleControlCount + ", " +
                    "now control views = " + count);
            visibleControlCount = count;
            setChildWidth(bottomScrollView, visibleControlCount);
        }
    }

    @Override
    protected void rotateIcons(int degree) {
        // Only the icons and the badge turn, each over 300 ms, and their wrappers keep their
        // layout. Each ViewPropertyAnimator starts on its own, without a call to start().
        localVideoButton.animate().rotation(degree).setDuration(300L);
        localAudioButton.animate().rotation(degree).setDuration(300L);
        speakerButton.animate().rotation(degree).setDuration(300L);
        switchCameraButton.animate().rotation(degree).setDuration(300L);
        screenShareButton.animate().rotation(degree).setDuration(300L);
        micControlButton.animate().rotation(degree).setDuration(300L);
        mixAudioButton.animate().rotation(degree).setDuration(300L);
        talkbackCoordButton.animate().rotation(degree).setDuration(300L);
        talkbackGroupButton.animate().rotation(degree).setDuration(300L);
        endCallButton.animate().rotation(degree).setDuration(300L);
        markButton.animate().rotation(degree).setDuration(300L);
        pushStreamButton.animate().rotation(degree).setDuration(300L);
        streamCountView.animate().rotation(degree).setDuration(300L);
        raiseHandButton.animate().rotation(degree).setDuration(300L);
        talkbackButton.animate().rotation(degree).setDuration(300L);
        chatButton.animate().rotation(degree).setDuration(300L);
        goBackButton.animate().rotation(degree).setDuration(300L);
        lockScreenButton.animate().rotation(degree).setDuration(300L);
        backToMainButton.animate().rotation(degree).setDuration(300L);
        intercomTalkButton.animate().rotation(degree).setDuration(300L);
    }

    @Override
    public void updateControlVisibility() {

        // Mode rules: remote mode shows mix audio, mic control and both talkback wrappers and
        // hides chat and local audio. Local mode hides chat and the remote-only wrappers but shows
        // local audio. Any other mode shows chat and local audio. With the listener attached,
        // these changes lead to a layout pass that resizes the scroll view.
        endCallLayout.setVisibility(View.VISIBLE);

        chatLayout.setVisibility(isRemoteMode() || isLocalMode() ? View.GONE : View.VISIBLE);

        mixAudioLayout.setVisibility(isRemoteMode() ? View.VISIBLE : View.GONE);

        micControlLayout.setVisibility(isRemoteMode() ? View.VISIBLE : View.GONE);

        talkbackCoordLayout.setVisibility(isRemoteMode() ? View.VISIBLE : View.GONE);

        talkbackGroupLayout.setVisibility(isRemoteMode() ? View.VISIBLE : View.GONE);

        localAudioLayout.setVisibility(isRemoteMode() ? View.GONE : View.VISIBLE);

        horizontalLine.setVisibility(View.GONE);
    }

    @Override
    public void endCallIfVisible() {
        // Reads only the icon's own visibility, not its wrapper's, so a GONE wrapper does not
        // block the click. performClick goes through onClick to onHangupClicked, so nothing
        // happens while listener is null.
        if (endCallButton.getVisibility() == View.VISIBLE) {
            endCallButton.performClick();
        }
    }

    @Override
    public void setSpeakerIcon(int resId) {
        speakerButton.setImageResource(resId);
    }

    @Override
    public void setTalkbackIcon(int resId) {
        talkbackButton.setImageResource(resId);
    }

    @Override
    public void setLocalAudioIcon(int resId) {
        localAudioButton.setImageResource(resId);
    }

    @Override
    public void setLocalVideoIcon(int resId) {
        localVideoButton.setImageResource(resId);
    }

    @Override
    public void setStreamCount(final String strCount) {
        // Null or empty means no count: the icon goes plain and the badge becomes INVISIBLE, so it
        // keeps its space and nothing shifts. Any other text, such as "3", turns the icon red and
        // shows the badge with that text.
        if (TextUtils.isEmpty(strCount)) {
            pushStreamButton.setImageResource(R.drawable.icon_stream);
            streamCountView.setVisibility(View.INVISIBLE);
        } else {
            pushStreamButton.setImageResource(R.drawable.icon_stream_red);
            streamCountView.setText(strCount);
            streamCountView.setVisibility(View.VISIBLE);
        }
    }

    public void detachLayoutListener() {
        // Undoes attachLayoutListener. controlLayout is assigned only in the constructor, so both
        // calls reach the same tree observer.
        removeLayoutListener(controlLayout);
    }

    public void attachLayoutListener() {
        setGlobalLayoutListener(controlLayout);
    }

    @Override
    public View getIntercomTalkLayout() {
        return intercomTalkLayout;
    }

    @Override
    public ImageView getIvChat() {
        return chatButton;
    }

    @Override
    public ImageView getIvGoBack() {
        return goBackButton;
    }

    @Override
    public ImageView getIvMicControl() {
        return micControlButton;
    }

    @Override
    public ImageView getIvMixAudio() {
        return mixAudioButton;
    }

    @Override
    public ImageView getIvRaiseHand() {
        return raiseHandButton;
    }

    @Override
    public ImageView getIvScreenShareControl() {
        return screenShareButton;
    }

    @Override
    public ImageView getIvSwitchCamera() {
        return switchCameraButton;
    }

    @Override
    public ImageView getIvTalkbackCoord() {
        return talkbackCoordButton;
    }

    @Override
    public ImageView getIvTalkbackGroup() {
        return talkbackGroupButton;
    }

    @Override
    public View getMarkLayout() {
        return markLayout;
    }

    @Override
    public View getPushSteamLayout() {
        return pushStreamLayout;
    }

    @Override
    public View getRaiseHandLayout() {
        return raiseHandLayout;
    }

    @Override
    public void onClick(View view) {
        // Dispatch by view ID. Local audio and mic control share onMuteMicClick, and go back and
        // back to main share onRefreshTriggered. Every branch does nothing while listener is null,
        // and unmatched IDs are ignored.
        int viewId = view.getId();
        if (viewId == R.id.agora_end_call) {
            if (null != listener) {
                listener.onHangupClicked();
            }
        } else if (viewId == R.id.agora_mark) {
            if (null != listener) {
                listener.onMenuClicked();
            }
        } else if (viewId == R.id.agora_control_local_video) {
            if (null != listener) {
                listener.toggleVideo();
            }
        } else if (viewId == R.id.agora_control_local_audio || viewId == R.id.agora_mic_control) {
            if (null != listener) {
                listener.onMuteMicClick();
            }
        } else if (viewId == R.id.agora_control_local_camera) {
            if (null != listener) {
                listener.onSwitchCamera();
            }
        } else if (viewId == R.id.agora_raise_hand) {
            if (null != listener) {
                listener.onPublicTalkingClicked();
            }
        } else if (viewId == R.id.agora_control_speaker) {
            if (null != listener) {
                listener.onSpeakerToggled();
            }
        } else if (viewId == R.id.agora_go_back || viewId == R.id.agora_control_back_to_main) {
            if (null != listener) {
                listener.onRefreshTriggered();
            }
        } else if (viewId == R.id.iv_agora_chat) {
            if (null != listener) {
                listener.onChatClick();
            }
        } else if (viewId == R.id.iv_agora_talk_back) {
            if (null != listener) {
                listener.onLazyAudioToggled();
            }
        } else if (viewId == R.id.agora_push_steam) {
            if (null != listener) {
                listener.onPbpToggled();
            }
        } else if (viewId == R.id.agora_control_screen_share) {
            if (null != listener) {
                listener.onSettingsClicked();
            }
        } else if (viewId == R.id.agora_control_lock_screen) {
            if (null != listener) {
                listener.onRemoteLockRequested();
            }
        } else if (viewId == R.id.iv_agora_intercom_talk) {
            if (null != listener) {
                listener.showIntercomTalkView();
            }
        }
    }

    public void setControlBarLayoutWidth(int allWidth) {
        // 计算控制栏每个图标宽度
        unitWidth = allWidth * 4 / 5 / AGBaseControlBarView.MAX_COLUMNS;
        // Params are changed in place without setLayoutParams, so these widths apply when the next
        // layout pass runs, such as one requested through setChildWidth below.
        micControlLayout.getLayoutParams().width = unitWidth;
        mixAudioLayout.getLayoutParams().width = unitWidth;
        talkbackCoordLayout.getLayoutParams().width = unitWidth;
        talkbackGroupLayout.getLayoutParams().width = unitWidth;
        endCallLayout.getLayoutParams().width = unitWidth;
        speakerLayout.getLayoutParams().width = unitWidth;
        localVideoLayout.getLayoutParams().width = unitWidth;
        localAudioLayout.getLayoutParams().width = unitWidth;
        localCameraLayout.getLayoutParams().width = unitWidth;
        raiseHandLayout.getLayoutParams().width = unitWidth;
        goBackLayout.getLayoutParams().width = unitWidth;
        chatLayout.getLayoutParams().width = unitWidth;
        talkbackLayout.getLayoutParams().width = unitWidth;
        markLayout.getLayoutParams().width = unitWidth;
        pushStreamLayout.getLayoutParams().width = unitWidth;
        screenShareLayout.getLayoutParams().width = unitWidth;
        intercomTalkLayout.getLayoutParams().width = unitWidth;

        // Resizes here because onControlLayoutChanged reacts only to a change in count, not in
        // unit width. While visibleControlCount is still 0 this does nothing. With nine controls
        // at 88 px, the scroll view becomes (int)(8.5 * 88) = 748 px wide.
        setChildWidth(bottomScrollView, visibleControlCount);
    }

    @Override
    public void setTalkbackLayoutVisibility(boolean isVisible) {
        // GONE takes the wrapper out of the visible count on the next layout pass, which shrinks
        // the scroll view by one unit.
        talkbackLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setIntercomLayoutVisibility(boolean isVisible) {
        // INVISIBLE rather than GONE, so this panel keeps its space in the layout while it is
        // hidden.
        remoteControlLayout.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }
}
