/*
 * Builds the left-hand column of call controls. It looks up its buttons and their row containers
 * in the inflated layout and sends each button click to one callback on the shared listener. It
 * also resizes its scroll view to match how many rows are showing. Row heights come from
 * setControlBarLayoutHeight, which splits the bar height into sixths. onControlLayoutChanged
 * resizes the scroll view when the number of visible children of controlLayout changes. Which rows
 * show depends on the remote-mode flag read in updateControlVisibility, and rotateIcons turns all
 * eight buttons together.
 */
package com.gardario.android.anywhere.agora.controlbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.vcamera.internal.Logger4;
import com.gardario.android.anywhere.R;

public class AGLeftControlBarView extends AGBaseControlBarView implements View.OnClickListener {

    /**
     * Each button has a matching row container below. Visibility and height are set on the
     * containers, while clicks, icons and rotation act on the buttons themselves.
     */
    private ImageView endCallButton;
    private ImageView localVideoButton;
    private ImageView localAudioButton;
    private ImageView speakerButton;
    private ImageView localCameraButton;
    private ImageView chatButton;
    private ImageView screenShareButton;
    private ImageView lockScreenButton;

    private ConstraintLayout endCallLayout;
    private ConstraintLayout chatImageLayout;
    private ConstraintLayout localVideoLayout;
    private ConstraintLayout localAudioLayout;
    private ConstraintLayout speakerLayout;
    private ConstraintLayout localCameraLayout;

    private ConstraintLayout screenShareLayout;
    private ConstraintLayout lockScreenLayout;

    /**
     * scrollView is the view that gets resized to fit the rows, and controlLayout is the container
     * whose visible children are counted to decide that size.
     */
    private ScrollView scrollView;
    private ConstraintLayout controlLayout;

    public AGLeftControlBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // rootView is read right after super returns, so the layout must already be inflated by
        // then. Every id below has to exist in it, or a field stays null and the listener setup
        // further down throws NullPointerException.
        scrollView = rootView.findViewById(R.id.sv_agora_control_layout_left);
        controlLayout = rootView.findViewById(R.id.cl_agora_control_layout_left);

        endCallButton = rootView.findViewById(R.id.agora_end_call_left);

        localVideoButton = rootView.findViewById(R.id.agora_control_local_video);

        localAudioButton = rootView.findViewById(R.id.agora_control_local_audio);

        speakerButton = rootView.findViewById(R.id.agora_control_speaker);

        localCameraButton = rootView.findViewById(R.id.agora_control_local_camera);

        chatButton = rootView.findViewById(R.id.iv_agora_chat_left);

        screenShareButton = rootView.findViewById(R.id.agora_control_screen_share);
        lockScreenButton = rootView.findViewById(R.id.agora_control_lock_screen);

        endCallLayout = rootView.findViewById(R.id.agora_end_call_layout_left);
        chatImageLayout = rootView.findViewById(R.id.chat_image_layout_left);
        localVideoLayout = rootView.findViewById(R.id.agora_control_local_video_layout);
        localAudioLayout = rootView.findViewById(R.id.agora_control_local_audio_layout);
        localCameraLayout = rootView.findViewById(R.id.agora_control_local_camera_layout);
        speakerLayout = rootView.findViewById(R.id.agora_control_speaker_layout);
        screenShareLayout = rootView.findViewById(R.id.agora_control_screen_share_layout);
        lockScreenLayout = rootView.findViewById(R.id.cl_agora_control_lock_screen_layout);

