package com.gardario.android.anywhere;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.android.vcamera.internal.ActivityStackTracker;
import com.android.vcamera.internal.BaseUtils;
import com.android.vcamera.internal.CameraController2;
import com.android.vcamera.internal.ChatSettingView;
import com.gardario.android.anywhere.settings.SettingsInfoActivity;
import com.gardario.android.anywhere.stubserver.StubServer;
import com.gardario.android.engine.TVUEngine;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The jobs AppStart runs on its way to the recorder, each through AppStart itself: the Application's start-up, the
 * engine set-up on the native stand-in, the WSS certificates, the device id file, the GCM token, the peer id and the
 * cloud device name, the camera pre-init; and a screen opened before the start going back through AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    private Application app;
    private SharedPreferences config;

    @Before
    public void setUp() throws IOException {
        app = TestHost.start();
        config = app.getSharedPreferences("CONFIGURATION", Context.MODE_PRIVATE);
        EngineStandIn.clear();
    }

    /** Starts AppStart from the launcher and lets the main looper run past the restart delay. */
    private AppStart start() {
        AppStart appStart = Robolectric.buildActivity(AppStart.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return appStart;
    }

    /** Waits for what another thread (OkHttp, the camera threads) delivers, without running the main looper. */
    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(what, done.getAsBoolean());
    }

    private static void write(File dir, String name, String text) throws IOException {
        Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void manifestApplicationStartsUp() {
        assertTrue(app instanceof TVUApplication);
        assertSame(app, BaseUtils.getApplication());
        assertEquals(StubServer.baseUrl() + "/tp/tr/TransferServlet", TVUApplication.getPreferences().getString("TPC_URL", null));
        // The activity stack tracker the Application registers sees AppStart created.
        int screens = ActivityStackTracker.getInstance().getStackSize();
        Robolectric.buildActivity(AppStart.class, new Intent(Intent.ACTION_MAIN)).create();
        assertEquals(screens + 1, ActivityStackTracker.getInstance().getStackSize());
    }

    @Test
    public void engineIsToldTheServiceSettings() {
        start();
        String base = StubServer.baseUrl();
        String port = String.valueOf(StubServer.port());
        assertEquals("127.0.0.1:" + port, EngineStandIn.get("ps") + ":" + EngineStandIn.get("ps_port"));
        assertEquals("127.0.0.1:" + port, EngineStandIn.get("msgpipe") + ":" + EngineStandIn.get("msgpipe_port"));
        assertTrue(TVUEngine.getInstance().IsMsgPipeConnectSuccess());
        assertEquals("127.0.0.1:" + port, EngineStandIn.get("blob") + ":" + EngineStandIn.get("blob_port"));
        assertEquals(base + "/userservice", EngineStandIn.get("user_service_url"));
        assertEquals(base + "/chatmeservice", EngineStandIn.get("tvume_url"));
        assertEquals(base + "/tp/servlet/TPDSService", EngineStandIn.get("tpds_url"));
        assertEquals(base + "/tp/tr/TransferServlet", EngineStandIn.get("tpc_url"));
        assertEquals("3", EngineStandIn.get("log_level"));
        assertEquals("1", EngineStandIn.get("mode_type"));
        assertEquals(AppSettings.baseDir, EngineStandIn.get("tvu_root"));
        assertEquals(AppSettings.secondaryDir, EngineStandIn.get("tvu_slot"));
        assertEquals(AppSettings.readFileText(".serial"), EngineStandIn.get("serial"));
        assertEquals("1", EngineStandIn.get("raw_frame_send"));
        assertEquals("10.4.37.1370", EngineStandIn.get("app_version"));
        assertEquals("1", EngineStandIn.get("audio"));
    }

    @Test
    public void certificatesAreCopiedAndTheSignedOneGoesToTheEngine() throws IOException {
        start();
        for (String name : new String[] {"msgpipe_wss_cacert.pem", "tvu_amazon_cacert.pem", "signed_wss_cacert.pem"}) {
            try (InputStream asset = app.getAssets().open(name)) {
                assertArrayEquals(name, asset.readAllBytes(), Files.readAllBytes(new File(AppSettings.baseDir, name).toPath()));
            }
        }
        assertEquals(AppSettings.baseDir + "/signed_wss_cacert.pem", EngineStandIn.get("wss_cert"));
        // TPC_URL points at the local stand-in, not at a TPS host.
        assertEquals("0", EngineStandIn.get("wss_cert_receiver"));
    }

    @Test
    public void bundledTpcUrlLoadsTheCertificateInReleaseMode() {
        config.edit().remove("TPC_URL").commit();
        start();
        assertEquals("https://tpsvc.streamco.example/tp/tr/TransferServlet", EngineStandIn.get("tpc_url"));
        assertEquals("1", EngineStandIn.get("wss_cert_receiver"));
    }

    @Test
    public void deviceIdFileHoldsTheAndroidId() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0e12ab34cd");
        start();
        assertEquals("5f3a9c0e12ab34cd", AppSettings.readFileText(".serial"));
        assertEquals("Android ID: 5f3a9c0e12ab34cd", AppSettings.readFileText("serial.source"));
        assertEquals("5f3a9c0e12ab34cd", EngineStandIn.get("serial"));
    }

    @Test
    public void deviceIdFileIsKeptOnlyWhenValidAndSourced() throws IOException {
        File base = app.getExternalFilesDir(null);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0e12ab34cd");
        // A valid id with its source file stays.
        write(base, ".serial", "kept-id-42\n");
        write(base, "serial.source", "UUID: kept-id-42");
        start();
        assertEquals("kept-id-42", AppSettings.readFileText(".serial"));
        assertEquals("kept-id-42", EngineStandIn.get("serial"));
        // A valid id without its source file is replaced.
        new File(base, "serial.source").delete();
        start();
        assertEquals("5f3a9c0e12ab34cd", AppSettings.readFileText(".serial"));
        // An all-zero id is replaced; with no usable ANDROID_ID either, by a random UUID.
        write(base, ".serial", "0000\n");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "unknown");
        start();
        String id = AppSettings.readFileText(".serial");
        assertEquals(id, UUID.fromString(id).toString());
        assertEquals("UUID: " + id, AppSettings.readFileText("serial.source"));
        assertEquals(id, EngineStandIn.get("serial"));
    }

    @Test
    public void storedGcmTokenGoesToTheEngine() {
        app.getSharedPreferences(AppStart.GCM_PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(AppStart.GCM_TOKEN_KEY, "gcm-token-7").commit();
        start();
        assertEquals("gcm-token-7", EngineStandIn.get("t_gcm_token"));
        assertEquals("1", EngineStandIn.get("t_encoder"));
    }

    @Test
    public void missingGcmTokenIsSentAsNaAndH265SetsTransferMode2() {
        config.edit().putBoolean("USE_H265", true).commit();
        start();
        assertEquals("N/A", EngineStandIn.get("t_gcm_token"));
        assertEquals("2", EngineStandIn.get("t_encoder"));
    }

    @Test
    public void peerIdIsStoredAndTheCloudNameReplacesTheLocalOne() throws InterruptedException {
        AppStart.cloudDeviceName = null;
        start();
        assertEquals(TVUEngine.getInstance().native_get_peerID(), config.getString("DEVICE_PEER_ID", null));
        // An operator names the device in the cloud; the next start takes the name up.
        StubServer.nameDevice(ChatSettingView.getDevicePeerId(), "Studio Cam");
        Robolectric.buildActivity(AppStart.class, new Intent(Intent.ACTION_MAIN)).setup();
        waitFor("cloud device name", () -> "Studio Cam".equals(AppStart.cloudDeviceName));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("Studio Cam", PreferenceManager.getDefaultSharedPreferences(app)
                .getString(app.getString(R.string.str_key_devicename_pref), null));
        assertEquals("Studio Cam", EngineStandIn.get("token_name"));
    }

    @Test
    public void cameraPreInitFindsTwoCameras() throws InterruptedException {
        CameraController2 cameras = CameraController2.getInstance();
        cameras.cameraAOpen = false;
        cameras.cameraBOpen = false;
        CameraController2.initialized = false;
        AppStart appStart = Robolectric.buildActivity(AppStart.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        waitFor("both cameras opened", () -> cameras.cameraAOpen && cameras.cameraBOpen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, config.getInt("SUPPORT_TWO_CAMERAS", 0));
        assertTrue(CameraController2.initialized);
        assertNotNull(shadowOf(appStart).getNextStartedActivity());
    }

    @Test
    public void cameraPreInitWithoutTwoCamerasStoresTwoAndAStoredResultSkipsTheProbe() {
        CameraManager manager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(manager).removeCamera("0");
        shadowOf(manager).removeCamera("1");
        CameraController2 cameras = CameraController2.getInstance();
        cameras.cameraAOpen = false;
        cameras.cameraBOpen = false;
        CameraController2.initialized = false;
        start();
        assertEquals(2, config.getInt("SUPPORT_TWO_CAMERAS", 0));
        assertFalse(CameraController2.initialized);
        // A stored 1 is taken as it is: no probe, the camera counts as initialized.
        config.edit().putInt("SUPPORT_TWO_CAMERAS", 1).commit();
        start();
        assertEquals(1, config.getInt("SUPPORT_TWO_CAMERAS", 0));
        assertTrue(CameraController2.initialized);
    }

    @Test
    public void screenOpenedBeforeTheStartGoesThroughAppStart() {
        // A new process: AppStart has not run yet.
        AppSettings.needsRestart = true;
        Intent settings = new Intent("android.intent.action.TVU_SETTINGS");
        SettingsInfoActivity screen = Robolectric.buildActivity(SettingsInfoActivity.class, settings).setup().get();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AppStart.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(screen.isFinishing());
        // Once AppStart has run (it opens the recorder), the screen opens.
        assertEquals(RecorderActivity.class.getName(), shadowOf(start()).getNextStartedActivity().getComponent().getClassName());
        screen = Robolectric.buildActivity(SettingsInfoActivity.class, settings).setup().get();
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
