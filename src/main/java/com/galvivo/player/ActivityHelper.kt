package com.galvivo.player

import android.app.Activity
import k7.AppContext

object ActivityHelper {
    val currentActivity: Activity
        get() {
            val activity = AppContext.getTopActivity()
            return activity!!
        }
}
