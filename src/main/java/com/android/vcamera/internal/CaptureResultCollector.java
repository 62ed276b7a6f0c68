/*
 * Gathers per-frame outputs from algorithm frames into parallel lists: images, hardware buffers,
 * optional zoom values and one CaptureResultComposition per camera frame. Each composition is
 * built from a frame's capture result and passed to the processor. It is then stamped with the
 * frame's rotation under the "imageFormat" key. A MoonFrame contributes its primary and then its
 * secondary frame, while any other frame contributes itself. The first composition built is kept
 * in resultComposition.
 */
package com.android.vcamera.internal;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class CaptureResultCollector {
    public final List compositions;
    public final List firstValues;
    public final List secondValues;
    public CaptureResultComposition resultComposition;
    /**
     * Null unless the four-list constructor is used; in that case each call appends a zoom value.
     */
    public List doubleValues;

    public CaptureResultCollector(ArrayList firstValues, ArrayList secondValues, ArrayList compositions) {
        this.firstValues = firstValues;
        this.secondValues = secondValues;
        this.compositions = compositions;
    }

    public CaptureResultCollector(ArrayList firstValues, ArrayList secondValues, ArrayList compositions, ArrayList doubleValues) {
        this(firstValues, secondValues, compositions);
        this.doubleValues = doubleValues;
    }

    public void collectAll(ArrayList requests, CaptureResultProcessor stateApplier) {
        CaptureResultProcessor processor = stateApplier;
        // Visits the requests in list order, so list positions follow frame order, and for a
        // MoonFrame the left frame comes before the right.
        requests.forEach((Consumer<AlgoFrame>) request -> collectResult(processor, request));
    }

    public void collectResult(CaptureResultHandler captureResultProcessor, AlgoFrame imageFrame) {
        if (imageFrame instanceof MoonFrame) {
            // Throws NullPointerException when the frame has no cameraFrame, before any list is
            // touched.
            imageFrame.cameraFrame.getClass();
            MoonFrame moonFrame = (MoonFrame) imageFrame;
            AlgoFrame left = moonFrame.primaryFrame;
            AlgoFrame right = moonFrame.secondaryFrame;
            ImageFrame leftFrame = left.cameraFrame.getFrameSource();
            firstValues.add(leftFrame.getImage());
            secondValues.add(leftFrame.getHardwareBuffer());
            // For a MoonFrame, only the primary frame's zoom is recorded.
            List doubles = doubleValues;
            if (doubles != null) {
                doubles.add(Double.valueOf(leftFrame.getZoom()));
            }

            // Each frame gets its own composition; resultComposition keeps the first one.
            CaptureResultComposition compositionL = new CaptureResultComposition(left.cameraFrame.getCaptureResult());
            if (resultComposition == null) {
                resultComposition = compositionL;
            }
            // The processor receives the whole MoonFrame, not the left or right frame, for both
            // compositions.
            captureResultProcessor.apply(compositionL, imageFrame);
            ImageFrame rightFrame = right.cameraFrame.getFrameSource();
            firstValues.add(rightFrame.getImage());
            secondValues.add(rightFrame.getHardwareBuffer());

            CaptureResultComposition compositionR = new CaptureResultComposition(right.cameraFrame.getCaptureResult());
            captureResultProcessor.apply(compositionR, imageFrame);

            // Written after the processor runs, so the rotation replaces any "imageFormat" value
            // the processor set.
            compositionL.putMetadata("imageFormat", leftFrame.getRotation());
            compositionR.putMetadata("imageFormat", rightFrame.getRotation());

            compositions.add(compositionL);
            compositions.add(compositionR);
        } else {
            // Non-MoonFrame path, adding one entry to each list per call.
            ImageFrame imageSize = imageFrame.getFrameInfo();
            firstValues.add(imageSize.getImage());
            secondValues.add(imageSize.getHardwareBuffer());
            List doubles = doubleValues;
            if (doubles != null) {
                doubles.add(Double.valueOf(imageSize.getZoom()));
            }
            CaptureResultComposition composition = new CaptureResultComposition(imageFrame.getCaptureResult());
            if (resultComposition == null) {
                resultComposition = composition;
            }
            captureResultProcessor.apply(composition, imageFrame);
            composition.putMetadata("imageFormat", imageSize.getRotation());
            compositions.add(composition);
        }
    }
}
