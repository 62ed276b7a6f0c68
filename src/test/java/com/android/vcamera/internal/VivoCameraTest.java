package com.android.vcamera.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Rect;
import android.opengl.Matrix;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.os.Binder;
import android.os.Handler;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.util.SparseArray;

import com.android.vcamera.third.api.IVivoCamera;
import com.android.vcamera.third.api.VivoCamera;
import com.gardario.android.anywhere.AppStart;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.TestHost;
import com.sp.sdk.OwnedCallbackList;
import com.vivo.vivo3rdalgoservice.CaptureResultComposition;
import com.vivo.vivo3rdalgoservice.algosupport.ParameterInfo;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

/**
 * The vivo camera SDK path on a device that declares support (ro.build.gn.support): AppStart's
 * pre-init checks the device and the user's native-camera switch before it starts the SDK.
 * (Its own instrumentation set gives it a sandbox of its own, so the SDK's process-wide state
 * does not carry over to the other tests.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.android.vcamera.third")
public class VivoCameraTest {
    private Application app;

    @Before
    public void setUp() throws IOException {
        app = TestHost.start();
        ShadowSystemProperties.override("ro.build.gn.support", "20616");
    }

    private Intent startAppStart() {
        AppStart appStart = Robolectric.buildActivity(AppStart.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(appStart).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    @Test
    public void supportedDeviceWithTheNativeCameraSwitchedOffStaysOnCamera2() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.str_key_vivo_native_camera_pref), false).commit();
        startAppStart();
        assertTrue(VivoCamera.isDeviceSupported(app));
        // The switch is read after the support check and keeps the SDK from starting.
        assertEquals("disabled", VivoImageReaderCamera.getCameraStatus());
        assertFalse(VturboUtil.getInstance().isDualDataActive());
        PlatformSelector.reset();
        assertEquals(Camera2Preview.class, PlatformSelector.getInstance().getClass());
    }

    @Test
    public void initSdkWithoutTheVendorStrategyFileFailsAndTheRecorderStaysOnCamera2() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.str_key_vivo_native_camera_pref), true).commit();
        startAppStart();
        // initSdk reads /odm/etc/camera/<model>/camera_strategy.config, a file of the vendor's device image that
        // this host lacks, and throws; the SDK's own init answer (true, posted before the throw) comes later and
        // must be dropped.
        assertEquals("error:init_sdk_threw", VivoImageReaderCamera.getCameraStatus());
        assertFalse(VturboUtil.getInstance().isDualDataActive());
        PlatformSelector.reset();
        assertEquals(Camera2Preview.class, PlatformSelector.getInstance().getClass());
    }

    @Test
    public void parameterInfoFromTheAlgoServiceKeepsItsCompositionThroughAParcel() {
        ParameterInfo info = new ParameterInfo();
        info.name = "iso";
        info.type = "int";
        info.range = new ParameterInfo.ParameterRange();
        info.reserved = new CaptureResultComposition();
        info.reserved.putMetadata("unit", "ms");
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ParameterInfo read = ParameterInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("iso", read.name);
        assertNotNull(read.reserved);
        assertEquals("ms", read.reserved.getMetadata("unit"));
    }

    @Test
    public void afScanTemplatePutsTheFocusSquareOnAfAndTheMeteringSquareOnAe() {
        HashMap<CaptureRequest.Key, Object> request = new HashMap<>();
        RequestBuilder builder = new RequestBuilder(null) {
            @Override
            public void set(CaptureRequest.Key key, Object value) {
                request.put(key, value);
            }
        };
        ProcessorHolder crop = new ProcessorHolder(new CameraCharacteristicsInfo("0", ShadowCameraCharacteristics.newCameraCharacteristics()));
        crop.source.region = new Rect(0, 0, 1000, 1000);
        PointF tap = new PointF(0.5f, 0.5f);
        new AFScanRequestTemplate(() -> new MeteringRegion(tap, tap, 0), crop, new RequestTemplate((CameraSession2) null))
                .configureRequest(builder);
        // A tap in the middle: AF gets a square of 0.1 of the crop's shorter side, AE one of 0.15.
        assertEquals(new Rect(450, 450, 550, 550), ((MeteringRectangle[]) request.get(CaptureRequest.CONTROL_AF_REGIONS))[0].getRect());
        assertEquals(new Rect(425, 425, 575, 575), ((MeteringRectangle[]) request.get(CaptureRequest.CONTROL_AE_REGIONS))[0].getRect());
    }

    @Test
    public void aFrameWithoutACameraTypeStillGetsItsCharacteristicsMetadata() {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        AlgoFrame frame = new AlgoFrame();
        frame.cameraFrame = new CameraFrame(null);
        // A camera without the vendor camera-type tag leaves cameraType null.
        frame.cameraFrame.cameraCharacteristics = characteristics;
        CaptureResultComposition composition = new CaptureResultComposition();
        CaptureMetadataHelper.putCharacteristicsMetadata(composition, frame);
        assertEquals(CameraCharacteristics.LENS_FACING_BACK, composition.getMetadata(CameraCharacteristics.LENS_FACING.getName()));
    }

    @Test
    public void aStrategyEnabledInSlotTwoIsInitializedByInit() {
        SuperSdk sdk = ReflectionHelpers.callConstructor(SuperSdk.class);
        assertEquals(0, sdk.enableStrategy2().init(app));
        SparseArray<BaseInitializer> strategies = ReflectionHelpers.getField(sdk, "strategies");
        assertTrue(strategies.get(2).isInitialized());
    }

    @Test
    public void aFailedSessionConfigurationReachesTheClientsCameraCallback() {
        VivoCameraImpl camera = new VivoCameraImpl();
        String[] failure = new String[1];
        camera.mVCameraCallback = (IVivoCamera.VCameraCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IVivoCamera.VCameraCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onFailure")) failure[0] = (String) args[1];
                    return null;
                });
        ModeProxyImpl tag = new ModeProxyImpl(new CameraModeProxy(), new CameraModeListener(camera.getSessionController()));
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(characteristics).set(CameraKeys.imageSizes, new int[0]);
        VModeInfo modeInfo = new VModeInfo(new CameraCharacteristicsInfo("0", characteristics), "master", "video");
        // A session is being created when its configuration fails.
        SharedInstanceHolder.defaultInstance.setCurrentUnit(new CameraUnit(null, UnitType.CREATE_SESSION, () -> kotlin.Unit.INSTANCE));
        new VCameraModeListener(tag, new NormalMainMode(null, modeInfo, tag, new Handler(Looper.getMainLooper()))).onSessionConfigureFailed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onSessionCreateFailed", failure[0]);
    }

    @Test
    public void aCommandQueuedBeforeACaptureIsAppliedToItsRequest() {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(characteristics).set(CameraKeys.imageSizes, new int[0]);
        VifCaptureRequestBuilder builder = new VifCaptureRequestBuilder(
                new VModeInfo(new CameraCharacteristicsInfo("0", characteristics), "master", "photo"), null, null, null);
        builder.bindOutputs(new CommonCameraCaptureSession(null, null, Looper.getMainLooper(), Looper.getMainLooper()),
                null, new RequestTemplate((CameraSession2) null), null, null);
        // The command stops the capture where it is applied, before the parts that need a device.
        IllegalStateException applied = new IllegalStateException();
        builder.commands.add(new Pair2(new BaseTask() {
            @Override
            public void apply(RequestTemplate template, CaptureResultHolder resultHolder) {
                throw applied;
            }
        }, null));
        assertSame(applied, assertThrows(RuntimeException.class, () -> builder.dispatchCapture(1L, null, null)));
    }

    @Test
    public void closingACameraModeEndsItsHandlerThreads() throws InterruptedException {
        CameraModeProxy proxy = new CameraModeProxy();
        Thread[] threads = {
                ((Handler) ReflectionHelpers.getField(proxy, "postHandler")).getLooper().getThread(),
                ((Handler) ReflectionHelpers.getField(proxy, "metaHandler")).getLooper().getThread(),
                ((Handler) ReflectionHelpers.getStaticField(CameraModeProxy.class, "callbackHandler")).getLooper().getThread()};
        SharedInstanceHolder.defaultInstance.setCurrentUnit(new CameraUnit(null, UnitType.CLOSE, () -> kotlin.Unit.INSTANCE));
        proxy.closeCamera();
        for (Thread thread : threads) {
            thread.join(5000);
            assertFalse(thread.getName(), thread.isAlive());
        }
    }

    @Test
    public void videoAssistWritesIntoTheRenderTargetOfTheCurrentSetup() {
        VideoAssistFilter filter = new VideoAssistFilter();
        filter.setup(64, 64);
        filter.process(1);
        filter.release();
        filter.setup(64, 64);
        int out = filter.process(1);
        assertEquals(out, filter.outputParameter.textureId);
    }

    @Test
    public void aDrawnFrameKeepsTheAspectCorrectionOfItsQueuedMatrix() {
        // A file aspect of 1 against a camera aspect of 2 scales y by 2.
        OutputEncodeProcessor processor = new OutputEncodeProcessor(1f, 2f, 64, 64, null);
        float[] identity = new float[16];
        Matrix.setIdentityM(identity, 0);
        processor.queueFrame(0, identity, identity, 1f, 1L);
        GlFramebuffer framebuffer = new GlFramebuffer();
        GlProgram screen = new GlProgram("", "");
        screen.setup();
        processor.drawFrame(new GlFilter(), framebuffer, framebuffer, screen);
        // Rotation 0 turns the quad by 90 degrees, so x lands on y and gets its scale of 2.
        assertEquals(2f, processor.mvpMatrix[1], 1e-6f);
    }

    @Test
    public void anUnregisteredCallbackLeavesTheCallbackList() {
        OwnedCallbackList<IInterface> list = new OwnedCallbackList<>();
        Binder binder = new Binder();
        IInterface callback = () -> binder;
        assertTrue(list.registerCallback("owner", callback, null));
        assertTrue(list.unregisterCallback(callback));
        assertEquals(0, list.getRegisteredCallbackCount());
    }

    @Test
    public void anOwnerAtTheLimitCanRegisterOneOfItsCallbacksAgain() {
        OwnedCallbackList<IInterface> list = new OwnedCallbackList<>();
        IInterface[] callbacks = new IInterface[5];
        for (int i = 0; i < callbacks.length; i++) {
            Binder binder = new Binder();
            callbacks[i] = () -> binder;
            assertTrue(list.registerCallback("owner", callbacks[i], null));
        }
        // The new cookie replaces the callback's record rather than adding a sixth.
        assertTrue(list.registerCallback("owner", callbacks[0], "records"));
        assertEquals(5, list.getRegisteredCallbackCount());
    }
}
