package com.android.vcamera.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.AppStart;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.RecorderActivity;
import com.gardario.android.anywhere.ScreenStateHelper;
import com.gardario.android.anywhere.TestHost;
import com.gardario.android.anywhere.stubserver.StubServer;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Zoom, focus and exposure on the recorder screen's back camera, through the facade
 * (CameraController2 -> PlatformSelector -> Camera2Preview) on Robolectric's camera2.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraFacadeTest {

    @Before
    public void setUp() throws IOException {
        StubServer.start();
        StubServer.pointAppAt(RuntimeEnvironment.getApplication());
        TestHost.install(RuntimeEnvironment.getApplication());
    }

    /** AppStart opens the recorder screen; its camera button starts the back camera's preview. */
    private RecorderActivity startPreview() throws InterruptedException {
        AppStart appStart = Robolectric.buildActivity(AppStart.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(appStart).getNextStartedActivity();
        assertNotNull(next);
        RecorderActivity activity = Robolectric.buildActivity(RecorderActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ChatSettingView.setCurrent_camera_index(0);
        // The camera singletons outlive a test: close the camera an earlier test left open.
        if (preview().isOpen()) {
            CameraController2.getInstance().closeCamera();
        }
        assertTrue(activity.findViewById(R.id.camera_imgview).performClick());
        waitFor("camera open", () -> preview().isOpen());
        waitFor("preview running", () -> preview().captureSession != null && preview().cameraState == 2);
        return activity;
    }

    private static Camera2Preview preview() {
        return PlatformSelector.getInstance();
    }

    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(what, done.getAsBoolean());
    }

    @Test
    public void appStartLeavesTheVivoSdkOutOnOtherDevices() throws Exception {
        startPreview();
        // This host does not declare ro.build.gn.support, so the pre-init stops at the support check.
        assertEquals("unsupported:MODEL_NOT_SUPPORTED", VivoImageReaderCamera.getCameraStatus());
        assertEquals(Camera2Preview.class, PlatformSelector.getInstance().getClass());
    }

    @Test
    public void zoomSliderSetsTheZoomRatioOfThePreviewRequest() throws Exception {
        startPreview();
        CameraController2 camera = CameraController2.getInstance();
        // The zoom slider (AdjustCameraView) hands the ratio to applyFocusPoint.
        camera.applyFocusPoint(8f, 1f, 2.5f);
        assertEquals(2.5f, preview().requestBuilder.get(CaptureRequest.CONTROL_ZOOM_RATIO), 0f);
    }

    @Test
    public void tapOnThePreviewFocusesAndMetersThere() throws Exception {
        startPreview();
        // A tap on the preview hands the square around it to applyMeteringArea (updatePreviewCrop).
        assertTrue(CameraController2.getInstance().applyMeteringArea(new Rect(250, 150, 350, 250), new ScreenStateHelper()));
        assertEquals(CaptureRequest.CONTROL_AF_MODE_AUTO, (int) preview().requestBuilder.get(CaptureRequest.CONTROL_AF_MODE));
        MeteringRectangle[] af = preview().requestBuilder.get(CaptureRequest.CONTROL_AF_REGIONS);
        assertArrayEquals(af, preview().requestBuilder.get(CaptureRequest.CONTROL_AE_REGIONS));
        // Preview coordinates scale to the 4000 x 3000 active array by whole factors.
        int sx = 4000 / AppSettings.previewViewWidth;
        int sy = 3000 / AppSettings.previewViewHeight;
        assertEquals(new Rect(250 * sx, 150 * sy, 350 * sx, 250 * sy), af[0].getRect());
        assertEquals(CaptureRequest.CONTROL_AF_TRIGGER_START, (int) preview().requestBuilder.get(CaptureRequest.CONTROL_AF_TRIGGER));
    }

    @Test
    public void exposureSliderSetsTheCompensationOfThePreviewRequest() throws Exception {
        startPreview();
        // The exposure slider (AdjustCameraView) sends its value through setExposureValue.
        CameraController2.getInstance().setExposureValue(6, false);
        assertEquals(6, (int) preview().requestBuilder.get(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION));
    }

    @Test
    public void autoFocusSwitchTurnsContinuousAfOnAndOff() throws Exception {
        startPreview();
        CameraController2.getInstance().setFocusAuto(false);
        assertEquals(CaptureRequest.CONTROL_AF_MODE_OFF, (int) preview().requestBuilder.get(CaptureRequest.CONTROL_AF_MODE));
        // The back camera lists CONTINUOUS_VIDEO, which auto focus prefers over AUTO.
        CameraController2.getInstance().setFocusAuto(true);
        assertEquals(CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO,
                (int) preview().requestBuilder.get(CaptureRequest.CONTROL_AF_MODE));
    }

    @Test
    public void zoomIsClampedToTheCameraRangeAndGivesTheSliderLevel() throws Exception {
        startPreview();
        CameraController2 camera = CameraController2.getInstance();
        // One back lens: the level runs linearly from 100 at the minimum to 492 at the maximum.
        assertEquals(100f + 392f * 4f / 7f, camera.applyFocusPoint(8f, 1f, 5f), 0.01f);
        assertEquals(5f, preview().requestBuilder.get(CaptureRequest.CONTROL_ZOOM_RATIO), 0f);
        // Within the digital zoom limit but below the ratio range: the range's lower bound is sent.
        camera.applyFocusPoint(8f, 1f, 0.5f);
        assertEquals(1f, preview().requestBuilder.get(CaptureRequest.CONTROL_ZOOM_RATIO), 0f);
        // Beyond the digital zoom limit no zoom key changes.
        camera.applyFocusPoint(8f, 1f, 9f);
        assertEquals(1f, preview().requestBuilder.get(CaptureRequest.CONTROL_ZOOM_RATIO), 0f);
    }

    @Test
    public void exposureScrollIsScaledByTheStepAndLockedAtTheRangeLimits() throws Exception {
        startPreview();
        CameraController2 camera = CameraController2.getInstance();
        ExposureEvents events = new ExposureEvents();
        EventBusHelper.getInstance().getBus().register(events);
        try {
            camera.onUserTap();
            // Step 1/6: a scroll of 120 gives floor(120 * 0.1 / (1/6) * 0.1) = 7.
            camera.onScrollExposure(120f);
            assertEquals(7f, events.last, 0f);
            // Past the upper bound (12) the value stays there and further scrolling is dropped.
            camera.onScrollExposure(1000f);
            assertEquals(12f, events.last, 0f);
            camera.onScrollExposure(1000f);
            assertEquals(12f, events.last, 0f);
            // Scrolling back unlocks and moves away from the limit at once.
            camera.onScrollExposure(-20f);
            assertEquals(10f, events.last, 0f);
        } finally {
            EventBusHelper.getInstance().getBus().unregister(events);
        }
    }

    @Test
    public void afterARemoteExposurePastTheLimitScrollingBackMovesAtOnce() throws Exception {
        startPreview();
        CameraController2 camera = CameraController2.getInstance();
        ExposureEvents events = new ExposureEvents();
        EventBusHelper.getInstance().getBus().register(events);
        try {
            camera.onUserTap();
            // A remote exposure command (level 100) turns inversion on and asks for twice the maximum.
            camera.setExposureInverted(true);
            camera.setExposureCompensation(24f);
            assertEquals(12f, events.last, 0f);
            camera.onScrollExposure(-2f);
            assertEquals(10f, events.last, 0f);
        } finally {
            camera.setExposureInverted(false);
            EventBusHelper.getInstance().getBus().unregister(events);
        }
    }

    @Test
    public void aCaptureResultSetOnItsFutureReachesTheFutureObservers() {
        ObservableFuture future = new ObservableFuture();
        Object[] seen = new Object[1];
        future.observable.addObserver((observable, value) -> seen[0] = value);
        future.set("result");
        assertEquals("result", seen[0]);
    }

    @Test
    public void aBeautyFrameSentToTheRecorderKeepsItsBytesWhileLaterFramesArrive() throws Exception {
        OpenGLFrameReader reader = OpenGLFrameReader.getInstance();
        List<byte[]> sent = new ArrayList<>();
        reader.setCallback(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                sent.add((byte[]) msg.obj);
            }
        }, 27);
        // A 4 x 2 preview gives pooled buffers of 12 bytes.
        reader.setPreviewSize(4, 2);
        CaptureManager.getInstance().start();
        reader.start();
        try {
            reader.onBufferAvailable(new byte[] {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1});
            waitFor("first frame sent", () -> sent.size() == 1);
            // Three more frames cycle through the whole pool of three buffers.
            for (int i = 0; i < 3; i++) {
                reader.onBufferAvailable(new byte[] {2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2});
            }
            waitFor("all frames sent", () -> sent.size() == 4);
            assertArrayEquals(new byte[] {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1}, sent.get(0));
        } finally {
            reader.stop();
            CaptureManager.getInstance().stop();
        }
    }

    public static class ExposureEvents {
        float last = Float.NaN;

        @org.greenrobot.eventbus.Subscribe
        public void onAdjust(AdjustEvent event) {
            if (event.getType() == com.gardario.android.anywhere.mainview.SliderMenuMessageType.MESSAGE_TYPE_ADJUST_EXPOSURE) {
                last = event.getValue();
            }
        }
    }
}
