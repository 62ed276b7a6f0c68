/*
 * Builds one video tile: a RelativeLayout that holds a participant's TextureView and lays status
 * icons and two nickname labels over it. onStatusChanged takes a rotation angle and rebuilds the
 * icon layout for three cases: landscape, portrait at 90, and the other portrait angle. It also
 * turns the video for some screen-sharing cases and realigns the corner nickname. onScale and
 * onPan compute zoom and translation, clampTranslation bounds them using the size given to
 * setViewSize, and applyTransform writes a Matrix to the bound TextureView. bindSurfaceView must
 * come before any transform, and setViewSize must come before any zoom.
 */
package com.gardario.android.anywhere.agora;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.android.vcamera.internal.DensityUtils;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.StatusListener;
import com.android.vcamera.internal.PreviewStats;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.agora.commentator.PartylineTalkbackStatus;
import com.gardario.android.anywhere.agora.intercomtalk.PLIntercomTalkStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AGVideoViewItem extends RelativeLayout implements StatusListener {

    /**
     * Bounds for zoom, enforced in onScale: at zoom 1.5 a scale factor of 1.6 gives 2.4, which is
     * cut to 2.0.
     */
    private static final float MIN_ZOOM = 1.0f;
    private static final float MAX_ZOOM = 2.0f;

    /**
     * Wait before rotateNickName, which returns early while the label still measures 0 wide or 0
     * high after a text change.
     */
    private static final int NICKNAME_DELAY_MS = 100;

    private static final String TAG = "AGVideoViewItem";

    /**
     * setIconView turns each value into a mute icon image; NULL hides the icon.
     */
    public enum MUTE_STATUS {
        I_CAN_NOT_HEAR_OTHER,
        OTHER_CAN_NOT_HEAR_ME,
        CAN_NOT_HEAR_EACH_OTHER,
        NULL
    }

    private ViewGroup videoContainer;
    private ViewGroup childGroupLayout;
    private ImageView soundIcon;
    private ImageView videoIcon;
    private ImageView networkIcon;
    private TextView nickNameView;
    private TextView centerNickNameView;
    private TextView audioOnlyPreview;
    private AGPrivateChannelView privateChannelView;
    private ImageView muteIcon;
    private ImageView intercomTalkMark;
    private ImageView groupTalkMark;
    private ImageView talkbackIcon;

    /**
     * Set by bindSurfaceView; it stays 0 until then, and rotateNickName does nothing while it is
     * 0. Compared with the local uid to choose audio-only and rotation handling.
     */
    private int uid;
    /**
     * Last angle from onStatusChanged; in portrait, 90 puts the icons on one side and any other
     * angle on the opposite side.
     */
    private int rotation;
    /**
     * Added to rotation for remote video when screen sharing with remote talkback is not active.
     */
    private int curVideoRotation;
    /**
     * True when rotation is an odd multiple of 90, such as 90, -90 or 270.
     */
    private boolean isPortraitMode;
    // 记录当前VideoView，用于切换横竖屏
    private TextureView surfaceView;

    private List<Integer> activeUids = new ArrayList<>();

    /**
     * Current scale; applyTransform resets it to MIN_ZOOM when no surface is bound.
     */
    private float zoom = MIN_ZOOM;
    // Translation, pan around the image
    private PointF translation = new PointF(0, 0);
    /**
     * Half of the size given to setViewSize; onScale measures focus points from here.
     */
    private PointF viewCenter = new PointF(0, 0);

    private List<Integer> pendingUids = new ArrayList<>();
    private List<Integer> speakingUids = new ArrayList<>();

    /**
     * Pixel values worked out once in the constructor from dp sizes, so they follow the screen
     * density.
     */
    private final int tinyMargin, smallMargin, mediumMargin;
    private final int iconSizeSmall, iconSizeMedium, iconSizeLarge;

    private OnClickChangeNickNameListener changeNickNameListener;
    private OnShowCenterNickNameListener centerNickNameListener;

    /**
     * Taken from setViewSize rather than from measurement; they set the pan limits and the pivot
     * for scaling.
     */
    private int viewWidth, viewHeight;

    /**
     * Fired by a tap on either the corner nickname label or the private channel view.
     */
    interface OnClickChangeNickNameListener {
        void onChangeNickName();
    }

    /**
     * Called from setVideoActive with that call's uid, unless the uid is -1.
     */
    interface OnShowCenterNickNameListener {
        void onVideoStatusChanged(int uid, boolean videoClosed);
    }

    /**
     * Inflates the layout with this view as its root, so every child is looked up on this tile.
     */
    public AGVideoViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        View root = LayoutInflater.from(context).inflate(R.layout.agora_video_view_item, this);

        videoContainer = root.findViewById(R.id.agora_video_item_layout);
        childGroupLayout = root.findViewById(R.id.agora_video_item_child_group_layout);

        soundIcon = root.findViewById(R.id.iv_agora_sound);
        videoIcon = root.findViewById(R.id.iv_agora_video);
        networkIcon = root.findViewById(R.id.iv_agora_network);
        nickNameView = root.findViewById(R.id.tv_partyline_nickname);
        centerNickNameView = root.findViewById(R.id.tv_partyline_center_nickname);
        audioOnlyPreview = root.findViewById(R.id.tv_partyline_audio_only_preview);
        privateChannelView = root.findViewById(R.id.private_channel_view_layout);
        muteIcon = root.findViewById(R.id.iv_mute_icon);
        intercomTalkMark = root.findViewById(R.id.iv_intercom_talk_mark);
        groupTalkMark = root.findViewById(R.id.iv_group_talk_mark);
        talkbackIcon = root.findViewById(R.id.iv_agora_talkback_status);

        // The nickname tap and the channel view tap both go to the same change-nickname listener.
        nickNameView.setOnClickListener(this::onNickNameClicked);
        privateChannelView.setOnClickListener(this::onChannelViewClicked);
        privateChannelView.setOnChannelViewChangedListener(this::onChannelViewChanged);

        this.tinyMargin = DensityUtils.dpToPx(context, 2f);
        this.smallMargin = DensityUtils.dpToPx(context, 4f);
        this.mediumMargin = DensityUtils.dpToPx(context, 8f);
        this.iconSizeSmall = DensityUtils.dpToPx(context, 14f);
        this.iconSizeMedium = DensityUtils.dpToPx(context, 16f);
        this.iconSizeLarge = DensityUtils.dpToPx(context, 20f);
    }

    public TextureView getSurfaceView() {
        return surfaceView;
    }

    public int getCurVideoRotation() {
        return curVideoRotation;
    }

    public void setCurVideoRotation(int curVideoRotation) {
        this.curVideoRotation = curVideoRotation;
    }

    /**
     * INVISIBLE rather than GONE keeps the icon's place, so icons positioned next to it do not
     * move.
     */
    private void setNetworkIcon(int drawable, boolean visible) {
        networkIcon.setImageResource(drawable);
        networkIcon.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The furthest the content may move is half of how far the scaled view overflows. For width
     * 1000 at zoom 1.5 that is (1500-1000)/2 = 250, so x stays within -250..250. At zoom 1 the
     * limit is 0 and the translation is forced to 0.
     */
    private void clampTranslation() {
        PointF maxTranslation = new PointF(
                Math.max(Math.round((viewWidth * zoom - viewWidth) / 2F), 0),
                Math.max(Math.round((viewHeight * zoom - viewHeight) / 2F), 0)
        );
        if (maxTranslation.x == 0) {
            translation.x = 0;
        } else if (translation.x < -maxTranslation.x) {
            translation.x = -maxTranslation.x;
        } else if (translation.x > maxTranslation.x) {
            translation.x = maxTranslation.x;
        }
        if (maxTranslation.y == 0) {
            translation.y = 0;
        } else if (translation.y < -maxTranslation.y) {
            translation.y = -maxTranslation.y;
        } else if (translation.y > maxTranslation.y) {
            translation.y = maxTranslation.y;
        }
    }

    /**
     * Does anything only while the private channel view is shown. In landscape, the channel view
     * shows the nickname unless the center label is visible, and the corner label is hidden. In
     * portrait, the channel view's nickname is hidden and the corner label is shown unless the
     * center label is visible.
     */
    private void updateNickNameVisibility() {
        if (privateChannelView.isChannelVisible()) {
            if (!isPortraitMode) {
                privateChannelView.setNicknameVisible(centerNickNameView.getVisibility() != View.VISIBLE);
                nickNameView.setVisibility(View.INVISIBLE);
            } else {
                privateChannelView.setNicknameVisible(false);
                if (centerNickNameView.getVisibility() != View.VISIBLE) {
                    nickNameView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void onNickNameClicked(View view) {
        if (changeNickNameListener != null) {
            changeNickNameListener.onChangeNickName();
        }
    }

    private void onChannelViewClicked(View view) {
        if (changeNickNameListener != null) {
            changeNickNameListener.onChangeNickName();
        }
    }

    private void rotateNickNameOnChannelChange() {
        rotateNickName();
    }

    /**
     * Copies the channel view's text, color and width to both labels, then reapplies the
     * visibility rules. New text changes the label size, so the corner label is realigned after a
     * short delay.
     */
    private void onChannelViewChanged(String text, int textColor, int viewWidth) {
        Logger4.debug(TAG, "onChannelViewChanged: name = " + text +
                ", width = " + viewWidth);
        nickNameView.setText(text);
        nickNameView.setTextColor(textColor);
        nickNameView.setMaxWidth(viewWidth);
        postDelayed(this::rotateNickNameOnChannelChange, NICKNAME_DELAY_MS);

        centerNickNameView.setText(text);
        centerNickNameView.setTextColor(textColor);
        centerNickNameView.setMaxWidth(viewWidth);

        updateNickNameVisibility();
    }

    private void rotateNickNameOnTextChange() {
        rotateNickName();
    }

    /**
     * Realigns the corner nickname for the current rotation and turns it to that angle. In
     * portrait the label turns 90 degrees, so its on-screen width becomes its height. Moving it by
     * half of width minus height keeps it against the edge: width 200 and height 40 shift it 80 px
     * toward the end side at 90, and toward the start side otherwise.
     */
    private void rotateNickName() {
        if (uid == 0) {
            return;
        }
        int width = nickNameView.getWidth();
        int height = nickNameView.getHeight();
        Logger4.debug(TAG, "rotateNickName:  uid = " + uid + ", name = " + nickNameView.getText() + ", width = " + width +
                ", height = " + height);
        // The label has not been measured yet, so the shift cannot be worked out; the delayed
        // calls in setNickName and onChannelViewChanged retry later.
        if (width == 0 || height == 0) {
            return;
        }
        // New params each time, so alignment rules from the previous orientation do not remain.
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        if (!isPortraitMode) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            nickNameView.setBackgroundResource(R.drawable.agora_show_nickname_bg);
            nickNameView.setTranslationX(0);
        } else {
            if (rotation == 90) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                nickNameView.setTranslationX((width - height) >> 1);
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                nickNameView.setTranslationX(-((width - height) >> 1));
            }
            nickNameView.setBackgroundResource(R.drawable.agora_show_nickname_portrait_bg);
        }
        nickNameView.setLayoutParams(layoutParams);
        // Animates to the absolute angle, so repeated calls with the same rotation do not keep
        // turning it.
        nickNameView.animate().rotation(rotation).setDuration(300);
    }

    /**
     * Replaces the translation, then clamps and applies it, so the stored value always stays
     * inside the current bounds.
     */
    private void setTranslation(float x, float y) {
        translation = new PointF(x, y);
        clampTranslation();
        applyTransform();
    }

    /**
     * Scales about the view center first and translates afterwards, so the translation counts in
     * screen pixels rather than scaled ones. With no surface, zoom and translation are reset, so
     * the next bound surface starts unzoomed.
     */
    private void applyTransform() {
        Matrix matrix = new Matrix();

        matrix.postScale(zoom, zoom, viewWidth >> 1, viewHeight >> 1);

        if (translation.x != 0 || translation.y != 0) {
            matrix.postTranslate(translation.x, translation.y);
        }
        if (getSurfaceView() == null) {
            zoom = MIN_ZOOM;
            translation = new PointF(0, 0);
            return;
        }
        getSurfaceView().setTransform(matrix);
        invalidate();
    }

    /**
     * Zoom must be stored before setTranslation, because clampTranslation works out its limits
     * from zoom.
     */
    private void setZoomAndTranslation(float newZoom, float x, float y) {
        this.zoom = newZoom;
        setTranslation(x, y);
    }

    public void setGroupTalkMarkVisible(boolean visible) {
        groupTalkMark.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * NONE gives GONE, and the switch has no case for it, so the old image stays until another
     * status arrives.
     */
    public void setIntercomTalkStatus(PLIntercomTalkStatus status) {
        boolean visible = status != PLIntercomTalkStatus.PL_INTERCOM_TALK_STATUS_NONE;
        intercomTalkMark.setVisibility(visible ? View.VISIBLE : View.GONE);
        switch (status) {
            case PL_INTERCOM_TALK_STATUS_TWO_WAY:
                intercomTalkMark.setImageResource(R.drawable.ic_agora_intercom_talk_two_way);
                break;
            case PL_INTERCOM_TALK_STATUS_ONE_WAY_IN:
                intercomTalkMark.setImageResource(R.drawable.ic_agora_intercom_talk_in);
                break;
            case PL_INTERCOM_TALK_STATUS_ONE_WAY_OUT:
                intercomTalkMark.setImageResource(R.drawable.ic_agora_intercom_talk_out);
                break;
        }
    }

    /**
     * Rotation callback: it recomputes orientation and re-places every overlay. All icon params
     * are built fresh, so no rule from an earlier orientation remains.
     */
    @Override
    public void onStatusChanged(int rotation) {
        this.rotation = rotation;
        // Adding 360 makes negative angles work: -90 gives 270 % 180 = 90, which is portrait; 180
        // gives 540 % 180 = 0, which is landscape.
        this.isPortraitMode = (rotation + 360) % 180 != 0;
        Logger4.debug(TAG, "rotateViews: rotation = " + rotation + ", isPortraitMode = " +
                isPortraitMode);
        RelativeLayout.LayoutParams soundParams =
                new RelativeLayout.LayoutParams(iconSizeSmall, iconSizeSmall);
        RelativeLayout.LayoutParams videoParams =
                new RelativeLayout.LayoutParams(iconSizeSmall, iconSizeSmall);
        RelativeLayout.LayoutParams netParams =
                new RelativeLayout.LayoutParams(iconSizeMedium, iconSizeMedium);
        RelativeLayout.LayoutParams muteParams =
                new RelativeLayout.LayoutParams(iconSizeLarge, iconSizeLarge);
        RelativeLayout.LayoutParams groupTalkParams =
                new RelativeLayout.LayoutParams(iconSizeSmall, iconSizeSmall);
        RelativeLayout.LayoutParams talkbackParams =
                new RelativeLayout.LayoutParams(iconSizeLarge, iconSizeLarge);
        RelativeLayout.LayoutParams intercomTalkParams =
                new RelativeLayout.LayoutParams(iconSizeSmall, iconSizeSmall);
        // Landscape: sound, video, intercom, group talk and talkback sit in a row along the
        // bottom-left, each RIGHT_OF the one before. Network is at top-start and mute at top-end.
        if (!isPortraitMode) {
            soundParams.leftMargin = mediumMargin;
            soundParams.bottomMargin = smallMargin;
            soundParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            soundParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            videoParams.leftMargin = mediumMargin;
            videoParams.bottomMargin = smallMargin;
            videoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            videoParams.addRule(RelativeLayout.RIGHT_OF, R.id.iv_agora_sound);

            intercomTalkParams.leftMargin = mediumMargin;
            intercomTalkParams.bottomMargin = smallMargin;
            intercomTalkParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            intercomTalkParams.addRule(RelativeLayout.RIGHT_OF, R.id.iv_agora_video);

            groupTalkParams.leftMargin = mediumMargin;
            groupTalkParams.bottomMargin = tinyMargin;
            groupTalkParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            groupTalkParams.addRule(RelativeLayout.RIGHT_OF, R.id.iv_intercom_talk_mark);

            talkbackParams.leftMargin = mediumMargin;
            talkbackParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            talkbackParams.addRule(RelativeLayout.RIGHT_OF, R.id.iv_group_talk_mark);

            netParams.leftMargin = mediumMargin;
            netParams.topMargin = smallMargin;
            netParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            netParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            muteParams.rightMargin = mediumMargin;
            muteParams.topMargin = smallMargin;
            muteParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            muteParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else {
            // Portrait at 90: the same icons form a column down the start edge, each BELOW the one
            // before. Network is at top-end and mute at bottom-end.
            if (rotation == 90) {
                soundParams.topMargin = soundParams.leftMargin = smallMargin;
                soundParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                soundParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                videoParams.topMargin = videoParams.leftMargin = smallMargin;
                videoParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                videoParams.addRule(RelativeLayout.BELOW, R.id.iv_agora_sound);

                intercomTalkParams.topMargin = smallMargin;
                intercomTalkParams.leftMargin = tinyMargin;
                intercomTalkParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                intercomTalkParams.addRule(RelativeLayout.BELOW, R.id.iv_agora_video);

                groupTalkParams.topMargin = smallMargin;
                groupTalkParams.leftMargin = tinyMargin;
                groupTalkParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                groupTalkParams.addRule(RelativeLayout.BELOW, R.id.iv_intercom_talk_mark);

                talkbackParams.topMargin = smallMargin;
                talkbackParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                talkbackParams.addRule(RelativeLayout.BELOW, R.id.iv_group_talk_mark);

                netParams.topMargin = netParams.rightMargin = smallMargin;
                netParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                netParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                muteParams.bottomMargin = muteParams.rightMargin = smallMargin;
                muteParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                muteParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else {
                soundParams.rightMargin = soundParams.bottomMargin = smallMargin;
                soundParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                soundParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                videoParams.rightMargin = videoParams.bottomMargin = smallMargin;
                videoParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                videoParams.addRule(RelativeLayout.ABOVE, R.id.iv_agora_sound);

                intercomTalkParams.bottomMargin = smallMargin;
                intercomTalkParams.rightMargin = tinyMargin;
                intercomTalkParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                intercomTalkParams.addRule(RelativeLayout.ABOVE, R.id.iv_agora_video);

                groupTalkParams.bottomMargin = smallMargin;
                groupTalkParams.rightMargin = tinyMargin;
                groupTalkParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                groupTalkParams.addRule(RelativeLayout.ABOVE, R.id.iv_intercom_talk_mark);

                talkbackParams.bottomMargin = smallMargin;
                talkbackParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                talkbackParams.addRule(RelativeLayout.ABOVE, R.id.iv_group_talk_mark);

                netParams.bottomMargin = netParams.leftMargin = smallMargin;
                netParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                netParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                muteParams.topMargin = muteParams.leftMargin = smallMargin;
                muteParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                muteParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            }
        }

        // Each icon takes its new params and then animates to the angle over 300 ms.
        soundIcon.setLayoutParams(soundParams);
        soundIcon.animate().rotation(rotation).setDuration(300);
        videoIcon.setLayoutParams(videoParams);
        videoIcon.animate().rotation(rotation).setDuration(300);
        intercomTalkMark.setLayoutParams(intercomTalkParams);
        intercomTalkMark.animate().rotation(rotation).setDuration(300);
        groupTalkMark.setLayoutParams(groupTalkParams);
        groupTalkMark.animate().rotation(rotation).setDuration(300);
        talkbackIcon.setLayoutParams(talkbackParams);
        talkbackIcon.animate().rotation(rotation).setDuration(300);
        networkIcon.setLayoutParams(netParams);
        networkIcon.animate().rotation(rotation).setDuration(300);
        muteIcon.setLayoutParams(muteParams);
        muteIcon.animate().rotation(rotation).setDuration(300);
        centerNickNameView.animate().rotation(rotation).setDuration(300);
        rotateNickName();

        // While screen sharing with remote talkback, each uid case gets fixed angles. Otherwise
        // only remote video turns, and local video is left as it is.
        if (surfaceView != null) {
            if (AgoraManager.getInstance().isScreenSharing() && AgoraManager.getInstance().isRemoteTalkback()) {
                if (uid == AgoraManager.getInstance().getLocalUid()) {
                    // Mirror correction decides which portrait angle flips the local video by 180:
                    // 90 when correction is on, -90 when it is off.
                    if (PreviewStats.getInstance().isMirrorCorrection()) {
                        if (rotation == 90) {
                            surfaceView.setRotation(180);
                        } else {
                            surfaceView.setRotation(0);
                        }
                    } else {
                        if (rotation == -90) {
                            surfaceView.setRotation(180);
                        } else {
                            surfaceView.setRotation(0);
                        }
                    }
                } else if (uid == 1000) {
                    if (isPortraitMode) {
                        if (rotation == 90) {
                            surfaceView.setRotation(180);
                        } else {
                            surfaceView.setRotation(0);
                        }
                    } else {
                        surfaceView.setRotation(90);
                    }
                } else {
                    if (isPortraitMode) {
                        if (rotation == -90) {
                            surfaceView.setRotation(0);
                        } else {
                            surfaceView.setRotation(180);
                        }
                    } else {
                        surfaceView.setRotation(90);
                    }
                }
            } else {
                if (uid != AgoraManager.getInstance().getLocalUid()) {
                    // Example: curVideoRotation 90 with rotation -90 gives 0.
                    surfaceView.setRotation(getCurVideoRotation() + rotation);
                }
            }
        }
        // The rotation is passed to the private channel view only while it is shown, and nickname
        // visibility is then worked out again.
        if (privateChannelView.isChannelVisible()) {
            privateChannelView.onStatusChanged(rotation);
            updateNickNameVisibility();
        }
    }

    /**
     * Null or empty names are ignored, so the old text stays. For remote users while the local
     * side is audio-only, the corner label is always shown. Otherwise it hides while the center
     * label is visible. Both labels get the name and width, and the corner label is realigned
     * after the delay.
     */
    public void setNickName(String name, int viewWidth) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        nickNameView.setText(name);
        if (AgoraManager.getInstance().isLocalAudioOnly() && uid != AgoraManager.getInstance().getLocalUid()) {
            nickNameView.setVisibility(View.VISIBLE);
        } else {
            nickNameView.setVisibility(centerNickNameView.getVisibility() == View.VISIBLE ?
                    View.INVISIBLE :
                    View.VISIBLE);
        }
        nickNameView.setMaxWidth(viewWidth);
        postDelayed(this::rotateNickNameOnTextChange, NICKNAME_DELAY_MS);

        centerNickNameView.setText(name);
        centerNickNameView.setMaxWidth(viewWidth);
    }

    /**
     * 显示/隐藏 视频关闭图标和视频关闭时居中显示的昵称
     */
    public void setVideoActive(int uid, boolean isVideoClosed) {
        // Beyond what the comment above says, the corner label shows when video is open, or for a
        // remote user while local is audio-only, but only if it has text. The listener hears of
        // the change unless uid is -1.
        videoIcon.setVisibility(isVideoClosed ? View.VISIBLE : View.INVISIBLE);
        if (isVideoClosed) {
            centerNickNameView.setVisibility(View.VISIBLE);
        } else {
            centerNickNameView.setText("");
            centerNickNameView.setVisibility(View.INVISIBLE);
        }
        // Uses the uid passed in, not the bound uid field.
        boolean isAudioOnly =
                AgoraManager.getInstance().isLocalAudioOnly() && uid != AgoraManager.getInstance().getLocalUid();
        nickNameView
                .setVisibility(((!isVideoClosed || isAudioOnly) && !TextUtils.isEmpty(nickNameView.getText())) ? View.VISIBLE : View.INVISIBLE);

        if (uid != -1 && centerNickNameListener != null) {
            centerNickNameListener.onVideoStatusChanged(uid, isVideoClosed);
        }
        updateNickNameVisibility();
    }

    /**
     * 显示/隐藏 声音静音图标
     */
    public void setAudioStatus(boolean muted, boolean visible) {
        // The image depends on muted and visibility on visible, separately, so a muted icon can
        // still be hidden.
        soundIcon.setImageResource(muted ? R.drawable.ic_agora_disable_audio_svg : R.drawable.ic_agora_sound_svg);
        soundIcon.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Changes only alpha; the surface stays attached and hideSurface undoes it.
     */
    public void showSurface() {
        if (surfaceView != null) {
            surfaceView.setAlpha(1.0f);
        }
    }

    public void setTalkbackStatus(PartylineTalkbackStatus status) {
        // NONE hides the icon but leaves its last image, because the switch has no case for it.
        boolean visible = status != PartylineTalkbackStatus.PARTYLINE_TALKBACK_STATUS_NONE;
        talkbackIcon.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        switch (status) {
            case PARTYLINE_TALKBACK_STATUS_ALL:
                talkbackIcon.setImageResource(R.drawable.ic_agora_talk_on_svg);
                break;
            case PARTYLINE_TALKBACK_STATUS_COORD:
                talkbackIcon.setImageResource(R.drawable.ic_agora_talkback_coord_on_svg);
                break;
            case PARTYLINE_TALKBACK_STATUS_GROUP:
                talkbackIcon.setImageResource(R.drawable.ic_agora_talkback_group_on_svg);
                break;
        }
    }

    /**
     * The container holds one video at a time, so any earlier view is removed first. uid is stored
     * first because rotation and audio-only checks read it. The audio-only preview is only turned
     * on here; clearSurface turns it off.
     */
    public void bindSurfaceView(int uid, TextureView surfaceView) {
        this.uid = uid;
        if (videoContainer.getChildCount() > 0) {
            videoContainer.removeAllViews();
        }
        this.surfaceView = surfaceView;
        videoContainer.addView(surfaceView);

        requestLayout();

        if (AgoraManager.getInstance().isLocalAudioOnly() && uid != AgoraManager.getInstance().getLocalUid()) {
            setAudioOnlyPreviewVisible(true);
        }
    }

    public void setNetworkQuality(int quality) {
        // Levels 3 and 4 have their own icons, 5 and 6 share one; any other level hides the icon
        switch (quality) {
            case 3:
                setNetworkIcon(R.drawable.ic_agora_network_quality_poor_svg, true);
                break;
            case 4:
                setNetworkIcon(R.drawable.ic_agora_network_quality_bad_svg, true);
                break;
            case 5:
            case 6:
                setNetworkIcon(R.drawable.ic_agora_network_quality_down_svg, true);
                break;
            default:
                setNetworkIcon(0, false);
                break;
        }
    }

    public void setAudioOnlyPreviewVisible(boolean visible) {
        // GONE, so the preview takes no layout space when it is hidden.
        audioOnlyPreview.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Colors the center label when it is visible, and otherwise the corner label.
     */
    public void setNickNameTextColor(@ColorInt int color) {
        if (centerNickNameView.getVisibility() == VISIBLE) {
            centerNickNameView.setTextColor(color);
        } else {
            nickNameView.setTextColor(color);
        }
    }

    public AGPrivateChannelView getPrivateChannelView() {
        return privateChannelView;
    }

    /**
     * Rounds to one decimal, so 1.46 gives "1.5" and then 1.5. Locale.US keeps '.' as the decimal
     * separator so parseFloat accepts it. A parse failure returns MIN_ZOOM.
     */
    public float getZoom() {
        try {
            return Float.parseFloat(String.format(Locale.US, "%.1f", zoom));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return MIN_ZOOM;
    }

    /**
     * Text is cleared as well, so setVideoActive's non-empty check keeps the label hidden until
     * setNickName runs again.
     */
    public void hideNickName() {
        Logger4.debug(TAG, "hideNickName: ");
        nickNameView.setText("");
        nickNameView.setVisibility(View.GONE);
    }

    public void hideSurface() {
        if (surfaceView != null) {
            surfaceView.setAlpha(0.0f);
        }
    }

    /**
     * 双指缩放，调用setTransform来缩小或放大view
     */
    public void onScale(float scaleFactor, float focusX, float focusY) {
        // Keeps the content point under the fingers in place. For view 1000x1000 (center 500,500),
        // focus (700,500), zoom 1 and no translation: the offset is 200, the content point is 200,
        // and zoom 2 gives x = 200 - 400 = -200, inside the limit of 500.
        final float newZoom = Math.max(MIN_ZOOM, Math.min(zoom * scaleFactor, MAX_ZOOM));
        Logger4.debug(TAG, "onScale: newZoom = " + newZoom + ", zoom = " + zoom);

        // At a zoom limit the factor changes nothing, so no transform is applied.
        if (newZoom != zoom) {
            PointF focusPoint = new PointF(focusX - viewCenter.x, focusY - viewCenter.y);
            PointF relativeFocusPoint =
                    new PointF((focusPoint.x - translation.x) / zoom, (focusPoint.y - translation.y) / zoom);

            setZoomAndTranslation(newZoom,
                    focusPoint.x - (relativeFocusPoint.x * newZoom),
                    focusPoint.y - (relativeFocusPoint.y * newZoom)
            );
        }
    }

    /**
     * 放大后多指移动，调用setTransform来平移view
     */
    public void onPan(float distanceX, float distanceY) {
        // Panning works only when zoomed; at zoom 1 clampTranslation would force it back to 0
        // anyway. The distances are subtracted from the translation and the result is clamped.
        if (zoom > MIN_ZOOM) {
            setTranslation(translation.x - distanceX, translation.y - distanceY);
        }
    }

    /**
     * Detaches the video and drops the reference, so a later applyTransform resets zoom. It also
     * hides the audio-only preview.
     */
    public void clearSurface() {
        videoContainer.removeAllViews();
        surfaceView = null;
        setAudioOnlyPreviewVisible(false);
    }

    public void setChildGroupLayoutVisibility(boolean visible) {
        childGroupLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * NULL hides the mute icon; each other value shows it with its own image.
     */
    public void setIconView(MUTE_STATUS muteStatus) {
        if (muteStatus == MUTE_STATUS.NULL) {
            muteIcon.setVisibility(View.INVISIBLE);
            return;
        }
        switch (muteStatus) {
            case I_CAN_NOT_HEAR_OTHER:
                muteIcon.setVisibility(View.VISIBLE);
                muteIcon.setImageResource(R.drawable.ic_partyline_audio_matrix_other_can_not_hear_me);
                break;
            case OTHER_CAN_NOT_HEAR_ME:
                muteIcon.setVisibility(View.VISIBLE);
                muteIcon.setImageResource(R.drawable.ic_partyline_audio_matrix_i_can_not_hear_other);
                break;
            case CAN_NOT_HEAR_EACH_OTHER:
                muteIcon.setVisibility(View.VISIBLE);
                muteIcon.setImageResource(R.drawable.ic_partyline_audio_matrix_can_not_hear_each_other);
                break;
        }
    }

    public void setOnClickChangeNickName(OnClickChangeNickNameListener listener) {
        changeNickNameListener = listener;
    }

    public void setOnShowCenterNickNameListener(OnShowCenterNickNameListener listener) {
        centerNickNameListener = listener;
    }

    public void setVideoViewBackgroundRes(int resId) {
        videoContainer.setBackgroundResource(resId);
    }

    /**
     * At zoom 1 the clamp would force translation to 0 in any case, so the view returns to its
     * untransformed state.
     */
    public void resetZoom() {
        setZoomAndTranslation(MIN_ZOOM, 0, 0);
    }

    public void setItemPadding(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
    }

    /**
     * Must be called before zooming, since the pan limits and the scale pivot use these values. A
     * shift halves the size with rounding down: width 1081 gives center x 540.
     */
    public void setViewSize(int width, int height) {
        Logger4.debug(TAG, "setViewSize: width = " + width + ", height = " + height);
        viewWidth = width;
        viewHeight = height;
        viewCenter.x = viewWidth >> 1;
        viewCenter.y = viewHeight >> 1;
    }
}
