/*
 * Holds per-page cache lifetimes and clear flags for the home, rank list, search and related-video
 * pages, filled from remote config. loadCacheConfig first zeroes all eight fields. It then reads
 * the cache config, scales its cacheTime by 1000 and assigns the result to each page named in
 * cacheItem. If a clear-cache config is enabled and its version differs from the one saved in
 * KeyValueStore, it saves that version and calls clearCacheIfNeeded, which raises flags and wipes
 * PageCacheManager. Other code reads the values through the public fields or getters, so they stay
 * at zero and false until loadCacheConfig has run.
 */
package com.galvivo.request.utils

import android.util.Log
import com.galvivo.request.net.data.PageCacheConfig
import com.galvivo.request.net.data.PageClearCacheConfig
import app.utils.ConfigManager
import okhttp3.CacheControl
import app.store.KeyValueStore

object PageCacheConfigManager {
    /**
     * Only clearCacheIfNeeded sets these to true and only resetCacheState sets them back to false;
     * the search pair is private and has no getter.
     */
    @JvmField var homeCacheClearFlag: Boolean = false
    @JvmField var rankCacheClearFlag: Boolean = false
    private var searchCacheClearFlag: Boolean = false
    @JvmField var detailVideoListCacheClearFlag: Boolean = false

    /**
     * A lifetime stays zero when its page is not listed or caching is off; for example, cacheTime
     * 300 with "index" listed gives homeCacheTime 300000.
     */
    @JvmField var homeCacheTime: Long = 0
    @JvmField var rankCacheTime: Long = 0
    private var searchCacheTime: Long = 0
    @JvmField var detailVideoListCacheTime: Long = 0

    /**
     * Each read builds a new map holding only Cache-Control, set to OkHttp's FORCE_NETWORK value
     * so the request skips the HTTP cache.
     */
    @JvmStatic
    val cacheHeaders: Map<String, String>
        get() {
            val headers: MutableMap<String, String> = HashMap()

            headers["Cache-Control"] = CacheControl.FORCE_NETWORK.toString()
            return headers
        }

    /**
     * Runs at the start of every load so that items dropped from the config fall back to no
     * caching and no clearing, instead of keeping values from an earlier load.
     */
    private fun resetCacheState() {
        homeCacheTime = 0
        homeCacheClearFlag = false

        rankCacheTime = 0
        rankCacheClearFlag = false

        searchCacheTime = 0
        searchCacheClearFlag = false

        detailVideoListCacheTime = 0
        detailVideoListCacheClearFlag = false
    }

    fun getDetailVideoListCacheClearFlag(): Boolean {
        return detailVideoListCacheClearFlag
    }

    fun getDetailVideoListCacheTime(): Long {
        return detailVideoListCacheTime
    }

    fun getHomeCacheClearFlag(): Boolean {
        return homeCacheClearFlag
    }

    fun getHomeCacheTime(): Long {
        return homeCacheTime
    }

    fun getRankCacheClearFlag(): Boolean {
        return rankCacheClearFlag
    }

    fun getRankCacheTime(): Long {
        return rankCacheTime
    }

    /**
     * Flags are only raised here, never lowered, so a page flagged earlier stays flagged until the
     * next resetCacheState. Item names must match cacheItem exactly, including "relateViedo". A
     * null or disabled config still logs the current state, and it still clears the store if a
     * flag from earlier remains set.
     */
    fun clearCacheIfNeeded(config: PageClearCacheConfig?) {
        if (config != null && config.isEnabled) {
            if (config.cacheItem.contains("index")) {
                homeCacheClearFlag = true
            }
            if (config.cacheItem.contains("rankList")) {
                rankCacheClearFlag = true
            }
            if (config.cacheItem.contains("search")) {
                searchCacheClearFlag = true
            }
            if (config.cacheItem.contains("relateViedo")) {
                detailVideoListCacheClearFlag = true
            }
        }
        Log.d(
            TAG,
            "homeCacheClearFlag=" + homeCacheClearFlag + " homeCacheTime=" + homeCacheTime
        )
        Log.d(
            TAG,
            "rankCacheClearFlag=" + rankCacheClearFlag + " rankCacheTime=" + rankCacheTime
        )
        Log.d(
            TAG,
            "searchCacheClearFlag=" + searchCacheClearFlag + " searchCacheTime=" + searchCacheTime
        )
        Log.d(
            TAG,
            "detailVideoListCacheClearFlag=" + detailVideoListCacheClearFlag + " detailVideoListCacheTime=" + detailVideoListCacheTime
        )

        // One PageCacheManager.clearCache call covers all pages, and the flags stay readable
        // through the getters to show which pages were named.
        if (homeCacheClearFlag || rankCacheClearFlag || searchCacheClearFlag || detailVideoListCacheClearFlag) {
            PageCacheManager.clearCache()
        }
    }

    fun loadCacheConfig() {
        resetCacheState()

        // 获取缓存配置
        val config: PageCacheConfig? = ConfigManager.getInstance().getConfig(
            "config.system.cache", PageCacheConfig::class.java, null
        )

        if (config == null) {
            return
        }

        if (config.isEnabled) {
            // 如果开启了缓存，设置缓存时间
            var cacheTime = config.cacheTime.toLong() * 1000
            // A zero cacheTime returns before the clear-cache config is read, so it disables
            // clearing as well as caching.
            if (cacheTime == 0L) {
                return
            } else {
                if (config.cacheItem.contains("index")) {
                    homeCacheTime = cacheTime
                }
                if (config.cacheItem.contains("rankList")) {
                    rankCacheTime = cacheTime
                }
                if (config.cacheItem.contains("search")) {
                    searchCacheTime = cacheTime
                }
                if (config.cacheItem.contains("relateViedo")) {
                    detailVideoListCacheTime = cacheTime
                }
            }

            val clearCacheConfig: PageClearCacheConfig? = ConfigManager.getInstance().getConfig(
                "config.system.clearCache", PageClearCacheConfig::class.java, null
            )
            Log.d(
                TAG,
                "开启了清缓存 。。。= " + (clearCacheConfig != null && clearCacheConfig.isEnabled) + " cacheTime=" + cacheTime
            )

            if (clearCacheConfig == null || !clearCacheConfig.isEnabled) {
                return
            }

            // Clearing runs once per config version: the new version is stored before clearing, so
            // later loads that see the same version skip it.
            val clearCacheItem = ConfigManager.getInstance().getConfigItem("config.system.clearCache")
            var needClearCache: Boolean =
                !KeyValueStore.getInstance().getString(CLEAR_CACHE_KEY, "").equals(clearCacheItem.getVersion())

            Log.d(TAG, "缓存版本可用状态：" + !needClearCache)

            if (needClearCache) {
                KeyValueStore.getInstance().putString(CLEAR_CACHE_KEY, clearCacheItem.getVersion())

                Log.d(TAG, "执行缓存清除 .... ")
                // 清缓存
                PageCacheConfigManager.clearCacheIfNeeded(clearCacheConfig)
            }
        } else {
            return
        }
    }

    private const val TAG: String = "PageCacheConfigManager"

    private const val CLEAR_CACHE_KEY: String = "clear_cache_version"
}
