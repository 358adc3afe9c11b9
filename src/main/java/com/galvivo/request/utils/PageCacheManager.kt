/*
 * Caches home, ranking and detail list responses in KeyValueStore, pairing each saved value with a
 * write time stored under the same key plus "_time". Every save and get first checks that the
 * matching PageCacheConfigManager duration (homeCacheTime, rankCacheTime or
 * detailVideoListCacheTime) is above zero. A get then calls isCacheValid, which picks the duration
 * from the key's name, so key names and the matching in isCacheValid must stay in step. Disabled
 * or expired reads return "" (null for the home tab config), and clearCache expires entries by
 * zeroing the keys selected by PageCacheConfigManager clear flags.
 */
package com.galvivo.request.utils

import android.util.Log
import com.galvivo.request.net.data.ConfigCateList
import app.utils.AppContext
import app.store.KeyValueStore
import app.net.NetworkUtils

object PageCacheManager {

    private const val TAG = "PageCacheManager"

    /**
     * A duration of zero or less turns caching off for that area; ext only labels the debug log
     * line.
     */
    private fun isCacheEnabled(cacheTime: Long, ext: String): Boolean {
        val isEnable = cacheTime > 0
        if (!isEnable)
            Log.d(TAG, ext + "缓存：未开启 .... ")
        return isEnable
    }

    /**
     * Timestamp key for an entry, for example "homeTabPage_2" becomes "homeTabPage_2_time"; every
     * save writes it and isCacheValid reads it.
     */
    private fun cacheTimeKey(cacheKey: String) = "${cacheKey}_time"

    /**
     * 判断缓存是否仍在有效期内，断网时始终视为有效
     */
    private fun isCacheValid(cacheKey: String): Boolean {
        // Without a network, any stored entry counts as fresh however old it is, so offline users
        // still see cached pages.
        if (!NetworkUtils.isNetworkAvailable(AppContext.getContext()))
            return true.also {
                Log.d(TAG, "$cacheKey : cache status = true [断网状态，忽略缓存的时效性]")
            }
        val cacheTimeKey = cacheTimeKey(cacheKey)
        // An entry that was never saved or has been cleared reads 0 here, which makes its age
        // equal to the current epoch time, so it counts as valid only if the duration exceeds
        // that.
        val lastTime = KeyValueStore.getInstance().getLong(cacheTimeKey, 0L)
        val discrete = System.currentTimeMillis() - lastTime
        val distanceTimeInterval = discrete

        var isValid = false

        // Age is compared with the area's duration: with homeCacheTime 600000 and an entry saved
        // 200000 ms ago, 600000 > 200000 so it is valid, while at exactly 600000 ms old it is
        // already stale. Matching uses substrings and runs home first, then rank, then detail.
        if (cacheKey == "homeTabConfig" || cacheKey.contains("homeTabPage") || cacheKey.contains("homeTypeExtend")) {
            Log.d(
                TAG,
                "$cacheKey : ${System.currentTimeMillis()} - $lastTime = $distanceTimeInterval | homeCacheTime=${PageCacheConfigManager.homeCacheTime}"
            )
            isValid = PageCacheConfigManager.homeCacheTime > distanceTimeInterval
            Log.d(TAG, "$cacheKey : cache status = $isValid")
            return isValid
        }
        if (cacheKey == "rankTabConfig" || cacheKey.contains("rankTabPage")) {
            Log.d(
                TAG,
                "$cacheKey : ${System.currentTimeMillis()} - $lastTime = $distanceTimeInterval | rankCacheTime=${PageCacheConfigManager.rankCacheTime}"
                )
            isValid = PageCacheConfigManager.rankCacheTime > distanceTimeInterval
            Log.d(TAG, "$cacheKey : cache status = $isValid")
            return isValid
        }
        if (cacheKey.contains("detailPage")) {
            Log.d(
                TAG,
                "$cacheKey : ${System.currentTimeMillis()} - $lastTime = $distanceTimeInterval | detailVideoListCacheTime=${PageCacheConfigManager.detailVideoListCacheTime}"
            )
            isValid = PageCacheConfigManager.detailVideoListCacheTime > distanceTimeInterval
            Log.d(TAG, "$cacheKey : cache status = $isValid")
            return isValid
        }
        // A key that matches none of the areas is always treated as expired.
        return isValid
    }

