/*
 * Lazily created singleton that logs camera request parameters according to system properties read
 * when it is constructed. dumpAllTag chooses which change-loggers run: "session", "capture",
 * "repeating" or "all". Capture and repeating requests may also be logged when they match a tag.
 * That tag is re-read from its property on each call, so it can be changed at runtime until it is
 * set to "stop".
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;
import android.text.TextUtils;

/**
 * property:
 *
 * <pre>
 * debug.monitor.capture capture request tag, "stop" disables it
 * debug.monitor.repeating repeating request tag, "stop" disables it
 * debug.monitor.preview preview tag
 * debug.monitor.dumpAll session, capture, repeating or all
 * </pre>
 */
public final class DebugMonitor {

   public static final boolean saveDumpFile = SystemProps.getBoolean("debug.monitor.dumpAll.saveFile", false);

   public static final String dumpTagPath = "/sdcard/DebugDump/dumpTagInfo";

   public final ResultProcessor sessionMonitor = new ResultProcessor();
   public final ResultProcessor paramMonitor = new ResultProcessor();

   public final CaptureRequestOwner captureListener = new CaptureRequestOwner();

   public final ResultFormatter previewListener = new ResultFormatter();
   public final SimulatorParamMonitor simulatorMonitor = new SimulatorParamMonitor();
   public final DumpAllMonitor dumpAllMonitor = new DumpAllMonitor();

   /**
    * These tags are not final because monitorCapture and monitorRepeating overwrite them from
    * their properties.
    */
   public String captureTag = SystemProps.get("debug.monitor.capture", null);
   public String repeatingTag = SystemProps.get("debug.monitor.repeating", null);
   public String previewTag = SystemProps.get("debug.monitor.preview", null);
   public final String dumpAllTag = SystemProps.get("debug.monitor.dumpAll", null);
   public String simulatorParam = SystemProps.get("debug.simulator.param", null);

   /**
    * volatile lets getInstance's unlocked first read see a fully constructed instance.
    */
   public static volatile DebugMonitor monitor;

   public static DebugMonitor getInstance() {
      DebugMonitor local = monitor;
      if (local == null) {
         synchronized (DebugMonitor.class) {
            local = monitor;
            if (local == null) {
               local = new DebugMonitor();
               monitor = local;
            }
         }
      }
      return local;
   }

   /**
    * Null, empty and "stop" all count as stopped.
    */
   public static boolean isStopped(String tag) {
      return TextUtils.isEmpty(tag) || "stop".equals(tag);
   }

   public final void monitorSession(CaptureRequest request) {
      if ("session".equals(dumpAllTag) || "all".equals(dumpAllTag)) {
         sessionMonitor.logIfChanged(request, "SessionParamMonitor", null);
      }
   }

   public final void monitorCapture(CaptureRequest request, String tag) {
      if ("capture".equals(dumpAllTag) || "all".equals(dumpAllTag)) {
         paramMonitor.logIfChanged(request, tag, null);
      }

      // Once the re-read gives "stop" or an empty value, isStopped stays true, so the property is
      // never read again and capture tag logging stays off for this instance.
      if (!isStopped(captureTag)) {
         captureTag = SystemProps.get("debug.monitor.capture", null);
         if (!"stop".equals(captureTag)) {
            captureListener.logIfContains(request, tag, captureTag);
         }
      }
   }

   public final void monitorRepeating(CaptureRequest request, String tag) {
      // Repeating requests share paramMonitor with captures, so change detection compares across
      // both kinds of request.
      if ("repeating".equals(dumpAllTag) || "all".equals(dumpAllTag)) {
         paramMonitor.logIfChanged(request, tag, null);
      }

      if (!isStopped(repeatingTag)) {
         repeatingTag = SystemProps.get("debug.monitor.repeating", null);
         if (!"stop".equals(repeatingTag)) {
            captureListener.logRepeatingIfContains(request, tag, repeatingTag);
         }
      }
   }
}
