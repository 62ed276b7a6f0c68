package com.gardario.android.anywhere.webrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.android.vcamera.internal.PeerInfo;
import com.gardario.android.anywhere.AppStart;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.RecorderActivity;
import com.gardario.android.anywhere.TestHost;
import com.gardario.android.anywhere.service.TVUVoiceListenerService;
import com.gardario.android.anywhere.stubserver.SignalServer;
import com.gardario.android.anywhere.stubserver.StubServer;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * WebRTC voice calls (IFB): the voice service the application starts logs this device in on the signalling server,
 * a call from the studio is answered, and the main screen hangs it up.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceCallTest {
    private ServiceController<TVUVoiceListenerService> service;
    private Socket studio;
    private RecorderActivity recorder;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer.start();
        StubServer.pointAppAt(app);
        SignalServer.start();
        SignalServer.pointAppAt(app);
        TestHost.install(app);
        AppStart appStart = Robolectric.buildActivity(AppStart.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The main screen starts the voice service.
        recorder = Robolectric.buildActivity(RecorderActivity.class, shadowOf(appStart).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    @After
    public void tearDown() {
        if (studio != null) {
            studio.disconnect();
        }
        if (service != null) {
            service.destroy();
        }
        SignalServer.stop();
    }

    private static String peerId() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("CONFIGURATION", 0).getString("DEVICE_PEER_ID", null);
    }

    @Test
    public void serviceLogsInAndAnswersACall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = null;
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (TVUVoiceListenerService.class.getName().equals(intent.getComponent().getClassName())) {
                started = intent;
            }
        }
        assertNotNull("the main screen starts the voice service", started);
        service = Robolectric.buildService(TVUVoiceListenerService.class, started).create().startCommand(0, 1);
        String device = peerId();
        for (int i = 0; i < 200 && !SignalServer.loggedIn().contains(device); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(SignalServer.loggedIn() + " has " + device, SignalServer.loggedIn().contains(device));

        BlockingQueue<String> responses = new LinkedBlockingQueue<>();
        studio = IO.socket(SignalServer.baseUrl());
        studio.on("call_response", args -> responses.add(String.valueOf(args[0])));
        BlockingQueue<String> hangUps = new LinkedBlockingQueue<>();
        studio.on("disconnectpeer", args -> hangUps.add(String.valueOf(args[0])));
        BlockingQueue<Object> loggedIn = new LinkedBlockingQueue<>();
        studio.on(Socket.EVENT_CONNECT, args -> studio.emit("login", "{\"username\":\"studio\",\"passwd\":\"x\"}",
                (io.socket.client.Ack) ack -> loggedIn.add(ack.length > 0 ? ack[0] : "")));
        studio.connect();
        assertNotNull(loggedIn.poll(10, TimeUnit.SECONDS));
        studio.emit("call_request", "{\"ids\":[\"" + device + "\"]}");

        String response = null;
        for (int i = 0; i < 200 && response == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            response = responses.poll(50, TimeUnit.MILLISECONDS);
        }
        assertNotNull("the device answers the call", response);
        JSONObject answer = new JSONObject(response);
        assertEquals(device, answer.getString("from"));
        assertTrue(answer.getBoolean("response"));

        // The main screen's hang-up button, confirmed, ends the call with the studio.
        recorder.findViewById(R.id.end_voip_imgview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String hangUp = hangUps.poll(10, TimeUnit.SECONDS);
        assertNotNull("the studio is told the call ended", hangUp);
        assertEquals(device, new JSONObject(hangUp).getString("from"));
        assertTrue(VoiceCallManager.getConnectedPeers().isEmpty());
    }

    /** A signalling server that turns the device's login down is not sent that login again at once, over and over. */
    @Test
    public void rejectedLoginIsNotSentAgainAtOnce() throws Exception {
        AtomicInteger logins = new AtomicInteger();
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        try (ServerSocket probe = new ServerSocket(0)) {
            config.setPort(probe.getLocalPort());
        }
        SocketIOServer rejecting = new SocketIOServer(config);
        rejecting.addEventListener("login", String.class, (client, data, ack) -> {
            logins.incrementAndGet();
            ack.sendAckData("{\"success\":false}");
        });
        rejecting.start();
        try {
            RuntimeEnvironment.getApplication().getSharedPreferences("CONFIGURATION", 0).edit()
                    .putString("VOIP_URL", "http://127.0.0.1:" + config.getPort()).commit();
            service = Robolectric.buildService(TVUVoiceListenerService.class).create();
            for (int i = 0; i < 200 && logins.get() == 0; i++) {
                Thread.sleep(50);
            }
            Thread.sleep(1000);
            assertEquals(1, logins.get());
        } finally {
            rejecting.stop();
        }
    }

    /** The peer picker for a call, emptied after it showed a peer, lays out with no rows. */
    @Test
    public void emptiedPeerPickerShowsNoRows() {
        CallChooseAdapter adapter = new CallChooseAdapter(recorder);
        adapter.setOnSelectionChangedListener(selected -> { });
        ListView list = new ListView(recorder);
        list.setAdapter(adapter);
        int size = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        adapter.setPeers(Collections.singletonMap("p1", new PeerInfo()));
        list.measure(size, size);
        list.layout(0, 0, 400, 400);
        adapter.setPeers(null);
        list.measure(size, size);
        list.layout(0, 0, 400, 400);
        assertEquals(0, list.getChildCount());
    }
}
