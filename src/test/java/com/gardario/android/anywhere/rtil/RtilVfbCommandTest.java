package com.gardario.android.anywhere.rtil;

import static org.junit.Assert.assertEquals;

import com.android.vcamera.internal.MediaHubManager;
import com.gardario.android.anywhere.rtilVFB.bean.RtilVFBMessageBean901;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** RTIL VFB: the media hub offers its return video to this camera (901) and takes it back (902). */
@RunWith(RobolectricTestRunner.class)
public class RtilVfbCommandTest {
    @Before
    public void setUp() throws Exception {
        RtilHost.startRecorder();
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
}
