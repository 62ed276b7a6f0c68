package com.android.vcamera.internal

/**
 * Lets the controller's listeners reach the IVivoCamera implementation that owns it.
 */
class CameraSessionWrapper(@JvmField val impl: VivoCameraImpl)
