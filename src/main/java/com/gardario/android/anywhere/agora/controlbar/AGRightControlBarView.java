/*
 * Builds the right-hand column of call controls. Most buttons act once per tap and are sent
 * through onClick to one listener callback each. The mix-audio button and the two talkback buttons
 * instead forward every raw touch event. Visibility comes from updateControlVisibility, which
 * reads the remote and local mode flags, plus separate setters for the back-to-main and talkback
 * rows. As in the left bar, setControlBarLayoutHeight fixes each row at a sixth of the bar height.
 * onControlLayoutChanged resizes the scroll view when the number of visible rows in controlLayout
 * changes.
 */
package com.gardario.android.anywhere.agora.controlbar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.vcamera.internal.Logger4;
import com.gardario.android.anywhere.R;

public class AGRightControlBarView extends AGBaseControlBarView implements View.OnClickListener {

    /**
     * streamCountView shows the text passed to setStreamCount and rotates together with the icons.
     */
    private TextView streamCountView;

    /**
     * There are thirteen buttons. Ten of them get click listeners, and the other three (mix audio
     * and the two talkback buttons) get touch listeners instead.
     */
    private ImageView micControlButton;
    private ImageView mixAudioButton;
    private ImageView talkbackCoordButton;
    private ImageView talkbackGroupButton;
    private ImageView endCallButton;
    private ImageView markButton;
    private ImageView pushSteamButton;
    private ImageView raiseHandButton;
    private ImageView talkBackButton;
    private ImageView chatButton;
    private ImageView intercomTalkButton;
    private ImageView goBackButton;
    private ImageView backToMainButton;

    /**
     * horizontalLine is hidden in updateControlVisibility and is not touched anywhere else here.
     */
    private View horizontalLine;

    /**
     * These are the row containers: visibility and height are set on them, not on the buttons.
     */
    private ConstraintLayout micControlLayout;
    private ConstraintLayout mixAudioLayout;
    private ConstraintLayout talkbackCoordLayout;
    private ConstraintLayout talkbackGroupLayout;

    private ConstraintLayout endCallLayout;
    private ConstraintLayout markLayout;
    private ConstraintLayout pushSteamLayout;
    private ConstraintLayout raiseHandLayout;
    private ConstraintLayout talkBackLayout;
    private ConstraintLayout chatImageLayout;
    private ConstraintLayout intercomTalkLayout;
    private ConstraintLayout goBackLayout;
    private ConstraintLayout backToMainLayout;

    private ScrollView scrollView;
    private ConstraintLayout controlLayout;

    public AGRightControlBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The lookups use rootView as soon as super returns, so the layout must already be
        // inflated by then. A missing id leaves a null field, and the listener setup below then
        // throws.
        streamCountView = rootView.findViewById(R.id.tvStreamCount);
        scrollView = rootView.findViewById(R.id.sv_agora_control_layout_right);
        controlLayout = rootView.findViewById(R.id.cl_agora_control_layout_right);

        micControlButton = rootView.findViewById(R.id.agora_mic_control);
        mixAudioButton = rootView.findViewById(R.id.agora_mix_audio);
        talkbackCoordButton = rootView.findViewById(R.id.agora_talkback_coord);
        talkbackGroupButton = rootView.findViewById(R.id.agora_talkback_group);
        endCallButton = rootView.findViewById(R.id.agora_end_call);
        markButton = rootView.findViewById(R.id.agora_mark);
        pushSteamButton = rootView.findViewById(R.id.agora_push_steam);
        raiseHandButton = rootView.findViewById(R.id.agora_raise_hand);
        talkBackButton = rootView.findViewById(R.id.iv_agora_talk_back);
        chatButton = rootView.findViewById(R.id.iv_agora_chat);
        intercomTalkButton = rootView.findViewById(R.id.iv_agora_intercom_talk);
        goBackButton = rootView.findViewById(R.id.agora_go_back);
        backToMainButton = rootView.findViewById(R.id.agora_control_back_to_main);
        horizontalLine = rootView.findViewById(R.id.video_view_horizontal_line_1);

        micControlLayout = rootView.findViewById(R.id.agora_mic_control_layout);
        mixAudioLayout = rootView.findViewById(R.id.agora_mix_audio_layout);
        talkbackCoordLayout = rootView.findViewById(R.id.agora_talkback_coord_layout);
        talkbackGroupLayout = rootView.findViewById(R.id.agora_talkback_group_layout);
        endCallLayout = rootView.findViewById(R.id.agora_end_call_layout);
        markLayout = rootView.findViewById(R.id.agora_mark_layout);
        pushSteamLayout = rootView.findViewById(R.id.agora_push_steam_layout);
        raiseHandLayout = rootView.findViewById(R.id.agora_raise_hand_layout);
        talkBackLayout = rootView.findViewById(R.id.agora_talk_back_layout);
        chatImageLayout = rootView.findViewById(R.id.chat_image_layout);
        intercomTalkLayout = rootView.findViewById(R.id.agora_intercom_talk_layout);
        goBackLayout = rootView.findViewById(R.id.agora_go_back_layout);
        backToMainLayout = rootView.findViewById(R.id.cl_agora_control_back_to_main_layout);

