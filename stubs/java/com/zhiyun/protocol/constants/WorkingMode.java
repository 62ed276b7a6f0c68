// Stand-in for com.zhiyun.protocol.constants.WorkingMode (Zhiyun gimbal SDK): the gimbal's working modes.
package com.zhiyun.protocol.constants;

public enum WorkingMode {
    L, F, PF, GO, V, POV
}