    /**
     * 保存首页tab配置到本地缓存
     */
    fun saveHomeTabConfig(configCateList: ConfigCateList?) {
        if (!isCacheEnabled(PageCacheConfigManager.homeCacheTime, "Save | 首页tab配置")) return
        // A null list is ignored, leaving any earlier cached config and its timestamp untouched.
        configCateList ?: return
        Log.d(TAG, "saveHomeTabConfig ... t=${System.currentTimeMillis()}")
        // The timestamp is written before the value; both use the fixed key "homeTabConfig", which
        // isCacheValid matches exactly.
        KeyValueStore.getInstance().putLong(cacheTimeKey("homeTabConfig"), System.currentTimeMillis())
        KeyValueStore.getInstance().put(configCateList, "homeTabConfig")
    }

    /**
     * 从本地缓存获取首页tab配置
     */
    fun getHomeTabConfig(): ConfigCateList? {
        // Unlike the string getters, this returns null when caching is off or the entry is stale.
        if (!isCacheEnabled(PageCacheConfigManager.homeCacheTime, "Get | 首页tab配置")) return null
        return if (isCacheValid("homeTabConfig"))
            KeyValueStore.getInstance().get(ConfigCateList::class.java, "homeTabConfig")
        else null
    }

    /**
     * 保存首页tab页面到本地缓存
     */
    fun saveHomeTabPageData(pageNo: Int, data: String?) {
        if (!isCacheEnabled(PageCacheConfigManager.homeCacheTime, "Save | 首页tab页面")) return
        data ?: return
        val cacheKey = homeTabPageKey(pageNo)
        Log.d(TAG, "saveHomeTabPageData ... t=${System.currentTimeMillis()}")
        KeyValueStore.getInstance().putLong(cacheTimeKey(cacheKey), System.currentTimeMillis())
        KeyValueStore.getInstance().putString(cacheKey, data)
    }

    /**
     * 从本地缓存获取首页tab页面
     */
    fun getHomeTabPageData(pageNo: Int): String? {
        // Disabled or stale reads give "" rather than null despite the nullable return type, so
        // callers should test for emptiness.
        if (!isCacheEnabled(PageCacheConfigManager.homeCacheTime, "Get | 首页tab页面")) return ""
        val cacheKey = homeTabPageKey(pageNo)
        Log.d(TAG, "getHomeTabPageData ... key=$cacheKey")
        return if (isCacheValid(cacheKey)) KeyValueStore.getInstance().getString(cacheKey, "") else ""
    }

    /**
     * 保存首页拓展类型内容到本地缓存
     */
    fun saveHomeTypeExtend(pageNo: Int, data: String?) {
        if (!isCacheEnabled(PageCacheConfigManager.homeCacheTime, "Save | 首页拓展类型内容")) return
        data ?: return
        // Keys such as "homeTypeExtend_1" fall under homeCacheTime in isCacheValid.
        val cacheKey = homeTypeExtendKey(pageNo)
        Log.d(TAG, "saveHomeTypeExtend ... t=${System.currentTimeMillis()}")
        KeyValueStore.getInstance().putLong(cacheTimeKey(cacheKey), System.currentTimeMillis())
        KeyValueStore.getInstance().putString(cacheKey, data)
    }

    /**
     * 从本地缓存获取首页拓展类型内容
     */
    fun getHomeTypeExtend(pageNo: Int): String? {
        if (!isCacheEnabled(
                PageCacheConfigManager.homeCacheTime,
                "Get | 首页拓展类型内容"
            )
        ) return ""
        val cacheKey = homeTypeExtendKey(pageNo)
        Log.d(TAG, "getHomeTypeExtend ... key=$cacheKey")
        return if (isCacheValid(cacheKey)) KeyValueStore.getInstance().getString(cacheKey, "") else ""
    }

    /**
     * 保存排行榜tab配置到本地缓存
     */
    fun saveRankTabConfig(data: String?) {
        if (!isCacheEnabled(PageCacheConfigManager.rankCacheTime, "Save | 排行榜tab配置")) return
        data ?: return
        Log.d(TAG, "saveRankTabConfig ... t=${System.currentTimeMillis()}")
        KeyValueStore.getInstance().putLong(cacheTimeKey("rankTabConfig"), System.currentTimeMillis())
        // Stored as a raw string under the fixed key "rankTabConfig", expiring by rankCacheTime.
        KeyValueStore.getInstance().putString("rankTabConfig", data)
    }

    /**
     * 从本地缓存获取排行榜tab配置
     */
    fun getRankTabConfig(): String {
        if (!isCacheEnabled(PageCacheConfigManager.rankCacheTime, "Get | 排行榜tab配置")) return ""
        return if (isCacheValid("rankTabConfig")) {
            KeyValueStore.getInstance().getString("rankTabConfig", "")
        } else {
            ""
        }
    }

