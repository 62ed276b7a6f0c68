package com.android.vcamera.internal;

/**
 * Declares no methods; used only as a type marker.
 */
interface MarkerInterface {

}
