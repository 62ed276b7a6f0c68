package com.gardario.android.anywhere.tvuscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.android.vcamera.internal.ChatSettingView;
import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.RecorderActivity;
import com.gardario.android.anywhere.TestHost;
import com.gardario.android.anywhere.extSource.RecorderScreen;
import com.gardario.android.anywhere.stubserver.StubServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The scan screen from the main screen's scan button: a hand-entered code pairs with a production on the stand-in
 * server, a PID binds a source. Codes read from pictures: TVUCapturePictureTest.
 */
@RunWith(RobolectricTestRunner.class)
public class TVUCaptureActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A first run: no scan mode chosen yet.
        AppSettings.scanQrMode = false;
        AppSettings.inputLicenseMode = false;
    }

    /** Clicks the main screen's scan button and returns the intent it sends with request code 291. */
    static Intent scanIntentFromMainScreen() throws Exception {
        RecorderActivity recorder = RecorderScreen.open();
        recorder.findViewById(R.id.buttonScanBarcode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult sent = shadowOf(recorder).getNextStartedActivityForResult();
        assertNotNull("the scan button started nothing", sent);
        assertEquals(291, sent.requestCode);
        return sent.intent;
    }

    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> started = new java.util.ArrayList<>();

    private Activity startScanner(Intent intent) {
        org.robolectric.android.controller.ActivityController<TVUCaptureActivity> controller =
                Robolectric.buildActivity(TVUCaptureActivity.class, intent).setup();
        started.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Each scan screen ends as Android ends it once it has finished or is left. */
    @org.junit.After
    public void tearDown() {
        for (org.robolectric.android.controller.ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void scanButtonOpensScannerForPairing() throws Exception {
        Intent intent = scanIntentFromMainScreen();
        assertEquals(TVUCaptureActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra("SCAN_CODE_FORMAT", -1));
        assertEquals(StubServer.baseUrl() + "/tvucc", intent.getStringExtra("REQUEST_URL"));
        assertEquals(ChatSettingView.getDevicePeerId(),
                JsonParser.parseString(intent.getStringExtra("REQUEST_PARAMS")).getAsJsonObject().get("device.peerId").getAsString());
    }

    @Test
    public void handEnteredCodePairsWithProduction() throws Exception {
        String production = post("/uniformapi/producer/3.0/program/start", "{\"programId\":"
                + post("/uniformapi/producer/3.0/program/create", "{\"name\":\"Evening news\"}") + "}");
        String code = get("/uniformapi/producer/3.0/anywhere/getTokenCode/" + production);
        Intent intent = scanIntentFromMainScreen();
        Activity scanner = startScanner(intent);

        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        try {
            scanner.findViewById(R.id.btn_input_license).performClick();
            ((EditText) scanner.findViewById(R.id.et_enter_code)).setText(code);
            scanner.findViewById(R.id.btn_apply_pair).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            ShadowPausedAsyncTask.reset();
        }
        assertEquals(ChatSettingView.getDevicePeerId(), StubServer.pairedPeer(Integer.parseInt(production)));
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void pidEnteredByHandIsTheScanResult() {
        Intent intent = new Intent(app, TVUCaptureActivity.class).putExtra("SCAN_CODE_FORMAT", 1);
        Activity scanner = startScanner(intent);
        scanner.findViewById(R.id.btn_input_license).performClick();
        EditText field = scanner.findViewById(R.id.et_enter_code);
        field.setText("0A1B2C3D4E5F6789");
        scanner.findViewById(R.id.btn_apply_pair).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("0A1B2C3D4E5F6789", shadowOf(scanner).getResultIntent().getStringExtra("SCAN_RESULT"));
        assertEquals(1, shadowOf(scanner).getResultIntent().getIntExtra("SCAN_RESULT_FORMAT", -1));
    }

    /** Hand entry takes exactly 8 characters in pairing mode and exactly 16 in PID mode; others stay on screen. */
    @Test
    public void handEntryOfWrongLengthIsRefused() {
        Activity pairing = startScanner(new Intent(app, TVUCaptureActivity.class).putExtra("SCAN_CODE_FORMAT", 0));
        pairing.findViewById(R.id.btn_input_license).performClick();
        ((EditText) pairing.findViewById(R.id.et_enter_code)).setText("1234567");
        pairing.findViewById(R.id.btn_apply_pair).performClick();
        assertFalse(pairing.isFinishing());
        assertEquals(app.getString(R.string.str_input_valid_text), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        Activity pid = startScanner(new Intent(app, TVUCaptureActivity.class).putExtra("SCAN_CODE_FORMAT", 1));
        pid.findViewById(R.id.btn_input_license).performClick();
        EditText field = pid.findViewById(R.id.et_enter_code);
        field.setText("0A1B2C3D4E5F678");
        pid.findViewById(R.id.btn_apply_pair).performClick();
        assertFalse(pid.isFinishing());
        assertEquals(app.getString(R.string.str_enter_valid_pid_tip), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Letters and digits only: a chunk with a dash is dropped whole.
        field.setText("0A1B-2C3D");
        assertEquals("", field.getText().toString());
    }

    /** Leaving the scanner and coming back to it, again and again, keeps its working camera: no camera error shows. */
    @Test
    public void scannerLeftAndReopenedOftenShowsNoCameraError() {
        TestHost.install(app);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        org.robolectric.android.controller.ActivityController<TVUCaptureActivity> controller =
                Robolectric.buildActivity(TVUCaptureActivity.class, new Intent(app, TVUCaptureActivity.class)).setup();
        started.add(controller);
        SurfaceView surface = TestHost.find(controller.get().getWindow().getDecorView(), SurfaceView.class);
        for (int i = 0; i < 6; i++) {
            // The preview's surface comes after the start and the camera opens on it; the pending retry finds it open.
            for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(surface.getHolder());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            controller.pause().stop();
            for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceDestroyed(surface.getHolder());
            }
            controller.restart().start().resume();
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog) {
                assertNotEquals(app.getString(R.string.msg_camera_framework_bug),
                        String.valueOf(shadowOf((AlertDialog) dialog).getMessage()));
            }
        }
    }

    private static String post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.start() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        return result(c);
    }

    private static String get(String path) throws Exception {
        return result((HttpURLConnection) new URL(StubServer.start() + path).openConnection());
    }

    private static String result(HttpURLConnection c) throws Exception {
        try (InputStream in = c.getInputStream()) {
            JsonObject reply = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            return reply.get("result").getAsString();
        }
    }
}
