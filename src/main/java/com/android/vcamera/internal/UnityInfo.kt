/*
 * Stores a version string, which may be null. isUnity is true only when that string is set and
 * starts with "Unity.". init does nothing.
 */
package com.android.vcamera.internal

object UnityInfo {
    private const val unityPrefix = "Unity."

    @JvmStatic
    fun init() {

    }

    @Volatile
    private var version: String? = null

    @JvmStatic
    fun getUnityVersion(): String? = version

    @JvmStatic
    fun setUnityVersion(value: String) {
        version = value
    }

    @JvmStatic
    fun isUnity(): Boolean = version?.startsWith(unityPrefix) == true
}
