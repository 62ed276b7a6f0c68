package com.android.vcamera.internal

/**
 * Gives the mode's metadata listener the controller whose client receives the results.
 */
class MetadataCallbackProxy(@JvmField val controller: CameraController)
