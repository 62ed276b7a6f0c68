/*
 * Callback for scene event records, with a fixed event code constant.
 */
package com.android.vcamera.internal;

import com.sp.sdk.scene.SpSceneEventRecord;

public interface SceneEventListener extends SpServerConstants {
  int sceneEventCode = 8001;

  void onSceneEvent(SpSceneEventRecord record);
}
