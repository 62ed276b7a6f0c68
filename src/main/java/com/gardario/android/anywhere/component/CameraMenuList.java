/*
 * Sliding side menu of camera controls for an `OldRecorderActivity`, which must be its context.
 * Touches on the expand, flashlight, photo and screen-record buttons are handled in `onTouch`, and
 * the camera button switches camera directly on click. `createBackScaleAnimation` builds a
 * throttled animation whose end switches the camera, or toggles the camera index in composite,
 * picture-in-picture, effect or PbP modes. It then calls `disableSwitchCamera`, which locks the
 * camera, flashlight and external camera buttons until a `Timer` counts five ticks and unlocks
 * them on the UI thread. The public `ready` flag is false from animation start until that unlock.
 */
package com.gardario.android.anywhere.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.vcamera.internal.AnalyticsEventMapper;
import com.android.vcamera.internal.CameraController2;
import com.android.vcamera.internal.CaptureManager;
import com.android.vcamera.internal.ChatSettingView;
import com.android.vcamera.internal.EffectManager;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.PbpModeManager;
import com.android.vcamera.internal.PictureInPictureManager;
import com.android.vcamera.internal.StatusListener;
import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.OldRecorderActivity;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.Utils.TVUPermissionUtil;
import com.gardario.android.anywhere.overlay.OverlayCaptureHelper;

import java.util.Timer;
import java.util.TimerTask;

public class CameraMenuList extends LinearLayout implements View.OnTouchListener, StatusListener {
  private static final String TAG = "CameraMenuList";
  private ImageView cameraButton, takePictureButton, flashlightButton, expandButton, screenRecordButton, vfbButton;
  private ImageView externalCameraImage;
  private OldRecorderActivity recorderActivity;
  private Context context;
  /**
   * Null whenever no countdown is running; `disableSwitchCamera` creates it and
   * `stopSwitchCameraTimer` cancels and clears it.
   */
  private Timer switchCameraTimer;
  /**
   * Written on the `Timer` thread and reset to 0 on the UI thread at animation start and at
   * unlock.
   */
  private int timerTicks = 0;
  public boolean ready = true;
  private Animation slideInAnimation, slideOutAnimation;
  private boolean expanded = false;

  public CameraMenuList(Context cx, AttributeSet attrs) {
    super(cx, attrs);
    context = cx;
    // A host that is not an `OldRecorderActivity` makes this cast throw `ClassCastException`.
    recorderActivity = (OldRecorderActivity) cx;
    LayoutInflater inflater = LayoutInflater.from(cx);
    inflater.inflate(R.layout.camera_menu_layout, this, true);
    cameraButton = findViewById(R.id.camera_imgview);
    flashlightButton = findViewById(R.id.flashlight_imgview);
    takePictureButton = findViewById(R.id.take_picture_imgview);
    expandButton = findViewById(R.id.expand_camera_menu_imgview);
    screenRecordButton = findViewById(R.id.img_screen_record);
    vfbButton = findViewById(R.id.img_vfb);
    expandButton.setOnTouchListener(this);
    // The camera button uses a click listener while the other buttons use the touch handler.
    // `vfbButton` gets no listener here.
    cameraButton.setOnClickListener(new SwitchCameraClickListener());
    flashlightButton.setOnTouchListener(this);
    takePictureButton.setOnTouchListener(this);
    screenRecordButton.setOnTouchListener(this);
    slideInAnimation = AnimationUtils.loadAnimation(cx, R.anim.dock_left_slide_in);
    slideOutAnimation = AnimationUtils.loadAnimation(cx, R.anim.dock_left_slide_out);
  }

  private class SwitchCameraClickListener implements OnClickListener {
    @Override
    public void onClick(View v) {
      AnalyticsEventMapper.getInstance().onButtonClick(v.getId());
      recorderActivity.switchCamera(v);
    }
  }

