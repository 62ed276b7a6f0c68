package com.gardario.android.anywhere.rvf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.vcamera.internal.VideoDecoderView;
import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.EngineStandIn;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.extSource.RecorderScreen;
import com.gardario.android.engine.TVUEngine;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Return video (VFB): the main screen's VFB button, a receiver picked in the popup, the engine's stream decoded onto
 * the return video view, its sound switched on, and the view hidden and shown again by its controls.
 */
@RunWith(RobolectricTestRunner.class)
public class ReturnVideoTest {
    private static void until(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out waiting for " + what, done.getAsBoolean());
    }

    public static View decoder(View view) {
        if (view instanceof VideoDecoderView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = decoder(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean shows(View view) {
        View found = decoder(view);
        return found != null && found.isShown();
    }

    /** The view's place on the screen, its moves (translation) included. */
    public static Rect place(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** Opens the VFB popup from the VFB button, picks the receiver and presses its Start/Stop button. */
    private static void pressVfb(Activity activity, int vfbButton, String receiver) {
        activity.findViewById(vfbButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ViewGroup content = (ViewGroup) popup.getContentView();
        ViewGroup receivers = (ViewGroup) content.getChildAt(1);
        for (int i = 0; i < receivers.getChildCount(); i++) {
            if (receiver.equals(((TextView) receivers.getChildAt(i)).getText().toString())) {
                receivers.getChildAt(i).performClick();
            }
        }
        content.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void vfbButtonShowsTheReceiversReturnVideoAndItsSound() throws Exception {
        showsTheReceiversReturnVideo(RecorderScreen.open(), R.id.text_vfb);
    }

    /** The screen's VFB button starts a receiver's return video, its controls hide and show it, and Stop stops it. */
    public static void showsTheReceiversReturnVideo(Activity activity, int vfbButton) throws Exception {
        TVUEngine.getInstance().SetTokenStatus("RX-VFB");
        AtomicInteger audioBytes = new AtomicInteger();
        ShadowAudioTrack.OnAudioDataWrittenListener audio = (track, data, format) -> audioBytes.addAndGet(data.length);
        ShadowAudioTrack.addAudioDataListener(audio);
        try {
            playsHidesAndStops(activity, vfbButton, audioBytes);
        } finally {
            ShadowAudioTrack.removeAudioDataListener(audio);
        }
    }

    private static void playsHidesAndStops(Activity activity, int vfbButton, AtomicInteger audioBytes) throws Exception {
        pressVfb(activity, vfbButton, "RX-VFB");
        View soundView = activity.findViewById(R.id.rvf_sound_view);
        until("the return video to start", () -> AppSettings.rvfRunning);
        assertEquals("1", EngineStandIn.get("rvf"));
        until("the return video view on the screen", () -> shows(activity.getWindow().getDecorView()));
        // Its first decoded frame takes the tip off the view and shows the sound button.
        until("the first decoded frame", () -> soundView.getVisibility() == View.VISIBLE);
        assertEquals(0, audioBytes.get());

        // The sound stays off until its button is tapped; then the stream's audio plays.
        soundView.findViewById(R.id.vfb_sound_image).performClick();
        until("the return audio", () -> audioBytes.get() > 0);

        // The sound control sits on the return video, its hide control just under it; hiding leaves the show control.
        View decor = activity.getWindow().getDecorView();
        View hide = activity.findViewById(R.id.iv_hideSurface);
        View show = activity.findViewById(R.id.iv_showSurface);
        controlsSitByTheVideo(activity);
        hide.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!shows(decor) && !hide.isShown() && show.isShown());
        assertTrue(new Rect(0, 0, decor.getWidth(), decor.getHeight()).contains(place(show)));
        show.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(decor) && hide.isShown() && !show.isShown());

        pressVfb(activity, vfbButton, "RX-VFB");
        until("the return video to stop", () -> soundView.getVisibility() == View.GONE && !AppSettings.rvfActive);
    }

    /** The return video's sound control sits on the video, its hide control just under it. */
    public static void controlsSitByTheVideo(Activity activity) {
        Rect video = place(decoder(activity.getWindow().getDecorView()));
        View hide = activity.findViewById(R.id.iv_hideSurface);
        assertTrue(video.contains(place(activity.findViewById(R.id.rvf_sound_view).findViewById(R.id.vfb_sound_image))));
        assertTrue(hide.isShown() && Math.abs(place(hide).top - video.bottom) <= 1
                && place(hide).left > video.left && place(hide).right < video.right);
    }
}