        // All eight buttons share this view as their click listener, and onClick tells them apart
        // by view id.
        endCallButton.setOnClickListener(this);
        localVideoButton.setOnClickListener(this);
        localAudioButton.setOnClickListener(this);
        speakerButton.setOnClickListener(this);
        localCameraButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        screenShareButton.setOnClickListener(this);
        lockScreenButton.setOnClickListener(this);
    }

    @Override
    public void setIntercomLayoutVisibility(boolean visible) {
        // INVISIBLE rather than GONE keeps the lock-screen row's space in the layout, so hiding it
        // does not free that space for other rows.
        lockScreenLayout.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.agora_video_call_left_control_bar_layout;
    }

    @Override
    protected void onControlLayoutChanged() {
        // The comparison below limits the log and the scroll view resize to passes where the count
        // really changed, for example from 6 to 5 after a row is hidden. An unchanged count does
        // nothing.
        int visibleViews = countVisibleChildren(controlLayout);

        if (visibleControlCount != visibleViews) {
            Logger4.debug("AGControlBarView", "onGlobalLayout: last left control views = " + visibleControlCount + ", now left control views = " + visibleViews);
            visibleControlCount = visibleViews;
            // The new count is stored before resizing, so that setControlBarLayoutHeight can later
            // resize with the same count.
            setChildHeight(scrollView, visibleViews);
        }
    }

    @Override
    protected void rotateIcons(final int rotateDegree) {
        // rotation() targets an absolute angle, so repeated calls with the same degree leave the
        // icons in place. Each animation runs over 300 ms and starts on its own without a start()
        // call.
        endCallButton.animate().rotation(rotateDegree).setDuration(300L);
        localVideoButton.animate().rotation(rotateDegree).setDuration(300L);
        localAudioButton.animate().rotation(rotateDegree).setDuration(300L);
        speakerButton.animate().rotation(rotateDegree).setDuration(300L);
        localCameraButton.animate().rotation(rotateDegree).setDuration(300L);
        chatButton.animate().rotation(rotateDegree).setDuration(300L);
        screenShareButton.animate().rotation(rotateDegree).setDuration(300L);
        lockScreenButton.animate().rotation(rotateDegree).setDuration(300L);
    }

    @Override
    public void updateControlVisibility() {
        // In remote mode this bar shows end call and hides local audio, and outside it the reverse
        // holds. The right bar hides its own end-call row in remote mode, so the two bars split
        // that control between them.
        endCallLayout.setVisibility(isRemoteMode() ? VISIBLE : GONE);
        // Chat is hidden on this bar in every mode.
        chatImageLayout.setVisibility(GONE);
        localAudioLayout.setVisibility(isRemoteMode() ? GONE : VISIBLE);
    }

    @Override
    public void endCallIfVisible() {
        // Both the row and the button must be VISIBLE. performClick then runs onClick, which hangs
        // up only if a listener is set.
        if (endCallLayout.getVisibility() == VISIBLE && endCallButton.getVisibility() == VISIBLE) {
            endCallButton.performClick();
        }
    }

    @Override
    public void setSpeakerIcon(int resId) {
        speakerButton.setImageResource(resId);
    }

    @Override
    public void setLocalAudioIcon(int resId) {
        localAudioButton.setImageResource(resId);
    }

    @Override
    public void setLocalVideoIcon(int resId) {
        localVideoButton.setImageResource(resId);
    }

    public void unregisterLayoutListener() {
        removeLayoutListener(controlLayout);
    }

    /**
     * Register and unregister both target controlLayout, the same view whose children
     * onControlLayoutChanged counts.
     */
    public void registerLayoutListener() {
        setGlobalLayoutListener(controlLayout);
    }

    @Override
    public ImageView getIvScreenShareControl() {
        return screenShareButton;
    }

    @Override
    public ImageView getIvSwitchCamera() {
        return localCameraButton;
    }

    /**
     * This bar has none of the controls asked for by the getters below, so each returns null and
     * callers must check for it.
     */
    @Override
    public View getIntercomTalkLayout() {
        return null;
    }

    @Override
    public ImageView getIvChat() {
        return null;
    }

    @Override
    public ImageView getIvGoBack() {
        return null;
    }

    @Override
    public ImageView getIvMicControl() {
        return null;
    }

    @Override
    public ImageView getIvMixAudio() {
        return null;
    }

    @Override
    public ImageView getIvRaiseHand() {
        return null;
    }

    @Override
    public ImageView getIvTalkbackCoord() {
        return null;
    }

    @Override
    public ImageView getIvTalkbackGroup() {
        return null;
    }

    @Override
    public View getMarkLayout() {
        return null;
    }

    @Override
    public View getPushSteamLayout() {
        return null;
    }

    @Override
    public View getRaiseHandLayout() {
        return null;
    }

    @Override
    public void onClick(View view) {
        // Each branch checks listener for null, so a click that arrives before a listener is
        // attached does nothing.
        if (view.getId() == R.id.agora_end_call_left) {
            if (listener != null) {
                listener.onHangupClicked();
            }
        } else if (view.getId() == R.id.agora_control_local_video) {
            if (listener != null) {
                listener.toggleVideo();
            }
        } else if (view.getId() == R.id.agora_control_local_audio) {
            if (listener != null) {
                listener.onMuteMicClick();
            }
        } else if (view.getId() == R.id.agora_control_speaker) {
            if (listener != null) {
                listener.onSpeakerToggled();
            }
        } else if (view.getId() == R.id.agora_control_local_camera) {
            if (listener != null) {
                listener.onSwitchCamera();
            }
        } else if (view.getId() == R.id.iv_agora_chat_left) {
            if (listener != null) {
                listener.onChatClick();
            }
        } else if (view.getId() == R.id.agora_control_screen_share) {
            if (listener != null) {
                listener.onSettingsClicked();
            }
        } else if (view.getId() == R.id.agora_control_lock_screen) {
            if (listener != null) {
                listener.onRemoteLockRequested();
            }
        }
    }

    public void setControlBarLayoutHeight(int layoutHeight) {

        // each control row takes a sixth of the bar height
        int contentHeight = layoutHeight / 6;
        // Integer division drops the remainder: a height of 1000 gives rows of 166, and six of
        // those fill 996. The result is also stored in unitHeight.
        unitHeight = contentHeight;
        // Heights are written into the existing LayoutParams in place, which by itself does not
        // request a new layout pass.
        endCallLayout.getLayoutParams().height = contentHeight;
        chatImageLayout.getLayoutParams().height = contentHeight;
        localVideoLayout.getLayoutParams().height = contentHeight;
        localAudioLayout.getLayoutParams().height = contentHeight;
        localCameraLayout.getLayoutParams().height = contentHeight;
        speakerLayout.getLayoutParams().height = contentHeight;
        screenShareLayout.getLayoutParams().height = contentHeight;
        lockScreenLayout.getLayoutParams().height = contentHeight;

        // Resizes the scroll view using the row count last stored by onControlLayoutChanged.
        setChildHeight(scrollView, visibleControlCount);
    }
}
