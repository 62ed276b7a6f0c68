package com.android.vcamera.internal;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Appends images, hardware buffers, optional zoom values and compositions to the caller's lists,
 * which are kept by reference.
 */
public final class CaptureResultCollector {
    public final List compositions;
    public final List firstValues;
    public final List secondValues;
    public CaptureResultComposition resultComposition;
    /**
     * Stays null with the three-argument constructor, and zoom values are then not collected.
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
        requests.forEach((Consumer<AlgoFrame>) request -> collectResult(processor, request));
    }

    public void collectResult(CaptureResultHandler captureResultProcessor, AlgoFrame imageFrame) {
        // A MoonFrame adds two entries to each list, left then right, but only the left zoom.
        if (imageFrame instanceof MoonFrame) {
            imageFrame.cameraFrame.getClass();
            MoonFrame moonFrame = (MoonFrame) imageFrame;
            AlgoFrame left = moonFrame.primaryFrame;
            AlgoFrame right = moonFrame.secondaryFrame;
            ImageFrame leftFrame = left.cameraFrame.getFrameSource();
            firstValues.add(leftFrame.getImage());
            secondValues.add(leftFrame.getHardwareBuffer());
            List doubles = doubleValues;
            if (doubles != null) {
                doubles.add(Double.valueOf(leftFrame.getZoom()));
            }

            // Created once from the first frame's result and reused afterwards. Later frames
            // process into it and add the same object again, so its imageFormat ends up as the
            // last rotation written.
            if (resultComposition == null) {
                resultComposition = new CaptureResultComposition(left.cameraFrame.getCaptureResult());
            }
            captureResultProcessor.apply(resultComposition, imageFrame);
            ImageFrame rightFrame = right.cameraFrame.getFrameSource();
            firstValues.add(rightFrame.getImage());
            secondValues.add(rightFrame.getHardwareBuffer());

            // The right side gets a fresh composition on every call.
            CaptureResultComposition compositionR = new CaptureResultComposition(right.cameraFrame.getCaptureResult());
            captureResultProcessor.apply(compositionR, imageFrame);

            resultComposition.putMetadata("imageFormat", leftFrame.getRotation());
            compositionR.putMetadata("imageFormat", rightFrame.getRotation());

            compositions.add(resultComposition);
            compositions.add(compositionR);
        } else {
            ImageFrame imageSize = imageFrame.getFrameInfo();
            firstValues.add(imageSize.getImage());
            secondValues.add(imageSize.getHardwareBuffer());
            List doubles = doubleValues;
            if (doubles != null) {
                doubles.add(Double.valueOf(imageSize.getZoom()));
            }
            if (resultComposition == null) {
                resultComposition = new CaptureResultComposition(imageFrame.getCaptureResult());
            }
            captureResultProcessor.apply(resultComposition, imageFrame);
            resultComposition.putMetadata("imageFormat", imageSize.getRotation());
            compositions.add(resultComposition);
        }
    }
}
