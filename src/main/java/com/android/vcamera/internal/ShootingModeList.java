/*
 * Raw, mutable ArrayList pre-filled with five shooting mode names in fixed order.
 */
package com.android.vcamera.internal;

import java.util.ArrayList;

public final class ShootingModeList extends ArrayList {
    public ShootingModeList() {
        this.add("Normal");
        this.add("Remosic");
        this.add("Document");
        this.add("Advance");
        this.add("SuperMicro");
    }
}
