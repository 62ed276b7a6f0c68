/*
 * Finds and partitions AlgoFrame lists by frame timestamp, where a MoonFrame counts as having the
 * timestamp of its primaryFrame. The two lookups scan the whole list and keep the last match.
 * splitByTimestamps sorts frames into two lists and clears the cache of each frame it does not
 * match. Every method is static, and the constructor only stores the source field.
 */
package com.android.vcamera.internal;

import java.util.ArrayList;
import java.util.List;

public final class FrameIndexHelper {
   /**
    * True when assertions are disabled for this class at load time.
    */
   public static final boolean assertionsDisabled = !FrameIndexHelper.class.desiredAssertionStatus();
   public final AlgoContext source;

   public FrameIndexHelper(AlgoContext algoContext) {
      this.source = algoContext;
   }

   /**
    * Returns the last matching index, or -1 when nothing matches or the list is empty; for
    * example, timestamps [10, 20, 20] with basicTimestamp 20 give 2. Every frame's timestamp is
    * logged during the scan.
    */
   public static int findBasicFrameIndex(List<AlgoFrame> list, long basicTimestamp) {
      int size = list.size();
      int index = -1;
      for (int i = 0; i < size; i++) {
         long frameTimestamp;
         AlgoFrame novaAlgoFrame = list.get(i);
         // A wrapped frame reports the timestamp of its base frame
         if (novaAlgoFrame instanceof MoonFrame) {
            frameTimestamp = ((MoonFrame) novaAlgoFrame).primaryFrame.getFrameTimestamp();
            VCameraLog.logCaptureMessage("getBasicFrameIndex timeStamp:" + frameTimestamp);
         } else {
            frameTimestamp = novaAlgoFrame.getFrameTimestamp();
            VCameraLog.logCaptureMessage("getBasicFrameIndex timeStamp:" + frameTimestamp);
         }
         if (frameTimestamp == basicTimestamp) {
            index = i;
         }
      }
      VCameraLog.logDebug("AlgoEntitySupport", "getBasicFrameIndex basicFrameTimestamp = " + basicTimestamp + "    index:" + index);
      return index;
   }

   /**
    * Keeps input order. Frames whose timestamp appears in timestamps go to otherFrames, and the
    * rest have clearCache() called and go to selectedFrames. Example: frame timestamps [1, 2, 3]
    * with timestamps {2} give selectedFrames [1, 3] and otherFrames [2]; an empty array sends
    * every frame to selectedFrames.
    */
   public static FrameSplit splitByTimestamps(ArrayList<AlgoFrame> novaAlgoFrameArrayList, long[] timestamps) {
      ArrayList unmatchedFrames = new ArrayList();
      ArrayList matchedFrames = new ArrayList();
      outer:
      for (AlgoFrame novaAlgoFrame : novaAlgoFrameArrayList) {
         long timestamp;
         if (novaAlgoFrame instanceof MoonFrame) {
            timestamp = ((MoonFrame) novaAlgoFrame).primaryFrame.getFrameTimestamp();
         } else {
            timestamp = novaAlgoFrame.getFrameTimestamp();
         }

         for (long candidate : timestamps) {
            if (candidate == timestamp) {
               matchedFrames.add(novaAlgoFrame);
               // Jumping to the next frame skips clearCache and the unmatched list, so each frame
               // lands in exactly one list even when the timestamp array holds duplicates.
               continue outer;
            }
         }
         novaAlgoFrame.clearCache();
         unmatchedFrames.add(novaAlgoFrame);
      }
      FrameSplit frameSplit = new FrameSplit();
      frameSplit.selectedFrames = unmatchedFrames;
      frameSplit.otherFrames = matchedFrames;
      return frameSplit;
   }

   /**
    * Uses the same last-match scan as findBasicFrameIndex but returns the frame itself. The list
    * must hold a match, since otherwise get(-1) throws IndexOutOfBoundsException.
    */
   public static AlgoFrame getBasicAlgoFrame(ArrayList<AlgoFrame> novaAlgoFrameArrayList, long timestamp) {
      VCameraLog.logDebug("AlgoEntitySupport", "getBasicAlgoFrame basicFrameTimestamp=" + timestamp);
      int n = novaAlgoFrameArrayList.size();

      int i = -1;
      for (int j = 0; j < n; ++j) {
         AlgoFrame novaAlgoFrame = novaAlgoFrameArrayList.get(j);
         if ((novaAlgoFrame instanceof MoonFrame ? ((MoonFrame)novaAlgoFrame).primaryFrame : novaAlgoFrame).getFrameTimestamp() == timestamp) {
            i = j;
         }
      }

      VCameraLog.logDebug("AlgoEntitySupport", "getBasicFrameIndex basicFrameTimestamp = " + timestamp + "    index:" + i);

      return novaAlgoFrameArrayList.get(i);
   }

   /**
    * Builds a new list in the same order with each MoonFrame replaced by its primaryFrame; the input
    * list is not changed.
    */
   public static ArrayList<AlgoFrame> unwrapAlgoFrames(List<AlgoFrame> list) {
      ArrayList<AlgoFrame> arrayList = new ArrayList();

      for (AlgoFrame novaAlgoFrame : list) {
         arrayList.add(novaAlgoFrame instanceof MoonFrame ? ((MoonFrame)novaAlgoFrame).primaryFrame : novaAlgoFrame);
      }

      return arrayList;
   }
}
