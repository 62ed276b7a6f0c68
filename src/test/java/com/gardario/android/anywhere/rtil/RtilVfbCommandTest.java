package com.gardario.android.anywhere.rtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.android.vcamera.internal.MediaHubManager;
import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.RecorderActivity;
import com.gardario.android.anywhere.rtilVFB.bean.RtilVFBMessageBean901;

import java.util.ArrayList;
import java.util.List;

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

        RtilHost.send(902, "{\"partyCode\":555000112}");
        RtilHost.until("the hub to leave", () -> MediaHubManager.getInstance().getRtilMessages().isEmpty());
        assertEquals(-1, (int) ReflectionHelpers.getField(MediaHubManager.getInstance(), "remoteUid"));
        assertTrue("MediaHub gone", !openVfbPopup().contains("MediaHub"));
    }
}
