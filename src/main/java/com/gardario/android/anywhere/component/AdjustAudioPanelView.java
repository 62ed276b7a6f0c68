/*
 * Popup panel that picks the audio source channel and, when the `ChatSettingView` feature is on, a
 * preferred input device on the host activity's `AudioRecorder`. It has two rows of three buttons.
 * The top row calls `selectSource` to enable headset, mic or Bluetooth and store the matching
 * channel name. The input row calls `selectInput` to find an `AudioDeviceInfo` by type and set it
 * as preferred. Nothing works until `show()` runs: it resolves the recorder from the context,
 * registers this panel as the channel listener, takes a snapshot of the active channels and
 * rebuilds the button states in `refreshState`. Channel loss events move the highlights back to
 * the mic buttons and then post the dismiss callback.
 */
package com.gardario.android.anywhere.component;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.android.vcamera.internal.AnalyticsEventMapper;
import com.android.vcamera.internal.AudioRecorder;
import com.android.vcamera.internal.ChatSettingView;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.StatusListener;
import com.android.vcamera.internal.StatusListener2;
import com.android.vcamera.internal.UvcCameraManager;
import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.OldRecorderActivity;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.RecorderActivity;

import java.util.List;
import java.util.Set;

/**
 * 调节麦克风的PopupWindow View
 */

