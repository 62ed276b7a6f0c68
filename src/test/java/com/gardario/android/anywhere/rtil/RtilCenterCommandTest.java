package com.gardario.android.anywhere.rtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.android.vcamera.internal.PreferenceHelper;
import com.android.vcamera.internal.RtilCenterAuthDialog;
import com.gardario.android.anywhere.EngineStandIn;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.rtilCenter.TVURtilCenterApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The RTIL command centre asks over the engine's message pipe to view this camera (command 1101): the person grants
 * or refuses it on the authorization prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class RtilCenterCommandTest {
    private static final String JOIN = "{\"token\":\"tok\",\"partyCode\":\"100200300\",\"rtilCode\":7,"
            + "\"needVideo\":true,\"needAudio\":true,\"resolution\":\"1280x720\",\"bitrate\":\"2000k\","
            + "\"frameRate\":30,\"serviceNames\":[\"cc\"]}";

    @Before
    public void setUp() throws Exception {
        RtilHost.startRecorder();
        TVURtilCenterApi.getInstance().reset();
        PreferenceHelper.getInstance("RTIL_CENTER_PREF").putInt("COMMAND_CENTER_AUTH", 0);
    }

    @After
    public void tearDown() {
        AgoraManager.getInstance().leaveChannel();
        TVURtilCenterApi.getInstance().reset();
    }

    private static Dialog request() {
        RtilHost.send(1101, JOIN);
        RtilHost.until("the authorization prompt", () -> ShadowDialog.getLatestDialog() instanceof RtilCenterAuthDialog);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void grantJoinsThePartyTheCentreNamed() {
        request().findViewById(R.id.btn_rtil_center_auth_accept).performClick();
        RtilHost.until("the RTIL channel", () -> AgoraManager.getInstance().isJoinedChannel());

        assertEquals(2, PreferenceHelper.getInstance("RTIL_CENTER_PREF").getInt("COMMAND_CENTER_AUTH", 0));
        assertTrue(TVURtilCenterApi.getInstance().isRtilMode());
        assertEquals("100200300", AgoraManager.getInstance().getChannelName());
    }

    @Test
    public void refusalIsRememberedAndStartsNothing() {
        request().findViewById(R.id.btn_rtil_center_auth_deny).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, PreferenceHelper.getInstance("RTIL_CENTER_PREF").getInt("COMMAND_CENTER_AUTH", 0));
        assertFalse(TVURtilCenterApi.getInstance().isRtilMode());
        assertTrue(AgoraManager.getInstance().isJoinStatusInitial());
    }

    /** A refused service among granted ones fails the whole request: the camera starts no RTIL session for the rest. */
    @Test
    public void requestNamingARefusedServiceStartsNothing() throws Exception {
        PreferenceHelper.getInstance("RTIL_CENTER_PREF").putInt("COMMAND_CENTER_AUTH", 1);
        PreferenceHelper.getInstance("RTIL_CENTER_PREF").putInt("CHANNEL_AUTH", 2);
        String sent = EngineStandIn.get("msgpipe_sent");
        int before = sent.isEmpty() ? 0 : Integer.parseInt(sent);
        RtilHost.send(1101, JOIN.replace("[\"cc\"]", "[\"cc\",\"Channel\"]"));
        // The request and the centre's failure reply.
        RtilHost.until("the failure reply", () -> Integer.parseInt(EngineStandIn.get("msgpipe_sent")) >= before + 2);
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertFalse(TVURtilCenterApi.getInstance().isRtilMode());
        assertFalse(TVURtilCenterApi.getInstance().hasServices());
    }
}
