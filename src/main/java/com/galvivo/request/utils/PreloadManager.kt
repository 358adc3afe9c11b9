/*
 * Preloads the home tab category list and keeps it in memory for the home page.
 * loadHomeDataFromCache reads the list from PageCacheManager and falls back to loadCateListFromNet
 * when the list is empty. parseHomeResponse handles the network response on a background thread,
 * filters it through parseCateList, keeps it in cateList and saves it back to the cache.
 * requestCateList gives the current list to a caller; when there is none, it sets needEvent so the
 * later load posts a HomeTagDataEvent, true on data and false on failure. While loadingFromNet is
 * set, requestCateList does not schedule another load.
 */
package com.galvivo.request.utils

import android.text.TextUtils
import android.util.Log
import com.galvivo.engineer.EngineerFileLog
import com.galvivo.request.net.data.ApiResponse
import com.galvivo.request.net.data.ConfigCateList
import app.net.BaseSubscriber
import app.events.HomeTagDataEvent
import thread.util.BackgroundExecutor
import net.dorvevan.ApiClient
import app.net.RxSchedulers
import org.greenrobot.eventbus.EventBus
import org.reactivestreams.Subscription
import app.utils.CollectionUtils
import app.utils.JsonParser

/**
 * 默认数据预加载
 */
object PreloadManager {
    /**
     * Set by requestCateList when a caller got no data, so later load results are announced
     * through EventBus.
     */
    private var needEvent: Boolean = false
    private var cateList: ConfigCateList? = null
    private var loadingFromNet: Boolean = false
    /**
     * Last parsed network response, kept so that showSecurityError can repeat its error code.
     */
    private var securityResponse: ApiResponse? = null

    /**
     * Runs on a background thread when started from scheduleHomeDataLoad. A non-empty cached list
     * posts an event only if some caller already asked and got nothing. The network fallback
     * passes forceRefresh false, so its event also depends on needEvent.
     */
    fun loadHomeDataFromCache() {
        cateList = PageCacheManager.getHomeTabConfig()
        Log.d(TAG, "finish load home data from cache，needEvent=" + needEvent
                + " cateList.isNullOrEmpty=" + (cateList == null || cateList!!.isEmpty())
        )
        if (cateList == null || cateList!!.isEmpty()) {
            Log.d(TAG, "cache is null or disable and get data from net ...")

            loadCateListFromNet(false)
        } else if (needEvent) {
            Log.d(TAG, "send event refresh home data from cache")
            // 缓存成功，刷新页面
            EventBus.getDefault().post(HomeTagDataEvent(true))
        }
    }

    /**
     * The callback's Boolean is true only when a non-empty list is passed, and its Int return
     * value is ignored. For a null or empty list the caller is answered first; then needEvent is
     * set and a reload is scheduled unless a request is already running.
     */
    fun requestCateList(result: (ConfigCateList?, Boolean) -> Int) {
        Log.d(TAG, "get cate list: cateList size=" + (if (cateList == null) 0 else cateList!!.size))

        if (cateList == null || cateList!!.isEmpty()) {
            result(cateList, false)
            needEvent = true

            if (!loadingFromNet) {
                // 如果没有正在请求接口，重新加载数据
                scheduleHomeDataLoad()
            }
        } else {
            result(cateList, true)
        }
    }

    fun peekCateList(): ConfigCateList? {
        return cateList
    }

    /**
     * Removes disabled categories from the given list in place. It returns that same list if
     * anything remains, and otherwise a new empty ConfigCateList, so the result is never null. For
     * example, three items with one disabled yield the input list holding two.
     */
    fun parseCateList(cateList: ConfigCateList?): ConfigCateList? {
        var ret: ConfigCateList? = ConfigCateList()

        val t = System.currentTimeMillis()

        Log.d(TAG, "parseCateList--------1")

        Log.d(TAG, "parseCateList--------2 t=" + (System.currentTimeMillis() - t))

        if (cateList != null) {
            val iterator: MutableIterator<ConfigCateList.CateBean> = cateList.iterator()
            while (iterator.hasNext()) {
                val cate: ConfigCateList.CateBean = iterator.next()
                if (!cate.enable()) {
                    iterator.remove()
                }
            }
        }

        if (cateList != null && !CollectionUtils.isEmpty(cateList)) {
            ret = cateList
        }

        Log.d(TAG, "parseCateList--------3 t=" + (System.currentTimeMillis() - t))
        return ret
    }

