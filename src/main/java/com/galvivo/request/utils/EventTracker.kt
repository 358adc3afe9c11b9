/*
 * Each method builds a new string map of attributes for one kind of user or app event and passes
 * it, with a fixed event name, to AnalyticsAgent.onEvent. No state is kept between calls. Most
 * methods wrap that work in a try/catch that swallows any Exception, so a failure drops the event
 * silently. trackHomeClick, trackPlay, trackPlaySource, trackSearch and trackSubscribe have no
 * catch, so their exceptions reach the caller.
 */
package com.galvivo.request.utils

import app.tracking.AnalyticsAgent
import com.galvivo.request.net.data.DramaVideosBean
import app.utils.AppContext
import app.util.KeyboardUtils
import app.utils.AppInfo

object EventTracker {

    /**
     * The id goes into the key rather than the value: businessId 3 with url "/x" gives
     * {"business-3": "/x"}, so each id shows up as its own key under "api_event".
     */
    fun trackBusinessApi(businessId: Int, url: String) {
        try {
            val map = HashMap<String, String>()
            map["business-$businessId"] = url
            AnalyticsAgent.getInstance().onEvent("api_event", map)
        } catch (e: Exception) {
            // ignore
        }
    }

    /**
     * Shares the "api_event" name with trackBusinessApi, and the "code-" prefix keeps the two
     * apart: code 500 with url "/x" gives {"code-500": "/x"}.
     */
    fun trackApiCode(code: Int, url: String) {
        try {
            val map = HashMap<String, String>()
            map["code-$code"] = url
            AnalyticsAgent.getInstance().onEvent("api_event", map)
        } catch (e: Exception) {
            // ignore
        }
    }

    fun trackCast(type: String, name: String) {
        try {
            val map = HashMap<String, String>()
            map["type"] = type
            map["name"] = name
            AnalyticsAgent.getInstance().onEvent("cast_event", map)
        } catch (e: Exception) {
            // ignore
        }
    }

    /**
     * A null msg is stored as "", so every value in this map is non-null. Version code and package
     * name are read from the application context on each call, and if either lookup throws, the
     * whole event is dropped.
     */
    fun trackErrorLog(name: String, msg: String?) {
        try {
            val map = HashMap<String, String>()
            map["name"] = name
            map["msg"] = msg ?: ""
            map["version"] = AppInfo.getVersionCode(AppContext.getApplication()).toString()
            map["packageName"] = KeyboardUtils.getPackageName(AppContext.getApplication())
            AnalyticsAgent.getInstance().onEvent("errorLog", map)
        } catch (e: Exception) {
            // ignore
        }
    }

    /**
     * Each value is stored as its toString() result, and null values stay null. In trackErrorLog a
     * null msg is turned into "" instead.
     */
    fun trackFeedback(data: Map<String, Any?>) {
        try {
            val map = HashMap<String, String?>()
            for ((k, v) in data) {
                map[k] = v?.toString()
            }
            AnalyticsAgent.getInstance().onEvent("feedback", map)
        } catch (e: Exception) {
            // ignore
        }
    }

    fun trackTabClick(name: String) {
        try {
            val map = HashMap<String, String>()
            map["tab_name"] = name
            AnalyticsAgent.getInstance().onEvent("tab_event", map)
        } catch (e: Exception) {
            // ignore
        }
    }

    /**
     * This method has no try/catch, so anything thrown while building or logging the event reaches
     * the caller.
     */
    fun trackHomeClick(name: String) {
        val map = HashMap<String, String>()
        map["page_click"] = name
        AnalyticsAgent.getInstance().onEvent("home_event", map)
    }

    fun trackPlay(type: String, name: String) {
        val map = HashMap<String, String>()
        map["type"] = type
        map["name"] = name
        AnalyticsAgent.getInstance().onEvent("play_event", map)
    }

    /**
     * Copies only sourceCn and title from the bean, under the keys error_source and error_title.
     * There is no catch here either.
     */
    fun trackPlaySource(currVideosBean: DramaVideosBean) {
        val map = HashMap<String, String>()
        map["error_source"] = currVideosBean.sourceCn
        map["error_title"] = currVideosBean.title
        AnalyticsAgent.getInstance().onEvent("play_source_event", map)
    }

    fun trackSearch(keyword: String) {
        val map = HashMap<String, String>()
        map["keyword"] = keyword
        AnalyticsAgent.getInstance().onEvent("search_event", map)
    }

    fun trackShare(type: String, shareWay: String) {
        try {
            val map = HashMap<String, String>()
            map["type"] = type
            map["share_way"] = shareWay
            AnalyticsAgent.getInstance().onEvent("share_event", map)
        } catch (e: Exception) {
            // ignore
        }
    }

    fun trackSplash(type: String) {
        try {
            val map = HashMap<String, String>()
            map["type"] = type
            AnalyticsAgent.getInstance().onEvent("splash_event", map)
        } catch (e: Exception) {
            // ignore
        }
    }

    /**
     * Logs "subs_event" with just the name and has no catch.
     */
    fun trackSubscribe(name: String) {
        val map = HashMap<String, String>()
        map["name"] = name
        AnalyticsAgent.getInstance().onEvent("subs_event", map)
    }
}
