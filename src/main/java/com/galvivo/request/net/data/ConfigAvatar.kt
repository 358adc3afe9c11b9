/*
 * Gson-mapped avatar configuration: a global switch plus a list of avatars, each carrying its own
 * on/off state.
 */
package com.galvivo.request.net.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ConfigAvatar : Serializable {
    @SerializedName("enableAvatar")
    private var enableAvatar = 0

    @SerializedName("avatarList")
    var avatarList: ArrayList<AvatarInfo>? = null
    /**
     * True only when enableAvatar is 1 and at least one avatar has state 1; a null or empty list
     * gives false.
     */
    val isEnable: Boolean
        get() {
            if (enableAvatar == 1) {
                if (avatarList == null || avatarList!!.isEmpty()) {
                    return false
                }
                for (i in avatarList!!) {
                    if (i.isEnable) {
                        return true
                    }
                }
            }
            return false
        }

    class AvatarInfo : Serializable {
        @SerializedName("state")
        private var state = 0

        @SerializedName("avatar")
        var avatar: String? = ""
        val isEnable: Boolean
            get() = state == 1
    }
}
