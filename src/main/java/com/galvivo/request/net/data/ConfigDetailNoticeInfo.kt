/*
 * Serializable holder for a notice's text, filled by Gson from the content field.
 */
package com.galvivo.request.net.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ConfigDetailNoticeInfo : Serializable {
    @SerializedName("content")
    var content: String = ""
}
