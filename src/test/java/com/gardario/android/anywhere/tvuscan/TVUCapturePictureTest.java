package com.gardario.android.anywhere.tvuscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.IpPrefix;
import android.net.LinkProperties;
import android.net.Network;
import android.net.RouteInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.webkit.WebView;

import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.settings.AlertInfoActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowScanResult;

/**
 * Codes read from a picture picked in the scan screen's gallery: a pack's code joins the pack's hotspot and opens the
 * pack page; a picture without a code gives an empty result. Real pixels need the native graphics mode.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TVUCapturePictureTest {
    private Application app;
    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> started = new java.util.ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppSettings.scanQrMode = false;
        AppSettings.inputLicenseMode = false;
    }

    private Activity startScanner(Intent intent) {
        org.robolectric.android.controller.ActivityController<TVUCaptureActivity> controller =
                Robolectric.buildActivity(TVUCaptureActivity.class, intent).setup();
        started.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @org.junit.After
    public void tearDown() {
        for (org.robolectric.android.controller.ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Scans a pack code from a picture with the named hotspot in range; the system brings the requested network up
     * with its gateway on this machine. Returns the intent the connector then sends.
     */
    private Intent scanPackCode(String code, String ssid) throws Exception {
        Intent intent = TVUCaptureActivityTest.scanIntentFromMainScreen();
        // The device: location on, Wi-Fi on, the pack's hotspot in range.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf(wifi).setScanResults(java.util.Collections.singletonList(
                ShadowScanResult.newInstance(ssid, "02:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -40, 2437)));

        scanner = startScanner(intent);
        scanner.findViewById(R.id.image_pick_gallery).performClick();
        Intent pick = shadowOf(scanner).getNextStartedActivityForResult().intent;
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(qrPicture(code)));
        shadowOf(Looper.getMainLooper()).idle();

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ConnectivityManager.NetworkCallback callback = await(() -> shadowOf(connectivity).getNetworkCallbacks().stream().findFirst().orElse(null));
        Network network = ShadowNetwork.newInstance(7);
        LinkProperties link = new LinkProperties();
        link.setInterfaceName("wlan0");
        link.addRoute(new RouteInfo((IpPrefix) null, InetAddress.getByAddress("127.0.0.1", new byte[] {127, 0, 0, 1}), "wlan0", RouteInfo.RTN_UNICAST));
        shadowOf(connectivity).setLinkProperties(network, link);
        callback.onAvailable(network);

        // The gallery chooser was started before; the pack page comes after it.
        return await(() -> {
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if ("android.intent.action.TVU_ALERT".equals(next.getAction())) {
                    return next;
                }
            }
            return null;
        });
    }

    private Activity scanner;

    @Test
    public void packCodeFromGalleryJoinsHotspotAndOpensPackPage() throws Exception {
        String pid = "0A1B2C3D4E5F6789";
        Intent alert = scanPackCode("{\"PID\":\"" + pid + "\"}", pid);
        assertTrue(scanner.isFinishing());
        assertEquals("10", alert.getStringExtra("PACK_WIFI_KIND"));
        // The hotspot's password (the PID's last eight characters) is kept for the next time.
        assertEquals("4E5F6789", await(() -> app.getSharedPreferences("PACK_WIFI_FOR_QR", Context.MODE_PRIVATE).getString(pid, null)));
        assertEquals(AlertInfoActivity.class.getName(), app.getPackageManager().resolveActivity(alert, 0).activityInfo.name);

        Activity page = Robolectric.buildActivity(AlertInfoActivity.class, alert).setup().get();
        WebView web = page.findViewById(R.id.custom_webView);
        // The blank page has loaded (the WebView engine tells its client); the pack's page follows.
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
        assertEquals("http://127.0.0.1/index.html", shadowOf(web).getLastLoadedUrl());
    }

    /** A Wi-Fi network code names the hotspot in its S: field and its password in its P: field. */
    @Test
    public void wifiCodeJoinsTheNamedHotspot() throws Exception {
        Intent alert = scanPackCode("WIFI:T:WPA;S:PACK-STUDIO;P:secret123;;", "PACK-STUDIO");
        assertEquals("20", alert.getStringExtra("PACK_WIFI_KIND"));
        assertEquals("secret123", await(() -> app.getSharedPreferences("PACK_WIFI_FOR_QR", Context.MODE_PRIVATE).getString("PACK-STUDIO", null)));
    }

    /** A code that is no pack's (no PID, no Wi-Fi network) is handed back as the scan result. */
    @Test
    public void otherCodeFromGalleryIsTheScanResult() throws Exception {
        Activity scanner = startScanner(TVUCaptureActivityTest.scanIntentFromMainScreen());
        scanner.findViewById(R.id.image_pick_gallery).performClick();
        Intent pick = shadowOf(scanner).getNextStartedActivityForResult().intent;
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(qrPicture("{\"name\":\"studio\"}")));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("{\"name\":\"studio\"}", shadowOf(scanner).getResultIntent().getStringExtra("SCAN_RESULT"));
        assertEquals(0, shadowOf(scanner).getResultIntent().getIntExtra("SCAN_RESULT_FORMAT", -1));
    }

    /** A picture without a code ends the scan with an empty result. */
    @Test
    public void pictureWithoutCodeGivesEmptyResult() throws Exception {
        Activity scanner = startScanner(TVUCaptureActivityTest.scanIntentFromMainScreen());
        scanner.findViewById(R.id.image_pick_gallery).performClick();
        Intent pick = shadowOf(scanner).getNextStartedActivityForResult().intent;
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(0xFFFFFFFF);
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(save(blank)));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(scanner.isFinishing());
        assertEquals("", shadowOf(scanner).getResultIntent().getStringExtra("SCAN_RESULT"));
        assertFalse(shadowOf(scanner).getResultIntent().getBooleanExtra("wrong_format", true));
    }

    private static Uri qrPicture(String content) throws Exception {
        BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        return save(bitmap);
    }

    private static Uri save(Bitmap bitmap) throws Exception {
        File file = File.createTempFile("picked", ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Runs the main looper until the connector's own threads have produced the value (at most 10 s). */
    private static <T> T await(java.util.function.Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null) {
                return v;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

}
