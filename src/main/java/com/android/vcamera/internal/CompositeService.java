package com.android.vcamera.internal;

import android.os.IInterface;

/**
 * This aggregates several service interfaces. VERSION is a constant, while getApiVersion is left to
 * implementers.
 */
public interface CompositeService extends IInterface, ProcessInfoProvider, SuperProcessService, SceneEventListener, SystemStateListener, ExtendedProcessService, SpeedUpInterface, SpCallerRecordReporter
{
  int VERSION = 1;

  int getApiVersion();
}
