/*
 * Builds the result-conversion target for one capture request from the output surfaces of its
 * request template. For each surface it asks the session for the physical camera id and the
 * image-reader stream, looks up that id's type name in CameraRegistry and its characteristics, and
 * wraps them in a TargetStream. One surface yields a CameraTarget holding that stream. Any other
 * count yields a MultiCaptureTarget, built directly or by reflection from a caller-supplied class.
 * The returned target itself always gets the characteristics of the physicalId argument, not those
 * of the per-surface ids.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CameraCharacteristics;
import android.view.Surface;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class CaptureNodeFactory {
    public static ResultConverter createCaptureTarget(
            long frameNumber, CameraSessionHost session, RequestTemplate template, String physicalId, String logicalId, Class multiTargetClz) {
        // The list size picks the branch: exactly one surface takes the single path, and an empty
        // list falls into the multi path with a zero-length stream array.
        CopyOnWriteArrayList<Surface> surfaces = template.outputSurfaces;

        VCameraLog.logCaptureWithId("CaptureNodeFactory", frameNumber, "getCaptureTarget E surfaceList.size: " + surfaces.size());

        // These characteristics belong to the requested physical id and go to the returned target;
        // each stream below gets the characteristics of its own surface's id instead.
        CameraCharacteristics characteristics = CameraCharacteristicsLookup.getCharacteristics(physicalId);

        ResultConverter captureTarget;
        if (surfaces.size() == 1) {
            Surface surface = surfaces.get(0);
            String id = session.getPhysicalIdForSurface(surface);
            String name = (String) CameraRegistry.getInstance().physicalTypes.get(id);
            CameraCharacteristics info = CameraCharacteristicsLookup.getCharacteristics(id);
            BufferedImageReader imageReader = session.getStreamForSurface(surface);
            TargetStream singleTarget = new TargetStream(surface, id, name, imageReader, info);
            CameraTarget singleNode = new CameraTarget(frameNumber, physicalId, logicalId, characteristics);
            singleNode.stream = singleTarget;
            captureTarget = singleNode;
        } else {
            // One TargetStream per surface, stored in the list's iteration order; index tracks the
            // next free slot.
            TargetStream[] surfacesInfo = new TargetStream[surfaces.size()];

            int index = 0;
            for (Surface surface : surfaces) {
                String id = session.getPhysicalIdForSurface(surface);
                String name = (String) CameraRegistry.getInstance().physicalTypes.get(id);
                CameraCharacteristics info = CameraCharacteristicsLookup.getCharacteristics(id);
                BufferedImageReader imageReader = session.getStreamForSurface(surface);
                TargetStream singleTarget = new TargetStream(surface, id, name, imageReader, info);
                surfacesInfo[index] = singleTarget;
                index++;
            }

            VCameraLog.logCaptureWithId("CaptureNodeFactory", frameNumber,
                    "getCaptureTarget multiTargetClz:" + multiTargetClz);

            // Without a custom class, the plain MultiCaptureTarget is built from the same
            // arguments.
            if (multiTargetClz == null) {
                captureTarget = new MultiCaptureTarget(frameNumber, physicalId, logicalId, characteristics, surfacesInfo);
            } else {
                MultiCaptureTarget multiTarget = null;
                // The class needs a public constructor taking (long, String, String,
                // CameraCharacteristics, TargetStream[]). A class that is not a
                // MultiCaptureTarget fails the cast with an uncaught ClassCastException.
                try {
                    multiTarget = (MultiCaptureTarget) multiTargetClz
                            .getConstructor(long.class, String.class, String.class, CameraCharacteristics.class, TargetStream[].class)
                            .newInstance(frameNumber, physicalId, logicalId, characteristics, surfacesInfo);
                } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
                    // On any of the caught reflection failures the stack trace is printed and
                    // multiTarget stays null, so the method returns null.
                    e.printStackTrace();
                }
                captureTarget = multiTarget;
            }
        }
        VCameraLog.logCaptureWithId("CaptureNodeFactory", frameNumber, "getCaptureTarget X");
        return captureTarget;
    }
}