public class AdjustAudioPanelView extends ConstraintLayout
        implements View.OnClickListener, StatusListener2, StatusListener {

  private static final String TAG = "AdjustAudioPanelView";

  /**
   * Null until `show()` finds a recorder activity; each click path and `refreshState` return early
   * while it is null.
   */
  private AudioRecorder audioController;
  private RecorderActivity recorderActivity;
  private OldRecorderActivity oldRecorderActivity;

  private Group inputGroup;
  private final Button headsetButton, micButton, bluetoothButton;
  private final Button inputHeadsetButton, inputMicButton, inputBluetoothButton;

  /**
   * The highlighted button of each row; both start on the mic buttons, so there is always a
   * previous highlight to clear.
   */
  private View selectedSourceView, selectedInputView;

  private Context context;

  /**
   * Snapshot from `getActiveChannelSet` taken only in `show()`; `refreshState` treats null as no
   * headset or Bluetooth channel.
   */
  private Set<String> availableChannels;

  /**
   * Set through `setDismissPopupWindowCallback`; may stay null, in which case `notifyDismiss` does
   * nothing.
   */
  private DismissCallback dismissCallback;

  public interface DismissCallback {
    void onDismiss();
  }

  public AdjustAudioPanelView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    LayoutInflater inflater = LayoutInflater.from(context);
    // Passing `this` as parent attaches the layout, so `root` is this view and every
    // `findViewById` below searches the inflated buttons.
    final View root = inflater.inflate(R.layout.mic_source_panel, this);
    inputGroup = root.findViewById(R.id.group_input);
    headsetButton = root.findViewById(R.id.btn_headset);
    micButton = root.findViewById(R.id.btn_mic);
    bluetoothButton = root.findViewById(R.id.btn_bluetooth);
    inputHeadsetButton = root.findViewById(R.id.btn_input_headset);
    inputMicButton = root.findViewById(R.id.btn_input_mic);
    inputBluetoothButton = root.findViewById(R.id.btn_input_bluetooth);
    selectedSourceView = micButton;
    selectedInputView = inputMicButton;
    setClickListeners(
        headsetButton,
        micButton,
        bluetoothButton,
        inputHeadsetButton,
        inputMicButton,
        inputBluetoothButton);
  }

  /**
   * 根据传入的输入源类型，查找第一个匹配的设备
   *
   * @param type 输入源类型（内置、外接、蓝牙）
   * @return 匹配的 AudioDeviceInfo，如果未找到则返回 null
   */
  private AudioDeviceInfo findDeviceByType(InputType type) {
    // `EXTERNAL` and `BLUETOOTH` return the first match in list order. A null list returns null
    // for every type, including `BUILT_IN`.
    List<AudioDeviceInfo> candidates = audioController.getSourceDeviceList();
    if (candidates == null) {
      return null;
    }

    if (type == InputType.EXTERNAL) {
      for (AudioDeviceInfo device : candidates) {
        if (audioController.isHeadsetDevice(device)) {
          return device;
        }
      }
    } else if (type == InputType.BUILT_IN) {
      // `BUILT_IN` ignores the candidate list and asks the recorder for its built-in mic directly.
      return audioController.findBuiltInMicDevice();
    } else if (type == InputType.BLUETOOTH) {
      for (AudioDeviceInfo device : candidates) {
        if (audioController.isBluetoothDevice(device)) {
          return device;
        }
      }
    }
    return null;
  }

  /**
   * 选择输入设备，根据点击的按钮切换输入源
   *
   * @param view 被点击的输入源按钮
   */
  private void selectInput(View view) {
    // Tapping the already highlighted input button re-applies nothing.
    if (selectedInputView == view) {
      return;
    }

    AudioDeviceInfo target = null;
    if (view == inputHeadsetButton) {
      target = findDeviceByType(InputType.EXTERNAL);
    } else if (view == inputMicButton) {
      target = findDeviceByType(InputType.BUILT_IN);
    } else if (view == inputBluetoothButton) {
      target = findDeviceByType(InputType.BLUETOOTH);
    }

    // The highlight moves only when a device was found and `setPreferredDevice` reports success.
    // For example, tapping Bluetooth with no Bluetooth device in the list leaves the row
    // unchanged.
    if (target != null && audioController.setPreferredDevice(target)) {
      selectedInputView.setSelected(false);
      selectedInputView = view;
      selectedInputView.setSelected(true);
    }
  }

  /**
   * 选择麦克风（音频源），根据点击的按钮切换输入设备
   *
   * @param view 被点击的麦克风按钮
   */
  private void selectSource(View view) {
    // A tap on the current source button is ignored. Otherwise the highlight moves first and the
    // recorder is switched after.
    if (selectedSourceView != view) {
      // 取消选中态
      selectedSourceView.setSelected(false);
      selectedSourceView = view;
      // 设置选中态
      selectedSourceView.setSelected(true);
      if (view != bluetoothButton) {
        // With the feature on and the Bluetooth input highlighted, choosing headset or mic moves
        // the input highlight to the source button just tapped. It passes null as the preferred
        // device, the same call `onStatusChanged` makes when an input disappears.
        if (ChatSettingView.isFeatureEnabled() && selectedInputView == inputBluetoothButton) {
          // 如果使用了无线，在非蓝牙情况下选中状态要更新一下，且禁用无线
          inputBluetoothButton.setSelected(false);
          selectedInputView = selectedSourceView;
          selectedInputView.setSelected(true);
          audioController.setPreferredDevice(null);
        }
      }
      // These channel strings must match the ones `refreshState` compares against
      // `AudioRecorder.getCurrentChannel` and the ones `onStatusChanged` switches on.
      if (selectedSourceView == headsetButton) {
        audioController.enableWireHeadset();
        audioController.setPreferredChannel("channel_headset");
      } else if (selectedSourceView == micButton) {
        audioController.enableMic();
        audioController.setPreferredChannel("channel_mic");
      } else if (selectedSourceView == bluetoothButton) {
        audioController.enableBluetooth();
        audioController.setPreferredChannel("channel_bluetooth");
      }
    }
  }

  private void notifyDismiss() {
    if (dismissCallback != null) {
      dismissCallback.onDismiss();
    }
  }

  private void setClickListeners(View... views) {
    for (View v : views) {
      v.setOnClickListener(this);
    }
  }

  private void refreshState() {
    // Called only from `show()`, after `availableChannels` is filled.
    if (audioController == null) {
      return;
    }

    // Check UVC connection status
    final boolean isUVCConnected = UvcCameraManager.getInstance().isConnected();

    // Update UI
    final int textResId =
        isUVCConnected ? R.string.str_mic_source_uvc : R.string.str_mic_source_builtin;
    final int drawableResId =
        isUVCConnected ? R.drawable.selector_btn_uvc : R.drawable.selector_btn_mic;
    // With a UVC device attached, the mic button is relabelled and given the UVC icon in its top
    // drawable slot.
    micButton.setText(textResId);
    micButton.setCompoundDrawablesWithIntrinsicBounds(0, drawableResId, 0, 0);

    // Mic
    setButtonState(micButton, !ChatSettingView.isFeatureEnabled());
    // The input mic button is always enabled. The source mic button is enabled only while the
    // feature is off.
    setButtonState(inputMicButton, true);

    // Headset
    final boolean isHeadsetAvailable = availableChannels != null && availableChannels.contains("channel_headset");
    // The headset source needs the feature off, `channel_headset` in the snapshot and no UVC
    // device. For example, feature off with channels {channel_headset} but UVC connected gives a
    // disabled button.
    setButtonState(headsetButton, !ChatSettingView.isFeatureEnabled() && isHeadsetAvailable && !isUVCConnected);
    setButtonState(inputHeadsetButton, isHeadsetAvailable && !isUVCConnected);

    // Bluetooth
    final boolean isBluetoothAvailable = availableChannels != null && availableChannels.contains("channel_bluetooth");
    // Bluetooth buttons ignore the feature flag and depend only on the channel snapshot and UVC
    // state.
    setButtonState(bluetoothButton, isBluetoothAvailable && !isUVCConnected);
    setButtonState(inputBluetoothButton, isBluetoothAvailable && !isUVCConnected);

    // `setButtonState` already cleared selection on all six buttons; these lines also clear the
    // previous choices before new ones are picked.
    selectedSourceView.setSelected(false);
    selectedInputView.setSelected(false);

    // The source highlight follows the recorder's current channel, but a UVC connection overrides
    // it and forces the mic pair.
    String currentChannel = AudioRecorder.getCurrentChannel();

    if (isUVCConnected) {
      micButton.setSelected(true);
      selectedSourceView = micButton;
      selectedInputView = inputMicButton;
    } else if ("channel_bluetooth".equals(currentChannel)) {
      selectedSourceView = bluetoothButton;
      selectedInputView = inputBluetoothButton;
    } else if ("channel_headset".equals(currentChannel)) {
      selectedSourceView = headsetButton;
      selectedInputView = inputHeadsetButton;
      // In the headset and default cases the Bluetooth input is disabled even when Bluetooth is
      // available.
      setButtonState(inputBluetoothButton, false);
    } else {
      selectedSourceView = micButton;
      selectedInputView = inputMicButton;
      setButtonState(inputBluetoothButton, false);
    }
    selectedSourceView.setSelected(true);

    // current audio device
    AudioDeviceInfo current = audioController.getPreferredDevice();
    Logger4.debug(TAG, "current device  === " + audioController.describeDevice(current));
    if (current != null) {
      switch (current.getType()) {
        case AudioDeviceInfo.TYPE_BUILTIN_EARPIECE:
        case AudioDeviceInfo.TYPE_BUILTIN_SPEAKER:
        case AudioDeviceInfo.TYPE_BUILTIN_MIC:
          selectedInputView = inputMicButton;
          break;
        case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
        case AudioDeviceInfo.TYPE_WIRED_HEADSET:
          selectedInputView = inputHeadsetButton;
          break;
        case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
        case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
        case AudioDeviceInfo.TYPE_BLE_HEADSET:
        case AudioDeviceInfo.TYPE_BLE_SPEAKER:
          selectedInputView = inputBluetoothButton;
          break;
        // USB devices are treated as external inputs and highlight the headset input button.
        case AudioDeviceInfo.TYPE_USB_DEVICE:
        case AudioDeviceInfo.TYPE_USB_HEADSET:
          selectedInputView = inputHeadsetButton;
          break;
      }
    }
    selectedInputView.setSelected(true);
  }

  /**
   * 设置按钮状态
   *
   * @param button 按钮
   * @param enable 是否可用
   */
  private void setButtonState(Button button, boolean enable) {
    // 只显示一个按钮（麦克风或者无线麦），使得它始终居中
    if (button == micButton || button == headsetButton) {
      // `INVISIBLE` rather than `GONE` keeps the button's space in the layout.
      button.setVisibility(ChatSettingView.isFeatureEnabled() ? View.INVISIBLE : View.VISIBLE);
    }
    // Disabled buttons are dimmed to half opacity. Selection is always cleared here, so callers
    // must set highlights afterwards.
    button.setAlpha(enable ? 1f : 0.5f);
    button.setEnabled(enable);
    button.setSelected(false);
  }

  /** 初始化audioController */
  private void initController() {
    // The new-UI activity is used only when the flag is set and the context is a
    // `RecorderActivity`. Any other context that is not an `OldRecorderActivity` leaves
    // `audioController` as it was.
    if (AppSettings.useNewRecorderUi
        && context instanceof RecorderActivity) {
      recorderActivity = (RecorderActivity) context;
      audioController = recorderActivity.getAudioRecorder();
    } else if (context instanceof OldRecorderActivity) {
      oldRecorderActivity = (OldRecorderActivity) context;
      audioController = oldRecorderActivity.getAudioRecorder();
    }
  }

  /**
   * 方向改变
   *
   * @param screenOrientationDegrees int 转动的度数 从正常竖屏位置转动
   */
  @Override
  public void onStatusChanged(int screenOrientationDegrees) {
    // Each button animates to the absolute angle over 300 ms; the panel layout itself is not
    // rotated.
    headsetButton.animate().rotation(screenOrientationDegrees).setDuration(300);
    micButton.animate().rotation(screenOrientationDegrees).setDuration(300);
    bluetoothButton.animate().rotation(screenOrientationDegrees).setDuration(300);
    inputHeadsetButton.animate().rotation(screenOrientationDegrees).setDuration(300);
    inputMicButton.animate().rotation(screenOrientationDegrees).setDuration(300);
    inputBluetoothButton.animate().rotation(screenOrientationDegrees).setDuration(300);
  }

  /**
   * 恢复麦克风为默认的mic音频源
   * @param uvcConnected 未使用
   */
  public void resetAudioSource(boolean uvcConnected) {
    // Only the recorder is switched to the mic. Button highlights and the stored channel name are
    // left unchanged.
    if (audioController != null) {
      audioController.enableMic();
    }
  }

  public void show() {
    initController();
    if (audioController == null) {
      return;
    }
    // The input row is shown only while the feature is on; `GONE` removes its space.
    inputGroup.setVisibility(ChatSettingView.isFeatureEnabled() ? View.VISIBLE : View.GONE);
    audioController.refreshBluetoothState();
    audioController.setChannelListener(this);
    // Taken once per `show()`; later availability changes reach the buttons through
    // `onStatusChanged`, not through this set.
    availableChannels = audioController.getActiveChannelSet();
    refreshState();
  }

  @Override
  public void onClick(View v) {
    // The analytics event is logged before the null check, so taps are counted even without a
    // recorder.
    AnalyticsEventMapper.getInstance().onButtonClick(v.getId());
    if (audioController != null) {
      if (v == headsetButton || v == micButton || v == bluetoothButton) {
        selectSource(v);
      } else if (v == inputHeadsetButton
          || v == inputMicButton
          || v == inputBluetoothButton) {
        selectInput(v);
      }
    }
  }

  public void setDismissPopupWindowCallback(DismissCallback callback1) {
    this.dismissCallback = callback1;
  }

  /** interface impl for StatusListener2 */
  @Override
  public void onStatusChanged(String channel, boolean available) {
    // Only the headset and Bluetooth channel names are handled; any other name goes straight to
    // the dismiss.
    Logger4.debug(TAG, "onAudioSourceChange === " + channel + " , isConnect = " + available);
    switch (channel) {
      case "channel_headset":
        // Losing the headset moves the source highlight to mic unless Bluetooth is the current
        // source.
        if (!available && selectedSourceView != bluetoothButton) {
          micButton.setSelected(true);
          headsetButton.setSelected(false);
          selectedSourceView = micButton;
        }
        if (!available) {
          // The headset input is reset only while the feature is on, whereas the Bluetooth input
          // below is reset regardless of the flag.
          if (ChatSettingView.isFeatureEnabled() && selectedInputView == inputHeadsetButton) {
            if (audioController != null) {
              inputHeadsetButton.setSelected(false);
              selectedInputView = inputMicButton;
              selectedInputView.setSelected(true);
              audioController.setPreferredDevice(null); // 禁用无线麦
            }
          }
        }
        break;
      case "channel_bluetooth":
        // Losing Bluetooth moves the source highlight to mic unless the headset is the current
        // source.
        if (!available && selectedSourceView != headsetButton) {
          micButton.setSelected(true);
          bluetoothButton.setSelected(false);
          selectedSourceView = micButton;
        }
        if (!available && selectedInputView == inputBluetoothButton) {
          if (audioController != null) {
            inputBluetoothButton.setSelected(false);
            selectedInputView = inputMicButton;
            selectedInputView.setSelected(true);
            audioController.setPreferredDevice(null); // 禁用无线麦
          }
        }
        break;
    }
    // Every event, whether available or not, posts the dismiss through `micButton`'s message queue
    // instead of calling it inline.
    micButton.post(this::notifyDismiss);
  }

  /**
   * Device kinds that `findDeviceByType` searches for, one per input-row button.
   */
  enum InputType {
    BUILT_IN,
    EXTERNAL,
    BLUETOOTH
  }
}
