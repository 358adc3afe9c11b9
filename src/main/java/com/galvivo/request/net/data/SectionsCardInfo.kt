/*
 * Gson-mapped section of a card list, whose getMovieList trims vodList to a size-capped list kept
 * after first use.
 */
package com.galvivo.request.net.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SectionsCardInfo : Serializable {
    @SerializedName("sectionName")
    var sectionName: String? = ""

    @SerializedName("cardStyle")
    var cardStyle = 0

    @SerializedName("vodList")
    var vodList: ArrayList<DramaBean>? = null

    @SerializedName("showArrow")
    private var showArrow = 1

    @SerializedName("moreText")
    var moreText: String? = ""

    @SerializedName("maxRow")
    var maxRow = 0

    private var maxShowMovieList : ArrayList<DramaBean>? = null

    /**
     * The first call with a non-empty vodList keeps its first min(maxCount, size) items, and later
     * calls return that list and ignore maxCount. For example, 5 videos with maxCount 3 give 3
     * items, and a later call with 10 still gives 3. A null or empty vodList returns null.
     */
    fun getMovieList(maxCount:Int): ArrayList<DramaBean>? {
        if(maxShowMovieList == null && vodList != null){
            if (vodList!!.isEmpty()) return null
            val max = if(maxCount > vodList!!.size) vodList!!.size else maxCount
            maxShowMovieList = ArrayList<DramaBean>(max)
            for (i in 0 .. (max-1)) {
                maxShowMovieList!!.add(vodList!!.get(i))
            }
        }
        return maxShowMovieList
    }

    fun showArrow(): Boolean {
        return showArrow == 1
    }
}
