/*
 * Shared constants: a version name, a settings key, a fully qualified server class name, nine
 * numeric codes from 1001 to 9001 and the value 1.
 */
package com.android.vcamera.internal;

public interface SpServerConstants {

    String VERSION_NAME = "1.0";
    String SPS_RMS_KEY = "sps_rms";
    String SP_SERVER_CLASS = "com.vivo.common.SpServer";

    int CODE_1001 = 1001;
    int CODE_2001 = 2001;
    int CODE_3001 = 3001;

    int CODE_4001 = 4001;
    int CODE_5001 = 5001;
    int CODE_6001 = 6001;
    int CODE_7001 = 7001;
    int CODE_8001 = 8001;
    int CODE_9001 = 9001;
    int VALUE_ONE = 1;

}