    fun isNeedEvent(): Boolean {
        return needEvent
    }

    fun scheduleHomeDataLoad() {
        BackgroundExecutor.getInstance().execute { loadHomeDataFromCache() }
    }

    /**
     * Also clears loadingFromNet so that a following requestCateList can schedule a new load.
     */
    fun clearCateList() {
        loadingFromNet = false
        cateList?.clear()
    }

    /**
     * 直接走网络获取
     */
    fun loadCateListFromNet(forceRefresh: Boolean) {
        loadingFromNet = true
        val params: MutableMap<String?, String?> = HashMap()
        val headers: MutableMap<String?, String?> = HashMap()

        ApiClient.getInstance().request(
            "api/ex/v3/security/tag/list",
            params,
            headers
        )
            .compose(RxSchedulers.applySchedulers<String?>())
            .subscribe(CateListSubscriber(forceRefresh))
    }

    /**
     * Does nothing until parseHomeResponse has stored a response.
     */
    fun showSecurityError() {
        securityResponse?.let {
            ResponseDecodeManager.showSecurityErrorTip(it.getCode())
        }
    }

    private class CateListSubscriber internal constructor(private val forceRefresh: Boolean) :
        BaseSubscriber<String?>() {
        override fun onSubscribe(s: Subscription) {
            super.onSubscribe(s)
        }

        /**
         * Posts a failure event only when a caller is waiting or the refresh was forced, then
         * defers to BaseSubscriber.
         */
        override fun onFailure(e: Throwable?): Boolean {
            loadingFromNet = false
            if (needEvent || forceRefresh) {
                Log.d(TAG, "send event show error from net")
                EventBus.getDefault().post(HomeTagDataEvent(false))
            }
            return super.onFailure(e)
        }

        override fun onSuccess(jsonString: String?) {
            if (!TextUtils.isEmpty(jsonString)) {
                // loadingFromNet is cleared as soon as parsing is queued, not when parsing
                // finishes.
                BackgroundExecutor.getInstance().execute { parseHomeResponse(jsonString!!, forceRefresh) }
                loadingFromNet = false
            } else {
                loadingFromNet = false
            }
        }
    }

    private const val TAG: String = "PreloadManager"

    /**
     * On success, a parse exception leaves the list null; parseCateList turns it into an empty
     * list, which is still stored and saved to the cache. On failure, it posts a false event when
     * one is wanted, logs the response, and asks ResponseDecodeManager to show its security tip
     * with the response code.
     */
    fun parseHomeResponse(jsonString: String, forceRefresh: Boolean) {
        val response = ApiResponse(jsonString)

        securityResponse = response

        if (response.isSuccess()) {
            var cateList: ConfigCateList? = null
            try {
                cateList = response.parseData(ConfigCateList::class.java, true)
            } catch (tr: Throwable) {
                Log.d(TAG, "error load home data from net")
            }

            this.cateList = parseCateList(cateList)

            Log.d(TAG, "finish load home data from net，needEvent=" + needEvent)
            if (forceRefresh || needEvent) {
                Log.d(TAG, "send event refresh home data from net")
                EventBus.getDefault().post(HomeTagDataEvent(true))
            }
            PageCacheManager.saveHomeTabConfig(this.cateList)
        } else {
            Log.d(TAG, "error load home data from net")
            if (forceRefresh || needEvent) {
                EventBus.getDefault().post(HomeTagDataEvent(false))
            }
            // 请求失败时显示安全提示
            EngineerFileLog.log("SecurityError", "tabList=showSecurityErrorTip=" + JsonParser.getInstance().toJson(response))
            ResponseDecodeManager.showSecurityErrorTip(response.getCode())
        }
    }
}
