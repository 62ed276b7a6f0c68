/*
 * Lazily created singleton that builds reprocess camera sessions through reflective calls to
 * platform classes. The constructor starts four HandlerThreads. Their loopers are passed to every
 * SessionImpl, and the callback thread delivers configure results. createSession turns each map
 * entry into a SessionImpl and a configuration holder, creates the native reprocess session once
 * for all holders, and then posts one configure result per SessionImpl. context and session must
 * be set before createSession is called, because the callback proxy and the reflective create call
 * both use them.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.InputConfiguration;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

public final class ReprocessSessionManager3 implements Handler.Callback {
   public final Handler scheduleHandler;
   public final Handler callbackHandler;
   public final Handler metadataHandler;
   public final Looper taskLooper;

   public Context context;
   public Object session;
   public Object stateCallback;

   public static volatile ReprocessSessionManager3 instance;

   public ReprocessSessionManager3() {

      HandlerThread schedule = new HandlerThread("Vcf_CameraScheduleThread");
      schedule.start();
      // Only scheduleHandler uses this class as its Handler.Callback, and handleMessage returns
      // false, so its messages fall through to the Handler's own handleMessage.
      scheduleHandler = new Handler(schedule.getLooper(), this);

      HandlerThread callback = new HandlerThread("Vcf_CallbackThread");
      callback.start();
      callbackHandler = new Handler(callback.getLooper());

      HandlerThread taskHandler = new HandlerThread("Vcf_TaskThread");
      taskHandler.start();
      // The task thread is kept only as a Looper; no Handler is made for it here.
      taskLooper = taskHandler.getLooper();

      HandlerThread metadataHandler = new HandlerThread("Vcf_MetadataThread");
      metadataHandler.start();
      Looper looper = metadataHandler.getLooper();
      this.metadataHandler = new Handler(looper);
   }

   public static ReprocessSessionManager3 getInstance() {
      if (instance == null) {
         synchronized (ReprocessSessionManager3.class) {
            if (instance == null) {
               instance = new ReprocessSessionManager3();
            }
         }
      }
      return instance;
   }

   @Override
   public final boolean handleMessage(Message msg) {
      return false;
   }

   /**
    * type is logged nowhere and not passed on; only the surface is added to the holder's
    * configuration set.
    */
   public static void addOutputTarget(ReprocessConfigurationHolder holder, CaptureType type, Surface surface) {
      VCameraLog.logDebug("Vcf_ReprocessConfigurationSet",
            "addOutputTarget mPhysicalId: " + holder.configurationName + ", output surface: " + surface);
      Reflect.invokeMethod("android.hardware.params.VivoReprocessConfigurationSet", holder.configurationSet,
            "addOutputTarget", surface);
   }

   /**
    * Configures one holder from streamConfig and adds the new session and its holder to the two
    * lists, so after N calls both lists hold N entries in matching order.
    */
   public final void addReprocessConfig(StateCallback callback, List pendingSessions, List reprocessConfigs, String cameraId,
         InputStreamConfiguration streamConfig) {

      String physicalId = streamConfig.physicalId;
      ReprocessConfigurationHolder holder = new ReprocessConfigurationHolder(physicalId);

      int inputType;
      int outputType;

      // The state callback's flags choose the type pair: enabled gives input 2 and output 4.
      // Otherwise input is 40, and output is 2 when saved, else 40.
      if (streamConfig.stateCallback.enabled) {
         inputType = 2;
         outputType = 4;
      } else {
         inputType = 40;
         outputType = streamConfig.stateCallback.saved ? 2 : 40;
      }

      SessionImpl session =
         new SessionImpl(cameraId, streamConfig, holder, callback, this.scheduleHandler.getLooper(), callbackHandler.getLooper(),
            this.metadataHandler.getLooper(), inputType, outputType);

      InputConfiguration inputConfiguration = streamConfig.inputConfiguration;
      int width = inputConfiguration.getWidth();
      int height = inputConfiguration.getHeight();
      int format = inputConfiguration.getFormat();

      VCameraLog.logDebug("Vcf_ReprocessConfigurationSet",
            "addInputConfiguration mPhysicalId: " + physicalId + ", width: " + width
                  + ", height: " + height + ", format: " + format);

      // A reflection failure here is logged and ignored, so output targets and parameters are
      // still set on a holder with no input configuration.
      try {
         Method method =
               Reflect.getDeclaredMethodByName("android.hardware.params.VivoReprocessConfigurationSet",
                     "addInputConfiguration", Integer.TYPE, Integer.TYPE, Integer.TYPE);
         method.invoke(holder.configurationSet, width, height, format);
      } catch (Exception e) {
         VCameraLog.logError("Vcf_ReprocessConfigurationSet", "addInputConfiguration failed");
         e.printStackTrace();
      }

      // Each entry of the session's output-target map becomes one output target on the holder.
      session.outputTargets.forEach(new BiConsumer() {
         @Override
         public final void accept(Object type, Object surface) {
            addOutputTarget(holder, (CaptureType) type, (Surface) surface);
         }
      });

      CaptureRequest captureRequest = streamConfig.sessionConfig.captureRequest;
      VCameraLog.logDebug("Vcf_ReprocessConfigurationSet",
            "setReprocessConfigParam mPhysicalId: " + holder.configurationName
                  + ", captureRequest: " + captureRequest);
      Reflect.invokeMethod("android.hardware.params.VivoReprocessConfigurationSet", holder.configurationSet,
            "setReprocessConfigParam", captureRequest);

      pendingSessions.add(session);
      reprocessConfigs.add(holder);
   }

   /**
    * The map keys are used as camera ids for the SessionImpls, while cameraId is used for the
    * native create call.
    */
   public final void createSession(String cameraId, Map configurations, StateCallback callback) {
      StateCallback sessionCallback = callback;

      VCameraLog.logDebug("Vcf_CameraManager", "createVcfSession in cameraId : " + cameraId);

      ArrayList pendingSessions = new ArrayList();
      ArrayList reprocessConfigs = new ArrayList();
            configurations.forEach(new BiConsumer() {
         @Override
         public final void accept(Object id, Object config) {
            addReprocessConfig(sessionCallback, pendingSessions, reprocessConfigs, (String) id, (InputStreamConfiguration) config);
         }
      });

      VCameraLog.logDebug("Vcf_CameraManager", "createVcfSession config size: " + reprocessConfigs.size());

      // size is the number of map entries, since addReprocessConfig adds one pending session per
      // entry.
      int size = pendingSessions.size();

      SessionProxyHandler proxyHandler = new SessionProxyHandler();

      // The proxy callback is made once and kept in the field, so later sessions reuse the first
      // proxy, whose handler is the SessionProxyHandler from that first call.
      if (stateCallback == null) {
         try {
            Class sessionCbClass =
                  Class.forName("android.hardware.vivocamera.VivoReprocessSession$StateCallback");
            stateCallback =
                  Proxy.newProxyInstance(context.getApplicationContext().getClassLoader(),
                        new Class[]{sessionCbClass}, proxyHandler);
         } catch (ClassNotFoundException e) {
            VCameraLog.logError("Vcf_CameraManager", "session callback class not found");
            e.printStackTrace();
         }
      }

      // The native call takes the raw configuration sets, not the holders, in the same order as
      // reprocessConfigs.
      ArrayList nativeConfigs = new ArrayList();
      Iterator iterator = reprocessConfigs.iterator();
      while (iterator.hasNext()) {
         ReprocessConfigurationHolder holder = (ReprocessConfigurationHolder) iterator.next();
         VCameraLog.logDebug("Vcf_CameraManager", "createReprocessSession configuration: "
               + holder.configurationSet);
         nativeConfigs.add(holder.configurationSet);
      }

      Object reprocessSession = null;

      // Any failure here, including a null session field or a missing method, is caught and leaves
      // reprocessSession null.
      try {
         Method createReprocessSessionMethod = Reflect.findMethod(session.getClass(),"createReprocessSession", Context.class, String.class, Class.forName("android.hardware.vivocamera.VivoReprocessSession$StateCallback"), List.class);
         reprocessSession = createReprocessSessionMethod.invoke(session, context.getApplicationContext(), cameraId, stateCallback, nativeConfigs);
      }catch (Exception e){
         e.printStackTrace();
      }

      VCameraLog.logDebug("Vcf_CameraManager", "createReprocessSession with camera id " + cameraId +
            ", session: " + reprocessSession);

      if (reprocessSession == null) {
         VCameraLog.logError("Vcf_CameraManager", "createReprocessSession failed");
      }

      // A proxy is built even when creation failed; its null session sends every pending session
      // down the failure branch of dispatchConfigureResult.
      ReprocessSessionProxy proxy =
            new ReprocessSessionProxy(reprocessSession, reprocessConfigs, size);

      Iterator sessionIterator = pendingSessions.iterator();
      while (sessionIterator.hasNext()) {
         SessionImpl session = (SessionImpl) sessionIterator.next();
         // Results are posted to the callback thread in list order, so sessions learn their
         // outcome there and not on the caller's thread.
         callbackHandler.post(() -> {
            dispatchConfigureResult(proxy, session);
         });
      }
   }

   /**
    * A non-null native session means configured. Otherwise the proxy is stored on the session and
    * its callback gets onStop.
    */
   public static void dispatchConfigureResult(ReprocessSessionProxy proxy, SessionImpl session) {
      if (proxy.session != null) {
         session.handleConfigured(proxy);
         return;
      }
      VCameraLog.logError("Vcf_SessionImpl",
            "[Instance: " + session.instanceId + "]  [DummyId: " + session.dummyId
                  + "] onConfigureFailed called");

      session.holder = proxy;
      session.callback.onStop(session);
      synchronized (session.lock) {

      }
   }
}
