/*
 * Gson-mapped room watch-search settings, enabled only as a whole.
 */
package com.galvivo.request.net.data

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ConfigRoomPluginInfo : Serializable {
    @SerializedName("watchSearchStart")
    var watchSearchStart = 0

    @SerializedName("watchSearchHttpUrl")
    var watchSearchHttpUrl: String = ""

    @SerializedName("watchSearchSocketUrl")
    var watchSearchSocketUrl: String = ""

    /**
     * Requires watchSearchStart 1 and both URLs non-empty; a blank HTTP or socket URL disables it.
     */
    fun enable(): Boolean =
        watchSearchStart == 1 && !TextUtils.isEmpty(watchSearchHttpUrl) && !TextUtils.isEmpty(watchSearchSocketUrl)
}