    /**
     * 保存排行榜tab页面到本地缓存
     */
    fun saveRankTabPageData(pageNo: Int, data: String?) {
        if (!isCacheEnabled(PageCacheConfigManager.rankCacheTime, "Save | 排行榜tab页面")) return
        data ?: return
        val cacheKey = rankTabPageKey(pageNo)
        Log.d(TAG, "saveRankTabPageData ... t=${System.currentTimeMillis()}")
        KeyValueStore.getInstance().putLong(cacheTimeKey(cacheKey), System.currentTimeMillis())
        KeyValueStore.getInstance().putString(cacheKey, data)
    }

    /**
     * 从本地缓存获取排行榜tab页面
     */
    fun getRankTabPageData(pageNo: Int): String {
        if (!isCacheEnabled(PageCacheConfigManager.rankCacheTime, "Get | 排行榜tab页面")) return ""
        val cacheKey = rankTabPageKey(pageNo)
        Log.d(TAG, "getRankTabPageData ... key=$cacheKey")
        return if (isCacheValid(cacheKey)) KeyValueStore.getInstance().getString(cacheKey, "") else ""
    }

    /**
     * 保存详情猜你喜欢数据
     */
    fun saveDetailPageData(pageNo: Int, content: String?) {
        if (!isCacheEnabled(PageCacheConfigManager.detailVideoListCacheTime, "Save | 详情猜你喜欢数据")) return
        content ?: return
        // The key depends on the page number alone, for example "detailPage_4", so every caller
        // asking for page 4 shares one entry.
        val cacheKey = detailPageKey(pageNo)
        Log.d(TAG, "saveDetailPageData ... t=${System.currentTimeMillis()}")
        KeyValueStore.getInstance().putLong(cacheTimeKey(cacheKey), System.currentTimeMillis())
        KeyValueStore.getInstance().putString(cacheKey, content)
    }

    /**
     * 获取详情猜你喜欢数据
     */
    fun getDetailPageData(pageNo: Int): String {
        if (!isCacheEnabled(PageCacheConfigManager.detailVideoListCacheTime, "Get | 详情猜你喜欢数据")) return ""
        val cacheKey = detailPageKey(pageNo)
        Log.d(TAG, "getDetailPageData ... key=$cacheKey")
        return if (isCacheValid(cacheKey)) KeyValueStore.getInstance().getString(cacheKey, "") else ""
    }

    /**
     * 清除缓存
     */
    fun clearCache() {
        // Entries are expired by writing 0 to each matching key; because the "_time" keys contain
        // the same area name, their timestamps become 0 and isCacheValid then treats them as
        // expired while online.
        val allKeys = KeyValueStore.getInstance().allKeys()
        val call: (key: String) -> Unit = { key ->
            Log.d(TAG, "clear cache : key=$key")
            KeyValueStore.getInstance().putLong(key, 0L)
        }
        // return@forEach stops further checks once a key is zeroed, so each key is cleared at most
        // once; keys containing only "homeTypeExtend" match none of the patterns and are left as
        // they are.
        allKeys.forEach { key ->
            if (PageCacheConfigManager.homeCacheClearFlag) {
                if (key.contains("homeTabPage") || key.contains("homeTabConfig")) {
                    call.invoke(key)
                    return@forEach
                }
            }
            if (PageCacheConfigManager.rankCacheClearFlag) {
                if (key.contains("rankTabPage") || key.contains("rankTabConfig")) {
                    call.invoke(key)
                    return@forEach
                }
            }
            if (PageCacheConfigManager.detailVideoListCacheClearFlag) {
                if (key.contains("detailPage"))
                    call.invoke(key)
            }
        }

        // 处理下本地
        if (PageCacheConfigManager.detailVideoListCacheClearFlag) {
            // LocalPageCache is cleared only under the detail clear flag.
            LocalPageCache.getInstance().clear()
        }
    }

    /**
     * Page keys append the number, so pageNo 3 gives "homeTabPage_3"; isCacheValid and clearCache
     * rely on these prefixes, so renaming one needs matching changes there.
     */
    private fun homeTabPageKey(pageNo: Int) = "homeTabPage_$pageNo"

    private fun homeTypeExtendKey(pageNo: Int) = "homeTypeExtend_$pageNo"

    private fun rankTabPageKey(pageNo: Int) = "rankTabPage_$pageNo"

    private fun detailPageKey(pageNo: Int) = "detailPage_$pageNo"

}
