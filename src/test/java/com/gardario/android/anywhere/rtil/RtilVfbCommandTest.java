package com.gardario.android.anywhere.rtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.android.vcamera.internal.MediaHubManager;
import com.android.vcamera.internal.RvfPreviewView;
import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.RecorderActivity;
import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.rtilVFB.bean.RtilVFBMessageBean901;

import io.agora.base.JavaI420Buffer;
import io.agora.base.VideoFrame;
import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.Constants;
import io.agora.rtc2.RtcConnection;
import io.agora.rtc2.RtcEngineEx;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** RTIL VFB: the media hub offers its return video to this camera (901) and takes it back (902). */
@RunWith(RobolectricTestRunner.class)
public class RtilVfbCommandTest {
    private RecorderActivity recorder;

    @Before
    public void setUp() throws Exception {
        recorder = RtilHost.startRecorder();
        MediaHubManager.getInstance().getRtilMessages().clear();
    }

    /** The screen outlives its test (its onDestroy ends the process): it stops hearing the bus here. */
    @After
    public void tearDown() {
        EventBus.getDefault().unregister(recorder);
    }

    @Test
    public void offerIsKeptUntilTheHubLeaves() {
        RtilHost.send(901, "{\"partyCode\":555000111,\"remoteRtilCode\":21,\"token\":\"vfb\",\"rtilCode\":22,"
                + "\"receiveVideo\":true,\"receiveAudio\":true}");
        RtilHost.until("the offer", () -> !MediaHubManager.getInstance().getRtilMessages().isEmpty());
        assertEquals(555000111L, ((RtilVFBMessageBean901) MediaHubManager.getInstance().getRtilMessages().get(0))
                .getContent().getPartyCode());

        RtilHost.send(902, "{\"partyCode\":555000111}");
        RtilHost.until("the hub to leave", () -> MediaHubManager.getInstance().getRtilMessages().isEmpty());
    }

    /** Opens the VFB popup from the bottom bar and returns the names it lists. */
    private List<String> openVfbPopup() {
        recorder.findViewById(R.id.text_vfb).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ViewGroup receivers = (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(1);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < receivers.getChildCount(); i++) {
            names.add(((RadioButton) receivers.getChildAt(i)).getText().toString());
        }
        return names;
    }

    @Test
    public void offeredReturnVideoIsChosenInTheVfbPopup() {
        RtilHost.send(901, "{\"partyCode\":555000112,\"remoteRtilCode\":31,\"token\":\"vfb\",\"rtilCode\":32,"
                + "\"receiveVideo\":true,\"receiveAudio\":true}");
        RtilHost.until("the offer", () -> !MediaHubManager.getInstance().getRtilMessages().isEmpty());
        int hub = openVfbPopup().indexOf("MediaHub");
        assertTrue("MediaHub offered", hub >= 0);
        ViewGroup content = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ViewGroup) content.getChildAt(1)).getChildAt(hub).performClick();
        content.getChildAt(2).performClick();
        // The screen joins the hub's party on the party-line engine and watches the hub's rtil code.
        RtilHost.until("the hub's return video", () -> AppSettings.rvfActive
                && (int) ReflectionHelpers.getField(MediaHubManager.getInstance(), "remoteUid") == 31);
        // The hub (rtil code 31) sends its first frame: the return video view and its sound control show.
        RtcEngineEx engine = AgoraManager.getInstance().getRtcEngine();
        ChannelMediaOptions hubOptions = new ChannelMediaOptions();
        hubOptions.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
        hubOptions.publishCustomVideoTrack = true;
        RtcConnection hubConnection = new RtcConnection("555000112", 31);
        engine.joinChannelEx("vfb", hubConnection, hubOptions, null);
        engine.setExternalVideoSource(true, false, null);
        engine.pushExternalVideoFrame(new VideoFrame(JavaI420Buffer.allocate(320, 180), 0, 0));
        View sound = recorder.findViewById(R.id.rvf_sound_view);
        RtilHost.until("the hub's first frame", () -> sound.isShown() && sound.getWidth() > 0);
        View video = ((RvfPreviewView) ReflectionHelpers.getField(recorder, "engineController")).getRvfSurfaceView();
        assertTrue(video.isShown() && video.getWidth() > 0);

        RtilHost.send(902, "{\"partyCode\":555000112}");
        RtilHost.until("the hub to leave", () -> MediaHubManager.getInstance().getRtilMessages().isEmpty());
        engine.leaveChannelEx(hubConnection);
        assertTrue(!video.isShown());
        assertEquals(-1, (int) ReflectionHelpers.getField(MediaHubManager.getInstance(), "remoteUid"));
        assertTrue("MediaHub gone", !openVfbPopup().contains("MediaHub"));
    }
}
