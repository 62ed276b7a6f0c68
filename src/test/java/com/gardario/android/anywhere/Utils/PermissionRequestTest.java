package com.gardario.android.anywhere.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.gardario.android.anywhere.extSource.RecorderScreen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A permission request of the app: the screen that asks the system, and the answer handed back. */
@RunWith(RobolectricTestRunner.class)
public class PermissionRequestTest {
    private Application app;
    private final List<String> granted = new ArrayList<>();
    private final List<String> denied = new ArrayList<>();
    private final TVUPermissionUtil.PermissionCallback callback = new TVUPermissionUtil.PermissionCallback() {
        @Override
        public void onDenied(List<String> permanentlyDeniedList, List<String> deniedList, String message) {
            denied.addAll(deniedList);
        }

        @Override
        public void onGranted(List<String> permissionList) {
            granted.addAll(permissionList);
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        RecorderScreen.startApp();
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
    }

    private TVUPermissionUtil.PermissionActivity asked() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(TVUPermissionUtil.PermissionActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TVUPermissionUtil.PermissionActivity.class, intent).setup().get();
    }

    @Test
    public void scanRequestAsksForTheCameraAndReportsTheGrant() {
        TVUPermissionUtil.request(app, TVUPermissionUtil.PERMISSION_TYPE_SCAN_QRCODE, callback);
        TVUPermissionUtil.PermissionActivity screen = asked();
        assertEquals(Collections.singletonList(Manifest.permission.CAMERA),
                java.util.Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions));

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Collections.singletonList(Manifest.permission.CAMERA), granted);
        assertTrue(screen.isFinishing());
    }

    /** Refused once, a permission is not asked for again: the next request reports it denied at once. */
    @Test
    public void refusedPermissionIsNotAskedAgain() {
        TVUPermissionUtil.request(app, TVUPermissionUtil.PERMISSION_TYPE_SCAN_QRCODE, callback);
        TVUPermissionUtil.PermissionActivity screen = asked();
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Collections.singletonList(Manifest.permission.CAMERA), denied);

        denied.clear();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the system's permission screen of the first request
        }
        TVUPermissionUtil.request(app, TVUPermissionUtil.PERMISSION_TYPE_SCAN_QRCODE, callback);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(Collections.singletonList(Manifest.permission.CAMERA), denied);
        assertTrue(granted.isEmpty());
    }

    /** Two requests open before either is answered: each answer reaches its own request. */
    @Test
    public void overlappingRequestsEachGetTheirOwnAnswer() {
        List<String> locationDenied = new ArrayList<>();
        TVUPermissionUtil.request(app, TVUPermissionUtil.PERMISSION_TYPE_SCAN_QRCODE, callback);
        TVUPermissionUtil.create(TVUPermissionUtil.LOCATION_PERMISSIONS).setCallback(new TVUPermissionUtil.PermissionCallback() {
            @Override
            public void onDenied(List<String> permanentlyDeniedList, List<String> deniedList, String message) {
                locationDenied.addAll(deniedList);
            }
        }).startRequest();
        Intent locationIntent = shadowOf(app).getNextStartedActivity();
        TVUPermissionUtil.PermissionActivity camera = asked();
        TVUPermissionUtil.PermissionActivity location = Robolectric.buildActivity(TVUPermissionUtil.PermissionActivity.class, locationIntent).setup().get();

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        camera.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        location.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Collections.singletonList(Manifest.permission.CAMERA), granted);
        assertEquals(Collections.singletonList(Manifest.permission.ACCESS_COARSE_LOCATION), locationDenied);
    }
}