        // These ten buttons share this view as their click listener and are told apart by id in
        // onClick.
        micControlButton.setOnClickListener(this);
        endCallButton.setOnClickListener(this);
        markButton.setOnClickListener(this);
        pushSteamButton.setOnClickListener(this);
        raiseHandButton.setOnClickListener(this);
        talkBackButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        intercomTalkButton.setOnClickListener(this);
        goBackButton.setOnClickListener(this);
        backToMainButton.setOnClickListener(this);

        // Returning true consumes the whole gesture, so the listener receives the down, move and
        // up events and the button's own click handling never runs. The event is consumed even
        // when no listener is set.
        mixAudioButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (listener != null) {
                    listener.onTouchMixAudio(motionEvent);
                }
                return true;
            }
        });

        // Same pattern as above: every touch on this button is forwarded unchanged and consumed.
        talkbackCoordButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (listener != null) {
                    listener.onTouchTalkbackCoord(motionEvent);
                }
                return true;
            }
        });

        talkbackGroupButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (listener != null) {
                    listener.onTouchTalkbackGroup(motionEvent);
                }
                return true;
            }
        });
    }

    @Override
    public void setIntercomLayoutVisibility(boolean visible) {
        // Hides with INVISIBLE, so the row keeps its space. This bar applies the setting to its
        // back-to-main row, where the left bar uses its lock-screen row.
        backToMainLayout.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.agora_video_call_right_control_bar_layout;
    }

    @Override
    protected void onControlLayoutChanged() {
        // Unchanged counts skip the log and the resize. For example, switching from neither mode
        // into remote mode hides end call and chat but shows four talk rows, a net change of two,
        // so the scroll view is resized once.
        int visibleViews = countVisibleChildren(controlLayout);

        if (visibleControlCount != visibleViews) {
            Logger4.debug("AGControlBarView", "onGlobalLayout: last right control views = " + visibleControlCount + ", now right control views = " + visibleViews);
            visibleControlCount = visibleViews;
            setChildHeight(scrollView, visibleViews);
        }
    }

    @Override
    protected void rotateIcons(final int rotateDegree) {
        // All thirteen buttons and the stream count text turn to the same absolute angle over 300
        // ms, while horizontalLine is left unrotated.
        micControlButton.animate().rotation(rotateDegree).setDuration(300L);
        mixAudioButton.animate().rotation(rotateDegree).setDuration(300L);
        talkbackCoordButton.animate().rotation(rotateDegree).setDuration(300L);
        talkbackGroupButton.animate().rotation(rotateDegree).setDuration(300L);
        endCallButton.animate().rotation(rotateDegree).setDuration(300L);
        markButton.animate().rotation(rotateDegree).setDuration(300L);
        pushSteamButton.animate().rotation(rotateDegree).setDuration(300L);
        raiseHandButton.animate().rotation(rotateDegree).setDuration(300L);
        talkBackButton.animate().rotation(rotateDegree).setDuration(300L);
        chatButton.animate().rotation(rotateDegree).setDuration(300L);
        intercomTalkButton.animate().rotation(rotateDegree).setDuration(300L);
        goBackButton.animate().rotation(rotateDegree).setDuration(300L);
        backToMainButton.animate().rotation(rotateDegree).setDuration(300L);
        streamCountView.animate().rotation(rotateDegree).setDuration(300L);
    }

    @Override
    public void updateControlVisibility() {
        // In remote mode, end call and chat are hidden and the mix-audio, mic and both talkback
        // rows are shown. Otherwise those four rows are hidden and end call shows, with chat shown
        // only when local mode is also off. For example, remote off and local on shows end call
        // but neither chat nor the four talk rows.
        endCallLayout.setVisibility(isRemoteMode() ? GONE : VISIBLE);
        chatImageLayout.setVisibility(!isRemoteMode() && !isLocalMode() ? VISIBLE : GONE);
        mixAudioLayout.setVisibility(isRemoteMode() ? VISIBLE : GONE);
        micControlLayout.setVisibility(isRemoteMode() ? VISIBLE : GONE);
        talkbackCoordLayout.setVisibility(isRemoteMode() ? VISIBLE : GONE);
        talkbackGroupLayout.setVisibility(isRemoteMode() ? VISIBLE : GONE);
        // The divider is hidden in every mode.
        horizontalLine.setVisibility(GONE);
    }

    @Override
    public void endCallIfVisible() {
        // Hangs up only when both the row and the button are VISIBLE, and even then only if
        // onClick finds a listener set.
        if (endCallLayout.getVisibility() == VISIBLE && endCallButton.getVisibility() == VISIBLE) {
            endCallButton.performClick();
        }
    }

    @Override
    public void setTalkbackIcon(int resId) {
        talkBackButton.setImageResource(resId);
    }

    @Override
    public void setStreamCount(String count) {
        // TextUtils.isEmpty covers both null and an empty string, and either one resets the stream
        // icon and hides the count with INVISIBLE, keeping its space. Any other text, such as "3",
        // switches to the red icon and shows that text.
        if (TextUtils.isEmpty(count)) {
            pushSteamButton.setImageResource(R.drawable.icon_stream);
            streamCountView.setVisibility(INVISIBLE);
        } else {
            pushSteamButton.setImageResource(R.drawable.icon_stream_red);
            streamCountView.setText(count);
            streamCountView.setVisibility(VISIBLE);
        }
    }

    public void unregisterLayoutListener() {
        removeLayoutListener(controlLayout);
    }

    /**
     * fullScroll with FOCUS_DOWN jumps to the end of the scroll view's content.
     */
    public void scrollToBottom() {
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }

    public void registerLayoutListener() {
        // Attaches to controlLayout, the container counted in onControlLayoutChanged, and
        // unregisterLayoutListener removes it from the same view.
        setGlobalLayoutListener(controlLayout);
    }

    /**
     * Screen share and camera switch are on the left bar, so these two getters return null here.
     * The getters below return this bar's own views.
     */
    @Override
    public ImageView getIvScreenShareControl() {
        return null;
    }

    @Override
    public ImageView getIvSwitchCamera() {
        return null;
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
        return pushSteamLayout;
    }

    @Override
    public View getRaiseHandLayout() {
        return raiseHandLayout;
    }

    @Override
    public void onClick(View view) {
        // Each branch calls its listener method only when a listener is set. The go-back and
        // back-to-main buttons both lead to onRefreshTriggered.
        if (view.getId() == R.id.agora_mic_control) {
            if (listener != null) {
                listener.onMuteMicClick();
            }
        } else if (view.getId() == R.id.agora_end_call) {
            if (listener != null) {
                listener.onHangupClicked();
            }
        } else if (view.getId() == R.id.agora_mark) {
            if (listener != null) {
                listener.onMenuClicked();
            }
        } else if (view.getId() == R.id.agora_push_steam) {
            if (listener != null) {
                listener.onPbpToggled();
            }
        } else if (view.getId() == R.id.agora_raise_hand) {
            if (listener != null) {
                listener.onPublicTalkingClicked();
            }
        } else if (view.getId() == R.id.iv_agora_talk_back) {
            if (listener != null) {
                listener.onLazyAudioToggled();
            }
        } else if (view.getId() == R.id.iv_agora_chat) {
            if (listener != null) {
                listener.onChatClick();
            }
        } else if (view.getId() == R.id.iv_agora_intercom_talk) {
            if (listener != null) {
                listener.showIntercomTalkView();
            }
        } else if (view.getId() == R.id.agora_go_back) {
            if (listener != null) {
                listener.onRefreshTriggered();
            }
        } else if (view.getId() == R.id.agora_control_back_to_main) {
            if (listener != null) {
                listener.onRefreshTriggered();
            }
        }
    }

    public void setControlBarLayoutHeight(int layoutHeight) {

        // each control row takes a sixth of the bar height
        int contentHeight = layoutHeight / 6;
        // With a bar height of 720, each of the thirteen rows gets 120; for any height not
        // divisible by six, the remainder is dropped. The same value is stored in unitHeight.
        unitHeight = contentHeight;
        // Heights are changed on the existing LayoutParams in place, which does not by itself
        // request a new layout.
        micControlLayout.getLayoutParams().height = contentHeight;
        mixAudioLayout.getLayoutParams().height = contentHeight;
        talkbackCoordLayout.getLayoutParams().height = contentHeight;
        talkbackGroupLayout.getLayoutParams().height = contentHeight;
        endCallLayout.getLayoutParams().height = contentHeight;
        markLayout.getLayoutParams().height = contentHeight;
        pushSteamLayout.getLayoutParams().height = contentHeight;
        raiseHandLayout.getLayoutParams().height = contentHeight;
        talkBackLayout.getLayoutParams().height = contentHeight;
        chatImageLayout.getLayoutParams().height = contentHeight;
        intercomTalkLayout.getLayoutParams().height = contentHeight;
        goBackLayout.getLayoutParams().height = contentHeight;
        backToMainLayout.getLayoutParams().height = contentHeight;

        // Resizes the scroll view using the row count last stored by onControlLayoutChanged.
        setChildHeight(scrollView, visibleControlCount);

    }

    @Override
    public void setTalkbackLayoutVisibility(boolean visibility) {
        // GONE frees the talkback row's space in the layout, unlike the INVISIBLE used for the
        // back-to-main row.
        talkBackLayout.setVisibility(visibility ? VISIBLE : GONE);
    }
}
