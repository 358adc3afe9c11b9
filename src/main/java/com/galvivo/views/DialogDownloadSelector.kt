/*
 * Declares a dialog type whose nested listener reports which video, possibly null, the user
 * picked.
 */
package com.galvivo.views

import android.app.Dialog
import com.galvivo.request.net.data.DramaVideosBean

class DialogDownloadSelector protected constructor() : Dialog(null) {

    interface ItemClickListener {
        fun onItemClick(dialog: DialogDownloadSelector, video: DramaVideosBean?)
    }

    companion object

}
