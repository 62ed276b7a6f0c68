package com.vivo.vturbo;

/**
 * Stand-in for the vivo VTurbo SDK proxy to the vivo network system service. The service exists
 * only on vivo devices; here no call reaches one, so every call returns null.
 */
public class VturboNetworkProxy {
    private static final VturboNetworkProxy INSTANCE = new VturboNetworkProxy();

    public static VturboNetworkProxy getInstance() {
        return INSTANCE;
    }

    public Object invokeVTurboNetworkMethod(String methodName, Class<?>[] parameterTypes, Object... args) {
        return null;
    }
}
