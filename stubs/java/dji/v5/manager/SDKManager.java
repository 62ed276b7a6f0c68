// Stand-in for dji.v5.manager.SDKManager (DJI Mobile SDK v5), whose SDK needs DJI's native code and a connected DJI device.
package dji.v5.manager;

import android.content.Context;

import dji.v5.common.error.IDJIError;
import dji.v5.common.register.DJISDKInitEvent;
import dji.v5.manager.interfaces.SDKManagerCallback;

/**
 * Initialises at once. Registration needs DJI's licence server, which is not there, so it is
 * always refused.
 */
public class SDKManager {
    private static final SDKManager INSTANCE = new SDKManager();

    private SDKManagerCallback callback;

    public static SDKManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, SDKManagerCallback callback) {
        this.callback = callback;
        callback.onInitProcess(DJISDKInitEvent.START_TO_INITIALIZE, 0);
        callback.onInitProcess(DJISDKInitEvent.INITIALIZE_COMPLETE, 100);
    }

    public void registerApp() {
        if (callback != null) {
            callback.onRegisterFailure(new IDJIError() {
                @Override
                public String errorCode() {
                    return "REGISTRATION_FAILED";
                }

                @Override
                public String description() {
                    return "App key registration refused";
                }
            });
        }
    }

    public void destroy() {
        callback = null;
    }
}
