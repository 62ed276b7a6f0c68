package com.gardario.android.anywhere.extSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.RecorderActivity;
import com.gardario.android.anywhere.vision.GraphicOverlay;
import com.gardario.android.anywhere.vision.OpencvGraphic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Object tracking from the main screen's tracking button: the tracker starts and the screen's touches go to it. */
@RunWith(RobolectricTestRunner.class)
public class ObjectTrackingTest {

    private static boolean hasTrackingBox(GraphicOverlay overlay) {
        for (GraphicOverlay.Graphic graphic : overlay.getGraphics()) {
            if (graphic instanceof OpencvGraphic) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void trackingButtonStartsAndStopsTracker() throws Exception {
        RecorderActivity recorder = RecorderScreen.open();
        ImageView button = recorder.findViewById(R.id.object_track_mode_on);
        GraphicOverlay overlay = recorder.findViewById(R.id.vision_overlay);

        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppSettings.objectTrackingEnabled);
        assertTrue(hasTrackingBox(overlay));
        assertEquals(R.drawable.ic_bottom_control_object_tracking_bg, shadowOf(button.getDrawable()).getCreatedFromResId());
        // While tracking runs, a touch on the screen is the tracker's (the user draws the box).
        long now = SystemClock.uptimeMillis();
        assertTrue(recorder.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0)));

        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppSettings.objectTrackingEnabled);
        assertEquals(R.drawable.ic_bottom_control_object_tracking_bg_normal, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void quickOffAndOnKeepsTrackingBox() throws Exception {
        RecorderActivity recorder = RecorderScreen.open();
        ImageView button = recorder.findViewById(R.id.object_track_mode_on);
        GraphicOverlay overlay = recorder.findViewById(R.id.vision_overlay);

        button.performClick();
        button.performClick();
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        boolean boxShown = hasTrackingBox(overlay);
        button.performClick();
        assertTrue(boxShown);
    }
}