  private class SwitchCameraTimerTask extends TimerTask {
    @Override
    public void run() {
      // Runs on the `Timer` thread every 1000 ms, with the first run at 0 ms, so the fifth tick
      // arrives about 4 s after scheduling.
      timerTicks++;
      // The unlock runs on the UI thread because it touches views and the activity's record
      // button.
      if (timerTicks == 5) {
        recorderActivity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            timerTicks = 0;
            setCameraEnabled(true);
            setFlashlightEnabled(true);
            setExternalCameraEnable(true);
            stopSwitchCameraTimer();
            ready = true;
            recorderActivity.setRecordButtonEnabled(true);
          }
        });
      }
    }
  }

  public void stopSwitchCameraTimer() {
    if (switchCameraTimer != null) {
      // A cancelled `java.util.Timer` cannot be reused, so the field is cleared and the next lock
      // creates a new one.
      switchCameraTimer.cancel();
      switchCameraTimer = null;
      Logger4.debug(TAG, "cancel enableSwtchCamera timer done!");
    }
  }

  private void disableSwitchCamera() {
    cameraButton.setEnabled(false);
    cameraButton.setAlpha(0.3f);
    flashlightButton.setAlpha(0.3f);
    flashlightButton.setEnabled(false);
    setExternalCameraEnable(false);
    // Only one countdown runs at a time; a second call while one is running does not restart it.
    if (switchCameraTimer == null) {
      switchCameraTimer = new Timer("Timer-enableSwitchCamera");
      switchCameraTimer.schedule(new SwitchCameraTimerTask(), 0, 1000);
    }
  }

  /**
   * 方向改变
   *
   * @param screenOrientationDegrees int 转动的度数 从正常竖屏位置转动
   */
  @Override
  public void onStatusChanged(int screenOrientationDegrees) {
    cameraButton.animate().rotation(screenOrientationDegrees).setDuration(300);
    takePictureButton.animate().rotation(screenOrientationDegrees).setDuration(300);
    flashlightButton.animate().rotation(screenOrientationDegrees).setDuration(300);
    vfbButton.animate().rotation(screenOrientationDegrees).setDuration(300);
    // `setExternalCamera_imgview` must be called before any orientation callback, since this
    // rotates that view directly.
    externalCameraImage.animate().rotation(screenOrientationDegrees).setDuration(300);
    screenRecordButton.animate().rotation(screenOrientationDegrees).setDuration(300);
  }

  public ImageView getCamera_imgview() {
    return cameraButton;
  }

  public ImageView getScreenRecordImageview() {
    return screenRecordButton;
  }

  public ImageView getVfb_imgview() {
    return vfbButton;
  }

  /**
   * Time of the last accepted call only; rejected calls do not move it.
   */
  private long lastClickTime = 0L;
  private final int clickIntervalMs = 1000;

  /**
   * Returns null within 1000 ms of the last accepted call, so callers must handle null. For
   * example, calls at 0 and 600 ms give null for the second, and a call at 1200 ms gives a new
   * animation.
   */
  public Animation createBackScaleAnimation(final View view) {
    long currentTimeMillis = System.currentTimeMillis();
    if ((currentTimeMillis - lastClickTime) < clickIntervalMs) {
      return null;
    }
    lastClickTime = currentTimeMillis;
    final Animation backScaleAnim = AnimationUtils.loadAnimation(context,R.anim.back_scale);
    backScaleAnim.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        // At start the tapped view and the record button are locked, `ready` drops, and the tick
        // count resets so the countdown starts fresh.
        view.setEnabled(false);
        view.setAlpha(0.3f);
        recorderActivity.setRecordButtonEnabled(false);
        ready = false;
        timerTicks = 0;
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        // The tapped view returns to enabled and full opacity 500 ms after the animation ends,
        // separately from the five-tick lock.
        view.postDelayed( new Runnable() {
          @Override
          public void run() {
            view.setEnabled(true);
            view.setAlpha(1f);
          }
        },500);
        // A plain camera switch happens only with no composite mode, no picture-in-picture, no
        // effect and no PbP layout; otherwise the camera index is toggled.
        if (!AppSettings.isCompositeMode &&
                !PictureInPictureManager.getInstance().isEnabled() &&
                !EffectManager.getInstance().isAnyEnabled() &&
                PbpModeManager.getInstance().getCurrentLayout() == null) {
          recorderActivity.switchCamera(view);
        } else {
          // With a dual camera the index is left alone and only the controls are locked.
          if(CameraController2.getInstance().isDualCamera){
            disableSwitchCamera();
            return;
          }
          // Picture-in-picture takes precedence over PbP. Otherwise the `replace` effect selects
          // 2, and any other case selects 0.
          if (PictureInPictureManager.getInstance().isEnabled()) {
            applyCameraIndex(1);
          } else if (PbpModeManager.getInstance().isEnabled()) {
            applyCameraIndex(32);
          } else {
            int currentIndex = EffectManager.getInstance().isModuleEnabled("replace") ? 2 : 0;
            applyCameraIndex(currentIndex);
          }
        }
        disableSwitchCamera();
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }

      // The camera source is reset before the index is toggled and the switch is prepared.
      private void applyCameraIndex(int old_index) {
        recorderActivity.resetSourceSwitch();
        ChatSettingView.toggleCameraIndex();
        recorderActivity.prepareSourceSwitch();
        // The argument is forwarded unchanged after the toggle and switch preparation.
        recorderActivity.sendConfigureChange(old_index);
      }
    });
    return backScaleAnim;
  }

  public void hideMenu() {
    // The slide animation plays only on an actual state change; `INVISIBLE` keeps the menu's
    // layout space.
    if (getVisibility() == VISIBLE) {
      startAnimation(slideOutAnimation);
      setVisibility(INVISIBLE);
    }
  }

  /**
   * Null views are ignored. Disabled views are dimmed to 0.3 opacity.
   */
  public void setViewEnabled(View view, boolean enabled) {
    if (view != null) {
      if (enabled) {
        view.setAlpha(1f);
      } else {
        view.setAlpha(0.3f);
      }
      view.setEnabled(enabled);
    }
  }

  public void setViewVisible(View view, boolean visible) {
    if (view != null) {
      view.setVisibility(visible ? VISIBLE : INVISIBLE);
    }
  }

  public void setCameraEnabled(boolean enabled) {
    if (enabled) {
      cameraButton.setEnabled(true);
      cameraButton.setAlpha(1f);
    } else {
      cameraButton.setAlpha(0.3f);
      cameraButton.setEnabled(false);
    }
  }

  public void showMenu() {
    if (getVisibility() != VISIBLE) {
      startAnimation(slideInAnimation);
      setVisibility(VISIBLE);
    }
  }

  public void setFlashlightEnabled(boolean enabled) {
    // A request to enable sticks only while the camera is open and the camera index is 0. For
    // example, index 1 turns an enable request into a disable.
    if (enabled) {
      CameraController2 cam2 = CameraController2.getInstance();
      if (cam2.isOpen2() && ChatSettingView.getCurrent_camera_index() == 0) {
        flashlightButton.setEnabled(true);
        flashlightButton.setAlpha(1f);
      } else {
        flashlightButton.setAlpha(0.3f);
        flashlightButton.setEnabled(false);
      }
    } else {
      flashlightButton.setAlpha(0.3f);
      flashlightButton.setEnabled(false);
    }
  }

  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    // Every touch event, not only a completed tap, reaches the analytics call.
    AnalyticsEventMapper.getInstance().onButtonClick(view.getId());
    // `ACTION_DOWN` dims the button and `ACTION_UP` acts on it. Any other action returns false and
    // leaves the alpha as it is.
    switch (motionEvent.getAction()) {
      case MotionEvent.ACTION_DOWN:
        view.setAlpha(0.3f);
        break;
      case MotionEvent.ACTION_UP:
        switch (view.getId()) {
          case R.id.expand_camera_menu_imgview: {
            // Collapsing hides all three buttons. Expanding shows the flashlight only when
            // `AppSettings.hideFlashlight` is false. The icon is chosen from the state before the
            // flip.
            if (expanded) {
              takePictureButton.setVisibility(GONE);
              flashlightButton.setVisibility(GONE);
              screenRecordButton.setVisibility(GONE);
            } else {
              takePictureButton.setVisibility(VISIBLE);
              if (!AppSettings.hideFlashlight) {
                flashlightButton.setVisibility(VISIBLE);
              }
              screenRecordButton.setVisibility(VISIBLE);
            }
            expandButton.setImageResource(expanded ? R.drawable.ic_expend_camera_menu_svg : R.drawable.ic_fold_camera_menu_svg);
            expanded = !expanded;
            view.setAlpha(1f);
          }
          break;
          case R.id.flashlight_imgview:
            recorderActivity.toggleFlashlight(flashlightButton);
            view.setAlpha(1f);
            break;
          case R.id.take_picture_imgview:
            view.setAlpha(1f);
            // Without the camera/storage permission the photo is skipped and the permission
            // requested, so the user must tap again.
            if (!TVUPermissionUtil.isTypeGranted(TVUPermissionUtil.PERMISSION_TYPE_CAMERA_STORAGE)) {
              TVUPermissionUtil.request(recorderActivity, TVUPermissionUtil.PERMISSION_TYPE_CAMERA_STORAGE);
            } else {
              // Camera parameters are applied before the activity takes the picture.
              CameraController2.getInstance().applyParameters();
              recorderActivity.takePicture();
            }
            break;
          case R.id.img_screen_record:
            recorderActivity.toggleScreenRecord();
            view.setAlpha(1f);
            break;
        }
        break;
      default:
        return false;
    }
    return true;
  }

  /**
   * 设置外接相机按钮是否可用；屏幕叠加采集或采集进行中时只置灰
   *
   * @param isRecording 为 true 时可用
   */
  public void setExternalCameraEnable(boolean isRecording) {
    if (externalCameraImage == null) {
      return;
    }
    // During overlay capture or an active capture only the alpha is set, so the enabled state
    // stays as it was.
    if (OverlayCaptureHelper.getInstance().isRunning() || CaptureManager.getInstance().isStarted()) {
      externalCameraImage.setAlpha(0.3f);
    } else {
      if (isRecording) {
        externalCameraImage.setEnabled(true);
        externalCameraImage.setAlpha(1f);
      } else {
        externalCameraImage.setEnabled(false);
        externalCameraImage.setAlpha(0.3f);
      }
    }
  }

  public void setExternalCamera_imgview(ImageView imageview) {
    this.externalCameraImage = imageview;
  }

  public void setFlashImgResource(int id) {
    flashlightButton.setImageResource(id);
  }

  public void setSnapShotEnabled(boolean enabled) {
    setViewEnabled(takePictureButton, enabled);
  }
}
