package com.gardario.android.anywhere;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import com.gardario.android.anywhere.stubserver.SignalServer;
import com.gardario.android.anywhere.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): launches the manifest's launcher activity the way Android does, with the manifest's
 * Application, lets the main looper run, follows each activity that is started, and writes a PNG of each screen
 * reached to target/screens/ and a line per screen to the output. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private static final int MAX_SCREENS = 10;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("start: application " + app.getClass().getName());
        System.out.println("start: local stand-in server " + StubServer.start());
        StubServer.pointAppAt(app);
        System.out.println("start: local signalling stand-in " + SignalServer.start());
        SignalServer.pointAppAt(app);
        try {
            follow(app);
        } finally {
            SignalServer.stop();
        }
    }

    private static void follow(Application app) throws Exception {
        // The permissions the app asks for at start, granted as a person would, and the device's cameras.
        TestHost.install(app);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        if (launcher == null) {
            System.out.println("start: the manifest names no launcher activity");
            return;
        }
        intent.setComponent(new ComponentName(app, launcher.activityInfo.name));
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int screens = 0; intent != null && screens < MAX_SCREENS; screens++) {
            String name = intent.getComponent() != null ? intent.getComponent().getClassName() : resolve(app, intent);
            Class<?> cls;
            try {
                cls = Class.forName(name);
            } catch (ClassNotFoundException e) {
                System.out.println("start: " + name + " is still left out of the build; the start stops here");
                return;
            }
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<? extends Activity>) cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            File png = new File(dir, cls.getSimpleName() + ".png");
            View root = activity.getWindow().getDecorView();
            int w = Math.max(1, root.getWidth()), h = Math.max(1, root.getHeight());
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen: " + cls.getName() + (activity.isFinishing() ? " (finishing)" : "") + " -> " + png.getPath());
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent == null) {
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
    }

    private static String resolve(Application app, Intent intent) {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        return info == null ? String.valueOf(intent) : info.activityInfo.name;
    }
}
