package com.gardario.android.anywhere;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Paces the host again before each test's set-up idles the main looper. Without it, the recorder that an earlier test
 * of the class left running reads the reset microphone at once and floods that looper with level animations, so the
 * set-up never went idle (seen as CameraFacadeTest and RtilVfbCommandTest hanging on a slower machine).
 */
public final class HostLifecycle implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        TestHost.pace();
    }
}
