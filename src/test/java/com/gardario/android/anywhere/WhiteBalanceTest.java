package com.gardario.android.anywhere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.camera2.CaptureRequest;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.android.vcamera.internal.CameraController2;
import com.android.vcamera.internal.ChatSettingView;
import com.android.vcamera.internal.EventBusHelper;
import com.android.vcamera.internal.PlatformSelector;
import com.gardario.android.anywhere.mainview.MainViewControlPanel;
import com.gardario.android.anywhere.mainview.SliderMenuMessageType;
import com.gardario.android.engine.TVUEngine;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The main screen's white balance popup, opened from the picker on a small portrait phone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h470dp-port-mdpi")
public class WhiteBalanceTest {
    private RecorderActivity screen;

    @After
    public void tearDown() {
        TVUEngine.getInstance().native_stop_transfer();
        if (screen != null && screen.getAudioRecorder() != null) {
            screen.getAudioRecorder().stopRecording();
        }
    }

    /** A finger taps the daylight mode where it shows: the camera's white balance becomes daylight, marked selected. */
    @Test
    public void tappedModeSetsTheCameraWhiteBalance() throws Exception {
        TestHost.start();
        if (PlatformSelector.getInstance().isOpen()) {
            CameraController2.getInstance().closeCamera();
        }
        ChatSettingView.setCurrent_camera_index(0);
        AppStart appStart = Robolectric.buildActivity(AppStart.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        idle(5000);
        screen = Robolectric.buildActivity(RecorderActivity.class, shadowOf(appStart).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 1000 && ReflectionHelpers.getField(PlatformSelector.getInstance(), "captureSession") == null; i++) {
            idle(10);
            Thread.sleep(10);
        }
        RecyclerView picker = screen.findViewById(R.id.rv_vertical_picker);
        if (picker.getAdapter() == null) {
            // As RecorderActivityTest.pick: the camera's show-menu event, sent as the camera sends it.
            EventBusHelper.getInstance().getBus().post(SliderMenuMessageType.MESSAGE_TYPE_SHOW_MENU);
            idle(10);
        }
        int position = Arrays.asList(MainViewControlPanel.MENU_ITEMS).indexOf(MainViewControlPanel.MENU_WB);
        picker.scrollToPosition(position);
        idle(100);
        assertTrue(picker.getLayoutManager().findViewByPosition(position).performClick());
        idle(500);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View root = popup.getContentView().getRootView();
        RecyclerView modes = root.findViewById(R.id.recycler_wb);
        // Auto, incandescent, fluorescent, daylight: the fourth mode.
        View row = modes.getLayoutManager().findViewByPosition(3);
        View daylight = row.findViewById(R.id.img_wb_icon);
        float density = screen.getResources().getDisplayMetrics().density;
        assertTrue("a finger-sized mode", daylight.getWidth() >= 44 * density && daylight.getHeight() >= 44 * density);
        assertTrue("within its row, off the others", daylight.getTop() >= 0 && daylight.getBottom() <= row.getHeight());

        int[] at = new int[2];
        daylight.getLocationInWindow(at);
        float x = at[0] + daylight.getWidth() / 2f, y = at[1] + daylight.getHeight() / 2f;
        assertTrue("the mode shows inside the popup", y < modes.getBottom());
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
        CaptureRequest.Builder request = ReflectionHelpers.getField(PlatformSelector.getInstance(), "requestBuilder");
        assertEquals(CaptureRequest.CONTROL_AWB_MODE_DAYLIGHT, (int) request.get(CaptureRequest.CONTROL_AWB_MODE));
        assertTrue(modes.getLayoutManager().findViewByPosition(3).findViewById(R.id.img_wb_icon).isSelected());
    }

    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
