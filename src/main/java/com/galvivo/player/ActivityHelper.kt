/*
 * Exposes the app's current activity, throwing NullPointerException when AppContext reports none.
 */
package com.galvivo.player

import android.app.Activity
import app.utils.AppContext

object ActivityHelper {
    val currentActivity: Activity
        get() {
            val activity = AppContext.getCurrentActivity()
            return activity!!
        }
}
