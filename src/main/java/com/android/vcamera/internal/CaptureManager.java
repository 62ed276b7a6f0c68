/*
 * Keeps one process-wide instance that forwards capture controls, frame configuration and result
 * queries to a BaseFilterProcessor delegate. A started flag makes start and stop act only on a
 * real transition, so onSetup and onInit each run once per change rather than once per call.
 * attachContext supplies the delegate's Context, since the delegate is created without one.
 */
package com.android.vcamera.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class CaptureManager {

    private final String TAG = CaptureManager.class.getSimpleName();
    private BaseFilterProcessor delegate;
    private Context context;
    private boolean started = false;

    /**
     * The delegate is created eagerly and has no Context until attachContext is called.
     */
    private CaptureManager() {
        delegate = new DefaultFilterProcessor();

    }
    /**
     * The holder class is loaded on the first call, so the single instance is created then and
     * reused by every later call.
     */
    public static CaptureManager getInstance() {
        return InstanceHolder.get();
    }

    private static class InstanceHolder {
        private static CaptureManager instance = new CaptureManager();
        private static CaptureManager get() {
            return instance;
        }
    }

    private BaseFilterProcessor getOrCreateDelegate(){
        BaseFilterProcessor filter = this.delegate;
        if(filter == null) {
            filter = new DefaultFilterProcessor();
            filter.setContext(context);
        }
        return filter;
    }

    /**
     * The mode value is passed to the delegate unchanged, as an intensity percent.
     */
    public void setMode(int mode) {
        delegate.setIntensityPercent(mode);
    }

    /**
     * Repeated stop calls after the first do nothing; the flag is cleared before the delegate's
     * onInit runs.
     */
    public void stop() {
        if(started) {
            started = false;
            getOrCreateDelegate().onInit();
        }
    }

    public void release() {
        getOrCreateDelegate().release();
    }

    /**
     * Returns whatever the delegate's process call returns for these frame parameters.
     */
    public int configure(int width, int height, int channels, int format, int rotation) {
        return getOrCreateDelegate().process(width, height, channels, format, rotation);
    }

    public int getState() {
        return getOrCreateDelegate().getIntensity();
    }

    public TextureFilter getCurrentResult() {
        return getOrCreateDelegate().getFilter();
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if(!started) {
            started = true;
            getOrCreateDelegate().onSetup();
        }
    }

    /**
     * set handler with code and message into its delegate.
     * @param handler
     * @param what
     */
    public void setHandler(Handler handler, int what) {
        delegate.bindHandler(handler, what);
    }

    /**
     * @param context attaches context into current runtime environment.
     */
    public void attachContext(Context context) {
        this.context = context;
        delegate.setContext(context);
    }


}
