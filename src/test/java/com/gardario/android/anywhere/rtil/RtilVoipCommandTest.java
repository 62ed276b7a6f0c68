package com.gardario.android.anywhere.rtil;

import com.android.vcamera.internal.VoipChannelManager;
import com.gardario.android.anywhere.rtilVoip.TVURtilVoipApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** RTIL VoIP: the cloud opens and closes a two-way audio channel with this camera over the message pipe (401-405). */
@RunWith(RobolectricTestRunner.class)
public class RtilVoipCommandTest {
    private static final String JOIN = "{\"channel\":\"voip-77\",\"token\":\"t1\",\"rtilCode\":11,"
            + "\"audienceToken\":\"t2\",\"audienceRtilCode\":12,\"mutexAudio\":false}";

    @Before
    public void setUp() throws Exception {
        RtilHost.startRecorder();
    }

    @After
    public void tearDown() {
        VoipChannelManager.getInstance().leaveChannel();
        TVURtilVoipApi.getInstance().resetData();
    }

    @Test
    public void joinThenStop() {
        RtilHost.send(401, JOIN);
        RtilHost.until("the VoIP channel", () -> VoipChannelManager.getInstance().isJoined());

        RtilHost.send(403, "{\"channel\":\"voip-77\"}");
        RtilHost.until("the VoIP channel to close", () -> !VoipChannelManager.getInstance().isJoined());
    }
}
