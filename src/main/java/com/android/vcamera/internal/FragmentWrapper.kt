/*
 * Wraps either a platform fragment or an androidx fragment, chosen by the constructor used, so
 * callers can get the activity or start an activity for result without knowing which kind they
 * hold.
 */
package com.android.vcamera.internal

import android.app.Activity
import android.app.Fragment
import android.content.Intent

class FragmentWrapper {
    private var platformFragment: Fragment? = null
    private var supportFragment: androidx.fragment.app.Fragment? = null

    constructor(fragment: androidx.fragment.app.Fragment) {
        supportFragment = fragment
    }

    constructor(fragment: Fragment) {
        platformFragment = fragment
    }

    fun getActivity(): Activity? {
        // Each constructor sets one field; the support fragment is used when present, otherwise
        // the platform one.
        return when {
            supportFragment != null -> supportFragment?.activity
            else -> platformFragment?.activity
        }
    }

    fun getPlatformFragment(): Fragment? = platformFragment

    fun getSupportFragment(): androidx.fragment.app.Fragment? = supportFragment

    fun launchActivityForResult(intent: Intent?, requestCode: Int) {
        when {
            supportFragment != null -> supportFragment?.startActivityForResult(intent, requestCode)
            else -> platformFragment?.startActivityForResult(intent, requestCode)
        }
    }
}
