/*
 * Gson-mapped points service settings; enable() needs flag 1 and a non-empty serviceUrl.
 */
package com.galvivo.request.net.data

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ConfigPointsServicePluginInfo : Serializable {
    @SerializedName("enable")
    var enable = 0

    @SerializedName("serviceUrl")
    var serviceUrl: String = ""

    fun enable(): Boolean = enable == 1 && !TextUtils.isEmpty(serviceUrl)
}
