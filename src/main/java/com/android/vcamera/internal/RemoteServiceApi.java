package com.android.vcamera.internal;

import com.sp.sdk.proc.SpPackageRecord;
import com.sp.sdk.proc.SpProcessRecord;

/**
 * Observer told of processes added, changed, removed or changing state, and of package changes.
 */
public interface RemoteServiceApi {
    void onProcessAdded(SpProcessRecord newPr);

    void onProcessChanged(SpProcessRecord pr);

    void onProcessRemoved(SpProcessRecord pr);

    void onProcessStateChanged(SpProcessRecord pr);

    void onPackageChanged(SpPackageRecord spPackageRecord);
}
