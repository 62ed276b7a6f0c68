/*
 * Holds picture-by-picture layout state as a singleton: the mode (null means disabled), the
 * left-to-right ratio and the screen size. The ratio is saved in the CONFIGURATION preferences
 * under key_pbp_left_ratio; setScreenSize and updateLayout load it and disable saves it. The mode
 * setters recompute the left width and notify the layout listener. applyPbpToFrames flips and
 * rotates two frames, then composes them with a strategy chosen by the mode.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardario.android.anywhere.pbpmodule.PbpEnum;

public class PbpModeManager{
    private static final String TAG = "PbpModeManager";
    /**
     * Ratio of left width to right width; the left share is ratio/(ratio+1), so 1 gives half and 3
     * gives three quarters.
     */
    public float leftRatio = 1f;
    private PbpEnum mode = null;
    private int screenWidth;
    private int screenHeight;
    private LayoutListener layoutListener;
    private float leftWidth;

    /**
     * These bounds clamp the ratio, so the left part stays between a quarter and three quarters of
     * the width.
     */
    private float minRatio = 0.333333f;
    private float maxRatio = 3f;
    /**
     * The 8:9 mode composes with PlanarFrameCopier and the 16:9 mode with WideFrameComposer.
     */
    private YuvComposer leftModeStrategy = new PlanarFrameCopier();
    private YuvComposer rightModeStrategy = new WideFrameComposer();

    private static volatile PbpModeManager INSTANCE;

    public interface LayoutListener { // 布局变化回调
        void onLayoutChanged(float leftWidth, int screenWidth, int screenHeight);
        void onDisabled();

    }
    private PbpModeManager() {
    }
    /**
     * This uses double-checked locking; the volatile INSTANCE makes the fully built object visible
     * to other threads.
     */
    public static PbpModeManager getInstance() {
        if (INSTANCE == null) {
            synchronized (PbpModeManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PbpModeManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * This does nothing without a listener. It reloads the saved ratio, so an unsaved ratio from
     * setLeftRatio is replaced. Example: a 2400 px screen with ratio 3 gives a left width of 1800.
     */
    private void updateLayout() {
        if (layoutListener != null) {
            PreferenceHelper sharedPreferences= PreferenceHelper.getInstance("CONFIGURATION",Context.MODE_PRIVATE);
            leftRatio = sharedPreferences.getFloat("key_pbp_left_ratio",1f);
            leftWidth = (screenWidth*leftRatio)/(leftRatio+1);
            layoutListener.onLayoutChanged(leftWidth, screenWidth, screenHeight);
        }
    }

    /**
     * This is a no-op while disabled; it flips between the two modes without telling the listener.
     */
    public void toggleMode() {
        if (mode == null) {
            return;
        }
        mode = (mode == PbpEnum.PBP_ENUM_8_9) ? PbpEnum.PBP_ENUM_16_9 : PbpEnum.PBP_ENUM_8_9;
    }

    public float getMaxRatio() {
        return maxRatio;
    }

    public float getMinRatio() {
        return minRatio;
    }

    public PbpEnum getMode() {
        return mode;
    }



    public void applyPbpToFrames(MediaPacket.RawFrame frame1, MediaPacket.RawFrame frame2) {
        if (getMode() == null) {
            return;
        }
        // Front flips apply only to frames with cameraId 1 while mirror correction is on. With
        // display rotation 3, the 180 flip goes to frame1 before composing on a single camera, and
        // to frame2 after composing on a dual camera.
        boolean isFrontCamera = PreviewStats.getInstance().isMirrorCorrection();
        boolean isValidAngleFlip = CameraState.displayRotation == 3;
        boolean isFrontToFlip = frame1.cameraId == 1 && isFrontCamera;
        boolean is180RotationFlip = isValidAngleFlip && !CameraController2.getInstance().isDualCamera;
        boolean isFrontToFlip2 = frame2.cameraId == 1 && isFrontCamera;
        boolean is180RotationFlip2 = isValidAngleFlip && CameraController2.getInstance().isDualCamera;
        boolean is180RotationFlipClose = isValidAngleFlip && CameraController2.getInstance().isDualCamera;
        byte[] mainBuffer = frame1.inUseBuffer;
        int colorFormat = frame1.colorFormat;
        YuvComposer strategy =null;
        int orientation = 1;
        if (getMode().equals(PbpEnum.PBP_ENUM_16_9)) {
            strategy = rightModeStrategy;
            orientation =1;
        }
        else if (getMode().equals(PbpEnum.PBP_ENUM_8_9)) {
            strategy = leftModeStrategy;
            orientation =3;

        }
        if (strategy!= null) {
            // Both frames are transformed before composing, and frame2 is transformed again
            // afterwards, with only the dual-camera 180 flip.
            EffectProcessor.getInstance().transformFrame(frame1, isFrontToFlip, is180RotationFlip, orientation);

            EffectProcessor.getInstance().transformFrame(frame2, isFrontToFlip2, false, orientation);

            int finalMainFrameWidth = frame1.frameWidth;
            // left part width, rounded up to an even value
            int width = ((int) (finalMainFrameWidth * leftRatio / (leftRatio + 1)) + 1) & ~1;
            // Example: with frameWidth 1920 and ratio 1.2, 1920*1.2/2.2 is 1047.27, truncated to
            // 1047, so the split is 1048; with ratio 1 the split is 960.
            strategy.composeFrame(
                    frame1.inUseBuffer,
                    finalMainFrameWidth,
                    frame1.frameHeight,
                    frame2.inUseBuffer,
                    frame2.frameWidth,
                    frame2.frameHeight,
                    width,
                    is180RotationFlipClose
            );
            EffectProcessor.getInstance().transformFrame(frame2, false, is180RotationFlip2, orientation);

            // frame1 leaves with the same buffer array and color format it had on entry.
            frame1.inUseBuffer= mainBuffer;
            frame1.colorFormat=colorFormat;
        }
    }

    /**
     * This reloads the saved ratio and recomputes leftWidth without notifying the listener.
     */
    public void setScreenSize(int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        PreferenceHelper sharedPreferences= PreferenceHelper.getInstance("CONFIGURATION",Context.MODE_PRIVATE);
        leftRatio = sharedPreferences.getFloat("key_pbp_left_ratio",1f);
        leftWidth = (this.screenWidth*leftRatio)/(leftRatio+1);
    }

    public boolean isEnabled() {
        return mode != null;
    }


    /**
     * Call this only while enabled; mode is dereferenced directly.
     */
    public void updateSelection(ImageView img_16_9, TextView text_16_9, ImageView img_8_9, TextView text_8_9) {
        img_16_9.setSelected(mode.equals(PbpEnum.PBP_ENUM_16_9));
        text_16_9.setSelected(mode.equals(PbpEnum.PBP_ENUM_16_9));
        img_8_9.setSelected(mode.equals(PbpEnum.PBP_ENUM_8_9));
        text_8_9.setSelected(mode.equals(PbpEnum.PBP_ENUM_8_9));
    }

    /**
     * The ratio is clamped to minRatio..maxRatio, so 5 becomes 3 and 0.1 becomes 0.333333. Nothing
     * is saved, recomputed or notified.
     */
    public void setLeftRatio(float ratio) {
        this.leftRatio = ratio;
        this.leftRatio = Math.max(minRatio, Math.min(ratio,maxRatio));

    }

    /**
     * The argument is clamped to the ratio bounds and stored as the ratio; no pixel conversion
     * takes place.
     */
    public void setLeftWidth(float leftWidth) {
        float clamped = Math.min(maxRatio, Math.max(leftWidth, minRatio));
        setLeftRatio(clamped);
        Logger3.debug("PbpModeManager", " setPbpLeftWidth: " + clamped);
    }
    public void setLayoutListener(LayoutListener listener) { this.layoutListener = listener; }

    /**
     * Passing null disables the view without saving the ratio or calling onDisabled, unlike
     * disable.
     */
    public void setMode(PbpEnum mode) {
        this.mode = mode;
        updateLayout();
    }


    public void set16to9() {
        this.mode = PbpEnum.PBP_ENUM_16_9;
        updateLayout();
    }

    public void set8to9() {
        this.mode = PbpEnum.PBP_ENUM_8_9;
        updateLayout();
    }

    /**
     * When enabled, saves the current ratio, then resets the in-memory ratio to 1; setScreenSize or
     * updateLayout reload the saved value.
     */
    public void disable() {
        boolean wasEnabled = mode != null;
        mode = null;
        // onDisabled fires on every call, even when the manager is already disabled; only the save
        // depends on wasEnabled.
        if (layoutListener != null)
            layoutListener.onDisabled();
        if (wasEnabled) {
            PreferenceHelper sharedPreferences= PreferenceHelper.getInstance("CONFIGURATION",Context.MODE_PRIVATE);
            sharedPreferences.putFloat("key_pbp_left_ratio",leftRatio);
            leftRatio =1;
        }

    }

    /**
     * The other names callers use for the calls above.
     */
    public void clearMode() {
        disable();
    }

    public boolean isActive() {
        return isEnabled();
    }

    public boolean isPbpEnabled() {
        return isEnabled();
    }

    public PbpEnum getSource() {
        return getMode();
    }

    public PbpEnum getCurrentLayout() {
        return getMode();
    }
}
